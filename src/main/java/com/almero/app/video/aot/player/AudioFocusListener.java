/*
 * Reacts to system audio focus changes for the player in host, pausing it on a loss and resuming
 * it on a regain. host.dualPlayback is the flag that a loss happened during playback; a loss sets
 * it only while playing, and a gain reads it to decide whether to restart.
 * VideoFeature.isScanActive() picks one of two branches, which differ in three ways: whether a
 * permanent loss sets the resume flag, whether isControlsVisible blocks a resume, and whether the
 * call state is stored on the application. During a call the pause is skipped, but the flag is
 * still set.
 */
package com.almero.app.video.aot.player;

import android.media.AudioManager;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

class AudioFocusListener implements AudioManager.OnAudioFocusChangeListener {
	final AOTPlayerManager					host;

	AudioFocusListener(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onAudioFocusChange(int focusChange) {
		AppLog.info("AOTPlayerManager",
				"mAOTAudioFocusChangeListener - onAudioFocusChange()  focusChange: "
						+ focusChange);

		if (VideoFeature.isScanActive()) {
			AppLog.debug("AOTPlayerManager",
					"onAudioFocusChange()  [AOTPlayerManager] m_AudioFocusCallBack");

			// Stays false when host.application is null, so with no application every loss during
			// playback pauses the player.
			boolean isCallState = false;

			AppLog.error("AOTPlayerManager", "focusChange: " + focusChange
							+ ", mPausedByLossTransientOfFocus: " + host.dualPlayback);
			if (host.application != null) {
				isCallState = VideoUtil.isCallAudioMode2(host.application
							.getAudioManager());
				// Either check alone counts as a call; the OR keeps a true result from the audio
				// mode check.
				isCallState |= VideoUtil.isCallState2(host.context);
				AppLog.error("AOTPlayerManager", "bIsCallState: " + isCallState);
			}
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS:
				AppLog.debug("AOTPlayerManager", "AUDIOFOCUS_LOSS");
				if (host.isPlaying()) {
					if (!isCallState) {
						host.pauseFromPlayState();
					}
					// Clearing the flag here means a permanent loss in this branch never resumes
					// on a later gain, unlike a transient loss.
					host.dualPlayback = false;
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				AppLog.debug("AOTPlayerManager", "AUDIOFOCUS_LOSS_TRANSIENT");
				if (host.isPlaying()) {
					if (!isCallState) {
						host.pauseFromPlayState();
					}
					host.dualPlayback = true;
				}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				AppLog.debug("AOTPlayerManager", "AUDIOFOCUS_GAIN");
				if (!host.isPlaying()) {
					if (host.dualPlayback) {
						host.startPlayFromPauseState();
					}
				}
				// Cleared on every gain, whether or not playback restarted, so an old flag cannot
				// cause a later resume.
				host.dualPlayback = false;
				break;
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				AppLog.debug("AOTPlayerManager", "AUDIOFOCUS_GAIN_TRANSIENT");
				break;
			default:
				AppLog.debug("AOTPlayerManager", "Unknown audio focus change code");
			}
		} else {
			AppLog.debug("AOTPlayerManager",
					"onAudioFocusChange()  [AOTPlayerManager] m_AudioFocusCallBack");

			boolean isCallState = false;

			AppLog.error("AOTPlayerManager", "focusChange: " + focusChange
						+ ", mPausedByCall: " + host.isControlsVisible
							+ ", mPausedByLossTransientOfFocus: " + host.dualPlayback);
			if (host.application != null) {
				isCallState = VideoUtil.isCallAudioMode2(host.application
							.getAudioManager());
				isCallState |= VideoUtil.isCallState2(host.context);
				// Only this branch stores the computed call state on the application object.
				host.application.setCallState2(isCallState);
				AppLog.error("AOTPlayerManager", "bIsCallState: " + isCallState);
			}
			switch (focusChange) {
			case AudioManager.AUDIOFOCUS_LOSS:
				AppLog.debug("AOTPlayerManager", "AUDIOFOCUS_LOSS");
				if (host.isPlaying()) {
					if (!isCallState) {
						host.pauseFromPlayState();
					}
					// Unlike the scan branch, a permanent loss also sets the flag, so a later gain
					// may resume playback.
					host.dualPlayback = true;
				}
				break;
			case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
				AppLog.debug("AOTPlayerManager", "AUDIOFOCUS_LOSS");
				if (host.isPlaying()) {
					if (!isCallState) {
						host.pauseFromPlayState();
					}
					host.dualPlayback = true;
				}
				break;
			case AudioManager.AUDIOFOCUS_GAIN:
				AppLog.debug("AOTPlayerManager", "AUDIOFOCUS_GAIN");
				if (!host.isPlaying()) {
					if (host.dualPlayback) {
						// A visible isControlsVisible blocks the resume and leaves the flag set,
						// so the next gain tries again.
						if (!host.isControlsVisible) {
							host.dualPlayback = false;
							host.startPlayFromPauseState();
						}
					}
				}
				break;
			// Treated the same as AUDIOFOCUS_GAIN in this branch, whereas the scan branch only
			// logs it.
			case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
				AppLog.debug("AOTPlayerManager", "AUDIOFOCUS_GAIN");
				if (!host.isPlaying()) {
					if (host.dualPlayback) {
						if (!host.isControlsVisible) {
							host.dualPlayback = false;
							host.startPlayFromPauseState();
						}
					}
				}
				break;
			default:
				AppLog.debug("AOTPlayerManager", "Unknown audio focus change code");
			}
		}
	}
}
