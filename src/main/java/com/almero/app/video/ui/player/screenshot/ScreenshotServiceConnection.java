/*
 * Connection used by takeScreenshot for a single capture: once the service is bound it sends one
 * request whose reply goes to a ScreenshotReplyHandler, which then unbinds. It shares the
 * manager's connection field and lock with that handler and with UnbindTask.
 */
package com.almero.app.video.ui.player.screenshot;

import static com.almero.app.video.ui.player.screenshot.ScreenshotManager.TAG;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class ScreenshotServiceConnection implements ServiceConnection {

    final ScreenshotManager manager;

    ScreenshotServiceConnection(ScreenshotManager m) {
        manager = m;
    }

    @Override
    public void onServiceConnected(ComponentName className, IBinder service) {
        AppLog.verbose(TAG, "onServiceConnected()  mScreenshotConnection: " + manager.screenshotConnection);
        AppLog.verbose(TAG, "                      this                 : " + this);

        synchronized (manager.connectionLock) {
            // A late callback for a connection the manager has already dropped, for instance after
            // the fallback unbind ran, sends nothing.
            if (manager.screenshotConnection != this) {
                AppLog.warn(TAG, "mScreenshotConnection != this  return!");
                return;
            }

            Messenger service_ = new Messenger(service);

            Message msg = Message.obtain(null, 1);

            // The reply handler runs on the manager's handler looper and gets this connection
            // twice, once to reach the manager and once to compare with the current connection.
            ScreenshotReplyHandler h = new ScreenshotReplyHandler(this, manager.handler.getLooper(), this);
            msg.replyTo = new Messenger(h);

            manager.setMessageArgument(msg);

            try {
                service_.send(msg);

                if (VideoFeature.isLteSwitchEnabled()) {
                    manager.setPlaybackSuspended(false);
                }
            } catch (RemoteException e) {
                AppLog.error(TAG, "e: " + e);
            }
        }
    }

    @Override
    public void onServiceDisconnected(ComponentName className) {
        AppLog.verbose(TAG, "onServiceDisconnected()");
    }

}
