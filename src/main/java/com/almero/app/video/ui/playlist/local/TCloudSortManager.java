/*
 * Stores the cloud list's sort choice in shared preferences and turns a sort code into an SQL
 * ORDER BY clause. createSortOptionListener maps codes 0 to 5 onto title, date-modified and size
 * orderings. buildSortClause handles the title orderings. When AirPlay is enabled and the system
 * language equals the app's language setting, it substitutes language-specific expressions for
 * Korean and Japanese.
 */
package com.almero.app.video.ui.playlist.local;

import android.content.Context;
import android.content.SharedPreferences;
import android.provider.MediaStore;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.util.Locale;

public class TCloudSortManager extends SortManager {

    /**
     * Returns 0, the ascending-title code, when no mode has been saved.
     */
    public static int getSortMode2(Context context) {
        SharedPreferences mPrefs = context.getSharedPreferences("VideoSharedPreferences", 0);
        int sortmode = mPrefs.getInt("tcloud_sort_mode", 0);
        AppLog.d("MOVIE_SKT_TCloudSortManager", "Sort Mode: " + sortmode);
        return sortmode;
    }

    public static void setSortMode2(Context context, int item) {
        SharedPreferences mPrefs = context.getSharedPreferences("VideoSharedPreferences", 0);
        SharedPreferences.Editor mEditor = mPrefs.edit();
        mEditor.putInt("tcloud_sort_mode", item);
        // commit writes synchronously, so a following getSortMode2 sees the new value.
        mEditor.commit();
    }

    public static String createSortOptionListener(Context context, int sortAccending) {
        String sortOrder = null;

        if (context == null)
            return sortOrder;

        // Codes 0 and 3 sort by title ascending and descending, 1 and 4 by date modified
        // descending and ascending, and 2 and 5 by size ascending and descending; unknown codes
        // fall back to title ascending.
        switch (sortAccending) {
        case 0:
            sortOrder = buildSortClause(context, true);
            break;

        case 1:
            sortOrder = MediaStore.Video.VideoColumns.DATE_MODIFIED + " COLLATE LOCALIZED DESC";
            break;

        case 2:
            sortOrder = MediaStore.Video.VideoColumns.SIZE + " COLLATE LOCALIZED ASC";
            break;

        case 3:
            sortOrder = buildSortClause(context, false);
            break;

        case 4:
            sortOrder = MediaStore.Video.VideoColumns.DATE_MODIFIED + " COLLATE LOCALIZED ASC";
            break;

        case 5:
            sortOrder = MediaStore.Video.VideoColumns.SIZE + " COLLATE LOCALIZED DESC";
            break;

        default:
            sortOrder = buildSortClause(context, true);
            break;
        }

        return sortOrder;
    }

    public static String buildSortClause(Context context, boolean ascend) {

        String orderDir = (ascend == true ? " ASC" : " DESC");
        String sys_lang = VideoFeature.getLanguage();
        String user_lang = VideoUtil.getLanguageCode(context);
        AppLog.i("MOVIE_SKT_TCloudSortManager", "System Lang. : " + sys_lang + ", Setting Lang. : " + user_lang);

        // Language-specific ordering applies only when both languages match, e.g. system "ko" with
        // setting "ko".
        if (VideoFeature.isAirPlayEnabled() && sys_lang.equals(user_lang)) {
            if (sys_lang.equals(Locale.KOREA.getLanguage())) {
                // For Korean, ascending uses the Hangul-first expression and descending the
                // Latin-first expression, each with the direction appended.
                return (ascend == true ? buildHangulFirstSortExpression("title") + orderDir : buildLatinFirstSortExpression("title") + orderDir);
            } else if (sys_lang.equals(Locale.JAPAN.getLanguage())) {
                return buildJapaneseFirstSortExpression("title") + orderDir;
            }
        }

        // Plain localized title ordering covers other languages, mismatched settings and AirPlay
        // being disabled.
        return ascend == true ? MediaStore.Video.VideoColumns.TITLE + " COLLATE LOCALIZED ASC"
                : MediaStore.Video.VideoColumns.TITLE + " COLLATE LOCALIZED DESC";
    }

    protected TCloudSortManager() {
        super(null, null);
    }
}
