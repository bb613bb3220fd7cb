/*
 * Single play/pause button: in fullscreen with a player present, it pauses when isPlayingState is
 * true and resumes otherwise.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PlayToggleClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    PlayToggleClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() playBtn");
        // setReleaseControlPanel runs before the overlay change in both branches.
        if (this.owner.videoPlayer != null && this.owner.videoPlayer.isPlayerFullscreen()) {
            this.owner.setReleaseControlPanel();
            // Any state other than playing, not only paused, takes the resume branch through
            // startPlayFromPauseState.
            if (this.owner.videoPlayer.isPlayingState()) {
                this.owner.videoPlayer.pauseFromPlayState();
            } else {
                // If the player is null or not fullscreen, no call is made at all.
                this.owner.videoPlayer.startPlayFromPauseState();
            }
        }
    }
}
