package com.almero.app.video.ui.player;

import android.content.Context;
import android.content.res.Resources;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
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
import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class PlayerSkinControl implements View.OnTouchListener, PlayerControls {

	Context context = null;
	
	private View rootView = null;
	
	VideoPlayer videoPlayer = null;
	
	private int controlVisibility = View.VISIBLE;
	
	private int displayWidth = 0;
	int displayHeight = 0;
	private int cropHeight = 0;
	private int cropWidth = 0;
	
	private com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl naviBarController = null;

    private TextView extraSubtitlesView = null;
	

	private int controlMode = 0;

	private com.almero.app.video.ui.player.assist.PlayerAssistant playerAssistant = null;
	
	private ImageView bubbleImage = null;
	private TextView bubbleSeekTimeView = null;
	
	private Animation fadeAnimation = null;
	private Animation animFadeOut = null;
	
	private boolean controllerEnabled = true;
	
	private ImageButton lockButton = null;
	private ImageButton qvssButton = null;	
	private ImageButton nextButton = null;
	
	private LinearLayout aotVideoLayout = null;
	private ImageButton aotVideoButton = null;
	
	private LinearLayout compactButtonLayout = null;
	private ImageButton movingThumbnailButton = null;

	private LinearLayout bottomLayout = null;
	
	private ImageButton fastForwardButton = null;
	
	private ImageView firstDivider = null;
	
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
	
	private LinearLayout extraLayout = null; // zoomLayout
	private ImageButton zoomButton = null; // zoomBtn	
	
	private LinearLayout extraButtonLayout = null;
	private ImageButton aspectButton = null;
	
	
	private ViewFlipper bottomFlipper = null;
	private FrameLayout bottomFrame = null;
	
	private LinearLayout buttonsContainer = null;
	
	private RelativeLayout holdLayout = null;
	
	private Animation slideAnimation = null;
	
	private Animation viewInFromRightAnim = null;
	private Animation alphaShowAnim = null;
	private Animation alphaHideAnim = null;
	
	private ImageButton leftArrowButton = null;
	private ImageButton actionButton = null;

	private ImageButton bubbleButton = null;
	private ImageButton moreButton = null;
	private Button audioButton1 = null;
	private Button audioButton2 = null;
	private Button audioButton3 = null;
	private Button audioButton4 = null;
	Button closeButton = null;

	private ImageButton aotButton = null;

	private ImageButton bookmarkButton = null;
	
	private TextView infoView = null;
	private TextView currentTimeView = null;
	private TextView totalTimeView = null;
	SeekBar seekBar = null;
	
	private LinearLayout bufferingLayout = null;
	private TextView bufferingTextView = null;
	
	private RelativeLayout subtitlesLayout = null;
	private TextView subtitleTextView = null;

	private int videoWidth = 0;
	private int videoHeight = 0;
	
	private int fixedWidth = 0;
	private int fixedHeight = 0;
	
	private  View.OnClickListener prevClickListener = new PrevClickListener(this);
	private  View.OnClickListener nextClickListener = new NextClickListener(this);
	private  View.OnClickListener rewClickListener = new RewindClickListener(this);
	private  View.OnClickListener ffClickListener = new FastForwardClickListener(this);
	
	private  RepeatingImageButton.RepeatListener rewRepeatListener = new RewindRepeatListener(this);
	private  RepeatingImageButton.RepeatListener ffRepeatListener = new FastForwardRepeatListener(this);
	
	private View.OnClickListener volumeClickListener = new ControlButtonClickListener(this);
	private View.OnClickListener aotClickListener = new AotClickListener(this);
	private View.OnClickListener movingThumbClickListener = new MovingThumbnailClickListener(this);
	private View.OnClickListener volumeControllerClickListener = new VolumeClickListener(this);
	private View.OnClickListener zoomClickListener = new ResumeClickListener(this);
	private View.OnClickListener qvssClickListener = new QvssClickListener(this);
	private View.OnClickListener repeatClickListener = new AspectRatioClickListener(this);
	
	private View.OnClickListener pauseClickListener = new PlayToggleClickListener(this);
	private View.OnClickListener playClickListener = new PlayClickListener(this);
	
	private View.OnClickListener pauseAltClickListener = new PauseClickListener(this);
	
	private SeekBar.OnSeekBarChangeListener seekListener = new SeekBarListener2(this);
	
	private View.OnClickListener bubbleClickListener = new TouchLockClickListener(this);
	private View.OnClickListener extraClickListener = new OptionMenuClickListener(this);
	private View.OnClickListener subtitleClickListener = new ScreenshotClickListener(this);  
	private View.OnClickListener audioClickListener1 = new PlaySpeedToggleListener(this);
	private View.OnClickListener audioClickListener2 = new PlaySpeedOneClickListener(this);
	private View.OnClickListener audioClickListener3 = new PlaySpeedTwoClickListener(this);
	private View.OnClickListener audioClickListener4 = new PlaySpeedThreeClickListener(this);
	private View.OnClickListener muteClickListener = new PlaySpeedFourClickListener(this);
	private View.OnClickListener arrowClickListener = new ArrowClickListener(this);
   	

	/**
	 * Returns early unless both the overlay navigation bar and CC features are on. The bottom
	 * margin is the subtitles_bottom_margin dimension, plus the portrait navigation length only
	 * when recording is unsupported, the player is not in landscape and the controls are not
	 * VISIBLE. For example, a 40 px base with a 96 px navigation length gives a margin of 136 px.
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
		// The margin is rebuilt from the dimension on every call, so repeated calls never stack
		// the navigation length twice.
		defaultMarigin += marginPadding;
		
		
		// The cast requires subtitlesLayout to sit inside a RelativeLayout. Writing the params
		// back with setLayoutParams makes the new margin take effect on the next layout pass.
		RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) subtitlesLayout.getLayoutParams();
		layoutParams.bottomMargin = defaultMarigin;

		subtitlesLayout.setLayoutParams(layoutParams);

	}
	

	/**
	 * fadeAnimation is loaded only when subtitles are unsupported. Otherwise it stays null, so any
	 * use must check for null.
	 */
	private void loadPushAnimations() {
		animFadeOut = AnimationUtils.loadAnimation(context, R.anim.push_down);
		
		if (!VideoFeature.supportsSubtitles()) {
			fadeAnimation = AnimationUtils.loadAnimation(context, R.anim.push_down_out);
		}
	}
	

	private void loadViewAnimations() {

		slideAnimation =AnimationUtils.loadAnimation(context, R.anim.viewin_from_left);
		
		viewInFromRightAnim = AnimationUtils.loadAnimation(context, R.anim.viewin_from_right);
		
		
		alphaShowAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_show);
		alphaHideAnim = AnimationUtils.loadAnimation(context, R.anim.alpha_hide);
		
		
	}

	/**
	 * bottomFlipper must already be set, because its current child supplies the controller views.
	 * The bubble views are found only in dock mode and stay null otherwise.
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
	
		// One view backs both qvssButton and nextButton. Each field is set only when its feature
		// is on, and both stay null if neither feature is.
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
		
		// Controller views are found before release() is called.
		findControllerViews(bottomFlipper.getCurrentView());
		
		release();
		
	}
	

	/**
	 * The seek bar and controller buttons are handled first in both directions. Detaching here
	 * clears only lockButton and qvssButton; the other top buttons keep their listeners.
	 */
	private void setTopControlListeners(
				final boolean listenerEnabled) {

		setSeekBarAndControllerListeners(listenerEnabled);		
		
		if (listenerEnabled) {
			lockButton.setOnTouchListener(this);
			lockButton.setOnClickListener(volumeClickListener);
					
			// This check mirrors findTopViews, where qvssButton is assigned only when the slider
			// is enabled.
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
				
				// This replaces whatever text closeButton had with a literal string.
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
	 * Every lookup is scoped to the given layout, normally the flipper's current child, so this
	 * must run again whenever the flipper shows another child. Views in branches that are not
	 * taken keep their earlier value, or null on the first call.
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
		
		if (VideoFeature.isScreenRotateEnabled()) {
			if (!VideoFeature.isLowPowerOff())
				aotVideoButton.setFocusable(false);
			
			// A bound AOT service triggers a UI refresh from inside the view lookup.
			if (VideoFeature.isAotServiceBound()) {
				videoPlayer.refreshUi();
			}
			

		}
		
		if (VideoFeature.isPipSupported()) {
			if (!VideoFeature.isLowPowerOff())
				movingThumbnailButton.setFocusable(false);
		}
		
		// Seeking that is not allowed while zoom gestures are supported turns MHL mode off during
		// view lookup.
		if (VideoFeature.supportsZoomGesture() && !videoPlayer.isSeekAllowed()) {
			
			setMhlMode(false);
		}
		

		firstDivider = (ImageView) layout.findViewById(R.id.lineLeftLeftView);
		
		leftButtonArea = (LinearLayout) layout.findViewById(R.id.rewLayout);
		rewButton = (RepeatingImageButton) layout.findViewById(R.id.rewBtn);
		
		if (!VideoFeature.isLowPowerOff())
			rewButton.setFocusable(false);
				

		leftIcon = (ImageView) layout.findViewById(R.id.lineLeftView);
		
		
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
		
		// This runs before lineRightView, ffButton, fourthDivider, zoomButton and the later views
		// are looked up. At this point those fields still hold the previous layout's views, or
		// null.
		updateControlLayout();
		
		
		lineRightView= (ImageView) layout.findViewById(R.id.lineRightView);
		
		centerRightLayout = (LinearLayout) layout.findViewById(R.id.ffLayout);
		ffButton = (RepeatingImageButton)layout.findViewById(R.id.ffBtn);
		
		if (!VideoFeature.isLowPowerOff())ffButton.setFocusable(false);
		
		fourthDivider = (ImageView) layout.findViewById(R.id.lineRightRightView);

		// zoomButton comes from the right slot under the legacy navigation bar or with wake lock
		// enabled. Otherwise it comes from the left slot. Every path assigns it, so the listener
		// code can use it without a check.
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


		// fastForwardButton is looked up only here. setSeekBarAndControllerListeners uses it
		// whenever neither screen rotation nor PiP is on, so that path needs wake lock to be
		// disabled.
		if (!VideoFeature.isWakeLockEnabled()) {
			bottomLayout = (LinearLayout) layout.findViewById(R.id.volumeControllerLayout);
			fastForwardButton = (ImageButton) layout.findViewById(R.id.volumeControllerBtn);
			
			// Under the legacy navigation bar this button keeps its focus, unlike the other
			// controller buttons.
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
		
		if (listenerEnabled) { 
			seekBar.setOnTouchListener(this);
			seekBar.setOnSeekBarChangeListener(seekListener);
			// Progress runs from 0 to 1000, so a progress of 250 marks one quarter of the range.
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

			ffButton.setRepeatListener(ffRepeatListener, 500L);
			rewButton.setRepeatListener(rewRepeatListener, 500L);

			// In full-screen-loop mode the ff/rew click listeners come from updateSkipButtons(),
			// which picks seek or next/prev. Otherwise they are always the seek listeners.
			if (VideoFeature.isFullScreenLoop()) {
				updateSkipButtons();

			} else {
				ffButton.setOnClickListener(ffClickListener);
				rewButton.setOnClickListener(rewClickListener);
			
			}

			// Exactly one of the three buttons gets listeners, in this priority order. The detach
			// branch below follows the same order, so the same button is cleared.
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

			// Arrow listeners are attached here but never cleared by the detach branch.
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

			// These calls clear whichever click listeners are attached, whether ff/rew or
			// next/prev, because both sets live on the same two buttons.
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

		// A child that already has a background is left untouched. Child indexes 0, 1 and 2 map to
		// the left, centre and right backgrounds, and any other index gets none.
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

		// When canSeek() is false and the cloud-with-subtitles case does not apply, the buttons
		// get ff/rew behaviour. Every other case gets next/prev. The listener and the icon always
		// change together, so what the button does always matches what it shows.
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
	
	
	/**
	 * When complete is true, the fixed buffering text is shown. Otherwise percent is formatted
	 * into buffering_percent, for example 42 fills its placeholder. The text is built even when no
	 * buffering view was found, but it is only applied if one exists.
	 */
	@Override
	public void setPlaybackState(final boolean complete, final int percent) {
		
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
	 * This only stores the size; nothing is laid out again here.
	 */
	public void setViewSize(final int width, final int height) {
		videoWidth = width;
		videoHeight = height;
	}

	/**
	 * This returns displayWidth, and getTopOffset returns displayHeight; there are no separate
	 * offset fields.
	 */
	public int getLeftOffset() {
		return displayWidth;
	}

	public int getTopOffset() {
		return displayHeight;
	}

	/**
	 * This returns fixedWidth, and getTopMargin returns fixedHeight.
	 */
	public int getLeftMargin() {
		return fixedWidth;
	}

	public int getTopMargin() {
		return fixedHeight;
	}

}
