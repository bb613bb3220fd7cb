/*
 * Drives the playback controls shown in the smart-cover window: it sizes the cover layout, looks
 * up its views, attaches touch, click, repeat and seek-bar listeners, and shows, hides and updates
 * the panel on request from the player. The Context passed in is the VideoPlayer itself, which
 * supplies the UI handler, helpers and playback state; positions are read from it and seeks go
 * back through seekTo2 or requestSeek. Showing or releasing the panel schedules message 1 on the
 * UI handler 4000 ms ahead, while holding and hiding remove it. The seek bar uses a 0..1000 scale
 * shared by dispProgressBar, moveBubble and setTimeout. Time text is throttled: setCurTimeInfo
 * redraws only when the whole second changes, the position is 0, or updateTime has set
 * forceDisplayTime.
 */
package com.almero.app.video.ui.player.smartcover;

import android.content.Context;
import android.graphics.Typeface;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.PlayerControls;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;

/**
 * Acts both as the touch listener for the seek bar, close and play/pause buttons, and as the
 * PlayerControls object the player calls into.
 */
public class SmartCoverSkinControl implements View.OnTouchListener,
		PlayerControls {

	private static final String TAG = "SmartCoverSkinControl_VideoPlayer";

	private Context context = null;

	private View rootView = null;

	// Object reference
	VideoPlayer videoPlayer = null;

	private Handler handler = null;
	/**
	 * May be null; setShowControlPanel checks it before asking for the hold state.
	 */
	AudioRouteHelper playerControlState = null;
	private ToastManager dialogController = null;

	// Layout
	private SmartCoverManager layoutSizes = null;

	private RelativeLayout bubbleKnobBackgroundLayout = null;
	private RelativeLayout bubbleKnobLayout = null;
	private ImageView bubbleKnobView = null;
	private TextView bubbleKnobSeekTimeView = null;

	private RelativeLayout smartCoverModeLayout = null;

	private RelativeLayout smartCoverCloseLayout = null;

	private ImageButton smartCoverCloseBtn = null;

	private ImageView lineLeftLeftView = null;
	private LinearLayout rewLayout = null;
	private RepeatingImageButton rewBtn = null;
	/**
	 * The separate play and pause fields are only looked up when supportsHeadset is false and stay
	 * null otherwise; each later use either checks the same flag or only compares a view against
	 * them with equals.
	 */
	private LinearLayout playLayout = null;
	private ImageButton playBtn = null;
	private LinearLayout pauseLayout = null;
	private ImageButton pauseBtn = null;
	// Used when play and pause share one button
	private LinearLayout pauseLayoutCombined = null;
	private ImageButton pauseBtnCombined = null;
	private LinearLayout ffLayout = null;
	private RepeatingImageButton ffBtn = null;
	private RelativeLayout topLayout = null;
	private LinearLayout bottomLayout = null;
	private LinearLayout controllerLayout = null;

	private RelativeLayout clockLayout = null;
	private TextView clockText = null;
	private RelativeLayout presentationInfoLayout = null;

	int pendingSeek = 0;

	/**
	 * True while the seek bar is being dragged; setCurTimeInfo then leaves the progress alone so
	 * timer updates don't overwrite the user's thumb position. isShowing returns it and
	 * flashControls clears it.
	 */
	boolean seekPressed = false;
	/**
	 * Returned by isLocked; cleared by hideStatusBar, and by resetSeekState only when hasNavBar is
	 * true.
	 */
	boolean repeatHeld = false;

	/**
	 * Set by setContentType for type 16; while true, dispTime skips the total time view so the
	 * live-streaming label stays in it.
	 */
	private boolean isLiveStream = false;

	private TextView currentTimeView = null;
	private TextView totalTimeView = null;
	SeekBar seekBar = null;

	private LinearLayout bufferingLayout = null;
	private TextView bufferingTextView = null;

	private RelativeLayout audioDefaultLayout = null;

	private RelativeLayout subtitlesLayout = null;
	private TextView subtitlesTextView = null;

	private int reservedValue1 = 0;
	private int reservedValue2 = 0;

	/**
	 * Whole second last drawn by setCurTimeInfo; positions 12000..12999 ms all map to 12, so they
	 * cause one redraw between them.
	 */
	private int currentDisplaySec = 0;
	/**
	 * Target position in ms built up over one ff/rew hold: it starts from the current position on
	 * repcnt 0 and moves with each later repeat event.
	 */
	private int repeatSeekPosition = 0;
	/**
	 * Starts true, so the first setCurTimeInfo that gets past the RTSP check redraws; updateTime
	 * sets it and setCurTimeInfo clears it after drawing.
	 */
	private boolean forceDisplayTime = true;

	/**
	 * True from the first repeat event (repcnt 0) to the last (repcnt -1); for RTSP sources in a
	 * controllable state it makes setCurTimeInfo return early so the previewed seek time is not
	 * replaced by the playback time.
	 */
	private boolean ffRewPressed = false;

	private boolean reservedFlag = false;

	/**
	 * One listener of each kind is built with this, so enabling and disabling attach and detach
	 * the same instances.
	 */
	private View.OnClickListener prevListener = new PrevClickListener(this);
	private View.OnClickListener nextListener = new NextClickListener(this);
	private View.OnClickListener rewListener = new RewClickListener(this);
	private View.OnClickListener ffListener = new FfClickListener(this);
	private RepeatingImageButton.RepeatListener rewRepeatListener = new RewRepeatListener(this);
	private RepeatingImageButton.RepeatListener ffRepeatListener = new FfRepeatListener(this);
	private View.OnClickListener closeListener = new CloseClickListener(this);
	private View.OnClickListener playPauseListener = new PlayPauseClickListener(this);
	private View.OnClickListener playListener = new PlayClickListener(this);
	private View.OnClickListener pauseListener = new PauseClickListener(this);
	private SeekBar.OnSeekBarChangeListener seekBarListener = new SeekBarListener(
			this);

	/**
	 * The steps depend on each other: findControlViews fills the buttons and seek bar that
	 * setListenersEnabled uses, and findTopViews fills controllerLayout, topLayout and
	 * subtitlesLayout used by setControlView, updatePresentationLayerState and hideControls.
	 */
	public SmartCoverSkinControl(View rootView, Context context) {

		AppLog.info(TAG, "SmartCoverSkinControl");
		this.context = context;
		this.rootView = rootView;

		videoPlayer = (VideoPlayer) context;
		handler = videoPlayer.getPlayerUiHandler();
		playerControlState = videoPlayer.getTimeHelper();
		dialogController =  videoPlayer.getDialogHelper();
		layoutSizes = videoPlayer.getSmartCoverService();

		this.smartCoverModeLayout = (RelativeLayout) rootView
				.findViewById(R.id.smartCoverModeLayout);

		// The layout's existing params are edited and handed back through setLayoutParams so the
		// new size and top margin take effect.
		RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) smartCoverModeLayout
				.getLayoutParams();
		lp.width = layoutSizes.getCoverDisplayMode();
		lp.height = layoutSizes.getCoverPlayMode();
		lp.topMargin = layoutSizes.getCoverSizeMode();
		smartCoverModeLayout.setLayoutParams(lp);

		findControlViews();
		setListenersEnabled(true);

		findTopViews();
		findBufferingViews();

		setControlView();

		updatePresentationLayerState();

		// hideControls passes forceHide false, so when isNxpEnabled is true the panel is left as
		// it is instead of being hidden.
		hideControls();
	}

	private void findTopViews() {

		this.topLayout = (RelativeLayout) smartCoverModeLayout
				.findViewById(R.id.topLayout);

		this.bottomLayout = (LinearLayout) smartCoverModeLayout
				.findViewById(R.id.bottomLayout);
		this.controllerLayout = (LinearLayout) smartCoverModeLayout
				.findViewById(R.id.controllerLayout);

		this.bubbleKnobBackgroundLayout = (RelativeLayout) smartCoverModeLayout
				.findViewById(R.id.bubbleKnobBackgroundLayout);
		this.bubbleKnobLayout = (RelativeLayout) smartCoverModeLayout
				.findViewById(R.id.bubbleKnobLayout);
		this.subtitlesLayout = (RelativeLayout) smartCoverModeLayout
				.findViewById(R.id.subtitlesLayout);
		this.audioDefaultLayout = (RelativeLayout) smartCoverModeLayout
				.findViewById(R.id.audioDefaultLayout);

		this.clockLayout = (RelativeLayout) smartCoverModeLayout
				.findViewById(R.id.clockLayout);
		this.clockText = (TextView) smartCoverModeLayout
				.findViewById(R.id.clock_text);

		// Without rotation support presentationInfoLayout stays null and
		// setVisibilityPresentationInfoLayer does nothing.
		if (VideoFeature.isRotateSupported()) {
			this.presentationInfoLayout = (RelativeLayout) smartCoverModeLayout
	                .findViewById(R.id.smartPlayerPresentationInfoLayer);

			// For this one model string the top margin grows by 36 pixels; the params object is
			// changed in place without a setLayoutParams call, so the change shows once the view
			// is laid out again.
			if ("IM-A880S".equals(VideoFeature.getModel())) {
				RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams)presentationInfoLayout.getLayoutParams();
				layoutParams.topMargin = layoutParams.topMargin + 36;
			}
		}

	}

	/**
	 * Each control button is made non-focusable unless isLowPowerOff is true, and the close, rew
	 * and ff layouts are forced visible. The trailing setPlayBtnVisible makes the play look the
	 * starting state.
	 */
	private void findControlViews() {
		this.subtitlesTextView = (TextView) smartCoverModeLayout
				.findViewById(R.id.subtitlesTextView);

		this.bubbleKnobView = (ImageView) smartCoverModeLayout.findViewById(R.id.bubbleKnobView);
		this.bubbleKnobSeekTimeView = (TextView) smartCoverModeLayout.findViewById(R.id.bubbleKnobSeekTimeView);
		this.totalTimeView = (TextView) smartCoverModeLayout
				.findViewById(R.id.totoalTimeView);
		this.currentTimeView = (TextView) smartCoverModeLayout
				.findViewById(R.id.currentTimeView);
		this.seekBar = (SeekBar) smartCoverModeLayout
				.findViewById(R.id.seekBar);
		if (!VideoFeature.isLowPowerOff())
			this.seekBar.setFocusable(false);

		this.smartCoverCloseLayout = (RelativeLayout) smartCoverModeLayout
				.findViewById(R.id.smartCoverCloseLayout);
		this.smartCoverCloseLayout.setVisibility(View.VISIBLE);
		this.smartCoverCloseBtn = (ImageButton) smartCoverModeLayout
				.findViewById(R.id.smartCoverCloseBtn);
		if (!VideoFeature.isLowPowerOff())
			this.smartCoverCloseBtn.setFocusable(false);

		this.lineLeftLeftView = (ImageView) smartCoverModeLayout
				.findViewById(R.id.lineLeftLeftView);

		this.rewLayout = (LinearLayout) smartCoverModeLayout
				.findViewById(R.id.rewLayout);
		this.rewLayout.setVisibility(View.VISIBLE);
		this.rewBtn = (RepeatingImageButton) smartCoverModeLayout
				.findViewById(R.id.rewBtn);
		if (!VideoFeature.isLowPowerOff())
			this.rewBtn.setFocusable(false);

		// Both branches read R.id.pauseLayout and R.id.pauseBtn; with supportsHeadset that pair
		// becomes one combined play/pause button, otherwise it is the pause half of a separate
		// play/pause pair.
		if (VideoFeature.supportsHeadset()) {
			this.pauseLayoutCombined = (LinearLayout) smartCoverModeLayout
					.findViewById(R.id.pauseLayout);
			this.pauseBtnCombined = (ImageButton) smartCoverModeLayout
					.findViewById(R.id.pauseBtn);
			if (!VideoFeature.isLowPowerOff())
				this.pauseBtnCombined.setFocusable(false);
		} else {
			this.playLayout = (LinearLayout) smartCoverModeLayout
					.findViewById(R.id.playLayout);
			this.playBtn = (ImageButton) smartCoverModeLayout
					.findViewById(R.id.playBtn);
			this.pauseLayout = (LinearLayout) smartCoverModeLayout
					.findViewById(R.id.pauseLayout);
			this.pauseBtn = (ImageButton) smartCoverModeLayout
					.findViewById(R.id.pauseBtn);
			if (!VideoFeature.isLowPowerOff()) {
				this.playBtn.setFocusable(false);
				this.pauseBtn.setFocusable(false);
			}
		}

		this.ffLayout = (LinearLayout) smartCoverModeLayout
				.findViewById(R.id.ffLayout);
		this.ffLayout.setVisibility(View.VISIBLE);
		this.ffBtn = (RepeatingImageButton) smartCoverModeLayout
				.findViewById(R.id.ffBtn);
		if (!VideoFeature.isLowPowerOff())
			this.ffBtn.setFocusable(false);

		setPlayBtnVisible();
	}

	/**
	 * true attaches listeners and sets the seek bar range, false detaches every listener by
	 * passing null; the click listeners chosen by updateSkipButtons are cleared as well.
	 */
	private void setListenersEnabled(boolean value) {
		if (value) {
			seekBar.setOnTouchListener(this);
			seekBar.setOnSeekBarChangeListener(this.seekBarListener);
			// Full scale for all progress math in this class; dispProgressBar maps 30 s of 120 s
			// to 250 and setTimeout maps 25 percent to 250.
			seekBar.setMax(1000);

			smartCoverCloseBtn.setOnTouchListener(this);
			smartCoverCloseBtn.setOnClickListener(this.closeListener);

			if (VideoFeature.supportsHeadset()) {
				pauseBtnCombined.setOnTouchListener(this);
				pauseBtnCombined.setOnClickListener(this.playPauseListener);
			} else {
				playBtn.setOnTouchListener(this);
				pauseBtn.setOnTouchListener(this);
				playBtn.setOnClickListener(this.playListener);
				pauseBtn.setOnClickListener(this.pauseListener);
			}

			// The repeat listeners take 500L in both branches; only the click listeners depend on
			// isFullScreenLoop, with updateSkipButtons deciding between skip and seek-step
			// listeners when it is on.
			ffBtn.setRepeatListener(this.ffRepeatListener, 500L);
			rewBtn.setRepeatListener(this.rewRepeatListener, 500L);
			if (VideoFeature.isFullScreenLoop()) {
				updateSkipButtons();
			} else {
				ffBtn.setOnClickListener(this.ffListener);
				rewBtn.setOnClickListener(this.rewListener);
			}
		}
		else {
			seekBar.setOnTouchListener(null);
			seekBar.setOnSeekBarChangeListener(null);

			smartCoverCloseBtn.setOnTouchListener(null);
			smartCoverCloseBtn.setOnClickListener(null);

			if (VideoFeature.supportsHeadset()) {
				pauseBtnCombined.setOnTouchListener(null);
				pauseBtnCombined.setOnClickListener(null);
			} else {
				playBtn.setOnTouchListener(null);
				pauseBtn.setOnTouchListener(null);
				playBtn.setOnClickListener(null);
				pauseBtn.setOnClickListener(null);
			}

			ffBtn.setRepeatListener(null, 500L);
			rewBtn.setRepeatListener(null, 500L);

			ffBtn.setOnClickListener(null);
			rewBtn.setOnClickListener(null);
		}
	}


	/**
	 * When the player can seek, or cloud is enabled and subtitles are supported, ff/rew become
	 * next/prev buttons with matching images; otherwise they get the seek-step listeners and
	 * ff/rew images. The repeat listeners stay attached in both cases, so holding a button still
	 * goes through seekWhenProcessingRepeatEvent.
	 */
	public void updateSkipButtons() {
		if (videoPlayer.canSeek() || (VideoFeature.isCloudEnabled() && videoPlayer.isSubtitleSupported())) {
			// skip buttons
			ffBtn.setOnClickListener(nextListener);
			rewBtn.setOnClickListener(prevListener);
			this.ffBtn
					.setImageResource(R.drawable.smartcover_select_next_xml);
			this.rewBtn
					.setImageResource(R.drawable.smartcover_select_prev_xml);

		} else {
			// rew/ffwd buttons
			ffBtn.setOnClickListener(ffListener);
			rewBtn.setOnClickListener(rewListener);
			this.ffBtn.setImageResource(R.drawable.smartcover_select_ff_xml);
			this.rewBtn.setImageResource(R.drawable.smartcover_select_rew_xml);
		}
	}

	private void findBufferingViews() {
		this.bufferingLayout = (LinearLayout) smartCoverModeLayout
				.findViewById(R.id.androidDefaultBufferingLayout);

		this.bufferingTextView = (TextView) smartCoverModeLayout
				.findViewById(R.id.androidDefaultBufferingTextView);
	}

	/**
	 * With buffering true the plain buffering text is used and strBuffering is ignored; with
	 * false, strBuffering is formatted into the percent string. The text is only set if the
	 * buffering view was found.
	 */
	@Override
	public void setPlaybackState(boolean buffering, int strBuffering) {
		String string = "";
		if (buffering) {
			string = context.getString(R.string.buffering_normal);
		} else {
			string = String.format(
					context.getString(R.string.buffering_percent),
					strBuffering);
		}

		if ((bufferingTextView != null)) {
			bufferingTextView.setText(string);
		}
	}

	/**
	 * Does nothing unless HDMI subtitles are supported; resetControls turns the cache off again.
	 */
	public void setSubtitlesDrawingCacheEnabled(boolean enable) {
		if (VideoFeature.supportsHdmiSubtitles()) {
			subtitlesTextView.setDrawingCacheEnabled(enable);
		}
	}

	/**
	 * VISIBLE is applied only while a presentation is active, any other value is applied directly,
	 * and nothing happens if the layer was not found.
	 */
	@Override
	public void setVisibilityPresentationInfoLayer(int visibility) {
		AppLog.verbose(TAG,
				"setVisibilityPresentationInfoLayer() " + "visibility ->"
						+ visibility);

		if (presentationInfoLayout != null) {
			if (visibility == View.VISIBLE) {
				if(videoPlayer.isPresentationActive()){
					presentationInfoLayout.setVisibility(visibility);
				}
			} else {
				presentationInfoLayout.setVisibility(visibility);
			}
		}
	}

	/**
	 * A null or empty buffer empties the subtitles view; otherwise the buffer's text is shown.
	 * trimToSize only shrinks the caller's buffer capacity and leaves its contents unchanged.
	 */
	@Override
	public void appendDebugInfo(StringBuffer sb) {
		if ((sb != null) && (sb.length() > 0)) {
			sb.trimToSize();
			String newStr = sb.toString();
			subtitlesTextView.setText(newStr);
		} else {
			subtitlesTextView.setText("");
		}

		if (VideoFeature.supportsHdmiSubtitles()) {
			HdmiInterface hdmiInterface = videoPlayer.getHdmiOutput();
			if ((hdmiInterface != null) && (hdmiInterface.isAvailableHdmi())) {
				// The drawing cache must be on so the subtitles can be sent to HDMI as a bitmap
				if (!subtitlesTextView.isDrawingCacheEnabled()) {

					AppLog.warn(TAG, "subtitlesView is not "
							+ "DrawingCacheEnabled");
					subtitlesTextView.setDrawingCacheEnabled(true);
				}
				Handler handler = videoPlayer.getPlayerMessageHandler();
				// Removing any pending message 4 before posting means several calls within 25 ms
				// end in a single message.
				handler.removeMessages(4);
				handler.sendMessageDelayed(handler
						.obtainMessage(4),
						25L);
			}

		}
	}

	/**
	 * Negative times are clamped to 0. Hours are included when the duration is at least 3600000
	 * ms, e.g. 3600000 turns on the hour field and 3599999 does not. While a presentation is
	 * active and the player is not playing, writing the current time view also pushes that time
	 * into setPresentationOffset.
	 */
	private void dispTime(TextView timeView, int nTime_ms, int nDuration_ms) {
		if (nTime_ms < 0) {
			nTime_ms = 0;
		}

		if(isLiveStream && timeView.equals(totalTimeView)){
			AppLog.verbose(
					TAG,
					"Ignore dispTime(m_totalTimeView) if m_bLiveStream is true");
		}
		else{
			if (videoPlayer.isPresentationActive() && !videoPlayer
					.isPlayingState()) {
				if (timeView.equals(currentTimeView)) {
					videoPlayer.setPresentationOffset(nTime_ms);
				}
			}

			timeView.setText(VideoUtil.makeTimeToStr2(nTime_ms, ':',
					((nDuration_ms >= 3600000) ? true : false), false));
		}
	}

	/**
	 * Example: with currentDisplaySec at 12, a position of 12400 gives 12 and skips the redraw,
	 * while 13050 gives 13, redraws and stores 13. Position 0 redraws in every case. The subtitle
	 * search at the end runs on every call that gets past the RTSP check, throttled or not.
	 */
	@Override
	public void setCurTimeInfo(int currentPosition) {
		AppLog.debug(TAG, "setCurTimeInfo()  nCurrTime_ms: "
				+ currentPosition + ", m_nCurrDispTime_s: " + currentDisplaySec);
		AppLog.verbose(TAG, "m_bForceDisplayTime: " + forceDisplayTime);

		if (videoPlayer.isRtspSource()) {
			AppLog.verbose(TAG, "m_IsFFREWRepeatBtnPressed: " + ffRewPressed);
			if (ffRewPressed && videoPlayer.isCapableControlState()) {
				return;
			}
		}

		if (forceDisplayTime || (currentPosition == 0)
				|| (currentDisplaySec != (currentPosition / 1000))) {
			// setControlsMode also redraws the total time, so a duration change is picked up on
			// the next redrawn second.
			int duration = videoPlayer.getDuration2();
			setControlsMode(duration);
			dispCurrentTime(currentPosition, duration);

			videoPlayer.setCaptionTrack(currentPosition);

			if (videoPlayer.isCapableControlState()
					|| VideoFeature.isProgressAlwaysUpdated()) {
				// Skipping the progress update while dragging keeps the thumb under the user's
				// finger.
				if (!seekPressed) {
					dispProgressBar(currentPosition,
							videoPlayer.getDuration2(), true);
				}
			}

			currentDisplaySec = currentPosition / 1000;

			if (forceDisplayTime) {
				forceDisplayTime = false;
			}

			AppLog.verbose(TAG, "Change Display Current Time! "
					+ currentDisplaySec);
		}

		if (videoPlayer.isSubtitlesDisplayable()) {
			videoPlayer.searchSubtitlesData(currentPosition);
		}
	}

	/**
	 * Acts only in a controllable state while the seek bar is dragged or ff/rew is held;
	 * isFromUser false moves just the progress. Progress uses calcSecToMs false, so it keeps
	 * millisecond precision.
	 */
	void dispSeekingPosition(int currentPosition, boolean isFromUser) {
		if (videoPlayer.isCapableControlState()) {
			if (seekPressed
				|| ffRewPressed) {
				if (isFromUser) {
					dispCurrentTime(currentPosition,
							videoPlayer
									.getDuration2());
				}

				dispProgressBar(currentPosition,
						videoPlayer.getDuration2(),
						false);
			}
		}
	}

	/**
	 * Total time is passed as its own duration, so the total shows hours exactly when it is one
	 * hour or longer.
	 */
	@Override
	public void setControlsMode(int totalTime) {
		dispTime(totalTimeView, totalTime, totalTime);
	}

	private void dispCurrentTime(int currentTime, int totalTime) {
		dispTime(currentTimeView, currentTime, totalTime);
	}

	public void setControlView() {
		AppLog.info(TAG, "setControlView()");
		realignControllerLayout();
	}

	/**
	 * Weight 0 makes the controller wrap its content with unweighted buttons; when the player is
	 * not in fullscreen state the bottom area and controller are also hidden.
	 */
	private void realignControllerLayout() {
		AppLog.debug(TAG, "realignControllerLayout()");

		setControllerWeight(0.0F);

		if (!videoPlayer.isPlayerFullscreen()) {
        	setBottomVisibility(View.GONE);
			controllerLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Only a weight of exactly 1.0f gives the controller MATCH_PARENT width; any other value
	 * wraps. All params are edited in place and not reapplied here.
	 */
	private void setControllerWeight(float weight) {

		RelativeLayout.LayoutParams rlLayoutParams = (RelativeLayout.LayoutParams) controllerLayout
				.getLayoutParams();
		if (weight == 1.0f) {
			rlLayoutParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
		} else {
			rlLayoutParams.width = RelativeLayout.LayoutParams.WRAP_CONTENT;
		}

		LinearLayout.LayoutParams rewLayoutParams = (LinearLayout.LayoutParams) rewLayout
				.getLayoutParams();
		rewLayoutParams.weight = weight;

		if (VideoFeature.supportsHeadset()) {
			LinearLayout.LayoutParams pauseLayoutParams = (LinearLayout.LayoutParams) pauseLayoutCombined
					.getLayoutParams();
			pauseLayoutParams.weight = weight;
		} else {
			LinearLayout.LayoutParams playLayoutParams = (LinearLayout.LayoutParams) playLayout
					.getLayoutParams();
			playLayoutParams.weight = weight;

			LinearLayout.LayoutParams pauseLayoutParams = (LinearLayout.LayoutParams) pauseLayout
					.getLayoutParams();
			pauseLayoutParams.weight = weight;
		}

		LinearLayout.LayoutParams ffLayoutParams = (LinearLayout.LayoutParams) ffLayout
				.getLayoutParams();
		ffLayoutParams.weight = weight;
	}

	@Override
	public void hideControls() {
		setHideControlPanel(false);
	}

	/**
	 * forceHide skips the isNxpEnabled check and also hides the presentation layer even while a
	 * presentation is active. Removing message 1 keeps an already scheduled one from arriving
	 * after the panel is hidden. The looping flag is left on while subtitles are displayable and
	 * set false otherwise.
	 */
	@Override
	public void setHideControlPanel(boolean forceHide) {
		AppLog.debug(TAG, "==================================================================================");
		AppLog.debug(TAG, "setHideControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
		AppLog.debug(TAG, "==================================================================================");

		if (videoPlayer.isNxpEnabled() && !forceHide) {
			AppLog.info(TAG,
					"Ignore setHideControlPanel while displaying presentation player ");
		} else {
			// The status bar is hidden only when system UI is supported and the window's
			// FLAG_FULLSCREEN bit is clear.
			if (VideoFeature.supportsSystemUi()
				&& (videoPlayer.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) == 0) {
				videoPlayer.hideStatusBar2();
			}

			if (videoPlayer.isSubtitlesDisplayable()) {
				AppLog.verbose(TAG, " Subtitles Active --> DO NOT REMOVE [MSG_UPDATE_TIME]");
			} else {
				videoPlayer.setLooping(false);
			}

			handler.removeMessages(1);

			topLayout.setVisibility(View.GONE);
			controllerLayout.setVisibility(View.GONE);
        	setBottomVisibility(View.GONE);

			hideBubble();

			if (VideoFeature.isRotateSupported()) {
				if (!videoPlayer.isPresentationActive()
					|| forceHide) {
					AppLog.verbose(TAG, "call setVisibilityPresentationInfoLayer() -> View.GONE");
					setVisibilityPresentationInfoLayer(View.GONE);
				}
			}

			videoPlayer.setPlayerFullscreen(false);
		}

		return;
	}

	@Override
	public void setShowControlPanel() {
		AppLog.debug(TAG, "==================================================================================");
		AppLog.debug(TAG, "setShowControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
		AppLog.debug(TAG, "==================================================================================");

		setShowControlPanel(false);
	}

	/**
	 * With media router support and no force, nothing happens outside the playback state. The
	 * status bar is shown and message 1 rescheduled before the SDK 14 checks, so even the early
	 * returns for hold or error state leave those two steps done.
	 */
	@Override
	public void setShowControlPanel(boolean isshowForce) {

		AppLog.debug(TAG, "setShowControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): "+ videoPlayer.isPlayerFullscreen()+", showForce: "+isshowForce);

		if (VideoFeature.supportsMediaRouter() && !isshowForce && !videoPlayer.isInPlaybackState()) {
			AppLog.verbose(TAG, "return!");
			return;
		}
		videoPlayer.showStatusBar2();
		handler.removeMessages(1);
		handler.sendMessageDelayed(handler.obtainMessage(1),
				4000L);

		if(VideoFeature.isSdkAtLeast14()){
			if (playerControlState != null && playerControlState.isHoldState()) {

				AppLog.verbose(TAG, "return!");

				// The cover has no custom action bar to bring back while held.
				VideoFeature.isMediaButtonEnabled();

				return;
			}
			/*
			 * If audio is playing on dialog box showing status, then control
			 * view should not show. It makes flickering.
			 */
			else if (videoPlayer.isErrorState()) {
				AppLog.verbose(TAG, "return!");
				return;
			}
		}
		// updateTime sets forceDisplayTime first, so setCurTimeInfo redraws even when the second
		// has not changed since the panel was last shown.
		if (videoPlayer.isInPlaybackState()) {
			updateTime();
			setCurTimeInfo(videoPlayer.getCurrentPosition2());

			int totalTime = videoPlayer.getDuration2();
			AppLog.verbose(TAG, "Duration: "+totalTime);
			setControlsMode(totalTime);
		}
		if (videoPlayer.isPlaying()) {
			videoPlayer.setLooping(true);
		}

		topLayout.setVisibility(View.VISIBLE);
		controllerLayout.setVisibility(View.VISIBLE);
        setBottomVisibility(View.VISIBLE);

		if (videoPlayer.isPresentationActive()) {
			AppLog.verbose(TAG, "call setVisibilityPresentationInfoLayer() -> View.VISIBLE");
			setVisibilityPresentationInfoLayer(View.VISIBLE);
		}

		// Recorded so the hold and release methods know the panel is up.
		videoPlayer.setPlayerFullscreen(true);
	}

	/**
	 * Values 0 and 8 are View.VISIBLE and View.GONE; only the top area is toggled, and showing it
	 * restarts the 4000 ms message 1 just as showing the whole panel does.
	 */
	public void setShowTopInfoLayoutWhenBuffering(boolean flag) {
		AppLog.debug(TAG, "setShowTopInfoLayoutWhenBuffering()  bShow: " + flag);

        videoPlayer.setBufferingState(flag);
        if(flag) {
            videoPlayer.showStatusBar2();
            handler.removeMessages(1);
            handler.sendMessageDelayed(handler.obtainMessage(1), 4000L);
            topLayout.setVisibility(0);
        } else {
            videoPlayer.hideStatusBarOnly2();
            topLayout.setVisibility(8);
        }
	}

	/**
	 * The seek bar's visibility is set along with the bottom layout.
	 */
	private void setBottomVisibility(int vis) {
		bottomLayout.setVisibility(vis);
		seekBar.setVisibility(vis);
	}

	/**
	 * Removes message 1 only when the panel is in fullscreen state or the call is forced; the
	 * no-argument form passes false. onTouch holds on ACTION_DOWN and releases on ACTION_UP or
	 * ACTION_CANCEL.
	 */
	@Override
	public void setHoldControlPanel(boolean value) {
		AppLog.debug(TAG, "setHoldControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen() + ", bForce " + value);
		if (videoPlayer.isPlayerFullscreen() || value) {
			handler.removeMessages(1);
		}
	}

	@Override
	public void setHoldControlPanel() {
		AppLog.debug(TAG, "setHoldControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
		setHoldControlPanel(false);
	}

	/**
	 * Reschedules message 1 4000 ms ahead, so the countdown restarts from the moment of release.
	 */
	@Override
	public void setReleaseControlPanel(boolean value) {
		AppLog.debug(TAG, "setReleaseControlPanel() m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen() + ", bForce " + value);

		if (videoPlayer.isPlayerFullscreen() || value) {
			handler.removeMessages(1);
			handler.sendMessageDelayed(handler.obtainMessage(1), 4000L);
		}
	}

	@Override
	public void setReleaseControlPanel() {
		AppLog.debug(TAG, "setReleaseControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
		setReleaseControlPanel(false);
	}

	// Shows the bubble while the seek bar is being dragged.
	final void showBubble() {
		// Leaves the bubble unchanged when neither the bar reports pressed nor seekPressed is set.
		if (seekBar.isPressed() || seekPressed) {
			bubbleKnobBackgroundLayout.setVisibility(View.VISIBLE);
		}
	}

	// Hides the bubble indicator.
	final void hideBubble() {
		bubbleKnobBackgroundLayout.setVisibility(View.INVISIBLE);
	}

	/**
	 * Moves the bubble above the seek bar to the given progress (0..1000)
	 * and shows the given time in it.
	 */
	void moveBubble(int currentPosition, int nTime_ms, int totalTime) {
		int seekBarWidth = seekBar.getWidth();
		int seekBarLeftPos_x = seekBar.getLeft();
		int seekBarPaddingLeft_x = seekBar.getPaddingLeft();
		int seekBarPaddingRight_x = seekBar.getPaddingRight();

		int bottomLayoutLeftPos_x = bottomLayout.getLeft();

		int bubblePosX;
		int bubbleKnobWidth =  bubbleKnobView.getWidth();
		int bubbleKnobSeekTimeLeftMargin = (int) context.getResources().getDimension(R.dimen.smartcover_bubble_knob_seek_time_view_left_margin);

		int seekBarThumpOffset_x;

		// When the bar reports a zero thumb offset a dimension resource stands in for it; when it
		// reports a non-zero one the offset is taken as 0.
		if (seekBar.getThumbOffset() == 0) {
			seekBarThumpOffset_x = (int) context.getResources().getDimension(R.dimen.smartcover_seekbar_thumbOffset);
		} else {
			seekBarThumpOffset_x = 0;
		}

		// Example: left 10, bottom-layout left 0, paddings 16 and 16, thumb offset 0, width 400,
		// progress 500 gives 10+16+(400-32)*500/1000 = 210. The multiplication comes before the
		// division, so integer math does not lose the fraction early.
		bubblePosX = seekBarLeftPos_x
				+ bottomLayoutLeftPos_x
				+ seekBarPaddingLeft_x
				+ seekBarThumpOffset_x
				+ (seekBarWidth - seekBarPaddingLeft_x
						- seekBarPaddingRight_x - seekBarThumpOffset_x*2)
				* currentPosition / 1000;

		dispTime(bubbleKnobSeekTimeView, nTime_ms, totalTime);

		RelativeLayout.LayoutParams params2 = (RelativeLayout.LayoutParams) bubbleKnobLayout.getLayoutParams();
		// Centres the bubble on the thumb: with a 40 px knob and a 6 px margin, 210 gives a left
		// margin of 184.
		params2.leftMargin = bubblePosX - (bubbleKnobWidth/2) - bubbleKnobSeekTimeLeftMargin;
		bubbleKnobLayout.setLayoutParams(params2);
	}

	/**
	 * Updates the seek bar progress (0..1000) from the position and duration.
	 */
	void dispProgressBar(int currentPosition_ms, int duration_ms, boolean calcSecToMs) {
		AppLog.debug(TAG, "dispProgressBar()  time_ms: " + currentPosition_ms + ", duration_ms: " + duration_ms + ", compareSecond: " + calcSecToMs);

		if (seekBar != null) {
			if (duration_ms > 0) {
				long pos;

				if (calcSecToMs) {
					currentPosition_ms /= 1000;
					duration_ms /= 1000;
				}

				// Checked again because a duration under 1000 ms becomes 0 after the division;
				// progress then goes to 0 instead of dividing by zero.
				if (duration_ms > 0) {
					// The long constant keeps 1000 times the position from overflowing int, which
					// would happen above about 2147483 ms of position.
					pos = (1000L * currentPosition_ms / duration_ms);
					seekBar.setProgress((int) pos);
				} else {
					seekBar.setProgress(0);
				}
			}
			else {
				seekBar.setProgress(0);
			}
		}
	}

	/**
	 * Changes the secondary progress of the seek bar.
	 *
	 * @param percentage
	 */
	@Override
	public void setTimeout(int percentage) {
		int secondaryProgress;
		if (seekBar != null) {
			// Converts a percentage to the 0..1000 scale: 37 gives 370, and 100 fills the bar.
			secondaryProgress = percentage * 1000 / 100;
			seekBar.setSecondaryProgress(secondaryProgress);

		}
	}

	/**
	 * Sets the plain buffering text before showing the layout, so no stale percentage appears.
	 */
	public void setLoadingOrBufferingStartLayout() {
		AppLog.debug(TAG, "setLoading_or_bufferingStartLayout()");

		setPlaybackState(true, 0);

		if (bufferingLayout != null)
			bufferingLayout.setVisibility(View.VISIBLE);
	}

	public void setLoadingOrBufferingStopLayout() {
		AppLog.debug(TAG, "setLoading_or_bufferingStopLayout()");

		if (bufferingLayout != null)
			bufferingLayout.setVisibility(View.GONE);
	}

	/**
	 * Subtitles are marked visible only when enabled and the file exists, and are forced off when
	 * playlists are unsupported, a resume confirmation is pending and the player is not
	 * fullscreen. setSubtitleVisible then checks the file again.
	 */
	private void updatePresentationLayerState()
	{
		boolean visible = false;

		if (videoPlayer.isSubtitlesEnabled()) {
			visible = videoPlayer.isSubtitlesFileExists() ? true : false;
		}

		if (!VideoFeature.supportsPlaylist() && videoPlayer.isNeedConformResumeLastFile3() && !videoPlayer.isPlayerFullscreen()) {
			visible = false;
		}
		setSubtitleVisible(visible);
	}

	@Override
	public void setAudioLayoutVisibility(int visibility) {
		AppLog.debug(TAG, "setAudioLayoutVisibility()  visibility: " + visibility);

		audioDefaultLayout.setVisibility(visibility);
	}

	/**
	 * Only View.VISIBLE counts; INVISIBLE and GONE both return false.
	 */
	@Override
	public boolean isAudioLayoutVisible() {
		int visibility = audioDefaultLayout.getVisibility();
		boolean result = false;

		AppLog.debug(TAG, "isAudioLayoutVisible()  visibility: " + visibility);

		if (visibility == View.VISIBLE) {
			result = true;
		}

		return result;
	}

	/**
	 * Showing needs both the request and an existing subtitles file; when shown during playback,
	 * looping is turned on.
	 */
	@Override
	public void setSubtitleVisible(boolean show) {
		boolean bExistSubtitlesFile = videoPlayer.isSubtitlesFileExists();
		AppLog.debug(TAG, String.format("show[%b],  bExistSubtitlesFile[%b], m_VideoPlayer.getIsVideoControlViewDraw()[%b]",
										show, bExistSubtitlesFile, videoPlayer.isPlayerFullscreen()));

		if (show && bExistSubtitlesFile) {
			subtitlesLayout.setVisibility(View.VISIBLE);

			if (videoPlayer.isPlaying()) {
				videoPlayer.setLooping(true);
			}
		}
		else {
			subtitlesLayout.setVisibility(View.GONE);
		}
	}

	/**
	 * Does anything only when isDimBacklight is on and the subtitles view exists. A typeface is
	 * looked up unless CC is enabled and custom fonts are not allowed; if that lookup is skipped
	 * or returns null, the view falls back to the system font.
	 */
	@Override
	public void setDisplayMode(int typeIndex) {
		if (VideoFeature.isDimBacklight() && subtitlesTextView!=null) {
			Typeface typeface = null;

			boolean doLock = false;
			if(VideoFeature.isCcEnabled() && !VideoFeature.isCustomFontAllowed(context)) {
				doLock = false;
			}else doLock = true;
			if (doLock) {
				typeface = VideoUtil.getSubtitlesFontTypeface(context, typeIndex);
			}

			if (typeface != null) {
				subtitlesTextView.setTypeface(typeface);
			} else {
				// Use System Font
				AppLog.warn(TAG, "Use System Font");
				subtitlesTextView.setTypeface(null);
			}
		}
	}

	/**
	 * Returns false so the view still handles the event itself, which lets click listeners and
	 * seek-bar dragging run after this code. Seek-bar touches match none of the pressed-state
	 * branches, so they only hold and release the panel.
	 */
	@Override
	public boolean onTouch(View v, MotionEvent event) {
		int action = event.getAction();
		AppLog.debug(TAG, "onTouch()  action: " + action + ", v: " + v);

		switch (action) {
			case MotionEvent.ACTION_DOWN:
				AppLog.debug(TAG, "case MotionEvent.ACTION_DOWN:");

				this.setHoldControlPanel();

				if (v.equals(pauseBtnCombined) && VideoFeature.supportsHeadset()) {
					pauseBtnCombined.setPressed(true);
				} else if (v.equals(playBtn)) {
					playBtn.setPressed(true);
				} else if (v.equals(pauseBtn)) {
					pauseBtn.setPressed(true);
				} else if (v.equals(smartCoverCloseBtn)) {
					smartCoverCloseBtn.setPressed(true);
				}

				break;
			case MotionEvent.ACTION_UP:
			case MotionEvent.ACTION_CANCEL:
				AppLog.debug(TAG, "case MotionEvent.ACTION_UP:");

				this.setReleaseControlPanel();
				break;
			case MotionEvent.ACTION_MOVE:
				AppLog.debug(TAG, "case MotionEvent.ACTION_MOVE:");

				break;
		}

		return false;
	}

	/**
	 * repcnt 0 starts a hold, -1 ends it, and positive counts are steps. Steps 1..4 move by
	 * repcnt*2000 ms, 5..9 by 10000 ms each and 10 onward by 60000 ms each; from 30000, steps 1 to
	 * 4 reach 50000. Returns true only when a non-RTSP seek was issued on this step.
	 */
	@Override
	public boolean seekWhenProcessingRepeatEvent(boolean ffw, boolean isBluetooth, int repcnt) {
		boolean isRepeat = false;
		AppLog.debug(TAG, "seekWhenProcessingRepeatEvent()  repcnt: " + repcnt +", bFromBluetooth: "+isBluetooth);

		if (repcnt == 0) {
			this.setHoldControlPanel();
			repeatSeekPosition = videoPlayer.getCurrentPosition2();
			ffRewPressed = true;

			if (videoPlayer.isRtspSource()) {
			}

		} else if (repcnt == -1) {
			// For RTSP sources the real seek is sent only here, at the end of the hold; the steps
			// in between only moved the display.
			this.setReleaseControlPanel();
			ffRewPressed = false;

			if (videoPlayer.isRtspSource()) {
				requestSeek(repeatSeekPosition);
				refreshCurrentTime(repeatSeekPosition);
			}

		} else {
			int duration;

			if (ffw) {
				if (repcnt < 5) {
					repeatSeekPosition += repcnt * 2000;
				} else if (repcnt < 10) {
					repeatSeekPosition += 10000;
				} else {
					repeatSeekPosition += 60000;
				}
			} else {
				if (repcnt < 5) {
					repeatSeekPosition -= repcnt * 2000;
				} else if (repcnt < 10) {
					repeatSeekPosition -= 10000;
				} else {
					repeatSeekPosition -= 60000;
				}
			}

			// Past the end while fast-forwarding: stop at the end, then move on or finish.
			if (ffw) {
				duration = videoPlayer.getDuration2();

				// If the brightness feature is on and the player is playing, not live and
				// controllable, the end time is drawn and the buttons unpressed. With full-screen
				// loop and canSeek it moves on through forcePrevNextLocalPlayBack and releases the
				// panel, otherwise it calls finish. In any other case the target is clamped to the
				// duration.
				if (repeatSeekPosition > duration) {
					if (VideoFeature.supportsBrightness()
						&& videoPlayer.isPlayingState()
						&& !videoPlayer.isLive()
							&& videoPlayer.isCapableControlState()) {

						updateTime();
						setCurTimeInfo(duration);
						videoPlayer.setSubtitleFlag(true);

						setButtonNotPressed();
						if(VideoFeature.isFullScreenLoop()){
							if(isBluetooth){
								videoPlayer.setAspectFlag(true);
							}
							ffRewPressed = false;
							if(videoPlayer.canSeek()){
								if(VideoFeature.supportsVolumeKey()){
									videoPlayer.forcePrevNextLocalPlayBack(0);
								}else videoPlayer.forcePrevNextLocalPlayBack(1);
								setReleaseControlPanel();
								return isRepeat;
							}
						}
						videoPlayer.finish();

						return isRepeat;
					}
					repeatSeekPosition = duration;
				}

			} else {
				// check if new time goes before the video start
				if (repeatSeekPosition < 0) {
					repeatSeekPosition = 0;
				}
			}

			// RTSP sources only move the shown time and progress; other sources seek on every step
			// and refresh the time.
			if (videoPlayer.isRtspSource()) {
				if (videoPlayer.isCapableControlState()) {
					dispSeekingPosition(repeatSeekPosition, true);
				}
			} else {
				if (videoPlayer.isCapableControlState()) {
					videoPlayer.seekTo2(repeatSeekPosition);
					refreshCurrentTime(repeatSeekPosition);
					isRepeat = true;
				}
			}
		}


		return isRepeat;
	}

	/**
	 * These six overrides only read or clear the seekPressed, repeatHeld and ffRewPressed flags
	 * and leave every view unchanged.
	 */
	@Override
	public void flashControls() {
		seekPressed = false;
	}

	@Override
	public boolean isShowing() {
		return seekPressed;
	}

	@Override
	public void hideStatusBar() {
		repeatHeld = false;
	}

	@Override
	public boolean isLocked() {
		return repeatHeld;
	}

	@Override
	public void refreshLayout() {
		ffRewPressed = false;
	}

	@Override
	public boolean isPlayingState() {
		return ffRewPressed;
	}

	/**
	 * Goes through setCurTimeInfo, so a target inside the already drawn second is not redrawn
	 * unless updateTime was called.
	 */
	void refreshCurrentTime(int repeatTime) {
		if (!videoPlayer.isLive()
			&& videoPlayer.isCapableControlState()) {
			setCurTimeInfo(repeatTime);
		}
	}

	/**
	 * Steps 10000 ms, or 5000 ms for Bluetooth. Example: position 95000, duration 100000, forward
	 * gives 105000; past the end it either finishes the player under the same four conditions as
	 * the repeat path or clamps to 100000. Backward from 3000 clamps to 0.
	 */
	@Override
	public void seekWhenFfRewOnClickEvent(boolean skip, boolean isBluetooth) {
		AppLog.debug(TAG, "seekWhenFFREWOnClickEvent()  isFF: " + skip);

		int seekStep = 10000;
		if (isBluetooth) {
			seekStep = 5000;
		}

		int currentPosition = videoPlayer.getCurrentPosition2();
		int newPosition = 0;

		if (skip) {
			newPosition = currentPosition + seekStep;
			int duration = videoPlayer.getDuration2();

			if (newPosition > duration) {
				if (VideoFeature.supportsBrightness()
					&& videoPlayer.isPlayingState()
					&& !videoPlayer.isLive()
						&& videoPlayer.isCapableControlState()) {
					updateTime();
					setCurTimeInfo(duration);
					videoPlayer.setSubtitleFlag(true);

					videoPlayer.finish();
					return;
				}
				newPosition = duration;
			}
		} else {
			newPosition = currentPosition - seekStep;
			if (newPosition < 0) {
				newPosition = 0;
			}
		}
		if (videoPlayer.isCapableControlState()) {
			if (videoPlayer.isRtspSource()) {
				requestSeek(newPosition);
			} else {
				videoPlayer.seekTo2(newPosition);
			}
		}
		// Runs even if no seek was issued; refreshCurrentTime makes its own controllable check.
		refreshCurrentTime(newPosition);
		setReleaseControlPanel();
	}

	/**
	 * In combined mode the one button swaps to the play image; in separate mode the play layout is
	 * shown and the pause layout hidden. setPauseBtnVisible does the reverse.
	 */
	@Override
	public void setPlayBtnVisible() {
		AppLog.debug(TAG, "setPlayBtnVisible()");
		if (VideoFeature.supportsHeadset()) {
			pauseLayoutCombined.setVisibility(View.VISIBLE);
			pauseBtnCombined.setImageResource(R.drawable.smartcover_select_play_xml);
		} else {
			playLayout.setVisibility(View.VISIBLE);
			pauseLayout.setVisibility(View.GONE);
		}
	}

	@Override
	public void setPauseBtnVisible() {
		AppLog.debug(TAG, "setPauseBtnVisible()");
		if (VideoFeature.supportsHeadset()) {
			pauseLayoutCombined.setVisibility(View.VISIBLE);
			pauseBtnCombined.setImageResource(R.drawable.smartcover_select_pause_xml);
		} else {
			playLayout.setVisibility(View.GONE);
			pauseLayout.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * Only sets the flag; the redraw happens on the next setCurTimeInfo.
	 */
	@Override
	public void updateTime() {
		forceDisplayTime = true;
	}

	/**
	 * Clears the pressed look on every control button of the current mode; the end-of-video path
	 * calls it before leaving.
	 */
	protected void setButtonNotPressed() {
		AppLog.verbose(TAG, "setButtonNotPressed()");
		if (VideoFeature.supportsHeadset()) {
			pauseBtnCombined.setPressed(false);
		} else {
			playBtn.setPressed(false);
			pauseBtn.setPressed(false);
		}
		ffBtn.setPressed(false);
		rewBtn.setPressed(false);
	}

	/**
	 * 0, 1 and 16 are named by the log lines, and any other value is treated as seekable. The flag
	 * is cleared first, so only type 16 leaves it set. Unseekable non-live content leaves
	 * play/pause enabled state unchanged, while live content disables it and puts the live label
	 * in the total view.
	 */
	void setContentType(int contentType) {
		AppLog.info(TAG, "setContentType :: nContentType --> " + contentType);
		isLiveStream = false;
		boolean seekable;
		if (contentType == 0) {
			AppLog.info(TAG, "setContentType --> CONTENT_TYPE_NORMAL_PLAY");
			seekable = true;
		} else if (contentType == 1) {
			AppLog.info(TAG, "setContentType --> CONTENT_TYPE_UNSEEKABLE_PLAY");
			seekable = false;
		} else if (contentType == 16) {
			AppLog.info(TAG, "setContentType --> CONTENT_TYPE_LIVE_STREAM_PLAY");
			isLiveStream = true;
			seekable = false;
		} else {
			seekable = true;
		}

		ffBtn.setEnabled(seekable);
		rewBtn.setEnabled(seekable);
		seekBar.setEnabled(seekable);

		if (seekable) {
			if (VideoFeature.supportsHeadset()) {
				pauseBtnCombined.setEnabled(true);
			} else {
				playBtn.setEnabled(true);
				pauseBtn.setEnabled(true);
			}
		} else if (isLiveStream) {
			if (VideoFeature.supportsHeadset()) {
				pauseBtnCombined.setEnabled(false);
			} else {
				playBtn.setEnabled(false);
				pauseBtn.setEnabled(false);
			}
			totalTimeView.setText(context.getString(R.string.live_streaming));
		}
	}

	/**
	 * Acts only in a controllable state with disablesPlayPauseWhileSeeking on, keeping play/pause
	 * disabled while RTSP buffering is set.
	 */
	public void updatePlayPauseBtnEnabled() {
		if (videoPlayer.isCapableControlState() && VideoFeature.disablesPlayPauseWhileSeeking()) {
			if (videoPlayer.isRtspBuffering()) {
				setEnabledStateOfPlayPauseBtn(false);
			} else {
				setEnabledStateOfPlayPauseBtn(true);
			}
		}
	}

	/**
	 * The pressed state is cleared too, so a button disabled in the middle of a press does not
	 * stay drawn pressed.
	 */
	@Override
	public void setEnabledStateOfPlayPauseBtn(boolean enabled) {
		AppLog.verbose(TAG, "setEnabledStateOfPlayPauseBtn()  enabled: "
				+ enabled);

		if(VideoFeature.supportsHeadset()){
			pauseBtnCombined.setEnabled(enabled);
		}
		else{
			playBtn.setEnabled(enabled);
			pauseBtn.setEnabled(enabled);
		}

		if(VideoFeature.supportsHeadset()){
			pauseBtnCombined.setPressed(false);
		}
		else{
			playBtn.setPressed(false);
			pauseBtn.setPressed(false);
		}
	}

	@Override
	public boolean isAvailable() {
		boolean state = false;

		if(VideoFeature.supportsHeadset()){
			state = pauseBtnCombined.isEnabled();
		}
		else{
			// In separate mode either button being enabled counts as available.
			state = (playBtn.isEnabled() || pauseBtn.isEnabled());
		}

		return state;
	}

	/**
	 * Does nothing outside a controllable state. It marks RTSP buffering, which
	 * updatePlayPauseBtnEnabled reads, and resumes a non-playing player only with
	 * disablesPlayPauseWhileSeeking; resumesBeforeSeek decides whether that resume comes before or
	 * after seekTo2.
	 */
	void requestSeek(int repeatTime) {
		if(videoPlayer.isCapableControlState()){
			if (VideoFeature.disablesPlayPauseWhileSeeking()) {
				setEnabledStateOfPlayPauseBtn(false);
			}
			videoPlayer.setRtspBuffering(true);
			if(VideoFeature.resumesBeforeSeek()){
				if (VideoFeature.disablesPlayPauseWhileSeeking() && videoPlayer.isNotPlaying()) {
					videoPlayer.startPlayFromPauseState();
				}
				videoPlayer.seekTo2(repeatTime);
			}else{
				videoPlayer.seekTo2(repeatTime);
				if (VideoFeature.disablesPlayPauseWhileSeeking() && videoPlayer.isNotPlaying()) {
					videoPlayer.startPlayFromPauseState();
				}
			}
		}
	}

	/**
	 * repeatHeld is cleared only on devices with a nav bar.
	 */
	public void resetSeekState() {
		pendingSeek = 0;
		seekPressed = false;
		if(VideoFeature.hasNavBar()){
			repeatHeld = false;
		}
	}

	public void resetControls(boolean reset) {

		// Cleared before the total time is redrawn, so the zero total below replaces a live label
		// instead of being skipped.
		isLiveStream = false;

		// With reset, times, progress and secondary progress are zeroed; the zero duration sends
		// dispProgressBar down its 0 branch.
		if (reset) {
			dispCurrentTime(0, 0);
			setControlsMode(0);
			dispProgressBar(0, 0, true);
			setTimeout(0);
		}

		setAudioLayoutVisibility(View.GONE);

		// Type 0 re-enables seeking and play/pause.
		setContentType(0);

		subtitlesLayout.setVisibility(View.GONE);
		subtitlesTextView.setText("");

		reservedValue1 = 0;
		reservedValue2 = 0;

		currentDisplaySec = 0;

		repeatSeekPosition = 0;
		// Makes the next setCurTimeInfo redraw even if it reports the same second as before the
		// reset.
		forceDisplayTime = true;

		ffRewPressed = false;

		if (VideoFeature.supportsHdmiSubtitles()) {
			setSubtitlesDrawingCacheEnabled(false);
		}
	}

    /**
     * Shows or hides the whole cover layout, so every control in it follows this flag.
     */
    public void changeExtraSubtitlesDisplayMode(boolean bIsSmartCoverMode) {
        AppLog.debug(TAG, "changeExtraSubtitlesDisplayMode()  bIsSmartCoverMode: " + bIsSmartCoverMode);

        if (bIsSmartCoverMode) {
            smartCoverModeLayout.setVisibility(View.VISIBLE);
        } else {
            smartCoverModeLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Gives out the clock view looked up in findTopViews, so callers can set the clock text.
     */
    public TextView getClockTextView() {
		return this.clockText;
	}

}
