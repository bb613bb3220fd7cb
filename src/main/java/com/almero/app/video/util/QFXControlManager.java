/*
 * Keeps a high-volume speaker setting and a QXtremeVolume effect bound to one audio session, and
 * does nothing unless VideoFeature.isDualScreenMode() is true. The constructor reads the setting
 * once. setEnabledQxtremeVolume() creates the effect on first use, replaces it whenever a
 * different session id arrives, and then switches it on or off. release() disables and frees the
 * effect and resets the stored session id to 0, so the next call with any positive id builds a
 * fresh one.
 */
package com.almero.app.video.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.media.audiofx.QXtremeVolume;
import android.provider.Settings;

import com.almero.app.video.common.VideoFeature;
import com.almero.providers.skysettings.SKYSounds;

public class QFXControlManager {
	private Context					context = null;
	
	private QXtremeVolume	qxtremeVolume;
	/**
	 * Session the current effect is bound to; 0 means none is bound.
	 */
	private int audioSessionId = 0;
	

	private boolean					qfxSkyEnabled = false;
	
	public BroadcastReceiver receiver = null;
    
	public QFXControlManager(Context context) {
		this.context = context;
		loadQfxVolumeModeFromSkySettings();
	}

	public void loadQfxVolumeModeFromSkySettings(){		
		if(VideoFeature.isDualScreenMode()) {
			// QFX Check
			try
			{
				// Only a stored value of 1 counts as enabled; a missing setting or a missing
				// SKYSounds class also leaves it false.
				qfxSkyEnabled = (SKYSounds.getInt(this.context.getContentResolver(), "speaker_high_volume_mode") == 1) ? true : false;
				AppLog.d("QFXControlManager", "loadQFXVolumeModeFromSKYSettings :: bQFX_SKYSettingMode  --> " + qfxSkyEnabled);
			}
			catch (Settings.SettingNotFoundException e) 
			{
				qfxSkyEnabled = false;
				AppLog.e("QFXControlManager", "SettingNotFoundException");
			} catch (NoClassDefFoundError e) {
				qfxSkyEnabled = false;
				AppLog.e("QFXControlManager", "SKYSounds not found!  NoClassDefFoundError");
			}
		}
	}
	
	public void release() {
		if (VideoFeature.isDualScreenMode()) {
			audioSessionId = 0;
			if (qxtremeVolume != null) {
				qxtremeVolume.setEnabled(false);
				qxtremeVolume.release();
				qxtremeVolume = null;
			}
		}
	}
	
	public boolean isQfxEnabled() {
		if (VideoFeature.isDualScreenMode()) {
			return qfxSkyEnabled;
		}
		return false;
	}

	/*****************************************************************************
	* 함 수 명 	: setEnabledQxtremeVolume
	* 설    명	: QXtreme 설정
	* 매개변수	: isEnabled -  QXtrem 효과 적용 여부
	* 리 턴 값	: void
	******************************************************************************/
	public void setEnabledQxtremeVolume(boolean isEnabled, int sessionId) {
		if (VideoFeature.isDualScreenMode()) {
			if (sessionId <= 0) {
				return;
			}
			// The same id reuses the effect: ids 5 then 5 keep it, while 5 then 7 release it and
			// build a new one for 7.
			if (audioSessionId != sessionId) {
				initQxtremeVolume(sessionId);
			}
			
			if(qxtremeVolume!=null) {
				AppLog.verbose("QFXControlManager", "setEnabledQXtremeVolume :: before setting value :"+qxtremeVolume.getEnabled());
				qxtremeVolume.setEnabled(isEnabled);
				AppLog.d("QFXControlManager", "setEnabledQXtremeVolume :: after setting value :"+qxtremeVolume.getEnabled());
			}
		}
	}

	/*****************************************************************************
	* 함 수 명 	: initQxtremeVolume
	* 설    명	: QXTreme Library Init
	* 매개변수	:
	* 리 턴 값	: void
	******************************************************************************/
	private void initQxtremeVolume(int sessionId) {
		if(VideoFeature.isDualScreenMode() && sessionId > 0) {
			try {
				if(qxtremeVolume!=null) {
					qxtremeVolume.release();
					qxtremeVolume = null;
					AppLog.d("QFXControlManager", "initQXtremeVolume :: Init m_qXtremeVolume");
				}
				AppLog.d("QFXControlManager", "initQXtremeVolume  nAudioSessionID --> " + sessionId );
				qxtremeVolume = new QXtremeVolume(0, sessionId);
				// Stored only after construction succeeds. On NoClassDefFoundError the old effect
				// is already released and dual-screen mode is turned off through VideoFeature,
				// which every method here checks first.
				audioSessionId = sessionId;
			} catch (NoClassDefFoundError e) {
				VideoFeature.setDualScreenMode(false);
				AppLog.e("QFXControlManager", "QXtremeVolume not found!  NoClassDefFoundError");
			} 
		}

	}
}
