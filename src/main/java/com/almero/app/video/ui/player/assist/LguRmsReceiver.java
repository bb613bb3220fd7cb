/*
 * Notifies the player when the status broadcast reports a disconnect, but only if the player says
 * it played while that connection was up.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class LguRmsReceiver extends BroadcastReceiver {
	final VideoBroadcastReceiverManager owner;

	LguRmsReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();               
		AppLog.debug("VideoBroadcastReceiver", "m_LguRmsReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		if(action != null) {
			if(action.equals("com.lguplus.rms.ACTION_STATUS")) {
				// Without the connected extra nothing happens, so the false default can never
				// report a disconnect.
				if(intent.hasExtra("connected")) {
					boolean bLguRmsConnected = intent.getBooleanExtra("connected", false);
					// Only a disconnect after getPlayedWhenRmsConnected() returns true reaches the
					// player; a connected report is only logged.
					AppLog.warn("VideoBroadcastReceiver", "bLguRmsConnected: " + bLguRmsConnected);
					// disconnected
					if(owner.player.getPlayedWhenRmsConnected() && !bLguRmsConnected) {
						owner.player.onLguRmsDisconnected();
					}
				}
			}
		}
	}
}
