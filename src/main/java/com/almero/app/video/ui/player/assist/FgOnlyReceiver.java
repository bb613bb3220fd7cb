/*
 * Handles several unrelated broadcasts for the player. Battery-changed shows the low battery
 * message when the level is 5 or below and the device is unplugged, unless the player reports the
 * message already shown. Battery-low shows a toast only in smart cover mode with the smart cover
 * features enabled. Caption-word and resume requests are forwarded without conditions, while MTP
 * file events are only logged.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.BatteryManager;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class FgOnlyReceiver extends BroadcastReceiver {
	final VideoBroadcastReceiverManager owner;

	FgOnlyReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}	

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.debug("VideoBroadcastReceiver", "m_FgOnlyReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		if(action != null) {
			if(action.equals(Intent.ACTION_BATTERY_CHANGED)) {
				int level = intent.getIntExtra(BatteryManager.EXTRA_LEVEL, 0);
				// Kept as the raw value: 0 means no power source, and any other value counts as
				// plugged.
				int plugged = intent.getIntExtra(BatteryManager.EXTRA_PLUGGED, 0);
				AppLog.debug("VideoBroadcastReceiver", "Intent.ACTION_BATTERY_CHANGED"
						+ "  level: " + level 
						+ ", plugged: " + plugged);
				// Example: level 5 unplugged shows the message, while level 5 on a charger or
				// level 6 unplugged does not. A missing level defaults to 0 and also passes the
				// test.
				if(level <= 5 && plugged == 0) {
					if(!owner.player.isLowBatteryMsgShown()) {
						owner.player.showLowBatteryMsg();
					}
				}                	                			
			} else if(action.equals(Intent.ACTION_BATTERY_LOW)) {
				AppLog.debug("VideoBroadcastReceiver", "Intent.ACTION_BATTERY_LOW");
				// All four feature checks must hold, and the window-type cover is excluded.
				if(VideoFeature.isSmartCoverSupported() && VideoFeature.isSmartCoverEnabled()
						&& VideoFeature.isSmartCoverNotificationSupported() && !VideoFeature.isSmartCoverWindowType()) {
					// The null checks on the player and its dialog helper guard only this branch;
					// the other branches call the player directly.
					if(owner.player != null) {
						if(owner.player.isSmartCoverMode()) {
							if(owner.player.getDialogHelper() != null) {
								owner.player.getDialogHelper().showToast2(R.string.open_smartcover_to_check_the_notification, 0, true);	                                			
							}								                                			
						}		                                			
					}
				}
			} else if(action.equals("com.almero.app.video.dic.GET_CAPTION_WORD")) {
				owner.player.onGetCaptionWord();
			} else if(action.equals("com.almero.app.video.dic.RESUME_VIDEOPLAY")) {
				owner.player.onResumeVideoPlay();
			} else if(action.equals("android.mtp.action.MTP_INSERT_FILE") || 
					action.equals("android.mtp.action.MTP_UPDATE_FILE") ||
					action.equals("android.mtp.action.MTP_DELETE_FILE")) {
				// The changed file path is read and logged, and no player call follows, so MTP
				// events have no visible effect.
				if(VideoFeature.isMtpEventSupported()) {
					if(intent.hasExtra("_data")) {
						String changeFile = intent.getStringExtra("_data");
						AppLog.debug("VideoBroadcastReceiver", "got action : "+ action + ", changeFile : " + changeFile);
					}
				}			
			}                    
		}
	}
}
