/*
 * Image button that reports a long press to a listener as the time held plus a repeat count.
 * performLongClick stamps the start time, resets the count and posts a runnable, and
 * dispatchRepeat sends each report. stopRepeat, reached on a touch up or a center or enter key
 * release, cancels the runnable and sends a final report with count -1. A hold state makes the
 * button swallow every touch except up, and an optional interceptor may consume touches before the
 * default handling.
 */
package com.almero.app.video.ui.player.assist;

import android.content.Context;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.almero.app.video.util.AppLog;

public class RepeatingImageButton extends ImageButton {
	
	/**
	 * Defaults to 500 and is replaced by the interval given to setRepeatListener.
	 */
	long repeatDelay = 500l;
	/**
	 * Start of the current press in elapsedRealtime milliseconds; 0 means none is active, which
	 * lets stopRepeat send the release report only once.
	 */
	private long startTime;
	private int repeatCount;

	private RepeatListener repeatListener;
	private Runnable repeatRunnable = new RepeatRunnable(this);

	private boolean holdState;
	private TouchInterceptor touchInterceptor;
	
	public RepeatingImageButton(Context context) {
		this(context, null);
	}

	public RepeatingImageButton(Context context, AttributeSet attrs) {
		this(context, attrs, android.R.attr.imageButtonStyle);
	}
	
	public RepeatingImageButton(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
		setLongClickable(true);
	}

	public void setRepeatListener(RepeatListener listener, long interval) {
		repeatListener = listener;
		repeatDelay = interval;
	}
	
	public void setTouchListener(TouchInterceptor touchListener) {
		touchInterceptor = touchListener;
	}

	public void setHoldState(boolean holdState) {
		AppLog.verbose("RepeatingImageButton", "setHoldState() " + holdState);
		this.holdState = holdState;
		setClickable(!holdState);
	}

	public boolean getHoldState() {
		return holdState;
	}

	@Override
	public boolean performLongClick() {
		AppLog.verbose("RepeatingImageButton", "performLongClick()");
		// elapsedRealtime keeps the measured duration free of wall clock changes.
		startTime = SystemClock.elapsedRealtime();
		repeatCount = 0;
		post(repeatRunnable);
		// Returning true marks the long press as handled.
		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		int action = event.getAction();
		// While held, only ACTION_UP passes through so it can end the repeat; down and move events
		// are swallowed.
		if(!getHoldState() || action == MotionEvent.ACTION_UP) {
			if(action == MotionEvent.ACTION_DOWN) {
				AppLog.verbose("RepeatingImageButton", "MotionEvent.ACTION_DOWN");					
			} else if(action == MotionEvent.ACTION_UP) {
				AppLog.verbose("RepeatingImageButton", "MotionEvent.ACTION_UP");
				stopRepeat();
			}
			// An interceptor that returns true takes the event away from the default handling;
			// either way, an up event has already stopped the repeat.
			if(touchInterceptor != null) {
				if(touchInterceptor.onIntercept(this, event)) {
					return true;
				}
				return super.onTouchEvent(event);
			}
			return super.onTouchEvent(event);
		} else {
			// while the button is held
			// just consume the event
			return true;
		}
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		switch (keyCode) {
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_ENTER:
				stopRepeat();
				break;
		}
		return super.onKeyUp(keyCode, event);
	}

	final void stopRepeat() {
		AppLog.verbose("RepeatingImageButton", "stopRepeat()");
		removeCallbacks(repeatRunnable);
		// Guarded by startTime, so a second up or key release sends no extra release report. After
		// one stop startTime is 0, and the next call only removes callbacks.
		if (startTime != 0) {
			dispatchRepeat(true);
			startTime = 0;
		}
	}

	final void dispatchRepeat(boolean isRelease) {
		long curTime = SystemClock.elapsedRealtime();
		if (repeatListener != null) {
			// A release passes -1 and leaves the count alone. Any other call passes the current
			// count and then increments it, giving 0, 1, 2 after each long click. Duration is
			// measured from startTime.
			repeatListener.onRepeat2(this, curTime - startTime, isRelease ? -1 : repeatCount++);
		}
	}
	
	public static interface RepeatListener {
		public void onRepeat2(View v, long duration, int repeatCount);
	}

	public static interface TouchInterceptor {
		public boolean onIntercept(View v, MotionEvent event);
	}	
}
