/*
 * Handles a click on the view it is attached to: only while the player is fullscreen does it ask
 * the skin controller to switch to mode 1, and otherwise it only logs.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class AotClickListener implements View.OnClickListener {

    final PlayerSkinControl controller;

    AotClickListener(PlayerSkinControl controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "mAOTVideoClickListener :: onClick()");
        if (controller.videoPlayer.isPlayerFullscreen()) {
            controller.onModeChanged(1);
        }
    }
}
