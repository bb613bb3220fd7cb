/*
 * Watches the cloud video database. On every change it sets the fragment's syncStatus to 2, drops
 * any pending message 9 and reloads the list cursor, so the list shows the new content.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.database.ContentObserver;
import android.os.Handler;

import com.almero.app.video.util.AppLog;

/**
 * Listens to changes in the T cloud DB content
 */
class TCloudDbObserver extends ContentObserver {

    TCloudDbObserver(MediaListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AppLog
                .debug("MOVIE_SKT_TCloudListFragment", "T cloud Agent DB : onChange()");
        // T cloud video list changed
        fragment.syncStatus = 2;
        // Removing 9 stops a queued unable-to-load status, such as the one ConnectivityReceiver
        // delays by two seconds, from replacing the freshly reloaded list.
        if (fragment.messageHandler != null)
            fragment.messageHandler
                    .removeMessages(9);
        fragment.reloadCursor();
    }

    private final MediaListFragment fragment;
}
