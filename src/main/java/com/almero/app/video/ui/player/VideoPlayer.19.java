package com.almero.app.video.ui.player;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.IAudioService;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.PowerManager;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.Display;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.service.SecretAppHelper;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.assist.AssistController;
import com.almero.app.video.ui.player.assist.AssistHelper;
import com.almero.app.video.ui.player.assist.AssistPanel;
import com.almero.app.video.ui.player.bookmark.BookmarkManager;
import com.almero.app.video.ui.player.media.MediaInfo;
import com.almero.app.video.ui.player.panel.PanelController;
import com.almero.app.video.ui.player.presentation.PresentationHelper;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.ui.player.subtitles.SubtitlesView;
import com.almero.app.video.ui.playlist.PlaylistUtil;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.DeviceInfo;
import com.almero.app.video.util.PlaybackSettings;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.TimerHelper;
import com.almero.app.video.util.VideoUtil;
import com.cysanix.tcloud.service.lib.TcloudStore;

/**
 * Activity that hosts video playback. It takes surface callbacks and player core events and
 * implements PlayerControl for the control views. It also holds the smart cover, dual window and
 * subtitle state.
 */
public class VideoPlayer extends Activity implements android.view.SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl
{
    private static final String TAG = "VideoPlayer_Video";

    Context context = null;
    private Window window = null;
    PlayerCore playerCore = null;
    VideoControlLayout playerControls = null;
    private SurfaceView surfaceView = null;
    private ContentResolver contentResolver = null;
    PlaybackSettings playbackSettings = null;
    AudioRouteHelper audioManager2 = null;
    private SubtitlesView subtitlesView = null;
    private SmartCoverManager smartCoverManager = null;
    private boolean autoPlay = true;
    private SmartCoverSkinControl hdmiCallback = null;
    private int coverMode = 0;
    private boolean surfaceCreated = false;
    private boolean bNotificationShown = false;
    private boolean activityResumed = false;
    private boolean isDrmFlagF = false;
    private boolean bSmartCoverNotified = false;
    PlayerControls seekController = null;
    boolean finishRequested = false;
    AssistController assistController = null;
    VideoDialogManager dialogManager = null;
    ToastManager messageDialog = null;
    private AssistHelper assistHelper = null;
    private QFXControlManager qfxControlManager = null;
    private DeviceInfo deviceInfo = null;
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    private AudioManager audioManager = null;
    private ComponentName mediaButtonReceiver = null;
    private RemoteControlClient remoteControlClient = null;
    private AssistPanel assistPanel = null;
    private TimerHelper timerHelper = null;
    MediaInfo mediaInfo = null;
    private boolean surfaceChanged = false;
    private boolean restarting = false;
    private boolean errorShown = false;
    private boolean fromSafeBox = false;
    private boolean isCaptionSyncing = false;
    private String launchPath = null;
    boolean bVideoLoaded = false;
    private boolean isFirstLaunch = false;
    private boolean aspectFlag = false;
    boolean autoHideControls = true;
    int repeatMode = 0;
    boolean playbackCompleted = false;
    boolean firstPlay = true;
    int retryCount = 0;
    PanelController panelController = null;
    private boolean playlistMode = false;
    private boolean pausedByCall = false;
    boolean dualWindowMode = false;
    private boolean headsetPlugged = false;
    private String contentTitle = null;
    Uri currentUri = null;
    private boolean subtitlesReady = false;
    String mimeType = null;
    private int presentationState = 0;
    int displayType = 0;
    private boolean nxpPlaying = false;
    /**
     * -1 means no pause position has been recorded. Code that adjusts playStateWhenPaused checks
     * for >= 0 first.
     */
    int positionWhenPaused = -1;
    private int playStateWhenPaused = 1;
    private int pendingSeekPosition = -1;
    private boolean pausedByFocusLoss = false;
    private boolean screenOffPaused = false;
    private long startTime = -1L;
    private long endTime = -1L;
    Menu optionsMenu = null;
    private boolean menuOpened = false;
    private int menuType = 0;
    private boolean menuCreated = false;
    SubtitlesParserManager mSubtitleConfig = null;
    String[] subtitlesFileList = null;
    String subtitlesLanguage = "";
    private String subtitlesEncoding = "";
    private String absolutePath2 = null;
    String subtitlesFilePath = null;
    boolean bSmartCoverInitialized = false;
    int audioTrackIndex = 0;
    private int lastSubtitlesIndex = 0;
    private int lastSubtitlesIndex2 = 0;
    private BookmarkManager bookmarkManager = null;
    boolean deviceMode = false;
    private boolean isMenuHidden = false;
    private PresentationHelper presentationHelper = null;
    private Display presentationDisplay = null;
    int dockUiState = 0;
    private boolean dualWindowActive = false;
    private int dualWindowWidth = 0;
    private int dualWindowHeight = 0;
    private boolean dualWindowSmall = false;
    private boolean forceHideSubtitles = false;
    /**
     * Created with the activity, so the handler and dialog listeners exist before any callback
     * uses them.
     */
    Handler handler = new PlayerHandler(this);
    protected VideoDialogManager.OnDialogEventListener dialogEventListener = new DialogEventHandler(this);
    protected VideoDialogManager.OnDialogResultListener dialogResultListener = new DialogResultHandler(this);

    public SmartCoverManager getSmartCoverService() {
        return smartCoverManager;
    }

    public void setControlsEnabled(boolean enabled) {
        autoPlay = enabled;
    }

    /**
     * Acts only when rotate capture is on, or mirror capture with audio track 1. isDrmFlagF is set
     * only while the camera is off, and resumeFromSmartCover undoes the overlay only in that case.
     */
    public void pauseForSmartCover() {
        if (VideoFeature.isScreenCaptureRotate() || (VideoFeature.isScreenCaptureMirror() && getCurrentAudioTrack() == 1)) {
            if(VideoFeature.isCameraOff()) {
                isDrmFlagF = true;
            }

            showOverlay();
        }
    }

    public void resumeFromSmartCover() {
        if ((VideoFeature.isScreenCaptureRotate() || (VideoFeature.isScreenCaptureMirror() && getCurrentAudioTrack() == 1))
                && VideoFeature.isCameraOff()) {
            if(isDrmFlagF) {
                isDrmFlagF = false;
                // The flag is cleared either way. With no ready surface the overlay is hidden only
                // when locked; with a ready surface the skin is hidden instead.
                if(!isSurfaceReady()) {
                    if(isLocked()) {
                        hideOverlay();
                    }
                } else {
                    setSkinHidden(true);
                }
            }
        }
    }

    /**
     * Routes a cover enable or disable request. A disable is dropped while safe box, remote
     * support, fromSafeBox and caption syncing all hold. Otherwise isSubsFlag() chooses the bound
     * service over the broadcast.
     */
    private void applySmartCoverEnable(boolean bEnable){
        AppLog.w(TAG, "setSmartCoverEnable()  bEnable: "+bEnable);
        boolean bNotSetSmartCoverDisable = false;
        if (VideoFeature.isSafeBoxEnabled() && VideoFeature.supportsRemote()
                && !bEnable && fromSafeBox
                && isCaptionSyncing) {
            bNotSetSmartCoverDisable = true;
        }
        if (bNotSetSmartCoverDisable) {
            AppLog.w(TAG, "return!  m_bNotSetSmartCoverDisableWhenShowSafeBoxLock == true");
            return;

        } else if (VideoFeature.isSubsFlag()) {
            applySmartCoverByBinding(bEnable);

        } else {
            sendSmartCoverBroadcast(bEnable);
        }
    }

    private void applySmartCoverByBinding(boolean bEnable){
        AppLog.w(TAG, "setSmartCoverEnableByBindingHostService()  bEnable: "+bEnable);
        if (smartCoverManager != null){
            smartCoverManager.requestEnable(bEnable);
        }
    }

    /**
     * Sends ENABLE_HOST with a boolean "enable" extra. An enable is always sent, but a disable may
     * be held back below.
     */
    private void sendSmartCoverBroadcast(boolean bEnable){
        Intent intent = new Intent("com.almero.smartcover.ENABLE_HOST");
        if (bEnable == true){
            AppLog.w(TAG, "sendBroadcast() smart cover enable");

        }else{
            final PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
            final boolean isScreenOn = pm.isScreenOn();
            final boolean isRegisteredToSecretApp = SecretAppHelper.isSecretAppRegistered(context);
            AppLog.v(TAG, "isScreenOn: " + isScreenOn + ", isRegisteredToSecretApp: " + isRegisteredToSecretApp);
            // Keep the cover enabled while the screen is off and the secret app is registered
            if (!isScreenOn && isRegisteredToSecretApp) {
                AppLog.w(TAG, "isScreenOn: " + isScreenOn + ", isRegisteredToSecretApp: " + isRegisteredToSecretApp);
                AppLog.w(TAG, "DO NOT sendBroadcast() smart cover disable");
                return;
            } else {
                AppLog.w(TAG, "sendBroadcast() smart cover disable");
            }
        }
        intent.putExtra("enable", bEnable);
        sendBroadcast(intent);

    }

    public SmartCoverSkinControl getControlView(){
        return hdmiCallback;
    }

    @Override
    public int getCurrentAudioTrack() {
        // Returns 1 when smartCoverManager is null. The smart cover checks in this class compare
        // this value against 1 and 2.
        return (smartCoverManager != null) ? smartCoverManager.getPlaySettings() : 1;
    }

    @Override
    public boolean isSubtitleEnabled() {
        // For example, coverMode 0x12 masks to 0x02 and gives true, while 0x20 masks to 0 and
        // gives false.
        int nSmartCoverState = coverMode;
        boolean bSmartCoverMode = false;
        // Any of the low four bits marks smart cover mode
        if((nSmartCoverState & 0x0f) != 0)
            bSmartCoverMode = true;
        else
            bSmartCoverMode = false;
        AppLog.d(TAG, "getIsSmartCoverMode()  bSmartCoverMode: "+bSmartCoverMode);
        return bSmartCoverMode;
    }

    /**
     * Asks the audio service to close its volume panel only when isSdkAtLeast19() is false; on
     * newer levels nothing happens.
     */
    private void closeVolumePanel2() {
        AppLog.d(TAG, "closeVolumePanel()");

        if (!VideoFeature.isSdkAtLeast19()) {
            try {
                 IAudioService mAudioService = IAudioService.Stub.asInterface(ServiceManager.checkService(Context.AUDIO_SERVICE));
                 if(mAudioService != null) {
                    mAudioService.closeVolumePanel();
                 }
             } catch (RemoteException e) {
                AppLog.e(TAG, "e: " + e);
                e.printStackTrace();
             } catch (NoSuchMethodError e) {
                 AppLog.e(TAG, "e: " + e);
                 e.printStackTrace();
             } catch (Exception e) {
                 AppLog.e(TAG, "e: " + e);
                 e.printStackTrace();
             }
        }
    }

    private void setAllAudioLayoutVisibility(int visibility)
    {
        setAudioLayoutVisibility(0, visibility);
    }

    /**
     * Types 1, 2 and 3 set one view each. Any other type, such as 0 from
     * setAllAudioLayoutVisibility, hides the other two targets. It then applies the visibility to
     * presentationHelper in landscape or to seekController in portrait.
     */
    private void setAudioLayoutVisibility(int nType, int visibility)
    {
        AppLog.i(TAG, "_setAudioLayoutVisibility() nType : "+nType+", visibility : "+visibility);
        switch (nType) {
            case 1:
                if (playerControls != null)
                    playerControls.setBrightnessLevel(visibility);
                break;

            case 2:
                if (presentationHelper != null)
                    presentationHelper.setAudioLayoutVisibility(visibility);
                break;

            case 3:
                if (hdmiCallback != null)
                    hdmiCallback.setBrightnessLevel(visibility);
                break;

            default:
                if (isDeviceLandscape()) {
                    setAudioLayoutVisibility(1, View.GONE);
                    setAudioLayoutVisibility(3, View.GONE);
                    if (presentationHelper != null)
                        presentationHelper.setAudioLayoutVisibility(visibility);
                } else {
                    setAudioLayoutVisibility(3, View.GONE);
                    setAudioLayoutVisibility(2, View.GONE);
                    // seekController has no null check here, so it must be set before the portrait
                    // path runs.
                    seekController.setBrightnessLevel(visibility);
                }
                break;
        }
    }

    /**
     * Rebuilds the layout for the current cover mode. The toast, menu or skin and volume panel are
     * cleared first, so nothing from the old mode stays over the new layout. playerControls,
     * seekController and hdmiCallback must be non-null.
     */
    private void changeSmartCoverDisplayMode2(boolean show)
    {

        boolean bIsSmartCoverMode = isSubtitleEnabled();
        AppLog.d(TAG, "changeSmartCoverDisplayMode()  bIsSmartCoverMode: "+bIsSmartCoverMode);

        playerControls.restoreBrightness(context);

        if (messageDialog != null) messageDialog.release();

        if (isShuffle()) {
            seekController.showMenu();
        } else {
            seekController.release();
        }

        closeVolumePanel2();

        if (bIsSmartCoverMode) {
            // SmartCover Mode
            setOrientation(true, false);
            if (isSubtitleShown() && !isDeviceLandscape()) {
                setAudioLayoutVisibility(1, View.GONE);
                if(isNavigationBarVisible())
                    setAudioLayoutVisibility(3, View.VISIBLE);
            }
            if(!VideoFeature.isCustomTitleBar()) {
                if(playerControls.isVolumeControlShown())
                    playerControls.hideVolumeControl();
            }

            // The buffering layout moves to whichever view is active; the normal branch below does
            // the reverse.
            if(isMenuHidden) {
                playerControls.hideBufferingLayout();
                hdmiCallback.showBufferingLayout();
            }

            hdmiCallback.updatePlayPauseState();
            playerControls.applySubtitleTextView(hdmiCallback.getClockTextView());


        } else {
            // Normal Mode
            if(audioManager2!=null && audioManager2.isExternalDisplayConnected())
                setOrientation(true, true);
            else
                setOrientation(false, false);

            if (isSubtitleShown() && !isDeviceLandscape()) {
                setAudioLayoutVisibility(3, View.GONE);
                if(isNavigationBarVisible())
                    setAudioLayoutVisibility(1, View.VISIBLE);
            }
            if(isMenuHidden) {
                hdmiCallback.hideBufferingLayout();
                playerControls.showBufferingLayout();
            }

            playerControls.updateBottomLayout();
        }


        // Subtitles are shown again after the mode switch so they appear in the new layout.
        if (isSubtitlesDisplayable()) {
            setSubtitlesLayoutShow2(true);
            if (mSubtitleConfig != null)
                displaySubtitlesData(mSubtitleConfig.getSearchResults(), true);
        }

        playerControls.setSmartCoverLayout(bIsSmartCoverMode);

        // When isNxpEnabled() or isLocked() holds, the control panel is shown and held instead of
        // the usual controls.
        if (show) {
            if (!isNxpEnabled() && !isLocked()) {
                seekController.showControls();
            } else {
                showAndHoldControlPanel2();
            }
        } else {
            seekController.hideControls();
        }
        hdmiCallback.changeSubtitleDisplayMode(bIsSmartCoverMode);
        playerControls.setVideoLayout3(true);
    }

    /**
     * A saved play state of 1 becomes 2 only when nState is 0 and a pause position exists
     * (positionWhenPaused >= 0). RTSP content in split view keeps its state.
     */
    private void saveStateWhenPaused(int nState) {
        if (nState == 0
                && positionWhenPaused >= 0) {
            AppLog.v(TAG, "m_nPlayStateWhenPaused: "+ playStateWhenPaused);

            if(VideoFeature.supportsSplitView() && isRtspSource()) {
                AppLog.d(TAG, "getIsContentSchemeRTSP() == true");
            } else if (playStateWhenPaused == 1) {
                AppLog.v(TAG, "m_nPlayStateWhenPaused = PlayerCore.STATE_PAUSED_WHEN_PAUSED");
                playStateWhenPaused = 2;
            }
        }
    }

    @Override
    public void setShuffle(boolean shuffle) {
        bNotificationShown = shuffle;
    }

    @Override
    public void setLocked(boolean lock) {
        bSmartCoverNotified = lock;
    }

    public void hideSkinControl() {
        seekController.setLocked(false);
    }

    @Override
    public void setMuted(boolean mute) {
        seekController.setLocked(mute);
    }

    public void setPlayerSkinControl(PlayerControls iPlayerSkinControl) {
        AppLog.d(TAG, "setIPlayerSkinControl()  iPlayerSkinControl: "+ iPlayerSkinControl);

        seekController = iPlayerSkinControl;
    }

    public boolean isPlayerFullscreen() {
        return bVideoLoaded;
    }

    /**
     * Also sets isFirstLaunch, which isSkinHidden() returns.
     */
    public void setPlayerFullscreen(boolean isFullscreen) {
        bVideoLoaded = isFullscreen;
        setFirstLaunch(isFullscreen);
    }

    public boolean isSkinHidden() {
        return isFirstLaunch;
    }

    public void setFirstLaunch(boolean isFirst) {
        this.isFirstLaunch = isFirst;
    }

    public void setAspectFlag(boolean isAspectFlag) {
        this.aspectFlag = isAspectFlag;
    }

    /**
     * Does nothing when dialogManager is null. Otherwise it clears the popup flag, hides the
     * controls and dismisses the settings dialog.
     */
    @Override
    public void clearSurface() {
        if (dialogManager != null) {
            if (isDialogShowingFlag()) {
                setSkinHidden(false);
                hideOverlay();
            }
            setIsShowingDialogPopup2(false);
            if (seekController != null) {

                seekController.hideControls();

            }

            dialogManager.dismissSettingsDialog2();
        }
    }

    /**
     * This adjusts the saved pause state, not brightness. It needs a recorded position and skips
     * RTSP in split view. When isShuffle() holds, it shows the overlay and marks the state 2.
     */
    @Override
    public void restoreBrightness() {
        AppLog.d(TAG, "setForceBackupPauseStateWhenScreenOff()");

        if (positionWhenPaused >= 0) {
            AppLog.v(TAG, "m_nPlayStateWhenPaused: "+ playStateWhenPaused);

            if(VideoFeature.supportsSplitView() && isRtspSource()) {
                AppLog.d(TAG, "getIsContentSchemeRTSP() == true");
            } else {
                if (isShuffle()) {
                    AppLog.v(TAG, "isPlayingInPlayState() == true ");
                    showOverlay();
                    playStateWhenPaused = 2;
                }
                // This runs only if the block above left the state at 1. So the release and play
                // button step happens at most once per call and never after the overlay path.
                if (playStateWhenPaused == 1) {
                    AppLog.v(TAG, "m_nPlayStateWhenPaused = PlayerCore.STATE_PAUSED_WHEN_PAUSED");
                    playStateWhenPaused = 2;
                    seekController.release();
                    if (VideoFeature.isInfoPanel() && isOrientationLocked())
                        this.bookmarkManager.showPlayButton();
                }
            }
        }
    }

    public boolean isSubtitleSupported() {
        return dualWindowMode;
    }

    /**
     * The search runs on a new thread, away from the UI thread.
     */
    private void startSubtitleSearch() {
        new Thread(
                new StreamingUrlFetcher(this)
        ).start();
    }


    /**
     * Looks for a subtitles file named after the current title under the tcloud_agent video
     * folder. If there is none, it finds the title in the cloud provider and downloads subtitles
     * for the match. Subtitle indexes are reset to -1 and the related flags to false first.
     */
    protected void loadTcloudSubtitles() {
        absolutePath2 = Environment.getExternalStorageDirectory().toString()
                        + "/tcloud_agent/video/" + mediaInfo.getCurrentTitle();
        subtitlesFilePath = VideoUtil.findExternalSubtitlePath(absolutePath2);
        AppLog.i(TAG, "tcloudCursor_m_strSubtitlesFilePath : " + subtitlesFilePath);


        bSmartCoverInitialized = false;
        audioTrackIndex = 0;
        lastSubtitlesIndex = -1;
        lastSubtitlesIndex2 = -1;
        deviceMode = false;

        if (subtitlesFilePath != null && subtitlesFilePath.length() > 0) {
            // The parser is created once and then reloaded with each later file.
            if (mSubtitleConfig == null)
                mSubtitleConfig = new SubtitlesParserManager(subtitlesFilePath, handler, 0);
            else
                mSubtitleConfig.loadFile(subtitlesFilePath);

            bSmartCoverInitialized = true;
            AppLog.v(TAG, "m_bExistSubtitlesFile : " + bSmartCoverInitialized);

            if (isSubtitlesEnabled())
                setSubtitlesLayoutShow2(true);

            if (playerCore != null)
                playerCore.setSubtitlesRunning(bSmartCoverInitialized);
        }else{
            Cursor tcloudCursor = getContentResolver().query(CloudAvailability.getVideosUri(),
                    null, CloudAvailability.getSelection(), CloudAvailability.getSelectionArgs(), null);
            if (tcloudCursor != null) {
                int tcloudCursorCount = tcloudCursor.getCount();
                AppLog.i(TAG, "tcloudCursor_getCount : " + tcloudCursorCount);
                if (tcloudCursorCount > 0) {
                    tcloudCursor.moveToFirst();
                    AppLog.i(TAG, "tcloudCursor_orginTitle : " + mediaInfo.getCurrentTitle());
                    String originTitle_ = mediaInfo.getCurrentTitle();
                    if(originTitle_ != null) {
                        // Compare without the file extension
                        int trimIndex_ = originTitle_.lastIndexOf(".");
                        // For example, "trip.final.mp4" becomes "trip.final"; a title without a
                        // dot is compared whole.
                        String strCompareTitle_ = trimIndex_ >= 0 ? originTitle_.substring(0, trimIndex_) : originTitle_;
                        AppLog.i(TAG, "tcloudCursor_trimIndex : " + trimIndex_);
                        AppLog.i(TAG, "tcloudCursor_m_strCompareTitle : " + strCompareTitle_);

                        // The cursor moves on only after a mismatch and the loop stops at the
                        // first equal title. So _id is read from the matching row.
                        for (int i = 0; i < tcloudCursorCount; i++) {
                            String getTitle_ = tcloudCursor.getString(tcloudCursor.getColumnIndex("title"));
                            AppLog.i(TAG, "tcloudCursor_getTitle : " + getTitle_);
                            if (getTitle_.equals(strCompareTitle_)) {
                                AppLog.w(TAG, "tcloudCursor_equalTitle");
                                long mediaId_ = tcloudCursor
                                        .getLong(tcloudCursor
                                                .getColumnIndex("_id"));
                                currentUri = TcloudStore.Videos.a(mediaId_);
                                AppLog.i(TAG, "tcloudCursor_equalTitle_mediaId" + mediaId_);
                                break;
                            } else {
                                tcloudCursor.moveToNext();
                            }
                        }
                    }
                    if(currentUri != null){
                        downloadSubtitles(currentUri);
                    }else{
                        if(seekController != null){
                            AppLog.i(TAG, "setSubtitlesLayoutShow(false)");
                            setSubtitlesLayoutShow2(false);
                        }
                    }

                }

                // The cursor is closed whether or not a row matched, including when it is empty.
                tcloudCursor.close();
            }
        }
    }

    /**
     * Needs external storage. With storage, the download runs on its own thread after the
     * downloading toast. Without it, only the not-enough-space toast is shown.
     */
    private void downloadSubtitles(Uri tcloudSubtitleUri){
        if(PlaylistUtil.isExternalStorageAvailable()){
            messageDialog.showToast2(R.string.cloud_player_subtitles_downloading, 0, false);
            new Thread(new SubtitleDownloader(this)).start();
        }else{
            PlaylistUtil.showToast(context, getString(R.string.cloud_player_subtitles_downloading_not_enough_storage_space), 0);
        }
    }

    void updateSubtitleSkinVisibility() {
        // Hide the subtitles skin when the dual window is too small for it
        if (VideoFeature.isInfoPanel() && isInPictureInPicture()) {
            // This follows the small window rule: width in landscape, height in portrait. The
            // height is checked against the subtitles-skin minimum instead.
            int minWidthForControlSkin = context.getResources().getDimensionPixelSize(R.dimen.dualwindow_minimum_width_for_show_control_skin);
            int minHeightForSubtitlesSkinMode = context.getResources().getDimensionPixelSize(R.dimen.dualwindow_minimum_height_for_show_subtitles_control_skin);

            if (((VideoUtil.isLandscapeMode2(context, isLocalPlayback()) && (dualWindowWidth < minWidthForControlSkin))
                    || (!VideoUtil.isLandscapeMode2(context, isLocalPlayback()) && (dualWindowHeight < minHeightForSubtitlesSkinMode)))) {
                forceHideSubtitles = true;
                // Controls and the bottom layout change only when isOrientationLocked(); otherwise
                // only forceHideSubtitles is updated.
                if (isOrientationLocked()) {
                    playerControls.hideControls();
                    bookmarkManager.setBottomLayoutVisible(false);
                }
            } else {
                forceHideSubtitles = false;
                if (isOrientationLocked())
                    bookmarkManager.setBottomLayoutVisible(true);
            }
            AppLog.v(TAG, "m_bForceHideSubtitlesModeSkin = " + forceHideSubtitles);
        }
    }

    /**
     * Handles window size changes and switches between the normal and dual window layouts. It does
     * nothing in four cases: playerControls, surfaceView or window does not exist yet; the size
     * equals the last recorded dual window size; the smart cover state is 0; or isDirectLinkWake()
     * is off.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        AppLog.i(TAG, "onWindoAttributesChanged()  params.width: "+ params.width + ", params.height:"+ params.height
                + ", m_nDualWindowWidth: " + dualWindowWidth + ", m_nDualWindowHeight: " + dualWindowHeight);
        super.onWindowAttributesChanged(params);

        if (playerControls == null || surfaceView == null || window == null) {
            AppLog.v(TAG, "return!!");
            return;
        }

        // dualWindowWidth and dualWindowHeight change only in the dual window branch, so a
        // repeated callback with the same dual size stops here.
        if (dualWindowWidth == params.width && dualWindowHeight == params.height) {
            AppLog.v(TAG, "return!!");
            return;
        }

        if (smartCoverManager.getSmartCoverState2() == 0) {
            AppLog.v(TAG, "return!!");
            return;
        }

        if (VideoFeature.isDirectLinkWake()){
            // Both dimensions at -1 (MATCH_PARENT) mean a full window. Any other size counts as
            // dual window, so 1080 x 900 takes the dual branch.
            if(params.width == -1 && params.height == -1) {
                AppLog.w(TAG, "===== Normal Window!! ===== params.width : " + params.width + ", params.height :" + params.height);

                // Only the change out of dual window does work here. A full-size callback while
                // already in normal mode changes nothing.
                if (dualWindowActive)// dual window close!!
                {
                    AppLog.v(TAG, "m_bIsDualWindowMode = false;");
                    dualWindowActive = false;
                    dualWindowSmall = false;
                    forceHideSubtitles = false;

                    // The presentation is released before the display device is switched back.
                    if (VideoFeature.isRotateSupported()) {
                        if (presentationHelper != null) {
                            presentationHelper.release();
                            resetPresentation();
                        }

                        if (presentationDisplay != null) {


                            AppLog.v(TAG, "m_PresentationDisplay --> " + presentationDisplay.toString());
                            AppLog.v(TAG, "isInPlaybackState()   -->" + isNavigationBarVisible());

                            if(isNavigationBarVisible())
                                dockUiState = 257;

                            switchDisplayDevice(false, 3);

                            if(isOrientationLocked())
                                setModeAndRefresh(false,0);
                        }
                    }
                    playerControls.restoreBrightness(context);
                    playerControls.setVideoLayout3(false);
                    playerControls.setControlView3();
                    playerControls.alignVideoControlLayout();
                    if (isOrientationLocked()) {
                        bookmarkManager.setBottomLayoutVisible(true);
                    }
                    playerControls.hideControls();
                    setPowerKey2(true);
                    if (VideoFeature.isScreenCapture() &&
                            VideoFeature.isScreenCaptureMirror()) {
                        if(smartCoverManager !=null) smartCoverManager.applyPlaySettings();
                        if (getCurrentAudioTrack() == 2) {
                            applySmartCoverEnable(false);
                        }
                    }
                    if(dialogManager.isMovingThumbnailDialogShowing()){
                        dialogManager.updateMovingThumbnailDialog();
                    }
                    // Leaving dual window restores sensor orientation. Entering it sets
                    // UNSPECIFIED below.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }else { // Dual Window State
                // The size is stored on every dual window callback, before the opening check. This
                // keeps later resizes updating the layout, and the duplicate guard above always
                // compares against the latest size.
                dualWindowWidth = params.width;
                dualWindowHeight = params.height;

                // The entry work runs once per opening; later resizes skip it. This covers the
                // display switch, presentation release, power key, volume step and cover enable.
                if (!dualWindowActive) // dual window open!!
                {
                    AppLog.v(TAG, "m_bIsDualWindowMode = true;");
                    dualWindowActive = true;

                    if (VideoFeature.isRotateSupported() && getDisplay() != null) {
                        if (isPresentationActive()) {
                            dockUiState = 513;
                        }

                        switchDisplayDevice(true, 3);

                        AppLog.v(TAG, "dismissPresentationPlayer for dual window");
                        releasePresentation();
                    }

                    if (VideoFeature.isCtcEnabled()) {
                        playerControls.resetVideoZoom();
                    }

                    playerControls.hideControls();
                    setPowerKey2(false);

                    setVolumeStep(4, false);

                    // With mirror capture on audio track 2, entering dual window enables the
                    // cover. The closing branch disables it again for the same track.
                    if (VideoFeature.isScreenCapture() &&
                            VideoFeature.isScreenCaptureMirror() &&
                            getCurrentAudioTrack() == 2) {
                        if(smartCoverManager !=null)smartCoverManager.applyPlaySettings();
                        applySmartCoverEnable(true);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }

                if (VideoFeature.isInfoPanel()) {
                    updateSubtitleSkinVisibility();
                }

                playerControls.restoreBrightness(context);
                playerControls.setVideoLayout3(false);
                playerControls.alignVideoControlLayout();

                int minHeightForControlSkin = context.getResources().getDimensionPixelSize(R.dimen.dualwindow_minimum_height_for_show_control_skin);
                int minWidthForControlSkin = context.getResources().getDimensionPixelSize(R.dimen.dualwindow_minimum_width_for_show_control_skin);

                // Landscape is judged by width and portrait by height. For example, with a 400 px
                // minimum width, a 350 px wide landscape window counts as small and its controls
                // are hidden.
                if (((VideoUtil.isLandscapeMode2(context, isLocalPlayback()) && (params.width < minWidthForControlSkin))
                        || (!VideoUtil.isLandscapeMode2(context, isLocalPlayback()) && (params.height < minHeightForControlSkin)))) {
                    dualWindowSmall = true;
                    playerControls.hideControls();
                } else {
                    dualWindowSmall = false;
                }
                // In a small window the moving thumbnail dialog is dismissed with a toast;
                // otherwise it is refreshed to the new size.
                if(dialogManager.isMovingThumbnailDialogShowing()){
                    if(dualWindowSmall) {
                        messageDialog.showToast2(R.string.bookmark_is_not_supported_in_this_sizeof_window, 0, true);
                        dialogManager.dismissMovingThumbnailDialog3(false);
                    } else {
                        dialogManager.updateMovingThumbnailDialog();
                    }
                }
                playerControls.setControlView3();
            }
        } else {
            AppLog.v(TAG, "return!!");
            return;
        }

    }

    @Override
    public boolean isInPictureInPicture() {
        return dualWindowActive;
    }

    @Override
    public int getScreenWidth() {
        return dualWindowWidth;
    }

    @Override
    public int getScreenHeight() {
        return dualWindowHeight;
    }

    public boolean isSmallDualWindow() {
        return dualWindowSmall;
    }

    public boolean isForceHideSubtitles() {
        return forceHideSubtitles;
    }

    /**
     * Returns false in a small dual window, or when orientation is locked and the subtitles skin
     * is forced hidden. Otherwise it returns true.
     */
    public boolean canShowControlSkin() {
        boolean bForceHideControlSkin = isOrientationLocked() && isForceHideSubtitles();

        if(bForceHideControlSkin || isSmallDualWindow()){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts the home launcher without finishing this activity.
     */
    public void goToHome() {
        Intent homeIntent = new Intent();
        homeIntent.setAction(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
    }
}
