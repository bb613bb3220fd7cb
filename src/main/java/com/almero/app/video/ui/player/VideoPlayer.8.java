package com.almero.app.video.ui.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.alwaysontop.AlwaysOnTopManager;
import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.assist.ExternalRemoteDeviceManager;
import com.almero.app.video.ui.player.assist.RearTouchManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;
import java.util.ArrayList;

public class VideoPlayer extends Activity implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {

    Context context = null;
    private Window window = null;
    PlayerCore playerCore = null;
    PlayerSkinControl playerControls = null;

    private SurfaceView surfaceView = null;
    private PSurfaceView surfaceView2 = null;
    private ContentResolver contentResolver = null;

    VolumeManager mediaInfo2 = null;

    private SubtitlesTranslationManager controller = null;

    private int coverMode = 0;

    private boolean hasStartedPlayback = false;

    private boolean bNotificationShown = false;

    private boolean isSeeking = false;
    PlayerControls seekController = null;

    VideoDialogManager dialogManager = null;

    ToastManager messageDialog = null;
    private RearTouchManager assistLayout = null;
    private ExternalRemoteDeviceManager assistEntry = null;

    boolean isLocalPlayback = false;
    private boolean buffering = false;
    private boolean isLiveStream = false;

    private boolean bPausedByUser = false;
    private boolean isFinishing = false;

    private boolean isLoading = false;
    private long lastClickTime = 0;
    private boolean hasPendingSeek = false;
    private int pendingResultCode = -1;
    private boolean autoPauseEnabled = false;

    HdmiInterface bookmarkStore2 = null;
    /**
     * Starts at 5, the same value next/previous restores in processHdmiMhlMediaControlKey.
     */
    private int cacheSize = 5;

    private int videoWidth = 0;
    private boolean actionBarVisible = false;
    private boolean dialogShowing = false;

    boolean isCasting = false;

    boolean isOnPauseState = false;
    private boolean isControlsVisible = true;
    private int lastState = -1;
    private int audioTrackIndex2 = -1;

    private boolean isErrorState = false;

    private boolean isDlnaMode = false;

    private boolean hdmiConnected = false;

    private ExtraSubtitlesModeControl bookmarkManager = null;

    private int mModeFlags = 0;
    boolean deviceMode = false;
    private ArrayList playlistItems = null;
    private boolean isMenuHidden = false;
    private int retryCount = 0;
    private boolean isAutoRotate = false;

    private SurfaceHolder surfaceHolder2 = null;
    private boolean bFileChecked = false;

    /**
     * Receives the delayed messages 20 and 21 posted by togglePlayPause and requestFocusSafe.
     */
    Handler handler = new PlayerMessageHandler(this);

    protected VideoDialogManager.InformationDismissListener dialogListener = new PlayerDismissListener(this);

    @Override
    public boolean handleKeyEvent(KeyEvent event) {
        boolean bRetValue = true;

        AppLog.debug("VideoPlayer_Video", "processMediaControlKey()  key event: " + event);
        // In these states the key is still reported as consumed, so it does not reach the default
        // handling either.
        if (!isNavigationBarVisible() || isLiveStream || playerControls == null || event == null)
        {
            AppLog.verbose("VideoPlayer_Video", "isInPlaybackState(): " + isNavigationBarVisible() + ", m_bIsLiveStream: " + isLiveStream);
            AppLog.verbose("VideoPlayer_Video", "m_SkinControl: " + playerControls + ", event: " + event);
            AppLog.verbose("VideoPlayer_Video", "return true;");

            return bRetValue;
        }
        int nAction = event.getAction();
        int nKeyCode = event.getKeyCode();
        long lEventTime = event.getEventTime();

        // With DLNA browsing, media key codes pass even when seeking is not allowed; without it,
        // every key is blocked in that state. In motion builds, local playback still passes
        // through.
        if (VideoFeature.supportsDlnaBrowse())
        {
            if (!isSeekingAllowed()
                    && !VideoUtil.isMediaKeyCode(nKeyCode))
            {
                AppLog.verbose("VideoPlayer_Video", "isCapableControlState() == false, keyCode: " + nKeyCode);

                if (VideoFeature.supportsMotion())
                {
                    if (!isLocalPlayback) {
                        AppLog.verbose("VideoPlayer_Video", "return true;  m_bIsLocalPlayBack == false");
                        return bRetValue;
                    }
                }
                else
                    return bRetValue;
            }
        }
        else
        {
            if (!isSeekingAllowed()) {
                AppLog.verbose("VideoPlayer_Video", "isCapableControlState() == false");

                if (VideoFeature.supportsMotion())
                {
                    if (!isLocalPlayback) {
                        AppLog.verbose("VideoPlayer_Video", "return true;  m_bIsLocalPlayBack == false");
                        return bRetValue;
                    }
                }
                else
                    return bRetValue;
            }

        }

        if (nAction == KeyEvent.ACTION_DOWN) {
            AppLog.verbose("VideoPlayer_Video", "===============================================================================");
            AppLog.verbose("VideoPlayer_Video", String.format("KeyEvent.ACTION_DOWN  keyCode: %d, eventtime: %d", nKeyCode, lEventTime));
            AppLog.verbose("VideoPlayer_Video", String.format("       m_Down: %b, m_LastClickTime: %d, m_LongPressed: %b", isLoading, lastClickTime,
                    hasPendingSeek));
            if (event.getSource() != 32) {
                event.getSource();
            }
            switch (nKeyCode) {
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    AppLog.debug("VideoPlayer_Video", "KEYCODE_MEDIA_NEXT or KEYCODE_MEDIA_PREVIOUS  m_Down: " + isLoading);
                    // In full-screen-loop builds a set autoPauseEnabled makes seek keys do nothing
                    // on down; every non-down event clears that flag. When HDMI/MHL output is
                    // available, both down and up go to processHdmiMhlMediaControlKey instead.
                    if (VideoFeature.isFullScreenLoop()
                            && autoPauseEnabled)
                    {
                        AppLog.verbose("VideoPlayer_Video", "m_reachedEndWhenSeekRepeated == true");
                    }
                    else if (VideoFeature.isAllShareSupported()
                            && bookmarkStore2 != null
                            && bookmarkStore2.isAvailableHdmi())
                        bRetValue = processHdmiMhlMediaControlKey(event);
                    else if (isLoading) {
                        AppLog.verbose("VideoPlayer_Video", "(eventTime - m_LastClickTime): " + (lEventTime - lastClickTime));

                        // repeated key while held down: seek further every 400 ms
                        if ((VideoFeature.isResumeOff() || nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT || nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT
                                || nKeyCode == KeyEvent.KEYCODE_PAGE_UP || nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN)
                                && (lastClickTime != 0)
                                && (lEventTime - lastClickTime) > 400) {

                            // The counter starts at -1 on the first down, so the first repeat step
                            // sends 0, the next 1, and so on.
                            int nSeekValue = ++pendingResultCode;
                            AppLog.verbose("VideoPlayer_Video", "m_repcnt: " + pendingResultCode);

                            boolean bPlusMeaningKey = false;

                            if (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT || nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN
                                    || nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                    || nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                                bPlusMeaningKey = true;

                            // PAGE_UP/PAGE_DOWN only advance the counter and the timestamp here;
                            // no panel is requested for them.
                            if (nKeyCode == KeyEvent.KEYCODE_PAGE_UP || nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                                ;
                            } else {
                                int nResId = 0;

                                // In info-panel builds, audio-only mode blocks the seek and shows
                                // a toast instead; the message depends on study mode.
                                if (VideoFeature.isInfoPanel())
                                {
                                    if (isAudioOnlyMode())
                                    {
                                        if (isStudyMode())
                                        {
                                            nResId = R.string.it_is_not_supported_in_study_mode;
                                        }
                                        else
                                        {
                                            nResId = R.string.it_is_not_supported_on_synchronizing_subtitles;
                                        }


                                    }
                                }

                                // A zero id means no restriction applied, so the seek panel is
                                // requested.
                                if(nResId != 0)
                                {
                                    messageDialog.showToast2(nResId, 0, true);
                                }
                                else
                                {
                                    if (bPlusMeaningKey)
                                        seekController.requestPanel(true, true, nSeekValue);
                                    else
                                        seekController.requestPanel(false, true, nSeekValue);

                                }
                            }

                            // Setting hasPendingSeek makes the key up close the repeated seek
                            // instead of treating the press as a short next/previous.
                            lastClickTime = lEventTime;
                            hasPendingSeek = true;
                        }
                    } else {
                        // First down of a press. This arms the press state that key up reads:
                        // isLoading marks the key as held, and the counter and the pending-seek
                        // flag are reset for a new press.
                        isLoading = true;
                        lastClickTime = lEventTime;
                        hasPendingSeek = false;
                        pendingResultCode = -1;
                    }


                    break;

                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case 255:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    boolean bTogglePlayPause = false;
                    boolean bUserProcess = false;
                    String msg = null;

                    if (nKeyCode == KeyEvent.KEYCODE_HEADSETHOOK)
                        msg = String.format("KEYCODE_HEADSETHOOK   m_Down: %b", isLoading);
                    else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                        msg = String.format("KEYCODE_MEDIA_PLAY_PAUSE   m_Down: %b", isLoading);
                    else if (nKeyCode == KeyEvent.KEYCODE_SPACE)
                        msg = String.format("KEYCODE_SPACE   m_Down: %b", isLoading);
                    else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY)
                        msg = String.format("KEYCODE_MEDIA_PLAY   m_Down: %b", isLoading);
                    else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)
                        msg = String.format("KEYCODE_MEDIA_PAUSE   m_Down: %b", isLoading);

                    if (null != msg)
                        AppLog.debug("VideoPlayer_Video", msg);

                    // Refreshed before any early break, so the controls update even when the key
                    // then does nothing.
                    seekController.refreshLayout();

                    // When isMuted() is false the key is consumed without any action.
                    if (!isMuted()) {
                        AppLog.debug("VideoPlayer_Video", "nothing to do ==");
                        break;
                    }

                    // the toggle is executed on key up in this mode
                    if (VideoFeature.supportsSleepTimer())
                    {
                        // The key-up branch toggles only when this flag is set, so setting it here
                        // is what lets the toggle happen on release.
                        isLoading = true;
                        break;
                    }

                    // Only the first down of a press toggles. Auto-repeat downs arrive with
                    // isLoading already set, so holding the key does not flip play/pause over and
                    // over.
                    if (!isLoading)
                    {
                        isLoading = true;

                        if (nKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            // pause & resume only act on the "OK Key" from Motion
                            if (MotionManager.isEventFromMotionFocusType2(context, event))
                            {
                                AppLog.warn("VideoPlayer_Video", "KeyEvent.ACTION_DOWN  KEYCODE_DPAD_CENTER --> Pause & Resume");

                                bUserProcess = true;
                                bTogglePlayPause = true;
                            }
                            else
                            {
                                bUserProcess = false;
                                bTogglePlayPause = false;
                            }
                        }
                        else
                            bTogglePlayPause = true;

                        // SPACE always counts as a user action, so the confirmation toast is shown
                        // for it.
                        if (nKeyCode == KeyEvent.KEYCODE_SPACE) {
                            bUserProcess = true;
                            bTogglePlayPause = true;
                        }

                        if (bTogglePlayPause)
                        {
                            executePlayPauseByMediaControlKey(bUserProcess, nKeyCode);
                        }
                    }
                    else
                    {
                        // For repeated downs in rotation-locked builds, the event is left
                        // unconsumed.
                        if (VideoFeature.isRotationLocked())
                        {
                            bRetValue = false;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_STOP:
                    AppLog.debug("VideoPlayer_Video", "KEYCODE_MEDIA_STOP");

                    // With HDMI/MHL available, stop finishes the activity; otherwise only the
                    // overlay is shown.
                    seekController.refreshLayout();

                    if (VideoFeature.isAllShareSupported()
                            && bookmarkStore2 != null
                            && bookmarkStore2.isAvailableHdmi())
                    {
                        bRetValue = processHdmiMhlMediaControlKey(event);
                    }
                    else
                    {
                        showOverlay();
                    }
                    break;
            }

        }
        else
        {
            // Every non-down action ends the press here, not only ACTION_UP.
            AppLog.verbose("VideoPlayer_Video", String.format("  Not KeyEvent.ACTION_DOWN  keyCode: %d, m_Down: %b, LongPressed : %b", nKeyCode, isLoading,
                    hasPendingSeek));

            // The layout is reset only when the controls are neither showing nor in playing state.
            if (!(seekController.isShowing() || seekController.isPlayingState()))
            {
                seekController.resetLayout();
            }

            lastClickTime = 0;
            pendingResultCode = -1;

            if (VideoFeature.isFullScreenLoop())
                autoPauseEnabled = false;

            switch (nKeyCode) {
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    // If the press produced repeat steps, the release sends a closing seek request
                    // (PAGE keys excluded). Otherwise the press counts as a short next/previous or
                    // a short seek.
                    if (VideoFeature.isAllShareSupported() && bookmarkStore2 != null && bookmarkStore2.isAvailableHdmi()) {
                        bRetValue = processHdmiMhlMediaControlKey(event);
                    } else if (hasPendingSeek) {
                        if (nKeyCode != KeyEvent.KEYCODE_PAGE_UP && nKeyCode != KeyEvent.KEYCODE_PAGE_DOWN) {
                            if (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT || nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                                    || nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                seekController.requestPanel(true, true, pendingResultCode);
                            else
                                seekController.requestPanel(false, true, pendingResultCode);
                        }
                    } else {
                        if (VideoFeature.isInfoPanel() && isAudioOnlyMode()) {
                            int str;
                            if (isStudyMode()) {
                                str = R.string.it_is_not_supported_in_study_mode;
                            } else {
                                str = R.string.it_is_not_supported_on_synchronizing_subtitles;
                            }
                            messageDialog.showToast2(str, 0, true);
                        } else {
                            // In theme builds, or when the event source equals 64, DPAD left/right
                            // use the short-seek path (commands 0/1) instead of next/previous.
                            boolean bIsNextOrPreviousType = true;
                            if ((nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT || nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                    && (VideoFeature.isThemeEnabled()
                                    || event.getSource() == 64)) {
                                bIsNextOrPreviousType = false;
                            }

                            boolean bPlusMeaningKey = false;

                            if (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT || nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN
                                    || nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                    || nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                                bPlusMeaningKey = true;

                            AppLog.verbose("VideoPlayer_Video", String.format(" Media Control keyCode: %d,  bPlusMeaningKey: %b,  bIsNextOrPreviousType: %b",
                                    nKeyCode, bPlusMeaningKey, bIsNextOrPreviousType));

                            if (bIsNextOrPreviousType) {
                                // Next/previous only acts in full-screen-loop builds, for local
                                // playback, and after a tracked down. Remote command 2 is forward
                                // and 3 is backward; in every other case the release is ignored.
                                if (VideoFeature.isFullScreenLoop() && isLoading && isLocalPlayback) {
                                    if (isNavigationBarVisible()) {
                                        int nRemoteCmdIndex = -1;


                                        if (bPlusMeaningKey)
                                            nRemoteCmdIndex = 2;
                                        else
                                            nRemoteCmdIndex = 3;

                                        assistEntry.handleRemoteCommand(-1, nRemoteCmdIndex, true, 0);
                                    } else
                                        AppLog.verbose("VideoPlayer_Video", "ignore! isInPlaybackState(): " + isNavigationBarVisible());
                                }

                            } else {
                                if (isLoading) {
                                    if (isNavigationBarVisible()) {
                                        int nRemoteCmdIndex = -1;
                                        boolean bPressKey = true;
                                        int nHoverDirection = -1;

                                        if (bPlusMeaningKey) {
                                            nRemoteCmdIndex = 0;
                                        } else
                                        {
                                            nRemoteCmdIndex = 1;
                                        }

                                        // By default the command is a press with hover direction
                                        // -1. Source 32 in low-battery builds gives direction 1,
                                        // and source 64 in quality-tab builds gives direction 0;
                                        // both of these send a non-press.
                                        if (VideoFeature.isLowBatteryMode() && event.getSource() == 32) {
                                            bPressKey = false;
                                            nHoverDirection = 1;
                                        }

                                        if (VideoFeature.isQualityTabEnabled() && event.getSource() == 64) {
                                            bPressKey = false;
                                            nHoverDirection = 0;
                                        }

                                        assistEntry.handleRemoteCommand(nHoverDirection, nRemoteCmdIndex, bPressKey, 0);
                                    } else
                                    {
                                        AppLog.verbose("VideoPlayer_Video", "ignore! isInPlaybackState(): " + isNavigationBarVisible());
                                    }
                                }
                            }
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case 255:
                    // The toggle runs on key up only in sleep-timer builds, and only if a matching
                    // down set isLoading first. An up without its down does nothing.
                    if (VideoFeature.supportsSleepTimer() && isLoading) {
                        boolean bTogglePlayPause = false;
                        boolean bUserProcess = false;
                        if (nKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            // pause & resume only act on the "OK Key" from Motion
                            if (MotionManager.isEventFromMotionFocusType2(context, event)) {
                                AppLog.info("VideoPlayer_Video", " KeyEvent.ACTION_UP  KEYCODE_DPAD_CENTER --> Pause & Resume");

                                bUserProcess = true;
                                bTogglePlayPause = true;
                            } else
                                bTogglePlayPause = false;
                        } else
                            bTogglePlayPause = true;

                        if (nKeyCode == KeyEvent.KEYCODE_SPACE) {
                            bUserProcess = true;
                            bTogglePlayPause = true;
                        }

                        if (bTogglePlayPause)
                            executePlayPauseByMediaControlKey(bUserProcess, nKeyCode);
                    }
                    break;

                default:
                    break;
            }
            // These are cleared after every non-down event, whatever the key, so the next down
            // always starts a new press.
            isLoading = false;
            hasPendingSeek = false;

        }

        AppLog.verbose("VideoPlayer_Video", "bRetValue: " + bRetValue);
        return bRetValue;
    }

    /**
     * Only ACTION_DOWN acts; other actions return true without doing anything. The result is
     * always true.
     */
    private boolean processHdmiMhlMediaControlKey(KeyEvent event) {
        boolean bRetValue = true;
        AppLog.debug("VideoPlayer_Video", "processHDMI_MHL_MediaControlKey()  key event: " + event);

        int nAction = event.getAction();
        int nKeyCode = event.getKeyCode();

        if (nAction == KeyEvent.ACTION_DOWN) {
            switch (nKeyCode) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    finish();
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_NEXT:

                    // Next/previous resets the step so the next fast-forward/rewind starts again
                    // from 6.
                    cacheSize = 5;

                    if (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT)
                        seekController.setScreenLocked(true, true);
                    else
                        seekController.setScreenLocked(false, true);
                    break;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:

                    // Incremented before use: starting from 5, the first fast-forward sends 6,
                    // then 7, and so on.
                    cacheSize++;
                    if (nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                        seekController.requestPanel(true, true, cacheSize);
                    else
                        seekController.requestPanel(false, true, cacheSize);
                    break;
            }
        }

        return bRetValue;
    }

    /**
     * Key code 255 goes to the rear-touch path only in low-battery builds, with assistLayout
     * present and rear touch active. Other keys are sorted into play, pause or toggle, and act
     * only while isNavigationBarVisible() is true.
     */
    private void executePlayPauseByMediaControlKey(boolean bUserProcess, int keyCode) {
        boolean isPlay = false;
        boolean isPause = false;
        boolean isToggle = false;
        if (keyCode == 255) {
            if (!VideoFeature.isLowBatteryMode() || assistLayout == null)
                return;
            if (assistLayout.isRearTouchActive())
            {

                assistEntry.handleRemoteCommand(1, 4, false, 0);
            }
            return;
        } else {
            AppLog.warn("VideoPlayer_Video", " executePlayPauseByMediaControlKey :: keyCode -> " + keyCode);

            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                isPause = false;
                isPlay = true;
                isToggle = false;
                AppLog.warn("VideoPlayer_Video", " KeyEvent.KEYCODE_MEDIA_PLAY ");
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                isPause = true;
                isPlay = false;
                isToggle = false;
                AppLog.warn("VideoPlayer_Video", " KeyEvent.KEYCODE_MEDIA_PAUSE ");
            } else {
                isToggle = true;
                isPause = false;
                isPlay = false;
            }

            if (isNavigationBarVisible()) {
                int nTextId = 0;
                // When isShuffle() is true, only toggle or pause act: the overlay is shown.
                // Otherwise only toggle or play act: the overlay is hidden.
                if (isShuffle()) {
                    if (isToggle || isPause) {
                        showOverlay();
                        nTextId = R.string.pause_remote_control;
                    }
                } else {
                    if (isToggle || isPlay) {
                        hideOverlay();
                        nTextId = R.string.play_remote_control;
                    }
                }
                if (bUserProcess)
                    messageDialog.showToast2(nTextId, 0, true);
            }
        }
    }

    /**
     * Stops loading and pauses before finish(). The toast is skipped while isOnPauseState is set.
     */
    @Override
    public void onPlayerPrepared() {

        AppLog.debug("VideoPlayer_Video", "showSDCardUnmountedMsg()");
        isDlnaMode = true;
        isErrorState = true;

        onLoadingOrBufferingStop();

        pause3();

        if (!isOnPauseState)
            messageDialog.showToast2(R.string.sdcard_unmounted, 0, false);
        else
            AppLog.warn("VideoPlayer_Video", "Ignore SDCardUnmounted toast msg!");

        finish();

    }

    /**
     * Legacy screen sizes show a toast and finish. Other builds keep the activity, clear the
     * controls, subtitles and dialogs, then show a 2000 ms dialog. The dismissal comes first so
     * that dialog is the only one left.
     */
    @Override
    public void stopPlayback2() {

        AppLog.debug("VideoPlayer_Video", "showLowBatteryMsg()");
        hdmiConnected = true;
        onLoadingOrBufferingStop();
        pause3();
        if (VideoFeature.isLegacyScreenSize()) {
            if (!isOnPauseState)
                messageDialog.showToast2(R.string.msg_low_battery, 0, false);
            else
                AppLog.warn("VideoPlayer_Video", "Ignore LowBattery toast msg!");
            finish();
        } else {
            setPowerKey2(false);
            isErrorState = true;
            seekController.hideControls();
            setSubtitlesLayoutShow2(false);
            dialogManager.dismissAllDialogs();
            showDialogWithTimeoutOption(Gravity.TOP, getString(R.string.msg_low_battery), 2000, false, dialogListener,
                    true);

            if (VideoFeature.isLowBatteryMode())
            {
                if (assistLayout != null && VideoFeature.isBluetoothOn())
                {
                    assistLayout.setTouchMode(RearTouchManager.Mode.FOCUS_MODE);
                }
            }
        }
    }

    /**
     * Both fields point at the same view. The PSurfaceView cast runs only when the feature is on,
     * since the cast throws ClassCastException if the view is not a PSurfaceView. The callback
     * registration routes the surface lifecycle to this activity.
     */
    private void setSurfaceView2() {
        AppLog.debug("VideoPlayer_Video", "setSurfaceView()");

        surfaceView = (SurfaceView) findViewById(R.id.surface);
        if (VideoFeature.supportsPSurfaceView()) {
            surfaceView2 = (PSurfaceView) findViewById(R.id.surface);
        }

        surfaceHolder2 = surfaceView.getHolder();
        surfaceHolder2.addCallback(this);
        surfaceHolder2.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Returns bFileChecked, which is set to true in isCannotPlayState2 when RMS is connected
     * during a call.
     */
    @Override
    public boolean isPortrait() {
        AppLog.debug("VideoPlayer_Video", "getPlayedWhenRmsConnected()  m_bPlayedWhenRmsConnected: " + bFileChecked);
        return bFileChecked;
    }

    /**
     * Returns false when the service is absent, when the manager is null, or on any error.
     * NoClassDefFoundError is caught because AlwaysOnTopManager may not exist on the running
     * platform.
     */
    final boolean isAotCallRunning() {
        // default return
        boolean bRet = false;

        AppLog.debug("VideoPlayer_Video", "isAOTCallRunning()");
        try {
            AlwaysOnTopManager mgr = (AlwaysOnTopManager) context.getSystemService("alwaysontop");
            if (mgr != null && mgr.isAlwaysOnTopRunning("com.android.phone/.PCUPhoneMiniWindowService")) {
                bRet = true;
                AppLog.verbose("VideoPlayer_Video", "AOTCall Running!!");
            } else {
                AppLog.verbose("VideoPlayer_Video", "AOTCall NOT Running!!");
            }
        } catch (NoClassDefFoundError e) {
            AppLog.error("VideoPlayer_Video", "NoClassDefFoundError for VideoConstant.ALWAYSONTOP_SERVICE");
            AppLog.debug("VideoPlayer_Video", "error: " + e.getMessage(), e);
        } catch (Exception e) {
            bRet = false;
            AppLog.debug("VideoPlayer_Video", "error: " + e.getMessage(), e);
        }

        return bRet;
    }

    /**
     * Does nothing in LGT-plus builds. In DMS builds, message 20 is posted after 1200 ms unless in
     * pause state. It is removed first, so repeated calls leave a single pending message.
     */
    @Override
    public void togglePlayPause() {
        AppLog.debug("VideoPlayer_Video", "finishPlayerWhileInCall()");
        if (VideoFeature.isLgtPlusEnabled()) {
            return;
        }
        if (VideoFeature.isDmsEnabled()) {
            AppLog.verbose("VideoPlayer_Video", "m_onPauseState: " + isOnPauseState);

            if (!isOnPauseState) {
                handler.removeMessages(20);
                handler.sendMessageDelayed(handler.obtainMessage(20), 1200L);
            }
        }
    }

    /**
     * Same scheme as togglePlayPause, using message 21 in LGT-plus builds.
     */
    @Override
    public void requestFocusSafe() {
        AppLog.debug("VideoPlayer_Video", "pauseFromPlayStateWhileInCall()");

        if (VideoFeature.isLgtPlusEnabled()) {
            AppLog.verbose("VideoPlayer_Video", "m_onPauseState: " + isOnPauseState);
            if (!isOnPauseState) {
                handler.removeMessages(21);
                handler.sendMessageDelayed(handler.obtainMessage(21), 1200L);
            }
        }

    }

    /**
     * True when a call is in progress. Always false in LGT-plus builds. When RMS is connected the
     * call is allowed: the result becomes false and bFileChecked is set as a side effect.
     */
    private boolean isCannotPlayState2(Context context) {
        // default return

        boolean bRetVal = false;

        AppLog.info("VideoPlayer_Video", "isCannotPlayState()");

        if (!VideoFeature.isLgtPlusEnabled()) {
            bRetVal = VideoUtil.isCallState2(context);

            AppLog.verbose("VideoPlayer_Video", String.format("bRetVal: %b", bRetVal));
            // playback is allowed during a call while RMS is connected
            if (VideoFeature.isLgtRmsFound() && bRetVal && VideoUtil.isRmsConnected2(context)) {
                bFileChecked = true;
                bRetVal = false;
                AppLog.warn("VideoPlayer_Video", new StringBuilder("RMS Connected!  bRetVal: ").append(bRetVal).toString());
            }
        }

        return bRetVal;
    }

    /**
     * Starts playback when the user paused earlier or nothing blocks it, and returns true. When
     * blocked while in pause state, it returns false and does nothing. Otherwise it enters the
     * error state and either finishes with a toast (DMS builds) or shows a 2000 ms dialog.
     */
    final boolean checkStartCondition2() {
        // default return
        boolean bRetVal = false;

        AppLog.info("VideoPlayer_Video", "checkStartCondition()");

        if (bPausedByUser || !isCannotPlayState2(context)) {
            if (isLocalPlayback) {
                this.startPlaybackByMode();
            } else {
                this.setMediaPlayer2();
            }
            bRetVal = true;
        } else {
            if (isOnPauseState) {
                AppLog.warn("VideoPlayer_Video", "return false;  m_onPauseState == true");
            } else {
                setPowerKey2(false);
                isErrorState = true;
                onLoadingOrBufferingStop();

                if (VideoFeature.isDmsEnabled()) {
                    messageDialog.showToast2(R.string.video_not_allowed_playing_while_calling, 0, false);

                    finish();
                } else {

                    seekController.hideControls();
                    setSubtitlesLayoutShow2(false);
                    dialogManager.dismissAllDialogs();
                    showDialogWithTimeout(Gravity.TOP, getString(R.string.video_not_allowed_playing), 2000, false, dialogListener);

                }

            }
        }
        return bRetVal;
    }

    /**
     * When its flag is set, the check step is skipped and the player is set up directly.
     */
    private void startPlaybackByMode() {
        if (VideoFeature.supportsRotation()) {
            if (!dialogShowing) {
                this.checkDivxDrmVO2();
            } else {
                this.setMediaPlayer2();
            }
        } else {
            if (!actionBarVisible) {
                this.checkMediaInfo2();
            } else {
                this.setMediaPlayer2();
            }
        }
    }

    /**
     * -1 matches no real position, so the next seekToPosition call is never treated as a
     * duplicate.
     */
    void resetSeekPosition() {
        lastState = -1;
    }

    // seeks at once when no seek is pending, otherwise remembers the position for later
    void seekToPosition(int position) {
        // A position equal to the last issued seek is ignored, even while another position is
        // queued.
        if (this.lastState != position) {
            // isControlsVisible works as "ready to seek": issuing a seek clears it. While it is
            // clear, audioTrackIndex2 keeps only the latest requested position. Example: 5000
            // seeks at once, then 6000 is queued and 7000 replaces it; -1 means nothing is queued.
            if (isControlsVisible) {
                this.seekTo2(position);
                isControlsVisible = false;
                audioTrackIndex2 = -1;
                this.lastState = position;
            } else {
                AppLog.warn("VideoPlayer_Video", "randomSeekTo4LocalContent :: Waiting seekTo --> " + position);
                audioTrackIndex2 = position;
            }
        } else {
            AppLog.info("VideoPlayer_Video", "m_nPreviousSeekToPosition == nNewPos -->  " + position);
        }
    }
}
