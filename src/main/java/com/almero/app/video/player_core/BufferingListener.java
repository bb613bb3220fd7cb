/*
 * Stores MediaPlayer's latest buffering percentage in PlayerCore.bufferPercent, then passes it
 * with core.owner to the core's listener if one is set.
 */
package com.almero.app.video.player_core;

import android.media.MediaPlayer;

class BufferingListener implements MediaPlayer.OnBufferingUpdateListener {

	final PlayerCore core;

	BufferingListener(PlayerCore core) {
		this.core = core;
	}

	public void onBufferingUpdate(MediaPlayer mp, int percent) {
		core.bufferPercent = percent;
		if (core.listener != null) {
			core.listener.onBufferingUpdate(core.owner, percent);
		}
	}
}
