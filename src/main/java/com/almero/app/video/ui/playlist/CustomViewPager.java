/*
 * A ViewPager whose swiping can be switched off: with paging disabled it neither intercepts nor
 * handles touch events, and executeKeyEvent reports keys as unhandled while key events are
 * blocked.
 */
package com.almero.app.video.ui.playlist;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.MotionEvent;

public class CustomViewPager extends ViewPager {
	private boolean pagingEnabled;
	private boolean keyEventsBlocked;

	public CustomViewPager(Context context) {
		super(context, null);
		this.pagingEnabled = true;
	}

	public CustomViewPager(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.pagingEnabled = true;
	}

	@Override
	public boolean executeKeyEvent(KeyEvent event) {
		if (this.keyEventsBlocked) {
			return false;
		}
		return super.executeKeyEvent(event);
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Returning false leaves the touch to other views instead of turning pages.
		if (this.pagingEnabled) {
			return super.onTouchEvent(event);
		}
		return false;
	}

	@Override
	public boolean onInterceptTouchEvent(MotionEvent event) {
		if (this.pagingEnabled) {
			return super.onInterceptTouchEvent(event);
		}
		return false;
	}

	public void setPagingEnabled(boolean enabled) {
		this.pagingEnabled = enabled;
	}
}
