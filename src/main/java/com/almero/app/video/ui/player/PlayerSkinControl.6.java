package com.almero.app.video.ui.player;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.content.Context;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.player.assist.BatteryViewManager;
import com.almero.app.video.ui.player.screenshot.ScreenshotManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitleSyncController;
import com.almero.app.video.ui.player.zoom.ZoomEventManager;
import com.almero.app.video.ui.player.zoom.ZoomResizer;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.widget.OutlineTextView;
import java.util.ArrayList;

// Handles the player's on-screen skin controls: show/hide logic for the control panel, top and
// bottom layouts, action bar, system UI flags, and the screenshot and play-speed layouts.
public class PlayerSkinControl implements View.OnTouchListener, PlayerControls {
	private static final String TAG = "PlayerSkinControl_VideoPlayer";

	Context context = null;
	VideoPlayer videoPlayer = null;
	AudioRouteHelper holdState = null;
	Handler handler = null;

	private BackgroundColorSpan backgroundSpan = null;
	private SpannableStringBuilder subtitleText = null;
	ScreenshotManager helper = null;
	private SmartCoverManager layoutMarginHelper = null;
	private SmartCoverSkinControl presentationController = null;

	private int cropWidth = 0;
	private boolean controlPanelShown = false;
	private int lastPosition = 0;

	private Animation animFadeOut = null;

	private ImageButton nextButton = null;
	private LinearLayout aotVideoLayout = null;
	FrameLayout videoLayout = null;
	private RelativeLayout topLayout2 = null;
	private ViewFlipper bottomFlipper = null;
	private Animation alphaHideAnim = null;
	private ImageButton leftArrowButton = null;
	private ImageButton actionButton = null;

	TextView brightnessLevelText = null;
	TextView clockText = null;
	ImageView batteryIcon = null;

	private RelativeLayout screenshotLayout = null;
	private RelativeLayout playSpeedLayout = null;
	RelativeLayout playSpeedItemLayout = null;
	boolean playSpeedShowing = false;

	private RelativeLayout customActionBarLayout = null;
	private RelativeLayout batteryLayout2 = null;
	private RelativeLayout batteryIconLayout = null;
	private BatteryViewManager batteryController = null;
	private RelativeLayout batteryLayout = null;
	private RelativeLayout clockLayout = null;

	private ImageView overlayBatteryImage = null;
	private OutlineTextView overlayBatteryText = null;
	private OutlineTextView overlayClockText = null;
	private RelativeLayout bookmarkLayout = null;
	private RelativeLayout customActionBarContainer = null;
	private RelativeLayout networkStatusLayout = null;
	private RelativeLayout alarmLayout = null;
	private RelativeLayout overlayLocalVoiceLayout = null;
	private RelativeLayout dimLayout = null;
	private RelativeLayout extraSubtitleLayout = null;

	private SubtitleSyncController oneHandController = null;

	private ZoomEventManager captureManager = null;
	private ZoomResizer captureView = null;
	private ArrayList deferredViews = null;

	@Override
	public void setSeekEnabled (boolean showForce) {
		AppLog.debug(TAG, "setShowControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen() + ", showForce: "+showForce);
		// Unless forced, nothing happens while the navigation bar is not visible.
		if (VideoFeature.supportsMediaRouter() && !showForce && !videoPlayer.isNavigationBarVisible()) {
            AppLog.info(TAG, "return!");
            return;
        }
		
		// In screen-capture mirror mode with subtitles, control display is handed to
		// presentationController and the delayed message is not posted.
		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSubtitleEnabled()) {
			videoPlayer.setPlayerFullscreen(true);
			if (presentationController != null) {
				presentationController.showControls();				
			}
			AppLog.info(TAG, "return!");
			return;
		}
		if (VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture() && !videoPlayer.canShowControlSkin()) return;
		
		// Removing before posting keeps at most one pending message 1. Repeated calls restart the
		// 4000 ms delay instead of stacking. This happens before the held-state return, so the
		// held path restarts it too.
		handler.removeMessages(1);
		handler.sendMessageDelayed(handler.obtainMessage(1), 4000);
			
		// While the device is held, only the custom action bar and presentation info are refreshed
		if (VideoFeature.isSdkAtLeast14()) {
			if (holdState != null && holdState.isHeld()) {
				AppLog.info(TAG, "return!");
				if (VideoFeature.isMediaButtonEnabled()) {
					setShowCustomActionBarLayout2(true);
				}
				if (videoPlayer.hasPresentationPlayer()) {
					AppLog.info(TAG, "setVisibilityPresentationInfoLayer(View.VISIBLE) on Hold State");
					setVolumeLevel(View.VISIBLE);
				}
				return;
			} else {
				// The error state is only checked on SDK 14 and above.
				if (videoPlayer.isErrorState()) {
					AppLog.info(TAG, "return!");
					return;
				}
			}
		}
		if (videoPlayer.isNavigationBarVisible()) {
			applyWindowVisibilityPanel(videoPlayer.getCurrentPosition2());

			int duration = videoPlayer.getDuration2();
			AppLog.info(TAG, "Duration: " + duration);
			setControlsMode(duration);
		}

		if (videoPlayer.isTouchEnabled()) {
			videoPlayer.setLooping(true);
		}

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

		// Extra subtitles mode returns before the bottom layout step. setBottomLayoutVisibility3
		// also refuses VISIBLE in this mode, so the bottom flipper stays in its current state.
		if (VideoFeature.isInfoPanel() && videoPlayer.isOrientationLocked()) {
			videoPlayer.setPlayerFullscreen(true);
			setShowCustomActionBarLayout2(true);
			updateSubtitleDisplay();
			AppLog.verbose(TAG, "return! - Extra Subtitles Mode");
			return;
		}

		// This runs before setPlayerFullscreen(true) below, so the fade only plays when the panel
		// was not already fullscreen. Swapping the two lines would disable it.
		if (VideoFeature.supportsPlayback() && !videoPlayer.isPlayerFullscreen()) {
			bottomFlipper.startAnimation(animFadeOut);
		}
		setBottomLayoutVisibility3(View.VISIBLE);
		videoPlayer.setPlayerFullscreen(true);

		// A legacy navigation bar defers the margin update. Otherwise the custom bar is shown and
		// its margin is set right away.
		if (VideoFeature.isLegacyNavBar()) {
			delayCustomActionBarTopMargin();
		} else {
			setShowCustomActionBarLayout2(true);
			setCustomActionBarTopMargin2 (true);
		}

		if (VideoFeature.isCtcEnabled()) {
			if (captureManager != null && captureManager.isZooming()) {
				// While zooming, pending message 7 is cancelled before the zoom view is shown
				// again.
				handler.removeMessages(7);
				captureView.showZoom2(true);
			}
		}

		if (videoPlayer.hasPresentationPlayer()) {
			AppLog.info (TAG, "call setVisibilityPresentationInfoLayer() -> View.VISIBLE");
			setVolumeLevel(View.VISIBLE);
		}
	}

	public void showTopInfoLayoutWhenBuffering (boolean bShow) {
		AppLog.debug(TAG, "setShowTopInfoLayoutWhenBuffering()  bShow: "+bShow);

		// The buffering state is recorded before the mirror-mode return, so it is kept even when
		// the display is delegated.
		videoPlayer.setBufferingState(bShow);
		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSubtitleEnabled()) {
			if (presentationController != null) {
				presentationController.setTopInfoLayoutVisible(bShow);				
			}
			AppLog.info(TAG, "return!");
			return;
		}

		// With the wake-lock feature, a GONE top layout is shown again before the custom bar
		// follows the buffering state.
		if (VideoFeature.isWakeLockEnabled() &&topLayout2.getVisibility() == View.GONE) setTopLayoutShow2(true);
		setShowCustomActionBarLayout2(bShow);
	}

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

			if (VideoFeature.isNavBarTouchEnabled()) {
				// Nothing
			} else if (videoLayout.getSystemUiVisibility() == VideoUris.getFullSystemUiFlag()) {
				AppLog.info(TAG, "System UI already is shown");        		
				return;
			}
		} else if (holdState != null && holdState.isHeld() && !VideoFeature.isNavBarTouchEnabled()){
			if (VideoFeature.isOverlayNavBar()) {
				flag = VideoUris.getPermanentNavFlag() | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION;
				AppLog.info(TAG, "setSystemUiVisibility(SYSTEM_UI_FLAG_HIDE_NAVIGATION | VideoConstant.getSYSTEM_UI_FLAG_PERMANENTLY_NAVIGATION())");
			} else {
				flag = VideoUris.getPermanentNavFlag() | View.SYSTEM_UI_FLAG_LOW_PROFILE;
				AppLog.info(TAG, "setSystemUiVisibility(SYSTEM_UI_FLAG_LOW_PROFILE | VideoConstant.getSYSTEM_UI_FLAG_PERMANENTLY_NAVIGATION())");
			}
		} else {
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

		boolean showUI = true;
		if (VideoFeature.isInfoPanel() && VideoFeature.supportsBrightnessBar()) {
			// When hiding (visible != 0) with orientation locked and not in landscape, showUI
			// turns false. Then no system UI flags are applied below, and setSkinHidden(16) is
			// skipped too.
			if (visible != 0 && videoPlayer.isOrientationLocked() && !VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
				showUI = false;
			}
		}

		if (VideoFeature.isNavBarTouchEnabled()) {
			if (VideoFeature.isLandscapeLocked()) {
				if ((flag & View.SYSTEM_UI_FLAG_FULLSCREEN) == View.SYSTEM_UI_FLAG_FULLSCREEN) {
					if (showUI) {
						videoPlayer.setSkinHidden(16);
					}
				} else {
					videoPlayer.setOneHandMode(16);
				}
			} else {
				if ((flag & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) {
					// When touching the navigation bar is enabled and landscape is not locked, the
					// HIDE_NAVIGATION bit is taken out and the bit value 8 is set in its place, so
					// the layout never gets HIDE_NAVIGATION on this path.
					flag = flag & ~(View.SYSTEM_UI_FLAG_HIDE_NAVIGATION);
					flag = flag | 8;
				}
			}
		}

		if (showUI) {
			videoLayout.setSystemUiVisibility(flag);
			AppLog.info(TAG, String.format("m_videoLayout.setSystemUiVisibility(0x%x)", flag));
		}

		if (VideoFeature.isNavBarTouchEnabled() && !VideoFeature.isNavBarHidden()) {
			setLayoutParamsBySystemUiVisibility(visible == 0);
		}
	}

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
				// In info-panel special or network-stream mode the action bar stays up, but the
				// system UI is still hidden above.
				boolean hideActionbar = true;
				if (VideoFeature.isInfoPanel() && (videoPlayer.isSpecialMode() || videoPlayer.isNetworkStream())) {
					hideActionbar = false;
				}
				if (hideActionbar) actionBar.hide();
			}
			// The custom bar margin is updated with the same show/hide value, but only when an
			// action bar exists.
			setCustomActionBarTopMargin2 (bShow);
		}
	}

	private void setTopLayoutShow2(boolean bShow) {
		AppLog.warn (TAG, "==================================================================================");
		AppLog.warn (TAG, "setTopLayoutShow()  bShow: "+bShow+", TopLayout: "+topLayout2);
		AppLog.warn (TAG, "==================================================================================");

		// In screen-capture mirror mode the top layout is left unchanged, for both show and hide.
		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSubtitleEnabled()) {
			AppLog.info(TAG, "return!!");
			return;
		}
		if (topLayout2 != null) {
			if (bShow) {
				// System UI is shown first. Because showSystemUi2(0) can return early when already
				// shown, the rest of this branch does not depend on it.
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

				bookmarkLayout.setVisibility(View.GONE);
				batteryLayout2.setVisibility(View.GONE);
				batteryIconLayout.setVisibility(View.GONE);

				if (VideoFeature.isSeekBarEnabled()) {
					// With the seek bar feature, the battery and clock are bound to the overlay
					// outline views.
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

				// The network icon is never shown in picture-in-picture.
				if (isNetworkIconVisible() && !videoPlayer.isInPictureInPicture()) {
					networkStatusLayout.setVisibility(View.VISIBLE);
				} else {
					networkStatusLayout.setVisibility(View.GONE);
				}

				// In picture-in-picture with direct-link wake, the battery and clock are hidden
				// along with the rest.
				if (VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()) {
					batteryLayout.setVisibility(View.GONE);
					clockLayout.setVisibility(View.GONE);
				} else {
					batteryLayout.setVisibility(View.VISIBLE);
					clockLayout.setVisibility(View.VISIBLE);
				}

			} else {
				showSystemUi2(2);
				// Pending message 5 is cancelled whenever the top layout is hidden.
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
			setCustomActionBarTopMargin2 (bShow);
		}
	}

	private void hideTopLayout() {
		topLayout2.setVisibility(View.GONE);
	}

	void setCustomActionBarTopMargin2(boolean bUseAnimation) {
		ActionBar actionBar = videoPlayer.getActionBar();
		
		if (VideoFeature.isLegacyNavBar()) {
			if (actionBar != null) {
				AppLog.warn (TAG, "setCustomActionBarTopMargin()  getActionBar().getHeight() --> "+actionBar.getHeight());

				final int DEFAULT_ACTION_BAR_HEIGHT = (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.actionbar_height_portrait);
				int heightofActionBar = DEFAULT_ACTION_BAR_HEIGHT;

				if (!VideoFeature.isTabletDevice()) {
					if (VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) {
						// In landscape, local playback with repeat enabled keeps the portrait
						// height instead of the landscape one.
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
				// The parameter acts as shown/hidden, not as an animation switch. When hidden, the
				// bar's height is taken off the margin. For example, with a margin of 10 and a bar
				// height of 48 the top margin becomes -38.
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
			// This is the reverse of the legacy path. Shown puts the layout below the top layout
			// (height plus margin, e.g. 48 + 10 = 58), and hidden leaves only the margin. The
			// height is 0 when topLayout2 is null.
			if (bUseAnimation) {
				params.topMargin = heightofActionBar + DEFAULT_CUSTOM_ACTIONBAR_TOP_MARGIN;
			} else {
				params.topMargin = DEFAULT_CUSTOM_ACTIONBAR_TOP_MARGIN ;
			}
			customActionBarLayout.setLayoutParams(params);
		}
	}

	void setCustomActionBarWidth2() {
		if (customActionBarContainer != null) {
			RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams)customActionBarContainer.getLayoutParams();

			if (videoPlayer.canSeek()) {
				// These widths come from getWidth(), which is 0 before the views are laid out.
				// Example: battery 40 + clock 60 + margin 12 gives 112. The network icon width is
				// added only when seeking is not possible.
				params.width = batteryLayout.getWidth() + clockLayout.getWidth() + (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.top_layout_baterry_clock_margin_all);
				AppLog.verbose(TAG, "setCustomActionBarWidth() final params: "+params.width);
			} else {
				params.width = networkStatusLayout.getWidth() + batteryLayout.getWidth() + clockLayout.getWidth() + (int)context.getResources().getDimension(com.almero.app.movie.R.dimen.top_layout_network_baterry_clock_margin_all);
				AppLog.verbose(TAG, "setCustomActionBarWidth() final params: "+params.width);
			}
			customActionBarContainer.setLayoutParams(params);
		}
	}

	void setBottomLayoutVisibility3 (int visibility) {
		// Only VISIBLE requests are refused in these modes; GONE always reaches the flipper.
		if (VideoFeature.isInfoPanel() && videoPlayer.isOrientationLocked() && visibility == View.VISIBLE) {
			AppLog.verbose(TAG, "Extra Subtitles Mode !!");
			return;
		}
		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && videoPlayer.isSubtitleEnabled() && visibility == View.VISIBLE) {
			AppLog.info(TAG, "return!!");
			return;
		}
		AppLog.debug(TAG, "setBottomLayoutVisibility()  visibility: " + visibility);
		bottomFlipper.setVisibility(visibility);

		// With CC and an overlay navigation bar, the subtitle bottom margin follows the bottom
		// layout's visibility.
		if (VideoFeature.isCcEnabled() && VideoFeature.isOverlayNavBar()) {
			updateSubtitlesBottomMargin(visibility);
		}
	}

	void setScreenshotLayoutShow2 (boolean bShow, boolean bUseAnimation) {
		AppLog.debug(TAG, "setScreenshotLayoutShow()  bShow: "+bShow);

		if (VideoFeature.isRotateSupported() && videoPlayer.getPresentationPlayer() != null) {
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

			// With the NFC-off feature, the screenshot button is only allowed for audio-only
			// playback.
			if (VideoFeature.isNfcOff() && (videoPlayer == null || !videoPlayer.isAudioOnly())) {
				bDoShowScreenshotButton = false;
			}

			if (bShow && bDoShowScreenshotButton) {
				if (videoPlayer.isPlayerFullscreen()) {
					if (bUseAnimation) {
						screenshotLayout.setVisibility(View.VISIBLE);
					} else {
						// Without the animation flag the view is queued in deferredViews and its
						// visibility is left unchanged. On the show path this only happens when
						// fullscreen.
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

	public void setPlaySpeedLayoutShow2 (boolean bShow, boolean bFromAfterSettingMenu) {
		AppLog.debug(TAG, "setPlaySpeedLayoutShow() bShow : "+bShow +", bFromAfterSettingMenu : "+bFromAfterSettingMenu);

		boolean bPlaySpeedMode = false;
		if (videoPlayer != null && videoPlayer.isPlaySpeedAndLocal()) {
			bPlaySpeedMode = true;
		}
		AppLog.debug(TAG, "setPlaySpeedLayoutShow() bPlaySpeedMode : "+bPlaySpeedMode);

		if (bShow && bPlaySpeedMode) {
			// Play speed is shown only while fullscreen with subtitles disabled. Otherwise both
			// layouts are hidden and playSpeedShowing is reset.
			if (videoPlayer.isPlayerFullscreen() && !videoPlayer.isSubtitleEnabled()) {
				if (bFromAfterSettingMenu) {
					playSpeedLayout.setVisibility(View.VISIBLE);
				} else {
					deferredViews.add(playSpeedLayout);
				}
				if (screenshotLayout != null) {
					// The LEFT_OF rule is only added when a screenshot layout exists to anchor to.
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
				// In play-speed mode a hide request queues both layouts in deferredViews instead
				// of hiding them immediately.
				deferredViews.add(playSpeedLayout);
				deferredViews.add(playSpeedItemLayout);
			}
		}
	}

	public void notifySeek(int position) {
		// Only active with the rotation-lock feature, and oneHandController must be set then.
		if (!VideoFeature.isRotationLock()) return;

		oneHandController.setSyncVisibility(position);
	}

	public void hidePlaySpeedLayout() {
		// This is a no-op without the slow-motion feature. playSpeedShowing is reset even when the
		// item layout is null.
		if (!VideoFeature.isSlowMotionEnabled()) {
			return;
		}
		if (playSpeedItemLayout != null) {
			playSpeedItemLayout.setVisibility(View.GONE);
		}
		playSpeedShowing = false;
	}

	@Override
	public void setPaused(boolean bForce) {
		AppLog.debug(TAG, "setHoldControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen()+ ", bForce " + bForce);
		// This cancels the pending message 1 posted by setSeekEnabled, but only when fullscreen or
		// forced.
		if (videoPlayer.isPlayerFullscreen() || bForce) handler.removeMessages(1);
	}

	@Override
	public void clearControls() {
		AppLog.debug(TAG, "setHoldControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
		// Same as an unforced setPaused.
		setPaused(false);
	}

	void releaseControlPanelForSmartEye (boolean bForce) {
		AppLog.debug(TAG, "setReleaseControlPanel4SmartEyeControl() m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen()+ ", bForce " + bForce);
		// This restarts message 1 with a 2000 ms delay, half of the 4000 ms used by
		// setSeekEnabled.
		if (videoPlayer.isPlayerFullscreen() || bForce) {
			handler.removeMessages(1);
			handler.sendMessageDelayed(handler.obtainMessage(1), 2000);
		}
	}
}
