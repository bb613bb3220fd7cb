package com.almero.app.video.ui.player;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.assist.BatteryViewManager;
import com.almero.app.video.ui.player.assist.ClockViewManager;
import com.almero.app.video.ui.player.assist.LocalVoiceViewManager;
import com.almero.app.video.ui.player.assist.PlayerGestureControl;
import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.ui.player.assist.SurfaceResizer;
import com.almero.app.video.ui.player.screenshot.ScreenshotManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitleSyncController;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.ui.player.zoom.ZoomEventManager;
import com.almero.app.video.ui.player.zoom.ZoomResizer;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.widget.OutlineTextView;

import java.lang.reflect.Method;
import java.util.ArrayList;

/**
 * Player skin: it owns the control views, their listeners and the display-derived sizes, and
 * handles touches on the player surface. It is only built with a context that is a VideoPlayer.
 */
public class PlayerSkinControl implements View.OnTouchListener, PlayerControls
{
	/* Wi-Fi signal level icons */
	private static final int[]					WIFI_ICONS								= {com.almero.app.movie.R.drawable.video_wifi_01,
			com.almero.app.movie.R.drawable.video_wifi_02, com.almero.app.movie.R.drawable.video_wifi_03,
			com.almero.app.movie.R.drawable.video_wifi_04};

	/*
	 *   Activity
	 */
	Context                                   	context 								= null;
	private View								rootView								= null;
	VideoPlayer 								videoPlayer 							= null;
	AudioRouteHelper                           	holdState                            	= null;
	Handler                                   	handler                                 = null;
	private SubtitlesTranslationManager         wordSelector                   			= null;
	private BackgroundColorSpan 				backgroundSpan 							= null;
	private SpannableStringBuilder				subtitleText							= null;
	ScreenshotManager                          	helper                                 	= null;
	private SmartCoverManager                   layoutMarginHelper                      = null;
	private SmartCoverSkinControl               presentationController                  = null;
	private int                                 controlVisibility                       = 0;
	private int                                 defaultHeight                           = 0;
	private ToastManager                       	dialog									= null;

	/*
	 *  Display Value
	 */
	private int                               	displayWidth                            = 0;
	/**
	 * After initDisplaySize, displayWidth holds the shorter side and displayHeight the longer. The
	 * exception is picture-in-picture without a presentation frame, where both keep their previous
	 * values.
	 */
	int                                       	displayHeight                           = 0;
	private int                               	cropHeight                              = 0;
	private int                               	cropWidth                               = 0;
	private ExtraSubtitlesModeControl           naviBarController   	                    = null;
	private TextView                          	extraSubtitlesView    				    = null;
	private int                               	controlMode          	           	    = 0;
	private int                               	displayMode             				= 0;
	private int                               	bottomBarWidth          				= 0;
	private int                               	savedLayoutState          				= 0;
	private SurfaceResizer               		controlPanel2			        	  	= null;
	private boolean                             controlPanelShown                       = false;
	private int                                 lastPosition                            = 0;
	private int                                 gazeIconState                           = 0;
	private int                                 gazeIconStateAlt                        = 0;
	
	/* [ VIEW ]*/
	private SurfaceView							surfaceView								= null;
	private RelativeLayout 						bubbleKnobBackgroundLayout				= null;
	private RelativeLayout 						bubbleKnobLayout						= null;
	private ImageView 							bubbleImage 							= null;
	private TextView 							bubbleSeekTimeView 						= null;
	private Animation 							fadeAnimation 							= null;
	private Animation							animFadeOut								= null;
	private boolean                             controllerEnabled				       	= true;

	private ImageButton 						lockButton 								= null;
	private ImageButton 						qvssButton 								= null;
	private ImageButton                     	nextButton                              = null;
	private LinearLayout						aotVideoLayout							= null;
	private ImageButton 						aotVideoButton 							= null;
	private LinearLayout						compactButtonLayout						= null;
	private ImageButton                         compactButton                           = null;

	private LinearLayout 						bottomLayout 							= null;
	private ImageButton	                        fastForwardButton			            = null;
	private ImageView							firstDivider							= null;
	private LinearLayout						leftButtonArea							= null;
	private RepeatingImageButton 				rewButton  								= null;
    private ImageView                           leftIcon                                = null;
	private LinearLayout 						layoutPause 							= null;
	private ImageButton                         optionButton                            = null;
	private LinearLayout 						layoutPlayPause 						= null;
	private ImageButton                         pauseButtonAlt                          = null;
	private LinearLayout                        alternateLeftLayout                     = null;
	private ImageButton		 					audioButton 							= null;
	private ImageView 							lineRightView 							= null;
	private LinearLayout						centerRightLayout						= null;
	private RepeatingImageButton 				ffButton 								= null;
	private ImageView							fourthDivider							= null;
	private LinearLayout						extraLayout								= null;
	private ImageButton                     	zoomButton                              = null;
	private LinearLayout                        extraButtonLayout                       = null;
	private ImageButton		 					aspectButton 							= null;

	private RelativeLayout 						bottomBar 								= null;
	FrameLayout                                 videoLayout                             = null;
	private FrameLayout                         surfaceContainer                        = null;
	private RelativeLayout 						topLayout2 								= null;
	private ViewFlipper                         bottomFlipper                           = null;
	private FrameLayout                         bottomFrame                       	   	= null;
	private LinearLayout                        buttonsContainer                        = null;
	private RelativeLayout 						holdLayout 								= null;
    private Animation                           slideAnimation                          = null;
	private Animation                           viewInFromRightAnim                            = null;
	private Animation                           alphaShowAnim                      	   	= null;
	private Animation                           alphaHideAnim                           = null;

	private ImageButton 						leftArrowButton 						= null;
	private ImageButton 						actionButton 							= null;

	private PlayerGestureControl 				controlPanel 							= null;
	RelativeLayout 								topLayout 								= null;
	LinearLayout 								controlsLayout 						    = null;
	RelativeLayout                       		bottomControlLayout                     = null;
	TextView 									brightnessLevelText 					= null;
	RelativeLayout 								gestureVolumeLayout 					= null;
	TextView 									textLocalVoice 							= null;
	boolean 									headsetConnected 						= false;
	TextView 									absoluteTimeText 						= null;
	TextView 									clockText 								= null;
	ImageView 									batteryIcon 							= null;
	private ImageView 							brightnessGaugeBar 						= null;
	private ImageView 							overlayImageView 						= null;
	boolean 									gestureActive							= false;
	boolean 									forceTimeUpdate							= false;

	/*
	 *   *** Volume Area
	 */
	private RelativeLayout 						volumeControlLayout 					= null;
	private LinearLayout 						volumeBgLayout 							= null;
	private ImageView 							volumeImage 							= null;
	private TextView 							volumeStepText 							= null;

	SeekBar                                     volumeSeekBar                           = null;
	boolean                                     volumeControlShown                      = false;

	private ImageView 							holdImageView 							= null;
	private ImageButton 						bubbleButton 							= null;
	private RelativeLayout 						screenshotLayout 						= null;
	private ImageButton 						moreButton 								= null;

	private RelativeLayout                 		screenshotSavingLayout                	= null;
	private RelativeLayout                 		playSpeedLayout                 		= null;
	private Button 								audioButton1 							= null;
	RelativeLayout                 				playSpeedItemLayout                 	= null;
	private Button 								audioButton2 							= null;
	private Button 								audioButton3 							= null;
	private Button 								audioButton4 							= null;
	Button 										closeButton 							= null;
	boolean 									playSpeedShowing 						= false;

	private int                               	presentationMode                        = 0;     
	private long                              	lastTapTime                             = 0L;

	private RelativeLayout  					aotLayout								= null;
	private ImageButton                         aotButton						        = null;
	PopupMenu optionsPopupMenu 	= null;
	
	private RelativeLayout                 		infoLayout				                = null;
	private ImageButton                         bookmarkButton					        = null;
	private RelativeLayout                      customActionBarLayout					= null;
	private RelativeLayout						batteryLayout2							= null;
	private RelativeLayout						batteryIconLayout						= null;
	private ImageView							batteryImage							= null;
    private OutlineTextView                     batteryLevelText                         = null;
    private OutlineTextView                     clockText2                               = null;
    private BatteryViewManager                 	batteryController                        = null;
    private ClockViewManager                    clockIndicator                         = null;
    private RelativeLayout						batteryLayout							= null;
    private RelativeLayout						clockLayout								= null;
    private ImageView 							overlayBatteryImage						= null;
    private OutlineTextView                     overlayBatteryText                      = null;
    private OutlineTextView                     overlayClockText                        = null;
    private RelativeLayout                 		presentationInfoLayer                	= null;

	private boolean                             autoHideAfterShow                       = true;

	int                                         touchDirection                          = 0;

	boolean                                     pendingSeek                             = false;
	boolean                                     pendingReset                            = false;

	/*
	 *   Menu 
	 */
	private MenuItem 							qvssMenuItem 							= null;
	private MenuItem                     		nxpMenuItem                     		= null;

	private RelativeLayout                 		bookmarkLayout                      	= null;
	private ImageView 							imageWifi 								= null;
	private RelativeLayout                 		customActionBarContainer                = null;
	private RelativeLayout                 		networkStatusLayout                	 	= null;
	private ImageView 							imageWifiSecondary 						= null;
	/**
	 * -1 is not an index of WIFI_ICONS.
	 */
	private int 								lastWifiSignal 							= -1;
	private boolean 							wifiLinked 								= false;
	private LocalVoiceViewManager        	        localVoiceIndicator                     = null;
	private RelativeLayout                 		alarmLayout                             = null;
	private ImageView							imageLocalVoice							= null;
	private RelativeLayout                 		overlayLocalVoiceLayout                 = null;
	private ImageView 							imageLocalVoiceSecondary 				= null;
	private boolean                         	localVoiceOn                        	= false;
	private int                              	localVoiceTrigger                       = 0;
	private RelativeLayout 						dimLayout 								= null;
	private ImageView 							gazeImage 								= null;
	private RelativeLayout                 		extraSubtitleLayout                   	= null;
	private ImageView 							gazeStatusImage 						= null;
	private int 								gazeRecognType 							= 0;
	private boolean                             liveStream                              = false;

	/*
	 *   Seek Bar
	 */
	private TextView 							infoView 								= null;
	private TextView 							currentTimeView 						= null;
	private TextView 							totalTimeView 							= null;
	SeekBar 									seekBar 								= null;

	private LinearLayout 						bufferingLayout 						= null;
	private TextView 							bufferingTextView 						= null;

	/*
	 *   Audio only
	 */
	private RelativeLayout 						audioDefaultLayout 						= null;

	private float                 		        downX        	                       	= 0f;
	private float                 		        downY        	                       	= 0f;
	private boolean                         	touchMoved							 	= false;

	private RelativeLayout 						subtitlesLayout 						= null;
	private TextView 							subtitleTextView 						= null;
	private SubtitleSyncController         		oneHandController                  		= null;

	private int                                 videoWidth                              = 0;
	private int                                 videoHeight                             = 0;
	private int                                 fixedWidth                              = 0;
	private int                                 fixedHeight                             = 0;
	private int                                 currentDisplayTimeSec                   = 0;
	private int                                 seekPosition                            = 0;
	private boolean                             controlsEnabled                         = true;
	private boolean                             ffRewRepeatPressed                      = false;
	private boolean                             handledTouch                            = false;
	private ZoomEventManager                    captureManager                        = null;
	private ZoomResizer              			captureView                           = null;
	private RelativeLayout.LayoutParams         zoomLayoutParams                        = null;
	private int                                 baseMarginTop                           = 0;
	private boolean                             prevDoubleTap                           = false;
	private long                              	lastTouchTime                           = 0L;
	private float                             	touchThresholdMs                      			= 450f;
	private boolean                             multiTouch                              = false;
	private int                               	touchCount                              = 0;
	private ArrayList                         	deferredViews                           = null;
	private boolean	  							wifiConnected	  							        =false;
	private boolean	  							mobileConnected	                                    =false;
	private int dualWindowWidth;
	private int dualWindowHeight;
	
	private GestureDetector 					gestureDetector 						= null;
	boolean                                     oneFingerZoom                       = false;       
	
	/* [ BUTTON ]*/
	private View.OnClickListener prevClickListener = new PrevClickListener(this);
    
	/**
	 * Listener fields are initialized before the constructor body runs. Each one receives this
	 * while the views and helpers are still null.
	 */
	private View.OnClickListener nextClickListener = new NextClickListener(this);
    
	private View.OnClickListener rewClickListener 			= new RewindClickListener(this);

	private View.OnClickListener ffClickListener 			= new FastForwardClickListener(this);

	private RepeatingImageButton.RepeatListener rewRepeatListener 		= new RewindRepeatListener(this);

	private RepeatingImageButton.RepeatListener ffRepeatListener 		= new FastForwardRepeatListener(this); 	

	private View.OnClickListener volumeClickListener 		= new ControlButtonClickListener(this);

	private View.OnClickListener aotClickListener 			= new AotClickListener(this);

	private View.OnClickListener movingThumbClickListener 	= new MovingThumbnailClickListener(this);

	private View.OnClickListener volumeControllerClickListener 	= new VolumeClickListener(this);

	private View.OnClickListener zoomClickListener 			= new ResumeClickListener(this);

	private View.OnClickListener qvssClickListener 			= new QvssClickListener(this);

	private View.OnClickListener repeatClickListener 		= new AspectRatioClickListener(this);
    
	private View.OnClickListener pauseClickListener 	= new PlayToggleClickListener(this);
    
	private	View.OnClickListener playClickListener = new PlayClickListener(this);
	
	private	View.OnClickListener pauseAltClickListener = new PauseClickListener(this);
    
	private SeekBar.OnSeekBarChangeListener seekListener 		= new SeekBarListener2(this);

	private LocalVoiceViewManager.ViewManagerListener contentChangeListener = new ContentChangeObserver(this);

	private View.OnClickListener bubbleClickListener = new TouchLockClickListener(this);

	private PopupMenu.OnDismissListener popupDismissListener = new PopupDismissListener(this);

	private View.OnClickListener extraClickListener = new OptionMenuClickListener(this);

	private PopupMenu.OnMenuItemClickListener popupMenuItemListener = new MenuItemClickListener(this);

	private View.OnClickListener subtitleClickListener 		= new ScreenshotClickListener(this);

	private View.OnClickListener audioClickListener1 		= new PlaySpeedToggleListener(this);

	private View.OnClickListener audioClickListener2 		= new PlaySpeedOneClickListener(this);

	private View.OnClickListener audioClickListener3 		= new PlaySpeedTwoClickListener(this);

	private View.OnClickListener audioClickListener4 		= new PlaySpeedThreeClickListener(this);

	private View.OnClickListener muteClickListener 			= new PlaySpeedFourClickListener(this);

	private View.OnClickListener arrowClickListener 			= new ArrowClickListener(this);

	/* Gesture Listener */
	private PlayerGestureControl.GestureListener gestureListener 	= new GestureScrollListener(this); 

	private ZoomEventManager.ZoomEventListener captureListener 		= new ScaleVoiceListener(this);

	/* Touch Listener */
	private View.OnTouchListener volumeTouchListener 		= new VolumeTouchListener(this); 

	private SeekBar.OnSeekBarChangeListener seekBarListener 	= new SeekBarListener(this);

	/* Gesture control dimensions */
	private int									gestureTopMarginLandscape;
	private int									gestureTopMarginPortrait;
	private int									brightnessControlMinHeight;
	private int									volumeControlMinHeight;
	private int									gaugeBarHeight;

	public PlayerSkinControl(View rootView, Context context)
	{
		AppLog.debug("PlayerSkinControl_VideoPlayer", "PlayerSkinControl");
		this.context 	= context;
		this.rootView 	= rootView;
		// The context must be a VideoPlayer, or this cast throws a ClassCastException. The helpers
		// fetched below all come from it.
		videoPlayer 	= (VideoPlayer) context;
		handler 		= videoPlayer.getHandler();
		holdState 		= videoPlayer.getAudioRouteHelper();
		// The list is created empty here, before any view setup below.
		deferredViews 	= new ArrayList<>();
		if(VideoFeature.isSubtitlesTranslation())
		{
			wordSelector = videoPlayer.getSubtitlesTranslationManager();
			if(VideoFeature.isOrangeTheme())
			{
				backgroundSpan = new BackgroundColorSpan(this.context.getResources()
						.getColor(com.almero.app.movie.R.color.subtitles_translation_span_backgound_color_orange));
			}
			else
			{
				backgroundSpan = new BackgroundColorSpan(this.context.getResources()
						.getColor(com.almero.app.movie.R.color.subtitles_translation_span_backgound_color));
			}
		}
		if(VideoFeature.isScreenshot())
		{
			helper = videoPlayer.getScreenshotManager();
		}
		dialog = videoPlayer.getToastManager();
		if(VideoFeature.isScreenCapture())
		{
			layoutMarginHelper = videoPlayer.getSmartCoverManager();
			if(VideoFeature.isScreenCaptureMirror())
			{
				presentationController = videoPlayer.getSmartCoverSkinControl();
			}
		}
		// Display sizes are computed before any layout is built. Later steps in this constructor
		// run after them and can read the computed sizes.
		initDisplaySize(context);
		initCustomActionBar();
		if(VideoFeature.isInfoPanel())
		{
			naviBarController = videoPlayer.getExtraSubtitlesModeControl();
			// customActionBarLayout is passed as it stands after initCustomActionBar. This call
			// has no null check on the controller returned by the player.
			naviBarController.setActionBarLayout(customActionBarLayout);
		}
		if(VideoFeature.isLiveZoom())
		{
			initZoomLayout();
			// The dimension is truncated to int before the status bar height is added.
			baseMarginTop = (int) videoPlayer.getResources().getDimension(com.almero.app.movie.R.dimen.live_zoom_mini_map_top_margin)
					+ VideoUtil.getStatusBarHeight(videoPlayer.getResources());
		}
		initMainLayout();
		findTopViews();
		setTopControlListeners(true);
		findBufferingViews();
		if(VideoFeature.isPushAnimation())
		{
			loadPushAnimations();
		}
		if(VideoFeature.isViewAnimation())
		{
			loadViewAnimations();
		}
		// The layout is built and then the controls are hidden, so the player starts with its
		// controls off.
		setVideoLayout3(false);
		setControlView3();
		hideControls();
		if(VideoFeature.isGestureControl())
		{
			// These dimensions are only read when gesture control is on. Otherwise they stay 0.
			gestureTopMarginLandscape 	= this.context.getResources()
					.getDimensionPixelSize(com.almero.app.movie.R.dimen.gesture_vertical_control_top_margin_landscape);
			gestureTopMarginPortrait 	= this.context.getResources()
					.getDimensionPixelSize(com.almero.app.movie.R.dimen.gesture_vertical_control_top_margin_portrait);
			brightnessControlMinHeight 	= this.context.getResources()
					.getDimensionPixelSize(com.almero.app.movie.R.dimen.gesture_brightness_control_min_height);
			volumeControlMinHeight 		= this.context.getResources()
					.getDimensionPixelSize(com.almero.app.movie.R.dimen.gesture_volume_control_min_height);
			gaugeBarHeight 				= this.context.getResources()
					.getDimensionPixelSize(com.almero.app.movie.R.dimen.gesture_vertical_control_gaugebar_height);
		}
		updateSubtitlesVisibility();
		if(VideoFeature.isTopLayoutHidden())
		{
			hideTopLayout();
		}
		// The double tap detector is created last, after every view and helper above.
		gestureDetector = new GestureDetector(this.context, new DoubleTapGestureListener(this));
	}

	/**
	 * Computes the display size and derives the target, crop and layout sizes that the skin lays
	 * out against. Results depend on feature flags, picture-in-picture, presentation and smart
	 * cover state. Most ratios use integer division and truncate.
	 */
	public void initDisplaySize(Context context)
	{
		AppLog.debug("PlayerSkinControl_VideoPlayer", "=============================================================================");
		AppLog.debug("PlayerSkinControl_VideoPlayer", " getDisplaySize()");
		AppLog.debug("PlayerSkinControl_VideoPlayer", "=============================================================================");

		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics displayMetrics = new DisplayMetrics();

		// getRealMetrics reports the full display size without subtracting system decorations. If
		// the reflective call fails, the metrics keep their defaults, and the ratio arithmetic
		// below needs nonzero dimensions.
		if(VideoFeature.supportsAudioRoute())
		{
			// real metrics are fetched by reflection
			try
			{
				Method getRealMetrics = Display.class.getMethod("getRealMetrics", new Class[] { DisplayMetrics.class });
				if (getRealMetrics != null) getRealMetrics.invoke(display, displayMetrics);
			}
			catch (Exception e)
			{
				AppLog.error("PlayerSkinControl_VideoPlayer","e: " + e);
				e.printStackTrace();
			}

		}
		else
		{
			// getMetrics excludes system decorations, which is why the overlay navigation bar
			// branch below adds the bar length back.
			display.getMetrics(displayMetrics);
		}

		// display size
		int width 	= 0;
		int height 	= 0;

		if(VideoFeature.supportsAudioRoute())
		{
			width 	= displayMetrics.widthPixels;
			height 	= displayMetrics.heightPixels;
			// In dual window mode the player's own screen size replaces the display metrics. It is
			// also kept for the target size and the fitting below.
			if(VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()){
				width = videoPlayer.getScreenWidth();
				height = videoPlayer.getScreenHeight();
				dualWindowWidth = width;
				dualWindowHeight = height;
			}
			AppLog.debug("PlayerSkinControl_VideoPlayer", "width: " + width + ", height: " + height);
		}
		else if(VideoFeature.isOverlayNavBar())
		{
			/* the navigation bar length is added to the metrics */
			if(!VideoFeature.isCcEnabled())
			{
				width 	= displayMetrics.widthPixels;
				height 	= displayMetrics.heightPixels;
				AppLog.debug("PlayerSkinControl_VideoPlayer", "width: " + width + ", height: " + height);
				// The navigation bar length is added to the longer side. A square display counts
				// as portrait here and gets the portrait length added to its height.
				if(width > height)
				{
					width += VideoFeature.getLandscapeNavLength();
				}
				else
				{
					height += VideoFeature.getPortraitNavLength();
				}
				AppLog.debug("PlayerSkinControl_VideoPlayer", "width: " + width + ", height: " + height);
			}
			else
			{
				if(VideoUtil.isLandscapeMode2(this.context, videoPlayer.isLocalPlayback()))
				{
					width 	= displayMetrics.widthPixels;
					height 	= displayMetrics.heightPixels;
					AppLog.debug("PlayerSkinControl_VideoPlayer", "width: " + width + ", height: " + height);
					if(width > height)
					{
						width += VideoFeature.getLandscapeNavLength();
					}
					else
					{
						height += VideoFeature.getPortraitNavLength();
					}
					AppLog.debug("PlayerSkinControl_VideoPlayer", "width: " + width + ", height: " + height);
				}
				else
				{
					width 	= displayMetrics.widthPixels;
					height 	= displayMetrics.heightPixels;
					AppLog.debug("PlayerSkinControl_VideoPlayer", "width: " + width + ", height: " + height);
					// Unlike the branch above, a square display here gets the landscape length
					// added to its width.
					if(height > width)
					{
						height += VideoFeature.getPortraitNavLength();
					}
					else
					{
						width += VideoFeature.getLandscapeNavLength();
					}
					AppLog.debug("PlayerSkinControl_VideoPlayer", "width: " + width + ", height: " + height);
				}
			}
		}
		else
		{
			width 	= displayMetrics.widthPixels;
			height 	= displayMetrics.heightPixels;
			AppLog.debug("PlayerSkinControl_VideoPlayer", "width: " + width + ", height: " + height);
		}

		// displayWidth always ends up as the shorter side and displayHeight as the longer. For
		// example, 1920x1080 becomes 1080 wide and 1920 tall. In picture-in-picture both keep
		// whatever they held before, which is 0 on the first call.
		if(!videoPlayer.isInPictureInPicture())
		{
			if((height - width) > 0)
			{
				displayWidth 	= width;
				displayHeight 	= height;
			}
			else
			{
				displayWidth 	= height;
				displayHeight 	= width;    		
			}
		}

		AppLog.debug("PlayerSkinControl_VideoPlayer", "m_displayWidth: " + displayWidth + ", m_displayHeight: " + displayHeight);

		boolean isVideoFrameOnPresentation = videoPlayer.isVideoFrameOnPresentation();

		AppLog.debug("PlayerSkinControl_VideoPlayer", "isVideoFrameDisplayedOnPresentationPlayer : " + isVideoFrameOnPresentation);

		int widthOfExternalDevice = 0;
		int heightOfExternalDevice = 0;

		// If the presentation display is null, both external sizes stay 0, so displayWidth and
		// displayHeight are set to 0 below.
		if(isVideoFrameOnPresentation)
		{
			Display presentationDisplay = videoPlayer.getPresentationDisplay();
			if(presentationDisplay != null)
			{
				Point point = new Point();
				presentationDisplay.getSize(point);

				boolean keepDefaultVideoSize = false;
				// With preview assist the presentation size is used unchanged, and
				// setPresentationState is never called.
				if(VideoFeature.supportsPreviewAssist())
				{
					keepDefaultVideoSize 	= true;
				}
				else
				{
					keepDefaultVideoSize = VideoUtil.isLandscapeMode2(this.context, videoPlayer.isLocalPlayback());
					// Mirroring the screen capture with subtitles on also keeps the presentation's
					// native size, even in portrait.
					if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSubtitleEnabled())
					{
						keepDefaultVideoSize = true;
					}
				}

				if(keepDefaultVideoSize)
				{
					widthOfExternalDevice = point.x;
					heightOfExternalDevice = point.y;
				}
				else
				{
					/* width derived from the height for a portrait layout */
					widthOfExternalDevice = point.y * point.y / point.x;
					heightOfExternalDevice = point.y;
				}
				AppLog.debug("PlayerSkinControl_VideoPlayer", "widthOfExternalDevice: " + widthOfExternalDevice + ", heightOfExternalDevice: " + heightOfExternalDevice);
				AppLog.debug("PlayerSkinControl_VideoPlayer", "presentationDisplay width: " + point.x + ", presentationDisplay height: " + point.y);

				// DisplayMetrics
				DisplayMetrics presentationDisplayMetrics = new DisplayMetrics();
				presentationDisplay.getMetrics(presentationDisplayMetrics);
				AppLog.debug("PlayerSkinControl_VideoPlayer", "presentationDisplay Density: " + presentationDisplayMetrics.density);
				if(!VideoFeature.supportsPreviewAssist())
				{
					/* -1 when the full presentation width is used */
					int widthOfExtDevice = -1;

					// -1 tells the player that the full presentation width is used. Any other
					// value is the width derived above.
					if(widthOfExternalDevice == point.x){
						widthOfExtDevice = -1;
					}else{
						widthOfExtDevice = widthOfExternalDevice;
					}

					videoPlayer.setPresentationState(widthOfExtDevice);

				}
			}

			// The external size is normalized the same way as the device size, with the shorter
			// side as displayWidth.
			if((heightOfExternalDevice - widthOfExternalDevice) > 0)
			{
				displayWidth 	= widthOfExternalDevice;
				displayHeight 	= heightOfExternalDevice;
			}
			else
			{
				displayWidth 	= heightOfExternalDevice;
				displayHeight 	= widthOfExternalDevice;
			}
			AppLog.debug("PlayerSkinControl_VideoPlayer", "PresentationDisplay --> m_displayWidth: " + displayWidth + ", m_displayHeight: " + displayHeight);
		}

		int targetWidth = displayWidth;
		int targetHeight = displayHeight;

		// In dual window mode the target is the window itself, not the normalized display.
		if(VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()){
			targetWidth = dualWindowWidth;
			targetHeight = dualWindowHeight;
			AppLog.debug("PlayerSkinControl_VideoPlayer", "DualWindowMode displayWidth: " + targetWidth + ", displayHeight: " + targetHeight);
		}

		// Portrait with the orientation locked and the info panel on: a crop area is computed. Its
		// width and height are swapped into targetWidth and targetHeight below, so the target has
		// the shape of a landscape video. For a 1080x1920 display, cropWidth = 1080 and cropHeight
		// = 1080 * 1080 / 1920 = 607, giving targetWidth 607 and targetHeight 1080.
		if(VideoFeature.isInfoPanel() && !VideoUtil.isLandscapeMode2(this.context, videoPlayer.isLocalPlayback()) && videoPlayer.isOrientationLocked())
		{
			int width2 = 0;
			int height2 = 0;
			int normalVideoDisplayHeight;
			if(VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()){
				boolean subtitlesResizeMode = true;
				if(videoPlayer.isForceHideSubtitles())
				{
					// This is the height of the video when it spans the full short side. If the
					// dual window is lower than that, the video is fitted by height instead of by
					// width.
					normalVideoDisplayHeight = displayWidth * displayWidth / displayHeight;
					AppLog.debug("PlayerSkinControl_VideoPlayer", "Portrait Subtitles NormalVideoDisplayHeight: " + normalVideoDisplayHeight);

					if(dualWindowHeight < normalVideoDisplayHeight)
					{
						subtitlesResizeMode = false;
					}
				}

				if(subtitlesResizeMode)
				{
					width2 = displayWidth;
					height2 = (width2 * width2) / displayHeight;
				}
				else
				{
					// The width follows the display ratio. With a dual window 500 high on a
					// 1080x1920 display, width2 = 500 * 1920 / 1080 = 888.
					height2 = dualWindowHeight;
					width2 = (height2 * displayHeight) / displayWidth;
				}
			}else{
				// This branch uses the raw width and height locals, which may include the added
				// navigation bar length, rather than displayWidth and displayHeight. They are
				// swapped first so that width is the shorter side.
				if((height - width) <= 0)
				{
					int tmp = width;
					width = height;
					height = tmp;
				}
				width2 = width;
				height2 = (width2 * width2) / height;
			}

			cropWidth = width2;
			cropHeight = height2;
			targetWidth = height2;
			targetHeight = width2;
			AppLog.debug("PlayerSkinControl_VideoPlayer", "Portrait Subtitles StudyMode displayWidth: " + targetWidth + ", displayHeight: " + targetHeight);

			AppLog.debug("PlayerSkinControl_VideoPlayer", "Portrait Subtitles StudyMode m_portraitExtraSubtitlesModeVideoDisplayWidth --> " + cropHeight);
		}

		// The smart cover path takes the target size from the cover manager. controlMode and
		// bottomBarWidth are not touched here. When the video frame is on the presentation,
		// targetWidth and targetHeight keep the presentation-based values.
		if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSubtitleEnabled())
		{
			controlVisibility 	= layoutMarginHelper.getCoverDisplayMode();
			defaultHeight 		= layoutMarginHelper.getCoverPlayMode();

			if(!isVideoFrameOnPresentation)
			{
				targetWidth 	= controlVisibility;
				targetHeight 	= defaultHeight;
				AppLog.debug("PlayerSkinControl_VideoPlayer", "SmartCoverMode displayWidth: " + targetWidth + ", displayHeight: " + targetHeight);

				displayMode 	= targetHeight;
				// This scales the cover width by the display ratio. For a 1080x1920 display and a
				// cover width of 540, this gives 540 * 1080 / 1920 = 303.
				savedLayoutState = (displayWidth * controlVisibility / displayHeight);
			}
		}
		else
		{
			AppLog.debug("PlayerSkinControl_VideoPlayer", "displayWidth: " + targetWidth + ", displayHeight: " + targetHeight);

			// Outside the smart cover path, controlMode and displayMode record the final target
			// width and height.
			controlMode 		= targetWidth;
			displayMode 		= targetHeight;

			if((VideoFeature.isOverlayNavBar()) || (!VideoFeature.isOverlayNavBar() && !VideoFeature.isNavBarVisible()))
			{
				// This is the height of a full-width video with the display's proportions. For a
				// target of 1080x1920, 1080 * 1080 / 1920 = 607.
				savedLayoutState 	= targetWidth * targetWidth / targetHeight;
				if(VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()){
					// The video is fitted into the dual window. A portrait window fills its width,
					// and a landscape window fills its height with the other side taken from the
					// display ratio. The checks below then clamp whichever side overflows.
					if((dualWindowHeight - dualWindowWidth) > 0)
					{
						bottomBarWidth = dualWindowWidth;
						savedLayoutState =  dualWindowWidth * displayWidth / displayHeight;
					} else {
						bottomBarWidth =  dualWindowHeight * displayHeight / displayWidth;
						savedLayoutState = dualWindowHeight;
					}
					// For a window of 800x600 on a 1080x1920 display, the landscape branch gives
					// bottomBarWidth = 600 * 1920 / 1080 = 1066, which exceeds 800. It is then
					// clamped to 800, with savedLayoutState = 800 * 1080 / 1920 = 450.
					if(bottomBarWidth > dualWindowWidth){
						bottomBarWidth = dualWindowWidth;
						savedLayoutState =  dualWindowWidth * displayWidth / displayHeight;
					} else if (savedLayoutState > dualWindowHeight) {
						bottomBarWidth = dualWindowHeight * displayHeight / displayWidth;
						savedLayoutState = dualWindowHeight;
					}
				}
			}
			else
			{
				// With a visible navigation bar that does not overlay, the tablet navigation
				// length is added to the width in landscape. In portrait it is taken from the
				// width and added to the height before the ratio is applied.
				if(VideoUtil.isLandscapeMode2(this.context, videoPlayer.isLocalPlayback()))
				{
					savedLayoutState = ((targetWidth + VideoFeature.getTabletNavLength()) * targetWidth / targetHeight);
				}
				else
				{
					savedLayoutState = ((targetWidth - VideoFeature.getTabletNavLength()) * targetWidth / (targetHeight + VideoFeature.getTabletNavLength()));
				}
			}
		}

		AppLog.info("PlayerSkinControl_VideoPlayer", "displayWidth: " + targetWidth + ", displayHeight: " + targetHeight);
		AppLog.info("PlayerSkinControl_VideoPlayer", "m_portraitMaxDisplayWidth: " + controlMode + ", m_portraitMaxDisplayHeight: " + displayMode + ", m_portraitFullScreenWidth: " + bottomBarWidth + ", m_portraitFullScreenHeight: " + savedLayoutState);

		// Two thirds of the target sides, in integer math. For 1080x1920 this gives 1280 for the
		// long base and 720 for the two short bases.
		lastPosition 		= (targetHeight * 2 / 3);
		gazeIconState  		= (targetWidth * 2 / 3);
		gazeIconStateAlt 	= (targetWidth * 2 / 3);

		/* in dual window mode the bases follow the longer and shorter sides */
		if(VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()){
			// For a 600x800 dual window target, the long base becomes 533 and the short bases 400.
			// For 800x600 the same numbers come from the swapped sides.
			if((targetHeight - targetWidth) > 0)
			{
				lastPosition 		= (targetHeight * 2 / 3);
				gazeIconState  		= (targetWidth * 2 / 3);
				gazeIconStateAlt 	= (targetWidth * 2 / 3);
			} else {
				lastPosition 		= (targetWidth * 2 / 3);
				gazeIconState  		= (targetHeight * 2 / 3);
				gazeIconStateAlt 	= (targetHeight * 2 / 3);
			}

		}
		AppLog.info("PlayerSkinControl_VideoPlayer", "N_LONG_BASE: " + lastPosition + ", N_SHORT_BASE: " + gazeIconState + ", N_LONG_BASE_2: " + gazeIconStateAlt);

	}

}
