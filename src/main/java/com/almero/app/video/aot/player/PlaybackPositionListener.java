/*
 * Forwards seek requests from the remote control client to host's playback controller, and does
 * nothing while that controller is null.
 */
package com.almero.app.video.aot.player;

import android.media.RemoteControlClient;

import com.almero.app.video.util.AppLog;

class PlaybackPositionListener implements RemoteControlClient.OnPlaybackPositionUpdateListener {
	final AOTPlayerManager					host;

	PlaybackPositionListener(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onPlaybackPositionUpdate(long position) {
		AppLog.debug("AOTPlayerManager",
				"onPlaybackPositionUpdate()  position: " + position);
		if (host.playbackController != null) {
			// The narrowing cast keeps only the low 32 bits, so a position above Integer.MAX_VALUE
			// wraps around.
			host.playbackController.seekByRemoteControl((int) position);
		}
	}
}
