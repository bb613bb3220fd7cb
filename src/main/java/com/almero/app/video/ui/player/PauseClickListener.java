/*
 * In fullscreen only, calls setReleaseControlPanel and then pauses playback through
 * pauseFromPlayState. In any other mode a click only writes the log line.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PauseClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    PauseClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() pauseBtn");
        if (this.owner.videoPlayer.isPlayerFullscreen()) {
            // The panel call comes before the pause, the same order PlayClickListener uses.
            this.owner.setReleaseControlPanel();
            this.owner.videoPlayer.pauseFromPlayState();
        }
    }
}
