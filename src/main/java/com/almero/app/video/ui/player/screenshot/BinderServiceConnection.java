/*
 * Service connection for the persistent binding path: once bound, it hands the service binder to
 * ScreenshotManager so takeScreenshotOnly can send later requests without binding again.
 */
package com.almero.app.video.ui.player.screenshot;

import static com.almero.app.video.ui.player.screenshot.ScreenshotManager.TAG;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.almero.app.video.util.AppLog;

class BinderServiceConnection implements ServiceConnection {

    final ScreenshotManager manager;

    BinderServiceConnection(ScreenshotManager m) {
        manager = m;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        AppLog.verbose(TAG, "onServiceConnected()  mScreenshotConnection: " + manager.screenshotConnection);
        AppLog.verbose(TAG, "                      this                 : " + this);

        synchronized (manager.connectionLock) {
            // A callback for a connection that is no longer the manager's current one, such as one
            // already released by UnbindTask, returns here, so its binder is never stored.
            if (manager.screenshotConnection != this) {
                AppLog.warn(TAG, "mScreenshotConnection != this  return!");
                return;
            }

            manager.binder = service;
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        // Only logs; binder and screenshotConnection are not cleared here, and a failed send in
        // takeScreenshotOnly leads to an unbind instead.
        AppLog.verbose(TAG, "onServiceDisconnected()");
    }

}
