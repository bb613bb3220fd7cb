/*
 * Handles the end of playback for PlayerCore by logging it, then setting both the current state
 * (through setCurrentState2) and the target state to 5. It then forwards onCompletion with
 * core.owner to any listener.
 */
package com.almero.app.video.player_core;

import android.media.MediaPlayer;

import com.almero.app.video.util.AppLog;

class CompletionListener implements MediaPlayer.OnCompletionListener {

	final PlayerCore core;

	CompletionListener(PlayerCore core) {
		this.core = core;
	}

	@Override
	public void onCompletion(MediaPlayer mp) {
		AppLog.d("PlayerCore", "onCompletion()");

		core.setCurrentState2(5);
		core.targetState = 5;

		if (core.listener != null) {
			core.listener.onCompletion(core.owner);
		}
	}
}
