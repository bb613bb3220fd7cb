/*
 * Hides the AOTVideoService window on a click. In modes other than 1, while a player command is
 * pending, it instead sets command 8, cancels the current command and runs the pending one.
 */
package com.almero.app.video.aot;

import android.view.View;

import com.almero.app.video.util.AppLog;

class CloseButtonClickListener implements View.OnClickListener {
    private static final String TAG = "AOTVideoService";
    final AOTVideoService service;

    CloseButtonClickListener(AOTVideoService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        AppLog.debug(TAG, "onClick()  mCloseBtnOnClickListener  mAOTViewMode: " + service.viewMode);
        // In mode 1 the window is always hidden, whatever the player state.
        if (service.viewMode == 1) {
            service.requestHideSelf();
        } else {
            if (service.playerManager.isCommandPending()) {
                service.playerManager.setPendingCommand(8);
                service.playerManager.cancelCurrentCommand();
                service.playerManager.runPendingCommand();
            } else {
                service.requestHideSelf();
            }
        }
    }
}
