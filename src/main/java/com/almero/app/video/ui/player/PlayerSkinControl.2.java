package com.almero.app.video.ui.player;

import android.app.ActionBar;
import android.content.Context;
import android.text.SpannableStringBuilder;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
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
import com.almero.app.video.ui.player.assist.BatteryViewManager;
import com.almero.app.video.ui.player.assist.ClockViewManager;
import com.almero.app.video.ui.player.assist.LocalVoiceViewManager;
import com.almero.app.video.ui.player.assist.PlayerGestureControl;
import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.ui.player.assist.SurfaceResizer;
import com.almero.app.video.ui.player.assist.SurfaceScaleListener;
import com.almero.app.video.ui.player.subtitle.SubtitleSyncController;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.ui.player.zoom.ZoomEventManager;
import com.almero.app.video.ui.player.zoom.ZoomResizer;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.widget.OutlineTextView;

/**
 * Common skin controls of the video player.
 *
 */
public class PlayerSkinControl implements View.OnTouchListener, PlayerControls {

	// Main Context
	Context context 			  		       = null;

	private View                                 rootView                      = null;

	VideoPlayer videoPlayer = null;
	AudioRouteHelper 	                    holdState                      = null;

	
	private SpannableStringBuilder 			   subtitleText = null;
	int displayHeight = 0;

	private ExtraSubtitlesModeControl 			   naviBarController = null;

	private int  displayMode = 0;

	//  - LAYOUT
	private SurfaceResizer controlPanel2         = null;
	private SurfaceView                          m_surfaceView                      = null;

	private RelativeLayout                       bubbleKnobBackgroundLayout         = null;
	private RelativeLayout                       bubbleKnobLayout                   = null;

	private Animation                            animFadeOut                       = null;

	private LinearLayout                         compactButtonLayout                = null;
	private LinearLayout                         m_bottomLayout                     = null;
	private LinearLayout                         m_centerRightLayout                = null;
	private RepeatingImageButton                 ffButton                           = null;
	
	private RelativeLayout                       bottomBar                         = null;
	


	FrameLayout videoLayout = null;
	

	private FrameLayout 		                    m_surfaceLayout                    = null;
	private RelativeLayout 	                        m_topLayout                        = null;
	private ViewFlipper                             m_bottomFlipper                    = null;

	private RelativeLayout 						    m_holdLayout                      = null;
	private PlayerGestureControl 							    m_controlPanel                     = null;
	RelativeLayout 							        m_gestureLayout                    = null;
	LinearLayout    				                m_gestureSeekLayout                = null;
	RelativeLayout                                  m_gestureBrightnessLayout         = null;

	TextView                                    m_txtGestureBrightnessLevel          = null;
	RelativeLayout                                m_gestureVolumeLayout            = null;
	TextView                                       m_txtGestureVolumeLevel       = null;
	TextView                                        m_txtGestureAbsoluteTime        = null;
	TextView                                        m_txtGestureSeekTime               = null;
	ImageView                                    m_imgGestureSeekTime               = null;
	private ImageView                             m_imageBrightnessGauge            = null;
	private ImageView                            m_imageVolumeGauge                 = null;
	private RelativeLayout                       m_volumeMainLayout                 = null;
	private LinearLayout                         m_volumeBGLayout                   = null;
	private ImageView                            m_volumeImg                        = null;
	private TextView                             m_volumeStepText                   = null;
	SeekBar									   m_volumeSeekBar					 	= null;
	
	private ImageView 							holdImageView 						= null;
	
	private ImageButton                             bubbleButton                       = null;

	private RelativeLayout                          m_screenshotLayout                 = null;
	private ImageButton                          moreButton                         = null;
	private RelativeLayout						screenshotSavingLayout				 = null;
	
	private RelativeLayout                          m_playSpeedLayout                   = null;
	private Button                               audioButton1                             = null;
	RelativeLayout                               playSpeedItemLayout                      = null;
	private Button                               audioButton2                       = null;
	private Button								audioButton3						 = null;
	private Button							   audioButton4						    = null;
	Button            							closeButton 						= null;

	private RelativeLayout                       aotLayout                         = null;
	private ImageButton                          aotButton                         = null;

	private RelativeLayout                       infoLayout                        = null;
	private ImageButton                          bookmarkButton                    = null;
	
	private  RelativeLayout						 customActionBarLayout				 = null;
	private  RelativeLayout						 batteryLayout2						 = 	null;
	private  RelativeLayout						 batteryIconLayout						 = 	null;
	private  ImageView							 batteryImage 						 = 	null;
	private  OutlineTextView						 batteryLevelText 						 = 	null;
	private  OutlineTextView						 clockText2 							 = 	null;

	private BatteryViewManager	m_cBatteryIndicator				 = null;
	private ClockViewManager  m_cClockIndicator     			 = null;

	private RelativeLayout d_batteryLayout = null;
	private RelativeLayout d_clockLayout = null;
	private ImageView d_batteryImage = null;
	private OutlineTextView d_batteryLevelText = null;
	private OutlineTextView d_clockText = null;
	
	private RelativeLayout                        presentationInfoLayer = null;

	private ImageView							imageWifi						= null;
	private RelativeLayout					    networkStatusLayout			= null;
	
	private RelativeLayout					    d_networkStatusLayout			= null;
	private ImageView							 imageWifiSecondary 					  = 	null;
	
	private LocalVoiceViewManager m_cLocalvoiceIndicator           = null;
	
	
	private RelativeLayout                        m_localVoiceLayout                 = null;
	private ImageView                            m_localVoiceView                   = null;
	
	private RelativeLayout						d_toplocalVoiceLayout = null;
	
	private ImageView							  m_secondaryTopLocalvoiceImage = 	null;

	
	private RelativeLayout                        m_smartEyeControlLayout            = null;
	private ImageView                            m_smartEyeControlView              = null;
	
	private RelativeLayout                        d_smartEyeControlLayout            = null;
	private ImageView                            gazeStatusImage              = null;
	
	private RelativeLayout						d_audioDefaultLayout	=	null;
	
	private RelativeLayout 						m_subTitlesLayout =   null;
	private SubtitleSyncController naviBarLayout = null;
	
	private ZoomEventManager cameraManager = null;
	private ZoomResizer surfaceResizer = null;
	private RelativeLayout.LayoutParams m_surfaceParams = null;
	private PlayerGestureControl.GestureListener mPlayerGestureListener	= new GestureScrollListener(this);
	private ZoomEventManager.ZoomEventListener m_zoomEventListener = new ScaleVoiceListener(this);
	private View.OnTouchListener m_imgViewOnTouchListener = new VolumeTouchListener(this);

	private SeekBar.OnSeekBarChangeListener m_seekbarChangeListener = new SeekBarListener(this);
	
	
	
	/**
	 * Inflates the custom action bar into customActionBar_Layout and binds its views. context,
	 * rootView and videoPlayer must already be set, or the first lookup throws a
	 * NullPointerException.
	 */
	private void initCustomActionBar() {
		LayoutInflater inflaterCustomActionBar = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// The bar is inflated with no parent, so its root layout params are only applied once it
		// is added to the container on the next lines.
		View customActionBarView = inflaterCustomActionBar.inflate(R.layout.custom_actionbar_layout, null);
		
		customActionBarLayout = (RelativeLayout)rootView.findViewById(R.id.customActionBar_Layout);
		customActionBarLayout.addView(customActionBarView);
		
		customActionBarLayout.bringToFront();
		customActionBarLayout.invalidate();
				
		// The hold layout is looked up whatever the feature flags say, because the screenshot and
		// play speed layouts below may be anchored to its id.
		m_holdLayout = (RelativeLayout)customActionBarView.findViewById(R.id.holdLayout);
		holdImageView = (ImageView)customActionBarView.findViewById(R.id.holdImgView);
		
		// With media buttons the hold button is shown; without them the static hold image is shown
		// instead. bubbleButton stays null in the second case.
		if(VideoFeature.isMediaButtonEnabled()){
			bubbleButton = (ImageButton)customActionBarView.findViewById(R.id.holdBtn);
			if(!VideoFeature.isLowPowerOff()) bubbleButton.setFocusable(false);
			bubbleButton.setVisibility(View.VISIBLE);
			if(VideoFeature.isHoldUnlockSet()){
				bubbleButton.setImageResource(R.drawable.select_hold_unlock_xml);
			}
		}else{
			holdImageView.setVisibility(View.VISIBLE);
		}
		
		if(VideoFeature.isTvEnabled()&& VideoFeature.supportsCaptionWidget()){
			m_localVoiceLayout = (RelativeLayout)customActionBarView.findViewById(R.id.localVoiceLayout);
			m_localVoiceView = (ImageView)customActionBarView.findViewById(R.id.localVoiceView);
			// The secondary "d_" views come from rootView, not from the inflated bar, and only
			// when the legacy nav bar is off. On the legacy nav bar they stay null, so any use of
			// them must check the same flag.
			if(!VideoFeature.isLegacyNavBar()){
				d_toplocalVoiceLayout = (RelativeLayout)rootView.findViewById(R.id.localVoiceLayout);
				m_secondaryTopLocalvoiceImage = (ImageView)rootView.findViewById(R.id.localVoiceView);
			}
			
			
			// The manager is created before initLocalVoice() runs.
			m_cLocalvoiceIndicator = new LocalVoiceViewManager(context);
			initLocalVoice();	
		}

		if(VideoFeature.isVegaEyeEnabled()){
			m_smartEyeControlLayout = (RelativeLayout)customActionBarView.findViewById(R.id.smartEyeControlLayout);
			m_smartEyeControlView = (ImageView)customActionBarView.findViewById(R.id.smartEyeControlView);
			if(!VideoFeature.isLegacyNavBar()){
				d_smartEyeControlLayout = (RelativeLayout)rootView.findViewById(R.id.smartEyeControlLayout);
				gazeStatusImage = (ImageView)rootView.findViewById(R.id.smartEyeControlView);
			}
		}
		
		networkStatusLayout = (RelativeLayout)customActionBarView.findViewById(R.id.networkStatusLayout);
		imageWifi = (ImageView)customActionBarView.findViewById(R.id.networkStatusView);
		if(!VideoFeature.isLegacyNavBar()){
			d_networkStatusLayout = (RelativeLayout)rootView.findViewById(R.id.networkStatusLayout);
			imageWifiSecondary = (ImageView)rootView.findViewById(R.id.networkStatusView);
		}
		
		batteryLayout2 = (RelativeLayout)customActionBarView.findViewById(R.id.batteryLayout); 
		batteryIconLayout = (RelativeLayout)customActionBarView.findViewById(R.id.clockLayout);
		batteryImage = (ImageView)customActionBarView.findViewById(R.id.battery);
		batteryLevelText = (OutlineTextView)customActionBarView.findViewById(R.id.battery_text);
		clockText2 = (OutlineTextView)customActionBarView.findViewById(R.id.clock_text); 		

		if(!VideoFeature.isLegacyNavBar()){
			d_batteryLayout = (RelativeLayout)rootView.findViewById(R.id.batteryLayout);
			d_clockLayout = (RelativeLayout)rootView.findViewById(R.id.clockLayout);
			d_batteryImage = (ImageView)rootView.findViewById(R.id.battery);
			d_batteryLevelText = (OutlineTextView)rootView.findViewById(R.id.battery_text);
			d_clockText = (OutlineTextView)rootView.findViewById(R.id.clock_text); 
		}
		
		aotLayout = (RelativeLayout)customActionBarView.findViewById(R.id.aotLayout);
		aotButton = (ImageButton)customActionBarView.findViewById(R.id.aotBtn);
		
		// With a bookmark button, the aot layout, and with wake lock the hold layout, sit left of
		// the option menu layout. The rule is added to the existing params object in place.
		if(VideoFeature.isBookmarkEnabled()){			
			infoLayout = (RelativeLayout)customActionBarView.findViewById(R.id.optionMenuLayout);
			bookmarkButton = (ImageButton)customActionBarView.findViewById(R.id.optionMenuBtn);
			if(!VideoFeature.isLowPowerOff()) bookmarkButton.setFocusable(false);
			
			RelativeLayout.LayoutParams aotParam = (RelativeLayout.LayoutParams)aotLayout.getLayoutParams();
			aotParam.addRule(RelativeLayout.LEFT_OF, infoLayout.getId());
			
			if(VideoFeature.isWakeLockEnabled()){
				RelativeLayout.LayoutParams holdParam = (RelativeLayout.LayoutParams)m_holdLayout.getLayoutParams();
				holdParam.addRule(RelativeLayout.LEFT_OF, infoLayout.getId());
			}
		}else{
			// Without a bookmark button, the aot layout is pinned to the parent's right edge using
			// the clock right margin.
			RelativeLayout.LayoutParams aotParam = (RelativeLayout.LayoutParams)aotLayout.getLayoutParams();

			aotParam.rightMargin = (int)context.getResources().getDimensionPixelSize(R.dimen.custom_actionbar_clock_right_margin);
			aotLayout.setLayoutParams(aotParam);
			aotParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		

		if(VideoFeature.isShareMenuEnabled()){
			if(!VideoFeature.isLowPowerOff()) aotButton.setFocusable(false);
			
			// The aot button state is refreshed only while the aot service is bound.
			if(VideoFeature.isAotServiceBound()){
				videoPlayer.refreshAotButton();
			}
						
		}

		
		if(VideoFeature.isAotScreenshotEnabled()){
			m_screenshotLayout = (RelativeLayout)customActionBarView.findViewById(R.id.screenshotLayout);
			moreButton = (ImageButton)customActionBarView.findViewById(R.id.screenshotBtn);
			if(!VideoFeature.isLowPowerOff()) moreButton.setFocusable(false);
			
			if(VideoFeature.isLteManualSwitch()){
				screenshotSavingLayout = (RelativeLayout)customActionBarView.findViewById(R.id.screenshotSavingLayout);
			}

			// The legacy nav bar puts the screenshot layout right of the hold layout; otherwise it
			// goes left of the aot layout.
			if(VideoFeature.isLegacyNavBar()){
				RelativeLayout.LayoutParams shottParam = (RelativeLayout.LayoutParams)m_screenshotLayout.getLayoutParams();
				shottParam.addRule(RelativeLayout.RIGHT_OF, m_holdLayout.getId());
			}else{
				RelativeLayout.LayoutParams shottParam = (RelativeLayout.LayoutParams)m_screenshotLayout.getLayoutParams();
				shottParam.addRule(RelativeLayout.LEFT_OF, aotLayout.getId());
			}
			
			
		}

		if(VideoFeature.isSlowMotionEnabled()){
			m_playSpeedLayout = (RelativeLayout)customActionBarView.findViewById(R.id.playSpeedLayout);
			playSpeedItemLayout = (RelativeLayout)customActionBarView.findViewById(R.id.playSpeedItemLayout);
			audioButton1 = (Button)customActionBarView.findViewById(R.id.playSpeedBtn);
			audioButton2 = (Button)customActionBarView.findViewById(R.id.playSpeedItemBtnOne);
			audioButton3 = (Button)customActionBarView.findViewById(R.id.playSpeedItemBtnTwo);
			audioButton4 = (Button)customActionBarView.findViewById(R.id.playSpeedItemBtnThree);
			closeButton = (Button)customActionBarView.findViewById(R.id.playSpeedItemBtnFour);
			
			if(!VideoFeature.isLowPowerOff()) audioButton1.setFocusable(false);
			
			// The play speed layout is placed right of the hold layout on the legacy nav bar.
			// Otherwise it goes left of the screenshot layout, but only if that feature is on.
			// With neither, no rule is added and it keeps its XML position.
			if(VideoFeature.isLegacyNavBar() && m_holdLayout != null){
				RelativeLayout.LayoutParams shottParam = (RelativeLayout.LayoutParams)m_playSpeedLayout.getLayoutParams();
				shottParam.addRule(RelativeLayout.RIGHT_OF, m_holdLayout.getId());
			}else {
				if(m_screenshotLayout != null){
					RelativeLayout.LayoutParams shottParam = (RelativeLayout.LayoutParams)m_playSpeedLayout.getLayoutParams();
					shottParam.addRule(RelativeLayout.LEFT_OF, m_screenshotLayout.getId());
				}
			}
		}
		
		// Without the seek bar feature, battery and clock are hidden and their managers are never
		// created, so m_cBatteryIndicator and m_cClockIndicator stay null.
		if(!VideoFeature.isSeekBarEnabled()){
			batteryLayout2.setVisibility(View.GONE);
			batteryIconLayout.setVisibility(View.GONE);
		}else{
			// The border is set to 3 first, then lowered to 1 when the legacy nav bar is off. The
			// net result is 3 on the legacy bar and 1 everywhere else, including the secondary
			// texts.
			batteryLevelText.setBorderSize(3);
			clockText2.setBorderSize(3);
			
			if(!VideoFeature.isLegacyNavBar()){
				batteryLevelText.setBorderSize(1);
				clockText2.setBorderSize(1);
				
				d_batteryLevelText.setBorderSize(1);
				d_clockText.setBorderSize(1);
			}
			
			
			// The managers are bound only to the action bar views, not to the secondary "d_"
			// views.
			m_cBatteryIndicator = new BatteryViewManager(context, batteryLevelText, batteryImage);
			m_cClockIndicator = new ClockViewManager(context, clockText2);
			initBatteryAndClock();
		}
	}	
	
	/**
	 * The cast requires zoom_root's parent to be a RelativeLayout; any other parent throws
	 * ClassCastException.
	 */
	private void initZoomLayout() {
		FrameLayout zoomLayout = (FrameLayout) rootView.findViewById(R.id.zoom_root);
		m_surfaceParams = (RelativeLayout.LayoutParams) zoomLayout.getLayoutParams();
		zoomLayout.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Looks up the main player views and wires the listeners. Order matters: the overlay nav bar
	 * call below reads videoLayout, m_bottomFlipper, m_topLayout, bubbleKnobBackgroundLayout and
	 * m_subTitlesLayout, so those are assigned before it.
	 */
	private void initMainLayout() {
			
		bottomBar = (RelativeLayout)rootView.findViewById(R.id.mainLayout);
		
		// The same audio route flag makes both overlay nav bar methods return at once, so fitting
		// system windows and the manual resizing below never both apply.
		if(VideoFeature.supportsAudioRoute()){
			bottomBar.setFitsSystemWindows(true);
		}else{
			bottomBar.setFitsSystemWindows(false);
		}
		
		m_surfaceView = (SurfaceView) rootView.findViewById(R.id.surface);
		
		videoLayout = (FrameLayout)rootView.findViewById(R.id.videoLayout);

		videoLayout.setOnTouchListener(this);
		
		// The screen is kept on unless DLNA render is supported.
		if(!VideoFeature.supportsDlnaRender())this.setKeepScreenOn(true, true);
				
		m_surfaceLayout = (FrameLayout) rootView.findViewById(R.id.surfaceLayout); 
		m_topLayout = (RelativeLayout) rootView.findViewById(R.id.topLayout);
		m_bottomFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper_bottomLayout);
		
				
		if(VideoFeature.isDisplayLinkEnabled()){
			
			// m_controlPanel exists only under this flag. The gesture views further down are
			// looked up under the same flag and are null otherwise.
			m_controlPanel = new PlayerGestureControl(context, this, mPlayerGestureListener);
		}

		// The player's one-hand mode is used only in landscape with this feature; every other case
		// uses mode 1.
		if(VideoFeature.isKeepScreenOn() &&
			VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())){

			setLayoutMode(videoPlayer.getOneHandMode());
		}else{
			setLayoutMode(1);
		}

		
		
		bubbleKnobBackgroundLayout = (RelativeLayout)rootView.findViewById(R.id.bubbleKnobBackgroundLayout);
		bubbleKnobLayout = (RelativeLayout)rootView.findViewById(R.id.bubbleKnobLayout);

		if (VideoFeature.isSdkAtLeast14()){
			// The system UI visibility listener is attached only when the nav bar is visible but
			// not touch-enabled.
			if(VideoFeature.isNavBarVisible() && !VideoFeature.isNavBarTouchEnabled()){
				videoLayout.setOnSystemUiVisibilityChangeListener(new PlayerSystemUiVisibilityListener(this));
			}
			
			if(VideoFeature.isLegacyNavBar()){
				ActionBar actionBar = videoPlayer.getPlayerActionBar();
				// The player may return no action bar; then no menu visibility listener is added.
				if(actionBar != null){
					actionBar.addOnMenuVisibilityListener(new PlayerMenuVisibilityListener(this));
				}
			}
			
		}
		
		m_subTitlesLayout =  (RelativeLayout)rootView.findViewById(R.id.subtitlesLayout); 
		naviBarLayout = new SubtitleSyncController(rootView, videoPlayer );
		
		d_audioDefaultLayout = (RelativeLayout)rootView.findViewById(R.id.audioDefaultLayout);
		
		if(VideoFeature.isCcEnabled()){
			controlPanel2 = new SurfaceResizer(context, this);
			new SurfaceScaleListener().setResizeListener(controlPanel2.getListener());
		}
		
		// The overlay sizing runs once here, before the gesture views are bound.
		// customActionBarLayout is still null if initCustomActionBar() has not run yet, and is
		// then skipped.
		if(VideoFeature.isOverlayNavBar() && !VideoFeature.supportsAudioRoute()){
			setLayoutParamsForOverlayNaviBar2();
		}
		
		if(VideoFeature.isDisplayLinkEnabled()){
			
			m_gestureLayout               = (RelativeLayout)        rootView.findViewById(R.id.gestureLayout);
			m_gestureSeekLayout           = (LinearLayout)          rootView.findViewById(R.id.gestureSeek_layout);
			m_gestureBrightnessLayout            = (RelativeLayout)            rootView.findViewById(R.id.gestureBrightness_layout);
			
			m_gestureVolumeLayout         = (RelativeLayout)            rootView.findViewById(R.id.gestureVolume_layout);
			

			m_txtGestureAbsoluteTime       = (TextView)              rootView.findViewById(R.id.txtGestureAbsoluteTime);
			m_txtGestureSeekTime              = (TextView)              rootView.findViewById(R.id.txtGestureSeekTime);
			m_imgGestureSeekTime              = (ImageView)             rootView.findViewById(R.id.imgGestureSeekTime);
			m_imageBrightnessGauge           = (ImageView)             rootView.findViewById(R.id.imageGesutureBrightnessGauge);
			
			m_txtGestureBrightnessLevel         = (TextView)              rootView.findViewById(R.id.txtGestureBrightnessLevel);
			m_imageVolumeGauge                = (ImageView)             rootView.findViewById(R.id.imageGesutureVolumeGauge);
			m_txtGestureVolumeLevel           = (TextView)              rootView.findViewById(R.id.txtGestureVolumeLevel);
		}
		
		// m_surfaceView must already be found above, because the resizer is given it right away.
		if(VideoFeature.isCtcEnabled()){
			cameraManager = new ZoomEventManager(context, rootView);
			cameraManager.setListener(m_zoomEventListener);
			surfaceResizer = cameraManager.getResizer();
			surfaceResizer.setSurfaceView3(m_surfaceView);
		}
		
		if(!VideoFeature.isCustomTitleBar()){
			m_volumeMainLayout = (RelativeLayout) rootView.findViewById(R.id.volumeMainLayout);
			m_volumeBGLayout = (LinearLayout) rootView.findViewById(R.id.volumeBGLayout);
			m_volumeImg = (ImageButton) rootView.findViewById(R.id.volumeImg);
			m_volumeStepText = (TextView) rootView.findViewById(R.id.volumeStepText);
			m_volumeSeekBar = (SeekBar) rootView.findViewById(R.id.volumeSeekBar);
			// Seek bar progress, and so every value seen by m_seekbarChangeListener, runs from 0
			// to 1000.
			m_volumeSeekBar.setMax(1000);
			if(!VideoFeature.isLowPowerOff()) m_volumeSeekBar.setFocusable(false);
			// The background, icon and seek bar share one touch listener, so a touch on any of
			// them is handled the same way.
			m_volumeBGLayout.setOnTouchListener(m_imgViewOnTouchListener);
			m_volumeImg.setOnTouchListener(m_imgViewOnTouchListener);
			m_volumeSeekBar.setOnTouchListener(m_imgViewOnTouchListener);
			m_volumeSeekBar.setOnSeekBarChangeListener(m_seekbarChangeListener);
		}
		
		if(VideoFeature.isRotateSupported()){
			presentationInfoLayer = (RelativeLayout) rootView.findViewById(R.id.mainPlayerPresentationInfoLayer);
		}
	}
	
	
	/**
	 * Resizes the root, bottom flipper and knob background for an overlay nav bar. It does nothing
	 * when audio route is supported or the nav bar is not overlaid. -1 is MATCH_PARENT.
	 */
	public void setLayoutParamsForOverlayNaviBar2() {

		AppLog.print("PlayerSkinControl_VideoPlayer", "=============================================================================");
		AppLog.print("PlayerSkinControl_VideoPlayer", "setLayoutParamsForOverlayNaviBar()");
		AppLog.print("PlayerSkinControl_VideoPlayer", "=============================================================================");
		
		if (VideoFeature.supportsAudioRoute()){
			AppLog.info("PlayerSkinControl_VideoPlayer", "return;");
			return;
		}
		
		if(VideoFeature.isOverlayNavBar()){
		
			int layoutWidth = -1;
			int layoutHeight = -1;
			 
			if(rootView != null){
				
				// displayHeight becomes the width in landscape or on a fixed nav bar, and the
				// height in portrait. The other dimension stays MATCH_PARENT. If displayHeight was
				// never set, it is 0 and the root collapses.
				if(VideoFeature.isNavBarRotatable()){

					if(VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())){
						layoutWidth = displayHeight;	
						AppLog.info("PlayerSkinControl_VideoPlayer", "layout_width: " + layoutWidth);
					}else{
						layoutHeight = displayHeight;
						AppLog.info("PlayerSkinControl_VideoPlayer", "layout_height: " + layoutHeight);
					}
				}else{
					layoutWidth = displayHeight;	
					AppLog.info("PlayerSkinControl_VideoPlayer", "layout_width: " + layoutWidth);
				}
	
				if(!VideoFeature.isFixedLayout()){
					// The cast requires the root's parent to be a FrameLayout.
					FrameLayout.LayoutParams rootViewParam = (FrameLayout.LayoutParams)rootView.getLayoutParams();
	
					rootViewParam.width = layoutWidth;
					rootViewParam.height = layoutHeight;
	
					rootView.setLayoutParams(rootViewParam);
				}
			}
			
			// This is true only when the flags equal the fullscreen flag exactly; any extra bit
			// counts as not visible. videoLayout is used outside the rootView null check, so it
			// must already be bound.
			setLayoutParamsBySystemUiVisibility((videoLayout.getSystemUiVisibility() == VideoUris.getFullscreenUiFlag()));
	
			
				if(m_bottomFlipper != null){
					int marginBottom = context.getResources().getDimensionPixelSize(R.dimen.bottom_layout_bottom_margin);
					int layout_width = (int)RelativeLayout.LayoutParams.MATCH_PARENT;
					// The flipper is narrowed by the landscape nav length, for example 1280 - 96 =
					// 1184. On a rotatable nav bar in portrait it keeps full width, and its bottom
					// margin becomes the portrait nav length instead of the dimension.
					if(VideoFeature.isNavBarRotatable()){
						if(VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())){
							layout_width = displayHeight - VideoFeature.getLandscapeNavLength();
						}else{
							marginBottom = VideoFeature.getPortraitNavLength();
						}
					}else{
						layout_width = displayHeight - VideoFeature.getLandscapeNavLength();	
					}

					RelativeLayout.LayoutParams bottomFlipperParam = (RelativeLayout.LayoutParams)m_bottomFlipper.getLayoutParams();
					bottomFlipperParam.width = layout_width;
					bottomFlipperParam.bottomMargin = marginBottom;
		
					m_bottomFlipper.setLayoutParams(bottomFlipperParam);

					// the knob background follows the bottom flipper's width
					layoutWidth = layout_width;
				}

				AppLog.debug("PlayerSkinControl_VideoPlayer", "m_bubbleKnobBackgroundLayout  layout_width: " + layoutWidth);
					
				// When the flipper is missing, the knob background keeps the root width from
				// above, which is -1 (match parent) in rotatable portrait.
				if(bubbleKnobBackgroundLayout != null){
					RelativeLayout.LayoutParams drawerHandle = (RelativeLayout.LayoutParams)bubbleKnobBackgroundLayout.getLayoutParams();
					drawerHandle.width = layoutWidth;
					bubbleKnobBackgroundLayout.setLayoutParams(drawerHandle);
				}
		}else{
			AppLog.info("PlayerSkinControl_VideoPlayer", "return;");
			return;
		}
	}
	
	/**
	 * Narrows the subtitle, action bar and top layouts while system UI is shown, and restores
	 * match parent (-1) when it is hidden. On a rotatable nav bar it narrows only in landscape.
	 */
	private void setLayoutParamsBySystemUiVisibility(boolean isSystemUIVisible){
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "setLayoutParamsByChangingSystemUiVisibilityForOverlayNaviBar()  isSystemUIVisible: " + isSystemUIVisible);

		if (VideoFeature.supportsAudioRoute()){
			AppLog.info("PlayerSkinControl_VideoPlayer", "return;");
			return;
		}

		if(VideoFeature.isOverlayNavBar()){
			int layoutWidth = -1;
			
			boolean isLandscapeMode = VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback());
			
			if(VideoFeature.isNavBarRotatable()){
				if(isLandscapeMode && isSystemUIVisible){
					// Width is displayHeight minus the landscape nav length, for example 1280 - 96
					// = 1184.
					layoutWidth = displayHeight - VideoFeature.getLandscapeNavLength();
				}else{
					layoutWidth = -1;
				}
			}else{
				if(isSystemUIVisible){
					layoutWidth = displayHeight - VideoFeature.getLandscapeNavLength();

				}else{
					layoutWidth = -1;
				}
			}

			if(m_subTitlesLayout != null){
				AppLog.verbose("PlayerSkinControl_VideoPlayer", "m_subtitlesLayout.setLayoutParams -->  layout_width: " + layoutWidth);
				
				RelativeLayout.LayoutParams subTitleLayoutParam = (RelativeLayout.LayoutParams)m_subTitlesLayout.getLayoutParams();
				subTitleLayoutParam.width = layoutWidth;
	
				m_subTitlesLayout.setLayoutParams(subTitleLayoutParam);
			}

			if(customActionBarLayout != null){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)customActionBarLayout.getLayoutParams();
				params.width = layoutWidth;
	
				customActionBarLayout.setLayoutParams(params);
			}

			
			
			// The top layout is resized only off the legacy nav bar.
			if(!VideoFeature.isLegacyNavBar()){
				if(m_topLayout != null){
					RelativeLayout.LayoutParams topLayoutParam = (RelativeLayout.LayoutParams)m_topLayout.getLayoutParams();
					topLayoutParam.width = layoutWidth;
					m_topLayout.setLayoutParams(topLayoutParam);
				}

			}
			
			
			// The navigation bar controller takes the width only with the info panel and a locked
			// orientation, and is skipped while null.
			if(VideoFeature.isInfoPanel() && videoPlayer.isOrientationLocked()){
				if(naviBarController != null){
					naviBarController.setLayoutWidth(layoutWidth);
					naviBarController.updateListLayout();
				}
			}
			
		}else{
			AppLog.info("PlayerSkinControl_VideoPlayer", "return;");
			return;
		}
	}

	
}
