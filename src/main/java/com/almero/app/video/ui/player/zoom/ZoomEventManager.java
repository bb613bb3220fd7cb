/*
 * Routes the player's touch events and voice zoom commands into a ZoomResizer through that
 * resizer's callback. Each touch goes to a double-tap detector, then a two-finger scale detector,
 * then a one-finger handler. Scale start and stop, and every voice command, are also reported to
 * the registered ZoomEventListener, so setListener must be called before such events arrive, since
 * the listener is called without a null check. The fast-bookmark feature flag decides whether a
 * double tap zooms at once or switches on a one-finger zoom mode for the length of the second tap.
 */
package com.almero.app.video.ui.player.zoom;

import android.content.Context;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

public class ZoomEventManager {

	public interface ZoomEventListener {
		public void onZoomStart();

		public void onZoomUpdate();

		public void onZoomStop();

		public void onZoomCancel();
	}

	private ZoomResizer resizer = null;
	private TouchHandler touchHandler = null;
	private ZoomEventListener listener = null;
	/**
	 * Only the fast-bookmark path changes this: true on the DOWN of the second tap and false on
	 * its UP; the same value goes to the scale detector and to the resizer's zoom-shown flag.
	 */
	private boolean isOneFingerZoom = false;

	public ZoomEventManager(Context context, View playerView) {
		this.resizer = new ZoomResizer(context, playerView);
		// Must come after the resizer is built, because the TouchHandler constructor reads
		// resizer.getCallback().
		this.touchHandler = new TouchHandler(context);
	}

	public void onTouchEvent2(MotionEvent event) {
		AppLog.debug("VideoZoomEventManager", "onTouchEvent()");

		// A null event is dropped here, so none of the three detectors ever sees null.
		if (touchHandler != null && resizer != null && event != null) {
			touchHandler.dispatchTouch(event);
		}
	}

	public void setVoiceState(VoiceZoomState state) {
		if (touchHandler != null) {
			touchHandler.dispatchVoiceState(state);
		}
	}

	private class TouchHandler {
		private ZoomResizer.ZoomResizerCallback resizerCallback = null;
		private ZoomGestureDetector scaleDetector = null;
		private GestureDetector gestureDetector = null;
		private OneFingerHandler oneFingerHandler = null;
		private VoiceZoomHandler voiceHandler = null;

		private TouchHandler(Context context) {
			this.scaleDetector = new ZoomGestureDetector(new ZoomScaleHandler());
			this.gestureDetector = new GestureDetector(context, new DoubleTapListener());
			this.oneFingerHandler = new OneFingerHandler();
			this.voiceHandler = new VoiceZoomHandler();
			// The callback is cached once, so every later gesture goes to the callback the resizer
			// held at construction time.
			this.resizerCallback = resizer.getCallback();
		}

		private void dispatchTouch(MotionEvent event) {
			// The gesture detector runs first, so a second-tap DOWN can change the scale
			// detector's two-finger mode before the scale detector handles that same event; the
			// one-finger handler runs last and reads the state the scale detector has just
			// updated.
			gestureDetector.onTouchEvent(event);
			scaleDetector.onTouchEvent(event);
			oneFingerHandler.handleTouch(event);
		}

		private void dispatchVoiceState(VoiceZoomState state) {
			voiceHandler.applyVoiceState(state);
		}

		/**
		 * True if the resizer reports it is already zoomed or a scale gesture is in progress;
		 * false if either the callback or the detector is missing.
		 */
		public boolean isZooming() {
			boolean result = false;

			if (resizerCallback != null && scaleDetector != null) {
				AppLog.verbose("VideoZoomEventManager", "getZoomState()  --> " + resizerCallback.isZoomed() + ", isInZoom()  --> " + scaleDetector.isZooming());
				result = resizerCallback.isZoomed() || scaleDetector.isZooming();
			}

			return result;
		}

		/**
		 * Unlike isZooming, this ignores the resizer's zoomed state and reports only a scale
		 * gesture in progress.
		 */
		private boolean isInZoom3() {
			return scaleDetector == null ? false : scaleDetector.isZooming();
		}

		public void resetZoom() {
			if (scaleDetector != null) {
				scaleDetector.stopZoom();
			}
		}

		private class DoubleTapListener extends GestureDetector.SimpleOnGestureListener {

			@Override
			public boolean onDoubleTap(MotionEvent event) {
				AppLog.debug("VideoZoomEventManager", "onDoubleTap()");
				// With fast bookmark off, a double tap goes straight to the resizer; with it on,
				// the double tap is decided on the second tap's UP in onDoubleTapEvent.
				if (false == VideoFeature.isFastBookmark()) {
					resizerCallback.onDoubleTap(event);
				}
				return super.onDoubleTap(event);
			}

			@Override
			public boolean onDoubleTapEvent(MotionEvent event) {
				AppLog.debug("VideoZoomEventManager", "onDoubleTapEvent()");
				switch (event.getAction()) {
					case MotionEvent.ACTION_DOWN:
						AppLog.debug("VideoZoomEventManager", "onDoubleTapEvent()  ACTION_DOWN");
						if (VideoFeature.isFastBookmark()) {
							isOneFingerZoom = true;
							scaleDetector.setTwoFingerEnabled(isOneFingerZoom);
							resizer.setZoomShown(isOneFingerZoom);
						}
						break;
					case MotionEvent.ACTION_UP: {
						AppLog.debug("VideoZoomEventManager", "onDoubleTapEvent()  ACTION_UP  : " + resizer.isOneFingerZoom());

						// On the UP, both flags are cleared first; the double tap then counts only
						// if no one-finger zoom happened during the tap, and the resizer's
						// one-finger flag and zoom mode are reset to 0 for the next tap.
						if (VideoFeature.isFastBookmark()) {
							isOneFingerZoom = false;
							scaleDetector.setTwoFingerEnabled(isOneFingerZoom);
							resizer.setZoomShown(isOneFingerZoom);

							// a second tap without a one-finger zoom counts as a plain double tap
							if (false == resizer.isOneFingerZoom()) {
								resizerCallback.onDoubleTap(event);
							}
							resizer.setOneFingerZoom(false);
							resizer.setZoomMode(0);
						}
					}
						break;
				}
				return super.onDoubleTapEvent(event);
			}
		}

		private class ZoomScaleHandler extends ZoomGestureDetector.Listener {

			@Override
			public void onScaleStart() {
				// The resizer is told before the listener, so the listener sees a zoom that has
				// already begun.
				resizerCallback.onScaleBegin();
				listener.onZoomStart();
			}

			@Override
			public void onPrepareZoom() {
				// Ends the resizer's current gesture before the base detector listener prepares
				// the new zoom.
				resizerCallback.onGestureEnd();
				super.onPrepareZoom();
			}

			@Override
			public boolean onScale(ZoomGestureDetector detector) {
				resizerCallback.onScale2(detector);
				return true;
			}

			@Override
			public void onScaleEnd() {
				resizerCallback.onScaleEnd2();
				listener.onZoomStop();
			}
		}

		private class OneFingerHandler {

			/**
			 * Passes the event to the resizer only while the scale detector reports movement; it
			 * always returns false.
			 */
			public boolean handleTouch(MotionEvent event) {
				if (scaleDetector.isMoving()) {
					resizerCallback.onTouchEvent(event);
				}
				return false;
			}
		}

		private class VoiceZoomHandler {
			/**
			 * The resizer's voice-state change sits between the listener's update and cancel
			 * calls, in that order.
			 */
			public void applyVoiceState(VoiceZoomState state) {
				listener.onZoomUpdate();
				resizerCallback.onVoiceState(state);
				listener.onZoomCancel();
			}
		}
	}

	/**
	 * Values are used as spelled, including the VOCIE prefix.
	 */
	public enum VoiceZoomState {
		VOICE_STATE, VOCIE_ZOOM_IN, VOCIE_ZOOM_OUT
	};

	public ZoomResizer getResizer() {
		return resizer;
	}

	public boolean isZooming() {
		return touchHandler == null ? false : touchHandler.isZooming();
	}

	public boolean isInZoom2() {
		return touchHandler == null ? false : touchHandler.isInZoom3();
	}

	public void setListener(ZoomEventListener listener) {
		this.listener = listener;
	}

	public void resetZoom() {
		if (touchHandler != null) {
			touchHandler.resetZoom();
		}
	}

}
