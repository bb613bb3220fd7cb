package com.almero.app.video.ui.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.Toast;
import com.almero.app.movie.R;
import com.almero.app.video.browser.Interface2Browser;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.service.SafeBoxManager;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.assist.LocalVoiceActionManager;
import com.almero.app.video.ui.player.assist.RearTouchManager;
import com.almero.app.video.ui.player.assist.ScreenBrightnessManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.assist.VideoSensorManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.movingthumbnail.ThumbnailData;
import com.almero.app.video.ui.player.nfc.NfcBeamInterface;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.ui.playlist.SendPlayList;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.DeviceHelper;
import com.almero.app.video.util.DeviceInfo;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.TimerHelper;
import com.almero.app.video.util.VideoUtil;

import java.io.File;
import java.util.ArrayList;

/**
 * Player activity that receives surface and PlayerCore callbacks and implements PlayerControl. The
 * playlist and the current index live in mediaInfo.
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback,
        PlayerCore.PlayerCoreListener, PlayerControl {
    Context context = null;
    private Window window = null;

    PlayerCore playerCore = null;
    PlayerSkinControl playerControls = null;

    private PSurfaceView surfaceView2 = null;

    private SharedPreferences preferences = null;

    private boolean autoPlay = true;

    private SmartCoverSkinControl hdmiCallback = null;
    private boolean hasStartedPlayback = false;

    private boolean isSeeking = false;
    private boolean isDrmFlag = false;

    private boolean bSmartCoverNotified = false;

    PlayerControls seekController = null;

    VideoSensorManager alertHelper = null;
    private LocalVoiceActionManager assistant = null;
    VideoDialogManager dialogManager = null;
    ToastManager messageDialog = null;
    private TimerHelper bluetoothHelper = null;
    private VideoBroadcastReceiverManager volumeController = null;
    private DeviceHelper deviceHelper = null;
    private DeviceInfo deviceInfo = null;
    private KeyguardManager keyguardManager = null;
    private KeyguardManager.KeyguardLock keyguardLock = null;
    private ActivityManager activityManager = null;
    private ComponentName componentName = null;
    private AudioManager audioManager = null;
    private RemoteControlClient remoteControlClient = null;
    private ScreenBrightnessManager assistPlayer = null;

    private QFXControlManager audioEffect = null;
    private ThumbnailData thumbnailHelper = null;
    private NfcBeamInterface bookmarkStore = null;
    private RearTouchManager assistLayout = null;

    private LinearLayout layoutContainer = null;

    boolean isLocalPlayback = false;

    private boolean buffering = false;
    private boolean bufferingNotified = false;
    private boolean dataSourceSet = false;
   
    PlayerListManager mediaInfo = null;

    private boolean isLoading = false;

    private long lastClickTime = 0;

    private boolean hasPendingSeek = false;
    private int pendingResultCode = -1;
    private boolean autoPauseEnabled = false;

    Interface2Browser browserSession = null;
  
    private boolean fromSafeBox = false;
    private boolean isBackPressed = false;
    private boolean isCaptionSyncing = false;

    // Screen mode
    private int displayScreenMode = VIDEO_FH;
    
    /**
     * VIDEO_FH and VIDEO_ORI_SIZE are the lowest and highest display screen modes;
     * cycleDisplayScreenMode also passes through 1.
     */
    private static final int VIDEO_FH = 0;
    private static final int VIDEO_ORI_SIZE = 2;

    // 0 - Repeat Off, 1 - Repeat One, 2 - Repeat All.
    int m_nRepeatMode = 0;

    private QVSSManager qvssHelper = null;
    boolean isQvssOn = false;// boolean true- QVSS ON, false - QVSS OFF.

    private HdmiHelper nxpHelper = null;
    boolean isNxpOn = false;// boolean true- NXP ON, false - NXP OFF.
    int presetMode = 0;
    boolean bSmartCoverEnabled = false;

    boolean isPendingPlayback = false;
    private boolean isAudioFocusLost = false;
    private boolean isSeekable = false;
    boolean dualWindowMode = false;
    private String absolutePath = null;
    String contentUri = null;
    String contentScheme = null;
    String subtitleText = "";

    private int videoWidth = 0;
    private int videoHeight = 0;

    private boolean isExternalFile = false;
    private boolean isCaptionOn = false;

    private boolean actionBarVisible = false;

    private boolean dialogShowing = false;
  
    private boolean unseekable = false;

        private boolean hasFocusBack = false;
    int selectedIndex = 0;
    int mRetryCount = 0;

    boolean isCasting = false;
     
    private int playStateWhenPaused = 1;
    boolean isOnPauseState = false;
     
    private boolean isErrorState = false;
    SubtitlesParserManager mSubtitleConfig = null;
    private String absolutePath2 = null;
    private ArrayList playlistItems = null;
    private String[] mTrackLanguages = null;
    private SurfaceHolder surfaceHolder = null;
    private Display presentationDisplay = null;
     
    boolean isDrmFile = false;
     
    private boolean deferredState = false;
    private boolean deferredOption = false;
     
    private boolean bWaitingForFile = false;
     
    /**
     * These listeners are built with this activity when it is constructed.
     */
    protected VideoDialogManager.ShareListener dialogListener3 = new ListDialogListener2(this);
    protected VideoDialogManager.SettingsListener menuListener = new SettingsDialogDismissListener(this);
    protected VideoDialogManager.AudioSettingListener confirmListener = new AudioSettingsDialogListener(this);
  
    /**
     * Replays the item matching absolutePath or, when that is null, the item at contentUri as
     * given. contentUri is parsed before resetPlaybackState runs.
     */
    public void playLastDirectMediaLink() {
        AppLog.debug("VideoPlayer_Video", "processLastDirectMediaLinkLocalPlayBack()");
        ArrayList list = mediaInfo.getItems();

        if(VideoFeature.isSideBar()) {
            if( nxpHelper != null ) {
                nxpHelper.release();
            }
        }

        Uri uri = null;
        Uri parsedUri = Uri.parse(contentUri);
        resetPlaybackState(false);
        if (absolutePath != null) {
            absolutePath2 = absolutePath;
            AppLog.verbose("VideoPlayer_Video","kk_m_strAbsolutePath: " + absolutePath2);

            // Every item is checked with no break. If several entries share the path, the last one
            // sets both uri and the current index. With no match, uri stays null and null is
            // passed to setContentUri. Assumes getTotalNum3() does not exceed the size of the list
            // from getItems().
            for(int i = 0; i < mediaInfo.getTotalNum3(); i++) {
                SendPlayList.Item selMeta = (SendPlayList.Item) list.get(i);
                    
                if (absolutePath2.equals(selMeta.path)) {
                    long id = selMeta.id;
                    uri = ContentUris.withAppendedId(VideoUris.CONTENT_URI, id);
                    mediaInfo.setCurrentIndex(i);
                }
            }

            AppLog.verbose("VideoPlayer_Video","kk_m_strUri: " + uri);
        } else {
            uri = parsedUri;
        }

        setContentUri(uri);

        if (isPlaybackSuspended()) {
            preProcessSubtitles();
        }

        loadTitle();
        startPlaybackByMode();
    }

    /**
     * While hasFocusBack is set nothing plays. The field selectedIndex is set to 4 and the
     * requested index is held in mRetryCount before the popup is shown. The parameter shadows the
     * field, hence this.selectedIndex.
     */
    public void playSelectedIndexLocal(int selectedIndex) {
        AppLog.debug("VideoPlayer_Video","processSelectedIndexLocalPlayBack()");
        if(VideoFeature.isSideBar()) {
            if( nxpHelper != null ) {
                nxpHelper.release();
            }
        }

        if( !hasFocusBack ) {
            playRealSelectedIndexLocal(selectedIndex);
        } else {

            this.selectedIndex = 4;
            mRetryCount = selectedIndex;

            showDivxRentalStopPopup();
        }
    }

    public void playRealSelectedIndexLocal(int selectedIndex) {
        AppLog.debug("VideoPlayer_Video","processRealSelectedIndexLocalPlayBack()");

        // Both saves must run before forceSelectedIndexPlay2 changes the current index, or the
        // position would be stored on the newly selected item.
        saveBookmarkIfNeeded3();

        if(VideoFeature.supportsRemoteControl()) {
            // Save current playing position
            int currIndex = mediaInfo.getCurrentIndex();
            mediaInfo.setItemValue(currIndex, getBookmark4(0));
        }

        if( forceSelectedIndexPlay2(selectedIndex) ) {
            startPlaybackByMode();
        }       
    }

    /**
     * Makes selectedIndex the current item and prepares it. Selecting the item that is already
     * current restarts it from position 0 and returns false, so the caller does not start it a
     * second time. The index is not range-checked here. A null list manager finishes the activity.
     */
    private boolean forceSelectedIndexPlay2(int selectedIndex) {
        AppLog.debug("VideoPlayer_Video","forceSelectedIndexPlay()  mPlayerListManager: " + mediaInfo);
        boolean bFlag = false;
        if (mediaInfo == null) {
            finish();
        } else {
            int nCurrPlayIdx = mediaInfo.getCurrentIndex();

            AppLog.debug("VideoPlayer_Video","index: " + selectedIndex + ", currentPlayIdx: " + nCurrPlayIdx);

            if ( nCurrPlayIdx == selectedIndex) {
                startPlayFromFirstPosition(false);
            } else {
                preProcessForOtherPlay3();
                
                if(VideoFeature.supportsSlideshow()) {
                    stop2(true);
                 } else {
                    stop2(false);
                 } 

                resetPlaybackState(false);

                mediaInfo.setCurrentIndex(selectedIndex);

                if(!dualWindowMode) {
                    //localVideoFile
                    Uri uri = mediaInfo.getCurrentUri();
                    AppLog.verbose("VideoPlayer_Video","uri: " + uri);

                    setContentUri(uri);

                    if (isPlaybackSuspended()) {
                        preProcessSubtitles();
                    }

                    loadTitle();

                    bFlag = true;
                } else {
                    if (isPlaybackSuspended()) {
                        loadTcloudSubtitles();
                    }
                   
                    startSubtitleSearch();

                    bFlag = true;
                }

            }
        }

        return bFlag;
    }

 
    private void resetPlayStateWhenPaused() {
        playStateWhenPaused = 1;
        AppLog.verbose("VideoPlayer_Video", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
    }

    /**
     * Decides whether a restart of the same item needs a full startPlaybackByMode instead of a
     * plain resume. Always false when newCreate is false.
     */
    private boolean isNewCreatedContentsWhenPlayOneRepeat3(boolean newCreate) {
        AppLog.debug("VideoPlayer_Video","isNewCreatedContentsWhenPlayOneRepeat()  bNewCreate: " + newCreate);

        boolean bRet = false;
        if(newCreate) {
            if(unseekable || hasFocusBack) {
                bRet = true;
            }
            if(VideoFeature.supportsMotion()) {
                if(!isSeekingAllowed()) {
                    AppLog.verbose("VideoPlayer_Video","newCreate = true");
                    bRet = true;
                }
            }
        }

        AppLog.verbose("VideoPlayer_Video","newCreate: " + bRet);
        return bRet;
    }

    
    /**
     * A full restart goes through startPlaybackByMode. Otherwise playback resumes in place after
     * the action-bar and dialog flags are set.
     */
    public void handleNormalCompletion(boolean newCreate) {
        resetPlayStateWhenPaused();
        
        if(isNewCreatedContentsWhenPlayOneRepeat3(newCreate)) {
            startPlaybackByMode();
        } else {
            actionBarVisible = true;
            if(VideoFeature.supportsRotation()) {
                dialogShowing = true;
            }
            startVideoPlayback3(false);
        }
    }

    public void startPlayFromFirstPosition(boolean newCreate) {
        AppLog.debug("VideoPlayer_Video","startPlayFromFirstPositionDuringPlaying()");
        pause3();
          
        // The resume feature picks which call performs the seek to 0; in both cases the pause
        // above comes first.
        if(VideoFeature.isResumeOn()) {
            seekToPosition(0, true);
        } else {
            seekTo2(0);
        } 
        
        handleNormalCompletion(newCreate);
    }

    /**
     * Does not read the isSeekable field. True for repeat one, and for repeat all only with a
     * single item. False for repeat off, any other mode, or a null list manager.
     */
    @Override
    public boolean isSeekable() {
        boolean Flag = true;
        boolean bRet = false;
        if (mediaInfo != null) {
            switch (m_nRepeatMode) {
            case 1:
                Flag = true;
                break;
            case 2:
                if (mediaInfo.getTotalNum3() == 1) {
                    Flag = true;
                } else {
                    Flag = false;
                }
                break;
            default:
                Flag = false;
                break;
            }
            AppLog.warn("VideoPlayer_Video","isSameContentPlaybackWhenNormalCompleting ::bRet -->"+Flag);
            bRet = Flag;
        }
        return bRet;
    }

    /**
     * True when repeat off or repeat all has another item to move to. That needs more than one
     * item, and either a position before the last one or repeat all. With 3 items at index 2,
     * repeat off gives false and repeat all gives true. Repeat one always gives false.
     */
    @Override
    public boolean isAudioOnly() {
        boolean Flag = false;
        if (mediaInfo != null) {
            switch (m_nRepeatMode) {
            case 0:
            case 2:
                {
                    int totalNum = mediaInfo.getTotalNum3();
                    int currentPlayNum = mediaInfo.getCurrentIndex();

                    if (totalNum > 1 && (currentPlayNum != (totalNum - 1)||m_nRepeatMode==2)) {
                        Flag = true;
                    } else {
                        Flag = false;
                    }
                }
                break;
            default:
                Flag = false;
                break;
            }
            AppLog.warn("VideoPlayer_Video","isNewContentPlaybackWhenNormalComplete ::bRet -->"+Flag);
        }
        return Flag;
    }

   
    /**
     * Advances the playlist after an item ends, according to the repeat mode. Returns true only
     * when a different item was made current and still has to be started. Restarts of the same
     * item and finish() paths return false. With no items (total 0) nothing happens and false is
     * returned.
     */
    private boolean changeVideoInRepeatMode2() {
        AppLog.debug("VideoPlayer_Video","changeVideoInRepeatMode()  mPlayerListManager:" + mediaInfo);
        AppLog.debug("VideoPlayer_Video","                           m_nRepeatMode:" + m_nRepeatMode);
        boolean bFlag = false;
        if (mediaInfo == null) {
            finish();
        } else {
            int nRepeatMode = m_nRepeatMode;

            // Info-panel primary mode counts as repeat one for this decision only; m_nRepeatMode
            // itself is left unchanged.
            if(VideoFeature.isInfoPanel() && isPrimaryMode()) {
                AppLog.debug("VideoPlayer_Video", " EXTRA_SUBTITLES_STUDY_MODE ");
                nRepeatMode = 1;
            }

            switch (nRepeatMode) {
                case 0:
                case 2:
                {
                    int nCurrPlayIdx = mediaInfo.getCurrentIndex();
                    int totalNum = mediaInfo.getTotalNum3();
                    
                    if (totalNum == 1) {
                        if (0 == nRepeatMode) {
                            finish();
                        } else {
                           if(VideoFeature.supportsVolumeKey()) {
                                startPlayFromFirstPosition(true);
                            } else {
                                handleNormalCompletion(true);
                            }
                        }
                    } else if (totalNum > 1){
                        preProcessForOtherPlay3();
                        if (VideoFeature.supportsSlideshow()) {
                            stop2(true);
                        }
                        
                        resetPlaybackState(false);

                        // Repeat off on the last item finishes the activity, and the stop and
                        // reset above have already run by then. Example with 3 items at index 2:
                        // repeat all moves to index 0, while repeat off finishes.
                        if ( nCurrPlayIdx == (totalNum - 1) ) {
                            if (0 == nRepeatMode) {
                                finish();
                                break;
                            } else {
                                mediaInfo.setCurrentIndex(0);
                            }
                        } else {
                            mediaInfo.setCurrentIndex(nCurrPlayIdx + 1);
                        }

                        if ( !dualWindowMode ) {
                            Uri uri_repeat = mediaInfo.getCurrentUri();
                            AppLog.verbose("VideoPlayer_Video","uri: " + uri_repeat);

                            setContentUri(uri_repeat);
                            if (isPlaybackSuspended()) {
                                preProcessSubtitles();
                            }

                            loadTitle();
                            bFlag = true;
                        } else {
                            onLoadingOrBufferingStart();
                            startSubtitleSearch();
                            if (isPlaybackSuspended()) {
                                loadTcloudSubtitles();

                                bFlag = true;
                            }
                            else bFlag = true;
                        }
                    }
                }
                    break;
                case 1:
                    if(VideoFeature.supportsVolumeKey()) {
                        startPlayFromFirstPosition(true);
                    } else {
                        handleNormalCompletion(true);
                    }
                    break;
                default:
                    finish();
                    break;
              }
        }

        return bFlag;
    }

    /**
     * Moves one item forward or back and wraps at both ends: with 5 items, next from index 4 gives
     * 0 and previous from 0 gives 4. A single item is restarted in place and false is returned. An
     * empty list does nothing. True means the caller must start the new item.
     */
    private boolean forcePrevNextPlay2(boolean bNext) { //bNext = true  -nextPlay
        AppLog.debug("VideoPlayer_Video","forcePrevNextPlay()  mPlayerListManager: " + mediaInfo);
        boolean bFlag = false;

        if (mediaInfo == null) {
            finish();
        } else {
            if(dualWindowMode) {
                onLoadingOrBufferingStart();
            }

            int totalCount = mediaInfo.getTotalNum3();
            int nCurrPlayIdx = mediaInfo.getCurrentIndex();

            AppLog.debug("VideoPlayer_Video","totalNum: " + totalCount + ", currentPlayIdx: " + nCurrPlayIdx);

            if(totalCount == 1) {
                startPlayFromFirstPosition(true);
            } else if (totalCount > 1) {
                preProcessForOtherPlay3();


                if (VideoFeature.supportsSlideshow()) {
                    stop2(true);
                 } else {
                    stop2(false);
                 }

                resetPlaybackState(false);

                if (bNext) {
                    if (nCurrPlayIdx == (totalCount - 1)) {
                        nCurrPlayIdx = 0;
                        mediaInfo.setCurrentIndex(nCurrPlayIdx);
                    } else {
                        mediaInfo.setCurrentIndex(nCurrPlayIdx + 1);
                    }
                } else {
                    if ( nCurrPlayIdx == 0 ) {
                        mediaInfo.setCurrentIndex(totalCount - 1);
                    } else {
                        mediaInfo.setCurrentIndex(nCurrPlayIdx - 1);
                    }
                }

                if(!dualWindowMode) {
                    //localVideoFile
                    Uri uri = mediaInfo.getCurrentUri();
                    AppLog.verbose("VideoPlayer_Video","uri: " + uri);

                    setContentUri(uri);

                    if (isPlaybackSuspended()) {
                        preProcessSubtitles();
                    }

                    loadTitle();
                    bFlag = true;
                } else {
                    startSubtitleSearch();
  
                    if (isPlaybackSuspended()) {
                        loadTcloudSubtitles();
                    }

                    bFlag = true;
                }

            }
        }

        return bFlag;
    }

    
    /**
     * Recovers from a playback error by choosing another item. Non-local playback in dual-window
     * mode skips to the next item, wrapping to 0 past the end, and keeps the failed one. Otherwise
     * the failed item is removed from the list, and the activity finishes if removal fails.
     * Returns true once an item was chosen, even when the missing network below finishes the
     * activity.
     */
    private boolean forcePlayAfterError2() {
        AppLog.debug("VideoPlayer_Video","forcePlayAfterError()  mPlayerListManager: " + mediaInfo);
        boolean Flag = false;

        if(isPlaylistContinuable()) {
            int currIdx = mediaInfo.getCurrentIndex();

            AppLog.verbose("VideoPlayer_Video","currentPlayIdx: " + currIdx);
            // canSeek() is true only for local playback.
            if(!canSeek() && dualWindowMode) {
             int nIndex = currIdx + 1;
             if( nIndex >= mediaInfo.getTotalNum3() ) {
                    AppLog.verbose("VideoPlayer_Video","indexId = 0");
                    nIndex = 0;
             }
                mediaInfo.setCurrentIndex(nIndex); 
            } else if (!mediaInfo.removeIndex3(currIdx)) {
              finish();
              return Flag;
            }

            Flag = true;

            if(seekController != null) {
                seekController.showControls();
            }

            resetPlaybackState(true);

            if(!dualWindowMode) {
                Uri uri = mediaInfo.getCurrentUri();
                AppLog.verbose("VideoPlayer_Video","uri: " + uri);

                setContentUri(uri);

                if (isPlaybackSuspended()) {
                    preProcessSubtitles();
                }

                loadTitle();
            } else {
           
                if(playerControls.isNetworkConnected()) {
                    onLoadingOrBufferingStart();
                    startSubtitleSearch();
    
                    if (isPlaybackSuspended()) {
                        loadTcloudSubtitles();
                    }
                } else {
                    AppLog.error("VideoPlayer_Video","forcePlayAfterError()  getNetworkState(): " + playerControls.isNetworkConnected());             
                    finish();
                }
            }
        } else {
            finish();
        }

        return Flag;
    }


    public void setAutoPauseEnabled(boolean autoPause) {
        autoPauseEnabled = autoPause;
    }

    
    /**
     * A width of 0 is ignored, so the last known width is kept.
     */
    private void setVideoWidth3(int videoWidth) {
        AppLog.debug("VideoPlayer_Video","setVideoWidth()  width: " + videoWidth);
        if (videoWidth != 0) {
            this.videoWidth = videoWidth;
        }
    }

   
    /**
     * A height of 0 is ignored, so the last known height is kept.
     */
    private void setVideoHeight3(int videoHeight) {
        AppLog.debug("VideoPlayer_Video","setVideoHeight()  height: " + videoHeight);

        if (videoHeight != 0) {
            this.videoHeight = videoHeight;
        }
    }

    @Override
    public String getContentUriString() {
        return contentUri;
    }

    @Override
    public boolean canSeek() {
        return isLocalPlayback;
    }

    @Override
    public boolean isExternalFile() {
        AppLog.debug("VideoPlayer_Video"," m_bIsExternalFile: " + isExternalFile);
        return isExternalFile;
    }

    /**
     * True only when playback is local and the file is external.
     */
    public boolean isExternalSafeboxFile() { 
        if(isLocalPlayback && isExternalFile) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isLive() {
        return unseekable;
    }

    @Override
    public boolean isSkinVisible() {
        return hasFocusBack;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public boolean isSubtitleShown() {
        return isCaptionOn;
    }

    /**
     * Scheme matching is exact and case-sensitive; a null scheme gives false.
     */
    boolean isHttpSource() {
        return (null != contentScheme) && (contentScheme.equals("http"));
    }

    public boolean isRtspSource() {
        return (null != contentScheme) && (contentScheme.equals("rtsp"));
    }

    boolean isContentSource() {
        return (null != contentScheme) && (contentScheme.equals("content"));
    }
  

    /**
     * True for a content scheme that VideoUtil does not accept as coming from a content provider.
     */
    boolean isContentNotLocal() {
        if(isContentSource() 
                && !VideoUtil.isUriFromContentProvider2(contentUri, false)) {
            return true;
        }

        return false;
    }
    

    boolean isFromSafeBoxFlag() {
        return fromSafeBox;
    }

    /**
     * fileUrl must not be null; new File(null) throws NullPointerException.
     */
    private boolean isExistLocalFile(String fileUrl) {
       boolean Flag = new File(fileUrl).exists();
       AppLog.info("VideoPlayer_Video","isExistLocalFile4SafeBox :: Ret Val --> "+ Flag);
       return Flag;
    }

    /**
     * Returns false only when a safebox item is opened in a cannot-play state; every other path
     * returns true, including playback that is not from the safebox. Outside secret mode the
     * finger-scan screen opens on every second call: the first call only sets isBackPressed, and
     * the next one launches it with request code 5 and clears the flag.
     */
    private boolean doSafeboxFingerScan2() {
        AppLog.debug("VideoPlayer_Video","doSafeboxFingerScan()");
        boolean bFlag = false;

        AppLog.verbose("VideoPlayer_Video","m_bFromSafeBox : " + fromSafeBox + ", m_bCheckFingerScan: " + isBackPressed);
        if( fromSafeBox ) {
            if(isCannotPlayState2(context)) {
                AppLog.verbose("VideoPlayer_Video","isCannotPlayState() == true");
                if(VideoFeature.isDmsEnabled()) {
                    messageDialog.showToast2(R.string.video_not_allowed_playing_while_calling, Toast.LENGTH_SHORT, false);
                    AppLog.verbose("VideoPlayer_Video","setResult(VideoConstant.SAFEBOX_RESULT_FINISH_ACTIVITY);");
                    // Result code 100 is handed back to the caller before finishing. Without the
                    // DMS feature the method just returns false and the activity stays open.
                    setResult(100);
                    finish();
                }
                return bFlag;
            }
            
            if ( SafeBoxManager.isSecretModeActive(getApplicationContext()))
            {
                AppLog.warn("VideoPlayer_Video","SIMSON - Skip Lock");
            } else {
                AppLog.warn("VideoPlayer_Video","SIMSON - Do Lock");
                if(isBackPressed) {
                  Intent goIntent = new Intent();
                  goIntent.setAction("com.almero.app.video.service.safebox.fingerscanactivity");

                  startActivityForResult(goIntent, 5);     // Request for Safebox.
                  isBackPressed = false;

                          if(VideoFeature.isScreenCapture()) {
                    if(VideoFeature.isScreenCaptureMirror()) {
                        isCaptionSyncing = true;
                    }
                }
                } else {
                  isBackPressed = true;
                }
            }
        }

        return true;
    }
    
    /**
     * Finishes only for safebox playback, and only when both the safebox and tablet-layout
     * features are on.
     */
    @Override
    public void updateSubtitleView() {
        AppLog.debug("VideoPlayer_Video","finishPlayerWhenReceivingBumperOffBroadcast()");
        if ( VideoFeature.isSafeBoxEnabled() && VideoFeature.isTabletLayout() ) {
            if( fromSafeBox ) {
                AppLog.verbose("VideoPlayer_Video","m_bFromSafeBox == true");
                finish();
            }
        }
    }

    int getDisplayScreenMode() {
        return displayScreenMode;
    }

    /**
     * Steps through modes 0, 1, 2 and back to 0: from VIDEO_ORI_SIZE (2) the increment gives 3,
     * which wraps to VIDEO_FH. The new mode is not persisted here; saveDisplayScreenMode does
     * that.
     */
    int cycleDisplayScreenMode() {
        displayScreenMode++;

        if(displayScreenMode > VIDEO_ORI_SIZE) {
            displayScreenMode = VIDEO_FH;
        }

        return displayScreenMode;
    }
    
    /**
     * The field is updated before the write, and commit() writes synchronously on the calling
     * thread.
     */
    void saveDisplayScreenMode(int screenMode) {
        displayScreenMode = screenMode;

        // Save current mode
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("display_screen_mode", screenMode);
        editor.commit();
    }

    public QVSSManager getQvssManager() {
        return qvssHelper;
    }

    public boolean isQvssOn() {
        return isQvssOn;
    }
    
    boolean isQvssOff() {
        return !isQvssOn;
    }

    
    /**
     * Key qvss_mode is the one loadPreferences reads back.
     */
    void saveQvssMode(boolean isOn) {
        boolean qvssOnOffMode = isOn;

        AppLog.verbose("VideoPlayer_Video","setPreferencesQVSSOnOffMode()  qvssOnOffMode: " + qvssOnOffMode);
        isQvssOn = qvssOnOffMode;
        SharedPreferences.Editor editorAme = preferences
                .edit();
        editorAme.putBoolean("qvss_mode",qvssOnOffMode);
        editorAme.commit();
    }


    /**
     * The QVSS flag is read only when both the slider and HDMI-audio features are on; otherwise
     * the field keeps its value. NXP, preset and loudness values are read only under the side-bar
     * feature. preset_mode reads as -1 when it was never saved.
     */
    void loadPreferences() {
        if(VideoFeature.isSliderEnabled()) {
            if(VideoFeature.isHdmiAudio()) {
                isQvssOn = preferences.getBoolean("qvss_mode", false);
            }
        }
        if(VideoFeature.isSideBar()) {
                isNxpOn = preferences.getBoolean("nxp_mode", false);
        AppLog.verbose("VideoPlayer_Video", "m_nNXPval: " + isNxpOn);

        presetMode = preferences.getInt("preset_mode", -1);
        AppLog.verbose("VideoPlayer_Video", "m_nPresetMode: " + presetMode);

        // The loudness_maximizer key is kept in bSmartCoverEnabled.
        bSmartCoverEnabled = preferences.getBoolean("loudness_maximizer", false);
        AppLog.verbose("VideoPlayer_Video", "m_bLoudnessmaximizer: " + bSmartCoverEnabled);        
        }
}

    /**
     * Only stores the field; isSeekable() does not read it.
     */
    public void setSeekable(boolean bq) {
        isSeekable = bq ;
    }
    
    
    /**
     * The choice is held in isAudioFocusLost and stored under vmotion_do_not_show_tutorial_again.
     */
    public void saveMotionTutorialHidden(boolean hideTutorial) {
        isAudioFocusLost = hideTutorial;
        //Save the preference that the User wants to see Off Guide in next iteration.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("vmotion_do_not_show_tutorial_again", isAudioFocusLost);
        editor.commit();
    }
    
    /**
     * If the tutorial activity is missing, this is reported as a playback error. isErrorState is
     * set, and an unknown-error or streaming-error text is shown depending on local playback. The
     * touch-pad feature picks which of two dialogs shows it.
     */
    public void showMotionTutorial() {
        Intent guideIntent = new Intent();
        guideIntent.setClassName("com.almero.app.MotionTutorial",
                "com.almero.app.MotionTutorial.ReceiveIntentActivity");
        guideIntent.setPackage("video.dialog");
        guideIntent.addFlags(0x20020000);

        try {
          startActivityForResult(guideIntent, 4);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            isErrorState = true;

            int resId = R.string.video_error_text_unknown;
            if (isLocalPlayback == false) {
                resId = R.string.video_error_streaming;
            }

            if(VideoFeature.supportsTouchPad()) {
                showDialogWithAlternateText(33, getString(resId), true);
            } else {
                showQuestionPopup(48, getString(resId), true);
            }
        }
    }


    /**
     * QVSS is enabled only when playback is not paused, QVSS mode is on, sound effects are
     * available and isShuffle() holds. It is disabled when sound effects are unavailable, and left
     * as it is when isShuffle() is false. The button refresh below runs regardless of these
     * checks.
     */
    @Override
    public void hideVolumeOverlay() {
        AppLog.debug("VideoPlayer_Video","change_outputType4QVSS()");
        if(qvssHelper != null) {
          if(isOnPauseState == false) {
                if(isQvssOn == true) {
                  if(VideoUtil.isAvailableForSoundEffect(context)) { 
                    if( isShuffle() ) {
                      AppLog.verbose("VideoPlayer_Video","m_QVSSManager.set_enable(true)");
                      qvssHelper.setEnabled(true);
                      qvssHelper.updateOutputType();
                    }
                  } else {
                      AppLog.verbose("VideoPlayer_Video","m_QVSSManager.set_enable(false)");
                      qvssHelper.setEnabled(false);
                  }
                }
            }
        }
        
        if ((playerControls != null) && !VideoFeature.isHdmiAudio()) {
                playerControls.changeQvssButton();
        }
    }

    public HdmiHelper getAudioEffectManager() {
        return nxpHelper;
    }

    public boolean isNxpOn() {
        return isNxpOn;
    }

    boolean isNxpOff() {
        return !isNxpOn;
    }

    /**
     * Key nxp_mode is the one loadPreferences reads back.
     */
    void saveNxpMode(boolean isOn) {
        boolean nxpOnOffMode = isOn;

        AppLog.verbose("VideoPlayer_Video","setPreferencesNXPOnOffMode()  nxpOnOffMode: " + nxpOnOffMode);

        isNxpOn = nxpOnOffMode;

        SharedPreferences.Editor editorAme = preferences
                .edit();
        editorAme.putBoolean("nxp_mode",nxpOnOffMode);
        editorAme.commit();
    }
}
