/*
 * Routes taps on the two fullscreen arrow buttons to PlayerSkinControl, which switches the bottom
 * layout one way or the other; taps outside fullscreen do nothing.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.movie.R;

class ArrowClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    ArrowClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        if (this.owner.videoPlayer.isPlayerFullscreen()) {
            // Any other view id leaves the layout unchanged, but an open volume control is still
            // closed.
            if (this.owner.volumeControlShown) {
                this.owner.hideVolumeControl();
            }
            // Left passes true and right passes false as the first argument, and both pass false
            // as the second.
            if (v.getId() == R.id.left_arrow) {
                this.owner.changeBottomLayout(true, false);
                this.owner.setReleaseControlPanel();
            } else if (v.getId() == R.id.right_arrow) {
                this.owner.changeBottomLayout(false, false);
                this.owner.setReleaseControlPanel();
            }
        }
    }
}
