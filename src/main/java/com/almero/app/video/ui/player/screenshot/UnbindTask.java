/*
 * Releases the current screenshot service binding, either on an explicit request or as the
 * ten-second fallback posted by takeScreenshot.
 */
package com.almero.app.video.ui.player.screenshot;

import static com.almero.app.video.ui.player.screenshot.ScreenshotManager.TAG;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class UnbindTask implements Runnable {

    final ScreenshotManager manager;

    UnbindTask(ScreenshotManager m) {
        manager = m;
    }

    @Override
    public void run() {
        synchronized (manager.connectionLock) {
            AppLog.debug(TAG, "mScreenshotConnection: " + manager.screenshotConnection);

            // With no current connection nothing happens, so a run after a reply has already
            // unbound does nothing.
            if (manager.screenshotConnection != null) {
                AppLog.verbose(TAG, "unbindService()  mScreenshotConnection != null");

                manager.context.unbindService(manager.screenshotConnection);
                manager.screenshotConnection = null;

                // binder is cleared only when TV playback is supported, the case where
                // takeScreenshotOnly reads it; once cleared, its next request binds first.
                if (VideoFeature.supportsTvPlayback()) {
                    manager.binder = null;
                }
            }
        }
    }
}
