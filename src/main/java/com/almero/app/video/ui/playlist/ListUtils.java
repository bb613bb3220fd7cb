/*
 * Static helpers for the list screens, mainly pieces of SQL WHERE clauses for searches that use
 * LIKE with '#' as the escape character. In a typical search, splitAndEscape splits the query into
 * escaped tokens and toLikePatterns wraps each token in %. buildLikeClause or buildAndLikeClause
 * then emit one ? placeholder per token, to be bound to those patterns in order. Other helpers
 * normalize spaces, check free external storage, send list setting broadcasts, show toasts and
 * read the screen width.
 */
package com.almero.app.video.ui.playlist;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Environment;
import android.os.StatFs;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.widget.AbsListView;
import android.widget.Toast;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

import java.io.File;
import java.util.ArrayList;

public class ListUtils {

	public static void showToast(Context context, String msg, int duration) {
    	showToast(context, msg, duration, false);
    }

	/**
	 * Private and called only from the public overload, always with center false.
	 */
	private static void showToast(Context context, String msg, int duration,
			boolean center) {
    	Toast t = Toast.makeText(context, msg, duration);

    	if (center) {
    		t.setGravity(Gravity.CENTER, 0, 0);
    	}

    	t.show();
    }

 	/**
 	 * Appends to the caller's builder and returns its whole contents. Example with two values:
 	 * "col != '' AND NOT (col LIKE ? ESCAPE '#' ) AND NOT (col LIKE ? ESCAPE '#' )". A null column
 	 * or array returns null and leaves the builder untouched.
 	 */
 	public static String buildNotLikeWhere(StringBuilder where, String stringColumn, String[] values) {
        if ((stringColumn == null) || (values == null)) {
            return null;
        }

        where.append(stringColumn + " != ''");
        for (int i = 0; i < values.length; i++) {
            where.append(" AND NOT (");
            where.append(stringColumn + " LIKE ?" + " ESCAPE '#'");
            where.append(" )");
        }
        return where.toString();
    }

    /**
     * Unlike the other builders, the value goes into the SQL as a literal rather than a
     * placeholder, and no % wildcards are added. '#' is doubled first so that the '#' signs added
     * by the later replacements are not doubled again. A single quote becomes #'', where the
     * doubled quote keeps the literal closed correctly. Example: 50%_a becomes '50#%#_a'.
     */
    public static String appendLikeClause(StringBuilder where, String stringColumn, String value) {

        if ((stringColumn == null) || (value == null)) {
            return null;
        }

        String newValue = value;
        newValue = newValue.replace("#", "##");
        newValue = newValue.replace("\\", "#\\");
        newValue = newValue.replace("%", "#%");
        newValue = newValue.replace("_", "#_");
        newValue = newValue.replace("-", "#-");
        newValue = newValue.replace("$", "#$");
        newValue = newValue.replace("\"", "#\"");
        newValue = newValue.replace("'", "#''");

        where.append(" AND ( ");
        where.append(stringColumn + " LIKE " + "'" + newValue +"'" + " ESCAPE '#'");
        where.append(" )");

        return where.toString();
    }

    /**
     * Example with columns a and b: " AND ((a NOTNULL AND a != '0' ) OR (b NOTNULL AND b != '0'
     * ))". So at least one column must be non-null and not '0'.
     */
    public static void appendNotNullOrZero(StringBuilder where, String[] sColumns) {
        int l = sColumns.length;
        where.append(" AND (");
        for (int i=0; i<l; i++) {
            if (i!=0) where.append(" OR ");
            where.append("("+sColumns[i]+" NOTNULL AND "+sColumns[i]+" != '0' )");
        }
        where.append(")");
    }

    /**
     * Wraps each argument as %arg% with no escaping, so cat becomes %cat%. A null input returns
     * null.
     */
    public static String[] wrapWithWildcards(String[] mArgs) {
        String[] newArgs = null;
        if (mArgs != null) {
            newArgs = new String[mArgs.length];
            for (int i=0; i<mArgs.length; i++) {
                newArgs[i] = '%' + mArgs[i] + '%';
            }
        }
        return newArgs;
    }

    /**
     * Tokens are joined with OR, so a row matches if any token matches. Example with two values:
     * "col != '' AND (col LIKE ? ESCAPE '#' OR col LIKE ? ESCAPE '#')".
     */
    public static String buildLikeClause(String stringColumn, String[] values) {

        if ((stringColumn == null) || (values == null)) {
            return null;
        }

        StringBuilder where = new StringBuilder();

        where.append(stringColumn + " != ''");
        where.append(" AND (");

        for (int i = 0; i < values.length; i++) {
        	where.append(stringColumn + " LIKE ?" + " ESCAPE '#'");
    		if (i + 1 != values.length) {
    			where.append(" OR ");
    		}
        }

        where.append(")");
        return where.toString();
    }

    /**
     * Tokens are joined with AND, so every token must match. Example with two values: "col != ''
     * AND col LIKE ? ESCAPE '#' AND col LIKE ? ESCAPE '#'".
     */
    public static String buildAndLikeClause(String stringColumn, String[] values) {

        if ((stringColumn == null) || (values == null)) {
            return null;
        }

        StringBuilder where = new StringBuilder();

        where.append(stringColumn + " != ''");

        for (int i = 0; i < values.length; i++) {
    		where.append(" AND ");
    		where.append(stringColumn + " LIKE ?" + " ESCAPE '#'");
        }

        return where.toString();
    }

    public static String[] toLikePatterns(String[] tokens) {
        String[] patterns;

        if (tokens == null) {
            return null;
        }

        patterns = new String[tokens.length];

        for (int i = 0; i < tokens.length; i++) {
            patterns[i] = '%' + tokens[i] + '%';
        }

        return patterns;
    }

    /**
     * Splitting on a single space keeps inner empty tokens, so "a  b" gives a, an empty string and
     * b. The result is null only when value is null or produces no tokens, as with a string of
     * only spaces. The escaping follows the same order as appendLikeClause.
     */
    public static String[] splitAndEscape(String value) {

        ArrayList<String> tokens = new ArrayList<String>();
        String[] splits;

        if(value != null){
            splits = value.split(" ");

            for (String split : splits) {
                split = ListUtils.normalizeSpaces(split);

                split = split.replace("#", "##");
                split = split.replace("\\", "#\\");
                split = split.replace("%", "#%");
                split = split.replace("_", "#_");
                split = split.replace("-", "#-");
                split = split.replace("$", "#$");
                split = split.replace("\"", "#\"");
                split = split.replace("'", "#''");
                tokens.add(split);
            }
        }

        return tokens.size() > 0 ? tokens.toArray(new String[tokens.size()]) : null;

    }

	/**
	 * Trims and then collapses runs of spaces. A null input returns an empty string, not null.
	 */
	public static String normalizeSpaces(String ins) {

		if (ins != null) {
			ins = ins.trim();
		}

		return collapseSpaces(ins);
	}

	/**
	 * replaceAll takes "  " as a regex, and each pass halves a run of spaces, so the loop repeats
	 * until none are left. Example: four spaces become two and then one. Tabs and other whitespace
	 * are left as they are.
	 */
	public static String collapseSpaces(String ins) {

        if (ins != null) {
            ins = ins.replaceAll("  ", " ").trim();
            while (ins != null && ins.indexOf("  ") != -1) {
                ins = ins.replaceAll("  ", " ").trim();
            }
        } else {
            ins = "";
        }

        return ins;
    }

    public static void applyListLayout(int nPaddingId, View thumbView,
            AbsListView listView, boolean isPortrait) {
    }

    /**
     * True only when storage is mounted and more than 10 MiB (10,485,760 bytes) is free. Example:
     * 3000 free blocks of 4096 bytes give 12,288,000 bytes, so true. From API 19 the long getters
     * are called by reflection. Before that the int product is cast to long before multiplying, so
     * it cannot overflow. Any exception is logged and the result stays false.
     */
    public static boolean isExternalStorageAvailable() {
        boolean isAvailable = false;

        String state = Environment.getExternalStorageState();

        if (Environment.MEDIA_MOUNTED.equals(state)) {
            // We can read and write the media
            File sdCardDirectory = Environment.getExternalStorageDirectory();
            String storage1 = sdCardDirectory.getPath();
            StatFs stat = new StatFs(storage1);
            try {
                if (VideoFeature.isSdkAtLeast19()) {
                    Long avail = (Long) StatFs.class.getMethod("getAvailableBlocksLong").invoke(stat);
                    Long size = (Long)StatFs.class.getMethod("getBlockSizeLong").invoke(stat);
                    isAvailable = avail*size > 10*1024*1024;
                }
                else {
                    isAvailable = (long) stat.getAvailableBlocks() * stat.getBlockSize() > 10*1024*1024;
                }
            } catch (Exception e) {
                AppLog.error("MOVIE_ListUtils", "Fail to access external storage", e);
            }
        }

        return isAvailable;
    }

    /**
     * Broadcasts the new view type along with the name given by the caller, so listeners can tell
     * which list changed.
     */
    public static void broadcastListViewType(Context context, String activityName,
            int nViewType) {
        Intent i = new Intent("com.almero.app.action.list_view_type_changed");
        i.putExtra("list_fragment_name", activityName);
        i.putExtra("list_view_type", nViewType);
        context.sendBroadcast(i);
        AppLog.d("MOVIE_ListUtils", "activity name : " + activityName);
    }

    /**
     * Broadcasts whether titles should show the actual file name.
     */
    public static void broadcastTitleSetting(Context context,
            boolean isActualFileNameEnabled) {
        Intent i = new Intent(
                "com.almero.app.action.list_title_disp_setting_changed");
        i.putExtra("list_actual_file_name", isActualFileNameEnabled);
        context.sendBroadcast(i);
        AppLog.d("MOVIE_ListUtils", "bActualFileName : "
                + isActualFileNameEnabled);
    }

    /**
     * Width in pixels from the default display's metrics for this activity's window manager.
     */
    public static int getScreenWidth(Activity activity) {
        DisplayMetrics metrics = new DisplayMetrics();
        activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

}
