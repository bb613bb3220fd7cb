package com.almero.app.video.ui.player;

import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import android.widget.Toast;
import com.almero.app.movie.R;
import com.almero.app.video.browser.BrowserInfo;
import com.almero.app.video.browser.Interface2Browser;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.ui.playlist.SendPlayList;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoParcelable;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;
import java.util.ArrayList;

/*
 * Saves and restores playback state in bundles, builds playlists and browser sessions
 * from incoming intents, and tracks content information.
 */
public class VideoPlayer extends Activity implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {

    Context context = null;
    PlayerCore playerCore = null;
    PlayerSkinControl playerControls = null;

    private SharedPreferences preferences = null;

    VolumeManager mediaInfo2 = null;
    AudioRouteHelper audioManager2 = null;
    private boolean autoPlay = true;

    private int coverMode = 0;
    private boolean isDrmFlagF = false;

    PlayerControls seekController = null;

    ToastManager messageDialog = null;
    private ComponentName componentName = null;

    boolean isLocalPlayback = false;
    private boolean isLiveStream = false;

    PlayerListManager mediaInfo = null;

    Interface2Browser browserSession = null;

    boolean applyingFeatures = false;
    private boolean isDmbMode = false;
    private boolean fromSafeBox = false;
    private String currentFilePath = null;
    private long contentSize = 0L;
    private String contentFormat = null;
    private long contentDate = 0L;

    boolean controlsVisible = true;
    boolean autoResume = true;
    boolean dualWindowMode = false;
    private boolean fromAotListMultiple = false;
    private String contentUriString = null;
    boolean cloudSynced = false;
    private boolean use3rdPartyCodec = false;
    String contentUri = null;
    String contentScheme = null;
    private boolean isLanguageSelected = false;
    private boolean hasStreamingTitle = false;
    String subtitleText = "";

    private boolean isExternalFile = false;
    int positionWhenPaused = -1;
    private int playStateWhenPaused = 1;
    private int dbId = -1;

    private boolean bRestarting = false;

    SubtitlesParserManager mSubtitleConfig = null;
    String subtitlesFilePath = null;

    private Boolean bLoaded = false;
    boolean bSmartCoverInitialized = false;

    int audioTrackIndex = 0;
    int prevAudioTrack = 0;
    int playSpeedRate = -1;

    boolean isDrmFile = false;

    private boolean flagDd = false;

    Handler handler = new PlayerMessageHandler(this);

    protected VideoDialogManager.DialogListener dialogListener2 = new AppsplayDownloadListener(this);
    protected VideoDialogManager.ShareListener dialogListener3 = new ListDialogListener2(this);

    private void processTcloudIntent(Intent intent, Bundle savedInstanceState) {
        AppLog.debug("VideoPlayer_Video", "tcloudProcess4Normal()  intent: " + intent);

        // The playlist is built first so restorePlaylistState has a manager to fill.
        if (intent.hasExtra("from_tcloud_list")) {
            this.dualWindowMode = true;
            createPlaylistFromParcelable((VideoParcelable) intent.getParcelableExtra("from_tcloud_list"), this);

            if (savedInstanceState != null) {
                restorePlaylistState(savedInstanceState);
            }

            String tcloudTitle = null;
            String tcloudAlbumName = null;

            // If there are still no items after the restore, a single-item playlist is rebuilt
            // from the values kept in preferences, which replaces the manager created above.
            if (VideoFeature.supportsDictFeature() && this.mediaInfo != null && this.mediaInfo.getItems() == null
                    && this.preferences != null) {
                AppLog.warn("VideoPlayer_Video", "===============================================================");
                AppLog.warn("VideoPlayer_Video", "mPlayerListManager.getPlayListItems() == null");
                AppLog.warn("VideoPlayer_Video", "===============================================================");

                long tcloudId = this.preferences.getLong("multi_playlist_tcloud_id", 0L);
                tcloudTitle = this.preferences.getString("multi_playlist_tcloud_title", null);
                tcloudAlbumName = this.preferences.getString("multi_playlist_tcloud_bucketName", null);
                SendPlayList.Item playItem = new SendPlayList.Item(tcloudId, 0L, 0L,
                        0L, 0, tcloudTitle,
                        null, 0L, tcloudAlbumName, null);
                createPlaylistFromItem(playItem, VideoPlayer.this);
            }

            // Subtitles are loaded before the subtitle search starts.
            loadTcloudSubtitles();
            startSubtitleSearch();
        }
    }

    private void setStreamingUri(Uri uri) {
        this.contentUriString = uri.toString();
        AppLog.info("VideoPlayer_Video", "streaming url (m_strTcloudUri): " + this.contentUriString);
    }

    private void readContentExtras(Intent intent) {
        this.subtitleText = intent.getStringExtra("com.almero.app.video.content_title");
        this.contentSize = intent.getLongExtra("com.almero.app.video.content_size", 0L);
        // dbId takes the content_duration extra, defaulting to 0 when it is absent.
        this.dbId = intent.getIntExtra("com.almero.app.video.content_duration", 0);
        this.contentFormat = intent.getStringExtra("com.almero.app.video.content_format");
        // currentFilePath takes the content_resolution extra.
        this.currentFilePath = intent.getStringExtra("com.almero.app.video.content_resolution");
        this.contentDate = intent.getLongExtra("com.almero.app.video.content_date", 0L);
    }

    private void createPlaylistFromParcelable(VideoParcelable videoParcelable, Context context) {
        AppLog.debug("VideoPlayer_Video", "createPlaylist() mPlayerListManager: " + this.mediaInfo + ", videoParcelable: " + videoParcelable);

        // The previous manager is destroyed before it is replaced; each createPlaylist method does
        // this.
        if (this.mediaInfo != null) {
            this.mediaInfo.destroy();
            this.mediaInfo = null;
        }

        // A null parcelable still yields a manager, built from the context alone.
        if (videoParcelable == null) {
            this.mediaInfo = new PlayerListManager(context);
        } else {
            this.mediaInfo = new PlayerListManager(videoParcelable, context);
        }

        // Applies only to playlists opened from the safe box with the feature on.
        if (VideoFeature.isSafeBoxEnabled() && this.fromSafeBox && this.mediaInfo != null) {
            this.mediaInfo.resetBaseUri();
        }
    }

    private void createPlaylistFromPath(String path, Context context) {
        if (this.mediaInfo != null) {
            this.mediaInfo.destroy();
            this.mediaInfo = null;
        }

        this.mediaInfo = new PlayerListManager(path, context);
    }

    private void createPlaylistFromItem(SendPlayList.Item item, Context context) {
        if (this.mediaInfo != null) {
            this.mediaInfo.destroy();
            this.mediaInfo = null;
        }

        this.mediaInfo = new PlayerListManager(item, context);
    }

    private void setContentUri(Uri uri) {
        String contentScheme4Uri = "unknown";
        // finish() is called before the toast, and the early return leaves contentUri and
        // contentScheme unchanged.
        if (uri == null) {
            finish();
            this.messageDialog.showToast2(R.string.video_error_text_unknown, Toast.LENGTH_SHORT, false);
            return;
        } else if (uri != null) {
            contentScheme4Uri = getUriScheme3(uri);
        }
        String contentUri4Uri = uri.toString();

        this.contentUri = contentUri4Uri;
        this.contentScheme = contentScheme4Uri;

        // Only the exact schemes "http" and "rtsp" count as remote; "file", "content", "unknown"
        // and any other scheme are treated as local playback.
        this.isLocalPlayback = !(this.contentScheme.equals("http")
                || this.contentScheme.equals("rtsp"));

        // Any URI containing "m3u8" anywhere counts, not just as an extension.
        if (this.isHttpSource() && this.contentUri.contains("m3u8")) {
            this.isLanguageSelected = true;
        }

        if (this.isLocalPlayback) {

            if (contentUri4Uri.indexOf("file://") == 0) {
                contentUri4Uri = contentUri4Uri.substring("file://".length());
            }
            this.contentUri = contentUri4Uri;

            this.isExternalFile = this.contentUri.contains("content://media/external/")
                    || VideoUtil.isFileSchemeUri(this.contentUri);
        }

        AppLog.info("VideoPlayer_Video", String.format("m_strContentScheme[%s], m_strUri[%s], m_bIsLocalPlayBack[%b], m_bIsExternalFile[%b]",
                this.contentScheme, this.contentUri, this.isLocalPlayback, this.isExternalFile));
    }

    private String getUriScheme3(Uri uri) {
        AppLog.debug("VideoPlayer_Video", "getUriScheme() uri: " + uri);

        String uriScheme = "unknown";

        if (uri != null) {
            uriScheme = uri.getScheme();
            AppLog.verbose("VideoPlayer_Video", "strUriScheme: " + uriScheme);
            // Falls back to matching the raw string only when Uri has no parsed scheme; the prefix
            // checks run in order, so anything starting with "http" maps to "http".
            if (uriScheme == null) {
                String uriString = uri.toString();
                if (uriString != null) {
                    if (uriString.startsWith("http")) {
                        uriScheme = "http";
                    } else if (uriString.startsWith("rtsp")) {
                        uriScheme = "rtsp";
                    } else if (uriString.startsWith("file")) {
                        uriScheme = "file";
                    } else if (VideoUtil.isFileSchemeUri(uriString)) {
                        uriScheme = "file";
                    } else {
                        uriScheme = "unknown";
                    }
                    AppLog.verbose("VideoPlayer_Video", "strUriScheme: " + uriScheme);
                }
            }
        }

        return uriScheme;
    }

    private boolean startBrowserSession(String app, int subject) {
        // new never yields null, so this returns true unless the constructor throws.
        this.browserSession = new Interface2Browser(this, app, subject, handler);
        return !(this.browserSession == null);
    }

    private void saveInstanceState3(Bundle outState, int executionPurpose) {
        AppLog.warn("VideoPlayer_Video", "saveInstanceState()  outState: " + outState + ", purpose: " + executionPurpose);

        if (outState != null) {
            // applyingFeatures picks the browser bundle layout or the normal one; the hold state
            // is written in both cases.
            if (this.applyingFeatures) {
                saveLgtBrowserState(outState);
            } else {
                saveNormalState(outState, executionPurpose);
            }

            saveCommonState(outState);
        }
    }

    private void saveLgtBrowserState(Bundle outState) {
        // browserSession is dereferenced before any check, so it must be non-null whenever
        // applyingFeatures is true.
        BrowserInfo info = this.browserSession.getInfo();
        if (outState != null && info != null) {
            AppLog.warn("VideoPlayer_Video", "saveInstanceState4LGTBrowser ");
            // These keys, including the "CurentPos" spelling, must match the ones read back in
            // restoreLgtBrowserState.
            outState.putString("App", info.getBrowserApp());
            outState.putInt("NW", info.getNetwork());
            outState.putInt("HttpCnt", info.getHttpCount());
            outState.putString("Http", info.getHttp());
            outState.putString("ParentURL", info.getParentUrl());
            outState.putString("URL", info.getUrl());
            outState.putString("Host", info.getHost());
            outState.putString("Cookie", info.getCookie());
            outState.putString("Sub", info.getSubject());
            outState.putString("Opt1", info.getOpt1());
            outState.putString("Opt2", info.getOpt2());
            outState.putString("Opt3", info.getOpt3());
            // A live stream has no meaningful resume point, so position 0 is saved; the play state
            // is always saved as 1.
            if (this.isLiveStream) {
                outState.putInt("CurentPos", 0);
            } else {
                outState.putInt("CurentPos", getCurrentPosition2());
            }
            outState.putInt("Playstate", 1);

            AppLog.info("VideoPlayer_Video", "BrowerApp값: " + info.getBrowserApp());
            AppLog.info("VideoPlayer_Video", "URL값: " + info.getUrl());
            AppLog.info("VideoPlayer_Video", "Subject값: " + info.getSubject());
            AppLog.info("VideoPlayer_Video", "Currpos값: " + getCurrentPosition2());
        }
    }

    private void saveNormalState(Bundle outState, int executionPurpose) {
        AppLog.warn("VideoPlayer_Video", "saveBundleInstanceState4Normal() outState: " + outState + ", purpose: " + executionPurpose);

        if (outState != null) {
            if (executionPurpose == 0) {
                if (this.mediaInfo != null && this.mediaInfo.isMultiMode()) {
                    if (VideoFeature.supportsRemoteControl()) {
                        if (VideoFeature.isFrameStepEnabled()) {
                            // With frame step enabled the items are copied into a new list before
                            // being stored; otherwise the manager's list is stored directly.
                            ArrayList items = new ArrayList<>();
                            items.addAll(this.mediaInfo.getItems());
                            outState.putParcelableArrayList("playlist_items", items);
                        } else {
                            outState.putParcelableArrayList("playlist_items", this.mediaInfo.getItems());
                        }
                    }
                    // The long media id is narrowed to int here and widened back in
                    // restorePlaylistState, so ids beyond the int range do not round-trip.
                    outState.putInt("media_id", (int) this.mediaInfo.getCurrentMediaId());
                }

                if (VideoFeature.isAotServiceBound()) {
                    outState.putBoolean("from_aot_list_multiple", this.fromAotListMultiple);
                }
            }

            if (VideoFeature.isLoopEnabledAlt()) {
                outState.putBoolean("subtitles_file_exist", this.bSmartCoverInitialized);
            }

            // bSmartCoverInitialized serves as the subtitles-file-exists flag; audioTrackIndex is
            // stored as the sync offset and autoResume as the text display switch.
            if (this.bSmartCoverInitialized) {
                outState.putInt("subtitles_sync_offset", this.audioTrackIndex);
                outState.putBoolean("subtitles_text_display_onoff", this.autoResume);

                if (VideoFeature.isLoopEnabledAlt()) {
                    // store selected subtitles file path
                    outState.putString("subtitles_file_path", this.subtitlesFilePath);
                }
            }

            // Must run before current_position and current_playstate are written, since it
            // refreshes positionWhenPaused and playStateWhenPaused from the player.
            this.setPositionAndPlayStateWhenPaused();

            outState.putInt("current_position", this.positionWhenPaused);
            if (VideoFeature.isRotateSupported()) {
                outState.putBoolean("is_drm_file", this.isDrmFile);
            }
            if (VideoFeature.isSplitScreen()) {
                outState.putBoolean("is_use_3rd_party_codec", use3rdPartyCodec);
                outState.putBoolean("has_subtitles_file_from_intent", bLoaded);

                // streaming_title is written only when hasStreamingTitle is set, and on restore
                // the key's presence is what sets that flag again.
                if (this.hasStreamingTitle) {
                    outState.putString("streaming_title", this.subtitleText);
                }
            }
            outState.putInt("current_playstate", this.playStateWhenPaused);

            outState.putBoolean("is_playing_when_dialog_popup", this.isDialogShowingFlag());

            // -1 and 0 are not saved, so a restore keeps the duration already taken from the
            // intent extras.
            int duration = this.getDuration2();
            if (duration != -1 && duration != 0) {
                outState.putInt("duration", duration);
            }

            if (VideoFeature.isRatingPanelEnabled()) {
                AppLog.verbose("VideoPlayer_Video", "m_prevSelAudioTrack: " + prevAudioTrack);
                outState.putInt("multi_audio_track", prevAudioTrack);
            }
            if (VideoFeature.isSlowMotionEnabled()) {
                AppLog.info("VideoPlayer_Video", "mPlaySpeedRate : " + this.playSpeedRate);
                outState.putInt("playspeed_rate", this.playSpeedRate);
            }
        }
    }

    private void saveCommonState(Bundle outState) {
        AppLog.warn("VideoPlayer_Video", "saveBundleInstanceState4Common() outState: " + outState);

        if (outState != null) {
            boolean holdState = false;

            if (this.audioManager2 != null) {
                holdState = this.audioManager2.isHoldState();
                AppLog.verbose("VideoPlayer_Video", "holdState: " + holdState);
            }

            outState.putBoolean("is_hold_state", holdState);
        }
    }

    private void restoreLgtBrowserState(Bundle savedInstanceState) {
        if (savedInstanceState != null) {
            AppLog.warn("VideoPlayer_Video", "restoreInstanceState4LGTBrowser ");
            // Rebuilds the browser launch extras from the saved bundle and broadcasts them, and
            // also takes the saved position and play state as the resume point.
            Intent i = new Intent("android.lgt.intent.action.ACTION_START_MOVPLAYER");

            i.putExtra("App", savedInstanceState.getString("App"));
            i.putExtra("NW", savedInstanceState.getInt("NW"));
            i.putExtra("HttpCnt", savedInstanceState.getInt("HttpCnt"));
            i.putExtra("Http", savedInstanceState.getString("Http"));
            i.putExtra("ParentURL", savedInstanceState.getString("ParentURL"));
            i.putExtra("URL", savedInstanceState.getString("URL"));
            i.putExtra("Host", savedInstanceState.getString("Host"));
            i.putExtra("Cookie", savedInstanceState.getString("Cookie"));
            i.putExtra("Sub", savedInstanceState.getString("Sub"));
            i.putExtra("Opt1", savedInstanceState.getString("Opt1"));
            i.putExtra("Opt2", savedInstanceState.getString("Opt2"));
            i.putExtra("Opt3", savedInstanceState.getString("Opt3"));
            i.putExtra("CurentPos", savedInstanceState.getInt("CurentPos"));
            this.positionWhenPaused = savedInstanceState.getInt("CurentPos");
            this.playStateWhenPaused = savedInstanceState.getInt("Playstate");
            this.context.sendBroadcast(i);

            AppLog.warn("VideoPlayer_Video", "<<<<<<   sendBroadcast   >>>>>>> m_nPositionWhenPaused : " + this.positionWhenPaused);
            AppLog.info("VideoPlayer_Video", "==BrowerApp값: " + savedInstanceState.getString("App"));
            AppLog.info("VideoPlayer_Video", "==URL값: " + savedInstanceState.getString("URL"));
            AppLog.info("VideoPlayer_Video", "==Subject값: " + savedInstanceState.getString("Sub"));

            AppLog.info("VideoPlayer_Video", "==Currpos값: " + savedInstanceState.getInt("CurentPos"));
        }
    }

    private void restoreNormalState(Intent intent, Bundle savedInstanceState, int executionPurpose) {
        AppLog.warn("VideoPlayer_Video", "restoreBundleInstanceState4Normal() savedInstanceState: " + savedInstanceState + ", purpose: " + executionPurpose);

        // Only purpose 1 can report a history launch; in that case none of the saved normal state
        // is applied.
        boolean launchedFromHistory = isLaunchedFromHistory(intent, executionPurpose);
        if (savedInstanceState != null && !launchedFromHistory) {
            // -999 marks a key that is missing from the bundle
            int positionWhenPaused = savedInstanceState.getInt("current_position", -999);
            AppLog.verbose("VideoPlayer_Video", "positionWhenPaused: " + positionWhenPaused);
            if (positionWhenPaused != -999) {
                AppLog.verbose("VideoPlayer_Video", "positionWhenPaused != VideoConstant.KEY_MAPPING_NOT_EXIST");
                // Purpose 0 takes the saved position; otherwise a bookmark wins when there is one.
                if (executionPurpose == 0) {
                    this.positionWhenPaused = positionWhenPaused;
                } else {
                    // A bookmark of -10 is treated as none, and then the saved position is used.
                    int bookmark = getRealBookmark2(1);
                    AppLog.verbose("VideoPlayer_Video", "bookmark: " + bookmark);
                    if (bookmark == -10) {
                        this.positionWhenPaused = positionWhenPaused;
                    } else {
                        this.positionWhenPaused = bookmark;
                    }
                }
            }
            AppLog.verbose("VideoPlayer_Video", "m_nPositionWhenPaused: " + this.positionWhenPaused);

            if (VideoFeature.isRotateSupported()) {
                this.isDrmFile = savedInstanceState.getBoolean("is_drm_file", false);
                // flagDd always mirrors the restored DRM flag.
                this.flagDd = this.isDrmFile;
                AppLog.verbose("VideoPlayer_Video", "m_bIsDRMFilePlaying: " + this.isDrmFile);
            }
            if (VideoFeature.isSplitScreen()) {
                this.use3rdPartyCodec = savedInstanceState.getBoolean("is_use_3rd_party_codec", false);
                AppLog.verbose("VideoPlayer_Video", "m_bUse3rdPartyCodecSolution: " + this.use3rdPartyCodec);

                this.bLoaded = savedInstanceState.getBoolean("has_subtitles_file_from_intent", false);
                AppLog.verbose("VideoPlayer_Video", "m_bHasSubtitlesFileFromIntentExtraField: " + this.bLoaded);

                if (savedInstanceState.containsKey("streaming_title")) {
                    this.hasStreamingTitle = true;
                    this.subtitleText = savedInstanceState.getString("streaming_title", "");

                } else {
                    this.hasStreamingTitle = false;
                }
            }

            // && binds tighter than ||, so this runs for purpose 0 always and for purpose 1 only
            // when lock mode is not off.
            if (executionPurpose == 0 || executionPurpose == 1 && !VideoFeature.isLockModeOff()) {
                int playStateWhenPaused = savedInstanceState.getInt("current_playstate", -999);
                if (playStateWhenPaused != -999) {
                    AppLog.verbose("VideoPlayer_Video", "playStateWhenPaused != VideoConstant.KEY_MAPPING_NOT_EXIST");
                    this.playStateWhenPaused = playStateWhenPaused;
                }
                AppLog.verbose("VideoPlayer_Video", "m_nPlayStateWhenPaused: " + this.playStateWhenPaused);
                // Either condition marks the activity as restarting; the bookmark case needs a
                // saved play state of 2.
                if (VideoFeature.isNavBarVisible()) {
                    this.bRestarting = true;
                } else if (VideoFeature.isBookmarkEnabled() && this.playStateWhenPaused == 2) {
                    this.bRestarting = true;
                }
            }

            // Runs after the current_playstate restore above, so a dialog that was showing at save
            // time overrides the saved play state with 1.
            if (executionPurpose == 0) {
                if (savedInstanceState.getBoolean("is_playing_when_dialog_popup", false)) {
                    AppLog.verbose("VideoPlayer_Video", "isPlayingWhenDialogPopup == true");
                    this.playStateWhenPaused = 1;
                }

                if (VideoFeature.isAotServiceBound()) {
                    this.fromAotListMultiple = savedInstanceState.getBoolean("from_aot_list_multiple", false);
                }
            }

            // A saved nonzero duration overwrites dbId, which readContentExtras first filled from
            // the content_duration extra.
            int duration = savedInstanceState.getInt("duration", -999);
            if (duration != -999 && duration != 0) {
                AppLog.verbose("VideoPlayer_Video", "duration != VideoConstant.KEY_MAPPING_NOT_EXIST");
                this.dbId = duration;
            }
            AppLog.verbose("VideoPlayer_Video", "m_nDuration: " + this.dbId);

            if (VideoFeature.isRatingPanelEnabled()) {
                this.prevAudioTrack = savedInstanceState.getInt("multi_audio_track", 0);
                AppLog.verbose("VideoPlayer_Video", "m_prevSelAudioTrack: " + this.prevAudioTrack);
            }

            if (VideoFeature.isSlowMotionEnabled()) {
                // Defaults to 10 when the key is missing; playerControls must already exist when
                // slow motion is enabled.
                this.playSpeedRate = savedInstanceState.getInt("playspeed_rate", 10);
                AppLog.verbose("VideoPlayer_Video", "mPlaySpeedRate: " + this.playSpeedRate);

                this.playerControls.setPlaySpeedRate(this.playSpeedRate);
            }
        }
    }

    private void restorePlaylistState(Bundle savedInstanceState) {
        AppLog.warn("VideoPlayer_Video", "restoreBundleInstanceState4PlayList() savedInstanceState: " + savedInstanceState + ", mPlayerListManager: " + this.mediaInfo);
        if (savedInstanceState != null && this.mediaInfo != null) {
            // Saved items are applied only when the new manager has none of its own; a missing key
            // leaves the list as it was.
            if (VideoFeature.supportsRemoteControl() && this.mediaInfo.getItems() == null) {
                AppLog.warn("VideoPlayer_Video", "===============================================================");
                AppLog.warn("VideoPlayer_Video", "mPlayerListManager.getPlayListItems() == null");
                AppLog.warn("VideoPlayer_Video", "===============================================================");
                ArrayList playListItems = savedInstanceState.getParcelableArrayList("playlist_items");
                AppLog.verbose("VideoPlayer_Video", "playListItems: " + playListItems);

                if (playListItems != null) {
                    this.mediaInfo.setItems(playListItems);
                }
            }

            int mediaId = savedInstanceState.getInt("media_id", -999);
            AppLog.verbose("VideoPlayer_Video", "mediaId: " + mediaId);
            // -999 means no media id was saved, and the current index is left as the manager set
            // it.
            if (mediaId != -999) {
                AppLog.verbose("VideoPlayer_Video", "mediaId != VideoConstant.KEY_MAPPING_NOT_EXIST");
                this.mediaInfo.setCurrentIndexFromMediaId((long) mediaId);
            }
        }
    }

    private void restoreSubtitlesState(Intent intent, Bundle savedInstanceState, int executionPurpose) {
        AppLog.warn("VideoPlayer_Video", "restoreBundleInstanceState4Subtitles() savedInstanceState: " + savedInstanceState);
        AppLog.warn("VideoPlayer_Video", "restoreBundleInstanceState4Subtitles() m_bExistSubtitlesFile: " + this.bSmartCoverInitialized);

        // Saved subtitles state is ignored when the activity was relaunched from history with
        // purpose 1.
        boolean launchedFromHistory = isLaunchedFromHistory(intent, executionPurpose);

        if (savedInstanceState != null && !launchedFromHistory) {
            if (VideoFeature.isLoopEnabledAlt()) {
                this.bSmartCoverInitialized = savedInstanceState.getBoolean("subtitles_file_exist", false);
            }

            // The display switch goes through setSubtitlesEnabled instead of being assigned to a
            // field directly.
            if (this.bSmartCoverInitialized) {
                this.audioTrackIndex = savedInstanceState.getInt("subtitles_sync_offset", 0);
                AppLog.verbose("VideoPlayer_Video", "m_nSubtitlesSyncOffset_ms: " + this.audioTrackIndex);
                boolean textDisplayOn = savedInstanceState.getBoolean("subtitles_text_display_onoff", true);
                AppLog.verbose("VideoPlayer_Video", "bSubtitlesTextDisplayOn: " + textDisplayOn);
                setSubtitlesEnabled(textDisplayOn);

                if (VideoFeature.isLoopEnabledAlt()) {
                    this.subtitlesFilePath = savedInstanceState.getString("subtitles_file_path", null);
                    AppLog.info("VideoPlayer_Video", "restoreBundleInstanceState4Subtitles() m_strSubtitlesFilePath: " + this.subtitlesFilePath);
                }
            }
        }
    }

    private void restoreCommonState(Bundle savedInstanceState) {
        AppLog.warn("VideoPlayer_Video", "restoreBundleInstanceState4Common() savedInstanceState: " + savedInstanceState);

        if (savedInstanceState != null) {
            final boolean holdState = savedInstanceState.getBoolean("is_hold_state", false);
            // Only a saved true hold state is applied; false leaves the current state untouched.
            if (holdState) {
                AppLog.verbose("VideoPlayer_Video", "holdState == true");
                setHoldStateAndHomeKey(true, false);
            }
        }
    }

    private boolean isLaunchedFromHistory(Intent intent, int executionPurpose) {
        AppLog.verbose("VideoPlayer_Video", "getFlagActivityLaunchedFromHistory()");
        boolean launchedFromHistory = false;
        int flags = intent.getFlags();
        AppLog.verbose("VideoPlayer_Video", String.format("flags: 0x%x", flags));
        if (executionPurpose == 1) {
            // Both the purpose and the intent flag must match; any other purpose always returns
            // false.
            if ((flags & Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) == Intent.FLAG_ACTIVITY_LAUNCHED_FROM_HISTORY) {
                AppLog.verbose("VideoPlayer_Video", "launchedFromHistory = true");
                launchedFromHistory = true;
            }
        }
        AppLog.verbose("VideoPlayer_Video", "launchedFromHistory: " + launchedFromHistory);

        return launchedFromHistory;
    }

    @Override
    public boolean isZoomEnabled() {
        return this.isDmbMode;
    }

    @Override
    public void showSubtitleMenu() {
        AppLog.warn("VideoPlayer_Video", "finishPlayer()");
        // Opening the subtitle menu here ends the player.
        finish();
    }

    @Override
    public void finish() {
        AppLog.warn("VideoPlayer_Video", "finish() videoplayer");

        super.finish();

        return;
    }

    @Override
    public void lockOrientation() {
        AppLog.debug("VideoPlayer_Video", "doAirplaneMode()");
        // Forwards event 1 with argument 0 through the same path the player core uses.
        onPlayerCoreEvent(this.playerCore, 1, 0);
    }

    @Override
    public void hideSubtitleMenu() {
        if (this.applyingFeatures) {
            finish();
            // Request code 3 is finished only when HDMI out is not supported.
            if (!VideoFeature.isHdmiOutSupported()) {
                finishActivity(3);
            }
        }
    }

    private void controlPlayback(int what) {
        // 0 clears the controls; any other value resets the layout only while the controls are
        // hidden and not playing.
        if (what == 0) {
            this.seekController.clearControls();
        } else if (this.seekController.isShowing() == false && this.seekController.isPlayingState() == false) {
            // refresh the layout while the controls are hidden and not in playing state
            this.seekController.resetLayout();
        }
    }
}
