/*
 * Passes surface lifecycle events from the presentation player on to the VideoPlayer's real
 * surface handlers, always with false as their last argument. It also reacts when the display
 * switches between the mobile screen and the presentation device, resetting the presentation
 * before it switches.
 */
package com.almero.app.video.ui.player;

import android.view.SurfaceHolder;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.presentation.PresentationPlayer;
import com.almero.app.video.util.AppLog;

class PresentationPlayerCallback implements PresentationPlayer.PresentationCallback {

    final VideoPlayer player;

    PresentationPlayerCallback(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSurfaceCreated(SurfaceHolder holder) {
        AppLog.warn("VideoPlayer_Video", "mPresentationPlayerCallback -- surfaceCreated");
        player.realSurfaceCreated(holder, false);
    }

    @Override
    public void onSurfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        AppLog.warn("VideoPlayer_Video",
                String.format("mPresentationPlayerCallback -- surfaceChanged  width: %d, height: %d",
                        width, height));
        player.realSurfaceChanged(holder, format, width, height, false);
    }

    @Override
    public void onSurfaceDestroyed(SurfaceHolder holder) {
        AppLog.warn("VideoPlayer_Video", "mPresentationPlayerCallback -- surfaceDestroyed");
        player.realSurfaceDestroyed(holder, false);
    }

    @Override
    public void onDisplayAvailabilityChanged(boolean bToMobile) {
        AppLog.warn("VideoPlayer_Video", "switchDisplayToMobileOrPresentaionDevice :: bToMobile -> " + bToMobile);
        // While direct-link wake is on and the player is in picture-in-picture, display switches
        // are ignored.
        if (VideoFeature.isDirectLinkWake() && (player.isInPictureInPicture())) {
            AppLog.warn("VideoPlayer_Video", "return ~~~ in DualWindowMode");
            return;
        }

        player.resetPresentation();
        // For non-DRM files, dgValue records the target: 512 for the mobile screen and 256 for the
        // presentation device. DRM files keep their current value.
        if (!player.isDrmFile) {
            if (bToMobile) {
                player.dgValue = 512;
            } else {
                player.dgValue = 256;
            }
        }
        player.switchDisplayDevice(bToMobile, 0);
    }
}
