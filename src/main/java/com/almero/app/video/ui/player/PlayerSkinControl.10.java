package com.almero.app.video.ui.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceView;
import android.view.View;
import android.view.animation.Animation;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupMenu;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.assist.BatteryViewManager;
import com.almero.app.video.ui.player.assist.ClockViewManager;
import com.almero.app.video.ui.player.assist.LocalVoiceViewManager;
import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.ui.player.assist.SurfaceResizer;
import com.almero.app.video.ui.player.screenshot.ScreenshotManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;

/**
 * Player control skin. Many methods branch on VideoFeature flags to pick which of several
 * alternative buttons applies, e.g. audioButton with a headset, otherwise optionButton and
 * pauseButtonAlt together.
 */
public class PlayerSkinControl implements View.OnTouchListener, PlayerControls {
	Context context = null;
	VideoPlayer videoPlayer = null;
	AudioRouteHelper holdState = null;
	Handler handler = null;

	private BackgroundColorSpan backgroundSpan = null;
	private SpannableStringBuilder subtitleText = null;
	ScreenshotManager helper = null;

	private ToastManager dialog = null;

    private int displayWidth = 0;
	private int cropWidth = 0;

	private TextView extraSubtitlesView = null;

	private int controlMode = 0;

	private int displayMode = 0;

	private int bottomBarWidth = 0;
	private int savedLayoutState = 0;
	private SurfaceResizer controlPanel2 = null;

	private boolean controlPanelShown = false;

	private int lastPosition = 0;

	private int gazeIconState = 0;
	private int gazeIconStateAlt = 0;

	private SurfaceView surfaceView = null;
	private RelativeLayout bubbleKnobBackgroundLayout = null;

	private Animation animFadeOut = null;

	private boolean controllerEnabled = true;

	private ImageButton lockButton = null;
	private ImageButton qvssButton = null;
	private ImageButton nextButton = null;

	private LinearLayout aotVideoLayout = null;
	private ImageButton aotVideoButton = null;

	private LinearLayout compactButtonLayout = null;

	private ImageButton movingThumbnailButton = null;//moving thumbnail button
	private LinearLayout bottomLayout = null;
	private ImageButton fastForwardButton = null;
	private ImageView firstDivider = null;

	private LinearLayout leftButtonArea = null;
	private RepeatingImageButton rewButton = null;
	private ImageButton optionButton = null;
    private ImageButton pauseButtonAlt = null;

    private LinearLayout alternateLeftLayout = null;

	private ImageButton audioButton = null;
	private RepeatingImageButton ffButton = null;
	private ImageButton zoomButton = null;
	private ImageButton aspectButton = null;
	
	private ViewFlipper bottomFlipper = null;
	private RelativeLayout holdLayout = null;
    private Animation slideAnimation = null;
    private Animation viewInFromRightAnim = null;
	private Animation alphaShowAnim = null;
    private Animation alphaHideAnim = null;
	private ImageButton leftArrowButton = null;
	private ImageButton actionButton = null;


	RelativeLayout gestureVolumeLayout = null;
	private ImageView brightnessGaugeBar = null;
	private ImageView overlayImageView = null;

	private ImageButton moreButton = null;
	private RelativeLayout screenshotSavingLayout = null;

	private Button audioButton1 = null;
	RelativeLayout playSpeedItemLayout = null;
	private Button audioButton2 = null;
	private Button audioButton3 = null;
	private Button audioButton4 = null;

	Button closeButton = null;
	boolean playSpeedShowing = false;

	private ImageButton aotButton = null;
	PopupMenu popupMenu = null;
	
	private ImageButton bookmarkButton = null;
	
	private BatteryViewManager batteryController = null;
	private ClockViewManager clockIndicator = null;
	
	int pendingSeekPosition = 0;
	boolean pendingSeek = false;
	boolean pendingReset = false;

	private RelativeLayout bookmarkLayout = null;
	
    private RelativeLayout networkStatusLayout = null;
    private int lastWifiSignal = -1;
    private boolean wifiLinked = false;
    
    private LocalVoiceViewManager localVoiceIndicator = null;

	private boolean liveStream = false;

	private TextView infoView = null;
	private TextView totalTimeView = null;

	SeekBar seekBar = null;
	private float downX = 0;
	private float downY = 0;
	private boolean touchMoved = false;

	private RelativeLayout subtitlesLayout = null;
	private TextView subtitleTextView = null;

	private int videoWidth = 0;
	private int videoHeight = 0;
	private int fixedWidth = 0;
	private int fixedHeight = 0;

	private int currentDisplayTimeSec = 0;
	private int seekPosition = 0;
	private boolean controlsEnabled = true;
	private boolean ffRewRepeatPressed = false;
	private int lastSystemUiVis = 0;

	private LocalVoiceViewManager.ViewManagerListener localVoiceListener = new ContentChangeObserver(this);
	
	private PopupMenu.OnDismissListener dismissListener = new PopupDismissListener(this);
	private PopupMenu.OnMenuItemClickListener menuItemListener = new MenuItemClickListener(this);

	/**
	 * The branches use the same feature flags as setContentType and setMuted, so only the buttons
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
		// Both repeat buttons always get the same hold state.
		ffButton.setHoldState(isHold);
		rewButton.setHoldState(isHold);
	}

	void setContentType(int nContentType) {
		AppLog.i("PlayerSkinControl_VideoPlayer", "setContentType :: nContentType --> " + nContentType);
		boolean enable = true;
		
		// Cleared first so that only content type 16 leaves the flag set.
		liveStream = false;

		// Type 0 enables seeking and types 1 and 16 disable it. Any other value is treated like 0.
		if (nContentType == 0){
			AppLog.i("PlayerSkinControl_VideoPlayer", "setContentType --> CONTENT_TYPE_NORMAL_PLAY");
			enable = true;
		}
		else if(nContentType == 1){//local && unseekable
			AppLog.i("PlayerSkinControl_VideoPlayer", "setContentType --> CONTENT_TYPE_UNSEEKABLE_PLAY");
			enable = false;
			
			if (VideoFeature.isZoomGestureSupported()) {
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
			
			if (VideoFeature.isZoomGestureSupported()) {
                setMovingThumbnailButtonEnabled(false);
            }
		}

		ffButton.setEnabled(enable);
		rewButton.setEnabled(enable);
		seekBar.setEnabled(enable);

		if(enable) {
			if (VideoFeature.supportsHeadset()) {
				audioButton.setEnabled(true);
			} else {
				optionButton.setEnabled(true);
				pauseButtonAlt.setEnabled(true);
			}
		}
		else {
			// Unseekable local content leaves the play buttons as they were. Only a live stream
			// disables them and replaces the total time with the live label.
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

	public void updateSeekingState() {
		if (!videoPlayer.isSeekingAllowed()) {
			return;
		}
		
		if (!VideoFeature.supportsSplitView()) {
			return;
		}
		// While RTSP is buffering the play buttons are disabled. Otherwise they are enabled again.
		if(videoPlayer.isRtspBuffering() == true) {
			setMuted(false);
		}
		else {
	        setMuted(true);
		}
	}
	
	/**
	 * The argument is the enabled state of the play buttons: true enables them. Pressed state is
	 * always cleared afterwards.
	 */
	@Override
	public void setMuted(boolean mute) {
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
	 * Checks the same buttons setMuted changes. Without a headset, either button being enabled is
	 * enough.
	 */
	@Override
	public boolean isAvailable() {
	    return VideoFeature.supportsHeadset() ? audioButton.isEnabled() : (optionButton.isEnabled() || pauseButtonAlt.isEnabled());
	}

	void setZoomButtonEnabled(boolean enabled) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setEnabledStateOfScreenZoomBtn()  enabled: " + enabled);

		zoomButton.setEnabled(enabled);

		// Pressed state is cleared whenever the enabled state is set.
		zoomButton.setPressed(false);
	}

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
	 * Returns true when no feature branch applies or the options menu does not exist yet. Only a
	 * button or menu item found disabled gives false.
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

	void setMovingThumbnailButtonEnabled(boolean enable) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setEnableStateOfMovingThumbnailBtn()  enabled: " + enable);

        // With the info panel, a request to enable is dropped while the orientation is locked.
        // Disabling still applies.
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
                        // Menu-based variants show or hide the item instead of enabling it.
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
	
	void executeScreenshotIfReady() {
	    boolean shouldExecuteScreenshot = false;
    
	    // Capture needs isNfcOff() to be false or one-hand mode to be on, and also an existing,
	    // enabled moreButton. Otherwise nothing happens.
	    if(VideoFeature.isNfcOff() == false || (videoPlayer != null && videoPlayer.isOneHandEnabled() == true)) {
	        shouldExecuteScreenshot = true;
	    }
	    
	    if(shouldExecuteScreenshot && (moreButton != null) && (moreButton.isEnabled())) {
	        if(helper != null) {
	            helper.capture();
	        }
	    }
	}
	
	void setScreenshotEnabledState(boolean enabled) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setEnabledStateOfScreenshotBtn()  enabled: " + enabled);
		if(VideoFeature.isLteAutoSwitch()) {
		    setScreenshotButtonOnly(enabled);
		}
		
		// Both flags may be set, and then both steps run. Under the manual switch the saving
		// layout is shown when screenshots are disabled.
		if(VideoFeature.isLteManualSwitch()) {
			setScreenshotLayoutVisible(!enabled);
		}
	}

	private void setScreenshotButtonOnly(boolean enabled) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setOnlyEnabledStateOfScreenshotBtn()  enabled: " + enabled);
		moreButton.setEnabled(enabled);
    }
	
	void setPlaySpeedButtonEnabled(boolean enabled) {
		AppLog.v("PlayerSkinControl_VideoPlayer", "setEnableStateOfPlaySpeedBtn()  enabled: " + enabled);

		if(enabled == true) {
			audioButton1.setTextColor(context.getResources().getColor(R.color.play_speed_item_btn_text_color));
		}
		else {
			audioButton1.setTextColor(context.getResources().getColor(R.color.play_speed_item_btn_text_dim_color));
			// Disabling also dims the label and hides the speed items.
			playSpeedItemLayout.setVisibility(View.GONE);
		}
		audioButton1.setEnabled(enabled);
	}

	private void setScreenshotLayoutVisible(boolean visible) {
		if(screenshotSavingLayout != null) {
    		// The saving layout is always left disabled. This method shows exactly one of it and
    		// moreButton.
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

	private void processFfRewUpInRtsp(int seekPosition) {
		AppLog.d("PlayerSkinControl_VideoPlayer", "processWhenFFREWBtnUpInRTSP()  seekPositon: " + seekPosition);

		if(videoPlayer.isSeekingAllowed() == false) {
		    return;
		}
		
        // In split view the play buttons are disabled while the seek buffers.
        if(VideoFeature.supportsSplitView()) setMuted(false);
        
		if(VideoFeature.isWifiDisplayOff() == true) setZoomButtonEnabled(false);
	
		// The buffering flag is set before the seek is issued.
		videoPlayer.setRtspBuffering(true);

		// With the navigation bar hidden the overlay is hidden before seeking. Otherwise the seek
		// is issued first.
		if(VideoFeature.isNavBarHidden() == true) {
	        if(VideoFeature.supportsSplitView()) {
	            if(videoPlayer.isLocked()) {
	                videoPlayer.hideOverlay();
	            }
	        }
	        videoPlayer.seekTo2(seekPosition);
		}
		else {
		    videoPlayer.seekTo2(seekPosition);
		    if(VideoFeature.supportsSplitView()) {
		        if(videoPlayer.isLocked()) {
		            videoPlayer.hideOverlay();
		        }
		    }
		}
	}
	
	@TargetApi(19)
    public void showPopupMenu() {
        // A non-null popupMenu counts as open, so a second call only logs and no second popup is
        // created.
        if (popupMenu != null) {
        	AppLog.i("PlayerSkinControl_VideoPlayer", "m_popupMenu is already opened");
        }
        else {
            AppLog.i("PlayerSkinControl_VideoPlayer", "m_popupMenu is NULL");
            handler.removeMessages(1);
            popupMenu = new PopupMenu(context, bookmarkButton, Gravity.END);
            
            // The popup is filled through the player's own options menu callbacks before the
            // listeners are attached.
            videoPlayer.onCreateOptionsMenu(popupMenu.getMenu());
            videoPlayer.onPrepareOptionsMenu(popupMenu.getMenu());
            
            popupMenu.setOnMenuItemClickListener(menuItemListener);
            popupMenu.setOnDismissListener(dismissListener);
            
            try {
                // A failing inflate is only logged, so the popup still shows the items the player
                // added above.
                popupMenu.inflate(-201405);
            } catch (Exception e) {
				AppLog.e("PlayerSkinControl_VideoPlayer", "e: " + e);
            }

            popupMenu.show();
        }
    }
	
	public void setPlaySpeedShowing(boolean showing) {
		if(showing == false) {
			// Only hiding happens here. Passing true just records the flag.
			playSpeedItemLayout.setVisibility(View.GONE);
		}
		playSpeedShowing = showing;
	}

	public void updatePlaySpeedText(int playRate) {
		if(audioButton1 != null) {
		    if(playRate < 0) {
		        String title = context.getResources().getString(R.string.play_speed_item_title);
		        audioButton1.setText(title);
		    }
		    else {
		        // The rate is divided as a float, so 12 gives "X 1.2" and 10 gives "X 1.0".
		        String rate = "X " + playRate/10.0f;
		        audioButton1.setText(rate);
		    }
		    
		    // All speed labels are reset to the default colour first. Exactly one is highlighted
		    // for 8, 10, 12 or 15, and none for any other rate.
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
	
	public void resetControlState() {
		controllerEnabled = true;
		holdLayout.setVisibility(View.GONE);
		setRepeatButtonsHoldState(false);
		
		pendingSeekPosition = 0;
		pendingSeek = false;
		
		// pendingReset is cleared only on devices with a navigation bar.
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

	public void resetControlsState(boolean dismiss) {
		liveStream = false;
		
		// Only a dismiss resets time, mode, progress and timeout to zero. Everything below runs on
		// every reset.
		if (dismiss) {
			setCurrentTimeText(0, 0);
			setControlsMode(0);
			displayProgressBar(0, 0, true);
			setTimeout(0);
		}

		if (!videoPlayer.isSubtitleSupported()) {
			infoView.setText("");
		}

		setBrightnessLevel(8);

		// Type 0 re-enables the seek controls and clears the live-stream flag.
		setContentType(0);
		
		subtitlesLayout.setVisibility(View.GONE);
		subtitleTextView.setText("");
		if (extraSubtitlesView != null) {
			extraSubtitlesView.setText("");
		}
		
        videoWidth = 0;
        videoHeight = 0;
        
        // The fixed size is cleared only when the media router is supported. Otherwise it survives
        // a reset.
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

        if(VideoFeature.isZoomGestureSupported()) {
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


	private void systemUiVisibilityChange(int visibility) {
	    AppLog.d("PlayerSkinControl_VideoPlayer", String.format("systemUiVisibilityChange()  visibility: 0x%x", visibility));
		// XOR keeps only the flags that changed since the last call. The stored value is replaced
		// before the checks, so each transition is handled once.
		int diff = lastSystemUiVis ^ visibility;
		AppLog.v("PlayerSkinControl_VideoPlayer", String.format("diff: 0x%x, mLastSystemUiVis: 0x%x, visibility: 0x%x,", diff, lastSystemUiVis, visibility));
		lastSystemUiVis = visibility;
		AppLog.v("PlayerSkinControl_VideoPlayer", String.format("diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION: 0x%x", diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));
		AppLog.v("PlayerSkinControl_VideoPlayer", String.format("visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION: 0x%x", visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION));

		// the navigation bar has just become visible
		if (((diff & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) != 0) && ((visibility & View.SYSTEM_UI_FLAG_HIDE_NAVIGATION) == 0)) {
			AppLog.v("PlayerSkinControl_VideoPlayer", "onSystemUiVisibilityChange(SYSTEM_UI_FLAG_VISIBLE)");


			if (videoPlayer.isNavigationBarVisible()) {

				// Controls are not brought back while a seek is pending or a fast-forward/rewind
				// button is held.
				if (!pendingSeek && !ffRewRepeatPressed) {
					showControls();
				}
			}
			else {
				setShowCustomActionBarLayout2(true);
			}

			if(VideoFeature.isOverlayNavBar()) {
				// Only one message 3 is queued at a time. The controller stays disabled until it
				// is handled, and a repeated change within the 1000 ms does not restart the delay.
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
		if(clockIndicator != null) clockIndicator.register();
    }

    protected void unregisterBatteryAndClockReceivers() {
    	AppLog.d("PlayerSkinControl_VideoPlayer", "unregisterBatteryNClockBroadcastReceiver()");
        if(batteryController != null) batteryController.unregister();
        if(clockIndicator != null) clockIndicator.unregister();
    }

    protected void registerLocalVoiceObserver() {
    	AppLog.d("PlayerSkinControl_VideoPlayer", "registerLocalVoiceViewContentObserver()");
		if (localVoiceIndicator != null) {
			localVoiceIndicator.register(localVoiceListener);
			// The indicator is refreshed once right after registering, not only when content
			// changes.
			refreshLocalVoiceAfterSettings();
		}
    }

    protected void unregisterLocalVoiceObserver() {
    	AppLog.d("PlayerSkinControl_VideoPlayer", "unregisterLocalVoiceViewContentObserver()");
		if (localVoiceIndicator != null) {
			localVoiceIndicator.unregister();
		}
    }

	public void setResizingVideoSurface(boolean bVideoResizing) {
		AppLog.d("PlayerSkinControl_VideoPlayer", "setResizingVideoSurface: resizingVideoSurface = " + bVideoResizing);
		controlPanelShown = bVideoResizing;
	}

	public int getBottomChild() {
	    // Returns 1 when there is no flipper. That is the index for which both arrows are shown.
	    int index = 1;
		if (bottomFlipper != null) {
			index = bottomFlipper.getDisplayedChild();
		}
		return index;
	}

	private void changeBottomLayout(boolean toLeft, boolean toSlide) {
	    boolean animStarted = false;
		if (toLeft) {
			// Index 0 is the left end. Moving left from it would wrap around, so the call returns
			// without changes.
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
			// Moving right is allowed only from index 0 or 1, so showNext never wraps past index
			// 2.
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

		// Follow-up updates run only after a real switch. One-hand mode is taken from the newly
		// displayed index.
		if (animStarted) {
			int childIndex = bottomFlipper.getDisplayedChild();
			videoPlayer.setOneHandMode(childIndex);

			AppLog.i("PlayerSkinControl_VideoPlayer", "changeBottomLayout : new Child Index = " +  bottomFlipper.getDisplayedChild());
            
			updateBottomLayout();
			changeOneHandArrowBtnVisibility();
			realignControllerLayout2(true);
		}
	}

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

			// Child 0 shows only the right arrow and child 2 only the left. Any other index shows
			// both, with the both-hand margins.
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
			// These conditions hide both arrows whatever child is displayed.
			if ((VideoFeature.isDirectLinkWake() && videoPlayer.isInPictureInPicture()) || VideoFeature.isWakeLockEnabled()) {
				leftArrowButton.setVisibility(View.GONE);
				actionButton.setVisibility(View.GONE);
			}
		}
	}

	private void setBottomChild(int index) {
    	// Indexes above 2 are ignored. Animations are cleared so the switch happens without a
    	// transition.
    	if(index > 2) return;

    	bottomFlipper.setInAnimation(null);
	    bottomFlipper.setOutAnimation(null);
		bottomFlipper.setDisplayedChild(index);
    	updateBottomLayout();
		
		if (VideoFeature.isKeepScreenOn()) {
			changeOneHandArrowBtnVisibility();
		}
    }
}
