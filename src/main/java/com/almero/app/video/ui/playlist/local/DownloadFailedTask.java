/*
 * Shows a download-failure toast on the host activity; DownloadTask posts it to the shared handler
 * when the cloud download reply carries a non-200 result code.
 */
package com.almero.app.video.ui.playlist.local;

import android.app.Activity;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.ListUtils;

class DownloadFailedTask implements Runnable {
    final DownloadTask parent;
    private final Activity activity;

    DownloadFailedTask(DownloadTask task, Activity hostActivity) {
        parent = task;
        activity = hostActivity;
    }

    public void run() {
        ListUtils.showToast(activity,
                activity.getString(R.string.cloud_download_failed), 0);
    }
}
