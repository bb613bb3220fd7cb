/*
 * Fallback that setPlaybackSuspended(false) schedules to re-enable the screenshot button, under
 * the connection lock, when no reply arrives.
 */
package com.almero.app.video.ui.player.screenshot;

class PlaybackRestoreTask implements Runnable {

    final ScreenshotManager manager;

    PlaybackRestoreTask(ScreenshotManager m) {
        manager = m;
    }

    @Override
    public void run() {
        synchronized (manager.connectionLock) {
            manager.player.setEnabledStateOfScreenshotBtn(true);
        }
    }

}
