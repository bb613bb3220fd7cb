/*
 * Handles touches on the player skin much as the layout listener does, with three differences. An
 * up that counts as a tap toggles the top bar while the player is neither in playback nor
 * prepared. A move hides the drawn panel only once touchMoved is set. Events are also forwarded to
 * moveListener while fixedFrame, set by a second finger and cleared on up or cancel, is false.
 */
package com.almero.app.video.aot.player;

import android.view.MotionEvent;
import android.view.View;

import com.almero.app.video.util.AppLog;

class SkinTouchListener implements View.OnTouchListener {
	final AOTPlayerSkinControl skinControl;

	SkinTouchListener(final AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		boolean eater = true;

		final int action = event.getAction();
		AppLog.debug("AOTPlayerSkinControl", "onTouch()  action: " + action);

		final int x = (int) event.getRawX();
		final int y = (int) event.getRawY();

		switch (action & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			skinControl.fixedFrame = false;
			AppLog.debug("AOTPlayerSkinControl", "case MotionEvent.ACTION_UP:");
			skinControl.setReleaseControlPanel2();

			int currentState = skinControl.videoPlayer.getPlayState();
			AppLog.info("AOTPlayerSkinControl", "currentState: " + currentState);

			boolean enableClick = true;
			enableClick &= skinControl.isTapGesture(x, y);

			AppLog.info("AOTPlayerSkinControl", "enabled: " + enableClick);

			// Before playback is ready only the top bar can be toggled; once playing or prepared,
			// the tap toggles the control panel instead.
			if (!skinControl.videoPlayer.isInPlaybackState() && !skinControl.videoPlayer.isPrepared()) {
				if (enableClick) {
					AppLog.warning("AOTPlayerSkinControl",
							"ACTION_UP:  m_videoLayout, m_topLayout.getVisibility(): "
									+ skinControl.topLayout.getVisibility());
					if (skinControl.topLayout.getVisibility() == View.VISIBLE) {
						skinControl.topLayout.setVisibility(View.GONE);
					}else {
						skinControl.topLayout.setVisibility(View.VISIBLE);
					}
				}
			} else {
				if (enableClick) {
					AppLog.warning(
							"AOTPlayerSkinControl",
							"ACTION_UP:  m_videoLayout, m_VideoPlayer.getIsVideoControlViewDraw(): "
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
			// touchMoved is read right after onTouchMove receives this point, so a move that has
			// not set it leaves the panel showing.
			if (skinControl.videoPlayer.isVideoControlViewDrawn() && skinControl.touchMoved) {
				skinControl.hideControlPanel();
			}
			break;
		}
		default:
			eater = false;
			break;
		}
		
		// Runs after the switch, so fixedFrame already reflects this event. A POINTER_DOWN sets it
		// and is itself not forwarded, later events stay blocked, and the final UP clears it first
		// and is forwarded.
		if(skinControl.moveListener != null && !skinControl.fixedFrame){
			skinControl.moveListener.onTouch(v, event);
		}
		skinControl.scaleDetector.onTouchEvent(event);
		return eater;
	}
}
