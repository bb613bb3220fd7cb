/*
 * Closes the player when the bumper test off broadcast arrives; every other action is logged and
 * ignored.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class BumperReceiver extends BroadcastReceiver {
	final VideoBroadcastReceiverManager owner;

	BumperReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.debug("VideoBroadcastReceiver", "m_BumperReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		if(action != null) {				
				// The action is matched case-sensitively, and the finish call goes straight to the
				// owner's player with no further checks.
				if(action.equals("com.almero.app.fingerscan.bumper.test.off")) {
						// bumper test off
						owner.player.finishPlayerWhenReceivingBumperOffBroadcast();
				}				 
		}
	}
}
