package com.almero.app.video.util;

import android.content.Context;
import android.media.audiofx.Equalizer;
import android.media.audiofx.LoudnessEnhancer;

/**
 * The player's sound effect (NXP) over an audio session: an Equalizer whose preset is the preset
 * mode, and a LoudnessEnhancer as the loudness maximizer. initialize() binds both to the session
 * set before; what was set earlier is applied then. Devices without the effects log the failure
 * and stay uninitialised.
 */
public class HdmiHelper {
	private static final int	LOUDNESS_GAIN_MB = 600;

	private Equalizer			equalizer = null;
	private LoudnessEnhancer	loudness = null;

	private int					sessionId = 0;
	private int					presetMode = -1;
	private boolean				enabled = false;
	private boolean				loudnessOn = false;

	public HdmiHelper(Context context) {
		AppLog.info("HdmiHelper", "HdmiHelper");
	}

	public void setAudioSessionId(int sessionId) {
		AppLog.debug("HdmiHelper", "setAudioSessionId(" + sessionId + ")");
		this.sessionId = sessionId;
	}

	public void setSessionId(int sessionId) { setAudioSessionId(sessionId); }

	public void initialize() {
		if (isInitialized()) {
			return;
		}
		try {
			equalizer = new Equalizer(0, sessionId);
			loudness = new LoudnessEnhancer(0, sessionId);
			loudness.setTargetGain(LOUDNESS_GAIN_MB);
		} catch (RuntimeException e) {
			AppLog.e("HdmiHelper", "initialize() failed, session: " + sessionId, e);
			release();
			return;
		} catch (NoClassDefFoundError e) {
			AppLog.e("HdmiHelper", "LoudnessEnhancer is not found!  NoClassDefFoundError");
			release();
			return;
		}
		AppLog.debug("HdmiHelper", "initialize()  session: " + sessionId);
		setPresetMode(presetMode);
		setEnabled(enabled);
		setLoudnessMaximizerEnabled(loudnessOn);
	}

	public boolean isInitialized() {
		return equalizer != null;
	}

	public boolean isNxp() { return isInitialized(); }

	public void setEnabled(boolean enable) {
		enabled = enable;
		if (equalizer != null) {
			try {
				int ret = equalizer.setEnabled(enable);
				AppLog.d("HdmiHelper", "set_enable(" + enable + ")  ret: " + ret);
			} catch (IllegalStateException e) {
				AppLog.e("HdmiHelper", "setEnabled() failed", e);
			}
		}
	}

	public void setNxpEnabled(boolean enable) { setEnabled(enable); }
	public void setActive(boolean enable) { setEnabled(enable); }

	public boolean isEnabled() {
		try {
			return equalizer != null && equalizer.getEnabled();
		} catch (IllegalStateException e) {
			AppLog.e("HdmiHelper", "isEnabled() failed", e);
			return false;
		}
	}

	public boolean getEnable() { return isEnabled(); }

	/** Uses the equalizer preset of that number; -1 (none stored) keeps the current curve. */
	public void setPresetMode(int mode) {
		presetMode = mode;
		if (equalizer != null && mode >= 0) {
			try {
				if (mode < equalizer.getNumberOfPresets()) {
					equalizer.usePreset((short) mode);
				}
			} catch (RuntimeException e) {
				AppLog.e("HdmiHelper", "setPresetMode(" + mode + ") failed", e);
			}
		}
	}

	public void setEffectValue(int mode) { setPresetMode(mode); }

	public void setLoudnessMaximizerEnabled(boolean enable) {
		loudnessOn = enable;
		if (loudness != null) {
			try {
				loudness.setEnabled(enable);
			} catch (IllegalStateException e) {
				AppLog.e("HdmiHelper", "setLoudnessMaximizerEnabled() failed", e);
			}
		}
	}

	public void setLoudness(boolean enable) { setLoudnessMaximizerEnabled(enable); }
	public void setLoudnessMaximizer(boolean enable) { setLoudnessMaximizerEnabled(enable); }

	/** Frees both effects; the next initialize() binds them again, to the session set then. */
	public void release() {
		AppLog.debug("HdmiHelper", "release()");
		if (equalizer != null) {
			equalizer.release();
			equalizer = null;
		}
		if (loudness != null) {
			loudness.release();
			loudness = null;
		}
	}

	public void close() { release(); }
	public void reset() { release(); }
}
