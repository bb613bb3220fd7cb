/*
 * Receives repeat events from a held RepeatingImageButton and, only while the player is
 * fullscreen, passes each one to the skin controller as a forward seek step.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.util.AppLog;

class FastForwardRepeatListener implements RepeatingImageButton.RepeatListener {

    final PlayerSkinControl controller;

    FastForwardRepeatListener(PlayerSkinControl controller) {
        this.controller = controller;
    }

    @Override
    public void onRepeat2(View view, long duration, int count) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onRepeat() in mFFListener  howlong : " + duration + ", repcnt : " + count);
        if (controller.videoPlayer.isPlayerFullscreen()) {
            // The first argument true gives the forward direction, while the rewind listener
            // passes false. Count is the repeat number reported by the button, and the duration is
            // only logged.
            controller.seekWhenProcessingRepeatEvent(true, false, count);
        }
    }
}
