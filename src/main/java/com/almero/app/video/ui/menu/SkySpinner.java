/*
 * Spinner whose constructors pass straight to Spinner. It adds two ways to close an open popup:
 * closePopup for callers, and an automatic close when its window becomes GONE.
 */
package com.almero.app.video.ui.menu;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Spinner;

import com.almero.app.video.util.AppLog;

public class SkySpinner extends Spinner{
	
	public SkySpinner(Context context, int mode) {
		super(context, mode);
	}

	public SkySpinner(Context context, AttributeSet attrs, int defStyle,int mode) {
		super(context, attrs, defStyle, mode);
	}

	public SkySpinner(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public SkySpinner(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public SkySpinner(Context context) {
		super(context);
	}

	// Spinner closes its popup when detached from the window
	public void closePopup(){
		super.onDetachedFromWindow();
	}
	
	@Override
	protected void onWindowVisibilityChanged(int visibility) {
		super.onWindowVisibilityChanged(visibility);
		if(visibility == View.GONE)
		{
			AppLog.warn("SkySpinner", "if spinner's popup is opened, close popup");
			// Only GONE triggers this; INVISIBLE leaves any popup open. The spinner stays
			// attached, and only Spinner's detach handling is run.
			super.onDetachedFromWindow();
		}
	}
}
