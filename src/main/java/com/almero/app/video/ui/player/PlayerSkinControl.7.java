package com.almero.app.video.ui.player;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.util.TypedValue;
import android.view.SurfaceView;
import android.view.View;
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
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.player.assist.AssistViewControl;
import com.almero.app.video.ui.player.assist.BatteryViewManager;
import com.almero.app.video.ui.player.assist.ClockViewManager;
import com.almero.app.video.ui.player.screenshot.ScreenshotManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.HoldManager;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.widget.OutlineTextView;
import java.util.ArrayList;
import java.util.Iterator;

/**
 * Controls the player's on-screen skin: action bar layouts, seek bar and bubble, buffering
 * indicator and subtitle views. It also serves as the touch listener registered on the subtitle
 * views.
 */
public class PlayerSkinControl implements PlayerControls, View.OnTouchListener {

    // Handler message that hides the control panel after a delay
    static final int MSG_HIDE_CONTROL_PANEL = 1;

    Context context = null;
    VideoPlayer videoPlayer = null;
    HoldManager holdState = null;
    Handler handler = null;
    ScreenshotManager screenshotManager = null;
    private SmartCoverManager smartCoverManager = null;
    private int savedState = 0;
    private ToastManager toastManager = null;
    private int pendingState = 0;
    int displayState = 0;
    private int layoutWidth = 0;
    private int layoutHeight = 0;
    private ExtraSubtitlesModeControl naviBarController = null;
    private TextView extraSubtitlesView = null;
    private int touchStartX = 0;
    private int touchStartY = 0;
    private SurfaceView surfaceView = null;
    private RelativeLayout bubbleKnobBackgroundLayout = null;
    private RelativeLayout bubbleKnobLayout = null;
    private ImageView bubbleImage = null;
    private TextView bubbleSeekTimeView = null;

    RelativeLayout videoControlLayout = null;
    LinearLayout bottomControlLayout = null;
    TextView playTimeText = null;
    TextView durationText = null;
    ImageView playStateImage = null;
    FrameLayout videoLayout = null;
    private RelativeLayout topLayout2 = null;
    private ViewFlipper bottomFlipper = null;
    private FrameLayout bottomFrame = null;
    private RelativeLayout holdLayout = null;
    private ImageButton actionButton = null;
    private AssistViewControl assistViewControl = null;
    private ImageButton batteryIcon = null;

    private RelativeLayout aotLayout = null;
    private RelativeLayout infoLayout = null;
    private RelativeLayout batteryLayout2 = null;
    private RelativeLayout batteryIconLayout = null;
    private ImageView batteryImage = null;
    private OutlineTextView batteryLevelText = null;
    private OutlineTextView clockText2 = null;
    private BatteryViewManager batteryController = null;
    private ClockViewManager clockIndicator = null;
    private boolean autoHideAfterShow = true;
    boolean pendingSeek = false;
    private RelativeLayout bookmarkLayout = null;
    private RelativeLayout networkStatusLayout = null;
    private RelativeLayout alarmLayout = null;
    private RelativeLayout overlayLocalVoiceLayout = null;
    private RelativeLayout dimLayout = null;
    private ImageView gazeImage = null;
    private RelativeLayout extraSubtitleLayout = null;
    private ImageView gazeStatusImage = null;
    private int gazeRecognType = 0;
    SeekBar seekBar = null;

    private LinearLayout bufferingLayout = null;

    private RelativeLayout audioDefaultLayout = null;
    private RelativeLayout subtitlesLayout = null;
    private TextView subtitlesView = null;

    private ArrayList deferredViews = null;

    /**
     * Restarts the 4 s auto-hide timer. Removing first keeps at most one hide message queued.
     * Outside fullscreen, it only does this when bForce is set.
     */
    @Override
    public void setTouchEnabled(boolean bForce) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setReleaseControlPanel() m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen() + ", bForce " + bForce);

        if ((videoPlayer.isPlayerFullscreen()) || bForce) {
            handler.removeMessages(MSG_HIDE_CONTROL_PANEL);
            handler.sendMessageDelayed(handler.obtainMessage(MSG_HIDE_CONTROL_PANEL), 4000L);
        }
    }

    @Override
    public void resetLayout() {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setReleaseControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.isPlayerFullscreen());
        setTouchEnabled(false);
    }

    static final int MSG_DELAY_CUSTOM_ACTION_BAR_TOP_MARGIN = 4;

    static final long TIMEOUT_CUSTOM_ACTION_BAR_ITEM_DELAY = 80L;

    /**
     * Debounces the top-margin update. Repeated calls within 80 ms leave a single message, which
     * fires 80 ms after the last call.
     */
    private void delayCustomActionBarTopMargin() {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setCustomActionBarTopMarginDelayShow() ");
        handler.removeMessages(MSG_DELAY_CUSTOM_ACTION_BAR_TOP_MARGIN);
        Message msg = handler.obtainMessage(MSG_DELAY_CUSTOM_ACTION_BAR_TOP_MARGIN);
        handler.sendMessageDelayed(msg, TIMEOUT_CUSTOM_ACTION_BAR_ITEM_DELAY);
    }

    void setAutoHideAfterShow(boolean bFlag) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setAutoHideCustomActionBarAfterShow()  flag: " + bFlag);
        autoHideAfterShow = bFlag;
    }

    private Animation fadeAnimation = null;
    private Animation animFadeOut = null;

    /**
     * Applies one visibility to every view in the list. The list may be null, and then nothing
     * happens. The setVisibility call at the end runs for every view, whatever the feature checks
     * decide. They only choose whether an animation plays.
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
                        // Any running animation is cleared first, so a new fade does not stack on
                        // an unfinished one.
                        view.clearAnimation();
                        boolean bodyCondition = true;
                        if (VideoFeature.isInfoPanel() && videoPlayer.isSpecialMode()) bodyCondition = false;
                        else if (videoPlayer.isTouchLockFlag()) bodyCondition = false;
                        if ((bodyCondition)) {

                            // An animation runs only on an actual change. animFadeOut plays when
                            // the view turns VISIBLE, and fadeAnimation plays when it is hidden,
                            // unless subtitles are supported.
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
     * Shows or hides the custom action bar. Most target views are collected in deferredViews and
     * switched together by setTargetViewsVisibility at the end. deferredViews must already exist,
     * because the add calls are not null-checked.
     */
    void setShowCustomActionBarLayout2(boolean bShow) {
        if (VideoFeature.isScreenCapture()) {
            // In screen-capture mirror mode with subtitles on, the call returns before anything
            // changes, including the control-panel flag on the player.
            if (VideoFeature.isScreenCaptureMirror()) {
                if ((videoPlayer.isSubtitleEnabled())) {
                    AppLog.v("PlayerSkinControl_VideoPlayer", "return!!");
                    return;
                }
            }
        }

        videoPlayer.setControlPanelShown(bShow);

        videoPlayer.setAspectFlag(bShow);

        int iVisibility = View.VISIBLE;
        // The list is cleared so views from a previous show or hide are not switched again.
        if (deferredViews != null) deferredViews.clear();

        boolean bHolding = false;
        if ((holdState != null) && holdState.isHolding()) bHolding = true;

        AppLog.d("PlayerSkinControl_VideoPlayer", "setShowCustomActionBarLayout()  bShow: " + bShow + ", bHolding: " + bHolding);

        batteryController.updatePercentVisibility();

        if (bShow && VideoFeature.isMediaButtonEnabled()) {
            AppLog.v("PlayerSkinControl_VideoPlayer", "m_bAutoHideCustomActionBarAfterShow: " + autoHideAfterShow);

            // autoHideAfterShow suppresses the 4 s auto-hide for exactly one show. After it is
            // skipped once, the flag goes back to true.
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

            boolean bShowNetworkNBatteryNClock = false;
            boolean bodyCondition = false;
            if (!(VideoFeature.isLegacyNavBar())) {
                // Network, battery and clock indicators are left out while topLayout2 is already
                // visible, unless the legacy nav bar is used.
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

            // With the info panel and a locked orientation, the navi bar controller adds its own
            // items instead of the AOT and info layouts.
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
            // Pending hide and margin messages are dropped, so a queued timer cannot act after the
            // bar is already hidden.
            handler.removeMessages(MSG_DELAY_CUSTOM_ACTION_BAR_TOP_MARGIN);
            handler.removeMessages(MSG_HIDE_CONTROL_PANEL);

            if (VideoFeature.isWakeLockEnabled()) {
                if (topLayout2.getVisibility() == View.VISIBLE) {
                    topLayout2.setVisibility(View.GONE);
                }

            }

            // holdLayout stays as it is while holding without media-button support. Otherwise it
            // is hidden with the rest.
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

            iVisibility = View.GONE;

            if (VideoFeature.isAotScreenshotEnabled()) setScreenshotLayoutShow2(false, false);

            if (VideoFeature.isShareMenuEnabled()) {
                deferredViews.add(aotLayout);
            }
            if (VideoFeature.isBookmarkEnabled()) {
                // Hidden directly rather than through deferredViews, so no fade animation plays
                // for it.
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

    void applySubtitleTextView(TextView subtitleText) {
        if (clockIndicator != null) clockIndicator.setClockView(subtitleText);
    }

    void setHoldImageResource2(boolean bFlag) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setHoldImageResource()  flag: " + bFlag);

        if (VideoFeature.isTabletDevice()) {
            if (bFlag) batteryIcon.setImageResource(R.drawable.select_hold_lock_xml);
            else batteryIcon.setImageResource(R.drawable.select_hold_unlock_xml);
        } else {
            if (bFlag) {
                batteryIcon.setImageResource(R.drawable.actionbar_icon_lock_w);
                if (VideoFeature.isVegaEyeEnabled()) {
                    if (!VideoFeature.isVegaEyeActive()) {
                        gazeImage.setImageResource(R.drawable.stat_sys_gaze_off);
                        if (!(VideoFeature.isLegacyNavBar())) gazeStatusImage.setImageResource(R.drawable.stat_sys_gaze_off);
                    }
                }
            } else {
                batteryIcon.setImageResource(R.drawable.actionbar_icon_unlock_w);

                if (VideoFeature.isVegaEyeEnabled()) {
                    if (!VideoFeature.isVegaEyeActive()) {
                        AppLog.v("PlayerSkinControl_VideoPlayer", "m_nGazeRecognType: " + gazeRecognType);

                        // gazeRecognType 2 shows the gaze-on icon, 1 shows stand, and any other
                        // value shows off.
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
     * Updates the hold icon and margins when media buttons are enabled. Otherwise it simply shows
     * or hides holdLayout. With the info panel and a locked orientation, the navi list is enabled
     * to match bFlag.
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
                            // The right margin depends on whether seeking or subtitles are
                            // available, and, when they are, on the hold flag.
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
                            // The battery and clock managers are pointed at the indicator views
                            // that were just made visible.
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

    /**
     * The bubble appears only while the seek bar is pressed or a seek is pending.
     */
    final void showProgressLayout() {
        if ((seekBar.isPressed()) || pendingSeek) {
            bubbleKnobBackgroundLayout.setVisibility(View.VISIBLE);
        }
    }

    final void hideProgressLayout() {
        // INVISIBLE rather than GONE, so the layout keeps its space and the bubble position stays
        // valid.
        bubbleKnobBackgroundLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Places the seek-time bubble over the seek bar thumb on the 0–1000 progress scale and fills
     * in its time text. Example: a bar 500 px wide with 20 px padding each side, getThumbOffset()
     * of 0 and a 10 px seekbar_thumbOffset dimen, at progress 500, gives (500 - 40 - 20) * 500 /
     * 1000 = 220 px past the left start.
     */
    private void positionSeekBubble(int progress, int pos, int duration) {
        int offsetWidth = seekBar.getWidth();
        int offsetLeft = seekBar.getLeft();
        int paddingLeft = seekBar.getPaddingLeft();
        int paddingRight = seekBar.getPaddingRight();
        int flipperOffsetLeft = bottomFlipper.getLeft();
        int bubbleImageWidth = bubbleImage.getWidth();
        int bubbleTextLeftMargin = (int) context.getResources().getDimension(R.dimen.bubble_knob_seek_time_view_left_margin);
        // Only two thirds of the dimen is used. A 30 px margin becomes 20 px.
        bubbleTextLeftMargin = (bubbleTextLeftMargin * 2) / 3;

        int bubbleFinalPosition = 0;
        int thumbOffsetSave = 0;

        // A zero thumb offset from the SeekBar is replaced by the dimen and also subtracted twice
        // from the track width below. A non-zero offset adds nothing here.
        int seekBarPaddingLeft = seekBar.getThumbOffset();
        if (seekBarPaddingLeft == 0) {
            seekBarPaddingLeft = (int) context.getResources().getDimension(R.dimen.seekbar_thumbOffset);
            thumbOffsetSave = seekBarPaddingLeft;
        } else {
            seekBarPaddingLeft = 0;
        }

        bubbleFinalPosition = offsetLeft + flipperOffsetLeft + paddingLeft + seekBarPaddingLeft;

        // With the flipper on child 2, the bottom frame may be shifted horizontally, so its X is
        // added to keep the bubble over the thumb.
        if ((VideoFeature.isKeepScreenOn())) {
            if (bottomFlipper.getDisplayedChild() == 2) {
                AppLog.d("PlayerSkinControl_VideoPlayer", "m_currentBottomLayout.getX() : " + bottomFrame.getX());

                bubbleFinalPosition += bottomFrame.getX();
            }
        }

        int timeBarPosition;

        // The int product is divided last, so the result is truncated toward the left.
        timeBarPosition = ((offsetWidth - paddingLeft - paddingRight - 2 * thumbOffsetSave) * progress / 1000);
        bubbleFinalPosition += timeBarPosition;
        setTimeText(bubbleSeekTimeView, pos, duration);
        RelativeLayout.LayoutParams marginParams = (RelativeLayout.LayoutParams) bubbleKnobLayout.getLayoutParams();
        marginParams.leftMargin = bubbleFinalPosition - bubbleImageWidth / 2 - bubbleTextLeftMargin;
        bubbleKnobLayout.setLayoutParams(marginParams);
    }

    /**
     * Converts a position and duration into seek bar progress on a 0–1000 scale. Example: 90500 ms
     * of 180000 ms gives 502. With bFlag set, both values are first cut to whole seconds (90 of
     * 180), giving 500.
     */
    private void displayProgressBar(int iMs1, int iMs2, boolean bFlag) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "dispProgressBar()  time_ms: " + iMs1 + ", duration_ms: " + iMs2 + ", compareSecond: " + bFlag);
        if (seekBar != null) {
            if (iMs2 > 0) {
                if (bFlag) {
                    iMs1 /= 1000;
                    iMs2 /= 1000;
                }
                // Checked again because the divide to seconds turns any duration under 1000 ms
                // into 0, which would otherwise divide by zero.
                if (iMs2 > 0) {
                    // The 1000L makes the multiply long, so positions above about 2.1 million ms
                    // do not overflow int.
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
            // Scales the value by 10 onto the same 0–1000 range. For example, 50 becomes 500 and
            // is shown as secondary progress.
            iTimeoutPoint = iTimeout * 1000 / 100;
            seekBar.setSecondaryProgress(iTimeoutPoint);
        }
    }

    public void setSeekBarPressed(boolean bFlag) {
        if (seekBar != null) seekBar.setPressed(bFlag);
    }

    public void showBufferingLayout() {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setLoading_or_bufferingStartLayout()");
        // The playback state and a forced network-status broadcast intent are refreshed before the
        // top info is shown for buffering.
        setPlaybackState(true, 0);
        if (bufferingLayout != null) bufferingLayout.setVisibility(View.VISIBLE);
        Intent intent_network_status = new Intent("com.almero.video.force_update_network_status");
        updateNetworkStateIcon2(intent_network_status);
        showTopInfoLayoutWhenBuffering(true);
    }

    /**
     * Hides only those indicator layouts whose own "shown" check is false. Indicators the user
     * keeps on stay visible after buffering.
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

    private void updateSubtitlesVisibility() {
        // Subtitles show only when playback is suspended and a subtitle file exists. Without
        // playlist support, they are also forced off when a resume confirm is pending and the
        // player is not fullscreen.
        boolean bShow = (videoPlayer.isPlaybackSuspended()) && videoPlayer.isSubtitlesFileExists();

        if ((VideoFeature.supportsPlaylist()) || !videoPlayer.isNeedConformResumeLastFile3() || (videoPlayer.isPlayerFullscreen())) {
        } else {
            bShow = false;
        }

        setSubtitleVisible(bShow);
    }

    @Override
    public void setBrightnessLevel(int visibility) {
        AppLog.d("PlayerSkinControl_VideoPlayer", "setAudioLayoutVisibility()  visibility: " + visibility);

        audioDefaultLayout.setVisibility(visibility);
    }

    /**
     * True while audioDefaultLayout is visible.
     */
    @Override
    public boolean isBusy() {
        int visibility = audioDefaultLayout.getVisibility();
        AppLog.d("PlayerSkinControl_VideoPlayer", "isAudioLayoutVisible()  visibility: " + visibility);
        return (visibility == View.VISIBLE);
    }

    @Override
    public void setSubtitleVisible(boolean bShow) {
        boolean bExistSubtitlesFile = videoPlayer.isSubtitlesFileExists();

        boolean bodyCondition;
        bodyCondition = false;
        if (VideoFeature.isInfoPanel()) {
            if (videoPlayer.isOrientationLocked()) bodyCondition = true;
        }

        // In extra-subtitles mode, a show request changes nothing, because the extra view handles
        // subtitles. A hide request still hides subtitlesLayout.
        if (bodyCondition && bShow) AppLog.w("PlayerSkinControl_VideoPlayer", "Extra Subtitles Mode !!");
        else {
            AppLog.d("PlayerSkinControl_VideoPlayer", String.format("show[%b],  bExistSubtitlesFile[%b], m_VideoPlayer.getIsVideoControlViewDraw()[%b]", bShow, bExistSubtitlesFile, videoPlayer.isPlayerFullscreen()));

            AppLog.d("PlayerSkinControl_VideoPlayer", "isPlaying --> " + videoPlayer.isTouchEnabled());
            if (bShow && bExistSubtitlesFile) {
                subtitlesLayout.setVisibility(View.VISIBLE);
                if (videoPlayer.isTouchEnabled()) videoPlayer.setLooping(true);
            } else subtitlesLayout.setVisibility(View.GONE);
        }
    }

    void setSubtitlesTouchListener(boolean bFlag) {
        if (bFlag) subtitlesView.setOnTouchListener(this);
        else subtitlesView.setOnTouchListener(null);

        boolean bodyCondition = false;
        if (VideoFeature.isInfoPanel()) {
            if (extraSubtitlesView != null) bodyCondition = true;
        }

        if ((bodyCondition)) {
            if (bFlag) extraSubtitlesView.setOnTouchListener(this);
            else extraSubtitlesView.setOnTouchListener(null);
        }
    }

    private BackgroundColorSpan backgroundSpan = null;
    private SpannableStringBuilder subtitleText = null;

    /**
     * Removes the background span once. subtitleText is then set to null, so a second call does
     * nothing until a new text and span are set.
     */
    void refreshSubtitleSpan(boolean bClearSubtitles) {
        if ((subtitleText != null) && (backgroundSpan != null)) {
            subtitleText.removeSpan(backgroundSpan);

            if (bClearSubtitles) {
                // The text is set again only when subtitles can be displayed, so the removed span
                // takes effect on screen.
                if (videoPlayer.isSubtitlesDisplayable()) {
                    subtitlesView.setText(subtitleText);

                    boolean bodyCondition = false;
                    if (VideoFeature.isInfoPanel()) bodyCondition = true;

                    if ((bodyCondition)) extraSubtitlesView.setText(subtitleText);
                }
            }
            subtitleText = null;
        }
    }

    void updateSubtitles() {
        // With subtitles disabled, the text and search index are reset, and any HDMI subtitle
        // image is cleared while Miracast is active.
        if (videoPlayer.isSubtitlesFileExists()) {
            if (videoPlayer.isSubtitlesEnabled()) {
                videoPlayer.searchSubtitlesData(videoPlayer.getCurrentPosition2());
            } else {
                subtitlesView.setText("");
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
     * Index 0 selects small, 2 large and 3 huge. 1 and any other value keep normal. getDimension
     * returns pixels, hence COMPLEX_UNIT_PX.
     */
    void setSubtitleFontSize(int nFontSizeIndex) {
        if (subtitlesView != null) {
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
            AppLog.w("PlayerSkinControl_VideoPlayer", " Old Value : " + subtitlesView.getTextSize() + ", New Value : " + fontSize);
            subtitlesView.setTextSize(TypedValue.COMPLEX_UNIT_PX, fontSize);
        }
    }

    @Override
    public void setDisplayMode(int idx) {
        boolean bodyCondition;
        bodyCondition = false;
        if (VideoFeature.isDimBacklight()) {
            if (subtitlesView != null) bodyCondition = true;
        }

        if ((bodyCondition)) {

            Typeface face = null;
            // The custom typeface is skipped when CC is enabled but custom fonts are not allowed.
            // A null face falls back to the default font.
            if (!(VideoFeature.isCcEnabled() && !VideoFeature.isCustomFontAllowed(context))) {
                face = VideoUtil.getSubtitlesFontTypeface(context, idx);
            }

            if (face != null) {
                subtitlesView.setTypeface(face);
            } else {
                AppLog.w("PlayerSkinControl_VideoPlayer", "Use System Font");
                subtitlesView.setTypeface(null);
            }
        }
    }

    /**
     * Returns true when a touch at (x, y) lands on the video area rather than on the top bar or
     * the bottom flipper. When the player is not fullscreen, every touch counts as video.
     */
    private boolean isVideoLayoutTouchArea2(int x, int y) {
        boolean bRet = false;

        int VideoViewHeight = videoLayout.getHeight();

        int TopLayoutHeight = topLayout2.getHeight();

        int TopLayoutMargin = ((RelativeLayout.LayoutParams) topLayout2.getLayoutParams()).topMargin;

        int BottomLayoutHeight = bottomFlipper.getHeight();

        int BottomLayoutMargin = ((RelativeLayout.LayoutParams) bottomFlipper.getLayoutParams()).bottomMargin;

        // The video band is the area below the top layout plus its top margin, and above the
        // bottom flipper plus its bottom margin.
        int top = TopLayoutMargin + TopLayoutHeight;
        int bottom = VideoViewHeight - BottomLayoutHeight - BottomLayoutMargin;

        if ((videoPlayer.isPlayerFullscreen())) {
            int handMode = videoPlayer.getOneHandMode();
            boolean bodyCondition = true;
            if (VideoFeature.isLandscapeCheckEnabled()) {
                if (!VideoUtil.isLandscapeMode2(context, videoPlayer.isLocalPlayback())) bodyCondition = false;
            }

            if (VideoFeature.isInfoPanel()) {
                // With orientation locked and the landscape check failing, the whole height counts
                // as video.
                if ((videoPlayer.isOrientationLocked()) && !(bodyCondition)) {
                    top = 0;
                    bottom = VideoViewHeight;
                }
            }

            if (VideoFeature.isScreenCapture()) {
                if (VideoFeature.isScreenCaptureMirror()) {
                    if ((videoPlayer.isSubtitleEnabled()) && !(bodyCondition)) {
                        top = 0;
                        bottom = VideoViewHeight;
                    }
                }
            }

            // one-hand mode: 0 = left view, 1 = full size view, 2 = right view
            if ((VideoFeature.isKeepScreenOn())) {
                if ((bodyCondition) && (handMode != 1)) {
                    if (handMode == 0) {
                        // In left one-hand mode, a touch below the band still counts when it lies
                        // more than 10 px right of the bottom frame. Right mode mirrors this
                        // against the flipper width.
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
}
