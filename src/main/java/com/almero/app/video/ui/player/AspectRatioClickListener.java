/*
 * In fullscreen, each click moves the player to its next repeat mode. cycleRepeatMode returns that
 * mode, setRepeatMode2 applies it, and updateRepeatButton redraws the button.
 */
package com.almero.app.video.ui.player;

import android.view.View;

class AspectRatioClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    AspectRatioClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.videoPlayer.isPlayerFullscreen()) {
            this.owner.setReleaseControlPanel();
            this.owner.videoPlayer.setRepeatMode2(this.owner.videoPlayer.cycleRepeatMode());
            // The button is refreshed only after the new mode has been set, so it shows the mode
            // just applied.
            this.owner.updateRepeatButton();
        }
    }
}
