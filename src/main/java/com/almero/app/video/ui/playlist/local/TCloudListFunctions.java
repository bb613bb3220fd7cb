/*
 * Cloud-list helpers that turn cursor positions into a playback selection, a player intent, a
 * background download or a properties item. The selection methods fill CursorItemMapper's shared
 * lists, which createPlayerIntent reads afterwards. Where VideoFeature.supportsRemoteControl() is
 * true they store SendPlayList items; otherwise they store IDs from column 0. downloadSelected
 * hands a copied, sorted position list and the live cursor to a DownloadTask thread. That thread
 * reports back through the static handler.
 */
package com.almero.app.video.ui.playlist.local;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.os.Handler;
import android.os.Parcelable;

import com.almero.app.movie.R;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.ui.playlist.CursorItemMapper;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.ui.playlist.SendPlayList;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoParcelable;

import java.util.ArrayList;
import java.util.Collections;

public class TCloudListFunctions extends ListFunctions {

	/**
	 * Shared with DownloadTask, which posts its UI tasks here so toasts run on this handler's
	 * thread instead of the download thread.
	 */
	static Handler handler = new Handler();

	/**
	 * Builds a wrapped play order starting at the chosen row, e.g. with 5 rows and position 2 the
	 * order is rows 2, 3, 4, 0, 1.
	 */
	public static boolean selectFromCursor(Activity activity, Cursor cursor,
			int position) {
		boolean isSuccessful = false;

		if (cursor == null || cursor.getCount() == 0) {
			return isSuccessful;
		}

		if (cursor.moveToFirst()) {
			cursor.moveToPosition(position);
			CursorItemMapper.initLists();
			// Select from the selected item to the last item of cursor
			do {
				if (VideoFeature.supportsRemoteControl()) {
					SendPlayList.Item item = CursorItemMapper.fromCursor(cursor);
					if (item != null) {
						CursorItemMapper.addItem(item);
					}
				} else {
					CursorItemMapper.addId(cursor.getLong(0));
				}
			} while (cursor.moveToNext());

			// Select from first item of cursor to selected item
			if (cursor.moveToPosition(0)) {
				// Walks from row 0 up to, but not including, the chosen row so that row is not
				// added twice.
				while (cursor.getPosition() != position) {
					if (VideoFeature.supportsRemoteControl()) {
						SendPlayList.Item item = CursorItemMapper.fromCursor(cursor);
						if (item != null) {
							CursorItemMapper.addItem(item);
						}
					} else {
						CursorItemMapper.addId(cursor
								.getLong(0));
					}

					if (!cursor.moveToNext()) {
						break;
					}
				}
				isSuccessful = true;
			} else {
				// Empties the mapper lists that were just filled if the cursor cannot return to
				// row 0.
				CursorItemMapper.clearItems();
			}
		}

		return isSuccessful;
	}

	public static boolean selectListItems(Activity activity, Cursor cursor,
			ArrayList selecteditems) {
		boolean isSuccessful = false;
		if (cursor == null || selecteditems == null) {
			AppLog.d("MOVIE_SKT_TCloudListFunctions",
					"RETURN : Cursor == null || Selected items List == null");
			return isSuccessful;
		}

		int cntCursor = cursor.getCount();
		int cntSelected = selecteditems.size();

		if (cntCursor == 0 || cntSelected == 0) {
			AppLog.d("MOVIE_SKT_TCloudListFunctions",
					"RETURN : Cursor Count == 0 || Selected items Count == 0");
			return isSuccessful;
		}

		if (cursor.moveToFirst()) {
			AppLog.d("MOVIE_SKT_TCloudListFunctions", "선택 개수 : " + cntSelected);
			CursorItemMapper.initLists();
			// Sorts the caller's list in place, so items are added in list order, e.g. selections
			// [4, 1] become rows 1 then 4.
			Collections.sort(selecteditems);
			for (int i = 0; i < cntSelected; i++) {
				cursor.moveToPosition((Integer) selecteditems.get(i));
				if (VideoFeature.supportsRemoteControl()) {
					SendPlayList.Item item = CursorItemMapper.fromCursor(cursor);

					if (item != null) {
						CursorItemMapper.addItem(item);
					}
				} else {
					CursorItemMapper.addId(cursor.getLong(0));
				}
			}
			isSuccessful = true;
		} else {
			AppLog.d("MOVIE_SKT_TCloudListFunctions",
					"RETURN : Cursor moveToFirst -> false");
		}

		return isSuccessful;
	}

	public static Intent createPlayerIntent(Activity activity) {
		Intent intent = null;
		Parcelable videoParcelable = null;
		intent = new Intent(activity, VideoPlayer.class);
		
		// With remote control supported, no IDs are checked and the "from_tcloud_list" extra is
		// put as null.
		if (!VideoFeature.supportsRemoteControl()) {
			ArrayList ids = CursorItemMapper.getIds();
			// Returns null when no IDs were selected, so callers must check before starting the
			// activity.
			if (ids == null || ids.size() == 0)
				return null;
			videoParcelable = new VideoParcelable(ids, CloudAvailability.getVideosUri());
		}

		intent.putExtra("from_tcloud_list", videoParcelable);
        intent.putExtra("com.almero.app.video.use_3rd_party_codec_solution", true);

		return intent;
	}

	public static void downloadSelected(Activity activity, Cursor cursor,
			ArrayList selecteditems) {
        if (activity == null || cursor == null || selecteditems == null || (selecteditems != null && selecteditems.size() == 0)) {
            return;  
        }

		if (cursor.moveToFirst()) {
			if (ListUtils.isExternalStorageAvailable()) {
				ListUtils.showToast(activity, activity.getString(R.string.cloud_list_dialog_downloading), 0);
			} else {
				ListUtils.showToast(activity, activity.getString(R.string.cloud_list_dialog_not_enough_storage_space), 0);
				return;
			}

			// Sorting here also reorders the caller's list in place.
			Collections.sort(selecteditems);

			// DownloadTask clears the list it receives when it finishes, so a copy is passed
			// instead of the caller's list.
			ArrayList copyoffiles = new ArrayList();
			for (int i = 0; i < selecteditems.size(); i++) {
				copyoffiles.add(i, (Integer) selecteditems.get(i));
			}

			/* Start Thread */
			Thread thread = new Thread(new DownloadTask(copyoffiles, activity, cursor));
			// The thread keeps using this cursor and activity, so both must stay valid until the
			// downloads finish.
			thread.start();
		}
	}

	public static PropertiesItem getPropertiesItem(Context context,
			Cursor cursor, long position) {
		PropertiesItem item = null;
		AppLog.d("MOVIE_SKT_TCloudListFunctions", "position : " + position);

		if (cursor == null || (cursor != null && cursor.getCount() == 0)) {
			AppLog.d("MOVIE_SKT_TCloudListFunctions",
					"RETURN : Cursor == null || Cursor count == 0");
			return item;
		}

		if (cursor.moveToFirst() == false) {
			AppLog.d("MOVIE_SKT_TCloudListFunctions",
					"RETURN : Cursor moveToFirst -> false");
			return item;
		}

		cursor.moveToPosition((int)position);
		String title = "";

		long duration = cursor.getLong(9);
		long bitRate = cursor.getLong(3);
		// The title from column 2 is used only when column 9 or column 3 is positive; otherwise
		// the no-information string is shown.
		if (duration > 0 || bitRate > 0) {
			title = cursor.getString(2);
		} else {
			title = context.getString(R.string.no_information);
		}
		
		String display_name = cursor.getString(1);
		String path = cursor.getString(10);
		if (path != null) {
			// Trims the file name to leave the folder, e.g. "/sdcard/Movies/a.mp4" becomes
			// "/sdcard/Movies"; a root-level "/a.mp4" has lastPos 0 and stays whole.
			int lastPos = path.lastIndexOf("/");
			if(lastPos > 0) {
				path = path.substring(0, lastPos);
			}
		} else {
			path = context.getString(R.string.no_information);
		}
		String resolution = cursor.getString(14);
		String bitratevalue = cursor.getString(15);
		String bitratetext = cursor
				.getString(16);

		item = new PropertiesItem(CloudAvailability.getVideosUri(),
				cursor.getLong(0),
				display_name,
				resolution,
				bitratevalue,
				title, path, true,
                 bitratetext);

		return item;
	}

}
