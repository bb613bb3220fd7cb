/*
 * Passes press, move and release on the resize knob to AOTVideoResizeLayout as startResize,
 * moveResize and endResize. It uses raw screen coordinates, so the deltas are not affected by the
 * frame under the knob changing size.
 */
package com.almero.app.video.aot.player;

import android.view.MotionEvent;
import android.view.View;

import com.almero.app.video.util.AppLog;

class ResizeTouchListener implements View.OnTouchListener {

	final AOTVideoResizeLayout layout;

	ResizeTouchListener(AOTVideoResizeLayout layout) {
		this.layout = layout;
	}

	@Override
	public boolean onTouch(View v, MotionEvent event) {
		if (event == null) {
			return false;
		}

		float nX = event.getRawX();
		float nY = event.getRawY();

		switch (event.getAction()) {

			case MotionEvent.ACTION_DOWN:
				AppLog.info("AOTVideoResizeLayout", "MotionEvent.ACTION_DOWN:  nX = "+nX+", nY = "+nY);

				layout.startResize(nX, nY);
				break;

			case MotionEvent.ACTION_UP:
				layout.endResize();
				break;

			case MotionEvent.ACTION_MOVE:
				AppLog.info("AOTVideoResizeLayout", "MotionEvent.ACTION_MOVE:  nX = "+nX+", m_nLastX = "+layout.mLastX);

				layout.moveResize(nX, nY);
				break;
		}

		// Always returns false, so this listener does not consume the event and the button's own
		// touch handling still runs.
		return false;
	}

}
