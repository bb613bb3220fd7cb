/*
 * Shows or hides the speed item layout on each click and keeps the playSpeedShowing flag in step
 * with its visibility, so successive clicks alternate.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class PlaySpeedToggleListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    PlaySpeedToggleListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() mPlaySpeedClickListener m_bIsViewPlaySpeedItem : " + this.owner.playSpeedShowing);
        // With no layout the click is ignored.
        if (this.owner.playSpeedItemLayout != null) {
            // When screen capture and its mirror feature are both on and the player is in smart
            // cover mode, the layout is neither shown nor hidden; the click is only logged.
            if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && this.owner.videoPlayer.isSmartCoverMode()) {
                AppLog.info("PlayerSkinControl_VideoPlayer", "onClick() Do not show PlaySpeedLayout in SmartCoverMode");
            } else if (this.owner.playSpeedShowing) {
                this.owner.playSpeedItemLayout.setVisibility(View.GONE);
                this.owner.playSpeedShowing = false;
            } else {
                this.owner.playSpeedItemLayout.setVisibility(View.VISIBLE);
                this.owner.playSpeedShowing = true;
            }
        }
    }
}
