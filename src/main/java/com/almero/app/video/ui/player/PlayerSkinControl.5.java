package com.almero.app.video.ui.player;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.SpannableStringBuilder;
import android.text.style.BackgroundColorSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.assist.SurfaceResizer;
import com.almero.app.video.ui.player.onehand.OneHandController;
import com.almero.app.video.ui.player.presentation.PresentationController;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.ui.player.zoom.ZoomEventManager;
import com.almero.app.video.ui.player.zoom.ZoomResizer;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.HoldStateManager;
import com.almero.app.video.util.VideoUtil;

/**
 * Sizes and shows or hides the player's top, bottom, subtitle and play speed layouts according to
 * orientation, dual window, one-hand and feature flags.
 */
public class PlayerSkinControl implements
        View.OnTouchListener, PlayerControls {

    /**
     * Width of the dual window in pixels; in dual window mode it replaces the display width and
     * sets how far the buttons shrink.
     */
    private int dualWindowWidth;
    Context mContext = null;
    VideoPlayer videoPlayer = null;
    HoldStateManager holdState = null;
    Handler handler = null;
    private BackgroundColorSpan subtitleBackgroundSpan = null;
    private SpannableStringBuilder subtitleSpannable = null;
    private PresentationController presentationController = null;
    private int displayWidth = 0;
    int displayHeight = 0;
    private ExtraSubtitlesModeControl naviBarController = null;
    private TextView subtitlesView = null;
    private int savedLayoutState = 0;
    private SurfaceResizer surfaceResizer = null;
    private int layoutState = 0;
    private RelativeLayout controlRootLayout = null;
    private Animation fadeAnimation = null;
    private boolean controllerEnabled = true;
    private ImageButton controllerButton = null;
    private ImageButton nextButton = null;
    private LinearLayout aotVideoLayout = null;
    private LinearLayout compactButtonLayout = null;
    private LinearLayout bottomLayout1 = null;
    private ImageView bottomLayout1_Divider1 = null;
    private LinearLayout bottomLayout2 = null;
    private ImageView bottomLayout1_NextDivider = null;
    private LinearLayout layoutPause = null;
    private ImageButton playPauseButton = null;
    private LinearLayout layoutPlayPause = null;
    private LinearLayout singlePlayPauseLayout = null;
    private ImageView bottomLayout1_RepeatDivider = null;
    private LinearLayout bottomLayout2_extra = null;
    private ImageView bottomLayout2_Divider2 = null;
    private LinearLayout bottomLayout2_Extra2 = null;
    private LinearLayout extraButtonLayout = null;
    private RelativeLayout topLayout2 = null;
    private ViewFlipper bottomFlipper = null;
    private FrameLayout bottomFrame = null;
    private LinearLayout bottomButtonsLayout = null;
    private Animation slideInAnimation = null;
    private Animation slideOutAnimation = null;
    RelativeLayout topLayout = null;
    RelativeLayout bottomLayoutContainer = null;
    boolean lockState = false;
    private RelativeLayout bubbleKnobLayout = null;
    RelativeLayout playSpeedLayout = null;
    boolean playSpeedShowing = false;
    private ImageView overlayBatteryImage = null;
    private RelativeLayout subtitlesLayout = null;
    private OneHandController oneHandController = null;
    private ZoomEventManager zoomEventManager = null;
    private ZoomResizer zoomResizer = null;
    private RelativeLayout.LayoutParams zoomLayoutParams = null;

    /**
     * Recomputes which bottom buttons are visible and how wide they are for the given orientation,
     * then hides the bottom row if the controls are not drawn.
     */
    private void realignControllerLayout2(boolean isLandscape) {

        AppLog.debug("PlayerSkinControl_VideoPlayer", "realignControllerLayout()");

        // Smallest width that still fits two main and three side buttons.
        int MAXIMUM_WIDTH = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_minimum) * 2
                + mContext.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width_minimum) * 3;

        int orientationLayoutWidth;

        if (isLandscape) {
            // In landscape the control row spans the display's height value, not its width.
            orientationLayoutWidth = displayHeight;
            // Any flipper child other than index 1 counts as the one-hand layout and gets the
            // narrower fixed width.
            if (VideoFeature.supportsOneHandMode() && bottomFlipper.getDisplayedChild() != 1) {
                orientationLayoutWidth = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_layout_onehand_width);
                AppLog.info("PlayerSkinControl_VideoPlayer", "one hane mode = " + bottomFlipper.getDisplayedChild() + ", orientationWidth =" + orientationLayoutWidth);
            }
        } else {
            orientationLayoutWidth = displayWidth;
        }

        // Dual window mode overrides both the orientation width and the one-hand width.
        if (VideoFeature.supportsDualWindow() && videoPlayer.getIsDualWindowMode()) {
            orientationLayoutWidth = dualWindowWidth;
        }
        if (VideoFeature.supportsOneHandController()) {
            oneHandController.setLandscapeMode(isLandscape);
        }

        if (VideoFeature.supportsAotVideoButton()) {
            aotVideoLayout.setVisibility(View.VISIBLE);
            bottomLayout1_Divider1.setVisibility(View.VISIBLE);
        } else if (VideoFeature.supportsCompactButton()) {
            compactButtonLayout.setVisibility(View.VISIBLE);
            bottomLayout1_Divider1.setVisibility(View.VISIBLE);
        } else {
            bottomLayout1.setVisibility(View.VISIBLE);
            bottomLayout1_Divider1.setVisibility(View.VISIBLE);
        }

        // This count starts at 5, becomes 6 with repeat A-B, and goes down by one for each button
        // dropped below; it is used only for the width totals that are logged.
        int playerControlButtonCount = 5;
        showZoomButtonImage();
        bottomLayout2_Extra2.setVisibility(View.VISIBLE);
        bottomLayout1_Divider1.setVisibility(View.VISIBLE);

        if (VideoFeature.supportsRepeatAB()) {
            playerControlButtonCount = 6;
            showRepeatButtonImage();
            extraButtonLayout.setVisibility(View.VISIBLE);
            bottomLayout2_Divider2.setVisibility(View.VISIBLE);
        }

        // Drop buttons that no longer fit in a narrow dual window.
        if (orientationLayoutWidth < MAXIMUM_WIDTH && videoPlayer.getIsDualWindowMode() && isLandscape) {
            // bottomLayout1 is set visible above only when neither the AOT nor the compact button
            // is supported, but it is tested here in every case.
            if (bottomLayout1.getVisibility() == View.VISIBLE) {
                playerControlButtonCount--;
                bottomLayout1.setVisibility(View.GONE);
                bottomLayout1_Divider1.setVisibility(View.GONE);
            }
            // bottomLayout2_Extra2 was made visible a few lines above, so in a narrow landscape
            // dual window it is always dropped together with its divider.
            if (bottomLayout2_Extra2.getVisibility() == View.VISIBLE) {
                playerControlButtonCount--;
                bottomLayout2_Extra2.setVisibility(View.GONE);
                bottomLayout2_Divider2.setVisibility(View.GONE);
            }
        }
        if (!VideoFeature.supportsTabMode()) {
            int playerControlButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_button_width);
            if (VideoFeature.supportsOneHandMode() && isLandscape && bottomFlipper.getDisplayedChild() != 1) {
                playerControlButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_button_width_onehand_gui);
                AppLog.info("PlayerSkinControl_VideoPlayer", "one hane mode = " + bottomFlipper.getDisplayedChild() + ", nButtonLayoutWidth =" + playerControlButtonWidth);
            }
            int totalControlButtonWidth = playerControlButtonWidth * playerControlButtonCount;

            int bottomLayoutLeftRight = mContext.getResources().getDimensionPixelSize(R.dimen.bottom_layout_left_right_margin);

            AppLog.info("PlayerSkinControl_VideoPlayer", "====================================================================");
            AppLog.info("PlayerSkinControl_VideoPlayer", " playerControlButtonCount: " + playerControlButtonCount);
            AppLog.info("PlayerSkinControl_VideoPlayer", " playerControlButtonWidth: " + playerControlButtonWidth);
            AppLog.info("PlayerSkinControl_VideoPlayer", " totalContrlButtonWidth: " + totalControlButtonWidth);
            AppLog.info("PlayerSkinControl_VideoPlayer", " orientationWidth: " + orientationLayoutWidth);
            AppLog.info("PlayerSkinControl_VideoPlayer", " bottomLayoutLeftRight: " + bottomLayoutLeftRight);
            AppLog.info("PlayerSkinControl_VideoPlayer", " (orientationWidth - bottomLayoutLeftRight * 2): " + (orientationLayoutWidth - (bottomLayoutLeftRight * 2)));
            AppLog.info("PlayerSkinControl_VideoPlayer", "====================================================================");
            AppLog.warning("PlayerSkinControl_VideoPlayer", "totalControlButtonWidth > (orientationWidth - bottomLayoutLeftRight * 2)");
            // The weight is always 1.0 here, so the button container fills the row and the buttons
            // share the remaining space equally.
            setButtonWeights(1.0f, isLandscape);
        } else {
            ViewGroup.LayoutParams divider1_Params = bottomLayout1_Divider1.getLayoutParams();
            ViewGroup.LayoutParams nextDiver_Params = bottomLayout1_NextDivider.getLayoutParams();
            ViewGroup.LayoutParams repeatDiver_Params = bottomLayout1_RepeatDivider.getLayoutParams();
            ViewGroup.LayoutParams divider2_Params = bottomLayout2_Divider2.getLayoutParams();

            int DIVER_WIDTH;
            if (isLandscape) {
                DIVER_WIDTH = mContext.getResources().getDimensionPixelSize(
                        R.dimen.player_control_button_divider_width_landscape);
            } else {
                DIVER_WIDTH = mContext.getResources().getDimensionPixelSize(
                        R.dimen.player_control_button_divider_width_portrait);
            }

            // Tab mode changes the divider widths on their existing params objects and does not
            // call setLayoutParams, so the widths apply at the next layout pass.
            divider1_Params.width = DIVER_WIDTH;
            nextDiver_Params.width = DIVER_WIDTH;
            repeatDiver_Params.width = DIVER_WIDTH;
            divider2_Params.width = DIVER_WIDTH;
        }

        // Bottom Layout
        if (!videoPlayer.getIsVideoControlViewDraw()) {
            boolean setBottomLylVisibility = VideoFeature.supportsPortraitSubtitles() && !isLandscape
                    && VideoFeature.supportsSubtitlesOverController() && videoPlayer.getIsSubtitlesDisplay();
            // INVISIBLE keeps the bottom row's space while GONE releases it; portrait subtitles
            // placed over the controller keep their position only in the INVISIBLE case.
            setBottomLayoutVisibility3(setBottomLylVisibility ? View.INVISIBLE : View.GONE);
        }
        if (VideoFeature.supportsFocusControl()) {
            focusControlLayout();
        }
    }

    /**
     * removeRule first appeared in this API level, which is why the annotation is here.
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR1)
    void alignVideoControlLayout() {
        RelativeLayout.LayoutParams subtitlesParams = (RelativeLayout.LayoutParams) subtitlesLayout
                .getLayoutParams();

        // In dual window mode the subtitles are not anchored above the bottom flipper.
        if (videoPlayer.getIsDualWindowMode()) {
            subtitlesParams.removeRule(RelativeLayout.ABOVE);
        } else {
            subtitlesParams.addRule(RelativeLayout.ABOVE, bottomFlipper.getId());
        }

        subtitlesLayout.setLayoutParams(subtitlesParams);

        if (videoPlayer.getIsExtraSubtitlesMode() && naviBarController != null) {
            // Extra subtitles mode switches to the extra layout when the file path is not
            // available as a file.
            if (!VideoUtil.isFileAvailable(mContext, videoPlayer.getFilePath())) {
                setExtraSubtitlesLayout(true);
            }
            naviBarController.updateListLayout();
        }
    }

    /**
     * Applies weight f and a fixed width to each bottom button container; the width comes from
     * orientation, one-hand mode or dual window shrinking.
     */
    private void setButtonWeights(float f, boolean isLandscape) {
        if (!VideoFeature.usesFixedButtonLayout()) {
            LinearLayout.LayoutParams btnsContainerParams = (LinearLayout.LayoutParams) bottomButtonsLayout.getLayoutParams();
            // Only a weight of exactly 1.0 stretches the container to the parent; any other weight
            // makes it wrap its buttons.
            if (f == 1.0f) {
                btnsContainerParams.width = LinearLayout.LayoutParams.MATCH_PARENT;
            } else {
                btnsContainerParams.width = LinearLayout.LayoutParams.WRAP_CONTENT;
            }

            int nCompactButtonLayoutWidth;
            int mainButtonWidth;
            int centerButtonWidth;
            int sideButtonWidth;

            // With uniform widths a single value sizes every button and the main, center and side
            // widths stay 0.
            if (VideoFeature.usesUniformButtonWidth()) {
                nCompactButtonLayoutWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_button_width);
                centerButtonWidth = 0;
                mainButtonWidth = 0;
                sideButtonWidth = 0;
            } else if (isLandscape) {
                mainButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width);
                centerButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width);
                sideButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width);
                nCompactButtonLayoutWidth = 0;
            } else { // Port
                mainButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_port);
                centerButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_port);
                sideButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width_port);
                nCompactButtonLayoutWidth = 0;
            }

            if (VideoFeature.supportsOneHandMode() && isLandscape && bottomFlipper.getDisplayedChild() != 1) {
                AppLog.warning("PlayerSkinControl_VideoPlayer", "weight = " + f);
                if (VideoFeature.usesUniformButtonWidth()) {
                    nCompactButtonLayoutWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_button_width_onehand_gui);
                    AppLog.warning("PlayerSkinControl_VideoPlayer", "one hane mode = " + bottomFlipper.getDisplayedChild() + ", nButtonLayoutWidth =" + nCompactButtonLayoutWidth);
                } else {
                    mainButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_onehand_gui);
                    centerButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_onehand_gui);
                    sideButtonWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width_onehand_gui);
                    AppLog.warning("PlayerSkinControl_VideoPlayer", "one hane mode = " + bottomFlipper.getDisplayedChild() + ", nMainButtonLayoutWidth =" + mainButtonWidth);
                    AppLog.warning("PlayerSkinControl_VideoPlayer", "one hane mode = " + bottomFlipper.getDisplayedChild() + ", nSideButtonLayoutWidth =" + sideButtonWidth);
                }
            }
            if (VideoFeature.supportsDualWindow() && videoPlayer.getIsDualWindowMode() && isLandscape) {
                // Shrink the buttons between their normal and minimum widths according to the window width.
                int mainWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width);
                float mainSubTract = mainWidth - mContext.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_minimum);
                int sideWidth = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width);
                float sideSubTract = sideWidth - mContext.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width_minimum);
                // The factor is 0 at a window width of 1580 and 1 at 280, and it is not clamped.
                // Example: a 930 px window gives 650 / 1300 = 0.5, so with a normal main width of
                // 200 and a minimum of 100 the main button becomes 200 - 100 * 0.6 = 140 and the
                // center button becomes 200 - 100 * 0.8 = 120.
                float calcWidth = (float) (1580 - dualWindowWidth) / 1300;

                int MAXIMUM_WIDTH = mContext.getResources().getDimensionPixelSize(R.dimen.player_control_main_button_width_minimum) * 2
                        + mContext.getResources().getDimensionPixelSize(R.dimen.player_control_side_button_width_minimum) * 3;

                // In a window no wider than the minimum row, only the main and center buttons
                // shrink; the side width keeps the orientation or one-hand value chosen above.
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
            // The AOT and repeat A-B layouts take nCompactButtonLayoutWidth, which is 0 unless
            // uniform widths are in use, so their size then comes from the weight alone.
            if (VideoFeature.supportsAotVideoButton()) {
                LinearLayout.LayoutParams compactButtonLayoutParam = (LinearLayout.LayoutParams) aotVideoLayout
                        .getLayoutParams();
                compactButtonLayoutParam.weight = f;
                compactButtonLayoutParam.width = nCompactButtonLayoutWidth;
                aotVideoLayout.setLayoutParams(compactButtonLayoutParam);
            } else if (VideoFeature.supportsCompactButton()) {
                LinearLayout.LayoutParams compactButtonLayoutParam = (LinearLayout.LayoutParams) compactButtonLayout
                        .getLayoutParams();
                compactButtonLayoutParam.weight = f;
                compactButtonLayoutParam.width = sideButtonWidth;
                compactButtonLayout.setLayoutParams(compactButtonLayoutParam);
            } else {
                LinearLayout.LayoutParams bottomLayout1Params = (LinearLayout.LayoutParams) bottomLayout1
                        .getLayoutParams();
                bottomLayout1Params.weight = f;
                bottomLayout1Params.width = sideButtonWidth;
                bottomLayout1.setLayoutParams(bottomLayout1Params);
            }

            LinearLayout.LayoutParams bottomLayout2Params = (LinearLayout.LayoutParams) bottomLayout2
                    .getLayoutParams();
            bottomLayout2Params.weight = f;
            if (VideoFeature.usesUniformButtonWidth()) {
                bottomLayout2Params.width = nCompactButtonLayoutWidth;
            } else {
                bottomLayout2Params.width = centerButtonWidth;
            }
            bottomLayout2.setLayoutParams(bottomLayout2Params);

            if (VideoFeature.usesSinglePlayPauseButton()) {
                LinearLayout.LayoutParams compactButtonLayoutParam = (LinearLayout.LayoutParams) singlePlayPauseLayout
                        .getLayoutParams();
                compactButtonLayoutParam.weight = f;
                if (VideoFeature.usesUniformButtonWidth()) {
                    compactButtonLayoutParam.width = nCompactButtonLayoutWidth;
                } else {
                    compactButtonLayoutParam.width = mainButtonWidth;
                }
                singlePlayPauseLayout.setLayoutParams(compactButtonLayoutParam);
            } else {
                LinearLayout.LayoutParams bottomLayoutPauseParams = (LinearLayout.LayoutParams) layoutPause
                        .getLayoutParams();
                bottomLayoutPauseParams.weight = f;
                if (VideoFeature.usesUniformButtonWidth()) {
                    bottomLayoutPauseParams.width = nCompactButtonLayoutWidth;
                } else {
                    bottomLayoutPauseParams.width = mainButtonWidth;
                }
                layoutPause.setLayoutParams(bottomLayoutPauseParams);

                LinearLayout.LayoutParams bottomLayoutPlayPauseParams = (LinearLayout.LayoutParams) layoutPlayPause
                        .getLayoutParams();
                bottomLayoutPlayPauseParams.weight = f;
                if (VideoFeature.usesUniformButtonWidth()) {
                    bottomLayoutPlayPauseParams.width = nCompactButtonLayoutWidth;
                } else {
                    bottomLayoutPlayPauseParams.width = mainButtonWidth;
                }
                layoutPlayPause.setLayoutParams(bottomLayoutPlayPauseParams);
            }

            LinearLayout.LayoutParams bottomLayout2Params_Extra1 = (LinearLayout.LayoutParams) bottomLayout2_extra
                    .getLayoutParams();
            bottomLayout2Params_Extra1.weight = f;
            if (VideoFeature.usesUniformButtonWidth()) {
                bottomLayout2Params_Extra1.width = nCompactButtonLayoutWidth;
            } else {
                bottomLayout2Params_Extra1.width = centerButtonWidth;
            }
            bottomLayout2_extra.setLayoutParams(bottomLayout2Params_Extra1);

            LinearLayout.LayoutParams bottomLayout2Params_Extra2 = (LinearLayout.LayoutParams) bottomLayout2_Extra2
                    .getLayoutParams();
            bottomLayout2Params_Extra2.weight = f;
            if (VideoFeature.usesUniformButtonWidth()) {
                bottomLayout2Params_Extra2.width = nCompactButtonLayoutWidth;
            } else {
                bottomLayout2Params_Extra2.width = sideButtonWidth;
            }
            bottomLayout2_Extra2.setLayoutParams(bottomLayout2Params_Extra2);

            if (VideoFeature.supportsRepeatAB()) {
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
        // Both checks guard against a flipper that is not yet inflated or has no running
        // animation.
        if (bottomFlipper != null && bottomFlipper.getAnimation() != null) {
            bottomFlipper.clearAnimation();
        }
    }

    private void updateSubtitleControl() {
        if (videoPlayer.getIsExtraSubtitlesMode()) {
            if (naviBarController != null) {
                // The panel is hidden only while the subtitles are not expanded.
                boolean isVisible = !videoPlayer.getIsSubtitlesExpanded();
                naviBarController.hideControlPanel(isVisible);
            }
        }
    }

    private void updateSubtitleDisplay() {
        if (videoPlayer.getIsExtraSubtitlesMode()) {
            if (naviBarController != null) {
                boolean isVisible = !videoPlayer.getIsSubtitlesExpanded();
                naviBarController.showControlPanel(isVisible);
            }
        }
    }

    void setSubtitleView(TextView view) {
        subtitlesView = view;
    }

    private boolean isSubtitleView(View v) {
        // Touches count as subtitle touches only when extra subtitles are supported, touch is
        // enabled and a subtitles view has been set.
        return VideoFeature.supportsExtraSubtitles() && videoPlayer.getIsSubtitleTouchEnabled() && subtitlesView != null && v.equals(subtitlesView);
    }

    @Override
    public void hideControls() {
        // The plain form never forces, so presentation player checks still apply.
        hideControls(false);
    }

    /**
     * Hide control panel.
     */
    @Override
    public void hideControls(boolean force) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "==================================================================================");
        AppLog.debug("PlayerSkinControl_VideoPlayer", "setHideControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.getIsVideoControlViewDraw() + ", bForce : " + force);
        AppLog.debug("PlayerSkinControl_VideoPlayer", "==================================================================================");

        // While the presentation player is showing, a call without force does not hide the panel;
        // it only turns zoom off, resets the zoom margins and closes the play speed layout.
        if (videoPlayer.getIsPresentationPlayerShowing() && !force) {
            AppLog.info("PlayerSkinControl_VideoPlayer", "Ignore setHideControlPanel while displaying presentation player ");
            if (VideoFeature.supportsZoom() && zoomEventManager != null && zoomEventManager.isZoomed()) {
                zoomResizer.setZoomEnabled(false);
                zoomLayoutParams.setMargins(0, 0, 0, 0);
            }
            if (VideoFeature.supportsPlaySpeed()) {
                hidePlaySpeedLayout();
            }
            return;
        }

        if (VideoFeature.supportsPresentationPlayer() && VideoFeature.supportsPresentationControl()) {
            // Presentation control mode hands hiding to the presentation controller and returns
            // early, so the time-update and layout steps below do not run.
            if (videoPlayer.getIsPresentationControlMode()) {
                videoPlayer.setIsVideoControlViewDraw(false);
                if (presentationController != null) {
                    presentationController.hideControls();
                }

                AppLog.verbose("PlayerSkinControl_VideoPlayer", "return!");
                return;
            }
        }

        if (VideoFeature.supportsOptionMenu()) {
            if (videoPlayer.getIsOptionMenuShowing()) {
                videoPlayer.closeOptionMenu();
            }
        }

        boolean subtitlesDisplay = videoPlayer.getIsSubtitlesDisplay();
        // Extra subtitles mode counts as subtitles being displayed, so time updates stay enabled.
        if (VideoFeature.supportsExtraSubtitles()) {
            if (videoPlayer.getIsExtraSubtitlesMode()) {
                subtitlesDisplay = true;
            }
        }
        if (subtitlesDisplay) {
            AppLog.verbose("PlayerSkinControl_VideoPlayer", " Subtitles Active --> DO NOT REMOVE [MSG_UPDATE_TIME]");
        } else {
            // Only the enabled flag depends on subtitles; the pending update message below is
            // removed in both cases.
            videoPlayer.setUpdateTimeEnabled(false);
        }
        // Message 1 is the update-time message.
        handler.removeMessages(1);

        if (VideoFeature.supportsHoldState()) {
            // Uniform button width hides the action bar instead of the top layout, whatever the
            // hold state is.
            if (VideoFeature.usesUniformButtonWidth()) {
                setActionBarShow2(false);
            } else if (holdState != null) {
                if (holdState.isHoldState() == false) {
                    AppLog.warning("PlayerSkinControl_VideoPlayer", "getHoldState() == false");
                    setTopLayoutShow2(false);
                } else {
                    AppLog.warning("PlayerSkinControl_VideoPlayer", "getHoldState() == true");

                    // In the hold state the top layout is hidden only if the controls are not
                    // currently drawn.
                    if (videoPlayer.getIsVideoControlViewDraw() == false) {
                        topLayout2.setVisibility(View.GONE);
                    } else {
                        showSystemUi2(2);
                    }
                }
            }
        } else {
            boolean isShowSubtitle = true;
            // The top layout stays up while the subtitles are expanded or being edited.
            if (VideoFeature.supportsExtraSubtitles()) {
                if (videoPlayer.getIsSubtitlesExpanded()) {
                    isShowSubtitle = false;
                }
                if (videoPlayer.getIsSubtitlesEditing()) {
                    isShowSubtitle = false;
                }
            }

            if (isShowSubtitle) {
                if (VideoFeature.supportsFadeAnimation()) {
                    if (VideoFeature.skipsFadeAnimation() == false) {
                        if (VideoFeature.supportsExtraSubtitles()) {
                            if (videoPlayer.getIsSubtitlesExpanded() == false) {
                                topLayout2.startAnimation(fadeAnimation);
                            }
                        } else {
                            topLayout2.startAnimation(fadeAnimation);
                        }
                    }
                }

                // The fade is started before the view goes GONE on purpose: a parent keeps drawing
                // a child that turns invisible while it still has an animation attached, so
                // reversing these two lines would cut the fade off.
                topLayout2.setVisibility(View.GONE);
            }
        }

        // In extra subtitles mode the bottom row, gauges and play speed layout are not touched;
        // only the drawn flag, the custom action bar and the subtitle panel change.
        if (VideoFeature.supportsExtraSubtitles() && videoPlayer.getIsExtraSubtitlesMode()) {
            videoPlayer.setIsVideoControlViewDraw(false);
            setShowCustomActionBarLayout2(false);
            updateSubtitleControl();
            AppLog.warning("PlayerSkinControl_VideoPlayer", "return! - Extra Subtitles Mode");
        } else {
            // Bottom Layout
            if (VideoFeature.supportsFadeAnimation()) {
                if (VideoFeature.skipsFadeAnimation() == false) {
                    // This reads the drawn flag before it is cleared below, so the fade only plays
                    // when the controls were actually on screen; moving the flag reset above this
                    // check would stop the fade from ever running.
                    if (videoPlayer.getIsVideoControlViewDraw() == true) {
                        bottomFlipper.startAnimation(fadeAnimation);
                        bottomFrame.startAnimation(fadeAnimation);
                    }
                }
            }

            if (VideoFeature.supportsOneHandMode()) {
                // Clearing the flipper animations means later child switches happen without a
                // transition.
                bottomFlipper.setInAnimation(null);
                bottomFlipper.setOutAnimation(null);
            }

            boolean bSubTitle = VideoFeature.supportsPortraitSubtitles()
                    && !VideoUtil.isFileAvailable(mContext, videoPlayer.getFilePath())
                    && VideoFeature.supportsSubtitlesOverController() && videoPlayer.getIsSubtitlesDisplay();
            // Unlike the realign path, this test uses file availability instead of orientation to
            // decide whether the bottom row keeps its space.
            setBottomLayoutVisibility3(bSubTitle ? View.INVISIBLE : View.GONE);

            if (VideoFeature.supportsProgressLayout()) {
                hideProgressLayout();
            }

            // The drawn flag is cleared only after the fade check above has read it.
            videoPlayer.setIsVideoControlViewDraw(false);
            setShowCustomActionBarLayout2(false);

            if (VideoFeature.supportsZoom() && zoomEventManager != null && zoomEventManager.isZoomed()) {
                zoomResizer.setZoomEnabled(false);
            }

            if (VideoFeature.supportsBrightnessGauge()) {
                hideBrightnessGauge();
                // The volume gauge is hidden only when the brightness gauge is also supported.
                if (VideoFeature.supportsVolumeGauge()) {
                    hideVolumeGauge();
                }
            }

            if (VideoFeature.supportsPresentationInfoLayer()) {
                // In presentation live view the info layer stays up unless the call is forced.
                if (!videoPlayer.getIsPresentationLiveView() || force) {
                    AppLog.verbose("PlayerSkinControl_VideoPlayer", "call setVisibilityPresentationInfoLayer() -> View.GONE");
                    setVisibilityPresentationInfoLayer(View.GONE);
                }
            }

            if (VideoFeature.supportsPlaySpeed()) {
                playSpeedLayout.setVisibility(View.GONE);
                bubbleKnobLayout.setVisibility(View.GONE);
                // This flag is reset together with the views so the play speed state matches what
                // is on screen.
                playSpeedShowing = false;
            }
        }
    }

    @Override
    public void showControls() {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "==================================================================================");
        AppLog.debug("PlayerSkinControl_VideoPlayer", "setShowControlPanel()  m_VideoPlayer.getIsVideoControlViewDraw(): " + videoPlayer.getIsVideoControlViewDraw());
        AppLog.debug("PlayerSkinControl_VideoPlayer", "==================================================================================");
        // Only seeking is turned off here; this method shows no view.
        setSeekEnabled(false);
    }
}
