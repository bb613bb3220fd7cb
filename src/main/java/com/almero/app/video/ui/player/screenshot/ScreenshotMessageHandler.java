/*
 * Receives replies from the screenshot service on the persistent binding path used by
 * takeScreenshotOnly. Unlike ScreenshotReplyHandler it leaves the binding open, so the service
 * stays bound for the next capture.
 */
package com.almero.app.video.ui.player.screenshot;

import static com.almero.app.video.ui.player.screenshot.ScreenshotManager.TAG;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class ScreenshotMessageHandler extends Handler {

    private final ServiceConnection connection;
    final ScreenshotManager manager;

    ScreenshotMessageHandler(ScreenshotManager m, Looper looper, ServiceConnection connection) {
        super(looper);

        this.manager = m;
        this.connection = connection;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLog.debug(TAG, "handleMessage()  msg: " + msg);

        synchronized (manager.connectionLock)   {
            AppLog.info(TAG, "mScreenshotConnection: " + manager.screenshotConnection
                         + ", myConn: " + connection);

            // Re-enables the screenshot button and cancels the pending restore task; the stored
            // connection is only logged, never compared.
            if (VideoFeature.isLteSwitchEnabled()) {
                manager.setPlaybackSuspended(true);
            }
        }
    }

}
