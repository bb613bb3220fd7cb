/*
 * Relays time broadcasts to its ClockViewManager. Any non-null action redraws the clock, and a
 * time-zone change first installs a new calendar in the new default zone. It writes owner.calendar
 * directly, so it shares that field with the manager.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

import java.util.Calendar;
import java.util.TimeZone;

///////////////////////////////////////////////////////////////////////////////////////////////////////
/// It is a class that updates the time 
///////////////////////////////////////////////////////////////////////////////////////////////////////
class ClockChangedReceiver extends BroadcastReceiver {
	
	//===================================================================================
    //  Member fields and constructure
    //===================================================================================
	final ClockViewManager owner;
	ClockChangedReceiver(ClockViewManager owner){
		this.owner = owner;
	}
	
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
    	AppLog.w("ClockViewManager", " ClockChangedBroadcastReceiver  action: " +action +", intent: " +intent );
        if (action != null) {
        	// Only a time-zone change replaces the calendar; tick and time-set actions keep the
        	// old one, because updateClock resets its time from the system clock anyway.
        	if (action.equals(Intent.ACTION_TIMEZONE_CHANGED)) {
        		owner.calendar = Calendar.getInstance(TimeZone.getDefault());
        	}
            // Each non-null action reaches here, so the view is redrawn on every minute tick as
            // well as on time changes.
            owner.updateClock();   
        }
		
	}
}
