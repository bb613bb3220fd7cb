/*
 * Handles player size changes. It stores the size read back from the player in the core, ignoring
 * zeros, then forwards the callback's own width and height to the core's listener.
 */
package com.almero.app.video.player_core;

import android.media.MediaPlayer;

import com.almero.app.video.util.AppLog;

class VideoSizeListener implements MediaPlayer.OnVideoSizeChangedListener {
	final PlayerCore playerCore;
	
	VideoSizeListener(PlayerCore playerCore) {
		this.playerCore = playerCore;
	}
	
	@Override
	public void onVideoSizeChanged(MediaPlayer mp, int width, int height) {
		AppLog.warn("PlayerCore", "onVideoSizeChanged()");
		
		// Reads from the player rather than from the callback arguments. Outside the playback
		// state it gets the stored size back, so nothing changes.
		playerCore.setVideoWidth2(playerCore.queryVideoWidth());
		playerCore.setVideoHeight2(playerCore.queryVideoHeight());
		
		AppLog.verbose("PlayerCore", "width: " + width + ", height: " + height);
		AppLog.verbose("PlayerCore", "m_nVideoWidth: " + playerCore.videoWidth + ", m_nVideoHeight: " + playerCore.videoHeight);
		
		if (playerCore.listener != null) {
			playerCore.listener.onVideoSizeChanged2(playerCore.owner, width, height);
		}
	}
}
