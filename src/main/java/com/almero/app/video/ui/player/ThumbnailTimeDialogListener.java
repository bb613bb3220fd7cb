/*
 * Handles the moving-thumbnail dialog result. A chosen time seeks there and resumes, and the close
 * restores the skin and clears the popup flag.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class ThumbnailTimeDialogListener implements VideoDialogManager.MovingThumbnailListener {

    final VideoPlayer player;

    ThumbnailTimeDialogListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onChanged(int nSelectThumbNailTimeMs) {
        AppLog.info("VideoPlayer_Video", "onDialogDismissed() nSelectThumbNailTimeMs --> "
                + nSelectThumbNailTimeMs);

        // Any negative time skips the seek. A time of 0 or more seeks to that millisecond,
        // resumes, and refreshes the time display.
        if (nSelectThumbNailTimeMs >= 0) {
            player.seekTo2(nSelectThumbNailTimeMs);
            player.startPlayFromPauseState();
            player.setSkinHidden(false);
            player.playerControls.updateTime();
        }

        // This can resume playback a second time after the seek branch has already done so.
        if (player.isDialogShowingFlag()) {
            player.setSkinHidden(false);
            player.startPlayFromPauseState();
        }

        player.setIsShowingDialogPopup2(false);

        // Smart-eye shake is turned back on only for live streams, and only when the value is
        // exactly -1.
        if (VideoFeature.isVegaEyeEnabled() && (player.isLiveStream)
                && (nSelectThumbNailTimeMs == -1)) {
            player.enableSmartEyeOnShake();
        }
    }
}
