/*
 * Tracks the scale of a zoomed video and the right and bottom margin offsets of its surface, so
 * the view can be panned without moving past half of the part that overflows the display. Callers
 * set the video and display sizes, call setScaleAndCenter for each scale step, call startScroll to
 * turn scale and pinch center into margins, feed finger positions to onTouchMove for panning, and
 * call endGesture when the gesture ends. Pan distance (moveDx, moveDy) and center shift
 * (diffMarginRight, diffMarginBottom) carry over between gestures and are multiplied by the scale
 * ratio, so an earlier pan grows with later zoom. The margins are clamped to maxRightMargin and
 * maxBottomMargin, which are zero when an axis does not overflow.
 */
package com.almero.app.video.ui.player.zoom;

import com.almero.app.video.util.AppLog;

public class ZoomPositionController {

    private int videoWidth = 0;
    private int videoHeight = 0;

    private int displayWidth = 0;
    private int displayHeight = 0;

    /**
     * Starts at 0 until reset sets it to 1.
     */
    private float scale = 0;
    /**
     * 0 means no gesture has been snapshotted yet; the scale-ratio and center-shift steps check
     * for this value.
     */
    private float prevScale = 0;

    private float centerX = 0;
    private float prevCenterX = 0;
    private float centerY = 0;
    private float prevCenterY = 0;

    private float rightMargin = 0;
    private float bottomMargin = 0;

    private float maxRightMargin = 0;
    private float maxBottomMargin = 0;

    private float touchX = 0;
    private float touchY = 0;
    private float prevTouchX = 0;
    private float prevTouchY = 0;
    /**
     * While true, the next finger move only re-arms panning instead of moving, and startScroll
     * counts a change of pinch center.
     */
    private boolean checkNewCenter = true;

    private float moveDx = 0;
    private float moveDy = 0;

    private float diffMarginRight = 0;
    private float diffMarginBottom = 0;

    /**
     * Current scale divided by the scale at the last startScroll, e.g. 3 / 2 = 1.5; it keeps its
     * old value while prevScale is 0.
     */
    private float scaleRatio = 0;

    public void reset() {
        scale = 1;
        checkNewCenter = true;
        centerX = 0;
        centerY = 0;
        maxRightMargin = 0;
        maxBottomMargin = 0;
        rightMargin = 0;
        bottomMargin = 0;
        diffMarginRight = 0;
        diffMarginBottom = 0;
        moveDx = 0;
        moveDy = 0;
        prevScale = 0;
        prevCenterX = 0;
        prevCenterY = 0;
        touchX = 0;
        touchY = 0;
        prevTouchX = 0;
        prevTouchY = 0;
    }

    public void setCheckNewCenter(boolean isCheck) {
        checkNewCenter = isCheck;
    }

    public float getScale() {
        return scale;
    }

    public float getRightMargin() {
        return rightMargin;
    }

    public float getBottomMargin() {
        return bottomMargin;
    }

    public void setScaleAndCenter(float nextScale, float nextCenterX, float nextCenterY) {
        this.scale = nextScale;
        this.centerX = nextCenterX;
        this.centerY = nextCenterY;
        if (prevScale != 0) {
            scaleRatio = scale / prevScale;
        }

        updateMaxMargins();
    }

    // the zoomed video may move by half of the part that overflows the display
    private void updateMaxMargins() {
        float width = videoWidth * scale;
        float height = videoHeight * scale;
        // The limit only changes on an axis that overflows: video width 1000 at scale 2 is 2000 on
        // a 1080 display, giving (2000 - 1080) / 2 = 460; an axis that fits keeps its old limit
        // until endGesture sets it to 0.
        if (width > displayWidth) {
            maxRightMargin = Math.abs((width - displayWidth) / 2);
        }
        if (height > displayHeight) {
            maxBottomMargin = Math.abs((height - displayHeight) / 2);
        }
        AppLog.debug("VideoZoomPositionController", "mMaxRightMargin : " + maxRightMargin + ", mMaxBottomMargin : " + maxBottomMargin);
    }

    /**
     * With the previous touch zeroed, the next onTouchMove only records a baseline and does not
     * pan.
     */
    public void resetTouch() {
        touchX = 0;
        touchY = 0;
        prevTouchX = 0;
        prevTouchY = 0;

        this.checkNewCenter = true;
    }

    public void setVideoSize(int width, int height) {
        videoWidth = width;
        videoHeight = height;
    }

    public void setDisplaySize(int width, int height) {
        displayWidth = width;
        displayHeight = height;
    }

    /**
     * The margins are computed from the old snapshot before it is replaced, so the center-shift
     * and scale-ratio steps compare against the previous gesture; afterwards panning is allowed.
     */
    public void startScroll() {
        AppLog.debug("VideoZoomPositionController", " mCurrCenterX : " + centerX + ", mCurrCenterY : " + centerY);
        rightMargin = computeRightMargin();
        bottomMargin = computeBottomMargin();

        prevScale = scale;
        prevCenterX = centerX;
        prevCenterY = centerY;

        checkNewCenter = false;
    }

    public void onTouchMove(float newX, float newY) {
        AppLog.debug("VideoZoomPositionController", " touchX : " + newX + ", touchY : " + newY);
        touchX = newX;
        touchY = newY;

        // Both zero means there is no baseline, so this move only records one; a real coordinate
        // of exactly 0 is also taken as no baseline.
        if (prevTouchX == 0 || prevTouchY == 0) {
            prevTouchX = touchX;
            prevTouchY = touchY;
            return;
        }

        AppLog.debug("VideoZoomPositionController", " mbCheckNewCenter : " + checkNewCenter);

        // Right after resetTouch the second move only clears the flag, and panning starts on the
        // third move, unless startScroll has already cleared it.
        if (!checkNewCenter) {
            if (videoWidth * scale > displayWidth) {
                float dx = touchX - prevTouchX;
                // The room left is taken before the margin moves; a finger moving right by 30
                // lowers rightMargin by 30.
                float maxRoomForMarginRight = maxRightMargin - Math.abs(rightMargin);

                rightMargin -= dx;

                accumulateMoveX(dx, maxRoomForMarginRight);
            }

            if (videoHeight * scale > displayHeight) {
                float dy = touchY - prevTouchY;
                float maxRoomForMarginBottom = maxBottomMargin - Math.abs(bottomMargin);

                bottomMargin -= dy;

                accumulateMoveY(dy, maxRoomForMarginBottom);
            }
        }
        checkNewCenter = false;

        prevTouchX = touchX;
        prevTouchY = touchY;

        clampMargins();
    }

    /**
     * Inside the limit the whole dx is added; at or past it only the room that was left is added,
     * with the sign of dx. With limit 460, margin 440 and dx -50, the margin becomes 490, so
     * moveDx loses only 20.
     */
    private void accumulateMoveX(float dx, float maxRoomForMarginRight) {
        if (Math.abs(rightMargin) < maxRightMargin) {
            moveDx += dx;
        } else {
            if (dx > 0) {
                moveDx += maxRoomForMarginRight;
            } else {
                moveDx -= maxRoomForMarginRight;
            }
        }

        AppLog.debug("VideoZoomPositionController", " dx : " + dx + ", mMaxRightMargin : " + maxRightMargin + ", mMoveDx : " + moveDx + ", mRightMargin : " + rightMargin);
    }

    private void accumulateMoveY(float dy, float maxRoomForMarginBottom) {
        if (Math.abs(bottomMargin) < maxBottomMargin) {
            moveDy += dy;
        } else {
            if (dy > 0) {
                moveDy += maxRoomForMarginBottom;
            } else {
                moveDy -= maxRoomForMarginBottom;
            }
        }
    }

    private void clampMargins() {
        clampRightMargin();
        clampBottomMargin();
    }

    private void clampRightMargin() {
        // Pulls an out-of-range margin back to the limit and keeps its sign: 490 with limit 460
        // becomes 460, and -490 becomes -460.
        if (!(Math.abs(rightMargin) <= maxRightMargin)) {
            if (rightMargin > 0) {
                rightMargin = maxRightMargin;
            } else {
                rightMargin = -1 * maxRightMargin;
            }

            AppLog.debug("VideoZoomPositionController", " mRightMargin : " + rightMargin + ", mMaxRightMargin : " + maxRightMargin);
        }
    }

    private void clampBottomMargin() {
        if (!(Math.abs(bottomMargin) <= maxBottomMargin)) {
            if (bottomMargin > 0) {
                bottomMargin = maxBottomMargin;
            } else {
                bottomMargin = -1 * maxBottomMargin;
            }

            AppLog.debug("VideoZoomPositionController", " mBottomMargin : " + bottomMargin + ", mMaxBottomMargin : " + maxBottomMargin);
        }
    }

    public void endGesture() {
        // When the scaled video no longer overflows, the leftover margin is added to the center
        // shift and the margin, limit and pan are zeroed, so the surface sits centered on that
        // axis.
        if (!isHorizontalOverflow()) {
            diffMarginRight += rightMargin;
            rightMargin = 0;
            maxRightMargin = 0;
            moveDx = 0;
        } else {
            adjustMoveDx();
        }

        if (!isVerticalOverflow()) {
            diffMarginBottom += bottomMargin;
            bottomMargin = 0;
            maxBottomMargin = 0;
            moveDy = 0;
        } else {
            adjustMoveDy();
        }
    }

    private void adjustMoveDx() {
        // A margin past the limit, such as one set by startScroll, which does not clamp, has its
        // overshoot moved into moveDx before clamping: margin 500 with limit 460 adds 40 to moveDx
        // and leaves the margin at 460.
        if (!(Math.abs(rightMargin) <= maxRightMargin)) {
            if (rightMargin > 0) {
                moveDx = moveDx + rightMargin - maxRightMargin;
            } else {
                moveDx = moveDx + rightMargin + maxRightMargin;
            }

            AppLog.debug("VideoZoomPositionController", "mMoveDx : " + moveDx);

            clampRightMargin();
        }
    }

    private void adjustMoveDy() {
        if (!(Math.abs(bottomMargin) <= maxBottomMargin)) {
            if (bottomMargin > 0) {
                moveDy = moveDy + bottomMargin - maxBottomMargin;
            } else {
                moveDy = moveDy + bottomMargin + maxBottomMargin;
            }

            AppLog.debug("VideoZoomPositionController", "mMoveDy : " + moveDy);

            clampBottomMargin();
        }
    }

    private boolean isHorizontalOverflow() {
        return videoWidth * scale > displayWidth;
    }

    private boolean isVerticalOverflow() {
        return videoHeight * scale > displayHeight;
    }

    /**
     * Starts from the margin that keeps the current center fixed at the current scale. If the
     * center may have moved and an earlier snapshot exists, the shift between the old and new
     * centers, both measured at the old scale, is added to diffMarginRight. Past offsets are then
     * multiplied by the scale ratio and subtracted from the base margin.
     */
    private float computeRightMargin() {
        float currMarginRight = marginRightFor(centerX, scale);

        if (checkNewCenter && prevScale != 0) {
            float prevCenterMarginRight = marginRightFor(prevCenterX, prevScale);
            float currCenterMarginRight = marginRightFor(centerX, prevScale);
            diffMarginRight += currCenterMarginRight - prevCenterMarginRight;

            AppLog.debug("VideoZoomPositionController", "prevCenterMarginRight : " + prevCenterMarginRight + ", currCenterMarginRight : " + currCenterMarginRight + ", mDiffMarginRight : " + diffMarginRight);
        }

        if (prevScale != 0) {
            moveDx *= scaleRatio;
            diffMarginRight *= scaleRatio;
        }

        currMarginRight = currMarginRight - (diffMarginRight + moveDx);

        AppLog.debug("VideoZoomPositionController", "mMoveDx : " + moveDx);
        AppLog.debug("VideoZoomPositionController", "final currMarginRight : " + currMarginRight + ", mCurrScale : " + scale + ", mPrevScale : " + prevScale + ", mDiffMarginRight : " + diffMarginRight);

        return currMarginRight;
    }

    private float computeBottomMargin() {
        float currMarginBottom = marginBottomFor(centerY, scale);

        if (checkNewCenter && prevScale != 0) {
            float prevCenterMarginBottom = marginBottomFor(prevCenterY, prevScale);
            float currCenterMarginBottom = marginBottomFor(centerY, prevScale);

            diffMarginBottom += currCenterMarginBottom - prevCenterMarginBottom;

            AppLog.debug("VideoZoomPositionController", "prevCenterMarginBottom : " + prevCenterMarginBottom + ", currCenterMarginBottom : " + currCenterMarginBottom + ", mDiffMarginBottom : " + diffMarginBottom);
        }

        if (prevScale != 0) {
            moveDy *= scaleRatio;
            diffMarginBottom *= scaleRatio;
        }

        currMarginBottom = currMarginBottom - (diffMarginBottom + moveDy);

        AppLog.debug("VideoZoomPositionController", "mMoveDy : " + moveDy + ", mbCheckNewCenter : " + checkNewCenter);
        AppLog.debug("VideoZoomPositionController", "final currMarginBottom : " + currMarginBottom + ", mDiffMarginBottom : " + diffMarginBottom);

        return currMarginBottom;
    }

    // margin that keeps the given center point fixed while scaling around the display center
    private float marginRightFor(float center, float scale) {
        // With scale 2 and display width 1080, center 740 gives 740 - 540 = 200, while the
        // display's middle (540) gives 0 at any scale.
        return (scale - 1) * center - displayWidth * (scale - 1) * 0.5f;
    }

    /**
     * Same formula as marginRightFor, on the vertical axis with the display height.
     */
    private float marginBottomFor(float center, float scale) {
        return (scale - 1) * center - displayHeight * (scale - 1) * 0.5f;
    }

}
