/*
 * Runs on TCloudListFunctions.handler after DownloadTask finds external storage unavailable. It
 * shows the not-enough-storage toast only when the app's own package is in the foreground, checked
 * via CloudAvailability.isForeground; otherwise it only logs.
 */
package com.almero.app.video.ui.playlist.local;

import android.app.Activity;

import com.almero.app.movie.R;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.util.AppLog;

class ForegroundCheckTask implements Runnable {
    final DownloadTask parent;
    private final Activity activity;

    ForegroundCheckTask(DownloadTask task, Activity hostActivity) {
        parent = task;
        activity = hostActivity;
    }

    public void run() {
        if ((activity != null)
                && CloudAvailability.isForeground(activity, activity.getApplicationInfo().packageName)) {
            AppLog.d("MOVIE_SKT_TCloudListFunctions", "video process : foreground");
            ListUtils.showToast(activity,
                    activity.getString(R.string.cloud_list_dialog_not_enough_storage_space), 0);
        } else {
            AppLog.d("MOVIE_SKT_TCloudListFunctions", "video process : background");
        }
    }
}
