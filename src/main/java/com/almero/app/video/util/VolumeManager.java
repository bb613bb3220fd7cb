/*
 * Drives the music and voice-call volumes through AudioManager, with a step-by-step key handler
 * for each stream and two separate ways to silence music. setVolumeZero2() fakes a mute by setting
 * the music volume to 0 and remembering the old level for unmute, tracked in muted and
 * previousVolume. setVolumeMute2() instead uses the stream mute flag and leaves those fields
 * alone. saveVolumeMutePrefs2() stores the mute choice under the key "mute" before applying it,
 * and loadVolumeMutePrefs() reads it back.
 */
package com.almero.app.video.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.view.KeyEvent;

import com.almero.app.video.common.VideoFeature;

public class VolumeManager {
	private int 			maxVolumeStep 		= 0;
	private int 			maxVoiceCallVolume = 0;
	/**
	 * -1 means no level has been saved yet; it is set only when muting from an unmuted state.
	 */
	private int				previousVolume = -1;
	private boolean			muted = false; 
	
	private SharedPreferences preferences;

	private AudioManager 	audioManager		= null;
	
	public VolumeManager(Context context) {
		AppLog.info("VolumeManager", "VolumeManager");
		
		if(VideoFeature.isCastOnly()) {
			// Assigned only when VideoFeature.isCastOnly() is true at construction; the two
			// preference methods below read it.
			preferences = context.getSharedPreferences("VideoSharedPreferences",Context.MODE_PRIVATE);
		}
		
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		
		// Read once, so later key presses clamp against this cached value.
		maxVolumeStep = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
		AppLog.verbose("VolumeManager", "m_nVolumeStepNum: " + maxVolumeStep);
		
		if(VideoFeature.isLgtPlusEnabled()) {
			// Without this branch the voice-call maximum stays 0, so the voice up key can never
			// raise the level.
			maxVoiceCallVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_VOICE_CALL);
			AppLog.verbose("VolumeManager", "m_nVoiceCallVolumeStepNum: " + maxVoiceCallVolume);
		}
	}
	
	public int getCurrentVolume() {
		return audioManager.getStreamVolume( AudioManager.STREAM_MUSIC );
	}

	public void setCurrentVolume2(int value) {
		int curVol = value;
		
		AppLog.d("VolumeManager", "setCurrentVolume()  curVol: " + curVol);

		// Flags 0 change the level without showing the system volume panel or playing a sound.
		audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, curVol, 0);
	}

	public void setVolumeZero2(boolean isMute) {
		AppLog.verbose("VolumeManager", "setVolumeZero()  isMute: " + isMute);
		
		// The earlier state decides whether to save the level: at volume 7, muting saves 7 and
		// sets 0; muting again keeps 7 instead of saving 0; unmuting restores 7.
		boolean wasMuted = muted;
		muted = isMute;
		if (isMute) {
			if (!wasMuted) {
				previousVolume = getCurrentVolume();
			}
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, 0, 0);
		} else if (previousVolume >= 0 ) {
			audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, previousVolume, 0);
		}
	}
	
	public boolean isMuted() {
		return muted;
	}
	
	/*****************************************************************************
	* 함 수 명 	: changeVolumeByKey2
	* 설    명	: 측면볼륨키에 따른 동영상 Activity 볼륨 조절
	* 매개변수	:
	* 리 턴 값	: void
	******************************************************************************/
	public void changeVolumeByKey2(int keyCode, boolean isMute) {
		AppLog.trace("VolumeManager", "changeVolumeByKey()");

		int curVol;
		curVol = getCurrentVolume();

		// While muted the key is ignored and the unchanged current level is written back.
		if(!isMute) {
			// DPAD up and down act as volume keys, and the level stays within 0 to maxVolumeStep.
			// With a maximum of 15, a press at 15 keeps 15, and any other key leaves the level
			// unchanged.
			if ( (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ) {
				if (curVol > 0) {
					curVol--;
				}
			} else if ( (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_UP) ) {
				if (curVol < maxVolumeStep) {
					curVol++;
				}
			}
		}
		
		setCurrentVolume2(curVol);
	}

	public int getMaxVolume() {
		return maxVolumeStep;
	}

	public int getCurrentVoiceCallVolume() {
		return audioManager.getStreamVolume( AudioManager.STREAM_VOICE_CALL );
	}
	
	/*****************************************************************************
	* 함 수 명 	: setCurrentVoiceCallVolume2
	* 설    명	: 볼륨값 변경
	* 매개변수	: value -> 변경할 음성 통화 볼륨 값
	* 리 턴 값	: void
	******************************************************************************/
	public void setCurrentVoiceCallVolume2(int value) {
		int curVol = value;
		
		AppLog.d("VolumeManager", "setCurrentVoiceCallVolume()  curVol: " + curVol);
		
		audioManager.setStreamVolume(AudioManager.STREAM_VOICE_CALL, curVol, 0);
	}
	
	public void changeVoiceCallVolumeByKey2(int keyCode) {
		AppLog.trace("VolumeManager", "changeVoiceCallVolumeByKey()");
		
		int curVol;
		curVol = getCurrentVoiceCallVolume();
		
		AppLog.trace("VolumeManager", "curVol: " + curVol);
		if ( (keyCode == KeyEvent.KEYCODE_VOLUME_DOWN) || (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) ) {
			if (curVol > 0) {
				curVol--;
				AppLog.verbose("VolumeManager", "curVol--: " + curVol);
			}
		} else if ( (keyCode == KeyEvent.KEYCODE_VOLUME_UP) || (keyCode == KeyEvent.KEYCODE_DPAD_UP) ) {
			if (curVol < maxVoiceCallVolume) {
				curVol++;
				AppLog.verbose("VolumeManager", "curVol++: " + curVol);
			}
		}
		
		setCurrentVoiceCallVolume2(curVol);
	}
	
	public int getMaxVoiceCallVolume() {
		return maxVoiceCallVolume;
	}
	
	public void saveVolumeMutePrefs2(boolean isMute) {
		AppLog.trace("VolumeManager", "saveVolumeMutePrefs()  isMute: " + isMute);
		
		SharedPreferences.Editor ed = preferences.edit();
		ed.putBoolean("mute", isMute);
		// commit() writes synchronously, so the value is stored before the stream mute is applied.
		ed.commit();
		
		setVolumeMute2( isMute );
	}
	
	public void setVolumeMute2(boolean isMute) {
		AppLog.trace("VolumeManager", "setVolumeMute()  isMute: " + isMute);
		
		// This does not touch muted or previousVolume, so isMuted() does not reflect this call.
		audioManager.setStreamMute(AudioManager.STREAM_MUSIC, isMute);
	}
	
	public boolean loadVolumeMutePrefs() {
		// Returns false when no value was ever saved.
		return preferences.getBoolean("mute", false);
	}

	public boolean isFixedVolume() {
		return audioManager.isVolumeFixed();
	}
}
