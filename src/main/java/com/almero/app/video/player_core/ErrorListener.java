/*
 * Relays MediaPlayer errors by setting PlayerCore's current and target state to -1 and forwarding
 * both error codes to any listener. It returns true, so MediaPlayer treats the error as handled
 * and does not also call onCompletion.
 */
package com.almero.app.video.player_core;

import android.media.MediaPlayer;

class ErrorListener implements MediaPlayer.OnErrorListener {

	final PlayerCore core;

	ErrorListener(PlayerCore core) {
		this.core = core;
	}

	public boolean onError(MediaPlayer mp, int frameworkError, int implError) {
		core.setCurrentState2(-1);
		core.targetState = -1;

		if (core.listener != null) {
			core.listener.onError(core.owner, frameworkError, implError);
		}
		return true;
	}
}
