/*
 * Downloads cloud videos one cursor position at a time on a background thread started by
 * TCloudListFunctions.downloadSelected. For each position it checks that the activity and cursor
 * are present, that the cloud is available and that external storage is available. It then reads
 * the video ID from column 0 and requests the download through TcloudStore. User-facing messages
 * are not shown from this thread. It posts ForegroundCheckTask or DownloadFailedTask to
 * TCloudListFunctions.handler, and the position list it was given is consumed and cleared.
 */
package com.almero.app.video.ui.playlist.local;

import android.app.Activity;
import android.database.Cursor;

import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.util.AppLog;
import com.cysanix.tcloud.service.lib.TcloudException;
import com.cysanix.tcloud.service.lib.TcloudStore;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONObject;

class DownloadTask implements Runnable {
    /**
     * Sorted copy of the selected cursor positions, made by downloadSelected, so clearing it at
     * the end leaves the caller's selection untouched.
     */
    private final ArrayList positions;
    private final Activity activity;
    private final Cursor cursor;

    DownloadTask(ArrayList positionList, Activity hostActivity, Cursor videoCursor) {
        positions = positionList;
        activity = hostActivity;
        cursor = videoCursor;
    }

    public void run() {
        for (Iterator iterator = positions.iterator(); iterator.hasNext();) {
            int position = ((Integer) iterator.next()).intValue();
            // Returning here or on cloud unavailability skips the clear at the end, whereas the
            // break paths below still clear the list.
            if (activity == null || cursor == null) {
                AppLog.e("MOVIE_SKT_TCloudListFunctions", "RETURN...");
                return;
            }

            /* Check T Cloud availability */
            if (!CloudAvailability.isCloudAvailable(activity)) {
                AppLog.d("MOVIE_SKT_TCloudListFunctions", "RETURN : T cloud is not available...");
                return;
            }

            /* Check External Storage */
            if (!ListUtils.isExternalStorageAvailable()) {
                // Stops the whole batch on the first storage failure; the remaining positions are
                // not attempted.
                TCloudListFunctions.handler.post(new ForegroundCheckTask(this, activity));
                break;
            }

            cursor.moveToPosition(position);
            long videoID = cursor.getLong(0);

            String response;
            try {
                AppLog.d("MOVIE_SKT_TCloudListFunctions", "-------------------------------------- DOWNLOAD START");
                response = TcloudStore.API.download(activity, TcloudStore.Videos.getUriForId(videoID));
                /* Check response code */
                JSONObject jsonObject = new JSONObject(response);
                int resultCode = jsonObject.getInt("result_code");
                if (resultCode == 200) {
                    AppLog.d("MOVIE_SKT_TCloudListFunctions", "-------------------------------------- DOWNLOAD END");
                } else {
                    AppLog.e("MOVIE_SKT_TCloudListFunctions", "Download failed... result code : " + resultCode);
                    // A failed result ends the batch after posting one failure toast.
                    TCloudListFunctions.handler.post(new DownloadFailedTask(this, activity));
                    break;
                }
            } catch (TcloudException e) {
                // An exception while downloading or parsing only prints its trace, and the loop
                // moves on to the next position.
                e.printStackTrace();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        if (positions != null) {
            positions.clear();
        }

    }
}
