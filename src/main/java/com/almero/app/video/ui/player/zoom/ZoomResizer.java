/*
 * Applies zoom state to the video SurfaceView's FrameLayout parameters and to a ZoomSkinControl
 * minimap overlay. It keeps the display and video sizes, passes them on to a
 * ZoomPositionController, and on updateZoom reads that controller's scale and margins to set the
 * surface's width, height and right and bottom margins. Gesture and voice input arrive through the
 * ZoomResizerCallback built from ZoomResizer2 with this instance. The constructor requires the
 * context to be a VideoPlayer.
 */
package com.almero.app.video.ui.player.zoom;

import android.content.Context;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class ZoomResizer {
    /**
     * The event manager drives these methods with gesture and voice input, and resetLayout calls
     * resetZoom.
     */
    interface ZoomResizerCallback {
        void onDoubleTap(MotionEvent event);

        void onTouchEvent(MotionEvent event);

        boolean isZoomed();

        void onScaleBegin();

        void onScale2(ZoomGestureDetector scaleGestureDetector);

        void onScaleEnd2();

        void onGestureEnd();

        void resetZoom();

        void onVoiceState(ZoomEventManager.VoiceZoomState voiceState);
    }

    Context context = null;
    private SurfaceView surfaceView = null;
    VideoPlayer player = null;
    Handler handler = null;
    ZoomPositionController positionController = null;
    private ZoomSkinControl zoomOverlay = null;

    int displayWidth = 0;
    int displayHeight = 0;
    int videoWidth = 0;
    int videoHeight = 0;
    private float scaleSpeed = 0;
    float startTime = 0;
    boolean isZoomShown = false;
    boolean oneFingerZoom = false;
    int zoomMode = 0;
    boolean isPending = false;
    /**
     * Built during field initialization, before the constructor body sets context,
     * positionController, the overlay and the handler.
     */
    private ZoomResizerCallback callback = new ZoomResizer2(this);

    public ZoomResizer(Context playerContext, View playerView) {
        this.context = playerContext;
        this.positionController = new ZoomPositionController();
        this.zoomOverlay = new ZoomSkinControl(context, playerView);

        // A context that is not a VideoPlayer throws ClassCastException here.
        player = (VideoPlayer) context;
        handler = player.getPlayerUiHandler();
    }

    public void setDisplaySize(int width, int height, boolean isLandscapeMode) {
        // In landscape, whether detected or passed in, the sizes are swapped: 1080 by 1920 becomes
        // display width 1920 and height 1080.
        if (VideoUtil.isLandscapeMode2(context, false) || isLandscapeMode) {
            displayWidth = height;
            displayHeight = width;
        } else {
            displayWidth = width;
            displayHeight = height;
        }

        AppLog.debug("VideoZoomResizer", "mDisplayWidth : " + displayWidth + ", mDisplayHeight : " + displayHeight);
        positionController.setDisplaySize(displayWidth, displayHeight);
        zoomOverlay.setDisplaySize(displayWidth, displayHeight);
    }

    public void setVideoSize(int width, int height) {
        AppLog.debug("VideoZoomResizer", "mVideoWidth : " + width + ", mVideoHeight : " + height);
        videoWidth = width;
        videoHeight = height;
        positionController.setVideoSize(videoWidth, videoHeight);
        zoomOverlay.initMiniMapSize(videoWidth, videoHeight);
    }

    public void setSurfaceView3(SurfaceView surface) {
        AppLog.debug("VideoZoomResizer", "setSurfaceView()");

        // A new surface starts unzoomed and without the minimap.
        this.surfaceView = surface;
        resetLayout();

        zoomOverlay.hideMiniMap();
    }

    public void setZoomShown(boolean show) {
        isZoomShown = show;
    }

    public boolean isOneFingerZoom() {
        return oneFingerZoom;
    }

    public void setOneFingerZoom(boolean show) {
        AppLog.debug("VideoZoomResizer", "onDoubleTapEvent() setOneFingerZoom : " + show);
        oneFingerZoom = show;
    }

    public void setZoomMode(int mode) {
        zoomMode = mode;
    }

    public ZoomResizerCallback getCallback() {
        return callback;
    }

    public void showZoom2(boolean isShow) {
        AppLog.debug("VideoZoomResizer", "showZoom() isShow : " + isShow);
        zoomOverlay.showMiniMap2(isShow);
    }

    public void resetLayout() {
        // Does nothing until a surface is set; the margins are zeroed on the current params before
        // the callback resets zoom, and updateZoom then applies the sizes.
        if (surfaceView != null) {
            FrameLayout.LayoutParams surfaceViewLayout = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
            surfaceViewLayout.rightMargin = 0;
            surfaceViewLayout.bottomMargin = 0;

            callback.resetZoom();
            updateZoom();
        }
    }

    public void onOrientationChanged2() {
        AppLog.info("VideoZoomResizer", "onOrientationChanged() ");
        resetLayout();
    }

    public void updateZoom() {
        AppLog.debug("VideoZoomResizer", "mVideoWidth: " + videoWidth + ", mVideoHeight: " + videoHeight);
        // Nothing is applied until both video dimensions are known; after this point surfaceView
        // must have been set.
        if (videoWidth == 0 || videoHeight == 0)
            return;
        float scale = positionController.getScale();
        AppLog.info("VideoZoomResizer", "scale : " + scale);

        float rightMargin = positionController.getRightMargin();
        float bottomMargin = positionController.getBottomMargin();
        // A 1280 by 720 video at scale 1.5 gets a 1920 by 1080 layout.
        float zoomWidth = videoWidth * scale;
        float zoomHeight = videoHeight * scale;

        FrameLayout.LayoutParams surfaceViewLayout = (FrameLayout.LayoutParams) surfaceView.getLayoutParams();
        surfaceViewLayout.width = (int) zoomWidth;
        surfaceViewLayout.height = (int) zoomHeight;
        // At a scale of exactly 1, the controller's leftover margins are ignored for both the
        // layout and the minimap.
        if (scale == 1) {
            surfaceViewLayout.rightMargin = 0;
            surfaceViewLayout.bottomMargin = 0;

            rightMargin = 0;
            bottomMargin = 0;
        } else {
            // The int cast truncates toward zero, e.g. 12.7 becomes 12 and -12.7 becomes -12.
            surfaceViewLayout.rightMargin = (int) rightMargin;
            surfaceViewLayout.bottomMargin = (int) bottomMargin;
        }

        zoomOverlay.updateMiniMap(zoomWidth, zoomHeight, rightMargin, bottomMargin);

        surfaceView.setLayoutParams(surfaceViewLayout);
        AppLog.debug("VideoZoomResizer", "nRightMargin : " + rightMargin + ", nBottomMargin : " + bottomMargin);
        AppLog.debug("VideoZoomResizer", String.format("nZoomWidth : %f, nZoomHeight : %f", zoomWidth, zoomHeight));
        // Only with the no-subtitle flag on: the time in nanoseconds since startTime is logged,
        // then both values are reset to 0.
        if (VideoFeature.isNoSubtitle()) {
            scaleSpeed = System.nanoTime() - startTime;
            AppLog.debug("VideoZoomResizer", "end invalidate() mScaleSpeed : " + scaleSpeed);
            startTime = 0;
            scaleSpeed = 0;
        }
    }
}
