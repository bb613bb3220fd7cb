/*
 * Change observer for the SafeBox list. Each notification, delivered through the given handler,
 * makes the fragment reload its cursor so the list follows provider changes.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.database.ContentObserver;
import android.os.Handler;

import com.almero.app.video.util.AppLog;

class SafeBoxContentObserver extends ContentObserver {
    final LocalSafeBoxFileListFragment fragment;
    SafeBoxContentObserver(LocalSafeBoxFileListFragment fragment, Handler handler) {
        super(handler);
        this.fragment = fragment;
    }

    @Override
    public void onChange(boolean selfChange) {
        super.onChange(selfChange);
        AppLog.d("MOVIE_LocalSafeBoxFileListFragment", "onChange");
        fragment.reloadCursor();
    }
}
