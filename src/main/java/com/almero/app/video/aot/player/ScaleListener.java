/*
 * Turns a pinch gesture into resize calls on the attached listener; when that listener is null,
 * the gesture is still tracked. Each reported step passes the same span change as both the x and y
 * distance, so the receiver uses whichever axis it needs.
 */
package com.almero.app.video.aot.player;

import android.view.ScaleGestureDetector;

import com.almero.app.video.util.AppLog;

public class ScaleListener extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	private VideoResizer.ResizeListener resizeListener;
	private float lastSpan;

    public void setResizeListener(VideoResizer.ResizeListener resizeListener) {
    	this.resizeListener = resizeListener;
    }

    // 터치시 처음 한번만 호출
    @Override
    public boolean onScaleBegin(ScaleGestureDetector d) {
        AppLog.debug("AOTVideoScaleGestureListener", " onScaleBegin getScaleFactor --> " + d.getScaleFactor() + ",   getCurrentSpan --> " + d.getCurrentSpan() );
        // Starting from the current span makes the first step relative to where the fingers began.
        lastSpan = d.getCurrentSpan();
        if(resizeListener != null) {
        	resizeListener.onResizeStart(false);
        }
        return true;
    }

    // 스케일링이 시작되면 움직일때 마다 호출
    @Override
    public boolean onScale(ScaleGestureDetector d) {
        float currentSpan = d.getCurrentSpan();
        float deltaSpan = currentSpan - lastSpan;
        AppLog.debug("AOTVideoScaleGestureListener", " onScale getScaleFactor --> " + d.getScaleFactor() + ",   getCurrentSpan --> " + currentSpan + ",  deltaSpan --> " + deltaSpan);
        // Changes of 5 pixels or less are not reported. Example: spans of 100, 103 and 107 report
        // only a change of 7, at the last step.
        if(Math.abs(deltaSpan) > 5.0f) {
        	if(resizeListener != null) {
        		resizeListener.onResizing(deltaSpan, deltaSpan);
        	}
        	// Updated only with a reported delta, so small movements add up.
        	lastSpan = currentSpan;
        }
        return true;
    }

    // 한번의 스케일이 끝나면 호출
    @Override
    public void onScaleEnd(ScaleGestureDetector d) {
        if(resizeListener != null) {
        	resizeListener.onResizeEnd(false);
        }
    }
}
