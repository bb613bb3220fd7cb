/*
 * Routes touch events on the player layout to the shared AOTPlayerSkinControl. A down holds the
 * control panel and records the start point. A move reports the new point and hides a drawn panel.
 * An up or cancel releases the hold, and during playback it toggles the panel when isTapGesture
 * accepts the end point. Second-finger events set fixedFrame and are left unconsumed, and every
 * event is also passed to the scale detector.
 */
package com.almero.app.video.aot.player;

import android.view.MotionEvent;
import android.view.View;

import com.almero.app.video.util.AppLog;

class LayoutTouchListener implements View.OnTouchListener {
	final AOTPlayerSkinControl skinControl;

	LayoutTouchListener(final AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}
	
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		// Returned to Android: true consumes the event, false lets other handlers see it.
		boolean eater = true;

		final int action = event.getAction();
		AppLog.debug("AOTPlayerSkinControl", "onTouch()  action: " + action + ", v: " + v);

		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();

		// Masking drops the pointer index bits, so multi-touch down and up events reach their own
		// cases.
		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			skinControl.fixedFrame = false;
			AppLog.debug("AOTPlayerSkinControl", "case MotionEvent.ACTION_UP:");
			skinControl.setReleaseControlPanel2();

			int currentState = skinControl.videoPlayer.getPlayState();
			AppLog.info("AOTPlayerSkinControl", "currentState: " + currentState);

			if (skinControl.videoPlayer.isInPlaybackState()) {
				boolean enableClick = true;
				// Starts true, so the result equals isTapGesture on the raw screen point.
				enableClick &= skinControl.isTapGesture(x, y);

				if (enableClick) {
					AppLog.error(
							"AOTPlayerSkinControl",
							"ACTION_UP:  m_videoLayout, m_VideoPlayer.getIsVideoControlViewDraw() --> "
									+ skinControl.videoPlayer.isVideoControlViewDrawn());
					if (skinControl.videoPlayer.isVideoControlViewDrawn()) {
						skinControl.hideControlPanel();
					} else {
						skinControl.setShowControlPanel();
					}
				}
			}
			break;
		case MotionEvent.ACTION_DOWN: {
			AppLog.debug("AOTPlayerSkinControl", "case MotionEvent.ACTION_DOWN:");
			skinControl.setHoldControlPanel2();
			skinControl.rememberTouchDown(x,y);
			skinControl.setTransparentBackground2();
			break;
		}
		case MotionEvent.ACTION_POINTER_DOWN: {
			AppLog.debug("AOTPlayerSkinControl", "case MotionEvent.ACTION_POINTER_DOWN");
			skinControl.fixedFrame = true;
			eater = false;
			break;
		}
		case MotionEvent.ACTION_POINTER_UP: {
			AppLog.debug("AOTPlayerSkinControl", "case MotionEvent.ACTION_POINTER_UP");
			eater = false;
			break;
		}
		case MotionEvent.ACTION_MOVE: {
			AppLog.debug("AOTPlayerSkinControl", "case MotionEvent.ACTION_MOVE:");
			skinControl.onTouchMove(x,y);
			if (skinControl.videoPlayer.isVideoControlViewDrawn()) {
				skinControl.hideControlPanel();
			}
			break;
		}
		default:
			eater = false;
			break;
		}
		// Runs after the switch for every action, including unconsumed ones, so pinch detection
		// sees the whole gesture.
		skinControl.scaleDetector.onTouchEvent(event);
		return eater;
	}
}
