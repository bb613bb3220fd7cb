package com.almero.app.video.ui.player.assist;

import com.almero.app.video.util.AppLog;

///////////////////////////////////////////////////////////////////////////////////////////////
// The event listener in the case of change by the event
class SurfaceResizeListener implements SurfaceResizer.ResizeListener {
	//===================================================================================
	//  Member fields and constructure
	//===================================================================================

	final SurfaceResizer m_RefOwner;
	SurfaceResizeListener(SurfaceResizer owner)
	{
		m_RefOwner = owner;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////
	// SurfaceResize.ResizeListener Callback to notify the beginning of the change by the drag action
	public void onResizeStart2() {
		AppLog.i("VideoSurfaceResizer", "onResizeStart()");
        // When surfaceView is null, only the log is written.
        if(m_RefOwner.surfaceView != null){
            m_RefOwner.surfaceView.setResizingVideoSurface(true);
        }
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// SurfaceResize.ResizeListener It is a Callback to notify the event during a resize gesture
	public boolean onResizing2(float xAxis, float yAxis) {
		AppLog.i("VideoSurfaceResizer", "onResizing()");

		// This accumulates across gestures and nothing here resets it, so getDeltaSpan reports the
		// total since the owner was created.
		m_RefOwner.deltaSpan += xAxis;

		AppLog.v("VideoSurfaceResizer", "m_DeltaSpan: " + m_RefOwner.deltaSpan + ", deltaX: " + xAxis);

        if(m_RefOwner.surfaceView != null){
            m_RefOwner.surfaceView.setVideoLayout3(false);
        }

		return false;
	}

	///////////////////////////////////////////////////////////////////////////////////////////////////////
	// SurfaceResize.ResizeListener a Callback to notify the end of the change based resize gesture
	public void onResizeEnd2() {
		AppLog.i("VideoSurfaceResizer", "onResizeEnd()");
        if(m_RefOwner.surfaceView != null){
            m_RefOwner.surfaceView.setResizingVideoSurface(false);
        }
	}
}
