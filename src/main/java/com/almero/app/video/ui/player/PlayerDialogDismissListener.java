/*
 * Runs when a player dialog is confirmed with OK. Every step is gated on the bookmark feature
 * being supported.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class PlayerDialogDismissListener implements VideoDialogManager.PropertiesListener {
    final VideoPlayer player;

    PlayerDialogDismissListener(VideoPlayer videoPlayer) {
        this.player = videoPlayer;
    }

    @Override
    public void onOk() {
        AppLog.debug("VideoPlayer_Video", "onDialogDismissed()");
        if (VideoFeature.supportsBookmark()) {
            // Playback resumes and the skin is shown only when the player reports that a dialog
            // was showing. The popup flag is cleared either way.
            if (this.player.isDialogShowingFlag()) {
                this.player.setSkinHidden(false);
                this.player.startPlayFromPauseState();
            }
            this.player.setIsShowingDialogPopup2(false);
            // enableSmartEyeOnShake is called only when the smart eye feature is on and
            // pausedBySmartEye is set.
            if (VideoFeature.isVegaEyeEnabled() && this.player.pausedBySmartEye) {
                this.player.enableSmartEyeOnShake();
            }
        }
    }
}
