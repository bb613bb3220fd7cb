package com.almero.app.video.util;

import android.media.AudioManager;
import android.media.AudioManager.OnAudioFocusChangeListener;

/**
 * One audio-focus owner shared by the main player and the always-on-top player. A request by the
 * player that already holds the focus asks again only after the focus was taken away (setChanged);
 * no focus is asked for during a call; an abandon by one player leaves the focus with the other
 * while both are alive.
 */
public class AudioFocusHelper {
	public enum AudioFocusType {
		PLAYER_MOTHER, PLAYER_AOT
	}

	private static final String TAG = "AudioFocusHelper";

	private final AudioManager audioManager;
	private OnAudioFocusChangeListener ownerListener;
	private AudioFocusType ownerType;
	private boolean changed = false;
	private boolean onCall = false;
	private int instances = 0;

	public AudioFocusHelper(AudioManager audioManager) {
		this.audioManager = audioManager;
	}

	public synchronized void request(OnAudioFocusChangeListener listener, AudioFocusType type) {
		if (onCall) {
			AppLog.debug(TAG, "request() refused during a call: " + type);
			return;
		}
		if (listener == ownerListener && type == ownerType && !changed) {
			AppLog.debug(TAG, "request() focus already held by " + type);
			return;
		}
		int result = audioManager.requestAudioFocus(listener, AudioManager.STREAM_MUSIC,
				AudioManager.AUDIOFOCUS_GAIN);
		AppLog.debug(TAG, "request() " + type + " result: " + result);
		if (result == AudioManager.AUDIOFOCUS_REQUEST_GRANTED) {
			ownerListener = listener;
			ownerType = type;
			changed = false;
		}
	}

	public synchronized void abandon(OnAudioFocusChangeListener listener, AudioFocusType type) {
		if (instances > 1 && type != ownerType) {
			AppLog.debug(TAG, "abandon() " + type + " does not hold the focus");
			return;
		}
		audioManager.abandonAudioFocus(listener);
		if (listener == ownerListener) {
			ownerListener = null;
			ownerType = null;
		}
	}

	public synchronized void setChanged() {
		changed = true;
	}

	public synchronized void setCallState(boolean onCall) {
		this.onCall = onCall;
	}

	public synchronized void countInstance(boolean increase) {
		instances = Math.max(0, instances + (increase ? 1 : -1));
	}
}
