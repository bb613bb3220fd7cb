/*
 * Answers the remote control client's position query with host.getCurrentPosition2(), logging the
 * value and returning it unchanged.
 */
package com.almero.app.video.aot.player;

import android.media.RemoteControlClient;

import com.almero.app.video.util.AppLog;

class PlaybackPositionGetter implements RemoteControlClient.OnGetPlaybackPositionListener {
	final AOTPlayerManager					host;

	PlaybackPositionGetter(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public long onGetPlaybackPosition() {
		long position = host.getCurrentPosition2();
		AppLog.debug("AOTPlayerManager",
				"onGetPlaybackPosition()  position: " + position);
		return position;
	}
}
