/*
 * Holds the player skin view and the running span change for pinch resizing. Its ResizeListener, a
 * SurfaceResizeListener built with the object, adds each reported delta to deltaSpan and switches
 * the view's resizing state, and getDeltaSpan reads the running total.
 */
package com.almero.app.video.ui.player.assist;

import android.content.Context;

import com.almero.app.video.ui.player.PlayerSkinControl;

public class SurfaceResizer {

	//===================================================================================
	//  Member fields and constructure
	//===================================================================================
    // Context.
	private Context context			= null;
    PlayerSkinControl surfaceView = null;

	/**
	 * Written by SurfaceResizeListener, which adds each reported delta to it.
	 */
	float deltaSpan = 0.0f;

	// Resize callback.
	public interface ResizeListener {
		void onResizeStart2();
		boolean onResizing2(float maxSpan, float deltaSpan);
		void onResizeEnd2();
	}
	/**
	 * Built in the field initializer, before the constructor body has set surfaceView; the
	 * listener checks surfaceView for null on each call.
	 */
	private ResizeListener m_ResizeListener		= new SurfaceResizeListener(this);

	public SurfaceResizer(Context context, PlayerSkinControl playerSkinControl)
	{
		this.context = context;
        this.surfaceView = playerSkinControl;
	}

	// Gain the resize callback.
	public ResizeListener getListener()
	{
		return m_ResizeListener;
	}

	public float getDeltaSpan()
	{
		return deltaSpan;
	}

}
