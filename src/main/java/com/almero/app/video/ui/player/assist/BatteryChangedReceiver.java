/*
 * Forwards battery broadcasts to the BatteryViewManager given at construction, which does the
 * updating; the receiver keeps no state of its own besides that owner.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

///////////////////////////////////////////////////////////////////////////////////////////////////////
/// It is a class intended to battery chagne
///////////////////////////////////////////////////////////////////////////////////////////////////////
class BatteryChangedReceiver extends BroadcastReceiver {
	
	//===================================================================================
    //  Member fields and constructure
    //===================================================================================
	final BatteryViewManager viewManager;
	BatteryChangedReceiver(BatteryViewManager owner){
		viewManager = owner;
	}
	
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
    	AppLog.w("BatteryViewManager", " BatteryChangedReceiver  action: " +action +", intent: " +intent );
        // Every broadcast is logged with its whole intent before this check, so a null or
        // unrelated action still shows up in the log but changes nothing.
        if( action != null && action.equals(Intent.ACTION_BATTERY_CHANGED) ) {
        	viewManager.updateFromIntent(intent);   
        }
	}
	
}
