/*
 * Applies a seek requested through the RemoteControlClient to the player controls.
 */
package com.almero.app.video.ui.player;

import android.media.RemoteControlClient;

import com.almero.app.video.util.AppLog;

class PlaybackPositionUpdateListener implements RemoteControlClient.OnPlaybackPositionUpdateListener {

    final VideoPlayer player;

    PlaybackPositionUpdateListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPlaybackPositionUpdate(long newPositionMs) {
        AppLog.info("VideoPlayer_Video",
                "onPlaybackPositionUpdate()  position: " + newPositionMs);
        if (player.playerControls != null) {
            // The millisecond position is narrowed to int. If playerControls is null, the update
            // is dropped.
            player.playerControls.seekOnRemotePosition((int) newPositionMs);
        }
    }
}
