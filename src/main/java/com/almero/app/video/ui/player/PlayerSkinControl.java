/*
 * Drives the video player's on-screen skin. It finds views under a root view, computes display and
 * surface sizes, and shows, hides, enables and re-images the top bar, the custom action bar, the
 * bottom controller and the overlays. The constructor runs its steps in a fixed order because
 * later steps read the sizes and views that earlier ones store. The player's UI handler carries
 * the shared timing state: message 1, posted with a 4000 ms delay, is cancelled or restarted by
 * the show, hold and release methods. onTouch feeds the gesture, scale and zoom detectors before
 * its own per-action switch, and VideoFeature flags pick nearly every branch.
 */
package com.almero.app.video.ui.player;

import android.content.Context;
import android.graphics.Point;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.GestureDetector;
import android.view.ScaleGestureDetector;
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
import android.app.ActionBar;
import android.view.LayoutInflater;
import com.almero.app.movie.R;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.player.assist.SurfaceScaleListener;
import android.content.res.Resources;
import android.view.animation.AnimationUtils;
import android.view.SurfaceHolder;
import com.almero.app.video.hdmi.HdmiInterface;
import android.annotation.TargetApi;
import android.os.Build;
import android.view.ViewGroup;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Message;
import android.util.TypedValue;
import java.util.Iterator;
import android.content.res.Configuration;
import android.text.Spanned;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.alwaysontop.AlwaysOnTopManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.IWifiManager;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.RemoteException;
import android.telephony.TelephonyManager;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QVSSManager;
import android.view.Gravity;
import android.view.Menu;
import android.graphics.Color;
import android.graphics.drawable.Drawable;

/**
 * The class is its own View.OnTouchListener, so one onTouch method receives touches from the video
 * layout, the subtitle views and most buttons. It tells them apart by comparing the view argument
 * against the stored fields, so a field that is null or bound to another flipper child never
 * matches.
 */
public class PlayerSkinControl implements View.OnTouchListener, PlayerControls
{
	/**
	 * Indexed by the level from WifiManager.calculateSignalLevel(rssi, wifiSignalIcons.length), so
	 * the four entries cover levels 0 to 3 in handleWifiBroadcast; the no-signal icon is kept
	 * outside this table.
	 */
	private static final int[] wifiSignalIcons = new int[] {
		R.drawable.video_wifi_01, R.drawable.video_wifi_02, R.drawable.video_wifi_03
	, R.drawable.video_wifi_04
	};

	/*
	 *   Activity
	 */
	Context                                   	context 								= null;
	private View								rootView								= null;
	VideoPlayer 								videoPlayer 							= null;
	/**
	 * Its isHoldState() result gates most touch and panel handling. While it reports true, onTouch
	 * consumes ACTION_DOWN, setShowControlPanel only refreshes the custom action bar and
	 * presentation layer, and handleViewTouch forwards nothing to the gesture control.
	 */
	AudioRouteHelper                           	holdState                            	= null;
	Handler                                   	handler                                 = null;
	private SubtitlesTranslationManager         wordSelector                   			= null;
	private BackgroundColorSpan 				backgroundSpan 							= null;
	private SpannableStringBuilder				subtitleText							= null;
	ScreenshotManager                          	helper                                 	= null;
	private SmartCoverManager                   layoutMarginHelper                      = null;
	private SmartCoverSkinControl               presentationController                  = null;
	/**
	 * Set in initDisplaySize from getCoverDisplayMode() in mirrored smart cover mode and used as
	 * the cover width: setVideoLayout3 takes it as the maximum display width, and
	 * setSmartCoverLayout narrows the action bar and top layout to it.
	 */
	private int                                 controlVisibility                       = 0;
	/**
	 * Set together with controlVisibility from getCoverPlayMode(). setVideoLayout3 uses it as the
	 * maximum display height and setSmartCoverLayout as the video layout height in smart cover
	 * mode.
	 */
	private int                                 defaultHeight                           = 0;
	private ToastManager                       	dialog									= null;

	/*
	 *  Display Value
	 */
	private int                               	displayWidth                            = 0;
	/**
	 * Together with displayWidth, holds the screen size normalised to portrait by initDisplaySize:
	 * displayWidth gets the shorter side and displayHeight the longer. Landscape code swaps them,
	 * as setVideoLayout3 does with nMaxDisplayWidth = displayHeight, and
	 * getLeftOffset/getTopOffset hand them to the zoom resizer.
	 */
	int                                       	displayHeight                           = 0;
	/**
	 * cropWidth and cropHeight are set only on the orientation-locked portrait path of
	 * initDisplaySize. setVideoLayout3 uses them as the video box there, and
	 * setExtraSubtitlesLayout uses cropHeight as the video layout height.
	 */
	private int                               	cropHeight                              = 0;
	private int                               	cropWidth                               = 0;
	private ExtraSubtitlesModeControl           naviBarController   	                    = null;
	private TextView                          	extraSubtitlesView    				    = null;
	/**
	 * controlMode, displayMode, bottomBarWidth and savedLayoutState are the portrait maximum width
	 * and height and the full-screen width and height that initDisplaySize logs; setVideoLayout3
	 * reads them in portrait and picture-in-picture.
	 */
	private int                               	controlMode          	           	    = 0;
	private int                               	displayMode             				= 0;
	private int                               	bottomBarWidth          				= 0;
	private int                               	savedLayoutState          				= 0;
	/**
	 * Present only when isCcEnabled(). The pinch listener built in initMainLayout reports to it,
	 * and its getDeltaSpan() enlarges the computed surface size while controlPanelShown is true.
	 */
	private SurfaceResizer               		controlPanel2			        	  	= null;
	/**
	 * Set through setResizingVideoSurface; only while it is true does setVideoLayout3 add the
	 * resizer's span to the surface size.
	 */
	private boolean                             controlPanelShown                       = false;
	/**
	 * lastPosition, gazeIconState and gazeIconStateAlt hold two thirds of the longer and shorter
	 * target sides. In display mode 2, setVideoLayout3 uses them as the minimum sizes an
	 * original-size video is scaled up to.
	 */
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
	/**
	 * Holds the three bottom controller layouts: child 0 is the left-hand one, 1 the both-hands
	 * one and 2 the right-hand one. Each child carries its own copy of the controller buttons with
	 * the same ids, so findControllerViews must run again after the displayed child changes.
	 */
	private ViewFlipper                         bottomFlipper                           = null;
	/**
	 * The displayed child of bottomFlipper, refreshed in updateFrameBackground; the touch-area
	 * check, the seek-bubble placement and the zoom filter in onTouch read its width and position.
	 */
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

	/**
	 * Counts unlocking taps for handleUnlockTap, while lastTapTime holds the time of the first tap
	 * of the current run.
	 */
	private int                               	presentationMode                        = 0;     
	private long                              	lastTapTime                             = 0L;

	private RelativeLayout  					aotLayout								= null;
	private ImageButton                         aotButton						        = null;
	PopupMenu popupMenu = null;
	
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

	/**
	 * When false, the next showing of the custom action bar does not schedule the automatic hide;
	 * setShowCustomActionBarLayout2 then sets it back to true, so one call to
	 * setAutoHideAfterShow(false) affects one showing only.
	 */
	private boolean                             autoHideAfterShow                       = true;

	int                                         touchDirection                          = 0;

	/**
	 * pendingSeek and pendingReset are plain flags reached through the PlayerControls methods:
	 * isShowing returns pendingSeek and flashControls clears it, isLocked returns pendingReset and
	 * hideStatusBar clears it.
	 */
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
	 * -1 means no level is known yet. handleWifiBroadcast compares each newly computed level
	 * against it and redraws the Wi-Fi icon only when they differ.
	 */
	private int 								lastWifiSignal 							= -1;
	private boolean 							wifiLinked 								= false;
	private LocalVoiceViewManager        	        localVoiceIndicator                     = null;
	private RelativeLayout                 		alarmLayout                             = null;
	private ImageView							imageLocalVoice							= null;
	private RelativeLayout                 		overlayLocalVoiceLayout                 = null;
	private ImageView 							imageLocalVoiceSecondary 				= null;
	private boolean                         	localVoiceOn                        	= false;
	/**
	 * Read from the local voice settings: 1 makes the icon depend on the headset, 2 shows the off
	 * icon and any other value shows the stand-by icon in drawLocalVoiceIcon.
	 */
	private int                              	localVoiceTrigger                       = 0;
	private RelativeLayout 						dimLayout 								= null;
	private ImageView 							gazeImage 								= null;
	private RelativeLayout                 		extraSubtitleLayout                   	= null;
	private ImageView 							gazeStatusImage 						= null;
	/**
	 * Icon state set by setSmartEyeIconType: 2 selects the gaze-on icon, 1 the stand icon and any
	 * other value the off icon; setHoldImageResource2 reuses it when the hold is released.
	 */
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

	/**
	 * Touch-down position and moved flag used by checkTouchMoved and consumeTouchMove to tell a
	 * tap from a drag; the move threshold is 40 dp or a gesture dimension.
	 */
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
	/**
	 * The whole second last shown as the current time; setCurTimeInfo redraws only when a new
	 * position falls in a different second or a redraw is forced.
	 */
	private int                                 currentDisplayTimeSec                   = 0;
	int                                         seekPosition                            = 0;
	/**
	 * Forces the next setCurTimeInfo to redraw even within the same second; updateTime sets it and
	 * setCurTimeInfo clears it after one redraw.
	 */
	private boolean                             controlsEnabled                         = true;
	/**
	 * True between the first repeat event and the release of the ff/rew button. While it is set on
	 * an RTSP source, setCurTimeInfo ignores playback positions so the displayed seek target is
	 * not overwritten.
	 */
	private boolean                             ffRewRepeatPressed                      = false;
	private boolean                             handledTouch                            = false;
	private ZoomEventManager                    captureManager                        = null;
	ZoomResizer              			captureView                           = null;
	/**
	 * The zoom root's own layout params, kept so later calls can move the mini map with setMargins
	 * without looking the view up again; every margin change is made on this same object.
	 */
	private RelativeLayout.LayoutParams         zoomLayoutParams                        = null;
	private int                                 baseMarginTop                           = 0;
	/**
	 * Double-tap state for checkDoubleTap: lastTouchTime is the time of the previous counted tap
	 * and touchThresholdMs is the 450 ms window within which a second tap counts as part of the
	 * pair.
	 */
	private boolean                             prevDoubleTap                           = false;
	private long                              	lastTouchTime                           = 0L;
	private float                             	touchThresholdMs                      			= 450f;
	private boolean                             multiTouch                              = false;
	private int                               	touchCount                              = 0;
	/**
	 * Views collected for one visibility change. setShowCustomActionBarLayout2 clears it, its
	 * helpers add views, and setTargetViewsVisibility then applies a single visibility to all of
	 * them.
	 */
	private ArrayList                         	deferredViews                           = null;
	private boolean	  							wifiConnected	  							        =false;
	private boolean	  							mobileConnected	                                    =false;
	/**
	 * Window size in direct-link picture-in-picture, taken from the player's screen size in
	 * initDisplaySize and used for the portrait boxes, the controller width and the button
	 * shrinking in that mode.
	 */
	private int dualWindowWidth;
	private int dualWindowHeight;
	
	private GestureDetector 					gestureDetector 						= null;
	private ScaleGestureDetector				scaleDetector							= null;
	/**
	 * While true, onTouch does not pass touches to the gesture control.
	 */
	boolean                                     oneFingerZoom                       = false;       
	
	/* [ BUTTON ]*/
	private View.OnClickListener prevClickListener = new PrevClickListener(this);
    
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
	private LocalVoiceViewManager.ViewManagerListener localVoiceListener = new ContentChangeObserver(this);

	private View.OnClickListener bubbleClickListener = new TouchLockClickListener(this);
	
	private PopupMenu.OnDismissListener dismissListener = new PopupDismissListener(this);

	private View.OnClickListener extraClickListener = new OptionMenuClickListener(this);
	private PopupMenu.OnMenuItemClickListener menuItemListener = new MenuItemClickListener(this);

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
	private int									gaugeMaxHeight;
	private ImageButton movingThumbnailButton = null;
	private static final String TAG = "PlayerSkinControl_VideoPlayer";
    static final int MSG_DELAY_CUSTOM_ACTION_BAR_TOP_MARGIN = 4;
    // Handler message that hides the control panel after a delay
    static final int MSG_HIDE_CONTROL_PANEL = 1;
    static final long TIMEOUT_CUSTOM_ACTION_BAR_ITEM_DELAY = 80L;
	/**
	 * The last system UI flags seen by systemUiVisibilityChange, XORed with the new flags to find
	 * which bits changed.
	 */
	private int lastSystemUiVis = 0;
    /**
     * Has the same value, 1, as MSG_HIDE_CONTROL_PANEL, so removing MSG_FADE_OUT in
     * showVolumeControl also cancels a pending hide of the control panel.
     */
    static final int MSG_FADE_OUT = 1;
    /**
     * Posted with a 2500 ms delay by showVolumeControl and removed by hideVolumeControl.
     */
    static final int MSG_HIDE_VOLUME_CONTROL = 6;

	/**
	 * The root view supplies every looked-up view, and the context must be the VideoPlayer
	 * activity, which also provides the handler and the helper objects used below.
	 */
	public PlayerSkinControl(View rootView, Context context)
	{
		AppLog.debug("PlayerSkinControl_VideoPlayer", "PlayerSkinControl");
		this.context 	= context;
		this.rootView 	= rootView;
		// The cast throws ClassCastException if any other Context is passed.
		videoPlayer 	= (VideoPlayer) context;
		handler 		= videoPlayer.getPlayerUiHandler();
		holdState 		= videoPlayer.getTimeHelper();
		deferredViews 	= new ArrayList<>();
		// The highlight span exists only with the dictionary feature; refreshSubtitleSpan skips
		// its work while it stays null.
		if(VideoFeature.isAotDictionaryEnabled())
		{
			wordSelector = videoPlayer.getDisplayHelper();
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
		if(VideoFeature.isAotScreenshotEnabled())
		{
			helper = videoPlayer.getAspectController();
		}
		dialog = videoPlayer.getDialogHelper();
		if(VideoFeature.isScreenCapture())
		{
			layoutMarginHelper = videoPlayer.getSmartCoverService();
			if(VideoFeature.isScreenCaptureMirror())
			{
				presentationController = videoPlayer.getControlView();
			}
		}
		// Must come before the layout steps: the overlay navigation bar sizing inside
		// initMainLayout and setVideoLayout3 read displayWidth, displayHeight and the derived
		// portrait sizes.
		initDisplaySize(context);
		// Builds customActionBarLayout, which the info panel controller below receives and which
		// later show and hide calls resize.
		initCustomActionBar();
		if(VideoFeature.isInfoPanel())
		{
			naviBarController = videoPlayer.getSubtitleParser();
			naviBarController.setupCustomActionBar(customActionBarLayout);
		}
		if(VideoFeature.isCtcEnabled())
		{
			initZoomLayout();
			// Top margin for the zoom mini map while controls show: the dimension plus the status
			// bar height, so the map starts below the status bar.
			baseMarginTop = (int) videoPlayer.getResources().getDimension(com.almero.app.movie.R.dimen.live_zoom_mini_map_top_margin)
					+ VideoUtil.getStatusBarHeight(videoPlayer.getResources());
		}
		// initMainLayout creates bottomFlipper, which findTopViews needs to find the controller
		// buttons, and setTopControlListeners then needs those buttons, so these three calls keep
		// this order.
		initMainLayout();
		findTopViews();
		setTopControlListeners(true);
		findBufferingViews();
		if(VideoFeature.supportsPlayback())
		{
			loadPushAnimations();
		}
		if(VideoFeature.isKeepScreenOn())
		{
			loadViewAnimations();
		}
		// videoWidth and videoHeight are still 0 here, so this returns at once; the real sizing
		// happens after setViewSize has stored the video size.
		setVideoLayout3(false);
		setControlView3();
		// Starts with the panels hidden and the pending hide message removed.
		hideControls();
		if(VideoFeature.isDisplayLinkEnabled())
		{
			gestureTopMarginLandscape 	= this.context.getResources()
					.getDimensionPixelSize(com.almero.app.movie.R.dimen.gesture_vertical_control_top_margin_landscape);
			gestureTopMarginPortrait 	= this.context.getResources()
					.getDimensionPixelSize(com.almero.app.movie.R.dimen.gesture_vertical_control_top_margin_portrait);
			brightnessControlMinHeight 	= this.context.getResources()
					.getDimensionPixelSize(com.almero.app.movie.R.dimen.gesture_brightness_control_min_height);
			volumeControlMinHeight 		= this.context.getResources()
					.getDimensionPixelSize(com.almero.app.movie.R.dimen.gesture_volume_control_min_height);
			gaugeMaxHeight 				= this.context.getResources()
					.getDimensionPixelSize(com.almero.app.movie.R.dimen.gesture_vertical_control_gaugebar_height);
		}
		// Decides subtitle visibility from the player's suspended state and the presence of a
		// subtitle file.
		updateSubtitlesVisibility();
		if(VideoFeature.isTopLayoutHidden())
		{
			hideTopLayout();
		}
		// Receives every event in onTouch before any other handling.
		gestureDetector = new GestureDetector(this.context, new DoubleTapGestureListener(this));
	}

	/**
	 * Works out the physical screen size, normalised to portrait, and then the maximum and
	 * full-screen boxes and two-thirds bases that setVideoLayout3 uses. The results depend on
	 * picture-in-picture, a presentation display, orientation lock and smart cover mode.
	 */
	public void initDisplaySize(Context context)
	{
		AppLog.debug("PlayerSkinControl_VideoPlayer", "=============================================================================");
		AppLog.debug("PlayerSkinControl_VideoPlayer", " getDisplaySize()");
		AppLog.debug("PlayerSkinControl_VideoPlayer", "=============================================================================");

		Display display = ((WindowManager)context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();

		DisplayMetrics displayMetrics = new DisplayMetrics();

		// With supportsAudioRoute() the real metrics are read through reflection; if the lookup or
		// the call throws, the metrics keep their zero defaults and the size stays 0x0.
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
			display.getMetrics(displayMetrics);
		}

		// display size
		int width 	= 0;
		int height 	= 0;

		if(VideoFeature.supportsAudioRoute())
		{
			width 	= displayMetrics.widthPixels;
			height 	= displayMetrics.heightPixels;
			// In direct-link picture-in-picture the player's window size replaces the display size
			// and is kept as the dual window size for later steps.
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
				// Overlay navigation bar without CC: the navigation bar length is added to the
				// longer side. Example: 1184x720 with a landscape length of 96 becomes 1280x720.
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
				// With CC the orientation from isLandscapeMode2 decides the tie case: in landscape
				// a square size grows in height, in portrait it grows in width; otherwise the
				// longer side grows as above.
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

		// Swaps so displayWidth is the shorter side and displayHeight the longer: 1280x720 becomes
		// 720x1280. In picture-in-picture the previous values are kept.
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

		// When true, the display sizes are taken from the presentation display instead of this
		// screen.
		boolean isVideoFrameOnPresentation = videoPlayer.isDeviceLandscape();

		AppLog.debug("PlayerSkinControl_VideoPlayer", "isVideoFrameDisplayedOnPresentationPlayer : " + isVideoFrameOnPresentation);

		int widthOfExternalDevice = 0;
		int heightOfExternalDevice = 0;

		if(isVideoFrameOnPresentation)
		{
			Display presentationDisplay = videoPlayer.getPresentationDisplay();
			if(presentationDisplay != null)
			{
				Point point = new Point();
				presentationDisplay.getSize(point);

				// keepDefaultVideoSize keeps the external display's own size; otherwise a
				// narrower, portrait-shaped width is derived from its height.
				boolean keepDefaultVideoSize = false;
				if(VideoFeature.supportsPreviewAssist())
				{
					keepDefaultVideoSize 	= true;
				}
				else
				{
					keepDefaultVideoSize = VideoUtil.isLandscapeMode2(this.context, videoPlayer.isLocalPlayback());
					if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSmartCoverMode())
					{
						keepDefaultVideoSize = true;
					}
				}

				// Example for the derived case: a 1920x1080 display gives 1080*1080/1920 = 607
				// wide by 1080 high.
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
				// The player is told -1 when the full external width is used and the narrowed
				// width otherwise.
				if(!VideoFeature.supportsPreviewAssist())
				{
					/* -1 when the full presentation width is used */
					int widthOfExtDevice = -1;

					if(widthOfExternalDevice == point.x){
						widthOfExtDevice = -1;
					}else{
						widthOfExtDevice = widthOfExternalDevice;
					}

					videoPlayer.setPresentationState(widthOfExtDevice);

				}
			}

			// The external sizes are normalised the same way as the screen sizes. With a null
			// presentation display both stay 0, so displayWidth and displayHeight become 0.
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

		// targetWidth and targetHeight are the box from which the later sections derive the
		// portrait and full-screen sizes; by default it is the normalised display.
		int targetWidth = displayWidth;
		int targetHeight = displayHeight;

		if(VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()){
			targetWidth = dualWindowWidth;
			targetHeight = dualWindowHeight;
			AppLog.debug("PlayerSkinControl_VideoPlayer", "DualWindowMode displayWidth: " + targetWidth + ", displayHeight: " + targetHeight);
		}

		// Portrait, orientation-locked info panel: the video gets a box of the screen's aspect
		// ratio turned sideways. Example: a 720x1280 screen gives cropWidth 720 and cropHeight
		// 720*720/1280 = 405, and the target becomes 405x720.
		if(VideoFeature.isInfoPanel() && !VideoUtil.isLandscapeMode2(this.context, videoPlayer.isLocalPlayback()) && videoPlayer.isOrientationLocked())
		{
			int width2 = 0;
			int height2 = 0;
			int normalVideoDisplayHeight;
			// In direct-link picture-in-picture, forced-hidden subtitles switch to fitting by the
			// window height when the window is shorter than the normal video height.
			if(VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()){
				boolean subtitlesResizeMode = true;
				if(videoPlayer.isForceHideSubtitles())
				{
					normalVideoDisplayHeight = displayWidth * displayWidth / displayHeight;
					AppLog.debug("PlayerSkinControl_VideoPlayer", "Portrait Subtitles NormalVideoDisplayHeight: " + normalVideoDisplayHeight);

					if(dualWindowHeight < normalVideoDisplayHeight)
					{
						subtitlesResizeMode = false;
					}
				}

				// Resize mode keeps the full display width; otherwise the height is the window
				// height and the width follows the display ratio.
				if(subtitlesResizeMode)
				{
					width2 = displayWidth;
					height2 = (width2 * width2) / displayHeight;
				}
				else
				{
					height2 = dualWindowHeight;
					width2 = (height2 * displayHeight) / displayWidth;
				}
			}else{
				// Swaps the raw sizes into portrait order before applying the same formula.
				if((height - width) <= 0)
				{
					int tmp = width;
					width = height;
					height = tmp;
				}
				width2 = width;
				height2 = (width2 * width2) / height;
			}

			// cropWidth and cropHeight keep the portrait box, while the targets are swapped into
			// landscape order.
			cropWidth = width2;
			cropHeight = height2;
			targetWidth = height2;
			targetHeight = width2;
			AppLog.debug("PlayerSkinControl_VideoPlayer", "Portrait Subtitles StudyMode displayWidth: " + targetWidth + ", displayHeight: " + targetHeight);

			AppLog.debug("PlayerSkinControl_VideoPlayer", "Portrait Subtitles StudyMode m_portraitExtraSubtitlesModeVideoDisplayWidth --> " + cropHeight);
		}

		// Mirrored smart cover mode uses the cover's width and height as the targets, unless the
		// video is shown on the presentation display.
		if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSmartCoverMode())
		{
			controlVisibility 	= layoutMarginHelper.getCoverDisplayMode();
			defaultHeight 		= layoutMarginHelper.getCoverPlayMode();

			if(!isVideoFrameOnPresentation)
			{
				targetWidth 	= controlVisibility;
				targetHeight 	= defaultHeight;
				AppLog.debug("PlayerSkinControl_VideoPlayer", "SmartCoverMode displayWidth: " + targetWidth + ", displayHeight: " + targetHeight);

				displayMode 	= targetHeight;
				// Full-screen height for the cover width at the screen's portrait ratio. Example:
				// a 720x1280 display with a cover width of 400 gives 720*400/1280 = 225.
				savedLayoutState = (displayWidth * controlVisibility / displayHeight);
			}
		}
		else
		{
			AppLog.debug("PlayerSkinControl_VideoPlayer", "displayWidth: " + targetWidth + ", displayHeight: " + targetHeight);

			// Here the portrait maximum box equals the target box.
			controlMode 		= targetWidth;
			displayMode 		= targetHeight;

			if((VideoFeature.isOverlayNavBar()) || (!VideoFeature.isOverlayNavBar() && !VideoFeature.isNavBarVisible()))
			{
				// Full-screen height of a video that fills the width at the screen's ratio: a
				// 720x1280 target gives 720*720/1280 = 405.
				savedLayoutState 	= targetWidth * targetWidth / targetHeight;
				// In direct-link picture-in-picture the screen ratio is fitted into the window: a
				// portrait window keeps its width, a landscape one its height, and then whichever
				// side overflows is clamped. Example: a 1000x600 window on a 720x1280 screen first
				// gives 600*1280/720 = 1066 wide, which exceeds 1000, so the box becomes 1000 by
				// 1000*720/1280 = 562.
				if(VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()){
					if((dualWindowHeight - dualWindowWidth) > 0)
					{
						bottomBarWidth = dualWindowWidth;
						savedLayoutState =  dualWindowWidth * displayWidth / displayHeight;
					} else {
						bottomBarWidth =  dualWindowHeight * displayHeight / displayWidth;
						savedLayoutState = dualWindowHeight;
					}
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
				// length widens the width in landscape, or in portrait shrinks the width and adds
				// to the height before the ratio is taken.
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

		// Two-thirds bases: a 720x1280 target gives lastPosition 1280*2/3 = 853 and both short
		// bases 720*2/3 = 480.
		lastPosition 		= (targetHeight * 2 / 3);
		gazeIconState  		= (targetWidth * 2 / 3);
		gazeIconStateAlt 	= (targetWidth * 2 / 3);

		/* in dual window mode the bases follow the longer and shorter sides */
		if(VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()){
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
	
	
	
	/**
	 * Inflates the custom action bar into its container and looks up the status icons and buttons.
	 * Several views exist twice, once in the inflated bar and once in rootView's top layout; the
	 * rootView copies are looked up only when isLegacyNavBar() is false, and the show and hide
	 * code switches between the two sets.
	 */
	private void initCustomActionBar() {
		LayoutInflater inflaterCustomActionBar = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		// Inflated without a parent and then added, so the bar's root takes the container's
		// default layout params.
		View customActionBarView = inflaterCustomActionBar.inflate(R.layout.custom_actionbar_layout, null);
		
		customActionBarLayout = (RelativeLayout)rootView.findViewById(R.id.customActionBar_Layout);
		customActionBarLayout.addView(customActionBarView);
		
		customActionBarLayout.bringToFront();
		customActionBarLayout.invalidate();
				
		// The hold layout and image are always looked up; only the button inside them depends on a
		// feature.
		holdLayout = (RelativeLayout)customActionBarView.findViewById(R.id.holdLayout);
		holdImageView = (ImageView)customActionBarView.findViewById(R.id.holdImgView);
		
		// With media buttons the hold button is shown, and it stays focusable only with
		// isLowPowerOff(); the same focus check recurs for most buttons here. Without media
		// buttons the static hold image is shown instead.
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
			alarmLayout = (RelativeLayout)customActionBarView.findViewById(R.id.localVoiceLayout);
			imageLocalVoice = (ImageView)customActionBarView.findViewById(R.id.localVoiceView);
			if(!VideoFeature.isLegacyNavBar()){
				overlayLocalVoiceLayout = (RelativeLayout)rootView.findViewById(R.id.localVoiceLayout);
				imageLocalVoiceSecondary = (ImageView)rootView.findViewById(R.id.localVoiceView);
			}
			
			
			// The manager reads the local voice settings; registerLocalVoiceObserver attaches its
			// listener and draws the icon once.
			localVoiceIndicator = new LocalVoiceViewManager(context);
			registerLocalVoiceObserver();	
		}

		if(VideoFeature.isVegaEyeEnabled()){
			dimLayout = (RelativeLayout)customActionBarView.findViewById(R.id.smartEyeControlLayout);
			gazeImage = (ImageView)customActionBarView.findViewById(R.id.smartEyeControlView);
			if(!VideoFeature.isLegacyNavBar()){
				extraSubtitleLayout = (RelativeLayout)rootView.findViewById(R.id.smartEyeControlLayout);
				gazeStatusImage = (ImageView)rootView.findViewById(R.id.smartEyeControlView);
			}
		}
		
		bookmarkLayout = (RelativeLayout)customActionBarView.findViewById(R.id.networkStatusLayout);
		imageWifi = (ImageView)customActionBarView.findViewById(R.id.networkStatusView);
		if(!VideoFeature.isLegacyNavBar()){
			networkStatusLayout = (RelativeLayout)rootView.findViewById(R.id.networkStatusLayout);
			imageWifiSecondary = (ImageView)rootView.findViewById(R.id.networkStatusView);
		}
		
		batteryLayout2 = (RelativeLayout)customActionBarView.findViewById(R.id.batteryLayout); 
		batteryIconLayout = (RelativeLayout)customActionBarView.findViewById(R.id.clockLayout);
		batteryImage = (ImageView)customActionBarView.findViewById(R.id.battery);
		batteryLevelText = (OutlineTextView)customActionBarView.findViewById(R.id.battery_text);
		clockText2 = (OutlineTextView)customActionBarView.findViewById(R.id.clock_text); 		

		if(!VideoFeature.isLegacyNavBar()){
			batteryLayout = (RelativeLayout)rootView.findViewById(R.id.batteryLayout);
			clockLayout = (RelativeLayout)rootView.findViewById(R.id.clockLayout);
			overlayBatteryImage = (ImageView)rootView.findViewById(R.id.battery);
			overlayBatteryText = (OutlineTextView)rootView.findViewById(R.id.battery_text);
			overlayClockText = (OutlineTextView)rootView.findViewById(R.id.clock_text); 
		}
		
		aotLayout = (RelativeLayout)customActionBarView.findViewById(R.id.aotLayout);
		aotButton = (ImageButton)customActionBarView.findViewById(R.id.aotBtn);
		
		// With the bookmark option button, the AOT layout, and in wake-lock builds also the hold
		// layout, are placed left of it; otherwise the AOT layout is pinned to the right edge with
		// the clock's right margin.
		if(VideoFeature.isBookmarkEnabled()){			
			infoLayout = (RelativeLayout)customActionBarView.findViewById(R.id.optionMenuLayout);
			bookmarkButton = (ImageButton)customActionBarView.findViewById(R.id.optionMenuBtn);
			if(!VideoFeature.isLowPowerOff()) bookmarkButton.setFocusable(false);
			
			RelativeLayout.LayoutParams aotParam = (RelativeLayout.LayoutParams)aotLayout.getLayoutParams();
			aotParam.addRule(RelativeLayout.LEFT_OF, infoLayout.getId());
			
			if(VideoFeature.isWakeLockEnabled()){
				RelativeLayout.LayoutParams holdParam = (RelativeLayout.LayoutParams)holdLayout.getLayoutParams();
				holdParam.addRule(RelativeLayout.LEFT_OF, infoLayout.getId());
			}
		}else{
			RelativeLayout.LayoutParams aotParam = (RelativeLayout.LayoutParams)aotLayout.getLayoutParams();

			aotParam.rightMargin = (int)context.getResources().getDimensionPixelSize(R.dimen.custom_actionbar_clock_right_margin);
			aotLayout.setLayoutParams(aotParam);
			aotParam.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
		}

		

		// With the share menu, the player sets the AOT button's enabled state when the AOT service
		// is bound.
		if(VideoFeature.isShareMenuEnabled()){
			if(!VideoFeature.isLowPowerOff()) aotButton.setFocusable(false);
			
			if(VideoFeature.isAotServiceBound()){
				videoPlayer.setEnableStateOfAotVideoBtnByCondition();
			}
						
		}

		
		if(VideoFeature.isAotScreenshotEnabled()){
			screenshotLayout = (RelativeLayout)customActionBarView.findViewById(R.id.screenshotLayout);
			moreButton = (ImageButton)customActionBarView.findViewById(R.id.screenshotBtn);
			if(!VideoFeature.isLowPowerOff()) moreButton.setFocusable(false);
			
			if(VideoFeature.isLteManualSwitch()){
				screenshotSavingLayout = (RelativeLayout)customActionBarView.findViewById(R.id.screenshotSavingLayout);
			}

			// Legacy navigation bars put the screenshot button right of the hold layout; others
			// put it left of the AOT layout.
			if(VideoFeature.isLegacyNavBar()){
				RelativeLayout.LayoutParams shottParam = (RelativeLayout.LayoutParams)screenshotLayout.getLayoutParams();
				shottParam.addRule(RelativeLayout.RIGHT_OF, holdLayout.getId());
			}else{
				RelativeLayout.LayoutParams shottParam = (RelativeLayout.LayoutParams)screenshotLayout.getLayoutParams();
				shottParam.addRule(RelativeLayout.LEFT_OF, aotLayout.getId());
			}
			
			
		}

		if(VideoFeature.isSlowMotionEnabled()){
			playSpeedLayout = (RelativeLayout)customActionBarView.findViewById(R.id.playSpeedLayout);
			playSpeedItemLayout = (RelativeLayout)customActionBarView.findViewById(R.id.playSpeedItemLayout);
			audioButton1 = (Button)customActionBarView.findViewById(R.id.playSpeedBtn);
			audioButton2 = (Button)customActionBarView.findViewById(R.id.playSpeedItemBtnOne);
			audioButton3 = (Button)customActionBarView.findViewById(R.id.playSpeedItemBtnTwo);
			audioButton4 = (Button)customActionBarView.findViewById(R.id.playSpeedItemBtnThree);
			closeButton = (Button)customActionBarView.findViewById(R.id.playSpeedItemBtnFour);
			
			if(!VideoFeature.isLowPowerOff()) audioButton1.setFocusable(false);
			
			// The play speed button sits right of the hold layout on legacy bars, otherwise left
			// of the screenshot button when that exists.
			if(VideoFeature.isLegacyNavBar() && holdLayout != null){
				RelativeLayout.LayoutParams shottParam = (RelativeLayout.LayoutParams)playSpeedLayout.getLayoutParams();
				shottParam.addRule(RelativeLayout.RIGHT_OF, holdLayout.getId());
			}else {
				if(screenshotLayout != null){
					RelativeLayout.LayoutParams shottParam = (RelativeLayout.LayoutParams)playSpeedLayout.getLayoutParams();
					shottParam.addRule(RelativeLayout.LEFT_OF, screenshotLayout.getId());
				}
			}
		}
		
		// Without the seek bar feature the battery and clock layouts are hidden and their managers
		// are never created, so batteryController and clockIndicator stay null.
		if(!VideoFeature.isSeekBarEnabled()){
			batteryLayout2.setVisibility(View.GONE);
			batteryIconLayout.setVisibility(View.GONE);
		}else{
			// The outline border is 3 on legacy bars and 1 otherwise, where the overlay copies get
			// 1 too.
			batteryLevelText.setBorderSize(3);
			clockText2.setBorderSize(3);
			
			if(!VideoFeature.isLegacyNavBar()){
				batteryLevelText.setBorderSize(1);
				clockText2.setBorderSize(1);
				
				overlayBatteryText.setBorderSize(1);
				overlayClockText.setBorderSize(1);
			}
			
			
			// The managers start bound to the action bar copies; setTopLayoutShow2 and
			// setHoldLayout2 later rebind them to whichever copy is showing.
			batteryController = new BatteryViewManager(context, batteryLevelText, batteryImage);
			clockIndicator = new ClockViewManager(context, clockText2);
			registerBatteryAndClockReceivers();
		}
	}	
	
	/**
	 * Makes the zoom root visible and keeps its params for later margin changes.
	 */
	private void initZoomLayout() {
		FrameLayout zoomLayout = (FrameLayout) rootView.findViewById(R.id.zoom_root);
		zoomLayoutParams = (RelativeLayout.LayoutParams) zoomLayout.getLayoutParams();
		zoomLayout.setVisibility(View.VISIBLE);

	}
	
	/**
	 * Looks up the main layout, surface and container views, builds the optional gesture, pinch
	 * and zoom helpers, chooses the initial bottom controller child and wires the custom volume
	 * control.
	 */
	private void initMainLayout() {
			
		bottomBar = (RelativeLayout)rootView.findViewById(R.id.mainLayout);
		
		// With supportsAudioRoute() the main layout is fitted inside the system windows; otherwise
		// the overlay navigation code sizes it by hand.
		if(VideoFeature.supportsAudioRoute()){
			bottomBar.setFitsSystemWindows(true);
		}else{
			bottomBar.setFitsSystemWindows(false);
		}
		
		surfaceView = (SurfaceView) rootView.findViewById(R.id.surface);
		
		videoLayout = (FrameLayout)rootView.findViewById(R.id.videoLayout);

		// Touches on the video area come to onTouch.
		videoLayout.setOnTouchListener(this);
		
		// Keeps the screen on from the start unless the DLNA render feature is present; the force
		// flag applies it whatever the skin state, and it must follow the videoLayout lookup
		// because setKeepScreenOn checks that field.
		if(!VideoFeature.supportsDlnaRender())this.setKeepScreenOn(true, true);
				
		surfaceContainer = (FrameLayout) rootView.findViewById(R.id.surfaceLayout); 
		topLayout2 = (RelativeLayout) rootView.findViewById(R.id.topLayout);
		bottomFlipper = (ViewFlipper) rootView.findViewById(R.id.flipper_bottomLayout);
		
				
		if(VideoFeature.isDisplayLinkEnabled()){
			
			// Built with gestureListener, which receives the gesture control's callbacks.
			controlPanel = new PlayerGestureControl(context, this, gestureListener);
		}

		// In landscape with the one-hand feature, the player's saved one-hand mode picks the
		// flipper child; otherwise the both-hands child 1 is shown.
		if(VideoFeature.isKeepScreenOn() &&
			VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())){

			setBottomChild(videoPlayer.getOneHandMode());
		}else{
			setBottomChild(1);
		}

		
		
		bubbleKnobBackgroundLayout = (RelativeLayout)rootView.findViewById(R.id.bubbleKnobBackgroundLayout);
		bubbleKnobLayout = (RelativeLayout)rootView.findViewById(R.id.bubbleKnobLayout);

		// On SDK 14 and later, the system UI listener is registered only when the navigation bar
		// is visible but not touch enabled.
		if (VideoFeature.isSdkAtLeast14()){
			if(VideoFeature.isNavBarVisible() && !VideoFeature.isNavBarTouchEnabled()){
				videoLayout.setOnSystemUiVisibilityChangeListener(new SystemUiListener(this));
			}
			
			if(VideoFeature.isLegacyNavBar()){
				ActionBar actionBar = videoPlayer.getActionBarCompat();
				if(actionBar != null){
					actionBar.addOnMenuVisibilityListener(new MenuVisibilityListener(this));
				}
			}
			
		}
		
		// The subtitle sync controller is created unconditionally; notifySeek, onTouch and
		// realignControllerLayout2 use it.
		subtitlesLayout =  (RelativeLayout)rootView.findViewById(R.id.subtitlesLayout); 
		oneHandController = new SubtitleSyncController(rootView, videoPlayer );
		
		audioDefaultLayout = (RelativeLayout)rootView.findViewById(R.id.audioDefaultLayout);
		
		// The pinch listener forwards scale events to the resizer's listener.
		if(VideoFeature.isCcEnabled()){
			controlPanel2 = new SurfaceResizer(context, this);
			SurfaceScaleListener scaleListener = new SurfaceScaleListener();
			scaleListener.setResizeListener(controlPanel2.getListener());
			// The pinch detector is fed from onTouch, so two-finger resizing reaches the resizer.
			scaleDetector = new ScaleGestureDetector(context, scaleListener);
		}
		
		// Overlay navigation bars without audio route need manual sizing, which reads
		// displayHeight computed by initDisplaySize.
		if(VideoFeature.isOverlayNavBar() && !VideoFeature.supportsAudioRoute()){
			setLayoutParamsForOverlayNaviBar2();
		}
		
		// Gauge and time views shown during display-link gestures, for brightness, volume and
		// seeking.
		if(VideoFeature.isDisplayLinkEnabled()){
			
			topLayout               = (RelativeLayout)        rootView.findViewById(R.id.gestureLayout);
			controlsLayout           = (LinearLayout)          rootView.findViewById(R.id.gestureSeek_layout);
			bottomControlLayout            = (RelativeLayout)            rootView.findViewById(R.id.gestureBrightness_layout);
			
			gestureVolumeLayout         = (RelativeLayout)            rootView.findViewById(R.id.gestureVolume_layout);
			

			absoluteTimeText       = (TextView)              rootView.findViewById(R.id.txtGestureAbsoluteTime);
			clockText              = (TextView)              rootView.findViewById(R.id.txtGestureSeekTime);
			batteryIcon              = (ImageView)             rootView.findViewById(R.id.imgGestureSeekTime);
			brightnessGaugeBar           = (ImageView)             rootView.findViewById(R.id.imageGesutureBrightnessGauge);
			
			brightnessLevelText         = (TextView)              rootView.findViewById(R.id.txtGestureBrightnessLevel);
			overlayImageView                = (ImageView)             rootView.findViewById(R.id.imageGesutureVolumeGauge);
			textLocalVoice           = (TextView)              rootView.findViewById(R.id.txtGestureVolumeLevel);
		}
		
		if(VideoFeature.isCtcEnabled()){
			captureManager = new ZoomEventManager(context, rootView);
			captureManager.setListener(captureListener);
			captureView = captureManager.getResizer();
			captureView.setSurfaceView3(surfaceView);
		}
		
		// Custom volume control for builds without the custom title bar. The seek bar uses a
		// 0–1000 scale that updateVolumeUi and applyVolume convert to and from the 0–15 volume:
		// volume 15 is progress 1000, and progress 500 gives 500*15/1000 = 7.
		if(!VideoFeature.isCustomTitleBar()){
			volumeControlLayout = (RelativeLayout) rootView.findViewById(R.id.volumeMainLayout);
			volumeBgLayout = (LinearLayout) rootView.findViewById(R.id.volumeBGLayout);
			volumeImage = (ImageButton) rootView.findViewById(R.id.volumeImg);
			volumeStepText = (TextView) rootView.findViewById(R.id.volumeStepText);
			volumeSeekBar = (SeekBar) rootView.findViewById(R.id.volumeSeekBar);
			volumeSeekBar.setMax(1000);
			if(!VideoFeature.isLowPowerOff()) volumeSeekBar.setFocusable(false);
			volumeBgLayout.setOnTouchListener(volumeTouchListener);
			volumeImage.setOnTouchListener(volumeTouchListener);
			volumeSeekBar.setOnTouchListener(volumeTouchListener);
			volumeSeekBar.setOnSeekBarChangeListener(seekBarListener);
		}
		
		if(VideoFeature.isRotateSupported()){
			presentationInfoLayer = (RelativeLayout) rootView.findViewById(R.id.mainPlayerPresentationInfoLayer);
		}
	}
	
	
	/**
	 * Sizes the root view, bottom flipper and knob background so they leave room for an overlaid
	 * navigation bar; it returns at once with audio route support or without an overlay bar.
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
		
			// -1 is MATCH_PARENT, so whichever dimension is not set below fills the parent.
			int layoutWidth = -1;
			int layoutHeight = -1;
			 
			if(rootView != null){
				
				// On a rotatable navigation bar the root's width is set to the long display side
				// in landscape and its height in portrait; a fixed bar always sets the width.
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
					FrameLayout.LayoutParams rootViewParam = (FrameLayout.LayoutParams)rootView.getLayoutParams();
	
					rootViewParam.width = layoutWidth;
					rootViewParam.height = layoutHeight;
	
					rootView.setLayoutParams(rootViewParam);
				}
			}
			
			// Visible system UI is detected by comparing the whole flag set with the full-screen
			// flag.
			setLayoutParamsBySystemUiVisibility((videoLayout.getSystemUiVisibility() == VideoUris.getFullscreenUiFlag()));
	
			
				// The bottom flipper loses the landscape navigation length from its width, or, in
				// portrait on a rotatable bar, sits above the bar through its bottom margin.
				// Example: a 1280 long side with a length of 96 gives a width of 1184.
				if(bottomFlipper != null){
					int marginBottom = context.getResources().getDimensionPixelSize(R.dimen.bottom_layout_bottom_margin);
					int layout_width = (int)RelativeLayout.LayoutParams.MATCH_PARENT;
					if(VideoFeature.isNavBarRotatable()){
						if(VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())){
							layout_width = displayHeight - VideoFeature.getLandscapeNavLength();
						}else{
							marginBottom = VideoFeature.getPortraitNavLength();
						}
					}else{
						layout_width = displayHeight - VideoFeature.getLandscapeNavLength();	
					}

					RelativeLayout.LayoutParams bottomFlipperParam = (RelativeLayout.LayoutParams)bottomFlipper.getLayoutParams();
					bottomFlipperParam.width = layout_width;
					bottomFlipperParam.bottomMargin = marginBottom;
		
					bottomFlipper.setLayoutParams(bottomFlipperParam);

					// the knob background follows the bottom flipper's width
					layoutWidth = layout_width;
				}

				AppLog.debug("PlayerSkinControl_VideoPlayer", "m_bubbleKnobBackgroundLayout  layout_width: " + layoutWidth);
					
				// Without a bottom flipper the knob background takes the root width chosen above
				// instead.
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
	 * Narrows the subtitle, action bar and top layouts by the landscape navigation length while
	 * the system UI is visible and restores MATCH_PARENT (-1) while it is hidden; it returns at
	 * once with audio route support or without an overlay bar.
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
			
			// A rotatable bar narrows the layouts only in landscape; a fixed bar narrows them
			// whenever the system UI is visible.
			if(VideoFeature.isNavBarRotatable()){
				if(isLandscapeMode && isSystemUIVisible){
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

			if(subtitlesLayout != null){
				AppLog.verbose("PlayerSkinControl_VideoPlayer", "m_subtitlesLayout.setLayoutParams -->  layout_width: " + layoutWidth);
				
				RelativeLayout.LayoutParams subTitleLayoutParam = (RelativeLayout.LayoutParams)subtitlesLayout.getLayoutParams();
				subTitleLayoutParam.width = layoutWidth;
	
				subtitlesLayout.setLayoutParams(subTitleLayoutParam);
			}

			if(customActionBarLayout != null){
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)customActionBarLayout.getLayoutParams();
				params.width = layoutWidth;
	
				customActionBarLayout.setLayoutParams(params);
			}

			
			
			if(!VideoFeature.isLegacyNavBar()){
				if(topLayout2 != null){
					RelativeLayout.LayoutParams topLayoutParam = (RelativeLayout.LayoutParams)topLayout2.getLayoutParams();
					topLayoutParam.width = layoutWidth;
					topLayout2.setLayoutParams(topLayoutParam);
				}

			}
			
			
			// The orientation-locked info panel list takes the same width and relays its items.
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
   	

	/**
	 * Lifts the subtitles above an overlaid navigation bar while the bottom controls are hidden in
	 * portrait. Example: a 40 px default margin with a portrait navigation length of 96 becomes
	 * 136 px.
	 */
	private void updateSubtitlesBottomMargin(final int visibility) {

		AppLog.i("PlayerSkinControl_VideoPlayer", "=============================================================================");
		AppLog.i("PlayerSkinControl_VideoPlayer", "setSubtitlesLayoutBottomMarginParamsForOverlayNaviBar()  visibility: " + visibility);
		AppLog.i("PlayerSkinControl_VideoPlayer", "=============================================================================");

		if (!VideoFeature.isOverlayNavBar() || !VideoFeature.isCcEnabled()) {
		
			AppLog.d("PlayerSkinControl_VideoPlayer", "return;");
			return;
		
		}
		
		if (subtitlesLayout == null)
			return;

		Resources r = context.getResources();
		int defaultMarigin = r.getDimensionPixelSize(R.dimen.subtitles_bottom_margin);
		int marginPadding = 0;
		
		// hidden controls: keep subtitles above the overlaid navigation bar
		if (!VideoFeature.supportsRecording() 
				&& !VideoUtil.isLandscapeMode2(context,videoPlayer.isLocalPlayback()) 
				&& visibility != View.VISIBLE) {
			
			marginPadding = VideoFeature.getPortraitNavLength();
			
		}
		defaultMarigin += marginPadding;
		
		
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitlesLayout.getLayoutParams();
		layoutParams.bottomMargin = defaultMarigin;

		subtitlesLayout.setLayoutParams(layoutParams);

	}
	

	/**
	 * animFadeOut holds the push_down animation, which the show paths start on the top and bottom
	 * layouts. fadeAnimation stays null with subtitle support, and each start of it sits behind a
	 * supportsSubtitles() == false check.
	 */
	private void loadPushAnimations() {
		animFadeOut = AnimationUtils.loadAnimation(context, R.anim.push_down);
		
		if (!VideoFeature.supportsSubtitles()) {
			fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
		}
	}
	

	/**
	 * The slide and alpha animations that changeBottomLayout uses when switching the one-hand
	 * controller.
	 */
	private void loadViewAnimations() {

		slideAnimation =AnimationUtils.loadAnimation(context, R.anim.viewin_from_left);
		
		viewInFromRightAnim = AnimationUtils.loadAnimation(context, R.anim.viewin_from_right);
		
		
		alphaShowAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
		alphaHideAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_hide);
		
		
	}

	/**
	 * Looks up the title, subtitle and top buttons, then the controller views of the displayed
	 * flipper child; setPlayBtnVisible at the end starts in the play state.
	 */
	private void findTopViews() {
		
		infoView = (TextView) rootView.findViewById(R.id.titleView);
		subtitleTextView = (TextView) rootView.findViewById(R.id.subtitlesTextView);
		
		if (VideoFeature.isDockMode()) {
			bubbleImage = (ImageView) rootView.findViewById(R.id.bubbleKnobView);
			bubbleSeekTimeView = (TextView) rootView.findViewById(R.id.bubbleKnobSeekTimeView);
		}
		
		// set focusable false 

		lockButton = (ImageButton) rootView.findViewById(R.id.volumeBtn);
		
		if (!VideoFeature.isLowPowerOff()){
			lockButton.setFocusable(false);
		}
	
		// The one view is stored as qvssButton with the slider feature and as nextButton with the
		// side bar feature, so both fields can refer to the same button.
		ImageButton tempButton = (ImageButton) rootView.findViewById(R.id.qvssOnOffBtn);
		
		if (VideoFeature.isSliderEnabled()) {
			qvssButton = tempButton;
			if (!VideoFeature.isLowPowerOff())
				qvssButton.setFocusable(false);
		}

		if (VideoFeature.isSideBar()) {
			nextButton = tempButton;
			if (!VideoFeature.isLowPowerOff()){
				nextButton.setFocusable(false);
			}
		}
		
		findControllerViews(bottomFlipper.getCurrentView());
		
		setPlayBtnVisible();
		
	}
	

	/**
	 * Attaches or clears listeners on the controller and top buttons. Clearing covers the
	 * controller, lock and slider buttons; the other top buttons keep their listeners.
	 */
	private void setTopControlListeners(
				final boolean listenerEnabled) {

		setSeekBarAndControllerListeners(listenerEnabled);		
		
		if (listenerEnabled) {
			lockButton.setOnTouchListener(this);
			lockButton.setOnClickListener(volumeClickListener);
					
			if (VideoFeature.isSliderEnabled()) {
				qvssButton.setOnTouchListener(this);
				qvssButton.setOnClickListener(qvssClickListener);
			}
			if (VideoFeature.isMediaButtonEnabled()) {
				bubbleButton.setOnTouchListener(this);
				bubbleButton.setOnClickListener(bubbleClickListener);
			}
			if (VideoFeature.isAotScreenshotEnabled()) {
				moreButton.setOnTouchListener(this);
				moreButton.setOnClickListener(subtitleClickListener);
			}
			if (VideoFeature.isSlowMotionEnabled()) {
				
				audioButton1.setOnTouchListener(this);
				audioButton2.setOnTouchListener(this);
				audioButton3.setOnTouchListener(this);
				audioButton4.setOnTouchListener(this);
				closeButton.setOnTouchListener(this);
				
				// With the hold key off, the last speed button is relabelled "mute".
				if (VideoFeature.isHoldKeyOff())
					closeButton.setText("mute");
				
				audioButton1.setOnClickListener(audioClickListener1);
				audioButton2.setOnClickListener(audioClickListener2);
				audioButton3.setOnClickListener(audioClickListener3);
				audioButton4.setOnClickListener(audioClickListener4);
				closeButton.setOnClickListener(muteClickListener);
			}
			
			if (VideoFeature.isShareMenuEnabled()) {
				
				aotButton.setOnTouchListener(this);
				aotButton.setOnClickListener(aotClickListener);
				
			}
			if (VideoFeature.isBookmarkEnabled()) {
				bookmarkButton.setOnTouchListener(this);
				bookmarkButton.setOnClickListener(extraClickListener);
			}
			
		} else {

			lockButton.setOnTouchListener(null);
			lockButton.setOnClickListener(null);

			if (VideoFeature.isSliderEnabled()) {
				qvssButton.setOnTouchListener(null);
				qvssButton.setOnClickListener(null);
			}
		}
	}
	
	/**
	 * Rebinds every controller field to the views inside the given flipper child. Each child has
	 * views with the same ids, so this must follow every child change, as updateBottomLayout does.
	 */
	private void findControllerViews(View layout) {
		
		buttonsContainer = (LinearLayout) layout.findViewById(R.id.controllerLayout);
		
		totalTimeView = (TextView)layout.findViewById(R.id.totoalTimeView);
		currentTimeView = (TextView)layout.findViewById(R.id.currentTimeView);
		seekBar = (SeekBar)layout.findViewById(R.id.seekBar);
		
		if (!VideoFeature.isLowPowerOff())
			seekBar.setFocusable(false);

		aotVideoLayout = (LinearLayout) layout.findViewById(R.id.AOTVideoLayout);
		aotVideoButton = (ImageButton) layout.findViewById(R.id.AOTVideoBtn);
		
		compactButtonLayout = (LinearLayout) layout.findViewById(R.id.movingThumbnailLayout);
		movingThumbnailButton = (ImageButton) layout.findViewById(R.id.movingThumbnailBtn);
		
		// With screen rotate, the player refreshes the AOT video button's enabled state if the
		// service is bound.
		if (VideoFeature.isScreenRotateEnabled()) {
			if (!VideoFeature.isLowPowerOff())
				aotVideoButton.setFocusable(false);
			
			if (VideoFeature.isAotServiceBound()) {
				videoPlayer.setEnableStateOfAotVideoBtnByCondition();
			}
			

		}
		
		if (VideoFeature.isPipSupported()) {
			if (!VideoFeature.isLowPowerOff())
				movingThumbnailButton.setFocusable(false);
		}
		
		// The moving thumbnail control is disabled while the player cannot be controlled.
		if (VideoFeature.supportsZoomGesture() && !videoPlayer.isCapableControlState()) {
			
			setMovingThumbnailButtonEnabled(false);
		}
		

		firstDivider = (ImageView) layout.findViewById(R.id.lineLeftLeftView);
		
		leftButtonArea = (LinearLayout) layout.findViewById(R.id.rewLayout);
		rewButton = (RepeatingImageButton) layout.findViewById(R.id.rewBtn);
		
		if (!VideoFeature.isLowPowerOff())
			rewButton.setFocusable(false);
				

		leftIcon = (ImageView) layout.findViewById(R.id.lineLeftView);
		
		
		// Headset builds use the pause button as a single toggle; the others keep separate play
		// and pause layouts, shown one at a time by setPlayBtnVisible and setPauseBtnVisible.
		if (VideoFeature.supportsHeadset()) {
			alternateLeftLayout = (LinearLayout) layout.findViewById(R.id.pauseLayout);
			
			audioButton = (ImageButton) layout.findViewById(R.id.pauseBtn);
			
			if (!VideoFeature.isLowPowerOff())
				audioButton.setFocusable(false);
			
		} else {
			layoutPause = (LinearLayout) layout.findViewById(R.id.playLayout);
			
			optionButton = (ImageButton) layout.findViewById(R.id.playBtn);
			
			if (!VideoFeature.isLowPowerOff())
				optionButton.setFocusable(false);
			
			layoutPlayPause = (LinearLayout) layout.findViewById(R.id.pauseLayout);

			pauseButtonAlt = (ImageButton) layout.findViewById(R.id.pauseBtn);

			if (!VideoFeature.isLowPowerOff())
				pauseButtonAlt.setFocusable(false);
		}
		
		// Sets the child's background now that the flipper's current view is known.
		updateFrameBackground();
		
		
		lineRightView= (ImageView) layout.findViewById(R.id.lineRightView);
		
		centerRightLayout = (LinearLayout) layout.findViewById(R.id.ffLayout);
		ffButton = (RepeatingImageButton)layout.findViewById(R.id.ffBtn);
		
		if (!VideoFeature.isLowPowerOff())ffButton.setFocusable(false);
		
		fourthDivider = (ImageView) layout.findViewById(R.id.lineRightRightView);

		// Legacy bars and wake-lock builds use the right zoom button, others the left one.
		if (VideoFeature.isLegacyNavBar()) {
			extraLayout = (LinearLayout) layout.findViewById(R.id.screenZoomModeRightLayout);
			zoomButton = (ImageButton) layout.findViewById(R.id.screenZoomModeRightBtn);
			
			if (!VideoFeature.isLowPowerOff())
				zoomButton.setFocusable(false);
			
		} else {

			if (VideoFeature.isWakeLockEnabled()) {
				extraLayout = (LinearLayout) layout.findViewById(R.id.screenZoomModeRightLayout);
				zoomButton = (ImageButton) layout.findViewById(R.id.screenZoomModeRightBtn);
				
			} else {
				extraLayout = (LinearLayout) layout.findViewById(R.id.screenZoomModeLeftLayout);
				zoomButton = (ImageButton) layout.findViewById(R.id.screenZoomModeLeftBtn);
				
			}

			if (!VideoFeature.isLowPowerOff())
				zoomButton.setFocusable(false);
			
		}
		
		if (VideoFeature.isLegacyOnly()) {
			extraButtonLayout = (LinearLayout) layout.findViewById(R.id.repeatModeLayout);
			aspectButton = (ImageButton) layout.findViewById(R.id.repeatModeBtn);
			
			if (!VideoFeature.isLowPowerOff())
				aspectButton.setFocusable(false);
			
		}


		// The volume controller button exists only without wake lock;
		// setSeekBarAndControllerListeners falls back to it when neither the AOT video nor the
		// moving thumbnail feature is on.
		if (!VideoFeature.isWakeLockEnabled()) {
			bottomLayout = (LinearLayout) layout.findViewById(R.id.volumeControllerLayout);
			fastForwardButton = (ImageButton) layout.findViewById(R.id.volumeControllerBtn);
			
			if (!VideoFeature.isLegacyNavBar() && !VideoFeature.isLowPowerOff())
				fastForwardButton.setFocusable(false);
			
		}

		if (VideoFeature.isKeepScreenOn()) {

			leftArrowButton = (ImageButton) layout.findViewById(R.id.left_arrow);
			actionButton = (ImageButton) layout.findViewById(R.id.right_arrow);
			
			if (!VideoFeature.isLowPowerOff()) {
				leftArrowButton.setFocusable(false);
				actionButton.setFocusable(false);
			}
			
		
		}
	} // End findControllerViews()
	
	/**
	 * Attaches or detaches the listeners of the seek bar and the controller buttons.
	 */
	private void setSeekBarAndControllerListeners(boolean listenerEnabled) {
		
		// The seek bar runs on a 0–1000 scale; displayProgressBar and positionSeekBubble compute
		// with the same 1000.
		if (listenerEnabled) { 
			seekBar.setOnTouchListener(this);
			seekBar.setOnSeekBarChangeListener(seekListener);
			seekBar.setMax(1000);

			if (VideoFeature.supportsHeadset()) {
				audioButton.setOnTouchListener(this);
				audioButton.setOnClickListener(pauseClickListener);
				
			} else {
				optionButton.setOnTouchListener(this);
				pauseButtonAlt.setOnTouchListener(this);
				optionButton.setOnClickListener(playClickListener);
				pauseButtonAlt.setOnClickListener(pauseAltClickListener);
				
			}

			// Repeat events start after 500 ms of holding.
			ffButton.setRepeatListener(ffRepeatListener, 500L);
			rewButton.setRepeatListener(rewRepeatListener, 500L);

			// In full-screen loop builds the click actions depend on seekability and are chosen by
			// updateSkipButtons.
			if (VideoFeature.isFullScreenLoop()) {
				updateSkipButtons();

			} else {
				ffButton.setOnClickListener(ffClickListener);
				rewButton.setOnClickListener(rewClickListener);
			
			}

			// Exactly one of the AOT video, moving thumbnail and volume controller buttons gets
			// listeners, in that priority.
			if (VideoFeature.isScreenRotateEnabled()) {
				aotVideoButton.setOnTouchListener(this);
				aotVideoButton.setOnClickListener(aotClickListener);
			
			} else if (VideoFeature.isPipSupported()) {
				movingThumbnailButton.setOnTouchListener(this);
				movingThumbnailButton.setOnClickListener(movingThumbClickListener);
			
			} else {								
				fastForwardButton.setOnTouchListener(this);
				fastForwardButton.setOnClickListener(volumeControllerClickListener);
			
			}
			
			zoomButton.setOnTouchListener(this);
			zoomButton.setOnClickListener(zoomClickListener);
			
			if (VideoFeature.isLegacyOnly()) {
				aspectButton.setOnTouchListener(this);
				aspectButton.setOnClickListener(repeatClickListener);
						
			} 

			if (VideoFeature.isKeepScreenOn()) {

				leftArrowButton.setOnTouchListener(this);
				leftArrowButton.setOnClickListener(arrowClickListener);
				actionButton.setOnTouchListener(this);
				actionButton.setOnClickListener(arrowClickListener);
			
			} 
			
		} else {
			
			seekBar.setOnTouchListener(null);
			seekBar.setOnSeekBarChangeListener(null);
			
			if (VideoFeature.supportsHeadset()) {
				audioButton.setOnTouchListener(null);
				audioButton.setOnClickListener(null);
					
			} else {
				optionButton.setOnTouchListener(null);
				pauseButtonAlt.setOnTouchListener(null);
				optionButton.setOnClickListener(null);
				pauseButtonAlt.setOnClickListener(null);						
			}
					
			ffButton.setRepeatListener(null, 500L);
			rewButton.setRepeatListener(null, 500L);

			ffButton.setOnClickListener(null);
			rewButton.setOnClickListener(null);
			
			if (VideoFeature.isScreenRotateEnabled()) {
				aotVideoButton.setOnTouchListener(null);
				aotVideoButton.setOnClickListener(null);
			
			} else if (VideoFeature.isPipSupported()) {		
				movingThumbnailButton.setOnTouchListener(null);
				movingThumbnailButton.setOnClickListener(null);
			
			} else {								
				fastForwardButton.setOnTouchListener(null);
				fastForwardButton.setOnClickListener(null);
			
			}

			zoomButton.setOnTouchListener(null);
			zoomButton.setOnClickListener(null);
			
			
			if (VideoFeature.isLegacyOnly()) {
				aspectButton.setOnTouchListener(null);
				aspectButton.setOnClickListener(null);
			} 				
		}
	}
	
	/**
	 * Sets the bottom background of the current controller if it has none.
	 */
	private void updateFrameBackground() {

		// Sets a background only when the child has none, so each child keeps the first one; the
		// resource follows the child index 0, 1 or 2, and any other index sets nothing.
		bottomFrame = (FrameLayout) bottomFlipper.getCurrentView();

		if (bottomFrame.getBackground() != null) {
			return;
		}

		int controlState = bottomFlipper.getDisplayedChild();

		if (controlState == 0) {
			bottomFrame.setBackgroundResource(R.drawable.video_bottom_left_bg);
	
		} else if (controlState == 1) {
			bottomFrame.setBackgroundResource(R.drawable.video_bottom_bg);

		} else if (controlState == 2) {
			bottomFrame.setBackgroundResource(R.drawable.video_bottom_right_bg);
		
		}
	}
	
	
	/**
	 * Switches the ff/rew buttons between seeking and next/previous.
	 */
	public void updateSkipButtons(){

		// When the player cannot seek, and the cloud-plus-subtitle case does not apply, the
		// buttons step through the video with ff/rew icons; otherwise they move to the next or
		// previous item with next/prev icons.
		if (!videoPlayer.canSeek() && !(VideoFeature.isCloudEnabled() && videoPlayer.isSubtitleSupported())) {

			ffButton.setOnClickListener(ffClickListener);
			rewButton.setOnClickListener(rewClickListener);
			
			ffButton.setImageResource(R.drawable.select_ff_xml);
			rewButton.setImageResource(R.drawable.select_rew_xml);

		} else {
			ffButton.setOnClickListener(nextClickListener);
			rewButton.setOnClickListener(prevClickListener);
			
			ffButton.setImageResource(R.drawable.select_next_xml);
			rewButton.setImageResource(R.drawable.select_prev_xml);

		}
	}

	private void findBufferingViews() {

		bufferingLayout	= (LinearLayout) rootView.findViewById(R.id.androidDefaultBufferingLayout);
		bufferingTextView = (TextView) rootView.findViewById(R.id.androidDefaultBufferingTextView);
	
	}
	
	
	@Override
	public void setPlaybackState(final boolean complete, final int percent) {
		
		// complete shows the plain buffering text; otherwise percent is filled into the format
		// string.
		String bufferingText = null;
		
		if (complete) {
			bufferingText = context.getString(R.string.buffering_normal);

		} else {
			String format = context.getString(R.string.buffering_percent);
			bufferingText = String.format(format, percent);
		}
		
		if (bufferingTextView != null) {
			bufferingTextView.setText(bufferingText);
		}
		
	}

	/**
	 * Stores the video size for setVideoLayout3; 0 in either dimension makes that method return
	 * without sizing.
	 */
	public void setViewSize(final int width, final int height) {
		videoWidth = width;
		videoHeight = height;
	}

	/**
	 * Returns the portrait-normalised display width; getTopOffset returns the height. The zoom
	 * resizer receives these as its display size.
	 */
	public int getLeftOffset() {
		return displayWidth;
	}

	public int getTopOffset() {
		return displayHeight;
	}

	/**
	 * Returns the size last passed to setFixedSize under the media router feature, and 0 otherwise
	 * or after resetControlsState.
	 */
	public int getLeftMargin() {
		return fixedWidth;
	}

	public int getTopMargin() {
		return fixedHeight;
	}

	/**
	 * Sizes the video surface from the stored video size and the boxes from initDisplaySize, by
	 * display screen mode: 1 with subtitles fills the full-screen box, 2 shows original size with
	 * two-thirds minimums, and other cases fit the video into the maximum box keeping its ratio.
	 * With bUseSetFixedSize the size goes to the surface holder, otherwise to the layout params.
	 */
	public void setVideoLayout3(boolean bUseSetFixedSize) {
		AppLog.info(TAG, "setVideoLayout()  bUseSetFixedSize: " + bUseSetFixedSize);

		AppLog.debug(TAG, "m_nVideoWidth: " + videoWidth + ", m_nVideoHeight: " + videoHeight);
		// Returns until setViewSize has given both dimensions.
		if( videoWidth == 0 || videoHeight == 0 ) {
			AppLog.debug(TAG, "m_nVideoWidth == 0 || m_nVideoHeight == 0");
			return;
		}
		
		// Defaults are the portrait boxes: the short display side for the width, displayMode for
		// the height and savedLayoutState as the full-screen height.
		int nMaxDisplayWidth = displayWidth;
		int nMaxDisplayHeight = displayMode;
		int nDisplayWidth = 0;
		int nDisplayHeight = 0;
		int nFullScreenWidth = displayWidth;
		int nFullScreenHeight = savedLayoutState;
		boolean bLandscapeMode = false;
		boolean bWidthLongContents = (videoWidth >= videoHeight) ? true : false;
		
		AppLog.debug(TAG, "bWidthLongContents: " + bWidthLongContents);
		// The ratio is long side over short side, so 1920x1080 and 1080x1920 both give 1.777.
		float fVideoAspectRatio = bWidthLongContents ? (float)videoWidth / (float)videoHeight : (float)videoHeight / (float)videoWidth;
		boolean bOnePointSevenSz = false;
		boolean bIsDisplayingPresentationPlayer = videoPlayer.isPresentationActive();

		if (VideoFeature.supportsRotation())
		{
			// Mirrored smart cover: the presentation player uses the swapped screen box, otherwise
			// the cover box is used.
			if (VideoFeature.isScreenCapture()
					&& VideoFeature.isScreenCaptureMirror()
					&& videoPlayer.isSmartCoverMode())
			{
				if(bIsDisplayingPresentationPlayer){
					bLandscapeMode = true;
					nMaxDisplayWidth = displayHeight;
					nMaxDisplayHeight = displayWidth;
					nFullScreenWidth = displayHeight;
					nFullScreenHeight = displayWidth;
				}else{
					bLandscapeMode = false;
					nMaxDisplayWidth = controlVisibility;
					nMaxDisplayHeight = defaultHeight;
					nFullScreenWidth = controlVisibility;
					nFullScreenHeight = savedLayoutState;
				}
			}else{
				// The presentation player counts as landscape only with isPresentationLandscape().
				boolean cPresentationState = false;
				if(VideoFeature.isPresentationLandscape()){
					if(bIsDisplayingPresentationPlayer)
						cPresentationState = true;
				}
				if(VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback()) || cPresentationState == true ) {
					bLandscapeMode = true;
					// In picture-in-picture, landscape uses the portrait and dual-window boxes
					// from initDisplaySize instead of the swapped screen.
					if(videoPlayer.isInPictureInPicture()){
						nMaxDisplayWidth = controlMode;
						nMaxDisplayHeight = displayMode;
						nFullScreenWidth = bottomBarWidth;
						nFullScreenHeight = savedLayoutState;
					}else{
						nMaxDisplayWidth = displayHeight;
						nMaxDisplayHeight = displayWidth;
						nFullScreenWidth = displayHeight;
						nFullScreenHeight = displayWidth;
					}
				}else if(VideoFeature.isInfoPanel() && videoPlayer.isOrientationLocked()) {
					// The orientation-locked info panel uses the crop box for both maximum and
					// full screen and is treated as landscape.
					bLandscapeMode = true;
					nMaxDisplayWidth = cropWidth;
					nMaxDisplayHeight = cropHeight;
					nFullScreenWidth = cropWidth;
					nFullScreenHeight = cropHeight;
				}else if(videoPlayer.isInPictureInPicture()) {
					nMaxDisplayWidth = controlMode;
					nMaxDisplayHeight = displayMode;
					nFullScreenWidth = bottomBarWidth;
					nFullScreenHeight = savedLayoutState;
				}
			}
		}
		else
		{
			// Without rotation support the swapped screen is always the landscape box.
			bLandscapeMode = true;
			nMaxDisplayWidth = displayHeight;
			nMaxDisplayHeight = displayWidth;
			nFullScreenWidth = displayHeight;
			nFullScreenHeight = displayWidth;
		}

		AppLog.debug(TAG, "bLandscapeMode: " + bLandscapeMode);
		AppLog.debug(TAG, "nMaxDisplayWidth: " + nMaxDisplayWidth + ", nMaxDisplayHeight: " + nMaxDisplayHeight);
		AppLog.debug(TAG, "nFullScreenWidth: " + nFullScreenWidth + ", nFullScreenHeight: " + nFullScreenHeight);

		// Contents up to 5:3 count as short: 4:3 (1.333) sets the flag, 16:9 (1.777) does not.
		if (fVideoAspectRatio <= 1.6666666F) {
			bOnePointSevenSz = true;
		}

		AppLog.debug(TAG, "bSetShortBase: " + bOnePointSevenSz);

		int displayScreenMode = videoPlayer.getDisplayScreenMode();
		AppLog.debug(TAG,
				String.format("nDisplayScreenMode[%d], displayWidth[%d], displayHeight[%d]",
						displayScreenMode, displayWidth, displayHeight));

		boolean bIsSubtitleMode = false;

		// Display mode 1 with subtitles available fills the full-screen box without keeping the
		// ratio.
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
				// Original size applies only when the video fits the maximum box; a larger video
				// falls through to the fit below.
				if((videoWidth <= nMaxDisplayWidth) && (videoHeight <= nMaxDisplayHeight))
				{
					bFitToMaxSize = false;
					AppLog.debug(TAG, "bWidthLongContents: " + bWidthLongContents + ", bLandscapeMode: " + bLandscapeMode);

					// Wide video in landscape: shown at its own size when at least lastPosition
					// wide, otherwise scaled up. Example with lastPosition 853 and a box height of
					// 720: a 640x360 video gets height 360*853/640 = 479, which fits, so it is
					// shown at 853x479.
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

							// Ratios up to 5:3 scale to the short base height instead: a 480x360
							// video with base 480 becomes 480*480/360 = 640 by 480.
							if (bOnePointSevenSz)
							{
								nDisplayWidth = videoWidth * gazeIconState / videoHeight;
								nDisplayHeight = gazeIconState;
							}
							else
							{
								nDisplayHeight = videoHeight * lastPosition / videoWidth;;

								// If the long-base height would exceed the box, the short base
								// decides instead.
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
						// Tall video in portrait mirrors the landscape case with width and height
						// exchanged.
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
						// Wide video in portrait scales only up to the short base width
						// gazeIconStateAlt. Example: base 480 and a 320x180 video give 480x270.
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
						// Tall video in landscape scales its height up to gazeIconStateAlt.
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

			// Fits by comparing cross products instead of dividing. Example: 1920x800 into
			// 1280x720 gives 1920*720 = 1382400 against 1280*800 = 1024000, so the video is too
			// wide and becomes 1280 by 800*1280/1920 = 533.
			if (bFitToMaxSize)
			{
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
					AppLog.debug(TAG, "Display Max Size");
					nDisplayWidth = nMaxDisplayWidth;
					nDisplayHeight = nMaxDisplayHeight;
				}
			}
		}

		// grow the display size by the current span, keeping the video's aspect ratio
		if(VideoFeature.isCcEnabled())
		{
			// While resizing, the span is added to the width and the height grows by the span
			// times the video's height/width ratio, keeping the shape.
			if(controlPanelShown)
			{
				float span = controlPanel2.getDeltaSpan();
				float scale = videoHeight * span / videoWidth;
				nDisplayWidth += (int) span;
				nDisplayHeight += (int) scale;
			}
		}

		AppLog.debug(TAG, String.format("nDisplayWidth : %d, nDisplayHeight : %d", nDisplayWidth, nDisplayHeight));

		SurfaceView currentSurfaceView = surfaceView;

		// On a presentation player its own surface view is sized; if none is available the method
		// returns without sizing anything.
		if(bIsDisplayingPresentationPlayer)
		{
			currentSurfaceView = videoPlayer.getPresentationSurfaceView();
			if (currentSurfaceView == null)
			{
				AppLog.warn(TAG, "bIsDisplayingPresentationPlayer == true, but currentSurfaceView is null");
				return;
			}
		}

		FrameLayout.LayoutParams lp2 = (android.widget.FrameLayout.LayoutParams) currentSurfaceView.getLayoutParams();
		lp2.width = nDisplayWidth;
		lp2.height = nDisplayHeight;
		SurfaceHolder holder2 = videoPlayer.getDisplaySurfaceHolder(false);

		// setFixedSize sets the surface buffer size; the media router feature also records it for
		// getLeftMargin and getTopMargin.
		if(bUseSetFixedSize)
		{
			if (holder2 != null) {
				AppLog.debug(TAG, "setFixedSize()");
				AppLog.warn(TAG, String.format("setFixedSize nDisplayWidth : %d, nDisplayHeight : %d", nDisplayWidth, nDisplayHeight));
				holder2.setFixedSize(nDisplayWidth, nDisplayHeight);

				if (VideoFeature.supportsMediaRouter()) {
					fixedWidth = nDisplayWidth;
					fixedHeight = nDisplayHeight;
				}
			}
		}
		else
		{
			// In the orientation-locked info panel and mirrored smart cover modes the buffer is
			// told to follow the layout size before the new params are applied.
			boolean bSizeFromLayout = false;
			if(VideoFeature.isInfoPanel() && videoPlayer.isOrientationLocked()) bSizeFromLayout = true;

			if (VideoFeature.isScreenCapture()
					&& VideoFeature.isScreenCaptureMirror()
					&& videoPlayer.isSmartCoverMode())
				bSizeFromLayout = true;

			if(bSizeFromLayout && holder2 != null) {
				AppLog.debug(TAG, "setSizeFromLayout()");
				holder2.setSizeFromLayout();
			}

			AppLog.debug(TAG, "setLayoutParams()");
			AppLog.debug(TAG, String.format("setLayoutParams nDisplayWidth : %d, nDisplayHeight : %d", lp2.width, lp2.height));
			currentSurfaceView.setLayoutParams(lp2);
		}
		// The zoom resizer is updated only in the full-screen modes, not in direct-link
		// picture-in-picture, the locked info panel or smart cover.
		if ( VideoFeature.isCtcEnabled() ) {
			boolean bScreenMode = true;
			if(VideoFeature.isDirectLinkWake()) {
				if(videoPlayer.isInPictureInPicture()) bScreenMode = false;
			}
			if(VideoFeature.isInfoPanel() && videoPlayer.isOrientationLocked()) bScreenMode = false;

			if (VideoFeature.isScreenCapture()
					&& VideoFeature.isScreenCaptureMirror()
					&& videoPlayer.isSmartCoverMode())
				bScreenMode = false;

			if(bScreenMode)
			{
				captureView.setVideoSize(nDisplayWidth, nDisplayHeight);

				// The landscape flag is passed on only for the presentation player.
				if(bIsDisplayingPresentationPlayer)
					captureView.setDisplaySize(getLeftOffset(), getTopOffset(), bLandscapeMode);
				else
					captureView.setDisplaySize(getLeftOffset(), getTopOffset(), false);

				AppLog.info(TAG, String.format("m_VideoZoomResizer.setDisplaySize getDisplayWidth() : %d, getDisplayHeight() : %d",
						getLeftOffset(), getTopOffset()));

				AppLog.verbose(TAG, "m_VideoZoomEventManager.getZoomState() : " + captureManager.isZooming()) ;
				// An active zoom is recomputed for the new size, and its mini map is hidden while
				// holding or while the panel is not shown.
				if(captureManager.isZooming())
				{
					captureView.updateZoom();
					if ( holdState.isHoldState() || !videoPlayer.isPlayerFullscreen()) {
						captureView.showZoom2(false);
					}
				}
			}
		}
	}


	/**
	 * Null text leaves the title unchanged.
	 */
	public void setInfoText(String str)
	{
		if (infoView != null && str != null)
			infoView.setText(str);
	}

	/**
	 * The drawing cache is switched only when isMiracastActive() is true, where renderSubtitles
	 * hands the subtitle view to the HDMI output.
	 */
	public void setSubtitlesDrawingCache(boolean flag)
	{
		if(VideoFeature.isMiracastActive()) {
			subtitleTextView.setDrawingCacheEnabled(flag);
		}
	}

	/**
	 * Sends the subtitle view and the current position to the HDMI output, with a flag telling it
	 * the text is empty.
	 */
	public void renderSubtitles() {
		if(VideoFeature.isMiracastActive()) {
			HdmiInterface wifiDisplay = videoPlayer.getHdmiOutput();
			if (wifiDisplay != null && wifiDisplay.isAvailableHdmi()) {
				boolean nullstr = false;
				String strSubtitles = subtitleTextView.getText().toString();
				if ((strSubtitles == null) || (strSubtitles.length() == 0)) {
					AppLog.debug(TAG, "strSubtitles is null");
					nullstr = true;
				}
				wifiDisplay.showSubtitles(subtitleTextView, nullstr ,videoPlayer.getCurrentPosition2());
			}
		}
	}

	@Override
	public void appendDebugInfo(StringBuffer debugInfo)
	{
		// Writes the buffer into the subtitle view; a null or empty buffer clears it, and any
		// dictionary highlight is then removed.
		if (debugInfo != null && debugInfo.length() > 0) {
			debugInfo.trimToSize();
			String strSubtitles = debugInfo.toString();
			subtitleTextView.setText(strSubtitles);
		} else {
			subtitleTextView.setText("");
		} 

		if(VideoFeature.isAotDictionaryEnabled())
			refreshSubtitleSpan(false);


		// While isMiracastActive() is true, message 4 is posted 25 ms later on the player message
		// handler after removing any pending one, so a burst of updates leads to one message.
		if(VideoFeature.isMiracastActive())
		{
			HdmiInterface wifiDisplay = videoPlayer.getHdmiOutput();
			if(wifiDisplay != null && wifiDisplay.isAvailableHdmi())
			{
				if(!subtitleTextView.isDrawingCacheEnabled())
				{
					AppLog.warn(TAG, "m_subtitlesTextView is not DrawingCacheEnabled");
					subtitleTextView.setDrawingCacheEnabled(true);
				}
				Handler subtitlesHandler = videoPlayer.getPlayerMessageHandler();
				subtitlesHandler.removeMessages(4);
				subtitlesHandler.sendMessageDelayed(subtitlesHandler.obtainMessage(4), 25);
			}
		}
	}

	/**
	 * Formats a millisecond time into v; negative times show as 0. Hours appear once the total
	 * reaches 3600000 ms, so a 5 s position in a 70-minute video also shows an hour field.
	 */
	private void setTimeText(TextView v, int msec_time, int total_msec_time) {
		if (msec_time < 0) {
			msec_time = 0;
		}

		// Ignore dispTime if m_bLiveStream is true
		if (liveStream && v.equals(totalTimeView)) {
			// Live streams keep the live text that setContentType put in the total time view.
			AppLog.debug(TAG, "Ignore dispTime(m_totalTimeView) if m_bLiveStream is true");
			return;
		}

		// While a presentation is active and not playing, the current time also becomes the
		// presentation offset.
		if(videoPlayer.isPresentationActive() && (!videoPlayer.isPlayingState()) && v.equals(currentTimeView))
			videoPlayer.setPresentationOffset(msec_time);

		// hours are shown once the total time reaches one hour
		v.setText(VideoUtil.makeTimeToStr2(msec_time, ':', total_msec_time >= 3600000, false));
	}

	/**
	 * Called with playback positions; redraws time and progress at most once per displayed second
	 * unless forced. Example: 12300 ms and then 12900 ms are both second 12, so the second call
	 * redraws nothing unless updateTime set controlsEnabled in between; a position of 0 always
	 * redraws.
	 */
	@Override
	public void setCurTimeInfo(int nCurrTime_ms) {
		AppLog.verbose(TAG, "setCurTimeInfo()  nCurrTime_ms: " + nCurrTime_ms + ", m_nCurrDispTime_s: " + currentDisplayTimeSec);
		AppLog.debug(TAG, "m_bForceDisplayTime: " + controlsEnabled);

		if (videoPlayer.isRtspSource())
		{
			AppLog.debug(TAG, "m_IsFFREWRepeatBtnPressed: " + ffRewRepeatPressed);

			// A held ff/rew on an RTSP source shows the pending seek target, so playback positions
			// are ignored.
			if (ffRewRepeatPressed && videoPlayer.isCapableControlState()) {
				return;
			}
		}

		int curr_time_sec = nCurrTime_ms / 1000;

		if (controlsEnabled || nCurrTime_ms == 0 || currentDisplayTimeSec != curr_time_sec) {
			int total_msec_time2 = videoPlayer.getDuration2();
			setControlsMode(total_msec_time2);
			setCurrentTimeText(nCurrTime_ms, total_msec_time2);

			videoPlayer.setCaptionTrack(nCurrTime_ms);

			// Progress is left alone while pendingSeek is set.
			if((videoPlayer.isCapableControlState() || VideoFeature.isProgressAlwaysUpdated()) && !pendingSeek) {
				displayProgressBar(nCurrTime_ms, videoPlayer.getDuration2(), true);
			}
			currentDisplayTimeSec = nCurrTime_ms / 1000;
			if (controlsEnabled)
				controlsEnabled = false;
			
			AppLog.debug(TAG, "Change Display Current Time! " + currentDisplayTimeSec);
		}

		// The subtitle lookup runs on every call, not only when the second changes.
		if(videoPlayer.isSubtitlesDisplayable())
			videoPlayer.searchSubtitlesData(nCurrTime_ms);
	}

	/**
	 * Updates time and progress from a seek target rather than playback, only while pendingSeek, a
	 * repeat press or forceTimeUpdate is in effect; the progress is computed in milliseconds here.
	 */
	void refreshTimeDisplay(int msec_time, boolean updateCurrentTime) {
		if(videoPlayer.isCapableControlState() && (pendingSeek || ffRewRepeatPressed || forceTimeUpdate)) {
			if (updateCurrentTime)
				setCurrentTimeText(msec_time, videoPlayer.getDuration2());
			displayProgressBar(msec_time, videoPlayer.getDuration2(), false);
		}
	}

	/**
	 * Writes the total duration into the total time view, unless the content is a live stream.
	 */
	@Override
	public void setControlsMode(int total_msec_time) {
		setTimeText(totalTimeView, total_msec_time, total_msec_time);
	}

	private void setCurrentTimeText(int msec_time, int total_msec_time) {
		setTimeText(currentTimeView, msec_time, total_msec_time);
	}

	/**
	 * Refreshes the QVSS button, picks the bottom controller child for the current orientation and
	 * lays out its buttons.
	 */
	public void setControlView3() {
		AppLog.info(TAG, "setControlView()");
		if (!VideoFeature.isQvssButtonHidden()) {
			if (VideoFeature.isSliderEnabled()) {
				if (!VideoFeature.isQvssInOptionMenu()) {
					changeQvssButton();
					qvssButton.setVisibility(View.VISIBLE);
				}
			}
			
		}
		// bScreenMode means landscape; without rotation support it stays true.
		boolean bScreenMode = true;
		if (VideoFeature.supportsRotation()) {
			if(VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback()) == false) bScreenMode = false;
		}

		if (VideoFeature.isKeepScreenOn()) {
			if (bScreenMode) {

				// In picture-in-picture both branches choose the both-hands child 1.
				if (videoPlayer.isInPictureInPicture()) {
					if (videoPlayer.getOneHandMode() != 1)
						setBottomChild(1);
					else
						setBottomChild(1);
				} else {
					AppLog.info(TAG, "setControlView() m_nOndHandMode : " + videoPlayer.getOneHandMode());
					setBottomChild(videoPlayer.getOneHandMode());
				}
			} else {
				setBottomChild(1);
			}
		}
		realignControllerLayout2(bScreenMode);

		// The gesture control's dual window bounds follow the new layout.
		if(VideoFeature.isDirectLinkWake() && controlPanel != null)
			controlPanel.updateDualWindowBounds();
	}

    /**
     * Shows the side buttons, counts them, hides some in narrow landscape dual windows and then
     * sizes them; it also decides whether the hidden bottom row keeps its space.
     */
    private void realignControllerLayout2(boolean isLandscape) {

        AppLog.debug("PlayerSkinControl_VideoPlayer", "realignControllerLayout()");

        // Smallest width that still fits two main and three side buttons.
        int MAXIMUM_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_minimum) * 2
                + context.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width_minimum) * 3;

        // The available width is the long side in landscape, the one-hand width when a one-hand
        // child shows, the short side in portrait, and the dual window width in direct-link dual
        // window mode.
        int orientationLayoutWidth;

        if (isLandscape) {
            orientationLayoutWidth = displayHeight;
            if (VideoFeature.isKeepScreenOn() && bottomFlipper.getDisplayedChild() != 1) {
                orientationLayoutWidth = context.getResources().getDimensionPixelSize(R.dimen.bottom_layout_onehand_width);
                AppLog.info("PlayerSkinControl_VideoPlayer", "one hane mode = " + bottomFlipper.getDisplayedChild() + ", orientationWidth =" + orientationLayoutWidth);
            }
        } else {
            orientationLayoutWidth = displayWidth;
        }

        if (VideoFeature.isDirectLinkWake() && videoPlayer.getIsDualWindowMode()) {
            orientationLayoutWidth = dualWindowWidth;
        }
        if (VideoFeature.supportsOneHandController()) {
            oneHandController.setLandscapeMode(isLandscape);
        }

        if (VideoFeature.isScreenRotateEnabled()) {
            aotVideoLayout.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
        } else if (VideoFeature.isPipSupported()) {
            compactButtonLayout.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
        } else {
            bottomLayout.setVisibility(View.VISIBLE);
            firstDivider.setVisibility(View.VISIBLE);
        }

        // Five buttons by default, six with the repeat button in legacy-only builds.
        int playerControlButtonCount = 5;
        updateZoomButtonImage();
        extraLayout.setVisibility(View.VISIBLE);
        firstDivider.setVisibility(View.VISIBLE);

        if (VideoFeature.isLegacyOnly()) {
            playerControlButtonCount = 6;
            updateRepeatButton();
            extraButtonLayout.setVisibility(View.VISIBLE);
            fourthDivider.setVisibility(View.VISIBLE);
        }

        // Drop buttons that no longer fit in a narrow dual window.
        if (orientationLayoutWidth < MAXIMUM_WIDTH && videoPlayer.getIsDualWindowMode() && isLandscape) {
            // Below the minimum width in a landscape dual window, the volume controller and zoom
            // layouts are hidden and removed from the count.
            if (bottomLayout.getVisibility() == View.VISIBLE) {
                playerControlButtonCount--;
                bottomLayout.setVisibility(View.GONE);
                firstDivider.setVisibility(View.GONE);
            }
            if (extraLayout.getVisibility() == View.VISIBLE) {
                playerControlButtonCount--;
                extraLayout.setVisibility(View.GONE);
                fourthDivider.setVisibility(View.GONE);
            }
        }
        // Phones give every button weight 1.0 so they share the row; tablets only set the divider
        // widths.
        if (!VideoFeature.isTabletDevice()) {
            int playerControlButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_button_width);
            if (VideoFeature.isKeepScreenOn() && isLandscape && bottomFlipper.getDisplayedChild() != 1) {
                playerControlButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_button_width_onehand_gui);
                AppLog.info("PlayerSkinControl_VideoPlayer", "one hane mode = " + bottomFlipper.getDisplayedChild() + ", nButtonLayoutWidth =" + playerControlButtonWidth);
            }
            int totalControlButtonWidth = playerControlButtonWidth * playerControlButtonCount;

            int bottomLayoutLeftRight = context.getResources().getDimensionPixelSize(R.dimen.bottom_layout_left_right_margin);

            AppLog.info("PlayerSkinControl_VideoPlayer", "====================================================================");
            AppLog.info("PlayerSkinControl_VideoPlayer", " playerControlButtonCount: " + playerControlButtonCount);
            AppLog.info("PlayerSkinControl_VideoPlayer", " playerControlButtonWidth: " + playerControlButtonWidth);
            AppLog.info("PlayerSkinControl_VideoPlayer", " totalContrlButtonWidth: " + totalControlButtonWidth);
            AppLog.info("PlayerSkinControl_VideoPlayer", " orientationWidth: " + orientationLayoutWidth);
            AppLog.info("PlayerSkinControl_VideoPlayer", " bottomLayoutLeftRight: " + bottomLayoutLeftRight);
            AppLog.info("PlayerSkinControl_VideoPlayer", " (orientationWidth - bottomLayoutLeftRight * 2): " + (orientationLayoutWidth - (bottomLayoutLeftRight * 2)));
            AppLog.info("PlayerSkinControl_VideoPlayer", "====================================================================");
            AppLog.warning("PlayerSkinControl_VideoPlayer", "totalControlButtonWidth > (orientationWidth - bottomLayoutLeftRight * 2)");
            setButtonWeights(1.0f, isLandscape);
        } else {
            ViewGroup.LayoutParams divider1_Params = firstDivider.getLayoutParams();
            ViewGroup.LayoutParams nextDiver_Params = lineRightView.getLayoutParams();
            ViewGroup.LayoutParams repeatDiver_Params = leftIcon.getLayoutParams();
            ViewGroup.LayoutParams divider2_Params = fourthDivider.getLayoutParams();

            int DIVER_WIDTH;
            if (isLandscape) {
                DIVER_WIDTH = context.getResources().getDimensionPixelSize(
                        R.dimen.player_control_button_divider_width_landscape);
            } else {
                DIVER_WIDTH = context.getResources().getDimensionPixelSize(
                        R.dimen.player_control_button_divider_width_portrait);
            }

            divider1_Params.width = DIVER_WIDTH;
            nextDiver_Params.width = DIVER_WIDTH;
            repeatDiver_Params.width = DIVER_WIDTH;
            divider2_Params.width = DIVER_WIDTH;
        }

        // Bottom Layout
        if (!videoPlayer.isPlayerFullscreen()) {
            // INVISIBLE keeps the row's space for portrait subtitles drawn over the controller;
            // GONE frees it.
            boolean setBottomLylVisibility = VideoFeature.supportsPortraitSubtitles() && !isLandscape
                    && VideoFeature.supportsSubtitlesOverController() && videoPlayer.isSubtitlesDisplayable();
            setBottomLayoutVisibility3(setBottomLylVisibility ? View.INVISIBLE : View.GONE);
        }
        // With low power off, the controller takes focus.
        if (VideoFeature.isLowPowerOff()) {
            focusControlLayout();
        }
    }

    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void alignVideoControlLayout() {
        // In dual window mode the subtitles are no longer anchored above the controller; otherwise
        // they sit above it. removeRule needs API 17, hence the annotation.
        RelativeLayout.LayoutParams subtitlesParams = (RelativeLayout.LayoutParams) subtitlesLayout
                .getLayoutParams();

        if (videoPlayer.getIsDualWindowMode()) {
            subtitlesParams.removeRule(RelativeLayout.ABOVE);
        } else {
            subtitlesParams.addRule(RelativeLayout.ABOVE, bottomFlipper.getId());
        }

        subtitlesLayout.setLayoutParams(subtitlesParams);

        if (videoPlayer.isPrimaryMode() && naviBarController != null) {
            // Extra subtitles mode switches to the extra layout in portrait.
            if (!VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
                setExtraSubtitlesLayout(true);
            }
            naviBarController.updateListLayout();
        }
    }

    /**
     * Sets weight f and an explicit width on each controller layout. Legacy bars use one compact
     * width for all of them; others use main, center and side widths for landscape, portrait or
     * the one-hand layout.
     */
    private void setButtonWeights(float f, boolean isLandscape) {
        if (!VideoFeature.usesFixedButtonLayout()) {
            LinearLayout.LayoutParams btnsContainerParams = (LinearLayout.LayoutParams) buttonsContainer.getLayoutParams();
            // Weight 1.0 makes the container fill the row; any other weight wraps its content.
            if (f == 1.0f) {
                btnsContainerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else {
                btnsContainerParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            int nCompactButtonLayoutWidth;
            int mainButtonWidth;
            int centerButtonWidth;
            int sideButtonWidth;

            if (VideoFeature.isLegacyNavBar()) {
                nCompactButtonLayoutWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_button_width);
                centerButtonWidth = 0;
                mainButtonWidth = 0;
                sideButtonWidth = 0;
            } else if (isLandscape) {
                mainButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width);
                centerButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width);
                sideButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width);
                nCompactButtonLayoutWidth = 0;
            } else { // Port
                mainButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_port);
                centerButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_port);
                sideButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width_port);
                nCompactButtonLayoutWidth = 0;
            }

            if (VideoFeature.isKeepScreenOn() && isLandscape && bottomFlipper.getDisplayedChild() != 1) {
                AppLog.warning("PlayerSkinControl_VideoPlayer", "weight = " + f);
                if (VideoFeature.isLegacyNavBar()) {
                    nCompactButtonLayoutWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_button_width_onehand_gui);
                    AppLog.warning("PlayerSkinControl_VideoPlayer", "one hane mode = " + bottomFlipper.getDisplayedChild() + ", nButtonLayoutWidth =" + nCompactButtonLayoutWidth);
                } else {
                    mainButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_onehand_gui);
                    centerButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_onehand_gui);
                    sideButtonWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width_onehand_gui);
                    AppLog.warning("PlayerSkinControl_VideoPlayer", "one hane mode = " + bottomFlipper.getDisplayedChild() + ", nMainButtonLayoutWidth =" + mainButtonWidth);
                    AppLog.warning("PlayerSkinControl_VideoPlayer", "one hane mode = " + bottomFlipper.getDisplayedChild() + ", nSideButtonLayoutWidth =" + sideButtonWidth);
                }
            }
            // Example with a main width of 200 px, a minimum of 120 px and a 1060 px window:
            // calcWidth = (1580-1060)/1300 = 0.4, so main becomes 200-80*0.5 = 160 and center
            // 200-80*0.7 = 144.
            if (VideoFeature.isDirectLinkWake() && videoPlayer.getIsDualWindowMode() && isLandscape) {
                // Shrink the buttons between their normal and minimum widths according to the window width.
                int mainWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width);
                float mainSubTract = mainWidth - context.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_minimum);
                int sideWidth = context.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width);
                float sideSubTract = sideWidth - context.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width_minimum);
                float calcWidth = (float) (1580 - dualWindowWidth) / 1300;

                int MAXIMUM_WIDTH = context.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_minimum) * 2
                        + context.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width_minimum) * 3;

                // The side width shrinks only when the window is wider than the minimum row;
                // otherwise it keeps the value chosen above.
                if (dualWindowWidth > MAXIMUM_WIDTH) {
                    mainButtonWidth = (int) (mainWidth - mainSubTract * (calcWidth + 0.1));
                    centerButtonWidth = (int) (mainWidth - mainSubTract * (calcWidth + 0.3));
                    sideButtonWidth = (int) (sideWidth - sideSubTract * (calcWidth + 0.45));
                } else {
                    mainButtonWidth = (int) (mainWidth - mainSubTract * (calcWidth + 0.1));
                    centerButtonWidth = (int) (mainWidth - mainSubTract * (calcWidth + 0.45));
                }
                AppLog.info("PlayerSkinControl_VideoPlayer", "getIsDualWindowMode  m_dualWindowDisplayWidth = " + dualWindowWidth);
                AppLog.info("PlayerSkinControl_VideoPlayer", "getIsDualWindowMode  nSideButtonLayoutWidth = " + sideButtonWidth);
            }
            if (VideoFeature.isScreenRotateEnabled()) {
                LinearLayout.LayoutParams compactButtonLayoutParam = (LinearLayout.LayoutParams) aotVideoLayout
                        .getLayoutParams();
                compactButtonLayoutParam.weight = f;
                compactButtonLayoutParam.width = nCompactButtonLayoutWidth;
                aotVideoLayout.setLayoutParams(compactButtonLayoutParam);
            } else if (VideoFeature.isPipSupported()) {
                LinearLayout.LayoutParams compactButtonLayoutParam = (LinearLayout.LayoutParams) compactButtonLayout
                        .getLayoutParams();
                compactButtonLayoutParam.weight = f;
                compactButtonLayoutParam.width = sideButtonWidth;
                compactButtonLayout.setLayoutParams(compactButtonLayoutParam);
            } else {
                LinearLayout.LayoutParams bottomLayout1Params = (LinearLayout.LayoutParams) bottomLayout
                        .getLayoutParams();
                bottomLayout1Params.weight = f;
                bottomLayout1Params.width = sideButtonWidth;
                bottomLayout.setLayoutParams(bottomLayout1Params);
            }

            LinearLayout.LayoutParams bottomLayout2Params = (LinearLayout.LayoutParams) leftButtonArea
                    .getLayoutParams();
            bottomLayout2Params.weight = f;
            if (VideoFeature.isLegacyNavBar()) {
                bottomLayout2Params.width = nCompactButtonLayoutWidth;
            } else {
                bottomLayout2Params.width = centerButtonWidth;
            }
            leftButtonArea.setLayoutParams(bottomLayout2Params);

            if (VideoFeature.supportsHeadset()) {
                LinearLayout.LayoutParams compactButtonLayoutParam = (LinearLayout.LayoutParams) alternateLeftLayout
                        .getLayoutParams();
                compactButtonLayoutParam.weight = f;
                if (VideoFeature.isLegacyNavBar()) {
                    compactButtonLayoutParam.width = nCompactButtonLayoutWidth;
                } else {
                    compactButtonLayoutParam.width = mainButtonWidth;
                }
                alternateLeftLayout.setLayoutParams(compactButtonLayoutParam);
            } else {
                LinearLayout.LayoutParams bottomLayoutPauseParams = (LinearLayout.LayoutParams) layoutPause
                        .getLayoutParams();
                bottomLayoutPauseParams.weight = f;
                if (VideoFeature.isLegacyNavBar()) {
                    bottomLayoutPauseParams.width = nCompactButtonLayoutWidth;
                } else {
                    bottomLayoutPauseParams.width = mainButtonWidth;
                }
                layoutPause.setLayoutParams(bottomLayoutPauseParams);

                LinearLayout.LayoutParams bottomLayoutPlayPauseParams = (LinearLayout.LayoutParams) layoutPlayPause
                        .getLayoutParams();
                bottomLayoutPlayPauseParams.weight = f;
                if (VideoFeature.isLegacyNavBar()) {
                    bottomLayoutPlayPauseParams.width = nCompactButtonLayoutWidth;
                } else {
                    bottomLayoutPlayPauseParams.width = mainButtonWidth;
                }
                layoutPlayPause.setLayoutParams(bottomLayoutPlayPauseParams);
            }

            LinearLayout.LayoutParams bottomLayout2Params_Extra1 = (LinearLayout.LayoutParams) centerRightLayout
                    .getLayoutParams();
            bottomLayout2Params_Extra1.weight = f;
            if (VideoFeature.isLegacyNavBar()) {
                bottomLayout2Params_Extra1.width = nCompactButtonLayoutWidth;
            } else {
                bottomLayout2Params_Extra1.width = centerButtonWidth;
            }
            centerRightLayout.setLayoutParams(bottomLayout2Params_Extra1);

            LinearLayout.LayoutParams bottomLayout2Params_Extra2 = (LinearLayout.LayoutParams) extraLayout
                    .getLayoutParams();
            bottomLayout2Params_Extra2.weight = f;
            if (VideoFeature.isLegacyNavBar()) {
                bottomLayout2Params_Extra2.width = nCompactButtonLayoutWidth;
            } else {
                bottomLayout2Params_Extra2.width = sideButtonWidth;
            }
            extraLayout.setLayoutParams(bottomLayout2Params_Extra2);

            if (VideoFeature.isLegacyOnly()) {
                LinearLayout.LayoutParams extraButtonParams = (LinearLayout.LayoutParams) extraButtonLayout
                        .getLayoutParams();
                extraButtonParams.weight = f;
                extraButtonParams.width = nCompactButtonLayoutWidth;
                extraButtonLayout.setLayoutParams(extraButtonParams);
            }
        }
    }

    public void clearBottomLayoutAnimation() {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "clearAnimationForBottomLayout()");
        if (bottomFlipper != null && bottomFlipper.getAnimation() != null) {
            bottomFlipper.clearAnimation();
        }
    }

    /**
     * Both this and updateSubtitleDisplay pass "not expanded" to the panel controller, only in
     * primary mode.
     */
    private void updateSubtitleControl() {
        if (videoPlayer.isPrimaryMode()) {
            if (naviBarController != null) {
                boolean isVisible = !videoPlayer.getIsSubtitlesExpanded();
                naviBarController.hideControlPanel(isVisible);
            }
        }
    }

    private void updateSubtitleDisplay() {
        if (videoPlayer.isPrimaryMode()) {
            if (naviBarController != null) {
                boolean isVisible = !videoPlayer.getIsSubtitlesExpanded();
                naviBarController.showControlPanel(isVisible);
            }
        }
    }

    void setSubtitleView(TextView view) {
        extraSubtitlesView = view;
    }

    /**
     * True only for the extra subtitles view while translation is on in info panel builds.
     */
    private boolean isSubtitleView(View v) {
        return VideoFeature.isInfoPanel() && videoPlayer.isSubtitleTranslationOn && extraSubtitlesView != null && v.equals(extraSubtitlesView);
    }

    @Override
    public void hideControls() {
        setHideControlPanel(false);
    }

    /**
     * Hide control panel.
     */
    @Override
    public void setHideControlPanel(boolean force) {
        // Hides the panels; force overrides the isNxpEnabled() check and the landscape-device
        // check for the presentation info layer.
        AppLog.debug("PlayerSkinControl_VideoPlayer", "==================================================================================");
        AppLog.debug("PlayerSkinControl_VideoPlayer", "setHideControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen() + ", bForce : " + force);
        AppLog.debug("PlayerSkinControl_VideoPlayer", "==================================================================================");

        // With isNxpEnabled() and no force, only the zoom mini map and play speed items are hidden
        // and the panel stays.
        if (videoPlayer.isNxpEnabled() && !force) {
            AppLog.info("PlayerSkinControl_VideoPlayer", "Ignore setHideControlPanel while displaying presentation player ");
            if (VideoFeature.supportsZoom() && captureManager != null && captureManager.isZooming()) {
                captureView.showZoom2(false);
                zoomLayoutParams.setMargins(0, 0, 0, 0);
            }
            if (VideoFeature.isSlowMotionEnabled()) {
                hidePlaySpeedLayout();
            }
            return;
        }

        // Mirrored builds on a landscape device hand the hiding to the presentation skin.
        if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()) {
            if (videoPlayer.isDeviceLandscape()) {
                videoPlayer.setPlayerFullscreen(false);
                if (presentationController != null) {
                    presentationController.hideControls();
                }

                AppLog.verbose("PlayerSkinControl_VideoPlayer", "return!");
                return;
            }
        }

        if (VideoFeature.supportsOptionMenu()) {
            if (videoPlayer.getOptionsMenu() != null) {
                videoPlayer.closeOptionsMenu();
            }
        }

        // Time updates are left running while subtitles can show or the info panel is in primary
        // mode; otherwise the player stops them.
        boolean subtitlesDisplay = videoPlayer.isSubtitlesDisplayable();
        if (VideoFeature.isInfoPanel()) {
            if (videoPlayer.isPrimaryMode()) {
                subtitlesDisplay = true;
            }
        }
        if (subtitlesDisplay) {
            AppLog.verbose("PlayerSkinControl_VideoPlayer", " Subtitles Active --> DO NOT REMOVE [MSG_UPDATE_TIME]");
        } else {
            videoPlayer.setUpdateTimeEnabled(false);
        }
        // Message 1 is the update-time message.
        handler.removeMessages(1);

        // On SDK 14 and later, legacy bars hide the action bar. Otherwise the top layout is hidden
        // when not holding; while holding it is hidden if the panel is not shown, and if it is
        // shown the system UI is dimmed instead.
        if (VideoFeature.isSdkAtLeast14()) {
            if (VideoFeature.isLegacyNavBar()) {
                setActionBarShow2(false);
            } else if (holdState != null) {
                if (holdState.isHoldState() == false) {
                    AppLog.warning("PlayerSkinControl_VideoPlayer", "getHoldState() == false");
                    setTopLayoutShow2(false);
                } else {
                    AppLog.warning("PlayerSkinControl_VideoPlayer", "getHoldState() == true");

                    if (videoPlayer.isPlayerFullscreen() == false) {
                        topLayout2.setVisibility(View.GONE);
                    } else {
                        showSystemUi2(2);
                    }
                }
            }
        } else {
            // Older SDKs hide the top layout unless expanded or edited info panel subtitles keep
            // it.
            boolean isShowSubtitle = true;
            if (VideoFeature.isInfoPanel()) {
                if (videoPlayer.getIsSubtitlesExpanded()) {
                    isShowSubtitle = false;
                }
                if (videoPlayer.getIsSubtitlesEditing()) {
                    isShowSubtitle = false;
                }
            }

            if (isShowSubtitle) {
                if (VideoFeature.supportsPlayback()) {
                    if (VideoFeature.supportsSubtitles() == false) {
                        if (VideoFeature.isInfoPanel()) {
                            if (videoPlayer.getIsSubtitlesExpanded() == false) {
                                topLayout2.startAnimation(fadeAnimation);
                            }
                        } else {
                            topLayout2.startAnimation(fadeAnimation);
                        }
                    }
                }

                topLayout2.setVisibility(View.GONE);
            }
        }

        // Primary info panel mode hides only the custom action bar and the panel items; the bottom
        // row stays.
        if (VideoFeature.isInfoPanel() && videoPlayer.isPrimaryMode()) {
            videoPlayer.setPlayerFullscreen(false);
            setShowCustomActionBarLayout2(false);
            updateSubtitleControl();
            AppLog.warning("PlayerSkinControl_VideoPlayer", "return! - Extra Subtitles Mode");
        } else {
            // Bottom Layout
            if (VideoFeature.supportsPlayback()) {
                if (VideoFeature.supportsSubtitles() == false) {
                    if (videoPlayer.isPlayerFullscreen() == true) {
                        bottomFlipper.startAnimation(fadeAnimation);
                        bottomFrame.startAnimation(fadeAnimation);
                    }
                }
            }

            if (VideoFeature.isKeepScreenOn()) {
                bottomFlipper.setInAnimation(null);
                bottomFlipper.setOutAnimation(null);
            }

            // The same INVISIBLE or GONE choice as in realignControllerLayout2.
            boolean bSubTitle = VideoFeature.supportsPortraitSubtitles()
                    && !VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())
                    && VideoFeature.supportsSubtitlesOverController() && videoPlayer.isSubtitlesDisplayable();
            // As in the realign path, portrait decides whether the bottom row keeps its space.
            setBottomLayoutVisibility3(bSubTitle ? View.INVISIBLE : View.GONE);

            if (VideoFeature.isDockMode()) {
                hideProgressLayout();
            }

            videoPlayer.setPlayerFullscreen(false);
            setShowCustomActionBarLayout2(false);

            if (VideoFeature.supportsZoom() && captureManager != null && captureManager.isZooming()) {
                captureView.showZoom2(false);
            }

            if (VideoFeature.isDisplayLinkEnabled()) {
                hideBrightnessGauge();
                if (VideoFeature.isDisplayLinkEnabled()) {
                    hideVolumeGauge();
                }
            }

            // The presentation info layer is hidden unless the device is landscape, and always
            // when forced.
            if (VideoFeature.isRotateSupported()) {
                if (!videoPlayer.isDeviceLandscape() || force) {
                    AppLog.verbose("PlayerSkinControl_VideoPlayer", "call setVisibilityPresentationInfoLayer() -> View.GONE");
                    setVisibilityPresentationInfoLayer(View.GONE);
                }
            }

            // The play speed layout and knob are hidden and playSpeedShowing is reset.
            if (VideoFeature.isSlowMotionEnabled()) {
                playSpeedLayout.setVisibility(View.GONE);
                bubbleKnobLayout.setVisibility(View.GONE);
                playSpeedShowing = false;
            }
        }
    }

    @Override
    public void setShowControlPanel() {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "==================================================================================");
        AppLog.debug("PlayerSkinControl_VideoPlayer", "setShowControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
        AppLog.debug("PlayerSkinControl_VideoPlayer", "==================================================================================");
        // Same as an unforced setShowControlPanel.
        setShowControlPanel(false);
    }

	@Override
	public void setShowControlPanel (boolean showForce) {
		AppLog.debug(TAG, "setShowControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen() + ", showForce: "+showForce);
		// With the media router, showing outside playback needs showForce.
		if (VideoFeature.supportsMediaRouter() && !showForce && !videoPlayer.isInPlaybackState()) {
            AppLog.info(TAG, "return!");
            return;
        }
		
		// Mirrored smart cover hands the showing to the presentation skin.
		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSmartCoverMode()) {
			videoPlayer.setPlayerFullscreen(true);
			if (presentationController != null) {
				presentationController.setShowControlPanel();				
			}
			AppLog.info(TAG, "return!");
			return;
		}
		// Direct-link picture-in-picture shows nothing unless the player allows the skin.
		if (VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture() && !videoPlayer.canShowControlSkin()) return;
		
		// Restarts the 4000 ms auto-hide, so each show extends the visible time.
		handler.removeMessages(1);
		handler.sendMessageDelayed(handler.obtainMessage(1), 4000);
			
		// While the device is held, only the custom action bar and presentation info are refreshed
		if (VideoFeature.isSdkAtLeast14()) {
			// While holding, only the custom action bar and the presentation info appear; outside
			// hold, an error state shows nothing.
			if (holdState != null && holdState.isHoldState()) {
				AppLog.info(TAG, "return!");
				if (VideoFeature.isMediaButtonEnabled()) {
					setShowCustomActionBarLayout2(true);
				}
				if (videoPlayer.isPresentationActive()) {
					AppLog.info(TAG, "setVisibilityPresentationInfoLayer(View.VISIBLE) on Hold State");
					setVisibilityPresentationInfoLayer(View.VISIBLE);
				}
				return;
			} else {
				if (videoPlayer.isErrorState()) {
					AppLog.info(TAG, "return!");
					return;
				}
			}
		}
		// The time texts are refreshed from the current position before they become visible.
		if (videoPlayer.isInPlaybackState()) {
			setCurTimeInfo(videoPlayer.getCurrentPosition2());

			int duration = videoPlayer.getDuration2();
			AppLog.info(TAG, "Duration: " + duration);
			setControlsMode(duration);
		}

		if (videoPlayer.isPlaying()) {
			videoPlayer.setLooping(true);
		}

		// Title shown: legacy bars show the action bar; wake-lock builds show the top layout, or
		// only the system UI if it already shows. Older SDKs fade the top layout in, except for
		// network or special streams in info panel builds.
		if (videoPlayer.isShowTitleLayout2()) {
			if (VideoFeature.isSdkAtLeast14()) {
				if (VideoFeature.isLegacyNavBar()) {
					setActionBarShow2(true);
				} else {
					if (VideoFeature.isWakeLockEnabled()) {
						if (topLayout2.getVisibility() == View.GONE) {
							setTopLayoutShow2(true);
						} else {
							showSystemUi2(0);
						}
					}
				}
			} else {
				if (VideoFeature.supportsPlayback()) {
					boolean enableFading = true;
					if (VideoFeature.isInfoPanel() && (videoPlayer.isNetworkStream() || videoPlayer.isSpecialMode())) {
						enableFading = false;
					}
					if (enableFading) {
						topLayout2.startAnimation(animFadeOut);
					}
				}

				topLayout2.setVisibility(View.VISIBLE);
			}
		} else {
			if (VideoFeature.isSdkAtLeast14()) {
				if (VideoFeature.isLegacyNavBar()) {
					setActionBarShow2(false);
				} else {
					setTopLayoutShow2(false);
				}
			} else {
				topLayout2.setVisibility(View.GONE);
			}
		}

		// The locked info panel shows the custom bar and panel items, not the bottom row.
		if (VideoFeature.isInfoPanel() && videoPlayer.isOrientationLocked()) {
			videoPlayer.setPlayerFullscreen(true);
			setShowCustomActionBarLayout2(true);
			updateSubtitleDisplay();
			AppLog.verbose(TAG, "return! - Extra Subtitles Mode");
			return;
		}

		// The bottom row fades in only when the panel was hidden.
		if (VideoFeature.supportsPlayback() && !videoPlayer.isPlayerFullscreen()) {
			bottomFlipper.startAnimation(animFadeOut);
		}
		setBottomLayoutVisibility3(View.VISIBLE);
		videoPlayer.setPlayerFullscreen(true);

		// Legacy bars set the action bar top margin 80 ms later through message 4; other builds
		// set it now.
		if (VideoFeature.isLegacyNavBar()) {
			delayCustomActionBarTopMargin();
		} else {
			setShowCustomActionBarLayout2(true);
			setCustomActionBarTopMargin2 (true);
		}

		// A running zoom shows its mini map and cancels message 7.
		if (VideoFeature.isCtcEnabled()) {
			if (captureManager != null && captureManager.isZooming()) {
				handler.removeMessages(7);
				captureView.showZoom2(true);
			}
		}

		if (videoPlayer.isPresentationActive()) {
			AppLog.info (TAG, "call setVisibilityPresentationInfoLayer() -> View.VISIBLE");
			setVisibilityPresentationInfoLayer(View.VISIBLE);
		}
	}

	public void showTopInfoLayoutWhenBuffering (boolean bShow) {
		AppLog.debug(TAG, "setShowTopInfoLayoutWhenBuffering()  bShow: "+bShow);

		// Records buffering with the player and then shows or hides the custom action bar;
		// wake-lock builds first show a hidden top layout.
		videoPlayer.setBufferingState(bShow);
		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSmartCoverMode()) {
			if (presentationController != null) {
				presentationController.setShowTopInfoLayoutWhenBuffering(bShow);				
			}
			AppLog.info(TAG, "return!");
			return;
		}

		if (VideoFeature.isWakeLockEnabled() &&topLayout2.getVisibility() == View.GONE) setTopLayoutShow2(true);
		setShowCustomActionBarLayout2(bShow);
	}

	/**
	 * visible 0 shows the system UI and puts the window in full screen; other values hide or dim
	 * it, with flags chosen by hold state, overlay navigation bar and fixed layout.
	 */
	@TargetApi(16)
	public void showSystemUi2(int visible) {
		AppLog.debug(TAG, "showSystemUi()  visible: " + visible);

		if (!VideoFeature.isNavBarVisible()) {
            AppLog.info(TAG, "return!");
            return;
        }
		int flag = VideoUris.getFullSystemUiFlag();
		AppLog.info(TAG, String.format("flag: 0x%x", flag));
		if (visible == 0) {
        	videoPlayer.getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        	AppLog.info(TAG, "visible == VideoConstant.SYSTEM_UI_VISIBLE");
        	AppLog.info(TAG, String.format("m_videoLayout.getSystemUiVisibility(): 0x%x", videoLayout.getSystemUiVisibility()));

			// Without touch navigation, a flag set that already equals the full flag means there
			// is nothing to change.
			if (VideoFeature.isNavBarTouchEnabled()) {
				// Nothing
			} else if (videoLayout.getSystemUiVisibility() == VideoUris.getFullSystemUiFlag()) {
				AppLog.info(TAG, "System UI already is shown");        		
				return;
			}
		} else if (holdState != null && holdState.isHoldState() && !VideoFeature.isNavBarTouchEnabled()){
			// While holding: overlay bars hide the navigation, others dim, both together with the
			// permanent navigation flag.
			if (VideoFeature.isOverlayNavBar()) {
				flag = VideoUris.getPermanentNavFlag() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				AppLog.info(TAG, "setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | VideoConstant.getSYSTEM_UI_FLAG_PERMANENTLY_NAVIGATION())");
			} else {
				flag = VideoUris.getPermanentNavFlag() | View.SYSTEM_UI_FLAG_LOW_PROFILE;
				AppLog.info(TAG, "setSystemUiVisibility(SYSTEM_UI_FLAG_LOW_PROFILE | VideoConstant.getSYSTEM_UI_FLAG_PERMANENTLY_NAVIGATION())");
			}
		} else {
			// Not holding: fixed layouts add full-screen and low profile to the full flag;
			// otherwise overlay bars hide the navigation only and others dim.
			if (VideoFeature.isOverlayNavBar()) {
				if (VideoFeature.isFixedLayout()) {
					flag |= View.SYSTEM_UI_FLAG_FULLSCREEN;
					flag |= View.SYSTEM_UI_FLAG_LOW_PROFILE;
					AppLog.info(TAG,  String.format("flag (0x%x)", flag));
				} else {
					flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
					AppLog.info(TAG, "flag = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION ("+String.format("0x%x", flag)+")");
				}
			} else {
				flag = View.SYSTEM_UI_FLAG_LOW_PROFILE;
				AppLog.info(TAG, "flag = View.SYSTEM_UI_FLAG_LOW_PROFILE ("+String.format("0x%x", flag)+")");
			}
        }

		// The orientation-locked portrait info panel with the brightness bar keeps its system UI
		// when asked to hide.
		boolean showUI = true;
		if (VideoFeature.isInfoPanel() && VideoFeature.supportsBrightnessBar()) {
			if (visible != 0 && videoPlayer.isOrientationLocked() && !VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
				showUI = false;
			}
		}

		// Touch-enabled navigation bars: with landscape lock the player receives 16 instead, and
		// otherwise the hide-navigation bit is swapped for the value 8.
		if (VideoFeature.isNavBarTouchEnabled()) {
			if (VideoFeature.isLandscapeLock()) {
				if ((flag & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
					if (showUI) {
						videoPlayer.addOemFlags(16);
					}
				} else {
					videoPlayer.setOneHandMode(16);
				}
			} else {
				if ((flag & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
					flag = flag & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					flag = flag | 8;
				}
			}
		}

		if (showUI) {
			videoLayout.setSystemUiVisibility(flag);
			AppLog.info(TAG, String.format("m_videoLayout.setSystemUiVisibility(0x%x)", flag));
		}

		// Touch-enabled bars that are not hidden resize the overlay layouts for the new state.
		if (VideoFeature.isNavBarTouchEnabled() && !VideoFeature.isNavBarHidden()) {
			setLayoutParamsBySystemUiVisibility(visible == 0);
		}
	}

	/**
	 * Shows or hides the action bar with the matching system UI; info panel network or special
	 * streams keep it shown. The custom bar's top margin then follows.
	 */
	private void setActionBarShow2(boolean bShow) {
		ActionBar actionBar = videoPlayer.getActionBar();

		AppLog.warn (TAG, "==================================================================================");
		AppLog.warn (TAG, "setActionBarShow()  bShow: "+bShow+", actionBar: "+actionBar);
		AppLog.warn (TAG, "==================================================================================");

		if (actionBar != null) {
			if (bShow) {
				showSystemUi2(0);
				actionBar.show();
			} else {
				showSystemUi2(2);
				boolean hideActionbar = true;
				if (VideoFeature.isInfoPanel() && (videoPlayer.isSpecialMode() || videoPlayer.isNetworkStream())) {
					hideActionbar = false;
				}
				if (hideActionbar) actionBar.hide();
			}
			setCustomActionBarTopMargin2 (bShow);
		}
	}

	/**
	 * Showing swaps the status icons from the action bar copies to the top layout copies and
	 * rebinds the battery and clock managers to them; hiding dims the system UI, drops message 5
	 * and hides the top layout.
	 */
	void setTopLayoutShow2(boolean bShow) {
		AppLog.warn (TAG, "==================================================================================");
		AppLog.warn (TAG, "setTopLayoutShow()  bShow: "+bShow+", TopLayout: "+topLayout2);
		AppLog.warn (TAG, "==================================================================================");

		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSmartCoverMode()) {
			AppLog.info(TAG, "return!!");
			return;
		}
		if (topLayout2 != null) {
			if (bShow) {
				showSystemUi2(0);
				if (VideoFeature.supportsPlayback()) {
					AppLog.info (TAG, "setTopLayoutShow bDoAnimation --> "+true);
					topLayout2.startAnimation(animFadeOut);
				}

				if (VideoFeature.isVegaEyeEnabled()) {
					dimLayout.setVisibility(View.GONE);
				}
				if (VideoFeature.supportsCaptionWidget() && VideoFeature.supportsLocalVoice()) {
					alarmLayout.setVisibility(View.GONE);
				}

				// The action bar copies are hidden so each icon appears once.
				bookmarkLayout.setVisibility(View.GONE);
				batteryLayout2.setVisibility(View.GONE);
				batteryIconLayout.setVisibility(View.GONE);

				if (VideoFeature.isSeekBarEnabled()) {
					batteryController.bindViews(overlayBatteryText, overlayBatteryImage);
					applySubtitleTextView(overlayClockText);
				}

				topLayout2.setVisibility(View.VISIBLE);

				if (VideoFeature.isVegaEyeEnabled()) {
					if (isBatteryLayoutShown() && !videoPlayer.isInPictureInPicture()) {
						extraSubtitleLayout.setVisibility(View.VISIBLE);	
					} else {
						extraSubtitleLayout.setVisibility(View.GONE);	
					}
				}

				if (VideoFeature.supportsCaptionWidget() && VideoFeature.supportsLocalVoice()) {
					if (isClockLayoutShown() && !videoPlayer.isInPictureInPicture()) {
						overlayLocalVoiceLayout.setVisibility(View.VISIBLE);
					} else {
						overlayLocalVoiceLayout.setVisibility(View.GONE);
					}
				}

				// Each top layout copy shows only if its visibility check passes and the player is
				// not in picture-in-picture.
				if (isNetworkIconVisible() && !videoPlayer.isInPictureInPicture()) {
					networkStatusLayout.setVisibility(View.VISIBLE);
				} else {
					networkStatusLayout.setVisibility(View.GONE);
				}

				if (VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()) {
					batteryLayout.setVisibility(View.GONE);
					clockLayout.setVisibility(View.GONE);
				} else {
					batteryLayout.setVisibility(View.VISIBLE);
					clockLayout.setVisibility(View.VISIBLE);
				}

			} else {
				showSystemUi2(2);
				handler.removeMessages(5);
				boolean bTopLayoutHideAnimaion = false;

				if (VideoFeature.supportsPlayback() && !VideoFeature.isHideAnimationDisabled()) {
					if (topLayout2.getVisibility() == View.VISIBLE) {
						boolean doAnimation = true;
						if (VideoFeature.isInfoPanel() && videoPlayer.isSpecialMode()) {
							doAnimation = false;
						}
						if (doAnimation) {
							 bTopLayoutHideAnimaion = true;
							 AppLog.info (TAG, "setTopLayoutShow()  bTopLayoutHideAnimaion --> "+bTopLayoutHideAnimaion);
						}					
					}
				}
				topLayout2.setVisibility(View.GONE);
			}
			// The custom bar's top margin follows the shown state.
			setCustomActionBarTopMargin2 (bShow);
		}
	}

	private void hideTopLayout() {
		topLayout2.setVisibility(View.GONE);
	}

	/**
	 * Callers pass the show state. Legacy bars keep the default margin when shown and move the
	 * custom bar up by the action bar height when hidden; other builds place it below the top
	 * layout height when shown. Example: a margin of 10 and an action bar of 56 give -46 when
	 * hidden.
	 */
	void setCustomActionBarTopMargin2(boolean bUseAnimation) {
		ActionBar actionBar = videoPlayer.getActionBar();
		
		if (VideoFeature.isLegacyNavBar()) {
			if (actionBar != null) {
				AppLog.warn (TAG, "setCustomActionBarTopMargin()  getActionBar().getHeight() --> "+actionBar.getHeight());

				final int DEFAULT_ACTION_BAR_HEIGHT = (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.actionbar_height_portrait);
				int heightofActionBar = DEFAULT_ACTION_BAR_HEIGHT;

				if (!VideoFeature.isTabletDevice()) {
					if (VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
						if (videoPlayer.isLocalPlayback() && videoPlayer.isRepeatEnabled2()) { 
							heightofActionBar = (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.actionbar_height_portrait);
						} else {
							heightofActionBar = (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.actionbar_height_landscape);
						}
					}
				}

				final int DEFAULT_CUSTOM_ACTIONBAR_TOP_MARGIN = (int) context.getResources().getDimension(com.almero.app.movie.R.dimen.custom_actioinbar_layout_top_margin_landscape);
				int nCustomActionBarTopMargin = DEFAULT_CUSTOM_ACTIONBAR_TOP_MARGIN;
				
				AppLog.warn (TAG, "setCustomActionBarTopMargin()  bShow: "+ bUseAnimation+", actionBar is showing "+ actionBar.isShowing());
				AppLog.warn (TAG, "setCustomActionBarTopMargin()  heightofActionBar --> "+heightofActionBar+" nCustomActionBarTopMargin --> "+nCustomActionBarTopMargin);
				
				RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)customActionBarLayout.getLayoutParams();
				if (bUseAnimation) {
					params.topMargin = nCustomActionBarTopMargin ;
				} else {
					params.topMargin = nCustomActionBarTopMargin - heightofActionBar;
				}
				customActionBarLayout.setLayoutParams(params);
			}
		} else {
			final int DEFAULT_ACTION_BAR_HEIGHT = 0;
			int heightofActionBar = DEFAULT_ACTION_BAR_HEIGHT;
			if (topLayout2 != null) {
				AppLog.warn (TAG, "setCustomActionBarTopMargin()  getActionBar().getHeight() --> "+heightofActionBar);
				heightofActionBar = (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.top_layout_height_portrait);
				if (!VideoFeature.isTabletDevice()) {
					if (VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
						if (videoPlayer.isLocalPlayback() && videoPlayer.isRepeatEnabled2()) {
							heightofActionBar = (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.top_layout_height_portrait);
						} else {
							heightofActionBar = (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.top_layout_height_landscape);
						}
					}
				}
			}
			
			final int DEFAULT_CUSTOM_ACTIONBAR_TOP_MARGIN;
			if (VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
				DEFAULT_CUSTOM_ACTIONBAR_TOP_MARGIN = (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.custom_actioinbar_layout_top_margin_landscape);
			} else {
				DEFAULT_CUSTOM_ACTIONBAR_TOP_MARGIN = (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.custom_actioinbar_layout_top_margin_portrait);
			}

			AppLog.warn (TAG, "setCustomActionBarTopMargin()  heightofActionBar --> "+heightofActionBar+" nCustomActionBarTopMargin --> "+DEFAULT_CUSTOM_ACTIONBAR_TOP_MARGIN);
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)customActionBarLayout.getLayoutParams();
			if (bUseAnimation) {
				params.topMargin = heightofActionBar + DEFAULT_CUSTOM_ACTIONBAR_TOP_MARGIN;
			} else {
				params.topMargin = DEFAULT_CUSTOM_ACTIONBAR_TOP_MARGIN ;
			}
			customActionBarLayout.setLayoutParams(params);
		}
	}

	/**
	 * The width covers the battery and clock layouts, plus the network layout for non-seekable
	 * content, and a margin; getWidth() returns measured widths, which are 0 before layout.
	 */
	void setCustomActionBarWidth2() {
		if (customActionBarContainer != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)customActionBarContainer.getLayoutParams();

			if (videoPlayer.canSeek()) {
				params.width = batteryLayout.getWidth() + clockLayout.getWidth() + (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.top_layout_baterry_clock_margin_all);
				AppLog.verbose(TAG, "setCustomActionBarWidth() final params: "+params.width);
			} else {
				params.width = networkStatusLayout.getWidth() + batteryLayout.getWidth() + clockLayout.getWidth() + (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.top_layout_network_baterry_clock_margin_all);
				AppLog.verbose(TAG, "setCustomActionBarWidth() final params: "+params.width);
			}
			customActionBarContainer.setLayoutParams(params);
		}
	}

	/**
	 * Never makes the bottom row visible in the locked info panel or mirrored smart cover modes;
	 * hiding is always applied. The subtitle margin then follows on CC overlay bars.
	 */
	void setBottomLayoutVisibility3 (int visibility) {
		if (VideoFeature.isInfoPanel() && videoPlayer.isOrientationLocked() && visibility == View.VISIBLE) {
			AppLog.verbose(TAG, "Extra Subtitles Mode !!");
			return;
		}
		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSmartCoverMode() && visibility == View.VISIBLE) {
			AppLog.info(TAG, "return!!");
			return;
		}
		AppLog.debug(TAG, "setBottomLayoutVisibility()  visibility: " + visibility);
		bottomFlipper.setVisibility(visibility);

		if (VideoFeature.isCcEnabled() && VideoFeature.isOverlayNavBar()) {
			updateSubtitlesBottomMargin(visibility);
		}
	}

	/**
	 * bUseAnimation true applies the visibility at once; false adds the layout to deferredViews,
	 * where the caller's setTargetViewsVisibility later gives it that call's visibility.
	 */
	void setScreenshotLayoutShow2 (boolean bShow, boolean bUseAnimation) {
		AppLog.debug(TAG, "setScreenshotLayoutShow()  bShow: "+bShow);

		if (VideoFeature.isRotateSupported() && videoPlayer.isPresentationActive()) {
			AppLog.debug(TAG, "Ignore setScreenshotLayoutShow(true) while displaying presentation player ");
			screenshotLayout.setVisibility(View.GONE);
			return;
		}
		if (VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()) {
			screenshotLayout.setVisibility(View.GONE);
			return;
		}

		if (VideoFeature.isAotScreenshotEnabled()) {
			boolean bDoShowScreenshotButton = true;

			// With NFC off, the button shows only for audio-only content.
			if (VideoFeature.isNfcOff() && (videoPlayer == null || !videoPlayer.isAudioOnly())) {
				bDoShowScreenshotButton = false;
			}

			// Showing happens only while the panel is marked fullscreen.
			if (bShow && bDoShowScreenshotButton) {
				if (videoPlayer.isPlayerFullscreen()) {
					if (bUseAnimation) {
						screenshotLayout.setVisibility(View.VISIBLE);
					} else {
						deferredViews.add(screenshotLayout);
					}
				}
			} else {
				if (bUseAnimation) {
					screenshotLayout.setVisibility(View.GONE);
				} else {
					deferredViews.add(screenshotLayout);
				}
			}
		}
	}

	/**
	 * Play speed mode needs the player's speed-and-local check. bFromAfterSettingMenu shows the
	 * layout at once, otherwise it is deferred; outside play speed mode both layouts are hidden
	 * immediately.
	 */
	public void setPlaySpeedLayoutShow2 (boolean bShow, boolean bFromAfterSettingMenu) {
		AppLog.debug(TAG, "setPlaySpeedLayoutShow() bShow : "+bShow +", bFromAfterSettingMenu : "+bFromAfterSettingMenu);

		boolean bPlaySpeedMode = false;
		if (videoPlayer != null && videoPlayer.isPlaySpeedAndLocal()) {
			bPlaySpeedMode = true;
		}
		AppLog.debug(TAG, "setPlaySpeedLayoutShow() bPlaySpeedMode : "+bPlaySpeedMode);

		if (bShow && bPlaySpeedMode) {
			if (videoPlayer.isPlayerFullscreen() && !videoPlayer.isSmartCoverMode()) {
				if (bFromAfterSettingMenu) {
					playSpeedLayout.setVisibility(View.VISIBLE);
				} else {
					deferredViews.add(playSpeedLayout);
				}
				if (screenshotLayout != null) {
					RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)playSpeedLayout.getLayoutParams();				
					params.addRule(RelativeLayout.LEFT_OF, screenshotLayout.getId());
				}
			} else {
				playSpeedLayout.setVisibility(View.GONE);
				playSpeedItemLayout.setVisibility(View.GONE);
				playSpeedShowing = false;
			}
		} else {
			if (!bPlaySpeedMode) {
				playSpeedLayout.setVisibility(View.GONE);
				playSpeedItemLayout.setVisibility(View.GONE);
				playSpeedShowing = false;
			} else {
				// In play speed mode, hiding is deferred for both layouts.
				deferredViews.add(playSpeedLayout);
				deferredViews.add(playSpeedItemLayout);
			}
		}
	}

	public void notifySeek(int position) {
		// Shows (0) or hides (8) the sync panel; its callers check the rotation-lock feature.
		oneHandController.setSyncVisibility(position);
	}

	public void hidePlaySpeedLayout() {
		if (!VideoFeature.isSlowMotionEnabled()) {
			return;
		}
		if (playSpeedItemLayout != null) {
			playSpeedItemLayout.setVisibility(View.GONE);
		}
		playSpeedShowing = false;
	}

	@Override
	public void setHoldControlPanel(boolean bForce) {
		AppLog.debug(TAG, "setHoldControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen()+ ", bForce " + bForce);
		// This cancels the pending message 1 posted by setShowControlPanel, but only when fullscreen or
		// forced.
		if (videoPlayer.isPlayerFullscreen() || bForce) handler.removeMessages(1);
	}

	@Override
	public void setHoldControlPanel() {
		AppLog.debug(TAG, "setHoldControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
		// Same as an unforced setHoldControlPanel.
		setHoldControlPanel(false);
	}

	void releaseControlPanelForSmartEye (boolean bForce) {
		AppLog.debug(TAG, "setReleaseControlPanel4SmartEyeControl() m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen()+ ", bForce " + bForce);
		// This restarts message 1 with a 2000 ms delay, half of the 4000 ms used by
		// setShowControlPanel.
		if (videoPlayer.isPlayerFullscreen() || bForce) {
			handler.removeMessages(1);
			handler.sendMessageDelayed(handler.obtainMessage(1), 2000);
		}
	}

    @Override
    public void setReleaseControlPanel(boolean bForce) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setReleaseControlPanel() m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen() + ", bForce " + bForce);

        // Restarts the 4000 ms hide; unforced calls do this only while the panel shows, so they do
        // not schedule a hide of a hidden panel.
        if ((videoPlayer.isPlayerFullscreen()) || bForce) {
            handler.removeMessages(MSG_HIDE_CONTROL_PANEL);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROL_PANEL), 4000L);
        }
    }

    @Override
    public void setReleaseControlPanel() {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setReleaseControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
        setReleaseControlPanel(false);
    }

    private void delayCustomActionBarTopMargin() {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setCustomActionBarTopMarginDelayShow() ");
        // Replaces any pending message 4 with one due 80 ms from now.
        handler.removeMessages(MSG_DELAY_CUSTOM_ACTION_BAR_TOP_MARGIN);
        Message msg = handler.obtainMessage(MSG_DELAY_CUSTOM_ACTION_BAR_TOP_MARGIN);
        handler.sendMessageDelayed(msg, TIMEOUT_CUSTOM_ACTION_BAR_ITEM_DELAY);
    }

    void setAutoHideAfterShow(boolean bFlag) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setAutoHideCustomActionBarAfterShow()  flag: " + bFlag);
        autoHideAfterShow = bFlag;
    }

    /**
     * Applies one visibility to every listed view. Animations run only with playback support and
     * hasSkyDictionary(), outside special mode and touch lock, and only for views whose visibility
     * actually changes: animFadeOut when showing, fadeAnimation when hiding without subtitle
     * support.
     */
    void setTargetViewsVisibility(int iVisibility, ArrayList targetsList) {
        if (targetsList != null) {
            Iterator iterList = targetsList.iterator();
            int iPreVisibility;
            AppLog.i("PlayerSkinControl_VideoPlayer", "  targetViews Size ->" + targetsList.size());

            while (iterList.hasNext()) {
                View view = (View) iterList.next();
                iPreVisibility = view.getVisibility();
                if (VideoFeature.supportsPlayback()) {
                    if (VideoFeature.hasSkyDictionary()) {
                        view.clearAnimation();
                        boolean bodyCondition = true;
                        if (VideoFeature.isInfoPanel() && videoPlayer.isSpecialMode()) bodyCondition = false;
                        else if (videoPlayer.isTouchLockFlag()) bodyCondition = false;
                        if ((bodyCondition)) {

                            if (iPreVisibility != iVisibility) {
                                AppLog.v("PlayerSkinControl_VideoPlayer", String.format("preVisibility[%d] , newVisibility[%d]", iPreVisibility, iVisibility));
                                if (iVisibility == View.VISIBLE) {
                                    view.startAnimation(animFadeOut);
                                } else {
                                    if (!(VideoFeature.supportsSubtitles())) {
                                        view.startAnimation(fadeAnimation);
                                    }

                                }
                            }
                        }
                    }
                }
                view.setVisibility(iVisibility);
            }
        }
    }

    /**
     * Shows or hides the custom action bar items by collecting them in deferredViews and applying
     * one visibility at the end; infoLayout on hiding and play speed in some cases are set
     * directly instead.
     */
    void setShowCustomActionBarLayout2(boolean bShow) {
        if (VideoFeature.isScreenCapture()) {
            if (VideoFeature.isScreenCaptureMirror()) {
                if ((videoPlayer.isSmartCoverMode())) {
                    AppLog.v("PlayerSkinControl_VideoPlayer", "return!!");
                    return;
                }
            }
        }

        // The show flag is passed to the player through setFirstLaunch and setAspectFlag.
        videoPlayer.setFirstLaunch(bShow);

        videoPlayer.setAspectFlag(bShow);

        int iVisibility = View.VISIBLE;
        // Cleared first, so views deferred by an earlier call do not get this call's visibility.
        if (deferredViews != null) deferredViews.clear();

        boolean bHolding = false;
        if ((holdState != null) && holdState.isHoldState()) bHolding = true;

        AppLog.d("PlayerSkinControl_VideoPlayer", "setShowCustomActionBarLayout()  bShow: " + bShow + ", bHolding: " + bHolding);

        if (batteryController != null) batteryController.updatePercentVisibility();

        // With media buttons each showing schedules the 4000 ms hide, unless
        // setAutoHideAfterShow(false) asked to skip this one time.
        if (bShow && VideoFeature.isMediaButtonEnabled()) {
            AppLog.v("PlayerSkinControl_VideoPlayer", "m_bAutoHideCustomActionBarAfterShow: " + autoHideAfterShow);

            if (autoHideAfterShow) {
                handler.removeMessages(MSG_HIDE_CONTROL_PANEL);
                handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROL_PANEL), 4000L);
            } else autoHideAfterShow = true;
        }

        if (bShow) {
            if (VideoFeature.isWakeLockEnabled()) {
                if (topLayout2.getVisibility() == View.GONE) {
                    topLayout2.setVisibility(View.VISIBLE);
                }
            }

            // The hold layout shows while holding or with media buttons, except on a presentation
            // display with isNxpEnabled() and in direct-link picture-in-picture.
            if (bHolding || VideoFeature.isMediaButtonEnabled()) {
                boolean bodyCondition = true;
                if (VideoFeature.isRotateSupported() && (videoPlayer.getPresentationDisplay() != null) && (videoPlayer.isNxpEnabled())) {
                    bodyCondition = false;
                }

                if (VideoFeature.isDirectLinkWake()) if (videoPlayer.isInPictureInPicture()) bodyCondition = false;

                if ((bodyCondition)) {
                    deferredViews.add(holdLayout);
                }
            }

            // The bar's status icons show on legacy bars always; on others only while the top
            // layout is hidden, since it carries its own copies, and the content is seekable or
            // not in picture-in-picture.
            boolean bShowNetworkNBatteryNClock = false;
            boolean bodyCondition = false;
            if (!(VideoFeature.isLegacyNavBar())) {
                if (topLayout2.getVisibility() == View.VISIBLE) bShowNetworkNBatteryNClock = false;
                else {
                    bodyCondition = (videoPlayer.canSeek()) || !videoPlayer.isInPictureInPicture();
                    if ((bodyCondition)) bShowNetworkNBatteryNClock = true;
                }
            } else bShowNetworkNBatteryNClock = true;

            AppLog.w("PlayerSkinControl_VideoPlayer", "bShowNetworkNBatteryNClock : " + bShowNetworkNBatteryNClock);

            if (bShowNetworkNBatteryNClock) {
                if (VideoFeature.isVegaEyeEnabled()) {
                    if (isBatteryLayoutShown()) deferredViews.add(dimLayout);
                }

                if (VideoFeature.isTvEnabled()) {
                    if (VideoFeature.supportsCaptionWidget()) {
                        if (isClockLayoutShown()) deferredViews.add(alarmLayout);
                    }
                }

                if (isNetworkIconVisible()) deferredViews.add(bookmarkLayout);

                if (VideoFeature.isSeekBarEnabled()) {
                    AppLog.v("PlayerSkinControl_VideoPlayer", "setShowCustomActionBarLayout :: m_batteryLayout Show ");
                    deferredViews.add(batteryLayout2);
                    deferredViews.add(batteryIconLayout);
                }
            }

            bodyCondition = false;
            if (VideoFeature.isInfoPanel()) {
                if (videoPlayer.isOrientationLocked()) bodyCondition = true;
            }

            // Outside the locked info panel the screenshot, AOT and option items are shown; in it
            // the panel controller adds its own items.
            if (!(bodyCondition)) {
                if (VideoFeature.isAotScreenshotEnabled()) setScreenshotLayoutShow2(true, false);

                if (VideoFeature.isShareMenuEnabled()) {
                    if (videoPlayer.isPlayerFullscreen()) {
                        deferredViews.add(aotLayout);
                    }
                }

                if (VideoFeature.isBookmarkEnabled()) {
                    bodyCondition = false;
                    if (videoPlayer.isPlayerFullscreen()) {
                        // The option button needs seekable content or subtitle support.
                        bodyCondition = (videoPlayer.canSeek()) || videoPlayer.isSubtitleSupported();
                        if ((bodyCondition)) deferredViews.add(infoLayout);
                    }

                }
            } else if (naviBarController != null) {
                if (videoPlayer.isPlayerFullscreen()) {
                    naviBarController.updateCustomActionBarItems(true, deferredViews);
                }
            }

            if (VideoFeature.isSlowMotionEnabled()) {
                setPlaySpeedLayoutShow2(true, false);
            }

        } else {
            // Hiding cancels the pending top margin message and the auto-hide.
            handler.removeMessages(MSG_DELAY_CUSTOM_ACTION_BAR_TOP_MARGIN);
            handler.removeMessages(MSG_HIDE_CONTROL_PANEL);

            if (VideoFeature.isWakeLockEnabled()) {
                if (topLayout2.getVisibility() == View.VISIBLE) {
                    topLayout2.setVisibility(View.GONE);
                }

            }

            // While holding without media buttons, the hold layout is left out of the list and
            // stays visible.
            if ((bHolding) && !(VideoFeature.isMediaButtonEnabled())) {
            } else {
                AppLog.v("PlayerSkinControl_VideoPlayer", "setShowCustomActionBarLayout :: m_holdLayout  gone ");

                deferredViews.add(holdLayout);
            }

            if (VideoFeature.isVegaEyeEnabled()) {
                deferredViews.add(dimLayout);
            }

            if (VideoFeature.isTvEnabled()) {
                if (VideoFeature.supportsCaptionWidget()) {
                    deferredViews.add(alarmLayout);
                }

            }

            deferredViews.add(bookmarkLayout);

            if (VideoFeature.isSeekBarEnabled()) {
                AppLog.v("PlayerSkinControl_VideoPlayer", "setShowCustomActionBarLayout :: m_batteryLayout  gone ");
                deferredViews.add(batteryLayout2);
                deferredViews.add(batteryIconLayout);
            }

            // Everything collected is hidden.
            iVisibility = View.GONE;

            if (VideoFeature.isAotScreenshotEnabled()) setScreenshotLayoutShow2(false, false);

            if (VideoFeature.isShareMenuEnabled()) {
                deferredViews.add(aotLayout);
            }
            if (VideoFeature.isBookmarkEnabled()) {
                // The option layout is hidden immediately, not deferred.
                infoLayout.setVisibility(View.GONE);
            }

            boolean bodyCondition = false;
            if (VideoFeature.isInfoPanel()) {
                if (videoPlayer.isOrientationLocked()) bodyCondition = true;
            }

            if ((bodyCondition)) {
                naviBarController.updateCustomActionBarItems(false, deferredViews);
            }

            if (VideoFeature.isSlowMotionEnabled()) {
                setPlaySpeedLayoutShow2(false, false);
            }
        }

        setTargetViewsVisibility(iVisibility, deferredViews);
    }

    /**
     * Points the clock manager at the given view; callers pass the clock text view to display.
     */
    void applySubtitleTextView(TextView subtitleText) {
        if (clockIndicator != null) clockIndicator.setClockView(subtitleText);
    }

    /**
     * Tablets use the lock and unlock selectors. Phones use the white action bar icons and also
     * refresh the gaze icons while gaze control is inactive: off while holding, otherwise by
     * gazeRecognType.
     */
    void setHoldImageResource2(boolean bFlag) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setHoldImageResource()  flag: " + bFlag);

        if (VideoFeature.isTabletDevice()) {
            if (bFlag) bubbleButton.setImageResource(R.drawable.select_hold_lock_xml);
            else bubbleButton.setImageResource(R.drawable.select_hold_unlock_xml);
        } else {
            if (bFlag) {
                bubbleButton.setImageResource(R.drawable.actionbar_icon_lock_w);
                if (VideoFeature.isVegaEyeEnabled()) {
                    if (!VideoFeature.isVegaEyeActive()) {
                        gazeImage.setImageResource(R.drawable.stat_sys_gaze_off);
                        if (!(VideoFeature.isLegacyNavBar())) gazeStatusImage.setImageResource(R.drawable.stat_sys_gaze_off);
                    }
                }
            } else {
                bubbleButton.setImageResource(R.drawable.actionbar_icon_unlock_w);

                if (VideoFeature.isVegaEyeEnabled()) {
                    if (!VideoFeature.isVegaEyeActive()) {
                        AppLog.v("PlayerSkinControl_VideoPlayer", "m_nGazeRecognType: " + gazeRecognType);

                        int iGazeImageResID;
                        if (gazeRecognType == 2) {
                            iGazeImageResID = R.drawable.stat_sys_gaze_on;
                        } else if (gazeRecognType == 1) {
                            iGazeImageResID = R.drawable.stat_sys_gaze_stand;
                        } else {
                            iGazeImageResID = R.drawable.stat_sys_gaze_off;
                        }
                        gazeImage.setImageResource(iGazeImageResID);

                        if (!VideoFeature.isLegacyNavBar()) gazeStatusImage.setImageResource(iGazeImageResID);
                    }
                }
            }
        }
    }

    /**
     * With media buttons: updates the hold icon and, on phones without legacy bars, sets the hold
     * margin and shows the action bar status icons. Without media buttons it just shows or hides
     * the hold layout. The locked info panel list is enabled with the flag.
     */
    void setHoldLayout2(boolean bFlag) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setHoldLayout()  flag: " + bFlag);

        if (VideoFeature.isMediaButtonEnabled()) {
            setHoldImageResource2(bFlag);

            if (!VideoFeature.isTabletDevice()) {
                if (!VideoFeature.isLegacyNavBar()) {
                    if (VideoFeature.isWakeLockEnabled()) {
                        boolean bodyCondition = (videoPlayer.canSeek()) || videoPlayer.isSubtitleSupported();
                        if ((bodyCondition)) {
                            if (bFlag) ((RelativeLayout.LayoutParams) holdLayout.getLayoutParams()).rightMargin = (int) context.getResources().getDimension(R.dimen.custom_actionbar_clock_right_margin);
                            else ((RelativeLayout.LayoutParams) holdLayout.getLayoutParams()).rightMargin = (int) context.getResources().getDimension(R.dimen.player_playtime_bottom_margin);
                        } else ((RelativeLayout.LayoutParams) holdLayout.getLayoutParams()).rightMargin = (int) context.getResources().getDimension(R.dimen.custom_actionbar_clock_right_margin_streaming);
                    }
                    AppLog.v("PlayerSkinControl_VideoPlayer", "hold_network_battery_clock_layout.xml  VISIBLE");

                    if (VideoFeature.isVegaEyeEnabled()) {
                        if (isBatteryLayoutShown()) dimLayout.setVisibility(View.VISIBLE);
                    }

                    if (VideoFeature.isTvEnabled()) {
                        if (VideoFeature.supportsCaptionWidget()) {
                            if (isClockLayoutShown()) alarmLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    if (isNetworkIconVisible()) {
                        if (!VideoFeature.isWakeLockEnabled()) {
                            bookmarkLayout.setVisibility(View.VISIBLE);
                        }

                    }

                    if (VideoFeature.isSeekBarEnabled()) {
                        if (!VideoFeature.isWakeLockEnabled()) {
                            batteryLayout2.setVisibility(View.VISIBLE);
                            batteryIconLayout.setVisibility(View.VISIBLE);
                            batteryController.bindViews(batteryLevelText, batteryImage);
                            applySubtitleTextView(clockText2);
                        }
                    }
                }
            }

        } else {
            if (bFlag) {
                holdLayout.setVisibility(View.VISIBLE);
            } else {
                holdLayout.setVisibility(View.GONE);
            }
        }

        boolean bodyCondition = false;
        if (VideoFeature.isInfoPanel()) {
            if (videoPlayer.isOrientationLocked()) bodyCondition = true;
        }

        if ((bodyCondition)) naviBarController.setListEnabled(bFlag);
    }

    final void showProgressLayout() {
        // Shows the seek bubble background only while the seek bar is pressed or a seek is
        // pending.
        if ((seekBar.isPressed()) || pendingSeek) {
            bubbleKnobBackgroundLayout.setVisibility(View.VISIBLE);
        }
    }

    final void hideProgressLayout() {
        bubbleKnobBackgroundLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Places the time bubble above the thumb: seek bar left, flipper left and left padding, plus a
     * thumb offset when the bar reports none, plus the progress share of the track. Example: width
     * 1000, paddings of 20 and a 16 px offset give a track of 1000-40-32 = 928, so progress 500
     * adds 464.
     */
    void positionSeekBubble(int progress, int pos, int duration) {
        int offsetWidth = seekBar.getWidth();
        int offsetLeft = seekBar.getLeft();
        int paddingLeft = seekBar.getPaddingLeft();
        int paddingRight = seekBar.getPaddingRight();
        int flipperOffsetLeft = bottomFlipper.getLeft();
        int bubbleImageWidth = bubbleImage.getWidth();
        int bubbleTextLeftMargin = (int) context.getResources().getDimension(R.dimen.bubble_knob_seek_time_view_left_margin);
        // Only two thirds of the text margin is subtracted.
        bubbleTextLeftMargin = (bubbleTextLeftMargin * 2) / 3;

        int bubbleFinalPosition = 0;
        int thumbOffsetSave = 0;

        int seekBarPaddingLeft = seekBar.getThumbOffset();
        if (seekBarPaddingLeft == 0) {
            seekBarPaddingLeft = (int) context.getResources().getDimension(R.dimen.seekbar_thumbOffset);
            thumbOffsetSave = seekBarPaddingLeft;
        } else {
            seekBarPaddingLeft = 0;
        }

        bubbleFinalPosition = offsetLeft + flipperOffsetLeft + paddingLeft + seekBarPaddingLeft;

        if ((VideoFeature.isKeepScreenOn())) {
            // The right-hand child sits at an offset inside the flipper, so its x is added.
            if (bottomFlipper.getDisplayedChild() == 2) {
                AppLog.d("PlayerSkinControl_VideoPlayer", "m_currentBottomLayout.getX() : " + bottomFrame.getX());

                bubbleFinalPosition += bottomFrame.getX();
            }
        }

        int timeBarPosition;

        timeBarPosition = ((offsetWidth - paddingLeft - paddingRight - 2 * thumbOffsetSave) * progress / 1000);
        bubbleFinalPosition += timeBarPosition;
        setTimeText(bubbleSeekTimeView, pos, duration);
        RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) bubbleKnobLayout.getLayoutParams();
        // Centres the bubble image on the computed position.
        marginParams.leftMargin = bubbleFinalPosition - bubbleImageWidth / 2 - bubbleTextLeftMargin;
        bubbleKnobLayout.setLayoutParams(marginParams);
    }

    /**
     * Sets progress in per-mille. With bFlag both times drop to whole seconds first, so a duration
     * under 1000 ms gives 0. Example: 30500 of 120000 with bFlag is 30/120, progress 250; the long
     * product keeps large values from overflowing.
     */
    void displayProgressBar(int iMs1, int iMs2, boolean bFlag) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "dispProgressBar()  time_ms: " + iMs1 + ", duration_ms: " + iMs2 + ", compareSecond: " + bFlag);
        if (seekBar != null) {
            if (iMs2 > 0) {
                if (bFlag) {
                    iMs1 /= 1000;
                    iMs2 /= 1000;
                }
                if (iMs2 > 0) {
                    long pos = 1000L * iMs1 / iMs2;
                    seekBar.setProgress((int) pos);
                } else seekBar.setProgress(0);
            } else seekBar.setProgress(0);
        }
    }

    @Override
    public void setTimeout(int iTimeout) {
        if (seekBar != null) {
            int iTimeoutPoint = 0;
            // Secondary progress from a percentage: 45 becomes 450 on the 1000 scale.
            iTimeoutPoint = iTimeout * 1000 / 100;
            seekBar.setSecondaryProgress(iTimeoutPoint);
        }
    }

    public void setSeekBarPressed(boolean bFlag) {
        if (seekBar != null) seekBar.setPressed(bFlag);
    }

    public void showBufferingLayout() {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setLoading_or_bufferingStartLayout()");
        // Shows the buffering view with the plain text, forces a network icon refresh through the
        // custom action, and shows the top info.
        setPlaybackState(true, 0);
        if (bufferingLayout != null) bufferingLayout.setVisibility(View.VISIBLE);
        Intent intent_network_status = new Intent("com.almero.video.force_update_network_status");
        updateNetworkStateIcon2(intent_network_status);
        showTopInfoLayoutWhenBuffering(true);
    }

    /**
     * Hides the buffering view and any status icon whose visibility check now fails.
     */
    public void hideBufferingLayout() {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setLoading_or_bufferingStopLayout()");
        if (bufferingLayout != null) bufferingLayout.setVisibility(View.GONE);

        if (VideoFeature.isVegaEyeEnabled()) {
            if (!isBatteryLayoutShown()) {
                dimLayout.setVisibility(View.GONE);
                if (!(VideoFeature.isLegacyNavBar())) extraSubtitleLayout.setVisibility(View.GONE);
            }
        }

        if (VideoFeature.isTvEnabled()) {
            if (VideoFeature.supportsCaptionWidget()) {
                if (!isClockLayoutShown()) {
                    alarmLayout.setVisibility(View.GONE);
                    if (!(VideoFeature.isLegacyNavBar())) overlayLocalVoiceLayout.setVisibility(View.GONE);
                }

            }
        }

        if (!isNetworkIconVisible()) {
            bookmarkLayout.setVisibility(View.GONE);
            if (!(VideoFeature.isLegacyNavBar())) networkStatusLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Subtitles show when playback is suspended and a subtitle file exists, but not when there is
     * no playlist, a resume confirmation is needed and the panel is hidden.
     */
    private void updateSubtitlesVisibility() {
        boolean bShow = (videoPlayer.isPlaybackSuspended()) && videoPlayer.isSubtitlesFileExists();

        if ((VideoFeature.supportsPlaylist()) || !videoPlayer.isNeedConformResumeLastFile3() || (videoPlayer.isPlayerFullscreen())) {
        } else {
            bShow = false;
        }

        setSubtitleVisible(bShow);
    }

    @Override
    public void setAudioLayoutVisibility(int visibility) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setAudioLayoutVisibility()  visibility: " + visibility);

        audioDefaultLayout.setVisibility(visibility);
    }

    @Override
    public boolean isAudioLayoutVisible() {
        int visibility = audioDefaultLayout.getVisibility();
        AppLog.d("PlayerSkinControl_VideoPlayer", "isAudioLayoutVisible()  visibility: " + visibility);
        return (visibility == View.VISIBLE);
    }

    /**
     * Showing needs a subtitle file, and the locked info panel ignores show requests; hiding is
     * always applied.
     */
    @Override
    public void setSubtitleVisible(boolean bShow) {
        boolean bExistSubtitlesFile = videoPlayer.isSubtitlesFileExists();

        boolean bodyCondition;
        bodyCondition = false;
        if (VideoFeature.isInfoPanel()) {
            if (videoPlayer.isOrientationLocked()) bodyCondition = true;
        }

        if (bodyCondition && bShow) AppLog.w("PlayerSkinControl_VideoPlayer", "Extra Subtitles Mode !!");
        else {
            AppLog.d("PlayerSkinControl_VideoPlayer", String.format("show[%b],  bExistSubtitlesFile[%b], m_VideoPlayer.getIsVideoControlViewDraw()[%b]", bShow, bExistSubtitlesFile, videoPlayer.isPlayerFullscreen()));

            AppLog.d("PlayerSkinControl_VideoPlayer", "isPlaying --> " + videoPlayer.isPlaying());
            if (bShow && bExistSubtitlesFile) {
                subtitlesLayout.setVisibility(View.VISIBLE);
                if (videoPlayer.isPlaying()) videoPlayer.setLooping(true);
            } else subtitlesLayout.setVisibility(View.GONE);
        }
    }

    /**
     * The subtitle views take touches for the word lookup while the flag is set.
     */
    void setSubtitlesTouchListener(boolean bFlag) {
        if (bFlag) subtitleTextView.setOnTouchListener(this);
        else subtitleTextView.setOnTouchListener(null);

        boolean bodyCondition = false;
        if (VideoFeature.isInfoPanel()) {
            if (extraSubtitlesView != null) bodyCondition = true;
        }

        if ((bodyCondition)) {
            if (bFlag) extraSubtitlesView.setOnTouchListener(this);
            else extraSubtitlesView.setOnTouchListener(null);
        }
    }

    /**
     * Removes the word highlight; with bClearSubtitles the unhighlighted text is written back when
     * subtitles can show. subtitleText is then dropped, so a second call does nothing.
     */
    void refreshSubtitleSpan(boolean bClearSubtitles) {
        if ((subtitleText != null) && (backgroundSpan != null)) {
            subtitleText.removeSpan(backgroundSpan);

            if (bClearSubtitles) {
                if (videoPlayer.isSubtitlesDisplayable()) {
                    subtitleTextView.setText(subtitleText);

                    boolean bodyCondition = false;
                    if (VideoFeature.isInfoPanel()) bodyCondition = true;

                    if ((bodyCondition)) extraSubtitlesView.setText(subtitleText);
                }
            }
            subtitleText = null;
        }
    }

    /**
     * With subtitles enabled the current position is looked up; when disabled the text, the index
     * and the HDMI image are cleared.
     */
    void updateSubtitles() {
        if (videoPlayer.isSubtitlesFileExists()) {
            if (videoPlayer.isSubtitlesEnabled()) {
                videoPlayer.searchSubtitlesData(videoPlayer.getCurrentPosition2());
            } else {
                subtitleTextView.setText("");
                videoPlayer.resetSubtitlesIndex();

                if (VideoFeature.isMiracastActive()) {
                    HdmiInterface hdmiInterface = videoPlayer.getHdmiOutput();
                    if (hdmiInterface != null) {
                        if (hdmiInterface.isAvailableHdmi()) {
                            hdmiInterface.clearHdmiImage();
                        }
                    }
                }
            }
        }
    }

    /**
     * Index 0 is small, 2 large, 3 huge and any other value normal; the size is set in pixels from
     * the dimension.
     */
    void setSubtitleFontSize(int nFontSizeIndex) {
        if (subtitleTextView != null) {
            AppLog.w("PlayerSkinControl_VideoPlayer", " nFontSizeIndex : " + nFontSizeIndex);

            int resID = R.dimen.subtitles_font_size_normal;

            switch (nFontSizeIndex) {
                case 0:
                    resID = R.dimen.subtitles_font_size_small;
                    break;
                case 2:
                    resID = R.dimen.subtitles_font_size_large;
                    break;
                case 3:
                    resID = R.dimen.subtitles_font_size_huge;
                    break;
                default:
                    break;
            }
            float fontSize = context.getResources().getDimension(resID);
            AppLog.w("PlayerSkinControl_VideoPlayer", "nFontSizeIndex : " + nFontSizeIndex + ", getDimension Value : " + fontSize);
            AppLog.w("PlayerSkinControl_VideoPlayer", " Old Value : " + subtitleTextView.getTextSize() + ", New Value : " + fontSize);
            subtitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    /**
     * With dim backlight, sets the subtitle typeface for index idx; CC builds that disallow custom
     * fonts, or a null typeface, use the system font.
     */
    @Override
    public void setDisplayMode(int idx) {
        boolean bodyCondition;
        bodyCondition = false;
        if (VideoFeature.isDimBacklight()) {
            if (subtitleTextView != null) bodyCondition = true;
        }

        if ((bodyCondition)) {

            Typeface face = null;
            if (!(VideoFeature.isCcEnabled() && !VideoFeature.isCustomFontAllowed(context))) {
                face = VideoUtil.getSubtitlesFontTypeface(context, idx);
            }

            if (face != null) {
                subtitleTextView.setTypeface(face);
            } else {
                AppLog.w("PlayerSkinControl_VideoPlayer", "Use System Font");
                subtitleTextView.setTypeface(null);
            }
        }
    }

    /**
     * Tells whether a touch landed on the open video area between the top layout and the bottom
     * controller, so taps on controls do not toggle the panel; with the panel hidden every point
     * counts. Example: a 1080 px video, a 100 px top layout with margin 0 and a 150 px bottom row
     * with margin 20 give the band 100 < y < 910.
     */
    private boolean isVideoLayoutTouchArea2(int x, int y) {
        boolean bRet = false;

        int VideoViewHeight = videoLayout.getHeight();

        int TopLayoutHeight = topLayout2.getHeight();

        int TopLayoutMargin = ((RelativeLayout.LayoutParams) topLayout2.getLayoutParams()).topMargin;

        int BottomLayoutHeight = bottomFlipper.getHeight();

        int BottomLayoutMargin = ((RelativeLayout.LayoutParams) bottomFlipper.getLayoutParams()).bottomMargin;

        int top = TopLayoutMargin + TopLayoutHeight;
        int bottom = VideoViewHeight - BottomLayoutHeight - BottomLayoutMargin;

        if ((videoPlayer.isPlayerFullscreen())) {
            int handMode = videoPlayer.getOneHandMode();
            boolean bodyCondition = true;
            // In portrait with landscape checks on, the locked info panel and smart cover modes
            // count the whole height.
            if (VideoFeature.isLandscapeCheckEnabled()) {
                if (!VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) bodyCondition = false;
            }

            if (VideoFeature.isInfoPanel()) {
                if ((videoPlayer.isOrientationLocked()) && !(bodyCondition)) {
                    top = 0;
                    bottom = VideoViewHeight;
                }
            }

            if (VideoFeature.isScreenCapture()) {
                if (VideoFeature.isScreenCaptureMirror()) {
                    if ((videoPlayer.isSmartCoverMode()) && !(bodyCondition)) {
                        top = 0;
                        bottom = VideoViewHeight;
                    }
                }
            }

            // one-hand mode: 0 = left view, 1 = full size view, 2 = right view
            if ((VideoFeature.isKeepScreenOn())) {
                // One-hand children also accept points beside the narrow controller: for child 0,
                // points below the band count when x lies beyond the frame width plus 10 px.
                if ((bodyCondition) && (handMode != 1)) {
                    if (handMode == 0) {
                        if (top < y && (y < bottom || x > (bottomFrame.getWidth() + 10))) bRet = true;
                    } else if (handMode == 2) {
                        if (top < y && (y < bottom || x < (bottomFlipper.getWidth() - bottomFrame.getWidth() - 10)))
                            bRet = true;
                    }
                } else if (top < y && y < bottom) bRet = true;
            } else if (top < y && y < bottom) bRet = true;
        } else bRet = true;

        AppLog.v("PlayerSkinControl_VideoPlayer", "isVideoLayoutTouchArea() : bRet " + bRet);

        return bRet;
    }

	/**
	 * on resets the count; each off tap counts, and the fifth within 10 s of the first shows the
	 * unlock guide and resets. A later fifth tap restarts counting at 1. Example: taps at 0, 2, 4,
	 * 6 and 8 s show the toast.
	 */
	void handleUnlockTap(boolean on) {

		if (on) {
			this.presentationMode = 0;
			this.lastTapTime = 0;
		} else {
			if (this.presentationMode == 0)
				this.lastTapTime = System.currentTimeMillis();

			this.presentationMode++;

			if (this.presentationMode >= 5) {
				if ((System.currentTimeMillis() - this.lastTapTime) <= 1000 * 10) {
					this.dialog
							.showToast2(R.string.guide_to_unlock_screen, 0, true);
					this.presentationMode = 0;
					this.lastTapTime = 0;
				} else {
					this.presentationMode = 1;
					this.lastTapTime = System.currentTimeMillis();
				}
			}
		}
	}

	private void savePosition(int posX, int posY) {

		this.downX = posX;
		this.downY = posY;

		this.touchMoved = false;
		AppLog.verbose("PlayerSkinControl_VideoPlayer", String.format(
				"posX[%d], posY[%d]", posX, posY));
	}

	/**
	 * Marks a move once either axis passes the threshold: 40 dp without display link, otherwise
	 * the gesture seek offset; 40 dp at density 2 is 80 px.
	 */
	private void checkTouchMoved(int eventX, int eventY) {
		float moveDistanceX = eventX - this.downX;
		float moveDistanceY = eventY - this.downY;

		int mvThreshold;

		if (!VideoFeature.isDisplayLinkEnabled()) {
			mvThreshold = VideoUtil.dpToPx(this.context, 40.0F);
		} else {
			Resources res = this.context.getResources();
			mvThreshold = (int) res
					.getDimension(R.dimen.gesture_seek_scrolloffset_per_sec);
		}

		if ((Math.abs(moveDistanceX) >= mvThreshold)
				|| (Math.abs(moveDistanceY) >= mvThreshold)) {
			this.touchMoved = true;
		}
	}

	/**
	 * Returns true for a tap without movement and resets the start point for the next gesture.
	 */
	private boolean consumeTouchMove(int posX, int posY) {

		boolean bRetVal = false;

		if (this.touchMoved == false) {
			bRetVal = true;
		}

		AppLog.verbose(
				"PlayerSkinControl_VideoPlayer",
				String.format(" TouchMoved[%b],  bRetVal[%b]",
						this.touchMoved, bRetVal));

		this.downX = posX;
		this.downY = posY;
		this.touchMoved = false;

		return bRetVal;
	}

	/**
	 * Returns true to consume the event; ACTION_DOWN on a button returns false so the button's own
	 * press and click handling continues.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {

		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"onTouch()  action: " + event.getAction() + ", view : " + v);

		boolean bRetVal = true;

		final int nAction = event.getAction();

		// Every event goes to the double-tap detector, but only video area events reach the pinch
		// detector.
		this.gestureDetector.onTouchEvent(event);
		if (this.scaleDetector != null && v.equals(this.videoLayout)) {
			this.scaleDetector.onTouchEvent(event);
		}

		int posX = (int) event.getX();
		int posY = (int) event.getY();

		// With the skin disabled in picture-in-picture, touches are swallowed.
		if (VideoFeature.isDirectLinkWake()
				&& this.videoPlayer.isInPictureInPicture()) {
			if (!this.videoPlayer.canShowControlSkin()) {
				return true;
			}
		}

		if (VideoFeature.isRotateSupported()) {
			if (nAction == MotionEvent.ACTION_UP) {
				videoPlayer.saveState();
			}
		}

		// While holding, ACTION_DOWN is consumed after the media button handling: the hold button
		// gets its pressed state and cancels the auto-hide, and touches on video or subtitles
		// record the start point.
		if (this.holdState != null && this.holdState.isHoldState()) {

			if (VideoFeature.isMediaButtonEnabled()) {
				if (nAction == MotionEvent.ACTION_DOWN) {

					if (v.equals(this.bubbleButton) == true) {
						bubbleButton.setPressed(true);
						handler.removeMessages(1);
						return true;
					} else if (v.equals(this.videoLayout)
							|| v.equals(this.subtitleTextView)
							|| this.isSubtitleView(v)) {

						this.showControlPanelOnDown(posX, posY);
					}
				}
			}

			if (nAction == MotionEvent.ACTION_DOWN) {
				AppLog.debug("PlayerSkinControl_VideoPlayer",
						"onTouch()  return true");
				return true;
			}
		}

		// Any touch hides the subtitle sync panel under rotation lock.
		if (VideoFeature.isRotationLock()) {
			this.oneHandController.setSyncVisibility(View.GONE);
		}

		// Display-link gestures are skipped in smart cover mode and during one-finger zoom.
		if (VideoFeature.isDisplayLinkEnabled()) {

			boolean bBlockGestureMode = VideoFeature.isScreenCapture()
					&& VideoFeature.isScreenCaptureMirror()
					&& videoPlayer.isSmartCoverMode();

			if (!bBlockGestureMode && !this.oneFingerZoom) {
				AppLog.warn("PlayerSkinControl_VideoPlayer",
						"bBlockGestureMode : " + bBlockGestureMode
								+ ", bOneFingerZoom : " + this.oneFingerZoom);
				this.handleViewTouch(v, event);
			}
		}

		switch (nAction & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			AppLog.debug("PlayerSkinControl_VideoPlayer",
					"case MotionEvent.ACTION_DOWN:");
			// A down stops the auto-hide; ACTION_UP restarts it through setReleaseControlPanel.
			this.setHoldControlPanel();

			bRetVal = true;

			if (v.equals(this.videoLayout) == true) {
				AppLog.verbose("PlayerSkinControl_VideoPlayer",
						"ACTION_DOWN:  m_videoLayout");
				this.showControlPanelOnDown(posX, posY);

			} else if (v.equals(this.audioButton) == true) {

				if (VideoFeature.supportsHeadset()) {
					this.audioButton.setPressed(true);
				}

				// Each button branch marks its button pressed and returns false.
				bRetVal = false;

			} else if (v.equals(this.optionButton) == true) {

				this.optionButton.setPressed(true);
				bRetVal = false;

			} else if (v.equals(this.pauseButtonAlt) == true) {
				this.pauseButtonAlt.setPressed(true);
				bRetVal = false;

			} else if (v.equals(this.lockButton) == true) {
				this.lockButton.setPressed(true);
				bRetVal = false;

			} else if (v.equals(this.qvssButton) == true) {
				this.qvssButton.setPressed(true);
				bRetVal = false;

			} else if (v.equals(this.aotVideoButton) == true) {

				if (VideoFeature.isScreenRotateEnabled()) {

					this.aotVideoButton.setPressed(true);
				}
				bRetVal = false;

			} else if (v.equals(this.rewButton) == true) {

				this.rewButton.setPressed(true);
				bRetVal = false;

			} else if (v.equals(this.fastForwardButton) == true) {

				this.fastForwardButton.setPressed(true);
				bRetVal = false;

			} else if (v.equals(this.zoomButton) == true) {
				this.zoomButton.setPressed(true);
				bRetVal = false;

			} else if (v.equals(this.aspectButton) == true) {
				this.aspectButton.setPressed(true);
				bRetVal = false;

			} else if (v.equals(this.leftArrowButton) == true) {
				this.leftArrowButton.setPressed(true);
				bRetVal = false;

			} else if (v.equals(this.actionButton) == true) {

				this.actionButton.setPressed(true);
				bRetVal = false;

			} else if (!v.equals(this.subtitleTextView)
					&& !this.isSubtitleView(v)) {

				if (v.equals(this.bubbleButton) == true) {
					this.bubbleButton.setPressed(true);
				} else if (v.equals(this.moreButton) == true) {
					this.moreButton.setPressed(true);
				} else if (v.equals(this.aotButton) == true) {
					this.aotButton.setPressed(true);
				} else if (v.equals(this.audioButton1) == true) {
					this.audioButton1.setPressed(true);
				} else if (v.equals(this.audioButton2) == true) {
					this.audioButton2.setPressed(true);
				} else if (v.equals(this.audioButton3) == true) {
					this.audioButton3.setPressed(true);
				} else if (v.equals(this.audioButton4) == true) {
					this.audioButton4.setPressed(true);
				} else if (v.equals(this.closeButton) == true) {
					this.closeButton.setPressed(true);
				} else if (v.equals(this.bookmarkButton) == true) {
					this.bookmarkButton.setPressed(true);
				}

				bRetVal = false;

			} else {

				// In direct-link picture-in-picture, subtitle touches are not consumed.
				if (VideoFeature.isDirectLinkWake()
						&& this.videoPlayer.isInPictureInPicture()) {
					bRetVal = false;
					break;
				}

				TextView subtitleTextView = this.subtitleTextView;

				if (this.isSubtitleView(v)) {
					subtitleTextView = this.extraSubtitlesView;
				}

				if (VideoFeature.isAotDictionaryEnabled()) {

					if (this.wordSelector != null) {
						int a = this.wordSelector.getTextOffsetAt(v, event);

						// -1 means no text under the point, which is treated like a video tap.
						if (a == -1) {
							this.showControlPanelOnDown(posX, posY);
						} else {

							String strWord = this.wordSelector.getWordAt(a,
									subtitleTextView);
							AppLog.debug("PlayerSkinControl_VideoPlayer",
									"=================================================================");
							AppLog.debug("PlayerSkinControl_VideoPlayer",
									" strWord : " + strWord);
							AppLog.debug("PlayerSkinControl_VideoPlayer",
									"=================================================================");

							// A found word gives haptic feedback, drops the old highlight, spans
							// [start, end) with the highlight and starts the translation unless
							// the default dictionary popup is already open.
							if (strWord != null && !strWord.equals("")) {
								v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

								this.refreshSubtitleSpan(false);

								int wordStart = this.wordSelector
										.getWordStart();
								int wordEnd = this.wordSelector.getWordEnd();
								this.subtitleText = new SpannableStringBuilder(
										subtitleTextView.getText());

								this.subtitleText.setSpan(backgroundSpan,
										wordStart, wordEnd,
										Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

								subtitleTextView.setText(this.subtitleText);

								if (VideoFeature.isDefaultDictEnabled()
										&& this.videoPlayer.isDictionaryPopupShown()) {
									AppLog.verbose("PlayerSkinControl_VideoPlayer",
											"break;");
									bRetVal = false;
									break;
								}

								this.wordSelector.translateWord(strWord);

							}
						}
					}
				} else {
					bRetVal = false;
				}
			}
			break;

		case MotionEvent.ACTION_MOVE:
			AppLog.debug("PlayerSkinControl_VideoPlayer",
					"case MotionEvent.ACTION_MOVE");

			bRetVal = false;

			// Movement is tracked only with isNavBarUnused().
			if (VideoFeature.isNavBarUnused()) {

				if (VideoFeature.isCtcEnabled()
						&& !this.videoPlayer.isPlayerFullscreen()) {
					this.zoomLayoutParams.setMargins(0, 0, 0, 0);
				}

				this.checkTouchMoved(posX, posY);
			}

			int top = (int) context
					.getResources()
					.getDimension(
							R.dimen.player_notification_panel_drag_box_height);
			// Dragging within the top drag box while holding hides the custom action bar.
			if (posY <= top) {
				if (this.holdState != null && this.holdState.isHoldState()) {
					if (!v.equals(this.bubbleButton)) {

						this.setShowCustomActionBarLayout2(false);
						bRetVal = false;
					}
				}
			}
			break;

		case MotionEvent.ACTION_UP:
			AppLog.debug("PlayerSkinControl_VideoPlayer",
					"case MotionEvent.ACTION_UP:");

			bRetVal = false;

			// onKeyUp means the finger lifted on the open video area and, with isNavBarUnused(),
			// did not move.
			boolean onKeyUp = this.isVideoLayoutTouchArea2(posX, posY);

			if (VideoFeature.isNavBarUnused()) {
				if (!this.consumeTouchMove(posX, posY)) {
					onKeyUp = false;
				}
			}

			// While holding, taps on video or subtitles toggle the hold layout and count unlocking
			// taps, and a visible hold layout restarts the 4000 ms hide.
			if (this.holdState != null && this.holdState.isHoldState()) {

				if (VideoFeature.isSdkAtLeast14()) {
					if (this.videoPlayer.isPlayerFullscreen() == false) {

						if (VideoFeature.isOverlayNavBar()) {
							AppLog.debug("PlayerSkinControl_VideoPlayer",
									" showSystemUi");
						}

						if (!VideoFeature.isCustomTitleBar()
								&& this.isVolumeControlShown()) {
							this.hideVolumeControl();
						}
					}
				}

				if (VideoFeature.isMediaButtonEnabled()) {

					if (onKeyUp && (nAction == MotionEvent.ACTION_UP)) {
						if (v.equals(this.videoLayout)
								|| v.equals(this.subtitleTextView)
								|| this.isSubtitleView(v)) {

							if (this.holdLayout.getVisibility() == View.VISIBLE) {
								this.setShowCustomActionBarLayout2(false);
							} else {
								this.setShowCustomActionBarLayout2(true);
							}

							AppLog.debug("PlayerSkinControl_VideoPlayer",
									"setShowCustomActionBarLayout(true or false)");

							handleUnlockTap(false);
						}
					}

					if (this.holdLayout.getVisibility() == View.VISIBLE) {
						handler.removeMessages(1);
						handler.sendMessageDelayed(handler.obtainMessage(1),
								4000);
					}
				}
				if ((v.equals(this.videoLayout) == true
						|| v.equals(this.subtitleTextView) == true
						|| this.isSubtitleView(v) || v.equals(this.seekBar)) == true) {

					bRetVal = true;
				}
			} else {

				// Not holding: the auto-hide restarts, and video taps toggle the panel through the
				// zoom double-tap check or directly.
				this.setReleaseControlPanel();

				if (v.equals(this.videoLayout) == true) {
					if (VideoFeature.isCtcEnabled()) {
						handleZoomTouch(onKeyUp);
					} else {
						this.processTouchUpControl(onKeyUp, true);
					}

					bRetVal = true;

				} else if (((v.equals(this.subtitleTextView) == true) || this.isSubtitleView(v))
						&& VideoFeature.isAotDictionaryEnabled()) {

					// Subtitle taps toggle the panel only when no word was hit.
					if (this.wordSelector != null) {
						if (this.wordSelector.getOffset() == -1) {
							this.processTouchUpControl(onKeyUp, true);
						}
					}

					bRetVal = true;
				}
			}
			break;

		case MotionEvent.ACTION_POINTER_DOWN:
			AppLog.debug("PlayerSkinControl_VideoPlayer",
					"case MotionEvent.ACTION_POINTER_DOWN");
			bRetVal = false;

			// A second finger hides controls with the NFC feature and marks multi-touch for the
			// zoom tap logic.
			if (VideoFeature.isCtcEnabled()) {

				if (VideoFeature.supportsNfcFeature() && v.equals(this.videoLayout)) {
					this.hideControls();
					this.zoomLayoutParams.setMargins(0, 0, 0, 0);
				}

				this.multiTouch = true;
			}

			break;

		case MotionEvent.ACTION_POINTER_UP:
			AppLog.debug("PlayerSkinControl_VideoPlayer",
					"case MotionEvent.ACTION_POINTER_UP");
			bRetVal = false;
			break;

		default:
			bRetVal = false;
			break;
		}

		// The zoom manager sees only events on the bare video area, outside hold,
		// picture-in-picture, the locked info panel, smart cover, shown subtitles and the bottom
		// controller; otherwise it receives null.
		if (VideoFeature.isCtcEnabled()) {

			boolean enableCapture = true;

			if (VideoFeature.isDirectLinkWake()
					&& this.videoPlayer.isInPictureInPicture()) {
				enableCapture = false;
			} else if (VideoFeature.isInfoPanel()
					&& this.videoPlayer.isOrientationLocked()) {
				enableCapture = false;
			} else if (VideoFeature.isScreenCapture()
					&& VideoFeature.isScreenCaptureMirror()
					&& videoPlayer.isSmartCoverMode()) {
				enableCapture = false;
			}

			MotionEvent gestureEvent = event;

			// the zoom gesture only sees touches on the bare video area
			if ((this.holdState != null && this.holdState.isHoldState())
					|| enableCapture == false
					|| !v.equals(this.videoLayout)
					|| v.getId() == R.id.subtitlesTextView
					|| this.videoPlayer.isSubtitleShown()
					|| (this.videoPlayer.isPlayerFullscreen()
							&& posY >= this.bottomFlipper.getTop()
							&& posX >= this.bottomFrame.getLeft()
							&& posX <= this.bottomFrame.getRight())) {

				gestureEvent = null;
			}

			this.captureManager.onTouchEvent2(gestureEvent);
		}

		return bRetVal;
	}
	
	private void showControlPanelOnDown(int posX, int posY) {
		
		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"processControlPanelDisplayInTouchActionDown()");
		
		// Only records the start point, and only with isNavBarUnused(); toggling happens on
		// ACTION_UP.
		if(VideoFeature.isNavBarUnused()) {
			this.savePosition(posX, posY);
		}

	}
	
	private void processTouchUpControl(boolean onKeyUp, boolean processLayoutMargin) {
		
		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"processControlPanelDisplayInTouchActionUp()");
		
		// When not playing and seeking is impossible, taps toggle the top info or the system UI;
		// otherwise they toggle the control panel. An open volume control closes either way.
		if (!this.videoPlayer.isInPlaybackState()
				&& !this.videoPlayer.canSeek()) {
			
			if(onKeyUp) {
				
				if(!VideoFeature.isNavBarVisible()) {
					
					if(this.videoPlayer.isSkinHidden()) {
						this.showTopInfoLayoutWhenBuffering(false);
					} else {
						this.showTopInfoLayoutWhenBuffering(true);
					}
					
				} else {
					// With the system UI hidden, the bar and system UI are hidden only while
					// controllerEnabled allows; otherwise both are shown.
					if (this.videoLayout.getSystemUiVisibility() == VideoUris
							.getHiddenSystemUiFlags()) {
						AppLog.info("PlayerSkinControl_VideoPlayer",
								"ACTION_UP:  mPossibleHideSystemBar: "
										+ this.controllerEnabled);
						if (this.controllerEnabled) {
							this.setShowCustomActionBarLayout2(false);
							this.showSystemUi2(2);
						}
					} else {
						this.setShowCustomActionBarLayout2(true);
						this.showSystemUi2(0);
					}
				}
			}
		} else {

			if (onKeyUp) {
				
				AppLog.info("PlayerSkinControl_VideoPlayer",
						"ACTION_UP:  m_VideoPlayer.getIsVideoControlViewDraw(): "
								+ this.videoPlayer.isPlayerFullscreen());

				if (this.videoPlayer.isPlayerFullscreen()) {
					
					if(!VideoFeature.isNavBarVisible()) {
						
						// processLayoutMargin false resets the zoom margins before hiding.
						if(VideoFeature.isCtcEnabled() && processLayoutMargin == false) {
							this.zoomLayoutParams.setMargins(0, 0, 0, 0);
						}
						
						this.hideControls();
					} else {
						// With a visible navigation bar, hiding waits for controllerEnabled, which
						// systemUiVisibilityChange clears for a while.
						if (this.controllerEnabled) {
							this.hideControls();
						} else {
							AppLog.warn("PlayerSkinControl_VideoPlayer",
									"setHideControlPanel(false) Wait :: mPossibleHideSystemBar is not true");
						}
					}
					
				} else {

					this.setShowControlPanel();

					// Shown controls push the zoom mini map below the top area.
					if (VideoFeature.isCtcEnabled()) {
						this.zoomLayoutParams.setMargins(0, this.baseMarginTop,
								0, 0);
					}
				}
			}
		}
		
		if (!VideoFeature.isCustomTitleBar() && this.isVolumeControlShown()) {
			this.hideVolumeControl();
		}
	}

	void setPossibleHideSystemBar(boolean state) {
		this.controllerEnabled = state;
	}

	@Override
	public void seekWhenFfRewOnClickEvent(boolean isFF, boolean bAzRW) {

		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"seekWhenFFREWOnClickEvent()  isFF: " + isFF);

		// The step is 10 s, or 5 s with bAzRW. Example: at 58 s in a 60 s clip a forward step
		// passes the end; with brightness support while playing a controllable non-live clip the
		// player finishes, otherwise it seeks to 60 s.
		int defaultStep = 10000;
		int nCurPosition = this.videoPlayer.getCurrentPosition2();
		int nStep = defaultStep;

		if (bAzRW)
			nStep = 5000;

		if (isFF) {
			nCurPosition += nStep;

			int duration = this.videoPlayer.getDuration2();

			if (nCurPosition > duration) {
				if (VideoFeature.supportsBrightness()
						&& this.videoPlayer.isPlayingState()
						&& !this.videoPlayer.isLive()
						&& this.videoPlayer.isCapableControlState()) {
					this.updateTime();
					this.setCurTimeInfo(duration);
					this.videoPlayer.setSubtitleFlag(true);
					this.videoPlayer.finish();
					return;
				}

				nCurPosition = duration;
			}
		} else {
			nCurPosition -= nStep;
			if (nCurPosition < 0) {
				nCurPosition = 0;
			}
		}

		if (this.videoPlayer.isCapableControlState()) {

			// RTSP seeks go through processFfRewUpInRtsp, which also marks buffering.
			if (this.videoPlayer.isRtspSource() == true) {
				this.processFfRewUpInRtsp(nCurPosition);
			} else {
				if (VideoFeature.isWifiDisplayOff()
						&& this.videoPlayer.isHttpSource() == true) {
					this.setZoomButtonEnabled(false);
				}

				this.videoPlayer.seekTo2(nCurPosition);
			}
		}
		// The time texts show the target at once.
		this.applyControlMode(nCurPosition);

		this.setReleaseControlPanel();
	}

	/* seek on remote control client touch */
	public void seekOnRemotePosition(int pos) {

		// Positions past the end go to 5 s before it, or to 0 for clips of 5 s or less; outside
		// playback nothing happens unless isHallOff(). Example: 100 s requested in a 90 s clip
		// seeks to 85 s.
		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"seekWhenPositionUpdateByRemoteControlClient()  pos: " + pos);

		int position = 0;
		int duration = this.videoPlayer.getDuration2();
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "duration: " + duration);

		if (VideoFeature.isHallOff() || this.videoPlayer.isPlaying()) {
			// just proceed
		} else {
			AppLog.verbose("PlayerSkinControl_VideoPlayer", "return;");
			return;
		}

		position = pos;

		if (position > duration) {
			if (duration > 5000) {
				position = duration - 5000;
			} else {
				position = 0;
			}
		}

		if (this.videoPlayer.isCapableControlState()) {
			this.videoPlayer.seekTo2(position);

			if (VideoFeature.isWifiDisplayOff()
					&& this.videoPlayer.isHttpSource() == true) {
				this.setZoomButtonEnabled(false);
			}

			this.applyControlMode(position);
		}

		this.videoPlayer.setPlaystateRemoteControlClient(position);
	}
	
	@Override
	public boolean seekWhenProcessingRepeatEvent(boolean isFF, boolean bPlayerScreenLock,
			int curRepCnt) {
		
		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"seekWhenProcessingRepeatEvent()  repcnt: " + curRepCnt
						+ ", bFromBluetooth: " + bPlayerScreenLock);

		// curRepCnt 0 is the press, -1 the release and higher values are repeats; the return value
		// tells whether a seek was issued.
		boolean doSeek = false;

		if (curRepCnt == 0) {
			// onDown:
			this.setHoldControlPanel();
			this.seekPosition = this.videoPlayer.getCurrentPosition2();
			this.ffRewRepeatPressed = true;
			if (this.videoPlayer.isRtspSource() == true) {
			}
		} else if (curRepCnt == -1) {
			// onUp
			this.setReleaseControlPanel();
			this.ffRewRepeatPressed = false;
			if (this.videoPlayer.isRtspSource() == true) {
				this.processFfRewUpInRtsp(this.seekPosition);
				this.applyControlMode(this.seekPosition);
			}

		} else {
			// onRepeat
			if (isFF) {
				// Steps grow with the count: 2000 ms times the count for counts 1–4, 10 s for 5–9
				// and 60 s from 10 on. Example: six repeats move 2+4+6+8+10+10 = 40 s.
				if (curRepCnt < 5) {
					this.seekPosition += (2000 * curRepCnt);
				} else if (curRepCnt < 10) {
					this.seekPosition += 10000;
				} else {
					this.seekPosition += 60000;
				}
			} else {
				if (curRepCnt < 5) {
					this.seekPosition -= (2000 * curRepCnt);
				} else if (curRepCnt < 10) {
					this.seekPosition -= 10000;
				} else {
					this.seekPosition -= 60000;
				}

			}

			if (isFF) {
				int duration = this.videoPlayer.getDuration2();

				// Passing the end finishes the player as in the click path; with full-screen loop
				// and seekable content the player is asked for another item instead, with argument
				// 0 or 1 depending on the volume key feature.
				if (this.seekPosition > duration) {
					if (VideoFeature.supportsBrightness()
							&& this.videoPlayer.isPlayingState()
							&& !this.videoPlayer.isLive()
							&& this.videoPlayer.isCapableControlState()) {

						this.updateTime();
						this.setCurTimeInfo(duration);
						this.videoPlayer.setSubtitleFlag(true);

						this.setButtonsNotPressed();

						if (VideoFeature.isFullScreenLoop()) {

							if (bPlayerScreenLock) {
								this.videoPlayer.setAspectFlag(true);
							}

							this.ffRewRepeatPressed = false;

							if (this.videoPlayer.canSeek()) {

								if (VideoFeature
										.supportsVolumeKey()) {
									this.videoPlayer.forcePrevNextLocalPlayBack(0);
								} else {
									this.videoPlayer.forcePrevNextLocalPlayBack(1);
								}

								this.setReleaseControlPanel();
							}

							else {
								this.videoPlayer.finish();
							}

							return false;
						} else {
							this.videoPlayer.finish();
							return false;
						}
					}

					this.seekPosition = duration;
				}

			} else {
				if (this.seekPosition < 0) {
					this.seekPosition = 0;
				}

			}

			if (this.videoPlayer.isCapableControlState()) {
				// On RTSP only the displayed target moves while held; the seek happens on release.
				if (this.videoPlayer.isRtspSource() == true) {
					this.refreshTimeDisplay(this.seekPosition, true);
				} else {
					this.videoPlayer.seekTo2(this.seekPosition);
					doSeek = true;

					if (VideoFeature.isWifiDisplayOff()
							&& this.videoPlayer.isHttpSource() == true) {
						this.setZoomButtonEnabled(false);
					}

					this.applyControlMode(this.seekPosition);
				}
			}
		}

		return doSeek;
	}

	/**
	 * These PlayerControls methods only read or clear flags: flashControls clears pendingSeek and
	 * isShowing returns it; hideStatusBar and isLocked do the same with pendingReset;
	 * refreshLayout and isPlayingState with ffRewRepeatPressed.
	 */
	@Override
	public void flashControls() {
		this.pendingSeek = false;
	}

	@Override
	public boolean isShowing() {
		return this.pendingSeek;
	}

	@Override
	public void hideStatusBar() {
		this.pendingReset = false;
	}

	@Override
	public boolean isLocked() {
		return this.pendingReset;
	}

	@Override
	public void refreshLayout() {
		this.ffRewRepeatPressed = false;
	}

	@Override
	public boolean isPlayingState() {
		return this.ffRewRepeatPressed;
	}

	/**
	 * Ignored while holding or in mirrored smart cover mode; otherwise switches toward mini mode,
	 * marks the audio focus change with the scan feature, and on a landscape configuration with
	 * rotate-with-sound sets the orientation.
	 */
	void onModeChanged(int newConfig) {

		if ((this.holdState != null && this.holdState.isHoldState())
				|| (VideoFeature.isScreenCapture()
						&& VideoFeature.isScreenCaptureMirror() && this.videoPlayer
						.isSmartCoverMode())) {

			if (this.holdState != null && this.holdState.isHoldState())
				AppLog.verbose("PlayerSkinControl_VideoPlayer", "return");
			else
				AppLog.warn("PlayerSkinControl_VideoPlayer", "return!");

			return;
		}

		this.switchToMiniMode(newConfig);

		if (VideoFeature.isScanEnabled()) {
			this.videoPlayer.markAudioFocusChanged();
		}

		if (VideoFeature.isRotateWithSound()) {
			if (newConfig == Configuration.ORIENTATION_LANDSCAPE) {
				this.videoPlayer.setOrientation(true, false);
			}
		}
	}

	/**
	 * Needs the always-on-top service. Without smart box support it refuses with a toast while the
	 * service's AOT video runs; a visible skin stops playback and shows a popup, otherwise the
	 * service is started.
	 */
	void switchToMiniMode(int newConfig) {

		this.setReleaseControlPanel();

		AlwaysOnTopManager service = (AlwaysOnTopManager) this.context
				.getSystemService("alwaysontop");
		// Without the always-on-top service nothing happens beyond setReleaseControlPanel().
		if (service != null) {

			if (!VideoFeature.supportsSmartBox()) {
				if (service
						.isAlwaysOnTopRunning("com.almero.app.movie/com.almero.app.video.aot.AOTVideoService")) {

					this.dialog.showToast2(
							R.string.This_video_cannot_be_changed_into_mini_videos_when_mini_videos_is_running,
							0, true);

					return;
				}
			}

			if (this.videoPlayer.isSkinVisible()) {
				this.videoPlayer.setSelectedIndex(5);
				this.videoPlayer.stop2(true);

				this.videoPlayer.showDivxRentalStopPopup();
			} else {
				this.videoPlayer.startAlwaysOnTopService(service, newConfig);
			}
		}

	}

	/**
	 * This method is changing image of zoom button
	 */
	final void updateZoomButtonImage() {

		// Mode 1 shows the original-size icon, 2 the default-size icon and other modes the
		// full-size icon.
		final int nDisplayScreenMode = this.videoPlayer.getDisplayScreenMode();

		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"chanageZoomBtn()  nDisplayScreenMode: "
						+ nDisplayScreenMode);

		switch (nDisplayScreenMode) {
		case 1:
			this.zoomButton
					.setImageResource(R.drawable.select_screen_zoom_original_size_xml);
			break;

		case 2:
			this.zoomButton
					.setImageResource(R.drawable.select_screen_zoom_default_size_xml);
			break;

		default:
			this.zoomButton
					.setImageResource(R.drawable.select_screen_zoom_full_size_xml);
			break;
		}
	}


		/**
		 * Toggles the effect on stereo outputs only, otherwise shows a toast: it passes
		 * isQvssOff() to saveQvssMode, then applies the resulting isQvssOn() value, and the button
		 * icon follows unless HDMI audio is used.
		 */
		void processQvss() {
            AppLog.debug("PlayerSkinControl_VideoPlayer", "[QVSS] processQVSSOnOff");
            
            setReleaseControlPanel();
            QVSSManager qvssManager = videoPlayer.getQvssManager();
            if(qvssManager != null)
            {
            	if(VideoUtil.isAvailableForSoundEffect(context))
            	{
	            	videoPlayer.saveQvssMode(videoPlayer.isQvssOff());
	            	
	            	boolean bOnOffVal = videoPlayer.isQvssOn();
	            	qvssManager.setEnabled(bOnOffVal);
										if(!VideoFeature.isHdmiAudio()) {
											changeQvssButton();        				
										}            		            		
            	} 		
            	else {
    				dialog.showToast2(R.string.notify_sound_effect_running_only_stereo_output_type,0, true);
            	}    	
            	   
    		}
    	}
	
		/**
		 * The menu item icon is preferred on SDK 14 when set, otherwise the button's; when sound
		 * effects are unavailable the off icon is always shown.
		 */
		void changeQvssButton() {
			if(!VideoFeature.isHdmiAudio()) 
			{
				boolean bOnOffVal = videoPlayer.isQvssOn();
				AppLog.debug("PlayerSkinControl_VideoPlayer", "changeQVSSOnOffBtn()  qvssOnOffVal: " + bOnOffVal);
				
				
				if(VideoUtil.isAvailableForSoundEffect(context)) 
				{
					if(bOnOffVal)
					{
						if(VideoFeature.isSdkAtLeast14() && qvssMenuItem != null) {
    						qvssMenuItem.setIcon(R.drawable.select_actionbar_icon_qvsson_xml);
    					} else {
            			qvssButton.setImageResource(R.drawable.select_qvsson_xml);
    					}
					}
					else
					{
						if(VideoFeature.isSdkAtLeast14() && qvssMenuItem != null) {
    						qvssMenuItem.setIcon(R.drawable.select_actionbar_icon_qvssoff_xml);                	
    					} else {
				            qvssButton.setImageResource(R.drawable.select_qvssoff_xml);
    					}
					} 
				}
				else
				{
					if(VideoFeature.isSdkAtLeast14() && qvssMenuItem != null) {
						qvssMenuItem.setIcon(R.drawable.select_actionbar_icon_qvssoff_xml);
					} else {
	    				qvssButton.setImageResource(R.drawable.select_qvssoff_xml);
					}
				}
			}
		}
	
		void setQvssMenuItem(MenuItem item) {
		  AppLog.debug("PlayerSkinControl_VideoPlayer", "setMenuItem()");
				qvssMenuItem = item;
		
		}
	
		/**
		 * Same flow as processQvss for the audio effect helper.
		 */
		void processNxp() {
            AppLog.debug("PlayerSkinControl_VideoPlayer", "[QVSS] processNXPOnOff");
            
            setReleaseControlPanel();
            HdmiHelper nxp = videoPlayer.getAudioEffectManager();
            if(nxp != null)
            {
            	if(VideoUtil.isAvailableForSoundEffect(context)) 
            	{
            		videoPlayer.saveNxpMode(videoPlayer.isNxpOff());
            		
            		boolean bOnOffVal = videoPlayer.isNxpOn();
            		nxp.setEnabled(bOnOffVal);
				            			
						changeNxpButton();
            		            		
            	} 		
            	else {
    				dialog.showToast2(R.string.notify_sound_effect_running_only_stereo_output_type,0, true);
            	}   		
            }
    	}
	
		/**
		 * Uses nextButton, which findTopViews can bind to the same view as qvssButton.
		 */
		void changeNxpButton() {
			boolean bOnOffVal = videoPlayer.isNxpOn();
			AppLog.debug("PlayerSkinControl_VideoPlayer", "changeNXPOnOffBtn()  nxpOnOffVal: " + bOnOffVal);
			
			
			if(VideoUtil.isAvailableForSoundEffect(context)) 
			{
				if(bOnOffVal)
				{
					if(VideoFeature.isSdkAtLeast14() && nxpMenuItem != null) {
					    nxpMenuItem.setIcon(R.drawable.select_actionbar_icon_qvsson_xml);
					} else {
				        nextButton.setImageResource(R.drawable.select_qvsson_xml);
					}
				}
				else
				{
					if(VideoFeature.isSdkAtLeast14() && nxpMenuItem != null) {
					    nxpMenuItem.setIcon(R.drawable.select_actionbar_icon_qvssoff_xml);
					} else {
					    nextButton.setImageResource(R.drawable.select_qvssoff_xml);
					}
				}
			}
			else
			{
				if(VideoFeature.isSdkAtLeast14() && nxpMenuItem != null) {
					nxpMenuItem.setIcon(R.drawable.select_actionbar_icon_qvssoff_xml);
				} else {
					nextButton.setImageResource(R.drawable.select_qvssoff_xml);
				}
			}
		}
	
		void setNxpMenuItem(MenuItem item) {
		  AppLog.debug("PlayerSkinControl_VideoPlayer", "setMenuItem()");
				nxpMenuItem = item;
		
		}	

		void updateRepeatButton() {
			int nRepeatMode = videoPlayer.getRepeatMode(); 
		  AppLog.debug("PlayerSkinControl_VideoPlayer","nRepeatMode: " + nRepeatMode);
		  
		  // 1: repeat one, 2: repeat all, otherwise off
		  if(nRepeatMode == 1){
			  aspectButton.setImageResource(R.drawable.select_repeatmode_one_repeat_xml);
		  }
		  else if(nRepeatMode == 2){
			  aspectButton.setImageResource(R.drawable.select_repeatmode_all_repeat_xml);
		  }
		  else{
			  aspectButton.setImageResource(R.drawable.select_repeatmode_off_xml);
		  }
		}
	
	  /**
	   * Shows a seek target as the current time, except for live or uncontrollable content.
	   */
	  private void applyControlMode(int mode) {
	      if(!videoPlayer.isLive() && videoPlayer.isCapableControlState()) {
          setCurTimeInfo(mode);
	      }
	  }

	/**
	 * Reflects the last updateNetworkStateIcon2 check, not a fresh query.
	 */
	public boolean isNetworkConnected() {
		AppLog.verbose("PlayerSkinControl_VideoPlayer", " NetworkState == bWIFIConnected ::  "+wifiConnected);
		AppLog.verbose("PlayerSkinControl_VideoPlayer", " NetworkState == bMobileConnected ::  "+mobileConnected);
		if(wifiConnected || mobileConnected) {
			return true;
		} else {
		return false;
		}
		
	}


	/**
	 * Re-checks Wi-Fi and mobile connectivity, stores the flags and sets the network icons: Wi-Fi
	 * icons through handleWifiBroadcast, LTE or 3G icons for mobile.
	 */
	void updateNetworkStateIcon2(Intent intent) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "updateNetworkStateIcon()");
		if(intent!=null) {
		if(intent.getAction()!=null) {
			AppLog.debug("PlayerSkinControl_VideoPlayer", "updateNetworkStateIcon() Intent Action ->"+intent.getAction());
		}
		}
		ConnectivityManager cm = (ConnectivityManager)context.getSystemService(Context.CONNECTIVITY_SERVICE);
		if(cm != null) {
			wifiConnected = false;
			mobileConnected = false;
			// Browser launches skip the Wi-Fi check and show a mobile icon.
			boolean connectedMobileOnly = videoPlayer.isFromAndroidBrowser();
			NetworkInfo info = null;


			if(!connectedMobileOnly) {
				info = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
				boolean isWifiAvailable = false;
				// Wi-Fi counts only if connected and the Wi-Fi manager reports enabled; touch-off
				// builds ask the service interface, and any exception leaves Wi-Fi unavailable.
				if (VideoFeature.isTouchOff()) {
					try {
						IWifiManager wifimanager = VideoUtil.getWifiManager();
						isWifiAvailable = (wifimanager!=null &&
								wifimanager.getWifiEnabledState() == WifiManager.WIFI_STATE_ENABLED);
					} catch (RemoteException e) {
						AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
						e.printStackTrace();
					} catch (Exception e) {
						AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
						e.printStackTrace();
					}
				} else {
					WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
					isWifiAvailable = (wifimanager!=null &&
							wifimanager.getWifiState() == WifiManager.WIFI_STATE_ENABLED);
				}

				if(info != null) {
					if((info.getDetailedState() == NetworkInfo.DetailedState.CONNECTED) && (isWifiAvailable == true)) {
						AppLog.verbose("PlayerSkinControl_VideoPlayer", "Check NetworkEnable: WIFI enabled");
						wifiConnected = true;
					}
				}
			}
			

			// Mobile is checked only without Wi-Fi.
			if(wifiConnected == false) {
				info = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
				if(info != null){
					NetworkInfo.DetailedState detailed = info.getDetailedState();
					AppLog.verbose("PlayerSkinControl_VideoPlayer", "mobile state: " + detailed);
					
					if(detailed == NetworkInfo.DetailedState.CONNECTED) {
						AppLog.verbose("PlayerSkinControl_VideoPlayer", "chkNetWorkEnable: MOBILE enabled");
						mobileConnected = true;
					}
				}
				else {
					AppLog.verbose("PlayerSkinControl_VideoPlayer", "chkNetWorkEnable: MOBILE disabled");
				}
			}
			AppLog.verbose("PlayerSkinControl_VideoPlayer", String.format(" bWIFIConnected[%b], bMobileConnected[%b], bConnectedMobileOnly[%b]"
		        , wifiConnected, mobileConnected, connectedMobileOnly));
			
			if(wifiConnected && !connectedMobileOnly) {
				handleWifiBroadcast(intent);
				
			} else 			if(mobileConnected || connectedMobileOnly) {
				// Without mobile info the subtype is unknown and the 3G icon is shown.
				int nNetSubType = (info != null) ? info.getSubtype() : TelephonyManager.NETWORK_TYPE_UNKNOWN;
				AppLog.verbose("PlayerSkinControl_VideoPlayer", String.format("bMobileConnected  nNetSubType[%d]", nNetSubType));
				
				if(nNetSubType == TelephonyManager.NETWORK_TYPE_LTE) {
					imageWifi.setBackgroundResource(R.drawable.video_lte);
					
					if(!VideoFeature.isLegacyNavBar()) {
						imageWifiSecondary.setBackgroundResource(R.drawable.video_lte);
					}
				} else {
					imageWifi.setBackgroundResource(R.drawable.video_3g);
					if(!VideoFeature.isLegacyNavBar()) {
						imageWifiSecondary.setBackgroundResource(R.drawable.video_3g);
					}
				}
			}
		}
	}
	/**
	 * Returns false for a null intent or action, and for Wi-Fi turning off or disconnecting; true
	 * otherwise. Connection events reuse the last level; RSSI and forced events compute a new
	 * level and redraw only when it changes.
	 */
	private boolean handleWifiBroadcast(Intent intent) {
		boolean bRet = false;
		if(intent!=null) { 
			String action = intent.getAction();
			if(action!=null) {
				// any action counts as handled unless the Wi-Fi state says otherwise
				bRet = true;
				if(action.equals(WifiManager.WIFI_STATE_CHANGED_ACTION)){
					int nState = intent.getIntExtra(WifiManager.EXTRA_WIFI_STATE, WifiManager.WIFI_STATE_UNKNOWN);
					boolean bEnabled = false; 
					if(WifiManager.WIFI_STATE_ENABLED == nState) {
						bEnabled = true;
					} else {
						bEnabled = false;
					}
					AppLog.info("PlayerSkinControl_VideoPlayer", String.format("WifiManager.WIFI_STATE_CHANGED_ACTION :: State[%d], Enabled[%b]", nState, bEnabled ));
					bRet = bEnabled;
				} else if(action.equals(WifiManager.NETWORK_STATE_CHANGED_ACTION)){
					AppLog.info("PlayerSkinControl_VideoPlayer", "WifiManager.NETWORK_STATE_CHANGED_ACTION");

					NetworkInfo info = intent.getParcelableExtra(WifiManager.EXTRA_NETWORK_INFO); 
					if(info!=null && info.isConnected()) {
						wifiLinked = true;
						// Levels 0 and -1 both map to icon 0.
						int nIcon = lastWifiSignal>0?wifiSignalIcons[lastWifiSignal]:wifiSignalIcons[0];
						AppLog.info("PlayerSkinControl_VideoPlayer", String.format(" mIsWifiConnected[%b], mLastWifiSignalLevel[%d], iconId[%d]"
																			, wifiLinked, lastWifiSignal, nIcon));
						imageWifi.setBackgroundResource(nIcon);

						if(!VideoFeature.isLegacyNavBar()) {
							imageWifiSecondary.setBackgroundResource(nIcon);
						}
					} else {
						// A disconnect forgets the level, so the next RSSI event redraws.
						lastWifiSignal = -1;
						wifiLinked = false;
						bRet = false;
					}
				} else if(action.equals(WifiManager.RSSI_CHANGED_ACTION)
						|| action.equals("com.almero.video.force_update_network_status")) {
					int rssi = 0;
					final boolean bRssiChanged = action.equals(WifiManager.RSSI_CHANGED_ACTION);
					if (bRssiChanged) {
						AppLog.info("PlayerSkinControl_VideoPlayer", "WifiManager.RSSI_CHANGED_ACTION");
						// A missing RSSI extra defaults to -200, which calculateSignalLevel maps
						// to the lowest level.
						rssi = intent.getIntExtra(WifiManager.EXTRA_NEW_RSSI, -200);
					} else {
						AppLog.info("PlayerSkinControl_VideoPlayer", "VideoConstant.FORCE_UPDATE_NETWORK_STATUS_ACTION");
						if (VideoFeature.isTouchOff()) {
							try {
								IWifiManager wifimanager = VideoUtil.getWifiManager();
								if (wifimanager != null) {
									WifiInfo info = wifimanager.getConnectionInfo(context.getPackageName(), null);
									if (info != null) {
										rssi = info.getRssi();
									}
								}
							} catch (RemoteException e) {
								AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
								e.printStackTrace();
							} catch (Exception e) {
								AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
								e.printStackTrace();
							}
						} else {
							WifiManager wifimanager = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
							if (wifimanager != null) {
								WifiInfo info = wifimanager.getConnectionInfo();
								if (info != null) {
									rssi = info.getRssi();
								}
							}
						}
					}

					int newSignalLevel = WifiManager.calculateSignalLevel(rssi, wifiSignalIcons.length);
					// Forced updates reset the level and assume a link, so the icon always
					// redraws.
					if(action.equals("com.almero.video.force_update_network_status")) {
						lastWifiSignal = -1;
						wifiLinked = true;
					}

					if(newSignalLevel != lastWifiSignal){
						lastWifiSignal = newSignalLevel;
						// Without a link the no-signal icon is shown.
						int icon = R.drawable.video_wifi_00;
						if (wifiLinked) {
							icon = wifiSignalIcons[newSignalLevel];
						}
						imageWifi.setBackgroundResource(icon);
						if(!VideoFeature.isLegacyNavBar()) {
							imageWifiSecondary.setBackgroundResource(icon);
						}
					} else {
						AppLog.verbose("PlayerSkinControl_VideoPlayer", " newSignalLevel == mLastWifiSignalLevel ::  "+lastWifiSignal);
					}
				}
			}
			
		}
		return bRet;
	}
	

	
	/**
	 * The network icon applies only to non-seekable content with the touch pad feature and outside
	 * smart cover mode; media button builds show it unless a legacy bar's custom bar is hidden,
	 * others while loading or while the panel is shown.
	 */
	private boolean isNetworkIconVisible() {
		AppLog.info("PlayerSkinControl_VideoPlayer", "checkVisibilityOfNetworkIcon()" 
				+ "  m_VideoPlayer.getLoading_or_BufferingState(): " + videoPlayer.isLoading()
				+ ", m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
		boolean bRet = false;
		if(!videoPlayer.canSeek() && VideoFeature.isTouchPadEnabled()) {
			if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSmartCoverMode()) {
				AppLog.verbose("PlayerSkinControl_VideoPlayer", "return false!!");
				bRet = false;
			} else {
				if(VideoFeature.isMediaButtonEnabled()) {
					if(!VideoFeature.isLegacyNavBar() || customActionBarLayout.getVisibility() == View.VISIBLE) {
						bRet = true;
					}
				} else {
					if(videoPlayer.isLoading() || videoPlayer.isPlayerFullscreen()) {
						bRet = true;
					}
				}
				AppLog.verbose("PlayerSkinControl_VideoPlayer", "bRet: " + bRet);
			}
		} else {
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "return false!!");
		}

		return bRet;
	}
	/**
	 * Reloads the settings and redraws using the current headset state.
	 */
	final void refreshLocalVoiceAfterSettings() {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setLocalVoiceIconImageAfterGettingLocalVoiceSettings()");
		
		loadLocalVoiceOnOff();
		loadLocalVoiceTrigger();
		
		refreshLocalVoiceIconOnly();
	}
	
	/**
	 * Reloads the settings and redraws using the given headset state instead of asking the system.
	 */
	protected void refreshLocalVoiceIcon(boolean headsetConnected) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setLocalVoiceIconImageAfterGettingLocalVoiceSettings()" 
	      + "  bHeadsetConnected: " + headsetConnected);
		
		loadLocalVoiceOnOff();
		loadLocalVoiceTrigger();
		
		refreshLocalVoiceIconWithHeadset(headsetConnected);
	}
	
	private void refreshLocalVoiceIconOnly() {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setLocalVoiceIconImageOnly()");
		
		drawLocalVoiceIcon(false, false);
	}
	
	private void refreshLocalVoiceIconWithHeadset(boolean headsetConnected) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setLocalVoiceIconImageOnly()" 
		+ "  bHeadsetConnected: " + headsetConnected);
		
		drawLocalVoiceIcon(true, headsetConnected);
	}
	
	private void drawLocalVoiceIcon(boolean bUseHeadsetStatus, boolean headsetConnected) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setLocalVoiceIconImageOnly()" 
		+ "  bUseConnectedFlag: " + bUseHeadsetStatus
		+ ", bHeadsetConnected: " + headsetConnected);
		
		// Draws only while local voice is on; when off the old icon stays. Trigger 1 with caption
		// off shows the off icon without a headset, 2 shows off and others stand-by; the overlay
		// copy gets it as background.
		if(localVoiceOn) {
			int resId = R.drawable.stat_sys_local_on;
			if(localVoiceTrigger == 1) {
				if(VideoFeature.isCaptionOff()) {
					boolean bConnectedCurrently = false;
					if(bUseHeadsetStatus) {
						bConnectedCurrently = headsetConnected;	
					} else {
						bConnectedCurrently = VideoUtil.isBluetoothA2dpOrWiredHeadsetOn(context);
					}
					
					if(!bConnectedCurrently) {
						resId = R.drawable.stat_sys_local_off;
					}
				}
			} else if(localVoiceTrigger == 2) {
				resId = R.drawable.stat_sys_local_off;
			} else {
				resId = R.drawable.stat_sys_local_stand;
			}

			imageLocalVoice.setImageResource(resId);
			if(!VideoFeature.isLegacyNavBar()) {
				imageLocalVoiceSecondary.setBackgroundResource(resId);
			}
		}
	}
	
	private void loadLocalVoiceOnOff() {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "getLocalVoiceOnOff()");
		
		int nLocalVoiceOnOff = 0;
		if(localVoiceIndicator != null) {
			try {
				// Missing or unparsable values count as off.
				nLocalVoiceOnOff = Integer.parseInt(localVoiceIndicator.getValue("LocalVoiceOnOff", "0"));
			} catch (Exception e) {
				AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
				nLocalVoiceOnOff = 0;
			}
		}
		localVoiceOn = (nLocalVoiceOnOff == 1);
		
		AppLog.verbose("PlayerSkinControl_VideoPlayer"	  
	      , "m_bLocalVoiceOnOff: " + localVoiceOn
	      + ", nLocalVoiceOnOff: " + nLocalVoiceOnOff);
	}
	
	private void loadLocalVoiceTrigger() {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "getLocalVoiceTriggerOnOff()");
		
		if(localVoiceIndicator != null) {
			try {
				// A parse failure keeps the previous trigger value.
				localVoiceTrigger = Integer.parseInt(localVoiceIndicator.getValue("TriggerOnOff", "0"));
			} catch (Exception e) {
				AppLog.error("PlayerSkinControl_VideoPlayer", "e: " + e);
			}
		}
		
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "m_nLocalVoiceTriggerOnOff: "
			      + localVoiceTrigger);
	}
	
	/**
	 * True when the local voice icon should show: the caption widget is supported and local voice
	 * is on, then the same media-button rule as the network icon.
	 */
	private boolean isClockLayoutShown() {
		boolean bRet = false;
		AppLog.info("PlayerSkinControl_VideoPlayer", "checkVisibilityOfLocalVoiceLayout()");
		
		
		if(VideoFeature.supportsCaptionWidget() && localVoiceOn) {
			if(VideoFeature.isMediaButtonEnabled()) {
				if(!VideoFeature.isLegacyNavBar() || customActionBarLayout.getVisibility() == View.VISIBLE) {
					bRet = true;
				}
			} else {
				if(videoPlayer.isPlayerFullscreen()) {
					bRet = true;
				}
			}
			AppLog.verbose("PlayerSkinControl_VideoPlayer", "bRet: " + bRet);
		} else {
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "return false");			
		}

		return bRet;
	}
	/**
	 * The same rule for the smart eye icon, gated by the player's smart eye setting.
	 */
	private boolean isBatteryLayoutShown() {
		boolean bRet = false;
		AppLog.info("PlayerSkinControl_VideoPlayer", "checkVisibilityOfSmartEyeControlLayout()");
		
		if(!videoPlayer.isSmartEyeEnabled()) {
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "return false");			
		} else {
			if(VideoFeature.isMediaButtonEnabled()) {
				if(!VideoFeature.isLegacyNavBar() || customActionBarLayout.getVisibility() == View.VISIBLE) {
					bRet = true;
				}
			} else {
				if(videoPlayer.isPlayerFullscreen()) {
					bRet = true;
				}
			}
			AppLog.verbose("PlayerSkinControl_VideoPlayer", "bRet: " + bRet);
		}

		return bRet;
	}

	@Override
	public void setPlayBtnVisible() {
	  AppLog.debug("PlayerSkinControl_VideoPlayer", "setPlayBtnVisible()");
	  
			// Headset builds swap the toggle image; others show the play layout and hide the pause
			// layout. With Wi-Fi display off, zoom is disabled in this state.
			if(VideoFeature.supportsHeadset()) {
				alternateLeftLayout.setVisibility(View.VISIBLE);
				audioButton.setImageResource(R.drawable.select_play_xml);
			} else {
			layoutPause.setVisibility(View.VISIBLE);
			layoutPlayPause.setVisibility(View.GONE);
		    }

	  if(VideoFeature.isWifiDisplayOff()) {
		setZoomButtonEnabled(false);
	  }
	}

	/**
	 * Mirror of setPlayBtnVisible: shows the pause state and brings the bottom bar back on Wi-Fi-display-off
	 * builds.
	 */
	@Override
	public void setPauseBtnVisible() {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setPauseBtnVisible()");
		
		if(VideoFeature.supportsHeadset()) {
			alternateLeftLayout.setVisibility(View.VISIBLE);
			audioButton.setImageResource(R.drawable.select_pause_xml);
		} else {
		layoutPause.setVisibility(View.GONE);
		layoutPlayPause.setVisibility(View.VISIBLE);
		}

		  // Mirrors setPlayBtnVisible and re-enables zoom with Wi-Fi display off.
		  if(VideoFeature.isWifiDisplayOff()) {
			setZoomButtonEnabled(true);
		  }
	}

	@Override
	public void updateTime() {

    // Makes the next setCurTimeInfo redraw.
    controlsEnabled = true;
	}

	/**
	 * Holding disables the seek bar, shows the panel and schedules its hide; releasing resets the
	 * unlock tap count.
	 */
	void setHoldState(boolean enable) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "setHoldStateInSkinControl()  holdState: " + enable);
		
		setHoldLayout2(enable);
		if(seekBar != null) {
			seekBar.setEnabled(!enable);
		}

		if(enable) {
			setShowControlPanel();
			setReleaseControlPanel();
		} else {
			handleUnlockTap(true);
		}
	}




  
	void focusControlLayout() {
		if (alternateLeftLayout != null) alternateLeftLayout.requestFocus();
	}

	/**
	 * The branches use the same feature flags as setContentType and setEnabledStateOfPlayPauseBtn, so only the buttons
	 * of the active variant are touched.
	 */
	private void setButtonsNotPressed() {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setButtonNotPressed()");
		
		if(VideoFeature.supportsHeadset()) {
			audioButton.setPressed(false);
		}
		else {
			optionButton.setPressed(false);
			pauseButtonAlt.setPressed(false);
		}
		ffButton.setPressed(false);
		rewButton.setPressed(false);
		lockButton.setPressed(false);
		if (VideoFeature.isSliderEnabled()) {
			qvssButton.setPressed(false);
		}
		
		if(VideoFeature.isScreenRotateEnabled()) {
			aotVideoButton.setPressed(false);
		}
		else if(VideoFeature.isPipSupported()) {
			movingThumbnailButton.setPressed(false);
		}
		else {
			fastForwardButton.setPressed(false);
		}
		zoomButton.setPressed(false);
		if(VideoFeature.isLegacyOnly()) {
			aspectButton.setPressed(false);
		}
	}
	
	private void setRepeatButtonsHoldState(boolean isHold) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setHoldStateAtReapeatImageButton()  holdState: " + isHold);
		ffButton.setHoldState(isHold);
		rewButton.setHoldState(isHold);
	}

	/**
	 * 0 is normal, 1 unseekable local and 16 live; other values keep seeking enabled. Disabling
	 * affects ff, rew and the seek bar; live also disables play/pause and writes the live text.
	 */
	void setContentType(int nContentType) {
		AppLog.i("PlayerSkinControl_VideoPlayer", "setContentType :: nContentType --> " + nContentType);
		boolean enable = true;
		
		// Reset before the type is checked, so only type 16 leaves it set.
		liveStream = false;

		if (nContentType == 0){
			AppLog.i("PlayerSkinControl_VideoPlayer", "setContentType --> CONTENT_TYPE_NORMAL_PLAY");
			enable = true;
		}
		else if(nContentType == 1){//local && unseekable
			AppLog.i("PlayerSkinControl_VideoPlayer", "setContentType --> CONTENT_TYPE_UNSEEKABLE_PLAY");
			enable = false;
			
			if (VideoFeature.supportsZoomGesture()) {
				setMovingThumbnailButtonEnabled(false);
			}
		}
		else if (nContentType == 16){
			AppLog.i("PlayerSkinControl_VideoPlayer", "setContentType --> CONTENT_TYPE_LIVE_STREAM_PLAY");
			liveStream = true;
			enable = false;
			
			if(VideoFeature.isAotServiceBound() && !VideoFeature.isSplitScreen()) {
				setAotVideoButtonEnabled(false);
			}
			
			if (VideoFeature.supportsZoomGesture()) {
                setMovingThumbnailButtonEnabled(false);
            }
		}

		ffButton.setEnabled(enable);
		rewButton.setEnabled(enable);
		seekBar.setEnabled(enable);

		// Non-live unseekable content leaves play/pause as they were.
		if(enable) {
			if (VideoFeature.supportsHeadset()) {
				audioButton.setEnabled(true);
			} else {
				optionButton.setEnabled(true);
				pauseButtonAlt.setEnabled(true);
			}
		}
		else {
			if (liveStream) {
				if (VideoFeature.supportsHeadset()) {
				    audioButton.setEnabled(false);
				} else {
					optionButton.setEnabled(false);
					pauseButtonAlt.setEnabled(false);
				}
				totalTimeView.setText(context.getString(R.string.live_streaming));
			}
		}
	}

	/**
	 * With split view, play/pause are disabled while RTSP buffers.
	 */
	public void updateSeekingState() {
		if (!videoPlayer.isCapableControlState()) {
			return;
		}
		
		if (!VideoFeature.supportsSplitView()) {
			return;
		}
		if(videoPlayer.isRtspBuffering() == true) {
			setEnabledStateOfPlayPauseBtn(false);
		}
		else {
	        setEnabledStateOfPlayPauseBtn(true);
		}
	}
	
	@Override
	public void setEnabledStateOfPlayPauseBtn(boolean mute) {
		// The flag enables or disables the buttons; their pressed state is cleared either way.
		AppLog.v("PlayerSkinControl_VideoPlayer", "setEnabledStateOfPlayPauseBtn()  enabled: " + mute);

		if(VideoFeature.supportsHeadset()) {
			audioButton.setEnabled(mute);
		} else {
			optionButton.setEnabled(mute);
			pauseButtonAlt.setEnabled(mute);
		}


		if(VideoFeature.supportsHeadset()) {
			audioButton.setPressed(false);
		} else {
			optionButton.setPressed(false);
			pauseButtonAlt.setPressed(false);
		}
	}
	
	/**
	 * Checks the same buttons setEnabledStateOfPlayPauseBtn changes. Without a headset, either button being enabled is
	 * enough.
	 */
	@Override
	public boolean isAvailable() {
	    return VideoFeature.supportsHeadset() ? audioButton.isEnabled() : (optionButton.isEnabled() || pauseButtonAlt.isEnabled());
	}

	void setZoomButtonEnabled(boolean enabled) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setEnabledStateOfScreenZoomBtn()  enabled: " + enabled);

		zoomButton.setEnabled(enabled);

		zoomButton.setPressed(false);
	}

	/**
	 * Share-menu, extra-menu and screen-rotate builds each keep this control in a different place;
	 * the first matching feature decides.
	 */
	void setAotVideoButtonEnabled(boolean enable) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setEnableStateOfAOTVideoBtn()  enabled: " + enable);
		if(VideoFeature.isShareMenuEnabled()) {
			aotButton.setEnabled(enable);
		}
		else if(VideoFeature.isExtraMenuEnabled()) {
			Menu menu = videoPlayer.getOptionsMenu();
			AppLog.v("PlayerSkinControl_VideoPlayer", "menu: " + menu);
			if (menu != null) {
				menu.findItem(R.id.menu_miniVideo).setEnabled(enable);
			}
		}
		else if(VideoFeature.isScreenRotateEnabled()) {
			aotVideoButton.setEnabled(enable);
		}
	}

	/**
	 * Reads the same control; with no matching feature or no menu the answer is true.
	 */
	boolean isAotVideoButtonEnabled() {
        if(VideoFeature.isShareMenuEnabled()) {
            if(aotButton.isEnabled() != true) return false;
        }
        else if(VideoFeature.isExtraMenuEnabled()) {
            Menu menu = videoPlayer.getOptionsMenu();
			AppLog.v("PlayerSkinControl_VideoPlayer", "menu: " + menu);
            if (menu != null) {
            	MenuItem item = menu.findItem(R.id.menu_miniVideo);
            	if(item.isEnabled() != true) return false;
            }
        }
        else if(VideoFeature.isScreenRotateEnabled()) {
            if(aotVideoButton.isEnabled() != true) return false;
        }
        return true;
	}

	/**
	 * Info panel builds do not enable while the orientation is locked. Menu builds change the
	 * item's visibility, picture-in-picture builds the button's enabled state.
	 */
	void setMovingThumbnailButtonEnabled(boolean enable) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setEnableStateOfMovingThumbnailBtn()  enabled: " + enable);

        if(VideoFeature.isInfoPanel()) {
            if(enable == true && videoPlayer.isOrientationLocked() == true) {
                // enabling is skipped while the orientation is locked
            }
            else {
                if(VideoFeature.isAmbientMode() || VideoFeature.isLockscreenMenu()) {
                    Menu menu = videoPlayer.getOptionsMenu();
    				AppLog.v("PlayerSkinControl_VideoPlayer", "menu: " + menu);
                    if(menu != null) {
                        MenuItem item = menu.findItem(R.id.menu_moving_thumbnail);
                        item.setVisible(enable);
                    }
                }
                else if(VideoFeature.isPipSupported()) {
                    movingThumbnailButton.setEnabled(enable);
                }
            }
        }
        else {
            if(VideoFeature.isAmbientMode() || VideoFeature.isLockscreenMenu()) {
    			Menu menu = videoPlayer.getOptionsMenu();
				AppLog.v("PlayerSkinControl_VideoPlayer", "menu: " + menu);
    			if(menu != null) {
    				MenuItem item = menu.findItem(R.id.menu_moving_thumbnail);
    				item.setVisible(enable);
    			}
    		}
    		else if(VideoFeature.isPipSupported()) {
    			movingThumbnailButton.setEnabled(enable);
    		}
        }
	}
	
	/**
	 * Runs only if NFC is not off or one-hand mode is enabled, and the screenshot button exists
	 * and is enabled.
	 */
	void executeScreenshotIfReady() {
	    boolean shouldExecuteScreenshot = false;
    
	    if(VideoFeature.isNfcOff() == false || (videoPlayer != null && videoPlayer.isOneHandEnabled() == true)) {
	        shouldExecuteScreenshot = true;
	    }
	    
	    if(shouldExecuteScreenshot && (moreButton != null) && (moreButton.isEnabled())) {
	        if(helper != null) {
	            helper.executeScreenshot();
	        }
	    }
	}
	
	/**
	 * Auto-switch builds enable the button; manual-switch builds show the saving layout while
	 * disabled.
	 */
	void setScreenshotEnabledState(boolean enabled) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setEnabledStateOfScreenshotBtn()  enabled: " + enabled);
		if(VideoFeature.isLteAutoSwitch()) {
		    setScreenshotButtonOnly(enabled);
		}
		
		if(VideoFeature.isLteManualSwitch()) {
			setScreenshotLayoutVisible(!enabled);
		}
	}

	private void setScreenshotButtonOnly(boolean enabled) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setOnlyEnabledStateOfScreenshotBtn()  enabled: " + enabled);
		moreButton.setEnabled(enabled);
    }
	
	/**
	 * Disabling also dims the text and closes the speed items.
	 */
	void setPlaySpeedButtonEnabled(boolean enabled) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setEnableStateOfPlaySpeedBtn()  enabled: " + enabled);

		if(enabled == true) {
			audioButton1.setTextColor(context.getResources().getColor(R.color.play_speed_item_btn_text_color));
		}
		else {
			audioButton1.setTextColor(context.getResources().getColor(R.color.play_speed_item_btn_text_dim_color));
			playSpeedItemLayout.setVisibility(View.GONE);
		}
		audioButton1.setEnabled(enabled);
	}

	/**
	 * The saving layout replaces the button while visible; the layout itself is disabled either
	 * way.
	 */
	private void setScreenshotLayoutVisible(boolean visible) {
		if(screenshotSavingLayout != null) {
    		screenshotSavingLayout.setEnabled(false);

    		if(visible == true) {
    			screenshotSavingLayout.setVisibility(View.VISIBLE);
    			moreButton.setVisibility(View.GONE);
    		}
    		else {
    			screenshotSavingLayout.setVisibility(View.GONE);
    			moreButton.setVisibility(View.VISIBLE);
    		}
    	}
	}

	/**
	 * RTSP seeks: disables play/pause under split view and zoom with Wi-Fi display off, marks
	 * buffering, then seeks; a paused player resumes before the seek with the hidden-bar feature
	 * and after it otherwise.
	 */
	private void processFfRewUpInRtsp(int seekPosition) {
		AppLog.d("PlayerSkinControl_VideoPlayer", "processWhenFFREWBtnUpInRTSP()  seekPositon: " + seekPosition);

		if(videoPlayer.isCapableControlState() == false) {
		    return;
		}
		
        if(VideoFeature.supportsSplitView()) setEnabledStateOfPlayPauseBtn(false);
        
		if(VideoFeature.isWifiDisplayOff() == true) setZoomButtonEnabled(false);
	
		videoPlayer.setRtspBuffering(true);

		if(VideoFeature.isNavBarHidden() == true) {
	        if(VideoFeature.supportsSplitView()) {
	            if(videoPlayer.isNotPlaying()) {
	                videoPlayer.startPlayFromPauseState();
	            }
	        }
	        videoPlayer.seekTo2(seekPosition);
		}
		else {
		    videoPlayer.seekTo2(seekPosition);
		    if(VideoFeature.supportsSplitView()) {
		        if(videoPlayer.isNotPlaying()) {
		            videoPlayer.startPlayFromPauseState();
		        }
		    }
		}
	}
	
	@TargetApi(19)
    public void showPopupMenu() {
        // A non-null popupMenu counts as open and nothing new is created; otherwise the auto-hide
        // is cancelled, the player fills the menu, and an inflate failure is only logged before
        // showing.
        if (popupMenu != null) {
        	AppLog.i("PlayerSkinControl_VideoPlayer", "m_popupMenu is already opened");
        }
        else {
            AppLog.i("PlayerSkinControl_VideoPlayer", "m_popupMenu is NULL");
            handler.removeMessages(1);
            popupMenu = new PopupMenu(context, bookmarkButton, Gravity.END);
            
            videoPlayer.onCreateOptionsMenu(popupMenu.getMenu());
            videoPlayer.onPrepareOptionsMenu(popupMenu.getMenu());
            
            popupMenu.setOnMenuItemClickListener(menuItemListener);
            popupMenu.setOnDismissListener(dismissListener);
            
            try {
                popupMenu.inflate(-201405);
            } catch (Exception e) {
				AppLog.e("PlayerSkinControl_VideoPlayer", "e: " + e);
            }

            popupMenu.show();
        }
    }
	
	public void setPlaySpeedShowing(boolean showing) {
		if(showing == false) {
			playSpeedItemLayout.setVisibility(View.GONE);
		}
		playSpeedShowing = showing;
	}

	/**
	 * A negative rate shows the title; otherwise the rate is in tenths, so 12 shows "X 1.2". The
	 * matching item is highlighted for 8, 10, 12 or 15; other rates highlight none.
	 */
	public void updatePlaySpeedText(int playRate) {
		if(audioButton1 != null) {
		    if(playRate < 0) {
		        String title = context.getResources().getString(R.string.play_speed_item_title);
		        audioButton1.setText(title);
		    }
		    else {
		        String rate = "X " + playRate/10.0f;
		        audioButton1.setText(rate);
		    }
		    
		    int defaultColor = context.getResources().getColor(R.color.play_speed_item_btn_default_color);
            int selectColor = context.getResources().getColor(R.color.play_speed_item_btn_select_color);
            audioButton2.setTextColor(defaultColor);
            audioButton3.setTextColor(defaultColor);
            audioButton4.setTextColor(defaultColor);
            closeButton.setTextColor(defaultColor);
            // play rate is given in tenths (8 = x0.8)
            switch(playRate) {
                case 8:
                    audioButton2.setTextColor(selectColor);
                    break;
                case 10:
                    audioButton3.setTextColor(selectColor);
                    break;
                case 12:
                    audioButton4.setTextColor(selectColor);
                    break;
                case 15:
                    closeButton.setTextColor(selectColor);
                    break;
            }
		}
	}
	
	/**
	 * Clears hold, seek and network icon state for a new session.
	 */
	public void resetControlState() {
		controllerEnabled = true;
		holdLayout.setVisibility(View.GONE);
		setRepeatButtonsHoldState(false);
		
		seekPosition = 0;
		pendingSeek = false;
		
		if(VideoFeature.hasNavBar()) {
			pendingReset = false;
		}

        //initialize bookmark layout's visibility
    	bookmarkLayout.setVisibility(View.GONE);

        //initialize networkstatus layout's visibility
    	if(VideoFeature.isLegacyNavBar() == false) networkStatusLayout.setVisibility(View.GONE);

        //initialize wifi signal level and linked variables
    	lastWifiSignal = -1;
    	wifiLinked = false;
	}

	/**
	 * Clears per-content state: times and progress when dismissing, the title unless subtitles are
	 * supported, the audio layout, content type, subtitles, video size, seek and touch state,
	 * zoom, and the play speed title.
	 */
	public void resetControlsState(boolean dismiss) {
		liveStream = false;
		
		if (dismiss) {
			setCurrentTimeText(0, 0);
			setControlsMode(0);
			displayProgressBar(0, 0, true);
			setTimeout(0);
		}

		if (!videoPlayer.isSubtitleSupported()) {
			infoView.setText("");
		}

		setAudioLayoutVisibility(8);

		setContentType(0);
		
		subtitlesLayout.setVisibility(View.GONE);
		subtitleTextView.setText("");
		if (extraSubtitlesView != null) {
			extraSubtitlesView.setText("");
		}
		
        // Zero sizes make setVideoLayout3 return until setViewSize is called again.
        videoWidth = 0;
        videoHeight = 0;
        
        if(VideoFeature.supportsMediaRouter()) {
            fixedWidth = 0;
            fixedHeight = 0;
        }
        
        currentDisplayTimeSec = 0;
        seekPosition = 0;
        
        controlsEnabled = true;
        ffRewRepeatPressed = false;

        downX = 0;
        downY = 0;
        touchMoved = false;

        if(VideoFeature.supportsZoomGesture()) {
        	setMovingThumbnailButtonEnabled(true);
        }
        
        if(VideoFeature.isMiracastActive()) {
        	setSubtitlesDrawingCache(false);
        }
      	
        if(VideoFeature.isAotDictionaryActive()) {
        	refreshSubtitleSpan(false);
        }
        
        if(VideoFeature.isCtcEnabled()) {
        	resetVideoZoom();
        }

        if(VideoFeature.isSlowMotionEnabled() && audioButton1 != null) {
        	String title = context.getResources().getString(R.string.play_speed_item_title);
        	audioButton1.setText(title);
        }
	}


	/**
	 * Reacts when the navigation bar reappears: shows the panel, or only the custom bar outside
	 * playback, unless a seek is in progress. On overlay bars it clears controllerEnabled and
	 * posts message 3 for 1000 ms later, and resizes the layouts for the change.
	 */
	void systemUiVisibilityChange(int visibility) {
	    AppLog.d("PlayerSkinControl_VideoPlayer", String.format("systemUiVisibilityChange()  visibility: 0x%x", visibility));
		// XOR marks the changed bits: 0x2 followed by 0x0 gives 0x2, a cleared hide-navigation
		// bit.
		int diff = lastSystemUiVis ^ visibility;
		AppLog.v("PlayerSkinControl_VideoPlayer", String.format("diff: 0x%x, mLastSystemUiVis: 0x%x, visibility: 0x%x,", diff, lastSystemUiVis, visibility));
		lastSystemUiVis = visibility;
		AppLog.v("PlayerSkinControl_VideoPlayer", String.format("diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION: 0x%x", diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		AppLog.v("PlayerSkinControl_VideoPlayer", String.format("visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION: 0x%x", visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

		// the navigation bar has just become visible
		if (((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) && ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)) {
			AppLog.v("PlayerSkinControl_VideoPlayer", "onSystemUiVisibilityChange(SYSTEM_UI_FLAG_VISIBLE)");


			if (videoPlayer.isInPlaybackState()) {

				if (!pendingSeek && !ffRewRepeatPressed) {
					setShowControlPanel();
				}
			}
			else {
				setShowCustomActionBarLayout2(true);
			}

			if(VideoFeature.isOverlayNavBar()) {
				// Posted only if none is pending, so repeated changes do not extend the wait.
				if (!handler.hasMessages(3)) {
					controllerEnabled = false;
					Message msg = handler.obtainMessage(3);
					handler.sendMessageDelayed(msg, 1000);
				}
				if(VideoFeature.supportsAudioRoute() == false) setLayoutParamsBySystemUiVisibility(true);
			}
		}
		else {
			AppLog.v("PlayerSkinControl_VideoPlayer", "onSystemUiVisibilityChange(SYSTEM_UI_FLAG_HIDE_NAVIGATION)");
			if(VideoFeature.isOverlayNavBar()) {
				if(VideoFeature.supportsAudioRoute() == false) setLayoutParamsBySystemUiVisibility(false);
			}
		}
	}

	public void onMenuVisibilityChanged(boolean isVisible) {
	    AppLog.w("PlayerSkinControl_VideoPlayer", "menuVisibilityChanged()  isVisible: " + isVisible + ", m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
	}

    protected void registerBatteryAndClockReceivers() {
    	AppLog.d("PlayerSkinControl_VideoPlayer", "registerBatteryNClockBroadcastReceiver()");
    	if(batteryController != null) batteryController.register();
		if(clockIndicator != null) clockIndicator.start();
    }

    protected void unregisterBatteryAndClockReceivers() {
    	AppLog.d("PlayerSkinControl_VideoPlayer", "unregisterBatteryNClockBroadcastReceiver()");
        if(batteryController != null) batteryController.unregister();
        if(clockIndicator != null) clockIndicator.stop();
    }

    protected void registerLocalVoiceObserver() {
    	AppLog.d("PlayerSkinControl_VideoPlayer", "registerLocalVoiceViewContentObserver()");
		if (localVoiceIndicator != null) {
			localVoiceIndicator.registerListener(localVoiceListener);
			refreshLocalVoiceAfterSettings();
		}
    }

    protected void unregisterLocalVoiceObserver() {
    	AppLog.d("PlayerSkinControl_VideoPlayer", "unregisterLocalVoiceViewContentObserver()");
		if (localVoiceIndicator != null) {
			localVoiceIndicator.unregisterContentObserver();
		}
    }

	public void setResizingVideoSurface(boolean bVideoResizing) {
		AppLog.d("PlayerSkinControl_VideoPlayer", "setResizingVideoSurface: resizingVideoSurface = " + bVideoResizing);
		controlPanelShown = bVideoResizing;
	}

	public int getBottomChild() {
	    int index = 1;
		if (bottomFlipper != null) {
			index = bottomFlipper.getDisplayedChild();
		}
		return index;
	}

	/**
	 * Moves the controller one step: left shows the previous child from 1 or 2, right the next
	 * from 0 or 1. Slide uses the slide-in animations, otherwise alpha. After a move the player
	 * stores the child index and the controller is rebuilt.
	 */
	void changeBottomLayout(boolean toLeft, boolean toSlide) {
	    boolean animStarted = false;
		if (toLeft) {
			// Moving left from child 0 returns; moving right from child 2 changes nothing.
			if (bottomFlipper.getDisplayedChild() >= 1) {
				if(toSlide) {
					bottomFlipper.setOutAnimation(alphaHideAnim);
					bottomFlipper.setInAnimation(viewInFromRightAnim);
				}
				else {
					bottomFlipper.setOutAnimation(alphaHideAnim);
					bottomFlipper.setInAnimation(alphaShowAnim);
				}
				bottomFlipper.showPrevious();
				animStarted = true;
			}
			else {
				return;
			}
		}
		else {
			if (bottomFlipper.getDisplayedChild() <= 1) {
				if (toSlide) {
					bottomFlipper.setOutAnimation(alphaHideAnim);
					bottomFlipper.setInAnimation(slideAnimation);
				}
				else {
					bottomFlipper.setOutAnimation(alphaHideAnim);
					bottomFlipper.setInAnimation(alphaShowAnim);
				}
				bottomFlipper.showNext();
				animStarted = true;
			}
		}

		if (animStarted) {
			int childIndex = bottomFlipper.getDisplayedChild();
			videoPlayer.setOneHandMode(childIndex);

			AppLog.i("PlayerSkinControl_VideoPlayer", "changeBottomLayout : new Child Index = " +  bottomFlipper.getDisplayedChild());
            
			updateBottomLayout();
			changeOneHandArrowBtnVisibility();
			realignControllerLayout2(true);
		}
	}

	/**
	 * The arrows point toward possible moves: child 0 shows only the right arrow, 2 only the left,
	 * 1 both. They are hidden in CC portrait, direct-link picture-in-picture and wake-lock builds.
	 */
	private void changeOneHandArrowBtnVisibility() {
		boolean usable = false;

		if (VideoFeature.isCcEnabled()) {
			usable = VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback());
		} else {
			usable = true;
		}

		if (!usable) {
			AppLog.w("PlayerSkinControl_VideoPlayer", "changeOneHandArrowBtnVisibility : 세로... ");
			leftArrowButton.setVisibility(View.GONE);
			actionButton.setVisibility(View.GONE);
		} else {
			AppLog.w("PlayerSkinControl_VideoPlayer", "changeOneHandArrowBtnVisibility : 가로... ");
			RelativeLayout.LayoutParams leftParams = (RelativeLayout.LayoutParams) leftArrowButton.getLayoutParams();
			RelativeLayout.LayoutParams rightParams = (RelativeLayout.LayoutParams) actionButton.getLayoutParams();

			switch (bottomFlipper.getDisplayedChild()) {
				case 0:
					leftArrowButton.setVisibility(View.GONE);
					actionButton.setVisibility(View.VISIBLE);
					rightParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.bottom_layout_control_onehand_leftright_margin);
					actionButton.setLayoutParams(rightParams);
					break;
				case 2:
					leftArrowButton.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.GONE);
					leftParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.bottom_layout_control_onehand_leftright_margin);
					leftArrowButton.setLayoutParams(leftParams);
					break;
				default:
					leftArrowButton.setVisibility(View.VISIBLE);
					actionButton.setVisibility(View.VISIBLE);
					leftParams.leftMargin = context.getResources().getDimensionPixelSize(R.dimen.bottom_layout_control_bothhand_leftright_margin);
					leftArrowButton.setLayoutParams(leftParams);
					rightParams.rightMargin = context.getResources().getDimensionPixelSize(R.dimen.bottom_layout_control_bothhand_leftright_margin);
					actionButton.setLayoutParams(rightParams);
					break;
			}
			if ((VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()) || VideoFeature.isWakeLockEnabled()) {
				leftArrowButton.setVisibility(View.GONE);
				actionButton.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Jumps without animation; indices above 2 are ignored.
	 */
	private void setBottomChild(int index) {
    	if(index > 2) return;

    	bottomFlipper.setInAnimation(null);
	    bottomFlipper.setOutAnimation(null);
		bottomFlipper.setDisplayedChild(index);
    	updateBottomLayout();
		
		if (VideoFeature.isKeepScreenOn()) {
			changeOneHandArrowBtnVisibility();
		}
    }
	
	/**
	 * Re-finds the views of the new child, reattaches listeners, then redraws time, play state,
	 * thumbnail state and the gesture rectangle.
	 */
	public void updateBottomLayout() {
		AppLog.notice(TAG,"changeBottomLayout: New Bottom Layout Index(0:left, 1:both, 2:right) --> " + bottomFlipper.getDisplayedChild());

		updateFrameBackground();
		findControllerViews(bottomFlipper.getCurrentView());
		setSeekBarAndControllerListeners(true);
        updateTime();
        setCurTimeInfo(videoPlayer.getCurrentPosition2());

		if(videoPlayer.isPlayingState()){
		    setPauseBtnVisible();
		}
		else{
		    setPlayBtnVisible();
		}

		if(VideoFeature.supportsZoomGesture()){
		    if(!videoPlayer.isCapableControlState()){
		        setMovingThumbnailButtonEnabled(false);
		    }else{
		        setMovingThumbnailButtonEnabled(true);
		    }
		}

		if(VideoFeature.isDisplayLinkEnabled()) {
		    controlPanel.updateBottomControlRect( bottomFlipper.getCurrentView() );
		}		
	}
    
	public int getExtraSubtitleHeight() {
		return cropHeight;
	}
	
	/**
	 * Portrait extra subtitles mode shrinks the video to cropHeight; landscape or mode off fills
	 * the parent.
	 */
	public void setExtraSubtitlesLayout(boolean extraSubtitlesMode) {
		FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) videoLayout.getLayoutParams();

		// Do not allow extra subtitles mode in landscape mode, but allow only on portrait mode.
		if( VideoUtil.isLandscapeMode2( context, videoPlayer.isLocalPlayback()) || !extraSubtitlesMode ) {
			layoutParam.height = FrameLayout.LayoutParams.FILL_PARENT;
		}
		else {
			layoutParam.height = cropHeight;
		}
		AppLog.notice(TAG, "setVideoLayoutParamsForExtraSubtitlesMode : layoutParam.height --> " + layoutParam.height);

		videoLayout.setLayoutParams(layoutParam);
		videoLayout.refreshDrawableState();
	}

	/**
	 * Smart cover: the video is defaultHeight tall at the cover's top margin, and the bars narrow
	 * to the cover width.
	 */
	void setSmartCoverLayout(boolean smartCoverMode) {
		AppLog.debug(TAG, "setVideoLayoutParamsForSmartCoverMode()  bModeOn: " + smartCoverMode);
		
		FrameLayout.LayoutParams layoutParam = (FrameLayout.LayoutParams) videoLayout.getLayoutParams();

		if( smartCoverMode ) {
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
	
	/**
	 * Forwards to the gesture control only if the touch is not on one of the listed controls, the
	 * player is not paused, not holding and not zooming.
	 */
	private void handleViewTouch(View v, MotionEvent ev) {
		if( VideoFeature.isDisplayLinkEnabled() ) {
			if(controlPanel != null) {
				AppLog.info( TAG, String.format(" Clicked View ID : 0x[%x]", v.getId() ));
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
					boolean checkTouchFirst = !videoPlayer.isOnPause();

					// Without hold state nothing is forwarded.
					if( checkTouchFirst == false || holdState == null) {
						checkTouchFirst = false;
					}
					else {
						checkTouchFirst = !holdState.isHoldState();
					}

					// Touches are not forwarded while zooming.
					boolean checkingZoomState = false;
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


	/**
	 * gestureListener is set at construction, so this returns gestureActive.
	 */
	public boolean isGestureActive() {
		boolean retValue = false;

		if( gestureListener != null ) {
			retValue = gestureActive;
		}

		return retValue;
	}

	public void resetGesture() {
		if( gestureListener != null ) {
			gestureListener.onGestureFinished( false );
		}
		
		if(controlPanel != null)
			controlPanel.resetScrollDirection();

		gestureActive = false;

	}
    
    /**
     * The bar height is scaled from 0–255 and collapses to 0 below the minimum. Example: 128 with
     * a 300 px maximum gives 150; showLayout restarts the auto-hide.
     */
    void updateVolumeGauge(int volume, boolean showLayout ) {
        if ( VideoFeature.isCcEnabled() && !VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
        }

        LinearLayout.LayoutParams layoutParamsGestureVolumeGaugeBar = (LinearLayout.LayoutParams) overlayImageView.getLayoutParams();
        layoutParamsGestureVolumeGaugeBar.height = volumeToHeight(volume);
        if( layoutParamsGestureVolumeGaugeBar.height < volumeControlMinHeight )
            layoutParamsGestureVolumeGaugeBar.height = 0;

        overlayImageView.setLayoutParams(layoutParamsGestureVolumeGaugeBar);

        AppLog.info(TAG," layoutParamsGestureVolumeGaugeBar.height : " + layoutParamsGestureVolumeGaugeBar.height);

        if (topLayout.getVisibility() != View.VISIBLE) {
            gestureVolumeLayout.setVisibility(View.VISIBLE);
            topLayout.setVisibility(View.VISIBLE);
        }

        if(showLayout) {
            setReleaseControlPanel(true);
        }
    }
    
    /**
     * Clamps to 0–255 before scaling.
     */
    private int volumeToHeight(int volume) {

        int adjustedVol = 0;
        if( volume < 0 )
        	volume = 0;
        if( volume > 255 )
        	volume = 255;
        adjustedVol = (int) (volume * gaugeMaxHeight / 255.0F);

        return adjustedVol;
    }
    
    void hideVolumeGauge() {
		gestureVolumeLayout.setVisibility(View.GONE);
        topLayout.setVisibility(View.GONE);
    }
    
    /**
     * Same as updateVolumeGauge for brightness, with its own minimum height.
     */
    public void updateBrightnessGauge(int brightnessLevel, boolean showLayout) {
    	if ( VideoFeature.isCcEnabled() && !VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
    	}

    	LinearLayout.LayoutParams layoutParamsGestureBrightnessGaugeBar = (LinearLayout.LayoutParams) brightnessGaugeBar.getLayoutParams();
    	layoutParamsGestureBrightnessGaugeBar.height = brightnessToHeight(brightnessLevel);
    	if( layoutParamsGestureBrightnessGaugeBar.height < brightnessControlMinHeight )
    	    layoutParamsGestureBrightnessGaugeBar.height = 0;
    	brightnessGaugeBar.setLayoutParams(layoutParamsGestureBrightnessGaugeBar);

    	AppLog.info(TAG," layoutParamsGestureBrightnessGaugeBar.height : " + layoutParamsGestureBrightnessGaugeBar.height);

   		if( topLayout.getVisibility() != View.VISIBLE ) {
   			bottomControlLayout.setVisibility(View.VISIBLE);
   			topLayout.setVisibility(View.VISIBLE);
   			brightnessGaugeBar.setVisibility(View.VISIBLE);
   		}

    	if(showLayout) {
    		setReleaseControlPanel(true);
    	}
    }
    
    /**
     * Maps a brightness level to the height of the brightness gauge bar.
     */
    private int brightnessToHeight(int brightnessValue) {
    	// Clamped to the VideoUris range and scaled over BRIGHTNESS_RANGE.
    	if( brightnessValue < VideoUris.MIN_BRIGHTNESS )
    		brightnessValue = VideoUris.MIN_BRIGHTNESS;
    	if( brightnessValue > VideoUris.MAX_BRIGHTNESS )
    		brightnessValue = VideoUris.MAX_BRIGHTNESS;

    	return (int)((float)((brightnessValue - VideoUris.MIN_BRIGHTNESS) * gaugeMaxHeight) / VideoUris.BRIGHTNESS_RANGE);
    }

	final void hideBrightnessGauge() {
		bottomControlLayout.setVisibility(View.GONE);
		topLayout.setVisibility(View.GONE);
	}

	/**
	 * Clears the headsetConnected field.
	 */
	void clearTouchPending() {
		this.headsetConnected = false;
	}


	/*******************************************************************
	 *  Zoom related functions
	 *  - start
	 *******************************************************************/

	private boolean checkDoubleTap() {
        // Returns false only for the second tap within 450 ms of a counted tap. Example: taps at 0
        // and 300 ms return true then false; a third at 500 ms starts a new pair and returns true.
        long diffTouchTime = (System.currentTimeMillis() -lastTouchTime);

        AppLog.debug(TAG,"diffTouchTime: " + diffTouchTime + ", m_PrevDoubleTap : " + prevDoubleTap);
        if(touchThresholdMs < diffTouchTime) {
            AppLog.debug(TAG,"THRESHOLD_TOUCH_TIME < diffTouchTime");
            lastTouchTime = System.currentTimeMillis();
            prevDoubleTap = true;
            return true;
        }
        else if(!prevDoubleTap) {
            AppLog.debug(TAG, "m_PrevDoubleTap == false");
            lastTouchTime = System.currentTimeMillis();
            prevDoubleTap  = true;
        }
        else {
            AppLog.debug(TAG,"m_PrevDoubleTap != false");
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
		    captureView.resetLayout();
		    captureManager.resetZoom();
		}
	}

	public void resetZoomMargins() {
		if(captureManager.isZooming()) {
			captureView.showZoom2(false);
			zoomLayoutParams.setMargins(0, baseMarginTop, 0, 0);
		}
	}

	/**
	 * While zoomed, a plain tap without multi-touch or movement toggles the panel, the second tap
	 * of a pair is ignored, and a lift outside the video area hides controls; multi-touch or
	 * movement hides and resets. Not zoomed, any tap but the second of a pair toggles.
	 */
	public void handleZoomTouch(boolean checkAction) {
        boolean bIsDoubleTap;

        AppLog.verbose( TAG, "bCheckPrevZoomTouch : " + multiTouch + ", mTouchMoved : " + touchMoved + ", enabled : " + checkAction );
        AppLog.verbose( TAG, "m_VideoZoomEventManager.getZoomState() : " + captureManager.isZooming());

        bIsDoubleTap = checkDoubleTap();
        AppLog.verbose(TAG,"bIsDoubleTap : " + bIsDoubleTap);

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
                hideControls();
                multiTouch = false;
                lastTouchTime = 0;
            }
        }
        else {
            if( bIsDoubleTap ) {
                processTouchUpControl(checkAction, bIsDoubleTap);
            }
        }		
	}

	public boolean isZoomEnabled() {
		return (captureManager == null)? false : captureManager.isInZoom2();
	}
	
	/**
	 * Margins are cleared when the panel is hidden, before the zoom state changes.
	 */
	public void voiceZoomIn() {
		if( VideoFeature.isCtcEnabled() && VideoFeature.supportsCtc() ) {
			if(!videoPlayer.isPlayerFullscreen()) {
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
	public void setVisibilityPresentationInfoLayer(int visibility) {
		AppLog.verbose( TAG, "setVisibilityPresentationInfoLayer() visibility ->" + visibility );

		// Showing needs an active presentation and paints the surface black, and the layer appears
		// only without orientation lock; hiding clears the background and informs the panel
		// controller when locked.
		if( presentationInfoLayer != null ) {
			if( visibility == View.VISIBLE ) { 
				if( videoPlayer.isPresentationActive() ) {
					surfaceView.setBackgroundColor(Color.BLACK);
					if( !videoPlayer.isOrientationLocked() )
						presentationInfoLayer.setVisibility(visibility);
				}
			}
			else {
				if( surfaceView.getBackground() != null )
					surfaceView.setBackgroundColor(Color.TRANSPARENT);
				presentationInfoLayer.setVisibility(visibility);
				if( videoPlayer.isOrientationLocked() && naviBarController != null )
					naviBarController.setPresentationInfoVisibility(visibility);
			}
		}
	}
	
	/**
	 * Shrinks the main surface and its buffer to 1x1 px.
	 */
	void forceHideMainSurface() {
		AppLog.verbose( TAG, "forceHideMainSurfaceView()" );
		if( surfaceView != null && surfaceContainer != null ) {
			// Get the hole in which the video is played
			FrameLayout.LayoutParams lp_surfaceView = (FrameLayout.LayoutParams)surfaceView.getLayoutParams();
			if( lp_surfaceView != null ) {
				lp_surfaceView.width = 1;
				lp_surfaceView.height = 1;
			}
			// Set playing width and height of video to surfaceview.
			SurfaceHolder surfaceHolder = videoPlayer.getDisplaySurfaceHolder(true);
			if( surfaceHolder != null && lp_surfaceView != null ) {
				AppLog.verbose( TAG, "setFixedSize()" );
				AppLog.verbose( TAG, String.format("forceHideMainSurfaceView lp_surfaceView.width : %d, lp_surfaceView.height : %d", lp_surfaceView.width, lp_surfaceView.height ) );
				surfaceHolder.setFixedSize(lp_surfaceView.width, lp_surfaceView.height);
			}
		}
	}
	

	public void changePresentationDisplayMode3( boolean bChangePresentationMode ) {
		AppLog.debug( TAG, "changePresentationDisplayMode()  bChangePresentationMode: " + bChangePresentationMode );

		// Entering presentation mode hides the hold and screenshot layouts; leaving shows them
		// except in smart cover or direct-link picture-in-picture.
		if( bChangePresentationMode ) {
			if( videoPlayer.isPresentationActive() && holdLayout != null ) {
				holdLayout.setVisibility(View.GONE);
			}

			if( VideoFeature.isAotScreenshotEnabled() ) {
				setScreenshotLayoutShow2(false, false);
			}
		}
		// The hold layout is left as it is while mirroring or in direct link mode.
		else if( !( VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSmartCoverMode() )
				&& !( VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture() ) ) {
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
		if( videoPlayer.isPresentationActive() )
			target = videoPlayer.getPresentationSurfaceView();

		// Points the zoom resizer at the presentation surface while one is active.
		captureView.setDisplaySize(getLeftOffset(), getTopOffset(), false);
		captureView.setSurfaceView3(target);
	}
	

    /**
     * Returns whether the given view belongs to the custom volume control.
     */
    boolean isVolumeView( View v ) {
        // True for the background and icon only; the seek bar is not counted.
        if( v.equals( volumeBgLayout ))	{
            AppLog.debug( TAG, "v.equals(m_volumeBGLayout)" );
        	
        }
        else if( v.equals( volumeImage ) ) {
            AppLog.debug( TAG, "v.equals(m_volumeImg)" );
        }
        else {
        	return false;
        }
        
        return true;   	
    }
    
    public void updateVolumeUi() {
        int currentVolume = videoPlayer.getVolume();

        // The icon follows the route: wired, Bluetooth A2DP or speaker.
        if (VideoUtil.isWiredHeadsetOn(context)) {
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
        		if( currentVolume == 15 ) {
        			thumb = context.getResources().getDrawable(R.drawable.progressbar_pointer_volume_max_pt_xml);
        		} else if( currentVolume == 0 ) {
        			thumb = context.getResources().getDrawable(R.drawable.progressbar_pointer_volume_min_pt_xml);
        		} else {
        			thumb = context.getResources().getDrawable(R.drawable.progressbar_pointer_volume_pt_xml);
        		}

        		volumeSeekBar.setThumb(thumb);
        	}
        	
        	// Progress is volume*1000/15, so 7 becomes 466; Wi-Fi display builds also use min and
        	// max thumbs at 0 and 15.
        	int vol = currentVolume *1000/ 15;
        	volumeSeekBar.setProgress(vol);
        }
    }
    

	void applyVolume(int value) {
		// Inverse of the scale: 1000 gives 15 and 500 gives 7.
		int curVolume = value * 15 / 1000;
		AppLog.verbose(TAG, "curVolume: " + curVolume);
		videoPlayer.setVolume(curVolume);
	}
	
	/**
	 * Shows the custom volume control layout.
	 * @param	volumePosition 0: portrait margin, 2: aligned to the left
	 */
	public void showVolumeControl(int volumePosition) {
    	// Hides the brightness gauge, aligns the layout and schedules hiding after 2500 ms.
    	// Position 0 uses the portrait margin, 2 aligns left, others right with the landscape
    	// margin.
    	this.volumeControlShown = true;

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
        handler.sendMessageDelayed( handler.obtainMessage( MSG_HIDE_VOLUME_CONTROL ), 2500);
    }
	
	public void hideVolumeControl() {
		this.volumeControlShown = false;
		handler.removeMessages( MSG_HIDE_VOLUME_CONTROL );
		volumeControlLayout.setVisibility(View.GONE);
	}

    public boolean isVolumeControlShown() {
    	return this.volumeControlShown;
    }

    /**
     * True in landscape when both player and context exist.
     */
    public boolean isCompatibleDisplay() {
    	return videoPlayer != null && context != null && VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback());
    }

    public void setSmartEyeIconType(int iconType)
    {
        // Only with the Vega eye feature; the overlay copy is updated unless legacy bars are used.
        if(VideoFeature.isVegaEyeEnabled()) {
            AppLog.notice(TAG, "m_nSmartEyeControlIconType: " + iconType);
	
        	this.gazeRecognType = iconType;
        	int resId = R.drawable.stat_sys_gaze_off;
        	if(this.gazeRecognType == 2) {
        		resId = R.drawable.stat_sys_gaze_on;
    
        	}
        	else if(this.gazeRecognType == 1) {
        		resId = R.drawable.stat_sys_gaze_stand;
        	}
    
        	gazeImage.setImageResource(resId);
        	if( !VideoFeature.isLegacyNavBar() ) {
        		gazeStatusImage.setImageResource(resId);
        	}
        }
    }

    public void setKeepScreenOn(boolean keepScreenOn, boolean forceKeepScreenOn) {
		AppLog.debug( TAG, "setVideoLayoutKeepScreenOn()  keepScreenOn: " + keepScreenOn + ", force: " + forceKeepScreenOn );
		// Applied only when forced or while the skin is not visible, through the window's
		// keep-screen-on flag.
		boolean applyKeepScreenOn = forceKeepScreenOn || ( videoPlayer != null && !videoPlayer.isSkinVisible());

		if( applyKeepScreenOn && videoLayout != null ) {
			AppLog.verbose( TAG, "m_videoLayout.setKeepScreenOn()  keepScreenOn: " + keepScreenOn );

			if( videoPlayer != null ) {
				if( keepScreenOn ) {
					videoPlayer.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}
				else {
					videoPlayer.getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
				}			
			}
		}
	}	/**
	 * 0 while no presentation player shows, 2 while the video frame is on it, 1 while it shows
	 * with the video on this screen.
	 */
	int getExternalDisplayState() {
		if (!videoPlayer.isPresentationActive()) {
			return 0;
		}
		return videoPlayer.isDeviceLandscape() ? 2 : 1;
	}

	/** Scan-icon builds put no scan button in this skin's layout: nothing to show or hide. */
	void setScanButtonVisible(boolean visible) {
	}
}
