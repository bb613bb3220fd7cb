/*
 * In fullscreen only, calls setReleaseControlPanel and then resumes playback through
 * startPlayFromPauseState.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PlayClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    PlayClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() playBtn");
        if (this.owner.videoPlayer.isPlayerFullscreen()) {
            this.owner.setReleaseControlPanel();
            // The current play state is not checked here. PlayToggleClickListener is the handler
            // that chooses between pause and resume.
            this.owner.videoPlayer.startPlayFromPauseState();
        }
    }
}
