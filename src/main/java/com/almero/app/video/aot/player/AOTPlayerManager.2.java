package com.almero.app.video.aot.player;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.view.Display;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.assist.ExternalRemoteDeviceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.presentation.PresentationPlayer;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.DeviceInfo;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.VideoUtil;
import java.lang.reflect.Method;

/**
 * Ties PlayerCore, the skin controller and the AOTVideoService pause state together, and saves and
 * restores position, play state and duration across restarts through a Bundle and, optionally,
 * shared preferences.
 */
public class AOTPlayerManager implements SurfaceHolder.Callback , PlayerCore.PlayerCoreListener, PlayerControl {

	Context context = null;
	AOTVideoService service = null;
	VideoApplication application = null;
	private boolean created = false;
	private PlayerCore playerCore = null;
	AOTPlayerSkinControl playbackController = null;
	private RelativeLayout layout;
	private SurfaceView surfaceView = null;
	private PSurfaceView pSurfaceView = null;
	private ContentResolver contentResolver = null;
	private SharedPreferences preferences = null;
	SmartCoverManager controlListener = null;
	private VideoDialogManager dialogManager = null;
	private ToastManager messageDialog = null;
	private VideoBroadcastReceiverManager assistController = null;
	private DeviceInfo deviceInfo = null;
	boolean bookmarkEnabled = false;
	private boolean resumeRequested = false;
	PlayerListManager playlist = null;
	private int audioLayoutVisibility = 0;
	private long lastPosition = 0;	// last play position, needs for compare current position
	private boolean divxChecked = false;
	private boolean fullscreen = false;
	private boolean controlPanelShown = false;
	private String uriString = null;
	private String contentPath = null;
	private boolean finishOnCompletion = false;
	private boolean externalSubtitles = false;
	private String contentTitle = "";
	private boolean aspectLocked = false;
	private boolean dualAudio = false;
	boolean hasNextItem = false;
	private boolean autoPlayNext = false;
	private boolean unseekable = false;
	private Method reflectMethod;
	/**
	 * A value of -1 means no position was recorded, so resumePlayback2 skips creating the player
	 * core and restoring the seek position.
	 */
	private int positionWhenPaused = -1;
	/**
	 * This uses the same codes as resumePlayback2: 1 means playing when paused and 2 means paused
	 * when paused.
	 */
	private int playStateWhenPaused = 1;
	private boolean pausedState = false;
	/**
	 * A value of -1 means the duration is unknown, and resume then skips setPlaySpeed and
	 * showTotalTime.
	 */
	private int duration = -1;
	private int bufferingDepth = 0;
	boolean isLocked = false;
	private String currentTitle = null;
	private Boolean audioFocusFlag = false;
	boolean bool = false;
	private int subtitleSyncOffset = 0;
	private int bitrate = 0;
	private int displayType = -1;
	private SurfaceHolder surfaceHolder = null;
	int seekOffset = 0;
	private HdmiHelper nxpManager = null;
	private QFXControlManager audioEffectManager = null;
	private int seekStep = 5;	// short seek step
	private boolean loopFlag = true;
	private int configOrientation = 0;

	private ExternalRemoteDeviceManager controlsHelper = null;
	boolean dualPlayback = false;
	private PresentationMediaRouterManager playerUi = null;
	private Display presentationDisplay = null;
	boolean autoPlay = false;
	boolean drmPreviousFlag = false;
	boolean forceRedraw = false;
	int displayFlags = 0;
	private boolean isDisplayShown = false;

	boolean audioMuted = false;
	private boolean isAudioDucked = false;

	// event listener for skin UI
	protected VideoDialogManager.OneButtonListener dialogListener = new SubtitleDialogListener(this);
	protected VideoDialogManager.InformationDismissListener confirmDialogListener = new DismissListener(this);
	protected VideoDialogManager.ShareListener dialogCancelListener = new ListDialogListener(this);
	protected VideoDialogManager.PropertiesListener cancelListener = new ConfirmDialogListener(this);

	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
	private PresentationPlayer.PresentationCallback drmCallback = new AOTPresentationCallback( this );

	public void resumePlayback2() {
		AppLog.event("AOTPlayerManager", "onResume()");
		AppLog.trace("AOTPlayerManager", "m_nPositionWhenPaused : " + positionWhenPaused);

		// This returns before any receiver is registered or any state is touched.
		if (isCannotPlayState(context)) {
			AppLog.detail("AOTPlayerManager", "isCannotPlayState() == true");
			return;
		}

		// The first resume builds the manager and registers all receivers. Later resumes only
		// register the foreground-only receiver again.
		if ( assistController != null ) {
			assistController.registerFgOnlyReceiver();
		} else {
			assistController = new VideoBroadcastReceiverManager(context);
			assistController.setPlayer(this);
			assistController.registerBroadcastReceivers();
			assistController.registerFgOnlyReceiver();
		}

		// aspectLocked is only true for media-store external or file-scheme content, as set in
		// setContentUri. Such content cannot play without the SD card, so the player closes before
		// any state is restored.
		if(aspectLocked && !VideoUtil.isSdCardMounted()){
			AppLog.event("AOTPlayerManager", "formList == true");
			if (VideoFeature.supportsPointer())
				context.sendBroadcast( new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO") );
			else
				closePlayer();
			return;
		}

		if(VideoFeature.isRotateSupported() && playerUi != null ) {
			playerUi.registerRouterCallback();
			preparePresentation();
			if (presentationDisplay != null) {
				AppLog.detail("AOTPlayerManager",  "m_PresentationDisplay --> " + presentationDisplay.toString() );
				preparePresentationDisplayOnMiniPlayer();
				playerUi.showPresentation();
			} else {
				AppLog.detail("AOTPlayerManager",  "m_PresentationDisplay is null, m_bIsShowedPresentationPlayer = " + forceRedraw );
				if (forceRedraw) {
					switchDisplayDevice4Miracast(true, 1);
				}
			}
		}

		if( VideoFeature.isDualScreenMode() ) {
			if (audioEffectManager != null) {
				audioEffectManager.loadQfxVolumeModeFromSkySettings();
			}
		}

		if( VideoFeature.isAllShareSupported() ) {
			seekStep = 5;
		}

		pausedState = false;

		if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureSupported()) {
			int state = controlListener.getSmartCoverState2();
			AppLog.detail("AOTPlayerManager", "smartCoverState: " + state);

			// With smart cover state 0, a player that was playing at pause time is forced into the
			// paused state. RTSP content under split view keeps state 1, but the service is still
			// paused below.
			if (state == 0x0) {
				AppLog.detail("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);

				// 1: playing when paused, 2: paused when paused
				if ((playStateWhenPaused == 1) && (positionWhenPaused >= 0) && !service.isPaused() ) {
					if ((VideoFeature.supportsSplitView()) && isRtspContent()) {
						AppLog.detail("AOTPlayerManager", "getIsContentSchemeRTSP() == true");
					} else {
						AppLog.detail("AOTPlayerManager", "m_nPlayStateWhenPaused = PlayerCore.STATE_PAUSED_WHEN_PAUSED");
						playStateWhenPaused = 2;
					}

					service.setPaused( true );

					playbackController.setPlayBtnVisible2();
					playbackController.setShowControlPanel();
					playbackController.setHoldControlPanel2();
				}
			}
		}

		if( VideoFeature.isResumeOn() ){
			if( playStateWhenPaused == 1 ){
				if(VideoFeature.isScanEnabled() && VideoFeature.isScanActive() ) {
					requestAudioFocus();
				}
				if(VideoFeature.isSubtitleDefault()){
					registerRemoteControl2();
				}
				registerRemoteControlClient2();
			}
		} else {
			if(VideoFeature.isSubtitleDefault()){
				registerRemoteControl2();
			}
		}

		// A position of -1 means there is nothing to restore, so no player core is created here.
		if (positionWhenPaused >= 0) {
			createPlayerCore();

			// The media player is attached only if the core has none yet.
			if (playerCore != null && playerCore.getMediaPlayer() == null) {
				AppLog.detail("AOTPlayerManager", " call setMediaPlayer() in onResumeExecute() ");
				attachMediaPlayer();
			}

			// When the nav bar hidden feature is on, RTSP content is not seeked back to its paused
			// position.
			if(VideoFeature.isNavBarHidden()) {
				if (!isRtspContent()) {
					seekToMsec(positionWhenPaused);
				}
			} else {
				seekToMsec(positionWhenPaused);
			}
			playbackController.forceDisplayTime();

			AppLog.detail("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);

			// States 0 and 2 restore a paused UI at the saved position. State 1 restarts playback.
			switch (playStateWhenPaused) {
			case 0:
			case 2:
				if(!VideoFeature.isLockModeOff()){
					service.setPaused( true );
				}

				if(duration != -1) {
					AppLog.detail("AOTPlayerManager", "m_nDuration: " + duration);
					setPlaySpeed(duration);
					playbackController.showTotalTime(duration);
				}

				if (VideoFeature.supportsRotation()) {
					if (unseekable){
						AppLog.detail("AOTPlayerManager", "m_bUnseekable == true");
						playbackController.setCurrentTime(0);
					}
					else {
						playbackController.setCurrentTime(positionWhenPaused);
					}
				} else {
					playbackController.setCurrentTime(positionWhenPaused);
				}
				if(!hasNextItem){
					setSubtitlesLayoutShow(true);
					if(!isLocked){
						playbackController.setShowControlPanel();
						playbackController.setHoldControlPanel2();
					}
				}
				if(isDeviceLandscape()){
					playerUi.setTitle(contentTitle);
					playerUi.updatePlaybackTime(getCurrentPosition2(), getDuration2());
					if(isAudioLayoutVisible() && dualAudio){
						setAudioLayoutVisibility(View.VISIBLE);
					}
				}
				break;
			case 1:
				if(controlPanelShown){
					setMuted2(true);
				}
				if ((service.getPlayState() == 2 || service.getPlayState() == 4) && (duration != -1)) {
					AppLog.detail("AOTPlayerManager", "m_nDuration: " + duration);
					setPlaySpeed(duration);
				}

				playbackController.setCurrentTime(positionWhenPaused);
				setSubtitlesLayoutShow(true);
				// Buffering UI is started before playback begins.
				onBufferingStart();

				// Playback only restarts here when the navigation bar is visible.
				if (isNavigationBarVisible()) {
					if(VideoFeature.isSplitScreenDisabled()){
						// While a seek is still pending, starting is left to onSeekComplete so
						// playback does not begin before the seek lands.
						if (isSeekCompletePending() && isSeekingAllowed()) {
							AppLog.detail("AOTPlayerManager", " The startVideoPlayback func will be called after onSeekComplete");
						} else {
							startVideoPlayback2(true);
						}
					} else {
						startVideoPlayback2(true);
					}
				}
				break;
			default:
				break;
			}
		}

		if (VideoFeature.isRatingPanelEnabled()) {
			AppLog.info("AOTPlayerManager", "m_prevSelAudioTrack : " + bitrate);
			// bitrate holds the previously selected audio track, saved as "multi_audio_track". A
			// value of 0 means no selection to reapply.
			if (bitrate > 0) {
				playerCore.selectAudioTrack(bitrate);
			}
		}

		if(VideoFeature.isRotateWithSound()){
			if (isDeviceLandscape()) {
				broadcastChange("com.almero.app.movie.playstatechanged");
			}
		}

	}

	public void onWindowFocusChanged2(boolean hasFocus) {

		AppLog.event("AOTPlayerManager", "onWindowFocusChanged()  hasFocus: " + hasFocus);

		// Losing focus only hides the control panel if it is shown. Gaining focus registers the
		// remote controls again.
		if (!hasFocus) {
			if (playbackController != null) {
				if (controlPanelShown) {
					playbackController.hideControlPanel();
				}
			}
		} else {
			if( VideoFeature.isResumeOn() && VideoFeature.isHallOff() ){
				if(VideoFeature.isSubtitleDefault()){
					registerRemoteControl2();
				}
				registerRemoteControlClient2();
			}
		}
	}

	public void onSaveInstanceState2(Bundle outState, boolean savePositionInPreference) {
		AppLog.event("AOTPlayerManager", "onSaveInstanceState()  outState: " + outState);

		saveInstanceState2(outState, savePositionInPreference);
	}

	public void onConfigurationChanged2(Configuration newConfig) {
		AppLog.event("AOTPlayerManager", "onConfigurationChanged()");

		// newConfig is not read here. The font follows the stored configOrientation.
		if (VideoFeature.isKddiJapanOrPtl21() && VideoFeature.isDimBacklight()) {
			if(playbackController != null){
				playbackController.setSubtitleFont(configOrientation);
			}
		}
	}

	/**
	 * Handles a key event for the player.
	 *
	 * @param event The key event.
	 *
	 * @return boolean Return true if this event was consumed.
	 */
	public boolean dispatchKeyEvent2(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();

		// Events with a source of 64 are consumed before logging and before the paused check.
		if (event.getSource() == 64) {
			return true;
		}

		AppLog.info("AOTPlayerManager", "dispatchKeyEvent()  keyCode: " + keyCode + ", keyAction: " + keyAction);
		// While pausedState is set, every key is swallowed. resumePlayback2 clears it, so keys are
		// handled again only after a resume gets past its early returns.
		if (pausedState) {
			AppLog.event("AOTPlayerManager", "return true;  m_onPauseState == true");
			return true;
		}

		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!VideoFeature.isDirectionalKeyOff()) {
				if(!VideoFeature.isLowPowerOff()) {
					if( (keyAction == KeyEvent.ACTION_DOWN) && (controlsHelper != null) ) {
						// UP sends command 8 and DOWN sends command 9, only on ACTION_DOWN. The
						// matching ACTION_UP is still consumed by the return below.
						int command = (keyCode == KeyEvent.KEYCODE_DPAD_UP) ? 8 : 9;
						controlsHelper.handleCommand( command, true, false, 0 );
					}
					return true;
				}else{
					// isLowPowerOff() is always true in this branch. The panel is only shown when
					// hidden, and the key falls through unconsumed.
					if(keyAction == KeyEvent.ACTION_DOWN && VideoFeature.isLowPowerOff() && !controlPanelShown) {
						playbackController.setShowControlPanel();
					}
				}
			}
			break;
		case KeyEvent.KEYCODE_DPAD_LEFT:
		case KeyEvent.KEYCODE_DPAD_RIGHT:
		case KeyEvent.KEYCODE_DPAD_CENTER:
		case KeyEvent.KEYCODE_SPACE:
		case KeyEvent.KEYCODE_PAGE_UP:
		case KeyEvent.KEYCODE_PAGE_DOWN:
		case 255:
			// With isLowPowerOff, left, right and center go to onKeyAction and are not consumed.
			// The other keys in this group go to handleKeyEvent.
			if( VideoFeature.isLowPowerOff() && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
					keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
					keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ) {
				onKeyAction(keyAction);
				break;
			}
			if (handleKeyEvent(event)) {
				return true;
			}
			break;
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		default:
			if( VideoFeature.isLowPowerOff() ) {
				onKeyAction( keyAction );
			}
			break;
		}

		// Returning false leaves the event to the caller's default handling.
		return false;
	}

	/**
	 * @return the created
	 */
	public boolean isPrepared()
	{
		return created;
	}

	private void setPlayerMembersFromIntent2() {

		AppLog.trace("AOTPlayerManager", "setPlayerMembersFromIntent()");
		process4Normal2();
		contentTitle = "";

	}

	private void process4Normal2() {
		AppLog.trace("AOTPlayerManager", "process4Normal()");

		// fullscreen follows getFromSafeBox only when both features are on. Otherwise it keeps its
		// value.
		if (VideoFeature.isSafeBoxEnabled() && VideoFeature.isSecureBootOff()) {
			if(application.getFromSafeBox()){
				fullscreen = true;
			} else {
				fullscreen = false;
			}
		}

		if (application.getMultipleSelection()){
			// create playlist manager
			createPlaylist2(context);
			Uri uri = playlist.getCurrentUri();
			AppLog.detail("AOTPlayerManager", "uri: " + uri);
			setContentUri(uri);

		} else {
			Uri uri;
			try {
				uri = application.getUri();

				AppLog.detail("AOTPlayerManager", "uri: " + uri);
				// With no Uri held, this falls back to the stored string form.
				if(uri == null) {
					String strUri = application.loadUri();

					AppLog.detail("AOTPlayerManager", "strUri: " + strUri);
					if(strUri != null) {
						uri = Uri.parse(strUri);
					}
				}
			} catch( Exception ex ) {
				AppLog.trace("AOTPlayerManager", "error: " + ex.getMessage(), ex);
				if (messageDialog != null) {
					messageDialog.showToast2(R.string.unexpected_error_occurred, Toast.LENGTH_LONG, false);
				}
				context.sendBroadcast( new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO") );
				return;
			}
			setContentUri(uri);

			// for compatible with playlist
			createPlaylistFromString(uriString, context);
		}
	}

	// create playlist manager
	private void createPlaylist2(Context context) {

		AppLog.trace("AOTPlayerManager", "createPlaylist() mPlayerListManager: " + playlist);

        // The previous playlist is destroyed before it is replaced.
        if (playlist != null) {
            playlist.destroy();
            playlist = null;
        }

		playlist = new PlayerListManager(context);
		// In fullscreen safe-box mode, the new playlist starts at its default Uri.
		if(VideoFeature.isSafeBoxEnabled() && VideoFeature.isSecureBootOff()) {
			if(fullscreen){
				if (playlist != null) {
					playlist.setDefaultUri();
				}
			}
		}
	}

	// use this function for compatible with playlist
	private void createPlaylistFromString(String uri, Context context) {
		if (playlist != null) {
			playlist.destroy();
			playlist = null;
		}

		playlist = new PlayerListManager(uri, context);
		if (VideoFeature.isSafeBoxEnabled() && VideoFeature.isSecureBootOff()) {
			if (fullscreen) {
				if (playlist != null) {
					playlist.setDefaultUri();
				}
			}
		}
	}

	private void setContentUri(Uri uri) {
		// A null Uri closes the player and changes none of the content fields.
		if (uri == null) {
			closePlayer();
			messageDialog.showToast2(R.string.video_error_text_unknown, Toast.LENGTH_SHORT, false);
		} else {
			String uriString;
			String contentPath = "unknown";
			if( uri != null ) {
				contentPath = getUriScheme2(uri);
			}
			uriString = uri.toString();
			this.uriString = uriString;
			this.contentPath = contentPath;

			// http and rtsp content cannot be played back locally
			bookmarkEnabled = !( this.contentPath.equals("http") || this.contentPath.equals("rtsp") );

			if (VideoFeature.isSplitScreen() && (isSeekCompletePending() && this.uriString.contains("m3u8"))) {
                finishOnCompletion = true;
            }

			if (bookmarkEnabled) {
				if (uriString.indexOf("file://") == 0) {
					this.uriString = uriString.substring("file://".length());
				} else {
					this.uriString = uriString;
				}
				// This is only recomputed for local content, so a streaming Uri leaves the earlier
				// value in place.
				aspectLocked = this.uriString.contains("content://media/external/")||VideoUtil.isFileSchemeUri(this.uriString);
			}

			AppLog.info("AOTPlayerManager", String.format("m_strContentScheme[%s], m_strUri[%s], m_bIsLocalPlayBack[%b], m_bIsExternalFile[%b]",
					this.contentPath, this.uriString, bookmarkEnabled, aspectLocked));
		}
	}


	private String getUriScheme2(Uri uri) {

		AppLog.trace("AOTPlayerManager", "getUriScheme() uri: " + uri);

		String strUriScheme = "unknown";

		if( uri != null )
		{
			strUriScheme = uri.getScheme();

			AppLog.detail("AOTPlayerManager", "strUriScheme: " + strUriScheme);

			// Without a scheme, the kind is guessed from the prefix. An "https..." string matches
			// "http" and is reported as "http".
			if( strUriScheme == null )
			{
				String strUri = uri.toString();
				if( strUri != null )
				{
					if( strUri.startsWith("http") == true )
					{
						strUriScheme = "http";
					}
					else if( strUri.startsWith("rtsp") == true )
					{
						strUriScheme = "rtsp";
					}
					else if( strUri.startsWith("file") == true )
					{
						strUriScheme = "file";
					}
					else if( VideoUtil.isFileSchemeUri(strUri) == true )
					{
						strUriScheme = "file";
					}
					else
					{
						strUriScheme = "unknown";
					}
					AppLog.detail("AOTPlayerManager", "strUriScheme: " + strUriScheme);
				}
			}
		}
		return strUriScheme;
	}


    private void saveInstanceState2( Bundle outState, boolean savePositionInPreference ) {
       AppLog.event("AOTPlayerManager", "saveInstanceState()  outState: " + outState);

       if( outState != null )
       {
                saveBundleInstanceState4Normal2(outState, savePositionInPreference );
               saveBundleInstanceState4Common2( outState, savePositionInPreference );
       }
    }

	/**
	 * The same keys go to the Bundle and, when asked, to "AOTVideoPreferences". They must match
	 * the keys read in restoreBundleInstanceState4Normal2.
	 */
	private void saveBundleInstanceState4Normal2(Bundle outState, boolean savePositionInPreference) {

		AppLog.event("AOTPlayerManager", "saveBundleInstanceState4Normal() outState: " + outState + ", savePreferences: " + savePositionInPreference);


		SharedPreferences.Editor editor = null;

		if (outState != null) {

			// The editor exists only when savePositionInPreference is true, and every editor call
			// below is guarded by that same flag.
			if (savePositionInPreference) {
				editor = context.getSharedPreferences("AOTVideoPreferences",Context.MODE_PRIVATE).edit();
			}

			if (VideoFeature.isLoopEnabledAlt()) {
				outState.putBoolean("subtitles_file_exist", bool);

				if (savePositionInPreference) {
					editor.putBoolean("subtitles_file_exist", bool);
				}
			}

			// Subtitle fields are written only when bool is set.
			if (bool) {
				outState.putInt("subtitles_sync_offset", subtitleSyncOffset);
				outState.putBoolean("subtitles_text_display_onoff", loopFlag);
				if (VideoFeature.isLoopEnabledAlt()) {
					outState.putString("subtitles_file_path", currentTitle);
				}

				if (savePositionInPreference) {
					editor.putInt("subtitles_sync_offset", subtitleSyncOffset);
					editor.putBoolean("subtitles_text_display_onoff", loopFlag);

					if (VideoFeature.isLoopEnabledAlt()) {
						editor.putString("subtitles_file_path", currentTitle);
					}
				}

			}

			// Position and play state are refreshed first so the saved values are current.
			setPositionAndPlayStateWhenPaused();
			outState.putInt("current_position", positionWhenPaused);
			if (VideoFeature.isRotateSupported()) {
				outState.putBoolean("is_drm_file", autoPlay);
			}

			if (VideoFeature.isSplitScreen()) {
				outState.putBoolean("is_use_3rd_party_codec", isAudioDucked);

				outState.putBoolean("has_subtitles_file_from_intent", audioFocusFlag);
				if (externalSubtitles) {
					outState.putString("streaming_title", contentTitle);
				}
			}

			// Play state is saved only when lock mode is not off, the same condition the restore
			// reads it under.
			if (!VideoFeature.isLockModeOff()) {
				outState.putInt("current_playstate", playStateWhenPaused);
			}

			outState.putBoolean("is_playing_when_dialog_popup", isLocked);


			// This local shadows the field. Values of -1 and 0 are not stored, and restore also
			// ignores them, so the field keeps its earlier value.
			int duration = getDuration2();

			if (duration != -1 && duration != 0) {
				outState.putInt("duration", duration);
			}

			if( VideoFeature.isRatingPanelEnabled() ) {
				outState.putInt("multi_audio_track", bitrate);
			}

			if (VideoFeature.isSlowMotionEnabled()) {
				outState.putInt("playspeed_rate", displayType);
			}

			if (savePositionInPreference) {

				editor.putInt("current_position", positionWhenPaused);
				if (!VideoFeature.isLockModeOff()) {
					editor.putInt("current_playstate", playStateWhenPaused);
				}
				if (VideoFeature.isRotateSupported()) {
					editor.putBoolean("is_drm_file", autoPlay);
				}

				if (VideoFeature.isSplitScreen()) {
					editor.putBoolean("is_use_3rd_party_codec", isAudioDucked);

					editor.putBoolean("has_subtitles_file_from_intent", audioFocusFlag);
					if (externalSubtitles) {
						editor.putString("streaming_title", contentTitle);
					}
				}

				editor.putBoolean("is_playing_when_dialog_popup", isLocked);

				if (duration != -1 && duration != 0) {
					editor.putInt("duration", duration);
				}

				if (VideoFeature.isRatingPanelEnabled()) {
					editor.putInt("multi_audio_track", bitrate);
				}

				if (VideoFeature.isSlowMotionEnabled()) {
					editor.putInt("playspeed_rate", displayType);
				}

				// commit writes synchronously, so the values are on disk when this returns.
				editor.commit();
			}

		}
	}

	private void saveBundleInstanceState4Common2(Bundle outState, boolean savePositionInPreference) {
		AppLog.event("AOTPlayerManager", "saveBundleInstanceState4Common() outState: " + outState);
	}


	private void restoreBundleInstanceState4Normal2( Bundle savedInstanceState ) {
		AppLog.event("AOTPlayerManager", "restoreBundleInstanceState4Normal() savedInstanceState: " + savedInstanceState);

		if( savedInstanceState != null )
		{
			// -999 marks a key missing from the bundle
			int tempPosition = savedInstanceState.getInt("current_position", -999);

			if(tempPosition != -999) {
				AppLog.detail("AOTPlayerManager", "positionWhenPaused != VideoConstant.KEY_MAPPING_NOT_EXIST");
				positionWhenPaused = tempPosition;
			}

			AppLog.detail("AOTPlayerManager", "m_nPositionWhenPaused: " + positionWhenPaused);

			if (VideoFeature.isRotateSupported()) {
				autoPlay = savedInstanceState.getBoolean("is_drm_file", false);
				drmPreviousFlag = autoPlay;
				AppLog.detail("AOTPlayerManager", "m_bIsDRMFilePlaying ==> " + autoPlay);
			}

			if (VideoFeature.isSplitScreen()) {
				isAudioDucked = savedInstanceState.getBoolean("is_use_3rd_party_codec", false);
				AppLog.detail("AOTPlayerManager", "m_bUse3rdPartyCodecSolution ==> " + isAudioDucked);

				audioFocusFlag = savedInstanceState.getBoolean("has_subtitles_file_from_intent", false);
				AppLog.detail("AOTPlayerManager", "m_bHasSubtitlesFileFromIntentExtraField ==> " + audioFocusFlag);

                // The key's presence sets externalSubtitles, matching save, which writes
                // "streaming_title" only when externalSubtitles is set.
                if (savedInstanceState.containsKey("streaming_title") == true) {
                    externalSubtitles = true;
                    contentTitle = savedInstanceState.getString("streaming_title", "");
                } else {
                    externalSubtitles = false;
                }
            }


			if (!VideoFeature.isLockModeOff()) {
				int tempState = savedInstanceState.getInt("current_playstate", -999);

				if(tempState != -999) {
					AppLog.detail("AOTPlayerManager", "playStateWhenPaused != VideoConstant.KEY_MAPPING_NOT_EXIST");
					playStateWhenPaused = tempState;
				}

				AppLog.detail("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
			}

			// This must come after the current_playstate read, because it overrides that value
			// with 1.
			if( savedInstanceState.getBoolean("is_playing_when_dialog_popup", false) == true ) {
				AppLog.detail("AOTPlayerManager", "isPlayingWhenDialogPopup == true");
				playStateWhenPaused = 1;
			}

			int tempDuration = savedInstanceState.getInt("duration", -999);
			// A missing key or a 0 duration leaves the current duration untouched.
			if( tempDuration != -999 && tempDuration != 0) {
				AppLog.detail("AOTPlayerManager", "duration != VideoConstant.KEY_MAPPING_NOT_EXIST");
				duration = tempDuration;
			}

			AppLog.detail("AOTPlayerManager", "m_nDuration: " + duration);

			if( VideoFeature.isRatingPanelEnabled() ) {
				bitrate = savedInstanceState.getInt("multi_audio_track",0);
				AppLog.detail("AOTPlayerManager", "m_prevSelAudioTrack: " + bitrate);
			}

			if (VideoFeature.isSlowMotionEnabled()) {
				// This defaults to 10 when the key is absent.
				displayType = savedInstanceState.getInt("playspeed_rate", 10);
				AppLog.detail("AOTPlayerManager", "mPlaySpeedRate: " + displayType);
			}
		}

	}

}
