/*
 * On a click while the player is fullscreen, it first releases the control panel through the skin
 * controller and then shows the volume dialog; clicks at other times are ignored.
 */
package com.almero.app.video.ui.player;

import android.view.View;

class ControlButtonClickListener implements View.OnClickListener {

    final PlayerSkinControl controller;

    ControlButtonClickListener(PlayerSkinControl controller) {
        this.controller = controller;
    }

    @Override
    public void onClick(View view) {
        if (controller.videoPlayer.isPlayerFullscreen()) {
            controller.setReleaseControlPanel();
            controller.videoPlayer.getDialogs().showVolumeDialog2();
        }
    }
}
