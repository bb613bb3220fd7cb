package com.almero.app.video.ui.player;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.widget.Toast;
import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.assist.ExternalRemoteDeviceManager;
import com.almero.app.video.ui.player.assist.LocalVoiceActionManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoParcelable;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;

/**
 * Playback activity that is its own surface callback, player-core listener and PlayerControl. Most
 * hardware keys are decided in dispatchKeyEvent, so onKeyDown and onKeyUp only see keys that reach
 * super.dispatchKeyEvent.
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {

    Context context = null;

    PlayerSkinControl playerControls = null;

    private SharedPreferences preferences = null;

    VolumeManager mediaInfo2 = null;
    AudioRouteHelper audioManager2 = null;
    private boolean hasStartedPlayback = false;
    PlayerControls seekController = null;
    private LocalVoiceActionManager assistant = null;
    VideoDialogManager dialogManager = null;
    ToastManager messageDialog = null;
    private ExternalRemoteDeviceManager assistEntry = null;

    private boolean bufferingNotified = false;
    private boolean isLiveStream = false;

    PlayerListManager mediaInfo = null;

    private boolean bPausedByUser = false;
    private boolean bPausedByOther = false;

    boolean applyingFeatures = false;

    private boolean isDmbMode = false;

    private boolean fromSafeBox = false;

    private boolean isBackPressed = false;

    private boolean calledByApp = false;

    private boolean isAudioFocused = false;

    private boolean aotVideoButtonDisabled = false;

    boolean bVideoLoaded = false;

    private boolean aspectFlag = false;

    boolean autoResume = true;

    MotionManager presentationPlayer = null;

    private boolean bMultiPlaylist = false;
    private boolean fromLocalList = false;
    boolean dualWindowMode = false;
    private boolean fromAotListMultiple = false;

    HdmiInterface bookmarkStore2 = null;

    private boolean use3rdPartyCodec = false;

    String contentUri = null;

    private boolean hasStreamingTitle = false;

    String subtitleText = "";

    private int videoWidth = 0;

    private boolean dialogShowing = false;

    private boolean hasFocusBack = false;

    int selectedIndex = 0;

    boolean isCasting = false;

    int positionWhenPaused = -1;

    boolean isOnPauseState = false;

    private boolean controlsVisible2 = false;

    private int menuPosition = 0;
    private boolean hasCloudAccount = false;

    String subtitlesFilePath = null;

    private Boolean bLoaded = false;

    Handler handler = new PlayerMessageHandler(this);

    protected VideoDialogManager.AotDicDismissListener dialogListener2 = new AppsplayDownloadListener(
            this);

    protected VideoDialogManager.ShareListener dialogListener3 = new ListDialogListener2(this);

    protected VideoDialogManager.SettingsListener menuListener = new SettingsDialogDismissListener(
            this);

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action;
        int keyCode;
        boolean bReturn = false;

        keyCode = event.getKeyCode();
        action = event.getAction();

        // Returns before logging, so these events never reach the pause check, saveState or the
        // switch.
        if (MotionManager.isMotionRecogAllowed(this.context, event)
                && event.getSource() == 64) {
            return true;
        }

        AppLog.verbose(
                "VideoPlayer_Video",
                "dispatchKeyEvent() "
                        + String.format(
                        "keycode[%d], keyAction[%d], isCanceled[%b], keyRepeat[%d], source[0x%x][%d], device ID[%d]",
                        keyCode, action, event.isCanceled(),
                        event.getRepeatCount(), event.getSource(),
                        event.getSource(), event.getDeviceId()));

        // While paused, every key is swallowed, including BACK and volume, and super never sees
        // it.
        if (this.isOnPauseState == true) {
            AppLog.warn("VideoPlayer_Video", "return true;  m_onPauseState == true");
            return true;
        }

        // Runs on every key release before any branch can consume the key, so even swallowed
        // releases save state.
        if (VideoFeature.isRotateSupported() && action == KeyEvent.ACTION_UP) {
            saveState();
        }

        // Consumes every key while a route is available or mirror-subtitle mode is on. The
        // exception is a key for which isKeyHandled returns true, which falls to the later
        // branches.
        if (!VideoFeature.isLowPowerOff()
                && ((this.audioManager2 != null && this.audioManager2.isRouteAvailable())
                || (VideoFeature.isScreenCapture()
                && VideoFeature.isScreenCaptureMirror()
                && VideoFeature.supportsEvents() && isSubtitleEnabled()))
                && !this.audioManager2.isKeyHandled(keyCode)) {
            // The unlock tap happens only when the route caused the capture, never in
            // mirror-subtitle mode.
            if (action == KeyEvent.ACTION_UP
                    && (keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_HOME
                    || keyCode == KeyEvent.KEYCODE_BACK)
                    && (!VideoFeature.isScreenCapture()
                    || !VideoFeature.isScreenCaptureMirror()
                    || !VideoFeature.supportsEvents() || !isSubtitleEnabled())) {
                this.playerControls.handleUnlockTap(false);
            }
            bReturn = true;
        } else if (VideoFeature.isScreenCapture()
                && VideoFeature.isScreenCaptureMirror() && isSubtitleEnabled()
                && (keyCode == KeyEvent.KEYCODE_BACK
                || VideoUtil.isNavigationKeyCode(keyCode) || keyCode == KeyEvent.KEYCODE_MENU)) {
            // In mirror-subtitle mode, BACK, navigation and MENU keys are swallowed without
            // reaching super.
            AppLog.debug("VideoPlayer_Video", "return true;");
            bReturn = true;
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                    AppLog.info("VideoPlayer_Video",
                            "KeyEvent.KEYCODE_HOME:  keyAction: " + action);

                    // HOME down with back focus sets selectedIndex 1, while BACK down sets 0, so
                    // the popup can tell the two keys apart. The down event always breaks, so the
                    // release logic below never runs for it.
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (this.hasFocusBack) {
                            this.selectedIndex = 1;
                            clearBackFocus();

                            showDivxRentalStopPopup();
                        }
                        break;
                    }

                    if (action == KeyEvent.ACTION_UP
                            && VideoFeature.isHotkeyEnabled()
                            && !this.hasFocusBack && isDeviceLandscape()
                            && this.playerControls != null) {
                        // If the skin handles HOME itself, it switches to mode 2 and goToHome is
                        // skipped.
                        if (this.playerControls.isHomeHandled()) {
                            this.playerControls.onModeChanged(2);
                            break;
                        }
                        goToHome();
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    AppLog.info("VideoPlayer_Video",
                            "KeyEvent.KEYCODE_BACK:  keyAction: " + action);

                    // With the info panel and a locked orientation, only an uncancelled BACK
                    // release leaves the mode. The toast id is 0 outside primary mode. The release
                    // is consumed, and the down event still goes to super.
                    if (VideoFeature.isInfoPanel() && isOrientationLocked()) {
                        if (action == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {

                            setModeAndRefresh(false,
                                    isPrimaryMode() ? R.string.subtitles_studymode_exit_toast
                                            : 0);

                            AppLog.debug("VideoPlayer_Video", "return true;");
                            return true;
                        }
                        break;
                    }

                    if (action == KeyEvent.ACTION_DOWN) {
                        if (this.hasFocusBack) {
                            this.selectedIndex = 0;
                            clearBackFocus();

                            showDivxRentalStopPopup();
                            break;
                        }

                        // The exit hint is only a toast. The BACK down still goes on to super.
                        if (MotionManager.isEventFromMotionFocusType2(
                                this.context, event)) {
                            this.messageDialog
                                    .showToast2(
                                            R.string.exit_player_remote_control,
                                            Toast.LENGTH_SHORT, true);
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Only keys that do not come from source 64 are handled here
                    if (event.getSource() != 64) {
                        // Here both actions are consumed. Only the down event sends a command: 8
                        // for up and 9 for down.
                        if (!VideoFeature.isLowPowerOff()) {
                            if (action == KeyEvent.ACTION_DOWN
                                    && this.assistEntry != null) {

                                int commandCode = 9;

                                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    commandCode = 8;
                                }

                                this.assistEntry.handleCommand(commandCode, true,
                                        false, 0);
                            }
                            return true;
                        }

                        // Until the video is loaded, a down event only reveals and focuses the
                        // controls and does not reach controlPlayback.
                        if (action == KeyEvent.ACTION_DOWN
                                && !this.bVideoLoaded) {
                            this.seekController.showControls();
                            this.playerControls.focusControlLayout();
                            return true;
                        }

                        controlPlayback(action);
                        break;
                    }
                    return bReturn;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case 255:
                    // In low-power-off mode only DPAD left, right and center act, and every other
                    // key in this group goes straight to super.
                    if (VideoFeature.isLowPowerOff()) {
                        if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                                && keyCode != KeyEvent.KEYCODE_DPAD_LEFT
                                && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                            break;
                        }

                        if (action == KeyEvent.ACTION_DOWN
                                && !this.bVideoLoaded) {
                            this.seekController.showControls();
                            this.playerControls.focusControlLayout();
                            return true;
                        }

                        controlPlayback(action);
                        break;
                    }

                    // Needs window focus, so a key that arrives while another window holds focus
                    // falls through to super.
                    if (hasWindowFocus() && handleKeyEvent(event)) {
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // With hold-key off and the volume locked, volume keys are consumed and change
                    // nothing.
                    if (VideoFeature.isHoldKeyOff()) {
                        if (this.mediaInfo2.isVolumeKeyLocked()) {
                            return true;
                        }
                    }

                    if (VideoFeature.isDisplayLinkMode()) {
                        readVolumeLevel();
                    }

                    if (!VideoFeature.isCustomTitleBar()) {
                        // During a call, volume keys go to super. The exception is mirror-subtitle
                        // mode, where the down event is consumed and adjusts call volume.
                        if (VideoFeature.isLgtPlusEnabled()
                                && VideoUtil.isCallState2(this.context)) {
                            if (VideoFeature.isScreenCapture()
                                    && VideoFeature.isScreenCaptureMirror()
                                    && isSubtitleEnabled()) {
                                if (action == KeyEvent.ACTION_DOWN) {
                                    int nRepeat = event.getRepeatCount();

                                    AppLog.debug("VideoPlayer_Video", "repeatCount: " + nRepeat);

                                    // Holding the key stops adjusting after getVolumeStepCount
                                    // repeats. For example, with 15 steps, repeats 0 to 14 adjust
                                    // and later repeats are swallowed.
                                    if (nRepeat >= 0
                                            && nRepeat < this.mediaInfo2
                                            .getVolumeStepCount()) {
                                        this.mediaInfo2
                                                .adjustCallVolume(keyCode);
                                    }
                                    return true;
                                }

                                AppLog.debug("VideoPlayer_Video", "break;");
                                break;
                            }

                            AppLog.debug("VideoPlayer_Video", "break;  call state!");
                            break;
                        }

                        // Every down event is consumed here. Volume changes only when the controls
                        // are hidden and not in the playing state. Up events go to super.
                        if (action == KeyEvent.ACTION_DOWN
                                && !isDefaultVolumeControl()) {
                            if (!this.seekController.isShowing()
                                    && !this.seekController
                                    .isPlayingState()) {
                                int nRepeat = event.getRepeatCount();
                                AppLog.debug("VideoPlayer_Video", "repeatCount: " + nRepeat);

                                // The first press adjusts the volume and opens a volume UI.
                                // Repeats 1 to 14 adjust and refresh it. Repeat 15 and later are
                                // ignored. With the legacy nav bar, every repeat is ignored.
                                if (nRepeat == 0) {
                                    // In cast-only mode a fixed volume is left untouched, but the
                                    // volume UI is still shown.
                                    if (VideoFeature.isCastOnly()) {
                                        if (!this.mediaInfo2.isFixedVolume()) {
                                            this.mediaInfo2
                                                    .adjustVolume(
                                                            keyCode, false);
                                        }
                                    } else {
                                        this.mediaInfo2
                                                .adjustVolume(
                                                        keyCode, false);
                                    }

                                    if (VideoFeature.isScreenCapture()
                                            && VideoFeature
                                            .isScreenCaptureMirror()
                                            && isSubtitleEnabled()) {
                                        closeVolumePanel2();
                                    } else if (VideoFeature.isLegacyNavBar()) {
                                        this.dialogManager
                                                .showVolumeDialog2();
                                    } else {
                                        int dialogType = getVolumeState();

                                        if (VideoFeature.isDirectLinkWake()
                                                && isInPictureInPicture()) {
                                            this.dialogManager
                                                    .showVolumeDialog3(dialogType);
                                        } else {
                                            this.playerControls
                                                    .showVolumeControl(dialogType);
                                        }
                                    }
                                } else if (nRepeat > 0
                                        && nRepeat < 15
                                        && !VideoFeature.isLegacyNavBar()) {
                                    this.mediaInfo2
                                            .adjustVolume(keyCode,
                                                    false);

                                    if (VideoFeature.isScreenCapture()
                                            && VideoFeature
                                            .isScreenCaptureMirror()
                                            && isSubtitleEnabled()) {
                                        closeVolumePanel2();
                                    } else {
                                        this.playerControls
                                                .updateVolumeUi();
                                    }
                                }
                            }
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_POWER:
                    // A cancelled release matches neither branch here, so the recorded down state
                    // is kept.
                    if (action == KeyEvent.ACTION_UP && !event.isCanceled()) {

                        AppLog.debug("VideoPlayer_Video", "m_powerKeyRepeatCount: "
                                + this.menuPosition);
                        AppLog.debug("VideoPlayer_Video",
                                "m_bReceivedPowerKeyACTION_DOWN: "
                                        + this.hasCloudAccount);

                        // Acts only on a short press. It needs a recorded down whose repeat count
                        // was 0 and no popup showing. A held key records a repeat count above 0,
                        // so it is skipped.
                        if (!this.dialogManager.isPopupShowing()
                                && this.menuPosition == 0
                                && this.hasCloudAccount
                                && (!VideoFeature.isScreenCapture()
                                || !VideoFeature.isScreenCaptureMirror() || !isSubtitleEnabled())) {

                            setRepeatMode(0);

                            if (VideoFeature.isEqualizerOff()) {
                                onLoadingOrBufferingStop();

                                this.bufferingNotified = true;

                                // Removing the pending message first keeps at most one message 8
                                // queued. Each qualifying press restarts the 7000 ms delay instead
                                // of stacking.
                                this.handler.removeMessages(8);

                                Message msg = this.handler.obtainMessage(8);

                                this.handler.sendMessageDelayed(msg, 7000L);
                            }
                        }

                        // Both values are reset on every uncancelled release, so the next press
                        // starts clean.
                        this.menuPosition = 0;
                        this.hasCloudAccount = false;
                        break;
                    }

                    if (action == KeyEvent.ACTION_DOWN) {
                        // Holds the repeat count of the latest down event. The release reads it to
                        // tell a short press from a long one.
                        this.menuPosition = event.getRepeatCount();
                        this.hasCloudAccount = true;

                        if (VideoFeature.isRotationLock()) {
                            this.playerControls.notifySeek(8);
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_MENU:
                    // With bookmarks enabled, MENU down is consumed and only the release opens the
                    // menu, which still goes on to super.
                    if (VideoFeature.isBookmarkEnabled()) {
                        AppLog.info("VideoPlayer_Video",
                                "KeyEvent.KEYCODE_MENU:  keyAction: " + action);

                        if (action == KeyEvent.ACTION_DOWN) {
                            return true;
                        } else if (action == KeyEvent.ACTION_UP) {
                            if (!this.bVideoLoaded) {
                                this.seekController.showControls();
                            }

                            this.playerControls.showMenuControls();
                        }
                    }

                    if (VideoFeature.isTcloudSync()) {
                        hideStatusBar2();
                    }
                    break;

                // SEARCH is always consumed.
                case KeyEvent.KEYCODE_SEARCH:
                    return true;

                default:
                    // In low-power-off mode, every unlisted key also drives controlPlayback before
                    // reaching super.
                    if (VideoFeature.isLowPowerOff()) {
                        controlPlayback(action);
                    }
                    break;
            }

            bReturn = super.dispatchKeyEvent(event);
        }

        return bReturn;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        AppLog.debug("VideoPlayer_Video", "onKeyUp()  KeyEvent: " + keyEvent);

        boolean bReturn = false;

        switch (keyCode) {
            default:
                bReturn = super.onKeyUp(keyCode, keyEvent);
                break;
        }

        return bReturn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        AppLog.debug("VideoPlayer_Video", "onKeyDown()  KeyEvent: " + keyEvent);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VideoFeature.isCustomTitleBar();
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    public PlayerSkinControl getController() {
        return this.playerControls;
    }

    public VideoDialogManager getDialogs() {
        return this.dialogManager;
    }

    @Override
    public ToastManager getDialogHelper() {
        return this.messageDialog;
    }

    /**
     * Three parts run in order: the optional test flag and new-task broadcast, exactly one of the
     * three intent processors, then the title, codec, share, AOT and caption extras. The last
     * group is read even after processLgtBrowserIntent has called finish(), because finish() does
     * not return from here.
     */
    private void setMembersFromIntent(Intent intent, Bundle savedState) {
        AppLog.info("VideoPlayer_Video", "setPlayerMembersFromIntent()  intent: " + intent);

        String action = intent.getAction();
        int flags = intent.getFlags();

        AppLog.debug("VideoPlayer_Video", String.format("flags: 0x%x", flags));

        if (VideoFeature.supportsLocalVoice()
                && intent.hasExtra("test_4648")) {
            AppLog.warn(
                    "VideoPlayer_Video",
                    "hasExtra() VideoConstant.PLAY_FROM_GALLERY_BY_PROCESS_TESTCODE_COMMAND_EXTRA_NAME : test_4648");

            // bPausedByOther is only ever set here, never cleared, so a later intent without the
            // extra leaves it true.
            if (intent.getBooleanExtra("test_4648", false)) {
                this.bPausedByOther = true;

                AppLog.warn("VideoPlayer_Video", "m_playFromGalleyByProcessTestCodeCommand: "
                        + this.bPausedByOther);
            }
        }

        // Runs only when this is not a product build and isNotDebugBuild is true.
        if (!(VideoFeature.isProductBuild() || !VideoFeature
                .isNotDebugBuild())) {

            // Intent.FLAG_ACTIVITY_NEW_TASK - 0x10000000
            if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
                AppLog.debug("VideoPlayer_Video", "exist Intent.FLAG_ACTIVITY_NEW_TASK");
                this.isDmbMode = true;

                // Intent.FLAG_ACTIVITY_CLEAR_TOP - 0x04000000
                if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
                    AppLog.debug("VideoPlayer_Video", "exist Intent.FLAG_ACTIVITY_CLEAR_TOP");

                    AppLog.debug("VideoPlayer_Video",
                            "Not send broadcast ACTION_FINISH_NEW_TASK_PLAYER");
                } else {
                    AppLog.debug("VideoPlayer_Video", "Not exist Intent.FLAG_ACTIVITY_CLEAR_TOP");

                    AppLog.debug("VideoPlayer_Video",
                            "send broadcast ACTION_FINISH_NEW_TASK_PLAYER");
                    sendBroadcast(new Intent(
                            "com.almero.app.video.action.FINISH_NEW_TASK_PLAYER "));
                }

                if (VideoFeature.isReleaseBuild()) {
                    sendFinishListBroadcast(intent);
                }
            }
        }

        // A null action skips this check and goes to the tcloud or normal path.
        if (action != null
                && action
                .equals("android.lgt.intent.action.ACTION_OPEN_MOVPLAYER")) {
            processLgtBrowserIntent(intent);
        } else if (intent.hasExtra("from_tcloud_list")) {
            AppLog.debug("VideoPlayer_Video", "tcloud_Process4Normal");

            processTcloudIntent(intent, savedState);
        } else {
            AppLog.debug("VideoPlayer_Video", "orgin_Process4Normal");

            processNormalIntent(intent, savedState);
        }

        // Reset before reading so a missing extra never keeps the previous title.
        // hasStreamingTitle is only ever set, so once true it stays true here.
        this.subtitleText = "";
        if (intent.hasExtra("com.almero.app.video.content_title")) {
            this.subtitleText = intent
                    .getStringExtra("com.almero.app.video.content_title");

            AppLog.debug("VideoPlayer_Video", "m_strTitle: " + this.subtitleText);

            if (this.subtitleText != null && this.subtitleText.length() > 0) {
                this.hasStreamingTitle = true;
            }
        } else {
            AppLog.info("VideoPlayer_Video", "VIDEO_CONTENT_TITLE is not exist");
        }

        // Reset on every call. isAudioFocused, aotVideoButtonDisabled and subtitlesFilePath are
        // not reset, so they keep old values when their extra is missing.
        this.use3rdPartyCodec = false;
        if (intent
                .hasExtra("com.almero.app.video.use_3rd_party_codec_solution")) {
            this.use3rdPartyCodec = intent
                    .getBooleanExtra(
                            "com.almero.app.video.use_3rd_party_codec_solution",
                            false);
            AppLog.warn("VideoPlayer_Video", "m_bUse3rdPartyCodecSolution: "
                    + this.use3rdPartyCodec);
        }

        if (VideoFeature.supportsNetworkWake()) {
            if (intent.hasExtra("DisableShare")) {
                this.isAudioFocused = intent.getBooleanExtra(
                        "DisableShare", false);
                AppLog.warn("VideoPlayer_Video", "m_bDisableShareMenu: "
                        + this.isAudioFocused);

            }
        }

        if (VideoFeature.supportsDeviceLink()) {
            if (intent
                    .hasExtra("DisableAOTVideoBtn")) {
                this.aotVideoButtonDisabled = intent
                        .getBooleanExtra(
                                "DisableAOTVideoBtn",
                                false);
                AppLog.warn("VideoPlayer_Video", "m_bDisableAOTVideoBtnByIntentExtra: "
                        + this.aotVideoButtonDisabled);
            }
        }

        if (VideoFeature.supportsSeekMode()) {
            if (intent
                    .hasExtra("com.almero.app.video.caption_file_path")) {
                final String strPath = intent
                        .getStringExtra("com.almero.app.video.caption_file_path");

                // A path that isVideoUtil.isSubtitleFile rejects leaves bLoaded and
                // subtitlesFilePath unchanged.
                if (VideoUtil.isSubtitleFile(strPath)) {
                    this.bLoaded = true;

                    this.subtitlesFilePath = strPath;

                    AppLog.verbose("VideoPlayer_Video", "m_strSubtitlesFilePath: "
                            + this.subtitlesFilePath);
                }
            }
        }
    }

    /**
     * Broadcasts FINISH_LIST_ACTIVITY only when there is no auto-multiwindow extra, this is not a
     * product build, and either local_list_multiple is absent or from_aot_list_multiple is
     * present. For example, a local multi-playlist launch without the AOT extra keeps the list.
     */
    private void sendFinishListBroadcast(Intent intent) {
        AppLog.info("VideoPlayer_Video", "processSendBroadcastForFinishListActivity()");

        if (VideoFeature.isAutoMultiWindowSupported()
                && intent
                .hasExtra("auto_start_multiwindow_from_videolist")) {
            AppLog.debug(
                    "VideoPlayer_Video",
                    "return!   intent.hasExtra(VideoConstant.AUTO_START_MULTIWINDOW_FROM_VIDEOLIST) == true");

        } else if (VideoFeature.isProductBuild()) {
            AppLog.debug("VideoPlayer_Video",
                    "return!   VideoFeature.useOnNewIntentCallback() == true");

        } else {
            if (!intent.hasExtra("local_list_multiple")
                    || intent
                    .hasExtra("from_aot_list_multiple")) {
                AppLog.debug("VideoPlayer_Video",
                        "send broadcast ACTION_FINISH_LIST_ACTIVITY");
                sendBroadcast(new Intent("com.almero.app.video.action.FINISH_LIST_ACTIVITY"));
            }
        }
    }

    /**
     * Accepts a browser only if App is one of four exact names, and reads NW only for an accepted
     * browser. validateLgtBrowser still gets the outcome: a null browserType when App is missing,
     * and networkStatus 0 when NW is missing.
     */
    private void processLgtBrowserIntent(Intent intent) {
        AppLog.info("VideoPlayer_Video", "process4LGTBrowser()");

        boolean isApprovalBrowser = false;

        String browserType = null;
        int networkStatus = 0;

        if (intent.hasExtra("App")) {
            browserType = intent
                    .getStringExtra("App");

            AppLog.debug("VideoPlayer_Video", "LGT_PARAM_Application: " + browserType);

            if (browserType.equals("AndroidFBrowser")
                    || browserType
                    .equals("AndroidWebViewer")
                    || browserType
                    .equals("AndroidBrowser")
                    || browserType.equals("OZ")) {
                isApprovalBrowser = true;
            } else {
                isApprovalBrowser = false;
                AppLog.warn("VideoPlayer_Video", "Unknown Browser --> " + browserType);
            }
        } else {
            AppLog.warn("VideoPlayer_Video", "There is no \"App\" filed");
        }

        if (isApprovalBrowser) {
            if (intent.hasExtra("NW")) {
                networkStatus = intent
                        .getIntExtra(
                                "NW",
                                0);

                AppLog.verbose("VideoPlayer_Video",
                        "preProcess4LGTBrowser : LGT_PARAM_Network --> "
                                + networkStatus);

                // An out-of-range NW value is only logged and is still passed on to
                // validateLgtBrowser.
                if (networkStatus < 0
                        || networkStatus > 5) {
                    AppLog.warn("VideoPlayer_Video", "Unknown Network Info --> "
                            + networkStatus);
                }
            } else {
                AppLog.warn("VideoPlayer_Video", "There is no \"NW\" filed");
            }
        }

        if (validateLgtBrowser(browserType, networkStatus)) {
            this.applyingFeatures = true;
        } else {
            finish();
        }

    }

    /**
     * There are two paths. A multi playlist comes from a parcelable plus saved state. A single
     * item comes from the intent data and builds its playlist from that path.
     */
    private void processNormalIntent(Intent intent, Bundle savedState) {
        AppLog.info("VideoPlayer_Video", "process4Normal()  intent: " + intent);

        if (VideoFeature.isSafeBoxEnabled()) {
            if (intent
                    .hasExtra("secret_mode")) {
                // Only secret_mode 1 counts as true. A missing extra resets the flag to false.
                this.fromSafeBox = intent
                        .getIntExtra(
                                "secret_mode",
                                0) == 1;
                AppLog.debug("VideoPlayer_Video", "m_bFromSafeBox: " + this.fromSafeBox);
            } else {
                this.fromSafeBox = false;
            }

            // isBackPressed is only set here, never cleared.
            if (this.fromSafeBox && VideoFeature.supportsRemote()) {
                this.isBackPressed = true;
            }
        }

        Uri uri = null;
        if (intent.hasExtra("local_list_multiple")) {
            this.bMultiPlaylist = true;
            this.fromLocalList = intent
                    .getBooleanExtra(
                            "from_local_list_multiple_activity",
                            false);
            AppLog.debug("VideoPlayer_Video", "m_bLocalListMultiple: " + this.bMultiPlaylist);
            AppLog.debug("VideoPlayer_Video", "m_bFromMultipleLocalListActivity: "
                    + this.fromLocalList);

            if (VideoFeature.isAotServiceBound()) {
                if (intent
                        .hasExtra("from_aot_list_multiple")) {
                    this.fromAotListMultiple = true;
                    AppLog.debug("VideoPlayer_Video", "m_bFromAOTListMultiple: "
                            + this.fromAotListMultiple);

                }
            }

            // The playlist is built from the intent before the saved state is applied, so restored
            // state overrides the intent.
            createPlaylistFromParcelable(
                    (VideoParcelable) intent
                            .getParcelableExtra("local_list_multiple"),
                    this);

            if (savedState != null) {
                restorePlaylistState(savedState);
            }

            uri = this.mediaInfo.getCurrentUri();
            AppLog.debug("VideoPlayer_Video", "uri: " + uri);
            // When the playlist has no current item, the fallback is the saved
            // multi_playlist_save_uri, used only with the dict feature and loaded preferences.
            // Otherwise the intent data is used, and a playlist is rebuilt from that path.
            if (uri == null) {
                if (VideoFeature.supportsDictFeature()) {
                    if (this.preferences != null) {
                        this.contentUri = this.preferences.getString(
                                "multi_playlist_save_uri", null);
                        if (this.contentUri != null) {
                            uri = Uri.parse(this.contentUri);
                        } else {
                            uri = intent.getData();
                        }
                    } else {
                        uri = intent.getData();
                    }
                } else {
                    uri = intent.getData();
                }
                AppLog.debug("VideoPlayer_Video", "uri: " + uri);

                setContentUri(uri);
                // createPlaylistFromPath takes this.contentUri after setContentUri has run, so
                // keep these calls in this order.
                createPlaylistFromPath(this.contentUri, this);
            } else {
                setContentUri(uri);
            }
        } else {
            uri = intent.getData();
            AppLog.debug("VideoPlayer_Video", "uri: " + uri);
            setContentUri(uri);

            // A DLNA start position is stored as a bookmark before the playlist is built. It
            // defaults to 0 when the value cannot be read.
            if (intent.hasExtra("dlna_linkage_current_position")) {
                updateBookMark2(intent.getIntExtra(
                        "dlna_linkage_current_position", 0));
            }

            createPlaylistFromPath(this.contentUri, this);

            if (VideoFeature.isCalledByExtraSupported()) {
                if (intent.hasExtra("com.almero.app.video.calledBy")) {
                    // calledByApp is only set here, never cleared, so it persists across later
                    // intents.
                    this.calledByApp = true;

                    readContentExtras(intent);
                }
            }
        }
    }
}
