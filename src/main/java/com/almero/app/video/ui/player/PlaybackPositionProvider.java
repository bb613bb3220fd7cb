/*
 * Supplies the current playback position to the RemoteControlClient when it asks, reading the
 * value from the player's getCurrentPosition2 and logging it.
 */
package com.almero.app.video.ui.player;

import android.media.RemoteControlClient;

import com.almero.app.video.util.AppLog;

class PlaybackPositionProvider implements RemoteControlClient.OnGetPlaybackPositionListener {

    final VideoPlayer player;

    PlaybackPositionProvider(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public long onGetPlaybackPosition() {
        long position = player.getCurrentPosition2();
        AppLog.info("VideoPlayer_Video", "onGetPlaybackPosition()  position: "
                + position);
        return position;
    }
}
