/*
 * Shows or hides the player's navigation bar as an HDMI cable is plugged in or unplugged, and
 * passes an HDMI audio disconnect on to the player.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class HdmiCableReceiver extends BroadcastReceiver {

	final VideoBroadcastReceiverManager owner;

	HdmiCableReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.debug("VideoBroadcastReceiver", "m_HDMICableReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		// The cable actions report the plug state directly. HDMI_PLUGGED acts only when it carries
		// the state extra, so without it nothing changes.
		if(action != null) {
			if(action.equals("HDMI_CABLE_CONNECTED")) {
				owner.player.setNavigationBarVisible(true);	                             
			} else if(action.equals("HDMI_CABLE_DISCONNECTED")) {
				owner.player.setNavigationBarVisible(false);	                             
			} else if(action.equals("HDMI_DISCONNECT_AUDIO")) {
				// An audio disconnect leaves the navigation bar as it is and only notifies the
				// player.
				owner.player.onHdmiAudioDisconnected();
			} else if(action.equals("android.intent.action.HDMI_PLUGGED")) {
				if(intent.hasExtra("state")) {
					// The false default is never used because the extra is known to be present.
					// True shows the bar and false hides it.
					boolean hdmi = intent.getBooleanExtra("state", false);
					owner.player.setNavigationBarVisible(hdmi);
				}
			}
		}			
	}
}
