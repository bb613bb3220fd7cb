package com.almero.app.video.ui.player;

import android.annotation.TargetApi;
import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.SystemProperties;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.alwaysontop.AlwaysOnTopManager;
import com.almero.app.movie.R;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.MediaButtonBroadcastReceiver;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.assist.SmartEyeServiceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.movingthumbnail.ThumbnailData;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.nfc.NfcBeamInterface;
import com.almero.app.video.ui.player.popup.PlaylistPopup;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.presentation.PresentationPlayer;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.ui.playlist.SendPlayList;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.DeviceHelper;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;

/*
 * This file is one section of the VideoPlayer class. The section covers the surface
 * callbacks, the answers to dialog and audio-settings prompts, the always-on-top and
 * remote-control hooks, and some small helpers. The other sections hold the rest of the class.
 *
 * Members this section uses that are declared in the other sections:
 *   public boolean start3()
 *   public int getCurrentState2()
 *   public boolean isTouchEnabled()
 *   public boolean isShuffle()
 *   boolean isFromSafeBoxFlag()
 *   private void applySubtitlesLanguage(String language)
 *   public void startVMotionTutorial2()
 *   public void applyPlaybackState(boolean enabled)
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback,
        PlayerCore.PlayerCoreListener, PlayerControl {

    private final String TAG = "VideoPlayer_Video";

    Context context = null;

    VideoApplication videoApplication=null;
    PlayerCore playerCore = null;
    PlayerSkinControl playerControls = null;

    private SurfaceView surfaceView = null;
    VolumeManager mediaInfo2 = null;
    private SubtitlesTranslationManager controller = null;
    private PlaylistPopup aspectController = null;
    private SmartCoverManager smartCoverManager = null;


    private boolean autoPlay = true;

    private boolean hasStartedPlayback = false;
    private boolean bNotificationShown = false;

    private boolean isSeeking = false;

    private boolean bSmartCoverNotified = false;
    PlayerControls seekController = null;

    SmartEyeServiceManager assistHelper = null;

    boolean pausedBySmartEye= false;

    VideoDialogManager dialogManager = null;
    ToastManager messageDialog = null;

    private VideoBroadcastReceiverManager volumeController = null;


    private DeviceHelper deviceHelper = null;
    private AudioManager audioManager = null;
    private ComponentName componentName = null;

    private RemoteControlClient remoteClient = null;

    private QFXControlManager audioEffect = null;


    private ThumbnailData thumbnailHelper = null;
    private NfcBeamInterface bookmarkStore = null;

    boolean isLocalPlayback = false;

    PlayerListManager mediaInfo = null;

    private boolean fromSafeBox = false;

    private String contentFormat = null;

    private long contentDate = 0;

    private boolean aotVideoButtonDisabled = false;

    boolean controlsVisible = true;



    MotionManager presentationPlayer = null;

    private boolean isAudioFocusLost = false;

    boolean dualWindowMode = false;

    private boolean fromAotListMultiple = false;

    Uri currentUri = null;

    private boolean isInitialStart = false;

    private int frameCount = 0;
    private int endTime = 0;
    private String absolutePath = null;

    String contentUri = null;

    private boolean isLanguageSelected = false;

    String subtitleText = "";

    private int videoWidth = 0;
    private int videoHeight = 0;

    private int bufferCount = 0;

    private int chapterCount = 0;

    private boolean isExternalFile = false;

    private boolean isAspectLocked = false;

    boolean isPlayerShown = false;

    private boolean actionBarVisible = false;
    private boolean dialogShowing = false;
    private boolean unseekable = false;

    private boolean hasFocusBack = false;
    boolean isCasting = false;

    int positionWhenPaused = -1;
    private int playStateWhenPaused= 1;

    private int lastState = -1;

    private int audioTrackIndex2 = -1;

    SubtitlesParserManager mSubtitleConfig = null;
    String currentSubtitlesLang = "";

    private String absolutePath2 = null;

    boolean bSmartCoverInitialized = false;

    private int mModeFlags = 0;

    boolean deviceMode = false;

    private int lastPosition = 0;

    int prevAudioTrack = 0;
    int playSpeedRate = -1;

    private PresentationMediaRouterManager presentationHelper = null;

    private SurfaceHolder surfaceHolder = null;

    boolean isDrmFile = false;
    private boolean bWaitingForFile = false;

    int forceSwitchDisplayMode = 0;

    private boolean isAutoRotate = false;
    private int fullWidth = 0;
    private int fullHeight = 0;
    private SurfaceHolder surfaceHolder2 = null;
    private boolean dualWindowSmall = false;
    private boolean forceHideSubtitles = false;



    private PresentationPlayer.PresentationCallback presentationListener =
            new PresentationPlayerCallback(this);

    Handler handler = new PlayerMessageHandler(this);

    Handler delayHandler = new PlayerUiHandler(this);

    protected VideoDialogManager.ShareListener dialogListener3 =
            new ListDialogListener2(this);

    protected VideoDialogManager.SettingsListener menuListener =
            new SettingsDialogDismissListener(this);

    protected VideoDialogManager.AudioSettingListener confirmListener =
            new AudioSettingsDialogListener(this);

    protected VideoDialogManager.MovingThumbnailListener onVisibilityListener=
            new ThumbnailTimeDialogListener(this);

    private AudioManager.OnAudioFocusChangeListener audioFocusListener=
            new AudioFocusChangeListener(this);

    private void realSurfaceCreated(SurfaceHolder holder, boolean bFromMainDisplay)
    {
        boolean bDoCheckStartCondition = true;
        AppLog.d(TAG, "realSurfaceCreated() bFromMainDisplay : " + bFromMainDisplay + ", holder: " + holder);

        // The main display's holder goes to surfaceHolder2. The presentation holder goes to
        // surfaceHolder, and only when rotation is supported.
        if(bFromMainDisplay) {
            surfaceHolder2 = holder;
        }
        else {
            if(VideoFeature.isRotateSupported()) {
                surfaceHolder = holder;
            }
        }

        // initPlayerCore must run before the holder is bound. If it leaves playerCore null, the
        // holder stays recorded but is not attached.
        initPlayerCore();

        if(playerCore == null) {
            return;
        }

        boolean bSetSurfaceHolder = true;

        if(VideoFeature.isRotateSupported()) {
            if (getPresentation() != null) {
                if (!VideoFeature.isGyroEnabled() && bFromMainDisplay && isDrmFile) {
                    bSetSurfaceHolder = true;
                } else {
                    bSetSurfaceHolder = false;
                }

                if (!bFromMainDisplay) {

                    if (!isDrmFile) {
                        bSetSurfaceHolder = true;
                    }
                }
            } else {
                if (bFromMainDisplay) {
                    bSetSurfaceHolder = true;
                } else {

                    bSetSurfaceHolder = false;
                }
            }

            AppLog.c(TAG, "realSurfaceCreated() bFromMainDisplay : " + bFromMainDisplay + ", bSetSurfaceHolder: " + bSetSurfaceHolder);
            if (bSetSurfaceHolder) {
                // A holder bound from the main display, or any holder for a DRM file, hides the
                // presentation while bWaitingForFile is set. A non-DRM holder bound from the
                // presentation surface shows the presentation instead.
                if (bFromMainDisplay || isDrmFile) {
                    if (bWaitingForFile) {

                        AppLog.c(TAG, "Presentation device is disconnected now");
                        setPresentationVisible(false);
                        if (seekController != null && playStateWhenPaused == 1) {
                            seekController.hideControls();
                        }
                    }
                } else {
                    setPresentationVisible(true);
                }
            }
        }

        // With rotation support, a presentation and gyro off, the choice works like this: a DRM
        // file binds from the main display, and a non-DRM file binds from the presentation
        // surface. Without a presentation, only the main display binds. Without rotation support,
        // every holder binds.
        if(bSetSurfaceHolder) {
            // The first holder is handed over with setSurfaceHolder2. Later holders only retarget
            // the display with setDisplay.
            if(playerCore.getSurfaceHolder() == null) {
                playerCore.setSurfaceHolder2(holder);
            }
            else {
                playerCore.setDisplay(holder);
            }

            if(VideoFeature.isRotateSupported()) {
                AppLog.d(TAG, "realSurfaceCreated()  m_nForceSwitchDisplayMode : " + forceSwitchDisplayMode);
                // Bit 0x100 of forceSwitchDisplayMode asks for a display switch. The holder is
                // rebound, the layout is redone, and all flags are cleared. The early return skips
                // the start-condition check, so playback is not started a second time.
                if((forceSwitchDisplayMode&0x100)== 256) {
                    AppLog.d(TAG, "realSurfaceCreated ::  m_PlayerCore.getCurrentState -> " + playerCore.getCurrentState());
                    playerCore.setDisplay(holder);

                    if (playerControls != null) {
                        playerControls.setVideoLayout3(true);
                    }
                    forceSwitchDisplayMode = 0;
                    return;
                }
                else {
                    // A DRM file with gyro off that is already prepared skips the start check, so
                    // a surface re-creation does not restart it.
                    if (!VideoFeature.isGyroEnabled() && isDrmFile) {
                        if (playerCore.isPrepared()) {
                            bDoCheckStartCondition = false;
                        }
                    }
                }
            }

            AppLog.d(TAG, "surfaceCreated ::  bDoCheckStartCondition -> " + bDoCheckStartCondition);
            if (bDoCheckStartCondition) {
                // For RTSP without split view, the loading indicator always shows. Otherwise it is
                // skipped when playStateWhenPaused is 2.
                if (checkStartCondition2() && seekController != null) {
                    if (!VideoFeature.supportsSplitView() && isRtspSource()) {
                        onLoadingOrBufferingStart();
                    } else if (playStateWhenPaused != 2) {
                        onLoadingOrBufferingStart();
                    }
                }
            }
        }
    }

    public void realSurfaceChanged(SurfaceHolder holder, int format, int width, int height,boolean bFromMainDisplay)
    {
        AppLog.d(TAG, String.format(
                "realSurfaceChanged()  bFromMainDisplay : " + bFromMainDisplay + ", width: %d, height: %d", width, height));

        // Without media-router support, size changes are ignored, including those of the main
        // display.
        if (!VideoFeature.supportsMediaRouter()) {
            return;
        }

        if(playerCore == null || playerControls == null) {
            AppLog.e(TAG, "return!!  m_PlayerCore: " + playerCore + ", m_SkinControl: "+ playerControls);
            return;
        }

        // Main-display sizes go into bufferCount and chapterCount, and presentation sizes into
        // fullWidth and fullHeight.
        if(bFromMainDisplay) {
            bufferCount = width;
            chapterCount = height;
        }
        else {
            fullWidth = width;
            fullHeight = height;
        }

        boolean bDoCheckStartPlayBack = true;
        if(VideoFeature.isRotateSupported()) {
            if (getPresentation() != null) {
                // Any size change while a presentation exists switches the skin to presentation
                // display mode and turns the power key off.
                playerControls.changePresentationDisplayMode3(true);

                if(isPowerKeyEnabled()) {
                    setPowerKey2(false);
                }

                if ((!VideoFeature.isGyroEnabled() && bFromMainDisplay && isDrmFile)) {
                    bDoCheckStartPlayBack = true;
                } else {
                    bDoCheckStartPlayBack = false;
                }
                if (!bFromMainDisplay) {

                    if (!isDrmFile) {
                        bDoCheckStartPlayBack = true;
                    }
                }

            } else {
                if (bFromMainDisplay) {
                    bDoCheckStartPlayBack = true;
                } else {

                    bDoCheckStartPlayBack = false;
                }
            }
        }

        AppLog.c(TAG, "bFromMainDisplay : " + bFromMainDisplay + ",  bDoCheckStartPlayBack : " + bDoCheckStartPlayBack);
        if(bDoCheckStartPlayBack) {
            AppLog.a(TAG, "m_nResizedWidth: " + playerControls.getLeftMargin() + ", m_nResizedHeight: " + playerControls.getTopMargin());

            boolean isValidState = playerCore.getTargetState() == 3;
            // The surface size must match the skin's margins exactly. For example, 1920x1080
            // passes only when getLeftMargin() is 1920 and getTopMargin() is 1080, and the target
            // state must be 3.
            boolean hasValidSize = width == playerControls.getLeftMargin() && height == playerControls.getTopMargin();
            boolean isPlaying = isTouchEnabled();

            AppLog.a(TAG, "isValidState: " + isValidState + ", hasValidSize: " + hasValidSize + ", isPlaying: " + isPlaying);
            if (isValidState && hasValidSize) {
                if(!isPlaying) {
                    AppLog.a(TAG, "call startVMotionTutorial()");
                    startVMotionTutorial2();
                }
                else {
                    AppLog.c(TAG, "isPlaying() == true");


                    // When isTouchEnabled() is true, the tutorial starts only after a language
                    // selection and only while the current state is not 3.
                    if (isLanguageSelected && getCurrentState2() != 3) {
                        AppLog.d(TAG, "getCurrentState() != PlayerCore.PLAYER_STATE_PLAYING");
                        AppLog.a(TAG, "call startVMotionTutorial()");
                        startVMotionTutorial2();
                    }
                }
            }
        }
    }

    public void realSurfaceDestroyed(SurfaceHolder holder, boolean bFromMainDisplay)
    {
        AppLog.d(TAG, "realSurfaceDestroyed()  bFromMainDisplay : " + bFromMainDisplay + ", holder: " + holder);
        AppLog.d(TAG, "realSurfaceDestroyed()  m_nForceSwitchDisplayMode : " + forceSwitchDisplayMode);
        // Each side clears only its own holder, so getDisplaySurfaceHolder can return null after a
        // destroy.
        if(bFromMainDisplay) {
            surfaceHolder2 = null;
        }
        else {
            surfaceHolder = null;

            // A DRM file with gyro off keeps the player alive when the presentation surface goes
            // away. Nothing is released here.
            if(!VideoFeature.isGyroEnabled() && isDrmFile) {
                return;
            }

            // Presentation surface is gone: move playback back to the main display
            if(VideoFeature.isRotateSupported() && (forceSwitchDisplayMode&0x200)== 512)
            {
                // The move back needs the player, the main holder and the skin. Without them, the
                // flags are still cleared and the player is still kept.
                if(playerCore != null && surfaceHolder2 != null &&  playerControls != null) {
                    setPresentationVisible(false);

                    playerControls.changePresentationDisplayMode3(false);

                    setPowerKey2(true);

                    applyVideoSize(playerCore, videoWidth, videoHeight);
                    // Bit 0x1 of forceSwitchDisplayMode suppresses the overlay on the way back.
                    if((forceSwitchDisplayMode&0x1)!= 1){
                        showOverlay();
                    }
                    if(!isTouchEnabled()) {
                        isAutoRotate = true;
                        showAndHoldControlPanel2();
                    }
                }

                // Returning here skips the release below, so playback continues on the main
                // display.
                forceSwitchDisplayMode = 0;
                return;
            }
        }

        // doCleanUp runs whether or not a player exists. The player is detached from its holder
        // before its media player is released.
        if(playerCore != null) {
            playerCore.onSurfaceHolderDestroyed();

            playerCore.releaseMediaPlayer2(true);

            doCleanUp();
        } else {
            doCleanUp();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        realSurfaceCreated(holder,true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        realSurfaceChanged(holder, format,width,height,true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        realSurfaceDestroyed(holder,true);
    }

    /**
     * The presentation holder is returned only for a non-main request while a presentation is
     * showing. Every other case gets the main holder.
     */
    public SurfaceHolder getDisplaySurfaceHolder(boolean bFromMainDisplay) {
        if(bFromMainDisplay || !isPresentationShowing())
            return surfaceHolder2;
        else
            return surfaceHolder;
    }

    public Handler getPlayerMessageHandler()
    {
        return handler;
    }

    public Handler getPlayerUiHandler()
    {
        return delayHandler;
    }

    private void handleDialogCallback(int id)
    {
        AppLog.b(TAG, "executeNoInDialogQueistionCallback()  id: " + id);
        // seekController must be set before any dialog answer arrives. Controls are hidden for
        // every id, including ids not listed here.
        seekController.hideControls();
        switch(id) {

            case 16:
                isPlayerShown = false;

                // With hasFocusBack set, playback restarts from position 0 rather than from where
                // it stopped.
                if(hasFocusBack) {
                    seekTo2(0);
                }

                // The music-pause broadcast is sent before start3 so other audio stops first.
                VideoUtil.sendMusicPauseBroadcast(context, true);

                start3();
                if(VideoFeature.isVegaEyeEnabled()) {
                    enableSmartEyeOnShake();
                }

                break;
            case 17:
                isCasting = false;

                // The next item plays only with full-screen loop on and a continuable playlist.
                // Every other path closes the player.
                if(VideoFeature.isFullScreenLoop()) {
                    if(isPlaylistContinuable()) {
                        processPrevNextLocalPlayBack3(1);
                    }
                    else {
                        finish();
                    }
                }
                else {
                    finish();
                }


                break;
            case 21:
                AppLog.a(TAG, " case VideoDialogManager.DIALOG_Q_RENTAL_STOP_RESUME:  getIsPlayingWhenDialogPopup(): "+isDialogShowingFlag());
                // The skin is restored only if playback was running when the dialog appeared. The
                // flag is then cleared in every case.
                if(isDialogShowingFlag()) {
                    setSkinHidden(false);
                    hideOverlay();
                }

                setIsShowingDialogPopup2(false);
                if(VideoFeature.isVegaEyeEnabled()) {
                    if(pausedBySmartEye) {
                        enableSmartEyeOnShake();
                    }
                }
                break;
        }
    }

    @Override
    public void unlockOrientation()
    {
        applySubtitlesLanguage(currentSubtitlesLang);
    }

    private void handleAudioSettingsCallback(int id)
    {
        AppLog.b(TAG, "executeNoInAudioSettingsDialogCallback()  audio_id: "+ id);
        // Picking the current track again does nothing. The skin's index is 0-based, but
        // selectTrack takes it plus one, so id 0 selects track 1. While isTouchEnabled() is false,
        // only prevAudioTrack is updated.
        if(prevAudioTrack != id) {
            prevAudioTrack = id;

            int iPrevAudioTrack = prevAudioTrack +1;

            AppLog.c(TAG, "iPrevAudioTrack: "+ iPrevAudioTrack);
            if(isTouchEnabled()) {
                playerCore.setPreSelectTrack2(prevAudioTrack);
                playerCore.selectTrack(iPrevAudioTrack);
            }
        }
    }

    public void setPlaySpeedRate(int rate)
    {
        if(playerCore != null || isPlaySpeedAndLocal()){
            // A rate of -1 is sent to the player as 10, but playSpeedRate keeps -1.
            if(rate == -1){
                playerCore.setPlaybackRate(10);
            }
            else {
                playerCore.setPlaybackRate(rate);
            }
            playSpeedRate = rate;
        }
    }

    public void setVideoStat(String strValue)
    {
        // The system property is written only when isSdkAtLeast16() is false.
        if (VideoFeature.isSdkAtLeast16())
            return;

        SystemProperties.set("com.almero.ui.videostat",strValue);
    }

    public void showMovingThumbnailDialog()
    {

        // Checks run in this order: a moved file gives a toast, a zero duration returns silently,
        // and non-local playback gives a toast. Only then is playback paused and the dialog shown.
        // A null absolutePath2 skips the file check.
        if(absolutePath2 != null && !isExistLocalFile(absolutePath2)) {
            messageDialog.showToast2(R.string.safebox_noti_file_path_changed_unable_to_use, 0, true);

            return;
        }

        if(getDuration2() == 0){
            AppLog.c(TAG, "Content Duration is Zero --> Ignore showMovingThumbnail Dialog");
            return;
        }

        if(!isLocalPlayback) {
            messageDialog.showToast2(R.string.moving_thumbnail_not_supported, 0, true);
        }
        else {
            pauseFromPlayStateWhenDialogPopup();
            dialogManager.showMovingThumbnailDialog2(onVisibilityListener, thumbnailHelper);
        }
    }

    public void pauseFromPlayStateWhenDialogPopup()
    {
        AppLog.b(TAG, "pauseFromPlayStateWhenDialogPopup()");

        // The skin hides and the overlay shows only when isShuffle() is true and this is not RTSP
        // under split view.
        if(isShuffle()) {
            if (VideoFeature.supportsSplitView() && isRtspSource()) {
                setSkinHidden(false);
            } else {
                setSkinHidden(true);
                showOverlay();
            }
        }
        else {
            if (VideoFeature.isVegaEyeEnabled() ) {
                if(pausedBySmartEye) {
                    setSmartEyeControl(false);
                }
            }
            setSkinHidden(false);
        }
        // The dialog-showing flag is set on every path, whatever the skin does.
        setIsShowingDialogPopup2(true);
    }

    public ActionBar getActionBarCompat()
    {
        return getActionBar();
    }

    private void createNfcBeamInterface()
    {

        // The safe-box origin is passed on only when the safe-box feature is on, and is false
        // otherwise.
        if (VideoFeature.isSafeBoxEnabled()) {
            bookmarkStore = new NfcBeamInterface(this,isLocalPlayback,isFromSafeBoxFlag(), handler);
        } else {
            bookmarkStore = new NfcBeamInterface(this,isLocalPlayback,false, handler);
        }
    }

    private void pushNfcFiles(String filePath)
    {
        if(bookmarkStore != null) {
            String subPath = null;
            // A subtitle file is pushed only when subtitles are configured and
            // bSmartCoverInitialized is set. Otherwise the path is null. Nothing is pushed without
            // a beam interface.
            if(mSubtitleConfig != null) {
                if(bSmartCoverInitialized) {
                    subPath = mSubtitleConfig.getFileName();
                }
            }
            bookmarkStore.pushFiles(filePath, subPath);
        }
    }


    @Override
    public void updateProgress()
    {
        AppLog.b(TAG, "executeSubtitlesSyncOffset()");
        if(VideoFeature.isCtcEnabled()) {
            playerControls.resetVideoZoom();
        }

        if (VideoFeature.isRotationLock()) {
            playerControls.notifySeek(0);
        } else {
            // mModeFlags is 256 and then 258 (256|2) while applyPlaybackState(true) runs, and it
            // is left at 2 afterwards.
            mModeFlags = 256;
            seekController.setLocked(true);
            if(isPresentationShowing() == false) {
                setSubtitlesLayoutShow2(false);
            }
            mModeFlags |= 2;
            applyPlaybackState(true);

            mModeFlags = 2;
        }
    }

    @Override
    public void openSubtitleIntent(Intent intent)
    {
        // Link extras are read only after the direct media link started. Position and path are
        // read only when the exit state is present, and the exit state defaults to 1.
        if(!isInitialStart) {
            AppLog.d(TAG, "receivedMediaLinkBroadcast but m_bExecutedDirectMediaLink == false");
            return;
        }

        if(intent.hasExtra("dlna_linkage_exit_state")) {
            frameCount = intent.getIntExtra("dlna_linkage_exit_state", 1);

            if(intent.hasExtra("dlna_linkage_current_position")) {
                endTime = intent.getIntExtra("dlna_linkage_current_position", 0);
                AppLog.d(TAG, " m_nExitStateDirectMediaLink     : " + frameCount);
                AppLog.d(TAG, " m_nLastPositionDirectMediaLink  : " + endTime);
            }
            else {
                AppLog.d(TAG, "dlna_linkage_current_position extra field is not present");
            }

            if(intent.hasExtra("video_selected_file_path")) {
                absolutePath = intent.getStringExtra("video_selected_file_path");
                AppLog.d(TAG, " m_nLastPathDirectMediaLink  : " + absolutePath);
            }
        }
        else {
            AppLog.d(TAG, "dlna_linkage_exit_state extra field is not present");
        }
    }

    public void restoreDirectMediaLinkState()
    {
        if(isInitialStart) {
            // Exit state 1 replays the current item from 0. States 2 and 3 resume at the stored
            // position, and only when the direct link is ready. Any other state skips playback.
            switch(frameCount) {
                case 1:
                    positionWhenPaused = 0;
                    initPlayerCore();
                    processPrevNextLocalPlayBack3(0);
                    break;
                case 2:
                case 3:
                    positionWhenPaused = endTime;
                    if(VideoFeature.isDirectMediaLinkReady()) {
                        playLastDirectMediaLink();
                    }
                    break;
            }
        }

        // The receiver is unregistered and the stored state is reset on every call, so the state
        // is applied at most once.
        if(volumeController != null) {
            volumeController.unregisterMediaLinkReceiver2();
        }

        isInitialStart = false;

        frameCount = 0;
        endTime = 0;
        absolutePath = null;
    }

    public void startAlwaysOnTopService(AlwaysOnTopManager helper, int purposeMode)
    {
        String name;

        if(helper != null) {
            name = "com.almero.app.movie/com.almero.app.video.aot.AOTVideoService";

            // A running always-on-top service is stopped first, so the new start picks up the
            // state saved just below.
            if(helper.isAlwaysOnTopRunning(name)) {
                AppLog.a(TAG, "stopAlwaysOnTop()");
                helper.stopAlwaysOnTop(name);
            }

            // Transition state must be stored in the application before the service starts.
            setAotVideoTransitionInstance();

            showSubtitleMenu();

            if(VideoFeature.isAutoPlayEnabled()) {
                Bundle options = new Bundle();
                if(options != null) {
                    int viewMode;

                    // View mode 4 or 2 matches the value stored by setViewMode in
                    // setAotVideoTransitionInstance.
                    if(fromAotListMultiple) {
                        viewMode = 4;
                    }
                    else {
                        viewMode = 2;
                    }

                    AppLog.a(TAG, "aot_view_mode: " + viewMode);


                    options.putInt("aot_view_mode", viewMode);

                    if(VideoFeature.isRotateWithSound()) {
                        options.putInt("aot_purpose_mode", purposeMode);
                    }
                }

                try {
                    helper.startAlwaysOnTopEx(name, options);
                }
                catch(NoSuchMethodError e) {
                    AppLog.d(TAG, "startAlwaysOnTopEx() method is not found!");

                    VideoFeature.setAutoPlayEnabled(false);
                    helper.startAlwaysOnTop(name);
                }
            }
            else {

                helper.startAlwaysOnTop(name);
            }

        } else {

            showSubtitleMenu();
        }
    }

    private void setAotVideoTransitionInstance()
    {
        AppLog.b(TAG, "setAOTVideoTransitionInstance()");
        // Nothing is stored when mediaInfo is null.
        if(mediaInfo != null) {
            boolean bMultiMode;

            if(fromAotListMultiple) {
                videoApplication.setViewMode(4);
            }
            else {
                videoApplication.setViewMode(2);
            }

            bMultiMode = mediaInfo.isMultiMode();
            videoApplication.setMultipleSelection(bMultiMode);
            if(bMultiMode) {
                // The playlist comes from mediaInfo when frame-step is on or SendPlayList has no
                // items, and from SendPlayList otherwise.
                if(VideoFeature.supportsRemoteControl()) {
                    if(VideoFeature.isAutoPlayEnabled()) {
                        videoApplication.setStateFlag(true);
                    }
                    if(VideoFeature.isFrameStepEnabled()) {
                        mediaInfo.makeAotPlayList(mediaInfo.getCurrentIndex());
                    }
                    else if (SendPlayList.getItems() != null) {
                        SendPlayList.makeAotPlayList(SendPlayList.getCurrentIndex());
                    }
                    else {
                        mediaInfo.makeAotPlayList(mediaInfo.getCurrentIndex());
                    }
                }
            }
            else {
                try {
                    Uri uri = Uri.parse(contentUri);

                    videoApplication.setUri(uri);
                    videoApplication.saveUri(contentUri);
                }
                catch(Exception e) {
                    AppLog.b(TAG, "error: " + e.getMessage(),e);
                    return;
                }
            }

            if(VideoFeature.isSafeBoxEnabled() && VideoFeature.isSecureBootOff()) {
                videoApplication.setFromSafeBox(fromSafeBox);
            }

            videoApplication.setVideoSize(videoWidth, videoHeight);

            Bundle state = new Bundle();

            saveInstanceState3(state, 1);
            videoApplication.setResumeState(state);
        }
    }


    private boolean isAotVideoButtonEnabled()
    {
        boolean bEnable = true;
        AppLog.b(TAG, "checkForAOTVideoBtnEnable()");
        // The first matching condition disables the button, so the order only changes which reason
        // is logged.
        if(aotVideoButtonDisabled) {
            AppLog.a(TAG, "return false;  m_bDisableAOTVideoBtnByIntentExtra == true");
            bEnable = false;
        }
        else if(!VideoFeature.isSplitScreen() && !canSeek()) {
            AppLog.a(TAG, "return false;  getIsLocalPlayBack() == false");
            bEnable = false;
        }
        else if(VideoFeature.isCloudEnabled() && dualWindowMode) {
            AppLog.a(TAG, "return false;  m_bFromTcloudList == true");
            bEnable = false;
        }
        else if(VideoFeature.isMediaAliasEnabled() && isPreviewContents()) {
            AppLog.a(TAG, "return false;  getIsPreviewContents() == true");
            bEnable = false;
        }
        else if(VideoFeature.isSafeBoxEnabled() && !VideoFeature.isSecureBootOff() && isFromSafeBoxFlag()) {
            AppLog.a(TAG, "return false;  getFromSafeBox() == false");
            bEnable = false;
        }
        else if(VideoFeature.isLgtRmsFound() && VideoUtil.isRmsConnected2(context)) {
            AppLog.a(TAG, "return false;  RMS Connected!");
            bEnable = false;
        }
        else if(VideoFeature.isLgtPlusEnabled() && VideoUtil.isCallState2(context)) {
            AppLog.a(TAG, "return false;  call state!");
            bEnable = false;
        }
        else if(VideoFeature.supportsFrameAccurate() && hasFocusBack) {
            AppLog.a(TAG, "return false;  m_bIsDivxRental == true");
            bEnable = false;
        }

        return bEnable;
    }

    @Override
    public void refreshUi()
    {
        AppLog.b(TAG, "setEnableStateOfAOTVideoBtnByCondition()  m_SkinControl: "+ playerControls);
        // Without a skin, the button state is left unchanged.
        if(playerControls != null) {
            if(isAotVideoButtonEnabled()) {
                playerControls.setAotVideoButtonEnabled(true);
            } else {

                playerControls.setAotVideoButtonEnabled(false);
            }
        }
    }

    @Override
    public void setTouchEnabled(boolean enable)
    {
    }

    private void initMediaButtonComponent()
    {
        // The component is created once and reused for registering and unregistering.
        if (componentName == null) {
            componentName = new ComponentName(context.getPackageName(), MediaButtonBroadcastReceiver.class.getName());
        }
    }

    private void registerRemoteControl()
    {
        AppLog.d(TAG, "registerRemoteControl()");
        // Registration needs initMediaButtonComponent to have run first. Without an AudioManager,
        // nothing is registered.
        if( audioManager != null )
        {
            audioManager.registerMediaButtonEventReceiver( componentName );
        }
    }

    private void unregisterRemoteControl()
    {
        AppLog.d(TAG, "unregisterRemoteControl()");
        if( audioManager != null )
        {
            audioManager.unregisterMediaButtonEventReceiver( componentName );
        }
    }

    @TargetApi(18)
    public void setPlaystateRemoteControlClient(int msec)
    {
        AppLog.c(TAG,"setPlaystateRemoteControlClient()  msec: "+ msec + ", mRemoteControlClient: "+ remoteClient);
        // The state is pushed only while a RemoteControlClient exists. The msec argument is only
        // logged.
        if(remoteClient != null) {
            updateRemoteControlState(msec, getCurrentState2());
        }
    }

}
