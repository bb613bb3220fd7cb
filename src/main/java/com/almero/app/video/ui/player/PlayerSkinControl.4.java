package com.almero.app.video.ui.player;

import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.ui.player.assist.PlayerGestureControl;
import com.almero.app.video.ui.player.assist.SurfaceResizer;
import com.almero.app.video.ui.player.panel.PanelController;
import com.almero.app.video.ui.player.zoom.ZoomEventManager;
import com.almero.app.video.ui.player.zoom.ZoomResizer;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;

public class PlayerSkinControl implements View.OnTouchListener, PlayerControls {
	private static final String TAG = "PlayerSkinControl_VideoPlayer";
	Context context = null;
	VideoPlayer videoPlayer = null;
	AudioRouteHelper holdState = null;
	private BackgroundColorSpan backgroundSpan = null;
	private SpannableStringBuilder subtitleText = null;
	private int wfdMaxWidth = 0;
	private int wfdMaxHeight = 0;
	private int displayWidth = 0;
	int displayHeight = 0;
	private int cropHeight = 0;
	private int cropWidth = 0;
	private PanelController panelController = null;
	private int controlMode = 0;
	private int displayMode = 0;
	private int bottomBarWidth = 0;
	private int fullScreenHeight = 0;
	private SurfaceResizer controlPanel2 = null;
	private boolean controlPanelShown = false;
	private int lastPosition = 0;
	private int gazeIconState = 0;
	private int gazeIconStateAlt = 0;
	/* UI components */
	private SurfaceView surfaceView = null;
	private RelativeLayout bubbleKnobLayout = null;
	private ImageButton qvssButton = null;
	private PlayerGestureControl controlPanel = null;
	private ImageView thumbnailView = null;

	boolean forceTimeUpdate = false;
	private int displayState = 0;
	boolean pendingSeek = false;
	private boolean liveStream = false;

	private TextView dispText = null;
	private TextView currentTimeView = null;
	private TextView totalTimeView = null;
	private TextView subtitleTextView = null;

	private int videoWidth = 0;
	private int videoHeight = 0;
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	private int currentDisplayTimeSec = 0;
	private boolean controlsEnabled = true;
	private boolean ffRewRepeatPressed = false;
	private ZoomEventManager captureManager = null;
	private ZoomResizer captureView = null;

	/**
	 * Sizes the video surface from the video size, the orientation, the screen mode and any
	 * live-resize span. With bUseSetFixedSize it sets the surface buffer size; otherwise it
	 * applies layout params. Returns early, changing nothing, until both video dimensions are
	 * known.
	 */
	public void setVideoLayout3(boolean bUseSetFixedSize) {
		AppLog.info(TAG, "setVideoLayout()  bUseSetFixedSize: " + bUseSetFixedSize);

		AppLog.debug(TAG, "m_nVideoWidth: " + videoWidth + ", m_nVideoHeight: " + videoHeight);
		// Every scaling step below divides by videoWidth or videoHeight, so a zero dimension must
		// stop here.
		if( videoWidth == 0 || videoHeight == 0 ) {
			AppLog.debug(TAG, "m_nVideoWidth == 0 || m_nVideoHeight == 0");
			return;
		}
		
		int nMaxDisplayWidth = displayWidth;
		int nMaxDisplayHeight = displayMode;
		int nDisplayWidth = 0;
		int nDisplayHeight = 0;
		int nFullScreenWidth = displayWidth;
		int nFullScreenHeight = fullScreenHeight;
		boolean bLandscapeMode = false;
		boolean bWidthLongContents = (videoWidth >= videoHeight) ? true : false;
		
		AppLog.debug(TAG, "bWidthLongContents: " + bWidthLongContents);
		// Long side over short side, so the ratio is always at least 1 and only shape counts, not
		// orientation. 1920x1080 and 1080x1920 both give about 1.78.
		float fVideoAspectRatio = bWidthLongContents ? (float)videoWidth / (float)videoHeight : (float)videoHeight / (float)videoWidth;
		boolean bOnePointSevenSz = false;
		boolean bIsDisplayingPresentationPlayer = videoPlayer.isPresentationMode();

		if (VideoFeature.isRotationSupported())
		{
			if (VideoFeature.isSecondDisplaySupported()
					&& VideoFeature.isSecondDisplayResizeSupported()
					&& videoPlayer.isSubtitleEnabled())
			{
				if(bIsDisplayingPresentationPlayer){
					bLandscapeMode = true;
					nMaxDisplayWidth = displayHeight;
					nMaxDisplayHeight = displayWidth;
					nFullScreenWidth = displayHeight;
					nFullScreenHeight = displayWidth;
				}else{
					bLandscapeMode = false;
					nMaxDisplayWidth = wfdMaxWidth;
					nMaxDisplayHeight = wfdMaxHeight;
					nFullScreenWidth = wfdMaxWidth;
					nFullScreenHeight = fullScreenHeight;
				}
			}else{
				boolean cPresentationState = false;
				if(VideoFeature.isPresentationLandscape()){
					if(bIsDisplayingPresentationPlayer)
						cPresentationState = true;
				}
				if(VideoUtil.isLandscape(context, videoPlayer.isLocalPlayback()) || cPresentationState == true ) {
					bLandscapeMode = true;
					if(videoPlayer.isInPictureInPicture()){
						nMaxDisplayWidth = controlMode;
						nMaxDisplayHeight = displayMode;
						nFullScreenWidth = bottomBarWidth;
						nFullScreenHeight = fullScreenHeight;
					}else{
						nMaxDisplayWidth = displayHeight;
						nMaxDisplayHeight = displayWidth;
						nFullScreenWidth = displayHeight;
						nFullScreenHeight = displayWidth;
					}
				}else if(VideoFeature.isOrientationLockSupported() && videoPlayer.isOrientationLocked()) {
					bLandscapeMode = true;
					nMaxDisplayWidth = cropWidth;
					nMaxDisplayHeight = cropHeight;
					nFullScreenWidth = cropWidth;
					nFullScreenHeight = cropHeight;
				}else if(videoPlayer.isInPictureInPicture()) {
					nMaxDisplayWidth = controlMode;
					nMaxDisplayHeight = displayMode;
					nFullScreenWidth = bottomBarWidth;
					nFullScreenHeight = fullScreenHeight;
				}
			}
		}
		else
		{
			bLandscapeMode = true;
			nMaxDisplayWidth = displayHeight;
			nMaxDisplayHeight = displayWidth;
			nFullScreenWidth = displayHeight;
			nFullScreenHeight = displayWidth;
		}

		AppLog.debug(TAG, "bLandscapeMode: " + bLandscapeMode);
		AppLog.debug(TAG, "nMaxDisplayWidth: " + nMaxDisplayWidth + ", nMaxDisplayHeight: " + nMaxDisplayHeight);
		AppLog.debug(TAG, "nFullScreenWidth: " + nFullScreenWidth + ", nFullScreenHeight: " + nFullScreenHeight);

		// 4:3 content (1.33) sets the flag and scales on gazeIconState; 16:9 content (1.78) does
		// not and tries lastPosition first.
		if (fVideoAspectRatio <= 1.6666666F) {
			bOnePointSevenSz = true;
		}

		AppLog.debug(TAG, "bSetShortBase: " + bOnePointSevenSz);

		int displayScreenMode = videoPlayer.getDisplayScreenMode();
		AppLog.debug(TAG,
				String.format("nDisplayScreenMode[%d], displayWidth[%d], displayHeight[%d]",
						displayScreenMode, displayWidth, displayHeight));

		boolean bIsSubtitleMode = false;

		// Mode 1 fills the whole full-screen area and ignores the aspect ratio, but only while a
		// subtitle is available; otherwise it takes the fit path below.
		if(displayScreenMode == 1)
		{
			if(videoPlayer.isSubtitleAvailable())
				bIsSubtitleMode = true;
		}

		if(bIsSubtitleMode)
		{
			AppLog.debug(TAG, "FullScreenMode");
			nDisplayWidth = nFullScreenWidth;
			nDisplayHeight = nFullScreenHeight;
		}
		else
		{
			// unless a size is chosen below, the video is fitted into the maximum area keeping its aspect ratio
			boolean bFitToMaxSize = true;

			if(displayScreenMode == 2)
			{
				// Mode 2 only applies when the video fits inside the maximum area. A larger video
				// skips this block and is fitted like any other mode.
				if((videoWidth <= nMaxDisplayWidth) && (videoHeight <= nMaxDisplayHeight))
				{
					bFitToMaxSize = false;
					AppLog.debug(TAG, "bWidthLongContents: " + bWidthLongContents + ", bLandscapeMode: " + bLandscapeMode);

					if (bWidthLongContents && bLandscapeMode)
					{
						if (videoWidth >= lastPosition)
						{
							AppLog.debug(TAG, "Display Real Size");
							nDisplayWidth = videoWidth;
							nDisplayHeight = videoHeight;
						}
						else
						{
							AppLog.debug(TAG, "N_LONG_BASE: " + lastPosition + ", N_SHORT_BASE: " + gazeIconState);
							AppLog.debug(TAG, "m_nVideoWidth: " + videoWidth + ", m_nVideoHeight: " + videoHeight );

							if (bOnePointSevenSz)
							{
								// Integer division truncates. With gazeIconState 720, a 640x480
								// video becomes 960x720.
								nDisplayWidth = videoWidth * gazeIconState / videoHeight;
								nDisplayHeight = gazeIconState;
							}
							else
							{
								// Scaling to lastPosition can overshoot the maximum height; if it
								// does, the short-side base is used instead.
								nDisplayHeight = videoHeight * lastPosition / videoWidth;;

								if (nDisplayHeight > nMaxDisplayHeight)
								{
									nDisplayWidth = videoWidth * gazeIconState / videoHeight;
									nDisplayHeight = gazeIconState;
								}
								else
								{
									nDisplayWidth = lastPosition;
								}
							}
						}
					}
					else if (bWidthLongContents == false && bLandscapeMode == false)
					{
						if (videoHeight >= lastPosition)
						{
							AppLog.debug(TAG, "Display Real Size");
							nDisplayWidth = videoWidth;
							nDisplayHeight = videoHeight;
						}
						else
						{
							AppLog.debug(TAG, "N_LONG_BASE: " + lastPosition + ", N_SHORT_BASE: " + gazeIconState);
							AppLog.debug(TAG, "m_nVideoHeight: " + videoHeight + ", m_nVideoWidth: " + videoWidth );

							if (bOnePointSevenSz)
							{
								nDisplayWidth = gazeIconState;
								nDisplayHeight = videoHeight * gazeIconState / videoWidth;
							}
							else
							{
								nDisplayWidth = videoWidth * lastPosition / videoHeight;

								if (nDisplayWidth > nMaxDisplayWidth)
								{
									nDisplayWidth = gazeIconState;
									nDisplayHeight = videoHeight * gazeIconState / videoWidth;
								}
								else
								{
									nDisplayHeight = lastPosition;
								}
							}
						}
					}
					else if (bWidthLongContents && bLandscapeMode == false)
					{
						if (videoWidth >= gazeIconStateAlt)
						{
							AppLog.debug(TAG, "Display Real Size");
							nDisplayWidth = videoWidth;
							nDisplayHeight = videoHeight;
						}
						else
						{
							AppLog.debug(TAG, "N_LONG_BASE_2: " + gazeIconStateAlt);
							AppLog.debug(TAG, "m_nVideoWidth: " + videoWidth + ", m_nVideoHeight: " + videoHeight );

							nDisplayWidth = gazeIconStateAlt;
							nDisplayHeight = videoHeight * gazeIconStateAlt / videoWidth;;
						}
					}
					else if (bWidthLongContents == false && bLandscapeMode)
					{
						if (videoHeight >= gazeIconStateAlt)
						{
							AppLog.debug(TAG, "Display Real Size");
							nDisplayWidth = videoWidth;
							nDisplayHeight = videoHeight;
						}
						else
						{
							AppLog.debug(TAG, "N_LONG_BASE_2: " + gazeIconStateAlt);
							AppLog.debug(TAG, "m_nVideoHeight: " + videoHeight + ", m_nVideoWidth: " + videoWidth );

							nDisplayWidth = videoWidth * gazeIconStateAlt / videoHeight;;
							nDisplayHeight = gazeIconStateAlt;
						}
					}
				}
				else
				{
					AppLog.debug(TAG, "nMaxDisplayWidth: " + nMaxDisplayWidth + ", nMaxDisplayHeight: " + nMaxDisplayHeight);
					AppLog.debug(TAG, "m_nVideoWidth: " + videoWidth + ", m_nVideoHeight: " + videoHeight );
				}
			}

			if (bFitToMaxSize)
			{
				// Compares aspect ratios by cross products so no float is needed. Both products
				// are int, so the dimensions must keep them under Integer.MAX_VALUE. Example:
				// 1920x1080 video in a 1280x800 area gives 1,536,000 > 1,382,400, so width is the
				// limit and the result is 1280x720.
				int nTemp1 = videoWidth * nMaxDisplayHeight;
				int nTemp2 = nMaxDisplayWidth * videoHeight;

				AppLog.debug(TAG, "m_nVideoWidth: " + videoWidth + ", nMaxDisplayHeight: " + nMaxDisplayHeight);
				AppLog.debug(TAG, "nTemp1 (m_nVideoWidth * nMaxDisplayHeight): " + nTemp1);

				AppLog.debug(TAG, "nMaxDisplayWidth: " + nMaxDisplayWidth + ", m_nVideoHeight: " + videoHeight);
				AppLog.debug(TAG, "nTemp2 (nMaxDisplayWidth * m_nVideoHeight): " + nTemp2);

				if (nTemp1 > nTemp2)
				{
					AppLog.debug(TAG, "image too wide, correcting");
					nDisplayWidth = nMaxDisplayWidth;
					nDisplayHeight = videoHeight * nMaxDisplayWidth / videoWidth;
				}
				else if (nTemp1 < nTemp2)
				{
					AppLog.debug(TAG, "image too tall, correcting");
					nDisplayHeight = nMaxDisplayHeight;
					nDisplayWidth = videoWidth * nMaxDisplayHeight / videoHeight;
				}
				else
				{
					// Equal products mean identical aspect ratios, so the video fills the area
					// exactly.
					AppLog.debug(TAG, "Display Max Size");
					nDisplayWidth = nMaxDisplayWidth;
					nDisplayHeight = nMaxDisplayHeight;
				}
			}
		}

		// grow the display size by the current span, keeping the video's aspect ratio
		if(VideoFeature.isLiveResizeSupported())
		{
			if(controlPanelShown)
			{
				float span = controlPanel2.getDeltaSpan();
				// The height grows by the span times height/width, keeping the video's ratio.
				// Example: a 1920x1080 video with span 100 grows by 100 wide and 56 high, since
				// 56.25 is truncated by the int cast.
				float scale = videoHeight * span / videoWidth;
				nDisplayWidth += (int) span;
				nDisplayHeight += (int) scale;
			}
		}

		AppLog.debug(TAG, String.format("nDisplayWidth : %d, nDisplayHeight : %d", nDisplayWidth, nDisplayHeight));

		SurfaceView currentSurfaceView = surfaceView;

		if(bIsDisplayingPresentationPlayer)
		{
			currentSurfaceView = videoPlayer.getPresentationSurfaceView();
			// With no presentation surface, nothing is resized and zoom is not updated.
			if (currentSurfaceView == null)
			{
				AppLog.warn(TAG, "bIsDisplayingPresentationPlayer == true, but currentSurfaceView is null");
				return;
			}
		}

		// The cast needs the surface's parent to hand out FrameLayout params; any other layout
		// throws ClassCastException.
		FrameLayout.LayoutParams lp2 = (android.widget.FrameLayout.LayoutParams) currentSurfaceView.getLayoutParams();
		lp2.width = nDisplayWidth;
		lp2.height = nDisplayHeight;
		SurfaceHolder holder2 = videoPlayer.getSurfaceHolder(false);

		// Only the else branch calls setLayoutParams. Here the new size reaches only the surface
		// buffer.
		if(bUseSetFixedSize)
		{
			if (holder2 != null) {
				AppLog.debug(TAG, "setFixedSize()");
				AppLog.warn(TAG, String.format("setFixedSize nDisplayWidth : %d, nDisplayHeight : %d", nDisplayWidth, nDisplayHeight));
				holder2.setFixedSize(nDisplayWidth, nDisplayHeight);

				// fixedWidth and fixedHeight are kept only when the feature tracks them; otherwise
				// they keep older values.
				if (VideoFeature.isFixedSizeTracked()) {
					fixedWidth = nDisplayWidth;
					fixedHeight = nDisplayHeight;
				}
			}
		}
		else
		{
			boolean bSizeFromLayout = false;
			if(VideoFeature.isOrientationLockSupported() && videoPlayer.isOrientationLocked()) bSizeFromLayout = true;

			if (VideoFeature.isSecondDisplaySupported()
					&& VideoFeature.isSecondDisplayResizeSupported()
					&& videoPlayer.isSubtitleEnabled())
				bSizeFromLayout = true;

			// Orientation lock and the second-display subtitle case hand the buffer size back to
			// the layout, so the layout params set below drive the buffer too.
			if(bSizeFromLayout && holder2 != null) {
				AppLog.debug(TAG, "setSizeFromLayout()");
				holder2.setSizeFromLayout();
			}

			AppLog.debug(TAG, "setLayoutParams()");
			AppLog.debug(TAG, String.format("setLayoutParams nDisplayWidth : %d, nDisplayHeight : %d", lp2.width, lp2.height));
			currentSurfaceView.setLayoutParams(lp2);
		}
		if ( VideoFeature.isVideoZoomSupported() ) {
			// Zoom follows only the normal screen. Picture-in-picture, orientation lock and the
			// second-display subtitle case leave the zoom view untouched.
			boolean bScreenMode = true;
			if(VideoFeature.isPictureInPictureSupported()) {
				if(videoPlayer.isInPictureInPicture()) bScreenMode = false;
			}
			if(VideoFeature.isOrientationLockSupported() && videoPlayer.isOrientationLocked()) bScreenMode = false;

			if (VideoFeature.isSecondDisplaySupported()
					&& VideoFeature.isSecondDisplayResizeSupported()
					&& videoPlayer.isSubtitleEnabled())
				bScreenMode = false;

			if(bScreenMode)
			{
				captureView.setVideoSize(nDisplayWidth, nDisplayHeight);

				if(bIsDisplayingPresentationPlayer)
					captureView.setDisplaySize(getLeftOffset(), getTopOffset(), bLandscapeMode);
				else
					captureView.setDisplaySize(getLeftOffset(), getTopOffset(), false);

				AppLog.info(TAG, String.format("m_VideoZoomResizer.setDisplaySize getDisplayWidth() : %d, getDisplayHeight() : %d",
						getLeftOffset(), getTopOffset()));

				AppLog.verbose(TAG, "m_VideoZoomEventManager.getZoomState() : " + captureManager.isZooming()) ;
				// An active zoom is recomputed for the new size. It is hidden while audio is held
				// or the player is not full screen.
				if(captureManager.isZooming())
				{
					captureView.updateZoom();
					if ( holdState.isHeld() || !videoPlayer.isPlayerFullscreen()) {
						captureView.showZoom2(false);
					}
				}
			}
		}
	}


	public void setInfoText(String str)
	{
		if (dispText != null && str != null)
			dispText.setText(str);
	}

	public void setSubtitlesDrawingCache(boolean flag)
	{
		if(VideoFeature.isPresentationSubtitlesSupported()) {
			subtitleTextView.setDrawingCacheEnabled(flag);
		}
	}

	public void renderSubtitles() {
		if(VideoFeature.isPresentationSubtitlesSupported()) {
			HdmiInterface wifiDisplay = videoPlayer.getHdmiOutput();
			if (wifiDisplay != null && wifiDisplay.isShowing()) {
				// nullstr tells the external display the subtitle is empty, so it can clear what
				// it shows.
				boolean nullstr = false;
				String strSubtitles = subtitleTextView.getText().toString();
				if ((strSubtitles == null) || (strSubtitles.length() == 0)) {
					AppLog.debug(TAG, "strSubtitles is null");
					nullstr = true;
				}
				wifiDisplay.drawSubtitles(subtitleTextView, nullstr ,videoPlayer.getCurrentPosition2());
			}
		}
	}

	@Override
	public void appendDebugInfo(StringBuffer debugInfo)
	{
		// A null or empty buffer clears the subtitle instead of leaving the previous line on
		// screen.
		if (debugInfo != null && debugInfo.length() > 0) {
			debugInfo.trimToSize();
			String strSubtitles = debugInfo.toString();
			subtitleTextView.setText(strSubtitles);
		} else {
			subtitleTextView.setText("");
		} 

		if(VideoFeature.isSubtitleBackgroundSupported())
			refreshSubtitleSpan(false);


		if(VideoFeature.isPresentationSubtitlesSupported())
		{
			HdmiInterface wifiDisplay = videoPlayer.getHdmiOutput();
			if(wifiDisplay != null && wifiDisplay.isShowing())
			{
				// The external display draws from this view, so the drawing cache is switched on
				// before the draw is scheduled.
				if(!subtitleTextView.isDrawingCacheEnabled())
				{
					AppLog.warn(TAG, "m_subtitlesTextView is not DrawingCacheEnabled");
					subtitleTextView.setDrawingCacheEnabled(true);
				}
				Handler subtitlesHandler = videoPlayer.getSubtitleHandler();
				// Removing pending messages first keeps only one draw queued. A burst of updates
				// yields a single draw 25 ms after the last one.
				subtitlesHandler.removeMessages(4);
				subtitlesHandler.sendMessageDelayed(subtitlesHandler.obtainMessage(4), 25);
			}
		}
	}

	private void setTimeText(TextView v, int msec_time, int total_msec_time) {
		// Negative times show as zero.
		if (msec_time < 0) {
			msec_time = 0;
		}

		// Ignore dispTime if m_bLiveStream is true
		if (liveStream && v.equals(totalTimeView)) {
			AppLog.debug(TAG, "Ignore dispTime(m_totalTimeView) if m_bLiveStream is true");
			return;
		}

		// Only the current-time view feeds the presentation offset, and not in shuffle.
		if(videoPlayer.isPresentationMode() && (!videoPlayer.isShuffle()) && v.equals(currentTimeView))
			videoPlayer.setPresentationOffset(msec_time);

		// hours are shown once the total time reaches one hour
		v.setText(VideoUtil.formatTime(msec_time, ':', total_msec_time >= 3600000, false));
	}

	@Override
	public void setPanelMode(int nCurrTime_ms) {
		AppLog.verbose(TAG, "setCurTimeInfo()  nCurrTime_ms: " + nCurrTime_ms + ", m_nCurrDispTime_s: " + currentDisplayTimeSec);
		AppLog.debug(TAG, "m_bForceDisplayTime: " + controlsEnabled);

		if (videoPlayer.isRtspSource())
		{
			AppLog.debug(TAG, "m_IsFFREWRepeatBtnPressed: " + ffRewRepeatPressed);

			// While an RTSP FF/REW repeat button is held, position updates are dropped so the seek
			// time shown is not overwritten.
			if (ffRewRepeatPressed && videoPlayer.isSeekingAllowed()) {
				return;
			}
		}

		// Redraw happens only when the displayed second changes, at time 0, or once when
		// controlsEnabled is set. Example: after 1001 ms is shown, 1999 ms is skipped because both
		// are second 1.
		int curr_time_sec = nCurrTime_ms / 1000;

		if (controlsEnabled || nCurrTime_ms == 0 || currentDisplayTimeSec != curr_time_sec) {
			int total_msec_time2 = videoPlayer.getDuration2();
			setControlsMode(total_msec_time2);
			setCurrentTimeText(nCurrTime_ms, total_msec_time2);

			videoPlayer.setCaptionTrack(nCurrTime_ms);

			if((videoPlayer.isSeekingAllowed() || VideoFeature.isProgressAlwaysUpdated()) && !pendingSeek) {
				displayProgressBar(nCurrTime_ms, videoPlayer.getDuration2(), true);
			}
			currentDisplayTimeSec = nCurrTime_ms / 1000;
			// controlsEnabled forces a single refresh and is cleared after it.
			if (controlsEnabled)
				controlsEnabled = false;
			
			AppLog.debug(TAG, "Change Display Current Time! " + currentDisplayTimeSec);
		}

		// Subtitle lookup runs on every call, even when the time text is not redrawn.
		if(videoPlayer.isSubtitlesDisplayable())
			videoPlayer.searchSubtitlesData(nCurrTime_ms);
	}

	private void refreshTimeDisplay(int msec_time, boolean updateCurrentTime) {
		// Time and progress are pushed here only during a pending seek, an FF/REW repeat or a
		// forced update. The progress bar is drawn with false, unlike the regular update.
		if(videoPlayer.isSeekingAllowed() && (pendingSeek || ffRewRepeatPressed || forceTimeUpdate)) {
			if (updateCurrentTime)
				setCurrentTimeText(msec_time, videoPlayer.getDuration2());
			displayProgressBar(msec_time, videoPlayer.getDuration2(), false);
		}
	}

	@Override
	public void setControlsMode(int total_msec_time) {
		// The total is also passed as its own reference, so it switches to the hour format once it
		// reaches one hour.
		setTimeText(totalTimeView, total_msec_time, total_msec_time);
	}

	private void setCurrentTimeText(int msec_time, int total_msec_time) {
		setTimeText(currentTimeView, msec_time, total_msec_time);
	}

	/**
	 * Sets the QVSS button, the one-hand layout and the controller alignment for the current
	 * orientation.
	 */
	public void setControlView3() {
		AppLog.info(TAG, "setControlView()");
		if (!VideoFeature.isQvssButtonHidden()) {
			if (VideoFeature.isQvssSupported()) {
				if (!VideoFeature.isQvssInOptionMenu()) {
					changeQvssButton();
					qvssButton.setVisibility(View.VISIBLE);
				}
			}
			
		}
		boolean bScreenMode = true;
		if (VideoFeature.isRotationSupported()) {
			// With rotation supported, portrait turns bScreenMode off. The one-hand step below
			// then forces mode 1, and the controller is aligned for portrait.
			if(VideoUtil.isLandscape(context, videoPlayer.isLocalPlayback()) == false) bScreenMode = false;
		}

		if (VideoFeature.isOneHandModeSupported()) {
			if (bScreenMode) {

				if (videoPlayer.isInPictureInPicture()) {
					// In picture-in-picture each call toggles: any mode other than 1 becomes 1,
					// and 1 goes back to the default layout.
					if (videoPlayer.getOneHandMode() != 1)
						applyOneHandMode(1);
					else
						applyDefaultMode();
				} else {
					AppLog.info(TAG, "setControlView() m_nOndHandMode : " + videoPlayer.getOneHandMode());
					applyOneHandMode(videoPlayer.getOneHandMode());
				}
			} else {
				applyOneHandMode(1);
			}
		}
		realignControllerLayout2(bScreenMode);

		if(VideoFeature.isDualWindowSupported())
			controlPanel.updateDualWindowBounds();
	}
}
