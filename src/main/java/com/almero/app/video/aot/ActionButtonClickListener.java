/*
 * Handles the action button on the AOTVideoService window. In viewMode 1 it brings up the video
 * list activity and hides the service. In other modes it either replaces a pending player command,
 * or lets the service and then the player handle the button.
 */
package com.almero.app.video.aot;

import android.content.ComponentName;
import android.content.Intent;
import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class ActionButtonClickListener implements View.OnClickListener {
    private static final String TAG = "AOTVideoService";
    final AOTVideoService service;

    ActionButtonClickListener(AOTVideoService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        AppLog.debug(TAG, "onClick()  mActionBtnOnClickListener  mAOTViewMode: " + service.viewMode);
        // Clicks that arrive after the service was destroyed are ignored.
        if (service.destroyed) {
            AppLog.warn(TAG, "return;  mFinishAlwaysOnViewCalled == true");
            return;
        }
        
        if (service.viewMode == 1) {
            Intent intent = new Intent(Intent.ACTION_MAIN);
            intent.addCategory(Intent.CATEGORY_LAUNCHER);
            // The flags start the list in a new task and clear any activities above an existing
            // instance of it.
            intent.setComponent(new ComponentName("com.almero.app.movie",
                    "com.almero.app.video.ui.playlist.VideoListActivity"));
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP
                    | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            service.startActivity(intent);
            service.requestHideSelf();
        } else {
            // While a command is pending, command 7 replaces it: the current command is cancelled
            // and the pending one is run at once.
            if (service.playerManager.isCommandPending()) {
                service.playerManager.setPendingCommand(7);
                service.playerManager.cancelCurrentCommand();
                service.playerManager.runPendingCommand();
            } else {
                service.handleActionButton();
                // The player's button state is refreshed only when the scan feature is on.
                if (VideoFeature.isScanEnabled())
                    service.playerManager.updateActionButton();
            }
        }
    }
}
