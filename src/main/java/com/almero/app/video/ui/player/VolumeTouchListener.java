/*
 * Decides which touches on the volume controls are consumed, and reschedules controller messages 6
 * and 1 around each touch.
 */
package com.almero.app.video.ui.player;

import android.view.MotionEvent;
import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class VolumeTouchListener implements View.OnTouchListener {
    final PlayerSkinControl controller;
    
    VolumeTouchListener(PlayerSkinControl controller) {
        this.controller = controller;
    }
    
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		// When the hold key is off and default volume control is on, every touch is consumed
		// without further checks.
		if(VideoFeature.isHoldKeyOff() && controller.videoPlayer.isDefaultVolumeControl()) {
			return true;
		}
		AppLog.debug("PlayerSkinControl_VideoPlayer", "mVolumeTouchListener : "+event.getAction()+", view : "+view);
		// In hold state every event except ACTION_UP is consumed here.
		if(controller.holdState != null && controller.holdState.isHoldState() && event.getAction() != MotionEvent.ACTION_UP) {
			return true;
		}
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Cancelling on down and reposting on up or cancel means messages 6 and 1 fire only
			// 2.5 and 4 seconds after the finger lifts.
			controller.handler.removeMessages(6);
			controller.handler.removeMessages(1);
			if (controller.isVolumeView(view)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			controller.handler.sendMessageDelayed(controller.handler.obtainMessage(6)
					, 2500);
			controller.handler.sendMessageDelayed(controller.handler.obtainMessage(1)
					, 4000);
			// In hold state a lift is consumed only on volumeSeekBar; otherwise it is consumed on
			// any view isVolumeView accepts.
			if ((controller.holdState != null && controller.holdState.isHoldState()) ? view.equals(controller.volumeSeekBar) : controller.isVolumeView(view)) {
				return true;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (controller.isVolumeView(view)) {
				return true;
			}
			break;
		}
	    // Returning false lets the view handle the event itself; a true return, as above, keeps
	    // the event from the view's own onTouchEvent.
	    return false;
    }
}
