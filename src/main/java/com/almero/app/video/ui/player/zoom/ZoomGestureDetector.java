package com.almero.app.video.ui.player.zoom;

import android.util.FloatMath;
import android.view.MotionEvent;

import com.almero.app.video.util.AppLog;

/**
 * Turns raw touches into scale callbacks. It tells a pinch from a two-finger pan, and can zoom by
 * one-finger vertical dragging when twoFingerEnabled is set.
 */
public class ZoomGestureDetector {

    private final int touchSlop = 30; // span change above which the gesture is always a zoom
    private final int moveSlop = 6; // minimum movement of each finger for the gesture to count as a move
    private final int scaleSlop = 6; // span change below which the gesture is always a move

    private Listener listener = null;
    private float scale = 1.0f; // current scale factor
    private float previousScale = 1.0f; // factor of previous scale
    private boolean zooming = false; // whether a zoom gesture is in progress
    private boolean moving = false;

    private float touchX0 = 0.0f;
    private float touchX1 = 0.0f;
    private float touchY0 = 0.0f;
    private float touchY1 = 0.0f;

    private float prevTouchX0 = 0.0f;
    private float prevTouchX1 = 0.0f;
    private float prevTouchY0 = 0.0f;
    private float prevTouchY1 = 0.0f;

    private float newDistance = 0.0f; // current in two fingers distance
    private float oldDistance = 0.0f; // distance in the previous two fingers Event
    private float centerX = 0.0f; // current to two fingers center X
    private float centerY = 0.0f; // current to two fingers center Y

    private float downX = 0.0f;
    private float downY = 0.0f;

    private int lastMoveState = 0;
    private final int stateDirectMove = 1;
    private final int stateMoveDone = 2;

    private int zoomState = 0;
    private final int stateNone = 1;
    private final int stateZoomIn = 2;
    private final int stateZoomOut = 3;

    private boolean twoFingerEnabled = false;

    public static class Listener {
        public boolean onScale(ZoomGestureDetector detector) {
            return false;
        }

        public void onScaleStart() {
        }

        public void onScaleEnd() {
        }
        public void onPrepareZoom() {
        }

    }

    private int moveCount = 0;    // move events since the last ACTION_UP or ACTION_CANCEL; handled from the fifth on

    public ZoomGestureDetector(Listener listener) {
        this.listener = listener;
    }

    public void onTouchEvent(MotionEvent event) {
        int action = event.getActionMasked();
        float x = event.getX();
        float y = event.getY();
        AppLog.v("ZoomGestureDetector", " action : " + action);

        switch (action) {

            case MotionEvent.ACTION_DOWN:
                AppLog.d("ZoomGestureDetector", "MotionEvent.ACTION_DOWN!!!   bIsZoom1 : " + zooming + ", bIsMove1 : " + moving);
                downX = x;
                downY = y;
                touchX0 = x;
                touchY0 = y;
                if (twoFingerEnabled) {
                    // Integer division gives a 10 px baseline for one-finger mode.
                    oldDistance = touchSlop / 3;
                    listener.onScaleStart();
                }
                break;

            case MotionEvent.ACTION_CANCEL:
            case MotionEvent.ACTION_UP:
                AppLog.d("ZoomGestureDetector", "MotionEvent.ACTION_UP!!!  bIsZoom11 : " + zooming + ", bIsMove11 : " + moving);
                if (zooming) {
                    zooming = false;
                    listener.onScaleEnd();
                }
                // After a release the first four moves of the next touch are ignored again.
                moving = true;
                moveCount = 0;
                break;

            case MotionEvent.ACTION_POINTER_DOWN:
                AppLog.d("ZoomGestureDetector", "MotionEvent.ACTION_POINTER_DOWN!!!");
                zooming = true;
                // Stores the current pointers as the reference and their span as the baseline for
                // the first ratio.
                oldDistance = calculateSpan(event, false);
                listener.onScaleStart();
                break;

            case MotionEvent.ACTION_POINTER_UP:
                AppLog.d("ZoomGestureDetector", "MotionEvent.ACTION_POINTER_UP!!!");
                if (zooming) {
                    // Lifting one finger ends the zoom only after a zoom-in step. Otherwise
                    // zooming lasts until ACTION_UP or ACTION_CANCEL.
                    if (zoomState == stateZoomIn) {
                        zooming = false;
                        listener.onScaleEnd();
                    }
                }
                moving = true;
                break;

            case MotionEvent.ACTION_MOVE:
                AppLog.d("ZoomGestureDetector", "MotionEvent.ACTION_MOVE !!!  bIsZoom : " + zooming + ", bIsMove : " + moving + ", count : " + moveCount);
                moveCount++;
                // The count is reset only on ACTION_UP or ACTION_CANCEL. A pinch that starts after five one-finger
                // moves is therefore handled at once.
                if (moveCount >= 5) {
                    if(twoFingerEnabled) {
                        zooming = true;
                    }
                    if (!zooming) {
                        moving = true;
                    } else {
                        // With one finger and the mode off, nothing is reported.
                        if (event.getPointerCount() < 2) {
                            AppLog.d("ZoomGestureDetector", "event.getPointerCount() < 2 !!!!!, bIsMove : " + moving);
                            if(twoFingerEnabled)
                            {
                                // one finger: vertical dragging sets the scale
                                AppLog.d("ZoomGestureDetector", "DoubleTap44");
                                updateCenterSingle(event);
                                // prevTouch receives this event's position while touchX0 still
                                // holds the last handled one, so updateMoveState sees motion per
                                // event.
                                newDistance = calculateDistance(event, true);
                                updateMoveState();
                                updateScale();

                                float focalX = (x - touchX0) / 1080;
                                float focalY = (y - touchY0) / 1920;
                                // Vertical motion since the last handled event, relative to 1920,
                                // sets the scale. Upward motion gives more than 1. Example: 96 px
                                // up gives 20^0.05 ≈ 1.16, and 96 px down gives about 0.86. Each
                                // value is multiplied into the running scale by the listener.
                                float scale = (float) Math.pow(20,  -(focalY));
                                // This replaces both scale and previousScale. The ratio from
                                // updateScale is discarded, but its baseline update still applies.
                                setScaleFactor(scale);

                                if (!moving) {
                                    AppLog.e("ZoomGestureDetector", "HW_bIsMove1 : ");

                                    if (lastMoveState == stateDirectMove) {
                                        // Fired once when the gesture switches from a pan to a
                                        // zoom.
                                        listener.onPrepareZoom();
                                        AppLog.e("ZoomGestureDetector", "HW_bIsMove1 : PREV_TOUCH_MOVE ");
                                    }
                                    listener.onScale(this);
                                    lastMoveState = stateMoveDone;
                                } else {
                                    AppLog.e("ZoomGestureDetector", "HW_bIsMove2 : ");
                                    lastMoveState = stateDirectMove;
                                }
                                // This becomes the reference for the next event's vertical delta.
                                touchX0 = x;
                                touchY0 = y;
                            }
                            break;
                        }
                        updateCenter(event);
                        // Like the one-finger path, this writes the current coordinates to prev
                        // before savePointers rolls them forward at the end.
                        newDistance = calculateSpan(event, true);
                        updateMoveState();
                        updateScale();

                        if (!moving) {
                            if (lastMoveState == stateDirectMove) {
                                listener.onPrepareZoom();
                            }
                            listener.onScale(this);
                            lastMoveState = stateMoveDone;
                        } else {
                            lastMoveState = stateDirectMove;
                        }
                        savePointers(event);
                        AppLog.d("ZoomGestureDetector", "bIsMove : " + moving);
                        AppLog.d("ZoomGestureDetector", " event.getPressure()) : " + (event.getPressure()));
                    }
                }
                break;
        }
    }

    /**
     * Update movement status
     */
    private void updateMoveState() {

        moving = false;

        if(twoFingerEnabled) {
            moving = false;
        }

        final float diffSignX1 = Math.signum(touchX0 - prevTouchX0);
        final float diffSignX2 = Math.signum(touchX1 - prevTouchX1);
        final float diffSignY1 = Math.signum(touchY0 - prevTouchY0);
        final float diffSignY2 = Math.signum(touchY1 - prevTouchY1);

        final float diffPositionX1 = Math.abs(touchX0 - prevTouchX0);
        final float diffPositionX2 = Math.abs(touchX1 - prevTouchX1);
        final float diffPositionY1 = Math.abs(touchY0 - prevTouchY0);
        final float diffPositionY2 = Math.abs(touchY1 - prevTouchY1);

        // The span change sorts the gesture: under 6 it is a pan, over 30 a zoom. In between, it
        // is a pan only if both fingers moved more than 6 px in the same direction on X, or else
        // on Y. Example: a span change of 15 with both fingers 8 px to the right counts as a pan.
        if (Math.abs(newDistance - oldDistance) < scaleSlop) {
            moving = true;
        } else if (Math.abs(newDistance - oldDistance) > touchSlop) {
            moving = false;
        } else {

            // both fingers moved all the same direction as
            if (diffSignX1 == diffSignX2) {
                AppLog.d("ZoomGestureDetector", "diffPositionX1 : " + diffPositionX1 + ", diffPositionX2 : " + diffPositionX2);
                if (diffPositionX1 > moveSlop && diffPositionX2 > moveSlop) {
                    moving = true;
                }
            }

            if (diffSignY1 == diffSignY2 && !moving) {
                AppLog.d("ZoomGestureDetector", "diffPositionY1 : " + diffPositionY1 + ", diffPositionY2 : " + diffPositionY2);
                if (diffPositionY1 > moveSlop && diffPositionY2 > moveSlop) {
                    moving = true;
                }
            }
        }

        AppLog.v("ZoomGestureDetector", " newDistance : " + newDistance + ", oldDistance : " + oldDistance);
        AppLog.v("ZoomGestureDetector", " newDistance - oldDistance : " + Math.abs(newDistance - oldDistance));
    }

    /**
     * Returns the x coordinate of the center point of two fingers.
     */
    public float getCenterX() {
        return centerX;
    }

    /**
     * Returns the y coordinate of the center point of two fingers.
     */
    public float getCenterY() {
        return centerY;
    }

    /**
     * Returns a set of factors required to calculate a reference of scale.
     */
    public float getScaleFactor() {
        return scale;
    }

    /**
     * Also sets previousScale, so a following revertScale keeps this same value.
     */
    public void setScaleFactor(float focalY) {
        scale = focalY;
        previousScale = focalY;
    }

    /**
     * Reverts the scale zooming; this function is used for the calculation
     * value from the previous state when it is determined that scale too
     * extreme.
     */
    public void revertScale(float nextScale) {
        // Restores the value from before the last updateScale. The zoom state follows nextScale,
        // which the caller has already clamped.
        scale = previousScale;

        // Update Zoom State
        updateScaleState(nextScale);
    }

    /**
     * Update Zoom State
     *
     * @param nextScale:
     *            next scale factor being calcuated
     */
    public void updateScaleState(float nextScale) {

        // zooming in state
        if (nextScale > 1) {
            // ACTION_POINTER_UP reads this to decide whether a lift ends the zoom.
            zoomState = stateZoomIn;
        }
        // zooming out state
        else if (nextScale < 1) {
            zoomState = stateZoomOut;
        } else {
            zoomState = stateNone;
        }
    }

    /**
     * Returns a boolean value indicating whether it is currently in zooming.
     *
     * @return zooming
     */
    public boolean isZooming() {
        return zooming;
    }

    /**
     * Enables one-finger zoom, driven by vertical dragging after touch down.
     */
    public void setTwoFingerEnabled(boolean enable) {
        twoFingerEnabled = enable;
    }

    /**
     * Stops the current zoom gesture.
     */
    public void stopZoom() {
        zooming = false;
    }

    /**
     * Returns a Boolean value indicating that the current touch move.
     *
     * @return moving
     */
    public boolean isMoving() {
        return moving;
    }

    private void updateScale() {

        previousScale = scale;
        // With no positive baseline the ratio step is skipped and the damping is applied to the
        // last scale.
        if (oldDistance > 0)
        {
            scale = newDistance / (float) oldDistance;
            // The baseline rolls forward, so each scale is a ratio per event, not since the
            // gesture began.
            oldDistance = newDistance;
        }
        // damp the scale change
        scale = (scale -1)* 0.6f + 1;
        AppLog.d("ZoomGestureDetector", " mScaleFactor : " + scale);
    }

    /**
     * Calculates the distance of the two fingers.
     *
     * @param event
     * @param createPrev : If true, the value stored needs to be calculated according to the state must update
     * @return Distance value of the two fingers for zoom in/out
     */
    private float calculateSpan(MotionEvent event, boolean createPrev) {
        // Update Coordinates info of touch
        if (createPrev) {
            savePrevPointers(event);
        } else {
            savePointers(event);
        }

        // Needs a second pointer. Callers reach this only after ACTION_POINTER_DOWN or when the
        // pointer count is at least 2.
        final float x = event.getX(0) - event.getX(1);
        final float y = event.getY(0) - event.getY(1);
        return (float) FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Calculates the distance of the finger from the touch down point.
     *
     * @param event
     * @param createPrev : If true, the previous coordinates are updated, else the current ones
     * @return Distance value from the touch down point for zoom in/out
     */
    private float calculateDistance(MotionEvent event, boolean createPrev) {
        // 좌표값 업데이트!@
        if (createPrev) {
            prevTouchX0 = event.getX();
            prevTouchY0 = event.getY();
        } else {
            touchX0 = event.getX();
            touchY0 = event.getY();
        }

        // Measured from the touch-down point, not between two fingers.
        float x = (downX) - (event.getX());
        float y = (downY) - (event.getY());

        return (float) FloatMath.sqrt(x * x + y * y);
    }

    /**
     * Saves the coordinate values of the two fingers
     *
     * @param event
     */
    private void savePointers(MotionEvent event) {
        // 좌표값 업데이트!@
        touchX0 = event.getX(0);
        touchX1 = event.getX(1);
        touchY0 = event.getY(0);
        touchY1 = event.getY(1);
    }

    /**
     * Previous coordinate values of the two fingers are stored
     *
     * @param event
     */
    private void savePrevPointers(MotionEvent event) {
        // previous coordinate update!@
        prevTouchX0 = event.getX(0);
        prevTouchX1 = event.getX(1);
        prevTouchY0 = event.getY(0);
        prevTouchY1 = event.getY(1);
    }

    /**
     * Store based on two fingers that were delivered to the current center point
     *
     * @param event
     */
    private void updateCenter(MotionEvent event) {
        centerX = (event.getX(0) + event.getX(1)) * 0.5f;
        centerY = (event.getY(0) + event.getY(1)) * 0.5f;
        AppLog.d("ZoomGestureDetector", " mCenterX : " + centerX + ", mCenterY : " + centerY);
    }

    /**
     * Stores the center between the touch down point and the current finger
     * @param event
     */
    private void updateCenterSingle(MotionEvent event) {
        // The zoom anchor for one-finger mode is halfway between the touch-down point and the
        // finger.
        centerX = (downX + event.getX()) * 0.5f;
        centerY = (downY + event.getY()) * 0.5f;
        AppLog.d("ZoomGestureDetector", " mCenterX : " + centerX + ", mCenterY : " + centerY);
    }
}
