/*
 * Handles the fourth speed button, whose role depends on a feature flag. With isHoldKeyOff it
 * toggles mute while playing; otherwise it sets speed rate 15 and shows it.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class PlaySpeedFourClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    PlaySpeedFourClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() mPlaySpeedFourItemClickListener");
        // Unlike the other speed buttons, a null player returns before the speed text is updated.
        if (this.owner.videoPlayer == null) {
            return;
        }
        // In this mode the speed is left unchanged, and clicks while the player is not playing do
        // nothing.
        if (VideoFeature.isHoldKeyOff()) {
            if (this.owner.videoPlayer.isPlaying()) {
                // Mute is flipped, and closeButton's text color marks the result: -1 after
                // unmuting and -65536 after muting.
                if (this.owner.videoPlayer.isMuted2()) {
                    this.owner.videoPlayer.setMute2(false);
                    this.owner.closeButton.setTextColor(-1);
                    return;
                }
                this.owner.videoPlayer.setMute2(true);
                this.owner.closeButton.setTextColor(-65536);
                return;
            }
            return;
        }
        this.owner.videoPlayer.setPlaySpeedRate(15);
        this.owner.updatePlaySpeedText(15);
    }
}
