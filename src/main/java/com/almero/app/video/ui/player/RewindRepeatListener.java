/*
 * Receives repeat events from a held RepeatingImageButton and, only while the player is
 * fullscreen, passes each one to the skin controller as a backward seek step.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.util.AppLog;

class RewindRepeatListener implements RepeatingImageButton.RepeatListener {

    final PlayerSkinControl controller;

    RewindRepeatListener(PlayerSkinControl controller) {
        this.controller = controller;
    }

    @Override
    public void onRepeat2(View view, long duration, int count) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onRepeat() in mREWListener  howlong : " + duration + ", repcnt : " + count);
        if (controller.videoPlayer.isPlayerFullscreen()) {
            // The first argument false gives the backward direction, mirroring the fast-forward
            // listener's true. Count carries the button's repeat number.
            controller.seekWhenProcessingRepeatEvent(false, false, count);
        }
    }
}
