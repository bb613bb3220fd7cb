/*
 * Turns pinch steps, double taps, voice commands and one-finger drags into scale and pan changes
 * on the controller's positionController, then asks the controller to redraw through updateZoom.
 * The running scaleFactor is the total zoom relative to the unzoomed video, and each pinch event
 * multiplies it by the detector's per-event factor. A pinch arrives as onScaleBegin, then repeated
 * onScale2 calls, then onScaleEnd2. The state field follows those phases, and zoomMode decides
 * whether a double tap zooms in or resets. Any result below 1.0 is snapped back to 1.0 when the
 * pinch ends.
 */
package com.almero.app.video.ui.player.zoom;

import android.view.MotionEvent;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.YoutubeUtils;

class ZoomResizer2 implements ZoomResizer.ZoomResizerCallback {

    final ZoomResizer controller;
    /**
     * Phase of the current pinch. It starts at stateEnd, so the size check in isGestureAllowed
     * only applies while a pinch is running.
     */
    private final int stateStart = 1, stateScale = 2, stateEnd = 3;
    /**
     * Limits for pinch zoom only; voice zoom uses baseScale (1.0) as its lower bound instead of
     * minScale.
     */
    private final float maxScale = 5.0f, minScale = 0.5f;
    /**
     * Voice steps multiply the current scale, so one zoom-in from 2.0 gives 3.8, and one zoom-out
     * from 2.0 gives 1.0.
     */
    private final float doubleTapScale = 2.7f, baseScale = 1.0f, voiceZoomInFactor = 1.9f, voiceZoomOutFactor = 0.5f; // Double Tap 시 2.7배 확대
    private final int modeIdle = 1, modeZoomed = 2;

    private int state = stateEnd;
    /**
     * Total scale applied to the video; 1.0 means unzoomed and is the value isZoomed tests
     * against.
     */
    private float scaleFactor = 1.0f;
    /**
     * modeIdle makes the next double tap zoom in; modeZoomed, set by a pinch, double tap or voice
     * step, makes it reset.
     */
    private int zoomMode = modeIdle;


    ZoomResizer2(final ZoomResizer controller) {
        this.controller = controller;
    }

    @Override
    public void onGestureEnd() {
        AppLog.d("VideoZoomResizer", "reScaleStart()");
        controller.positionController.resetTouch();
    }

    private void setState(final int state) {
        this.state = state;
    }

    // Panning is allowed during a double-tap drag, or while zoomed in beyond the display
    private boolean isGestureAllowed() {
        boolean allowed = true;
        // Blocked only when the zoom UI is not shown and either the video is at or below 1.0x, or
        // a pinch is running and the scaled video is narrower or shorter than the display in
        // either axis.
        if (!controller.isZoomShown && (scaleFactor <= baseScale || (state != stateEnd && (controller.videoWidth * scaleFactor < controller.displayWidth || controller.videoHeight * scaleFactor < controller.displayHeight)))) {
            allowed = false;
        }
        return allowed;
    }

    @Override
    public void onScale2(ZoomGestureDetector detector) {
        setState(stateScale);
        // Cumulative scale: at 2.0 with a detector step of 1.1 the candidate is 2.2.
        float scaleFactor = this.scaleFactor * detector.getScaleFactor();

        if (VideoFeature.isNoSubtitle()) {
            AppLog.d("VideoZoomResizer", "start onScale() System.nanoTime() : " + System.nanoTime());
            controller.startTime = System.nanoTime();
        }

        // 확대 0.5이하로는 안됨 & 5배 이상으로도 안됨
        if (!applyScaleLimit(scaleFactor)) {
            // On an out-of-range step, applyScaleLimit has already stored the limit in
            // this.scaleFactor, so the detector's zoom state follows the clamped value. For
            // example, 4.8 × 1.1 = 5.28 becomes 5.0, and no position update is made for that
            // event.
            detector.revertScale(this.scaleFactor);
        } else {
            detector.updateScaleState(scaleFactor);

            // The position is updated before scaleFactor is stored, so the view and the stored
            // scale change together only for accepted steps.
            controller.positionController.setScaleAndCenter(scaleFactor, detector.getCenterX(), detector.getCenterY());
            controller.positionController.startScroll();
            this.scaleFactor = scaleFactor;
            setZoomMode(modeZoomed);
            controller.updateZoom();
        }
    }

    @Override
    public void onScaleEnd2() {
        AppLog.i("VideoZoomResizer", "onScaleEnd()");
        setState(stateEnd);
        controller.positionController.endGesture();
        controller.positionController.resetTouch();

        // A pinch may end between 0.5 and 1.0; resetting here means the video never stays smaller
        // than its normal size.
        if (scaleFactor < baseScale)
            resetZoom();

        controller.updateZoom();
    }

    @Override
    public void onScaleBegin() {
        AppLog.i("VideoZoomResizer", "onScaleStart()");
        setState(stateStart);
        controller.positionController.resetTouch();
    }


    /**
     * Returns true only when the value is within [minScale, maxScale]. Otherwise it writes the
     * crossed limit into this.scaleFactor and returns false.
     */
    private boolean applyScaleLimit(float scaleFactor) {
        boolean allowed = false;

        if (isBelowMinScale(scaleFactor)) {
            this.scaleFactor = minScale;
        }
        // over 5배
        else if (isAboveMaxScale(scaleFactor)) {
            this.scaleFactor = maxScale;
        } else {
            allowed = true;
        }
        return allowed;
    }

    private boolean isBelowMinScale(float scaleFactor) {
        return scaleFactor < minScale;
    }

    private boolean isAboveMaxScale(float scaleFactor) {
        return scaleFactor > maxScale;
    }


    @Override
    public void onTouchEvent(MotionEvent event) {
        AppLog.v("VideoZoomResizer", "onMove() ");
        if (isGestureAllowed()) {
            // Masking drops the pointer index, so the cases also match multi-touch events.
            switch (event.getAction() & MotionEvent.ACTION_MASK) {
                case MotionEvent.ACTION_UP:
                    AppLog.w("VideoZoomResizer", "onMove_onMove_onMove_onMove");

                    // A finger lift clears the move counter and the pending flag, so the next drag
                    // starts fresh.
                    controller.zoomMode = 0;
                    controller.isPending = false;

                    if (!controller.player.isPlayerFullscreen()) {
                        controller.player.supportsRecording();
                        AppLog.i("VideoZoomResizer", "sendMessageDelayed_MSG_LIVEZOOM_MINIMAP_HIDE");
                        // Any queued message 7 is removed before posting it again, so only one
                        // stays pending and its 4000 ms delay restarts from this event.
                        controller.handler.removeMessages(7);
                        controller.handler.sendMessageDelayed(controller.handler.obtainMessage(7), 4000L);
                    }

                    controller.oneFingerZoom = false;
                    controller.positionController.setCheckNewCenter(true);

                    break;
                case MotionEvent.ACTION_MOVE:
                    AppLog.d("VideoZoomResizer", "onDoubleTapEvent()  bIsDoubleTapDown == "
                            + controller.isZoomShown + ", nMoveCount : " + controller.zoomMode);

                    // A drag that enters the top band, the height of the notification panel drag
                    // box, sets isPending. That stops panning until ACTION_UP.
                    if (event.getY() <= (int) controller.context.getResources().getDimension(R.dimen.player_notification_panel_drag_box_height)) {
                        controller.isPending = true;
                    }

                    if (controller.isZoomShown) {
                        controller.zoomMode++;
                        // While the zoom UI is shown, moves are counted instead of panned; only
                        // counts 5 to 8 set oneFingerZoom.
                        if (controller.zoomMode > 4 && controller.zoomMode < 9) {
                            AppLog.i("VideoZoomResizer", "bIsOneFingerZoom == true");
                            controller.oneFingerZoom = true;
                        }
                        break;
                    }

                    if (!controller.isPending) {
                        controller.positionController.onTouchMove(event.getX(),
                                event.getY());
                        controller.updateZoom();
                    }
                    break;

            }
        }

    }


    @Override
    public void onDoubleTap(MotionEvent event) {
        AppLog.i("VideoZoomResizer", "onDoubleTap");
        // A double tap toggles: idle zooms to 2.7x at the tap point, and zoomed from any cause
        // goes back to 1.0x.
        switch (zoomMode) {
            case modeIdle:
                applyZoom(doubleTapScale, event.getX(), event.getY());
                // Set after applyZoom, so a later pinch multiplies from 2.7.
                scaleFactor = doubleTapScale;
                setZoomMode(modeZoomed);
                setState(stateEnd);
                if (!controller.player.isPlayerFullscreen()) {
                    controller.player.supportsRecording();

                    AppLog.i("VideoZoomResizer", "sendMessageDelayed_MSG_LIVEZOOM_MINIMAP_HIDE");
                    controller.handler.removeMessages(7);
                    controller.handler.sendMessageDelayed(controller.handler.obtainMessage(7), 4000L);
                }
                break;
            case modeZoomed:
                AppLog.i("VideoZoomResizer", "onDoubleTap : ZOOM_OUT");
                resetZoom();
                setState(stateEnd);
                break;
        }

        controller.updateZoom();
    }

    private void setZoomMode(int mode) {
        zoomMode = mode;
    }

    @Override
    public void onVoiceState(ZoomEventManager.VoiceZoomState zoomState) {
        AppLog.d("VideoZoomResizer", "onZoomInOrOut ()");

        // The old value decides whether a toast is shown: only a step that starts at a limit
        // reports it.
        float prevScaleFactor = scaleFactor;
        switch (zoomState) {
            case VOCIE_ZOOM_IN:
                AppLog.i("VideoZoomResizer", "VOCIE_ZOOM_IN");
                scaleFactor *= voiceZoomInFactor;
                break;
            case VOCIE_ZOOM_OUT:
                AppLog.i("VideoZoomResizer", "VOCIE_ZOOM_OUT");
                scaleFactor *= voiceZoomOutFactor;
                break;
            default:
                // Ignore in this context
                return;
        }
        clampAndApply(prevScaleFactor);
    }

    private void clampAndApply(float prevScaleFactor) {
        AppLog.d("VideoZoomResizer", "prevScale : " + prevScaleFactor + "mScaleFactor : "
                + scaleFactor);
        // For example, zooming out from 1.5 gives 0.75, which is clamped to 1.0 silently; zooming
        // out again from 1.0 shows the minimum toast. Zooming in from 3.0 gives 5.7, which is
        // clamped to 5.0.
        if (scaleFactor < baseScale) {
            if (prevScaleFactor <= baseScale) {
                YoutubeUtils.showToast(controller.context, controller.context
                        .getString(R.string.live_zoom_minimum_state));
            }
            scaleFactor = baseScale;
        } else if (isAboveMaxScale(scaleFactor)) {
            if (prevScaleFactor >= maxScale) {
                YoutubeUtils.showToast(controller.context, controller.context
                        .getString(R.string.live_zoom_maximum_state));
            }
            scaleFactor = maxScale;
        }
        // Voice zoom is always centered on the middle of the display. The int division drops a
        // half pixel on odd sizes.
        applyZoom(scaleFactor, controller.displayWidth / 2 , controller.displayHeight/2);
        setZoomMode(modeZoomed);
        controller.updateZoom();
    }

    private void applyZoom(float scaleFactor, float centerX, float centerY) {
        // Runs the whole reset, scale, scroll and end sequence in one call, so a double tap or
        // voice step acts as a complete gesture without touch events.
        controller.positionController.resetTouch();
        controller.positionController.setScaleAndCenter(scaleFactor, centerX, centerY);
        controller.positionController.startScroll();
        controller.positionController.endGesture();
    }

    @Override
    public boolean isZoomed() {
        AppLog.d("VideoZoomResizer", "mScaleFactor : " + scaleFactor);
        // An exact comparison works because every unzoom path assigns baseScale directly.
        return scaleFactor != baseScale;
    }


    @Override
    public void resetZoom() {
        AppLog.d("VideoZoomResizer", "reset()");
        // Position and scale are reset together; resetting only one would leave isZoomed and the
        // view out of step.
        controller.positionController.reset();
        scaleFactor = baseScale;
        setZoomMode(modeIdle);
    }
}
