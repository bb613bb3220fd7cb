/*
 * Keeps a TextView showing the current time in the device's time format. start registers a
 * ClockChangedReceiver for tick, time-set and time-zone broadcasts, creates the calendar and draws
 * once; stop unregisters it. The started flag makes a repeated start or stop do nothing. The
 * receiver writes the shared calendar field and calls updateClock.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.format.DateFormat;
import android.widget.TextView;

import com.almero.app.video.util.AppLog;

import java.util.Calendar;
import java.util.Date;
import java.util.TimeZone;

public class ClockViewManager {
	
	//===================================================================================
    //  Member fields and constructure
    //===================================================================================
    private Context context  = null;
	private boolean started = false;
	private TextView clockView = null;
	/**
	 * Created by start and replaced by the receiver on a zone change; updateClock and setClockView
	 * need start to have run first.
	 */
	Calendar calendar ;
	private BroadcastReceiver receiver = null;
	
	//===================================================================================
    //  method
    //===================================================================================
	public ClockViewManager(Context _context, TextView tv) {
		context = _context;
		clockView = tv;
		receiver = new ClockChangedReceiver(this);
	}
	
	/**
	 * Guarded by started so the receiver is never registered twice; the calendar is created before
	 * the first draw because updateClock uses it.
	 */
	public void start(){
	if ( (context != null)  && (!started)) {
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_TIME_TICK);
			filter.addAction(Intent.ACTION_TIME_CHANGED);
			filter.addAction(Intent.ACTION_TIMEZONE_CHANGED);
			context.registerReceiver(receiver, filter);
			
			started = true;
			calendar = Calendar.getInstance(TimeZone.getDefault());
			updateClock();
		}
	}

	public void stop() {
		if ( (context != null) && (started))  {
			// The calendar is kept after stop, so a later start simply replaces it.
			context.unregisterReceiver(receiver);
			started = false;
		}
		
	}
	
	final void updateClock() {     // Show the current time in the clock view
		calendar.setTimeInMillis(System.currentTimeMillis());
		clockView.setText(formatTime());
	}
	
	/**
	 * Redraws at once, so the new view shows the time without waiting for the next tick.
	 */
	public void setClockView(TextView v){
		AppLog.w("ClockViewManager", " changeClockViews " +v );
		clockView = v;
		updateClock();
	}

	private CharSequence formatTime() {
		final Date date = calendar.getTime();
		// getTimeFormat follows the user's 12/24-hour setting, so the text changes format with
		// that setting.
		String time = DateFormat.getTimeFormat(context).format(date);
		
		AppLog.i("ClockViewManager", " getSmallTime  time: " +time);
		return time;
		
	}


}
