/*
 * Copies the extreme volume mode status broadcast into the player by calling
 * setEnabledQxtremeVolume with the broadcast's status flag.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class QXtremeVolumeReceiver extends BroadcastReceiver {
	final VideoBroadcastReceiverManager owner;

	QXtremeVolumeReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();               
		AppLog.debug("VideoBroadcastReceiver", "m_QXtremeVolumeReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		if(action != null) {
			if(action.equals("almero.intent.action.qsound_extreme_volume_mode")) {
				// Requiring the status extra keeps a broadcast without it from switching the mode
				// off through the false default.
				if(intent.hasExtra("status")) {
					boolean isExtremeVolume = intent.getBooleanExtra("status", false);
					owner.player.setEnabledQxtremeVolume(isExtremeVolume);
				}
			}
		}
	}
}
