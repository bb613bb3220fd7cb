/*
 * Turns the player's shuffle on when the device starts dreaming and off when it stops. This
 * happens only while the owner's player reports smart cover play setting 2.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class DreamBroadcastReceiver extends BroadcastReceiver {
	final VideoBroadcastReceiverManager owner;

	DreamBroadcastReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.debug("VideoBroadcastReceiver", "m_DreamReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		if(action != null) {
			// 2: smart cover play is on
			if (owner.player.getSmartCoverPlaySettings() != 2) {
				// Any setting other than 2 ends here, before the action is looked at, so both
				// dream actions are ignored apart from this warning.
				AppLog.warn("VideoBroadcastReceiver", "return!!  "
						+ "m_PlayerInterface.getSmartCoverPlaySettings() != SmartCoverManager.SMART_COVER_PLAY_ON");
				return;
			}
			if(action.equals(Intent.ACTION_DREAMING_STARTED)) {
				AppLog.info("VideoBroadcastReceiver", "receive Intent.ACTION_DREAMING_STARTED");
				owner.player.setShuffle(true);
			} else if(action.equals(Intent.ACTION_DREAMING_STOPPED)) {
				AppLog.info("VideoBroadcastReceiver", "receive Intent.ACTION_DREAMING_STOPPED");
				owner.player.setShuffle(false);
			}
		}		
	}
}
