/*
 * Runnable posted by executeScreenshot that picks the capture path: the stored-binder path when TV
 * playback is supported, otherwise a fresh binding for each capture.
 */
package com.almero.app.video.ui.player.screenshot;

import com.almero.app.video.common.VideoFeature;

class TakeScreenshotTask implements Runnable {

    final ScreenshotManager manager;

    TakeScreenshotTask(ScreenshotManager m) {
        manager = m;
    }

    @Override
    public void run() {
        if (VideoFeature.supportsTvPlayback()) {
            manager.takeScreenshotOnly();
        } else {
            manager.takeScreenshot();
        }
    }

}
