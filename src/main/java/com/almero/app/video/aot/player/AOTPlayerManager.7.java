package com.almero.app.video.aot.player;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import com.almero.app.caption.CaptionResult;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.DeviceInfo;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.VideoUtil;

import java.io.File;
import java.lang.reflect.Method;

public class AOTPlayerManager implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {
    private Method reflectedMethod;
    Context context = null;
    private boolean created = false;
    private PlayerCore playerCore = null;
    AOTPlayerSkinControl playbackController = null;
    private SurfaceView surfaceView = null;
    private PSurfaceView pSurfaceView = null;
    private ContentResolver contentResolver = null;
    SmartCoverManager controlListener = null;
    private VideoDialogManager dialogManager = null;
    private VideoBroadcastReceiverManager assistController = null;
    private DeviceInfo deviceInfo = null;
    boolean bookmarkEnabled = false;
    private boolean aotActive = false;
    private long lastPosition = 0;
    private boolean stateFlag = false;
    private String uriString = null;
    private String contentPath = null;
    private int fontSize = 0;
    private int lastHeight = 0;
    private boolean videoSizeZero = false;
    private boolean dualAudio = false;
    private boolean autoPlayPending = false;
    private boolean unseekable = false;
    int completingMode = 0;
    boolean hdmiMode = false;
    private int rentalRemaining = 0;
    private boolean audioOnly = false;
    private boolean hasLocalSubs = false;
    private int positionWhenPaused = -1;
    private int playStateWhenPaused = 1;
    private boolean pausedState = false;
    private int duration = -1;
    private boolean isDialogShowing = false;
    private int bufferingDepth = 0;
    boolean isLocked = false;
    private boolean errorState = false;
    private long lastSeekTime = -1;
    private long endPosition = -1;
    SubtitlesParserManager playerSettings = null;
    String[] playlistUris = null;
    String subtitleLanguage = "";
    private String[] audioLanguages = null;
    private String absolutePath = null;
    private String currentTitle = null;
    boolean bool = false;
    private boolean drmFlag = false;
    private int subtitleSyncOffset = 0;
    private int lastSubtitleIndex = 0;
    private int secondSubtitleIndex = 0;
    private boolean buffering = false;
    private HdmiHelper nxpManager = null;
    int displayId = 0;
    private boolean loopFlag = true;
    private PresentationMediaRouterManager playerUi = null;
    boolean autoPlay = false;
    boolean forceRedraw = false;
    int displayFlags = 0;
    boolean audioMuted = false;
    private Handler mainHandler = new AOTPlayerManager.PlayerHandler(this);
    private Handler bufferingHandler = new AOTPlayerManager.UiHandler(this);
    protected VideoDialogManager.InformationDismissListener confirmDialogListener = new AOTPlayerManager.DismissListener(this);
    protected VideoDialogManager.PropertiesListener cancelListener = new AOTPlayerManager.ConfirmDialogListener(this);

    protected void startSubtitleParsing() {
        AppLog.d("AOTPlayerManager", "preProcessSubtitlesParser()");
        this.preProcessSubtitles(false);
    }

    /**
     * Resets subtitle state and looks for a subtitle file for the current content. When the loop
     * feature is off, firstCalled is always treated as false. Only a non-first call clears the
     * sync offset, so a first call keeps the current offset.
     */
    protected void preProcessSubtitles(boolean firstCalled) {
        AppLog.v("AOTPlayerManager", "preProcessSubtitlesParser()  firstCalled: " + firstCalled);
        if (!VideoFeature.isLoopEnabledAlt()) {
            firstCalled = false;
        }

        this.absolutePath = null;
        this.bool = false;
        if (!firstCalled) {
            this.subtitleSyncOffset = 0;
        }

        this.lastSubtitleIndex = -1;
        this.secondSubtitleIndex = -1;
        int previousBookmark = 0;
        // && binds tighter than ||, so the lookup branch runs only when bookmarks are enabled and
        // either no title is held or this is a first call. Otherwise a held title that is not a
        // subtitle file is dropped.
        if (this.currentTitle != null && !firstCalled || !this.bookmarkEnabled) {
            if (this.currentTitle != null && !VideoUtil.isSubtitleFile(this.currentTitle)) {
                this.currentTitle = null;
            }
        } else {
            // contentPath must be non-null on this path, since equals is called on it directly.
            if (this.contentPath.equals("content")) {
                if (VideoUtil.isUriFromContentProvider2(this.uriString, false)) {
                    this.loadSubtitleFromContent();
                } else {
                    AppLog.v("AOTPlayerManager", "content is not external file");
                }
            } else if (this.contentPath.equals("file")) {
                // For file URIs the path is the decoded URI string. Its modified time and length
                // go into lastSeekTime and endPosition, which isContentValid logs beside fresh
                // values.
                this.absolutePath = Uri.decode(this.uriString);
                try {
                    File file = new File(this.absolutePath);
                    if (file.exists()) {
                        AppLog.i("AOTPlayerManager", this.absolutePath + " is exist");
                        this.lastSeekTime = file.lastModified();
                        this.endPosition = file.length();
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                } catch (SecurityException e) {
                    e.printStackTrace();
                } catch (Exception e) {
                    AppLog.d("AOTPlayerManager", "error: " + e.getMessage(), e);
                }
            }

            if (this.absolutePath != null && this.absolutePath.length() > 0) {
                AppLog.v("AOTPlayerManager", "m_strAbsolutePath : " + this.absolutePath);
                previousBookmark = this.getBookmark3(0);
                AppLog.v("AOTPlayerManager", "nStartTime_ms : " + previousBookmark);
                // On a first call an already held title is kept rather than searched again.
                if (!firstCalled || this.currentTitle == null) {
                    this.currentTitle = VideoUtil.findExternalSubtitlePath(this.absolutePath);
                }
            }
        }

        this.bool = false;
        this.lastSubtitleIndex = -1;
        this.secondSubtitleIndex = -1;
        if (this.currentTitle != null && this.currentTitle.length() > 0) {
            this.bool = true;
            AppLog.v("AOTPlayerManager", "m_bExistSubtitlesFile : " + this.bool);
        }

        // A title shows the layout only when subtitles are enabled. With a title but subtitles
        // disabled, visibility is left as it was.
        if (this.currentTitle != null && this.currentTitle.length() > 0) {
            this.bool = true;
            AppLog.v("AOTPlayerManager", "m_bExistSubtitlesFile : " + this.bool);
            if (this.isSubtitleEnabled2()) {
                this.setSubtitlesLayoutShow(true);
            }
        } else {
            this.setSubtitlesLayoutShow(false);
        }

        if (this.playerSettings == null) {
            // The bookmark reaches the parser only when it is first created. Later calls only
            // reload the file, so previousBookmark is not reapplied.
            this.playerSettings = new SubtitlesParserManager(this.currentTitle, this.mainHandler, previousBookmark);
        } else {
            this.playerSettings.loadFile(this.currentTitle);
        }

        if (this.playerCore != null) {
            this.playerCore.setSubtitlesRunning(this.bool);
        }

    }

    /**
     * After parsing, drmFlag records whether the parser found subtitles and playlistUris holds its
     * language list. The layout is shown only when canShowSubtitles also holds.
     */
    protected void onSubtitleParsed() {
        AppLog.v("AOTPlayerManager", "  In ");
        if (this.bool && this.playerSettings != null) {
            this.drmFlag = this.playerSettings.hasSubtitles();
            this.playlistUris = this.playerSettings.getLanguages();
            if (this.drmFlag && this.playlistUris != null && this.playlistUris.length > 0) {
                if (VideoFeature.supportsRotateScreen()) {
                    this.selectFirstSubtitleLanguage();
                } else {
                    this.subtitleLanguage = this.playerSettings.selectAutoLanguage();
                }

                if (this.canShowSubtitles()) {
                    this.setMuted2(true);
                    this.setSubtitlesLayoutShow(true);
                }
            }
        }

    }

    /**
     * Builds subtitle text from the caption entries and sends it to one UI. Unless forceUpdate is
     * set, a call is skipped when index 0, and index 1 if there are two or more entries, match the
     * last shown ones. This keeps the same cue from being redrawn.
     */
    protected void displaySubtitles(CaptionResult[] captionData, boolean forceUpdate) {
        StringBuffer strSubData = new StringBuffer("");
        boolean bExistCaption = false;
        if (captionData != null && captionData.length != 0) {
            if (!forceUpdate) {
                if (captionData.length >= 2) {
                    if (captionData[0].getIndex() == this.lastSubtitleIndex && captionData[1].getIndex() == this.secondSubtitleIndex) {
                        AppLog.d("AOTPlayerManager", "displaySubtitlesData :: Current index[" + captionData[0].getIndex() + "] == Previous Index[" + this.lastSubtitleIndex + "]");
                        AppLog.d("AOTPlayerManager", "displaySubtitlesData :: Current index == Previous Index, active multi language");
                        return;
                    }
                } else if (captionData[0].getIndex() == this.lastSubtitleIndex) {
                    AppLog.d("AOTPlayerManager", "displaySubtitlesData :: Current index[" + captionData[0].getIndex() + "] == Previous Index[" + this.lastSubtitleIndex + "]");
                    AppLog.d("AOTPlayerManager", "displaySubtitlesData :: Current index == Previous Index");
                    return;
                }
            }

            for (int i = 0; i < captionData.length; ++i) {
                // An index of -1 clears the shown subtitles with an empty text
                if (i == 0 && captionData[0].getIndex() == -1) {
                    bExistCaption = true;
                    break;
                }

                String[] arr = captionData[i].getTexts();

                for (int j = 0; j < arr.length; ++j) {
                    // &nbsp entries are left out of the text but still set bExistCaption. A cue
                    // made only of them therefore pushes empty text and clears what is shown.
                    if (!arr[j].equalsIgnoreCase("&nbsp;") && !arr[j].equalsIgnoreCase("&nbsp")) {
                        if (strSubData.length() > 0) {
                            strSubData.append('\n');
                        }

                        strSubData.append(arr[j]);
                    } else {
                        AppLog.d("AOTPlayerManager", "Do not append &nbsp");
                    }
                    bExistCaption = true;
                }

                // Only the first two indices are remembered; further entries are appended to the
                // text but not tracked. A leading index of -1 breaks out before this line, so a
                // clear leaves the remembered indices unchanged.
                this.lastSubtitleIndex = captionData[0].getIndex();
                if (i == 1) {
                    this.secondSubtitleIndex = captionData[1].getIndex();
                }
            }

            // Landscape text goes to playerUi and is dropped if that is null. Portrait text goes
            // to playbackController, which must be non-null here.
            if (bExistCaption) {
                if (this.isDeviceLandscape()) {
                    if (this.playerUi != null) {
                        this.playerUi.setSubtitleText(strSubData);
                    }
                } else {
                    this.playbackController.setSubtitleText(strSubData);
                }
            }
        } else {
            AppLog.d("AOTPlayerManager", "displaySubtitlesData :: captionData == null || captionData.length == 0 ");
        }

    }

    /**
     * The sync offset is subtracted and the result clamped at zero. Time 1500 with offset 2000
     * searches at 0, and offset -500 searches at 2000.
     */
    protected void searchSubtitles(int nCurrentTime_ms) {
        AppLog.v("AOTPlayerManager", "searchSubtitlesData  -->" + nCurrentTime_ms + ", m_nSubtitlesSyncOffset_ms: " + this.subtitleSyncOffset);
        nCurrentTime_ms -= this.subtitleSyncOffset;
        if (nCurrentTime_ms < 0) {
            nCurrentTime_ms = 0;
        }

        if (this.playerSettings != null) {
            this.playerSettings.startSearch(nCurrentTime_ms);
        }

    }

    boolean isSubtitleReady() {
        // Ready needs both a found file (bool) and parsed subtitles (drmFlag).
        return this.bool && this.drmFlag;
    }

    boolean hasSubtitleFile() {
        return this.bool;
    }

    /**
     * Only the UI for the current orientation follows bShow. When showing, the other UI is hidden
     * so text never appears in both, and hiding leaves the other one as it is.
     */
    public void setSubtitlesLayoutShow(boolean bShow) {
        AppLog.v("AOTPlayerManager", "setSubtitlesLayoutShow bShow -->" + bShow);
        if (this.isDeviceLandscape()) {
            if (this.playerUi != null) {
                this.playerUi.setSubtitlesVisible(bShow);
            }

            if (this.playbackController != null && bShow) {
                this.playbackController.setSubtitlesVisible(false);
            }
        } else {
            if (this.playbackController != null) {
                this.playbackController.setSubtitlesVisible(bShow);
            }

            if (this.playerUi != null && bShow) {
                this.playerUi.setSubtitlesVisible(false);
            }
        }

    }

    void resetSubtitleIndex() {
        this.lastSubtitleIndex = -1;
        this.secondSubtitleIndex = -1;
    }

    boolean canShowSubtitles() {
        return this.isAudioFocusPending() && this.isSubtitleReady() && this.isSubtitleEnabled2();
    }

    /**
     * Two or more languages get an extra trailing entry, so [a, b] gives [a, b,
     * SUBTITLES_LANG_ALL] while a single language gives just [a]. Without parsed subtitles the
     * result is null and the selected language is cleared.
     */
    public String[] getSubtitleLanguageList() {
        String[] strSubtitlesLanguageList = null;
        if (this.drmFlag && this.playlistUris != null && this.playlistUris.length > 0) {
            int i = 0;
            int length = this.playlistUris.length;
            if (length >= 2) {
                strSubtitlesLanguageList = new String[length + 1];
            } else {
                strSubtitlesLanguageList = new String[length];
            }

            for (i = 0; i < length; ++i) {
                strSubtitlesLanguageList[i] = this.playlistUris[i];
            }

            // After the loop i equals length, which is the extra slot.
            if (length >= 2) {
                strSubtitlesLanguageList[i] = "SUBTITLES_LANG_ALL";
            }
        } else {
            this.subtitleLanguage = "";
        }

        if (strSubtitlesLanguageList != null) {
            AppLog.v("AOTPlayerManager", "strSubtitlesLanguageList's length -->" + strSubtitlesLanguageList.length);
        }

        return strSubtitlesLanguageList;
    }

    public boolean isSubtitleEnabled2() {
        return this.loopFlag;
    }

    public void setSubtitleEnabled(boolean bEnabled) {
        AppLog.d("AOTPlayerManager", " Old Value : " + this.loopFlag + ", New Value : " + bEnabled);
        this.loopFlag = bEnabled;
    }

    @Override
    public void pausePlayback() {
    }

    @Override
    public void resumePlayback() {
    }

    /**
     * Checks that the content still resolves to the absolute path stored by preProcessSubtitles,
     * and only the path decides. Timestamp and size are just logged. It is false for a null URI, a
     * null or empty query result, a missing file or any exception. A content URI not from the
     * provider, or a contentPath that is neither "content" nor "file", counts as valid.
     */
    private boolean isContentValid() {
        boolean bResult = true;
        boolean bGetCurrentStatus = false;
        String strCompareAbsolutePath = null;
        long startBookmarkTime = -1L;
        long totalFileSize = -1L;
        if (this.uriString == null) {
            bResult = false;
        } else {
            if (this.contentPath.equals("content")) {
                Cursor cursor = null;

                try {
                    Uri uri = Uri.parse(this.uriString);
                    if (!VideoUtil.isUriFromContentProvider2(this.uriString, false)) {
                        // This return still runs the finally block, with cursor still null.
                        return true;
                    }

                    cursor = this.contentResolver.query(uri, null, null, null, null);
                    if (cursor == null) {
                        AppLog.i("AOTPlayerManager", String.format(" contentResolver.query(%s), null, null, null, null) function returns null", new Object[]{uri.toString()}));
                        return false;
                    }

                    if (cursor.getCount() <= 0) {
                        return false;
                    }

                    cursor.moveToFirst();
                    strCompareAbsolutePath = cursor.getString(cursor.getColumnIndex("_data"));
                    // URIs containing this path use the modified date, and all others use the
                    // added date.
                    if (this.uriString.contains("content://media/lgtvas/video/")) {
                        startBookmarkTime = cursor.getLong(cursor.getColumnIndex("date_modified"));
                    } else {
                        startBookmarkTime = cursor.getLong(cursor.getColumnIndex("date_added"));
                    }

                    totalFileSize = cursor.getLong(cursor.getColumnIndex("_size"));
                    bGetCurrentStatus = true;
                } catch (Exception e) {
                    AppLog.d("AOTPlayerManager", "error: " + e.getMessage(), e);
                    return false;
                } finally {
                    if (cursor != null) {
                        cursor.close();
                    }

                }
            } else if (this.contentPath.equals("file")) {
                try {
                    File file = new File(this.absolutePath);
                    if (file.exists()) {
                        AppLog.i("AOTPlayerManager", this.absolutePath + " is exist");
                        strCompareAbsolutePath = this.absolutePath;
                        startBookmarkTime = file.lastModified();
                        totalFileSize = file.length();
                        bGetCurrentStatus = true;
                    } else {
                        bResult = false;
                    }
                } catch (NullPointerException e) {
                    bResult = false;
                    e.printStackTrace();
                } catch (SecurityException e) {
                    bResult = false;
                    e.printStackTrace();
                } catch (Exception e) {
                    AppLog.d("AOTPlayerManager", "error: " + e.getMessage(), e);
                    bResult = false;
                }
            }

            if (bGetCurrentStatus) {
                AppLog.i("AOTPlayerManager", String.format(" Current Content strAbsolutePath : [%s], TimeStamp : [%d], FileSize[%d] ", new Object[]{this.absolutePath, Long.valueOf(this.lastSeekTime), Long.valueOf(this.endPosition)}));
                AppLog.i("AOTPlayerManager", String.format(" Compare         strAbsolutePath : [%s], TimeStamp : [%d], FileSize[%d] ", new Object[]{strCompareAbsolutePath, Long.valueOf(startBookmarkTime), Long.valueOf(totalFileSize)}));
                // A null stored path fails here even when the query succeeded.
                if (this.absolutePath != null && this.absolutePath.equals(strCompareAbsolutePath)) {
                    AppLog.i("AOTPlayerManager", String.format(" Content[%s] is valid ", new Object[]{this.absolutePath}));
                } else {
                    AppLog.i("AOTPlayerManager", String.format(" Error in Content[%s] ", new Object[]{this.absolutePath}));
                    bResult = false;
                }
            }
        }

        return bResult;
    }

    /**
     * Copies path, date and size from the first row of the content URI into the fields
     * preProcessSubtitles uses. On a null cursor, no rows or an exception the fields are left
     * unchanged, so absolutePath stays null and no subtitle lookup follows.
     */
    private void loadSubtitleFromContent() {
        Cursor cursor = null;

        try {
            Uri uri = Uri.parse(this.uriString);
            cursor = this.contentResolver.query(uri, null, null, null, null);
            if (cursor == null) {
                AppLog.i("AOTPlayerManager", String.format(" contentResolver.query(%s), null, null, null, null) function returns null", new Object[]{uri.toString()}));
                return;
            }

            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                this.absolutePath = cursor.getString(cursor.getColumnIndex("_data"));
                if (this.uriString.contains("content://media/lgtvas/video/")) {
                    this.lastSeekTime = cursor.getLong(cursor.getColumnIndex("date_modified"));
                } else {
                    this.lastSeekTime = cursor.getLong(cursor.getColumnIndex("date_added"));
                }

                this.endPosition = cursor.getLong(cursor.getColumnIndex("_size"));
            }
        } catch (Exception e) {
            AppLog.d("AOTPlayerManager", "error: " + e.getMessage(), e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }

        }

    }

    @Override
    public void handleIntent(Intent intent) {
    }

    void onBufferingStart() {
        AppLog.d("AOTPlayerManager", "loading_or_bufferingStart()");
        // Buffering UI is shown only when canSeek() is false. Unlike onBufferingStop, this path
        // needs playbackController to be non-null.
        if (!this.canSeek()) {
            if (this.buffering) {
                AppLog.v("AOTPlayerManager", "return!  m_bIsBufferingUpdate == true");
            } else {
                // Removing message 2 first keeps at most one pending, re-posted 250 ms out. The
                // buffering flag stops repeated starts from re-posting or redrawing.
                this.bufferingHandler.removeMessages(2);
                this.bufferingHandler.sendMessageDelayed(this.bufferingHandler.obtainMessage(2), 250L);
                this.buffering = true;
                this.playbackController.showBufferingLayout();
                if (this.isDeviceLandscape() && this.playerUi != null) {
                    this.playerUi.showBufferingLayout();
                }

                if (VideoFeature.isRotateWithSound() && this.isDeviceLandscape()) {
                    this.broadcastChange("com.almero.app.movie.playstatechanged");
                }
            }
        }

    }

    void onBufferingStop() {
        AppLog.d("AOTPlayerManager", "loading_or_bufferingStop()");
        // This is a no-op unless a start is active. It cancels the pending message 2, so the
        // delayed handler never fires after the stop.
        if (!this.buffering) {
            AppLog.v("AOTPlayerManager", "return!  m_bIsBufferingUpdate == false");
        } else {
            this.bufferingHandler.removeMessages(2);
            this.buffering = false;
            if (this.playbackController != null) {
                this.playbackController.hideBufferingLayout();
            }

            if (this.isDeviceLandscape() && this.playerUi != null) {
                this.playerUi.hideBufferingLayout();
            }

            if (VideoFeature.isRotateWithSound() && this.isDeviceLandscape()) {
                this.broadcastChange("com.almero.app.movie.playstatechanged");
            }
        }

    }

    @Override
    public void onMediaPrepared(PlayerCore mp) {
        AppLog.w("AOTPlayerManager", "onPrepared()");
        if (mp == null) {
            AppLog.e("AOTPlayerManager", "mp == null");
        } else {
            // fontSize and lastHeight hold the video width and height. onVideoSizeChanged2
            // compares against them.
            this.fontSize = mp.getVideoWidth();
            this.lastHeight = mp.getVideoHeight();
            AppLog.v("AOTPlayerManager", "m_nVideoWidth: " + this.fontSize + ", m_nVideoHeight: " + this.lastHeight);
            AppLog.v("AOTPlayerManager", "getTargetState: " + mp.getTargetState());
            AppLog.v("AOTPlayerManager", "m_nPlayStateWhenPaused: " + this.playStateWhenPaused);
            if (VideoFeature.supportsRotation() && this.unseekable) {
                AppLog.v("AOTPlayerManager", "m_bUnseekable == true");
                this.playbackController.forceDisplayTime();
                this.playbackController.setCurrentTime(0);
            }

            if (this.isNavigationBarVisible()) {
                int nDuration = this.getDuration2();
                AppLog.d("AOTPlayerManager", "Duration: " + nDuration);
                this.playbackController.showTotalTime(nDuration);
            }

            // The order decides the outcome. HDMI mode and the error state never start playback. A
            // pending resume seek defers the start and marks it in isDialogShowing. A call blocks
            // it, and invalid bookmarked content is reported through onSubtitleStateChanged with
            // (1, 0) instead of playing.
            if (!this.hdmiMode) {
                if (this.errorState) {
                    AppLog.d("AOTPlayerManager", "return!  m_bErrorState == true");
                } else if (VideoFeature.isSplitScreenDisabled() && this.isSeekAfterPrepareNeeded() && this.positionWhenPaused > 0 && this.playStateWhenPaused == 1 && this.isSeekingAllowed()) {
                    AppLog.v("AOTPlayerManager", " The startVideoPlayback func will be called after onSeekComplete");
                    this.isDialogShowing = true;
                } else if (this.isInCall(this.context)) {
                    AppLog.w("AOTPlayerManager", "The startVideoPlayback func is not called in CallState");
                } else if (this.bookmarkEnabled && this.positionWhenPaused >= 0 && !this.isContentValid()) {
                    this.onSubtitleStateChanged(this.playerCore, 1, 0);
                } else if (this.fontSize != 0 && this.lastHeight != 0) {
                    if (this.playStateWhenPaused != 0 && mp.getTargetState() == 3) {
                        AppLog.d("AOTPlayerManager", "onPrepared 1 --> : startVideoPlayback");
                        this.startVideoPlayback2(true);
                        if (!VideoFeature.isGyroEnabled() && VideoFeature.isRotateSupported() && this.autoPlay) {
                            this.playbackController.hideControlPanel();
                        }
                    }
                } else if (this.playStateWhenPaused != 0 && mp.getTargetState() == 3) {
                    AppLog.d("AOTPlayerManager", "onPrepared 2 --> : startVideoPlayback");
                    this.startVideoPlayback2(true);
                    if (!VideoFeature.isGyroEnabled() && VideoFeature.isRotateSupported() && this.autoPlay) {
                        this.playbackController.hideControlPanel();
                    }
                }
            }

        }
    }

    @Override
    public void onVideoSizeChanged2(PlayerCore mediaPlayer, int width, int height) {
        AppLog.w("AOTPlayerManager", String.format("onVideoSizeChanged() :: isPlaying[%b], width[%d], height[%d]", new Object[]{Boolean.valueOf(this.isTouchEnabled()), Integer.valueOf(width), Integer.valueOf(height)}));
        if (VideoFeature.isRotateSupported()) {
            this.dualAudio = true;
        }

        // A 0x0 size is treated as audio-only content.
        if (width == 0 && height == 0) {
            this.videoSizeZero = true;
            if (VideoFeature.isRotateSupported()) {
                this.setAudioLayoutVisibility(View.VISIBLE);
            }
        } else {
            this.videoSizeZero = false;
            if (this.playbackController.isAudioLayoutVisible2() || VideoFeature.isRotateSupported() && this.getDisplay() != null) {
                this.setAudioLayoutVisibility(View.GONE);
            }
        }

        int nVideoWidthOld = this.fontSize;
        int nVideoHeightOld = this.lastHeight;
        this.fontSize = width;
        this.lastHeight = height;
        // With rotate support and bit 512 of displayFlags set, the old size is forced to 0x0. The
        // layout is then recomputed even when the new size equals the old one.
        if (VideoFeature.isRotateSupported() && (this.displayFlags & 512) == 512) {
            nVideoWidthOld = 0;
            nVideoHeightOld = 0;
        }

        AppLog.v("AOTPlayerManager", "width: " + width + ", height: " + height);
        AppLog.v("AOTPlayerManager", "nVideoWidthOld: " + nVideoWidthOld + ", nVideoHeightOld: " + nVideoHeightOld);
        AppLog.v("AOTPlayerManager", "mVideoWidth: " + this.fontSize + ", mVideoHeight: " + this.lastHeight);
        // The layout is redone only when the size really changed. If either dimension is zero, the
        // audio layout is used, even when videoSizeZero stayed false, as with width 0 and height
        // 480.
        if (this.fontSize != 0 && this.lastHeight != 0) {
            if (nVideoWidthOld != this.fontSize || nVideoHeightOld != this.lastHeight) {
                AppLog.v("AOTPlayerManager", "nVideoWidthOld != m_nVideoWidth || nVideoHeightOld != m_nVideoHeight");
                this.playbackController.setVideoSize(this.fontSize, this.lastHeight);
                this.playbackController.calculateDisplayLongerLength2();
                boolean bIsPlaying = this.isTouchEnabled();
                this.playbackController.setVideoLayout2(bIsPlaying);
            }
        } else {
            this.playbackController.setVideoSize(0, 0);
            this.playbackController.calculateDisplayLongerLength2();
            this.playbackController.setVideoLayoutForAudioContents2();
        }

    }
}
