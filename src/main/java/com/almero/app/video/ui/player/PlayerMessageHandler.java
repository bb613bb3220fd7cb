/*
 * Dispatches the player's background and timed messages by their what code onto VideoPlayer, whose
 * fields it reads and writes directly. Codes 1 to 3 track the subtitle parser and act only while
 * playback is suspended with bSmartCoverInitialized set. Codes 4, 5 and 7 serve external display,
 * 9 to 12 drive the smart-eye icon and its two-minute timers, and 16 to 18 carry cloud results.
 * Codes 20 and 21 react to calls, and 102, 103 and 300 follow browser session events. Several
 * cases post further messages to player.handler, so queue order shapes the flow.
 */
package com.almero.app.video.ui.player;

import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.MenuItem;

import com.almero.app.movie.R;
import com.almero.app.video.browser.BrowserInfo;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

class PlayerMessageHandler extends Handler {

    final VideoPlayer player;

    /**
     * super() binds the handler to the Looper of the thread that constructs it, so every message
     * below is handled on that thread.
     */
    PlayerMessageHandler(VideoPlayer videoplayer)
    {
        super();
        player = videoplayer;
    }

    @Override
    public void handleMessage(Message message)
    {
        boolean flag;
        flag = false;
        // flag gates only the subtitle codes 1, 2 and 3. For example, with bSmartCoverInitialized
        // false those messages are dropped while the other codes still run.
        if(player.isPlaybackSuspended() && player.bSmartCoverInitialized)
            flag = true;
        switch(message.what) {
        default:
            break;

        case 2: // '\002'
            if(flag) {
                AppLog.debug("VideoPlayer_Video", "got MSG_SUBTITLES_PARSER_DONE");
                // Languages are copied from mSubtitleConfig, and deviceMode is set true only when
                // at least one is found. A null or empty list leaves deviceMode as it was.
                if(player.mSubtitleConfig != null) {
                    player.subtitleLanguages = player.mSubtitleConfig.getLanguages();
                    if(player.subtitleLanguages != null && player.subtitleLanguages.length > 0) {
                        // With screen rotation supported, the stored language is restored.
                        // Otherwise the two activateLanguage calls run in this order: first with
                        // true, then with currentSubtitlesLang and false.
                        if(VideoFeature.supportsRotateScreen())
                            player.restoreSubtitlesLanguage();
                        else
                        {
                            player.mSubtitleConfig.activateLanguage("", true);
                            player.mSubtitleConfig.activateLanguage(player.currentSubtitlesLang, false);
                        }
                        player.deviceMode = true;
                        if(VideoFeature.isInfoPanel()) {
                            // Menu item 8 is enabled only when the options menu exists and
                            // optionsMenuEnabled is set. The parser update runs whenever the info
                            // panel is on.
                            if(player.optionsMenu != null && player.optionsMenuEnabled) {
                                MenuItem menuitem = player.optionsMenu.findItem(8);
                                if(menuitem != null)
                                {
                                    AppLog.warn("VideoPlayer_Video", "Enable l");
                                    menuitem.setEnabled(true);
                                }
                            }
                            player.updateSubtitleParser();
                        }
                        // The search at getCurrentPosition2() runs only when not playing. When
                        // playing, only a warning is logged.
                        if(!player.isPlaying())
                            player.searchSubtitlesData(player.getCurrentPosition2());
                        else
                            AppLog.warn("VideoPlayer_Video", "isPlaying --> false");
                    } else {
                        AppLog.verbose("VideoPlayer_Video", "m_SubtitlesLanguageList is null or m_SubtitlesLanguageList length is zero");
                    }
                }
                // deviceMode is read after the language step. While it is still false, subtitles
                // are torn down: the drawing cache goes off under Miracast, the layout is hidden,
                // and bSmartCoverInitialized is cleared, which also blocks later codes 1 to 3.
                if(!player.deviceMode) {
                    AppLog.warn("VideoPlayer_Video", "m_bSubtitlesParserDone <-- false");
                    if(VideoFeature.isMiracastActive())
                        player.playerControls.setSubtitlesDrawingCache(false);
                    player.bSmartCoverInitialized = false;
                    player.setSubtitlesLayoutShow2(false);
                }
            }
            break;

        case 1: // '\001'
            if(flag) {
                AppLog.info("VideoPlayer_Video", "got MSG_SUBTITLES_PARSER_READY");
                player.processSubtitles();
                // Before the video has loaded, the bottom layout gets 8 when any of the four
                // conditions holds, such as CC being off or landscape mode. It gets 4 only when CC
                // is on, the screen is not landscape, recording is supported and subtitles are
                // displayable.
                if(!player.bVideoLoaded) {
                    boolean flag1 = !VideoFeature.isCcEnabled()
                            || VideoUtil.isLandscapeMode2(player.context, player.isLocalPlayback())
                            || !VideoFeature.supportsRecording()
                            || !player.isSubtitlesDisplayable();
                    player.playerControls.setBottomLayoutVisibility3(((flag1) ? 8 : 4));
                }
                if(player.optionsMenu != null)
                    player.prepareOptionsMenu2(player.optionsMenu);
                // The drawing cache is turned on only with Miracast active, bookmarkStore2 present
                // with HDMI available, and subtitles present.
                if(VideoFeature.isMiracastActive() && player.bookmarkStore2 != null
                                && player.bookmarkStore2.isAvailableHdmi() && player.hasSubtitles())
                    player.playerControls.setSubtitlesDrawingCache(true);
            }
            break;

        case 3: // '\003'
            // Search results go to displaySubtitlesData with false only when the gate flag holds,
            // a config exists and subtitles are displayable.
            if(flag && player.mSubtitleConfig != null
                            && player.isSubtitlesDisplayable())
                player.displaySubtitlesData(player.mSubtitleConfig.getSearchResults(), false);
            break;

        case 4: // '\004'
            if(!VideoFeature.isMiracastActive() || !player.isSubtitlesDisplayable())
                break;
            AppLog.debug("VideoPlayer_Video", "got MSG_SUBTITLES_UPDATE_HDMI");
            player.playerControls.renderSubtitles();
            break;

        case 5: // '\005'
            // The resize ratios are refreshed only while playback is suspended under Miracast with
            // HDMI available on bookmarkStore2.
            if(!VideoFeature.isMiracastActive() || !player.isPlaybackSuspended()
                            || player.bookmarkStore2 == null ||
                            !player.bookmarkStore2.isAvailableHdmi())
                break;
            AppLog.debug("VideoPlayer_Video", "got MSG_UPDATE_HDMI_RESOLUTION");
            player.bookmarkStore2.updateResizeRatios();
            break;

        case 15: // '\017'
            if(VideoFeature.isTcloudSync()) {
                AppLog.warn("VideoPlayer_Video", "got MSG_STATUSBAR_LAYOUT_DISPLAY_TIME");
                player.hideStatusBar2();
            }
            break;
            
        case 6: // '\006'
            if(VideoFeature.isMiracastTestBuild())
                player.messageDialog.showToast2(R.string.video_not_transfered_by_android_beam, 0, true);
            break;

        case 8: // '\b'
            player.onLoadingOrBufferingStart();
            break;

        case 7: // '\007'
            // The sync offset is applied only over Wi-Fi display and only when subtitles exist.
            if(!VideoFeature.isWifiDisplay() || !player.hasSubtitles())
                break;
            AppLog.debug("VideoPlayer_Video", "got MSG_EXECUTE_SUBTITLES_SYNC_OFFSET");
            player.executeSubtitlesSyncOffset();
            break;

        case 9: // '\t'
            // Code 9 turns smart eye off and clears pausedBySmartEye, so the dismiss listeners no
            // longer re-arm shake for it.
            if(VideoFeature.isVegaEyeEnabled()) {
                AppLog.warn("VideoPlayer_Video", "got MSG_SMART_EYE_OFF");
                player.setSmartEyeControl(false);
                player.messageDialog.showToast2(R.string.face_recognition_is_stopped, 0, true);
                player.pausedBySmartEye = false;
            }
            break;

        case 10: // '\n'
            // Code 10, the variant used during playback, also cancels a pending 11 and enables
            // shake on alertHelper. It leaves pausedBySmartEye untouched.
            if(VideoFeature.isVegaEyeEnabled()) {
                AppLog.warn("VideoPlayer_Video", "got MSG_SMART_EYE_OFF_WHILE_PLAYING");
                player.setSmartEyeControl(false);
                player.handler.removeMessages(11);
                player.messageDialog.showToast2(R.string.face_recognition_is_stopped, 0, true);
                player.alertHelper.setShakeEnabled(true);
            }
            break;

        case 11: // '\013'
            if(VideoFeature.isVegaEyeEnabled()) {
                AppLog.warn("VideoPlayer_Video", (new StringBuilder()).append("got MSG_SMART_EYE_CHANGE_ICON_IN_WAITING_MODE, Type : ").append(message.arg1).toString());
                // arg1 values above 2 are ignored, and a pending 10 is cancelled before the icon
                // logic runs.
                if(message.arg1 > 2)
                    break;
                player.handler.removeMessages(10);
                // The holding branch is checked first. When isVegaEyeActive() is false,
                // audioManager2 reports hold and assistHelper is detecting, smart eye is turned
                // off and no icon or timer is set.
                if(!VideoFeature.isVegaEyeActive() && player.audioManager2 != null && 
                                player.audioManager2.isHoldState() && player.assistHelper != null &&
                                player.assistHelper.isDetecting())
                {
                    AppLog.warn("VideoPlayer_Video", (new StringBuilder())
                                .append(" Now, Holding State!! Turn Off SmartEyeService and Dimmed Icon :: Get Msg Type --> ")
                                .append(message.arg1).toString());
                    player.setSmartEyeControl(false);
                } else
                if(message.arg1 == 2)
                {
                    if(player.assistHelper != null && 
                                    player.assistHelper.isDetecting() &&
                                    player.isPlaying())
                        player.playerControls.setSmartEyeIconType(message.arg1);
                } else
                if(message.arg1 == 1)
                {
                    // For arg1 1 while detecting, a 120000 ms (two-minute) timer is armed: message
                    // 10 when isPlayingState() is true, otherwise 9. The icon then changes.
                    if(player.assistHelper != null && player.assistHelper.isDetecting())
                    {
                        if(player.isPlayingState())
                            player.handler.sendMessageDelayed(player.handler.obtainMessage(10), 120000L);
                        else
                            player.handler.sendMessageDelayed(player.handler.obtainMessage(9), 120000L);
                        player.playerControls.setSmartEyeIconType(message.arg1);
                    }
                } else
                {
                    // Any other arg1 at or below 2, such as 0, sets the icon without a detection
                    // check.
                    player.playerControls.setSmartEyeIconType(message.arg1);
                }
            }
            break;

        case 12: // '\f'
            if(VideoFeature.isVegaEyeEnabled()) {
                AppLog.warn("VideoPlayer_Video", (new StringBuilder()).append("got MSG_SMART_EYE_ONLY_CHANGE_ICON_IN_TEMPORARY_MODE, Type : ").append(message.arg1).toString());
                // Unlike code 11, this only swaps the icon and arms no timer.
                if(message.arg1 <= 2 && player.assistHelper != null && player.assistHelper.isDetecting())
                    player.playerControls.setSmartEyeIconType(message.arg1);
            }
            break;

        case 16: // '\020'
            // Code 16 passes playerCore, 1 and 0 to onError, so the player's error path handles
            // it.
            player.onError(player.playerCore, 1, 0);
            break;

        case 17: // '\021'
            if(VideoFeature.isCloudEnabled())
                player.messageDialog.showToast2(R.string.cloud_player_subtitles_downloading_failed, 0, true);
            break;

        case 18: // '\022'
            if(VideoFeature.isCloudEnabled())
                player.setMediaPlayer2();
            break;

        case 20: // '\024'
            AppLog.debug("VideoPlayer_Video", "case VideoConstant.MSG_FINISH_PLAYER_WHILE_IN_CALL:");
            // Codes 20 and 21 split on isLgtPlusEnabled(): without it, 20 finishes the player with
            // a toast, and with it, 21 pauses instead. Either acts only outside the on-pause state
            // while a phone call, or isAotCallRunning() with the service running, is active. Code
            // 20 also needs isEmailOff().
            if(!VideoFeature.isLgtPlusEnabled()) {
                AppLog.verbose("VideoPlayer_Video", (new StringBuilder()).append("m_onPauseState: ").append(player.isOnPauseState).toString());
                if(VideoFeature.isEmailOff() && (!player.isOnPauseState && (VideoUtil.isCallState2(player.context) || 
                                (VideoFeature.isAotServiceRunning() && player.isAotCallRunning()))))
                {
                    player.messageDialog.showToast2(R.string.video_not_allowed_playing_while_calling, 0, false);
                    player.finish();
                }
            }
            break;

        case 22: // '\026'
            if(VideoFeature.isRatingPanelEnabled() && player.hasMultipleAudioTracks())
            {
                AppLog.verbose("VideoPlayer_Video", (new StringBuilder())
                            .append("reSelectTrack  m_prevSelAudioTrack: ")
                            .append(player.prevAudioTrack).toString());
                // Track numbers are shifted by one, so prevAudioTrack 0 selects track 1. A
                // negative value skips the selection, and a failing selectTrack is only logged.
                if(player.prevAudioTrack >= 0) {
                    try {
                        player.playerCore.selectTrack(player.prevAudioTrack + 1);
                    }
                    catch(Exception exception) {
                        AppLog.debug("VideoPlayer_Video", (new StringBuilder()).append("error: ").append(exception.getMessage()).toString(), exception);
                    }
                }
                AppLog.verbose("VideoPlayer_Video", (new StringBuilder())
                            .append("reSelectTrack  CurrentPosition : ")
                            .append(player.playerCore.getCurrentPosition()).toString());
            }
            break;

        case 21: // '\025'
            AppLog.debug("VideoPlayer_Video", "case VideoConstant.MSG_PAUSE_FROM_PLAY_STATE_WHILE_IN_CALL:");
            if(VideoFeature.isLgtPlusEnabled())
            {
                AppLog.verbose("VideoPlayer_Video", (new StringBuilder()).append("m_onPauseState: ").append(player.isOnPauseState).toString());
                if(!player.isOnPauseState && (VideoUtil.isCallState2(player.context) ||
                                (VideoFeature.isAotServiceRunning() && player.isAotCallRunning())))
                {
                    player.pauseFromPlayState();
                    // After the pause, isPlayingPending is cleared only when all three scan
                    // features hold.
                    if(VideoFeature.isScanEnabled() && VideoFeature.isScanActive() && 
                                    VideoFeature.supportsScan())
                        player.isPlayingPending = false;
                }
            }
            break;

        case 102: // 'f'
            {
                AppLog.debug("VideoPlayer_Video", "case LGT_Interface2Browser.MSG_LGT_ACTION_START_MOVPLAYER");
                // A browser start resets playback, disables the Aot video and scan buttons and
                // takes the resume position from BrowserInfo. It then adopts the URL, scheme and
                // subject, and loading starts only when checkStartCondition2() allows it.
                BrowserInfo browserinfo = player.browserSession.getInfo();
                AppLog.verbose("VideoPlayer_Video", (new StringBuilder()).append("\n    <<< Browser Data  >>>> \n").append(browserinfo).toString());
                player.resetPlaybackState(true);
                if(VideoFeature.isAotServiceBound())
                    player.playerControls.setAotVideoButtonEnabled(false);
                if(VideoFeature.isScanIconOn())
                    player.playerControls.setScanButtonVisible(false);
                player.positionWhenPaused = browserinfo.getPosition();
                AppLog.debug("VideoPlayer_Video", (new StringBuilder()).append(" LGT_Interface2Browser.MSG_LGT_ACTION_START_MOVPLAYER :: m_nPositionWhenPaused --> ").append(player.positionWhenPaused).toString());
                // A supported session is sent event 112 and bPlaybackEnded is cleared.
                if(player.browserSession.isSupported()){
                    player.browserSession.sendEvent(112);
                	player.bPlaybackEnded = false;
                }
                player.contentUri = browserinfo.getUrl();
                player.contentScheme = Uri.parse(player.contentUri).getScheme();
                player.subtitleText = browserinfo.getSubject();
                // A null subject becomes empty, and loadTitle() runs only for a non-empty one.
                if(player.subtitleText == null)
                    player.subtitleText = "";
                if(player.subtitleText != null && player.subtitleText.length() > 0)
                    player.loadTitle();
                if(player.checkStartCondition2())
                    player.onLoadingOrBufferingStart();
            }
            break;

		case 103: // 'g'
			AppLog.debug("VideoPlayer_Video", "case LGT_Interface2Browser.MSG_LGT_ACTION_CLOSE_MOVPLAYER");
			// The closing flag is set before finish(), so it is already true while the player
			// finishes.
			player.bPlayerClosing = true;
			player.finish();
			break;

       case 300:
            AppLog.debug("VideoPlayer_Video", "case LGT_Interface2Browser.MSG_LGT_EVET_TIME_OUT");
            // The toast text is the streaming error string with (Time Out) appended, shown with
            // duration argument 1. The player then finishes.
            player.messageDialog.showToast3(String.format("%s(Time Out)", new Object[] {
                                    player.getString(R.string.video_error_streaming)
                                }), 1, false);
            player.finish();
            break;
	}
    }
}
