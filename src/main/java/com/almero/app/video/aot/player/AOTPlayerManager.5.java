package com.almero.app.video.aot.player;

import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;

import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.presentation.PresentationPlayer;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;

import java.io.File;
import java.lang.reflect.Method;

// Playback controller of the AOT player: bookmark saving and restoring, pause state handling,
// dialog and toast routing, and previous/next item handling.
public class AOTPlayerManager implements SurfaceHolder.Callback,
        PlayerCore.PlayerCoreListener, PlayerControl {

    private AudioManager audioManager;
    private Method reflectMethod;
    private Method audioRoutingMethodAlt;

    Context context = null;
    AOTVideoService service = null;

    private boolean created = false;

    private PlayerCore playerCore = null;

    AOTPlayerSkinControl playbackController = null;
    private SurfaceView surfaceView = null;
    private PSurfaceView pSurfaceView = null;

    private ContentResolver contentResolver = null;

    private VideoDialogManager dialogManager = null;
    private ToastManager messageDialog = null;

    private RemoteControlClient remoteControlClient = null;

    boolean bookmarkEnabled = false;

    private boolean isSourceSet = false;
    private boolean finishing = false;

    private int completionState = 0;

    private int audioTrackIndex = 0;

    private int pendingSeek = 0;
    PlayerListManager playlist = null;
    private boolean hasPendingSeek = false;
    private int audioLayoutVisibility = 0;
    private long lastPosition = 0L;
    private boolean divxChecked = false;
    private boolean multiAudio = false;

    private boolean audioFocusLost = false;

    private String uriString = null;
    private String contentPath = null;
    private boolean finishOnCompletion = false;

    private String contentTitle = "";

    private int fontSize = 0;
    private int lastHeight = 0;
    boolean hasNextItem = false;
    private boolean autoPlayNext = false;
    private boolean autoPlayPending = false;
    private boolean unseekable = false;
    boolean divxRental = false;
    int completingMode = 0;
    boolean hdmiMode = false;
    private int rentalRemaining = 0;
    /**
     * Starts at -1. setPositionWhenPaused2 replaces it with a bookmark, the current position, or 0
     * when seeking is impossible.
     */
    private int positionWhenPaused = -1;
    private int playStateWhenPaused = 1;

    private boolean onPauseState = false;
    boolean isLocked = false;
    boolean isCaptioned = false;
    private boolean isInBackground = false;

    private boolean errorState = false;
    private int menuItemCount = 0;

    private int displayMode = 0;
    private String absolutePath = null;
    boolean bool = false;
    private int displayType = -1;

    int seekOffset = 0;
    private int audioTrack = 0;
    int completionMode = 0;

    private QVSSManager qvssManager = null;   // QVSS
    boolean qvssEnabled = false;

    private HdmiHelper nxpManager = null;
    boolean nxpEnabled = false;
    boolean dualPlayback = false;

    boolean isControlsVisible = false;

    private PresentationMediaRouterManager playerUi = null;
    boolean forceRedraw = false;
    boolean audioMuted = false;
    private boolean aotPlayerVisible = true;

    protected VideoDialogManager.QuestionListener confirmListener = new MainDialogListener(this);
    protected VideoDialogManager.OneButtonListener dialogListener = new SubtitleDialogListener(this);
    protected VideoDialogManager.InformationDismissListener confirmDialogListener = new DismissListener(this);
    protected VideoDialogManager.ShareListener dialogCancelListener = new ListDialogListener(this);
    protected VideoDialogManager.PropertiesListener cancelListener = new ConfirmDialogListener(this);
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    private SettingsItem.SettingsSource settingsItemListener = new SettingsItemListener(this);
    private SmartCoverManager.SmartCoverListener remoteControlListener = new ChangeObserver(this);
    private PresentationPlayer.PlaybackListener drmCallback = new PresentationCallback(this);

    /**
     * The parameter shadows the unseekable field. The field is read as this.unseekable in the DivX
     * check. The parameter, when it is 1, only decides whether a bookmark that would otherwise be
     * dropped is returned unchanged.
     */
    private int getBookmark2(int unseekable) {
        AppLog.info("AOTPlayerManager", "getBookmark()");

        int bookmark = 0;

        // Returns -10 before the uri is looked at, so this applies even to an invalid uri.
        if (VideoFeature.supportsDivx() && ((this.unseekable || this.divxRental))) {
            AppLog.debug("AOTPlayerManager", "m_bUnseekable || m_bIsDivxRental,  return VideoConstant.CONTENTS_URI_IMPOSSIBLE_SAVING_BOOKMARK");
            return -10;
        }

        if (VideoUtil.isValidContentUri(uriString, false)) {
            try {
                Uri uri = Uri.parse(uriString);
                String[] selectList = new String[] {
                    "bookmark"
                };

                Cursor cursor = contentResolver.query(uri, selectList, null, null, null);
                if (cursor != null) {
                    try {
                        if (cursor.moveToFirst()) {

                            int duration = getDuration2();
                            bookmark = cursor.getInt(0);
                            AppLog.debug("AOTPlayerManager", "duration: " + duration + ", bookmark: " + bookmark);

                            // bookmarks too close to the start are dropped
                            if (bookmark < 10000) {
                                // With unseekable == 1, a bookmark from 0 to 9999 is returned
                                // unchanged. Otherwise it becomes 0, so 9000 gives 0.
                                if (unseekable == 1 && bookmark >= 0) {
                                    return bookmark;
                                }
                                return 0;
                            }

                            // bookmarks too close to the end are dropped
                            if (duration > 0 && (duration < 10000 || bookmark > (duration - 10000))) {
                                // Example: with duration 60000, a bookmark of 55000 is past 50000,
                                // so 0 is returned unless unseekable == 1 keeps it. A positive
                                // duration under 10000 turns every bookmark of 10000 or more into
                                // 0, because such a bookmark also exceeds the duration. A duration
                                // of 0 or less skips this check.
                                if (unseekable == 1 && bookmark <= duration) {
                                    return bookmark;
                                }
                                return 0;
                            }

                            return bookmark;
                        }
                    } finally {
                        cursor.close();
                    }
                }

            } catch (SQLiteException e) {
                AppLog.exception("AOTPlayerManager", "error: " + e.getMessage(), e);
            } catch (Exception e) {
                AppLog.exception("AOTPlayerManager", "error: " + e.getMessage(), e);
            }
        }

        AppLog.debug("AOTPlayerManager", "return 0;");

        // Reached when the uri is not a valid content uri, when the cursor is null or empty, or
        // when the query throws. Callers get the same -10 as for unseekable or rental DivX
        // content, not 0.
        return -10;
    }

    public void saveBookmarkIfNeeded2() {
        int pos = 0;

        AppLog.info("AOTPlayerManager", "saveBookmarkIfNeeded()");

        if (VideoUtil.isValidContentUri(uriString, false)) {
            // After an error, the bookmark is written only if the file at absolutePath still
            // exists. A missing file, a null path or any exception from the check returns without
            // writing.
            if (errorState) {
                updateAbsolutePath();
                AppLog.verbose("AOTPlayerManager", "m_strAbsolutePath: " + absolutePath);

                try {
                    if (!new File(absolutePath).exists()) {
                        AppLog.verbose("AOTPlayerManager", absolutePath + "is not exists");
                        return;
                    }
                } catch (NullPointerException e) {
                    e.printStackTrace();
                    return;
                } catch (SecurityException e) {
                    e.printStackTrace();
                    return;
                } catch (Exception e) {
                    AppLog.exception("AOTPlayerManager", "error: " + e.getMessage(), e);
                    return;
                }
            }

            int currentState;
            if (playerCore != null) {
                currentState = playerCore.getCurrentState();
            } else {
                AppLog.warn("AOTPlayerManager", " m_PlayerCore is null ");
                currentState = 0;
            }

            AppLog.debug("AOTPlayerManager", "currentState: " + currentState);

            // Branch order matters. Background, unseekable and DivX rental content write 0 as the
            // bookmark even when repeat is on. Only after that does repeat store the live
            // position, and state 5 (logged as playback completed) also writes 0.
            if (isInBackground || unseekable || divxRental) {
                AppLog.debug("AOTPlayerManager", "m_bSaveBookmarkToZero: " + isInBackground);
                AppLog.debug("AOTPlayerManager", "m_bUnseekable: " + unseekable + ", m_bIsDivxRental: " + divxRental);
            } else if (isRepeatEnabled()) {
                pos = getCurrentPosition2();
                AppLog.debug("AOTPlayerManager", "pos: " + pos + ", currentState: " + currentState
                        + ", m_PlayerCore: " + playerCore);
            } else if (currentState == 5) {
                AppLog.debug("AOTPlayerManager", "currentState == PlayerCore.PLAYER_STATE_PLAYBACK_COMPLETED");

            } else if (bookmarkEnabled && !isRepeatEnabled()
                    && (playerCore == null || playerCore.getErrorType() != 4)) {
                // Same condition as in setPositionWhenPaused2, so keep both in step. Here
                // getBookmark3 gets 1; there it gets 0.
                pos = getBookmark3(1);
                AppLog.debug("AOTPlayerManager", "pos: " + pos);

            } else {
                pos = getCurrentPosition2();
                AppLog.debug("AOTPlayerManager", "pos: " + pos);
            }

            // When the uri is valid, a value is always written, including 0. Failures of the
            // update are logged and not rethrown.
            ContentValues values = new ContentValues();
            values.put("bookmark", Integer.valueOf(pos));

            try {
                Uri uri = Uri.parse(uriString);
                contentResolver.update(uri, values, null, null);
            } catch (SecurityException e) {
                AppLog.exception("AOTPlayerManager", "error: " + e.getMessage(), e);
            } catch (SQLiteException e) {
                AppLog.exception("AOTPlayerManager", "error: " + e.getMessage(), e);
            } catch (UnsupportedOperationException e) {
                AppLog.exception("AOTPlayerManager", "error: " + e.getMessage(), e);
            } catch (Exception e) {
                AppLog.exception("AOTPlayerManager", "error: " + e.getMessage(), e);
            }
        }
    }

    private void setPositionAndPlayStateWhenPaused() {
        AppLog.info("AOTPlayerManager", "setPosition_N_PlayStateWhenPaused()");

        // Once onPauseState is true, the captured position and play state are left untouched.
        if (onPauseState == true) {
            AppLog.debug("AOTPlayerManager", "m_onPauseState == true  return!");
            return;
        }

        setPositionWhenPaused2();
        // With this feature the state is forced to 1 and setPlayStateWhenPaused2 is not called.
        // Its side effects on the skin controller and on isCaptioned then do not happen either.
        if (VideoFeature.alwaysResumePlayAfterPause()) {
            playStateWhenPaused = 1;
        } else {
            setPlayStateWhenPaused2();
        }
    }

    private void setPositionWhenPaused2() {
        AppLog.info("AOTPlayerManager", "setPositionWhenPaused()");

        if (bookmarkEnabled && !isRepeatEnabled()
                && (playerCore == null || playerCore.getErrorType() != 4)) {
            AppLog.verbose("AOTPlayerManager", "===========================================================");
            AppLog.verbose("AOTPlayerManager", "getBookmark()!!");
            AppLog.verbose("AOTPlayerManager", "===========================================================");
            positionWhenPaused = getBookmark3(0);
        } else if (canSeek()) {
            positionWhenPaused = getCurrentPosition2();
        } else {
            positionWhenPaused = 0;
        }

        AppLog.debug("AOTPlayerManager", "m_nPositionWhenPaused: " + positionWhenPaused);
    }

    private void setPlayStateWhenPaused2() {
        AppLog.info("AOTPlayerManager", "setPlayStateWhenPaused()");

        // With no playerCore the state is 1.
        if ((playerCore == null)) {
            playStateWhenPaused = 1;
        } else if ((isRepeatEnabled()) || (isCaptioned)) {
            if (VideoFeature.playFirstItemOnResume() && isFirstItem()) {
                playStateWhenPaused = 1;
            } else {
                playStateWhenPaused = playerCore
                        .getPlayState(isCaptioned);
                // The checks below run in order and can only change the state to 1, overriding
                // what getPlayState returned.
                if (VideoFeature.supportsDualPlayback() && VideoFeature.isDualPlaybackResumeEnabled() && dualPlayback) {
                    playStateWhenPaused = 1;
                }
                if (playbackController.hasPendingPlay()
                        && playbackController.isPendingPlayValid()) {
                    playStateWhenPaused = 1;
                }
                if (VideoFeature.usesSkinPlayState()) {
                    if (playbackController.wasPlaying()) {
                        playStateWhenPaused = 1;
                    }
                    // Cleared whether or not wasPlaying was true, so the flag counts for a single
                    // pause only.
                    playbackController.clearWasPlaying();
                    playbackController.resetSkinState();
                }
            }

            AppLog.debug("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
            if ((VideoFeature.resetCaptionedOnPause()) && (isCaptioned)) {
                isCaptioned = false;
            }
        } else if ((!(VideoFeature.keepPlayingWithNextItem()))
                && (hasNextItem)) {
            // Reached only when neither repeat nor captioning applies. When hasNextItem is false,
            // or the feature keeps playing with the next item, the state keeps its previous value.
            playStateWhenPaused = 0;
        }

        AppLog.debug("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
    }

    private void createPlayerCore() {
        if (playerCore == null) {
            this.playerCore = new PlayerCore(this.context, true);
            if (playerCore != null) {
                playerCore.setListener(this);
                playerCore.setPlaybackFlag(bool);
                if (VideoFeature.usesPSurfaceView()) {
                    playerCore.setSurfaceView(pSurfaceView);
                }
            } else {
                onSubtitleStateChanged(playerCore, 1, 0);
            }
        }
    }

    private void showToastInformation2(int what, int resourceId, boolean immediately, boolean interrupt) {
        AppLog.info("AOTPlayerManager", "showToastInformation()  id: " + what);

        // A resourceId of -1 shows no toast, but the action for what below still runs. immediately
        // selects the short duration.
        if (resourceId != -1) {
            int duration = Toast.LENGTH_SHORT;
            if (!immediately) {
                duration = Toast.LENGTH_LONG;
            }
            messageDialog.showToast(resourceId, duration, interrupt);
        }

        // Only 17, 48 to 53, 55 and 56 trigger an action; other ids just show the toast. 17 also
        // clears hdmiMode and replays from 0.
        switch (what) {
            case 17:
                hdmiMode = false;
                seekToMsec(0);
                startVideoPlayback2(true);
                break;

            case 48:
            case 49:
            case 50:
            case 51:
            case 55:
            case 56:
                finishPlayback();
                break;

            case 52:
            case 53:
                resetPlayerState();
                break;

            default:
                break;
        }
    }

    private void showQuestionDialog(int what, String message, boolean show, VideoDialogManager.QuestionListener listener) {
        // Without a dialogManager nothing is shown and the controls are left as they are.
        if (dialogManager != null) {
            dialogManager.showQuestionDialog(what, message, show, listener);
            if (VideoFeature.hidesControlsOnDialog() &&
                this.playbackController != null) {
                playbackController.setControlsVisible(false, false);
            }
        }
    }

    private void showListDialog(int what, String message, int showSelect, boolean cancelable, VideoDialogManager.InformationDismissListener listener) {
        if (dialogManager != null) {
            dialogManager.showInformationDialog(what, message, showSelect, cancelable, listener);
            if (VideoFeature.hidesControlsOnDialog() &&
                this.playbackController != null) {
                playbackController.setControlsVisible(false, false);
            }
        }
    }

    private void showErrorToast(int dialogType, String alertMessage) {

        // When hideName stays true, the title is appended. That needs the feature,
        // bookmarkEnabled, a dialogType other than 34, 35 or 37, and a non-empty title. Example:
        // "No file" becomes "No file\n\n[Clip]".
        boolean showContentName = VideoFeature.showsTitleInErrorDialog() && this.bookmarkEnabled;
        String message = alertMessage;

        if (showContentName) {
            boolean hideName = true;
            switch (dialogType) {
                case 34:
                case 35:
                case 37: {
                    hideName = false;
                    break;
                }
                default:
                    break;
            }

            if (contentTitle == null || contentTitle.length() == 0 || !hideName) {
                hideName = false;
            }

            if (hideName) {
                message = String.format("%s\n\n%s", new Object[] {alertMessage, "[" + contentTitle + "]"});
            }
        }

        // Requires dialogManager to be set. The other dialog helpers do nothing when it is null.
        dialogManager.showOneButtonDialog(dialogType, message, false, dialogListener);
        if (VideoFeature.hidesControlsOnDialog() &&
        this.playbackController != null) {
            playbackController.setControlsVisible(false, false);
        }
    }

    private void showErrorInformation2(int what, String message, boolean bool) {
        AppLog.info("AOTPlayerManager", "showErrorInformation()  dialogId: " + what);

        int duration = Toast.LENGTH_LONG;
        // bool true selects the short duration.
        if (bool) {
            duration = Toast.LENGTH_SHORT;
        }

        // With more than one enabled playlist item, the error is shown and playback moves to the
        // next item. Otherwise playback finishes.
        if (hasMultiplePlaylistItems()) {
            messageDialog.showErrorMessage(contentTitle, message, duration, true);
            processNextAfterError2(this.playlist.getCount());

        } else {
            messageDialog.showErrorMessage(contentTitle, message, duration, false);
            finishPlayback();
        }
    }

    public void resumeAfterDivxRentalStop() {
        playbackController.stopControlUpdate();
        onBufferingStop();
        String alertMessage = String.format(context.getString(com.almero.app.movie.R.string.divx_rental_stop_resume), new Object[] {Integer.valueOf(rentalRemaining)});
        showQuestionDialog(21, alertMessage, false, this.confirmListener);
    }

    final boolean hasMultiplePlaylistItems() {
        boolean result = false;
        if (VideoFeature.supportsPlaylist()) {
            // False when the playlist feature is off, or when playlist is null, disabled, or holds
            // 0 or 1 items.
            result = this.playlist != null && this.playlist.getCount() > 1 && this.playlist.isEnabled();
        }
        return result;
    }

    @Override
    public void forcePrevNextLocalPlayBack(int completingMode) {
        AppLog.info("AOTPlayerManager", "forcePrevNextLocalPlayBack()  nCompletingMode: " + completingMode);

        // Only modes 0 to 2 are accepted here. Mode 3 arrives through processPrevNextLocalPlayBack
        // directly, as processNextAfterError2 does.
        if (completingMode > 2) {
            AppLog.error("AOTPlayerManager",  "Error code!!!  nCompletingMode > VideoConstant.PREV_COMPLETING");
            return;
        }

        boolean skipPrev = false;
        // A request with mode 2, logged as previous, more than 5000 ms into the item restarts the
        // current item from 0 instead of moving. At 7000 ms it restarts; at 4000 ms it moves.
        // Unseekable content, or content that cannot seek when recreation is enabled, is created
        // anew on restart.
        if (VideoFeature.restartsOnPrevAfterMargin() && (completingMode == 2)) {
            if (getCurrentPosition2() > 5000) {
                AppLog.debug("AOTPlayerManager", "return!  getCurrentPosition() > VideoConstant.PREV_PLAY_MARGIN");
                skipPrev = true;
            }
        }

        if (skipPrev) {
            boolean startFromStart = unseekable;
            if (VideoFeature.recreatesUnseekableContents() && !(canSeek())) {
                startFromStart = true;
            }
            AppLog.warn("AOTPlayerManager", "return! startPlayFromFirstPositionDuringPlaying ");
            startPlayFromFirstPositionDuringPlaying2(startFromStart);
            return;
        }

        if (!divxRental) {
            forceRealPrevNextLocalPlayBack(completingMode);

        } else if (dialogManager.isShowingQuestionDialog()) {
            // For DivX rental content the move is deferred. While a question dialog is up the
            // request is dropped. Otherwise the mode is recorded in the completingMode field
            // before the user is asked to continue the rental.
            AppLog.debug("AOTPlayerManager", "return!  m_VideoDialogManager.isShowingQuestionDialog() == true");
            return;

        } else {
            // Mode 2 is kept as 2; modes 0 and 1 are both recorded as 3.
            if (completingMode == 2) {
                this.completingMode = 2;
            } else {
                this.completingMode = 3;
            }
            refreshPlayback();
            resumeAfterDivxRentalStop();
            return;
        }
    }

    public void forceRealPrevNextLocalPlayBack(int completingMode) {
        AppLog.info("AOTPlayerManager", "forceRealPrevNextLocalPlayBack()  nCompletingMode: " + completingMode);

        if (completingMode > 2) {
            AppLog.error("AOTPlayerManager",  "Error code!!!  nCompletingMode > VideoConstant.PREV_COMPLETING");
            return;
        }

        // Saved before moving so the outgoing item keeps its position. The playlist entry gets
        // that same item's bookmark before the index changes.
        saveBookmarkIfNeeded2();

        if (hasMultiplePlaylistItems()) {
            // store the bookmark of the current item in the playlist
            int index = playlist.getCurrentIndex();
            int bookmark = getBookmark3(0);
            playlist.setBookmark(index, bookmark);
        }

        messageDialog.cancel();

        processPrevNextLocalPlayBack(completingMode);
    }

    private void processNextAfterError2(int listCount) {
        AppLog.info("AOTPlayerManager", "processNextAfterError()  totalNum: " + listCount);

        // A count of 0 or 1 finishes playback instead.
        if (listCount > 1) {
            processPrevNextLocalPlayBack(3);

        } else {
            finishPlayback();
        }
    }

    private void preProcessForOtherPlay2() {
        AppLog.info("AOTPlayerManager", "preProcessForOtherPlay()");

        this.autoPlayNext = false;
        if (VideoFeature.supportsDivx()) {
            this.autoPlayPending = false;
            this.hdmiMode = false;
        }
        resetPendingState();
    }

    public void processPrevNextLocalPlayBack(int completingMode) {
        AppLog.info("AOTPlayerManager", "processPrevNextLocalPlayBack()");

        if (VideoFeature.supportsNxp() && nxpManager != null) {
            nxpManager.release();
        }

        boolean readyToPlay = false;

        // 0 calls moveToPrevious, 1 and 2 call moveToItem with true and false, and 3 calls
        // moveToNext. Any other value moves nowhere and plays nothing. prepareAndPlay runs only
        // when the move reports success.
        switch (completingMode) {
            case 0: {
                readyToPlay = moveToPrevious();
                break;
            }
            case 1: {
                readyToPlay = moveToItem(true);
                break;
            }
            case 2: {
                readyToPlay = moveToItem(false);
                break;
            }
            case 3: {
                readyToPlay = moveToNext();
                break;
            }
            default:
                break;
        }

        if (readyToPlay) {
            prepareAndPlay();
        }
    }

    public void processAfterPlayCompletion2(boolean isSeekRepeated) {
        AppLog.info("AOTPlayerManager", "processAfterPlayCompletion()  bReachedEndWhenSeekRepeated: " + isSeekRepeated);

        // With continuesAfterCompletion off, every completion finishes playback.
        if (VideoFeature.continuesAfterCompletion()) {
            if (bookmarkEnabled) {
                // Content that cannot be rewound by seeking is stopped and prepared again from
                // scratch. The play state is set to 2 before prepareAndPlay.
                if (isNewCreatedContentsWhenPlayOneRepeat2(true)) {
                    if (VideoFeature.usesCompletionOverlay()) {
                        if (VideoFeature.stopsFullyOnRepeat()) {
                            stopPlayback3(true);
                        } else {
                            stopPlayback3(false);
                        }
                    }

                    playStateWhenPaused = 2;
                    prepareAndPlay();

                    if (service != null) {
                        service.setPlaybackState(true);
                    }
                    if (VideoFeature.supportsPresentation() && isDeviceLandscape()) {
                        if (playerUi != null)
                            playerUi.updateProgress(getCurrentPosition2(), getDuration2());
                    }
                } else {
                    if (VideoFeature.usesCompletionOverlay()) {
                        showOverlay();
                    }
                    seekToMsec(0);
                }
            } else if (VideoFeature.finishesAtListEnd()) {
                // The finishPlayback paths return early and skip the reset of mute, progress and
                // effects below.
                if (isFirstItem()) {
                    finishPlayback();
                    return;

                } else {
                    if (hasNextInList()) {
                        if (finishOnCompletion) {
                            finishPlayback();
                            return;
                        } else {
                            if (VideoFeature.usesCompletionOverlay()) {
                                showOverlay();
                            }
                            seekToMsec(0);
                        }

                    } else {
                        if (VideoFeature.usesCompletionOverlay()) {
                            showOverlay();
                        }
                        seekToMsec(0);
                    }
                }

            } else {
                if (VideoFeature.usesCompletionOverlay()) {
                    showOverlay();
                }
                seekToMsec(0);
            }

            // Skipped when the end was reached by repeated seeking. In that case mute, progress
            // and the QVSS and NXP effects are left as they are.
            if (!isSeekRepeated) {
                setMuted2(false);
                playbackController.stopProgressUpdate();
                playbackController.setProgress(0);
                playStateWhenPaused = 2;
                playbackController.updatePlayPauseButton();

                if (VideoFeature.supportsQvss() && qvssManager != null && qvssEnabled) {
                    if (qvssManager.isEnabled() == true) {
                        AppLog.info("AOTPlayerManager", "[QVSS] pause() set_enable :: true => false");
                        qvssManager.setEnabled(false);
                    }
                }

                if (VideoFeature.supportsNxp() && nxpManager != null && nxpEnabled) {
                    if (nxpManager.isEnabled()) {
                        AppLog.info("AOTPlayerManager", "[NXP] pause() set_enable :: true => false");
                        nxpManager.setEnabled(false);
                    }
                }

                refreshPlayerLayout();
            }

        } else {
            finishPlayback();
        }
    }

    private void setPlayStateToPlay() {
        playStateWhenPaused = 1;
        AppLog.debug("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
    }

    private boolean isNewCreatedContentsWhenPlayOneRepeat2(boolean newCreated) {
        boolean returningValue = false;

        AppLog.info("AOTPlayerManager", "isNewCreatedContentsWhenPlayOneRepeat()  bNewCreate: " + newCreated);

        // Always false when newCreated is false.
        if (newCreated) {
            if (unseekable || divxRental) {
                returningValue = true;
            }

            if (VideoFeature.recreatesUnseekableContents() && !(canSeek())) {
                AppLog.debug("AOTPlayerManager", "newCreate = true");
                returningValue = true;
            }
        }

        AppLog.debug("AOTPlayerManager", "newCreate: " + returningValue);

        return returningValue;
    }

    public void restartPlayback(boolean validateValue) {
        // The state is set to 1 first, so both paths end up playing.
        setPlayStateToPlay();
        if (isNewCreatedContentsWhenPlayOneRepeat2(validateValue)
                ) {
            prepareAndPlay();

        } else {
            // autoPlayNext, and for DivX autoPlayPending, are set before startVideoPlayback2;
            // preProcessForOtherPlay2 clears them again.
            this.autoPlayNext = true;

            if (VideoFeature.supportsDivx()) {
                this.autoPlayPending = true;
            }

            startVideoPlayback2(false);
        }
    }

    /**
     * Pauses playback, seeks to the beginning and starts playing again.
     * @param validateValue whether the contents may have to be created anew
     */
    public void startPlayFromFirstPositionDuringPlaying2(boolean validateValue) {
        AppLog.info("AOTPlayerManager", "startPlayFromFirstPositionDuringPlaying()");

        // Paused before the seek to 0. Then restartPlayback sets the play state and resumes.
        pausePlayback2();

        if (VideoFeature.seeksWithFlagOnRestart()) {
            seekToPosition(0, true);
        } else {
            seekToMsec(0);
        }

        restartPlayback(validateValue);
    }

    @Override
    public boolean isSeekable()
    {
        boolean ret = false;

        if (playlist != null) {
            // True for completionMode 1, or for completionMode 2 with exactly one item. False when
            // playlist is null.
            if (completionMode == 1 ||
                (completionMode == 2
                && playlist.getCount() == 1)) {
                ret = true;
            }
            AppLog.warn("AOTPlayerManager", "isSameContentPlaybackWhenNormalCompleting ::bRet -->" + ret);

        }
        return ret;
    }

    @Override
    public boolean isAudioOnly()
    {
        boolean ret = false;
        if (playlist != null)
        {

            // True for completionMode 0 or 2 with more than one item. So for mode 2 this and
            // isSeekable never both return true, and with an empty playlist both are false.
            if ((completionMode == 0 ||
                completionMode == 2)
                && playlist.getCount() > 1)
            {
                ret = true;
            }
            AppLog.warn("AOTPlayerManager", "isNewContentPlaybackWhenNormalComplete ::bRet -->" + ret);
        }
        return ret;
    }
}
