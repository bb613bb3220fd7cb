/*
 * Reacts when MediaPlayer finishes preparing by putting PlayerCore in state 2 and reapplying any
 * preselected track. Under some feature flags it also runs a DRM check. It then caches the video
 * size, applies any pending seek, and tells the listener the media is ready.
 */
package com.almero.app.video.player_core;

import android.media.MediaPlayer;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class PreparedListener implements MediaPlayer.OnPreparedListener {

	final PlayerCore core;

	PreparedListener(PlayerCore core) {
		this.core = core;
	}

	public void onPrepared(MediaPlayer mp) {
		AppLog.d("PlayerCore", "onPrepared()  m_SeekWhenPrepared: "
				+ core.pendingSeekPosition);

		core.setCurrentState2(2);

		// A selectTrack failure is only logged, so preparation still completes and the listener
		// still receives onMediaPrepared.
		if (core.preSelectedTrack > 0) {
			AppLog.d("PlayerCore", "onPrepared()  setSelectTrack: "
					+ core.preSelectedTrack);
			try {
				core.selectTrack(core.preSelectedTrack);
			} catch (Exception e) {
				AppLog.b("PlayerCore", "setSelectTrack() error: " + e.getMessage(), e);
			}
		}
		if ((VideoFeature.isRotateSupported() && !VideoFeature
				.isGyroEnabled()) || VideoFeature.supportsCameraAssist()) {
			core.checkDrmState();
		}

		core.setVideoWidth2(core.queryVideoWidth());
		core.setVideoHeight2(core.queryVideoHeight());
		AppLog.a("PlayerCore", "m_nVideoWidth: " + core.videoWidth
				+ ", m_nVideoHeight: " + core.videoHeight);

		final int seekToPosition = core.pendingSeekPosition;
		// With the navigation bar hidden, the seek is skipped for RTSP streams and for negative
		// positions; otherwise any nonzero value goes to seekTo. onPreparedAt fires for every
		// nonzero value, whether or not the seek ran.
		if (seekToPosition != 0) {
			if (VideoFeature.isNavBarHidden()) {
				if (core.isRtsp == false && seekToPosition > 0) {
					core.seekTo(seekToPosition);
				}
			} else {
				core.seekTo(seekToPosition);
			}
			if (core.listener != null) {
				core.listener.onPreparedAt(core.owner, seekToPosition);
			}
		}

		if (core.listener != null) {
			core.listener.onMediaPrepared(core.owner);
		}
	}
}
