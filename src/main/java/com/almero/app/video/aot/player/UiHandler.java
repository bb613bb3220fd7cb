/*
 * Runs timed UI updates for host: it refreshes the displayed time and polls for the end of
 * buffering.
 */
package com.almero.app.video.aot.player;

import android.os.Handler;
import android.os.Message;

import com.almero.app.video.util.AppLog;

class UiHandler extends Handler {
	private static final int			MSG_LAYOUT_DISPLAY_TIME		= 0x01;
	private static final int			MSG_BUFFERING				= 0x02;
	final AOTPlayerManager					host;

	UiHandler(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			case MSG_LAYOUT_DISPLAY_TIME:
				AppLog.debug("AOTPlayerManager", "case MSG_LAYOUT_DISPLAY_TIME:");
				if (host.isDeviceLandscape()) {
					AppLog.debug("AOTPlayerManager",
							"Ignore MSG_LAYOUT_DISPLAY_TIME while displaying presentation player ");
				} else {
					host.playbackController.updateDisplayTime(host.getCurrentPosition2());
				}
				break;
			case MSG_BUFFERING:
				AppLog.info("AOTPlayerManager", "case MSG_BUFFERING:");
				// Removing queued copies first means repeated triggers do not stack up extra
				// polls.
				removeMessages(msg.what);
				// Polls every 250 ms until the player is playing and no resume is pending, then
				// calls onBufferingStop.
				if (!host.isPlaying() || host.isPendingResume()) {
					sendMessageDelayed(obtainMessage(MSG_BUFFERING), 250);
					break;
				}
				host.onBufferingStop();
				break;
		}
	}
}
