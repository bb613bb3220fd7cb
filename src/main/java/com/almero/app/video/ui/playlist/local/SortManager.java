/*
 * Turns sort modes into SQL ORDER BY strings over MediaStore columns, stores the chosen mode in
 * shared preferences, and spreads changes between screens by broadcast. A dialog callback saves a
 * new mode and calls broadcastSortChange. Each instance that called registerSortReceiver then gets
 * selectSortMode, which rewrites its fragment's cursor-loader sort order and forces a reload when
 * that order differs. Modes 0 to 2 sort by name, date and size, and 3 to 5 use the same keys in
 * the opposite direction. getSortMode and setSortMode reduce modes to 0 to 2 when ambient seek is
 * off.
 */
package com.almero.app.video.ui.playlist.local;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.provider.MediaStore.Images;
import android.provider.MediaStore.MediaColumns;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.ui.playlist.BaseListActivity;
import com.almero.app.video.ui.playlist.fragment.CursorListFragment;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.util.Locale;

/**
 * Manages the sort order of list data.
 */
public class SortManager
{
	private static String logTag = "MOVIE_SortManager";

	/**
	 * Inclusive first-character ranges for the expression builders. A CASE takes its first
	 * matching WHEN, so where ranges in the two tables overlap, whichever table a builder lists
	 * first decides the rank.
	 */
	static final char[][] HANGUL_HANJA_RANGES = {{'\u1100', '\u11ff'}, {'\u3131', '\u318f'}, {'\uac00', '\ud7a3'}, {'\u4e00', '\u9fff'},
			{'\u3400', '\u4dbf'}, {'\u2e80', '\u2eff'}, {'\uf900', '\ufaff'}};
	static final char[][] JAPANESE_RANGES = {{'\u3040', '\u309f'}, {'\u30a0', '\u30ff'}, {'\u4e00', '\u9fbf'}};
	
	/**
	 * Read by SortChangeReceiver. When null, every receiver call and selectSortMode do nothing.
	 */
	CursorListFragment fragment;
	private Activity activity;
	private Context appContext;
	private boolean needsReload;
	private BroadcastReceiver sortReceiver;
	/**
	 * Category of the fragment's directory; stays 0 without a fragment. The receiver compares each
	 * broadcast's list_data_type with it.
	 */
	int listDataType;

	public SortManager(Activity activity, CursorListFragment fragment)
	{
		this.activity = activity;
		// Resources, preferences and receiver registration all go through the application context,
		// not the activity.
		this.appContext = this.activity.getApplicationContext();
		this.fragment = fragment;
		if (this.fragment != null) {
			listDataType = PlaylistRegistry.getType(this.fragment.getDirectory()).getCategory();
		}
	}

	public void setNeedsReload(boolean needsReload)
	{
		this.needsReload = needsReload;
	}

	/**
	 * Apply sort order to the cursor loader of the fragment's directory.
	 * Does NOT reload data — caller is responsible for that.
	 * @param sortMode Sort mode constant
	 * @return true if the sort order of the cursor loader changed
	 */
	public boolean updateSortOrder(int sortMode)
	{
		boolean isChanged = false;
		if (this.fragment != null)
		{
			CursorLoader cursorLoader = this.fragment.getCursorLoader();
			if (cursorLoader != null)
			{
				// Although named listType, this is the directory's category, and a value of 2
				// selects the folder columns.
				int listType = PlaylistRegistry.getType(this.fragment.getDirectory()).getCategory();
				String sSortOrder = getSortOrderForType(appContext, listType, sortMode);
				String sPrevSortOrder = cursorLoader.getSortOrder();

				AppLog.d(logTag, "sSortOrder : " + sSortOrder + ", sPrevSortOrder : " + sPrevSortOrder);

				// A loader with no sort order yet always counts as changed; otherwise a plain
				// string comparison decides.
				if (sPrevSortOrder == null || (sPrevSortOrder != null && !sPrevSortOrder.equals(sSortOrder)))
				{
					cursorLoader.setSortOrder(sSortOrder);
					isChanged = true;
				}
			}
		}
		return isChanged;
	}

	/**
	 * Full sort mode selection: update order + reload if needed + show toast.
	 * @param sortMode Sort mode constant
	 */
	public void selectSortMode(int sortMode)
	{
		if (this.fragment != null && this.appContext != null)
		{
			CursorLoader cursorLoader = this.fragment.getCursorLoader();
			if (cursorLoader != null)
			{
				// The toast index wraps modes onto the first three labels, e.g. mode 4 shows label
				// 1.
				if (VideoFeature.isAmbientSeek() == false && this.fragment.isResumed())
				{
					CharSequence[] textItemList = this.appContext.getResources().getTextArray(R.array.items_arrange_dialog);
					ListUtils.showToast(this.appContext, textItemList[(sortMode % 3)].toString(), Toast.LENGTH_SHORT);
				}

				if (updateSortOrder(sortMode))
				{
					needsReload = true;
					// A list of one or no rows has nothing to reorder, so the forced load is
					// skipped; the new order still stays on the loader for its next load.
					if (this.fragment.getCount() > 1)
						cursorLoader.forceLoad();
				}
			}
		}
	}

	public void registerSortReceiver()
	{
		// The check on the field stops the same manager from registering twice.
		if (this.appContext == null || sortReceiver != null)
			return;
		IntentFilter filter = new IntentFilter();
		filter.addAction("com.almero.app.action.file_list_sorted");
		sortReceiver = new SortChangeReceiver(this);
		// Registered on the application context, so it stays registered until
		// unregisterSortReceiver runs, whatever happens to the activity.
		this.appContext.registerReceiver(sortReceiver, filter);
	}

	public void unregisterSortReceiver()
	{
		if (sortReceiver != null)
		{
			this.appContext.unregisterReceiver(sortReceiver);
			// Clearing the field lets registerSortReceiver register again.
			sortReceiver = null;
		}
	}

	/**
	 * Broadcast a sort change to all registered SortChangeReceivers.
	 */
	public static void broadcastSortChange(Context context, int listDataType, int sortMode, int directory)
	{
		// Without a context, nothing is sent and no other screen changes.
		if (context == null)
			return;
		Intent intent = new Intent("com.almero.app.action.file_list_sorted");
		intent.putExtra("sort_mode", sortMode);
		intent.putExtra("list_data_type", listDataType);
		// The receiver shown reads only sort_mode and list_data_type.
		intent.putExtra("directory", directory);
		context.sendBroadcast(intent);
	}

	public static String getBucketSortOrder(Context context, boolean asc)
	{
		String sSortOrder = "";
		if (asc)
			sSortOrder = sSortOrder + " ASC";
		else
			sSortOrder = sSortOrder + " DESC";

		String sysLang = VideoFeature.getLanguage();
		String settingLang = VideoUtil.getLanguageCode(context);

		AppLog.print(logTag, "System Lang. : " + sysLang + ", Setting Lang. : " + settingLang);

		// Language-aware ranking applies only when this feature is on and the system language
		// equals the app's language setting. Otherwise, and for a descending Japanese sort, the
		// plain localized collation at the end is used.
		if (VideoFeature.isAirPlayEnabled()
			&& sysLang.equals(settingLang))
		{
			if (sysLang.equals(Locale.KOREA.getLanguage()))
			{
				// The ASC or DESC suffix binds only to the final column term, and the CASE rank
				// still sorts ascending. A descending Korean sort therefore switches to the
				// Latin-first ranking, which puts Latin names ahead of Hangul ones. Ascending
				// gives '(CASE ... END), bucket_display_name COLLATE LOCALIZED ASC'.
				if (asc)
					return buildHangulFirstSortExpression(Images.ImageColumns.BUCKET_DISPLAY_NAME) + sSortOrder;
				else
					return buildLatinFirstSortExpression(Images.ImageColumns.BUCKET_DISPLAY_NAME) + sSortOrder;
			}
			else if (sysLang.equals(Locale.JAPAN.getLanguage()))
			{
				if (asc)
					return buildJapaneseFirstSortExpression(Images.ImageColumns.BUCKET_DISPLAY_NAME) + sSortOrder;
			}
		}

		if (asc)
			return Images.ImageColumns.BUCKET_DISPLAY_NAME + " COLLATE LOCALIZED" + " ASC";
		return Images.ImageColumns.BUCKET_DISPLAY_NAME + " COLLATE LOCALIZED" + " DESC";
	}
	
	public static String getDisplaySortOrder(Context context, boolean asc)
	{
		String sSortOrder = "";

		if (asc)
			sSortOrder = sSortOrder + " ASC";
		else
			sSortOrder = sSortOrder + " DESC";

		String sysLang = VideoFeature.getLanguage();
		String settingLang = VideoUtil.getLanguageCode(context);
		// In the fallback, only the value "title" selects TITLE, and any other value sorts by
		// DISPLAY_NAME. The language-aware branch uses the returned name as the column directly.
		String displayName = DisplayNameSettings.getDisplayNameColumn(context);

		AppLog.print(logTag, "System Lang. : " + sysLang + ", Setting Lang. : " + settingLang);

		if (VideoFeature.isAirPlayEnabled()
			&& sysLang.equals(settingLang))
		{
			if (sysLang.equals(Locale.KOREA.getLanguage()))
			{
				if (asc)
					return buildHangulFirstSortExpression(displayName) + sSortOrder;
				else
					return buildLatinFirstSortExpression(displayName) + sSortOrder;
			}
			else if (sysLang.equals(Locale.JAPAN.getLanguage()))
			{
				if (asc)
					return buildJapaneseFirstSortExpression(displayName) + sSortOrder;
			}
		}

		if (displayName.equals("title"))
		{
			if (asc)
				return MediaColumns.TITLE + " COLLATE LOCALIZED" + " ASC";
			return MediaColumns.TITLE + " COLLATE LOCALIZED" + " DESC";
		}
		if (asc)
			return MediaColumns.DISPLAY_NAME + " COLLATE LOCALIZED" + " ASC";
		return MediaColumns.DISPLAY_NAME + " COLLATE LOCALIZED" + " DESC";
	}

	public static int getSortMode(Context context)
	{
		SharedPreferences sharedPref = context.getSharedPreferences("VideoSharedPreferences", Context.MODE_PRIVATE);
		int sortMode = sharedPref.getInt("sort_mode", 0);
		// Without ambient seek, stored modes 3 to 5 read back as 0 to 2; e.g. 5 becomes 2, size
		// ascending.
		if (VideoFeature.isAmbientSeek() == false)
			sortMode = sortMode % 3;
		AppLog.d(logTag, "Sort Mode: " + sortMode);
		return sortMode;
	}

	public static void setSortMode(Context context, int sortMode)
	{
		if (VideoFeature.isAmbientSeek() == false)
			sortMode = sortMode % 3;
		SharedPreferences sharedPref = context.getSharedPreferences("VideoSharedPreferences", Context.MODE_PRIVATE);
		SharedPreferences.Editor edit = sharedPref.edit();
		edit.putInt("sort_mode", sortMode);
		// commit writes before returning, so the preference already holds the new mode when the
		// caller broadcasts.
		edit.commit();
	}

	public static String getSortOrder(Context context, int listDataType)
	{
		String sortOrder = null;		
		// The mode comes from preferences and was reduced there when ambient seek is off.
		int sortMode = getSortMode(context);
		
		// Type 2 orders by bucket name and the folder_date and folder_sub_files_size columns.
		// Every other type orders by display name, DATE_MODIFIED and SIZE.
		if (listDataType == 2) {
			switch (sortMode)
			{
				case 0:
					sortOrder = getBucketSortOrder(context, true);
					break;
				case 3:
					sortOrder = getBucketSortOrder(context, false);
					break;
				case 1:
					sortOrder = "folder_date COLLATE LOCALIZED DESC";
					break;
				case 4:
					sortOrder = "folder_date COLLATE LOCALIZED ASC";
					break;
				case 2:
					sortOrder = "folder_sub_files_size COLLATE LOCALIZED ASC";
					break;
				case 5:
					sortOrder = "folder_sub_files_size COLLATE LOCALIZED DESC";
					break;
				// Unknown modes fall back to ascending name order.
				default:
					sortOrder = getBucketSortOrder(context, true);
					break;
			}
		} else {
			switch (sortMode)
			{
				case 0:
					sortOrder = getDisplaySortOrder(context, true);
					break;
				case 3:
					sortOrder = getDisplaySortOrder(context, false);
					break;
				case 1:
					sortOrder = MediaColumns.DATE_MODIFIED + " COLLATE LOCALIZED DESC";
					break;
				case 4:
					sortOrder = MediaColumns.DATE_MODIFIED + " COLLATE LOCALIZED ASC";
					break;
				case 2:
					sortOrder = MediaColumns.SIZE + " COLLATE LOCALIZED ASC";
					break;
				case 5:
					sortOrder = MediaColumns.SIZE + " COLLATE LOCALIZED DESC";
					break;
				default:
					sortOrder = getDisplaySortOrder(context, true);
					break;
			}
		}
		
		return sortOrder;
	}

	public static String getSortOrderForType(Context context, int listDataType, int sortMode)
	{
		String sortOrder;
		// Same mapping as getSortOrder, but for a caller-given mode that is not reduced, so 3 to 5
		// give the reversed orders even without ambient seek. Example: type 2 with mode 4 gives
		// folder_date COLLATE LOCALIZED ASC.
		if (listDataType == 2) {
			switch (sortMode)
			{
				case 0:
					sortOrder = getBucketSortOrder(context, true);
					break;
				case 3:
					sortOrder = getBucketSortOrder(context, false);
					break;
				case 1:
					sortOrder = "folder_date COLLATE LOCALIZED DESC";
					break;
				case 4:
					sortOrder = "folder_date COLLATE LOCALIZED ASC";
					break;
				case 2:
					sortOrder = "folder_sub_files_size COLLATE LOCALIZED ASC";
					break;
				case 5:
					sortOrder = "folder_sub_files_size COLLATE LOCALIZED DESC";
					break;
				default:
					sortOrder = getBucketSortOrder(context, true);
					break;
			}
		} else {
			switch (sortMode)
			{
				case 0:
					sortOrder = getDisplaySortOrder(context, true);
					break;
				case 3:
					sortOrder = getDisplaySortOrder(context, false);
					break;
				case 1:
					sortOrder = MediaColumns.DATE_MODIFIED + " COLLATE LOCALIZED DESC";
					break;
				case 4:
					sortOrder = MediaColumns.DATE_MODIFIED + " COLLATE LOCALIZED ASC";
					break;
				case 2:
					sortOrder = MediaColumns.SIZE + " COLLATE LOCALIZED ASC";
					break;
				case 5:
					sortOrder = MediaColumns.SIZE + " COLLATE LOCALIZED DESC";
					break;
				default:
					sortOrder = getDisplaySortOrder(context, true);
					break;
			}
		}
		return sortOrder;
	}

	// ── SQL expression builders ──

	/** Korean-first sort order: non-letters, Hangul/Hanja, Japanese, other */
	public static String buildHangulFirstSortExpression(String column)
	{
		// Builds '(CASE WHEN SUBSTR(col, 1, 1) BETWEEN lo AND hi THEN rank ... ELSE 4 END), col
		// COLLATE LOCALIZED'. Callers append the direction, which applies only to the final term.
		StringBuilder expression = new StringBuilder();
		expression.append("(CASE");

		// Hangul and Hanja ranges are tested first, so characters that also fall in a Japanese
		// range rank 2 here.
		for (char[] range : HANGUL_HANJA_RANGES)
		{
			expression.append(" WHEN SUBSTR(" + column + ", 1, 1)");
			expression.append(" BETWEEN '" + range[0] + "' AND '" + range[1] + "'");
			expression.append(" THEN " + 2);
		}

		for (char[] range : JAPANESE_RANGES)
		{
			expression.append(" WHEN SUBSTR(" + column + ", 1, 1)");
			expression.append(" BETWEEN '" + range[0] + "' AND '" + range[1] + "'");
			expression.append(" THEN " + 3);
		}

		// Tested after every range, so only first characters outside all ranges for which
		// IS_LETTER gives 0 get rank 1, ahead of every range.
		expression.append(" WHEN IS_LETTER(SUBSTR(" + column + ", 1, 1))=0 THEN " + 1);
		expression.append(" ELSE " + 4);
		expression.append(" END), ");
		expression.append(column + " COLLATE LOCALIZED");

		return expression.toString();
	}

	/** English-first sort order: Latin, Japanese, Hangul, other */
	public static String buildLatinFirstSortExpression(String column)
	{
		StringBuilder expression = new StringBuilder();
		expression.append("(CASE");

		// Latin capitals and lowercase share rank 1. There is no IS_LETTER branch, so digits and
		// other unmatched first characters fall to rank 4.
		expression.append(" WHEN SUBSTR(" + column + ", 1, 1)");
		expression.append(" BETWEEN 'A' AND 'Z'");
		expression.append(" THEN " + 1);

		expression.append(" WHEN SUBSTR(" + column + ", 1, 1)");
		expression.append(" BETWEEN 'a' AND 'z'");
		expression.append(" THEN " + 1);

		for (char[] range : JAPANESE_RANGES)
		{
			expression.append(" WHEN SUBSTR(" + column + ", 1, 1)");
			expression.append(" BETWEEN '" + range[0] + "' AND '" + range[1] + "'");
			expression.append(" THEN " + 2);
		}

		for (char[] range : HANGUL_HANJA_RANGES)
		{
			expression.append(" WHEN SUBSTR(" + column + ", 1, 1)");
			expression.append(" BETWEEN '" + range[0] + "' AND '" + range[1] + "'");
			expression.append(" THEN " + 3);
		}

		expression.append(" ELSE " + 4);
		expression.append(" END), ");
		expression.append(column + " COLLATE LOCALIZED");

		return expression.toString();
	}

	/** Japanese-first sort order */
	public static String buildJapaneseFirstSortExpression(String column)
	{
		StringBuilder expression = new StringBuilder();
		expression.append("(CASE");

		// Japanese ranges are tested first, so the range shared with the Hangul and Hanja table
		// ranks 2 here rather than 3.
		for (char[] range : JAPANESE_RANGES)
		{
			expression.append(" WHEN SUBSTR(" + column + ", 1, 1)");
			expression.append(" BETWEEN '" + range[0] + "' AND '" + range[1] + "'");
			expression.append(" THEN " + 2);
		}

		for (char[] range : HANGUL_HANJA_RANGES)
		{
			expression.append(" WHEN SUBSTR(" + column + ", 1, 1)");
			expression.append(" BETWEEN '" + range[0] + "' AND '" + range[1] + "'");
			expression.append(" THEN " + 3);
		}

		expression.append(" WHEN IS_LETTER(SUBSTR(" + column + ", 1, 1))=0 THEN " + 1);
		expression.append(" ELSE " + 4);
		expression.append(" END), ");
		expression.append(column + " COLLATE LOCALIZED");

		return expression.toString();
	}
	
	/**
	 * A list type of -1 shows nothing, and only a BaseListActivity has the dialog. Ambient seek
	 * selects the picker dialog instead of showSortDialog2.
	 */
	public static void showSortDialog(Activity activity, int listType) {
		// The callback receives the application context, not the activity.
		Context context = activity.getApplicationContext();
		
		if (listType == -1)
			return;
		
		if (activity instanceof BaseListActivity) {
	         // The current mode for this list type is passed to whichever dialog opens.
	         int sortMode = resolveSortMode(context, listType);
	         VideoDialogManager dialog = ((BaseListActivity)activity).getDialog();
	         VideoDialogManager.SortPickerListener listener = createSortOptionListener(context, listType);                         
	         if (VideoFeature.isAmbientSeek()) {
	        	 dialog.showSortPickerDialog(sortMode, listener);
	         } else {
	        	 dialog.showSortDialog2(sortMode, listener);      
	         }   
        }
	}
	
	static int resolveSortMode(Context context, int listType) {
        // List type 9 keeps its mode in TCloudSortManager; every other type shares the one
        // preference that getSortMode reads.
        return listType == 9 ? TCloudSortManager.getSortMode2(context) : getSortMode(context);
    }
	
	private static VideoDialogManager.SortPickerListener createSortOptionListener(Context context, int listType) {
        return new SortDialogCallback(context, listType);
    }
}
