/*
 * In fullscreen, cycles the player's display screen mode. The next mode is saved on the player,
 * the zoom icon is refreshed and the video is laid out again.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.common.VideoFeature;

class ResumeClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    ResumeClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.videoPlayer.isPlayerFullscreen()) {
            this.owner.setReleaseControlPanel();
            // Skipped when the wifi-display-off feature is set and the player is not playing.
            // setReleaseControlPanel has already run either way.
            if (!VideoFeature.isWifiDisplayOff() || this.owner.videoPlayer.isPlaying()) {
                this.owner.videoPlayer.saveDisplayScreenMode(this.owner.videoPlayer.cycleDisplayScreenMode());
                this.owner.updateZoomButtonImage();
                this.owner.setVideoLayout3(false);
                // With isCtcEnabled, the zoom is also reset after the layout change.
                if (VideoFeature.isCtcEnabled()) {
                    this.owner.resetVideoZoom();
                }
            }
        }
    }
}
