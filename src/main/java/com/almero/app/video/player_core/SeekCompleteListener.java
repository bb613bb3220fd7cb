/*
 * Forwards MediaPlayer seek-completion events to PlayerCore's listener with core.owner in place of
 * the player, and does nothing when no listener is set.
 */
package com.almero.app.video.player_core;

import android.media.MediaPlayer;

class SeekCompleteListener implements MediaPlayer.OnSeekCompleteListener {

	final PlayerCore core;

	SeekCompleteListener(PlayerCore core) {
		this.core = core;
	}

	public void onSeekComplete(MediaPlayer mp) {
		if (core.listener != null) {
			core.listener.onSeekComplete(core.owner);
		}
	}
}
