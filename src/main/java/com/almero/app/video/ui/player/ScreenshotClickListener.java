package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

/**
 * Captures a screenshot through the owner's helper.
 */
class ScreenshotClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    ScreenshotClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() mScreenshotClickListener");
        // Capture is blocked while screen capture mirroring is on and subtitles are enabled.
        if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && this.owner.videoPlayer.isSmartCoverMode()) {
            AppLog.info("PlayerSkinControl_VideoPlayer", "return!");
        } else if (this.owner.helper != null) {
            this.owner.helper.executeScreenshot();
        }
    }
}
