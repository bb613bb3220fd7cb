/*
 * While the player is in a playback state, calls forcePrevNextLocalPlayBack with 2 and then
 * setReleaseControlPanel; otherwise it logs the state and drops the click.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PrevClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    PrevClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() Prev");
        if (this.owner.videoPlayer.isInPlaybackState()) {
            // NextClickListener passes 1 to this same method, and this class passes 2.
            this.owner.videoPlayer.forcePrevNextLocalPlayBack(2);
            this.owner.setReleaseControlPanel();
            return;
        }
        AppLog.verbose("PlayerSkinControl_VideoPlayer", "ignore! isInPlaybackState(): " + this.owner.videoPlayer.isInPlaybackState());
    }
}
