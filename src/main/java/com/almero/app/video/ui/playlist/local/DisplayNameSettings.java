/*
 * Caches a display-name mode backed by the "disp_actual_file_name" preference and maps it to the
 * column ("title" or "_display_name") that list queries show and sort by. A cache of 0 means not
 * loaded, so getters read the preference on first use, and setDisplayMode updates the cache and
 * the preference together.
 */
package com.almero.app.video.ui.playlist.local;

import android.content.Context;

public class DisplayNameSettings {
	private static int displayMode = 0;

	public static int getDisplayMode(Context context) {
      if(displayMode == 0) {
    	  displayMode = loadDisplayMode(context);
      }
      // Mode 1 maps to 1; any other mode maps to 12.
      return (displayMode == 1) ? 1
              : 12;
	}

	public static String getDisplayNameColumn(Context context) {
		if (displayMode == 0) {
			displayMode = loadDisplayMode(context);
		}
		return displayMode == 1 ? "title"
				: "_display_name";
	}

	public static int loadDisplayMode(Context context) {
		if (context != null) {
			if(displayMode == 0)
		        return context.getSharedPreferences("VideoSharedPreferences", 0)
		              .getInt("disp_actual_file_name",
		                      1);
			else
				return displayMode;
		} else {
			return 1;
		}
	}

	public static void setDisplayMode(Context context, int mode) {
		if (context != null) {
			displayMode = mode;
			context.getSharedPreferences("VideoSharedPreferences", 0).edit()
					.putInt("disp_actual_file_name", mode).commit();
		}
	}

	public static String replaceIfContains(String sort, String szOld, String szNew) {
		if (sort != null && szOld != null && szNew != null) {
			if (sort.contains(szOld)) {
				return sort.replace(szOld, szNew);
			}
		}
		// Null when any argument is null or szOld is absent.
		return null;
	}

	public static String swapDisplayColumn(boolean isActualFileNameMode,
			String sort) {
		// Example: true turns "title ASC" into "_display_name ASC", and false does the reverse.
		return replaceIfContains(sort, 
				isActualFileNameMode ? "title"
						: "_display_name",
				isActualFileNameMode ? "_display_name"
						: "title");
	}

	public static boolean isFullZone(Context context) {
		if (context != null) {
			int sortMode = SortManager.getSortMode(context);
			if (sortMode == 0
					|| sortMode == 3) {
				return true;
			}
		}
		return false;
	}
}
