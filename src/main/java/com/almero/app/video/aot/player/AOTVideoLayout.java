/*
 * Forwards the down, move, up and cancel touch events that reach this frame to one registered
 * TouchListener and returns the listener's answer, so the listener decides whether the frame keeps
 * receiving the rest of a gesture.
 */
package com.almero.app.video.aot.player;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.widget.FrameLayout;

import com.almero.app.video.util.AppLog;

public class AOTVideoLayout extends FrameLayout {

	public AOTVideoLayout(Context context) {
		super(context);
	}

	public AOTVideoLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public static interface TouchListener {
		boolean handleTouch(MotionEvent event);
	}

	/**
	 * Null until setAOTVideoLayoutCallback is called; with no listener every event returns false.
	 */
	TouchListener mTouchListener;

	public void setAOTVideoLayoutCallback(TouchListener mTouchListener) {
        this.mTouchListener = mTouchListener;
    }

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean res = false;

		int eventAction = event.getAction();
		AppLog.info("AOTVideoLayout", "onTouchEvent()  action: "+eventAction);

		switch (eventAction) {
		case MotionEvent.ACTION_DOWN:
			AppLog.debug("AOTVideoLayout", "case MotionEvent.ACTION_DOWN:");
			if (mTouchListener != null) {
				res = mTouchListener.handleTouch(event);
			}
			break;

		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL: {
				AppLog.debug("AOTVideoLayout", "case MotionEvent.ACTION_UP:");
			if (mTouchListener != null) {
				res = mTouchListener.handleTouch(event);
			}
			break;
		}

		case MotionEvent.ACTION_MOVE:
			AppLog.debug("AOTVideoLayout", "case MotionEvent.ACTION_MOVE:");
			if (mTouchListener != null) {
				res = mTouchListener.handleTouch(event);
			}
			break;
		}

		// Other actions, such as a second pointer going down, fall through and return false.
		return res;
	}

}
