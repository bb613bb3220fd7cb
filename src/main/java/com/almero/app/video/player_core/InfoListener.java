/*
 * Forwards each MediaPlayer info event, with both codes and core.owner, to PlayerCore's listener,
 * and returns true to mark it handled.
 */
package com.almero.app.video.player_core;

import android.media.MediaPlayer;

class InfoListener implements MediaPlayer.OnInfoListener {

	final PlayerCore core;

	InfoListener(PlayerCore core) {
		this.core = core;
	}

	public boolean onInfo(MediaPlayer mp, int arg1, int arg2) {
		if (core.listener != null) {
			core.listener.onInfo(core.owner, arg1, arg2);
		}
		return true;
	}
}
