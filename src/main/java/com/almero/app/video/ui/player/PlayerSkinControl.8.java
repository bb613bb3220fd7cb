package com.almero.app.video.ui.player;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.BackgroundColorSpan;
import android.view.GestureDetector;
import android.view.HapticFeedbackConstants;
import android.view.MotionEvent;
import android.view.View;
import android.view.alwaysontop.AlwaysOnTopManager;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.screenshot.ScreenshotManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitleSyncController;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.ui.player.zoom.ZoomEventManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;

public class PlayerSkinControl implements View.OnTouchListener, PlayerControls {

	Context context = null;
	VideoPlayer videoPlayer = null;
	AudioRouteHelper holdState = null;
	Handler handler = null;

	private SubtitlesTranslationManager wordSelector = null;
	private BackgroundColorSpan backgroundSpan = null;
	private SpannableStringBuilder subtitleText = null;

	ScreenshotManager helper = null;

	private SmartCoverManager layoutMarginHelper = null;

	private SmartCoverSkinControl presentationController = null;

	private int controlVisibility = 0;

	private ToastManager dialog = null;

	private int cropWidth = 0;
	private ExtraSubtitlesModeControl naviBarController = null;
	private TextView extraSubtitlesView = null;
	private int bottomBarWidth = 0;

	private TextView bubbleSeekTimeView = null;

	private boolean controllerEnabled = true;

	private ImageButton lockButton = null;
	private ImageButton qvssButton = null;
	private ImageButton aotVideoButton = null;
	private ImageButton rewindButton = null;
	private ImageButton fastForwardButton = null;
	private ImageButton optionButton = null;
	private ImageButton pauseButtonAlt = null;
	private ImageButton audioButton = null;
	private ImageButton zoomButton = null;
	private ImageButton aspectButton = null;
	private RelativeLayout bottomBar = null;
	FrameLayout videoLayout = null;
	private ViewFlipper bottomFlipper = null;
	private FrameLayout bottomFrame = null;
	private RelativeLayout holdLayout = null;

	private ImageButton leftArrowButton = null;
	private ImageButton actionButton = null;
	RelativeLayout bottomControlLayout = null;
	private ImageView brightnessGaugeBar = null;
	private ImageButton bubbleButton = null;

	private ImageButton moreButton = null;
	private Button audioButton1 = null;
	private Button audioButton2 = null;
	private Button audioButton3 = null;
	private Button audioButton4 = null;
	Button closeButton = null;

	private int presentationMode = 0;
	private long lastTapTime = 0;
	private ImageButton aotButton = null;
	private ImageButton bookmarkButton = null;
	boolean pendingSeek = false;
	boolean pendingReset = false;

	SeekBar seekBar = null;

	private float downX = 0;
	private float downY = 0;
	private boolean touchMoved = false;
	private TextView subtitleTextView = null;
	private SubtitleSyncController oneHandController = null;
	// position accumulated while the FF/REW key repeats
	private int seekPosition = 0;
	private boolean ffRewRepeatPressed = false;
	private ZoomEventManager captureManager = null;
	private RelativeLayout.LayoutParams zoomLayoutParams = null;
	private int baseMarginTop = 0;
	private boolean multiTouch = false;
	private GestureDetector gestureDetector = null;
	boolean oneFingerZoom = false;

	/**
	 * Counts taps on the video while the screen is locked; passing true resets the count.
	 * presentationMode is the tap count and lastTapTime is when the first tap of the current run
	 * landed.
	 */
	void handleUnlockTap(boolean on) {

		if (on) {
			this.presentationMode = 0;
			this.lastTapTime = 0;
		} else {
			if (this.presentationMode == 0)
				this.lastTapTime = System.currentTimeMillis();

			this.presentationMode++;

			// Five taps within 10 s of the first show the unlock guide, e.g. taps at 0, 2, 4, 6
			// and 8 s reach 5 at 8 s, and 8000 <= 10000 shows the toast. If the fifth tap comes
			// later, say at 12 s, the run restarts with that tap counted as 1.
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
	 * Sets touchMoved once either axis moves at least the threshold from the anchor. The flag
	 * stays set until savePosition() or consumeTouchMove() clears it.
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
	 * Returns true only if no axis moved past the threshold since the last anchor. It also moves
	 * the anchor to this point and clears the flag, so call it once per touch-up.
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

	@Override
	public boolean onTouch(View v, MotionEvent event) {

		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"onTouch()  action: " + event.getAction() + ", view : " + v);

		boolean bRetVal = true;

		final int nAction = event.getAction();

		// The gesture detector is fed every event before any early return below, so it always sees
		// a complete down/up sequence.
		this.gestureDetector.onTouchEvent(event);

		int posX = (int) event.getX();
		int posY = (int) event.getY();

		// In picture-in-picture, when the skin can't be shown, the touch is consumed and nothing
		// else runs.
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

		// While the hold state is active, ACTION_DOWN is always consumed here. A down on the
		// bubble button cancels the pending message 1, the delayed hide posted on touch-up.
		if (this.holdState != null && this.holdState.isActive()) {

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

		if (VideoFeature.isRotationLock()) {
			this.oneHandController.setSyncVisibility(View.GONE);
		}

		if (VideoFeature.isDisplayLinkEnabled()) {

			boolean bBlockGestureMode = VideoFeature.isScreenCapture()
					&& VideoFeature.isScreenCaptureMirror()
					&& videoPlayer.isSubtitleEnabled();

			if (!bBlockGestureMode && !this.oneFingerZoom) {
				AppLog.warn("PlayerSkinControl_VideoPlayer",
						"bBlockGestureMode : " + bBlockGestureMode
								+ ", bOneFingerZoom : " + this.oneFingerZoom);
				this.handleViewTouch(v, event);
			}
		}

		// ACTION_DOWN and ACTION_UP carry no pointer index, so the raw comparisons above match
		// them. The pointer actions below match only after masking.
		switch (nAction & MotionEvent.ACTION_MASK) {
		case MotionEvent.ACTION_DOWN:
			AppLog.debug("PlayerSkinControl_VideoPlayer",
					"case MotionEvent.ACTION_DOWN:");
			this.clearControls();

			bRetVal = true;

			if (v.equals(this.videoLayout) == true) {
				AppLog.verbose("PlayerSkinControl_VideoPlayer",
						"ACTION_DOWN:  m_videoLayout");
				this.showControlPanelOnDown(posX, posY);

			} else if (v.equals(this.audioButton) == true) {

				if (VideoFeature.supportsHeadset()) {
					this.audioButton.setPressed(true);
				}

				// Returning false lets the button's own touch handling run and produce the click.
				// setPressed only gives immediate visual feedback.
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

			} else if (v.equals(this.rewindButton) == true) {

				this.rewindButton.setPressed(true);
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

				if (VideoFeature.isDirectLinkWake()
						&& this.videoPlayer.isInPictureInPicture()) {
					bRetVal = false;
					break;
				}

				TextView subtitleTextView = this.subtitleTextView;

				if (this.isSubtitleView(v)) {
					subtitleTextView = this.extraSubtitlesView;
				}

				if (VideoFeature.isAotDictEnabled()) {

					if (this.wordSelector != null) {
						int a = this.wordSelector.getTextOffsetAt(v, event);

						// An offset of -1 means the touch is not over subtitle text, so it is
						// treated like a tap on the video area.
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

							if (strWord != null && !strWord.equals("")) {
								v.performHapticFeedback(HapticFeedbackConstants.VIRTUAL_KEY);

								// The previous highlight is cleared first. The text is then copied
								// into a new builder so that only the chosen word between
								// getWordStart() and getWordEnd() carries backgroundSpan.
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

								// When the dictionary popup is already shown, the highlight moves
								// but no new translation is requested.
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
			// Dragging into the top drag-box band while locked hides the hold layout, unless the
			// drag is on the bubble button.
			if (posY <= top) {
				if (this.holdState != null && this.holdState.isActive()) {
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

			// A touch-up counts as a tap only inside the video touch area. When isNavBarUnused(),
			// a finger that moved past the threshold also disqualifies it, so drags don't toggle
			// the controls.
			boolean onKeyUp = this.isVideoLayoutTouchArea2(posX, posY);

			if (VideoFeature.isNavBarUnused()) {
				if (!this.consumeTouchMove(posX, posY)) {
					onKeyUp = false;
				}
			}

			if (this.holdState != null && this.holdState.isActive()) {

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

					// While the hold layout is visible, every touch-up restarts its 4000 ms
					// auto-hide message.
					if (this.holdLayout.getVisibility() == View.VISIBLE) {
						handler.removeMessages(1);
						handler.sendMessageDelayed(handler.obtainMessage(1),
								4000);
					}
				}
				// Touch-ups on the video, subtitle or seek bar are consumed while locked, so those
				// views do no handling of their own.
				if ((v.equals(this.videoLayout) == true
						|| v.equals(this.subtitleTextView) == true
						|| this.isSubtitleView(v) || v.equals(this.seekBar)) == true) {

					bRetVal = true;
				}
			} else {

				this.resetLayout();

				if (v.equals(this.videoLayout) == true) {
					if (VideoFeature.isCtcEnabled()) {
						handleZoomTouch(onKeyUp);
					} else {
						this.processTouchUpControl(onKeyUp, true);
					}

					bRetVal = true;

				} else if (((v.equals(this.subtitleTextView) == true) || this.isSubtitleView(v))
						&& VideoFeature.isAotDictEnabled()) {

					if (this.wordSelector != null) {
						// A subtitle tap toggles the controls only when it did not land on a word
						// (offset -1).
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

			if (VideoFeature.isCtcEnabled()) {

				if (VideoFeature.isNfcFeature() && v.equals(this.videoLayout)) {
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
					&& videoPlayer.isSubtitleEnabled()) {
				enableCapture = false;
			}

			// The zoom manager receives null instead of the event when locked, when capture is
			// blocked, or when the touch is off the bare video. It also gets null while subtitles
			// are shown, or in fullscreen when the touch is at or below the bottom flipper's top
			// and within the bottom frame's x range.
			MotionEvent gestureEvent = event;

			// the zoom gesture only sees touches on the bare video area
			if ((this.holdState != null && this.holdState.isActive())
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
		
		// The anchor is recorded only when isNavBarUnused(), the only mode that checks movement.
		if(VideoFeature.isNavBarUnused()) {
			this.savePosition(posX, posY);
		}

	}
	
	/**
	 * Handles a tap on the video. When neither the navigation bar is visible nor seeking is
	 * possible, it toggles the buffering info or system UI. Otherwise isPlayerFullscreen() true
	 * hides the controls and false shows them.
	 */
	private void processTouchUpControl(boolean onKeyUp, boolean processLayoutMargin) {
		
		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"processControlPanelDisplayInTouchActionUp()");
		
		if (!this.videoPlayer.isNavigationBarVisible()
				&& !this.videoPlayer.canSeek()) {
			
			if(onKeyUp) {
				
				if(!VideoFeature.isNavBarVisible()) {
					
					if(this.videoPlayer.isSkinHidden()) {
						this.showTopInfoLayoutWhenBuffering(false);
					} else {
						this.showTopInfoLayoutWhenBuffering(true);
					}
					
				} else {
					// The system UI is treated as hidden only when its flags equal the hidden set
					// exactly. Hiding it again waits until controllerEnabled is true.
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
						
						if(VideoFeature.isCtcEnabled() && processLayoutMargin == false) {
							this.zoomLayoutParams.setMargins(0, 0, 0, 0);
						}
						
						this.hideControls();
					} else {
						if (this.controllerEnabled) {
							this.hideControls();
						} else {
							AppLog.warn("PlayerSkinControl_VideoPlayer",
									"setHideControlPanel(false) Wait :: mPossibleHideSystemBar is not true");
						}
					}
					
				} else {

					this.showControls();

					if (VideoFeature.isCtcEnabled()) {
						this.zoomLayoutParams.setMargins(0, this.baseMarginTop,
								0, 0);
					}
				}
			}
		}
		
		// The volume control is closed on every processed touch-up.
		if (!VideoFeature.isCustomTitleBar() && this.isVolumeControlShown()) {
			this.hideVolumeControl();
		}
	}

	void setPossibleHideSystemBar(boolean state) {
		this.controllerEnabled = state;
	}

	@Override
	public void setScreenLocked(boolean isFF, boolean bAzRW) {

		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"seekWhenFFREWOnClickEvent()  isFF: " + isFF);

		// Each press moves 10 s, or 5 s when bAzRW. For example, FF at 95000 in a 100000 ms clip
		// reaches 105000, which is clamped to 100000. REW below 0 is clamped to 0.
		int defaultStep = 10000;
		int nCurPosition = this.videoPlayer.getCurrentPosition2();
		int nStep = defaultStep;

		if (bAzRW)
			nStep = 5000;

		if (isFF) {
			nCurPosition += nStep;

			int duration = this.videoPlayer.getDuration2();

			if (nCurPosition > duration) {
				// Past the end, when the shuffle conditions hold, playback finishes instead of
				// seeking.
				if (VideoFeature.supportsBrightness()
						&& this.videoPlayer.isShuffle()
						&& !this.videoPlayer.isLive()
						&& this.videoPlayer.isSeekingAllowed()) {
					this.updateTime();
					this.setPanelMode(duration);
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

		if (this.videoPlayer.isSeekingAllowed()) {

			if (this.videoPlayer.isRtspSource() == true) {
				this.seekRtspTo(nCurPosition);
			} else {
				if (VideoFeature.isWifiDisplayOff()
						&& this.videoPlayer.isHttpSource() == true) {
					this.setHttpSeekState(false);
				}

				this.videoPlayer.seekTo2(nCurPosition);
			}
		}
		// The control display is updated to the new position even when seeking isn't allowed.
		this.applyControlMode(nCurPosition);

		this.resetLayout();
	}

	/* seek on remote control client touch */
	public void seekOnRemotePosition(int pos) {

		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"seekWhenPositionUpdateByRemoteControlClient()  pos: " + pos);

		int position = 0;
		int duration = this.videoPlayer.getDuration2();
		AppLog.verbose("PlayerSkinControl_VideoPlayer", "duration: " + duration);

		// Remote seeks are ignored unless isHallOff() or touch is enabled.
		if (VideoFeature.isHallOff() || this.videoPlayer.isTouchEnabled()) {
			// just proceed
		} else {
			AppLog.verbose("PlayerSkinControl_VideoPlayer", "return;");
			return;
		}

		position = pos;

		// Positions past the end back off 5 s from the end, e.g. pos 70000 in a 60000 ms clip
		// seeks to 55000. Clips of 5000 ms or less seek to 0.
		if (position > duration) {
			if (duration > 5000) {
				position = duration - 5000;
			} else {
				position = 0;
			}
		}

		if (this.videoPlayer.isSeekingAllowed()) {
			this.videoPlayer.seekTo2(position);

			if (VideoFeature.isWifiDisplayOff()
					&& this.videoPlayer.isHttpSource() == true) {
				this.setHttpSeekState(false);
			}

			this.applyControlMode(position);
		}

		// The remote side is told the resulting position even when seeking was not allowed.
		this.videoPlayer.updateRemoteSeekPosition(position);
	}
	
	/**
	 * curRepCnt 0 is key down, -1 is key up and any other value is a repeat. The target builds up
	 * in seekPosition between them, and ffRewRepeatPressed stays true from down until up or the
	 * end-of-file exit.
	 */
	@Override
	public boolean requestPanel(boolean isFF, boolean bPlayerScreenLock,
			int curRepCnt) {
		
		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"seekWhenProcessingRepeatEvent()  repcnt: " + curRepCnt
						+ ", bFromBluetooth: " + bPlayerScreenLock);

		boolean doSeek = false;

		if (curRepCnt == 0) {
			// onDown:
			this.clearControls();
			this.seekPosition = this.videoPlayer.getCurrentPosition2();
			this.ffRewRepeatPressed = true;
			if (this.videoPlayer.isRtspSource() == true) {
			}
		} else if (curRepCnt == -1) {
			// onUp
			this.resetLayout();
			this.ffRewRepeatPressed = false;
			if (this.videoPlayer.isRtspSource() == true) {
				this.seekRtspTo(this.seekPosition);
				this.applyControlMode(this.seekPosition);
			}

		} else {
			// onRepeat
			if (isFF) {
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

				// Past the end, when the shuffle conditions hold, playback ends instead of
				// clamping. With isFullScreenLoop() the end-of-file action is set when seeking is
				// possible, and the player finishes otherwise.
				if (this.seekPosition > duration) {
					if (VideoFeature.supportsBrightness()
							&& this.videoPlayer.isShuffle()
							&& !this.videoPlayer.isLive()
							&& this.videoPlayer.isSeekingAllowed()) {

						this.updateTime();
						this.setPanelMode(duration);
						this.videoPlayer.setSubtitleFlag(true);

						this.onRepeatSeekEnd();

						if (VideoFeature.isFullScreenLoop()) {

							if (bPlayerScreenLock) {
								this.videoPlayer.setAzFlag(true);
							}

							this.ffRewRepeatPressed = false;

							if (this.videoPlayer.canSeek()) {

								if (VideoFeature
										.supportsVolumeKey()) {
									this.videoPlayer.setEndOfFileAction(0);
								} else {
									this.videoPlayer.setEndOfFileAction(1);
								}

								this.resetLayout();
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

			// RTSP repeats only update the time display, and the one seek happens on key up. Other
			// sources seek on every repeat, and only that path returns true.
			if (this.videoPlayer.isSeekingAllowed()) {
				if (this.videoPlayer.isRtspSource() == true) {
					this.refreshTimeDisplay(this.seekPosition, true);
				} else {
					this.videoPlayer.seekTo2(this.seekPosition);
					doSeek = true;

					if (VideoFeature.isWifiDisplayOff()
							&& this.videoPlayer.isHttpSource() == true) {
						this.setHttpSeekState(false);
					}

					this.applyControlMode(this.seekPosition);
				}
			}
		}

		return doSeek;
	}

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
	 * Ignored while locked or while mirrored capture runs with subtitles enabled. Otherwise the
	 * player switches to mini mode before the landscape handling.
	 */
	void onModeChanged(int newConfig) {

		if ((this.holdState != null && this.holdState.isActive())
				|| (VideoFeature.isScreenCapture()
						&& VideoFeature.isScreenCaptureMirror() && this.videoPlayer
						.isSubtitleEnabled())) {

			if (this.holdState != null && this.holdState.isActive())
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
				this.videoPlayer.applyLandscapeMode();
			}
		}
	}

	void switchToMiniMode(int newConfig) {

		this.resetLayout();

		AlwaysOnTopManager service = (AlwaysOnTopManager) this.context
				.getSystemService("alwaysontop");
		// Without the always-on-top service nothing happens beyond resetLayout().
		if (service != null) {

			// Unless smart box is supported, only one mini player may run, so a running service
			// blocks the switch with a toast.
			if (!VideoFeature.supportsSmartBox()) {
				if (service
						.isAlwaysOnTopRunning("com.almero.app.movie/com.almero.app.video.aot.AOTVideoService")) {

					this.dialog.showToast2(
							R.string.This_video_cannot_be_changed_into_mini_videos_when_mini_videos_is_running,
							0, true);

					return;
				}
			}

			// When the skin is visible, playback stops with exit mode 5 and the rental stop popup
			// shows instead of entering mini mode.
			if (this.videoPlayer.isSkinVisible()) {
				this.videoPlayer.setExitMode(5);
				this.videoPlayer.stopPlayback();

				this.videoPlayer.showDivxRentalStopPopup();
			} else {
				this.videoPlayer.startMiniMode(service, newConfig);
			}
		}

	}

	/**
	 * This method is changing image of zoom button
	 */
	final void updateZoomButtonImage() {

		final int nDisplayScreenMode = this.videoPlayer.getDisplayScreenMode();

		AppLog.debug("PlayerSkinControl_VideoPlayer",
				"chanageZoomBtn()  nDisplayScreenMode: "
						+ nDisplayScreenMode);

		// Mode 1 shows the original-size image, mode 2 the default-size image, and any other value
		// the full-size image.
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
}
