/*
 * Pauses or closes the player in response to phone call broadcasts. For the standard phone-state
 * action, ringing pauses the player when isLguFeature() is true and finishes it otherwise. The
 * player is then told through onCallStateChanged, whatever the state. The three other call actions
 * are read and logged only under isLguFeature(), and none of them calls into the player.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.telephony.TelephonyManager;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

class CallStateReceiver extends BroadcastReceiver {
	final VideoBroadcastReceiverManager owner;

	CallStateReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.debug("VideoBroadcastReceiver", "m_CallStateReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		if(action != null) {
			if(action.equals(TelephonyManager.ACTION_PHONE_STATE_CHANGED)) {
				String stateStr = intent.getStringExtra(TelephonyManager.EXTRA_STATE);
				AppLog.debug("VideoBroadcastReceiver", "state: " + stateStr);

				// Only the ringing state acts inside this block; offhook and other states fall
				// through to the notification below.
				if (!stateStr.equals(TelephonyManager.EXTRA_STATE_IDLE)) {
					if (stateStr.equals(TelephonyManager.EXTRA_STATE_RINGING)) {
						if(VideoFeature.isLguFeature()) {
							if(VideoUtil.isVtSupported(owner.context) && VideoUtil.isVtEnabled(owner.context)) {
								owner.player.pauseFromPlayStateWhileInCall();
							} else {
								owner.player.pauseFromPlayStateWhileInCall();
							} 
						} else {
							// Without isLguFeature(), a ringing call closes the player instead of
							// pausing it.
							owner.player.finishPlayerWhileInCall();
						}
					} else if (stateStr.equals(TelephonyManager.EXTRA_STATE_OFFHOOK)) {
	
					} else if(intent.getAction().equals(Intent.ACTION_NEW_OUTGOING_CALL)) {
	
					}
				} 
				// Runs for every phone-state broadcast, including the return to idle.
				owner.player.onCallStateChanged();
			} else if(action.equals("com.uplus.agent.action.CHANGE_CALL_STATE")) {
				if(VideoFeature.isLguFeature()) {	
					// Extras are checked with hasExtra before they are read, so an absent value is
					// skipped rather than logged as the default 0.
					if(intent.hasExtra("voiceType")) {
						int voiceType = intent.getIntExtra("voiceType", 0);
						AppLog.debug("VideoBroadcastReceiver", "voiceType: " + voiceType);
						// Only voiceType 2 goes on to read callState, and that value is only
						// logged.
						if(voiceType == 2) {
							if(intent.hasExtra("callState")) {
								int callState = intent.getIntExtra("callState", 0);
								AppLog.debug("VideoBroadcastReceiver", "state: " + callState);
							}					
						}
					}
				}
			} else if(action.equals("com.lguplus.ims.action.CALL_STATE")) {	        			
				if(VideoFeature.isLguFeature()) {
					if(intent.hasExtra("state")) {
						int stateStr = intent.getIntExtra("state", 0);
						AppLog.debug("VideoBroadcastReceiver", "state: " + stateStr);
					}
	
					if(intent.hasExtra("svcType")) {
						String svcType = intent.getStringExtra("svcType");
						AppLog.debug("VideoBroadcastReceiver", "svcType: " + svcType);
						if(svcType != null) {
							if(!svcType.equals("VOIP")) {
								if(svcType.equals("VT")) {
									
								}							
							}
						}
					}
				}						
			} else if(action.equals("com.uplus.agent.action.EXTENDED_CALL_STATE")) {
				if(VideoFeature.isLguFeature()) {	
					if(intent.hasExtra("callState")) {
						int callState = intent.getIntExtra("callState", 0);
						AppLog.debug("VideoBroadcastReceiver", "state: " + callState);
					}
					if(intent.hasExtra("voiceType")) {
						// This action's voiceType is read as a string and only logged.
						String voiceType = intent.getStringExtra("voiceType");
						AppLog.debug("VideoBroadcastReceiver", "voiceType: " + voiceType);
					}
				}        			
			}			            
		}
	}
}
