package com.almero.app.video.ui.player;

import android.app.ActionBar;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.Display;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;
import com.almero.app.movie.R;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.browser.Interface2Browser;
import com.almero.app.video.common.MediaButtonBroadcastReceiver;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.assist.ExternalRemoteDeviceManager;
import com.almero.app.video.ui.player.assist.LocalVoiceActionManager;
import com.almero.app.video.ui.player.assist.RearTouchManager;
import com.almero.app.video.ui.player.assist.ScreenBrightnessManager;
import com.almero.app.video.ui.player.assist.SmartEyeServiceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.assist.VideoSensorManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.movingthumbnail.ThumbnailData;
import com.almero.app.video.ui.player.nfc.NfcBeamInterface;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.presentation.PresentationPlayer;
import com.almero.app.video.ui.player.screenshot.ScreenshotManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.DeviceHelper;
import com.almero.app.video.util.DeviceInfo;
import com.almero.app.video.util.FileLogger;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.TimerHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;
import java.util.ArrayList;

// Activity that plays a video and hosts the player's helpers, settings, dialogs and listeners.
public class VideoPlayer extends Activity implements SurfaceHolder.Callback,
		PlayerCore.PlayerCoreListener,
		PlayerControl
{
	private boolean m_bInitialized = false;
	Context	m_context = null;
	VideoApplication m_Application = null;
	private Window m_window = null;

	PlayerCore playerCore = null;
	PlayerSkinControl skinControl = null;
	private SurfaceView surfaceView = null;
	private PSurfaceView pSurfaceView = null;
	private ContentResolver contentResolver = null;
	private SharedPreferences preferences = null;
	VolumeManager volumeManager = null;
	AudioRouteHelper audioRouteHelper = null;
	private SubtitlesTranslationManager controller = null;
	private ScreenshotManager screenshotManager = null;
	private SmartCoverManager smartCoverManager = null;
	private boolean autoPlay = true;
	private SmartCoverSkinControl smartCoverSkinControl = null;
	private int coverMode = 0;
	private boolean hasStartedPlayback = false;
	
	private boolean bNotificationShown = false;
	
	private boolean isSeeking = false;
	private boolean isDrmFlag = false;
	private boolean bSmartCoverNotified = false;

	PlayerControls playerControls = null;

	SmartEyeServiceManager smartEyeManager = null;
	boolean isSmartEyeOn = false;
	VideoSensorManager alertHelper = null;
	
	private LocalVoiceActionManager assistant = null;
	
	VideoDialogManager dialogManager = null;	
	ToastManager messageDialog = null;
	private TimerHelper timerHelper = null;
	private VideoBroadcastReceiverManager volumeController = null;
	private DeviceHelper deviceHelper = null;
	private DeviceInfo deviceInfo = null;
	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private ActivityManager activityManager = null;	
	private AudioManager audioManager = null;		
	private ComponentName mediaButtonReceiverName = null;
	private RemoteControlClient remoteControlClient = null;
	private ScreenBrightnessManager assistPlayer = null;
	private QFXControlManager audioEffect = null;
	private ThumbnailData thumbnailHelper = null;
	private NfcBeamInterface bookmarkStore = null;
	private RearTouchManager assistLayout = null;
	
	private ExternalRemoteDeviceManager assistEntry = null;
	
	private LinearLayout dummyFocusView = null;
		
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
	
	private long lastClickTime = 0L;
	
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
	private long contentSize = 0L;
	private String contentFormat = null;
	private long contentDate = 0L;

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
	
	private QVSSManager qvssHelper = null;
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
	
	private boolean isResumed = false;
	String contentUri = null;
	String contentScheme = null;
	private boolean isLanguageSelected = false;
	private boolean hasStreamingTitle = false; 
	
	String subtitleText = "";
	private int videoWidth = 0;
	private int videoHeight = 0;
	private int bufferCount = 0;
	private int chapterCount = 0;
	int errorCount = 0;
	private boolean isExternalFile = false; 
	private boolean isCaptionOn = false;
	
	private boolean isAspectLocked = false;
	boolean isPlayerShown = false;
	private boolean actionBarVisible = false;
	private boolean dialogShowing = false;
	private boolean unseekable = false;
	private boolean hasFocusBack = false;
	int selectedIndex = 0;	
	int mRetryCount = 0;
	
	boolean isCasting = false; 
	private int brightnessLevel = 0; 
	private boolean isSoundEffectOn = false;
	private boolean isAlarmMode = false;
	int positionWhenPaused = -1;
	private int playStateWhenPaused = 1;
	boolean isOnPauseState = false;
	private int dbId = -1;
	private boolean isErrorShown = false;
	private boolean isControlsVisible = true;
	private int lastState = -1;
	private int audioTrackIndex2 = -1;
	private int bufferPercent2 = 0; 
	private boolean bStarted = false;
	private boolean controlsVisible2 = false;
	boolean isForcePlay = false;
	private boolean bFinishing = false;
	private boolean isErrorState = false;
	private boolean isDlnaMode = false; 
	private boolean hdmiConnected = false;
	private long startTimeMs = -1L;
	private long contentSize2 = -1L;
	Menu optionsMenu = null; 
	private boolean bRestarting = false; 
	private int menuPosition = 0;
	private boolean hasCloudAccount = false;
	SubtitlesParserManager mSubtitleConfig = null;
	String[] subtitleLanguages = null;
	String currentSubtitlesLang = "";	
	private String backupSubtitlesLanguage = "";	
	private String absolutePath2 = null;
	String subtitlesFilePath = null;
	private Boolean bLoaded = false;
	boolean bSmartCoverInitialized = false;
	private boolean canShowPlaylist = false;
	int audioTrackIndex = 0;
	private int lastSubtitlesIndex = 0;
	private int lastSubtitlesIndex2 = 0;
	
	private ExtraSubtitlesModeControl bookmarkManager = null;
	private int mModeFlags = 0;
	boolean deviceMode = false;
	
	private ArrayList playlistItems = null;	
	private boolean isMenuHidden = false;
	private int retryCount = 0; 
	private int lastPosition = 0;
	int prevAudioTrack = 0;
	private String[] mTrackLanguages = null;
	boolean audioTrackNotSaved = false;	
	int playSpeedRate = -1;
	
	boolean isPlayingPending = false;	
	
	boolean pausedByCall = false;
	
	private PresentationMediaRouterManager presentationHelper = null;
	private SurfaceHolder surfaceHolder = null;	
	private Display presentationDisplay = null;
	boolean isDrmFile = false;
	private boolean isPresentationRunning = false;	 
	private boolean isPresentationPaused = false; 	
	private boolean bWaitingForFile = false;
	int presentationState = 0;
	private boolean isAutoRotate = false;
	private int fullWidth = 0;
	private int fullHeight = 0;
	private boolean isDrmFile2 = false; 	
	private SurfaceHolder surfaceHolder2 = null;
	private int gestureVolumeValue = 0;

	private boolean bFileChecked = false;
	
	private boolean dualWindowActive = false;
	
	private int dualWindowWidth = 0;
	private int dualWindowHeight = 0;
	
	private boolean dualWindowSmall = false;
	
	private boolean forceHideSubtitles = false;

	private PresentationPlayer.PresentationCallback presentationListener = new PresentationPlayerCallback(this);
	
	Handler handler = new PlayerMessageHandler(this);
	
	Handler delayHandler = new PlayerUiHandler(this);

	protected VideoDialogManager.QuestionListener dialogCallback = new PlayerDialogListener(this);
	protected VideoDialogManager.OneButtonListener onTrackListener2 = new PlayerButtonDialogListener(this);
	protected VideoDialogManager.InformationDismissListener dialogListener2 = new PlayerDismissListener(this);
	protected VideoDialogManager.AotDicDismissListener dialogListener21 = new AppsplayDownloadListener(this);
	protected VideoDialogManager.ShareListener dialogListener3 = new ListDialogListener2(this);
	protected VideoDialogManager.PropertiesListener onErrorListener = new PlayerDialogDismissListener(this);
	protected VideoDialogManager.SettingsListener menuListener = new SettingsDialogDismissListener(this);
	protected VideoDialogManager.PlaylistListener onStatusListener = new ListDialogListener(this);
	protected VideoDialogManager.AudioSettingListener confirmListener = new AudioSettingsDialogListener(this);
	protected VideoDialogManager.MovingThumbnailListener onVisibilityListener = new ThumbnailTimeDialogListener(this);

	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusChangeListener(this);

	private SettingsItem.SettingsSource mOnItemClickListener = new VideoSettingsItemProvider(this);
	private SettingsItem.SubtitlesSource settingsListener = new SubtitleSettingsItemProvider(this);
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.debug("VideoPlayer_Video", "onCreate()  savedInstanceState: " + savedInstanceState);
		AppLog.debug("VideoPlayer_Video", "onCreate()  System Language " + VideoUtil.getLanguageCode(this));

		// This runs before super.onCreate(), so it may only touch fields, not the window or views.
		releaseViews();

		if (VideoFeature.isLegacyWebcam()) {
			FileLogger.rotateLogFile();
		}
		
		m_Application = (VideoApplication)getApplication();
		
		m_window = getWindow();
		
		if (VideoFeature.isSdkAtLeast14()) {
			if (VideoFeature.isWifiDisplayMode()) {	
				setTheme(16975579);
			}
			else if(VideoFeature.isWifiDisplayActive()){
				setTheme(16975554);
			}
			else {
			    setTheme(R.style.Theme_VideoPlayer);
			}

			if (VideoFeature.isLegacyNavBar()) {
				requestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
				getActionBar().setDisplayOptions(ActionBar.DISPLAY_SHOW_HOME | ActionBar.DISPLAY_HOME_AS_UP | ActionBar.DISPLAY_SHOW_TITLE);
			} 
			else { 
				requestWindowFeature(Window.FEATURE_NO_TITLE);
			}
		} else {	
			setTheme(android.R.style.Theme_Black_NoTitleBar_Fullscreen);
		}
		// The theme and window features above are applied before this call and before
		// setContentView(), since Android rejects requestWindowFeature() once content has been
		// added, and views inflated later take their styling from the theme in effect.
		super.onCreate(savedInstanceState);

		// The hardware volume keys adjust the music stream while this activity is in front, even
		// when nothing is playing.
		setVolumeControlStream(AudioManager.STREAM_MUSIC);

		logEvent("0x0001");

		setPowerKey2(true);

		if (VideoFeature.isScreenCaptureAllowed()) {
			setDismissKeyguardWindowFlag2(true);
		}

		hideStatusBarOnly2();

		// The layout must be in place before any findViewById(R.id.root) call below;
		// SmartCoverSkinControl, ExtraSubtitlesModeControl, PlayerSkinControl and
		// LocalVoiceActionManager all receive that root view.
		setContentView(R.layout.player);
		AppLog.info("VideoPlayer_Video", "setContentView() finished");
				
		// m_context is null until this line, so the music-pause broadcast and the AUDIO_SERVICE
		// lookup below must stay after it.
		m_context = VideoPlayer.this;
		
		dialogManager = new VideoDialogManager(VideoPlayer.this);
		dialogManager.setPlayerActivity(VideoPlayer.this);
		messageDialog = new ToastManager(VideoPlayer.this);
		messageDialog.setPlayer(VideoPlayer.this);
		
		if (VideoFeature.isDolbyOff()) {
			timerHelper = new TimerHelper(VideoPlayer.this);
			if (timerHelper != null) timerHelper.setEnabled(true);	
		}
		else {
			VideoUtil.sendMusicPauseBroadcast(m_context, true);	
		}
		
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		audioManager = (AudioManager) m_context.getSystemService(Context.AUDIO_SERVICE);

		if (VideoFeature.isResumeOn()) {
			if (VideoFeature.isSubtitleDefault()) {
				initMediaButtonReceiver();
				MediaButtonBroadcastReceiver.register(VideoPlayer.this);
			}
			initRemoteControlClient3();
		}
		
		// Every preference read below, and the ones in onNewIntent(), use this handle, so it must
		// be assigned before the first getInt()/getBoolean().
		preferences = getSharedPreferences("VideoSharedPreferences", 0);

		// Flags read later in this method, such as fromSafeBox, bLandscapeLocked, isLocalPlayback
		// and fromLocalList, are read only after this call, so it has to stay ahead of them.
		setMembersFromIntent(getIntent(), savedInstanceState);
		
		if (VideoFeature.supportsRotation()) {
			deviceInfo = new DeviceInfo(VideoPlayer.this);	
		}
		else {
			deviceHelper = new DeviceHelper(VideoPlayer.this);
		}
		
		volumeController = new VideoBroadcastReceiverManager(VideoPlayer.this);
		volumeController.setPlayer(VideoPlayer.this);
		volumeController.registerBroadcastReceivers();
		volumeController.registerFgOnlyReceiver();
		
		if (VideoFeature.isSafeBoxEnabled() && VideoFeature.isTabletLayout() && fromSafeBox) {
			volumeController.registerBumperReceiver();
		}
		
		contentResolver = getContentResolver();
		
		keyguardManager = (KeyguardManager) getSystemService(KEYGUARD_SERVICE);
		if (VideoFeature.isKeyguardLocked()) {
			// keyguardLock is created only under this flag, so any later use of it must be guarded
			// by the same flag or a null check.
			keyguardLock = keyguardManager.newKeyguardLock("VideoPlayer_Video");
			setKeyguardEnabled(false);
		}

		toggleFullScreen();
		if (bLandscapeLocked) {
			// Portrait mode is recorded only when bLandscapeLocked is set, and it is sampled after
			// toggleFullScreen().
			isPortraitMode = !VideoUtil.isLandscapeMode2(m_context, false);
			AppLog.debug("VideoPlayer_Video", " Is Player Started In PortaritMode " + isPortraitMode);
		}

		// Missing preference keys fall back to the defaults given here; each field keeps its
		// declared initial value when its feature flag is off.
		displayScreenMode = preferences.getInt("display_screen_mode", 0);
		AppLog.info("VideoPlayer_Video", "m_nDisplayScreenMode: " + displayScreenMode);

		if (VideoFeature.isSliderEnabled()) {
			qvssHelper = new QVSSManager(VideoPlayer.this);
			isQvssOn = preferences.getBoolean("qvss_mode", false);
			AppLog.debug("VideoPlayer_Video", "m_bQVSSOnOff: " + isQvssOn);
		}

		if (VideoFeature.isSideBar()) {
			nxpHelper = new HdmiHelper(VideoPlayer.this);
			isNxpOn = preferences.getBoolean("nxp_mode", false);
			AppLog.debug("VideoPlayer_Video", "m_NXPManager: " + nxpHelper + " m_nNXPval:" + isNxpOn);

			// This key defaults to -1, unlike the other integer preferences, which default to 0 or
			// 1.
			presetMode = preferences.getInt("preset_mode", -1);
			AppLog.info("VideoPlayer_Video", "m_nPresetMode: " + presetMode);

			// The "loudness_maximizer" preference is stored in bSmartCoverEnabled.
			bSmartCoverEnabled = preferences.getBoolean("loudness_maximizer", false);
			AppLog.info("VideoPlayer_Video", "m_bLoudnessmaximizer: " + bSmartCoverEnabled);
		}

		if (VideoFeature.isDualScreenMode()) {
			audioEffect = new QFXControlManager(VideoPlayer.this);
		}

		if (VideoFeature.isAotScreenshotEnabled() && VideoFeature.isNfcOff()) {
			isScreenshotOn = preferences.getBoolean("screenshot_on_off", true);
			AppLog.info("VideoPlayer_Video", "m_nRepeatMode: " + repeatMode);
		}

		if (VideoFeature.isSlowMotionEnabled()) {
			controlsVisible = preferences.getBoolean("playspeed_on_off", true);
			AppLog.info("VideoPlayer_Video", "m_bPlaySpeedMode: " + controlsVisible);
		}

		if (VideoFeature.supportsZoom()) {
			repeatMode = preferences.getInt("repeat_mode", 0);
			AppLog.info("VideoPlayer_Video", "m_nRepeatMode: " + repeatMode);
		}

		if (VideoFeature.isDisplayLinkEnabled()) {
			assistPlayer = new ScreenBrightnessManager(VideoPlayer.this);
			if (VideoFeature.isDisplayLinkMode()) {
				readVolumeLevel();
			}
		}

		if (VideoFeature.isKeepScreenOn()) {
			onehandMode = preferences.getInt("onehand_mode", 1);
			AppLog.info("VideoPlayer_Video", "m_nOndHandMode: " + onehandMode);
		}
        
		volumeManager = new VolumeManager(VideoPlayer.this);
		audioRouteHelper = new AudioRouteHelper(VideoPlayer.this);
		audioRouteHelper.setPlayer(VideoPlayer.this);
		
		controller = new SubtitlesTranslationManager(VideoPlayer.this);
		controller.setPlayerController(VideoPlayer.this);

		if (VideoFeature.isRotationLock()) {
			// The "subtitles_sync_offset" preference is stored in audioTrackIndex and defaults to
			// 0.
			audioTrackIndex = preferences.getInt("subtitles_sync_offset", 0);
		}
		
		screenshotManager = new ScreenshotManager(VideoPlayer.this);
		screenshotManager.setPlayer(VideoPlayer.this);
		
		smartCoverManager = new SmartCoverManager(VideoPlayer.this);
		smartCoverManager.registerContentObserver2(VideoPlayer.this);

		if (VideoFeature.isScreenCapture()) {
			// smartCoverSkinControl exists only when isScreenCapture() is true; every later use,
			// including updateSkipButtons() in onNewIntent(), is gated on that same flag and must
			// stay so.
			smartCoverSkinControl = new SmartCoverSkinControl(findViewById(R.id.root), VideoPlayer.this);
			smartCoverManager.applyPlaySettings();

			if (VideoFeature.isScreenCaptureMirror()) {
				smartCoverManager.requestBind(false);
			}
		}

		// The surface view is set up before the skin control, which is built over the same root
		// layout.
		setSurfaceView2();
		
		if (VideoFeature.supportsExtraSubtitles()) {
			bookmarkManager = new ExtraSubtitlesModeControl(findViewById(R.id.root), VideoPlayer.this);
		}
		
		// skinControl must exist before the subtitle-preference block and before the HdmiInterface
		// construction, which calls getLeftOffset()/getTopOffset() on it without a null check.
		skinControl = new PlayerSkinControl(findViewById(R.id.root), VideoPlayer.this);
		setPlayerSkinControl(skinControl);
						
		dummyFocusView = (LinearLayout) findViewById(R.id.dummy_focus);
		if(VideoFeature.isFrameAccurate()) {
			dummyFocusView.setVisibility(View.GONE);
		}

		if (VideoFeature.isWifiDisplay()) {
			autoResume = preferences.getBoolean("subtitles_show_on_off", true);
			AppLog.info("VideoPlayer_Video", "m_bSubtitlesShowOnOff: " + autoResume);
			subtitleFontSize = preferences.getInt("subtitles_font_size", 1);
			AppLog.info("VideoPlayer_Video", "m_nSubtitlesFontSize: " + subtitleFontSize);

			if(skinControl != null) {
				skinControl.setSubtitleFontSize(subtitleFontSize);
			
				if(VideoFeature.isRotateSupported()) {
					// The subtitle font type index is kept in bufferPercent and passed both as the
					// skin display mode and as the extra-subtitles font. Default is 0.
					bufferPercent = preferences.getInt("subtitles_font_type", 0);
					AppLog.info("VideoPlayer_Video", "m_nSubtitlesFontTypeIndex: " + bufferPercent);

					skinControl.setDisplayMode(bufferPercent);
					if(VideoFeature.supportsExtraSubtitles() && bookmarkManager != null) {
						bookmarkManager.setSubtitlesFont(bufferPercent);
						if(VideoFeature.isDictEnabled()) {
							skinControl.setSubtitleView(bookmarkManager.getSubtitlesTextView());
						}
					}
					if(VideoFeature.isRemoteOff() && VideoFeature.isScreenCapture() && smartCoverSkinControl != null) {
						smartCoverSkinControl.setDisplayMode(bufferPercent);
					}
				}
			}

			if(VideoFeature.isDictEnabled()) {
				isSubtitleTranslationOn = preferences.getBoolean("subtitles_translation_on_off", true);
				AppLog.info("VideoPlayer_Video", "m_bSubtitlesTranslationOnOff: " + isSubtitleTranslationOn);

				if(skinControl != null) {
					skinControl.setSubtitlesTouchListener(isSubtitleTranslationOn);
				}
			}
		}

		// The bundle in the intent is applied only on a fresh start; when savedInstanceState is
		// present the activity's own saved state is used instead.
		if (VideoFeature.isAotServiceBound() && savedInstanceState == null && getIntent().hasExtra("aot_video_palyinfo_bundle")) {
			restoreNormalState(getIntent(), getIntent().getBundleExtra("aot_video_palyinfo_bundle"), 1);
		}

		if (VideoFeature.isFrameStepEnabled()) {
			// isLocalPlayback is passed by value here, so it must already hold its final value
			// from setMembersFromIntent().
			presentationHelper = new PresentationMediaRouterManager(m_context, null, isLocalPlayback, false, presentationListener);	
			resetPresentation();    
			AppLog.info("VideoPlayer_Video", "m_PresentationDisplay: " + presentationDisplay);

			presentationState = 0;
					
			// bufferPercent and subtitleFontSize are only loaded from preferences when
			// isWifiDisplay() is on; otherwise the field defaults 0 and 1 are passed.
			presentationHelper.setSubtitleFont(bufferPercent, subtitleFontSize);				
		}

		if (isPlaybackSuspended()) {
			if (VideoFeature.isAllShareSupported()) {
				bookmarkStore2 = new HdmiInterface(VideoPlayer.this, 
				                                   skinControl.getLeftOffset(), 
				                                   skinControl.getTopOffset());
				// cacheSize is set to 5 again here, the same as its declaration value.
				cacheSize = 5;
			}

			if (VideoFeature.supportsRotateScreen()) {
				backupSubtitlesLanguage = preferences.getString("backup_subtitles_language", "SUBTITLES_LANG_ALL");
				AppLog.warning("VideoPlayer_Video", "m_strBackupSubtitlesLang: " + backupSubtitlesLanguage);
			}
			
			// The two branches differ in order: with isLoopEnabledAlt() the saved state is
			// restored first and the parser runs after it, otherwise subtitles are pre-processed
			// first and the state is restored on top. Saved instance state takes priority over the
			// intent bundle in both.
			if (VideoFeature.isLoopEnabledAlt()) {
				if(savedInstanceState != null) {
					restoreSubtitlesState(getIntent(), savedInstanceState, 0);
				} else if (VideoFeature.isAotServiceBound() && getIntent().hasExtra("aot_video_palyinfo_bundle")) {
					restoreSubtitlesState(getIntent(), getIntent().getBundleExtra("aot_video_palyinfo_bundle"), 1);
				}

				preProcessSubtitlesParser2(true);
			} else {
				preProcessSubtitles();
				if(savedInstanceState != null) {
					restoreSubtitlesState(getIntent(), savedInstanceState, 0);
				} else if (VideoFeature.isAotServiceBound() && getIntent().hasExtra("aot_video_palyinfo_bundle")) {
					restoreSubtitlesState(getIntent(), getIntent().getBundleExtra("aot_video_palyinfo_bundle"), 1);
				}
			}
		}

		if (VideoFeature.isWifiDisplay() && VideoFeature.isLoopEnabled() && bindingHelper == null) {
			// The null check keeps a list that was already built by the subtitle restore above.
			// The parser manager is created only when that list has at least one entry and no
			// parser exists yet.
			bindingHelper = new SubtitleFileList(m_context, subtitlesFilePath, getUiHandler());
			if(bindingHelper != null && bindingHelper.getCount() > 0 && mSubtitleConfig == null) {
				mSubtitleConfig = new SubtitlesParserManager(subtitlesFilePath, handler, 0);
			}
		}
		
		// The thumbnail helper exists only for local playback, so any use of it must allow for
		// null.
		if(isLocalPlayback && VideoFeature.isSdkAtLeast19() && !VideoFeature.isFastForwardOff()) {
			thumbnailHelper = new ThumbnailData();
		}
	
		if(VideoFeature.isSmartBeamFound()) {
			initSmartBeam();
		}
	
		loadTitle();

		// assistEntry is created before the rear-touch, motion, voice and eye managers below,
		// because each of them is handed it as its event target.
		assistEntry = new ExternalRemoteDeviceManager(m_context);
		assistEntry.setPlayer(VideoPlayer.this);

		if(VideoFeature.isLowBatteryMode()) {
			assistLayout = new RearTouchManager(m_context);
			assistLayout.setPlayerController(VideoPlayer.this);
			assistLayout.setTouchEventListener(assistEntry);
			getWindow().setRearCallback(assistLayout.getRearCallback());
		}

		if(VideoFeature.isQualityTabEnabled()) {
			presentationPlayer = new MotionManager(VideoPlayer.this);
			presentationPlayer.setPlayerWindow(VideoPlayer.this);
			presentationPlayer.setKeyAssist(assistEntry);
		}
		if(VideoFeature.isTvEnabled()) {
			assistant = new LocalVoiceActionManager(findViewById(R.id.root), m_context, 0);
			assistant.setCommandHandler(assistEntry);
			assistant.setVoiceListEnabled(true);
		}

		if (VideoFeature.isVegaEyeEnabled()) {
			smartEyeManager = new SmartEyeServiceManager(VideoPlayer.this);
			smartEyeManager.setEyeEventListener(assistEntry);
			smartEyeManager.setPlayerController(VideoPlayer.this);
			smartEyeManager.setUiHandler(getSmartEyeHandler());
		}

		// The sensor manager is created if either flag is on, so VegaEye builds get it even
		// without HDMI support.
		if(VideoFeature.isHdmiSupported() || VideoFeature.isVegaEyeEnabled()) {
			alertHelper = new VideoSensorManager(m_context);
			alertHelper.setPlayerCallback(VideoPlayer.this);
		}

		// && binds tighter than ||, so this reads (!fromLocalList && !dualWindowMode) ||
		// !isLocalPlayback. For example, a non-local stream shows the toast even when launched
		// from the local list.
		if (VideoFeature.isMiracastTestBuild() && (!fromLocalList && !dualWindowMode || !isLocalPlayback)) {
			messageDialog.showToast3(VideoFeature.getMiracastTestVersion(), 0, true); 
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		AppLog.debug("VideoPlayer_Video", "onNewIntent()  [After] intent: " + intent);
		super.onNewIntent(intent);

		AppLog.info("VideoPlayer_Video", "[Before] getIntent(): " + getIntent());

		// The new intent is only acted on when isProductBuild() is true; otherwise only the super
		// call runs.
		if(VideoFeature.isProductBuild()) {
			// Without setIntent() every getIntent() below would still return the intent that first
			// created the activity.
			setIntent(intent);
			AppLog.info("VideoPlayer_Video", "[After]  getIntent(): " + getIntent());

			// The current playback is reset before the new intent's fields are read, so no state
			// from the previous item leaks into the next one.
			resetPlayback();

			// A new intent carries no saved instance state, hence null.
			setMembersFromIntent(getIntent(), null);
			
			if(VideoFeature.isFullScreenLoop()) {
				skinControl.updateSkipButtons();
				if(VideoFeature.isRemoteOff() && VideoFeature.isScreenCapture()) {
				    smartCoverSkinControl.updateSkipButtons();
				}
			}

			// If the intent carries no play-info bundle, the paused position is set here instead
			// of being restored.
			if (VideoFeature.isAotServiceBound() && getIntent().hasExtra("aot_video_palyinfo_bundle")) {
				restoreNormalState(getIntent(), getIntent().getBundleExtra("aot_video_palyinfo_bundle"), 1);
			} else {
				setPositionWhenPaused3();
			}

			// This repeats the subtitle setup from onCreate(), but only the intent bundle can
			// supply state here, never a saved instance state.
			if (isPlaybackSuspended()) {
				if (VideoFeature.supportsRotateScreen()) {
					backupSubtitlesLanguage = preferences.getString("backup_subtitles_language", "SUBTITLES_LANG_ALL");
					AppLog.warning("VideoPlayer_Video", "m_strBackupSubtitlesLang: " + backupSubtitlesLanguage);
				}

				if (VideoFeature.isLoopEnabledAlt()) {
					if (VideoFeature.isAotServiceBound() && getIntent().hasExtra("aot_video_palyinfo_bundle")) {
						restoreSubtitlesState(getIntent(), getIntent().getBundleExtra("aot_video_palyinfo_bundle"), 1);
					}

					preProcessSubtitlesParser2(true);
				} else {
					preProcessSubtitles();
					if (VideoFeature.isAotServiceBound() && getIntent().hasExtra("aot_video_palyinfo_bundle")) {
						restoreSubtitlesState(getIntent(), getIntent().getBundleExtra("aot_video_palyinfo_bundle"), 1);
					}
				}
			}

			loadTitle();
		}
	}

}
