package com.almero.app.video.aot.player;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.Window;
import android.widget.RelativeLayout;
import com.almero.app.movie.R;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.presentation.PresentationPlayer;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;

public class AOTPlayerManager implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl  {

    Context context = null;
    VideoApplication application = null;

    private boolean created = false;
    private PlayerCore playerCore = null;
    AOTPlayerSkinControl playbackController = null;
    private SurfaceView surfaceView = null;
    private PSurfaceView pSurfaceView = null;
    private ContentResolver contentResolver = null;
    private SharedPreferences preferences = null;
    SmartCoverManager controlListener = null;
    private VideoDialogManager dialogManager = null;
    private ToastManager messageDialog = null;
    private VideoBroadcastReceiverManager broadcastReceiverManager = null;
    private KeyguardManager keyguardManager = null;
    private RemoteControlClient remoteControlClient = null;
    boolean bookmarkEnabled = false;
    private boolean isBuffering = false;
    private boolean hidden = false;
    private boolean isSourceSet = false;
    private boolean finishing = false;
    private int completionState = 0;
    private int audioTrackIndex = 0;
    private int pendingSeek = 0;
    private boolean aotActive = false;
    private boolean secondaryActive = false;
    AOTPlayerListManager playlist = null;
    private boolean hasPendingSeek = false;
    private boolean hasVideo = false;
    private int audioLayoutVisibility = 0;
    private boolean hasPendingSeek2 = false;
    private long lastPosition = 0L;
    private boolean divxChecked = false;
    private int pendingSeekIndex = -1;
    private boolean multiAudio = false;
    private boolean audioFocusLost = false;
    private boolean hdmiConnected = false;
    private boolean fullscreen = false;
    private boolean resumeFlag = false;
    private String uriString = null;
    private String contentPath = null;
    private boolean finishOnCompletion = false;
    private boolean externalSubtitles = false;
    private String contentTitle = "";
    private int fontSize = 0;
    private int lastHeight = 0;
    int mSavedResumePos = 0;
    private boolean aspectLocked = false;
    private boolean videoSizeZero = false;
    private boolean dualAudio = false;
    boolean hasNextItem = false;
    private boolean autoPlayNext = false;
    private boolean autoPlayPending = false;
    private boolean unseekable = false;
    boolean divxRental = false;
    int completingMode = 0;
    boolean hdmiMode = false;
    private int rentalRemaining = 0;
    private boolean hasLocalSubs = false;
    private int positionWhenPaused = -1;
    private int playStateWhenPaused = 1;
    private boolean pausedState = false;
    private int duration = -1;
    private boolean isDialogShowing = false;
    private int bufferingDepth = 0;
    boolean isLocked = false;
    boolean isCaptioned = false;
    private boolean isInBackground = false;
    private boolean errorState = false;
    private long lastSeekTime = -1;
    private long endPosition = -1;
    private Menu optionsMenu = null;
    private int menuItemCount = 0;
    SubtitlesParserManager playerSettings = null;
    String[] playlistUris = null;
    String subtitleLanguage = "";
    private String backupSubtitlesLang = "";
    private int displayMode = 0;
    private String[] audioLanguages = null;
    private String absolutePath = null;
    private String currentTitle = null;
    private Boolean audioFocusFlag = false;
    boolean bool = false;
    private boolean drmFlag = false;
    private int subtitleSyncOffset = 0;
    private int lastSubtitleIndex = 0;
    private int secondSubtitleIndex = 0;
    private int bitrate = 0;

    private int displayType = -1;

    private int audioTrack = 0;

    int repeatMode = 0;

    private QVSSManager qvssManager = null;
    boolean qvssEnabled = false;

    private HdmiHelper nxpManager = null;
    boolean nxpEnabled = false;

    int displayId = 0;

    boolean flagQ = false;
    HdmiInterface hdmiInterface = null;

    private int seekStep = 5;

    private boolean subtitlesShowOnOff = true;
    private int subtitlesFontSize = 1;
    private int subtitlesFontType = 0;
    boolean dualPlayback = false;
    boolean isControlsVisible = false;
    private PresentationMediaRouterManager playerUi = null;
    boolean autoPlay = false;
    boolean hasTimedText = false;
    int displayFlags = 0;
    boolean audioMuted = false;
    private boolean isAudioDucked = false;
    private PowerManager.WakeLock wakeLock = null;

    private Handler mainHandler = new PlayerHandler(this);
    protected VideoDialogManager.OneButtonListener subtitleDialogListener = new SubtitleDialogListener(this);
    protected VideoDialogManager.InformationDismissListener dismissListener = new DismissListener(this);
    protected VideoDialogManager.ShareListener listDialogListener = new ListDialogListener(this);
    protected VideoDialogManager.PropertiesListener confirmDialogListener = new ConfirmDialogListener(this);
    private PresentationPlayer.Callback presentationCallback = new PresentationCallback(this);
    private RelativeLayout rootLayout;

    /**
     * Called when the current item finishes. Repeat mode 1 replays the same item, mode 0 stops
     * after the last item, and mode 2 wraps from the last item to the first. Returns true only
     * when a different playlist item has been loaded.
     */
    private boolean changeVideoInRepeatMode() {
        boolean isNext = false;

        AppLog.info("AOTPlayerManager", "changeVideoInRepeatMode()  mPlayerListManager:" + playlist);
        AppLog.info("AOTPlayerManager", "                           m_nRepeatMode:" + repeatMode);

        if (playlist == null) {
            finishPlayback(); // no playlist: finish
            return isNext;
        }

        // Any mode other than 0, 1 or 2 ends playback as if the list had run out.
        switch (repeatMode) {
            case 1:
                if (VideoFeature.useStartPositionRestart()) {
                    startPlayFromFirstPositionDuringPlaying2(true);
                } else {
                    restartPlayback(true);
                }
                if(VideoFeature.showsRepeatIndicator() && playbackController != null) {
                    playbackController.setRepeatIndicator(true, true);
                }
                break;

            case 0:
            case 2:
                int currentPlayIdx = playlist.getCurrentIndex();
                // An empty playlist (total 0) matches neither branch below, so nothing is loaded
                // and false is returned.
                int totalNum = playlist.getTotalNum2();
                if (totalNum == 1) { // play only 1 item
                    if (repeatMode == 0) {
                        processAfterPlayCompletion2(false);
                    } else if (VideoFeature.useStartPositionRestart()) {
                        startPlayFromFirstPositionDuringPlaying2(true);
                    } else {
                        restartPlayback(true);
                    }
                } else if (totalNum > 1) { // playlist execution required case
                    // Example with 4 items: index 3 is the last item. Mode 0 stops there; mode 2
                    // goes back to index 0.
                    if (currentPlayIdx == totalNum-1) { // if played last item of list
                        if (repeatMode == 0) {
                            processAfterPlayCompletion2(false);
                            // Leaves the switch before any of the loading steps below, so the
                            // current item is not reloaded.
                            break;
                        } else {
                            playlist.setCurrentIndex(0);
                        }
                    } else { // play next item of list
                        playlist.setCurrentIndex(currentPlayIdx+1);
                    }
                    // The index has already moved to the next item, so everything from here on
                    // works on that item.
                    preProcessForOtherPlay2();
                    if (VideoFeature.stopBeforeNextVideo()) {
                        stopPlayback3(true);
                    }
                    // This clears the URI, title and subtitle state. It must run before the next
                    // URI is set, or it would erase the new item's values.
                    initWhenPlayingNewly(false);
                    Uri uri = playlist.getCurrentUri();
                    AppLog.debug("AOTPlayerManager", "uri: " + uri);
                    setContentUri(uri);
                    // Subtitle parsing starts only while the AOT service is bound; otherwise the
                    // item plays without it.
                    if (isAotServiceBound()) {
                        startSubtitleParsing();
                    }
                    updateTitle();
                    isNext = true;
                }
                break;

            default:
                processAfterPlayCompletion2(false);
                break;
        }

        return isNext;
    }

    /**
     * Skips to the previous or next item, wrapping at both ends. A single-item list restarts that
     * item whatever the direction. Returns true only when another item was loaded. An empty list
     * does nothing and returns false.
     */
    private boolean forcePrevNextPlay(boolean forward) {
        boolean isNext = false;

        AppLog.info("AOTPlayerManager", "forcePrevNextPlay()  mPlayerListManager: " + playlist);

        if (playlist == null) { // no playlist: finish
            finishPlayback();
            return isNext;
        }

        int totalNum = playlist.getTotalNum2();
        int currentPlayIdx = playlist.getCurrentIndex();
        AppLog.info("AOTPlayerManager", "totalNum: " + totalNum + ", currentPlayIdx: " + currentPlayIdx);
        if (totalNum == 1) { // play only 1 item
            startPlayFromFirstPositionDuringPlaying2(true);
        } else if (totalNum > 1) {
            preProcessForOtherPlay2();
            // The old item is always stopped here; the feature flag only chooses the argument
            // passed to stopPlayback3.
            if (VideoFeature.stopBeforeNextVideo()) {
                stopPlayback3(true);
            } else {
                stopPlayback3(false);
            }
            initWhenPlayingNewly(false);
            // Example with 5 items: going back from index 0 gives 4, and going forward from index
            // 4 gives 0.
            if (!forward) { // previous item, wrapping to the last one
                if (currentPlayIdx == 0) {
                    playlist.setCurrentIndex(totalNum-1);
                } else {
                    playlist.setCurrentIndex(currentPlayIdx-1);
                }
            } else { // next item, wrapping to the first one
                if (currentPlayIdx == totalNum-1) {
                    playlist.setCurrentIndex(0);
                } else {
                    playlist.setCurrentIndex(currentPlayIdx+1);
                }
            }
            Uri uri = playlist.getCurrentUri();
            AppLog.debug("AOTPlayerManager", "uri: " + uri);
            setContentUri(uri);
            if (isAotServiceBound()) {
                startSubtitleParsing();
            }
            updateTitle();
            isNext = true;
        }

        return isNext;
    }

    /**
     * Drops the item that failed to play and moves on to whatever the playlist now reports as
     * current. Playback finishes when there is no playlist with several items or when the removal
     * fails.
     */
    private boolean forcePlayAfterError() {
        boolean isNext = false;

        AppLog.info("AOTPlayerManager", "forcePlayAfterError()  mPlayerListManager: " + playlist);

        if (hasMultiplePlaylistItems()) {
            int currentPlayIdx = playlist.getCurrentIndex();
            AppLog.debug("AOTPlayerManager", "currentPlayIdx: " + currentPlayIdx);
            if (!playlist.removeIndex2(currentPlayIdx)) {
                finishPlayback();
                return isNext;
            } else {
                if (playbackController != null) {
                    playbackController.prepareNextVideo();
                }
                // Passes true, unlike the skip paths, so the views are initialised as a full reset
                // after the error.
                initWhenPlayingNewly(true);
                Uri uri = playlist.getCurrentUri();
                AppLog.debug("AOTPlayerManager", "uri: " + uri);
                setContentUri(uri);
                if (isAotServiceBound()) {
                    startSubtitleParsing();
                }
                updateTitle();
                isNext = true;
            }
        } else {
            finishPlayback();
        }

        return isNext;
    }

    void setMultiAudio(boolean multiAudio) {
        this.multiAudio = multiAudio;
    }

    @Override
    public String getTitle(){
        return uriString;
    }

    @Override
    public boolean canSeek() {
        // Seeking is reported as possible exactly when bookmarkEnabled is set.
        return bookmarkEnabled;
    }

    @Override
    public boolean isExternalFile() {
        AppLog.info("AOTPlayerManager", " m_bIsExternalFile: " + aspectLocked);
        return aspectLocked;
    }
    /**
     * True only when both bookmarkEnabled and aspectLocked are set. This value is handed to
     * initPlayer when the source is opened.
     */
    public boolean isExternalBookmark(){
        return bookmarkEnabled && aspectLocked;
    }
    @Override
    public boolean isLive() {
        return unseekable;
    }
    @Override
    public boolean isSkinVisible() {
        return divxRental;
    }
    public void setCompletingMode(int mode) {
        this.completingMode = mode;
    }
    @Override
    public boolean isSubtitleShown() {
        return videoSizeZero;
    }
    public boolean shouldFinishOnCompletion() {
        return finishOnCompletion;
    }
    boolean isHttpStream(){
        return (contentPath != null) && (contentPath.equals("http"));
    }

    public boolean isRtspStream() {
        return (contentPath != null && contentPath.equals("rtsp"));
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
    @Override
    public void updateSubtitleView() {}
    int getAudioTrack() {
        return audioTrack;
    }


    /**
     * Despite its name, this updates the QVSS sound effect. Nothing changes while paused or while
     * qvssEnabled is false. When sound effects are available, the effect is switched on only if
     * isShuffle() is true; when they are not available, it is switched off.
     */
    @Override
    public void hideVolumeOverlay() {
        AppLog.info("AOTPlayerManager", "change_outputType4QVSS()");
        if (qvssManager != null && !pausedState) {
            if (qvssEnabled) {
                if (VideoUtil.isAvailableForSoundEffect(context)){
                    if(isShuffle()) {
                        AppLog.debug("AOTPlayerManager", "m_QVSSManager.set_enable(true)");
                        qvssManager.setEnabled(true);
                        qvssManager.updateOutputType();
                    }
                } else {
                    AppLog.debug("AOTPlayerManager", "m_QVSSManager.set_enable(false)");
                    qvssManager.setEnabled(false);
                }
            }
        }
    }

    /**
     * Despite its name, this updates the nxpManager effect and does nothing while paused. When
     * sound effects are available and isShuffle() is true, the effect follows nxpEnabled. When
     * they are not available, it is deactivated, and on devices with the toggle feature it is
     * enabled according to flagQ.
     */
    @Override
    public void showVolumeOverlay() {
        if(nxpManager != null && !pausedState) {
            if(VideoUtil.isAvailableForSoundEffect(context)) {
                if(isShuffle()) {
                    if(VideoFeature.supportsSoundEffectToggle())
                        nxpManager.setEnabled(false);
                    nxpManager.setActive(nxpEnabled);
                }
            } else {
                nxpManager.setActive(false);
                if(VideoFeature.supportsSoundEffectToggle())
                    nxpManager.setEnabled(flagQ);
            }
        }
    }

    /**
     * preferences must be non-null here. clearReferences sets it to null.
     */
    void setBackupSubtitlesLanguage(String strCurrSubtitlesLang) {
        AppLog.info("AOTPlayerManager", "setPreferencesBackupSubtitlesLanguage()  strCurrSubtitlesLang:  " + strCurrSubtitlesLang);
        backupSubtitlesLang = strCurrSubtitlesLang;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("backup_subtitles_language", backupSubtitlesLang);
        // commit() writes synchronously, so the saved language is already stored when this method
        // returns.
        editor.commit();
    }

    /**
     * Uses the saved language if it appears in playlistUris. Otherwise it falls back to "all
     * languages" when there are two or more entries, or to the only entry when there is one. That
     * fallback reads playlistUris without a null or length check.
     */
    void restoreBackupSubtitles() {
        if(playerSettings != null) {
            String strSubtitles = VideoUtil.findSubtitlesLang(backupSubtitlesLang, playlistUris);
            AppLog.info("AOTPlayerManager", String.format(" Backup Subtitles Language --> [%s] ", backupSubtitlesLang));
            // Every language is deactivated first, so only the one chosen below stays active.
            playerSettings.deactivateLanguage("", true);

            if(strSubtitles == null) {
                if(playlistUris.length >= 2)
                    subtitleLanguage = "SUBTITLES_LANG_ALL";
                else
                    subtitleLanguage = playlistUris[0];
                AppLog.info("AOTPlayerManager", String.format("Can not find m_strBackupSubtitlesLang[%s] in the current subtitles file", backupSubtitlesLang));
                AppLog.info("AOTPlayerManager", String.format("m_strCurrSubtitlesLang[%s]", subtitleLanguage));
                playerSettings.activateLanguage("", true);
            } else {
                subtitleLanguage = strSubtitles;
                AppLog.info("AOTPlayerManager", String.format("Found Specific Subtitles Language :[%s] ", backupSubtitlesLang));
                setBackupSubtitlesLanguage(subtitleLanguage);
                playerSettings.activateLanguage(subtitleLanguage, false);
            }
        }
    }

    public void onSubtitlesClosed() {
    }

    /**
     * Builds the subtitle choice list and sets displayMode to an index in it. With two or more
     * languages the list is [ALL, languages..., Off]; with one language it is [language, Off].
     * Example: 3 languages give 5 entries, with Off at index 4.
     */
    final void setAotSubtitleLanguages() {
        AppLog.info("AOTPlayerManager", "setAOTSubtitlesLangMembers()");
        // Nothing is built unless the AOT service is bound and bool is set; initWhenPlayingNewly
        // clears bool for each new item.
        if(isAotServiceBound() && bool) {
            if (playlistUris != null && playlistUris.length > 0) {
                int paths = 0;
                int all = 0;
                if(playlistUris.length >= 2) {
                    paths = playlistUris.length + 2;
                    audioLanguages = new String[paths];
                    audioLanguages[all++] = "SUBTITLES_LANG_ALL";
                } else {
                    paths = playlistUris.length + 1;
                    audioLanguages = new String[paths];
                }

                for(int i = 0; i < playlistUris.length; i++) {
                    audioLanguages[all++] = playlistUris[i];
                }
                // the last entry switches subtitles off
                audioLanguages[all] = context.getString(R.string.subtitles_lang_off);

                if(VideoFeature.supportsBackupSubtitlesLang()) {
                    if(playerSettings != null) {
                        String strSubtitles = VideoUtil.findSubtitlesLang(backupSubtitlesLang, playlistUris);
                        AppLog.info("AOTPlayerManager", String.format(" Backup Subtitles Language --> [%s] ",backupSubtitlesLang));

                        if(strSubtitles != null) {
                            AppLog.info("AOTPlayerManager", String.format("Found Specific Subtitles Language :[%s] ", backupSubtitlesLang));
                            // The match is against subtitleLanguage, ignoring case. If nothing
                            // matches, displayMode keeps its previous value.
                            for(int j = 0; j < audioLanguages.length; j++) {
                                if(audioLanguages[j].equalsIgnoreCase(subtitleLanguage)) {
                                    displayMode = j;
                                    break;
                                }
                            }
                        } else {
                            if(playlistUris.length >= 2)
                                displayMode = 0;
                            else
                                displayMode = 0;
                            AppLog.info("AOTPlayerManager", String.format("Can not find m_strBackupSubtitlesLang[%s] in the current subtitles file", backupSubtitlesLang));
                            AppLog.info("AOTPlayerManager", String.format("m_strCurrSubtitlesLang[%s]", subtitleLanguage));
                        }
                    }
                } else {
                    if(playlistUris.length >= 2)
                        displayMode = 0;
                    else
                        displayMode = 0;
                }

                // Turning subtitles off overrides any language chosen above.
                if(VideoFeature.supportsSubtitlesShowOnOff() && !subtitlesShowOnOff) {
                    displayMode = audioLanguages.length - 1;
                }
            } else {
                AppLog.debug("AOTPlayerManager", "Subtitles Language List is empty");
            }
        }
    }

    void setInBackground(boolean bInBackground) {
        isInBackground = bInBackground;
    }
    @Override
    public boolean isSeekingAllowed() {
        // Both -1 (duration not known) and 0 count as not seekable. initWhenPlayingNewly sets
        // duration to -1.
        long duration = getDuration2();
        AppLog.debug("AOTPlayerManager", "isCapableControlState() duration: " + duration);

        if(duration != -1 && duration != 0) {
            return true;
        } else {
            return false;
        }
    }

    boolean isPlayable() {
        return true;
    }

    boolean hasContentTitle() {
        // A null title is stored as "", so later code only has to handle the empty string.
        if(contentTitle == null) {
            contentTitle = "";
        }

        // An empty title counts as no title unless the feature allows empty titles.
        return !(contentTitle != null && contentTitle.length() == 0 && !VideoFeature.allowsEmptyTitle());
    }

    @Override
    public ToastManager getDialogHelper() {
        return messageDialog;
    }


    @Override
    public AudioRouteHelper getTimeHelper() {
        return new AudioRouteHelper(context);
    }

    @Override
    public void setVolumeStep(int index, boolean override) {

    }

    @Override
    public void setRepeatMode(int mode) {

    }

    @Override
    public void setZoomLevel(int level) {

    }

    @Override
    public void applyWindowFlags(Window window, int flags) {

    }

    @Override
    public void setAspectRatio(int settings) {

    }

    @Override
    public Window getWindow2() {
        return null;
    }

    @Override
    public void setMute(boolean toggle) {

    }

    @Override
    public String getDataSource() {
        return null;
    }

    @Override
    public void setupPlayer() {

    }

    @Override
    public void resetPlayer() {

    }

    @Override
    public void releaseResources() {

    }

    @Override
    public void setLandscapeLock(boolean lock) {

    }

    @Override
    public void setSeekingEnabled(boolean enable) {

    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public boolean isSurfaceReady() {
        return false;
    }

    @Override
    public void setSkinHidden(boolean hide) {

    }

    @Override
    public boolean isOrientationLocked() {
        return false;
    }

    @Override
    public boolean isNetworkStream() {
        return false;
    }

    /**
     * Sets the WFD DRM flag from the title before the source is opened, then opens the source,
     * cleans up and sets the target state, in that order.
     */
    final void setMediaPlayer() {
        AppLog.info("AOTPlayerManager", "setMediaPlayer()");
        if(VideoFeature.supportsWfdDrm() && playerCore != null && contentTitle != null) {
            // The test is case-sensitive: only titles containing "DRM" exactly set the flag.
            if (contentTitle.contains("DRM")) {
                playerCore.setWfdDrmFlag(true);
            } else {
                playerCore.setWfdDrmFlag(false);
            }
        }

        openPlayerSource();
        doCleanUp();
        setTargetState2();
        if (VideoFeature.broadcastsMetaChange() && isDeviceLandscape()) {
            broadcastChange("com.almero.app.movie.metachanged");
        }
    }

    private void openPlayerSource(){
        AppLog.debug("AOTPlayerManager", " m_PlayerCore == " + playerCore);
        if(playerCore != null){
            // The pause position is passed in. initWhenPlayingNewly resets it to -1 for each new
            // item.
            boolean networkAvailable = playerCore.initPlayer(uriString, isExternalBookmark(), isRtspStream(), isAudioDucked, positionWhenPaused);
            if(networkAvailable) {
                // Music playback is asked to pause only when initPlayer returns true.
                VideoUtil.sendMusicPauseBroadcast(context, false);
            }
            // isSourceSet is set here only for RTSP streams, and only when initPlayer returns
            // true.
            if (isRtspStream() && networkAvailable) {
                isSourceSet = true;
            }
        }
    }

    @Override
    public void dismissDialogs() {

    }

    /**
     * When data is null, the language comes from the saved preference instead; an empty result
     * leaves the current language as it is.
     */
    private void setSettingsChangedValue(SettingsItem data) {
        AppLog.debug("AOTPlayerManager", "setSettingsChangedValue()");

        if(VideoFeature.supportsRepeatMode()) {
            repeatMode = preferences.getInt("repeat_mode", 0);
            AppLog.debug("AOTPlayerManager", "m_nRepeatMode: " + repeatMode);
        }

        String strNewSubtitlesLang = "";
        if(data != null) {
            strNewSubtitlesLang = data.getValue();
        } else {
            strNewSubtitlesLang = preferences.getString("backup_subtitles_language", "");
        }

        backupSubtitlesLang = strNewSubtitlesLang;
        AppLog.verbose("AOTPlayerManager", "m_strBackupSubtitlesLang: " + backupSubtitlesLang);

        AppLog.debug("AOTPlayerManager", "m_strCurrSubtitlesLang: " + subtitleLanguage);
        AppLog.debug("AOTPlayerManager", "strNewSubtitlesLang: " + strNewSubtitlesLang);
        AppLog.debug("AOTPlayerManager", "m_SubtitlesParserManager: " + playerSettings);

        if(VideoFeature.supportsSubtitlesShowOnOff()) {
            subtitlesShowOnOff = preferences.getBoolean("subtitles_show_on_off", true);
            AppLog.debug("AOTPlayerManager", "m_bSubtitlesShowOnOff: " + subtitlesShowOnOff);

            setSubtitlesLayoutShow(subtitlesShowOnOff);

            // playbackController must be non-null whenever the show/off feature is supported.
            playbackController.refreshSubtitles();

            if(VideoFeature.supportsSubtitlesFontType()) {
                subtitlesFontType = preferences.getInt("subtitles_font_type", 0);
                playbackController.setSubtitlesFontType(subtitlesFontType);
            }

            if(VideoFeature.supportsPresentation() && playerUi != null) {
                playerUi.setSubtitlesFont(subtitlesFontType, subtitlesFontSize);
            }

            AppLog.info("AOTPlayerManager", "m_bSubtitlesShowOnOff: " + subtitlesShowOnOff + ",  m_nSubtitlesFontSize: " + subtitlesFontSize + ", m_nSubtitlesFontTypeIndex: "+ subtitlesFontType);
        }

        // The language is switched only when subtitles are shown and the new value is non-empty
        // and differs from the current one, ignoring case.
        if(subtitlesShowOnOff && strNewSubtitlesLang != null && strNewSubtitlesLang.length() > 0 && !strNewSubtitlesLang.equalsIgnoreCase(subtitleLanguage)) {
            StringBuffer bufferedText = new StringBuffer("");
            // The old text is cleared before the language changes, so lines in the previous
            // language do not stay on screen.
            playbackController.setSubtitlesText(bufferedText);
            subtitleLanguage = strNewSubtitlesLang;

            if (playerSettings != null) {
                // "SUBTITLES_LANG_ALL" turns every language on. Any other value deactivates all of
                // them and then activates just that one.
                if (subtitleLanguage.equalsIgnoreCase("SUBTITLES_LANG_ALL")) {
                    playerSettings.activateLanguage("", true);
                } else {
                    playerSettings.deactivateLanguage("", true);
                    playerSettings.activateLanguage(subtitleLanguage, false);
                }
            }

            // Both indices go back to -1 so the search below starts from no subtitle line rather
            // than from the old language's position.
            lastSubtitleIndex = -1;
            secondSubtitleIndex = -1;
            if(canShowSubtitles()) {
                searchSubtitles(getCurrentPosition2());
            }
        }
    }

    /**
     * This only drops references; nothing is released or reset. resetPlayerState calls
     * dialogManager without a null check, so it must not run after this method.
     */
    private void clearReferences() {
        playerCore = null;
        playbackController = null;
        surfaceView = null;
        pSurfaceView = null;
        contentResolver = null;
        preferences = null;
        controlListener = null;
        dialogManager = null;
        messageDialog = null;
        broadcastReceiverManager = null;
        keyguardManager = null;
    }

    /**
     * resetPlayerState releases the core and destroys the playlist first.
     * initWhenPlayingNewly(true) then clears the per-item state and fully reinitialises the views.
     */
    private void resetForNewPlayback() {

        resetPlayerState();
        initWhenPlayingNewly(true);
        if(VideoFeature.supportsSeekStep())
            seekStep = 5;
    }

    private void resetPlayerState() {
        bookmarkEnabled = false;
        isBuffering = false;
        hidden = false;
        isSourceSet = false;
        finishing = false;
        completionState = 0;
        audioTrackIndex = 0;
        pendingSeek = 0;
        // When the playlist-state feature is on, aotActive survives the reset.
        if(!VideoFeature.keepsPlaylistState())
            aotActive = false;
        secondaryActive = false;

        // The playlist is destroyed as well as dropped, so every list action afterwards sees null
        // and finishes playback.
        if(playlist != null) {
            playlist.destroy();
            playlist = null;
        }

        if(VideoFeature.supportsRepeatMode()) {
            audioLayoutVisibility = 0;
        }
        hasPendingSeek2 = false;
        lastPosition = 0;
        divxChecked = false;
        pendingSeekIndex = -1;

        if(VideoFeature.supportsMultiAudio()) {
            multiAudio = false;
        }
        audioFocusLost = false;
        hdmiConnected = false;

        if(VideoFeature.supportsFullscreen()) {
            if(VideoFeature.resetsFullscreen()) {
                fullscreen = false;
            }
        }
        resumeFlag = false;

        if (playerCore != null) {
            // The core object is released but the reference is kept; initWhenPlayingNewly still
            // calls reset() on it afterwards.
            playerCore.release();
        }
        if (playbackController!= null) {
            playbackController.reset();
        }
        dialogManager.dismissAll();
    }

    /**
     * Clears all per-item state before another item is loaded. isReset is passed through to
     * initViews. Resets that depend on a feature flag leave their fields unchanged when the flag
     * is off.
     */
    public void initWhenPlayingNewly(boolean isReset) {
        AppLog.debug("AOTPlayerManager", "initWhenPlayingNewly");
        uriString = null;
        contentPath = null;

        if(VideoFeature.supportsFinishOnCompletion()) {
            finishOnCompletion = false;
            externalSubtitles = false;
        }

        contentTitle = "";
        fontSize = 0;
        lastHeight = 0;
        mSavedResumePos = 0;
        aspectLocked = false;
        videoSizeZero = false;
        dualAudio = false;
        // With the playlist-state feature on, hasNextItem is kept from the previous item.
        if(!VideoFeature.keepsPlaylistState())
            hasNextItem = false;
        if(dialogManager != null)
            dialogManager.setShowing(false);
        autoPlayNext = false;

        if (VideoFeature.supportsStreamingExtras()) {
            autoPlayPending = false;
            unseekable = false;
            // The repeat indicator is cleared only when divxRental was set, so the controller is
            // not touched for other items.
            if(divxRental) {
                if(VideoFeature.showsRepeatIndicator() && playbackController != null) {
                    playbackController.setRepeatIndicator(false, true);
                }
                divxRental = false;
            }
            completingMode = 0;
            hdmiMode = false;
            rentalRemaining = 0;
        }

        hasLocalSubs = false;

        // -1 means no pause position was saved; this value is passed to initPlayer.
        positionWhenPaused = -1;
        playStateWhenPaused = 1;
        AppLog.debug("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
        pausedState = false;
        // -1 means the duration is not yet known, which isSeekingAllowed treats as not seekable.
        duration = -1;

        if(VideoFeature.supportsDialogState()) {
            isDialogShowing = false;
        }

        bufferingDepth = 0;
        if(VideoFeature.supportsCaptions() || VideoFeature.supportsSubtitleSync() || VideoFeature.supportsSubtitleEffects() || VideoFeature.supportsSubtitleSearch())
            setSkinHidden(false);

        if(VideoFeature.supportsCaptions())
            isCaptioned = false;

        isInBackground = false;
        errorState = false;
        lastSeekTime = -1;
        endPosition = -1;

        // An open options menu is closed so it cannot act on the previous item.
        if (optionsMenu != null) {
            optionsMenu.close();
            optionsMenu = null;
        }
        if (VideoFeature.supportsMenuDismiss() && playbackController != null) {
            playbackController.dismissMenu();
        }
        menuItemCount = 0;

        // The parser is reset before its reference is dropped; the next item creates a new one.
        if(playerSettings != null) {
            playerSettings.reset();
            playerSettings = null;
        }

        playlistUris = null;  // for subtitles
        subtitleLanguage = "";  // for subtitles
        if(VideoFeature.supportsSubtitlesLangSelection()) {
            displayMode = 0;
            audioLanguages = null;
        }

        absolutePath = null;
        currentTitle = null;

        audioFocusFlag = false;

        bool = false;
        drmFlag = false;
        subtitleSyncOffset = 0;
        // -1 means no subtitle line has been shown yet. These fields start at 0 but are set to -1
        // on every reset.
        lastSubtitleIndex = -1;
        secondSubtitleIndex = -1;

        // Buffering is marked as stopped before the core is reset, so no buffering state carries
        // over to the new item.
        onBufferingStop();
        if(playerCore != null) {
            playerCore.reset();
        }

        if (playbackController!= null) {
            playbackController.initViews(isReset);
            if(isDeviceLandscape() && playerUi != null) {
                playerUi.reset();
            }
        }

        if(VideoFeature.supportsHdmi()) {
            if(isAotServiceBound() && hdmiInterface != null) {
                hdmiInterface.reset();
            }
        }

        if(VideoFeature.supportsBitrate())
            bitrate = 0;

        if(VideoFeature.supportsDualPlayback()) {
            dualPlayback = false;
        }

        if(VideoFeature.supportsPresentation()) {
            autoPlay = false;
            hasTimedText = false;
            displayFlags = 0;
        }

        if(VideoFeature.supportsAudioMute())
            audioMuted = false;

        if(VideoFeature.supportsPlaySpeed()) {
            displayType = -1;
            AppLog.verbose("AOTPlayerManager", "mPlaySpeedRate : " + displayType);
        }
    }
}
