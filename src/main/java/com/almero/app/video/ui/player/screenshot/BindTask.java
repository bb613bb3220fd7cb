/*
 * Runnable that calls ScreenshotManager.bindScreenshotService on the manager's handler thread,
 * where executeBindScreenshotService posts it.
 */
package com.almero.app.video.ui.player.screenshot;

class BindTask implements Runnable {

    final ScreenshotManager manager;

    BindTask(ScreenshotManager m) {
        manager = m;
    }

    @Override
    public void run() {
        manager.bindScreenshotService();
    }
}
