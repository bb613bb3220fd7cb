/*
 * Carries out resize gestures for the resizer it holds, reading and writing that resizer's size
 * limits and saved lengths. A resize runs as start, then any number of onResizing steps, then end.
 * A configuration change recomputes the maximum and clamps the saved length.
 */
package com.almero.app.video.aot.player;

import android.content.res.Configuration;

import com.almero.app.video.util.AppLog;

class ResizeCallback implements VideoResizer.ResizeListener {
	final VideoResizer					resizer;

	ResizeCallback(VideoResizer resizer) {
		this.resizer = resizer;
	}

	@Override
	public void onResizeStart(boolean onFullscreen) {
		if (resizer.skinControl != null) {
			resizer.skinControl.setResizingAOTFrame(true, onFullscreen);
			resizer.skinControl.setTransparentBackground2();
			// 최초 디폴트 사이즈는 기존 사이즈 유지
			if(resizer.portraitLength == 0) {
				resizer.portraitLength = resizer.landscapeLength = resizer.skinControl.getLongerLength();
			}
		}
	}

	@Override
	public boolean onResizing(float xDistance, float yDistance) {
		// distance : 터치 드래그 거리 offset, - / + 값으로 나옴.
		boolean bResize;
		int tempLongerLength;

		int beforeResizeLength = resizer.skinControl.getLongerLength();

		// bResize : 리사이즈 허용-여부
		AppLog.debug("AOTVideoResizer", "onResizing:  m_nMinWidth = " + resizer.minWidth + ", m_nMinHeight = " + resizer.minHeight);
		AppLog.debug("AOTVideoResizer", "onResizing:  m_nMaxWidth = " + resizer.maxWidth + ", m_nMaxHeight = " + resizer.maxHeight);

		// The drag distance along the video's longer side changes the length: x for landscape or
		// square content, y for portrait content. Example: for landscape content with minWidth
		// 300, maxWidth 900 and a length of 850, an xDistance of 60 gives 910, which is out of
		// range, so nothing changes and false is returned.
		if (resizer.contentWidth >= resizer.contentHeight) {				// 가로 비디오
			tempLongerLength = (int)(beforeResizeLength + xDistance);
			AppLog.debug("AOTVideoResizer", "onResizing:  tempLongerLength = " + tempLongerLength);
			bResize = tempLongerLength >= resizer.minWidth && tempLongerLength <= resizer.maxWidth;
		} else {										// 세로 비디오
			tempLongerLength = (int)(beforeResizeLength + yDistance);
			AppLog.debug("AOTVideoResizer", "onResizing:  tempLongerLength = " + tempLongerLength);
			bResize = tempLongerLength >= resizer.minHeight && tempLongerLength <= resizer.maxHeight;
		}

		AppLog.debug("AOTVideoResizer", "onResizing:  bResize = " + bResize);
		if(bResize) {
			AppLog.debug("AOTVideoResizer", "onResizing:  New LongerLength = " + tempLongerLength);
			// Passing true saves the new length as both the portrait and the landscape length.
			resizer.applyLongerLength(tempLongerLength, true);
		}
		return bResize;
	}

	@Override
	public void onResizeEnd(boolean onFullscreen) {
		if (resizer.skinControl != null) {
			resizer.skinControl.setResizingAOTFrame(false, onFullscreen);
		}
	}

	@Override
	public void onConfigurationChanged(Configuration config) {
		// computeMaxSize must run first, because it refreshes the orientation that adjustLength
		// uses to pick the saved length.
		resizer.computeMaxSize();
		resizer.adjustLength(true);
	}
}
