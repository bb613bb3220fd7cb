package com.almero.app.video.aot.player;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.Display;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RelativeLayout;

import com.almero.app.movie.R;
import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.aot.playlist.AOTSendPlayList;
import com.almero.app.video.aot.thumbnail.ThumbnailCallback;
import com.almero.app.video.aot.thumbnail.ThumbnailExtractor;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.MediaButtonBroadcastReceiver;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.assist.ExternalRemoteDeviceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.presentation.PresentationPlayer;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.DeviceHelper;
import com.almero.app.video.util.DeviceInfo;
import com.almero.app.video.util.FileLogger;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.widget.VideoWidgetProvider;
import java.lang.reflect.Method;

/**
 * Drives playback for the AOT service. The methods ending in 2 follow the activity lifecycle named
 * in their logs: create, restore, new intent, pause and destroy.
 */
public class AOTPlayerManager implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener,
		PlayerControl {

	/**
	 * Static, so every instance shares these values. They are filled from dimension resources in
	 * onCreate2 and only when isRotateWithSound is on; otherwise they stay 0.
	 */
	private static int m_nThumbWidth = 0;
	private static int m_nThumbHeight = 0;

	private AudioManager m_AudioManager;
	private Method m_SetAudioRouting;
	private Method m_SetAudioRouting2;

	Context m_Context = null;
	AOTVideoService m_Service = null;
	VideoApplication m_Application = null;
	private boolean m_bCreated = false;

	private PlayerCore m_PlayerCore = null;
	AOTPlayerSkinControl m_PlayerSkinControl = null;
	private SurfaceView m_SurfaceView = null;
	private PSurfaceView m_PSurfaceView = null;
	private ContentResolver m_ContentResolver = null;
	private SharedPreferences m_Preferences = null;
	SmartCoverManager m_SmartCoverManager = null;

	private VideoDialogManager m_VideoDialog = null;
	private ToastManager m_Toast = null;

	private VideoBroadcastReceiverManager m_VideoBroadcatReceiverManager = null;
	private DeviceHelper m_DeviceHelper = null;
	private DeviceInfo m_DeviceInfo = null;

	private KeyguardManager m_KeyguardManager = null;

	private ComponentName m_CovercoverClient = null;

	private RemoteControlClient m_RemoteControlClient = null;

	boolean m_bBookmark = false;
	private boolean m_bBufffering_RotationByUser = false;
	private boolean m_bBuffering = false;
	private boolean m_bSourceSet = false;
	private boolean m_bBaseline = false;
	private int m_nPlayerWidth = 0;
	private int m_nPlayerHeight = 0;
	private int m_nLastObtainedPosition = 0;
	private boolean m_bServiceEnabled = false;
	private boolean m_bSecureStarted = false;
	PlayerListManager m_PlayList = null;
	private boolean m_bRegisteredRemoteControlClient = false;
	private boolean m_bLaunched = false;
	private int m_nCapability = 0;
	private boolean m_bHasPendingSeek = false;
	private long m_nLastSeekTime = 0L;
	private boolean m_bDrmPlayWhenSet = false;
	/**
	 * -1 is the reset value, restored on every onPause2.
	 */
	private int m_nCaptionTrackIndex = -1;
	private boolean m_bResyncNeeded = false;
	private boolean m_bResumeComplete = false;
	private boolean m_bIsSeekdone = false;
	private boolean m_bInitBookmarkData = false;
	private boolean m_bCaptioned = false;
	private String m_strUri = null;
	private String m_strContentScheme = null;
	private boolean m_bSetBookmark = false;
	private boolean m_bOnParam = false;
	private String m_strTitle = "";
	private int m_nMediaPool = 0;
	private int m_nPositionWhenExit = 0;
	int m_nPosition = 0;
	private boolean m_bOnPlayPause = false;
	private boolean m_bDpcpBookmarkTemp = false;
	private boolean m_bReClick = false;
	boolean m_bReadyToStart = false;
	private boolean m_bIsReadyToStart = false;
	private boolean m_bReChanged = false;
	private boolean m_bLocalSubtitleTemp = false;
	boolean m_bDeviceMonitor = false;
	int m_nEOSTimeStamp = 0;
	boolean m_bEOS = false;
	private int m_nLongerLength = 0;
	private boolean m_bDivxVodContent = false;
	private boolean m_bAlreadyRestored = false;
	private int m_nAudioTrackIndex = -1;
	private int m_nPlaySpeed = 1;
	private boolean m_bOnPauseState = false;
	/**
	 * -1 means no pending seek position.
	 */
	private int m_nPendingSeekPosition = -1;
	private boolean m_bExcuteToastPopUp = false;
	private int m_nCountExitApp = 0;
	boolean m_bOnPlayBack = false;
	boolean m_bHoldtimeForDisableControll = false;
	private boolean m_bSetAudioDualTrack = false;
	private boolean m_bErrorState = false;
	private long m_lStartTime = -1L;
	private long m_lEndTime = -1L;
	private Menu m_Menu = null;
	private int m_nMenuMode = 0;
	SubtitlesParserManager m_SubtitlesParserManager = null;
	String[] m_strSubtitleLangList = null;
	String m_strSubtitleLang = "";
	private String m_strBackupSubtitlesLang = "";
	private int m_nSubtitleLangIndex = 0;
	private String[] m_strAudioTrackList = null;
	private String m_strAudioTrack = null;
	private String m_strFilePath = null;
	private Boolean m_bIsDrmContent = false;
	boolean m_bSubtitlesParserEnabled = false;
	private boolean m_bUnSupportCAAP = false;
	private int m_nVideoWidth = 0;
	private int m_nVideoHeight = 0;
	private int m_nRotation = 0;
	private boolean m_bLaunchingAOT = false;
	private int m_nSeekPosition = 0;
	private int m_nRestoreSeekPoint = -1;
	private SurfaceHolder m_SurfaceHolder = null;
	boolean m_bHideBookmarkDialog = false;
	int m_nResumePosition = 0;
	boolean m_bFirst = true;
	private int m_nDisplayScreenMode = 0;
	int m_nRepeatMode = 0;

	// QVSS
	private QVSSManager m_QVSSManager = null;
	boolean m_bQVSSOnOff = false;

	private HdmiHelper m_NXPManager = null;
	boolean m_bNXPval = false;
	int m_nPresetMode = 0;
	boolean m_bLoudnessmaximizer = false;

	private QFXControlManager m_QFXControlManager = null;
	HdmiInterface hdmiInterface = null;
	private int m_nSeekStep = 5;

	private boolean m_bSubtitlesShowOnOff = true;
	private int m_nSubtitlesFontSizeIndex = 1;
	private int m_nSubtitlesFontTypeIndex = 0;

	private ExternalRemoteDeviceManager m_ControlsHelper = null;

	boolean m_bPresentationShowing = false;
	boolean m_bPresentationConnected = false;
	private boolean m_bPresentationPaused = false;
	private PresentationMediaRouterManager m_PresentationMediaRouterManager = null;
	private SurfaceHolder m_PresentationSurfaceHolder = null;
	private Display m_PresentationDisplay = null;
	boolean m_bReserve = false;
	boolean m_bWaitingSurface = false;
	boolean m_bSurfaceCreated = false;
	boolean m_bSurfaceChanged = false;
	int m_nPresentationFlags = 0;
	private boolean m_bOnPlayBackSep = false;
	boolean m_bWaitResume = false;
	private boolean m_bPlayAfterResume = false;

	private ThumbnailController m_SecondaryController = null;
	private PlayerListManager m_PlayListHelper = null;
	private boolean m_bVisybleAOT = true;

	private PowerManager.WakeLock m_WakeLock = null;
	private Handler m_PlayerHandler = new PlayerHandler(this);
	private Handler m_UiHandler = new UiHandler(this);

	protected VideoDialogManager.QuestionListener m_QuestionListener = new MainDialogListener(this);

	protected VideoDialogManager.OneButtonListener m_OneButtonListener = new SubtitleDialogListener(this);

	protected VideoDialogManager.InformationDismissListener m_QuestionDialogDismissListener = new DismissListener(this);

	protected VideoDialogManager.ShareListener m_ShareDismissListener = new ListDialogListener(this);

	protected VideoDialogManager.PropertiesListener m_PopupListener = new ConfirmDialogListener(this);

	protected VideoDialogManager.SettingsListener m_SettingsListener = new SettingsDialogListener(this);

	private AudioManager.OnAudioFocusChangeListener m_AudioFocusChangeListener = new AudioFocusListener(this);

	private SettingsItem.SettingsSource m_SettingsSource = new SettingsItemListener(this);

	private SmartCoverManager.SmartCoverListener m_CDListener = new ChangeObserver(this);
	private PresentationPlayer.PresentationCallback m_drmCallback = new PresentationPlayerCallback(this);

	private RelativeLayout m_View;

	/* Constructor */
	public AOTPlayerManager(Context mContext, AOTVideoService service, VideoApplication application) {
		m_Context = mContext;
		m_Service = service;
		m_Application = application;
		// Inflated in the constructor so getView returns a layout even before onCreate2 runs.
		m_View = (RelativeLayout) m_Service.getLayoutInflater(R.layout.aot_player);
		AppLog.d("AOTPlayerManager", "AOTPlayerManager() m_Context: " + m_Context);
	}

	public View getView() {
		return m_View;
	}

	public AOTVideoService getService() {
		return m_Service;
	}

	public void onCreate2() {
		AppLog.d("AOTPlayerManager", "onCreate()");
		m_bCreated = true;

		if (VideoFeature.isLegacyWebcam()) {
			FileLogger.rotateLogFile();
		}

		resetPlaybackFlags();
		setSkinVisible(true);

		m_VideoDialog = m_Service.getVideoDialogManager();
		m_Toast = m_Service.getToastManager();

		VideoUtil.sendMusicPauseBroadcast(m_Context, false);

		setPlayerMembersFromIntent2();

		if (VideoFeature.supportsRotation()) {
			m_DeviceInfo = new DeviceInfo(m_Context);
		} else {
			m_DeviceHelper = new DeviceHelper(m_Context);
		}
		m_VideoBroadcatReceiverManager = new VideoBroadcastReceiverManager(m_Context);
		m_VideoBroadcatReceiverManager.setPlayer(this);
		m_VideoBroadcatReceiverManager.registerBroadcastReceivers();
		m_VideoBroadcatReceiverManager.registerFgOnlyReceiver();

		if (VideoFeature.isSubtitleDefault()) {
			m_AudioManager = (AudioManager) m_Context.getSystemService(Context.AUDIO_SERVICE);
			initMediaButtonReceiver();
			MediaButtonBroadcastReceiver.setPlayer(this);
		}

		if (VideoFeature.isResumeOn()) {
			initRemoteControlClient2();
		}

		m_ContentResolver = m_Context.getContentResolver();
		m_Preferences = m_Context.getSharedPreferences("VideoSharedPreferences", 0);

		m_SmartCoverManager = new SmartCoverManager(m_Context);
		m_SmartCoverManager.setPlayer(this);
		if (VideoFeature.isScreenCaptureMirror()) {
			m_SmartCoverManager.setListener(m_CDListener);
			m_SmartCoverManager.registerObserver();
		}

		m_KeyguardManager = (KeyguardManager) m_Context.getSystemService(Context.KEYGUARD_SERVICE);

		m_nDisplayScreenMode = m_Preferences.getInt("display_screen_mode", 0);
		AppLog.i("AOTPlayerManager", "m_nDisplayScreenMode: " + m_nDisplayScreenMode);

		// QVSS
		if (VideoFeature.isSliderEnabled()) {
			m_QVSSManager = new QVSSManager(m_Context);
			m_bQVSSOnOff = m_Preferences.getBoolean("qvss_mode", false);
			AppLog.d("AOTPlayerManager", "m_bQVSSOnOff: " + m_bQVSSOnOff);
		}

		if (VideoFeature.isSideBar()) {
			m_NXPManager = new HdmiHelper(m_Context);
			m_bNXPval = m_Preferences.getBoolean("nxp_mode", false);
			AppLog.d("AOTPlayerManager", "m_NXPManager: " + m_NXPManager + " m_nNXPval:" + m_bNXPval);

			// With no stored value the preset mode becomes -1, unlike the other settings, which
			// default to 0 or false.
			m_nPresetMode = m_Preferences.getInt("preset_mode", -1);
			AppLog.i("AOTPlayerManager", "m_nPresetMode: " + m_nPresetMode);
			m_bLoudnessmaximizer = m_Preferences.getBoolean("loudness_maximizer", false);
			AppLog.i("AOTPlayerManager", "m_bLoudnessmaximizer: " + m_bLoudnessmaximizer);
		}

		if (VideoFeature.isDualScreenMode()) {
			m_QFXControlManager = new QFXControlManager(m_Context);
		}

		if (VideoFeature.supportsZoom()) {
			m_nRepeatMode = m_Preferences.getInt("repeat_mode", 0);
			AppLog.i("AOTPlayerManager", "m_nRepeatMode: " + m_nRepeatMode);
		}

		if (VideoFeature.isWifiDisplay()) {
			m_bSubtitlesShowOnOff = m_Preferences.getBoolean("subtitles_show_on_off", true);
			AppLog.i("AOTPlayerManager", "m_bSubtitlesShowOnOff: " + m_bSubtitlesShowOnOff);
			m_nSubtitlesFontSizeIndex = m_Preferences.getInt("subtitles_font_size", 1);
			AppLog.i("AOTPlayerManager", "m_nSubtitlesFontSize: " + m_nSubtitlesFontSizeIndex);

			if (VideoFeature.isDimBacklight()) {
				m_nSubtitlesFontTypeIndex = m_Preferences.getInt("subtitles_font_type", 0);
				AppLog.i("AOTPlayerManager", "m_nSubtitlesFontTypeIndex: " + m_nSubtitlesFontTypeIndex);
			}
		}

		if (VideoFeature.isRotateSupported()) {
			// Receives m_bBookmark as it stands after setPlayerMembersFromIntent2 has run. A later
			// change to the flag does not reach this manager through this argument.
			m_PresentationMediaRouterManager = new PresentationMediaRouterManager(
				m_Context, m_Service, m_bBookmark, true, m_drmCallback);
			AppLog.i("AOTPlayerManager", "m_PresentationMediaRouterManager: " + m_PresentationMediaRouterManager);

			preparePresentation();

			AppLog.i("AOTPlayerManager", "m_PresentationDisplay: " + m_PresentationDisplay);
			m_nPresentationFlags = 0;

			m_PresentationMediaRouterManager.setSubtitleFont(m_nSubtitlesFontTypeIndex, m_nSubtitlesFontSizeIndex);
		}

		initPlayerViews();

		m_PlayerSkinControl = new AOTPlayerSkinControl(m_View, m_Context, this);

		if (VideoFeature.isWifiDisplay() && m_PlayerSkinControl != null && VideoFeature.isDimBacklight()) {
			m_PlayerSkinControl.setSubtitleFont(m_nSubtitlesFontTypeIndex);
		}

		// Launch modes 2 and 4 load the resumed content during creation. Mode 3 is loaded later in
		// onRestoreInstanceState2, so each mode loads content exactly once.
		if (m_Service.getLaunchMode() == 2 || m_Service.getLaunchMode() == 4) {
			setContentUri(m_Application.getResumeState());
			loadCurrentContent();
		}

		if (VideoFeature.isRotateSupported()) {
			// Runs after loadCurrentContent so that, in launch modes 2 and 4, content is already
			// set when the mini-player presentation is prepared.
			preparePresentationDisplayOnMiniPlayer();
		}

		if (isNewContent()) {

			if (VideoFeature.isAllShareSupported()) {
				// Reads the display size from m_PlayerSkinControl, so it must run after the skin
				// control is built above.
				hdmiInterface = new HdmiInterface(m_Context, m_PlayerSkinControl.getDisplayWidth(), m_PlayerSkinControl.getDisplayHeight());
				m_nSeekStep = 5;
			}

			if (VideoFeature.supportsRotateScreen()) {
				m_strBackupSubtitlesLang = m_Preferences.getString("backup_subtitles_language",
					"SUBTITLES_LANG_ALL");
				AppLog.w("AOTPlayerManager", "m_strBackupSubtitlesLang: " + m_strBackupSubtitlesLang);
			}

			// The two branches differ in order. Here the URI scheme is resolved before subtitles
			// are pre-processed; in the else branch parsing starts first and the scheme is
			// resolved afterwards.
			if (VideoFeature.isLoopEnabledAlt()) {
				if (m_Service.getLaunchMode() == 2 || m_Service.getLaunchMode() == 4) {
					getUriScheme2(m_Application.getResumeState());
				}

				preProcessSubtitles(true);

			} else {
				startSubtitleParsing();
				if (m_Service.getLaunchMode() == 2 || m_Service.getLaunchMode() == 4) {
					getUriScheme2(m_Application.getResumeState());
				}
			}
		}

		updateTitle();

		m_ControlsHelper = new ExternalRemoteDeviceManager(m_Context);
		m_ControlsHelper.setPlayer(this);

		if (VideoFeature.isRotateWithSound()) {
			m_PlayListHelper = new PlayerListManager(m_Context);
			m_SecondaryController = new ThumbnailController(m_Context);

			// When the device is landscape and the service reports orientation 2, the service
			// starts disabled.
			if (isDeviceLandscape() && m_Service.getOrientation() == 2) {
				setServiceEnabled(false);
			}

			m_nThumbWidth = m_Context.getResources().getDimensionPixelSize(R.dimen.list_thumbnail_width);
			m_nThumbHeight = m_Context.getResources().getDimensionPixelSize(R.dimen.list_thumbnail_height);
		}

	}

	public void onRestoreInstanceState2() {
		AppLog.d("AOTPlayerManager", "onRestoreInstanceState()");

		// For mode 3 the URI scheme is resolved here instead of in onCreate2. This happens only
		// for new content whose subtitle parser is already enabled.
		if (isNewContent() && m_bSubtitlesParserEnabled && m_Service.getLaunchMode() == 3) {
			getUriScheme2(m_Application.getResumeState());
		}

		if (m_Service.getLaunchMode() == 3) {
			setContentUri(m_Application.getResumeState());
			loadCurrentContent();
		}
	}

	public void onNewIntent2() {
		AppLog.d("AOTPlayerManager", "onNewIntent()");

		// Pending state is cleared before the new intent's members are read, so nothing from the
		// previous content carries over.
		clearPendingState();

		setPlayerMembersFromIntent2();

		if (isNewContent()) {
			startSubtitleParsing();
		}

		// The manager exists only between onCreate2 and onDestroy2 and only when isRotateSupported
		// is on, hence the null check.
		if (VideoFeature.isRotateSupported() && m_PresentationMediaRouterManager != null) {
			preparePresentation();

			AppLog.i("AOTPlayerManager", "m_PresentationDisplay: " + m_PresentationDisplay);
			m_nPresentationFlags = 0;

			m_PresentationMediaRouterManager.setSubtitleFont(m_nSubtitlesFontTypeIndex, m_nSubtitlesFontSizeIndex);
		}

		updateTitle();
	}

	public void onDestroy2() {
		AppLog.d("AOTPlayerManager", "onDestroy()");

		// Cleared first, mirroring onCreate2, which sets it before doing anything else.
		m_bCreated = false;

		if (m_VideoDialog != null) {
			m_VideoDialog.dismissAllDialogs();
		}

		if (m_SubtitlesParserManager != null) {
			m_SubtitlesParserManager.stopParsing();
			m_SubtitlesParserManager = null;
			m_bSubtitlesParserEnabled = false;
		}

		if (m_PlayerSkinControl != null) {
			m_PlayerSkinControl.hideControlPanel();
			setSubtitlesLayoutShow(false);
			if (m_PlayerSkinControl.isResizing()) {
				m_PlayerSkinControl.forceEndResizing();
			}
		}

		if (VideoFeature.isAllShareSupported()) {
			resetHdmiOutput();
		}

		if (VideoFeature.isSideBar() && m_NXPManager != null) {
			m_NXPManager.release();
		}

		if (m_PlayerCore != null) {
			// The duration is reset before the media player is released, and doCleanUp runs only
			// after the release.
			m_PlayerCore.initDuration2();
			m_PlayerCore.releaseMediaPlayer2(true);
		}

		doCleanUp();

		if (m_VideoBroadcatReceiverManager != null) {
			// Both receiver sets are unregistered and the manager is nulled, so a second
			// onDestroy2 skips this block.
			m_VideoBroadcatReceiverManager.unregisterBroadcastReceivers();
			m_VideoBroadcatReceiverManager.unregisterFgOnlyReceiver();
			m_VideoBroadcatReceiverManager = null;
		}

		// The play list is destroyed here only in bookmark mode; otherwise it is left as is.
		if (m_bBookmark && m_PlayList != null) {
			m_PlayList.destroy();
			m_PlayList = null;
		}

		if (VideoFeature.isRotateSupported()) {
			m_PresentationMediaRouterManager = null;
			AppLog.i("AOTPlayerManager", "m_PresentationMediaRouterManager: "
				+ m_PresentationMediaRouterManager);

			if (VideoFeature.isRotateWithSound()) {
				// m_SecondaryController is created in onCreate2 under the same isRotateWithSound
				// flag, so it is non-null here if onCreate2 ran.
				m_SecondaryController.clearBitmap();
				m_SecondaryController.extractor.terminate();
				if (VideoFeature.isRotateWithSoundAlt()) {
					releaseWakeLock2();
				}
			}
		}

		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()) {
			m_SmartCoverManager.unregisterObserver();
		}
	}

	public void onPause2() {

		AppLog.d("AOTPlayerManager", "onPause()" + "  m_PlayerCore: " + m_PlayerCore);

		// Re-entry guard. The flag is set just before stopPlayback3 below, so a call made while
		// playback is being stopped, or any later call before the flag is cleared, returns here
		// without touching state.
		if (m_bOnPauseState) {
			AppLog.e("AOTPlayerManager", "return;  m_onPauseState == true");
			return;
		}

		if (m_bBookmark) {
			// Runs before the source flag is cleared and before playback is stopped further down,
			// so the bookmark is saved while the player state is still intact.
			saveBookmarkIfNeeded2();
		}

		saveLongerLength();

		m_bSourceSet = false;
		m_bBufffering_RotationByUser = false;
		m_bBuffering = false;

		if (m_PlayerSkinControl != null) {
			onBufferingStop();
			m_PlayerSkinControl.setSeekBarPressed(false);
			if (m_bCaptioned) {
				m_PlayerSkinControl.hideControlPanel();
			}
			setSubtitlesLayoutShow(false);
		}

		if (VideoFeature.isAllShareSupported()) {
			resetHdmiOutput();
		}

		m_bHasPendingSeek = false;
		m_nLastSeekTime = 0L;
		m_bDrmPlayWhenSet = false;
		m_nCaptionTrackIndex = -1;

		if (VideoFeature.supportsResync()) {
			m_bResyncNeeded = false;
		}

		m_bResumeComplete = false;
		m_bIsSeekdone = false;

		m_bErrorState = false;

		AppLog.i("AOTPlayerManager", "m_bErrorState: " + m_bErrorState);

		// Must come before stopPlayback3; after the stop, the position and play state are no
		// longer those of the running player.
		setPositionAndPlayStateWhenPaused();

		if (m_PlayerCore != null) {
			// Set before stopPlayback3 so a nested pause during the stop hits the guard above. It
			// is only set when a player core exists; without one the guard stays open.
			m_bOnPauseState = true;
			stopPlayback3(true);
		}

		if (VideoFeature.isSliderEnabled()) {
			if (m_QVSSManager != null && m_QVSSManager.isEnabled()) {
				AppLog.e("AOTPlayerManager", "[QVSS] m_QVSSManager.set_enable ::  true => false");
				m_QVSSManager.setEnable(false);
			}
		}

		if (VideoFeature.isSideBar() && m_NXPManager != null) {
			m_NXPManager.release();
		}

		if (m_VideoBroadcatReceiverManager != null) {
			// Only the foreground-only receiver is dropped on pause; the general receivers stay
			// registered until onDestroy2.
			m_VideoBroadcatReceiverManager.unregisterFgOnlyReceiver();
		}

		if (VideoFeature.isDualScreenMode()) {
			if (m_QFXControlManager != null) {
				m_QFXControlManager.release();
			}
		}

		// Mirrors onCreate2. The media button receiver was set up under isSubtitleDefault and the
		// remote control client under isResumeOn, so each one is unregistered under its own flag.
		if (VideoFeature.isResumeOn()) {
			if (VideoFeature.isSubtitleDefault()) {
				unregisterRemoteControl2();
			}
			unregisterRemoteControlClient2();
		} else if (VideoFeature.isSubtitleDefault()) {
			unregisterRemoteControl2();
		}

		if (m_PlayerSkinControl != null) {
			m_PlayerSkinControl.setVideoLayout2(false);
		}

		if (VideoFeature.isRotateSupported()) {
			releasePresentation();
			m_nPresentationFlags = 0;
		}
		if (VideoFeature.isLowPowerMode()) {
			AppLog.i("AOTPlayerManager", "m_bErrorState : " + m_bErrorState);
			AppLog.i("AOTPlayerManager", "m_strUri : " + m_strUri);
			AppLog.i("AOTPlayerManager", "m_strContentScheme : " + m_strContentScheme);
			try {
				// The widget is updated only when a content URI is known. Any exception is logged
				// and swallowed so that the rest of onPause2 still runs.
				if (m_strUri != null) {
					if (!m_bErrorState) {
						Intent intent = new Intent();
						intent.setData(Uri.parse(m_strUri));
						intent.putExtra("scheme", m_strContentScheme);
						VideoWidgetProvider.getInstance().notifyWidgetChangedFromIntent(m_Context, intent);
					} else {
						VideoWidgetProvider.getInstance().clearWidgetChanged2(m_Context);
					}
				}
			} catch (Exception e) {
				AppLog.e("AOTPlayerManager", "error: " + e.getMessage(), e);
			}
		}
		if (VideoFeature.isRotateWithSound()) {
			m_PlayListHelper.pause();
			if (VideoFeature.isRotateWithSoundAlt()) {
				AppLog.i("AOTPlayerManager", "releaseWakeLock()");
				releaseWakeLock2();
			}
		}
	}

	/**
	 * Holds the latest thumbnail for the current item and requests a new one on metadata or
	 * presentation changes.
	 */
	class ThumbnailController implements ThumbnailCallback {
		private Context context = null;
		private Bitmap bitmap = null;
		private ThumbnailExtractor extractor = null;

		ThumbnailController(Context context) {
			AppLog.info("AOTPlayerManager", "ThumbnailController()");

			this.context = context;
			extractor = new ThumbnailExtractor(this.context, m_Application);
		}

		@Override
		public void onThumbnailReady(ThumbnailExtractor.ThumbnailJob param) {
			AppLog.info("AOTPlayerManager", "onThumbnailExtracted()  param: " + param);

			if (param == null) {
				AppLog.error("AOTPlayerManager", "retrun!  param == null");
				return;
			}
			clearBitmap();

			bitmap = param.bitmap;
			AppLog.debug("AOTPlayerManager", "mBitmap: " + bitmap);
			// A recycled bitmap cannot be drawn, so it is treated as absent and showNotification
			// falls back to the default artwork.
			if (bitmap != null && bitmap.isRecycled()) {
				AppLog.debug("AOTPlayerManager", "mBitmap = null");
				bitmap = null;
			}
			// ThumbnailController ignores thumbnailupdated in its own onNotifyChange, so this
			// broadcast redraws the notification without starting another extraction.
			broadcastChange("com.almero.app.movie.thumbnailupdated");
		}

		public Bitmap getBitmap() {
			// Locks the same monitor that processThumbnail2 holds while it builds a request, so a
			// read never overlaps that lookup.
			synchronized (extractor) {
				return bitmap;
			}
		}

		private void clearBitmap() {
			AppLog.info("AOTPlayerManager", "clear()  mBitmap: " + bitmap);

			bitmap = null;
		}

		// Looks up the current media item and asks the extractor for its thumbnail
		private void processThumbnail2() {
			synchronized (extractor) {
				long mediaId = 0;
				long mediaDateModified = 0;
				String mediaPath = null;

				AppLog.info("AOTPlayerManager", "processThumbnail()  m_bIsLocalPlayBack: "
						+ m_bBookmark);
				// No thumbnail is requested unless m_bBookmark is set and m_strUri passes
				// VideoUtil.isUriFromContentProvider2.
				if (!m_bBookmark
						|| !VideoUtil.isUriFromContentProvider2(m_strUri, true)) {
					return;
				}

				// A single selection reads the item from the content provider by its URI. A
				// multiple selection takes it from the playlist's current item.
				if (!m_Application.getMultipleSelection()) { // single
					AppLog.debug("AOTPlayerManager", "single");

					Cursor cursor = null;

					try {
						Uri contentUri = Uri.parse(m_strUri);
						cursor = m_ContentResolver.query(contentUri, null, null, null, null);

						if (cursor != null) {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
								mediaDateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED));
								mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
							}
						} else {
							AppLog.warn("AOTPlayerManager",String.format(" contentResolver.query(%s), null, null, null, null) function returns null", contentUri.toString()));
							return;
						}
					} catch (Exception e) {
						AppLog.info("AOTPlayerManager", "error: " + e.getMessage(), e);
					} finally {
						// Closed on every path, including the early return on a null cursor.
						if (cursor != null) {
							cursor.close();
						}
					}
				} else { // multiple
					AppLog.debug("AOTPlayerManager", "multiple");
					AOTSendPlayList.Item item = null;
					if (m_PlayList != null) {
						item = m_PlayList.getCurrentItem();
					}
					if (item == null) {
						AppLog.verbose("AOTPlayerManager", "return!  item == null");
						return;
					}
					mediaId = item.mediaId;
					mediaDateModified = item.dateModified;
					mediaPath = item.path;
				}

				// This is also reached when the single-item query found no row or threw. In that
				// case the request carries id 0, date 0 and a null path; only a null cursor or a
				// missing playlist item returns before this.
				extractor.requestThumbnail(m_nThumbWidth, m_nThumbHeight, mediaId, mediaDateModified, mediaPath, this);
			}
		}

		public void onNotifyChange(Intent i) {
			String action = i.getAction();
			AppLog.info("AOTPlayerManager", "notifyChange()  action: " + action);

			if ("com.almero.app.movie.metachanged".equals(action) || "com.almero.app.movie.changedtopresentation".equals(action)) {
				processThumbnail2();
			}
		}
	}
}
