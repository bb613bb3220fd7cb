/*
 * Sets the player's speed rate to 10 and updates the speed label to match.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class PlaySpeedTwoClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    PlaySpeedTwoClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() mPlaySpeedTwoItemClickListener");
        if (this.owner.videoPlayer != null) {
            this.owner.videoPlayer.setPlaySpeedRate(10);
            // Under isHoldKeyOff the fourth speed button mutes, so selecting this speed restores
            // sound.
            if (VideoFeature.isHoldKeyOff()) {
                this.owner.videoPlayer.setMute2(false);
            }
        }
        // The label is updated whether or not videoPlayer exists.
        this.owner.updatePlaySpeedText(10);
    }
}
