package com.almero.app.video.ui.player;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.assist.PlayerGestureControl;
import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.ui.player.assist.SurfaceResizer;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.ui.player.zoom.ZoomEventManager;
import com.almero.app.video.ui.player.zoom.ZoomResizer;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;

/**
 * Drives the player skin: touch forwarding to the gesture control, the brightness and volume
 * gauges, the custom volume control and its auto-hide, zoom taps, and the presentation and smart
 * cover layouts.
 */
@SuppressWarnings("deprecation")
public class PlayerSkinControl implements View.OnTouchListener, PlayerControls {


	final String LOG_TAG = "PlayerSkinControl_VideoPlayer";

    static final int MSG_FADE_OUT = 1;
    static final int MSG_HIDE_VOLUME_CONTROL = 6;

    Context context = null;
    VideoPlayer videoPlayer = null;
    AudioRouteHelper holdState = null;
    Handler handler = null;
    private SmartCoverManager layoutMarginHelper = null;
	private int controlVisibility = View.VISIBLE;
	private int defaultHeight = 0;
    private ToastManager dialog = null;
    
	int displayHeight = 0;
	
	private int cropHeight = 0;
	private int cropWidth = 0;
	
    private ExtraSubtitlesModeControl naviBarController = null;
    
	private int bottomBarWidth = 0;
	
    private int savedLayoutState = 0;
    
    private SurfaceResizer controlPanel2 = null;
    
    private SurfaceView surfaceView = null;
    private RelativeLayout bubbleKnobLayout = null;
    private ImageView bubbleImage = null;
    private TextView bubbleSeekTimeView = null;
    private Animation fadeAnimation = null;

    private ImageButton lockButton = null;
    
    private LinearLayout leftButtonArea = null;
    private RepeatingImageButton rewButton = null;
    private ImageView leftIcon = null;

    private LinearLayout layoutPause = null;
    private ImageButton optionButton = null;
    
    private LinearLayout layoutPlayPause = null;
    private ImageButton pauseButtonAlt = null;
    
    private LinearLayout alternateLeftLayout = null;
    private ImageButton audioButton = null;
    private ImageView lineRightView = null;
    
    private LinearLayout centerRightLayout = null;
    private RepeatingImageButton ffButton = null;
    
    private ImageView fourthDivider = null;
    
    private LinearLayout extraLayout = null;
    private ImageButton zoomButton = null;
    
    private LinearLayout extraButtonLayout = null;
    private ImageButton aspectButton = null;
	
    private RelativeLayout bottomBar = null;
    
    FrameLayout videoLayout = null;
    private FrameLayout surfaceContainer = null;
    private RelativeLayout topLayout2 = null;

    private ViewFlipper bottomFlipper = null;
    
    private RelativeLayout holdLayout = null;
    private Animation slideAnimation = null;

	private PlayerGestureControl controlPanel = null;
	
    RelativeLayout topLayout = null;
    RelativeLayout bottomControlLayout = null;
    RelativeLayout gestureVolumeLayout = null;
    
	boolean headsetConnected = false;
	
    private ImageView brightnessGaugeBar = null;
    private ImageView overlayImageView = null;
    
	boolean gestureActive = false;

	boolean forceTimeUpdate = false;

	private RelativeLayout volumeControlLayout = null;
    private LinearLayout volumeBgLayout = null;
    private ImageView volumeImage = null;
    private TextView volumeStepText = null;
    SeekBar volumeSeekBar = null;
    
    boolean volumeControlShown = false;
    
    private RelativeLayout customActionBarLayout = null;
    
    private RelativeLayout presentationInfoLayer = null;
    private ImageView gazeImage = null;
    private ImageView gazeStatusImage = null;
    private int gazeRecognType = 0;
    
	private boolean touchMoved = false;
	
	private ZoomEventManager captureManager = null;    
	private ZoomResizer captureView = null;
	
	private RelativeLayout.LayoutParams zoomLayoutParams = null;
	
	private int baseMarginTop = 0;
	
	private boolean prevDoubleTap  = false;
	private long lastTouchTime = 0;
	
	/**
	 * Window in milliseconds that checkDoubleTap uses to tell a second touch from a new one.
	 */
	private float touchThresholdMs = 450;
	
	private boolean multiTouch = false;

	private PlayerGestureControl.GestureListener gestureListener = new GestureScrollListener(this) ;
	
	private int brightnessMinHeight;
	private int volumeMinHeight;
	private int gaugeMaxHeight;
	
	public void updateBottomLayout() {
		AppLog.notice(LOG_TAG,"changeBottomLayout: New Bottom Layout Index(0:left, 1:both, 2:right) --> " + bottomFlipper.getDisplayedChild());

		updateFrameBackground();
		// Controller views are looked up in the newly displayed flipper child before listeners are
		// attached, so the listeners bind to that child's buttons.
		findControllerViews(bottomFlipper.getCurrentView());
		setSeekBarAndControllerListeners(true);
        updateTime();
        setPanelMode(videoPlayer.getCurrentPosition2());

		if(videoPlayer.isShuffle()){
		    showMenu();
		}
		else{
		    release();
		}

		if(VideoFeature.supportsZoomGesture()){
		    if(!videoPlayer.isSeekAllowed()){
		        setSeekGestureEnabled(false);
		    }else{
		        setSeekGestureEnabled(true);
		    }
		}

		if(VideoFeature.isDisplayLinkEnabled()) {
		    controlPanel.updateBottomControlRect( bottomFlipper.getCurrentView() );
		}		
	}
    
	public int getExtraSubtitleHeight() {
		return cropHeight;
	}
	
	public void setExtraSubtitlesLayout(boolean extraSubtitlesMode) {
		FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) videoLayout.getLayoutParams();

		// Do not allow extra subtitles mode in landscape mode, but allow only on portrait mode.
		if( VideoUtil.isLandscapeMode2( context, videoPlayer.isLocalPlayback()) || !extraSubtitlesMode ) {
			layoutParam.height = FrameLayout.LayoutParams.FILL_PARENT;
		}
		else {
			// Only portrait with extra subtitles mode on uses cropHeight, the same value
			// getExtraSubtitleHeight reports.
			layoutParam.height = cropHeight;
		}
		AppLog.notice(LOG_TAG, "setVideoLayoutParamsForExtraSubtitlesMode : layoutParam.height --> " + layoutParam.height);

		videoLayout.setLayoutParams(layoutParam);
		videoLayout.refreshDrawableState();
	}

	void setSmartCoverLayout(boolean smartCoverMode) {
		AppLog.debug(LOG_TAG, "setVideoLayoutParamsForSmartCoverMode()  bModeOn: " + smartCoverMode);
		
		FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) videoLayout.getLayoutParams();

		if( smartCoverMode ) {
			// In smart cover mode the video is pushed down by the cover size and limited to
			// defaultHeight. Turning it off restores full height and a zero top margin.
			layoutParam.height = defaultHeight;
			layoutParam.topMargin = layoutMarginHelper.getCoverSizeMode();
		}
		else {
			layoutParam.height = FrameLayout.LayoutParams.FILL_PARENT;
			layoutParam.topMargin = 0;
		}
		videoLayout.setLayoutParams(layoutParam);
		videoLayout.refreshDrawableState();
		
		// custom actionbar
		RelativeLayout.LayoutParams layoutParamsCustomActionBar = (RelativeLayout.LayoutParams) customActionBarLayout.getLayoutParams();
		if( smartCoverMode ) {
			layoutParamsCustomActionBar.width = controlVisibility;
		}
		else {
			layoutParamsCustomActionBar.width = FrameLayout.LayoutParams.FILL_PARENT;
		}
		customActionBarLayout.setLayoutParams(layoutParamsCustomActionBar);
		customActionBarLayout.refreshDrawableState();

		if( !VideoFeature.isLegacyNavBar() && topLayout2 != null) {
			final RelativeLayout.LayoutParams topParams = (RelativeLayout.LayoutParams)topLayout2.getLayoutParams();
			if( smartCoverMode )
				topParams.width = controlVisibility;
			else
				topParams.width = FrameLayout.LayoutParams.FILL_PARENT;
			
			topLayout2.setLayoutParams(topParams);
		}
	}
	
	private void handleViewTouch(View v, MotionEvent ev) {
		if( VideoFeature.isDisplayLinkEnabled() ) {
			if(controlPanel != null) {
				AppLog.info( LOG_TAG, String.format(" Clicked View ID : 0x[%x]", v.getId() ));
				// Controls with their own touch handling are not forwarded to the gesture control.
				if( v.getId() != R.id.seekBar
					&& v.getId() != R.id.subtitlesTextView
					&& v.getId() != R.id.AOTVideoBtn
					&& v.getId() != R.id.aotBtn
					&& v.getId() != R.id.holdBtn
					&& v.getId() != R.id.screenshotBtn
					&& v.getId() != R.id.movingThumbnailBtn
					&& v.getId() != R.id.volumeControllerBtn
					&& v.getId() != R.id.rewBtn 
	                && v.getId() != R.id.ffBtn 
	                && v.getId() != R.id.playBtn 
	                && v.getId() != R.id.pauseBtn 
					&& v.getId() != R.id.screenZoomModeLeftBtn
					&& v.getId() != R.id.screenZoomModeRightBtn
					&& v.getId() != R.id.repeatModeBtn
					&& v.getId() != R.id.bottomLayout_full_bg
					&& v.getId() != R.id.bottomLayout_lefthand_bg
					&& v.getId() != R.id.bottomLayout_righthand_bg
					&& v.getId() != R.id.left_arrow 
					&& v.getId() != R.id.right_arrow
					&& v.getId() != R.id.playSpeedBtn
					&& v.getId() != R.id.playSpeedItemBtnOne
					&& v.getId() != R.id.playSpeedItemBtnTwo
					&& v.getId() != R.id.playSpeedItemBtnThree
					&& v.getId() != R.id.playSpeedItemBtnFour
					&& v.getId() != R.id.optionMenuBtn
	            ) {
					// A touch reaches the gesture control only when the player is not paused and
					// holdState exists and is not locked. A null holdState blocks forwarding.
					boolean checkTouchFirst = !videoPlayer.isOnPause();

					if( checkTouchFirst == false || holdState == null) {
						checkTouchFirst = false;
					}
					else {
						checkTouchFirst = !holdState.isLocked();
					}

					// Touches are not forwarded while zooming.
					boolean checkingZoomState = false;
					// captureManager is dereferenced only when CTC is enabled. Otherwise the zoom
					// state is not consulted and touches pass.
					if( VideoFeature.isCtcEnabled() && captureManager.isZooming() ) {
						checkingZoomState = false;
					}
					else {
						checkingZoomState = true;
					}

					if( checkTouchFirst && checkingZoomState ) {
						controlPanel.handleTouchEvent(ev);
					}
				}
			}
		}
	}


	public boolean isGestureActive() {
		boolean retValue = false;

		// Reports false whenever no gesture listener is set, whatever gestureActive holds.
		if( gestureListener != null ) {
			retValue = gestureActive;
		}

		return retValue;
	}

	public void resetGesture() {
		if( gestureListener != null ) {
			// The listener is told the gesture ended, with false, before the scroll direction and
			// the flag are cleared.
			gestureListener.onGestureFinished( false );
		}
		
		if(controlPanel != null)
			controlPanel.resetScrollDirection();

		gestureActive = false;

	}
    
    private void updateVolumeGauge(int volume, boolean showLayout ) {
        if ( VideoFeature.isCcEnabled() && !VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
        }

        LinearLayout.LayoutParams layoutParamsGestureVolumeGaugeBar = (LinearLayout.LayoutParams) overlayImageView.getLayoutParams();
        layoutParamsGestureVolumeGaugeBar.height = volumeToHeight(volume);
        // Heights below volumeMinHeight collapse to 0, so a very low volume shows an empty gauge.
        if( layoutParamsGestureVolumeGaugeBar.height < volumeMinHeight )
            layoutParamsGestureVolumeGaugeBar.height = 0;

        overlayImageView.setLayoutParams(layoutParamsGestureVolumeGaugeBar);

        AppLog.info(LOG_TAG," layoutParamsGestureVolumeGaugeBar.height : " + layoutParamsGestureVolumeGaugeBar.height);

        if (topLayout.getVisibility() != View.VISIBLE) {
            gestureVolumeLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }

        if(showLayout) {
            setTouchEnabled(true);
        }
    }
    
    private int volumeToHeight(int volume) {

        int adjustedVol = 0;
        if( volume < 0 )
        	volume = 0;
        if( volume > 255 )
        	volume = 255;
        // Volume is clamped to 0..255 before scaling, so the bar never exceeds gaugeMaxHeight.
        // Example: with gaugeMaxHeight 300, volume 128 gives 128 * 300 / 255.0 = 150.6, truncated
        // to 150.
        adjustedVol = (int) (volume * gaugeMaxHeight / 255.0F);

        return adjustedVol;
    }
    
    void hideVolumeGauge() {
		gestureVolumeLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
    }
    
    public void updateBrightnessGauge(int brightnessLevel, boolean showLayout) {
    	if ( VideoFeature.isCcEnabled() && !VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
    	}

    	LinearLayout.LayoutParams layoutParamsGestureBrightnessGaugeBar = (LinearLayout.LayoutParams) brightnessGaugeBar.getLayoutParams();
    	layoutParamsGestureBrightnessGaugeBar.height = brightnessToHeight(brightnessLevel);
    	// Heights below brightnessMinHeight collapse to 0, as for the volume gauge.
    	if( layoutParamsGestureBrightnessGaugeBar.height < brightnessMinHeight )
    	    layoutParamsGestureBrightnessGaugeBar.height = 0;
    	brightnessGaugeBar.setLayoutParams(layoutParamsGestureBrightnessGaugeBar);

    	AppLog.info(LOG_TAG," layoutParamsGestureBrightnessGaugeBar.height : " + layoutParamsGestureBrightnessGaugeBar.height);

   		if( topLayout.getVisibility() != View.VISIBLE ) {
   			bottomControlLayout.setVisibility(View.VISIBLE);
   			topLayout.setVisibility(View.VISIBLE);
   			brightnessGaugeBar.setVisibility(View.GONE);
   		}

    	if(showLayout) {
    		setTouchEnabled(true);
    	}
    }
    
    /**
     * Maps a brightness level to the height of the brightness gauge bar.
     */
    private int brightnessToHeight(int brightnessValue) {
    	if( brightnessValue < VideoUris.MIN_BRIGHTNESS )
    		brightnessValue = VideoUris.MIN_BRIGHTNESS;
    	if( brightnessValue > VideoUris.MAX_BRIGHTNESS )
    		brightnessValue = VideoUris.MAX_BRIGHTNESS;

    	// The level is clamped to MIN_BRIGHTNESS..MAX_BRIGHTNESS and offset from the minimum, so
    	// the minimum always maps to height 0. The float result is truncated to int.
    	return (int)((float)((brightnessValue - VideoUris.MIN_BRIGHTNESS) * gaugeMaxHeight) / VideoUris.BRIGHTNESS_RANGE);
    }

	final void hideBrightnessGauge() {
		bottomControlLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
	}

	void clearTouchPending() {
		this.headsetConnected = false;
	}


	/*******************************************************************
	 *  Zoom related functions
	 *  - start
	 *******************************************************************/

	private boolean checkDoubleTap() {
        // Returns false only for a touch that lands within touchThresholdMs of the previous
        // recorded touch while prevDoubleTap is set. Every other touch returns true and records
        // its time. Example: touches at 1000, 1300 and 1400 ms give true, false, true. The false
        // case resets lastTouchTime to 0, so the next touch is always past the threshold.
        long diffTouchTime = (System.currentTimeMillis() -lastTouchTime);

        AppLog.debug(LOG_TAG,"diffTouchTime: " + diffTouchTime + ", m_PrevDoubleTap : " + prevDoubleTap);
        if(touchThresholdMs < diffTouchTime) {
            AppLog.debug(LOG_TAG,"THRESHOLD_TOUCH_TIME < diffTouchTime");
            lastTouchTime = System.currentTimeMillis();
            prevDoubleTap = true;
            return true;
        }
        else if(!prevDoubleTap) {
            AppLog.debug(LOG_TAG, "m_PrevDoubleTap == false");
            lastTouchTime = System.currentTimeMillis();
            prevDoubleTap  = true;
        }
        else {
            AppLog.debug(LOG_TAG,"m_PrevDoubleTap != false");
            lastTouchTime = 0;
            prevDoubleTap = false;
            return false;
        }

		return true;
	}

	public void stopVideoZoom() {
		if(captureView != null && captureManager.isZooming()) {
			captureView.onOrientationChanged2();
		}
	}

	public void resetVideoZoom() {
		if(captureView != null && captureManager != null && captureManager.isZooming()) {
		    // The layout is reset before the zoom state, and only while zooming.
		    captureView.resetLayout();
		    captureManager.resetZoom();
		}
	}

	public void resetZoomMargins() {
		if(captureManager.isZooming()) {
			captureView.showZoom2(false);
			// Restores the top margin to baseMarginTop after hiding the zoom view.
			zoomLayoutParams.setMargins(0, baseMarginTop, 0, 0);
		}
	}

	public void handleZoomTouch(boolean checkAction) {
        boolean bIsDoubleTap;

        AppLog.verbose( LOG_TAG, "bCheckPrevZoomTouch : " + multiTouch + ", mTouchMoved : " + touchMoved + ", enabled : " + checkAction );
        AppLog.verbose( LOG_TAG, "m_VideoZoomEventManager.getZoomState() : " + captureManager.isZooming());

        bIsDoubleTap = checkDoubleTap();
        AppLog.verbose(LOG_TAG,"bIsDoubleTap : " + bIsDoubleTap);

        // While zoomed, an unmoved single-finger touch does one of two things. With checkAction
        // and a true result from checkDoubleTap it runs the tap action. With checkAction false it
        // hides controls and clears multiTouch and lastTouchTime, so the next touch starts a fresh
        // tap sequence.
        if( captureManager.isZooming() ) {
            if(!multiTouch && !touchMoved) {
                if(bIsDoubleTap && checkAction ) {
                    processTouchUpControl(checkAction, bIsDoubleTap);
                }
                else if( !checkAction ){
                    if( !VideoFeature.isNavBarVisible() ) {
                    	hideControls();                		
                    }

                    if(!videoPlayer.isPlayerFullscreen()) {
                    	captureView.showZoom2(false);
                    }

                    multiTouch = false;
                    lastTouchTime = 0;
                }
            }
            else {
                // A multi-touch or moved gesture during zoom only hides the controls and resets
                // the tap state.
                hideControls();
                multiTouch = false;
                lastTouchTime = 0;
            }
        }
        else {
            // Without zoom, the touch-up action runs only when checkDoubleTap returned true.
            if( bIsDoubleTap ) {
                processTouchUpControl(checkAction, bIsDoubleTap);
            }
        }		
	}

	public boolean isZoomEnabled() {
		return (captureManager == null)? false : captureManager.isInZoom2();
	}
	
	public void voiceZoomIn() {
		if( VideoFeature.isCtcEnabled() && VideoFeature.supportsCtc() ) {
			if(!videoPlayer.isPlayerFullscreen()) {
				// Outside fullscreen the zoom margins are cleared before the voice zoom state
				// changes. Both voice zoom methods need CTC enabled and supported.
				zoomLayoutParams.setMargins(0, 0, 0, 0);
			}
			captureManager.setVoiceState(ZoomEventManager.VoiceZoomState.VOCIE_ZOOM_IN);
		}
	}

	public void voiceZoomOut() {
		if(VideoFeature.isCtcEnabled() && VideoFeature.supportsCtc()) {
			if(!videoPlayer.isPlayerFullscreen()) {
				zoomLayoutParams.setMargins(0, 0, 0, 0);
			}
			captureManager.setVoiceState(ZoomEventManager.VoiceZoomState.VOCIE_ZOOM_OUT);
		}
	}

	public void clearZoomMargins() {
		zoomLayoutParams.setMargins(0, 0, 0, 0);
	}


	/*******************************************************************
	 *  Zoom related functions
	 *  - end
	 *******************************************************************/


	/**
	 * Shows or hides the presentation info layer.
	 */
	@Override
	public void setVolumeLevel(int visibility) {
		AppLog.verbose( LOG_TAG, "setVisibilityPresentationInfoLayer() visibility ->" + visibility );

		if( presentationInfoLayer != null ) {
			// Only View.VISIBLE shows the layer; any other value hides it. Showing takes effect
			// only in presentation mode and not while the WFD layout is extended, and it paints
			// the surface black.
			if( visibility == View.VISIBLE ) { 
				if( videoPlayer.isPresentationMode() ) {
					surfaceView.setBackgroundColor(Color.BLACK);
					if( !videoPlayer.isWfdLayoutExtended() )
						presentationInfoLayer.setVisibility(visibility);
				}
			}
			else {
				// The surface background is reset to transparent only if one is set.
				if( surfaceView.getBackground() != null )
					surfaceView.setBackgroundColor(Color.TRANSPARENT);
				presentationInfoLayer.setVisibility(visibility);
				// When the WFD layout is extended, the navi bar's presentation info follows the
				// same visibility.
				if( videoPlayer.isWfdLayoutExtended() )
					naviBarController.setPresentationInfoVisibility(visibility);
			}
		}
	}
	
	void forceHideMainSurface() {
		AppLog.verbose( LOG_TAG, "forceHideMainSurfaceView()" );
		if( surfaceView != null && surfaceContainer != null ) {
			// Get the hole in which the video is played
			FrameLayout.LayoutParams lp_surfaceView = (FrameLayout.LayoutParams)surfaceView.getLayoutParams();
			if( lp_surfaceView != null ) {
				// The surface is shrunk to 1x1 rather than removed. The holder's fixed size is
				// then set to the same values, so the buffer matches the view.
				lp_surfaceView.width = 1;
				lp_surfaceView.height = 1;
			}
			// Set playing width and height of video to surfaceview.
			SurfaceHolder surfaceHolder = videoPlayer.getSurfaceHolder(true);
			if( surfaceHolder != null && lp_surfaceView != null ) {
				AppLog.verbose( LOG_TAG, "setFixedSize()" );
				AppLog.verbose( LOG_TAG, String.format("forceHideMainSurfaceView lp_surfaceView.width : %d, lp_surfaceView.height : %d", lp_surfaceView.width, lp_surfaceView.height ) );
				surfaceHolder.setFixedSize(lp_surfaceView.width, lp_surfaceView.height);
			}
		}
	}
	

	public void changePresentationDisplayMode3( boolean bChangePresentationMode ) {
		AppLog.debug( LOG_TAG, "changePresentationDisplayMode()  bChangePresentationMode: " + bChangePresentationMode );

		if( bChangePresentationMode ) {
			// Entering presentation mode hides the hold layout only in Wi-Fi display mode.
			if( videoPlayer.isWifiDisplayMode() && holdLayout != null ) {
				holdLayout.setVisibility(View.GONE);
			}

			if( VideoFeature.isAotScreenshotEnabled() ) {
				setScreenshotLayoutShow2(false, false);
			}
		}
		// The hold layout is left as it is while mirroring or in direct link mode.
		else if( !( VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isScreenMirroring() )
				&& !( VideoFeature.isDirectLinkWake() && videoPlayer.isDirectLinkActive() ) ) {
			if( holdLayout != null ) {
				holdLayout.setVisibility(View.VISIBLE);
			}

		    if( VideoFeature.isAotScreenshotEnabled() ) {
		        setScreenshotLayoutShow2(true, true);
		    }
		}
	}
	

	public void refreshSurfaceView() {
		SurfaceView target = surfaceView;
		// In presentation mode the zoom view is bound to the presentation surface instead of the
		// local one. The display size is set before the surface.
		if( videoPlayer.isPresentationMode() )
			target = videoPlayer.getPresentationSurfaceView();

		captureView.setDisplaySize(getLeftOffset(), getTopOffset(), false);
		captureView.setSurfaceView3(target);
	}
	

    /**
     * Returns whether the given view belongs to the custom volume control.
     */
    private boolean isVolumeView( View v ) {
        // v must be non-null. Returns true only for the volume background layout or the volume
        // image.
        if( v.equals( volumeBgLayout ))	{
            AppLog.debug( LOG_TAG, "v.equals(m_volumeBGLayout)" );
        	
        }
        else if( v.equals( volumeImage ) ) {
            AppLog.debug( LOG_TAG, "v.equals(m_volumeImg)" );
        }
        else {
        	return false;
        }
        
        return true;   	
    }
    
    public void updateVolumeUi() {
        int currentVolume = videoPlayer.getVolume();

        if (VideoUtil.isWiredHeadsetOn(context)) {
    		// The icon follows the output route; a wired headset takes precedence over Bluetooth
    		// A2DP.
    		volumeImage.setBackgroundResource(R.drawable.icon_volume_03);
    	} else if(VideoUtil.isBluetoothA2dpOn2(context)) {
    		volumeImage.setBackgroundResource(R.drawable.icon_volume_04);
    	} else {
    		volumeImage.setBackgroundResource(R.drawable.icon_volume_02);
    	}

        String strvol = String.format("%d", currentVolume);

        volumeStepText.setText(strvol);

        if( volumeSeekBar != null ) {
        	if( VideoFeature.isWifiDisplayActive() ) {
        		Drawable thumb = null;
        		// 15 and 0 are the ends of the volume scale used below, so they get distinct max
        		// and min thumb images.
        		if( currentVolume == 15 ) {
        			thumb = context.getResources().getDrawable(R.drawable.progressbar_pointer_volume_max_pt_xml);
        		} else if( currentVolume == 0 ) {
        			thumb = context.getResources().getDrawable(R.drawable.progressbar_pointer_volume_min_pt_xml);
        		} else {
        			thumb = context.getResources().getDrawable(R.drawable.progressbar_pointer_volume_pt_xml);
        		}

        		volumeSeekBar.setThumb(thumb);
        	}
        	
        	// Maps the 0..15 volume onto a 0..1000 progress scale with integer division. Example:
        	// volume 7 gives 7 * 1000 / 15 = 466.
        	int vol = currentVolume *1000/ 15;
        	volumeSeekBar.setProgress(vol);
        }
    }
    

	private void applyVolume(int value) {
		// Scales 0..1000 progress back to 0..15 volume steps, truncating. Example: progress 500
		// gives 500 * 15 / 1000 = 7.
		int curVolume = value * 15 / 1000;
		AppLog.verbose(LOG_TAG, "curVolume: " + curVolume);
		videoPlayer.setVolume(curVolume);
	}
	
	/**
	 * Shows the custom volume control layout.
	 * @param	volumePosition 0: portrait margin, 2: aligned to the left
	 */
	public void showVolumeControl(int volumePosition) {
    	this.volumeControlShown = true;

    	// The brightness gauge is hidden first, so it and the volume control are not on screen
    	// together.
    	if( bottomControlLayout.getVisibility() == View.VISIBLE ) {
			hideBrightnessGauge();
    	}

        updateVolumeUi();

		volumeControlLayout.setGravity(Gravity.RIGHT);

        RelativeLayout.LayoutParams layoutParamsCustomVolumeLayout = (RelativeLayout.LayoutParams)volumeControlLayout.getLayoutParams();
        layoutParamsCustomVolumeLayout.topMargin = context.getResources().getDimensionPixelSize( R.dimen.custom_volume_landscape_top_margin );
        int vp = volumePosition;
        if( vp == 0 ) { //Portrait
            layoutParamsCustomVolumeLayout.topMargin = context.getResources().getDimensionPixelSize( R.dimen.custom_volume_portrait_top_margin );
        }
        else if (vp == 2) {
        	volumeControlLayout.setGravity(Gravity.LEFT);
        }
        volumeControlLayout.bringToFront();
        volumeControlLayout.invalidate();
        volumeControlLayout.setLayoutParams(layoutParamsCustomVolumeLayout);
        volumeControlLayout.setVisibility(View.VISIBLE);
        handler.removeMessages( MSG_FADE_OUT );
        handler.removeMessages( MSG_HIDE_VOLUME_CONTROL );
        // Both messages are removed first, so only one hide is ever queued. Each call restarts the
        // 2500 ms countdown, and a pending fade-out is cancelled while the volume control is up.
        handler.sendMessageDelayed( handler.obtainMessage( MSG_HIDE_VOLUME_CONTROL ), 2500);
    }
	
	public void hideVolumeControl() {
		this.volumeControlShown = false;
		// Cancels the pending auto-hide, since the control is hidden here directly.
		handler.removeMessages( MSG_HIDE_VOLUME_CONTROL );
		volumeControlLayout.setVisibility(View.GONE);
	}

    public boolean isVolumeControlShown() {
    	return this.volumeControlShown;
    }

    public boolean isCompatibleDisplay() {
    	return videoPlayer != null && context != null && VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback());
    }

    public void setSmartEyeIconType(int iconType)
    {
        if(VideoFeature.isVegaEyeEnabled()) {
            AppLog.notice(LOG_TAG, "m_nSmartEyeControlIconType: " + iconType);
	
        	this.gazeRecognType = iconType;
        	int resId = R.drawable.stat_sys_gaze_off;
        	// 2 selects the gaze-on icon, 1 the stand icon, and any other value gaze-off.
        	if(this.gazeRecognType == 2) {
        		resId = R.drawable.stat_sys_gaze_on;
    
        	}
        	else if(this.gazeRecognType == 1) {
        		resId = R.drawable.stat_sys_gaze_stand;
        	}
    
        	gazeImage.setImageResource(resId);
        	// The status bar copy of the icon is updated only without the legacy nav bar.
        	if( !VideoFeature.isLegacyNavBar() ) {
        		gazeStatusImage.setImageResource(resId);
        	}
        }
    }

    public void setKeepScreenOn(boolean keepScreenOn, boolean forceKeepScreenOn) {
		AppLog.debug( LOG_TAG, "setVideoLayoutKeepScreenOn()  keepScreenOn: " + keepScreenOn + ", force: " + forceKeepScreenOn );
		// The flag is applied only when forced or while the skin is hidden. It is set on the
		// window, but videoLayout must still be non-null.
		boolean applyKeepScreenOn = forceKeepScreenOn || ( videoPlayer != null && !videoPlayer.isSkinVisible());

		if( applyKeepScreenOn && videoLayout != null ) {
			AppLog.verbose( LOG_TAG, "m_videoLayout.setKeepScreenOn()  keepScreenOn: " + keepScreenOn );

			if( videoPlayer != null ) {
				if( keepScreenOn ) {
					videoPlayer.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				else {
					videoPlayer.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}			
			}
		}
	}

}
