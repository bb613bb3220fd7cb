/*
 * Turns ScaleGestureDetector callbacks into ResizeListener calls. Begin and end are forwarded as
 * they come; during the gesture only span changes larger than 5 pixels are passed on, measured
 * from the last forwarded span. onScaleBegin returns true so the detector goes on with the
 * gesture.
 */
package com.almero.app.video.ui.player.assist;

import android.view.ScaleGestureDetector;

import com.almero.app.video.util.AppLog;

public class SurfaceScaleListener  extends ScaleGestureDetector.SimpleOnScaleGestureListener {

	//===================================================================================
	//  Member fields and constructure
	//===================================================================================
	private SurfaceResizer.ResizeListener m_ResizeListener = null;
	private float m_LastSpan 				= 0.0f;

	/**
	 * With no listener set, gestures are still tracked but nothing is forwarded.
	 */
	public void setResizeListener(SurfaceResizer.ResizeListener resizeListener) {
		this.m_ResizeListener = resizeListener;
	}
	
	@Override
	public boolean onScaleBegin(ScaleGestureDetector scalegesture) {

        AppLog.i("VideoSurfaceScaleGestureListener"," onScaleBegin getScaleFactor --> "+scalegesture.getScaleFactor()+",   getCurrentSpan --> "+scalegesture.getCurrentSpan());
		// Sets the baseline so the first onScale delta is measured from where the fingers started.
		m_LastSpan = scalegesture.getCurrentSpan();

		if (m_ResizeListener != null)
			m_ResizeListener.onResizeStart2();
		return true;
	}

	@Override
	public boolean onScale(ScaleGestureDetector scalegesture) {
		float span = scalegesture.getCurrentSpan();
		float delta = span - m_LastSpan;
        AppLog.i("VideoSurfaceScaleGestureListener"," onScale getScaleFactor --> "+scalegesture.getScaleFactor()+",   getCurrentSpan --> "+span+",  deltaSpan --> "+delta);

        // Ignore span changes of 5 pixels or less
        if(Math.abs(delta) > 5.0f) {
			if (m_ResizeListener != null) {
				// The same delta is passed as both arguments; SurfaceResizeListener uses only the
				// first.
				m_ResizeListener.onResizing2(delta, delta);
			}
			// Advances only with a forwarded delta, so slow pinches add up. For example, spans
			// 100, 104, 108 forward one delta of 8.
			m_LastSpan = span;
		}

		return true;
	}

	@Override
	public void onScaleEnd(ScaleGestureDetector scalegesture) {

		if (m_ResizeListener != null)
			m_ResizeListener.onResizeEnd2();
	}
}
