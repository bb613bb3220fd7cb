/*
 * Runs the on-screen controls of a small floating video player. It finds the views under rootView,
 * attaches click, touch and seek listeners, and sizes the root view and video surface to the
 * content's aspect ratio. It also shows and hides the control panel by posting message 1 on the
 * player's sub handler. Playback work goes to AOTPlayerManager, while the layout state
 * (longerLength, resizing, surfaceVisible, displayWidth/Height) lives here and is shared by
 * refreshVideoLayout2, the resize classes and the listener objects. The constructor fixes the
 * setup order, and every later time, progress, seek and subtitle update passes through
 * setCurrentTime and the helpers around it.
 */
package com.almero.app.video.aot.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Point;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

/**
 * The class is its own View.OnTouchListener, so one onTouch handles press feedback and the
 * auto-hide timer for the seek bar and for every button it is registered on in
 * setListenersEnabled.
 */
public class AOTPlayerSkinControl implements View.OnTouchListener {
	private Context context = null;
	private View rootView = null;
	/**
	 * Package-private, like several fields below, so code in the same package can reach it
	 * directly, for example the listener objects that are built with this.
	 */
	AOTPlayerManager videoPlayer = null;
	private AOTVideoService videoService = null;
	/**
	 * The sub handler taken from the player. The show, hide, hold and release methods remove
	 * message 1 on it or post it again with a 4000 ms delay.
	 */
	private Handler handler = null;

	/**
	 * displaySize first sets these to the padded default frame. In portrait orientation
	 * refreshVideoLayout2 then replaces them with the computed frame size, and
	 * realignControllerLayout measures the button row against displayWidth.
	 */
	private int displayWidth = 0;
	private int displayHeight = 0;
	private int portraitMaxDisplayHeight = 0;
	private int portraitFullScreenHeight = 0;
	private int landscapeFullScreenWidth = 0;
	private int landscapeFullScreenHeight = 0;
	private AOTVideoResizeLayout resizeLayout = null;
	private VideoResizer resizeController = null;

	/**
	 * True while a frame resize is in progress. While it is set, refreshVideoLayout2 leaves the
	 * service background and the bottom bar alone.
	 */
	private boolean resizing = false;
	/**
	 * Records whether setResizingAOTFrame paused playback when a resize began, so the end of the
	 * resize knows whether to resume.
	 */
	private boolean resumeAfterResize = false;
	/**
	 * Longer side of the floating frame in pixels. findSurfaceViews seeds it from the player, then
	 * adjustLongerLength clamps it or getDefaultLongerLength replaces it. refreshVideoLayout2
	 * derives the shorter side from it.
	 */
	private int longerLength = 0;
	private ScaleListener scaleListener = null;
	/**
	 * forceEndResizingAOTFrame clears this together with the other resize flags.
	 */
	boolean fixedFrame = false;

	/**
	 * Both are set in displaySize with integer division, e.g. a displayWidth of 501 gives 250 and
	 * 375.
	 */
	private int threeQuarterDisplayWidth = 0;
	private int halfDisplayWidth = 0;

	private SurfaceView mainSurfaceView = null;

	private RelativeLayout bubbleBackgroundLayout = null;
	private RelativeLayout bubbleKnobLayout= null;
	private ImageView bubbleKnobView = null;
	private RelativeLayout bubbleKnobPointLayout = null;
	private ImageView bubbleKnobPointView = null;
	private TextView bubbleKnobSeekTimeView = null;

	//Subtitles
	private RelativeLayout audioDefaultLayout =  null;
	private RelativeLayout subtitlesContainer = null;
	private TextView subtitlesTextView = null;

	/**
	 * Built in findSurfaceViews around scaleListener. Its resize callback is detached while the
	 * presentation display mode is active.
	 */
	ScaleGestureDetector scaleDetector;
	
	View.OnTouchListener moveListener;
	
	private Animation slideInAnimation = null;
	private Animation slideOutAnimation = null;
	private Animation fadeInAnimation = null;
	private Animation fadeOutAnimation = null;

	private ImageButton actionButton = null;
	private ImageButton hideButton = null;
	private ImageButton exButton = null;
	private ImageButton closeButton = null;
	private LinearLayout settingsLayout = null;
	private ImageButton settingsButton = null;
	private LinearLayout subtitlesLayout = null;
	private ImageButton subtitlesButton = null;
	private ImageView lineView = null;

	private LinearLayout rewindLayout = null;
	private RepeatingImageButton rewindButton = null;
	private LinearLayout playLayout = null;
	private ImageButton playButton = null;
	private LinearLayout pauseLayout = null;
	private ImageButton pauseButton = null;
	private LinearLayout singlePlayPauseLayout = null;
	private ImageButton singlePlayPauseButton = null;
	private LinearLayout fastForwardLayout = null;
	private RepeatingImageButton fastForwardButton = null;

	// Skin Control View
	private AOTVideoLayout videoLayout = null;
	private FrameLayout surfaceLayout = null;
	LinearLayout topLayout = null;
	private LinearLayout bottomLayout = null;
	private LinearLayout controllerLayout = null;

	/**
	 * Frame size on the presentation display, written by updateFittedPresentationSize. Both are 0
	 * when the video size or the display is unknown.
	 */
	private int fittedWidth = 0;
	private int fittedHeight = 0;

	/**
	 * Cleared by resetTouchState together with touchSeeking.
	 */
	int pendingValue = 0;
	/**
	 * While this is true, setCurrentTime does not move the seek bar, so playback ticks do not
	 * fight a drag, and updateSeekTime previews the target instead.
	 */
	boolean touchSeeking = false;
	/**
	 * Cleared by resetRemoteSeeking, and by resetTouchState only when the feature flag allows it.
	 */
	boolean remoteSeeking = false;
	/**
	 * Set only by setContentType(16). While it is true, displayTime leaves the total-time view
	 * untouched so the live label stays.
	 */
	private boolean liveStream = false;
	private TextView titleView = null;
	private TextView currentTimeView = null;
	private TextView totalTimeView = null;
	/**
	 * setListenersEnabled sets its range to 0..1000. updateProgress, setSecondaryProgress and
	 * updateBubblePosition all work in that per-mille scale.
	 */
	SeekBar seekBar = null;		// Progress bar
	private LinearLayout bufferingLayout = null;
	private TextView bufferingTextView = null;

	private int videoWidth = 0;
	private int videoHeight = 0;

	/**
	 * Whole second last drawn by setCurrentTime. A new time redraws only when its second differs
	 * from this, unless the draw is forced or the time is 0.
	 */
	private int currentDisplayTimeSec = 0;
	/**
	 * Running target of a held FF/REW key. seekOnRepeat seeds it at key down, moves it on each
	 * repeat and seeks to it at key up for RTSP.
	 */
	private int repeatSeekPosition = 0;

	/**
	 * Starts true so the first setCurrentTime always draws, and is cleared after one draw.
	 * setForceDisplayTime raises it again after view swaps or seeks.
	 */
	private boolean forceDisplayTime = true;
	private boolean ffRewPressed = false;	// It lets Timing Bar not to move while pressing FF/REW Button
	private boolean pendingUpdate = false;

	/**
	 * Start point of the current touch. onTouchMove measures its movement threshold from here.
	 */
	private float touchDownX = 0;
	private float touchDownY = 0;
	/**
	 * Set once a touch moves 5 dp from its start. It stays set until rememberTouchDown or
	 * isTapGesture clears it.
	 */
	boolean touchMoved = false;	// Touch Move Event
	/**
	 * Records whether refreshVideoLayout2 gave the surface its real size, which it only decides
	 * when the surface is not always visible. refreshVideoLayoutState passes it back so a relayout
	 * keeps the same choice.
	 */
	private boolean surfaceVisible = false;

	/********************************************* LISTENERS ***********************************************/
	private View.OnTouchListener rootTouchListener = new SkinTouchListener(this);
	/**
	 * These listeners are built as field initialisers, which run before the constructor body, so
	 * every view field is still null when they are created.
	 */
	private View.OnTouchListener controllerTouchListener = new LayoutTouchListener(this);
	private View.OnClickListener prevClickListener = new PrevClickListener(this);
	private View.OnClickListener nextClickListener = new NextClickListener(this);
	private View.OnClickListener rewindClickListener = new RewindClickListener(this);
	private View.OnClickListener fastForwardClickListener = new FastForwardClickListener(this);
	private RepeatingImageButton.RepeatListener rewindRepeatListener = new RewindRepeatListener(this);
	private RepeatingImageButton.RepeatListener fastForwardRepeatListener = new FastForwardRepeatListener(this);
	private View.OnClickListener settingsClickListener = new SettingsClickListener(this);
	private View.OnClickListener subtitlesClickListener = new SubtitleClickListener(this);
	private View.OnClickListener singlePlayPauseClickListener = new PlayToggleClickListener(this);

	private View.OnClickListener playClickListener = new PlayClickListener(this);
	private View.OnClickListener pauseClickListener = new PauseClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekBarChangeListener = new SeekBarChangeListener(this);

	/********************************************* MAIN CODE ***********************************************/
	public AOTPlayerSkinControl(View rootView, Context context, AOTPlayerManager videoPlayer) {
		// The order below matters. displaySize sets displayWidth, and findControlViews must finish
		// before setListenersEnabled dereferences the buttons. findSurfaceViews creates
		// resizeController and the layouts that the first layout pass and realignControllerLayout
		// need.
		AppLog.info("AOTPlayerSkinControl", "AOTPlayerSkinControl");

		this.context = context;
		this.rootView = rootView;
		this.videoPlayer = videoPlayer;
		this.videoService = this.videoPlayer.getService();
		this.handler = this.videoPlayer.getSubHandler();

		displaySize(context);
		findControlViews();
		setListenersEnabled(true);
		findSurfaceViews();
		initBufferingViews();
		// videoWidth and videoHeight are still 0 here, so this call returns before any layout
		// work. The real sizing comes after setVideoSize.
		setVideoLayout2(false);
		showControlPanelInit();
		// init is true, so the presentation-display guard in setHideControlPanel cannot skip this
		// first hide.
		setHideControlPanel(true);
		refreshSubtitleVisibility();
	}


	/******************************************** Display resize Variables Setting ***************************************/	
	@SuppressWarnings("deprecation")
	void displaySize(Context context) {

		AppLog.info("AOTPlayerSkinControl", "=============================================================================");
		AppLog.info("AOTPlayerSkinControl", " getDisplaySize()");
		AppLog.info("AOTPlayerSkinControl", "=============================================================================");

		int width = 0;
		int height = 0;

		// The frame is the default size minus padding on both sides, e.g. 400x300 with padding 10
		// gives 380x280.
		int defaultWidth			= this.context.getResources().getDimensionPixelSize(R.dimen.aot_display_width);
		int defaultHeight			= this.context.getResources().getDimensionPixelSize(R.dimen.aot_display_height);
		int defaultPadding			= this.context.getResources().getDimensionPixelSize(R.dimen.aot_display_padding);

		width	= defaultWidth - defaultPadding*2;
		height	= defaultHeight - defaultPadding*2;

		AppLog.info("AOTPlayerSkinControl", "width: " + width + ", height: " + height);

		this.displayWidth	= width;
		this.displayHeight	= height;

		this.portraitMaxDisplayHeight	= this.displayHeight;

		AppLog.debug("AOTPlayerSkinControl", "m_displayWidth: " + this.displayWidth + ", m_displayHeight: " + this.displayHeight);
		AppLog.debug("AOTPlayerSkinControl", "m_portraitMaxDisplayHeight: " + this.portraitMaxDisplayHeight + ", m_portraitFullScreenHeight: " + this.portraitFullScreenHeight);

		// The integer halving happens first, so the three-quarter value is rounded twice, e.g. 501
		// gives 250 and then 375.
		this.halfDisplayWidth			= this.displayWidth / 2;
		this.threeQuarterDisplayWidth	= this.halfDisplayWidth * 3 / 2;
	}
	/***********************************************************************************************************************/	

	/******************************************** Make View Objects ********************************************************/	
	@SuppressWarnings("deprecation")
	private void findSurfaceViews() {

		// Part of the constructor sequence. It needs videoService and videoPlayer set, and it
		// creates the resize controller that setVideoSize and adjustLongerLength look for.
		this.mainSurfaceView	= (SurfaceView) this.rootView.findViewById(R.id.surface);
		this.videoLayout		= (AOTVideoLayout) this.rootView.findViewById(R.id.videoLayout);
		this.moveListener = this.videoService.getMoveListener();
		
		this.videoLayout.setOnTouchListener(this.rootTouchListener);
		// Only when playback itself does not keep the screen on does the layout take that job
		// here. isPlayValid true skips the hasVideo early return in setVideoLayoutKeepScreenOn2.
		if(!VideoFeature.keepsScreenOnByPlayback()) {
			this.setVideoLayoutKeepScreenOn2(true, true);
		}
		this.surfaceLayout		= (FrameLayout) this.rootView.findViewById(R.id.surfaceLayout);
		this.topLayout			= (LinearLayout) this.rootView.findViewById(R.id.topLayout);
		this.bottomLayout		= (LinearLayout) rootView.findViewById(R.id.bottomLayout);
		this.controllerLayout	= (LinearLayout) this.rootView.findViewById(R.id.controllerLayout);

		// Subtitles
		this.subtitlesContainer	= (RelativeLayout) this.rootView.findViewById(R.id.subtitlesLayout);		
		this.bubbleBackgroundLayout	= (RelativeLayout) this.rootView.findViewById(R.id.bubbleKnobBackgroundLayout);
		this.bubbleKnobLayout		= (RelativeLayout) this.rootView.findViewById(R.id.bubbleKnobLayout);
		this.bubbleKnobPointLayout	= (RelativeLayout) this.rootView.findViewById(R.id.bubbleKnobPointLayout);
		this.audioDefaultLayout		= (RelativeLayout) this.rootView.findViewById(R.id.audioDefaultLayout);

		// The player's stored length is taken as is. calculateDisplayLongerLength2 clamps it, or
		// replaces it with a default if it is 0.
		this.longerLength			= this.videoPlayer.getLongerLength();

		// Created before the resize layout is bound so both the layout and the scale listener get
		// the same resize listener from it.
		this.resizeController		= new VideoResizer(this.context, this.videoPlayer, this);
		this.resizeLayout			= (AOTVideoResizeLayout) this.rootView.findViewById(R.id.resizeAOTFrameLayout);

		// The resize frame is optional in the layout. Every later use of resizeLayout checks it
		// for null first.
		if(this.resizeLayout != null) {
			this.resizeLayout.setVisibility(View.VISIBLE);
			this.resizeLayout.bind(this.videoPlayer, this, this.rootView);
			this.resizeLayout.setOnResizeListener(this.resizeController.getResizeListener());
		}

		this.scaleListener = new ScaleListener();
		this.scaleDetector = new ScaleGestureDetector(this.context, scaleListener);	
		// Pinch scaling and the resize handle report to the same listener.
		// changePresentationDisplayMode2 sets this to null and restores it.
		this.scaleListener.setResizeListener(this.resizeController.getResizeListener());
		
	}

	/**
	 * Buttons for features that are switched off are never looked up and stay null. Every later
	 * use of hideButton, settingsButton, subtitlesButton, singlePlayPauseButton and
	 * playButton/pauseButton sits behind the same VideoFeature check.
	 */
	private void findControlViews() {
		this.titleView = (TextView) this.rootView.findViewById(R.id.titleView);	
		this.subtitlesTextView = (TextView) this.rootView.findViewById(R.id.subtitlesTextView);

		this.bubbleKnobView = (ImageView) this.rootView.findViewById(R.id.bubbleKnobView);
		this.bubbleKnobPointView = (ImageView) this.rootView.findViewById(R.id.bubbleKnobPointView);
		this.bubbleKnobSeekTimeView = (TextView) this.rootView.findViewById(R.id.bubbleKnobSeekTimeView); 

		this.totalTimeView = (TextView) this.rootView.findViewById(R.id.totoalTimeView);
		this.currentTimeView = (TextView) this.rootView.findViewById(R.id.currentTimeView);		

		this.seekBar = (SeekBar) this.rootView.findViewById(R.id.seekBar);
		// Without control-focus support, the seek bar and each button are made non-focusable one
		// by one below.
		if (!VideoFeature.supportsControlFocus()) {
			this.seekBar.setFocusable(false);
		}
		this.actionButton = (ImageButton) this.rootView.findViewById(R.id.actionBtn);
		if(VideoFeature.supportsAOTHideButton())
		{
			this.hideButton = (ImageButton) this.rootView.findViewById(R.id.hideBtn);
			// With on true, the hide button becomes visible only when the device is landscape. In
			// portrait the layout's own visibility stays.
			this.setAOTHideBtnVisibility2(true);
		}
		this.exButton = (ImageButton) this.rootView.findViewById(R.id.exBtn);
		// Visible for every view mode except 2. In mode 2 the button keeps whatever visibility the
		// layout gave it.
		if(this.videoService.getViewMode() != 2)
		{
			this.exButton.setVisibility(View.VISIBLE);
		}
		this.closeButton = (ImageButton) this.rootView.findViewById(R.id.closeBtn);
		if (!VideoFeature.supportsControlFocus()) {
			this.actionButton.setFocusable(false);
			if(VideoFeature.supportsAOTHideButton())
				this.hideButton.setFocusable(false);
			this.exButton.setFocusable(false);
			this.closeButton.setFocusable(false);
		}

		// If Support Settings Feature
		if (VideoFeature.supportsAOTSettings()) {
			this.settingsLayout = (LinearLayout) this.rootView.findViewById(R.id.AOTSettingsLayout);
			this.settingsButton = (ImageButton) this.rootView.findViewById(R.id.AOTSettingsBtn);
			if (!VideoFeature.supportsControlFocus()) {
				this.settingsButton.setFocusable(false);
			}
			// Settings are disabled unless the content is local (seekable). resetState re-enables them.
			if (!this.videoPlayer.canSeek()) {
				this.settingsButton.setEnabled(false);
			}
		}
		// If Support Subtitles Feature
		if (VideoFeature.supportsAOTSubtitles()) {
			this.subtitlesLayout = (LinearLayout) this.rootView.findViewById(R.id.AOTSubtitlesLayout);
			this.subtitlesButton = (ImageButton) this.rootView.findViewById(R.id.AOTSubtitlesBtn);
			if (!VideoFeature.supportsControlFocus()) {
				this.subtitlesButton.setFocusable(false);		// Essential
			}
			// Starts disabled. setSubtitlesButtonEnabled enables it, and resetState disables it
			// again.
			this.subtitlesButton.setEnabled(false);
		}

		this.lineView = (ImageView) this.rootView.findViewById(R.id.lineLeftLeftView);
		this.rewindLayout = (LinearLayout) this.rootView.findViewById(R.id.rewLayout);
		this.rewindLayout.setVisibility(View.VISIBLE);
		this.rewindButton = (RepeatingImageButton) this.rootView.findViewById(R.id.rewBtn);	
		if (!VideoFeature.supportsControlFocus()) {
			this.rewindButton.setFocusable(false);		// Essential
		}
		// Single Play Pause Toggle Button 
		if(VideoFeature.useSinglePlayPauseButton())
		{
			// The single toggle reuses the pauseLayout and pauseBtn ids. playLayout and playButton
			// stay null in this mode.
			this.singlePlayPauseLayout = (LinearLayout) this.rootView.findViewById(R.id.pauseLayout);
			this.singlePlayPauseButton = (ImageButton) this.rootView.findViewById(R.id.pauseBtn);
			if (!VideoFeature.supportsControlFocus()) {
				this.singlePlayPauseButton.setFocusable(false);		// Essential
			}
		}
		else
		{
			this.playLayout	= (LinearLayout) this.rootView.findViewById(R.id.playLayout);
			this.playButton	= (ImageButton) this.rootView.findViewById(R.id.playBtn);
			this.pauseLayout = (LinearLayout) this.rootView.findViewById(R.id.pauseLayout);
			this.pauseButton = (ImageButton) this.rootView.findViewById(R.id.pauseBtn);
			if (!VideoFeature.supportsControlFocus()) {
				this.playButton.setFocusable(false);		// Essential
				this.pauseButton.setFocusable(false);		// Essential
			}
		}
		this.fastForwardLayout = (LinearLayout) this.rootView.findViewById(R.id.ffLayout);
		this.fastForwardLayout.setVisibility(View.VISIBLE);
		this.fastForwardButton = (RepeatingImageButton) this.rootView.findViewById(R.id.ffBtn);
		if (!VideoFeature.supportsControlFocus()) {
			this.fastForwardButton.setFocusable(false);		// Essential
		}

		// The play state is shown first. setPauseButtonVisible switches it once playback runs.
		this.setPlayButtonVisible();
	}
	/***********************************************************************************************************************/

	/******************************************** Make Listeners *************************************************************/	
	public void setListenersEnabled(boolean en) {

		// Enabling registers this class as the touch listener on each control so onTouch can hold
		// and release the auto-hide timer. Disabling clears every registration, including both
		// FF/REW click listeners whichever pair was set.
		if (en) {
			this.seekBar.setOnTouchListener(this);
			this.seekBar.setOnSeekBarChangeListener(this.seekBarChangeListener);
			this.seekBar.setMax(1000);

			if(VideoFeature.useSinglePlayPauseButton())
			{
				this.singlePlayPauseButton.setOnTouchListener(this);
				this.singlePlayPauseButton.setOnClickListener(this.singlePlayPauseClickListener);
			}
			else
			{
				this.playButton.setOnTouchListener(this);
				this.pauseButton.setOnTouchListener(this);
				this.playButton.setOnClickListener(this.playClickListener);
				this.pauseButton.setOnClickListener(this.pauseClickListener);
			}
			// The repeat listeners fire every 500 ms while FF/REW is held. seekOnRepeat grows the
			// step with each repeat count.
			this.fastForwardButton.setRepeatListener(this.fastForwardRepeatListener, 500L);
			this.rewindButton.setRepeatListener(this.rewindRepeatListener, 500L);

			// Prev & Next Event
			if(VideoFeature.supportsPrevNext()) {
				this.updateSkipButtons();
			} else {
				this.fastForwardButton.setOnClickListener(this.fastForwardClickListener);
				this.rewindButton.setOnClickListener(this.rewindClickListener);
			}

			this.actionButton.setOnTouchListener(this);
			// Clicks on the action, hide, ex and close buttons are handled by listeners from the
			// service. This class only adds its touch listener for press state and the timer.
			this.actionButton.setOnClickListener(this.videoService.getActionButtonListener());
			if(VideoFeature.supportsAOTHideButton())
			{
				this.hideButton.setOnTouchListener(this);
				this.hideButton.setOnClickListener(this.videoService.getHideButtonListener());			
			}
			this.exButton.setOnTouchListener(this);
			this.exButton.setOnClickListener(this.videoService.getExButtonListener());
			this.closeButton.setOnTouchListener(this);
			this.closeButton.setOnClickListener(this.videoService.getCloseButtonListener());

			// If Support Settings Feature
			if (VideoFeature.supportsAOTSettings()) {
				this.settingsButton.setOnTouchListener(this);
				this.settingsButton.setOnClickListener(this.settingsClickListener);
			}
			// If Support Subtitles Feature
			if (VideoFeature.supportsAOTSubtitles()) {
				this.subtitlesButton.setOnTouchListener(this);
				this.subtitlesButton.setOnClickListener(this.subtitlesClickListener);
			}

		} else {
			this.seekBar.setOnTouchListener(null);
			this.seekBar.setOnSeekBarChangeListener(null);
			if(VideoFeature.useSinglePlayPauseButton())
			{
				this.singlePlayPauseButton.setOnTouchListener(null);
				this.singlePlayPauseButton.setOnClickListener(null);
			}
			else
			{
				this.playButton.setOnTouchListener(null);
				this.pauseButton.setOnTouchListener(null);
				this.playButton.setOnClickListener(null);
				this.pauseButton.setOnClickListener(null);
			}
			this.fastForwardButton.setRepeatListener(null, 500L);
			this.rewindButton.setRepeatListener(null, 500L);
			this.fastForwardButton.setOnClickListener(null);
			this.rewindButton.setOnClickListener(null);

			this.actionButton.setOnTouchListener(null);
			this.actionButton.setOnClickListener(null);
			if(VideoFeature.supportsAOTHideButton())
			{
				this.hideButton.setOnTouchListener(null);
				this.hideButton.setOnClickListener(null);			
			}
			this.exButton.setOnTouchListener(null);
			this.exButton.setOnClickListener(null);
			this.closeButton.setOnTouchListener(null);
			this.closeButton.setOnClickListener(null);

			// If Support Settings Feature
			if (VideoFeature.supportsAOTSettings()) {
				this.settingsButton.setOnTouchListener(null);
				this.settingsButton.setOnClickListener(null);
			}
			// If Support Subtitles Feature
			if (VideoFeature.supportsAOTSubtitles()) {
				this.subtitlesButton.setOnTouchListener(null);
				this.subtitlesButton.setOnClickListener(null);
			}
		}
	}

	/**
	 * Can be called again whenever seekability changes. It swaps the click listener and the icon
	 * together, so the icon always matches the action: next/prev when canSeek is true, FF/REW
	 * otherwise.
	 */
	public void updateSkipButtons() {
		//set listener for prev/next or default forward/reverse event 
		if(videoPlayer.canSeek())
		{
			this.fastForwardButton.setOnClickListener(this.nextClickListener);
			this.rewindButton.setOnClickListener(this.prevClickListener);
			this.fastForwardButton.setImageResource(R.drawable.aot_select_next_xml);
			this.rewindButton.setImageResource(R.drawable.aot_select_prev_xml);
		}
		else
		{
			this.fastForwardButton.setOnClickListener(this.fastForwardClickListener);
			this.rewindButton.setOnClickListener(this.rewindClickListener);
			this.fastForwardButton.setImageResource(R.drawable.aot_select_ff_xml);
			this.rewindButton.setImageResource(R.drawable.aot_select_rew_xml);
		}
	}
	/***********************************************************************************************************************/	

	/************************************************* 
	 * Buffering or Loading Setting 
	 ****************************************************************************************************/
	private void initBufferingViews() {

		// The progress drawable is chosen in order: white-orange, then white, then black. When no
		// flag is set it also falls back to black.
		this.bufferingLayout	= (LinearLayout) this.rootView.findViewById(R.id.androidDefaultBufferingLayout);
		this.bufferingTextView	= (TextView) this.rootView.findViewById(R.id.androidDefaultBufferingTextView);
		ProgressBar progressBar = (ProgressBar) this.rootView.findViewById(android.R.id.progress);
		if (VideoFeature.useWhiteOrangeProgress()) {
			progressBar.setIndeterminateDrawable(this.context.getResources().getDrawable(R.drawable.progress_medium_white_pt_orange_xml));   
		} else if (VideoFeature.useWhiteProgress()) {
			progressBar.setIndeterminateDrawable(this.context.getResources().getDrawable(R.drawable.progress_medium_white_pt_xml));   
		} else if (VideoFeature.useBlackProgress()) {
			progressBar.setIndeterminateDrawable(this.context.getResources().getDrawable(R.drawable.progress_medium_black_pt_xml));   
		} else {
			progressBar.setIndeterminateDrawable(this.context.getResources().getDrawable(R.drawable.progress_medium_black_pt_xml));   
		}
	}

	/**
	 * With prepare true, the plain buffering string is shown and bufferingPercent is ignored.
	 * Otherwise the percent is formatted into the buffering_percent resource. The text view may be
	 * absent, which is checked.
	 */
	void setBufferingState(boolean prepare, int bufferingPercent) {
		String buffersize = null;
		if(prepare == true) {
			buffersize = this.context.getString(R.string.buffering_normal);
		} else {
			buffersize = String.format(this.context.getString(R.string.buffering_percent), bufferingPercent);
		}
		if(this.bufferingTextView != null){
			this.bufferingTextView.setText(buffersize);
		}
	}
	/***********************************************************************************************************************/	

	/************************************************* 
	 * Video Layout Setting
	 ****************************************************************************************************/
	@SuppressWarnings("deprecation")
	private int getDefaultDisplayWidth() {
		// Unpadded default width. displayWidth comes from the same dimension minus twice the
		// padding.
		int aotDiplayWidth = 0; 
		aotDiplayWidth = this.context.getResources().getDimensionPixelSize(R.dimen.aot_display_width);
		return aotDiplayWidth;
	}

	/**
	 * Unpadded default height, used with the width as the content box when the real size is
	 * unknown.
	 */
	@SuppressWarnings("deprecation")
	private int getDefaultDisplayHeight() {
		int aotDiplayHeight =0; 
		aotDiplayHeight = this.context.getResources().getDimensionPixelSize(R.dimen.aot_display_height);
		return aotDiplayHeight;
	}

	/**
	 * Keeps the raw size but gives the resize controller the default frame when both sides are 0,
	 * as for audio. Only that case is replaced: 0x480 is passed on as is.
	 */
	public void setVideoSize(int iVideoWidth, int iVideoHeight) {
		this.videoWidth		= iVideoWidth;
		this.videoHeight	= iVideoHeight;

		int nContentWidth = iVideoWidth;
		int nContentHeight = iVideoHeight;

		if( nContentWidth == 0 && nContentHeight == 0) {
			nContentWidth = getDefaultDisplayWidth();
			nContentHeight = getDefaultDisplayHeight();
		}

		if(this.resizeController != null) {
			this.resizeController.setContentSize(nContentWidth,nContentHeight);
		}
	}

	public int getDisplayWidth() {
		return this.displayWidth;
	}

	public  int getDisplayHeight() {
		return this.displayHeight;
	}

	/**
	 * Does nothing while either video side is 0, for example during construction. Content without
	 * a size goes through setVideoLayoutForAudioContents2 instead.
	 */
	void setVideoLayout2(boolean canDisplaySurfaceView) {
		AppLog.info("AOTPlayerSkinControl", "setVideoLayout()  displaySurfaceView: " + canDisplaySurfaceView);
		AppLog.debug("AOTPlayerSkinControl", "m_nVideoWidth: " + this.videoWidth + ", m_nVideoHeight: " + this.videoHeight);

		if(this.videoWidth == 0 || this.videoHeight == 0) {
			AppLog.debug("AOTPlayerSkinControl", "m_nVideoWidth == 0 || m_nVideoHeight == 0");
			return;
		}
		refreshVideoLayout2(false, canDisplaySurfaceView);
	}

	/**
	 * Takes the audio path of refreshVideoLayout2, which shrinks the surface to 1x1 and the
	 * subtitles box to 0x0.
	 */
	void setVideoLayoutForAudioContents2() {
		AppLog.info("AOTPlayerSkinControl", "setVideoLayoutForAudioContents()");
		refreshVideoLayout2(true, false);
	}

	/**
	 * If the surface is always visible, the main background is always cleared. Otherwise it is
	 * cleared only when the surface is shown and the device is not landscape.
	 */
	public void setTransparentBackground2() {
		AppLog.info("AOTPlayerSkinControl", "setTransparentBackground() m_DisplaySurfaceView --> " + this.surfaceVisible);
		if (this.videoService != null) 
		{
			if (!VideoFeature.isSurfaceAlwaysVisible()) {
				if (this.surfaceVisible && !this.videoPlayer.isDeviceLandscape()) {
					this.videoService.setMainLayoutBg(false);
				}
			} else {
				this.videoService.setMainLayoutBg(false);
			}
		}
	}	

	/**
	 * Clamps longerLength to the resize controller's maximum on the content's long axis. For
	 * example, 1920x1080 content with a maximum width of 800 turns 900 into 800. Square and
	 * portrait content is checked against the maximum height instead. When isSubtitleShown is
	 * true, the default frame decides the axis.
	 */
	void adjustLongerLength() {
		AppLog.warn("AOTPlayerSkinControl"," Prev. m_nLongerLength : " + this.longerLength + " IsAudioContents :  " + this.videoPlayer.isSubtitleShown());

		int nContentWidth = this.videoWidth;
		int nContentHeight = this.videoHeight;
		int nMaxDisplayWidth = 0;
		int nMaxDisplayHeight = 0;

		if(this.videoPlayer.isSubtitleShown()){
			nContentWidth = getDefaultDisplayWidth();
			nContentHeight = getDefaultDisplayHeight();
		}

		// Without a resize controller both maxima stay 0, so any positive length is clamped to 0.
		if(this.resizeController != null) {
			nMaxDisplayWidth	= this.resizeController.getMaxWidth();	
			nMaxDisplayHeight	= this.resizeController.getMaxHeight();
		}

		AppLog.warn("AOTPlayerSkinControl"," nContentWidth : " + nContentWidth + ",  nContentHeight : " + nContentHeight);	
		AppLog.warn("AOTPlayerSkinControl"," nMaxDisplayWidth : " + nMaxDisplayWidth + ",  nMaxDisplayHeight : " + nMaxDisplayHeight);


		if(nContentWidth > nContentHeight) { // Landscape Contents 
			if(this.longerLength > nMaxDisplayWidth) {
				this.longerLength = nMaxDisplayWidth;
			}
		}
		else if(this.longerLength > nMaxDisplayHeight) { // Portrait Contents
			this.longerLength = nMaxDisplayHeight;
		}

		AppLog.warn("AOTPlayerSkinControl"," After. m_nLongerLength : " + this.longerLength);
	}

	/**
	 * Picks the default long side from the long/short ratio. A ratio of at least 7/3 uses the 21:9
	 * dimension, at least 1280/768 the 5:3 one, at least 1.5 the 3:2 one, and anything lower the
	 * 4:3 one. For example, 1920x1080 (1.78) takes the 5:3 size and 640x480 (1.33) the 4:3 size.
	 */
	int getDefaultLongerLength(int nContentWidth, int nContentHeight) {
		int nDefaultLongerLength = 0;	

		if(nContentWidth > 0 && nContentHeight > 0){
			float fPerspective = 1.0f;
			if(nContentWidth >= nContentHeight) 
				fPerspective= (float)nContentWidth/(float)nContentHeight;
			else
				fPerspective= (float)nContentHeight/(float)nContentWidth;

			if (fPerspective>=(7.0f/3.0f))
				nDefaultLongerLength = this.context.getResources().getDimensionPixelSize(R.dimen.aot_display_max_21_9_width);
			else if (fPerspective>=(1280.0f/768.0f))
				nDefaultLongerLength = this.context.getResources().getDimensionPixelSize(R.dimen.aot_display_max_5_3_width);
			else if (fPerspective>=(720.0f/480.0f))
				nDefaultLongerLength = this.context.getResources().getDimensionPixelSize(R.dimen.aot_display_max_3_2_width);
			else 
				nDefaultLongerLength = this.context.getResources().getDimensionPixelSize(R.dimen.aot_display_max_4_3_width);
		}
		else{
			// If a side is zero or negative, the unpadded default width is used instead.
			nDefaultLongerLength = getDefaultDisplayWidth();
		}

		AppLog.warn("AOTPlayerSkinControl"," getDefaultLongerLength :  " + nDefaultLongerLength);

		return nDefaultLongerLength;
	}

	/**
	 * A positive longerLength is kept but clamped to the controller's limits. A value of 0 means
	 * unset and is replaced by the aspect-ratio default.
	 */
	void calculateDisplayLongerLength2() {
		AppLog.info("AOTPlayerSkinControl", "calculateDisplayLongerLength()");
		AppLog.debug("AOTPlayerSkinControl", "m_nVideoWidth: " + this.videoWidth + ", m_nVideoHeight: " + this.videoHeight);
		AppLog.debug("AOTPlayerSkinControl", "m_nLongerLength: " + this.longerLength);


		if( this.longerLength > 0 ) {
			adjustLongerLength();
			AppLog.warn("AOTPlayerSkinControl"," Valid m_nLongerLength : " + this.longerLength);
		}
		else{
			this.longerLength = getDefaultLongerLength(this.videoWidth, this.videoHeight);
		}
	}
	
	/**
	 * Sizes the root frame, the bottom bar and the video surface. Only portrait orientation
	 * resizes the root view. In landscape, the surface is sized for the presentation display
	 * instead.
	 */
	private void refreshVideoLayout2(boolean isAudioContents, boolean displaySurfaceView) {
		
		AppLog.info("AOTPlayerSkinControl", "refreshVideoLayout()  isAudioContents: " + isAudioContents + ", displaySurfaceView: " + displaySurfaceView);

		int nContentWidth = this.videoWidth;
		int nContentHeight = this.videoHeight;
		int nDisplayWidth = 0;
		int nDisplayHeight = 0;
		boolean isLandscape = this.videoPlayer.isDeviceLandscape();

		int defaultDisplayWidth = getDefaultDisplayWidth();
		int defaultDisplayHeight = getDefaultDisplayHeight();

		// If both sides are zero, the default frame is used so the ratio math below never divides
		// by zero. A single zero side is not replaced.
		if(nContentWidth == 0 && nContentHeight == 0) {
			nContentWidth = defaultDisplayWidth;
			nContentHeight= defaultDisplayHeight;
		}
		if( isLandscape == false) {//portrait layout
			int nDisplayMinWidth	= defaultDisplayWidth;
			int nDisplayMinHeight	= defaultDisplayHeight;
			// After the fallback above, this only catches audio content with one zero side. That
			// content gets the unpadded default frame.
			if (isAudioContents&&(nContentWidth == 0 || nContentHeight == 0)) {
				nDisplayWidth = nDisplayMinWidth;
				nDisplayHeight = nDisplayMinHeight;
			}
			else{
				int nDisplayMinSize = this.context.getResources().getDimensionPixelSize(R.dimen.aot_display_min_height);
				// Integer math from the long side, with the short side held to at least the
				// aot_display_min_height size. For example, 1280x720 with longerLength 600 gives
				// 600x337. Square content takes this branch.
				if( nContentWidth >= nContentHeight ) { // Landscape
					nDisplayWidth	= this.longerLength;
					nDisplayHeight	= Math.max(nDisplayWidth * nContentHeight / nContentWidth, nDisplayMinSize);
				} else {	// Portrait
					nDisplayHeight	= this.longerLength;
					nDisplayWidth	= Math.max(nDisplayHeight * nContentWidth / nContentHeight, nDisplayMinSize);
				}	
			}
			this.displayWidth = nDisplayWidth;
			this.displayHeight = nDisplayHeight;

			AppLog.debug("AOTPlayerSkinControl", "nContentWidth: " + nContentWidth + ", nContentHeight: " + nContentHeight);
			AppLog.debug("AOTPlayerSkinControl", "m_nLongerLength: " + this.longerLength);
			AppLog.debug("AOTPlayerSkinControl", "nDisplayWidth: " + nDisplayWidth + ", nDisplayHeight: " + nDisplayHeight);

			this.setRootViewWidthHeight2(nDisplayWidth, nDisplayHeight);

			// During a resize the background is left alone. Otherwise audio clears it and video
			// sets it.
			if (!this.resizing && VideoFeature.updatesServiceBackground()) {
				if (isAudioContents) {
					this.videoService.setMainLayoutBg(false);
				} else {
					this.videoService.setMainLayoutBg(true);
				}
			}

			// Runs after displayWidth is updated, because the stretch choice compares the button
			// widths against it.
			this.realignControllerLayout();	

		}


		// Portrait content on a portrait device, when not audio, gets the taller bottom bar and
		// the time views under the seek bar. Everything else uses the inline time views.
		// currentTimeView and totalTimeView are pointed at whichever pair is shown, so later
		// updates reach the visible pair.
		if(!this.resizing) {
			RelativeLayout.LayoutParams lpBottomLayout = (RelativeLayout.LayoutParams)this.bottomLayout.getLayoutParams();
			RelativeLayout timeBottomLayout = (RelativeLayout) rootView.findViewById(R.id.timeBottomLayout);

			if(nContentWidth < nContentHeight && isAudioContents != true && isLandscape == false) { 
				lpBottomLayout.height = this.context.getResources().getDimensionPixelSize(R.dimen.aot_player_height_longer_clip_bottom_layout_height);
				int leftRightBottomLayout = this.context.getResources().getDimensionPixelSize(R.dimen.aot_player_height_longer_clip_seekbar_left_right_padding);
				this.seekBar.setPadding(leftRightBottomLayout, 0, leftRightBottomLayout, 0);
				this.currentTimeView = (TextView)this.rootView.findViewById(R.id.currentTimeBottomView);
				this.totalTimeView = (TextView)this.rootView.findViewById(R.id.totoalTimeBottomView);
				TextView currentTimeView_s = (TextView)this.rootView.findViewById(R.id.currentTimeView);
				TextView totalTimeView_s = (TextView)this.rootView.findViewById(R.id.totoalTimeView);

				// A forced redraw fills the newly shown pair at once. Without it, setCurrentTime
				// would wait until the displayed second changes.
				this.setForceDisplayTime();
				this.setCurrentTime(this.videoPlayer.getCurrentPosition2());

				this.currentTimeView.setVisibility(View.VISIBLE);
				this.totalTimeView.setVisibility(View.VISIBLE);
				currentTimeView_s.setVisibility(View.GONE);
				totalTimeView_s.setVisibility(View.GONE);

				timeBottomLayout.setVisibility(View.VISIBLE);

			} 
			else{

				lpBottomLayout.height = this.context.getResources().getDimensionPixelSize(R.dimen.aot_player_width_longer_clip_bottom_layout_height);
				int leftRightBottomLayout = this.context.getResources().getDimensionPixelSize(R.dimen.aot_player_width_longer_clip_seekbar_left_right_padding);
				this.seekBar.setPadding(leftRightBottomLayout, 0, leftRightBottomLayout, 0);
				this.currentTimeView = (TextView)this.rootView.findViewById(R.id.currentTimeView);
				this.totalTimeView = (TextView)this.rootView.findViewById(R.id.totoalTimeView);
				TextView currentTimeView_s = (TextView)this.rootView.findViewById(R.id.currentTimeBottomView);
				TextView totalTimeView_s = (TextView)this.rootView.findViewById(R.id.totoalTimeBottomView);

				if (isAudioContents) {
					this.setForceDisplayTime();
					this.setCurrentTime(this.videoPlayer.getCurrentPosition2());
				}
				this.currentTimeView.setVisibility(View.VISIBLE);
				this.totalTimeView.setVisibility(View.VISIBLE);
				currentTimeView_s.setVisibility(View.GONE);
				totalTimeView_s.setVisibility(View.GONE);

				timeBottomLayout.setVisibility(View.GONE);
			}
		}

		// In landscape the presentation surface replaces the main one. If there is none, the
		// method stops before touching any surface params, and only the root and bottom-bar
		// changes above remain.
		SurfaceView currentSurfaceView = this.mainSurfaceView;

		if (isLandscape) {
			currentSurfaceView = this.videoPlayer.getPresentationSurfaceView();
			if(currentSurfaceView == null) {
				AppLog.warn("AOTPlayerSkinControl", "bIsDisplayingPresentationPlayer == true, but currentSurfaceView is null");
				return;
			}
		}

		android.widget.FrameLayout.LayoutParams lp_surfaceView	= (android.widget.FrameLayout.LayoutParams)currentSurfaceView.getLayoutParams();
		android.widget.FrameLayout.LayoutParams lp_subtitles	= (android.widget.FrameLayout.LayoutParams)surfaceLayout.getLayoutParams();


		// In landscape the portrait block above never ran, so the width and height come only from
		// the fitted presentation size.
		if (isLandscape) {	// Fit the presentation display
			this.updateFittedPresentationSize();
			nDisplayWidth = this.fittedWidth;
			nDisplayHeight = this.fittedHeight;
		}

		// When the surface is not always visible, displaySurfaceView decides between the full
		// frame and a 1x1 surface with a 0x0 subtitles box. surfaceVisible records which one was
		// chosen.
		if ( !VideoFeature.isSurfaceAlwaysVisible() ) {
			if( !isAudioContents && displaySurfaceView ) {
				if (lp_surfaceView != null) {
					lp_surfaceView.width	= nDisplayWidth;
					lp_surfaceView.height	= nDisplayHeight;
				}
				lp_subtitles.width	= nDisplayWidth;
				lp_subtitles.height	= nDisplayHeight;
				this.surfaceVisible = true;
			} else {
				if (lp_surfaceView != null) {
					lp_surfaceView.width = 1;			
					lp_surfaceView.height = 1;
				}
				lp_subtitles.width	= 0;
				lp_subtitles.height	= 0;
				this.surfaceVisible = false;
			}
		} else {
			// With an always-visible surface, only audio content shrinks it. surfaceVisible is not
			// changed on this path.
			if( !isAudioContents ){
				if (lp_surfaceView != null) {
					lp_surfaceView.width	= nDisplayWidth;
					lp_surfaceView.height	= nDisplayHeight;
				}
				lp_subtitles.width	= nDisplayWidth;
				lp_subtitles.height	= nDisplayHeight;
			} else {
				if (lp_surfaceView != null) {
					lp_surfaceView.width = 1;			
					lp_surfaceView.height = 1;
				}
				lp_subtitles.width	= 0;
				lp_subtitles.height	= 0;
			}
		}

		// Sets the surface buffer to the same size as the view's layout params, including the 1x1
		// case.
		SurfaceHolder currentSurfaceHolder = this.videoPlayer.getSurfaceHolder(false);
		if (currentSurfaceHolder != null  && lp_surfaceView != null) {
			AppLog.debug("AOTPlayerSkinControl", "setFixedSize()");
			AppLog.warn("AOTPlayerSkinControl", String.format("setFixedSize lp_surfaceView.width : %d, lp_surfaceView.height : %d", lp_surfaceView.width, lp_surfaceView.height));
			currentSurfaceHolder.setFixedSize(lp_surfaceView.width, lp_surfaceView.height);
		}
	}

	/**
	 * Writes the frame size into the root's LinearLayout params. With the hide-button feature on
	 * and the player not visible, the root collapses to 0x0 whatever size was asked for.
	 */
	@SuppressWarnings("deprecation")
	void setRootViewWidthHeight2(int nWidth, int nHeight) {
		AppLog.verbose("AOTPlayerSkinControl", "setRootViewWidthHeight()  width: " + nWidth + ", height: " + nHeight);

		LinearLayout.LayoutParams lp_rootview = (LinearLayout.LayoutParams)this.rootView.getLayoutParams();
		lp_rootview.width = nWidth;
		lp_rootview.height = nHeight;

		if(VideoFeature.supportsAOTHideButton())
		{
			if(!this.videoPlayer.isAotPlayerVisible())
			{
				lp_rootview.width = 0;
				lp_rootview.height = 0;
			}
		}

		this.rootView.setLayoutParams(lp_rootview);
	}
	/***********************************************************************************************************************/	

	/************************************************* 
	 * Subtitle Text Control Settings
	 ****************************************************************************************************/
	void setTitle( String title) {
		// A null title leaves the previous text in place. resetState clears it by setting an empty
		// string.
		if( this.titleView != null) {
			if(title != null) {
				this.titleView.setText(title);
			}
		}
	}

	/**
	 * Only acts when HDMI subtitles are supported. setSubtitleText turns the cache on again if it
	 * finds it off.
	 */
	void setSubtitlesDrawingCache(boolean enable) {
		if (VideoFeature.supportsHdmiSubtitles()) {
			this.subtitlesTextView.setDrawingCacheEnabled(enable);
		}
	}

	/**
	 * Passes the subtitle view and the current position to the HDMI interface. An empty text sets
	 * bIsReset so the HDMI side resets instead of drawing text.
	 */
	void updateSubtitleDisplay() {
		if (VideoFeature.supportsHdmiSubtitles()) {
			// Display the Subtitles With the Masking UI(HDMI)
			HdmiInterface mHdmi = this.videoPlayer.getHdmiInterface();
			if (mHdmi != null && mHdmi.isAvailableHdmi()) {			
				boolean bIsReset = false;

				String strSubtitles = this.subtitlesTextView.getText().toString();
				if (strSubtitles == null || strSubtitles.length() == 0) {
					AppLog.debug("AOTPlayerSkinControl", "Subtitles is null");
					bIsReset = true;
				}
				mHdmi.showSubtitles(this.subtitlesTextView, bIsReset, this.videoPlayer.getCurrentPosition2());
			}
		}
	}

	/**
	 * A null or empty buffer clears the view. With HDMI subtitles available, the drawing cache is
	 * forced on and message 4 on the main handler is replaced by one posted 25 ms later, so a
	 * burst of text changes leaves only one pending message.
	 */
	void setSubtitleText(StringBuffer text) {
		if (text == null || text.length() <= 0) {
			this.subtitlesTextView.setText("");
		} else {				
			// Only trims the caller's buffer capacity. The text itself is copied into a String
			// before it is set.
			text.trimToSize();
			String textStr  = text.toString();
			this.subtitlesTextView.setText(textStr);
		}
		// Display the Subtitles With the Masking UI(HDMI)
		if (VideoFeature.supportsHdmiSubtitles()) {
			HdmiInterface mHdmi = this.videoPlayer.getHdmiInterface();
			if (mHdmi != null && mHdmi.isAvailableHdmi()) {	

				if (this.subtitlesTextView.isDrawingCacheEnabled() == false) {
					AppLog.warn("AOTPlayerSkinControl", "subtitlesTextView is not DrawingCacheEnabled");
					this.subtitlesTextView.setDrawingCacheEnabled(true);
				}		
				Handler updateTimeHandler = this.videoPlayer.getMainHandler();
				updateTimeHandler.removeMessages(4);
				updateTimeHandler.sendMessageDelayed(updateTimeHandler.obtainMessage(4), 25L);
			}
		}
	}
	/***********************************************************************************************************************/	
	/************************************************* 
	 * Time & Seek bar Control Settings
	 ****************************************************************************************************/
	// Time Display (m_totalTimeView, m_currentTimeView)
	private void displayTime(TextView timeView, int time, int showDuration) {
		// Negative times are shown as 0. The hour flag passed to makeTimeToStr2 is true only when
		// showDuration is at least 3600000 ms, so the current time uses the same format as the
		// total, e.g. any position in a 2-hour item gets the hour flag.
		if (time < 0) {
			time = 0;
		}
		// For live streams the total view keeps the label set by setContentType. Other views, such
		// as the current time and the bubble, still update.
		if (this.liveStream && timeView.equals(this.totalTimeView)) {
			AppLog.debug("AOTPlayerSkinControl", "Ignore dispTime(m_totalTimeView) if m_bLiveStream is true");
			return;
		}
		
		// Presentation to app update play time
		if(this.videoPlayer.isDeviceLandscape()){
			// Only current-time updates are passed on to the presentation state, and only when
			// isPlayingState() is false.
			if(!this.videoPlayer.isPlayingState()){
				if(timeView.equals(this.currentTimeView)){
					this.videoPlayer.setPresentationState(time);
				}
			}
		}

		timeView.setText(VideoUtil.makeTimeToStr2(time, ':', showDuration >= 3600000 ? true : false, false));
	}	

	/**
	 * Central time update. When it draws, it refreshes total time, current time, audio level and
	 * usually progress. Subtitle search runs on every call that gets past the RTSP check, whether
	 * or not anything was drawn.
	 */
	public void setCurrentTime(int currentTime) {
		AppLog.verbose("AOTPlayerSkinControl", "setCurTimeInfo()  nCurrTime_ms: " + currentTime
				+ ", m_nCurrDispTime_s: " + this.currentDisplayTimeSec );
		AppLog.debug("AOTPlayerSkinControl", "m_bForceDisplayTime: " + this.forceDisplayTime);

		// For RTSP with FF/REW held on a seekable item, the call returns early, so playback ticks
		// do not overwrite the previewed seek target.
		if (this.videoPlayer.isRtspStream()) {
			AppLog.debug("AOTPlayerSkinControl", "m_IsFFREWRepeatBtnPressed: " + this.ffRewPressed);
			if (this.ffRewPressed && this.videoPlayer.isCapableControlState()) {
				return;
			}
		}

		// It draws only when forced, at time 0, or when the whole second changes. For example,
		// 12400 ms then 12900 ms both fall in second 12 and draw once.
		if (this.forceDisplayTime
				|| currentTime == 0
				|| (this.currentDisplayTimeSec != (currentTime / 1000))) {

			// Display Time
			int duration = this.videoPlayer.getDuration2();
			this.showTotalTime(duration);
			this.showCurrentTime(currentTime, duration);
			// Set AudioLevel
			this.videoPlayer.setAudioLevel(currentTime);
			// Display Seekbar
			if ((this.videoPlayer.isCapableControlState() || VideoFeature.updatesProgressWhenUnseekable())
					&& touchSeeking == false) {
				// Progress is taken at second resolution here, so small position jitter inside a
				// second does not move the bar.
				this.updateProgress(currentTime, this.videoPlayer.getDuration2(), true);	
			}
			this.currentDisplayTimeSec = (currentTime / 1000);
			if (this.forceDisplayTime) {
				this.forceDisplayTime = false;
			}
			AppLog.debug("AOTPlayerSkinControl", "Change Display Current Time! " + this.currentDisplayTimeSec);
		}		
		
		// Subtitle search runs on calls that draw nothing, so the subtitle line can change between
		// whole seconds.
		if(this.videoPlayer.canShowSubtitles()) {
			this.videoPlayer.searchSubtitles(currentTime);
		}		
	}	

	/**
	 * Previews a seek target while dragging or holding FF/REW on a seekable item. Progress uses
	 * millisecond precision, and the time text changes only when isMediaPlayerSeek is true.
	 */
	public void updateSeekTime(int seekToTime, boolean isMediaPlayerSeek) {
		if ((this.videoPlayer.isCapableControlState()) 
				&& (touchSeeking  || this.ffRewPressed)) {
			if (isMediaPlayerSeek)
				showCurrentTime(seekToTime , this.videoPlayer.getDuration2());
			this.updateProgress(seekToTime, this.videoPlayer.getDuration2(), false);
		}
	}	

	/**
	 * The total also serves as its own duration, so it gets the hour flag once it reaches 3600000
	 * ms.
	 */
	public void showTotalTime(int time) {
		this.displayTime(this.totalTimeView, time, time);
	}	

	public void showCurrentTime(int time, int showDuration) {
		this.displayTime(this.currentTimeView, time, showDuration);
	}

	/***********************************************************************************************************************/	

	/************************************************* 
	 * Button Controls Settings
	 ****************************************************************************************************/

	/********************************************** VISIBILITIES ***********************************************************/
	@SuppressWarnings("deprecation")
	void showControlPanelInit() {
		// The first layout pass for the controls. It also hides them if the player says the panel
		// is not drawn.
		AppLog.info("AOTPlayerSkinControl", "setControlView()");
		this.realignControllerLayout();
	}

	/**
	 * The button count starts at 2 for FF/REW and adds one each for settings and subtitles; the
	 * play/pause width is added to it. For example, with a control width of 48, a play/pause width
	 * of 64 and both features: 64 + 48*4 = 256. With displayWidth 240 the buttons stretch to
	 * weight 1; with 300 they wrap.
	 */
	private void realignControllerLayout() {
		AppLog.verbose("AOTPlayerSkinControl", "realignControllerLyaout()");
		int playerControlButtonCount = 2;
		int orientationWidth = this.displayWidth; // For Aot: just displayWidth

		if(VideoFeature.supportsAOTSettings())
			playerControlButtonCount++;
		if(VideoFeature.supportsAOTSubtitles())
			playerControlButtonCount++;

		int playerControlButtonWidth = this.context.getResources().getDimensionPixelSize(R.dimen.aot_player_control_button_width);
		int playerPlayPauseButtonWidth = this.context.getResources().getDimensionPixelSize(R.dimen.aot_player_play_pause_button_width);
		int totalContrlButtonWidth = playerPlayPauseButtonWidth + (playerControlButtonWidth * playerControlButtonCount);
		AppLog.info("AOTPlayerSkinControl", "====================================================================");
		AppLog.info("AOTPlayerSkinControl", " playerControlButtonCount: " + playerControlButtonCount);
		AppLog.info("AOTPlayerSkinControl", " playerControlButtonWidth: " + playerControlButtonWidth);
		AppLog.info("AOTPlayerSkinControl", " totalContrlButtonWidth: " + totalContrlButtonWidth);
		AppLog.info("AOTPlayerSkinControl", " orientationWidth: " + orientationWidth);		
		AppLog.info("AOTPlayerSkinControl", "====================================================================");

		if (totalContrlButtonWidth > orientationWidth) {
			AppLog.warn("AOTPlayerSkinControl", "totalControlButtonWidth > (orientationWidth - bottomLayoutLeftRight * 2)");
			this.setControllerWeight(1f);						 
		} else {
			this.setControllerWeight(0f);						 
		}

		// If the player reports the panel hidden, the bottom bar and controller stay hidden, so a
		// relayout does not bring them back.
		if (!this.videoPlayer.isVideoControlViewDrawn()) {
			this.setBottomLayoutVisibility2(View.GONE);
			this.controllerLayout.setVisibility(View.GONE);
		}			  


	}

	/**
	 * Only 1f gives a MATCH_PARENT width, and any other value gives WRAP_CONTENT. The same weight
	 * goes to every button layout present, changed in place on the existing params.
	 */
	private void setControllerWeight(float weight){
		RelativeLayout.LayoutParams rlp_controller = (RelativeLayout.LayoutParams)this.controllerLayout.getLayoutParams();
		if(weight == 1f){
			rlp_controller.width = ViewGroup.LayoutParams.MATCH_PARENT;
		}else{
			rlp_controller.width = ViewGroup.LayoutParams.WRAP_CONTENT;
		}
		if(VideoFeature.supportsAOTSettings())
		{
			LinearLayout.LayoutParams llp_settingsLayout = (LinearLayout.LayoutParams)this.settingsLayout.getLayoutParams();
			llp_settingsLayout.weight = weight;
		}
		if(VideoFeature.supportsAOTSubtitles())
		{
			LinearLayout.LayoutParams llp_subtitlesLayout = (LinearLayout.LayoutParams)this.subtitlesLayout.getLayoutParams();
			llp_subtitlesLayout.weight = weight;
		}
		LinearLayout.LayoutParams llp_rewLayout = (LinearLayout.LayoutParams)this.rewindLayout.getLayoutParams();
		llp_rewLayout.weight = weight;
		
		if(VideoFeature.useSinglePlayPauseButton())
		{
			LinearLayout.LayoutParams llp_pauseLayout = (LinearLayout.LayoutParams)this.singlePlayPauseLayout.getLayoutParams();
			llp_pauseLayout.weight = weight;
		}
		else
		{
			LinearLayout.LayoutParams llp_playLayout = (LinearLayout.LayoutParams)this.playLayout.getLayoutParams();
			llp_playLayout.weight = weight;
			LinearLayout.LayoutParams llp_pauseLayout = (LinearLayout.LayoutParams)this.pauseLayout.getLayoutParams();
			llp_pauseLayout.weight = weight;
		}
		LinearLayout.LayoutParams llp_ffLayout = (LinearLayout.LayoutParams)this.fastForwardLayout.getLayoutParams();
		llp_ffLayout.weight = weight;
	}
	
	/**
	 * RelativeLayout.removeRule needs API 17, hence the annotation. Presentation mode moves the
	 * controller to the bottom centre with a margin, and leaving it centres the controller with no
	 * margin. Nothing changes when the bottom bar is kept on presentation.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
	private void setPresentationControlLayout(boolean changePresentationMode){		
		
		if(!VideoFeature.keepsBottomLayoutOnPresentation())
		{
			RelativeLayout.LayoutParams rlp_controller = (RelativeLayout.LayoutParams)this.controllerLayout.getLayoutParams();
			
			if (changePresentationMode) {
				rlp_controller.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
				rlp_controller.addRule(RelativeLayout.CENTER_HORIZONTAL);
				rlp_controller.removeRule(RelativeLayout.CENTER_IN_PARENT);
				rlp_controller.bottomMargin = this.context.getResources().getDimensionPixelSize(R.dimen.aot_presentation_display_control_bottom_margin);
			} else {
				rlp_controller.addRule(RelativeLayout.CENTER_IN_PARENT);
				rlp_controller.removeRule(RelativeLayout.ALIGN_PARENT_BOTTOM); 
				rlp_controller.removeRule(RelativeLayout.CENTER_HORIZONTAL);
				rlp_controller.bottomMargin = 0;
			}
			
			this.controllerLayout.setLayoutParams(rlp_controller);
		}
	}	
	
	/********************************************** HIDE CONTROL PANEL ***********************************************************/
	public void hideControlPanel() {
		// Public entry point. It passes init false, so the presentation-display guard applies.
		this.setHideControlPanel(false);
	}

	/**
	 * init true skips the guard. Otherwise, when presentation display is supported, the device is
	 * landscape and the service is not closing, hiding is skipped unless the hide-button feature
	 * is on and the player is not visible.
	 */
	void setHideControlPanel(boolean init) {
		AppLog.verbose("AOTPlayerSkinControl", "setHideControlPanel ");

		if(VideoFeature.supportsPresentationDisplay())
		{
			if(this.videoPlayer.isDeviceLandscape() && !init && !this.videoService.isClosing())
			{
				if(!VideoFeature.supportsAOTHideButton()) {
					AppLog.info("AOTPlayerSkinControl", "Ignore setHideControlPanel while displaying presentation player ");
					return;
				}
				else if(this.videoPlayer.isAotPlayerVisible()) {
					AppLog.info("AOTPlayerSkinControl", "Ignore setHideControlPanel while displaying presentation player ");
					return;
				}
			}
		}

		// setMuted2(false) is called only when subtitles cannot be shown. With subtitles active,
		// the mute state is left as it was.
		if (this.videoPlayer.canShowSubtitles()) {
			AppLog.debug("AOTPlayerSkinControl", " Subtitles Active --> DO NOT REMOVE [MSG_UPDATE_TIME]");
		} else {
			this.videoPlayer.setMuted2(false);
		}

		// Any pending message 1 is removed before hiding, so an old delayed message cannot fire
		// after this call.
		this.handler.removeMessages(1);
		this.topLayout.setVisibility(View.GONE);
		this.setBottomLayoutVisibility2(View.GONE);	
		this.controllerLayout.setVisibility(View.GONE);

		this.hideBubble();

		// The player's drawn flag is what setHoldControlPanel2, setReleaseControlPanel2,
		// realignControllerLayout and refreshSubtitleVisibility read.
		this.videoPlayer.setIsVideoControlViewDraw(false);

		if (this.resizeLayout != null) {
			this.resizeLayout.setResizeBtnShow(0);
		}
	}

	/********************************************** SHOW CONTROL PANEL ***********************************************************/

	void setShowControlPanel() {
		// Mirrors the guard in setHideControlPanel: with the hide-button feature on, a landscape
		// device and the player not visible, nothing is shown.
		AppLog.verbose("AOTPlayerSkinControl", "setShowControlPanel");

		if(VideoFeature.supportsAOTHideButton() )
		{
			if(this.videoPlayer.isDeviceLandscape() && !this.videoPlayer.isAotPlayerVisible())
			{
				AppLog.info("AOTPlayerSkinControl", "Ignore setHideControlPanel while displaying presentation player ");
				return;
			}
		}

		// Set Seek Bar times
		if( this.videoPlayer.isInPlaybackState() == true) {
			// Forces a redraw so the time views are filled at once when the panel appears, rather
			// than at the next whole second.
			this.setForceDisplayTime(); 
			this.setCurrentTime(this.videoPlayer.getCurrentPosition2());
			int duration = this.videoPlayer.getDuration2();
			AppLog.debug("AOTPlayerSkinControl", "Duration: " + duration);
			this.showTotalTime( duration );
		}

		// setMuted2(true) is called only while playing. setHideControlPanel is the one place here
		// that calls setMuted2(false).
		if (this.videoPlayer.isPlaying()) {
			this.videoPlayer.setMuted2(true);
		}

		// Auto hide the control panel after a delay
		this.handler.removeMessages(1);
		// Each call restarts the 4000 ms count. setHoldControlPanel2 cancels it, and
		// setReleaseControlPanel2 starts it again.
		this.handler.sendMessageDelayed(this.handler.obtainMessage(1), 4000L);

		if( VideoFeature.hidesTopLayout() || !this.videoPlayer.isTopLayoutAllowed())
			this.topLayout.setVisibility(View.GONE);
		else		
			this.topLayout.setVisibility(View.VISIBLE);

		// The bottom bar is shown unless presentation display is supported, the bar is not kept on
		// presentation, and the device is landscape. This method never hides it.
		boolean showBottomLayout = !(VideoFeature.supportsPresentationDisplay() && !VideoFeature.keepsBottomLayoutOnPresentation() && this.videoPlayer.isDeviceLandscape());
		if (showBottomLayout)//application case
		{
			this.setBottomLayoutVisibility2(View.VISIBLE);
		}

		this.controllerLayout.setVisibility(View.VISIBLE);

		this.videoPlayer.setIsVideoControlViewDraw(true);

		if (this.resizeLayout != null) {
			this.resizeLayout.setResizeBtnShow(1);
		}
	}

	/**
	 * The seek bar is switched together with its container, so it cannot keep focus or touch while
	 * the bar is hidden.
	 */
	private void setBottomLayoutVisibility2(int visibility) {
		AppLog.verbose("AOTPlayerSkinControl", "setBottomLayoutVisibility()  visibility -> " + visibility);
		this.bottomLayout.setVisibility(visibility);
		this.seekBar.setVisibility(visibility);
	}

	/**
	 * Cancels message 1 without posting it again, so the panel stays up while a control is held.
	 * Both hold and release do nothing while the panel is hidden.
	 */
	void setHoldControlPanel2() {
		AppLog.verbose("AOTPlayerSkinControl", "setHoldControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + this.videoPlayer.isVideoControlViewDrawn());
		if (this.videoPlayer.isVideoControlViewDrawn()) {
			this.handler.removeMessages(1);
		}
	}
	/**
	 * Restarts the full 4000 ms count from the moment of release, not from when the panel was
	 * shown.
	 */
	void setReleaseControlPanel2() {
		AppLog.verbose("AOTPlayerSkinControl", "setReleaseControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + this.videoPlayer.isVideoControlViewDrawn());
		if (this.videoPlayer.isVideoControlViewDrawn()) {
			this.handler.removeMessages(1);
			this.handler.sendMessageDelayed(this.handler.obtainMessage(1), 4000L);
		}
	}

	/**
	 * Shows the bubble only while the bar is pressed or touchSeeking is set. hideBubble always
	 * hides it, using INVISIBLE so its layout space is kept.
	 */
	void showBubbleIfPressed() {
		if(this.seekBar.isPressed() || this.touchSeeking) {
			bubbleBackgroundLayout.setVisibility(View.VISIBLE);
		}
	}	

	void hideBubble() {
		bubbleBackgroundLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Places the seek bubble over the thumb for a per-mille position. The track is the bar width
	 * minus its padding, and also minus twice the dimen offset when the bar reports a zero thumb
	 * offset. For example, width 500, padding 20+20, bar left 10, no extra offset: the track is
	 * 460 and starts at 30, so at 500 per-mille the centre is 260.
	 */
	void updateBubblePosition(int timePropPosition, int time, int duration) {

		int sbViewWidth = this.seekBar.getWidth();	
		int sbViewLayoutFrontPosition = this.seekBar.getLeft();
		int sbpadding_left = this.seekBar.getPaddingLeft();
		int sbpadding_right = this.seekBar.getPaddingRight();
		int bottomLayoutLeft = this.bottomLayout.getLeft();
		int knobWidth = bubbleKnobView.getWidth();
		int pointWidth = bubbleKnobPointView.getWidth();
		int seekTimeViewLeft = (int)(this.context.getResources().getDimension(R.dimen.aot_bubble_knob_seek_time_view_left_margin));
		seekTimeViewLeft = seekTimeViewLeft*2/3;

		int thumbPropOffsetWidth = 0;
		if(seekBar.getThumbOffset() == 0)
			thumbPropOffsetWidth = (int)(this.context.getResources().getDimension(R.dimen.aot_seekbar_thumbOffset));
		int seekBarWidth = sbViewWidth - sbpadding_left - sbpadding_right - thumbPropOffsetWidth*2;
		int seekBarCalcLeft = sbViewLayoutFrontPosition + bottomLayoutLeft + sbpadding_left + thumbPropOffsetWidth;

		int propPosition = seekBarCalcLeft + seekBarWidth*timePropPosition/1000;
		displayTime(bubbleKnobSeekTimeView, time, duration);//set time

		RelativeLayout.LayoutParams bubbleKnobLayoutLp = (RelativeLayout.LayoutParams)bubbleKnobLayout.getLayoutParams();
		// The knob's left margin is the centre minus half the knob width minus two-thirds of the
		// seek-time margin dimension.
		bubbleKnobLayoutLp.leftMargin = propPosition - (int) knobWidth/2 - (int) seekTimeViewLeft;
		boolean isLandscape = this.videoPlayer.isDeviceLandscape();
		// Only portrait content on a portrait device clamps the knob inside the seek bar width. In
		// other layouts it may extend past the bar.
		if(this.videoWidth < this.videoHeight && isLandscape == false) {
			if(bubbleKnobLayoutLp.leftMargin < 0) {
				bubbleKnobLayoutLp.leftMargin = 0;
			}
			if(sbViewWidth - bubbleKnobLayoutLp.leftMargin - knobWidth < 0) {
				bubbleKnobLayoutLp.leftMargin = sbViewWidth - knobWidth;
				bubbleKnobLayoutLp.rightMargin = 0;
			}				
		}
		bubbleKnobLayout.setLayoutParams(bubbleKnobLayoutLp);

		RelativeLayout.LayoutParams bubbleKnobPointLayoutLp = (RelativeLayout.LayoutParams)this.bubbleKnobPointLayout.getLayoutParams();
		bubbleKnobPointLayoutLp.leftMargin = propPosition - (int) pointWidth/2 - (int) seekTimeViewLeft;
		this.bubbleKnobPointLayout.setLayoutParams(bubbleKnobPointLayoutLp);
	}

	/**
	 * Maps time over duration onto 0..1000. With isMediaPlayerSeek, both are first cut to whole
	 * seconds, e.g. 59900 of 120000 gives 59/120 = 491, against 499 in milliseconds. The long math
	 * avoids int overflow: 3000000 ms times 1000 is beyond the int range.
	 */
	void updateProgress(int time, int duration, boolean isMediaPlayerSeek) {
		AppLog.verbose("AOTPlayerSkinControl", "dispProgressBar()  time_ms: " + time + ", duration_ms: " + duration + ", compareSecond: " + isMediaPlayerSeek);
		if (seekBar != null) {
			// A duration of 0 or less shows 0. After the cut to seconds, a duration under 1000 ms
			// also shows 0.
			if (duration <= 0) {
				seekBar.setProgress(0);
			} else {
				if (isMediaPlayerSeek) {
					time /= 1000;
					duration /= 1000;
				}
				if(duration > 0) {// avoid divide by zero
					long progress = ((long)(time)*1000)/((long)(duration));
					this.seekBar.setProgress((int)progress);
				}
				else
					this.seekBar.setProgress(0);
			}
		}
	}	

	/**
	 * Converts a percent to the per-mille scale, e.g. 45 becomes 450. No clamping is done, so
	 * out-of-range percents pass straight to the SeekBar.
	 */
	void setSecondaryProgress(int percent) {
		if (seekBar != null) {
			int progress = (percent * 1000 / 100);
			this.seekBar.setSecondaryProgress(progress);
		}
	}

	void setSeekBarPressed(boolean isPressed) {
		if (this.seekBar != null) {
			this.seekBar.setPressed(isPressed);
		}
	}	

	/**
	 * Always resets the text to the plain buffering string before showing it. The percent text
	 * comes only from later setBufferingState calls.
	 */
	void showBufferingLayout() {
		AppLog.verbose("AOTPlayerSkinControl", "setLoading_or_bufferingStartLayout()");

		this.setBufferingState(true, 0);	

		if(this.bufferingLayout != null){
			this.bufferingLayout.setVisibility(View.VISIBLE);
		}
	}	

	void hideBufferingLayout() {
		AppLog.verbose("AOTPlayerSkinControl", "setLoading_or_bufferingStopLayout()");

		if(this.bufferingLayout != null){
			this.bufferingLayout.setVisibility(View.GONE);
		}
	}	

	/**
	 * Subtitles are shown only when isAudioFocusPending is true and a subtitle file exists. They
	 * stay hidden while a resume prompt is pending and the panel is not drawn, unless the feature
	 * allows subtitles on that prompt.
	 */
	void refreshSubtitleVisibility() {
		boolean showSubtitles = this.videoPlayer.isAudioFocusPending() && this.videoPlayer.hasSubtitleFile(); 

		if (!VideoFeature.showsSubtitlesOnResumePrompt() && this.videoPlayer.isNeedConformResumeLastFile2() && !this.videoPlayer.isVideoControlViewDrawn()) {
			showSubtitles = false;
		}

		this.setSubtitlesVisible(showSubtitles);
	}

	void setAudioLayoutVisibility2(int visibility) {
		AppLog.verbose("AOTPlayerSkinControl", "setAudioLayoutVisibility()  visibility: " + visibility);
		this.audioDefaultLayout.setVisibility(visibility);
	}

	/**
	 * Only VISIBLE counts. INVISIBLE and GONE both return false.
	 */
	boolean isAudioLayoutVisible2() {
		int visibility = this.audioDefaultLayout.getVisibility();
		AppLog.verbose("AOTPlayerSkinControl", "isAudioLayoutVisible()  visibility: " + visibility);

		if (visibility == View.VISIBLE) { 
			return true;	
		} else {
			return false;
		}
	}	

	/**
	 * Showing needs both the request and a subtitle file. While playing, it also passes the screen
	 * state from PowerManager.isScreenOn to updateHeadsetState. The subtitles button and its
	 * divider line follow the container when that feature is on.
	 */
	public void setSubtitlesVisible( boolean visible ) {
		boolean exist = this.videoPlayer.hasSubtitleFile();
		AppLog.verbose("AOTPlayerSkinControl", String.format("show[%b],  bExistSubtitlesFile[%b], m_VideoPlayer.getIsVideoControlViewDraw()[%b]", visible, exist, this.videoPlayer.isVideoControlViewDrawn()));

		if( visible && exist ) {
			this.subtitlesContainer.setVisibility(View.VISIBLE);
			if( this.videoPlayer.isPlaying() ) {
				boolean screenOn = ((PowerManager)this.context.getSystemService(Context.POWER_SERVICE)).isScreenOn();
				this.videoPlayer.updateHeadsetState(screenOn);
			}

			if (VideoFeature.supportsAOTSubtitles()) {
				this.subtitlesLayout.setVisibility(View.VISIBLE);
				this.lineView.setVisibility(View.VISIBLE);
			}
		} else {
			this.subtitlesContainer.setVisibility(View.GONE);
			if (VideoFeature.supportsAOTSubtitles()) {
				this.subtitlesLayout.setVisibility(View.GONE);		// Essential
				this.lineView.setVisibility(View.GONE);
			}
		}	
	}

	/**
	 * Does nothing without a subtitle file. If subtitles are off, it clears the text, rewinds the
	 * subtitle index and clears the HDMI image. If they are on, it searches again at the current
	 * position so the shown line matches.
	 */
	void clearSubtitles() {
		if( this.videoPlayer.hasSubtitleFile()) {
			if (this.videoPlayer.isSubtitleEnabled2() == false) {
				this.subtitlesTextView.setText("");
				this.videoPlayer.resetSubtitleIndex();//reset subtitle position to first time

				// Remove Subtitles With the Masking UI(HDMI)
				if (VideoFeature.supportsHdmiSubtitles()) {
					HdmiInterface mHdmi = this.videoPlayer.getHdmiInterface();
					if (mHdmi != null && mHdmi.isAvailableHdmi()) {			
						mHdmi.clearHdmiImage();
					}
				}				
			} else {
				this.videoPlayer.searchSubtitles(this.videoPlayer.getCurrentPosition2());
			}			
		}
	}

	/**
	 * Fonts are used unless the feature restricts them and no subtitle font exists. A null
	 * typeface from VideoUtil falls back to the system font through setTypeface(null).
	 */
	void setSubtitleFont(int syncValue) {
		if ( VideoFeature.supportsSubtitleFont() && subtitlesTextView != null) {
			Typeface subtitleFontTypeface = null;
			
			boolean useFonts = 
					(VideoFeature.restrictsSubtitleFont() && !VideoFeature.hasSubtitleFont(this.context))
					?  false : true;

			if (useFonts) {
				subtitleFontTypeface = VideoUtil.getSubtitlesFontTypeface(this.context, syncValue);
			}

			if (subtitleFontTypeface == null) {
				AppLog.warn("AOTPlayerSkinControl", "Use System Font");
				subtitlesTextView.setTypeface(null);
			} else {
				subtitlesTextView.setTypeface(subtitleFontTypeface);
			}
		}
	}
	/***********************************************************************************************************************/

	final void rememberTouchDown(int eventX, int eventY) {
		// Marks the start of a gesture. touchMoved is cleared so a new gesture does not inherit
		// movement from the last one.
		this.touchDownX = eventX;
		this.touchDownY = eventY;
		this.touchMoved = false;
	}

	/**
	 * The threshold is 5 dp on either axis. Once set, touchMoved stays true for the rest of the
	 * gesture even if the finger comes back.
	 */
	final void onTouchMove(int eventX, int eventY) {
		float dX = eventX - this.touchDownX;
		float dY = eventY - this.touchDownY;
		// threshold to recognize a move
		int moveThreshold = VideoUtil.dpToPx(this.context, 5.0F);
		if (Math.abs(dX) >= moveThreshold || Math.abs(dY) >= moveThreshold) {
			touchMoved = true;
		}
	}	

	/**
	 * Returns true only if no move crossed the threshold. It also re-bases the start point and
	 * clears touchMoved, so each call closes the current gesture.
	 */
	final boolean isTapGesture(int eventX, int eventY) {
		boolean bRetVal = false;				
		if (!touchMoved) {
			bRetVal = true;
		}

		AppLog.debug("AOTPlayerSkinControl", String.format(" TouchMoved[%b],  bRetVal[%b]", touchMoved, bRetVal));

		this.touchDownX=eventX;
		this.touchDownY=eventY;
		this.touchMoved=false;

		return bRetVal;
	}	

	/**
	 * Returns false so the event still reaches the view's own handling, such as clicks and seek
	 * bar dragging. This listener only adds press state and timer control.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		AppLog.verbose("AOTPlayerSkinControl", "onTouch()  action: " + action + ", v: " + v);

		skinControlTouchControl(action, v);
		return false;
	}

	/**
	 * ACTION_DOWN holds the auto-hide timer and marks the touched control as pressed. UP and
	 * CANCEL restart the timer. Null fields for switched-off features never equal a real view, so
	 * those branches are skipped.
	 */
	private void skinControlTouchControl(int action, View v) {
		switch (action) {
		case MotionEvent.ACTION_DOWN:
			AppLog.verbose("AOTPlayerSkinControl", "case MotionEvent.ACTION_DOWN:");

			// Can keep recharging the time out if hold down the skin control buttons
			this.setHoldControlPanel2();
			if(VideoFeature.useSinglePlayPauseButton())
			{
				if (v.equals(this.singlePlayPauseButton)) {
					this.singlePlayPauseButton.setPressed(true);
				}				
			}
			else
			{
				if (v.equals(this.playButton)) {
					this.playButton.setPressed(true);
				} else if (v.equals(this.pauseButton)) {
					this.pauseButton.setPressed(true);
				}
			}

			if (v.equals(this.actionButton)) {
				this.actionButton.setPressed(true);
			} else if (v.equals(this.hideButton)) {
				this.hideButton.setPressed(true);
			} else if (v.equals(this.exButton)) {
				this.exButton.setPressed(true);
			} else if (v.equals(this.closeButton)) {
				this.closeButton.setPressed(true);
			} else if (v.equals(this.settingsButton)) {
				this.settingsButton.setPressed(true);
			} else if (v.equals(this.subtitlesButton)) {
				this.subtitlesButton.setPressed(true);
			}

			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			AppLog.verbose("AOTPlayerSkinControl", "case MotionEvent.ACTION_UP:");

			this.setReleaseControlPanel2();
			break;
		case MotionEvent.ACTION_MOVE:
			AppLog.verbose("AOTPlayerSkinControl", "case MotionEvent.ACTION_MOVE:");

			break;
		}
	}

	/****************************************** RTSP Seek **********************************************************************/
	public void seekByStep(boolean isForward, boolean fastStep) {
		// One FF/REW step, used when the buttons act as plain seek keys.
		AppLog.verbose("AOTPlayerSkinControl", "seekWhenFFREWOnClickEvent()  isFF: " + isForward);
		int position = this.videoPlayer.getCurrentPosition2();
		// A fast step is 5000 ms and a normal step is 10000 ms. Forward past the end is clamped to
		// the duration, e.g. 95000 of 100000 plus 10000 gives 100000. Rewind stops at 0.
		int offset = fastStep ? 5000 : 10000;

		if (isForward) {	//Fast Forward
			position += offset;
			int nDuration = this.videoPlayer.getDuration2();
			// In the completion branch, the display jumps to the duration, playing-to-end is set
			// and completion runs. The method then returns without seeking.
			if (position > nDuration) {
				// Passing the end triggers completion instead of clamping only when skip-at-end is
				// supported, isPlayingState() is true, and the item is seekable and not live.
				if (!VideoFeature.supportsSkipAtEnd() || !this.videoPlayer.isPlayingState() || this.videoPlayer.isLive()
						|| !this.videoPlayer.isCapableControlState()) {
					position = nDuration;
				} else {
					this.setForceDisplayTime();
					this.setCurrentTime(nDuration);
					this.videoPlayer.setPlayingToEnd(true);
					this.videoPlayer.processAfterPlayCompletion2(false);

					return;
				}
			}
		} else {	// Rewind
			position -= offset;
			if (position < 0) {
				position = 0;
			}
		}

		// RTSP seeks go through finishFfRewSeek, which handles buffering and play/pause. Other
		// streams seek directly. Items that cannot be seeked are not sought at all.
		if (this.videoPlayer.isCapableControlState()) {
			if (this.videoPlayer.isRtspStream()) {
				this.finishFfRewSeek(position);
			} else {
				this.videoPlayer.seekToMsec(position);
			}
		}

		// updateDisplayTime checks seekability and live state itself. The panel timer is restarted
		// whether or not the seek happened.
		this.updateDisplayTime(position);
		this.setReleaseControlPanel2();
	}

	/**
	 * Seek request from a remote control. Without the always-seek feature, it is ignored unless
	 * the item is playing.
	 */
	public void seekByRemoteControl(int position) {
		AppLog.verbose("AOTPlayerSkinControl", "seekWhenPositionUpdateByRemoteControlClient()  pos: " + position);
		int duration = this.videoPlayer.getDuration2();
		AppLog.debug("AOTPlayerSkinControl", "duration: " + duration);

		if (!VideoFeature.allowsRemoteSeekAlways() && !this.videoPlayer.isPlaying()) {
			AppLog.debug("AOTPlayerSkinControl", "return;");
			return;
		}

		// A position past the end lands 5000 ms before it, e.g. 130000 against a duration of
		// 120000 gives 115000. Durations of 5000 or less send it to 0.
		if (position > duration) {
			position = (duration > 5000) ? duration - 5000 : 0;
		}
		if (this.videoPlayer.isCapableControlState()) {
			this.videoPlayer.seekToMsec(position);
			this.updateDisplayTime(position);
		}
		// The play state is reported to the remote control client even when the item could not be
		// seeked.
		this.videoPlayer.setPlaystateRemoteControlClient2(position);
	}

	/**
	 * repeatCount 0 is key down, -1 is key up, and positive values are repeats. The target builds
	 * up in repeatSeekPosition, starting from the playback position at key down. It returns true
	 * only after a direct seek on a non-RTSP stream.
	 */
	public boolean seekOnRepeat(boolean isFF, boolean isBluetooth , int repeatCount) {
		boolean ret = false;
		int nDuration = 0;		
		AppLog.verbose("AOTPlayerSkinControl", "seekWhenProcessingRepeatEvent()  repcnt: " + repeatCount + ", bFromBluetooth: " + isBluetooth);

		// Holding the panel and raising ffRewPressed makes setCurrentTime stop redrawing RTSP time
		// while the key is down.
		if (repeatCount == 0) {	// Key Down
			this.setHoldControlPanel2();		// To Keep Pressing The Controller Button
			this.repeatSeekPosition = this.videoPlayer.getCurrentPosition2();
			this.ffRewPressed = true;

			if (this.videoPlayer.isRtspStream()) {
				// RTSP seeks when the key is released
			}
		} else if (repeatCount == -1) {	// Key up
			// For RTSP the real seek happens only here, on release, to the accumulated target.
			this.setReleaseControlPanel2();
			this.ffRewPressed = false;	// Off!

			if (this.videoPlayer.isRtspStream()) {
				this.finishFfRewSeek(this.repeatSeekPosition);
				this.updateDisplayTime(this.repeatSeekPosition);
			}
		} else {
			// The step grows with the repeat count: counts 1 to 4 add count*2000, counts 5 to 9
			// add 10000 each, and 10 or more add 60000 each. For example, from 30000, repeats 1 to
			// 5 forward reach 30000 + 2000 + 4000 + 6000 + 8000 + 10000 = 60000.
			if (isFF) {
				if (repeatCount < 5) {
					this.repeatSeekPosition += (repeatCount * 2000);
				} else if (repeatCount < 10) {
					this.repeatSeekPosition += 10000;
				} else {	// >= 10
					this.repeatSeekPosition += 60000;
				}
			} else {
				if (repeatCount < 5) {
					this.repeatSeekPosition -= (repeatCount * 2000);
				} else if (repeatCount < 10) {
					this.repeatSeekPosition -= 10000;
				} else {
					this.repeatSeekPosition -= 60000;
				}
			}	

			// Forward targets past the end are clamped to the duration unless the completion
			// branch below takes over. Rewind targets are held at 0.
			if (isFF) {
				nDuration = this.videoPlayer.getDuration2();
				if (this.repeatSeekPosition > nDuration) {
					// Without skip-at-end support, fast forward is clamped to the duration. With
					// it, passing the end while isPlayingState() is true on a seekable, non-live item
					// hands over to completion handling instead of seeking.
					if (VideoFeature.supportsSkipAtEnd()) {
						if (!this.videoPlayer.isPlayingState() || this.videoPlayer.isLive()
								|| !this.videoPlayer.isCapableControlState()) {
							this.repeatSeekPosition = nDuration;
						} else {
							this.setForceDisplayTime();
							this.setCurrentTime(nDuration);
							this.videoPlayer.setPlayingToEnd(true);
							this.setButtonNotPressed();	// Release Buttons pressed state

							// With prev/next support, a seekable item sets the touch lock by
							// repeat mode and restarts the panel timer without running completion.
							// Otherwise completion runs. A Bluetooth source also sets the remote
							// repeat flag.
							if (VideoFeature.supportsPrevNext()) {
								if (isBluetooth) {
									this.videoPlayer.setRemoteRepeat(true);
								}
								this.ffRewPressed = false;
								if(this.videoPlayer.canSeek())
								{
									if(VideoFeature.useDefaultRepeatMode())
									{
										this.videoPlayer.setTouchLock(0);
									}
									else
									{
										this.videoPlayer.setTouchLock(1);
									}
									this.setReleaseControlPanel2();
								}
								else
								{
									this.videoPlayer.processAfterPlayCompletion2(false);
								}
							} else {
								this.videoPlayer.processAfterPlayCompletion2(false);
								ret = false;
							}

							// This return always gives false, since nothing in the completion
							// branch sets ret.
							return ret;
						}
					} else {
						this.repeatSeekPosition = nDuration;
					}
				}
			} else {	// Rewind
				if (this.repeatSeekPosition < 0) {
					this.repeatSeekPosition = 0;
				}
			}

			// RTSP only previews the target on the bar while the key is held. Other streams seek
			// on every repeat, so the picture follows the key.
			if (this.videoPlayer.isRtspStream()) {
				if (this.videoPlayer.isCapableControlState()) {
					this.updateSeekTime(this.repeatSeekPosition, true);
				}
			} else {
				if (this.videoPlayer.isCapableControlState()) {
					this.videoPlayer.seekToMsec(this.repeatSeekPosition);
					this.updateDisplayTime(this.repeatSeekPosition);

					ret = true;
				}
			}	
		}

		return ret;
	}

	public void resetTouchSeeking() {
		this.touchSeeking = false;
	}

	public boolean isTouchSeeking() {
		return this.touchSeeking;
	}

	public void resetRemoteSeeking() {
		this.remoteSeeking = false;
	}

	public boolean isRemoteSeeking() {
		return this.remoteSeeking;
	}

	public void resetFfRewPressed() {
		this.ffRewPressed = false;
	}

	public boolean isFfRewPressed() {
		return this.ffRewPressed;
	}

	/**
	 * Live and unseekable items keep their shown time. Only seekable, non-live items redraw
	 * through setCurrentTime.
	 */
	void updateDisplayTime(int time) {
		if (!this.videoPlayer.isLive() && this.videoPlayer.isCapableControlState()) {
			this.setCurrentTime( time );
		}
	}

	/**
	 * Shows the play state, either by changing the toggle's icon or by swapping the play and pause
	 * layouts. With the hide-button feature on a landscape device, it also sends the play-state
	 * change broadcast.
	 */
	public void setPlayButtonVisible() {
		AppLog.verbose("AOTPlayerSkinControl", "setPlayBtnVisible()");
		if(VideoFeature.useSinglePlayPauseButton())
		{
			this.singlePlayPauseLayout.setVisibility(View.VISIBLE);
			this.singlePlayPauseButton.setImageResource(R.drawable.aot_select_play_xml);
		}
		else
		{
			this.playLayout.setVisibility(View.VISIBLE);
			this.pauseLayout.setVisibility(View.GONE);
		}

		if(VideoFeature.supportsAOTHideButton()) {
			if(this.videoPlayer.isDeviceLandscape())
			{
				this.videoPlayer.broadcastChange("com.almero.app.movie.playstatechanged");
			}
		}

	}	

	/**
	 * The counterpart of setPlayButtonVisible: it shows pause and sends the same broadcast under
	 * the same conditions.
	 */
	public void setPauseButtonVisible() {
		AppLog.verbose("AOTPlayerSkinControl", "setPauseBtnVisible()");
		if(VideoFeature.useSinglePlayPauseButton())
		{
			this.singlePlayPauseLayout.setVisibility(View.VISIBLE);
			this.singlePlayPauseButton.setImageResource(R.drawable.aot_select_pause_xml);
		}
		else
		{
			this.playLayout.setVisibility(View.GONE);
			this.pauseLayout.setVisibility(View.VISIBLE);
		}

		if(VideoFeature.supportsAOTHideButton()) {
			if(this.videoPlayer.isDeviceLandscape())
			{
				this.videoPlayer.broadcastChange("com.almero.app.movie.playstatechanged");
			}
		}

	}

	/**
	 * Makes the next setCurrentTime draw even if the whole second has not changed.
	 */
	void setForceDisplayTime() {
		this.forceDisplayTime = true;
	}

	/**
	 * Clears the pressed look on every button present, using the same feature checks that decided
	 * which buttons exist.
	 */
	protected void setButtonNotPressed() {
		AppLog.debug("AOTPlayerSkinControl", "setButtonNotPressed()");

		if(VideoFeature.useSinglePlayPauseButton())
		{
			this.singlePlayPauseButton.setPressed(false);
		}
		else
		{
			this.playButton.setPressed(false);
			this.pauseButton.setPressed(false);
		}
		this.fastForwardButton.setPressed(false);
		this.rewindButton.setPressed(false);

		this.actionButton.setPressed(false);
		if(VideoFeature.supportsAOTHideButton())
		{
			this.hideButton.setPressed(false);
		}
		this.exButton.setPressed(false);
		this.closeButton.setPressed(false);
		if (VideoFeature.supportsAOTSettings()) {
			this.settingsButton.setPressed(false);
		}
		if (VideoFeature.supportsAOTSubtitles()) {
			this.subtitlesButton.setPressed(false);
		}

	}	

	/**
	 * liveStream is reset first. Type 0 enables everything. Type 1 disables FF/REW and the seek
	 * bar but leaves play/pause as it was. Type 16 also disables play/pause and shows the live
	 * label as the total time. Any other value is handled like 0.
	 */
	void setContentType(int type) {
		boolean isEnableFF = true;

		AppLog.info("AOTPlayerSkinControl", "setContentType :: nContentType --> " + type);
		this.liveStream = false;
		if (type == 0) {
			AppLog.info("AOTPlayerSkinControl", "setContentType --> CONTENT_TYPE_NORMAL_PLAY");
		} else if (type == 1) {
			AppLog.info("AOTPlayerSkinControl", "setContentType --> CONTENT_TYPE_UNSEEKABLE_PLAY");
			isEnableFF = false;
		} else if (type == 16) {
			AppLog.info("AOTPlayerSkinControl", "setContentType --> CONTENT_TYPE_LIVE_STREAM_PLAY");
			isEnableFF = false;
			this.liveStream = true;
		}

		this.fastForwardButton.setEnabled(isEnableFF);
		this.rewindButton.setEnabled(isEnableFF);
		this.seekBar.setEnabled(isEnableFF);
		if (isEnableFF) {
			if(VideoFeature.useSinglePlayPauseButton())
				this.singlePlayPauseButton.setEnabled(true);
			else
			{
				this.playButton.setEnabled(true);
				this.pauseButton.setEnabled(true);
			}
		} else if (this.liveStream) {
			if(VideoFeature.useSinglePlayPauseButton())
			{
				this.singlePlayPauseButton.setEnabled(false);
			}
			else
			{
				this.playButton.setEnabled(false);
				this.pauseButton.setEnabled(false);
			}
			// Live Streaming UI
			this.totalTimeView.setText(this.context.getString(R.string.live_streaming));
		}

	}

	/**
	 * Also clears the pressed state, so a button disabled while held does not stay highlighted.
	 */
	void setEnabledStateOfPlayPauseBtn2(boolean enabled) {
		AppLog.debug("AOTPlayerSkinControl", "setEnabledStateOfPlayPauseBtn()  enabled: " + enabled);
		if(VideoFeature.useSinglePlayPauseButton())
		{
			this.singlePlayPauseButton.setEnabled(enabled);
		}
		else
		{
			this.playButton.setEnabled(enabled);
			this.pauseButton.setEnabled(enabled);
		}

		if(VideoFeature.useSinglePlayPauseButton())
		{
			this.singlePlayPauseButton.setPressed(false);
		}
		else
		{
			this.playButton.setPressed(false);
			this.pauseButton.setPressed(false);
		}

	}

	/**
	 * In two-button mode, it is true if either the play or the pause button is enabled.
	 */
	boolean isPlayPauseEnabled() {
		if(VideoFeature.useSinglePlayPauseButton())
			return this.singlePlayPauseButton.isEnabled() == true;
		else
			return this.playButton.isEnabled() == true || this.pauseButton.isEnabled() == true;
	}

	/**
	 * Does nothing without the subtitles feature, since the button is then null.
	 */
	public void setSubtitlesButtonEnabled(boolean enabled) {
		if (VideoFeature.supportsAOTSubtitles()) {
			this.subtitlesButton.setEnabled(enabled);
		}
	}

	/**
	 * Only acts when the action-button-state feature is on. resetState enables the button through
	 * this method.
	 */
	public void setActionButtonEnabled(boolean enabled) {
		if (VideoFeature.supportsActionButtonState()) {
			this.actionButton.setEnabled(enabled);
		}
	}	

	/**************************************************************************************************************************/

	/******************************************** FF/REW Handlers *************************************************************/
	public void finishFfRewSeek(int position) {
		// The order of seekToMsec and startPlayFromPauseState depends on resumesBeforeSeek. Both calls run
		// only when the item is seekable and the player is locked.
		AppLog.verbose("AOTPlayerSkinControl", "processWhenFFREWBtnUpInRTSP()  seekPositon: " + position);

		// Does nothing for items that cannot be seeked. Callers such as seekByStep and
		// seekOnRepeat rely on that check and also check seekability themselves.
		if (this.videoPlayer.isCapableControlState()) {
			if (VideoFeature.disablesPlayPauseWhileSeeking()) {
				this.setEnabledStateOfPlayPauseBtn2( false );
			}

			this.videoPlayer.setBuffering(true);		// prepare for seeking

			// Both orders resume playback only when play/pause is disabled while seeking and the
			// player is not playing.
			if(VideoFeature.resumesBeforeSeek()) {
				if (VideoFeature.disablesPlayPauseWhileSeeking() && this.videoPlayer.isNotPlaying()) {
					this.videoPlayer.startPlayFromPauseState();
				}
				this.videoPlayer.seekToMsec(position);
			} else {
				this.videoPlayer.seekToMsec(position);

				if (VideoFeature.disablesPlayPauseWhileSeeking() && this.videoPlayer.isNotPlaying()) {
					this.videoPlayer.startPlayFromPauseState();
				}
			}
		}

	}

	/**
	 * Clears the drag state after a seek bar gesture. remoteSeeking is cleared too only when the
	 * feature asks for it.
	 */
	public void resetTouchState() {
		this.pendingValue = 0;
		this.touchSeeking = false;

		if( VideoFeature.resetsRemoteSeeking() ) {
			this.remoteSeeking = false;
		}

	}

	/**
	 * Puts the skin back in a fresh-item state. With isResetTime false, the time and progress
	 * views keep their values. setContentType(0) enables FF/REW, the seek bar and play/pause
	 * again.
	 */
	public void resetState(boolean isResetTime) {
		this.liveStream = false;
		this.titleView.setText("");
		if( isResetTime ) {
			this.showCurrentTime(0 , 0);
			this.showTotalTime(0);
			this.updateProgress(0, 0, true);
			this.setSecondaryProgress( 0 );
		}
		this.setContentType(0);

		//	Subtitle: Display Text
		this.subtitlesContainer.setVisibility(View.GONE);

		this.subtitlesTextView.setText("");
		// With the size back at 0x0, setVideoLayout2 does nothing until setVideoSize runs for the
		// next item.
		this.videoWidth = 0;
		this.videoHeight = 0;	

		this.currentDisplayTimeSec = 0;
		this.repeatSeekPosition = 0;
		this.forceDisplayTime = true;
		this.ffRewPressed = false;
		this.touchDownX = 0;
		this.touchDownY = 0; 
		this.touchMoved = false;
		this.surfaceVisible = false;

		// Settings are enabled here whatever the seekability. findControlViews is the place that
		// disables them for items that cannot be seeked.
		if (VideoFeature.supportsAOTSettings()) {
			this.settingsButton.setEnabled(true);			
		}
		if (VideoFeature.supportsAOTSubtitles()) {
			this.subtitlesButton.setEnabled(false);
		}

		if(VideoFeature.supportsActionButtonState())
			this.setActionButtonEnabled(true);

		if(VideoFeature.supportsHdmiSubtitles()) {
			this.setSubtitlesDrawingCache(false);
		} 

	}

	/***********************************************************************************************************************/

	/******************************************** Placing Handler *************************************************************/
	public void setResizingAOTFrame(boolean bResizing, boolean bIsLandscapeMode) {
		// A NoSuchMethodError from setPositionFixing is caught and shown as a toast, so the resize
		// state below is still applied.
		AppLog.warn("AOTPlayerSkinControl", "setResizingAOTFrame :  bResizing = " + bResizing);
		this.resizing = bResizing;
		try 
		{		
			this.videoService.setPositionFixing(bResizing);
		} 
		catch( NoSuchMethodError e ) 
		{
			AppLog.verbose("AOTPlayerSkinControl","error: " + e.getMessage(), e);
			this.videoService.getToastManager().showToast3("NoSuchMethodError : setPositionFixing()", 0, true);
		}

		// Starting a resize pauses a playing item, hides the panel and hides subtitles. Ending it
		// resumes only what this method paused, shows subtitles again and clears the flag.
		if( this.videoPlayer != null ) {
			if( this.resizing ) {
				// When isPlayingState() is true at the start of a resize, playback is paused, and
				// startPlayFromPauseState is called when the resize ends. resumeAfterResize links the two
				// steps.
				this.resumeAfterResize = this.videoPlayer.isPlayingState();
				if( this.resumeAfterResize ) this.videoPlayer.pausePlayback();
				this.hideControlPanel();

				if(this.videoPlayer.hasSubtitleFile()) {
					this.setSubtitlesVisible(false);
				}
			}
			else{
				if( this.resumeAfterResize ) this.videoPlayer.startPlayFromPauseState();

				if(this.videoPlayer.hasSubtitleFile()) {
					this.setSubtitlesVisible(true);
				}

				this.resumeAfterResize = false;
			}
		}
	}

	/**
	 * Clears the resize flags without resuming playback, unlike setResizingAOTFrame(false), so an
	 * item paused for the resize stays paused.
	 */
	public void forceEndResizingAOTFrame(){
		AppLog.info("AOTPlayerSkinControl", "forceEndResizingAOTFrame");

		this.resizing = false;
		this.resumeAfterResize = false;
		this.fixedFrame = false;
		if(this.resizeLayout != null) {
			this.resizeLayout.forceEndResizing();
		}
	}

	/**
	 * A known video size relayouts with the current surface choice. Otherwise the audio layout is
	 * used.
	 */
	public void refreshVideoLayoutState() {
		if (this.videoWidth != 0 && this.videoHeight != 0) {
			this.setVideoLayout2(this.surfaceVisible);
		} else {
			this.setVideoLayoutForAudioContents2();
		}	
	}

	public void setLongerLength(int longerLength) {
		this.longerLength = longerLength;
	}

	public int getLongerLength() {
		return this.longerLength;
	}

	public boolean isResizing() {
		return this.resizing;
	}

	public boolean isResumeAfterResize() {
		return this.resumeAfterResize;
	}

	/**
	 * When isPlayValid is false and the player has video, the call returns and the state is left
	 * as it is. On a landscape device with the wake-lock feature, the view flag is cleared and a
	 * wake lock is taken instead, and turning off only releases the lock.
	 */
	public void setVideoLayoutKeepScreenOn2(boolean on, boolean isPlayValid) {
		AppLog.verbose("AOTPlayerSkinControl", "setVideoLayoutKeepScreenOn()  keepScreenOn: " + on + ", force: " + isPlayValid);
		if (!isPlayValid && this.videoPlayer.hasVideo()) return;
		if (this.videoLayout != null) {
			if (VideoFeature.usesWakeLockOnPresentation()) {
				if(this.videoPlayer.isDeviceLandscape()){
					if (on) {
						this.videoLayout.setKeepScreenOn(false);
						AppLog.debug("AOTPlayerSkinControl", "m_VideoPlayer.acquireWakeLock()");
						this.videoPlayer.acquireWakeLock2();
					} else {
						AppLog.debug("AOTPlayerSkinControl", "m_VideoPlayer.releaseWakeLock()");
						this.videoPlayer.releaseWakeLock2();
					}	
				}
				else{
					AppLog.debug("AOTPlayerSkinControl", "m_VideoPlayer.setKeepScreenOn()");
					this.videoLayout.setKeepScreenOn(on);
				}
			} else {
				this.videoLayout.setKeepScreenOn(on);
			}
		}
	}

	/**
	 * Shrinks the main surface and its buffer to 1x1 without touching surfaceVisible or the
	 * subtitles box.
	 */
	void forceHideMainSurfaceView(){
		if( this.mainSurfaceView != null && this.surfaceLayout != null) {
			android.widget.FrameLayout.LayoutParams lp_surfaceView = (android.widget.FrameLayout.LayoutParams)this.mainSurfaceView.getLayoutParams();

			if( lp_surfaceView != null ) {
				lp_surfaceView.width = 1;			
				lp_surfaceView.height = 1;
			}

			// Sets the surface buffer to the same 1x1 size as the view params.
			SurfaceHolder mainSurfaceHolder = this.videoPlayer.getSurfaceHolder(true);
			if (mainSurfaceHolder != null  && lp_surfaceView != null) {
				AppLog.debug("AOTPlayerSkinControl", "setFixedSize()");
				AppLog.debug("AOTPlayerSkinControl", String.format("forceHideMainSurfaceView lp_surfaceView.width : %d, lp_surfaceView.height : %d", lp_surfaceView.width, lp_surfaceView.height));
				mainSurfaceHolder.setFixedSize(lp_surfaceView.width, lp_surfaceView.height);
			}
		}
	}

	/**
	 * Entering presentation mode shows the title, moves the controls, and hides the bottom bar,
	 * bubble, resize frame, pinch resizing and subtitles. Leaving reverses each step, and shows
	 * subtitles only if they can be shown.
	 */
	public void changePresentationDisplayMode2(boolean changePresentationMode) {
		AppLog.warn("AOTPlayerSkinControl", "changePresentationDisplayMode()  bChangePresentationMode : " + changePresentationMode);

		if(changePresentationMode){
			if (this.titleView != null) {
				this.titleView.setVisibility(View.VISIBLE);
			}
			this.setPresentationControlLayout(changePresentationMode);
			if(!VideoFeature.keepsBottomLayoutOnPresentation())
			{
				this.setBottomLayoutVisibility2(View.GONE);
			}
			if (this.bubbleBackgroundLayout != null){
				this.hideBubble();
			}

			if (this.resizeLayout != null) {
				this.resizeLayout.setVisibility(View.GONE);
			}

			if(this.scaleListener != null) {
				this.scaleListener.setResizeListener(null);	
			}

			this.setSubtitlesVisible(false);
		}
		else {
			if (this.titleView != null) {
				this.titleView.setVisibility(View.INVISIBLE);
			}
			if(!VideoFeature.keepsBottomLayoutOnPresentation())
			{
				this.setBottomLayoutVisibility2(View.VISIBLE);
			}
			this.setPresentationControlLayout(changePresentationMode);

			if (this.resizeLayout != null) {
				this.resizeLayout.setVisibility(View.VISIBLE);
			}			

			if (this.scaleListener != null) {
				this.scaleListener.setResizeListener(this.resizeController.getResizeListener());
			}

			if(this.videoPlayer.canShowSubtitles()) {
				this.setSubtitlesVisible(true);
			}
		}
	}
	
	// Computes the video size fitted to the presentation display
	private void updateFittedPresentationSize()
	{
		// Fits the video on the presentation display. Full-screen mode 1 uses the whole display.
		// Otherwise the base box is two-thirds of each display side. Mode 2 with video that fits
		// scales small video up to that box or keeps its native size. Every other case scales to
		// fit the whole display, keeping the aspect ratio.
		int nDisplayWidth = 0;
		int nDisplayHeight = 0;
		boolean isLandscape = true;
		if( this.videoWidth == 0 || this.videoHeight == 0) {//if invalid
			this.fittedWidth = 0;
			this.fittedHeight = 0;
			return;
		}	
		
		boolean widthIsLongContents = this.videoWidth >= this.videoHeight ? true : false;
		AppLog.debug("AOTPlayerSkinControl", "bWidthLongContents: " + widthIsLongContents);

		//get maximum available display size
		int nMaxDisplayWidth = 0;
		int nMaxDisplayHeight = 0;
		Display currentDisplay = this.videoPlayer.getPresentationDisplay();

		if(currentDisplay == null) {
			this.fittedWidth = 0;
			this.fittedHeight = 0;
			return;
		}
		Point displaySize = new Point();
		currentDisplay.getSize(displaySize);
		nDisplayWidth = nMaxDisplayWidth = displaySize.x;
		nDisplayHeight = nMaxDisplayHeight = displaySize.y;

		int nFullScreenWidth = displaySize.x;
		int nFullScreenHeight = displaySize.y;

		AppLog.debug("AOTPlayerSkinControl", "bLandscapeMode: " + isLandscape);
		AppLog.debug("AOTPlayerSkinControl", "nMaxDisplayWidth: " + nMaxDisplayWidth + ", nMaxDisplayHeight: " + nMaxDisplayHeight);
		AppLog.debug("AOTPlayerSkinControl", "nFullScreenWidth: " + nFullScreenWidth + ", nFullScreenHeight: " + nFullScreenHeight);

		boolean bSetShortBase = false;

		float fPerspective = 1.0f;
		if(this.videoWidth >= this.videoHeight) {
			fPerspective = (float)this.videoWidth/(float)this.videoHeight;
		}
		else {
			fPerspective = (float)this.videoHeight/(float)this.videoWidth;
		}

		// A ratio of 5/3 or less makes the short base drive the size. For example, 640x480 on
		// 1920x1080 has bases 1280 and 720 and becomes 960x720.
		if (fPerspective <= (5.0f/3.0f)) {
			bSetShortBase = true;
		}

		AppLog.debug("AOTPlayerSkinControl", "bSetShortBase: " + bSetShortBase);

		// Only mode 1 consults isFullScreen. Mode 1 without it, and any mode other than 1 or 2,
		// fall to the whole-display fit.
		int nDisplayScreenMode = this.videoPlayer.getDisplayScreenMode();
		AppLog.debug("AOTPlayerSkinControl", String.format("nDisplayScreenMode[%d], displayWidth[%d], displayHeight[%d]", nDisplayScreenMode, this.displayWidth, this.displayHeight));

		boolean bIntentFullScreenMode = false;

		if(nDisplayScreenMode == 1) {
			bIntentFullScreenMode = this.videoPlayer.isFullScreen();
		}
		if(bIntentFullScreenMode) {
			AppLog.debug("AOTPlayerSkinControl", "FullScreenMode");
		}
		else {
			int nLongBase	= nMaxDisplayWidth * 2 / 3;
			int nShortBase	= nMaxDisplayHeight * 2 / 3;
			nDisplayWidth	= nLongBase;
			nDisplayHeight	= nShortBase;
			boolean bErrorOccur = false;
			if(nDisplayScreenMode == 1) {                
				bErrorOccur = true;
			}
			else if (nDisplayScreenMode == 2) {                
				// In mode 2, video larger than the display on either side also falls to the
				// whole-display fit.
				if (this.videoWidth > nMaxDisplayWidth || this.videoHeight > nMaxDisplayHeight) {
					AppLog.debug("AOTPlayerSkinControl", "nMaxDisplayWidth: " + nMaxDisplayWidth + ", nMaxDisplayHeight: " + nMaxDisplayHeight);
					AppLog.debug("AOTPlayerSkinControl", "m_nVideoWidth: " + this.videoWidth + ", m_nVideoHeight: " + this.videoHeight);
					bErrorOccur = true;        				
				}
				else {
					AppLog.debug("AOTPlayerSkinControl", "bWidthLongContents: " + widthIsLongContents + ", bLandscapeMode: " + isLandscape);
					if(widthIsLongContents){
						if(this.videoWidth < nLongBase) {
							AppLog.debug("AOTPlayerSkinControl", "N_LONG_BASE: " + nLongBase + ", N_SHORT_BASE: " + nShortBase);
							AppLog.debug("AOTPlayerSkinControl", "m_nVideoWidth: " + this.videoWidth + ", m_nVideoHeight: " + this.videoHeight);

							if(bSetShortBase) {
								nDisplayWidth = this.videoWidth * nShortBase / this.videoHeight;
								nDisplayHeight = nShortBase;
							}
							else {
								nDisplayWidth = nLongBase;
								nDisplayHeight = this.videoHeight * nDisplayWidth / this.videoWidth;
								// If the height from the long base would exceed the display
								// height, the width is recomputed from the short base.
								if(nDisplayHeight > nMaxDisplayHeight) {
									nDisplayWidth = this.videoWidth * nShortBase / this.videoHeight;
									nDisplayHeight = nShortBase;
								}
							}
						}
						else {
							nDisplayWidth = this.videoWidth;
							nDisplayHeight = this.videoHeight;
							AppLog.debug("AOTPlayerSkinControl", "Display Real Size");
						}
					}
					else if(!widthIsLongContents) {//height is longer than width
						// Tall video shorter than the short base is scaled up to it. Otherwise it
						// is shown at its native size.
						if(this.videoHeight < nShortBase) {
							AppLog.debug("AOTPlayerSkinControl", "N_LONG_BASE_2: " + nShortBase);
							AppLog.debug("AOTPlayerSkinControl", "m_nVideoHeight: " + this.videoHeight + ", m_nVideoWidth: " + this.videoWidth);

							nDisplayHeight = nShortBase;
							nDisplayWidth = this.videoWidth * nDisplayHeight / this.videoHeight;
						}
						else {
							nDisplayWidth = this.videoWidth;
							nDisplayHeight = this.videoHeight;
							AppLog.debug("AOTPlayerSkinControl", "Display Real Size");
						}
					}
					else {				
						bErrorOccur = true;
					}
				}
			}
			else {
				bErrorOccur = true;
			}
			// The cross products compare aspect ratios without division. For example, 1920x800 on
			// 1920x1080 gives 2073600 against 1536000, so the video is wider than the display and
			// becomes 1920x800.
			if(bErrorOccur) {
				int nTemp1 = this.videoWidth * nMaxDisplayHeight;
				int nTemp2 = nMaxDisplayWidth * this.videoHeight;
				AppLog.debug("AOTPlayerSkinControl", "m_nVideoWidth: " + this.videoWidth + ", nMaxDisplayHeight: " + nMaxDisplayHeight);
				AppLog.debug("AOTPlayerSkinControl", "nTemp1 (m_nVideoWidth * nMaxDisplayHeight): " + nTemp1);
				AppLog.debug("AOTPlayerSkinControl", "nMaxDisplayWidth: " + nMaxDisplayWidth + ", m_nVideoHeight: " + this.videoHeight);
				AppLog.debug("AOTPlayerSkinControl", "nTemp2 (nMaxDisplayWidth * m_nVideoHeight): " + nTemp2);

				if (nTemp1 > nTemp2) {
					AppLog.debug("AOTPlayerSkinControl", "image too wide, correcting");
					nDisplayWidth = nMaxDisplayWidth;
					nDisplayHeight = this.videoHeight * nDisplayWidth / this.videoWidth;
				} else if (nTemp1 < nTemp2) {
					AppLog.debug("AOTPlayerSkinControl", "image too tall, correcting");
					nDisplayHeight = nMaxDisplayHeight;
					nDisplayWidth = this.videoWidth * nDisplayHeight / this.videoHeight;
				} else {
					AppLog.debug("AOTPlayerSkinControl", "Display Max Size");
					nDisplayWidth = nMaxDisplayWidth;
					nDisplayHeight = nMaxDisplayHeight;
				}
			}
		}
		this.fittedWidth = nDisplayWidth;
		this.fittedHeight = nDisplayHeight;
	}
	
	/**
	 * With on true, the button is shown only on a landscape device and portrait leaves it
	 * unchanged. This needs hideButton to exist, which requires the hide-button feature.
	 */
	void setAOTHideBtnVisibility2(boolean on)
	{
		AppLog.verbose("AOTPlayerSkinControl", "setAOTHideBtnVisibility()  visible: " + on);
		if(on)
		{
			if(this.videoPlayer.isDeviceLandscape()){
				this.hideButton.setVisibility(View.VISIBLE);
			}
		}
		else
		{
			this.hideButton.setVisibility(View.GONE);
		}
	}

}
