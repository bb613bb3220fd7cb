/*
 * Sets the controller's oneFingerZoom flag while the second tap of a double tap is held: true on
 * its down event, false when it lifts.
 */
package com.almero.app.video.ui.player;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.almero.app.video.util.AppLog;

class DoubleTapGestureListener extends GestureDetector.SimpleOnGestureListener {
    final PlayerSkinControl controller;
    
    DoubleTapGestureListener(PlayerSkinControl controller) {
        this.controller = controller;
    }
    
	@Override
	public boolean onDoubleTapEvent(MotionEvent e) {
		AppLog.info("PlayerSkinControl_VideoPlayer","onDoubleTapEvent():  "+e.toString());
		switch (e.getAction()) {
		// Move events within the double tap leave the flag as it is.
		case MotionEvent.ACTION_DOWN: controller.oneFingerZoom = true; break;
		case MotionEvent.ACTION_UP: controller.oneFingerZoom = false; break;
		}
		// SimpleOnGestureListener returns false here, so the event is not reported as consumed.
		return super.onDoubleTapEvent(e);
    }
}
