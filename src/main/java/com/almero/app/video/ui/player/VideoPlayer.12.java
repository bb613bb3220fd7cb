package com.almero.app.video.ui.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.os.Handler;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;
import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.assist.ExternalRemoteDeviceManager;
import com.almero.app.video.ui.player.assist.LocalVoiceActionManager;
import com.almero.app.video.ui.player.assist.ScreenBrightnessManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;

/**
 * Playback activity that owns the surface, player core, skin and hold state, and adjusts window
 * flags, orientation, volume and brightness for them.
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {
    
    /****************************************************************************************************
     *  Variables
     ****************************************************************************************************/
    Context context = null;

    private Window m_Window = null;
    PlayerCore playerCore = null;
    PlayerSkinControl playerControls = null;
    private SurfaceView surfaceView = null; /* SurfaceView which renders a video. */
    private PSurfaceView surfaceView2 = null;
    private ContentResolver contentResolver = null;
    private SharedPreferences preferences = null;
    VolumeManager mediaInfo2 = null;
    AudioRouteHelper audioManager2 = null;
    private SubtitlesTranslationManager controller = null;
    private SmartCoverManager smartCoverManager = null;
    private boolean autoPlay = true;
    PlayerControls seekController = null;
    boolean pausedBySmartEye = false;
    private LocalVoiceActionManager assistant = null;
    VideoDialogManager dialogManager = null;
    ToastManager messageDialog = null;
    private ActivityManager activityManager = null;
    private AudioManager audioManager = null;
    private ScreenBrightnessManager assistPlayer = null;
    private ExternalRemoteDeviceManager assistEntry = null;
    boolean isLocalPlayback = false;
    private boolean buffering = false;
    private int reserved1 = 0;
    private int durationMs = 0;

    private boolean bPendingRefocus = false;
    private boolean bPausedByOther = false;
    private boolean firstGraphicTime = false;
    boolean applyingFeatures = false;
    int chapterIndex = 0;
    private boolean isDmbMode = false;
    private boolean screenlockDmb = false;
    private boolean bFocusHandled = false;
    private boolean isBackPressed = false;
    private boolean isCaptionSyncing = false;
    private String currentFilePath = null;
    private long contentSize = 0;
    private String contentFormat = null;
    private boolean isAudioFocused = false;
    private boolean isPortraitMode = false;
    boolean bVideoLoaded = false;
    private boolean isFirstLaunch = false;
    private boolean aspectFlag = false;
    boolean bLandscapeLocked =false;
    int presentationId = 0;
    boolean isScreenshotOn = true;
    boolean controlsVisible = true;
    int repeatMode = 0;
    /**
     * Defaults to 1 until set; setOneHandMode persists it under "onehand_mode".
     */
    private int onehandMode = 1;
    private QVSSManager qvssHelper = null;
    boolean isQvssOn = false;
    private HdmiHelper nxpHelper = null;
    boolean isNxpOn = false;
    int presetMode = 0;
    boolean bSmartCoverEnabled = false;
    boolean autoResume = true;
    MotionManager presentationPlayer = null;
    private boolean isAudioFocusLost = false;
    boolean dualWindowMode = false;
    HdmiInterface bookmarkStore2 = null;
    private boolean isResumed = false;
    String subtitleText = "";
    private boolean isExternalFile = false;
    boolean isOnPauseState = false;
    private boolean bStarted = false;
    private boolean controlsVisible2 = false;
    private boolean bFinishing = false;
    SubtitlesParserManager mSubtitleConfig = null;
    String[] subtitleLanguages = null;
    String currentSubtitlesLang = "";
    private String backupSubtitlesLanguage = "";
    int dgValue = 0;
    private int gestureVolumeValue = 0;
    Handler handler = new VideoPlayerHandler(this);

    protected VideoDialogManager.AotDicDismissListener dialogListener2 = new AppsplayDownloadListener(this);
    protected VideoDialogManager.ShareListener dialogListener3 = new ListDialogListener2(this);
    protected VideoDialogManager.AudioSettingListener confirmListener = new AudioSettingsDialogListener(this);

    /*
        ##  Function Name    : applyPlatformFeatures()
        ##  Description      : Applies QVSS and NXP presets to the player based on feature support.

        ##  Prerequisite     : None.
        ##  Post-requisite   : None.
        ##  Arguments        : None.
        ##  Return Type      : None.
    */
    public void applyPlatformFeatures() {
        // QVSS is only switched on when not already enabled, so the button changes once. Switching
        // off is applied on every call.
        if (VideoFeature.isQvssSupported()) {

            AppLog.logDebug("VideoPlayer_Video", "[QVSS] m_QVSSManager: " + qvssHelper
                    + ", m_bQVSSOnOff: " + isQvssOn);
            if (qvssHelper != null) {
                if (isQvssOn) {
                    AppLog.logDebug("VideoPlayer_Video",
                            "[QVSS] m_QVSSManager.get_enable() -> " + qvssHelper.isEnabled());
                    if (!qvssHelper.isEnabled()) {
                        AppLog.logDebug("VideoPlayer_Video", "[QVSS] start() set_enable :: false => true");
                        qvssHelper.setEnabled(true); /* QVSS on */
                        AppLog.logDebug("VideoPlayer_Video", "get_enable()-->" + qvssHelper.isEnabled()
                                + " after set_enable(true)");

                        if(!VideoFeature.isHdmiAudio()) {
                            playerControls.changeQvssButton();
                        }
                    }
                } else {
                    AppLog.logDebug("VideoPlayer_Video", "[QVSS] start() set_enable :: true => false");
                    qvssHelper.setEnabled(false); /* QVSS off */
                }
            }
        }

        if (VideoFeature.isSideBar()) {
            AppLog.logDebug("VideoPlayer_Video", "[NXP] m_NXPManager: " + nxpHelper);
            if (nxpHelper != null) {
                AppLog.logDebug("VideoPlayer_Video", "[NXP] m_NXPManager.get_enable() "
                        + nxpHelper.getEnable());
                AppLog.logDebug("VideoPlayer_Video", "[NXP] m_NXPManager.isNXP()  "
                        + nxpHelper.isNxp() + ", m_nPresetMode == " + presetMode);
                // Initialises lazily with the current audio session. playerCore must already hold
                // its session, or the effect binds to the wrong one.
                if(!nxpHelper.isNxp()) {
                    nxpHelper.setSessionId(playerCore.getAudioSessionId());
                    nxpHelper.initialize();
                    nxpHelper.setPresetMode(presetMode);
                }
                if (nxpHelper.isNxp()) {
                    if (VideoUtil.isAvailableForSoundEffect(context)) {
                        if (isNxpOn) {
                            AppLog.logDebug("VideoPlayer_Video", "[NXP] start() set_enable :: false => true");
                            nxpHelper.setPresetMode(presetMode);
                            if (VideoFeature.isPtlDevice()) {
                                nxpHelper.setLoudness(false);
                            }
                            AppLog.logError("VideoPlayer_Video", "[NXP] :: set_enable = " + isNxpOn);
                            nxpHelper.setEnabled(true);
                            playerControls.changeNxpButton();
                        } else {
                            // With NXP off but a non-zero preset, the enable state is left as it
                            // is.
                            if (presetMode == 0) {
                                AppLog.logDebug("VideoPlayer_Video", "[NXP] start() set_enable :: true => false");
                                nxpHelper.setEnabled(false); /* NXP off */
                            }
                        }
                    }

                    // On PTL devices with sound effects unavailable and smart cover enabled, NXP
                    // is forced off and loudness on. This overrides the branch above.
                    if (VideoFeature.isPtlDevice()
                            && !VideoUtil.isAvailableForSoundEffect(context)
                            && bSmartCoverEnabled) {
                        AppLog.logDebug("VideoPlayer_Video", "[NXP] start() set_loudness :: value = m_bLoudnessmaximizer");
                        nxpHelper.setEnabled(false);
                        nxpHelper.setLoudness(true);
                    }
                }
            }  
        }

    }

    @Override
    public void showVolumeOverlay() {
        // Does nothing to NXP while paused or without a helper. When effects are available, NXP is
        // re-applied only while isShuffle() is true. When they are unavailable, NXP is forced off
        // and PTL loudness follows bSmartCoverEnabled. The button is refreshed in every case.
        if (nxpHelper != null && !isOnPauseState){
            if (VideoUtil.isAvailableForSoundEffect(context)) {
                if (isShuffle()) {
                    if (VideoFeature.isPtlDevice()) {
                        nxpHelper.setLoudness(false);
                    }
                    nxpHelper.setEnabled(isNxpOn);
                }
            } else {
                nxpHelper.setEnabled(false);
                if (VideoFeature.isPtlDevice()) {
                    nxpHelper.setLoudness(bSmartCoverEnabled);
                }
            }
        }
        if ( playerControls != null ) {
            playerControls.changeNxpButton();
        }
    }

    /*
        ##                 Function     : getOneHandMode
        ##  Description      : Retrieves the one-handed mode setting.

        ##  Return Type      : int
    */
    int getOneHandMode() {
        return onehandMode;
    }

    /*
        ##  Function Name    : setPreferencesOneHandMode()
        ##  Description      : Saves the one-handed mode setting to preferences.

        ##  Arguments        : int nOndHandMode (mode value to set).
        ##  Return Type      : None.
    */
    void setOneHandMode(int nOndHandMode) {
        AppLog.logInfo("VideoPlayer_Video", "setPreferencesOneHandMode()  nOndHandMode: "
                + nOndHandMode);
        onehandMode = nOndHandMode;
        SharedPreferences.Editor preEditor = preferences.edit();
        preEditor.putInt("onehand_mode", nOndHandMode);
        // commit() writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        preEditor.commit();
    }

    /*
        ##  Function Name    : getRepeatMode()
        ##  Description      : Retrieves the repeat mode setting.

        ##  Return Type      : int
    */
    int getRepeatMode() {
        return repeatMode;
    }

    /*
        ##                 Function     : cycleRepeatMode
        ##  Description      : Cycles through repeat modes: 0 -> 1 -> 2 -> 0.
    */
    int cycleRepeatMode() {
        // Changes only the in-memory value; setRepeatMode2 is the one that persists it.
        repeatMode++;
        if (repeatMode > 2) {
            repeatMode = 0;
        }
        return repeatMode;
    }

    /*
        ##  Function Name    : setPreferencesRepeatMode()
        ##  Description      : Saves the repeat mode setting to preferences.

        ##  Arguments        : int nRepeatMode (mode value to set).
        ##  Return Type      : None.
    */
    void setRepeatMode2(int nRepeatMode) {
        AppLog.logInfo("VideoPlayer_Video", "setPreferencesRepeatMode()  nRepeatMode: "
                + nRepeatMode);
        repeatMode = nRepeatMode;
        SharedPreferences.Editor preEditor = preferences.edit();
        preEditor.putInt("repeat_mode", nRepeatMode);
        preEditor.commit();
    }
    

    /*
        ##                 Function     : getPreferences
        ##  Description      : Returns the shared preferences object for player settings.

        ##  Return Type      : SharedPreferences
    */
    public SharedPreferences getPreferences(){
        return preferences;
    }

    /*
        ##  Function Name    : setPreferencesBackupSubtitlesLanguage()
        ##  Description      : Saves the backup subtitle language to preferences.

        ##  Arguments        : String strCurrSubtitlesLang (subtitle language code).
        ##  Return Type      : None.
    */
    void setBackupSubtitlesLanguage(String strCurrSubtitlesLang) {
        AppLog.logDebug("VideoPlayer_Video", "setPreferencesBackupSubtitlesLanguage()  strCurrSubtitlesLang:  "+ strCurrSubtitlesLang);
        backupSubtitlesLanguage=   strCurrSubtitlesLang;
        SharedPreferences.Editor preEditor = preferences.edit();
        preEditor.putString("backup_subtitles_language", backupSubtitlesLanguage);
        preEditor.commit();
    }
    /**
     * Deactivates all languages before activating any. If the backed-up language is not found, it
     * chooses "SUBTITLES_LANG_ALL" for two or more languages, otherwise the single one.
     * subtitleLanguages must then be non-null and non-empty, or indexing [0] throws.
     */
    void restoreSubtitlesLanguage(){
        if (mSubtitleConfig != null) { 
            String strSubtitleLangFromPrefs = VideoUtil.findSubtitlesLang(backupSubtitlesLanguage, subtitleLanguages);
            AppLog.logDebug("VideoPlayer_Video",String.format(" Backup Subtitles Language --> [%s] ", backupSubtitlesLanguage));
            
            mSubtitleConfig.deactivateLanguage("", true);
            if (strSubtitleLangFromPrefs == null){
                if (subtitleLanguages.length >= 2){
                    currentSubtitlesLang = "SUBTITLES_LANG_ALL";
                } else {
                    currentSubtitlesLang = subtitleLanguages[0];
                }
                AppLog.logDebug("VideoPlayer_Video",String.format("Can not find m_strBackupSubtitlesLang[%s] in the current subtitles file", backupSubtitlesLanguage ));
                AppLog.logDebug("VideoPlayer_Video",String.format("m_strCurrSubtitlesLang[%s]", currentSubtitlesLang));
                mSubtitleConfig.activateLanguage("", true); 
            } else {
                currentSubtitlesLang = strSubtitleLangFromPrefs;
                AppLog.logDebug("VideoPlayer_Video",String.format("Found Specific Subtitles Language :[%s] ", backupSubtitlesLanguage));

                // Re-saves the matched language so the stored backup uses the exact name from the
                // current file.
                setBackupSubtitlesLanguage(currentSubtitlesLang); 
                mSubtitleConfig.activateLanguage(currentSubtitlesLang, false); 
            }
        }         
    }

    /*
        ##                 Function     : setSubtitleFlag
        ##  Description      : Sets the subtitle flag.

        ##  Arguments        : boolean bValue
    */
    public void setSubtitleFlag(boolean bValue){
    	// Only stores the value in bFinishing.
    	bFinishing = bValue;
    }

    public boolean isRepeatEnabled2() {
        return isPortraitMode;
    }

    public boolean isLocalPlayback() {
        return bLandscapeLocked;
    }

    boolean isOneHandEnabled() {
        return isScreenshotOn;
    }

    /*
        ##                 Function     : isPlaySpeedAndLocal
        ##  Description      : Checks if play speed mode is on during local playback.

        ##  Return Type      : boolean
    */
    public boolean isPlaySpeedAndLocal() {
        // True only when both flags are set.
        boolean result = (controlsVisible && isLocalPlayback)? true:false;   
        AppLog.logDebug("VideoPlayer_Video","result : " + result+", mPlaySpeedMode : " + controlsVisible+", m_bIsLocalPlayBack : "+isLocalPlayback);            
        return result;
    }
    
    public void setPlayerCoreHold(boolean bHold) {
        if (playerControls != null) {
            playerControls.setGazeIconState(bHold);
        }
    }

    /*
        ##  Function         : isSeekingAllowed
        ##  Description      : This function indicates whether player control is enabled(TRUE) or not(FALSE) at current state.

        ##  Return Type      : true or false
    */
    @Override
    public boolean isSeekingAllowed() {
        long lDuration = getDuration2();
        AppLog.logInfo("VideoPlayer_Video", "isCapableControlState() duration: " + lDuration);
        // Seeking is refused only for duration -1 or 0; any other value, including other
        // negatives, allows it.
        if (lDuration == -1 || lDuration == 0) {
            return false;    
        }
        return true;

    }
    boolean isSubtitleAvailable() {
        // Always true; there is no condition.
        final boolean isEnabled = true;
        return isEnabled;
    }
    /*
        ##  Function         : isShowTitleLayout2
        ##  Description      : Determines whether the video title layout is visible (true/false).
        ##  Arguments        : void
        ##  Return type      : boolean
    */
    boolean isShowTitleLayout2() {
        boolean retVal = true;
        // Null is normalised to "" so later readers never see null. The title layout is hidden
        // only when the text is empty and TV out is unsupported.
        if (subtitleText == null) {
            subtitleText = "";
        }
        if ((subtitleText != null && 0 == subtitleText.length()) 
            && !VideoFeature.supportsTvOut() ) {
            retVal = false;
        }
        AppLog.logInfo("VideoPlayer_Video", "isShowTitleLayout() retVal: " + retVal);
        return retVal;
    }

    
    /*
        ##  Function         : setOrientation
        ##  Description      : Set Orientation Value
        ##  Arguments        : bLandscapeMode, bForce

        ##  Return Type      : None
    */
    public void setOrientation(boolean bLandscapeMode, boolean bForce){
        // Fallback when landscape mode does not apply. In the landscape branch this keeps sensor
        // portrait.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && isSubtitleEnabled()) { 
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            AppLog.logInfo("VideoPlayer_Video", "return!!");
            return;
        }
        
        if (bLandscapeMode) {
            // During mirrored screen capture on audio track 2, a forced call restores the
            // orientation kept by the helper. Unforced calls store the newly computed one below.
            if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && getCurrentAudioTrack() == 2 && bForce
                    && audioManager2 != null) {
                requestedOrientation = audioManager2.getOrientation();

                setRequestedOrientation(requestedOrientation);
                AppLog.logInfo("VideoPlayer_Video", "return!!   requestedOrientation: "+requestedOrientation);
                return;
            }
            if (VideoUtil.isLandscapeMode2(context, isLocalPlayback())) {
                final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                AppLog.logVerbose("VideoPlayer_Video", "getRotation(): " + display.getRotation());
                // Rotation 90 maps to LANDSCAPE. Every other rotation, including 0, maps to
                // REVERSE_LANDSCAPE.
                if (display.getRotation() == Surface.ROTATION_90) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
            AppLog.logInfo("VideoPlayer_Video", "requestedOrientation: "+requestedOrientation);
            setRequestedOrientation(requestedOrientation);
            if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && getCurrentAudioTrack() == 2 && audioManager2 != null) {
                audioManager2.setOrientation(requestedOrientation);
            }
        } else {
            // Leaving landscape mode hands orientation back to the sensor rather than forcing
            // portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
        }
    }
    
    @Override
    public AudioRouteHelper getTimeHelper(){
        return audioManager2;
    }

    /**
     * Order matters. The helper's hold-only state is set first, then the skin is updated, then
     * applyHold runs, and the window oem flag is changed last. This code assumes seekController is
     * set whenever playerControls is.
     */
    public void setHoldStateAndHomeKey(boolean bHoldState, boolean bForce) { 
        AppLog.logDebug("VideoPlayer_Video", "setHoldState_N_HomeKey()  holdState: " + bHoldState
                + ", homeForce: " + bForce);
        if(audioManager2 != null) {
            audioManager2.setHoldOnly(bHoldState);
        }
        if( playerControls != null ) {
            boolean bTVOut = ((VideoFeature.isRotateSupported() 
                                && getPresentationDisplay() != null && isNxpEnabled()) 
                                || (VideoFeature.isDirectLinkWake() && isInPictureInPicture()));
            if( bTVOut ) {
                playerControls.setHoldImageResource2 ( bHoldState );  
            } else {
                playerControls.setHoldLayout2 ( bHoldState );
            }
            
            playerControls.setHoldState(bHoldState);

            seekController.flashControls();
            seekController.refreshLayout();

            if(VideoFeature.isDisplayLinkEnabled() && bHoldState ){
                playerControls.resetGesture();
            }
        }
        // hold mode
        if(audioManager2 != null) {
            audioManager2.applyHold(bHoldState, bForce);
        }
        
        // Bit 32768 (0x8000) is added on hold and cleared on unhold, so the window flag always
        // follows the hold state.
        if(bHoldState){
            // Hold State
            setAspectRatio(32768);
        }else{
            // UnHold State
            setZoomLevel(32768);
        }
    }


    public void setHoldKeyTrue2() { 
        AppLog.logDebug("VideoPlayer_Video", "=============================================================================");
        AppLog.logDebug("VideoPlayer_Video", "setHoldKeyTrue()  m_HoldManager.getHoldState(): " + audioManager2.isHoldActive());
        AppLog.logDebug("VideoPlayer_Video", "=============================================================================");
        if(audioManager2 != null){
            // Re-applies hold with force only if hold is already active; unheld state is left
            // alone.
            if(audioManager2.isHoldActive()){
                audioManager2.applyHold(true, true);
            }
        }
    }
    @Override
    public void setVolumeStep(int bTouchLockType, boolean bLock) {

        AppLog.logDebug("VideoPlayer_Video", "setTouchLockAfterCheckingHoldState()  bTouchLockType: "
                + bTouchLockType + ", bLock: " + bLock);
        
        boolean bHoldState = false;
        if(bTouchLockType> 1) {
            if(audioManager2 != null){
                bHoldState = audioManager2.isHoldActive();
            }
            AppLog.logInfo("VideoPlayer_Video", "holdState: " + bHoldState);
            // Nothing to do when the requested lock state already matches the hold state
            if(bLock && bHoldState || !bLock && !bHoldState){
                AppLog.logInfo("VideoPlayer_Video", "return;");
                return;
            }   
        }          
        setRepeatMode(bTouchLockType);  
    }
    /**
     * True only during the lock sequence in setRepeatMode.
     */
    boolean isTouchLockFlag(){
        return isResumed; 
    }

    /*
        ##  Function         : setRepeatMode
        ##  Description      : Toggles the hold (touch lock) state to lock or unlock
                              the touch actions on the screen.
        ##  Arguments        : int bTouchLockType
    */
    @Override
    public void setRepeatMode(int bTouchLockType) {
        AppLog.logDebug("VideoPlayer_Video", "setTouchLock()  bTouchLockType: " + bTouchLockType);
        if (VideoFeature.isRotateSupported()&&getPresentationDisplay() != null && isNxpEnabled() && bTouchLockType != 5) {
            if (VideoFeature.isInfoPanel() && isNetworkStream()) {
                setModeAndRefresh(false, 0);
            }
            AppLog.logWarning("VideoPlayer_Video", "Ignore setTouchLock() while displaying presentation player ");
            return;   
       } else if (VideoFeature.isDirectLinkWake() && isInPictureInPicture() && bTouchLockType!=4) {
            AppLog.logWarning("VideoPlayer_Video", "return!  getIsDualWindowMode() == true");
            return;
        }
      
        if(audioManager2 != null){
            boolean bHoldState = audioManager2.isHoldActive();
            AppLog.logVerbose("VideoPlayer_Video", "holdState: " + bHoldState + ", bTouchLockType : "+ bTouchLockType);            

            if(!bHoldState){
                // With zoom active on CTC devices the lock request is dropped, so the screen stays
                // unlocked.
                if (VideoFeature.isCtcEnabled() && playerControls.isZoomEnabled()) {
                    return; // zoom 
                }
				
                if (VideoFeature.isInfoPanel() && isNetworkStream()) {
                    setModeAndRefresh(false, 0);
                }
                // Locking happens only when seekController reports neither isShowing nor
                // isPlayingState; otherwise the request is dropped without a toast.
                if ( !seekController.isShowing() && !seekController.isPlayingState() ) { 
                    if(VideoFeature.hasSkyDictionary()) {
                        // isResumed is true only while the lock sequence runs, and only on
                        // sky-dictionary devices; isTouchLockFlag reads it.
                        isResumed = true;
                    }

                    setHoldStateAndHomeKey(true, false);
                    if (VideoFeature.supportsMultiWindow() == true && true == bVideoLoaded) {
                        seekController.hideControls();
                    }
                    if (VideoFeature.isMediaButtonEnabled()) {
                        playerControls.setShowCustomActionBarLayout2(true);
                    }
                    if ( VideoFeature.isPreviewEnabled() ) {
                        setOrientation(true,false);
                    }

                    if ( bTouchLockType != 5 )
                        messageDialog.showToast2 ( R.string.set_to_lock, Toast.LENGTH_SHORT, true);
                    if(VideoFeature.hasSkyDictionary()){
                        isResumed = false;
                    }
                }
            } else {
                setHoldStateAndHomeKey(false, false);

                if (VideoFeature.isSdkAtLeast14()) {
                    playerControls.showSystemUi2(2);
                }

                if (VideoFeature.isMediaButtonEnabled() && bTouchLockType != 1 && bTouchLockType != 4) {
                    if (VideoFeature.isNavBarVisible() ) {
                        playerControls.showControls();
                    } else {
                        playerControls.setShowCustomActionBarLayout2(true);
                    }
                }

                if ( VideoFeature.isPreviewEnabled() ) {                    
                    setOrientation(false,false);
                }
                if ( bTouchLockType != 5 && bTouchLockType != 4 )
                    messageDialog.showToast2 ( R.string.set_to_unlock, Toast.LENGTH_SHORT, true);
            }
            // For type 1, touch is restored after either a lock or an unlock.
            if (bTouchLockType == 1) {
                if (VideoFeature.isNavBarVisible()) {
					playerControls.showControls();
                } else {
					seekController.setTouchEnabled(true);
                }
            }

            if (VideoFeature.isVegaEyeEnabled() && !VideoFeature.isVegaEyeActive()) {

                if (audioManager2.isHoldActive()) {//hold 
                    setSmartEyeControl(false);
                } else { //unhold
                    AppLog.logWarning("VideoPlayer_Video", " unHold -- isPlayingInPlayState() : " + isShuffle()+", m_bPlayerPausedBySmartEye :"+pausedBySmartEye);

                    if ((isShuffle()) || (pausedBySmartEye)) {
                        setSmartEyeControl(true);
                        if (isShuffle()) {
                            setIgnoreFirstPause(true);
                        } else {
                            // Message 9 fires after 2 * 60 * 1000 = 120000 ms (two minutes) if
                            // playback is still paused by smart eye when unholding.
                            handler.sendMessageDelayed(handler.obtainMessage(9), 2 * 60 * 1000);
                            playerControls.setSmartEyeIconType(1);
                        }
                    }
                }
            }
        }
    }

    /*
        ##  Function      : checkPowerKeyOemFlag
        ##  Description   : This function is called to check
                            oem flags to be set based on the current state of the player.
        ##  Return Type   : boolean
    */

    private boolean checkPowerKeyOemFlag() {
        // Returns false (do not request power key) in three cases: a closed smart cover (state 0)
        // on a non-zero audio track during screen capture, picture-in-picture, or presentation
        // display. With no smartCoverManager the state defaults to 1, which is treated as open.
        AppLog.logDebug("VideoPlayer_Video", "checkPowerKeyOemFlagSetting()");
        if(VideoFeature.isScreenCapture() && (VideoFeature.isScreenCaptureRotate() || VideoFeature.isScreenCaptureMirror())) {
            if ( getCurrentAudioTrack() != 0 ) {
                int smartCoverState = 1;
                if (smartCoverManager != null) {
                    smartCoverState = smartCoverManager.getSmartCoverState2();
                    AppLog.logInfo("VideoPlayer_Video", "smartCoverState: " + smartCoverState);
                }
                // 0 means the smart cover is closed
                if(smartCoverState == 0) {
                    AppLog.logInfo("VideoPlayer_Video", "return false!  "
                            + "smartCoverState == SmartCoverManager.N_SMART_COVER_STATE_CLOSE");
                    return  false;
                }
            }
        }

        if (VideoFeature.isDirectLinkWake() && isInPictureInPicture() ) {


            AppLog.logInfo("VideoPlayer_Video", "return false!  getIsDualWindowMode() == true");
            return  false;
        }

        if (VideoFeature.isRotateSupported() && getPresentationDisplay() != null && isNxpEnabled()) {
            AppLog.logInfo("VideoPlayer_Video", "return false!  getPresentationDisplay() != null");
            return false;
        }

        return true;
    }
     
    /*
        ##  Function Name    : setPowerKey2( boolean bFlag)
        ##  Description      : Requests or releases the power key events for the window.

        ##  Arguments        : boolean bFlag
        ##  Return Type      : NONE
    */
    public void setPowerKey2(boolean bFlag) {
        AppLog.logDebug("VideoPlayer_Video", "setPowerKey()  flag: " + bFlag);

        // When checkPowerKeyOemFlag fails, the request goes ahead only if bFlag equals
        // isSkinVisible(); any other combination returns with nothing changed.
        if (!checkPowerKeyOemFlag() && ((bFlag && !isSkinVisible()) || (!bFlag && isSkinVisible()))) {
            AppLog.logWarning("VideoPlayer_Video", "setPowerKey()  return!");
            return;
        }

        // Landscape-locked devices use oem flag bit 2. Elsewhere, only SDK 14 to 15 touch the
        // window flags, using bit Integer.MIN_VALUE (0x80000000); other SDKs change nothing.
        if(VideoFeature.isLandscapeLocked()) {
            if(bFlag) {
                setAspectRatio(2);
            } else {
                setZoomLevel(2);
            }
        } else {
            if (VideoFeature.isSdkAtLeast14To15()) {
                AppLog.logWarning("VideoPlayer_Video", "m_Window.addFlags(FLAG_REQUEST_POWER_KEY_EVENT)");
                if (m_Window != null) {
                    if (bFlag) {
                        m_Window.addFlags(Integer.MIN_VALUE);
                    } else {
                        m_Window.clearFlags(Integer.MIN_VALUE);
                    }
                }
            }
        }
    }

    /*
        ##  Function         : setAspectRatio
        ##  Description      : Adds the given oem flags to the activity window.

        ##  Arguments        : Integer flags
        ##  Return Type      : NONE
    */
    @Override
    public void setAspectRatio(int flags) {

        AppLog.logDebug("VideoPlayer_Video", String.format("addOemFlags()  flags: 0x%x" , flags));
        setOemsFlags2(m_Window, flags, flags);
    }

    /*
        ##  Function Name    : applyWindowFlags
        ##  Description      : Adds the given oem flags to the given window.

        ##  Arguments        : Window window, Integer flags
        ##  Return Type      : NONE    
    */
    @Override
    public void applyWindowFlags(Window window, int flags) {

        AppLog.logDebug("VideoPlayer_Video", String.format("addOemFlags() window! flags: 0x%x", flags));
        setOemsFlags2(window, flags, flags);
    }

    /*
        ##  Function Name    : setZoomLevel
        ##  Description      : Clears the given oem flags from the activity window.

        ##  Arguments        : Integer flags
        ##  Return Type      : NONE    
    */
    @Override
    public void setZoomLevel(int flags) {

        AppLog.logDebug("VideoPlayer_Video", String.format("clearOemFlags()  flags: 0x%x", flags));
        setOemsFlags2(m_Window, 0, flags);
    }

    /*
        ##  Function         : setOemsFlags2
        ##  Description      : Replaces the oem flag bits selected by andFlags with those of orFlags.

        ##  Arguments        : Window window, Integer orFlags, Integer andFlags
        ##  Return Type      : NONE    
    */
    private void setOemsFlags2(Window window, int orFlags, int andFlags) {
        AppLog.logDebug("VideoPlayer_Video", "setOemsFlags()  window: " + window);
        if(window != null) {
            try {
                android.view.WindowManager.LayoutParams attrs = window.getAttributes();
                // Replaces only the bits selected by andFlags with the matching bits of orFlags;
                // all other oemFlags bits are kept. For example, oemFlags 0x0003 with andFlags
                // 0x0002 and orFlags 0 gives 0x0001, and with orFlags 0x0002 it stays 0x0003. This
                // is why setAspectRatio passes the same value twice (set) and setZoomLevel passes
                // 0 as orFlags (clear).
                attrs.oemFlags = (attrs.oemFlags & ~andFlags) | (orFlags & andFlags);
                window.setAttributes(attrs);
            } catch (java.lang.NoSuchFieldError e) {
                AppLog.logDebug("VideoPlayer_Video", "error: "+e.getMessage(), e);
            } catch (Exception e) {
                AppLog.logDebug("VideoPlayer_Video", "error: "+e.getMessage(), e);
            }
        }
    }

    /*
        ##  Function Name    : getWindow2
        ##  Description      : Returns the activity window.

        ##  Arguments        : None.
        ##  Return Type      : Window.    
    */
    @Override
    public Window getWindow2() {
        return m_Window;
    }

    /*
        ##  Function Name    : setDismissKeyguardWindowFlag2
        ##  Description      : Adds or clears LayoutParams.FLAG_DISMISS_KEYGUARD on the window.

    */
    public void setDismissKeyguardWindowFlag2(boolean bFlag) {
        AppLog.logWarning("VideoPlayer_Video", "setDismissKeyguardWindowFlag()  flag: " + bFlag);

        // Does nothing until the window is set; the same holds for every window flag setter here.
        if ( m_Window != null) {
            if (bFlag) m_Window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            else m_Window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }
     
    public void setStreamVolume(int level,int curVolume){
        // Stores curVolume as the gesture value but sets the stream to level; the two need not
        // match. Flags 0 means no system volume UI is shown.
        gestureVolumeValue = curVolume;
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);  
    }

    /*
        ##  Function Name    : readVolumeGauge()
        ##  Description      : A method to Read Strength of the AudioManager. 

        ##  Arguments        : Void.
        ##  Return Type      : void.
    */
    void readVolumeLevel() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Maps the music stream volume to 0..255. For example, 7 of 15 gives (7/15)*255 = 119. The
        // float casts avoid integer division, which would give 0 for anything below the maximum. A
        // maximum of 0 gives NaN, which casts to 0.
        gestureVolumeValue = (int) ((((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 255));
    }

    /*
        ##  Function Name    : getStreamVolume()
        ##  Description      : A method will get the music stream volume

        ##  Arguments        : Void.
        ##  Return Type      : Int
    */
    int getStreamVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /*
        ##  Function Name    : getGestureVolumeValue()
        ##  Description      : A method to get Gesture Volume Value

        ##  Arguments        : Void.
        ##  Return Type      : Int
    */
    public int getGestureVolumeValue() {
        AppLog.logVerbose("VideoPlayer_Video", " getGestureVolumeGauageBarValue : " + gestureVolumeValue);
        return gestureVolumeValue;
    }
     

     
    @Override
    public void saveState() {

        // Brightness is restored only on rotate-supported devices, and only when in landscape or
        // currently dimmed.
        if(VideoFeature.isRotateSupported() && assistPlayer != null) {
            if(isDeviceLandscape() || assistPlayer.isDimmed()) {
                assistPlayer.restoreBrightness();
            }
        }
    }
    /*
        ##  Function Name    : setBrightnessGauge()
        ##  Description      : A method to set Brightness Value of the Display. 

        ##  Arguments        : int value, boolean updateValue.
        ##  Return Type      : Void.
    */
    public void setBrightnessGauge(int value, boolean updateValue){
        if (assistPlayer != null) {
            assistPlayer.setScreenBrightness(value, updateValue);
        }
    }
    

    /*
        ##  Function Name    : getScreenBrightness()
        ##  Description      : Get Screen Brightness.

        ##  Arguments        : NONE
        ##  Return Type      : Int.
    */
    public int getScreenBrightness(){ 
        // Used as-is when no brightness manager exists.
        int nValue = VideoUris.brightnessDefault;
        if (assistPlayer != null) {
            nValue = assistPlayer.getScreenBrightness();
        }
        AppLog.logVerbose("VideoPlayer_Video", " getScreenBrightness : " + nValue);
        return nValue;
    }
    

    @Override
    public void setLandscapeLock(boolean bUp) {

        int currValue = getScreenBrightness();
        // No clamping happens here; the value may step past the gauge range and is passed on as
        // computed.
        int nextValue = currValue + (bUp == true ? VideoUris.brightnessStep : -VideoUris.brightnessStep);

        setBrightnessGauge( nextValue, true);
        if (playerControls != null) {
            playerControls.updateBrightnessGauge( nextValue, true);
        }
    }
     
    /*
        ##  Function Name    : setSeekingEnabled()
        ##  Description      : Refreshes the local voice icon for the headset state.

        ##  Arguments        : Boolean
        ##  Return Type      : Void.
    */
    @Override
    public void setSeekingEnabled(boolean bHeadsetConnected) {
        AppLog.logDebug("VideoPlayer_Video", "setLocalVoiceIconImage()  bHeadsetConnected: " + bHeadsetConnected);
        if (playerControls != null) {
            playerControls.refreshLocalVoiceIcon(bHeadsetConnected); 
        }
     }

    /*
        ##  Function Name    : resetPlayer()
        ##  Description      : Shows the local voice tutorial dialog.

        ##  Arguments        : Void.
        ##  Return Type      : Void.
    */
    @Override
    public void resetPlayer() {
        if (dialogManager != null) {
            dialogManager.showLocalVoiceTutorialDialog2();   
        }

    }

    /*
        ##  Function Name    : setIsShowingDialogPopup()
        ##  Description      : Stores whether a dialog popup is showing and updates the power key setting.

        ##  Arguments        : Boolean
        ##  Return Type      : Void.
    */
    public void setIsShowingDialogPopup2(boolean isShown) {
        controlsVisible2 = isShown;
        // Applies only on rotate-supported devices. With a presentation display, the power key
        // follows isShown; otherwise it is always requested.
        if (VideoFeature.isRotateSupported()) {
            if (VideoFeature.isRotateSupported() && getPresentationDisplay() != null && isNxpEnabled()) {
                AppLog.logWarning("VideoPlayer_Video", " setIsShowingDialogPopup() set -->  " + isShown);
                if (isShown) {
                    setPowerKey2(true);
                } else {
                    setPowerKey2(false);
                }
            } else {
                setPowerKey2(true);
            }
        }
    }

    /*
        ##  Function Name    : isSurfaceReady()
        ##  Description      : Returns whether a dialog popup is showing

        ##  Arguments        : Void.
        ##  Return Type      : Boolean.
    */
    @Override
    public boolean isSurfaceReady() {
        // Returns the value stored by setIsShowingDialogPopup2.
        return controlsVisible2; 
    }

    /*
        ##  Function Name    : isDialogShowingFlag
        ##  Description      : Returns the bStarted flag

        ##  Arguments        : Void.
        ##  Return Type      : Boolean.
    */
    public boolean isDialogShowingFlag(){
        // Set by setSkinHidden.
        return bStarted;
    }

	/*
        ##  Function Name    : setSkinHidden()
        ##  Description      : Sets the bStarted flag

        ##  Arguments        : Boolean.
        ##  Return Type      : Void.
    */
    @Override
    public void setSkinHidden(boolean bStarted) {
        this.bStarted = bStarted;
    }
    
    public SubtitlesTranslationManager getDisplayHelper(){
        return controller;
    }
}
