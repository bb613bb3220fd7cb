/*
 * Opens the moving-thumbnail dialog on a click while the player is fullscreen, releasing the
 * control panel first.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class MovingThumbnailClickListener implements View.OnClickListener {

    final PlayerSkinControl controller;

    MovingThumbnailClickListener(PlayerSkinControl controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "mMovingThumbnailClickListener :: onClick()");

        // A click made in hold state is ignored, and a null holdState counts as not held.
        if ((controller.holdState != null) && (controller.holdState.isHoldState())) {
            AppLog.verbose("PlayerSkinControl_VideoPlayer", "return");
            return;
        }

        if (controller.videoPlayer.isPlayerFullscreen()) {
            controller.setReleaseControlPanel();
            controller.videoPlayer.showMovingThumbnailDialog();
        }
    }
}
