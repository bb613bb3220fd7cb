/*
 * Turns drags on the resize knob into resize requests for a ResizeListener. ResizeTouchListener,
 * attached to the knob in bind, calls startResize on press, moveResize on each move and endResize
 * on release. moveResize filters out small or off-diagonal moves and advances the stored position
 * only when the listener accepts a step. A configuration change ends any resize in progress.
 */
package com.almero.app.video.aot.player;

import android.content.Context;
import android.content.res.Configuration;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

public class AOTVideoResizeLayout extends FrameLayout {

	private AOTPlayerManager mController = null;

	private AOTPlayerSkinControl mSkinControl = null;
	private ImageButton mResizeBtn = null;

	private View mParent = null;

	private boolean mResizing = false;
	private boolean mButtonShown = false;
	/**
	 * Package-private so ResizeTouchListener can log it; holds the raw screen X of the last
	 * accepted step.
	 */
	float mLastX;
	private float mLastY;

	private VideoResizer.ResizeListener mResizeListener;

	private View.OnTouchListener m_ResizeBtnOnTouch = new ResizeTouchListener(this);

	public AOTVideoResizeLayout(Context context) {
		super(context);
		AppLog.info("AOTVideoResizeLayout", "AOTVideoResizeLayout");
	}

	public AOTVideoResizeLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		AppLog.info("AOTVideoResizeLayout", "AOTVideoResizeLayout");
	}

	/**
	 * Must run before the first touch, because startResize dereferences mController and the knob
	 * is looked up inside parent.
	 */
	public void bind(AOTPlayerManager controller, AOTPlayerSkinControl skinControl, View parent) {
		mController = controller;
		mSkinControl = skinControl;
		mParent = parent;

		mResizeBtn = (ImageButton)mParent.findViewById(R.id.resizeAOTFrameBtn);
		mResizeBtn.setOnTouchListener(m_ResizeBtnOnTouch);
	}

	public void setOnResizeListener(VideoResizer.ResizeListener listener) {
		mResizeListener = listener;
	}

	@Override
	protected void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);

		AppLog.info("AOTVideoResizeLayout", "onConfigurationChanged :: "+newConfig.orientation);

		if (mResizeListener != null) {
			mResizeListener.onConfigurationChanged(newConfig);
		}

		// Ending here sends onResizeEnd to the listener and resets the stored position.
		if (mResizing) {
			AppLog.info("AOTVideoResizeLayout", "force finish resizing"+newConfig.orientation);
			endResize();
		}
	}

	void startResize(float x, float y) {
		boolean isAeSet = mController.isInPlaybackState();

		// Cleared so the first qualifying move of this gesture sets the knob image again.
		mButtonShown = false;

		mLastX = x;
		mLastY = y;

		if (mResizeListener != null) {
			mResizeListener.onResizeStart(true);
		}

		mResizing = true;

		if (isAeSet) {
			setResizeBtnShow(0);
		}
	}

	boolean moveResize(float x, float y) {
		boolean moved = false;

		// Deltas are measured from the last accepted position, not from the previous event, so
		// small moves add up. Moves of 3 and then 4 pixels right and down give a delta of 7 on the
		// second event, which passes the 5-pixel dead zone.
		float deltaX = x - mLastX;
		float deltaY = y - mLastY;

		AppLog.debug("AOTVideoResizeLayout", "onResizeBtn:  nX = "+x+", m_nLastX = "+mLastX);
		AppLog.debug("AOTVideoResizeLayout", "onResizeBtn:  nY = "+y+", m_nLastY = "+mLastY);
		AppLog.info("AOTVideoResizeLayout", "onResizeBtn:  deltaX = "+deltaX+", deltaY = "+deltaY);

		// for low touch-sensitivity
		if ( (Math.abs(deltaX) <= 5 && Math.abs(deltaY) <= 5) ) {
			return moved;
		}

		// only moves along the top-left/bottom-right diagonal resize the frame
		if (deltaX * deltaY <= 0) {
			// A delta of (8, -6) gives a product of -48 and is dropped, while (8, 6) and (-8, -6)
			// both give 48 and continue.
			return moved;
		}

		if (!mButtonShown) {
			setResizeBtnShow(0);
			mButtonShown = true;
		}

		if (mResizeListener != null) {
			moved = mResizeListener.onResizing(deltaX, deltaY);
			// When the listener rejects the step, the old position is kept, so the next event's
			// delta includes this movement.
			if (moved) {
				mLastX = x;
				mLastY = y;

				AppLog.info("AOTVideoResizeLayout", "onResizeBtn:    x = "+x+",      y = "+y);
				AppLog.info("AOTVideoResizeLayout", "onResizeBtn:  nLastX = "+mLastX+", nLastY = "+mLastY);
			}
		}

		return moved;
	}

	void endResize() {
		if (mResizeListener != null) {
			mResizeListener.onResizeEnd(true);
		}

		mResizing = false;

		mLastX = mLastY = 0;

		setResizeBtnShow(0);
	}

	/**
	 * Unlike endResize, this does not call the listener's onResizeEnd.
	 */
	public void forceEndResizing() {
		AppLog.info("AOTVideoResizeLayout", "forceEndResizingAOTFrame");

		mResizing = false;
		setResizeBtnShow(0);

		mLastX = mLastY = 0;
	}

	/**
	 * A value of 1 shows the normal knob, 2 the pressed knob and 0 the empty one; any other value
	 * leaves the image unchanged, as does a call before bind.
	 */
	public void setResizeBtnShow(int value) {
		if (mResizeBtn != null) {
			if (value == 1) {
				mResizeBtn.setImageResource(R.drawable.aot_resize_btn_knob_normal);
			} else if (value == 2) {
				mResizeBtn.setImageResource(R.drawable.aot_resize_btn_knob_press);
			} else if (value == 0) {
				mResizeBtn.setImageResource(R.drawable.aot_resize_btn_knob_none);
			}
		}
	}

}
