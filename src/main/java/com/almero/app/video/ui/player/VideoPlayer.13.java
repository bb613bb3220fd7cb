package com.almero.app.video.ui.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ActivityInfo;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Handler;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.browser.Interface2Browser;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.assist.ExternalRemoteDeviceManager;
import com.almero.app.video.ui.player.assist.SmartEyeServiceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.movingthumbnail.MovingThumbnailData;
import com.almero.app.video.ui.player.movingthumbnail.ThumbnailData;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.screenshot.ScreenshotManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.TimerHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;
import java.util.ArrayList;

/**
 * Activity that hosts video playback. It receives surface callbacks and PlayerCore events and
 * serves as the PlayerControl. resetState clears the per-file state before each new file, and
 * releaseViews drops the collaborators.
 */
public class VideoPlayer extends Activity
		implements SurfaceHolder.Callback,
				PlayerCore.PlayerListener, PlayerControl {

	Context context = null;
	VideoApplication videoApplication = null;
	private Window window = null;

	PlayerCore playerCore = null;

	PlayerSkinControl playerControls = null;

	private SurfaceView surfaceView = null;
	private PSurfaceView surfaceView2 = null;

	private ContentResolver contentResolver = null;
	private SharedPreferences preferences = null;

	VolumeManager mediaInfo2 = null;
	AudioRouteHelper audioManager2 = null;

	private SubtitlesTranslationManager controller = null;
	private ScreenshotManager aspectController = null;
	private SmartCoverManager smartCoverManager = null;
	private SmartCoverSkinControl hdmiCallback = null;

	private boolean hasStartedPlayback = false;
	private boolean isSeeking = false;

	private boolean isDrmFlagF = false;
	private boolean bSmartCoverNotified = false;

	SmartEyeServiceManager assistHelper = null;
	VideoDialogManager dialogManager = null;
	ToastManager messageDialog = null;
	private TimerHelper bluetoothHelper = null;
	private VideoBroadcastReceiverManager volumeController = null;

	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;

	private ActivityManager activityManager = null;
	private AudioManager audioManager = null;
	private RemoteControlClient remoteClient = null;

	private ThumbnailData thumbnailHelper = null;
	private ExternalRemoteDeviceManager assistEntry = null;

	boolean isLocalPlayback = false;
	private boolean buffering = false;
	private boolean bufferingNotified = false;
	private boolean dataSourceSet = false;
	private boolean isLiveStream = false;
	private int reserved1 = 0;
	private int durationMs = 0;
	private int reserved3 = 0;
	private boolean isAudioOnly = false;
	private boolean isFinishing = false;

	PlayerListManager mediaInfo = null;
	private boolean bPendingRefocus = false;

	private boolean autoPlayPending = false;
	private boolean bPausedByUser = false;
	private boolean bPausedByOther = false;
	private int orientationMode = 0;

	private boolean isLoading = false;
	private long lastClickTime = 0;

	private boolean hasPendingSeek = false;
	private int pendingResultCode = -1;
	private boolean autoPauseEnabled = false;

	Interface2Browser browserSession = null;

	boolean applyingFeatures = false;
	int chapterIndex = 0;
	boolean bPlayerClosing = false;

	boolean bPlaybackEnded = false;

	private boolean isDmbMode = false;
	private boolean bFocusHandled = false;
	private boolean fromSafeBox = false;
	private boolean isBackPressed = false;

	private boolean isCaptionSyncing = false;

	private boolean calledByApp = false;
	private String currentFilePath = null;
	private long contentSize = 0;
	private String contentFormat = null;
	private long contentDate = 0;
	private boolean isAudioFocused = false;
	private boolean aotVideoButtonDisabled = false;
	private boolean isPortraitMode = false;
	boolean bVideoLoaded = false;
	private boolean isFirstLaunch = false;
	private boolean aspectFlag = false;
	boolean bLandscapeLocked = false;
	int presentationId = 0;

	boolean isScreenshotOn = true;
	boolean controlsVisible = true;
	private int displayScreenMode = 0;
	int repeatMode = 0;
	private int onehandMode = 1;

	boolean isQvssOn = false;
	private HdmiHelper nxpHelper = null;

	boolean isNxpOn = false;
	int presetMode = 0;
	boolean bSmartCoverEnabled = false;

	boolean autoResume = true;
	boolean isSubtitleTranslationOn = true;
	int subtitleFontSize = 1;
	int bufferPercent = 0;

	SubtitleFileList bindingHelper = null;
	MotionManager presentationPlayer = null;
	boolean isPendingPlayback = false;
	private boolean isAudioFocusLost = false;
	private boolean isSeekable = false;
	private boolean bMultiPlaylist = false;
	private boolean fromLocalList = false;
	
	boolean dualWindowMode = false;
	private boolean fromAotListMultiple = false;
	private String contentUriString = null;
	boolean cloudSynced = false;
	Uri currentUri = null;

	HdmiInterface bookmarkStore2 = null;

	private int cacheSize = 5;

	private boolean isInitialStart = false;
	private int frameCount = 0;
	private int endTime = 0;
	private String absolutePath = null;
	private boolean use3rdPartyCodec = false;
	String contentUri = null;
	String subtitleText = "";
	int positionWhenPaused = -1;

	Menu optionsMenu = null;
	SubtitlesParserManager mSubtitleConfig = null;
	String[] subtitleLanguages = null;
	String currentSubtitlesLang = "";

	private String backupSubtitlesLanguage = "";
	String subtitlesFilePath = null;
	boolean bSmartCoverInitialized = false;
	private boolean canShowPlaylist = false;
	private ExtraSubtitlesModeControl bookmarkManager = null;
	boolean deviceMode = false;

	private ArrayList playlistItems = null;

	private int lastPosition = 0;
	int prevAudioTrack = 0;

	private PresentationMediaRouterManager presentationHelper = null;
	private boolean isAutoRotate = false;
	private int fullWidth = 0;
	private int fullHeight = 0;
	private boolean isDrmFile2 = false;
	private SurfaceHolder surfaceHolder2 = null;

	private int gestureVolumeValue = 0;

	/**
	 * Created with this activity at construction, so it exists before any lifecycle callback.
	 */
	Handler handler = new PlayerMessageHandler(this);

	public ScreenshotManager getAspectController() {
		return aspectController;
	}

	/**
	 * Only enables or disables the screenshot button on the controls. Nothing here touches audio.
	 */
	@Override
	public void setMute(boolean enabled) {
		AppLog.info("VideoPlayer_Video", "setEnabledStateOfScreenshotBtn()"
						+ "  enabled: " + enabled);
		playerControls.setScreenshotButtonEnabled(enabled);
	}

	/**
	 * Returns subtitleText. setMediaPlayer2 looks in that same string for "DRM" to set the WFD DRM
	 * flag.
	 */
	@Override
	public String getDataSource() {
		return subtitleText;
	}

	/**
	 * Hides only the controller overlay. Dialogs owned by dialogManager are left alone.
	 */
	@Override
	public void dismissDialogs() {
		playerControls.hideControllerOverlay();
	}

	final void setMediaPlayer2() {
		AppLog.debug("VideoPlayer_Video", "setMediaPlayer()");

		// Both branches end in startPlayerCore, doCleanUp and setTargetState3. The dim-on-pause
		// branch may defer them behind the motion tutorial, and only the other branch sets the WFD
		// DRM flag. The options menu is refreshed either way, even while playback is still
		// deferred.
		if (VideoFeature.isDimOnPause()) {
			checkTutorialAndInit();
		} else {
			if (VideoFeature.isCameraAssistOff()) {
				if (playerCore != null) {
					if (subtitleText != null) {
						if (subtitleText.contains("DRM")) {
							playerCore.setWfdDrmFlag(true);
						} else {
							playerCore.setWfdDrmFlag(false);
						}
					}
				}
			}
			startPlayerCore();
			doCleanUp();
			setTargetState3();
		}
		if (optionsMenu != null) {
			prepareOptionsMenu2(optionsMenu);
		}
	}

	public void initPlayerState() {
		startPlayerCore();
		doCleanUp();
		setTargetState3();
	}

	/**
	 * Starts the player now unless the motion tutorial is to be shown. The tutorial is skipped
	 * when isSeekable is set or the do-not-show preference is true. When that preference is true
	 * but a tutorial is still on screen, nothing starts here.
	 */
	public void checkTutorialAndInit() {
		// Created once and reused on later calls.
		if (null == presentationPlayer) {
			presentationPlayer = new MotionManager(this);
			presentationPlayer.setKeyAssist(assistEntry);
		}

		if (VideoFeature.isQualityTabEnabled()) {
			if (presentationPlayer != null) {
				if (!isSeekable) {
					// isAudioFocusLost holds the do-not-show-tutorial preference here. resetState
					// clears it to false.
					isAudioFocusLost = preferences.getBoolean(
							"vmotion_do_not_show_tutorial_again",
							false);
					if (!isAudioFocusLost) {
						if (VideoFeature.isQualityTabShown()) {
							showMotionTutorial();
						} else {
							presentationPlayer.showTutorial(isAudioFocusLost);
						}
					} else {
						if (!presentationPlayer.isTutorialShowing()) {
							initPlayerState();
						}
					}
				} else {
					initPlayerState();
				}
			}
		} else {
			initPlayerState();
		}
	}

	private void startPlayerCore() {
		AppLog.info("VideoPlayer_Video", " m_PlayerCore == " + playerCore);

		if (playerCore != null) {
			// positionWhenPaused is passed as is. Its field default and the value resetState
			// leaves unchanged are both -1.
			boolean started = playerCore.initPlayer(contentUri,
					isExternalSafeboxFile(), isRtspSource(),
					use3rdPartyCodec, positionWhenPaused);
			// The music-pause broadcast goes out only when initPlayer reports success.
			if (started) {
				VideoUtil.sendMusicPauseBroadcast(context, true);
			}

			// dataSourceSet is only ever set true here, and only after a successful init for RTSP
			// sources or while applyingFeatures is set. resetState clears it.
			if ((isRtspSource() || applyingFeatures) && started) {
				dataSourceSet = true;
			}
		}
	}

	public boolean isKeyguardLocked() {
		boolean locked = false;

		// Without a KeyguardManager the screen counts as unlocked.
		if (keyguardManager != null) {
			if (keyguardManager.inKeyguardRestrictedInputMode()) {
				AppLog.info("VideoPlayer_Video", "keyguard state");
				locked = true;
			}
		}

		// A pause caused by something else overrides the keyguard state.
		if (VideoFeature.supportsLocalVoice()) {
			if (bPausedByOther) {
				locked = false;
			}
		}
		return locked;
	}

	/**
	 * A no-op when no KeyguardLock is held.
	 */
	private void setKeyguardEnabled(boolean enabled) {
		if (null != keyguardLock) {
			if (enabled) {
				keyguardLock.reenableKeyguard();
			} else {
				keyguardLock.disableKeyguard();
			}
		}
	}

	private void setScreen180Rotation() {
		presentationId = preferences.getInt("screen_180_rotation_mode", 0);
		AppLog.info("VideoPlayer_Video", "m_nScreen180RotationMode: "
				+ presentationId);

		// Only the stored value 1 selects reverse landscape. The default 0 and any other value
		// fall back to plain landscape.
		if (presentationId == 1) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE);
		} else {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
		}
	}

	/**
	 * The CC feature wins over the player-blocked check. Only the blocked case consults the stored
	 * 180-degree preference.
	 */
	@Override
	public void toggleFullScreen() {
		if (VideoFeature.isCcEnabled()) {
			setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
		} else {
			if (VideoFeature.isPlayerBlocked()) {
				setScreen180Rotation();
			} else {
				setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE);
			}
		}
	}

	private void applySettingsChange(boolean fromDialog,
			int resultCode, Intent intent, SettingsItem item) {
		AppLog.info("VideoPlayer_Video", "setSettingsChangedValue()  fromDialog: "
						+ fromDialog);

		SharedPreferences.Editor editor = preferences.edit();

		// Java precedence makes this !isWifiDisplay() || (isWifiDisplay() && item != null && group
		// == 1). With wifi display off the block always runs and item may be null; with it on,
		// only a non-null item from settings group 1 gets in.
		if (!VideoFeature.isWifiDisplay() || VideoFeature.isWifiDisplay()
				&& (null != item) && item.getSettingsGroup() == 1) {
			if (!VideoFeature.isHdmiOutEnabled()) {
				toggleFullScreen();
			}

			if (VideoFeature.isAotScreenshotEnabled() && VideoFeature.isNfcOff()) {
				isScreenshotOn = preferences.getBoolean(
						"screenshot_on_off", true);
				AppLog.info("VideoPlayer_Video", "m_bScreenshotMode: "
								+ isScreenshotOn);
				playerControls.setScreenshotLayoutShow2(isScreenshotOn, true);
			}
			if (VideoFeature.isSlowMotionEnabled()) {
				controlsVisible = item.isPlaySpeedOn();
				editor.putBoolean("playspeed_on_off", controlsVisible);
				editor.commit();
				AppLog.info("VideoPlayer_Video", "m_bPlaySpeedMode: "
								+ controlsVisible);
				playerControls.setPlaySpeedLayoutShow2(controlsVisible, true);

				// With play speed turned off, both the speed and its selector index are set to -1.
				if (!controlsVisible) {
					setPlaySpeed(-1); 
					playerControls.setPlaySpeedIndex(-1);
				}
			}
			if (VideoFeature.supportsZoom()) {
				repeatMode = preferences.getInt("repeat_mode", 0);
				AppLog.info("VideoPlayer_Video", "m_nRepeatMode: " + repeatMode);
				if (VideoFeature.isLegacyOnly()) {
					playerControls.updateRepeatButton();
				}
			}
		}

		// Same precedence as the group 1 check: with wifi display on, only a non-null item from
		// settings group 2 reaches this block. The two blocks are independent, so with wifi
		// display off both run.
		if (!VideoFeature.isWifiDisplay() || VideoFeature.isWifiDisplay()
				&& (null != item) && item.getSettingsGroup() == 2) {
			// The language comes from the backup preference, except when called from an activity
			// result that returned RESULT_OK with an intent. The extra may be null there, which
			// the check further down tolerates.
			String strNewSubtitlesLang = "";
			if (fromDialog) {
				strNewSubtitlesLang = preferences.getString("backup_subtitles_language", "");
			} else {
				if (intent != null && resultCode == RESULT_OK) {
					strNewSubtitlesLang = intent.getStringExtra("current_subtitles_language");
				} else {
					strNewSubtitlesLang = preferences.getString("backup_subtitles_language", "");
				}
			}
			backupSubtitlesLanguage = strNewSubtitlesLang;
			AppLog.verbose("VideoPlayer_Video", "m_strBackupSubtitlesLang: "
					+ backupSubtitlesLanguage);
			AppLog.info("VideoPlayer_Video", "m_strCurrSubtitlesLang: "
					+ currentSubtitlesLang);
			AppLog.info("VideoPlayer_Video", "strNewSubtitlesLang: "
					+ strNewSubtitlesLang);
			AppLog.info("VideoPlayer_Video", "m_SubtitlesParserManager: "
					+ mSubtitleConfig);

			// Inside this branch item is never null, because the enclosing condition requires it
			// whenever wifi display is on.
			if (VideoFeature.isWifiDisplay()) {
				autoResume = item.isSubtitlesShowOn();
				editor.putBoolean("subtitles_show_on_off", autoResume);
				editor.commit();
				AppLog.info("VideoPlayer_Video", "m_bSubtitlesShowOnOff: "
								+ autoResume);

				if (VideoFeature.isLoopEnabled()) {
					updateSubtitlesFile(fromDialog, strNewSubtitlesLang);
				}
				setSubtitlesLayoutShow2(autoResume);

				if (VideoFeature.isRotateSupported()
						&& isSubtitleEligible()
						&& isSubtitlesDisplayable()) {
					setLooping(true);
				}

				playerControls.updateSubtitles();

				if (VideoFeature.isAotDictionaryActive()) {
					isSubtitleTranslationOn = item.isSubtitlesTranslationOn();
					editor.putBoolean(
							"subtitles_translation_on_off",
							isSubtitleTranslationOn);
					editor.commit();
					AppLog.info("VideoPlayer_Video",
							"m_bSubtitlesTranslationOnOff: "
									+ isSubtitleTranslationOn);
					playerControls.setSubtitlesTouchListener(isSubtitleTranslationOn);
				}

				subtitleFontSize = preferences.getInt("subtitles_font_size", 1);
				playerControls.setSubtitleFontSize(subtitleFontSize);
				if (VideoFeature.isDimBacklight()) {
					bufferPercent = preferences.getInt("subtitles_font_type", 0);
					playerControls.setDisplayMode(bufferPercent);
					if (VideoFeature.isScreenCapture()
							&& VideoFeature.isScreenCaptureMirror()) {
						if (hdmiCallback != null) {
							hdmiCallback.setDisplayMode(bufferPercent);
						}
					}
					if (VideoFeature.isInfoPanel()) {
						if (bookmarkManager != null) {
							bookmarkManager.setSubtitlesFont(bufferPercent);
						}
					}
				}
				if (VideoFeature.isRotateSupported()) {
					if (presentationHelper != null) {
						presentationHelper.setSubtitleFont(bufferPercent,
								subtitleFontSize);
					}
				}

				AppLog.debug("VideoPlayer_Video",
						"m_bSubtitlesShowOnOff: " + autoResume +
						",  m_nSubtitlesFontSize: " + subtitleFontSize +
						", m_nSubtitlesFontTypeIndex: " + bufferPercent);
			}

			// Switches language only when subtitles are shown, the new value is non-empty and it
			// differs from the current one, ignoring case. Re-selecting the same language does
			// nothing.
			if (autoResume && strNewSubtitlesLang != null
					&& strNewSubtitlesLang.length() > 0
					&& !strNewSubtitlesLang.equalsIgnoreCase(currentSubtitlesLang)) {
				applySubtitlesLanguage(strNewSubtitlesLang);
			}

			// Before the video is loaded, visibleFlag stays 0, and the bottom layout is INVISIBLE
			// (keeping its space), only when CC is on, the screen is not landscape, recording is
			// supported and subtitles are displayable. Every other case uses GONE.
			if (!bVideoLoaded) {
				int visibleFlag;
				visibleFlag = 0;

				if (VideoFeature.isCcEnabled() && !VideoUtil.isLandscapeMode2(context, isLocalPlayback())) {
					if (VideoFeature.supportsRecording()) {
						if (isSubtitlesDisplayable()) {
							visibleFlag = 0;
						} else {
							visibleFlag = 1;
						}
					} else {
						visibleFlag = 1;
					}
				} else {
					visibleFlag = 1;
				}

				playerControls.setBottomLayoutVisibility3(visibleFlag != 0
						? View.GONE : View.INVISIBLE);
			}

			if (VideoFeature.isWifiDisplay()) {
				if (VideoFeature.isInfoPanel()) {
					if (fromDialog) {
						if (item != null && item.isSubtitlesChanged()) {
							refreshSubtitleLayout();
						}
					}
				}
			}
		}
	}

	private void applySubtitlesLanguage(String language) {
		StringBuffer buffer = new StringBuffer("");
		playerControls.appendDebugInfo(buffer);

		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()) {
			hdmiCallback.appendDebugInfo(buffer);
		}

		if (VideoFeature.isInfoPanel()) {
			if (isOrientationLocked()) {
				bookmarkManager.setSubtitlesText2(buffer, -1, null);
			}
		}

		currentSubtitlesLang = language;

		if (mSubtitleConfig != null) {
			if (currentSubtitlesLang.equalsIgnoreCase("SUBTITLES_LANG_ALL")) {
				mSubtitleConfig.activateLanguage("", true);
			} else {
				mSubtitleConfig.deactivateLanguage("", true);
				mSubtitleConfig.activateLanguage(currentSubtitlesLang, false);
			}
		}
		// The index is reset and queued message 3 is dropped before the search, so the new
		// language is looked up fresh from the current position.
		resetSubtitlesIndex();
		handler.removeMessages(3);

		if (isSubtitlesDisplayable()) {
			searchSubtitlesData(getCurrentPosition2());
		}
	}

	private void updateSubtitlesFile(boolean fromSettings, String subtitlesLanguage) {
		String selectedFilePath = preferences.getString("selected_subtitles_file_at_setting", null);

		if (fromSettings) {
			boolean flag;
			// Counts as a change when the selected file differs from the current one, ignoring
			// case, and null matching null counts as unchanged. Current null with selected null
			// gives false; "/a.srt" with "/A.SRT" gives false; "/a.srt" with null gives true; null
			// with "/b.srt" gives true.
			if ((subtitlesFilePath != null || selectedFilePath == null) &&
					(subtitlesFilePath == null || subtitlesFilePath.equalsIgnoreCase(selectedFilePath))) {
				flag = false;
			} else {
				flag = true;
			}

			if (selectedFilePath == null && bindingHelper != null) {
				bindingHelper.refresh();
			}

			AppLog.info("VideoPlayer_Video", "m_strSubtitlesFilePath: "
					+ subtitlesFilePath);
			AppLog.info("VideoPlayer_Video", "strNewSubtitlesFileAtSetting: "
					+ selectedFilePath);
			AppLog.info("VideoPlayer_Video", "bUpdateSubtitlesValues: " + flag);

			if (flag && mSubtitleConfig != null) {
				// A new subtitle file starts with a zero sync offset, so the previous file's
				// offset is not carried over.
				setSubtitlesSyncOffset(0);

				canShowPlaylist = mSubtitleConfig.hasSubtitles();
				if (canShowPlaylist) {
					subtitleLanguages = mSubtitleConfig.getLanguages();
					bSmartCoverInitialized = true;
					deviceMode = true;
					if (playerCore != null) {
						playerCore.setSubtitlesRunning(true);
					}
					if (VideoFeature.isInfoPanel()) {
						updateSubtitleParser();
					}
					subtitlesFilePath = selectedFilePath;
				} else {
					subtitleLanguages = null;
					bSmartCoverInitialized = false;
					deviceMode = false;
					subtitlesFilePath = null;
					setSubtitlesLayoutShow2(false);
				}
				prepareOptionsMenu2(optionsMenu);

				if (VideoFeature.isMiracastActive()) {
					if (bookmarkStore2 != null && bookmarkStore2
							.isAvailableHdmi() && hasSubtitles()) {
						playerControls.setSubtitlesDrawingCache(true);
					} else {
						playerControls.setSubtitlesDrawingCache(false);
					}
				}
			}
		}
	}

	/**
	 * Nulls most collaborators, and methods in this class dereference several of them, such as
	 * playerControls and preferences, without null checks. keyguardLock is kept unless the
	 * keyguard feature is on.
	 */
	private void releaseViews() {
		context = null;
		videoApplication = null;
		playerCore = null;
		playerControls = null;
		surfaceView = null;
		surfaceView2 = null;
		contentResolver = null;
		preferences = null;
		mediaInfo2 = null;
		audioManager2 = null;
		controller = null;
		aspectController = null;
		smartCoverManager = null;
		dialogManager = null;
		messageDialog = null;
		bluetoothHelper = null;
		volumeController = null;
		keyguardManager = null;
		if (VideoFeature.isKeyguardLocked()) {
			keyguardLock = null;
		}
		activityManager = null;
		audioManager = null;
		assistHelper = null;
	}

	/**
	 * The per-file fields are cleared first, then resetPlaybackState(true) runs.
	 */
	private void resetPlayback() {
		resetState();
		resetPlaybackState(true);
	}

	private void resetState() {
		if (VideoFeature.isScreenCapture()) {
			if (VideoFeature.isCameraOff()) {
				isDrmFlagF = false;
			}

			if (VideoFeature.isCaptureEnabled()) {
				bSmartCoverNotified = false;
			}
		}

		isLocalPlayback = false;
		buffering = false;
		bufferingNotified = false;
		dataSourceSet = false;
		isLiveStream = false;
		reserved1 = 0;
		durationMs = 0;
		reserved3 = 0;

		if (!VideoFeature.supportsPlaylist()) {
			isAudioOnly = false;
		}

		isFinishing = false;

		// Destroyed and then nulled so a second reset does not destroy it again.
		if (mediaInfo != null) {
			mediaInfo.destroy();
			mediaInfo = null;
		}

		bPendingRefocus = false;

		if (!VideoFeature.isScreenCaptureAllowed()) {
			autoPlayPending = false;
			bPausedByUser = false;
		}

		if (VideoFeature.supportsLocalVoice()) {
			bPausedByOther = false;
		}

		if (VideoFeature.supportsZoom()) {
			orientationMode = 0;
		}
		isLoading = false;
		lastClickTime = 0;
		hasPendingSeek = false;
		pendingResultCode = -1;

		if (VideoFeature.isFullScreenLoop()) {
			autoPauseEnabled = false;
		}

		// Unregistered once and then dropped. The null check keeps repeated resets from
		// unregistering twice.
		if (browserSession != null) {
			browserSession.unregisterReceiver();
			browserSession = null;
		}

		applyingFeatures = false;
		chapterIndex = 0;
		bPlayerClosing = false;
		bPlaybackEnded = false;

		if (VideoFeature.isNotDebugBuild()) {
			isDmbMode = false;
		}

		if (VideoFeature.isInfoPanel()) {
			if (isOrientationLocked()) {
				setModeAndRefresh(false, 0);
			}
		}

		bFocusHandled = false;
		fromSafeBox = false;
		isBackPressed = false;
		isCaptionSyncing = false;

		if (VideoFeature.supportsZoomGesture()) {
			if (null != dialogManager) {
				dialogManager.dismissSpecificDialogForStartNewFile2();
			}

			if (VideoFeature.isFastForwardOff()) {
				MovingThumbnailData.destroy();
			} else {
				if (null != thumbnailHelper) {
					thumbnailHelper.release();
				}
			}
		}

		calledByApp = false;
		currentFilePath = null;
		contentSize = 0;
		contentFormat = null;
		contentDate = 0;

		// Released but not nulled. startPlayerCore later calls initPlayer on this same instance.
		if (playerCore != null) {
			playerCore.release();
		}

		if (playerControls != null) {
			playerControls.resetPlayerControls();
		}

		if (VideoFeature.isScreenCapture()
				&& VideoFeature.isScreenCaptureMirror()) {
			if (hdmiCallback != null) {
				hdmiCallback.resetState();
			}
		}
		// Unlike most steps above, dialogManager is used here without a null check.
		setHoldStateAndHomeKey(false, true);
		dialogManager.dismissAllDialogs();

		if (VideoFeature.isCastOnly()) {
			if (mediaInfo2.loadVolumeMutePrefs()) {
				mediaInfo2.saveVolumeMutePrefs2(false);
			}
		}

		isAudioFocused = false;
		aotVideoButtonDisabled = false;
		bVideoLoaded = false;

		isFirstLaunch = false;
		aspectFlag = false;
		contentUriString = null;
		dualWindowMode = false;
		cloudSynced = false;
		currentUri = null;
		playlistItems = null;
		// Reapplies the orientation rule for the next file.
		toggleFullScreen();

		// Portrait start is recorded only while bLandscapeLocked is set. Otherwise isPortraitMode
		// keeps its earlier value.
		if (bLandscapeLocked) {
			isPortraitMode = !VideoUtil.isLandscapeMode2(context, false);
			AppLog.warning("VideoPlayer_Video", " Is Player Started In "
					+ "PortaritMode " + isPortraitMode);
		}

		// From here on the persisted settings are reloaded, so a new file picks up the latest
		// saved values and their defaults.
		displayScreenMode = preferences.getInt("display_screen_mode", 0);
		AppLog.info("VideoPlayer_Video", "m_nDisplayScreenMode: " +
				displayScreenMode);

		if (VideoFeature.isSliderEnabled()) {
			isQvssOn = preferences.getBoolean("qvss_mode", false);
			AppLog.warning("VideoPlayer_Video", "m_bQVSSOnOff: " + isQvssOn);
		}
		if (VideoFeature.isSideBar()) {
			isNxpOn = preferences.getBoolean("nxp_mode", false);
			AppLog.warning("VideoPlayer_Video", "m_NXPManager: " + nxpHelper +
					" m_nNXPval:" + isNxpOn);

			presetMode = preferences.getInt("preset_mode", -1);
			AppLog.info("VideoPlayer_Video", "m_nPresetMode: " + presetMode);
			bSmartCoverEnabled = preferences.getBoolean("loudness_maximizer",
					false);
			AppLog.info("VideoPlayer_Video", "m_bLoudnessmaximizer: "
					+ bSmartCoverEnabled);
		}

		if (VideoFeature.isAotScreenshotEnabled() &&
				VideoFeature.isNfcOff())  {
			isScreenshotOn = preferences.getBoolean("screenshot_on_off", true);
			AppLog.info("VideoPlayer_Video", "m_nRepeatMode: " + repeatMode);
		}

		if (VideoFeature.isSlowMotionEnabled()) {
			controlsVisible = preferences.getBoolean("playspeed_on_off", true);
			AppLog.info("VideoPlayer_Video", "m_bPlaySpeedMode: "
					+ controlsVisible);
		}

		if (VideoFeature.supportsZoom()) {
			repeatMode = preferences.getInt("repeat_mode", 0);
			AppLog.info("VideoPlayer_Video", "m_nRepeatMode: " + repeatMode);
		}

		if (VideoFeature.isKeepScreenOn()) {
			onehandMode = preferences.getInt("onehand_mode", 1);
			AppLog.info("VideoPlayer_Video", "m_nOndHandMode: " + onehandMode);
		}

		if (VideoFeature.isWifiDisplay()) {
			autoResume = preferences.getBoolean("subtitles_show_on_off", true);
			AppLog.info("VideoPlayer_Video", "m_bSubtitlesShowOnOff: " +
					autoResume);

			subtitleFontSize = preferences.getInt("subtitles_font_size", 1);
			AppLog.info("VideoPlayer_Video", "m_nSubtitlesFontSize: " +
					subtitleFontSize);
			// The font values are still read into the fields when playerControls is null. They
			// just are not applied to any view.
			if (playerControls != null) {
				playerControls.setSubtitleFontSize(subtitleFontSize);
				if (VideoFeature.isDimBacklight()) {
					bufferPercent = preferences.getInt("subtitles_font_type", 0);
					AppLog.info("VideoPlayer_Video",
							"m_nSubtitlesFontTypeIndex: " + bufferPercent);
					playerControls.setDisplayMode(bufferPercent);

					if (VideoFeature.isInfoPanel() && bookmarkManager != null) {
						bookmarkManager.setSubtitlesFont(bufferPercent);
						if (VideoFeature.isAotDictionaryActive()) {
							playerControls.setSubtitleView(bookmarkManager.getSubtitlesTextView());
						}
					}
					if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()) {
						if (hdmiCallback != null) {
							hdmiCallback.setDisplayMode(bufferPercent);
						}
					}
				}
			}
			if (VideoFeature.isAotDictionaryActive()) {
				isSubtitleTranslationOn = preferences.getBoolean("subtitles_translation_on_off", true);
				AppLog.info("VideoPlayer_Video", "m_bSubtitlesTranslationOnOff: " + isSubtitleTranslationOn);
				if (playerControls != null) {
					playerControls.setSubtitlesTouchListener(isSubtitleTranslationOn);
				}
			}
		}

		isPendingPlayback = false;
		isAudioFocusLost = false;
		isSeekable = false;
		bMultiPlaylist = false;
		fromLocalList = false;
		fromAotListMultiple = false;

		// Restores the field's initial value of 5.
		if (VideoFeature.isAllShareSupported()) {
			cacheSize = 5;
		}
		isInitialStart = false;
		frameCount = 0;
		endTime = 0;
		absolutePath = null;
	}
}
