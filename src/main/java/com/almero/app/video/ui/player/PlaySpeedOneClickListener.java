/*
 * Sets the player's speed rate to 8 and shows that rate in the speed text.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class PlaySpeedOneClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    PlaySpeedOneClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() mPlaySpeedOneItemClickListener");
        if (this.owner.videoPlayer != null) {
            this.owner.videoPlayer.setPlaySpeedRate(8);
            // With isHoldKeyOff the fourth speed button acts as a mute toggle, so picking this
            // speed also unmutes.
            if (VideoFeature.isHoldKeyOff()) {
                this.owner.videoPlayer.setMute2(false);
            }
        }
        // The label is updated even when videoPlayer is null.
        this.owner.updatePlaySpeedText(8);
    }
}
