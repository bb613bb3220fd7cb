/*
 * Reacts to two broadcasts on behalf of a media list fragment: network connectivity changes and a
 * file-list-sorted action. While syncStatus is 1, losing Wi-Fi schedules message 9 on the
 * fragment's handler two seconds later. Otherwise, a data-network dialog that is showing is closed
 * once the connection no longer needs it. A sort broadcast passes its sort mode on to the
 * fragment.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.almero.app.video.util.AppLog;

/**
 * Network connectivity receiver
 */
class ConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = "MOVIE_SKT_TCloudListFragment";

    ConnectivityReceiver(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();

        if (action.equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            // Network state has changed
            ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo cellular = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
            NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);

            // syncStatus 1 is the value TCloudSyncRunnable sets when a sync response arrives, and
            // message 9 is the unable-to-load case that TCloudMessageHandler turns into status 2.
            if (fragment.syncStatus == 1) {
                if (!wifi.isConnected()) {
                    if (cellular != null && cellular.isConnected()) {
                        AppLog.info(TAG, "mobile is connected!!!!!!!!!");
                    } else {
                        AppLog.info(TAG, "disconnted!!!!!!!!");
                    }
                    if (fragment.messageHandler != null) {
                        // Removing any pending 9 first means bursts of broadcasts collapse into
                        // one message. For example, three broadcasts 500 ms apart give a single
                        // message 2 s after the last one.
                        fragment.messageHandler.removeMessages(9);
                        fragment.messageHandler.sendEmptyMessageDelayed(9,
                                2000L);
                    }
                }
            } else {
                if (fragment.dialogManager != null && fragment.dialogManager.isUseDataNetworkDialogShowing()) {
                    // The dialog closes when Wi-Fi is connected or when neither Wi-Fi nor mobile
                    // is connected, so it stays open only while mobile data alone is up.
                    if (wifi.isConnected() || (!wifi.isConnected() && (cellular == null || !cellular.isConnected()))) {
                        fragment.dialogManager.dismissUseDataNetworkDialog();
                    }
                }
            }
        } else if (action.equals("com.almero.app.action.file_list_sorted")) {
            // A missing extra gives -1, which is passed to applySortMode unchanged.
            int currentSortMode = intent.getIntExtra("sort_mode", -1);
            fragment.applySortMode(currentSortMode);
        }
    }

    private final MediaListFragment fragment;
}
