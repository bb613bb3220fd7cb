/*
 * Shows only the status bar on the player when the home key press broadcast arrives.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class HomeKeyReceiver extends BroadcastReceiver {
	final VideoBroadcastReceiverManager owner;

	HomeKeyReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}		

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.debug("VideoBroadcastReceiver", "m_HomeKeyReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		if(action != null) {
			// Unlike the exact matches in the other receivers here, this action is compared
			// ignoring case, so any capitalisation of the name triggers it.
			if(action.equalsIgnoreCase("com.almero.intent.action.HOME_KEY_PRESS")) {
				AppLog.info("VideoBroadcastReceiver", "com.almero.intent.action.HOME_KEY_PRESS");
				owner.player.showStatusBarOnly();
			}				 
		}
	}
}
