/*
 * Shows the SD card unmounted message when external media is unmounted, ejected or removed badly.
 * This happens only if the current file is external and the player has not already handled the
 * storage removal.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class SdCardReceiver extends BroadcastReceiver {
	final VideoBroadcastReceiverManager owner;

	SdCardReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.debug("VideoBroadcastReceiver", "m_SDCardBroadcastReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		if(action != null) {
			// These three actions share one path; other storage broadcasts, such as mounted, are
			// only logged.
			if(action.equals(Intent.ACTION_MEDIA_UNMOUNTED) ||
					action.equals(Intent.ACTION_MEDIA_EJECT) ||                                      
					action.equals(Intent.ACTION_MEDIA_BAD_REMOVAL)) {                           
				AppLog.info("VideoBroadcastReceiver", "ACTION_MEDIA_UNMOUNTED || "
						+ "ACTION_MEDIA_EJECT || "
						+ "ACTION_MEDIA_BAD_REMOVAL");			
				if(owner.player.isExternalFile()) {
					if(!owner.player.isStorageRemovalHandled()) {
						owner.player.showSdCardUnmountedMsg();
					}
				}
			} 			
		}
	}
}
