/*
 * A Runnable that, if a presentation player exists, schedules its motion check and marks playback
 * as pending; with no presentation player it does nothing.
 */
package com.almero.app.video.ui.player;

class DelayedReleaseTask implements Runnable {
    final VideoPlayer player;

    DelayedReleaseTask(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void run() {
        if (player.presentationPlayer != null) {
            player.presentationPlayer.scheduleMotionCheck();
            player.isPendingPlayback = true;
        }
    }
}
