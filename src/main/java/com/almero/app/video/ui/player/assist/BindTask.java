/*
 * Runnable that calls its manager's bindSmartEyeService2 when run; executeBind posts it to the
 * manager's restart handler.
 */
package com.almero.app.video.ui.player.assist;

class BindTask implements Runnable {
    final SmartEyeServiceManager manager;

    BindTask(SmartEyeServiceManager manager) {
        this.manager = manager;
    }

    public void run() {
        this.manager.bindSmartEyeService2();
    }
    
}
