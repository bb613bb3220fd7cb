/*
 * Wraps a QVSSControl sound effect and keeps its output type matched to the audio route: 0 while a
 * Bluetooth A2DP or wired headset is on, 2 otherwise. The constructor catches any Error from
 * building the control and leaves it null, after which every method skips the control and reports
 * false. setEnabled() applies the route rule only when switching on. updateOutputType() applies it
 * on its own, without touching the enabled state.
 */
package com.almero.app.video.util;

import android.content.Context;
import android.media.AudioManager;

import com.qsound.android.qvss.QVSSControl;

public class QVSSManager {
	private AudioManager 	audioManager = null;
	
	private QVSSControl 	qvssControl = null;

	private Context			context = null;
	
	public QVSSManager(Context context) {
		AppLog.info("QVSSManager", "QVSSManager");
		
		this.context = context;
		
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		try {
			// The specific Error subclasses are caught before Error itself, which would otherwise
			// make them unreachable; only the log text differs between them.
			qvssControl = new QVSSControl();
		} catch (NoClassDefFoundError e) {
			AppLog.e("QVSSManager", "com.qsound.android.qvss.QVSSControl is not found!  NoClassDefFoundError");
		} catch (ExceptionInInitializerError e) {
			AppLog.e("QVSSManager", "ExceptionInInitializerError");
		} catch (Error e) {
			AppLog.e("QVSSManager", "Error");
		}
	}

	public boolean setEnabled(boolean isEnable) {
		boolean ret = false;
		
		if(qvssControl != null) {
			// Switching on is refused and returns false when VideoUtil.isAvailableForSoundEffect()
			// says no; switching off always reaches the control.
			if(isEnable && (!VideoUtil.isAvailableForSoundEffect(context)) ) {
				AppLog.d("QVSSManager", "set_enable -->true, But can't use the QVSS Feature");
			} else {			
				// Read before set_enable, so the comparisons below use the type that was in force
				// before enabling.
				int outputType = qvssControl.get_outputType();
				ret = qvssControl.set_enable(isEnable);
				AppLog.d("QVSSManager", "set_enable(" + isEnable + "),   output type :" + outputType + " func. ret value : " + ret);
				
				AppLog.d("QVSSManager", "get_enable()-->" + qvssControl.get_enable() + " after set_enable(" + isEnable + ")");
				
				if(isEnable) {
					// 0: headphones output, 2: front speakers output
					if ( isHeadsetConnected()) {
						// Written only when it differs: with a headset on and type 2 it becomes 0,
						// while with no headset and type 2 nothing is written.
						if ( outputType != 0) {
							AppLog.d("QVSSManager", "set_outputType(QVSS_OUTPUT_HEADPHONES)");
							qvssControl.set_outputType(0);
						}
					} else if ( outputType != 2) {
							AppLog.d("QVSSManager", "set_outputType(QVSS_OUTPUT_SPEAKERS_FRONT)");
							qvssControl.set_outputType(2);
					}
				}
			}
		}

		return ret;
	}
	
	public boolean updateOutputType()	{
		boolean ret = false;

		if(qvssControl != null) {
			int outputType = qvssControl.get_outputType();
			if(isHeadsetConnected() ) {
				if ( outputType != 0) {
					AppLog.d("QVSSManager", "set_outputType(QVSS_OUTPUT_HEADPHONES)");
					qvssControl.set_outputType(0);
				}
			} else if ( outputType != 2) {
					AppLog.d("QVSSManager", "set_outputType(QVSS_OUTPUT_SPEAKERS_FRONT)");
					qvssControl.set_outputType(2);
			}
		}
		
		return ret;
	}
	
	private boolean isHeadsetConnected() {
		boolean ret = false;

		boolean bAudioBT = audioManager.isBluetoothA2dpOn();
		boolean bAudioEar = audioManager.isWiredHeadsetOn();

		AppLog.d("QVSSManager", String.format("BluetoothA2dp[%b], WiredHeadset[%b]", bAudioBT, bAudioEar));

		if ( (bAudioBT == true) || (bAudioEar == true)) {
			AppLog.verbose("QVSSManager", "return true");
			ret = true;
		} else {
			AppLog.verbose("QVSSManager", "return false");
			ret = false;
		}

		return ret;
	}
	
	public boolean isEnabled() {
		boolean isEnable = false;
		
		if(qvssControl != null) {
			isEnable = qvssControl.get_enable();
		}
		
		return isEnable;
	}
}
