/*
 * Skips forward by calling forcePrevNextLocalPlayBack with 1, but only while the player reports a
 * playback state; otherwise the click is logged and dropped.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class NextClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    NextClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() Next");
        if (this.owner.videoPlayer.isInPlaybackState()) {
            // PrevClickListener passes 2 to the same method, and setReleaseControlPanel runs only
            // after a skip has been requested.
            this.owner.videoPlayer.forcePrevNextLocalPlayBack(1);
            this.owner.setReleaseControlPanel();
            return;
        }
        AppLog.verbose("PlayerSkinControl_VideoPlayer", "ignore! isInPlaybackState(): " + this.owner.videoPlayer.isInPlaybackState());
    }
}
