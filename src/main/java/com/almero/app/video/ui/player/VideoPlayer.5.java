package com.almero.app.video.ui.player;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore.Video.Media;
import android.view.Menu;
import android.view.MenuItem;
import android.view.SurfaceHolder;
import android.widget.Toast;
import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.PropertiesActivity;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.menu.SettingsActivity;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.menu.ShareItem;
import com.almero.app.video.ui.player.assist.LocalVoiceActionManager;
import com.almero.app.video.ui.player.assist.SmartEyeServiceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.manager.PlayListInfo;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.playlist.SendPlayList;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;
import java.util.ArrayList;

/**
 * Playback activity. It receives surface callbacks and player-core events, and it acts as the
 * PlayerControl that settings items call back into. This part handles option-menu actions, results
 * from the activities it starts, and search requests.
 */
public class VideoPlayer extends Activity implements
SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {

    PlayerSkinControl playerControls = null;

    private ContentResolver contentResolver = null;
    private SharedPreferences preferences = null;

    VolumeManager volumeManager = null;
    AudioRouteHelper audioManager2 = null;
    private boolean isSeeking = false;
    PlayerControls seekController = null;
    LocalVoiceActionManager assistant = null;
    private SmartEyeServiceManager smartEyeManager = null;
    VideoDialogManager dialogManager = null;
    ToastManager messageDialog = null;
    private VideoBroadcastReceiverManager volumeController = null;
    boolean isLocalPlayback = false;
    PlayerListManager mediaInfo = null;

    private long lastClickTime = 0;

    private boolean fromSafeBox = false;
    private boolean calledByApp = false;
    private String currentFilePath = null;
    private long contentSize = 0;
    private String contentFormat = null;
    private long contentDate = 0;
    SubtitleFileList bindingHelper = null;
    MotionManager presentationPlayer = null;
    boolean dualWindowMode = false;
    private String contentUriString = null;
    private boolean isInitialStart = false;
    String contentUri = null;
    String subtitleText = "";

    private int videoWidth = 0;
    private int videoHeight = 0;
    private boolean actionBarVisible = false;
    private boolean dialogShowing = false;
    private boolean hasFocusBack = false;
    int selectedIndex = 0;
    private int dbId = -1;
    Menu optionsMenu = null;
    String currentSubtitlesLang = "";
    private String absolutePath2 = null;

    String subtitlesFilePath = null;

    private int pendingState = 0;
    private int mModeFlags = 0;
    private int retryCount = 0;
    int prevAudioTrack = 0;

    Handler handler = new PlayerHandler(this);

    protected VideoDialogManager.ShareListener dialogListener3 = new ListDialogListener2(this);
    protected VideoDialogManager.PropertiesListener onErrorListener = new PlayerDialogDismissListener(this);
    protected VideoDialogManager.SettingsListener menuListener = new SettingsDialogDismissListener(this);
    protected VideoDialogManager.PlaylistListener onStatusListener = new ListDialogListener(this);
    protected VideoDialogManager.AudioSettingListener confirmListener = new AudioSettingsDialogListener(this);

    private SettingsItem.SettingsSource mOnItemClickListener = new VideoSettingsItemProvider(this);
    private SettingsItem.SubtitlesSource settingsListener = new SubtitleSettingsItemProvider(this);

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.info("VideoPlayer_Video", "onOptionsItemSelected() , getItemID --> " + item.getItemId());
        boolean retVal = false;

        // While audioManager2 reports locked (SDK 14 and up), every item is consumed without
        // acting. The open menu is then not closed either, and true is still returned.
        if(!VideoFeature.isSdkAtLeast14() || audioManager2 == null || !audioManager2.isLocked()){
            // The menu is closed and its reference dropped before dispatching, so a dialog or
            // activity opened below does not appear over a stale menu.
            if (optionsMenu != null) {
                optionsMenu.close();
                optionsMenu = null;
            }

            switch (item.getItemId()) {

                case android.R.id.home:
                    // Home acts only while the action bar exists and is showing. Otherwise the
                    // event is still consumed with no effect.
                    if (getActionBar() != null && getActionBar().isShowing()) {
                        if (hasFocusBack) {
                            selectedIndex = 0;
                            hideController();
                            // With hasFocusBack set, the controller is hidden and the rental-stop
                            // popup is shown instead of finishing.
                            showDivxRentalStopPopup();
                        } else {
                            finish();
                        }
                    }
                    break;

                case 1:
                    // Pop-up player
                    if(VideoFeature.isPipEnabled()){
                        // Pop-up playback is offered only for content-provider URIs (strict flag
                        // false) or in dual-window mode.
                        if(VideoUtil.isUriFromContentProvider2(contentUri, false) || dualWindowMode) {
                            hideController();

                            boolean activate = false;
                            if(mediaInfo != null)
                                activate = mediaInfo.isMultiMode();
                            // Dual-window playback uses repeat mode 10; every other case uses 3.
                            mediaInfo.setRepeatMode(dualWindowMode? 10 : 3);

                            // In multi mode the existing playlist is reused with the current
                            // position as resume time. Otherwise a one-entry playlist is built
                            // from the current URI, title, duration and position.
                            if(activate){
                                mediaInfo.setResumeTime(getCurrentPosition2());
                                dialogManager.showPlaylistDialog(mediaInfo, false, onStatusListener);
                            } else {
                                PlayListInfo singlePlayListItem = new PlayListInfo();
                                singlePlayListItem.setEnabled(true);
                                singlePlayListItem.setUri(Uri.parse(contentUri));
                                singlePlayListItem.setTitle(subtitleText);
                                singlePlayListItem.setDuration((long)getDuration2());
                                singlePlayListItem.setPosition(getCurrentPosition2());
                                mediaInfo.addItem(singlePlayListItem);
                                dialogManager.showPlaylistDialog(mediaInfo, false, onStatusListener);
                            }
                        }
                    }
                    break;

                case 2:
                    // Share
                    if (VideoUtil.isUriFromContentProvider2(contentUri, true)) {
                        // A local file whose path no longer exists cannot be shared, so only a
                        // toast is shown.
                        if (isLocalPlayback && !isExistLocalFile(absolutePath2)) {
                            messageDialog.showToast2(
                                    R.string.safebox_noti_file_path_changed_unable_to_use,
                                    Toast.LENGTH_SHORT, true);
                        } else {
                            Uri uri = Uri.parse(contentUri);
                            ArrayList<Uri> files = new ArrayList<Uri>();
                            files.add(uri);

                            // get mime-type
                            Cursor cFile = contentResolver.query(uri, null, null, null, null);
                            if (cFile == null) {
                                AppLog.info("VideoPlayer_Video",
                                        String.format(
                                                " contentResolver.query(%s), null, null, null, null) function returns null",
                                                uri.toString()));
                            } else {
                                cFile.moveToFirst();
                                String mimeType = cFile.getString(cFile
                                        .getColumnIndex(Media.MIME_TYPE));
                                cFile.close();

                                // When remote is not off, the system chooser is used with request
                                // code 1. Otherwise the in-app share dialog is shown.
                                if (!VideoFeature.isRemoteOff()) {
                                    Intent intent = new Intent(Intent.ACTION_SEND);
                                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                                    intent.putExtra("exit_on_sent", true);
                                    intent.putExtra(Intent.EXTRA_STREAM, uri);
                                    intent.setType(mimeType);
                                    startActivityForResult(Intent.createChooser(
                                            intent, getString(R.string.share)),
                                            1);
                                } else {
                                    hideController();

                                    ShareItem shareItem = new ShareItem(files, mimeType);
                                    if (VideoFeature.isDirectMediaLink()) {
                                        boolean dmlActivate = false;
                                        if(mediaInfo != null){
                                            dmlActivate = mediaInfo.isMultiMode();
                                        }

                                        // The DLNA package is excluded only for content-provider
                                        // URIs that are in multi mode or have the direct link
                                        // ready.
                                        boolean sideLoaded = VideoUtil.isUriFromContentProvider2(contentUri, false)
                                                ? (dmlActivate || VideoFeature.isDirectMediaLinkReady())
                                                : false;
                                        if(sideLoaded){
                                            shareItem.setExcludedPackage(VideoUris.getDlnaPackage());
                                        }
                                    }

                                    dialogManager.showShareDialog3(shareItem, false, dialogListener3);
                                }
                            }
                        }
                    }

                    break;

                case 3: {
                    // Properties
                    if (!(VideoUtil.isUriFromContentProvider2(contentUri, false) || calledByApp || dualWindowMode))
                        break;

                    if (isLocalPlayback && !isExistLocalFile(absolutePath2)) {
                        messageDialog.showToast2(R.string.safebox_noti_file_path_changed_unable_to_use,
                                Toast.LENGTH_SHORT, true);
                        break;
                    }

                    // Drop-frame display is off only for URIs under the lgtvas video path and on
                    // for all others.
                    boolean dropFrameFlags = false;
                    if (contentUri.contains("content://media/lgtvas/video/") == true) {
                        dropFrameFlags = false;
                    } else
                        dropFrameFlags = true;

                    // Dual-window mode reports the separately stored URI string, not contentUri.
                    Uri uri = !dualWindowMode ? Uri.parse(contentUri) : Uri.parse(contentUriString);
                    if(dualWindowMode)
                        AppLog.info("VideoPlayer_Video", "m_strTcloudUri :"+ contentUriString);
                    PropertiesItem propertiesItem;
                    if(!calledByApp){
                        propertiesItem = !dualWindowMode ? new PropertiesItem(uri, subtitleText, videoWidth, videoHeight, getDuration2(), dropFrameFlags)
                                : new PropertiesItem(uri,  mediaInfo.getCurrentItemId(), subtitleText, videoWidth, videoHeight, getDuration2(), dropFrameFlags, mediaInfo.getCurrentName());
                    } else {
                        // When another app supplied the content, the properties come from the
                        // stored size, id, format, path and date rather than from the URI.
                        propertiesItem = new PropertiesItem(subtitleText, contentSize, dbId, contentFormat, currentFilePath, contentDate);
                    }

                    if(VideoFeature.supportsBookmark()){
                        hideController();
                        dialogManager.showPropertiesDialog3(propertiesItem, false, onErrorListener);
                    } else {
                        Intent intent = new Intent(this, PropertiesActivity.class);
                        intent.putExtra("properties_item", propertiesItem);
                        // Request code 2 has no case in onActivityResult, so this result is
                        // ignored.
                        startActivityForResult(intent, 2);
                    }
                }
                break;

                case 4:
                // Item 4 opens repeat settings (showAction 1) and item 5 opens subtitle settings
                // (showAction 2). Both share the code below.
                case 5: {
                    int titleId = R.string.repeat_setting;
                    int showAction = 1 ;    // repeat settings

                    if(item.getItemId() == 5){
                        titleId = R.string.subtitles_settings;
                        showAction = 2;
                    }

                    // Called only for its effect on the provider. The return value is not used.
                    mOnItemClickListener.getSubtitlesLanguages();
                    SharedPreferences.Editor preferencesEditor = preferences.edit();
                    preferencesEditor.putString("temp_current_subtitles_language", currentSubtitlesLang);

                    SettingsItem settingsItem;
                    if(showAction == 1){
                        // Repeat
                        settingsItem = new SettingsItem(showAction, mOnItemClickListener, null);
                    } else {
                        // Subtitles
                        if(VideoFeature.isLoopEnabled()){
                            if(bindingHelper != null)
                                bindingHelper.refresh();
                            if(bindingHelper != null && bindingHelper.getCount() > 0){
                                AppLog.info("VideoPlayer_Video", "m_strSubtitlesFilePath :" + subtitlesFilePath);
                                bindingHelper.selectFile(subtitlesFilePath);
                            }
                            // This is written even when subtitlesFilePath is null.
                            preferencesEditor.putString("selected_subtitles_file_at_setting", subtitlesFilePath);
                        }
                        settingsItem = new SettingsItem(showAction, null, settingsListener);
                    }
                    settingsItem.setTitleResId(titleId);
                    settingsItem.setPlayerController(this);

                    // Committed before the settings dialog or activity opens, so the temporary
                    // values are stored by the time it shows.
                    preferencesEditor.commit();

                    // The settings activity path pairs with request code 3. onActivityResult
                    // applies that result only when HDMI out is not supported, which is the same
                    // condition under which the activity is started.
                    if(VideoFeature.isHdmiOutSupported()){
                        hideController();
                        dialogManager.showSettingsDialog2(settingsItem, false, menuListener);
                    } else {
                        Intent intent = new Intent(this, SettingsActivity.class);
                        intent.putExtra("settings_item", settingsItem);
                        startActivityForResult(intent, 3);
                    }
                }
                break;

                case 6:
                    if(VideoFeature.isSideLoadDisabled() && isLocalPlayback){
                        showMovingThumbnail();
                    }
                    break;

                case 7: {
                    // DLNA linkage
                    String strWhere = null;
                    String[] args = null;
                    String sortOrder = null;

                    Intent intent = getIntent();
                    // Playlist type defaults to 1 (single item) and is forced to 1 when
                    // SendPlayList holds exactly one item.
                    int intentDlnaPlayListType = intent.getIntExtra("video_playlist_type", 1);
                    AppLog.debug("VideoPlayer_Video", " getItemsCount_lll_option  : "+ SendPlayList.getItemCount());
                    if(SendPlayList.getItemCount() == 1) {
                        intentDlnaPlayListType = 1;
                    }
                    Intent dlnaLinkageIntent = new Intent("com.almero.app.dlna.DLNA_LINKAGE");

                    if(VideoFeature.isDirectMediaLinkReady()){
                        if(intentDlnaPlayListType == 2){
                            if ( intent.hasExtra("video_db_query_selection")){
                                strWhere = intent.getStringExtra("video_db_query_selection");
                            }
                            if ( intent.hasExtra("video_db_query_selection_args")){
                                args = intent.getStringArrayExtra("video_db_query_selection_args");
                            }
                            if ( intent.hasExtra("video_db_query_sort_order")){
                                sortOrder = intent.getStringExtra("video_db_query_sort_order");
                            }

                            VideoUtil.putDlnaPlaylistExtras(dlnaLinkageIntent, strWhere, args, sortOrder, 3);
                            dlnaLinkageIntent.putExtra("video_playlist_type", 2);
                            dlnaLinkageIntent.putExtra("fromVideoList", false);
                            dlnaLinkageIntent.putExtra("video_selected_file_path", absolutePath2);
                        } else {
                            // This replaces the local reference to the launching intent with a new
                            // linkage intent. The activity's own intent is not modified.
                            intent = VideoUtil.makeDlnaLinkageIntent(Uri.parse(contentUri), getCurrentPosition2(), false);
                            intent.putExtra("video_playlist_type", 1);
                        }
                    } else {
                        intent = VideoUtil.makeDlnaLinkageIntent(Uri.parse(contentUri), getCurrentPosition2(), false);
                    }

                    // The media-link receiver is registered before the linkage activity starts, so
                    // its broadcasts are received.
                    if(volumeController != null){
                        volumeController.registerMediaLinkReceiver();
                    }

                    // Set before leaving, so the next start is treated as an initial start.
                    isInitialStart = true;
                    if(intentDlnaPlayListType == 2){
                        startActivity(dlnaLinkageIntent);
                    } else {
                        startActivity(intent);
                    }
                }
                break;

                case 8: {
                    // Lock/Unlock screen
                    boolean locked = false;
                    // mModeFlags 0 means unlocked. Locking sets 256 and then ORs in 1, so
                    // applyPlaybackState sees 257. Afterwards the value is reduced to 1. Unlocking
                    // resets it to 0.
                    if(mModeFlags == 0){
                        // lock screen
                        if(VideoFeature.isCtcEnabled()){
                            playerControls.resetVideoZoom();
                        }
                        mModeFlags = 256;
                        seekController.setLocked(true);
                        setSubtitlesLayoutShow2(false);
                        mModeFlags |= 1;
                        locked = true;
                    } else {
                        // unlock screen
                        mModeFlags = 0;
                        locked = false;
                    }
                    applyPlaybackState(locked);
                    if((mModeFlags & 1) == 1) {
                        mModeFlags = 1;
                    }
                }
                break;

                case 9: {
                    // audio track selection
                    if(hasMultipleAudioTracks()){
                        // One label is built per track count in retryCount. For example, 3 gives
                        // the label name followed by 1, 2 and 3. prevAudioTrack marks the
                        // preselected entry.
                        String[] tracks = new String[retryCount];

                        for(int i=0; i<retryCount; i++){
                            tracks[i] = getString(R.string.audio_settings_list_name) + " " + (i+1);
                        }
                        dialogManager.showAudioSettingDialog2(tracks, prevAudioTrack, confirmListener);
                    } else {
                        break;
                    }
                }
                break;

                case R.id.menu_moving_thumbnail:
                    showMovingThumbnail();
                    break;

                case R.id.menu_volume:
                    setPlaybackState(true, false);
                    break;

                case R.id.menu_toggleQVss:
                    if(VideoFeature.isNxpEnabled()){
                        playerControls.processNxp();
                    }else if(VideoFeature.isSliderEnabled()){
                        playerControls.processQvss();
                    }
                    break;

                case R.id.menu_miniVideo:
                    if(VideoFeature.isExtraMenuEnabled()){
                        if(isLocalPlayback || VideoFeature.isSplitScreen()){
                            playerControls.onModeChanged(1);
                        }
                    }
                    break;

                default:
                    // Unhandled ids go to the framework, and its answer is returned directly.
                    return super.onOptionsItemSelected(item);
            }

            retVal = true;
        } else {
            AppLog.verbose("VideoPlayer_Video", "return true");
            retVal = true;
        }

        return retVal;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        AppLog.debug("VideoPlayer_Video", "onActivityResult()  requestCode: " + requestCode + ", resultCode: " + resultCode + ", data: " + data );
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // Result of the settings activity started with request code 3.
            case 3:
                if(!VideoFeature.isHdmiOutSupported()){
                    loadPreferences();
                    applySettingsChange(false, resultCode, data, null);
                }
                if(VideoFeature.isWifiDisplayEnabled()){
                    // Any pending offset message is removed first so only one is queued. The
                    // offset is then applied 100 ms later.
                    if (data != null
                            && data.hasExtra("execute_subtitles_sync_offset")
                            && data.getBooleanExtra("execute_subtitles_sync_offset", false)) {
                        // apply the subtitles sync offset
                        handler.removeMessages(7);
                        Message changeSubtitlesOffsetMsg = handler.obtainMessage(7);
                        handler.sendMessageDelayed(changeSubtitlesOffsetMsg, 100);
                    }
                }
                break;
            case 4:
                setBqFlag(true);
                AppLog.debug("VideoPlayer_Video", "onActivityResult() SHOW_VMOTION_TUTORIAL_POPUP_AT_SYSTEM_SETTINGS: resultCode: "+resultCode);
                // video motion
                if(VideoFeature.isQualityTabEnabled()){
                    // The motion manager is created and registered only once, on first need.
                    if (presentationPlayer == null) {
                        presentationPlayer = new MotionManager(this);
                        presentationPlayer.registerListener2();
                    }
                }

                if (resultCode == RESULT_OK) {
                    // The tutorial is marked hidden only when the user confirmed. Playback
                    // restarts whatever the result.
                    saveMotionTutorialHidden(true);
                }

                startVideoPlayback3(true);
                break;
            case 5:
                if(VideoFeature.isSafeBoxEnabled() && VideoFeature.supportsRemote()){
                    AppLog.verbose("VideoPlayer_Video", "m_bFromSafeBox : "+ fromSafeBox);
                    // Only applies when the player was opened from the safe box. Result 1003 ends
                    // this activity with result 100, and 1002 is only logged.
                    if(fromSafeBox){
                        switch (resultCode) {
                            case 1002:
                                AppLog.verbose("VideoPlayer_Video", "OK" + "  resultCode: "+resultCode);
                                break;
                            case 1003:
                                AppLog.verbose("VideoPlayer_Video", "Canceled/Fail" + "  resultCode: "+resultCode);
                                AppLog.verbose("VideoPlayer_Video", "setResult(VideoConstant.SAFEBOX_RESULT_FINISH_ACTIVITY);");
                                setResult(100);
                                finish();
                                break;
                            default:
                                break;
                        }
                    }
                }
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onSearchRequested() {
        AppLog.info("VideoPlayer_Video", "onSearchRequested()");
        boolean isDispatched = false;

        // Search is suppressed while audioManager2 reports locked, with no SDK check here, and
        // false is returned.
        if(audioManager2 == null || !audioManager2.isLocked()){
            isDispatched = super.onSearchRequested();
        } else {
            AppLog.verbose("VideoPlayer_Video", "return false");
        }

        return isDispatched;
    }

}
