/*
 * Receives the screenshot service's reply on the bind-per-capture path started by takeScreenshot,
 * then releases that binding and re-enables the screenshot button.
 */
package com.almero.app.video.ui.player.screenshot;

import static com.almero.app.video.ui.player.screenshot.ScreenshotManager.TAG;

import android.content.ServiceConnection;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class ScreenshotReplyHandler extends Handler {

    /**
     * The connection this reply belongs to; ScreenshotServiceConnection passes itself both here
     * and as serviceConnection.
     */
    private final ServiceConnection connection;
    final ScreenshotServiceConnection serviceConnection;

    ScreenshotReplyHandler(ScreenshotServiceConnection conn, Looper looper, ServiceConnection connection) {
        super(looper);

        this.serviceConnection = conn;
        this.connection = connection;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLog.debug(TAG, "handleMessage()  msg: " + msg);

        synchronized (serviceConnection.manager.connectionLock) {
            AppLog.info(TAG, "mScreenshotConnection: " + serviceConnection.manager.screenshotConnection
                         + ", myConn: " + connection);

            // Unbinds only while the manager still holds this same connection; if UnbindTask
            // already released it after the timeout, or a newer capture bound again, nothing is
            // unbound.
            if (serviceConnection.manager.screenshotConnection == connection) {
                AppLog.verbose(TAG, "unbindService()  mScreenshotConnection == myConn");

                serviceConnection.manager.context.unbindService(serviceConnection.manager.screenshotConnection);
                serviceConnection.manager.screenshotConnection = null;

                // The reply arrived, so the ten-second fallback unbind posted by takeScreenshot is
                // cancelled.
                serviceConnection.manager.handler.removeCallbacks(serviceConnection.manager.unbindTask);
            }

            if (VideoFeature.isLteSwitchEnabled()) {
                serviceConnection.manager.setPlaybackSuspended(true);
            }
        }
    }

}
