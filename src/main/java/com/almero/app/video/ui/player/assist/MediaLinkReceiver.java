/*
 * Hands the linkage mode intent, extras included, to the player's openSubtitleIntent; every other
 * action is only logged.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class MediaLinkReceiver extends BroadcastReceiver {
	final VideoBroadcastReceiverManager owner;

	MediaLinkReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.debug("VideoBroadcastReceiver", "m_MediaLinkReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		if(action != null) {
			// No other check is made, so every linkage broadcast reaches the player, even a repeat
			// of the same intent.
			if(action.equals("com.almero.app.dlna.LINKAGE_MODE")) {
				owner.player.openSubtitleIntent(intent);
			}				
		}
	}
}
