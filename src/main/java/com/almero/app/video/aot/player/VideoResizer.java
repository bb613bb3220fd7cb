/*
 * Keeps the video view's longer side within limits derived from the content's aspect ratio and two
 * dimension resources, and pushes accepted lengths to skinControl. setContentSize sets the minimum
 * first, then computeMaxSize sets the maximum and the current orientation, and then adjustLength
 * clamps the saved length. That order matters because each step reads what the one before it
 * wrote. Portrait and landscape have separate saved lengths, though a gesture resize through
 * ResizeCallback writes both.
 */
package com.almero.app.video.aot.player;

import android.content.Context;
import android.content.res.Configuration;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class VideoResizer  {

	private Context context = null;

	AOTPlayerSkinControl skinControl = null;

	/**
	 * Set by computeMaxSize from the device orientation, and read by adjustLength to pick which
	 * saved length to clamp.
	 */
	private boolean portraitMode = true;

	int contentWidth = 0;
	int contentHeight = 0;
	/**
	 * Zero means no length is saved yet; adjustLength and ResizeCallback then take both lengths
	 * from the skin's current length.
	 */
	int portraitLength = 0;
	int landscapeLength = 0;
	int minWidth = 0;
	int minHeight = 0;
	int maxWidth = 0;
	int maxHeight = 0;

	/**
	 * Created with this instance so the callback can read and change the fields above directly.
	 */
	private ResizeListener resizeListener = new ResizeCallback(this);

	public ResizeListener getResizeListener() {
		return resizeListener;
	}

	public interface ResizeListener {

		public void								onResizeStart(boolean onFullscreen);
		public boolean 							onResizing(float xDistance, float yDistance);
        public void 							onResizeEnd(boolean onFullscreen);
        public void								onConfigurationChanged(Configuration config);
    }

	public VideoResizer(Context context, AOTPlayerManager player, AOTPlayerSkinControl skinControl) {
		this.context = context;
		this.skinControl = skinControl;
	}

	public void setContentSize(int nContentWidth, int nContentHeight) {
		AppLog.debug("AOTVideoResizer", "nContentWidth = " + nContentWidth + ",  nContentHeight = " + nContentHeight);
		contentWidth = nContentWidth;
		contentHeight = nContentHeight;
		int nMinDimensionSize = context.getResources().getDimensionPixelSize(R.dimen.aot_display_min_height);

		int maxLengthInDevice = skinControl.getDefaultLongerLength(contentWidth, contentHeight);
		// The shorter side gets the minimum dimension, and the longer side is scaled by the aspect
		// ratio and capped at the device default length. Example: 1920x1080 content with a 200 px
		// minimum gives minHeight 200 and minWidth 384000 / 1080 = 355 after integer division.
		if(contentWidth >= contentHeight) {
			minHeight = nMinDimensionSize;
			minWidth = nMinDimensionSize * contentWidth / contentHeight;
			minWidth = Math.min(minWidth, maxLengthInDevice);
		} else {
			minWidth = nMinDimensionSize;
			minHeight = nMinDimensionSize * contentHeight / contentWidth;
			minHeight = Math.min(minHeight, maxLengthInDevice);
		}
		AppLog.verbose("AOTVideoResizer", "m_nMinWidth = " + minWidth + ",  m_nMinHeight = " + minHeight);

		computeMaxSize();
		adjustLength(false);
	}

	public int getMaxWidth() {
		return maxWidth;
	}

	public int getMaxHeight() {
		return maxHeight;
	}

	final void computeMaxSize() {
		// Returns early when no content size is set, leaving the earlier limits and orientation
		// unchanged.
		if (contentWidth <= 0 || contentHeight <= 0) {
			return;
		}

		portraitMode = !VideoUtil.isLandscapeMode2(context, false);
		int nMaxDisplaySize = context.getResources().getDimensionPixelSize(R.dimen.aot_display_max_width_or_height);

		// Example: an 800 px maximum with 1920x1080 content gives maxWidth 800 and maxHeight 800 *
		// 1080 / 1920 = 450.
		if(contentWidth >= contentHeight) {
			maxWidth = nMaxDisplaySize;
			maxHeight = nMaxDisplaySize * contentHeight / contentWidth;
		} else {
			maxHeight = nMaxDisplaySize;
			maxWidth = nMaxDisplaySize * contentWidth / contentHeight;
		}

		AppLog.verbose("AOTVideoResizer", " Temp Max Display Width = " + maxWidth + ", Height = " + maxHeight);

		// Raising the maximum to at least the minimum ensures that the clamp in adjustLength never
		// has a minimum greater than its maximum.
		if (maxWidth < minWidth) {
			maxWidth = minWidth;
		}

		if (maxHeight < minHeight) {
			maxHeight = minHeight;
		}

		AppLog.verbose("AOTVideoResizer", " Final Max Display Width = " + maxWidth + ", Height = " + maxHeight);
	}

	final void adjustLength(boolean refresh) {
		// 최초 디폴트 사이즈는 기존 사이즈 유지하기 위해, 값이 없는 경우만 현재의 사이즈로 셋팅해준다.
        if( portraitLength == 0 ) {
			portraitLength = landscapeLength = skinControl.getLongerLength();
        }

    	// Clamps the saved length for the current orientation into the range on the longer axis;
    	// only a changed value is saved back and sent to skinControl.
    	int tempLongerLength = portraitMode ? portraitLength : landscapeLength;
		boolean adjustLength = false;
		AppLog.debug("AOTVideoResizer", "tempLongerLength = " + tempLongerLength + ", " + "m_nMaxWidth = " + maxWidth + ", m_nMaxHeight = " + maxHeight);

		if(contentWidth >= contentHeight) {
			if(tempLongerLength > maxWidth) {				// 'view' 사이즈가 가장 큰 경우
				AppLog.debug("AOTVideoResizer", "tempLongerLength = " + tempLongerLength + ", " + "m_nMaxWidth =" + maxWidth);
				tempLongerLength = maxWidth;
				adjustLength = true;
			} else if(tempLongerLength < minWidth) {		// 'view' 사이즈가 가장 작은 경우
				AppLog.debug("AOTVideoResizer", "tempLongerLength = " + tempLongerLength + ", " + "m_nMinWidth =" + minWidth);
				tempLongerLength = minWidth;
				adjustLength = true;
			}
		} else {
			if(tempLongerLength > maxHeight) {
				AppLog.debug("AOTVideoResizer", "tempLongerLength = " + tempLongerLength + ", " + "m_nMaxHeight =" + maxHeight);
				tempLongerLength = maxHeight;
				adjustLength = true;
			} else if(tempLongerLength < minHeight) {
				AppLog.debug("AOTVideoResizer", "tempLongerLength = " + tempLongerLength + ", " + "m_nMinHeight =" + minHeight);
				tempLongerLength = minHeight;
				adjustLength = true;
			}
		}

		if (adjustLength) {
			if (portraitMode) {
				portraitLength = tempLongerLength;
			} else {
				landscapeLength = tempLongerLength;
			}
			skinControl.setLongerLength(tempLongerLength);
		}
		AppLog.debug("AOTVideoResizer", "m_nLandScapeLongerLength = " + landscapeLength + ", m_nPortraitLongerLength = " + portraitLength);

		// With refresh, the length is applied and the layout refreshed even when no clamp
		// occurred, without overwriting the saved lengths.
		if (refresh) {
			applyLongerLength(tempLongerLength, false);
		}
	}

	/**
	 * AOT 화면 최장 길이를 적용하고 레이아웃을 갱신한다.
	 *
	 * @param  nTempLongerLength 적용할 AOT 화면 최장 길이 값
	 */
	void applyLongerLength(int nTempLongerLength, boolean refreshSavedLength) {
		// True for gesture resizes, which make both orientations share the new length.
		if (refreshSavedLength) {
			portraitLength = landscapeLength = nTempLongerLength;
		}

		AppLog.verbose("AOTVideoResizer", "longerLength = " + nTempLongerLength);
		skinControl.setLongerLength(nTempLongerLength);
		skinControl.refreshVideoLayoutState();
	}
}
