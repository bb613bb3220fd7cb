/*
 * While the owner's settings report the hold state, this listener returns true to consume every
 * touch on its view. Otherwise it returns false so normal handling goes on, and with no settings
 * object touches are never blocked.
 */
package com.almero.app.video.ui.player.subtitles;

import android.view.MotionEvent;
import android.view.View;

import com.almero.app.video.util.AppLog;

class HoldTouchListener implements android.view.View.OnTouchListener {

	final private ExtraSubtitlesModeControl owner;

	HoldTouchListener(ExtraSubtitlesModeControl control) {
		super();
		owner = control;
	}

	@Override
	public boolean onTouch(View view, MotionEvent event) {
		if (owner.settings != null && owner.settings.isHoldState()) {
			AppLog.c("ExtraSubtitlesModeControl_VideoPlayer",
					"screen is hold");
			return true;
		}
		return false;
	}
}
