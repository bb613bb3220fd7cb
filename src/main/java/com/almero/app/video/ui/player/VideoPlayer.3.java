package com.almero.app.video.ui.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Handler;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;
import com.almero.app.movie.R;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.assist.LocalVoiceActionManager;
import com.almero.app.video.ui.player.assist.RearTouchManager;
import com.almero.app.video.ui.player.assist.ScreenBrightnessManager;
import com.almero.app.video.ui.player.assist.SmartEyeServiceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.assist.VideoSensorManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.nfc.NfcBeamInterface;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.screenshot.ScreenshotManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.ui.playlist.loader.TCloudVideoQuery;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.TimerHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;
import com.almero.app.video.widget.VideoWidgetProvider;
import com.cysanix.tcloud.service.lib.TcloudStore;

public class VideoPlayer extends Activity implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {
    private static final String TAG = "VideoPlayer_Video";
    
    /**
     * Message codes on handler. onPauseExecute2 removes all three, so none fires while paused.
     */
    private static final int SMART_EYE_CHECK_TIMEOUT = 9;
    private static final int SMART_EYE_CHECK_START_DELAY_TIMEOUT = 10;
    private static final int SMART_EYE_DELAY_EXECUTE = 11;
    
    private static final long SMART_EYE_TIMEOUT = 120000;

    
    Context context = null;
    
    
    PlayerCore playerCore = null;
    
    PlayerSkinControl playerControls = null;
    
    private PSurfaceView surfaceView2 = null;
    
    private SharedPreferences preferences = null;
    
    VolumeManager mediaInfo2 = null;
    
    AudioRouteHelper audioManager2 = null;
    
    private SubtitlesTranslationManager controller = null;
    
    private ScreenshotManager aspectController = null;
    
    private SmartCoverManager smartCoverManager = null;
    
    private boolean autoPlay = true;
    private int coverMode = 0;
    private boolean isSeeking = false;
    
    PlayerControls seekController = null;
    
    SmartEyeServiceManager assistHelper = null;
    boolean pausedBySmartEye = false;
    
    VideoSensorManager alertHelper = null;
    
    private LocalVoiceActionManager assistant = null;

    
    VideoDialogManager dialogManager = null;
    
    ToastManager messageDialog = null;

    
    private TimerHelper bluetoothHelper = null;
    
    private VideoBroadcastReceiverManager volumeController = null;
    
    private AudioManager audioManager = null;
    private ComponentName componentName = null;
    
    private RemoteControlClient remoteClient = null;
    
    private ScreenBrightnessManager assistPlayer = null;
    
    private QFXControlManager audioEffect = null;
    
    private NfcBeamInterface bookmarkStore = null;
    
    private RearTouchManager assistLayout = null;
    
    boolean isLocalPlayback = false;
    private boolean buffering = false;
    private boolean bufferingNotified = false;
    private boolean dataSourceSet = false;
   
    PlayerListManager mediaInfo = null;
    
    private boolean bPendingRefocus = false;
    private boolean autoPlayPending = false;
    private boolean bPausedByUser = false;
    private boolean bPausedByOther = false;
    private boolean isLoading = false;
    private long lastClickTime = 0;
    private boolean hasPendingSeek = false;
    private int pendingResultCode = -1;
    private boolean autoPauseEnabled = false;
    private boolean fromSafeBox = false;
    private boolean isCaptionSyncing = false;
    private boolean isAudioFocused = false;
    private boolean aotVideoButtonDisabled = false;
    boolean bVideoLoaded = false;
    boolean controlsVisible = true;
    private QVSSManager qvssHelper = null;
    private HdmiHelper nxpHelper = null;
    
    boolean bSmartCoverEnabled = false;
	boolean autoResume = true;
    int bufferPercent = 0;
    
    SubtitleFileList bindingHelper = null;
    MotionManager presentationPlayer = null;
    private boolean fromLocalList = false;
    boolean dualWindowMode = false;
    boolean cloudSynced = false;
    private int cacheSize = 5;
    String contentUri = null;
    String contentScheme = null;
    String subtitleText = "";
    private int videoWidth = 0;
    int errorCount = 0;
    private boolean isExternalFile = false;
    private boolean isAspectLocked = false;
    boolean isPlayerShown = false;
    private boolean unseekable = false;
    private boolean hasFocusBack = false;
    boolean isCasting = false;
    /**
     * -1 means no pause snapshot exists. A value >= 0 makes onResumeExecute2 rebuild the player
     * and seek back to it.
     */
    int positionWhenPaused = -1;
    /**
     * Resume starts playback for 1, restores the paused screen for 0 and 2, and does neither for
     * any other value.
     */
    private int playStateWhenPaused = 1;
    boolean isOnPauseState = false;
    private int dbId = -1;
    private boolean isErrorState = false;
    private boolean bRestarting = false;
    private boolean hasCloudAccount = false;
    String currentSubtitlesLang = "";
    String subtitlesFilePath = null;
    private Boolean bLoaded = false;
    boolean bSmartCoverInitialized = false;
    private boolean canShowPlaylist = false;
    int audioTrackIndex = 0;
    int prevAudioTrack = 0;
    boolean audioTrackNotSaved = false;
    int playSpeedRate = -1;
    boolean pausedByCall = false;
    
    private PresentationMediaRouterManager presentationHelper = null;
    private Display presentationDisplay = null;
    private boolean bWaitingForFile = false;
    /**
     * Reset to 0 whenever the presentation is released on pause.
     */
    int presentationState = 0;
    private boolean isAutoRotate = false;
    private boolean dualWindowActive = false;
    private int dualWindowWidth = 0;
    private int dualWindowHeight = 0;
    private boolean dualWindowSmall = false;

    
    Handler handler = new PlayerMessageHandler(this);
    
    Handler delayHandler = new PlayerUiHandler(this);
    
    protected VideoDialogManager.QuestionListener dialogCallback = new PlayerDialogListener(this);
    protected VideoDialogManager.AotDicDismissListener dialogListener2 = new AppsplayDownloadListener(this);
    protected VideoDialogManager.SettingsListener menuListener = new SettingsDialogDismissListener(this);

    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusChangeListener(this);

    private SettingsItem.OnSettingsChangedListener settingsListener = new SubtitleSettingsItemProvider(this);
    
    private void onPauseExecute2() {
        AppLog.trace(TAG, "onPauseExecute()  m_PlayerCore: " + playerCore);
        if (VideoFeature.supportsSmartEye()) {
        	if (assistHelper != null) {
                assistHelper.setEnableSmartEyeControl2(false);
                assistHelper.executeUnbind();
                handler.removeMessages(SMART_EYE_CHECK_TIMEOUT);
                handler.removeMessages(SMART_EYE_CHECK_START_DELAY_TIMEOUT);
                handler.removeMessages(SMART_EYE_DELAY_EXECUTE);
            }
        }
        if(VideoFeature.supportsTimerHelper()) {
            if(bluetoothHelper != null) {
                bluetoothHelper.setEnabled(false);
            }
        }

        if(VideoFeature.supportsRearTouch()) {
			if (assistLayout != null) {
				assistLayout.unregisterObserver();
				if(VideoFeature.supportsRearTouchFocusMode()) {
					assistLayout.setTouchMode(RearTouchManager.Mode.FOCUS_MODE);
				}
			}
		}

        if (VideoFeature.supportsScreenshot())
        {
            if(aspectController != null)
            {
                aspectController.executeUnbindScreenshotService2();
            }
        }
        
        if(VideoFeature.supportsLocalVoice() && VideoFeature.supportsLocalVoiceTutorial()) {
            if(dialogManager != null) {
                dialogManager.dismissLocalVoiceTutorialDialog2();
            }
        }
        
        if (dialogManager != null)
        {
            dialogManager.dismissVolumeDialog2();
        }
        
        if (VideoFeature.supportsForegroundState() && VideoFeature.releasesForegroundStateOnPause())
        {
            // The foreground state is kept only while a window smart cover is playing in the
            // cover. Otherwise it is released here.
            if (!VideoFeature.supportsSmartCover()
                || !VideoFeature.isWindowSmartCover()
                || !isPlayingInSmartCover())
            {
                setForegroundState(false);
            }
        }
        
        setScreenActive(false);

        if (VideoFeature.supportsSmartCover() && VideoFeature.isWindowSmartCover()) {
            isCaptionSyncing = false;
            // Cover mode 2 re-enables the smart cover on pause. Resume disables it again in its
            // non-0/1 branch when the screen is unlocked.
            if (getSmartCoverPlayMode() == 2) { applySmartCoverEnable(true); }
        }
        
        if (audioManager2 != null)
        {
            audioManager2.updateRoute(false, true);
        }
        
        // Without foreground-state support these flags are cleared on every pause.
        // onResumeExecute2 then sets bPausedByUser again when the screen is locked.
        if (!VideoFeature.supportsForegroundState())
        {
            autoPlayPending = false;
            bPausedByUser = false;
        }

        if (isLocalPlayback || dualWindowMode) {
            savePlaybackInfo();
        }
        
        if (VideoFeature.supportsPlusCall() && VideoUtil.isPlusCallRunning2(context)) {
            if (VideoUtil.isCallRingingState2(context)) {
                pauseForIncomingCall();
            }
        }
        
        if (VideoFeature.supportsStudyMode()) {
            if (isStudyModeShowing()) {
                setModeAndRefresh(false, 0);
            }
        }
        
        // Loading and buffering state is reset here so a stale spinner or buffering flag does not
        // survive into the next resume, which starts its own loading indicator.
        dataSourceSet = false;
        buffering = false;
        bufferingNotified = false;
        onLoadingOrBufferingStop();
        playerControls.setSeekBarPressed(false);
        
        if (bVideoLoaded) {
            seekController.hideControls();
        }
        
        if(VideoFeature.supportsBottomLayoutAnimation()){
            playerControls.clearBottomLayoutAnimation();
        }
        
        setSubtitlesLayoutShow2(false);
        
        if(VideoFeature.supportsHdmiOutput()) {
            releaseHdmiOutput();
        }
        
        if(VideoFeature.supportsSubtitleSpan()) {
            playerControls.refreshSubtitleSpan(true);
        }

        if (playerControls != null)
        {   
            if (VideoFeature.supportsControlsRefresh())
            {
                playerControls.onPauseControls();
            }
            if (VideoFeature.supportsLocalVoice() && VideoFeature.supportsLocalVoiceControls())
            {
                playerControls.onPauseLocalVoice();
            }
        }
        
        if((VideoFeature.supportsSensors() || VideoFeature.supportsSmartEye())) {
            if(alertHelper != null) {
                alertHelper.unregisterSensors();
            }
        }
        if (VideoFeature.supportsLocalVoice() && VideoFeature.supportsLocalVoiceActivation())
        {
            assistant.sendActivationBroadcast(false);
        }
        
        // Mute is lifted while paused if the preference asks for it. The resume path re-applies
        // it, but only after restoring a recorded position.
        if (VideoFeature.supportsVolumeMute())
        {
            if (mediaInfo2.loadVolumeMutePrefs())
            {
                mediaInfo2.setVolumeMute2(false);
            }
        }
        
        isLoading = false;
        lastClickTime = 0;
        hasPendingSeek = false;
        pendingResultCode = -1;

        if (VideoFeature.supportsAutoPause())
        {
            autoPauseEnabled = false;
        }
        
        // Captured before stop2 below, so the position and play state still come from the live
        // player. onResumeExecute2 depends on this snapshot: positionWhenPaused >= 0 rebuilds the
        // player and seeks back, and playStateWhenPaused picks the restore branch.
        setPositionAndPlayStateWhenPaused();
        
        isOnPauseState = true;
        
        AppLog.debug(TAG, "m_onPauseState = true");
        
        if (playerCore != null) {
            stop2(true);
        }
        
        updateDisplayMask("0xffff");
        
        if(VideoFeature.supportsQvss()) {
            if(qvssHelper != null && qvssHelper.isEnabled()) {
                AppLog.debug(TAG, "[QVSS] m_QVSSManager.set_enable ::  true => false");
                qvssHelper.setEnabled(false);
            }
        }
        
        if(VideoFeature.supportsNxp()){
            if(nxpHelper != null) {
                AppLog.debug(TAG, "[NXP] m_NXPManager.nxp_close()");
                nxpHelper.close();
            }
        }

       
        if (VideoFeature.supportsKeyguardControl()) {
            setKeyguardEnabled(true);
        }
        
        messageDialog.cancelToast();
        
        if(volumeController != null) {
            volumeController.unregisterFgOnlyReceiver();
        }
        
        if(VideoFeature.supportsQfx()) {
            if(audioEffect != null) {
                audioEffect.release();
            }
        }
        
        if(VideoFeature.supportsRemoteControlClient()) {
            if(VideoFeature.supportsMediaButtonReceiver()) {
                unregisterMediaButtonReceiver();
            }
            unregisterRemoteControlClient3();
        }
        
        if(VideoFeature.supportsMotion()) {
            if(presentationPlayer != null) {
                presentationPlayer.unregisterListener2();
            }
        }
        
        if (VideoFeature.supportsWidgetUpdate()) {
            AppLog.info(TAG, "m_bErrorState : "+ isErrorState);
            AppLog.info(TAG, "m_strUri : " + contentUri);
            AppLog.info(TAG, "m_strContentScheme : " + contentScheme);
            // A failure while updating the widget is only logged, so the presentation release and
            // control reset below still run. With a null contentUri the widget is neither updated
            // nor cleared.
            try {
                if (contentUri != null) {
                    // In the error state the widget is cleared instead of pointing at content that
                    // failed to play.
                    if (!isErrorState) {
                        Intent i = new Intent();
                        i.setData(Uri.parse(contentUri));
                        i.putExtra("scheme", contentScheme);
                        VideoWidgetProvider.getInstance().update(context, i);
                    } else {
                        VideoWidgetProvider.getInstance().clear(context);
                    }
                }
            } catch (Exception e) {
                AppLog.debug(TAG, "error: " + e.getMessage(), e);
            }
        }

        // presentationState goes back to 0 with the presentation released. Resume re-registers the
        // router callback and calls resetPresentation before showing anything.
        if(VideoFeature.supportsPresentation()) {
            releasePresentation();
            presentationState = 0;
        }

        if (VideoFeature.supportsControlsStateReset() && playerControls != null) {
            playerControls.updateControlsState(false, true);
        }
    }
    
    private void onResumeExecute2() {
        AppLog.trace(TAG, "onResumeExecute()");
        AppLog.debug(TAG, "m_nPositionWhenPaused : " + positionWhenPaused);
        
        // Loaded first, so every VideoFeature check below reads the current settings.
        VideoFeature.loadSettings(context);
        
        if (VideoFeature.supportsBrightnessControl() && assistPlayer != null) {
            assistPlayer.setWindow(getWindow());
            assistPlayer.loadBrightnessSettings();
            assistPlayer.restoreBrightness();
        }
        
        isOnPauseState = false;
        
        if (VideoFeature.supportsForegroundState()) {
            setForegroundState(true);
        }
        
        setScreenActive(true);
        
        if (VideoFeature.supportsPlayerService()) {
        	if (isProtectedContent() && VideoFeature.startsPlayerServiceOnResume()) {
                com.almero.app.video.service.PlayerServiceHelper
						.setPlayerActive(true, this);
			}
		}
        
        if(VideoFeature.supportsTimerHelper()) {
            if(bluetoothHelper != null) {
                bluetoothHelper.setEnabled(true);
            }
        }
        if (VideoFeature.supportsScreenshot())
        {
            if(aspectController != null)
            {
                if(VideoFeature.bindsScreenshotServiceOnResume())
                aspectController.executeBindScreenshotService();
            }
        }
        
        // When playback is not allowed, nothing else in resume runs. The activity finishes only if
        // the feature asks for it, and otherwise it stays in the paused state set up by
        // onPauseExecute2.
        if (isCannotPlayState2(context)) {
            AppLog.info(TAG, "isCannotPlayState() == true");
            if (VideoFeature.blocksPlaybackDuringCall()) {
                messageDialog.showToast2(R.string.video_not_allowed_playing_while_calling, Toast.LENGTH_SHORT, false);
                finish();
            }
        } else {
        	if (VideoFeature.restoresStateOnResume()) {
        		restorePlayerState();
			}
        	
            if(volumeController != null) {
                volumeController.registerFgOnlyReceiver();
            }
            if(VideoFeature.supportsRemoteControlClient()) {
                if(VideoFeature.supportsAudioFocus() && VideoFeature.requestsAudioFocusWithRemoteControl()) {
                    requestAudioFocus();
                }
                if(VideoFeature.supportsMediaButtonReceiver()) {
                    registerMediaButtonReceiver();
                }
                
                registerRemoteControlClient();
            }
            
            if (isExternalFile) {
                fromLocalList = getIntent().getBooleanExtra("from_local_list_multiple_activity", false);
                AppLog.info(TAG, "m_bFromMultipleLocalListActivity: " + fromLocalList);
                
                // An external file opened from the multi-selection local list cannot play without
                // the SD card. The return skips the rest of resume once finish() is called.
                if (fromLocalList && !VideoUtil.isSdCardMounted()) {
                    AppLog.trace(TAG, "formList == true");
                    finish();
                    return;
                }
            }
            
            if (VideoFeature.supportsPresentation()) {
                if(presentationHelper != null) {
                    presentationHelper.registerRouterCallback();
                    resetPresentation();
                    // With a presentation display, playback moves to it and the volume step is
                    // forced to 5 unless the feature keeps it. Study mode is also left, because it
                    // is not supported there. Without a display, switchDisplayDevice runs only if
                    // bWaitingForFile was set.
                    if(presentationDisplay != null) {
                        AppLog.info(TAG, "m_PresentationDisplay --> " + presentationDisplay.toString());
                        presentationHelper.showPresentation();
                        if(!VideoFeature.keepsVolumeStepOnPresentation()) {
                            setVolumeStep(5, false);
                        }
                        if(VideoFeature.supportsStudyMode()) {
                            if(isStudyModeEnabled()) {
                                setModeAndRefresh(true, R.string.study_mode_exit_since_it_is_not_supported_using_miracast);
                            }
                        }
                    } else {
                        AppLog.info(TAG, "m_PresentationDisplay is null, " +
                                "m_bIsShowedPresentationPlayer = " + bWaitingForFile);
                        if(bWaitingForFile) {
                            switchDisplayDevice(true, 1);
                        }
                    }
                }
            }
            
            if(VideoFeature.supportsSmartCover()) {
                int smartCoverState = smartCoverManager.getSmartCoverState2();
                AppLog.info(TAG, "smartCoverState: " + smartCoverState);
                
                if(VideoFeature.isFlipSmartCover()) {
                    saveStateWhenPaused(smartCoverState);
                } else if(VideoFeature.isWindowSmartCover()) {
                    smartCoverManager.applyPlaySettings();

                    // Play modes 0 and 1 both clear coverMode, and only mode 1 restores the paused
                    // state. Any other mode drives the cover overlay from the cover state, where
                    // any non-zero state counts as closed.
                    if (getSmartCoverPlayMode() == 0) { coverMode = 0; }
                    else if (getSmartCoverPlayMode() == 1) { coverMode = 0; saveStateWhenPaused(smartCoverState); }
                    else {
                        if (!isScreenLocked()) {
                            // isSeeking records whether the cover could not be disabled because
                            // the screen was locked.
                            applySmartCoverEnable(false); isSeeking = false;
                        } else { isSeeking = true; }
                        
                        if(VideoFeature.restoresStateWithWindowCover()) {
                            saveStateWhenPaused(smartCoverState);
                        }
                        
                        boolean bCoverState = (smartCoverState == 0 ? false : true);
                        AppLog.info(TAG, "bCoverState: " + bCoverState);
                        
                        setOverlayState(bCoverState, 0);
                    }
                }
            }
            
            if(VideoFeature.supportsQfx()) {
                if(audioEffect != null) {
                    audioEffect.loadQfxVolumeModeFromSkySettings();
                }
            }
            
            if(VideoFeature.supportsHdmiOutput()) {
                // The cache size goes back to its initial value of 5 on each resume.
                cacheSize = 5;
            }
   
            if (VideoFeature.supportsKeyguardControl()) {
                setKeyguardEnabled(false);
            }
            
            // With no foreground-state support, resuming under a locked screen counts as a user
            // pause, so playback is not started by itself.
            if (!VideoFeature.supportsForegroundState() && isScreenLocked()) {
                bPausedByUser = true;
            }
            
            if (isLocalPlayback) {
                if(VideoFeature.resumesLocalPlaybackOnResume()) {
                    resumeLocalPlayback();
                }
            }
            
            if (playerControls != null)
            {       
                if (VideoFeature.supportsControlsRefresh())
                {
                    playerControls.onResumeControls();
                }
                if (VideoFeature.supportsLocalVoice() && VideoFeature.supportsLocalVoiceControls())
                {
                    playerControls.onResumeLocalVoice();
                }
            }

            if ((VideoFeature.supportsSensors() || VideoFeature.supportsSmartEye()) && alertHelper != null)
            {
                alertHelper.registerSensors();
            }
            if (VideoFeature.supportsLocalVoice() && VideoFeature.supportsLocalVoiceActivation())
            {
                assistant.sendActivationBroadcast(true);
            }
            
            if (VideoFeature.supportsSmartEye()) {
            	if (assistHelper != null && assistHelper.isServiceAvailable()) {
                	boolean bSetEnableAfterServiceConnected = false;
                	
                	// Smart eye stays on when nothing was paused, playback was running, or smart eye itself paused it
                	if (((positionWhenPaused == -1) || ((positionWhenPaused >= 0) && (playStateWhenPaused == 1))) || pausedBySmartEye) {
                		// Enabling is decided in steps: start from the pause snapshot, then an
                		// active external audio route or isSurfaceReady() can still veto it.
                		// Whatever the result, executeBind below still runs and receives it. In
                		// the true branch, a state of 2 can only be reached with pausedBySmartEye
                		// set, because the condition above admits a recorded state of 2 only
                		// through that flag.
                		bSetEnableAfterServiceConnected = true;
                	}
                	
                	if (!VideoFeature.ignoresAudioRouteForSmartEye() && (audioManager2 != null && audioManager2.isExternalRouteActive())) {
                    	bSetEnableAfterServiceConnected = false;
                    }
                	
                	AppLog.verbose(TAG, "getIsShowingDialogPopup(): " + isSurfaceReady());
                	
                	if (isSurfaceReady()) {
                		bSetEnableAfterServiceConnected = false;
                	}
                	
                	if (bSetEnableAfterServiceConnected) {
                		if (positionWhenPaused >= 0 && playStateWhenPaused == 2) {
                			if (pausedBySmartEye) {
                				playerControls.setSmartEyeIconType(1);
                    			// Re-arms the smart eye check while the player stays paused by
                    			// smart eye: SMART_EYE_TIMEOUT delays it by 120000 ms, two
                    			// minutes. onPauseExecute2 removes this message, so a pause before
                    			// it fires cancels it.
                    			handler.sendMessageDelayed(handler.obtainMessage(SMART_EYE_CHECK_TIMEOUT), SMART_EYE_TIMEOUT);
                    		} else {
                    			playerControls.setSmartEyeIconType(0);
                    		}
                		} else {
                			playerControls.setSmartEyeIconType(2);
                		}
                	}
                	
                	AppLog.verbose(TAG, "bSetEnableAfterServiceConnected: " + bSetEnableAfterServiceConnected + ", m_bPlayerPausedBySmartEye : " + pausedBySmartEye);
                	
                	assistHelper.executeBind(bSetEnableAfterServiceConnected);
                }
            }
            
            // A recorded position (>= 0) is the only trigger for rebuilding the player. With -1
            // nothing was captured on pause, so no player core is created, no seek runs and the
            // mute preference is not reapplied.
            if (positionWhenPaused >= 0) {
                initPlayerCore();
                if(playerCore != null && playerCore.getMediaPlayer() == null) {
                    AppLog.info(TAG, " call setMediaPlayer() in onResumeExecute() ");
                    setMediaPlayer2();
                }
                
                // When a seek is already pending, the resume seek is skipped, so the same position
                // is not sought twice.
                if (VideoFeature.skipsSeekOnResume()) {
                    if (!isSeekPending()) {
                        seekTo2(positionWhenPaused);
                    }
                } else {
                    seekTo2(positionWhenPaused);
                }
                seekController.updateTime();

                AppLog.info(TAG, "m_nPlayStateWhenPaused: " + playStateWhenPaused);
                // 0 and 2 restore the paused screen and 1 resumes playback. Any other value skips
                // both branches, leaving only the seek done above.
                switch (playStateWhenPaused) {
                    case 0:
                    case 2:
                        // -1 means no value was stored. Otherwise the same value configures both
                        // the audio output and the controls mode.
                        if (dbId != -1) {
                            AppLog.info(TAG, "m_nDuration: " + dbId);
                            setAudioOutput(dbId);
                            playerControls.setControlsMode(dbId);
                        }

                        // Unseekable content gets panel mode 0 instead of the saved position.
                        if (VideoFeature.supportsUnseekableContent()) {
                            if (unseekable) {
                                AppLog.info(TAG, "m_bUnseekable == true");
                                seekController.setPanelMode(0);
                            } else {
                                seekController.setPanelMode(positionWhenPaused);
                            }
                        } else {
                            seekController.setPanelMode(positionWhenPaused);
                        }

                        if (!isPlayerShown) {
                            setSubtitlesLayoutShow2(true);

                            if (!isDialogShowingFlag()) {
                                // The seek bar stays disabled only when the dual window is both
                                // active and small.
                                if( !dualWindowActive || !dualWindowSmall ) {
                                    seekController.setSeekEnabled(true);

                                    // After a restart the controls are cleared and kept visible
                                    // instead of auto-hiding.
                                    if (bRestarting) {
                                        seekController.clearControls();
                                        playerControls.setAutoHideAfterShow(false);
                                    }

                                }
                            }
                        }

                        // The hold key is set only for state 2. Under a locked screen it is
                        // deferred through bPendingRefocus.
                        if (playStateWhenPaused == 2) {
                            if (!isScreenLocked()) {
                                setHoldKeyTrue2();
                            } else {
                                bPendingRefocus = true;
                            }
                        }
                        
                        if(isPresentationShowing()) {
                            presentationHelper.setTitle(subtitleText);
                            presentationHelper
                                    .updatePlaybackTime(getCurrentPosition2(),
                                            getDuration2());

                            if (isSubtitleShown())
                            {
                                if (isAspectLocked) {
                                    setAllAudioLayoutVisibility(View.VISIBLE);
                                }
                            }
                        }

                        break;

                    case 1:
                        if (VideoFeature.supportsSystemUi() && VideoFeature.showsSystemUiOnResume())
                        {
                            playerControls.showSystemUi2(2);
                        }

                        // Looping is set only once a video has been loaded.
                        if (bVideoLoaded) {
                            setLooping(true);
                        }

                        if(VideoFeature.restoresStateOnResume()) {
                        	if (dbId != -1) {
                                AppLog.info(TAG, "m_nDuration: " + dbId);
                                setAudioOutput(dbId);
                            }
                        }
                        seekController.setPanelMode(positionWhenPaused);
                        setSubtitlesLayoutShow2(true);
                        // The loading indicator runs until playback starts. onPauseExecute2 and
                        // the resume popup below both stop it.
                        onLoadingOrBufferingStart();
                        
                        if (!isScreenLocked()) {
                            setHoldKeyTrue2();
                        } else {
                            bPendingRefocus = true;
                        }
                        AppLog.info(TAG, "isInPlaybackState() --> " + isInPlaybackState());
                        if (isInPlaybackState()) {
                        	if (VideoFeature.startsPlaybackAfterSeek()) {
                        		if (isHttpSource() && isSeekingAllowed()) {
                        			AppLog.info(TAG, " The startVideoPlayback func will be called after onSeekComplete");
                        			// For a seekable HTTP source, starting now would run ahead of
                        			// the seek issued above. The break leaves the start to the
                        			// seek-complete callback. Any other source starts right away.
                        			break;
                        		}
                        		startVideoPlayback3(true);
                        	}
                        	else {
                        		startVideoPlayback3(true);
                        	}
                        }

                        break;
                } 
                
                if (VideoFeature.supportsVolumeMute())
                {
                    if (mediaInfo2.loadVolumeMutePrefs())
                    {
                        mediaInfo2.setVolumeMute2(true);
                    }
                }
            }

            if(VideoFeature.supportsBufferingDisplay()) {
                if(VideoFeature.showsBufferPercent()) {
                    seekController.setDisplayMode(bufferPercent);
                }
            }

            Intent i = new Intent("com.almero.video.force_update_network_status");
            dispatchIntent(i);
            
            if (!VideoFeature.skipsResumePopup() && isPlayerShown) {
                AppLog.info(TAG, "m_ResumePopUp: " + isPlayerShown);
                if (!isErrorState) {
                    // The loading indicator is stopped before dialog 16 opens over the player. The
                    // dialog is not shown in the error state.
                    onLoadingOrBufferingStop();
                    showDialog(16, getString(R.string.general_resumemsg),
                            false, dialogCallback);
                }
            }
            
            if(VideoFeature.supportsMotion()) {
                if(presentationPlayer != null) {
                    if(VideoFeature.supportsSmartCover()) {
                        int smartCoverState = smartCoverManager.getSmartCoverState2();
                        AppLog.info(TAG, "smartCoverState: " + smartCoverState);
                        
                        if(VideoFeature.isFlipSmartCover()) {
                            // Motion events are gated on the cover state. A flip cover, or a
                            // window cover in play mode 1, registers the listener only while the
                            // cover state is non-zero. Other window modes and devices without a
                            // smart cover always register it. onPauseExecute2 unregisters it.
                            if(smartCoverState != 0) {
                                presentationPlayer.registerListener2();
                            }
                        } else if(VideoFeature.isWindowSmartCover()) {
                            if(getSmartCoverPlayMode() == 1) {
                                if(smartCoverState != 0) {
                                    presentationPlayer.registerListener2();
                                }
                            } else {
                                presentationPlayer.registerListener2();
                            }
                        }
                    } else {
                        presentationPlayer.registerListener2();
                    }
                }
            }
            
            if(VideoFeature.supportsSubtitleFileList()) {
                if(bindingHelper == null) {
                    // The subtitle file list is built once. On later resumes it is refreshed, and
                    // an open chooser or subtitle settings dialog is handed the refreshed list.
                    bindingHelper = new SubtitleFileList(context, subtitlesFilePath, isProtectedContent());
                } else {
                    bindingHelper.refresh();
                    
                    if (dialogManager.isSubtitlesFileChooserShowing() || dialogManager.isSettingsDialogShowing(2)) {
                        dialogManager.updateSubtitlesFileChooserDialog(bindingHelper);
                    }
                }
            }

            if (VideoFeature.supportsTCloud()) {
                if (!isLocalPlayback) {
                    if (isTCloudContent()) {
                        // Only non-local T cloud content that has already been synced is checked.
                        // The player finishes if the account is gone, or if the count of videos
                        // for the account is 0.
                        if (cloudSynced) {
                            AppLog.warn(TAG, "Init T cloud Agent!!!!!!  m_bSyncedAlready : " + cloudSynced);
                            TcloudStore.API.a(context);
                            
                            int count = TCloudVideoQuery.countVideos(context, CloudAvailability.getVideosUri());
                            boolean installed = CloudAvailability.isAccountAvailable(getApplicationContext());
                            
                            if (installed == false) {
                                AppLog.warn(TAG, "Deleted T cloud account !!!!!!");
                                messageDialog.showToast2(R.string.cloud_video_not_allowed_playing, Toast.LENGTH_SHORT, false);
                                finish();
                            } else {
                                if (count == 0) {
                                    AppLog.warn(TAG, "Deleted T cloud DB or force ended Tcloud agent !!!!!!");
                                    finish();
                                }
                            }
                        }
                    }
                }
            }

            if(VideoFeature.supportsAudioFocus() && !VideoFeature.requestsAudioFocusWithRemoteControl()) {
                AppLog.info(TAG, "mPausedByCall: " + pausedByCall);
                // A pause caused by a call skips the focus request once. The flag is cleared
                // afterwards, so the next resume requests focus again. Cover gating matches the
                // motion listener above.
                if (!pausedByCall) {
                    AppLog.info(TAG, "mPausedByCall == false");
                    if (VideoFeature.supportsSmartCover()) {
                        int smartCoverState = smartCoverManager.getSmartCoverState2();
                        AppLog.info(TAG, "smartCoverState: " + smartCoverState);
                        if(VideoFeature.isFlipSmartCover()) {
                            if(smartCoverState != 0) {
                                requestAudioFocus();
                            }
                        } else if (VideoFeature.isWindowSmartCover()) {
                            if(getSmartCoverPlayMode() == 1) {
                                if(smartCoverState != 0) {
                                    requestAudioFocus();
                                }
                            } else {
                                requestAudioFocus();
                            }
                        }
                    } else {
                        requestAudioFocus();
                    }
                }
                pausedByCall = false;
            }

            if(VideoFeature.supportsRearTouch()) {
				if (assistLayout != null) {
					assistLayout.loadSettings();
					assistLayout.registerObserver();
					if(VideoFeature.supportsRearTouchFocusMode()) {
						AppLog.verbose(TAG, "getIsShowingDialogPopup(): " + isSurfaceReady());
						
						// While a question dialog is showing, or isSurfaceReady() is true, rear
						// touch stays in focus mode. Otherwise it switches to gesture mode. Pause
						// always sets focus mode.
						if (!dialogManager.isQuestionDialogShowing()) {
							assistLayout.setTouchMode(isSurfaceReady() ? RearTouchManager.Mode.FOCUS_MODE : RearTouchManager.Mode.GESTURE_MODE);
						} else {
							assistLayout.setTouchMode(RearTouchManager.Mode.FOCUS_MODE);
						}
					}
				}
			}
            
            if (VideoFeature.supportsAudioTrackSelection()) {
            	// Track 0 is reapplied only when audioTrackNotSaved is set. A positive index is
            	// always reapplied and a negative one never.
            	if (prevAudioTrack > 0 || (prevAudioTrack == 0 && audioTrackNotSaved)) {
            		AppLog.info(TAG, "setSelectTrack  m_prevSelAudioTrack: " + prevAudioTrack + ", m_bNotSavedInPauseState : " + audioTrackNotSaved);
            		playerCore.setPreSelectTrack2(prevAudioTrack);
            	}
            }
        }
    }

    boolean isSeekableLocalPlayback() {
        // Example: with restrictsStreamingSeek on, a live streaming source returns false even when
        // local and seekable. With the feature off, only isLocalPlayback and unseekable count.
        return isLocalPlayback && !unseekable &&
                (!VideoFeature.restrictsStreamingSeek() || !isStreamingSource() || !isLiveStream());
    }

    private boolean isMultiModeAvailable() {
        // A null mediaInfo means no multi mode. Dual window mode satisfies the URI condition
        // without a content-provider URI.
        return VideoFeature.supportsMultiMode() && (isLocalPlayback || dualWindowMode) &&
                (mediaInfo != null ? mediaInfo.isMultiMode() : false) &&
                (VideoUtil.isUriFromContentProvider2(contentUri, false) ||
                        dualWindowMode);
    }

    private boolean isLocalContentShareable() {
    	// The safe-box origin blocks sharing only when the player service is supported.
    	// hasFocusBack always blocks it. Holding audio focus blocks it only when the feature
    	// checks focus.
    	return (!VideoFeature.supportsPlayerService() || !fromSafeBox) && isLocalPlayback &&
                 VideoUtil.isUriFromContentProvider2(contentUri, true) &&
                 !hasFocusBack && !(VideoFeature.checksAudioFocusForSharing() && isAudioFocused);
    }
}
