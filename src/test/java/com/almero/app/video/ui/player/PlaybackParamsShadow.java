package com.almero.app.video.ui.player;

import android.media.MediaPlayer;
import android.media.PlaybackParams;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;

/** Robolectric's media player with the playback params it was given kept (its own keeps none). */
@Implements(MediaPlayer.class)
public class PlaybackParamsShadow extends ShadowMediaPlayer {

    private PlaybackParams params = new PlaybackParams();

    @Implementation
    protected PlaybackParams getPlaybackParams() {
        return params;
    }

    @Implementation
    protected void setPlaybackParams(PlaybackParams params) {
        this.params = params;
    }
}
