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
import android.content.res.Configuration;
import com.almero.app.video.ui.player.movingthumbnail.MovingThumbnailData;
import android.widget.Toast;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.ui.playlist.loader.TCloudVideoQuery;
import com.almero.app.video.widget.VideoWidgetProvider;
import com.cysanix.tcloud.service.lib.TcloudStore;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.database.Cursor;
import android.os.Message;
import android.provider.MediaStore.Video.Media;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.menu.PropertiesActivity;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.menu.SettingsActivity;
import com.almero.app.video.ui.menu.ShareItem;
import com.almero.app.video.ui.player.manager.PlayListInfo;
import com.almero.app.video.ui.playlist.SendPlayList;
import android.view.KeyEvent;
import com.almero.app.video.util.VideoParcelable;
import com.almero.app.video.browser.BrowserInfo;
import android.view.Gravity;
import android.view.alwaysontop.AlwaysOnTopManager;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import java.io.File;
import android.content.ActivityNotFoundException;
import android.content.ContentUris;
import com.almero.app.video.service.SafeBoxManager;
import android.content.pm.ActivityInfo;
import android.view.Surface;
import android.view.WindowManager;
import com.almero.app.caption.CaptionResult;
import android.provider.MediaStore;
import android.media.MediaPlayer;
import android.annotation.TargetApi;
import android.os.SystemProperties;
import android.app.PendingIntent;
import android.os.Build;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import com.android.internal.statusbar.IStatusBarService;
import com.almero.app.video.util.AudioFocusHelper;
import android.media.IAudioService;
import android.os.Environment;
import android.os.PowerManager;

// Activity that plays a video and hosts the player's helpers, settings, dialogs and listeners.
public class VideoPlayer extends Activity implements SurfaceHolder.Callback,
		PlayerCore.PlayerCoreListener,
		PlayerControl
{
	private boolean m_bInitialized = false;
	Context	context = null;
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
	private boolean autoPlay = true;
	private SmartCoverSkinControl hdmiCallback = null;
	private int coverMode = 0;
	private boolean hasStartedPlayback = false;
	
	private boolean bNotificationShown = false;
	
	private boolean isSeeking = false;
	private boolean isDrmFlagF = false;
	private boolean bSmartCoverNotified = false;

	PlayerControls seekController = null;

	SmartEyeServiceManager assistHelper = null;
	boolean pausedBySmartEye = false;
	VideoSensorManager alertHelper = null;
	
	private LocalVoiceActionManager assistant = null;
	
	VideoDialogManager dialogManager = null;	
	ToastManager messageDialog = null;
	private TimerHelper bluetoothHelper = null;
	private VideoBroadcastReceiverManager volumeController = null;
	private DeviceHelper deviceHelper = null;
	private DeviceInfo deviceInfo = null;
	private KeyguardManager keyguardManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private ActivityManager activityManager = null;	
	AudioManager audioManager = null;		
	private ComponentName componentName = null;
	RemoteControlClient remoteClient = null;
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
	boolean isLiveStream = false;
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
	
	boolean autoPauseEnabled = false;
	
	Interface2Browser browserSession = null;
	
	boolean applyingFeatures = false;
	
	int lastStreamingError = 0;
	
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
	private boolean lowBatteryMsgShown = false;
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

	private boolean playedWhenRmsConnected = false;
	
	private boolean dualWindowActive = false;
	
	private int dualWindowWidth = 0;
	private int dualWindowHeight = 0;
	
	private boolean dualWindowSmall = false;
	
	private boolean forceHideSubtitles = false;

	private PresentationPlayer.PresentationCallback presentationListener = new PresentationPlayerCallback(this);
	
	Handler handler = new PlayerMessageHandler(this);
	
	Handler delayHandler = new PlayerUiHandler(this);

	protected VideoDialogManager.QuestionListener dialogCallback = new PlayerDialogListener(this);
	protected VideoDialogManager.OneButtonListener onTrackListener = new PlayerButtonDialogListener(this);
	protected VideoDialogManager.InformationDismissListener dialogListener = new PlayerDismissListener(this);
	protected VideoDialogManager.AotDicDismissListener dialogListener2 = new AppsplayDownloadListener(this);
	protected VideoDialogManager.ShareListener dialogListener3 = new ListDialogListener2(this);
	protected VideoDialogManager.PropertiesListener onErrorListener = new PlayerDialogDismissListener(this);
	protected VideoDialogManager.SettingsListener menuListener = new SettingsDialogDismissListener(this);
	protected VideoDialogManager.PlaylistListener onStatusListener = new ListDialogListener(this);
	protected VideoDialogManager.AudioSettingListener confirmListener = new AudioSettingsDialogListener(this);
	protected VideoDialogManager.MovingThumbnailListener onVisibilityListener = new ThumbnailTimeDialogListener(this);

	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusChangeListener(this);

	private SettingsItem.SettingsSource mOnItemClickListener = new VideoSettingsItemProvider(this);
	private SettingsItem.SubtitlesSource settingsListener = new SubtitleSettingsItemProvider(this);


    private static final String TAG = "VideoPlayer_Video";

    
    /**
     * Message codes on handler. onPauseExecute2 removes all three, so none fires while paused.
     */
    private static final int SMART_EYE_CHECK_TIMEOUT = 9;

    private static final int SMART_EYE_CHECK_START_DELAY_TIMEOUT = 10;

    private static final int SMART_EYE_DELAY_EXECUTE = 11;

    
    private static final long SMART_EYE_TIMEOUT = 120000;

    private boolean flagDd = false;

	int savedResumePos = 0;

    
    /**
     * VIDEO_FH and VIDEO_ORI_SIZE are the lowest and highest display screen modes;
     * cycleDisplayScreenMode also passes through 1.
     */
    private static final int VIDEO_FH = 0;

    private static final int VIDEO_ORI_SIZE = 2;

    int dgValue = 0;

    
    /**
     * Delay in milliseconds before BUFFERING_TIMEOUT_EXPIRED is delivered to delayHandler once
     * loading or buffering starts.
     */
    private final static int BUFFERING_TIMEOUT = 250;

    private final static int BUFFERING_TIMEOUT_EXPIRED = 2; 

    private boolean bufferingFlag = false;

    int forceSwitchDisplayMode = 0;

    private boolean                previousFileIsDrm = false;

    private boolean                drmToastShown = false;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		AppLog.debug("VideoPlayer_Video", "onCreate()  savedInstanceState: " + savedInstanceState);
		AppLog.debug("VideoPlayer_Video", "onCreate()  System Language " + VideoUtil.getLanguageCode(this));

		// This runs before super.onCreate(), so it may only touch fields, not the window or views.
		releaseViews();

		if (VideoFeature.isLegacyWebcam()) {
			FileLogger.rotateLogFile();
		}
		
		videoApplication = (VideoApplication)getApplication();
		
		window = getWindow();
		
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

		setVideoStat("0x0001");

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
		context = VideoPlayer.this;
		
		dialogManager = new VideoDialogManager(VideoPlayer.this);
		dialogManager.setPlayerActivity(VideoPlayer.this);
		messageDialog = new ToastManager(VideoPlayer.this);
		messageDialog.setPlayer(VideoPlayer.this);
		
		if (VideoFeature.isDolbyOff()) {
			bluetoothHelper = new TimerHelper(VideoPlayer.this);
			if (bluetoothHelper != null) bluetoothHelper.setEnabled(true);	
		}
		else {
			VideoUtil.sendMusicPauseBroadcast(context, true);	
		}
		
		activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
		audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);

		if (VideoFeature.isResumeOn()) {
			if (VideoFeature.isSubtitleDefault()) {
				initMediaButtonComponent();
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
			isPortraitMode = !VideoUtil.isLandscapeMode2(context, false);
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
        
		mediaInfo2 = new VolumeManager(VideoPlayer.this);
		audioManager2 = new AudioRouteHelper(VideoPlayer.this);
		audioManager2.setPlayer(VideoPlayer.this);
		
		controller = new SubtitlesTranslationManager(VideoPlayer.this);
		controller.setPlayerController(VideoPlayer.this);

		if (VideoFeature.isRotationLock()) {
			// The "subtitles_sync_offset" preference is stored in audioTrackIndex and defaults to
			// 0.
			audioTrackIndex = preferences.getInt("subtitles_sync_offset", 0);
		}
		
		aspectController = new ScreenshotManager(VideoPlayer.this);
		aspectController.setPlayer(VideoPlayer.this);
		
		smartCoverManager = new SmartCoverManager(VideoPlayer.this);
		smartCoverManager.setPlayerController(VideoPlayer.this);
		smartCoverManager.registerContentObserver(null);

		if (VideoFeature.isScreenCapture()) {
			// smartCoverSkinControl exists only when isScreenCapture() is true; every later use,
			// including updateSkipButtons() in onNewIntent(), is gated on that same flag and must
			// stay so.
			hdmiCallback = new SmartCoverSkinControl(findViewById(R.id.root), VideoPlayer.this);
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
		playerControls = new PlayerSkinControl(findViewById(R.id.root), VideoPlayer.this);
		setPlayerSkinControl(playerControls);
						
		dummyFocusView = (LinearLayout) findViewById(R.id.dummy_focus);
		if(VideoFeature.isFrameAccurate()) {
			dummyFocusView.setVisibility(View.GONE);
		}

		if (VideoFeature.isWifiDisplay()) {
			autoResume = preferences.getBoolean("subtitles_show_on_off", true);
			AppLog.info("VideoPlayer_Video", "m_bSubtitlesShowOnOff: " + autoResume);
			subtitleFontSize = preferences.getInt("subtitles_font_size", 1);
			AppLog.info("VideoPlayer_Video", "m_nSubtitlesFontSize: " + subtitleFontSize);

			if(playerControls != null) {
				playerControls.setSubtitleFontSize(subtitleFontSize);
			
				if(VideoFeature.isRotateSupported()) {
					// The subtitle font type index is kept in bufferPercent and passed both as the
					// skin display mode and as the extra-subtitles font. Default is 0.
					bufferPercent = preferences.getInt("subtitles_font_type", 0);
					AppLog.info("VideoPlayer_Video", "m_nSubtitlesFontTypeIndex: " + bufferPercent);

					playerControls.setDisplayMode(bufferPercent);
					if(VideoFeature.supportsExtraSubtitles() && bookmarkManager != null) {
						bookmarkManager.setSubtitlesFont(bufferPercent);
						if(VideoFeature.isDictEnabled()) {
							playerControls.setSubtitleView(bookmarkManager.getSubtitlesTextView());
						}
					}
					if(VideoFeature.isRemoteOff() && VideoFeature.isScreenCapture() && hdmiCallback != null) {
						hdmiCallback.setDisplayMode(bufferPercent);
					}
				}
			}

			if(VideoFeature.isDictEnabled()) {
				isSubtitleTranslationOn = preferences.getBoolean("subtitles_translation_on_off", true);
				AppLog.info("VideoPlayer_Video", "m_bSubtitlesTranslationOnOff: " + isSubtitleTranslationOn);

				if(playerControls != null) {
					playerControls.setSubtitlesTouchListener(isSubtitleTranslationOn);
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
			presentationHelper = new PresentationMediaRouterManager(context, null, isLocalPlayback, false, presentationListener);	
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
				                                   playerControls.getLeftOffset(), 
				                                   playerControls.getTopOffset());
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
			bindingHelper = new SubtitleFileList(context, subtitlesFilePath, isFromSafeBoxFlag());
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
			createNfcBeamInterface();
		}
	
		loadTitle();

		// assistEntry is created before the rear-touch, motion, voice and eye managers below,
		// because each of them is handed it as its event target.
		assistEntry = new ExternalRemoteDeviceManager(context);
		assistEntry.setPlayer(VideoPlayer.this);

		if(VideoFeature.isLowBatteryMode()) {
			assistLayout = new RearTouchManager(context);
			assistLayout.setPlayerController(VideoPlayer.this);
			assistLayout.setTouchEventListener(assistEntry);
			// The rear-touch callback is a window hook of the vendor framework only.
		}

		if(VideoFeature.isQualityTabEnabled()) {
			presentationPlayer = new MotionManager(VideoPlayer.this);
			presentationPlayer.setPlayerWindow(VideoPlayer.this);
			presentationPlayer.setKeyAssist(assistEntry);
		}
		if(VideoFeature.isTvEnabled()) {
			assistant = new LocalVoiceActionManager(findViewById(R.id.root), context, 0);
			assistant.setCommandHandler(assistEntry);
			assistant.setVoiceListEnabled(true);
		}

		if (VideoFeature.isVegaEyeEnabled()) {
			assistHelper = new SmartEyeServiceManager(VideoPlayer.this);
			assistHelper.setEyeEventListener(assistEntry);
			assistHelper.setPlayerController(VideoPlayer.this);
			assistHelper.setUiHandler(getPlayerMessageHandler());
		}

		// The sensor manager is created if either flag is on, so VegaEye builds get it even
		// without HDMI support.
		if(VideoFeature.isHdmiSupported() || VideoFeature.isVegaEyeEnabled()) {
			alertHelper = new VideoSensorManager(context);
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
				playerControls.updateSkipButtons();
				if(VideoFeature.isRemoteOff() && VideoFeature.isScreenCapture()) {
				    hdmiCallback.updateSkipButtons();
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
	
	@Override
	protected void onDestroy() {
		AppLog.debug(TAG, "onDestroy()");
		super.onDestroy();

		// The saved values are written before mediaInfo is destroyed and nulled further down.
		// Moving this block after that step would skip the cloud entries.
		if (VideoFeature.supportsDictFeature()) {
			if (preferences != null) {
				SharedPreferences.Editor editor = preferences.edit();
				if (bMultiPlaylist) {
					editor.putString("multi_playlist_save_uri", contentUri);
					// commit() writes synchronously, so the values are stored before teardown
					// continues.
					editor.commit();
				}
				
				if (VideoFeature.isCloudEnabled()) {
					if (dualWindowMode) {
						if (mediaInfo != null) {
							editor.putLong("multi_playlist_tcloud_id", mediaInfo.getCurrentItemId());
							editor.putString("multi_playlist_tcloud_title", mediaInfo.getCurrentTitle());
							editor.putString("multi_playlist_tcloud_bucketName", mediaInfo.getCurrentName());
							editor.commit();
						}
					}
				}
			}
		}
		
		if (VideoFeature.isDolbyOff()) {
			if(bluetoothHelper != null)
				bluetoothHelper.setActive(false);
		}

		if (applyingFeatures) {
			if (browserSession.isAndroidWebViewer()) {
				// The user-close event goes out only if the player was not already closing and
				// playback had not ended.
				if (!bPlayerClosing && !bPlaybackEnded) {
					browserSession.sendEventWithMessage(113, "PLAYER_CLOSE_USER_EVENT");
				}
			} else {
				browserSession.stopNetworkFeature();
			}
		}

		if (VideoFeature.isRotationLock()) {
			setSubtitlesSyncOffset(0);
		}
		
		if (VideoFeature.isReleaseBuild()) {
			if (!VideoFeature.isHdmiOutSupported()) {
				finishActivity(3);
			}
			
			if (!VideoFeature.supportsBookmark()) {
				finishActivity(2);
			}
		}

		setHoldStateAndHomeKey(false, true);

		dialogManager.dismissAllDialogs();
		
		// Parsing is stopped before the reference is dropped. The smart-cover init flag is reset
		// with it.
		if (mSubtitleConfig != null) {
			mSubtitleConfig.stopParsing();
			mSubtitleConfig = null;
			bSmartCoverInitialized = false;
		}

		seekController.hideControls();
		setSubtitlesLayoutShow2(false);

		if (VideoFeature.isAllShareSupported()) {
			releaseHdmiOutput();
		}

		if (VideoFeature.isSideBar()) {
			if (nxpHelper != null) {
				nxpHelper.release();
				nxpHelper = null;
			}
		}

		// The player is released before doCleanUp() and before the receivers are unregistered.
		if (playerCore != null) {
			playerCore.initDuration2();
			playerCore.releaseMediaPlayer2(true);
		}

		doCleanUp();

		if (volumeController != null) {
			volumeController.unregisterBroadcastReceivers();
			volumeController.unregisterFgOnlyReceiver();

			if (VideoFeature.isSafeBoxEnabled() && VideoFeature.isTabletLayout()) {
				volumeController.unregisterBumperReceiver2();
			}
		}

		if (browserSession != null) {
			browserSession.unregisterReceiver();
		}	

		if (VideoFeature.isSmartBeamFound() && isLocalPlayback && bookmarkStore != null) 
			bookmarkStore.unregisterReceiver();

		if (playerControls != null) {
			if (VideoFeature.isSeekBarEnabled()) {
				playerControls.unregisterBatteryAndClockReceivers();
			}
			if (VideoFeature.isTvEnabled() && VideoFeature.supportsCaptionWidget())
				playerControls.setSubtitlesDrawingCache(false);
		}

		// mediaInfo is owned here only for local playback. Otherwise it is left untouched.
		if (isLocalPlayback && mediaInfo != null) {
			mediaInfo.destroy();
			mediaInfo = null;
		}

		// Drops a pending message 300 so it cannot fire against a destroyed activity.
		if (handler.hasMessages(300)) {
			AppLog.debug(TAG, " removeMessage MSG_LGT_EVET_TIME_OUT");
			handler.removeMessages(300);
		}
		
		if (VideoFeature.isCastOnly()) {
			if (mediaInfo2.loadVolumeMutePrefs()) {
				mediaInfo2.saveVolumeMutePrefs2(false);
			}
		}
		
		if (VideoFeature.isKeyguardLocked()) {
			setKeyguardEnabled(true);
		}

		if (VideoFeature.supportsZoomGesture() && isLocalPlayback) {
			if (VideoFeature.isFastForwardOff()) {
				MovingThumbnailData.destroy();
			} else { 
				if (thumbnailHelper != null) {
					thumbnailHelper.release();
					thumbnailHelper = null;
				}
			}
		}
		
		if (VideoFeature.isQualityTabEnabled()) {
			if (presentationPlayer != null) {
				presentationPlayer.unregisterListener2();
				presentationPlayer = null;
			}
		}

		if (playlistItems != null) {
			playlistItems = null;
		}
		
		if (VideoFeature.isVegaEyeEnabled() && assistHelper != null) {
			assistHelper.executeUnbind();
		}
		
		if (VideoFeature.isScreenCapture()) {
			if (VideoFeature.isScreenCaptureMirror()) {
				if (VideoFeature.isSubsFlag()) {
					smartCoverManager.requestUnbind();
				}
			}
		}
		
		if (VideoFeature.isScanEnabled()) {
			videoApplication.countInstance(false);
		}
		
		if (VideoFeature.isLoopEnabled()) {
			bindingHelper = null;
		}
		
		if(VideoFeature.isRotateSupported()) {
			presentationHelper = null;
		}
	}
	
	@Override
	protected void onPause() {
		AppLog.debug(TAG, "onPause()  m_PlayerCore: " + playerCore);

		// Pause work runs before super.onPause(), while the activity is still in the resumed
		// state.
		onPauseExecute2();
		
		super.onPause();
		
		AppLog.info(TAG, "onPause()  - End~~~~");
	}
	
	@Override
	protected void onResume() {
		AppLog.debug(TAG, "onResume()");

		super.onResume();
		
		// Resume work runs only after super.onResume() has returned.
		onResumeExecute2();
		AppLog.info(TAG, "onResume()  - End~~~~");
	}
	
	@Override
	protected void onStart() {
		AppLog.debug(TAG, "onStart()");

		super.onStart();
		
		hideStatusBarOnly2();
		
		// Raises the application's instance count on every start. onStop lowers it under the same
		// flag.
		if (VideoFeature.isScanEnabled()) {
			videoApplication.countInstance(true);
		}
		
		if (VideoFeature.isRotateSupported()) {
			resetPresentation();
		}
		
	}
	
	@Override
	protected void onRestart() {
		AppLog.debug(TAG, "onRestart()");

		super.onRestart();
			
		// The same two conditions clear bRestarting at the end of onWindowFocusChanged. The flag
		// therefore holds only until the first focus change after a restart, where it stops the
		// controller from being rescheduled.
		if (VideoFeature.isNavBarVisible()) {
			bRestarting = true;
		} else if (!VideoFeature.isNavBarVisible() && VideoFeature.isBookmarkEnabled()) {
			bRestarting = true;

		}

		if (VideoFeature.isSafeBoxEnabled()) {
			if (VideoFeature.supportsRemote()) {
				if (!doSafeboxFingerScan2()) {
					AppLog.verbose(TAG, "return!! ");
					return;
				}
			}
		}
	}
	
	@Override
	protected void onStop() {
		AppLog.debug(TAG, "onStop()");
		showStatusBarOnly2(false);

		// These are cleared under the same flag that onWindowFocusChanged checks before it
		// consumes autoPlayPending. A stop therefore cancels any pending auto-start.
		if (!VideoFeature.isScreenCaptureAllowed()) {
			autoPlayPending = false;
			bPausedByUser = false;
		}
		
		if (VideoFeature.isKeyguardLocked()) {
			setKeyguardEnabled(true);
		}
		
		if (VideoFeature.isAllShareSupported()) {
			releaseHdmiOutput();
		}

		if (VideoFeature.isTabletLayoutAlt()) {
			if (audioEffect != null) {
				audioEffect.release();
			}
		}
		
		if (VideoFeature.isScanEnabled()) {
			if (VideoFeature.isScanActive()) {
				abandonAudioFocus();
			} else {
				boolean bIsCallState;
				
				if (videoApplication != null) {
					bIsCallState = VideoUtil.isCallAudioMode2(videoApplication.getAudioManager());
					AppLog.verbose(TAG, "bIsCallState: " + bIsCallState);
				} else {
					bIsCallState = false;
				}
	            
				// During call audio, focus is kept and the pause is marked as caused by the call.
				if (bIsCallState) {
					AppLog.verbose(TAG, "bIsCallState == true");
					pausedByCall = true;
					AppLog.verbose(TAG, "mPausedByCall = true");
				} else {
					AppLog.verbose(TAG, "bIsCallState == false");
					
					if (VideoFeature.isScreenCapture()) {
						int nSmartCoverState = smartCoverManager.getSmartCoverState();
						AppLog.verbose(TAG, "smartCoverState: " + nSmartCoverState);
						
						// In rotate mode, focus is abandoned only when the smart cover state is
						// non-zero.
						if (VideoFeature.isScreenCaptureRotate()) {
							if (nSmartCoverState != 0) {
								abandonAudioFocus();	
							}
						} else if (VideoFeature.isScreenCaptureMirror()) {
							int nCurrentTrack = getSmartCoverPlaySettings();
							
							// On track 1, focus is abandoned only with a non-zero cover state. Any
							// other track always abandons it.
							if (nCurrentTrack == 1) {
								if (nSmartCoverState != 0) {
									abandonAudioFocus();
								}
							} else {
								abandonAudioFocus();
							}
						}
					} else {
						abandonAudioFocus();
					}
				}
			}
			videoApplication.countInstance(false);
		}
		
		super.onStop();
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AppLog.debug(TAG, "onConfigurationChanged() " + newConfig.orientation);
		super.onConfigurationChanged(newConfig);
		
		// Returns early if the config change arrives before the skin control exists. All later
		// steps depend on it.
		if (playerControls == null)  {
			return;
		}
		
		if (VideoFeature.isInfoPanel()) { 
		    if (isOrientationLocked()) {
			    playerControls.initDisplaySize(context);
			    playerControls.setExtraSubtitlesLayout(true);
			    
		        if (VideoFeature.supportsBrightnessBar()) {
		            // Portrait always gets showSystemUi2(0). Landscape gets showSystemUi2(2), but
		            // only while no video is loaded.
		            if (!VideoUtil.isLandscapeMode2(context, bLandscapeLocked)) {
		                playerControls.showSystemUi2(0);
		            } else {
		                if (!bVideoLoaded) {
		                    playerControls.showSystemUi2(2);
		                }
		            }
		        }
		    }
		}

		if ( VideoFeature.isCcEnabled() ) {
			if (VideoFeature.isInfoPanel()) {
				if (isOrientationLocked()) {
					if (bookmarkManager != null) {
						bookmarkManager.onConfigurationChanged(newConfig);
					}
				}
			}

			if (VideoFeature.isOverlayNavBar()) {
				if(!VideoFeature.supportsAudioRoute()) {
					playerControls.setLayoutParamsForOverlayNaviBar2();
				}
				
				if (VideoFeature.isLegacyNavBar()) {
					ActionBar bar = getActionBar();
					if (bar != null) {
						if (bar.isShowing()) {
							playerControls.setCustomActionBarTopMargin2(true);
						}
					}
				} else {
					if (VideoFeature.isWakeLockEnabled()) {
						playerControls.setCustomActionBarTopMargin2(true);
					}
				}
			} else {
				playerControls.initDisplaySize(context);
				
				if (VideoFeature.isWakeLockEnabled()) {
					playerControls.setCustomActionBarTopMargin2(true);
				}
			}

			if (VideoFeature.isDisplayLinkEnabled()) {
				playerControls.resetGesture();
			}
			playerControls.setVideoLayout3(false);
			
			playerControls.setControlView3();

			// The position is read after the layout has been rebuilt, and the panel mode is then
			// set from it.
			int nCurrPos = getCurrentPosition2(); 

			AppLog.verbose(TAG, "nCurrPos : " + nCurrPos);
			
			// Only non-local streams pass the buffered percentage on.
			if (!isLocalPlayback) {
				seekController.setTimeout(bufferPercent2);
			}
			
			seekController.updateTime();
			seekController.setCurTimeInfo(nCurrPos);

			if (VideoFeature.isHdmiOutSupported()) {
				dialogManager.dismissSettingsSpinView2();
			}
			
			if (!VideoFeature.isCustomTitleBar()) {
				if (playerControls.isVolumeControlShown()) {
					playerControls.hideVolumeControl();
					seekController.setReleaseControlPanel();
				}
			}
			
			if (VideoFeature.isInfoPanel()) {
			    // With the info panel, network streams show the sync-mode title instead of the
			    // stored subtitle text.
			    if (!isNetworkStream()) {
			        setSubtitleLanguage(subtitleText);
			    } else {
			        setSubtitleLanguage(getResources().getString(R.string.subtitles_sync_mode_title));
			    }	
			} else {
				setSubtitleLanguage(subtitleText);
			}
			
			if (VideoFeature.isCtcEnabled()) {
				playerControls.stopVideoZoom();
			}
			
			if (VideoFeature.isTvEnabled()) {
				if (VideoFeature.supportsCaption()) {
					dialogManager.dismissAllDialogs();
				}
			}
		}

	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		AppLog.debug(TAG, "onWindowFocusChanged()  hasFocus: " + hasFocus);

		if (hasFocus) {
			// When the content is missing, the error is reported and the method returns at once.
			// Everything after it is skipped, including the bRestarting reset and
			// super.onWindowFocusChanged.
			if (VideoFeature.isDirectLinkWake()) {
				if (canSeek()) {
					if (!isContentValid()) {
						AppLog.error(TAG, "FILE DOES NOT EXIST");
						onError(playerCore, 1, 0);
						return;
					}
				}
			}
			
			// Shows the controller again after a short delay
			if (bVideoLoaded) {
				if (VideoFeature.isNavBarVisible()) {
					if (!bRestarting) {
						// Removing message 1 first keeps at most one delayed show pending.
						delayHandler.removeMessages(1);
						delayHandler.sendMessageDelayed(delayHandler.obtainMessage(1), 4000L);
					}
				} else if (VideoFeature.isBookmarkEnabled()
						&& !VideoFeature.isNavBarVisible()) {
					// When the paused state is 2, the delayed show is skipped right after a
					// restart. Any other state always schedules it.
					if (playStateWhenPaused == 2) {
						if (!bRestarting) {
							delayHandler.removeMessages(1);
							delayHandler.sendMessageDelayed(delayHandler.obtainMessage(1), 4000L);
						}
					} else { 
						delayHandler.removeMessages(1);
						delayHandler.sendMessageDelayed(delayHandler.obtainMessage(1), 4000L);
					}
				}
			}
			
			if (VideoFeature.isResumeOn()) {
				if (VideoFeature.isHallOff()) {
					if (VideoFeature.isSubtitleDefault() ) {
						resetDelayHandler();
					}
					
					registerRemoteControlClient3();
				}

			}

			// This is reset on every focus gain.
			bFocusHandled = false;
			
			// The hold key is applied only when not paused, but the pending flag is cleared in
			// both cases.
			if (bPendingRefocus) {
				if (!isOnPauseState) {
					setHoldKeyTrue2();
				}
				bPendingRefocus = false;
			}

			if (!isOnPauseState) {
				VideoUtil.sendMusicPauseBroadcast(context, true);
			}

			if (!VideoFeature.isScreenCaptureAllowed()) {
				// Consumes the flag once, so playback is started only on the first focus gain
				// after it was set.
				if(autoPlayPending) {
					autoPlayPending = false;
					startVideoPlayback3(true);
				}
			}
			
			if (VideoFeature.isQualityTabEnabled() && presentationPlayer != null) {
				presentationPlayer.registerListener2();			
			}
			
			if (VideoFeature.supportsNotificationPanelHold()) {
				if (!VideoFeature.isScreenCapture() || !VideoFeature.isScreenCaptureMirror() || !isSmartCoverMode()) {
					setReleaseNotificationPanel2();
				}
			}
			
			if (VideoFeature.isScreenCapture()) {
				if (VideoFeature.isScreenCaptureMirror()) {
					if (VideoFeature.supportsNotifications()) {
						AppLog.verbose(TAG, "removeMessages()  VideoConstant.MSG_SHOW_SMART_COVER_OPEN_TOAST");
						// Cancels the smart-cover toast that may have been queued or shown when
						// focus was lost.
						handler.removeMessages(19);

						messageDialog.cancelSmartCoverOnlyToast2();
					}

					int nCurrentTrack = getSmartCoverPlaySettings();
					
					if (nCurrentTrack == 2) {
						
						AppLog.verbose(TAG, "m_onPauseState: " + isOnPauseState + ", m_bSmartCoverDisabledWhenWindowFocusTrue: " + isSeeking);
						
						if (!isOnPauseState) {
							// Applied once per focus gain. The flag is cleared right after, and
							// only on audio track 2 while not paused.
							if (isSeeking) {
								applySmartCoverEnable(false);
								isSeeking = false;
							}
						}
					}
					
					if (isSmartCoverMode()) {
						notifyStatusBar2();
					}
				}
			}

		} else {
			if (VideoFeature.isNavBarVisible()) {
				if (bVideoLoaded) {
					playerControls.setHoldControlPanel();
				}
			}
			
			if (VideoFeature.isQualityTabEnabled()) {
				if (presentationPlayer != null) {
					presentationPlayer.unregisterListener2();
				}
			}
			
			if (VideoFeature.supportsNotificationPanelHold()) {
				setHoldNotificationPanel2();
			}
			
			if (VideoFeature.isScreenCapture()) {
				if (VideoFeature.isScreenCaptureMirror()) {
					if (VideoFeature.supportsNotifications()) {
						if (VideoFeature.isSplitOff()) {
							if (isSmartCoverMode()) {
								// The toast is shown only when subtitles are on, no cover notice
								// or notification has been shown, and playback is not paused.
								if (!bSmartCoverNotified) {	
									if (!bNotificationShown) {
										if (!isOnPauseState) {
											messageDialog.showSmartCoverOnlyToast2(R.string.open_smartcover_to_check_the_notification, 0, true);
										}
									}
								}
							}
						}
					}
				}
			}
			
		}
		
		if (VideoFeature.isLowBatteryMode()) {

			if (assistLayout != null) {
				if (VideoFeature.isBluetoothOn()) {
					// Gesture mode while focused, focus mode otherwise.
					assistLayout.setTouchMode(hasFocus ? RearTouchManager.Mode.GESTURE_MODE : RearTouchManager.Mode.FOCUS_MODE);
				}
			}
		}

		if (VideoFeature.isNavBarVisible()) {
			bRestarting = false;
		} else if (!VideoFeature.isNavBarVisible() && VideoFeature.isBookmarkEnabled()) {
			bRestarting = false;
		}
        
		// The base class is called last, after the flags above have been updated.
		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		AppLog.debug(TAG, "onSaveInstanceState()  outState: " + outState);

		super.onSaveInstanceState(outState);
		
		if (VideoFeature.isScreenCapture()) {
			if (VideoFeature.isScreenCaptureMirror()) {
				if (VideoFeature.supportsNotifications()) { 
					// Releases the toast manager's resources before the state is saved.
					messageDialog.release();
				}
			}
		}
		
		saveInstanceState3(outState, 0);
		
		if (VideoFeature.isSafeBoxEnabled() ) {
			if (VideoFeature.isMultiTaskOff()) {
				AppLog.verbose(TAG, "m_bFromSafeBox : " + fromSafeBox);
				
				// When launched from the safe box, saving state finishes the activity with result
				// 100 instead of leaving it in the background.
				if (fromSafeBox) {
					AppLog.verbose(TAG, "setResult(VideoConstant.SAFEBOX_RESULT_FINISH_ACTIVITY);");
					setResult(100);
					finish();
				}
			}
		}

	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		AppLog.debug(TAG, "onRestoreInstanceState()  savedInstanceState: " + savedInstanceState);

		super.onRestoreInstanceState(savedInstanceState);
		
		// Nothing is restored from a null bundle. The browser path and the normal path each
		// restore their own part, and both share restoreCommonState.
		if (null != savedInstanceState) {
			if (applyingFeatures) {
				restoreLgtBrowserState(savedInstanceState);
			} else {
				restoreNormalState(getIntent(), savedInstanceState, 0);
			}

			restoreCommonState(savedInstanceState);
		}
		
		if (VideoFeature.isSafeBoxEnabled()) {
			if (VideoFeature.supportsRemote()) {
				if (!doSafeboxFingerScan2()) {
					AppLog.verbose(TAG, "return!! ");
					return;
				}
			}
		}
	}
	
	/**
	 * Returns the pause flag.
	 */
	boolean isOnPause() {
		return isOnPauseState;
	}
    
    private void onPauseExecute2() {
        AppLog.trace(TAG, "onPauseExecute()  m_PlayerCore: " + playerCore);
        if (VideoFeature.supportsSmartEye()) {
        	if (assistHelper != null) {
                assistHelper.setEnableSmartEyeControl2(false);
                assistHelper.executeUnbind();
                handler.removeMessages(SMART_EYE_CHECK_TIMEOUT);
                handler.removeMessages(SMART_EYE_CHECK_START_DELAY_TIMEOUT);
                handler.removeMessages(SMART_EYE_DELAY_EXECUTE);
            }
        }
        if(VideoFeature.supportsTimerHelper()) {
            if(bluetoothHelper != null) {
                bluetoothHelper.setEnabled(false);
            }
        }

        if(VideoFeature.supportsRearTouch()) {
			if (assistLayout != null) {
				assistLayout.unregisterObserver();
				if(VideoFeature.supportsRearTouchFocusMode()) {
					assistLayout.setTouchMode(RearTouchManager.Mode.FOCUS_MODE);
				}
			}
		}

        if (VideoFeature.supportsScreenshot())
        {
            if(aspectController != null)
            {
                aspectController.executeUnbindScreenshotService();
            }
        }
        
        if(VideoFeature.supportsLocalVoice() && VideoFeature.supportsLocalVoiceTutorial()) {
            if(dialogManager != null) {
                dialogManager.dismissLocalVoiceTutorialDialog2();
            }
        }
        
        if (dialogManager != null)
        {
            dialogManager.dismissVolumeDialog2();
        }
        
        if (VideoFeature.supportsForegroundState() && VideoFeature.releasesForegroundStateOnPause())
        {
            // The foreground state is kept only while a window smart cover is playing in the
            // cover. Otherwise it is released here.
            if (!VideoFeature.supportsSmartCover()
                || !VideoFeature.isWindowSmartCover()
                || !isSmartCoverMode())
            {
                VideoUtil.setPlaybackActive(context, false);
            }
        }
        
        setScreenActive(false);

        if (VideoFeature.supportsSmartCover() && VideoFeature.isWindowSmartCover()) {
            isCaptionSyncing = false;
            // Cover mode 2 re-enables the smart cover on pause. Resume disables it again in its
            // non-0/1 branch when the screen is unlocked.
            if (smartCoverManager.getCoverPlayMode() == 2) { applySmartCoverEnable(true); }
        }
        
        if (audioManager2 != null)
        {
            audioManager2.updateRoute(false, true);
        }
        
        // Without foreground-state support these flags are cleared on every pause.
        // onResumeExecute2 then sets bPausedByUser again when the screen is locked.
        if (!VideoFeature.supportsForegroundState())
        {
            autoPlayPending = false;
            bPausedByUser = false;
        }

        if (isLocalPlayback || dualWindowMode) {
            saveBookmarkIfNeeded3();
        }
        
        if (VideoFeature.supportsPlusCall() && VideoUtil.isPlusCallRunning2(context)) {
            if (VideoUtil.isCallRingingState2(context)) {
                pauseFromPlayStateWhenPlusCallRinging();
            }
        }
        
        if (VideoFeature.supportsStudyMode()) {
            if (isPrimaryMode()) {
                setModeAndRefresh(false, 0);
            }
        }
        
        // Loading and buffering state is reset here so a stale spinner or buffering flag does not
        // survive into the next resume, which starts its own loading indicator.
        dataSourceSet = false;
        buffering = false;
        bufferingNotified = false;
        onLoadingOrBufferingStop();
        playerControls.setSeekBarPressed(false);
        
        if (bVideoLoaded) {
            seekController.hideControls();
        }
        
        if(VideoFeature.supportsBottomLayoutAnimation()){
            playerControls.clearBottomLayoutAnimation();
        }
        
        setSubtitlesLayoutShow2(false);
        
        if(VideoFeature.supportsHdmiOutput()) {
            releaseHdmiOutput();
        }
        
        if(VideoFeature.supportsSubtitleSpan()) {
            playerControls.refreshSubtitleSpan(true);
        }

        if (playerControls != null)
        {   
            if (VideoFeature.supportsControlsRefresh())
            {
                playerControls.unregisterBatteryAndClockReceivers();
            }
            if (VideoFeature.supportsLocalVoice() && VideoFeature.supportsLocalVoiceControls())
            {
                playerControls.unregisterLocalVoiceObserver();
            }
        }
        
        if((VideoFeature.supportsSensors() || VideoFeature.supportsSmartEye())) {
            if(alertHelper != null) {
                alertHelper.unregisterSensors();
            }
        }
        if (VideoFeature.supportsLocalVoice() && VideoFeature.supportsLocalVoiceActivation())
        {
            assistant.sendActivationBroadcast(false);
        }
        
        // Mute is lifted while paused if the preference asks for it. The resume path re-applies
        // it, but only after restoring a recorded position.
        if (VideoFeature.supportsVolumeMute())
        {
            if (mediaInfo2.loadVolumeMutePrefs())
            {
                mediaInfo2.setVolumeMute2(false);
            }
        }
        
        isLoading = false;
        lastClickTime = 0;
        hasPendingSeek = false;
        pendingResultCode = -1;

        if (VideoFeature.supportsAutoPause())
        {
            autoPauseEnabled = false;
        }
        
        // Captured before stop2 below, so the position and play state still come from the live
        // player. onResumeExecute2 depends on this snapshot: positionWhenPaused >= 0 rebuilds the
        // player and seeks back, and playStateWhenPaused picks the restore branch.
        setPositionAndPlayStateWhenPaused();
        
        isOnPauseState = true;
        
        AppLog.debug(TAG, "m_onPauseState = true");
        
        if (playerCore != null) {
            stop2(true);
        }
        
        setVideoStat("0xffff");
        
        if(VideoFeature.supportsQvss()) {
            if(qvssHelper != null && qvssHelper.isEnabled()) {
                AppLog.debug(TAG, "[QVSS] m_QVSSManager.set_enable ::  true => false");
                qvssHelper.setEnabled(false);
            }
        }
        
        if(VideoFeature.supportsNxp()){
            if(nxpHelper != null) {
                AppLog.debug(TAG, "[NXP] m_NXPManager.nxp_close()");
                nxpHelper.close();
            }
        }

       
        if (VideoFeature.supportsKeyguardControl()) {
            setKeyguardEnabled(true);
        }
        
        messageDialog.cancelToast();
        
        if(volumeController != null) {
            volumeController.unregisterFgOnlyReceiver();
        }
        
        if(VideoFeature.supportsQfx()) {
            if(audioEffect != null) {
                audioEffect.release();
            }
        }
        
        if(VideoFeature.supportsRemoteControlClient()) {
            if(VideoFeature.supportsMediaButtonReceiver()) {
                unregisterRemoteControl();
            }
            unregisterRemoteControlClient3();
        }
        
        if(VideoFeature.supportsMotion()) {
            if(presentationPlayer != null) {
                presentationPlayer.unregisterListener2();
            }
        }
        
        if (VideoFeature.supportsWidgetUpdate()) {
            AppLog.info(TAG, "m_bErrorState : "+ isErrorState);
            AppLog.info(TAG, "m_strUri : " + contentUri);
            AppLog.info(TAG, "m_strContentScheme : " + contentScheme);
            // A failure while updating the widget is only logged, so the presentation release and
            // control reset below still run. With a null contentUri the widget is neither updated
            // nor cleared.
            try {
                if (contentUri != null) {
                    // In the error state the widget is cleared instead of pointing at content that
                    // failed to play.
                    if (!isErrorState) {
                        Intent i = new Intent();
                        i.setData(Uri.parse(contentUri));
                        i.putExtra("scheme", contentScheme);
                        VideoWidgetProvider.getInstance().notifyWidgetChangedFromIntent(context, i);
                    } else {
                        VideoWidgetProvider.getInstance().clearWidgetChanged2(context);
                    }
                }
            } catch (Exception e) {
                AppLog.debug(TAG, "error: " + e.getMessage(), e);
            }
        }

        // presentationState goes back to 0 with the presentation released. Resume re-registers the
        // router callback and calls resetPresentation before showing anything.
        if(VideoFeature.supportsPresentation()) {
            releasePresentation();
            presentationState = 0;
        }

        if (VideoFeature.supportsControlsStateReset() && playerControls != null) {
            playerControls.resetControlState();
        }
    }
    
    private void onResumeExecute2() {
        AppLog.trace(TAG, "onResumeExecute()");
        AppLog.debug(TAG, "m_nPositionWhenPaused : " + positionWhenPaused);
        
        // Loaded first, so every VideoFeature check below reads the current settings.
        VideoFeature.initDeviceFeatures(context);
        
        if (VideoFeature.supportsBrightnessControl() && assistPlayer != null) {
            assistPlayer.setWindow(getWindow());
            assistPlayer.loadBrightnessSettings();
            assistPlayer.restoreBrightness();
        }
        
        isOnPauseState = false;
        
        if (VideoFeature.supportsForegroundState()) {
            VideoUtil.setPlaybackActive(context, true);
        }
        
        setScreenActive(true);
        
        if (VideoFeature.supportsPlayerService()) {
        	if (isFromSafeBoxFlag() && VideoFeature.startsPlayerServiceOnResume()) {
                SafeBoxManager
						.setSecureFlag(true, this);
			}
		}
        
        if(VideoFeature.supportsTimerHelper()) {
            if(bluetoothHelper != null) {
                bluetoothHelper.setEnabled(true);
            }
        }
        if (VideoFeature.supportsScreenshot())
        {
            if(aspectController != null)
            {
                if(VideoFeature.bindsScreenshotServiceOnResume())
                aspectController.executeBindScreenshotService();
            }
        }
        
        // When playback is not allowed, nothing else in resume runs. The activity finishes only if
        // the feature asks for it, and otherwise it stays in the paused state set up by
        // onPauseExecute2.
        if (isCannotPlayState2(context)) {
            AppLog.info(TAG, "isCannotPlayState() == true");
            if (VideoFeature.blocksPlaybackDuringCall()) {
                messageDialog.showToast2(R.string.video_not_allowed_playing_while_calling, Toast.LENGTH_SHORT, false);
                finish();
            }
        } else {
        	if (VideoFeature.restoresStateOnResume()) {
        		restorePlayerState();
			}
        	
            if(volumeController != null) {
                volumeController.registerFgOnlyReceiver();
            }
            if(VideoFeature.supportsRemoteControlClient()) {
                if(VideoFeature.supportsAudioFocus() && VideoFeature.requestsAudioFocusWithRemoteControl()) {
                    requestAudioFocus();
                }
                if(VideoFeature.supportsMediaButtonReceiver()) {
                    registerRemoteControl();
                }
                
                registerRemoteControlClient3();
            }
            
            if (isExternalFile) {
                fromLocalList = getIntent().getBooleanExtra("from_local_list_multiple_activity", false);
                AppLog.info(TAG, "m_bFromMultipleLocalListActivity: " + fromLocalList);
                
                // An external file opened from the multi-selection local list cannot play without
                // the SD card. The return skips the rest of resume once finish() is called.
                if (fromLocalList && !VideoUtil.isSdCardMounted()) {
                    AppLog.trace(TAG, "formList == true");
                    finish();
                    return;
                }
            }
            
            if (VideoFeature.supportsPresentation()) {
                if(presentationHelper != null) {
                    presentationHelper.registerRouterCallback();
                    resetPresentation();
                    // With a presentation display, playback moves to it and the volume step is
                    // forced to 5 unless the feature keeps it. Study mode is also left, because it
                    // is not supported there. Without a display, switchDisplayDevice runs only if
                    // bWaitingForFile was set.
                    if(presentationDisplay != null) {
                        AppLog.info(TAG, "m_PresentationDisplay --> " + presentationDisplay.toString());
                        presentationHelper.showPresentation();
                        if(!VideoFeature.keepsVolumeStepOnPresentation()) {
                            setTouchLockAfterCheckingHoldState(5, false);
                        }
                        if(VideoFeature.supportsStudyMode()) {
                            if(isPrimaryMode()) {
                                setModeAndRefresh(true, R.string.study_mode_exit_since_it_is_not_supported_using_miracast);
                            }
                        }
                    } else {
                        AppLog.info(TAG, "m_PresentationDisplay is null, " +
                                "m_bIsShowedPresentationPlayer = " + bWaitingForFile);
                        if(bWaitingForFile) {
                            switchDisplayDevice(true, 1);
                        }
                    }
                }
            }
            
            if(VideoFeature.supportsSmartCover()) {
                int smartCoverState = smartCoverManager.getSmartCoverState();
                AppLog.info(TAG, "smartCoverState: " + smartCoverState);
                
                if(VideoFeature.isFlipSmartCover()) {
                    saveStateWhenPaused(smartCoverState);
                } else if(VideoFeature.isWindowSmartCover()) {
                    smartCoverManager.applyPlaySettings();

                    // Play modes 0 and 1 both clear coverMode, and only mode 1 restores the paused
                    // state. Any other mode drives the cover overlay from the cover state, where
                    // any non-zero state counts as closed.
                    if (smartCoverManager.getCoverPlayMode() == 0) { coverMode = 0; }
                    else if (smartCoverManager.getCoverPlayMode() == 1) { coverMode = 0; saveStateWhenPaused(smartCoverState); }
                    else {
                        if (!isNotPlaying()) {
                            // isSeeking records whether the cover could not be disabled because
                            // the screen was locked.
                            applySmartCoverEnable(false); isSeeking = false;
                        } else { isSeeking = true; }
                        
                        if(VideoFeature.restoresStateWithWindowCover()) {
                            saveStateWhenPaused(smartCoverState);
                        }
                        
                        boolean bCoverState = (smartCoverState == 0 ? false : true);
                        AppLog.info(TAG, "bCoverState: " + bCoverState);
                        
                        executeWhenSmartCoverStateChanged(bCoverState, 0);
                    }
                }
            }
            
            if(VideoFeature.supportsQfx()) {
                if(audioEffect != null) {
                    audioEffect.loadQfxVolumeModeFromSkySettings();
                }
            }
            
            if(VideoFeature.supportsHdmiOutput()) {
                // The cache size goes back to its initial value of 5 on each resume.
                cacheSize = 5;
            }
   
            if (VideoFeature.supportsKeyguardControl()) {
                setKeyguardEnabled(false);
            }
            
            // With no foreground-state support, resuming under a locked screen counts as a user
            // pause, so playback is not started by itself.
            if (!VideoFeature.supportsForegroundState() && isNotPlaying()) {
                bPausedByUser = true;
            }
            
            if (isLocalPlayback) {
                if(VideoFeature.resumesLocalPlaybackOnResume()) {
                    startPlayFromPauseState();
                }
            }
            
            if (playerControls != null)
            {       
                if (VideoFeature.supportsControlsRefresh())
                {
                    playerControls.registerBatteryAndClockReceivers();
                }
                if (VideoFeature.supportsLocalVoice() && VideoFeature.supportsLocalVoiceControls())
                {
                    playerControls.registerLocalVoiceObserver();
                }
            }

            if ((VideoFeature.supportsSensors() || VideoFeature.supportsSmartEye()) && alertHelper != null)
            {
                alertHelper.registerSensors();
            }
            if (VideoFeature.supportsLocalVoice() && VideoFeature.supportsLocalVoiceActivation())
            {
                assistant.sendActivationBroadcast(true);
            }
            
            if (VideoFeature.supportsSmartEye()) {
            	if (assistHelper != null && assistHelper.isEyeControlEnabled()) {
                	boolean bSetEnableAfterServiceConnected = false;
                	
                	// Smart eye stays on when nothing was paused, playback was running, or smart eye itself paused it
                	if (((positionWhenPaused == -1) || ((positionWhenPaused >= 0) && (playStateWhenPaused == 1))) || pausedBySmartEye) {
                		// Enabling is decided in steps: start from the pause snapshot, then an
                		// active external audio route or isSurfaceReady() can still veto it.
                		// Whatever the result, executeBind below still runs and receives it. In
                		// the true branch, a state of 2 can only be reached with pausedBySmartEye
                		// set, because the condition above admits a recorded state of 2 only
                		// through that flag.
                		bSetEnableAfterServiceConnected = true;
                	}
                	
                	if (!VideoFeature.ignoresAudioRouteForSmartEye() && (audioManager2 != null && audioManager2.isExternalRouteActive())) {
                    	bSetEnableAfterServiceConnected = false;
                    }
                	
                	AppLog.verbose(TAG, "getIsShowingDialogPopup(): " + isSurfaceReady());
                	
                	if (isSurfaceReady()) {
                		bSetEnableAfterServiceConnected = false;
                	}
                	
                	if (bSetEnableAfterServiceConnected) {
                		if (positionWhenPaused >= 0 && playStateWhenPaused == 2) {
                			if (pausedBySmartEye) {
                				playerControls.setSmartEyeIconType(1);
                    			// Re-arms the smart eye check while the player stays paused by
                    			// smart eye: SMART_EYE_TIMEOUT delays it by 120000 ms, two
                    			// minutes. onPauseExecute2 removes this message, so a pause before
                    			// it fires cancels it.
                    			handler.sendMessageDelayed(handler.obtainMessage(SMART_EYE_CHECK_TIMEOUT), SMART_EYE_TIMEOUT);
                    		} else {
                    			playerControls.setSmartEyeIconType(0);
                    		}
                		} else {
                			playerControls.setSmartEyeIconType(2);
                		}
                	}
                	
                	AppLog.verbose(TAG, "bSetEnableAfterServiceConnected: " + bSetEnableAfterServiceConnected + ", m_bPlayerPausedBySmartEye : " + pausedBySmartEye);
                	
                	assistHelper.executeBind(bSetEnableAfterServiceConnected);
                }
            }
            
            // A recorded position (>= 0) is the only trigger for rebuilding the player. With -1
            // nothing was captured on pause, so no player core is created, no seek runs and the
            // mute preference is not reapplied.
            if (positionWhenPaused >= 0) {
                initPlayerCore();
                if(playerCore != null && playerCore.getMediaPlayer() == null) {
                    AppLog.info(TAG, " call setMediaPlayer() in onResumeExecute() ");
                    setMediaPlayer2();
                }
                
                // When a seek is already pending, the resume seek is skipped, so the same position
                // is not sought twice.
                if (VideoFeature.skipsSeekOnResume()) {
                    if (!isSeeking) {
                        seekTo2(positionWhenPaused);
                    }
                } else {
                    seekTo2(positionWhenPaused);
                }
                seekController.updateTime();

                AppLog.info(TAG, "m_nPlayStateWhenPaused: " + playStateWhenPaused);
                // 0 and 2 restore the paused screen and 1 resumes playback. Any other value skips
                // both branches, leaving only the seek done above.
                switch (playStateWhenPaused) {
                    case 0:
                    case 2:
                        // -1 means no value was stored. Otherwise the same value configures both
                        // the audio output and the controls mode.
                        if (dbId != -1) {
                            AppLog.info(TAG, "m_nDuration: " + dbId);
                            setAudioOutput(dbId);
                            playerControls.setControlsMode(dbId);
                        }

                        // Unseekable content gets panel mode 0 instead of the saved position.
                        if (VideoFeature.supportsUnseekableContent()) {
                            if (unseekable) {
                                AppLog.info(TAG, "m_bUnseekable == true");
                                seekController.setCurTimeInfo(0);
                            } else {
                                seekController.setCurTimeInfo(positionWhenPaused);
                            }
                        } else {
                            seekController.setCurTimeInfo(positionWhenPaused);
                        }

                        if (!isPlayerShown) {
                            setSubtitlesLayoutShow2(true);

                            if (!isDialogShowingFlag()) {
                                // The seek bar stays disabled only when the dual window is both
                                // active and small.
                                if( !dualWindowActive || !dualWindowSmall ) {
                                    seekController.setShowControlPanel(true);

                                    // After a restart the controls are cleared and kept visible
                                    // instead of auto-hiding.
                                    if (bRestarting) {
                                        seekController.setHoldControlPanel();
                                        playerControls.setAutoHideAfterShow(false);
                                    }

                                }
                            }
                        }

                        // The hold key is set only for state 2. Under a locked screen it is
                        // deferred through bPendingRefocus.
                        if (playStateWhenPaused == 2) {
                            if (!isNotPlaying()) {
                                setHoldKeyTrue2();
                            } else {
                                bPendingRefocus = true;
                            }
                        }
                        
                        if(isPresentationActive()) {
                            presentationHelper.setTitle(subtitleText);
                            presentationHelper
                                    .updatePlaybackTime(getCurrentPosition2(),
                                            getDuration2());

                            if (isSubtitleShown())
                            {
                                if (isAspectLocked) {
                                    setAllAudioLayoutVisibility(View.VISIBLE);
                                }
                            }
                        }

                        break;

                    case 1:
                        if (VideoFeature.supportsSystemUi() && VideoFeature.showsSystemUiOnResume())
                        {
                            playerControls.showSystemUi2(2);
                        }

                        // Looping is set only once a video has been loaded.
                        if (bVideoLoaded) {
                            setLooping(true);
                        }

                        if(VideoFeature.restoresStateOnResume()) {
                        	if (dbId != -1) {
                                AppLog.info(TAG, "m_nDuration: " + dbId);
                                setAudioOutput(dbId);
                            }
                        }
                        seekController.setCurTimeInfo(positionWhenPaused);
                        setSubtitlesLayoutShow2(true);
                        // The loading indicator runs until playback starts. onPauseExecute2 and
                        // the resume popup below both stop it.
                        onLoadingOrBufferingStart();
                        
                        if (!isNotPlaying()) {
                            setHoldKeyTrue2();
                        } else {
                            bPendingRefocus = true;
                        }
                        AppLog.info(TAG, "isInPlaybackState() --> " + isInPlaybackState());
                        if (isInPlaybackState()) {
                        	if (VideoFeature.startsPlaybackAfterSeek()) {
                        		if (isHttpSource() && isCapableControlState()) {
                        			AppLog.info(TAG, " The startVideoPlayback func will be called after onSeekComplete");
                        			// For a seekable HTTP source, starting now would run ahead of
                        			// the seek issued above. The break leaves the start to the
                        			// seek-complete callback. Any other source starts right away.
                        			break;
                        		}
                        		startVideoPlayback3(true);
                        	}
                        	else {
                        		startVideoPlayback3(true);
                        	}
                        }

                        break;
                } 
                
                if (VideoFeature.supportsVolumeMute())
                {
                    if (mediaInfo2.loadVolumeMutePrefs())
                    {
                        mediaInfo2.setVolumeMute2(true);
                    }
                }
            }

            if(VideoFeature.supportsBufferingDisplay()) {
                if(VideoFeature.showsBufferPercent()) {
                    seekController.setDisplayMode(bufferPercent);
                }
            }

            Intent i = new Intent("com.almero.video.force_update_network_status");
            sendBroadcast(i);
            
            if (!VideoFeature.skipsResumePopup() && isPlayerShown) {
                AppLog.info(TAG, "m_ResumePopUp: " + isPlayerShown);
                if (!isErrorState) {
                    // The loading indicator is stopped before dialog 16 opens over the player. The
                    // dialog is not shown in the error state.
                    onLoadingOrBufferingStop();
                    showDialog(16, getString(R.string.general_resumemsg),
                            false, dialogCallback);
                }
            }
            
            if(VideoFeature.supportsMotion()) {
                if(presentationPlayer != null) {
                    if(VideoFeature.supportsSmartCover()) {
                        int smartCoverState = smartCoverManager.getSmartCoverState();
                        AppLog.info(TAG, "smartCoverState: " + smartCoverState);
                        
                        if(VideoFeature.isFlipSmartCover()) {
                            // Motion events are gated on the cover state. A flip cover, or a
                            // window cover in play mode 1, registers the listener only while the
                            // cover state is non-zero. Other window modes and devices without a
                            // smart cover always register it. onPauseExecute2 unregisters it.
                            if(smartCoverState != 0) {
                                presentationPlayer.registerListener2();
                            }
                        } else if(VideoFeature.isWindowSmartCover()) {
                            if(smartCoverManager.getCoverPlayMode() == 1) {
                                if(smartCoverState != 0) {
                                    presentationPlayer.registerListener2();
                                }
                            } else {
                                presentationPlayer.registerListener2();
                            }
                        }
                    } else {
                        presentationPlayer.registerListener2();
                    }
                }
            }
            
            if(VideoFeature.supportsSubtitleFileList()) {
                if(bindingHelper == null) {
                    // The subtitle file list is built once. On later resumes it is refreshed, and
                    // an open chooser or subtitle settings dialog is handed the refreshed list.
                    bindingHelper = new SubtitleFileList(context, subtitlesFilePath, isFromSafeBoxFlag());
                } else {
                    bindingHelper.refresh();
                    
                    if (dialogManager.isSubtitlesFileChooserShowing() || dialogManager.isSettingsDialogShowing(2)) {
                        dialogManager.updateSubtitlesFileChooserDialog(bindingHelper);
                    }
                }
            }

            if (VideoFeature.supportsTCloud()) {
                if (!isLocalPlayback) {
                    if (dualWindowMode) {
                        // Only non-local T cloud content that has already been synced is checked.
                        // The player finishes if the account is gone, or if the count of videos
                        // for the account is 0.
                        if (cloudSynced) {
                            AppLog.warn(TAG, "Init T cloud Agent!!!!!!  m_bSyncedAlready : " + cloudSynced);
                            TcloudStore.API.init(context);
                            
                            int count = TCloudVideoQuery.countVideos(context, CloudAvailability.getVideosUri());
                            boolean installed = CloudAvailability.isAccountAvailable(getApplicationContext());
                            
                            if (installed == false) {
                                AppLog.warn(TAG, "Deleted T cloud account !!!!!!");
                                messageDialog.showToast2(R.string.cloud_video_not_allowed_playing, Toast.LENGTH_SHORT, false);
                                finish();
                            } else {
                                if (count == 0) {
                                    AppLog.warn(TAG, "Deleted T cloud DB or force ended Tcloud agent !!!!!!");
                                    finish();
                                }
                            }
                        }
                    }
                }
            }

            if(VideoFeature.supportsAudioFocus() && !VideoFeature.requestsAudioFocusWithRemoteControl()) {
                AppLog.info(TAG, "mPausedByCall: " + pausedByCall);
                // A pause caused by a call skips the focus request once. The flag is cleared
                // afterwards, so the next resume requests focus again. Cover gating matches the
                // motion listener above.
                if (!pausedByCall) {
                    AppLog.info(TAG, "mPausedByCall == false");
                    if (VideoFeature.supportsSmartCover()) {
                        int smartCoverState = smartCoverManager.getSmartCoverState();
                        AppLog.info(TAG, "smartCoverState: " + smartCoverState);
                        if(VideoFeature.isFlipSmartCover()) {
                            if(smartCoverState != 0) {
                                requestAudioFocus();
                            }
                        } else if (VideoFeature.isWindowSmartCover()) {
                            if(smartCoverManager.getCoverPlayMode() == 1) {
                                if(smartCoverState != 0) {
                                    requestAudioFocus();
                                }
                            } else {
                                requestAudioFocus();
                            }
                        }
                    } else {
                        requestAudioFocus();
                    }
                }
                pausedByCall = false;
            }

            if(VideoFeature.supportsRearTouch()) {
				if (assistLayout != null) {
					assistLayout.loadSettings();
					assistLayout.registerObserver();
					if(VideoFeature.supportsRearTouchFocusMode()) {
						AppLog.verbose(TAG, "getIsShowingDialogPopup(): " + isSurfaceReady());
						
						// While a question dialog is showing, or isSurfaceReady() is true, rear
						// touch stays in focus mode. Otherwise it switches to gesture mode. Pause
						// always sets focus mode.
						if (!dialogManager.isQuestionDialogShowing()) {
							assistLayout.setTouchMode(isSurfaceReady() ? RearTouchManager.Mode.FOCUS_MODE : RearTouchManager.Mode.GESTURE_MODE);
						} else {
							assistLayout.setTouchMode(RearTouchManager.Mode.FOCUS_MODE);
						}
					}
				}
			}
            
            if (VideoFeature.supportsAudioTrackSelection()) {
            	// Track 0 is reapplied only when audioTrackNotSaved is set. A positive index is
            	// always reapplied and a negative one never.
            	if (prevAudioTrack > 0 || (prevAudioTrack == 0 && audioTrackNotSaved)) {
            		AppLog.info(TAG, "setSelectTrack  m_prevSelAudioTrack: " + prevAudioTrack + ", m_bNotSavedInPauseState : " + audioTrackNotSaved);
            		playerCore.setPreSelectTrack2(prevAudioTrack);
            	}
            }
        }
    }

    boolean isSeekableLocalPlayback() {
        // Example: with restrictsStreamingSeek on, a live streaming source returns false even when
        // local and seekable. With the feature off, only isLocalPlayback and unseekable count.
        return isLocalPlayback && !unseekable &&
                (!VideoFeature.restrictsStreamingSeek() || !isNetworkStream() || !isLive());
    }

    private boolean isMultiModeAvailable() {
        // A null mediaInfo means no multi mode. Dual window mode satisfies the URI condition
        // without a content-provider URI.
        return VideoFeature.supportsMultiMode() && (isLocalPlayback || dualWindowMode) &&
                (mediaInfo != null ? mediaInfo.isMultiMode() : false) &&
                (VideoUtil.isUriFromContentProvider2(contentUri, false) ||
                        dualWindowMode);
    }

    private boolean isLocalContentShareable() {
    	// The safe-box origin blocks sharing only when the player service is supported.
    	// hasFocusBack always blocks it. Holding audio focus blocks it only when the feature
    	// checks focus.
    	return (!VideoFeature.supportsPlayerService() || !fromSafeBox) && isLocalPlayback &&
                 VideoUtil.isUriFromContentProvider2(contentUri, true) &&
                 !hasFocusBack && !(VideoFeature.checksAudioFocusForSharing() && isAudioFocused);
    }

	public Menu getOptionsMenu() {
		return optionsMenu;
	}

	//--------------------------------------------------------------------
	// Activity Callback Functions
	//--------------------------------------------------------------------

	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		AppLog.verbose("VideoPlayer_Video", "onCreateOptionsMenu()" + "  " + "menu: " + menu);

		// On SDK 14 and later the inflated menu is always shown. Below that, the result of
		// buildOptionsMenu decides whether the menu appears.
		boolean isSuccess = true;

		if (VideoFeature.isSdkAtLeast14()) {
			MenuInflater inflater = getMenuInflater();
			inflater.inflate(R.menu.player_main_menu, menu);

			if (VideoFeature.isLegacyNavBar()) {
				if (VideoFeature.isAotServiceBound()) {
					if (VideoFeature.isExtraMenuEnabled())
					{
						menu.findItem( R.id.menu_miniVideo ).setVisible( true );
					}
					else if (VideoFeature.isAmbientMode()) {
						menu.findItem( R.id.menu_moving_thumbnail ).setVisible( true );
					}
				}

				if (VideoFeature.isSliderEnabled()) {
					MenuItem qvssMenuItem = menu.findItem( R.id.menu_toggleQVss );
					if (VideoFeature.isHdmiAudio()) {
						qvssMenuItem.setVisible( false );
					}
					else {
						// The controls keep this item and refresh its button state at once. This
						// relies on playerControls being set before the menu is created.
						playerControls.setQvssMenuItem( qvssMenuItem );
						playerControls.changeQvssButton();
					}
				}


				 if (VideoFeature.isSideBar()){
					 // This is the same toggle item the slider branch uses, so with both features
					 // on it is handed to the controls twice.
					 playerControls.setNxpMenuItem( menu.findItem( R.id.menu_toggleQVss ));
					 playerControls.changeNxpButton();
				 }
			}

			else {
				// Without the legacy navigation bar the volume and toggle items are always hidden.
				menu.findItem( R.id.menu_volume ).setVisible( false );
				menu.findItem( R.id.menu_toggleQVss ).setVisible( false );
			}

			// The inflated menu is shown regardless of the extra items built here
			buildOptionsMenu(menu);
		}
		else {
			super.onCreateOptionsMenu( menu );

			if ( audioManager2 != null && audioManager2.isHoldState() ) {
				AppLog.debug("VideoPlayer_Video", "return false");
				return false;
			}

			isSuccess = buildOptionsMenu(menu);
		}

		return isSuccess;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		AppLog.verbose("VideoPlayer_Video", "onPrepareOptionsMenu()" + "  " + "menu: " + menu );

		super.onPrepareOptionsMenu( menu );

		// Returning false here stops the menu from showing. That happens while the audio route is
		// active, or for a network stream when the info panel is on.
		if ( audioManager2 != null && audioManager2.isHoldState() ) {
			AppLog.debug("VideoPlayer_Video", "return false");
			return false;
		}
		else if ( VideoFeature.isInfoPanel() && isNetworkStream() ) {
			AppLog.debug("VideoPlayer_Video", "return false");
			return false;
		}
        if (playerControls != null) {
            // Subtitle parser preprocessing stays on only while the menu is open;
            // onOptionsMenuClosed turns it off again.
            playerControls.onMenuVisibilityChanged(true);
        }
		return prepareOptionsMenu2(menu);
	}

	@Override
	public void onOptionsMenuClosed(Menu menu) {
		AppLog.verbose("VideoPlayer_Video", "onOptionsMenuClosed()" + "  " + "menu: " + menu );

		// After the menu closes getOptionsMenu returns null until the next prepare or build stores
		// a menu again.
		optionsMenu = null;
		super.onOptionsMenuClosed(menu);
        if (playerControls != null) {
            playerControls.onMenuVisibilityChanged(false);
        }
	}

	/**
	 * Content from the safe box is excluded only when that feature is on. A null mediaInfo counts
	 * as having no link target.
	 */
	private boolean isMediaLinkAvailable() {
		boolean available = false;
		if ( ( !VideoFeature.isSafeBoxEnabled() || !fromSafeBox ) && VideoFeature.isMediaLinkEnabled() && isLocalPlayback ) {
			boolean hasLinkTarget = mediaInfo != null ? mediaInfo.hasMediaLinkTarget() : false;
			if ( VideoUtil.isUriFromContentProvider2(contentUri, false)
					&& ( hasLinkTarget || VideoFeature.isMediaLinkAlwaysAllowed() ) && !hasFocusBack ) {
				available = true;
			}
		}
		return available;
	}
	final boolean hasMultipleAudioTracks( )
	{
	    // True only for 2 or more; 0 or 1 keeps the audio settings item hidden.
	    if( retryCount > 1 )
        {
            AppLog.error("VideoPlayer_Video", "trackInfo_m_AudioTrackLength : " + retryCount );
	        return true;
        }

        AppLog.error("VideoPlayer_Video", "trackInfo_m_AudioTrackLength : " + retryCount );
        return false;
	}

    /**
     * Returns false when no item was added, or when below SDK 14 with no navigation bar. The menu
     * is stored and the control panel updated in either case.
     */
    private boolean buildOptionsMenu(Menu menu) {
		boolean result = true;
		AppLog.verbose("VideoPlayer_Video", "createOptionsMenu()");

		if ( VideoFeature.isSdkAtLeast14() || isInPlaybackState() ) {
			boolean isSuccess = false;

			if ( !VideoFeature.isSdkAtLeast14() ) {
				menu.findItem( -12345 );
			}

			// Current playlist
			if ( isMultiModeAvailable()) {
				if ( VideoFeature.isDebugOnly() ) {
					menu.add( 0, 1, 0, R.string.current_playlist ).setIcon( R.drawable.opt_icon_menu_playlist_bg_black_xml );
				}
				else {
					menu.add( 0, 1, 0, R.string.current_playlist ).setIcon( R.drawable.opt_icon_menu_playlist_xml );
				}
				isSuccess = true;
			}

			// Share content
			if ( isLocalContentShareable() ) {
				if ( VideoFeature.isDebugOnly() ) {
					menu.add( 0, 2, 0, R.string.share ).setIcon( R.drawable.opt_icon_menu_share_bg_black_xml );
				}
				else {
					menu.add( 0, 2, 0, R.string.share ).setIcon( R.drawable.opt_icon_menu_share_xml );
				}
				isSuccess = true;
			}

			// Media Link
			if ( isMediaLinkAvailable() ) {
				if ( VideoFeature.isDebugOnly() ) {
					menu.add( 0, 7, 0, R.string.menu_medialink ).setIcon( R.drawable.opt_icon_menu_share_bg_black_xml );
				}
				else {
					menu.add( 0, 7, 0, R.string.menu_medialink ).setIcon( R.drawable.opt_icon_menu_share_xml );
				}
				isSuccess = true;
			}

			if ( VideoFeature.isCcEnabled() || VideoFeature.isPlayerBlocked() || isPlaybackSuspended()) {
				// Subtitle StudyMode
				if ( VideoFeature.isInfoPanel() && isLocalPlayback ) {
					if ( VideoFeature.isDebugOnly() ) {
						menu.add( 0, 8, 0, R.string.subtitles_studymode_start ).setIcon( R.drawable.opt_icon_menu_setting_bg_black_xml );
					}
					else {
						menu.add( 0, 8, 0, R.string.subtitles_studymode_start ).setIcon( R.drawable.opt_icon_menu_setting_xml );
					}

					// The item just added is assumed to sit last in the menu. It starts disabled;
					// prepareOptionsMenu2 enables it once the parser is done.
					menu.getItem( menu.size() - 1 ).setEnabled( false );
					AppLog.verbose("VideoPlayer_Video", " Show Subtitles Menu : " + hasSubtitles() );
					menu.getItem( menu.size() - 1 ).setVisible( hasSubtitles() );
				}

				// UI Subtitles Settings
				if ( VideoFeature.isWifiDisplay() ) {
					if ( VideoFeature.isDebugOnly() ) {
						menu.add( 0, 5, 0, R.string.subtitles_settings ).setIcon( R.drawable.opt_icon_menu_setting_bg_black_xml );
					}
					else {
						menu.add( 0, 5, 0, R.string.subtitles_settings ).setIcon( R.drawable.opt_icon_menu_setting_xml );
					}

					AppLog.verbose("VideoPlayer_Video", " Show Subtitles Menu : " + hasSubtitlesToShow() );
					menu.getItem( menu.size() - 1 ).setVisible( hasSubtitlesToShow() );
				}

				// UI Audio Settings
				if ( VideoFeature.isRatingPanelEnabled() ) {
					if ( VideoFeature.isDebugOnly() ) {
						menu.add( 0, 9, 0, R.string.audio_settings ).setIcon( R.drawable.opt_icon_menu_setting_bg_black_xml );
					}
					else {
						menu.add( 0, 9, 0, R.string.audio_settings ).setIcon( R.drawable.opt_icon_menu_setting_xml );
					}
				}

				// Settings
				if ( VideoFeature.isDebugOnly() ) {
					menu.add(0, 4, 0, R.string.settings).setIcon( R.drawable.opt_icon_menu_setting_bg_black_xml);
					isSuccess = true;
				}
				else if ( VideoFeature.isWakeLockEnabled() ) {
					// This branch overwrites isSuccess, so items added earlier count only if a
					// later block sets it back to true.
					if ( !isLocalPlayback && !dualWindowMode ) {
						isSuccess = false;
					}
					else {
						menu.add(0, 4, 0, R.string.repeat_setting).setIcon(R.drawable.opt_icon_menu_setting_xml);
						isSuccess = true;
					}
				}
				else {
					menu.add(0, 4, 0, R.string.settings).setIcon(R.drawable.opt_icon_menu_setting_xml);
					isSuccess = true;
				}
			}

			// Video properties
			if (isLocalPlayback && VideoUtil.isUriFromContentProvider2(contentUri, false)
					|| calledByApp || ( !isLocalPlayback && dualWindowMode ) ) {
				if ( VideoFeature.isDebugOnly() ) {
					menu.add(0, 3, 0, R.string.properties).setIcon(R.drawable.opt_icon_menu_properties_bg_black_xml);
				}
				else {
			        menu.add(0, 3, 0, R.string.properties).setIcon(R.drawable.opt_icon_menu_properties_xml);
				}

		    	isSuccess = true;
		    }

			// Thumbnails
			if (VideoFeature.isSideLoadDisabled() && isLocalPlayback) {
			  if ( VideoFeature.isDebugOnly() ) {
				menu.add( 0, 6, 0, "Thumbnail");
			  }
			  else {
				menu.add( 0, 6, 0, "Thumbnail");
			  }
			  isSuccess = true;
			}


			// Output
		    if ( !isSuccess ) {
			    AppLog.debug("VideoPlayer_Video", "return false");
			    result = false;
		    }

		}
		else {
			AppLog.debug("VideoPlayer_Video", "return false");
			result = false;
		}

		// Stored even when result is false, so getOptionsMenu can return a menu that was never
		// shown.
		optionsMenu = menu;
		if (VideoFeature.supportsZoomGesture()) {
            if (!VideoFeature.isAmbientMode() && !VideoFeature.isLockscreenMenu()) {
                if (VideoFeature.isPipSupported()) {
                    playerControls.setMovingThumbnailButtonEnabled(false);
                }
            } else {
                if (!isCapableControlState()) {
                    playerControls.setMovingThumbnailButtonEnabled(false);
                }
            }
        }
        if (VideoFeature.isExtraMenuEnabled() && VideoFeature.isAotServiceBound())
        {
            setEnableStateOfAotVideoBtnByCondition();
        }
		return result;
	}

	/**
	 * In primary mode this hides every visible item except id 8 and records which ones were
	 * visible. Outside primary mode it shows the recorded items again. It always returns true.
	 */
	private boolean prepareExtraSubtitlesMenu(Menu menu)
	{
		int count = menu.size();
		AppLog.verbose("VideoPlayer_Video", "prepareOptionMenu4ExtraSubtitlesMode() " + " menu.size(): "+ count);


        AppLog.debug("VideoPlayer_Video", "m_backupMenuVisibleStatus: " + playlistItems);

		// The backup list is sized to the menu on the first call only.
		if (playlistItems == null ) {
		    AppLog.verbose("VideoPlayer_Video", "m_backupMenuVisibleStatus == null");
		    playlistItems = new ArrayList(count);
		    for (int i=0; i<count; i++) {
				playlistItems.add(Boolean.valueOf(false));
		    }
		}
		AppLog.debug("VideoPlayer_Video", "m_backupMenuVisibleStatus: " + playlistItems);
		MenuItem menuItem = null;
		for (int i=0; i<count; i++) {
			AppLog.debug("VideoPlayer_Video",  "i: "+i);
			menuItem = menu.getItem(i);

			if( isPrimaryMode()) {
				if (isPrimaryMode() && (menuItem.getItemId() == 8)) {
					menuItem.setVisible(true);
				}
				else {

				if ( menuItem.isVisible() )
				{
					if (playlistItems != null) {
						// Entries are only ever set to true, so an item recorded once is shown
						// again on every later call outside primary mode.
						playlistItems.set(i , Boolean.valueOf(true));
					}

					AppLog.verbose("VideoPlayer_Video",  "prepareOptionMenu4ExtraSubtitlesMode() :: backup visible menu index -->"+i);
					menuItem.setVisible(false);
				}
				}
			}

			else
			{
				if (playlistItems != null && ((Boolean)playlistItems.get(i)).booleanValue()) {
					AppLog.verbose("VideoPlayer_Video",  "prepareOptionMenu4ExtraSubtitlesMode() :: recover visible menu index -->"+i);
					menuItem.setVisible(true);
				}
			}
		}

		return true;
	}

	boolean prepareOptionsMenu2(Menu menu) {
		AppLog.verbose("VideoPlayer_Video", "prepareOptionsMenu()" + "  " + "menu: " + menu );

		// Stored before the null check, so a null menu also clears the stored one.
		optionsMenu = menu;

		if ( menu == null ) {
		    AppLog.debug("VideoPlayer_Video", "return false!!!");
			return false;
		}

		// Subtitle study mode
		if ( VideoFeature.isInfoPanel() && isLocalPlayback ) {

			// Id 8 matches the study mode item added in buildOptionsMenu.
			MenuItem studymodeItem = menu.findItem( 8 );
			if ( studymodeItem != null ) {
				AppLog.info("VideoPlayer_Video", "prepareOptionsMenu()" + " :: " + "m_bSubtitlesParserDone" + " --> " + deviceMode );
				studymodeItem.setEnabled( deviceMode );

				boolean visible = hasSubtitles();
				// With rotation support and an external display present, the study mode item is
				// hidden even when subtitles exist.
				if (VideoFeature.isRotateSupported() && getPresentationDisplay() != null) {
					visible = false;
				}
				studymodeItem.setVisible( visible );

				if ( isPrimaryMode() ) {
					studymodeItem.setTitle( R.string.subtitles_studymode_exit );
				}
				else {
					studymodeItem.setTitle( R.string.subtitles_studymode_start );
				}
			}

			// In primary mode preparing stops here, so the share, media link and other items below
			// keep their earlier visibility.
			if ( prepareExtraSubtitlesMenu(menu)){
				if (isPrimaryMode()) {
					return true;
				}
			}
		}

		if (VideoFeature.supportsZoomGesture())
		{
		    if (!isCapableControlState())
		    {
		        playerControls.setMovingThumbnailButtonEnabled(false);
		    }
		    else
		    {
		        playerControls.setMovingThumbnailButtonEnabled(true);
		    }
		}



		// UI Subtitles Settings
		if ( VideoFeature.isWifiDisplay() ) {
			MenuItem subSettingsItem = menu.findItem( 5 );
			if ( subSettingsItem != null ) {
				subSettingsItem.setVisible( hasSubtitlesToShow() );
			}
		}

		MenuItem shareItem = menu.findItem( 2 );
		if ( shareItem != null ) {
			if (isLocalContentShareable()) {
				shareItem.setVisible( true );
			}
			else
			{
				shareItem.setVisible( false );
			}
		}

		MenuItem mediaLinkItem = menu.findItem( 7 );
		if ( mediaLinkItem != null ) {
			if ( isMediaLinkAvailable() ) {
				mediaLinkItem.setVisible( true );
			}
			else
			{
				mediaLinkItem.setVisible( false );
			}
		}

		// For a cloud network stream in dual window mode, items 1, 3, 4 and 5 all follow
		// isMenuHidden.
		if (VideoFeature.isCloudEnabled() && !isLocalPlayback && dualWindowMode) {
			MenuItem menuItemCurrentPlaylist = menu.findItem( 1 );
			if ( menuItemCurrentPlaylist != null ) {
				if (isMenuHidden == false)
					menuItemCurrentPlaylist.setVisible( true );
				else
					menuItemCurrentPlaylist.setVisible( false );

			}

			MenuItem menuItemProperties = menu.findItem( 3 );
			if ( menuItemProperties != null ) {
				if (isMenuHidden == false)
					menuItemProperties.setVisible( true );
				else
					menuItemProperties.setVisible( false );

		    }

			MenuItem menuItemSettings = menu.findItem( 4 );
			if ( menuItemSettings != null ) {
				if (isMenuHidden == false)
					menuItemSettings.setVisible( true );
				else
					menuItemSettings.setVisible( false );

		    }
			MenuItem menuItemSubSettings = menu.findItem( 5 );
			if ( menuItemSubSettings != null ) {
				if (isMenuHidden == false)
					menuItemSubSettings.setVisible( true );
				else
					menuItemSubSettings.setVisible( false );

			}
		}

		if (VideoFeature.isRatingPanelEnabled()) {
			MenuItem sndSettingsItem = menu.findItem( 9 );
			if ( sndSettingsItem != null ) {
				// A failure to load tracks is only logged; the audio item's visibility is still
				// decided from the current count.
				try {
					loadSubtitleTracks();
				}
				catch (Exception e) {
					AppLog.error("VideoPlayer_Video", "MultiAudioTrack_error: " + e.getMessage(), e);
				}

				if ( hasMultipleAudioTracks() ) {
					sndSettingsItem.setVisible( true );
				}
				else {
					sndSettingsItem.setVisible( false );
				}
			}
		}

		return true;
	}

    @SuppressWarnings("deprecation")
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        AppLog.info("VideoPlayer_Video", "onOptionsItemSelected() , getItemID --> " + item.getItemId());
        boolean retVal = false;

        // While audioManager2 reports locked (SDK 14 and up), every item is consumed without
        // acting. The open menu is then not closed either, and true is still returned.
        if(!VideoFeature.isSdkAtLeast14() || audioManager2 == null || !audioManager2.isHoldState()){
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
                            hideControls();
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
                            hideControls();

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
                                mediaInfo.setListener(singlePlayListItem);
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
                        if (isLocalPlayback && absolutePath2 != null && !isExistLocalFile(absolutePath2)) {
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
                                    hideControls();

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

                    if (isLocalPlayback && absolutePath2 != null && !isExistLocalFile(absolutePath2)) {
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
                        hideControls();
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
                        hideControls();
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
                        showMovingThumbnailDialog();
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
                        seekController.setHideControlPanel(true);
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
                    showMovingThumbnailDialog();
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
        if(audioManager2 == null || !audioManager2.isHoldState()){
            isDispatched = super.onSearchRequested();
        } else {
            AppLog.verbose("VideoPlayer_Video", "return false");
        }

        return isDispatched;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        int action;
        int keyCode;
        boolean bReturn = false;

        keyCode = event.getKeyCode();
        action = event.getAction();

        // Returns before logging, so these events never reach the pause check, saveState or the
        // switch.
        if (MotionManager.isMotionRecogAllowed(this.context, event)
                && event.getSource() == 64) {
            return true;
        }

        AppLog.verbose(
                "VideoPlayer_Video",
                "dispatchKeyEvent() "
                        + String.format(
                        "keycode[%d], keyAction[%d], isCanceled[%b], keyRepeat[%d], source[0x%x][%d], device ID[%d]",
                        keyCode, action, event.isCanceled(),
                        event.getRepeatCount(), event.getSource(),
                        event.getSource(), event.getDeviceId()));

        // While paused, every key is swallowed, including BACK and volume, and super never sees
        // it.
        if (this.isOnPauseState == true) {
            AppLog.warn("VideoPlayer_Video", "return true;  m_onPauseState == true");
            return true;
        }

        // Runs on every key release before any branch can consume the key, so even swallowed
        // releases save state.
        if (VideoFeature.isRotateSupported() && action == KeyEvent.ACTION_UP) {
            saveState();
        }

        // Consumes every key while a route is available or mirror-subtitle mode is on. The
        // exception is a key for which isKeyHandled returns true, which falls to the later
        // branches.
        if (!VideoFeature.isLowPowerOff()
                && ((this.audioManager2 != null && this.audioManager2.isHoldState())
                || (VideoFeature.isScreenCapture()
                && VideoFeature.isScreenCaptureMirror()
                && VideoFeature.supportsEvents() && isSmartCoverMode()))
                && !this.audioManager2.isAllowedInHold(keyCode)) {
            // The unlock tap happens only when the route caused the capture, never in
            // mirror-subtitle mode.
            if (action == KeyEvent.ACTION_UP
                    && (keyCode == KeyEvent.KEYCODE_MENU
                    || keyCode == KeyEvent.KEYCODE_HOME
                    || keyCode == KeyEvent.KEYCODE_BACK)
                    && (!VideoFeature.isScreenCapture()
                    || !VideoFeature.isScreenCaptureMirror()
                    || !VideoFeature.supportsEvents() || !isSmartCoverMode())) {
                this.playerControls.handleUnlockTap(false);
            }
            bReturn = true;
        } else if (VideoFeature.isScreenCapture()
                && VideoFeature.isScreenCaptureMirror() && isSmartCoverMode()
                && (keyCode == KeyEvent.KEYCODE_BACK
                || VideoUtil.isNavigationKeyCode(keyCode) || keyCode == KeyEvent.KEYCODE_MENU)) {
            // In mirror-subtitle mode, BACK, navigation and MENU keys are swallowed without
            // reaching super.
            AppLog.debug("VideoPlayer_Video", "return true;");
            bReturn = true;
        } else {
            switch (keyCode) {
                case KeyEvent.KEYCODE_HOME:
                    AppLog.info("VideoPlayer_Video",
                            "KeyEvent.KEYCODE_HOME:  keyAction: " + action);

                    // HOME down with back focus sets selectedIndex 1, while BACK down sets 0, so
                    // the popup can tell the two keys apart. The down event always breaks, so the
                    // release logic below never runs for it.
                    if (action == KeyEvent.ACTION_DOWN) {
                        if (this.hasFocusBack) {
                            this.selectedIndex = 1;
                            clearBackFocus();

                            showDivxRentalStopPopup();
                        }
                        break;
                    }

                    if (action == KeyEvent.ACTION_UP
                            && VideoFeature.isHotkeyEnabled()
                            && !this.hasFocusBack && isDeviceLandscape()
                            && this.playerControls != null) {
                        // If the skin handles HOME itself, it switches to mode 2 and goToHome is
                        // skipped.
                        if (this.playerControls.isAotVideoButtonEnabled()) {
                            this.playerControls.onModeChanged(2);
                            break;
                        }
                        goToHome();
                    }
                    break;

                case KeyEvent.KEYCODE_BACK:
                    AppLog.info("VideoPlayer_Video",
                            "KeyEvent.KEYCODE_BACK:  keyAction: " + action);

                    // With the info panel and a locked orientation, only an uncancelled BACK
                    // release leaves the mode. The toast id is 0 outside primary mode. The release
                    // is consumed, and the down event still goes to super.
                    if (VideoFeature.isInfoPanel() && isOrientationLocked()) {
                        if (action == KeyEvent.ACTION_UP
                                && !event.isCanceled()) {

                            setModeAndRefresh(false,
                                    isPrimaryMode() ? R.string.subtitles_studymode_exit_toast
                                            : 0);

                            AppLog.debug("VideoPlayer_Video", "return true;");
                            return true;
                        }
                        break;
                    }

                    if (action == KeyEvent.ACTION_DOWN) {
                        if (this.hasFocusBack) {
                            this.selectedIndex = 0;
                            clearBackFocus();

                            showDivxRentalStopPopup();
                            break;
                        }

                        // The exit hint is only a toast. The BACK down still goes on to super.
                        if (MotionManager.isEventFromMotionFocusType2(
                                this.context, event)) {
                            this.messageDialog
                                    .showToast2(
                                            R.string.exit_player_remote_control,
                                            Toast.LENGTH_SHORT, true);
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_DPAD_UP:
                case KeyEvent.KEYCODE_DPAD_DOWN:
                    // Only keys that do not come from source 64 are handled here
                    if (event.getSource() != 64) {
                        // Here both actions are consumed. Only the down event sends a command: 8
                        // for up and 9 for down.
                        if (!VideoFeature.isLowPowerOff()) {
                            if (action == KeyEvent.ACTION_DOWN
                                    && this.assistEntry != null) {

                                int commandCode = 9;

                                if (keyCode == KeyEvent.KEYCODE_DPAD_UP) {
                                    commandCode = 8;
                                }

                                this.assistEntry.handleCommand(commandCode, true,
                                        false, 0);
                            }
                            return true;
                        }

                        // Until the video is loaded, a down event only reveals and focuses the
                        // controls and does not reach controlPlayback.
                        if (action == KeyEvent.ACTION_DOWN
                                && !this.bVideoLoaded) {
                            this.seekController.setShowControlPanel();
                            this.playerControls.focusControlLayout();
                            return true;
                        }

                        controlPlayback(action);
                        break;
                    }
                    return bReturn;

                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_STOP:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case 255:
                    // In low-power-off mode only DPAD left, right and center act, and every other
                    // key in this group goes straight to super.
                    if (VideoFeature.isLowPowerOff()) {
                        if (keyCode != KeyEvent.KEYCODE_DPAD_RIGHT
                                && keyCode != KeyEvent.KEYCODE_DPAD_LEFT
                                && keyCode != KeyEvent.KEYCODE_DPAD_CENTER) {
                            break;
                        }

                        if (action == KeyEvent.ACTION_DOWN
                                && !this.bVideoLoaded) {
                            this.seekController.setShowControlPanel();
                            this.playerControls.focusControlLayout();
                            return true;
                        }

                        controlPlayback(action);
                        break;
                    }

                    // Needs window focus, so a key that arrives while another window holds focus
                    // falls through to super.
                    if (hasWindowFocus() && processMediaControlKey(event)) {
                        return true;
                    }
                    break;

                case KeyEvent.KEYCODE_VOLUME_UP:
                case KeyEvent.KEYCODE_VOLUME_DOWN:
                    // With hold-key off and the volume locked, volume keys are consumed and change
                    // nothing.
                    if (VideoFeature.isHoldKeyOff()) {
                        if (this.mediaInfo2.isMuted()) {
                            return true;
                        }
                    }

                    if (VideoFeature.isDisplayLinkMode()) {
                        readVolumeLevel();
                    }

                    if (!VideoFeature.isCustomTitleBar()) {
                        // During a call, volume keys go to super. The exception is mirror-subtitle
                        // mode, where the down event is consumed and adjusts call volume.
                        if (VideoFeature.isLgtPlusEnabled()
                                && VideoUtil.isCallState2(this.context)) {
                            if (VideoFeature.isScreenCapture()
                                    && VideoFeature.isScreenCaptureMirror()
                                    && isSmartCoverMode()) {
                                if (action == KeyEvent.ACTION_DOWN) {
                                    int nRepeat = event.getRepeatCount();

                                    AppLog.debug("VideoPlayer_Video", "repeatCount: " + nRepeat);

                                    // Holding the key stops adjusting after getVolumeStepCount
                                    // repeats. For example, with 15 steps, repeats 0 to 14 adjust
                                    // and later repeats are swallowed.
                                    if (nRepeat >= 0
                                            && nRepeat < this.mediaInfo2
                                            .getMaxVoiceCallVolume()) {
                                        this.mediaInfo2
                                                .changeVoiceCallVolumeByKey2(keyCode);
                                    }
                                    return true;
                                }

                                AppLog.debug("VideoPlayer_Video", "break;");
                                break;
                            }

                            AppLog.debug("VideoPlayer_Video", "break;  call state!");
                            break;
                        }

                        // Every down event is consumed here. Volume changes only when the controls
                        // are hidden and not in the playing state. Up events go to super.
                        if (action == KeyEvent.ACTION_DOWN
                                && !isDefaultVolumeControl()) {
                            if (!this.seekController.isShowing()
                                    && !this.seekController
                                    .isPlayingState()) {
                                int nRepeat = event.getRepeatCount();
                                AppLog.debug("VideoPlayer_Video", "repeatCount: " + nRepeat);

                                // The first press adjusts the volume and opens a volume UI.
                                // Repeats 1 to 14 adjust and refresh it. Repeat 15 and later are
                                // ignored. With the legacy nav bar, every repeat is ignored.
                                if (nRepeat == 0) {
                                    // In cast-only mode a fixed volume is left untouched, but the
                                    // volume UI is still shown.
                                    if (VideoFeature.isCastOnly()) {
                                        if (!this.mediaInfo2.isFixedVolume()) {
                                            this.mediaInfo2
                                                    .changeVolumeByKey2(
                                                            keyCode, false);
                                        }
                                    } else {
                                        this.mediaInfo2
                                                .changeVolumeByKey2(
                                                        keyCode, false);
                                    }

                                    if (VideoFeature.isScreenCapture()
                                            && VideoFeature
                                            .isScreenCaptureMirror()
                                            && isSmartCoverMode()) {
                                        closeVolumePanel2();
                                    } else if (VideoFeature.isLegacyNavBar()) {
                                        this.dialogManager
                                                .showVolumeDialog2();
                                    } else {
                                        int dialogType = getVolumeState();

                                        if (VideoFeature.isDirectLinkWake()
                                                && isInPictureInPicture()) {
                                            this.dialogManager
                                                    .showVolumeDialog3(dialogType);
                                        } else {
                                            this.playerControls
                                                    .showVolumeControl(dialogType);
                                        }
                                    }
                                } else if (nRepeat > 0
                                        && nRepeat < 15
                                        && !VideoFeature.isLegacyNavBar()) {
                                    this.mediaInfo2
                                            .changeVolumeByKey2(keyCode,
                                                    false);

                                    if (VideoFeature.isScreenCapture()
                                            && VideoFeature
                                            .isScreenCaptureMirror()
                                            && isSmartCoverMode()) {
                                        closeVolumePanel2();
                                    } else {
                                        this.playerControls
                                                .updateVolumeUi();
                                    }
                                }
                            }
                            return true;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_POWER:
                    // A cancelled release matches neither branch here, so the recorded down state
                    // is kept.
                    if (action == KeyEvent.ACTION_UP && !event.isCanceled()) {

                        AppLog.debug("VideoPlayer_Video", "m_powerKeyRepeatCount: "
                                + this.menuPosition);
                        AppLog.debug("VideoPlayer_Video",
                                "m_bReceivedPowerKeyACTION_DOWN: "
                                        + this.hasCloudAccount);

                        // Acts only on a short press. It needs a recorded down whose repeat count
                        // was 0 and no popup showing. A held key records a repeat count above 0,
                        // so it is skipped.
                        if (!this.dialogManager.isPopupShowing()
                                && this.menuPosition == 0
                                && this.hasCloudAccount
                                && (!VideoFeature.isScreenCapture()
                                || !VideoFeature.isScreenCaptureMirror() || !isSmartCoverMode())) {

                            setTouchLock(0);

                            if (VideoFeature.isEqualizerOff()) {
                                onLoadingOrBufferingStop();

                                this.bufferingNotified = true;

                                // Removing the pending message first keeps at most one message 8
                                // queued. Each qualifying press restarts the 7000 ms delay instead
                                // of stacking.
                                this.handler.removeMessages(8);

                                Message msg = this.handler.obtainMessage(8);

                                this.handler.sendMessageDelayed(msg, 7000L);
                            }
                        }

                        // Both values are reset on every uncancelled release, so the next press
                        // starts clean.
                        this.menuPosition = 0;
                        this.hasCloudAccount = false;
                        break;
                    }

                    if (action == KeyEvent.ACTION_DOWN) {
                        // Holds the repeat count of the latest down event. The release reads it to
                        // tell a short press from a long one.
                        this.menuPosition = event.getRepeatCount();
                        this.hasCloudAccount = true;

                        if (VideoFeature.isRotationLock()) {
                            this.playerControls.notifySeek(8);
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_MENU:
                    // With bookmarks enabled, MENU down is consumed and only the release opens the
                    // menu, which still goes on to super.
                    if (VideoFeature.isBookmarkEnabled()) {
                        AppLog.info("VideoPlayer_Video",
                                "KeyEvent.KEYCODE_MENU:  keyAction: " + action);

                        if (action == KeyEvent.ACTION_DOWN) {
                            return true;
                        } else if (action == KeyEvent.ACTION_UP) {
                            if (!this.bVideoLoaded) {
                                this.seekController.setShowControlPanel();
                            }

                            this.playerControls.showPopupMenu();
                        }
                    }

                    if (VideoFeature.isTcloudSync()) {
                        hideStatusBar2();
                    }
                    break;

                // SEARCH is always consumed.
                case KeyEvent.KEYCODE_SEARCH:
                    return true;

                default:
                    // In low-power-off mode, every unlisted key also drives controlPlayback before
                    // reaching super.
                    if (VideoFeature.isLowPowerOff()) {
                        controlPlayback(action);
                    }
                    break;
            }

            bReturn = super.dispatchKeyEvent(event);
        }

        return bReturn;
    }

    @Override
    public boolean onKeyUp(int keyCode, KeyEvent keyEvent) {
        AppLog.debug("VideoPlayer_Video", "onKeyUp()  KeyEvent: " + keyEvent);

        boolean bReturn = false;

        switch (keyCode) {
            default:
                bReturn = super.onKeyUp(keyCode, keyEvent);
                break;
        }

        return bReturn;
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent keyEvent) {
        AppLog.debug("VideoPlayer_Video", "onKeyDown()  KeyEvent: " + keyEvent);

        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                VideoFeature.isCustomTitleBar();
                break;

            default:
                break;
        }

        return super.onKeyDown(keyCode, keyEvent);
    }

    public PlayerSkinControl getController() {
        return this.playerControls;
    }

    public VideoDialogManager getDialogs() {
        return this.dialogManager;
    }

    @Override
    public ToastManager getDialogHelper() {
        return this.messageDialog;
    }

    /**
     * Three parts run in order: the optional test flag and new-task broadcast, exactly one of the
     * three intent processors, then the title, codec, share, AOT and caption extras. The last
     * group is read even after processLgtBrowserIntent has called finish(), because finish() does
     * not return from here.
     */
    private void setMembersFromIntent(Intent intent, Bundle savedState) {
        AppLog.info("VideoPlayer_Video", "setPlayerMembersFromIntent()  intent: " + intent);

        String action = intent.getAction();
        int flags = intent.getFlags();

        AppLog.debug("VideoPlayer_Video", String.format("flags: 0x%x", flags));

        if (VideoFeature.supportsLocalVoice()
                && intent.hasExtra("test_4648")) {
            AppLog.warn(
                    "VideoPlayer_Video",
                    "hasExtra() VideoConstant.PLAY_FROM_GALLERY_BY_PROCESS_TESTCODE_COMMAND_EXTRA_NAME : test_4648");

            // bPausedByOther is only ever set here, never cleared, so a later intent without the
            // extra leaves it true.
            if (intent.getBooleanExtra("test_4648", false)) {
                this.bPausedByOther = true;

                AppLog.warn("VideoPlayer_Video", "m_playFromGalleyByProcessTestCodeCommand: "
                        + this.bPausedByOther);
            }
        }

        // Runs only when this is not a product build and isNotDebugBuild is true.
        if (!(VideoFeature.isProductBuild() || !VideoFeature
                .isNotDebugBuild())) {

            // Intent.FLAG_ACTIVITY_NEW_TASK - 0x10000000
            if ((flags & Intent.FLAG_ACTIVITY_NEW_TASK) == Intent.FLAG_ACTIVITY_NEW_TASK) {
                AppLog.debug("VideoPlayer_Video", "exist Intent.FLAG_ACTIVITY_NEW_TASK");
                this.isDmbMode = true;

                // Intent.FLAG_ACTIVITY_CLEAR_TOP - 0x04000000
                if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) == Intent.FLAG_ACTIVITY_CLEAR_TOP) {
                    AppLog.debug("VideoPlayer_Video", "exist Intent.FLAG_ACTIVITY_CLEAR_TOP");

                    AppLog.debug("VideoPlayer_Video",
                            "Not send broadcast ACTION_FINISH_NEW_TASK_PLAYER");
                } else {
                    AppLog.debug("VideoPlayer_Video", "Not exist Intent.FLAG_ACTIVITY_CLEAR_TOP");

                    AppLog.debug("VideoPlayer_Video",
                            "send broadcast ACTION_FINISH_NEW_TASK_PLAYER");
                    sendBroadcast(new Intent(
                            "com.almero.app.video.action.FINISH_NEW_TASK_PLAYER "));
                }

                if (VideoFeature.isReleaseBuild()) {
                    sendFinishListBroadcast(intent);
                }
            }
        }

        // A null action skips this check and goes to the tcloud or normal path.
        if (action != null
                && action
                .equals("android.lgt.intent.action.ACTION_OPEN_MOVPLAYER")) {
            processLgtBrowserIntent(intent);
        } else if (intent.hasExtra("from_tcloud_list")) {
            AppLog.debug("VideoPlayer_Video", "tcloud_Process4Normal");

            processTcloudIntent(intent, savedState);
        } else {
            AppLog.debug("VideoPlayer_Video", "orgin_Process4Normal");

            processNormalIntent(intent, savedState);
        }

        // Reset before reading so a missing extra never keeps the previous title.
        // hasStreamingTitle is only ever set, so once true it stays true here.
        this.subtitleText = "";
        if (intent.hasExtra("com.almero.app.video.content_title")) {
            this.subtitleText = intent
                    .getStringExtra("com.almero.app.video.content_title");

            AppLog.debug("VideoPlayer_Video", "m_strTitle: " + this.subtitleText);

            if (this.subtitleText != null && this.subtitleText.length() > 0) {
                this.hasStreamingTitle = true;
            }
        } else {
            AppLog.info("VideoPlayer_Video", "VIDEO_CONTENT_TITLE is not exist");
        }

        // Reset on every call. isAudioFocused, aotVideoButtonDisabled and subtitlesFilePath are
        // not reset, so they keep old values when their extra is missing.
        this.use3rdPartyCodec = false;
        if (intent
                .hasExtra("com.almero.app.video.use_3rd_party_codec_solution")) {
            this.use3rdPartyCodec = intent
                    .getBooleanExtra(
                            "com.almero.app.video.use_3rd_party_codec_solution",
                            false);
            AppLog.warn("VideoPlayer_Video", "m_bUse3rdPartyCodecSolution: "
                    + this.use3rdPartyCodec);
        }

        if (VideoFeature.supportsNetworkWake()) {
            if (intent.hasExtra("DisableShare")) {
                this.isAudioFocused = intent.getBooleanExtra(
                        "DisableShare", false);
                AppLog.warn("VideoPlayer_Video", "m_bDisableShareMenu: "
                        + this.isAudioFocused);

            }
        }

        if (VideoFeature.supportsDeviceLink()) {
            if (intent
                    .hasExtra("DisableAOTVideoBtn")) {
                this.aotVideoButtonDisabled = intent
                        .getBooleanExtra(
                                "DisableAOTVideoBtn",
                                false);
                AppLog.warn("VideoPlayer_Video", "m_bDisableAOTVideoBtnByIntentExtra: "
                        + this.aotVideoButtonDisabled);
            }
        }

        if (VideoFeature.supportsSeekMode()) {
            if (intent
                    .hasExtra("com.almero.app.video.caption_file_path")) {
                final String strPath = intent
                        .getStringExtra("com.almero.app.video.caption_file_path");

                // A path that isVideoUtil.isSubtitleFile rejects leaves bLoaded and
                // subtitlesFilePath unchanged.
                if (VideoUtil.isSubtitleFile(strPath)) {
                    this.bLoaded = true;

                    this.subtitlesFilePath = strPath;

                    AppLog.verbose("VideoPlayer_Video", "m_strSubtitlesFilePath: "
                            + this.subtitlesFilePath);
                }
            }
        }
    }

    /**
     * Broadcasts FINISH_LIST_ACTIVITY only when there is no auto-multiwindow extra, this is not a
     * product build, and either local_list_multiple is absent or from_aot_list_multiple is
     * present. For example, a local multi-playlist launch without the AOT extra keeps the list.
     */
    private void sendFinishListBroadcast(Intent intent) {
        AppLog.info("VideoPlayer_Video", "processSendBroadcastForFinishListActivity()");

        if (VideoFeature.isAutoMultiWindowSupported()
                && intent
                .hasExtra("auto_start_multiwindow_from_videolist")) {
            AppLog.debug(
                    "VideoPlayer_Video",
                    "return!   intent.hasExtra(VideoConstant.AUTO_START_MULTIWINDOW_FROM_VIDEOLIST) == true");

        } else if (VideoFeature.isProductBuild()) {
            AppLog.debug("VideoPlayer_Video",
                    "return!   VideoFeature.useOnNewIntentCallback() == true");

        } else {
            if (!intent.hasExtra("local_list_multiple")
                    || intent
                    .hasExtra("from_aot_list_multiple")) {
                AppLog.debug("VideoPlayer_Video",
                        "send broadcast ACTION_FINISH_LIST_ACTIVITY");
                sendBroadcast(new Intent("com.almero.app.video.action.FINISH_LIST_ACTIVITY"));
            }
        }
    }

    /**
     * Accepts a browser only if App is one of four exact names, and reads NW only for an accepted
     * browser. validateLgtBrowser still gets the outcome: a null browserType when App is missing,
     * and networkStatus 0 when NW is missing.
     */
    private void processLgtBrowserIntent(Intent intent) {
        AppLog.info("VideoPlayer_Video", "process4LGTBrowser()");

        boolean isApprovalBrowser = false;

        String browserType = null;
        int networkStatus = 0;

        if (intent.hasExtra("App")) {
            browserType = intent
                    .getStringExtra("App");

            AppLog.debug("VideoPlayer_Video", "LGT_PARAM_Application: " + browserType);

            if (browserType.equals("AndroidFBrowser")
                    || browserType
                    .equals("AndroidWebViewer")
                    || browserType
                    .equals("AndroidBrowser")
                    || browserType.equals("OZ")) {
                isApprovalBrowser = true;
            } else {
                isApprovalBrowser = false;
                AppLog.warn("VideoPlayer_Video", "Unknown Browser --> " + browserType);
            }
        } else {
            AppLog.warn("VideoPlayer_Video", "There is no \"App\" filed");
        }

        if (isApprovalBrowser) {
            if (intent.hasExtra("NW")) {
                networkStatus = intent
                        .getIntExtra(
                                "NW",
                                0);

                AppLog.verbose("VideoPlayer_Video",
                        "preProcess4LGTBrowser : LGT_PARAM_Network --> "
                                + networkStatus);

                // An out-of-range NW value is only logged and is still passed on to
                // validateLgtBrowser.
                if (networkStatus < 0
                        || networkStatus > 5) {
                    AppLog.warn("VideoPlayer_Video", "Unknown Network Info --> "
                            + networkStatus);
                }
            } else {
                AppLog.warn("VideoPlayer_Video", "There is no \"NW\" filed");
            }
        }

        if (startBrowserSession(browserType, networkStatus)) {
            this.applyingFeatures = true;
            setAutoPauseEnabled(true);
        } else {
            finish();
        }

    }

    /**
     * There are two paths. A multi playlist comes from a parcelable plus saved state. A single
     * item comes from the intent data and builds its playlist from that path.
     */
    private void processNormalIntent(Intent intent, Bundle savedState) {
        AppLog.info("VideoPlayer_Video", "process4Normal()  intent: " + intent);

        if (VideoFeature.isSafeBoxEnabled()) {
            if (intent
                    .hasExtra("secret_mode")) {
                // Only secret_mode 1 counts as true. A missing extra resets the flag to false.
                this.fromSafeBox = intent
                        .getIntExtra(
                                "secret_mode",
                                0) == 1;
                AppLog.debug("VideoPlayer_Video", "m_bFromSafeBox: " + this.fromSafeBox);
            } else {
                this.fromSafeBox = false;
            }

            // isBackPressed is only set here, never cleared.
            if (this.fromSafeBox && VideoFeature.supportsRemote()) {
                this.isBackPressed = true;
            }
        }

        Uri uri = null;
        if (intent.hasExtra("local_list_multiple")) {
            this.bMultiPlaylist = true;
            this.fromLocalList = intent
                    .getBooleanExtra(
                            "from_local_list_multiple_activity",
                            false);
            AppLog.debug("VideoPlayer_Video", "m_bLocalListMultiple: " + this.bMultiPlaylist);
            AppLog.debug("VideoPlayer_Video", "m_bFromMultipleLocalListActivity: "
                    + this.fromLocalList);

            if (VideoFeature.isAotServiceBound()) {
                if (intent
                        .hasExtra("from_aot_list_multiple")) {
                    this.fromAotListMultiple = true;
                    AppLog.debug("VideoPlayer_Video", "m_bFromAOTListMultiple: "
                            + this.fromAotListMultiple);

                }
            }

            // The playlist is built from the intent before the saved state is applied, so restored
            // state overrides the intent.
            createPlaylistFromParcelable(
                    (VideoParcelable) intent
                            .getParcelableExtra("local_list_multiple"),
                    this);

            if (savedState != null) {
                restorePlaylistState(savedState);
            }

            uri = this.mediaInfo.getCurrentUri();
            AppLog.debug("VideoPlayer_Video", "uri: " + uri);
            // When the playlist has no current item, the fallback is the saved
            // multi_playlist_save_uri, used only with the dict feature and loaded preferences.
            // Otherwise the intent data is used, and a playlist is rebuilt from that path.
            if (uri == null) {
                if (VideoFeature.supportsDictFeature()) {
                    if (this.preferences != null) {
                        this.contentUri = this.preferences.getString(
                                "multi_playlist_save_uri", null);
                        if (this.contentUri != null) {
                            uri = Uri.parse(this.contentUri);
                        } else {
                            uri = intent.getData();
                        }
                    } else {
                        uri = intent.getData();
                    }
                } else {
                    uri = intent.getData();
                }
                AppLog.debug("VideoPlayer_Video", "uri: " + uri);

                setContentUri(uri);
                // createPlaylistFromPath takes this.contentUri after setContentUri has run, so
                // keep these calls in this order.
                createPlaylistFromPath(this.contentUri, this);
            } else {
                setContentUri(uri);
            }
        } else {
            uri = intent.getData();
            AppLog.debug("VideoPlayer_Video", "uri: " + uri);
            setContentUri(uri);

            // A DLNA start position is stored as a bookmark before the playlist is built. It
            // defaults to 0 when the value cannot be read.
            if (intent.hasExtra("dlna_linkage_current_position")) {
                updateBookMark2(intent.getIntExtra(
                        "dlna_linkage_current_position", 0));
            }

            createPlaylistFromPath(this.contentUri, this);

            if (VideoFeature.isCalledByExtraSupported()) {
                if (intent.hasExtra("com.almero.app.video.calledBy")) {
                    // calledByApp is only set here, never cleared, so it persists across later
                    // intents.
                    this.calledByApp = true;

                    readContentExtras(intent);
                }
            }
        }
    }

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

    void setStreamingUri(Uri uri) {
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

    void setContentUri(Uri uri) {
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

        // Only the exact schemes "http", "https" and "rtsp" count as remote; "file", "content",
        // "unknown" and any other scheme are treated as local playback.
        this.isLocalPlayback = !(this.contentScheme.equals("http")
                || this.contentScheme.equals("https")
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

    public void saveNormalState(Bundle outState, int executionPurpose) {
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

                this.playerControls.updatePlaySpeedText(this.playSpeedRate);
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
    public void finishPlayer() {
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
    public void doAirplaneMode() {
        AppLog.debug("VideoPlayer_Video", "doAirplaneMode()");
        // Forwards event 1 with argument 0 through the same path the player core uses.
        onError(this.playerCore, 1, 0);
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
            this.seekController.setHoldControlPanel();
        } else if (this.seekController.isShowing() == false && this.seekController.isPlayingState() == false) {
            // refresh the layout while the controls are hidden and not in playing state
            this.seekController.setReleaseControlPanel();
        }
    }

    @Override
    public boolean processMediaControlKey(KeyEvent event) {
        boolean bRetValue = true;

        AppLog.debug("VideoPlayer_Video", "processMediaControlKey()  key event: " + event);
        // In these states the key is still reported as consumed, so it does not reach the default
        // handling either.
        if (!isInPlaybackState() || isLiveStream || playerControls == null || event == null)
        {
            AppLog.verbose("VideoPlayer_Video", "isInPlaybackState(): " + isInPlaybackState() + ", m_bIsLiveStream: " + isLiveStream);
            AppLog.verbose("VideoPlayer_Video", "m_SkinControl: " + playerControls + ", event: " + event);
            AppLog.verbose("VideoPlayer_Video", "return true;");

            return bRetValue;
        }
        int nAction = event.getAction();
        int nKeyCode = event.getKeyCode();
        long lEventTime = event.getEventTime();

        // With DLNA browsing, media key codes pass even when seeking is not allowed; without it,
        // every key is blocked in that state. In motion builds, local playback still passes
        // through.
        if (VideoFeature.supportsDlnaBrowse())
        {
            if (!isCapableControlState()
                    && !VideoUtil.isMediaKeyCode(nKeyCode))
            {
                AppLog.verbose("VideoPlayer_Video", "isCapableControlState() == false, keyCode: " + nKeyCode);

                if (VideoFeature.supportsMotion())
                {
                    if (!isLocalPlayback) {
                        AppLog.verbose("VideoPlayer_Video", "return true;  m_bIsLocalPlayBack == false");
                        return bRetValue;
                    }
                }
                else
                    return bRetValue;
            }
        }
        else
        {
            if (!isCapableControlState()) {
                AppLog.verbose("VideoPlayer_Video", "isCapableControlState() == false");

                if (VideoFeature.supportsMotion())
                {
                    if (!isLocalPlayback) {
                        AppLog.verbose("VideoPlayer_Video", "return true;  m_bIsLocalPlayBack == false");
                        return bRetValue;
                    }
                }
                else
                    return bRetValue;
            }

        }

        if (nAction == KeyEvent.ACTION_DOWN) {
            AppLog.verbose("VideoPlayer_Video", "===============================================================================");
            AppLog.verbose("VideoPlayer_Video", String.format("KeyEvent.ACTION_DOWN  keyCode: %d, eventtime: %d", nKeyCode, lEventTime));
            AppLog.verbose("VideoPlayer_Video", String.format("       m_Down: %b, m_LastClickTime: %d, m_LongPressed: %b", isLoading, lastClickTime,
                    hasPendingSeek));
            if (event.getSource() != 32) {
                event.getSource();
            }
            switch (nKeyCode) {
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_DPAD_LEFT:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                    AppLog.debug("VideoPlayer_Video", "KEYCODE_MEDIA_NEXT or KEYCODE_MEDIA_PREVIOUS  m_Down: " + isLoading);
                    // In full-screen-loop builds a set autoPauseEnabled makes seek keys do nothing
                    // on down; every non-down event clears that flag. When HDMI/MHL output is
                    // available, both down and up go to processHdmiMhlMediaControlKey instead.
                    if (VideoFeature.isFullScreenLoop()
                            && autoPauseEnabled)
                    {
                        AppLog.verbose("VideoPlayer_Video", "m_reachedEndWhenSeekRepeated == true");
                    }
                    else if (VideoFeature.isAllShareSupported()
                            && bookmarkStore2 != null
                            && bookmarkStore2.isAvailableHdmi())
                        bRetValue = processHdmiMhlMediaControlKey(event);
                    else if (isLoading) {
                        AppLog.verbose("VideoPlayer_Video", "(eventTime - m_LastClickTime): " + (lEventTime - lastClickTime));

                        // repeated key while held down: seek further every 400 ms
                        if ((VideoFeature.isResumeOff() || nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT || nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT
                                || nKeyCode == KeyEvent.KEYCODE_PAGE_UP || nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN)
                                && (lastClickTime != 0)
                                && (lEventTime - lastClickTime) > 400) {

                            // The counter starts at -1 on the first down, so the first repeat step
                            // sends 0, the next 1, and so on.
                            int nSeekValue = ++pendingResultCode;
                            AppLog.verbose("VideoPlayer_Video", "m_repcnt: " + pendingResultCode);

                            boolean bPlusMeaningKey = false;

                            if (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT || nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN
                                    || nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                    || nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                                bPlusMeaningKey = true;

                            // PAGE_UP/PAGE_DOWN only advance the counter and the timestamp here;
                            // no panel is requested for them.
                            if (nKeyCode == KeyEvent.KEYCODE_PAGE_UP || nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN) {
                                ;
                            } else {
                                int nResId = 0;

                                // In info-panel builds, audio-only mode blocks the seek and shows
                                // a toast instead; the message depends on study mode.
                                if (VideoFeature.isInfoPanel())
                                {
                                    if (isAudioOnly())
                                    {
                                        if (isPrimaryMode())
                                        {
                                            nResId = R.string.it_is_not_supported_in_study_mode;
                                        }
                                        else
                                        {
                                            nResId = R.string.it_is_not_supported_on_synchronizing_subtitles;
                                        }


                                    }
                                }

                                // A zero id means no restriction applied, so the seek panel is
                                // requested.
                                if(nResId != 0)
                                {
                                    messageDialog.showToast2(nResId, 0, true);
                                }
                                else
                                {
                                    if (bPlusMeaningKey)
                                        seekController.seekWhenProcessingRepeatEvent(true, true, nSeekValue);
                                    else
                                        seekController.seekWhenProcessingRepeatEvent(false, true, nSeekValue);

                                }
                            }

                            // Setting hasPendingSeek makes the key up close the repeated seek
                            // instead of treating the press as a short next/previous.
                            lastClickTime = lEventTime;
                            hasPendingSeek = true;
                        }
                    } else {
                        // First down of a press. This arms the press state that key up reads:
                        // isLoading marks the key as held, and the counter and the pending-seek
                        // flag are reset for a new press.
                        isLoading = true;
                        lastClickTime = lEventTime;
                        hasPendingSeek = false;
                        pendingResultCode = -1;
                    }


                    break;

                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case 255:
                case KeyEvent.KEYCODE_DPAD_CENTER:
                    boolean bTogglePlayPause = false;
                    boolean bUserProcess = false;
                    String msg = null;

                    if (nKeyCode == KeyEvent.KEYCODE_HEADSETHOOK)
                        msg = String.format("KEYCODE_HEADSETHOOK   m_Down: %b", isLoading);
                    else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE)
                        msg = String.format("KEYCODE_MEDIA_PLAY_PAUSE   m_Down: %b", isLoading);
                    else if (nKeyCode == KeyEvent.KEYCODE_SPACE)
                        msg = String.format("KEYCODE_SPACE   m_Down: %b", isLoading);
                    else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY)
                        msg = String.format("KEYCODE_MEDIA_PLAY   m_Down: %b", isLoading);
                    else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PAUSE)
                        msg = String.format("KEYCODE_MEDIA_PAUSE   m_Down: %b", isLoading);

                    if (null != msg)
                        AppLog.debug("VideoPlayer_Video", msg);

                    // Refreshed before any early break, so the controls update even when the key
                    // then does nothing.
                    seekController.refreshLayout();

                    // When isPossiblePauseOrResume() is false the key is consumed without any action.
                    if (!isPossiblePauseOrResume()) {
                        AppLog.debug("VideoPlayer_Video", "nothing to do ==");
                        break;
                    }

                    // the toggle is executed on key up in this mode
                    if (VideoFeature.supportsSleepTimer())
                    {
                        // The key-up branch toggles only when this flag is set, so setting it here
                        // is what lets the toggle happen on release.
                        isLoading = true;
                        break;
                    }

                    // Only the first down of a press toggles. Auto-repeat downs arrive with
                    // isLoading already set, so holding the key does not flip play/pause over and
                    // over.
                    if (!isLoading)
                    {
                        isLoading = true;

                        if (nKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            // pause & resume only act on the "OK Key" from Motion
                            if (MotionManager.isEventFromMotionFocusType2(context, event))
                            {
                                AppLog.warn("VideoPlayer_Video", "KeyEvent.ACTION_DOWN  KEYCODE_DPAD_CENTER --> Pause & Resume");

                                bUserProcess = true;
                                bTogglePlayPause = true;
                            }
                            else
                            {
                                bUserProcess = false;
                                bTogglePlayPause = false;
                            }
                        }
                        else
                            bTogglePlayPause = true;

                        // SPACE always counts as a user action, so the confirmation toast is shown
                        // for it.
                        if (nKeyCode == KeyEvent.KEYCODE_SPACE) {
                            bUserProcess = true;
                            bTogglePlayPause = true;
                        }

                        if (bTogglePlayPause)
                        {
                            executePlayPauseByMediaControlKey(bUserProcess, nKeyCode);
                        }
                    }
                    else
                    {
                        // For repeated downs in rotation-locked builds, the event is left
                        // unconsumed.
                        if (VideoFeature.isRotationLocked())
                        {
                            bRetValue = false;
                        }
                    }
                    break;

                case KeyEvent.KEYCODE_MEDIA_STOP:
                    AppLog.debug("VideoPlayer_Video", "KEYCODE_MEDIA_STOP");

                    // With HDMI/MHL available, stop finishes the activity; otherwise only the
                    // overlay is shown.
                    seekController.refreshLayout();

                    if (VideoFeature.isAllShareSupported()
                            && bookmarkStore2 != null
                            && bookmarkStore2.isAvailableHdmi())
                    {
                        bRetValue = processHdmiMhlMediaControlKey(event);
                    }
                    else
                    {
                        pauseFromPlayState();
                    }
                    break;
            }

        }
        else
        {
            // Every non-down action ends the press here, not only ACTION_UP.
            AppLog.verbose("VideoPlayer_Video", String.format("  Not KeyEvent.ACTION_DOWN  keyCode: %d, m_Down: %b, LongPressed : %b", nKeyCode, isLoading,
                    hasPendingSeek));

            // The layout is reset only when the controls are neither showing nor in playing state.
            if (!(seekController.isShowing() || seekController.isPlayingState()))
            {
                seekController.setReleaseControlPanel();
            }

            lastClickTime = 0;
            pendingResultCode = -1;

            if (VideoFeature.isFullScreenLoop())
                autoPauseEnabled = false;

            switch (nKeyCode) {
                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_NEXT:
                case KeyEvent.KEYCODE_PAGE_UP:
                case KeyEvent.KEYCODE_PAGE_DOWN:
                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:
                case KeyEvent.KEYCODE_DPAD_RIGHT:
                case KeyEvent.KEYCODE_DPAD_LEFT:

                    // If the press produced repeat steps, the release sends a closing seek request
                    // (PAGE keys excluded). Otherwise the press counts as a short next/previous or
                    // a short seek.
                    if (VideoFeature.isAllShareSupported() && bookmarkStore2 != null && bookmarkStore2.isAvailableHdmi()) {
                        bRetValue = processHdmiMhlMediaControlKey(event);
                    } else if (hasPendingSeek) {
                        if (nKeyCode != KeyEvent.KEYCODE_PAGE_UP && nKeyCode != KeyEvent.KEYCODE_PAGE_DOWN) {
                            if (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT || nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
                                    || nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                seekController.seekWhenProcessingRepeatEvent(true, true, pendingResultCode);
                            else
                                seekController.seekWhenProcessingRepeatEvent(false, true, pendingResultCode);
                        }
                    } else {
                        if (VideoFeature.isInfoPanel() && isAudioOnly()) {
                            int str;
                            if (isPrimaryMode()) {
                                str = R.string.it_is_not_supported_in_study_mode;
                            } else {
                                str = R.string.it_is_not_supported_on_synchronizing_subtitles;
                            }
                            messageDialog.showToast2(str, 0, true);
                        } else {
                            // In theme builds, or when the event source equals 64, DPAD left/right
                            // use the short-seek path (commands 0/1) instead of next/previous.
                            boolean bIsNextOrPreviousType = true;
                            if ((nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT || nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
                                    && (VideoFeature.isThemeEnabled()
                                    || event.getSource() == 64)) {
                                bIsNextOrPreviousType = false;
                            }

                            boolean bPlusMeaningKey = false;

                            if (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT || nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN
                                    || nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
                                    || nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                                bPlusMeaningKey = true;

                            AppLog.verbose("VideoPlayer_Video", String.format(" Media Control keyCode: %d,  bPlusMeaningKey: %b,  bIsNextOrPreviousType: %b",
                                    nKeyCode, bPlusMeaningKey, bIsNextOrPreviousType));

                            if (bIsNextOrPreviousType) {
                                // Next/previous only acts in full-screen-loop builds, for local
                                // playback, and after a tracked down. Remote command 2 is forward
                                // and 3 is backward; in every other case the release is ignored.
                                if (VideoFeature.isFullScreenLoop() && isLoading && isLocalPlayback) {
                                    if (isInPlaybackState()) {
                                        int nRemoteCmdIndex = -1;


                                        if (bPlusMeaningKey)
                                            nRemoteCmdIndex = 2;
                                        else
                                            nRemoteCmdIndex = 3;

                                        assistEntry.handleRemoteCommand(-1, nRemoteCmdIndex, true, 0);
                                    } else
                                        AppLog.verbose("VideoPlayer_Video", "ignore! isInPlaybackState(): " + isInPlaybackState());
                                }

                            } else {
                                if (isLoading) {
                                    if (isInPlaybackState()) {
                                        int nRemoteCmdIndex = -1;
                                        boolean bPressKey = true;
                                        int nHoverDirection = -1;

                                        if (bPlusMeaningKey) {
                                            nRemoteCmdIndex = 0;
                                        } else
                                        {
                                            nRemoteCmdIndex = 1;
                                        }

                                        // By default the command is a press with hover direction
                                        // -1. Source 32 in low-battery builds gives direction 1,
                                        // and source 64 in quality-tab builds gives direction 0;
                                        // both of these send a non-press.
                                        if (VideoFeature.isLowBatteryMode() && event.getSource() == 32) {
                                            bPressKey = false;
                                            nHoverDirection = 1;
                                        }

                                        if (VideoFeature.isQualityTabEnabled() && event.getSource() == 64) {
                                            bPressKey = false;
                                            nHoverDirection = 0;
                                        }

                                        assistEntry.handleRemoteCommand(nHoverDirection, nRemoteCmdIndex, bPressKey, 0);
                                    } else
                                    {
                                        AppLog.verbose("VideoPlayer_Video", "ignore! isInPlaybackState(): " + isInPlaybackState());
                                    }
                                }
                            }
                        }
                    }

                    break;
                case KeyEvent.KEYCODE_DPAD_CENTER:
                case KeyEvent.KEYCODE_HEADSETHOOK:
                case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
                case KeyEvent.KEYCODE_SPACE:
                case KeyEvent.KEYCODE_MEDIA_PAUSE:
                case KeyEvent.KEYCODE_MEDIA_PLAY:
                case 255:
                    // The toggle runs on key up only in sleep-timer builds, and only if a matching
                    // down set isLoading first. An up without its down does nothing.
                    if (VideoFeature.supportsSleepTimer() && isLoading) {
                        boolean bTogglePlayPause = false;
                        boolean bUserProcess = false;
                        if (nKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
                            // pause & resume only act on the "OK Key" from Motion
                            if (MotionManager.isEventFromMotionFocusType2(context, event)) {
                                AppLog.info("VideoPlayer_Video", " KeyEvent.ACTION_UP  KEYCODE_DPAD_CENTER --> Pause & Resume");

                                bUserProcess = true;
                                bTogglePlayPause = true;
                            } else
                                bTogglePlayPause = false;
                        } else
                            bTogglePlayPause = true;

                        if (nKeyCode == KeyEvent.KEYCODE_SPACE) {
                            bUserProcess = true;
                            bTogglePlayPause = true;
                        }

                        if (bTogglePlayPause)
                            executePlayPauseByMediaControlKey(bUserProcess, nKeyCode);
                    }
                    break;

                default:
                    break;
            }
            // These are cleared after every non-down event, whatever the key, so the next down
            // always starts a new press.
            isLoading = false;
            hasPendingSeek = false;

        }

        AppLog.verbose("VideoPlayer_Video", "bRetValue: " + bRetValue);
        return bRetValue;
    }

    /**
     * Only ACTION_DOWN acts; other actions return true without doing anything. The result is
     * always true.
     */
    private boolean processHdmiMhlMediaControlKey(KeyEvent event) {
        boolean bRetValue = true;
        AppLog.debug("VideoPlayer_Video", "processHDMI_MHL_MediaControlKey()  key event: " + event);

        int nAction = event.getAction();
        int nKeyCode = event.getKeyCode();

        if (nAction == KeyEvent.ACTION_DOWN) {
            switch (nKeyCode) {
                case KeyEvent.KEYCODE_MEDIA_STOP:
                    finish();
                    break;

                case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
                case KeyEvent.KEYCODE_MEDIA_NEXT:

                    // Next/previous resets the step so the next fast-forward/rewind starts again
                    // from 6.
                    cacheSize = 5;

                    if (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT)
                        seekController.seekWhenFfRewOnClickEvent(true, true);
                    else
                        seekController.seekWhenFfRewOnClickEvent(false, true);
                    break;

                case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
                case KeyEvent.KEYCODE_MEDIA_REWIND:

                    // Incremented before use: starting from 5, the first fast-forward sends 6,
                    // then 7, and so on.
                    cacheSize++;
                    if (nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD)
                        seekController.seekWhenProcessingRepeatEvent(true, true, cacheSize);
                    else
                        seekController.seekWhenProcessingRepeatEvent(false, true, cacheSize);
                    break;
            }
        }

        return bRetValue;
    }

    /**
     * Key code 255 goes to the rear-touch path only in low-battery builds, with assistLayout
     * present and rear touch active. Other keys are sorted into play, pause or toggle, and act
     * only while isInPlaybackState() is true.
     */
    private void executePlayPauseByMediaControlKey(boolean bUserProcess, int keyCode) {
        boolean isPlay = false;
        boolean isPause = false;
        boolean isToggle = false;
        if (keyCode == 255) {
            if (!VideoFeature.isLowBatteryMode() || assistLayout == null)
                return;
            if (assistLayout.isRearTouchActive())
            {

                assistEntry.handleRemoteCommand(1, 4, false, 0);
            }
            return;
        } else {
            AppLog.warn("VideoPlayer_Video", " executePlayPauseByMediaControlKey :: keyCode -> " + keyCode);

            if (keyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
                isPause = false;
                isPlay = true;
                isToggle = false;
                AppLog.warn("VideoPlayer_Video", " KeyEvent.KEYCODE_MEDIA_PLAY ");
            } else if (keyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
                isPause = true;
                isPlay = false;
                isToggle = false;
                AppLog.warn("VideoPlayer_Video", " KeyEvent.KEYCODE_MEDIA_PAUSE ");
            } else {
                isToggle = true;
                isPause = false;
                isPlay = false;
            }

            if (isInPlaybackState()) {
                int nTextId = 0;
                // When isPlayingState() is true, only toggle or pause act: the overlay is shown.
                // Otherwise only toggle or play act: the overlay is hidden.
                if (isPlayingState()) {
                    if (isToggle || isPause) {
                        pauseFromPlayState();
                        nTextId = R.string.pause_remote_control;
                    }
                } else {
                    if (isToggle || isPlay) {
                        startPlayFromPauseState();
                        nTextId = R.string.play_remote_control;
                    }
                }
                if (bUserProcess)
                    messageDialog.showToast2(nTextId, 0, true);
            }
        }
    }

    /**
     * Stops loading and pauses before finish(). The toast is skipped while isOnPauseState is set.
     */
    @Override
    public void showSdCardUnmountedMsg() {

        AppLog.debug("VideoPlayer_Video", "showSDCardUnmountedMsg()");
        isDlnaMode = true;
        isErrorState = true;

        onLoadingOrBufferingStop();

        pause3();

        if (!isOnPauseState)
            messageDialog.showToast2(R.string.sdcard_unmounted, 0, false);
        else
            AppLog.warn("VideoPlayer_Video", "Ignore SDCardUnmounted toast msg!");

        finish();

    }

    /**
     * Legacy screen sizes show a toast and finish. Other builds keep the activity, clear the
     * controls, subtitles and dialogs, then show a 2000 ms dialog. The dismissal comes first so
     * that dialog is the only one left.
     */
    @Override
    public void showLowBatteryMsg() {

        AppLog.debug("VideoPlayer_Video", "showLowBatteryMsg()");
        lowBatteryMsgShown = true;
        onLoadingOrBufferingStop();
        pause3();
        if (VideoFeature.isLegacyScreenSize()) {
            if (!isOnPauseState)
                messageDialog.showToast2(R.string.msg_low_battery, 0, false);
            else
                AppLog.warn("VideoPlayer_Video", "Ignore LowBattery toast msg!");
            finish();
        } else {
            setPowerKey2(false);
            isErrorState = true;
            seekController.hideControls();
            setSubtitlesLayoutShow2(false);
            dialogManager.dismissAllDialogs();
            showDialogWithTimeoutOption(Gravity.TOP, getString(R.string.msg_low_battery), 2000, false, dialogListener,
                    true);

            if (VideoFeature.isLowBatteryMode())
            {
                if (assistLayout != null && VideoFeature.isBluetoothOn())
                {
                    assistLayout.setTouchMode(RearTouchManager.Mode.FOCUS_MODE);
                }
            }
        }
    }

    /**
     * Both fields point at the same view. The PSurfaceView cast runs only when the feature is on,
     * since the cast throws ClassCastException if the view is not a PSurfaceView. The callback
     * registration routes the surface lifecycle to this activity.
     */
    private void setSurfaceView2() {
        AppLog.debug("VideoPlayer_Video", "setSurfaceView()");

        surfaceView = (SurfaceView) findViewById(R.id.surface);
        if (VideoFeature.supportsPSurfaceView()) {
            surfaceView2 = (PSurfaceView) findViewById(R.id.surface);
        }

        surfaceHolder2 = surfaceView.getHolder();
        surfaceHolder2.addCallback(this);
        surfaceHolder2.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
    }

    /**
     * Returns playedWhenRmsConnected, which is set to true in isCannotPlayState2 when RMS is connected
     * during a call.
     */
    @Override
    public boolean getPlayedWhenRmsConnected() {
        AppLog.debug("VideoPlayer_Video", "getPlayedWhenRmsConnected()  m_bPlayedWhenRmsConnected: " + playedWhenRmsConnected);
        return playedWhenRmsConnected;
    }

    /**
     * Returns false when the service is absent, when the manager is null, or on any error.
     * NoClassDefFoundError is caught because AlwaysOnTopManager may not exist on the running
     * platform.
     */
    final boolean isAotCallRunning() {
        // default return
        boolean bRet = false;

        AppLog.debug("VideoPlayer_Video", "isAOTCallRunning()");
        try {
            AlwaysOnTopManager mgr = (AlwaysOnTopManager) context.getSystemService("alwaysontop");
            if (mgr != null && mgr.isAlwaysOnTopRunning("com.android.phone/.PCUPhoneMiniWindowService")) {
                bRet = true;
                AppLog.verbose("VideoPlayer_Video", "AOTCall Running!!");
            } else {
                AppLog.verbose("VideoPlayer_Video", "AOTCall NOT Running!!");
            }
        } catch (NoClassDefFoundError e) {
            AppLog.error("VideoPlayer_Video", "NoClassDefFoundError for VideoConstant.ALWAYSONTOP_SERVICE");
            AppLog.debug("VideoPlayer_Video", "error: " + e.getMessage(), e);
        } catch (Exception e) {
            bRet = false;
            AppLog.debug("VideoPlayer_Video", "error: " + e.getMessage(), e);
        }

        return bRet;
    }

    /**
     * Does nothing in LGT-plus builds. In DMS builds, message 20 is posted after 1200 ms unless in
     * pause state. It is removed first, so repeated calls leave a single pending message.
     */
    @Override
    public void finishPlayerWhileInCall() {
        AppLog.debug("VideoPlayer_Video", "finishPlayerWhileInCall()");
        if (VideoFeature.isLgtPlusEnabled()) {
            return;
        }
        if (VideoFeature.isDmsEnabled()) {
            AppLog.verbose("VideoPlayer_Video", "m_onPauseState: " + isOnPauseState);

            if (!isOnPauseState) {
                handler.removeMessages(20);
                handler.sendMessageDelayed(handler.obtainMessage(20), 1200L);
            }
        }
    }

    /**
     * Same scheme as finishPlayerWhileInCall, using message 21 in LGT-plus builds.
     */
    @Override
    public void pauseFromPlayStateWhileInCall() {
        AppLog.debug("VideoPlayer_Video", "pauseFromPlayStateWhileInCall()");

        if (VideoFeature.isLgtPlusEnabled()) {
            AppLog.verbose("VideoPlayer_Video", "m_onPauseState: " + isOnPauseState);
            if (!isOnPauseState) {
                handler.removeMessages(21);
                handler.sendMessageDelayed(handler.obtainMessage(21), 1200L);
            }
        }

    }

    /**
     * True when a call is in progress. Always false in LGT-plus builds. When RMS is connected the
     * call is allowed: the result becomes false and playedWhenRmsConnected is set as a side effect.
     */
    private boolean isCannotPlayState2(Context context) {
        // default return

        boolean bRetVal = false;

        AppLog.info("VideoPlayer_Video", "isCannotPlayState()");

        if (!VideoFeature.isLgtPlusEnabled()) {
            bRetVal = VideoUtil.isCallState2(context);

            AppLog.verbose("VideoPlayer_Video", String.format("bRetVal: %b", bRetVal));
            // playback is allowed during a call while RMS is connected
            if (VideoFeature.isLgtRmsFound() && bRetVal && VideoUtil.isRmsConnected2(context)) {
                playedWhenRmsConnected = true;
                bRetVal = false;
                AppLog.warn("VideoPlayer_Video", new StringBuilder("RMS Connected!  bRetVal: ").append(bRetVal).toString());
            }
        }

        return bRetVal;
    }

    /**
     * Starts playback when the user paused earlier or nothing blocks it, and returns true. When
     * blocked while in pause state, it returns false and does nothing. Otherwise it enters the
     * error state and either finishes with a toast (DMS builds) or shows a 2000 ms dialog.
     */
    final boolean checkStartCondition2() {
        // default return
        boolean bRetVal = false;

        AppLog.info("VideoPlayer_Video", "checkStartCondition()");

        if (bPausedByUser || !isCannotPlayState2(context)) {
            if (isLocalPlayback) {
                this.startPlaybackByMode();
            } else {
                this.setMediaPlayer2();
            }
            bRetVal = true;
        } else {
            if (isOnPauseState) {
                AppLog.warn("VideoPlayer_Video", "return false;  m_onPauseState == true");
            } else {
                setPowerKey2(false);
                isErrorState = true;
                onLoadingOrBufferingStop();

                if (VideoFeature.isDmsEnabled()) {
                    messageDialog.showToast2(R.string.video_not_allowed_playing_while_calling, 0, false);

                    finish();
                } else {

                    seekController.hideControls();
                    setSubtitlesLayoutShow2(false);
                    dialogManager.dismissAllDialogs();
                    showDialogWithTimeout(Gravity.TOP, getString(R.string.video_not_allowed_playing), 2000, false, dialogListener);

                }

            }
        }
        return bRetVal;
    }

    /**
     * When its flag is set, the check step is skipped and the player is set up directly.
     */
    private void startPlaybackByMode() {
        if (VideoFeature.supportsRotation()) {
            if (!dialogShowing) {
                this.checkDivxDrmVO2();
            } else {
                this.setMediaPlayer2();
            }
        } else {
            if (!actionBarVisible) {
                this.checkMediaInfo2();
            } else {
                this.setMediaPlayer2();
            }
        }
    }

    /**
     * -1 matches no real position, so the next seekToPosition call is never treated as a
     * duplicate.
     */
    void resetSeekPosition() {
        lastState = -1;
    }

    // seeks at once when no seek is pending, otherwise remembers the position for later
    void seekToPosition(int position) {
        // A position equal to the last issued seek is ignored, even while another position is
        // queued.
        if (this.lastState != position) {
            // isControlsVisible works as "ready to seek": issuing a seek clears it. While it is
            // clear, audioTrackIndex2 keeps only the latest requested position. Example: 5000
            // seeks at once, then 6000 is queued and 7000 replaces it; -1 means nothing is queued.
            if (isControlsVisible) {
                this.seekTo2(position);
                isControlsVisible = false;
                audioTrackIndex2 = -1;
                this.lastState = position;
            } else {
                AppLog.warn("VideoPlayer_Video", "randomSeekTo4LocalContent :: Waiting seekTo --> " + position);
                audioTrackIndex2 = position;
            }
        } else {
            AppLog.info("VideoPlayer_Video", "m_nPreviousSeekToPosition == nNewPos -->  " + position);
        }
    }
	
	/**
	 * Starts playback and returns whether playerCore accepted it. Under the capture/cover
	 * conditions it returns false without starting and records playStateWhenPaused = 2, so a later
	 * setTargetState3 aims at state 4. It also returns false when there is no playerCore.
	 */
	public boolean start3() {
		boolean result = false;
		AppLog.w("VideoPlayer_Video", "start()");

		if (VideoFeature.isScanEnabled()) {
			if (VideoFeature.isScanActive() && VideoFeature.supportsScan()) {
				isPlayingPending = false;
			}
		}
		seekController.setPlayBtnVisible();
		if (VideoFeature.isScreenCapture()) {
			if (VideoFeature.isScreenCaptureRotate()
					|| (VideoFeature.isScreenCaptureMirror() && (getSmartCoverPlaySettings() == 1 || (isSmartCoverMode() && bSmartCoverNotified)))) {
				int smartCoverState = smartCoverManager.getSmartCoverState();
				AppLog.v(	"VideoPlayer_Video", "smartCoverState: " + smartCoverState);

				// Playback is not started while the smart cover is in this state
				if (smartCoverState == 0) {
					if (VideoFeature.supportsSplitView()) {
						if (!isRtspSource()) {
							AppLog.v("VideoPlayer_Video",
									"m_nPlayStateWhenPaused = PlayerCore.STATE_PAUSED_WHEN_PAUSED");
							// On split-view devices this is recorded only for non-RTSP sources.
							playStateWhenPaused = 2;
						}
					} else {
						AppLog.v("VideoPlayer_Video",
								"m_nPlayStateWhenPaused = PlayerCore.STATE_PAUSED_WHEN_PAUSED");
						playStateWhenPaused = 2;
					}

					if (isMenuHidden) {
						onLoadingOrBufferingStop();
						if (VideoFeature.isCloudEnabled()) {
							if (isSubtitleSupported()) {
								refreshTitle();
							}
						}

					}
					AppLog.d("VideoPlayer_Video", "return false");
					return result;
				}
			}
		}
		if (playerCore != null) {
			setVideoStat("0x0002");
			// Read before playerCore.start2(), so it describes the state before this call. A
			// resume from pause reports true here and keeps the current view size and layout.
			boolean isPlayingOrPaused = isPlayingOrPauseState();
			VideoUtil.setPlaybackActive(context, true);

			applyPlatformFeatures();
			if (VideoFeature.isScanEnabled()) {
				if (VideoFeature.isScanActive()) {
					requestAudioFocus();
				} else {
					AppLog.v("VideoPlayer_Video", "mPausedByCall: "	+ pausedByCall);
					// pausedByCall is consumed once. The first start after a call skips the focus
					// request, and the flag is then cleared, so later starts request focus again.
					if (!pausedByCall) {
						AppLog.v("VideoPlayer_Video",
								"mPausedByCall == false");
						requestAudioFocus();
					}
					pausedByCall = false;
				}
			}
			if (VideoFeature.isResumeOn()) {
				if (!VideoFeature.isHallOff()) {
					if (VideoFeature.isSubtitleDefault()) {
						initMediaButtonComponent();
					}
					registerRemoteControlClient3();
				}
			}
			// Audio focus, platform features and remote control registration are all set up before
			// the core starts.
			result = playerCore.start2();
			AppLog.d("VideoPlayer_Video", " start() process: " + result
					+ ", isPlayingOrPauseState: " + isPlayingOrPaused);

			if (VideoFeature.isQualityTabEnabled()) {
				if (presentationPlayer != null && !isPendingPlayback) {
					// Runs the delayed task 500 ms later on the looper of the calling thread.
					int delay = 500;
					Handler postHandler = new Handler();
					postHandler.postDelayed(new DelayedReleaseTask(this),
							delay);
				}
			}
			if (VideoFeature.isDualScreenMode()) {
				int nAudioSessionID = playerCore.getAudioSessionId();
				AppLog.w("VideoPlayer_Video", "nAudioSessionID " + nAudioSessionID);
				// The volume effect is attached only for a positive session id; 0 or a negative id
				// skips it.
				if (nAudioSessionID > 0) {
					if (audioEffect != null) {
						if (audioEffect.isQfxEnabled()) {
							audioEffect.setEnabledQxtremeVolume(true, nAudioSessionID);
						}
					}
				}
			}
			if (result) {
				AppLog.d("VideoPlayer_Video", "process == true");
				if (VideoFeature.supportsDlnaRender()) {
					if (playerControls != null) {
						playerControls.setKeepScreenOn(true, true);
					}
				}
				if (bVideoLoaded || isSubtitlesDisplayable()) {
					setLooping(true);
				}
				if (isLocalPlayback) {
					if (hasFocusBack) {
						if (audioManager2 != null) {
							audioManager2.updateRoute(true, true);
							if (VideoFeature.isLowBatteryMode()) {
								if (VideoFeature.supportsMhl()) {
									if (VideoFeature.isLandscapeLocked()) {
										addOemFlags(8);

									}
								}
							}
						}
					}
				}

				seekController.setPauseBtnVisible();
				if (VideoFeature.isInfoPanel()) {
					if (isOrientationLocked()) {
						bookmarkManager.showPauseButton();
					}
				}
				if (isSubtitleShown()) {
					setAllAudioLayoutVisibility(0);
				}
				// pause -> start 상태 변화에서는 분기 처리되면 안됨
				if (!isPlayingOrPaused
						|| (VideoFeature.isRotateSupported() && isAutoRotate)) {
					if (VideoFeature.isRotateSupported()) {
						isAutoRotate = false;
					}
					setHoldKeyTrue2();
					AppLog.v("VideoPlayer_Video", "m_nVideoWidth: " + videoWidth	+ ", m_nVideoHeight: " + videoHeight);
					// A zero width or height means no size is known yet, e.g. after doCleanUp, so
					// the layout is left untouched.
					if (videoWidth != 0 && videoHeight != 0) {
						playerControls.setViewSize(videoWidth, videoHeight);
						playerControls.setVideoLayout3(false);

					}
				}
				if (VideoFeature.isSlowMotionEnabled()) {
					AppLog.i("VideoPlayer_Video", " mPlaySpeedRate : "	+ playSpeedRate);
					setPlaySpeedRate(playSpeedRate);
				}
				if (VideoFeature.isRatingPanelEnabled()) {
					// The flag is cleared before selectTrack, so a failure is not retried from
					// here. Instead message 22 is posted after 300 ms. The index passed is one
					// above the saved value, e.g. prevAudioTrack 0 selects track 1.
					if (audioTrackNotSaved) {
						AppLog.v("VideoPlayer_Video",
								"setSelectTrack  m_prevSelAudioTrack: " + prevAudioTrack + ", m_bNotSavedInPauseState : "	+ audioTrackNotSaved);
						audioTrackNotSaved = false;
						try {
							playerCore.selectTrack(prevAudioTrack + 1);
						} catch (Exception e) {
							AppLog.d("VideoPlayer_Video", "setSelectTrack error: " + e.getMessage(), e);
							handler.sendMessageDelayed(
									handler.obtainMessage(22), 300);
						}
					}
				}
			}
		} else {
			result = false;
		}
		return result;
	}

	/**
	 * Acts only while isPlaying() is true, i.e. playerCore reports playing. A call while
	 * paused or stopped changes nothing, including the sound-effect toggles.
	 */
	public void pause3() {
		AppLog.i("VideoPlayer_Video", "pause()");
		if (isPlaying()) {
			if (playerCore != null) {
				setVideoStat("0xffff");
				if (playerCore.pause2()) {
					if (isSubtitleShown()) {
						setAllAudioLayoutVisibility(0);
					}
					if (VideoFeature.supportsDlnaRender()) {
						if (playerControls != null) {
							playerControls.setKeepScreenOn(false, false);
						}
					}
				}
				if (VideoFeature.isSliderEnabled()) {
					if (qvssHelper != null && isQvssOn) {
						if (qvssHelper.isEnabled()) {
							AppLog.d("VideoPlayer_Video", "[QVSS] pause() set_enable :: true => false");
							qvssHelper.setEnabled(false);
						}
					}
				}
				if (VideoFeature.isSideBar()) {
					if (nxpHelper != null) {
						AppLog.d("VideoPlayer_Video",
								"[NXP] pause() set_enable :: true => false");
						if (VideoUtil.isAvailableForSoundEffect(context)) {
							if (isNxpOn) {
								AppLog.d(
										"VideoPlayer_Video",
										"[NXP] pause() m_nNXPval=" + isNxpOn);
								nxpHelper.setNxpEnabled(false);
							}

						}
						if (VideoFeature.isPtlDevice()) {
							if (!VideoUtil
									.isAvailableForSoundEffect(context)) {
								if (bSmartCoverEnabled) {
									AppLog.d(
											"VideoPlayer_Video",
											"[NXP] pause() m_bLoudnessmaximizer="
													+ bSmartCoverEnabled);

									nxpHelper.setLoudnessMaximizerEnabled(false);
								}

							}
						}
					}
				}
			}
		}
	}

	public void stop2(boolean status) {
		AppLog.i("VideoPlayer_Video", "stop()");
		if (playerCore != null) {
			playerCore.stopPlayback4(status);
		}
	}

	public void seekTo2(int nMsec) {
		AppLog.v("VideoPlayer_Video", "SeekTo()  msec: " + nMsec);
		if (playerCore != null) {
			playerCore.seekTo(nMsec);
		}
	}

	/**
	 * The remote-control position is refreshed only with the resume feature on and Bluetooth A2DP
	 * active.
	 */
	public void seekToPosition(int position,
			boolean forceSeekTimeForRemoteControlClientMatchingPosition) {
		AppLog.v("VideoPlayer_Video", "seekTo()  msec: " + position
				+ ", forceSeekTimeForRemoteControlClientMatchingPosition: "
				+ forceSeekTimeForRemoteControlClientMatchingPosition);
		if (playerCore != null) {
			playerCore.seekToPosition(
					position,
					forceSeekTimeForRemoteControlClientMatchingPosition);
			if (VideoFeature.isResumeOn()) {
				if (VideoUtil.isBluetoothA2dpOn2(context)) {
					setPlaystateRemoteControlClient(position);
				}
			}
		}
	}

	public void seekToAnyFrame(int msec) {
		if (VideoFeature.isAnyFrameSeekAvailable()) {
			AppLog.v("VideoPlayer_Video", "anyFrameSeekTo()  msec: " + msec);
			if (playerCore != null) {
				playerCore.anyFrameSeekTo(msec);
			}
		}
	}

    @Override
    public void setSpeedLevel(int msec, boolean source) {
        seekTo2(msec);
        if (source) {
            if (!seekController.isPlayingState() || 
                    isLive() || !isCapableControlState()) {
                seekController.setCurTimeInfo(msec);
            }
        }
    }

    @Override
    public boolean setAutoRotate(boolean mode) {
        boolean result = false;
        if (seekController != null) {
            seekController.seekWhenProcessingRepeatEvent(mode, false, 0);
            seekController.seekWhenProcessingRepeatEvent(mode, false, 8);
            result = seekController.seekWhenProcessingRepeatEvent(mode, false, -1);
        }
        return result;
    }

	@Override
	public int getCurrentPosition2() {
		int result = 0;
		if (playerCore != null) {
			result = playerCore.getCurrentPosition();
		}
		return result;
	}

	public void setCaptionTrack(int length) {
		if (playerCore != null) {
			playerCore.setStoredPosition(length);
		}
	}

	@Override
	public int getDuration2() {
		int result = 0;
		if (playerCore != null) {
			result = playerCore.getDuration();
		}
		return result;
	}

	public void setAudioOutput(int outputType) {
		if (playerCore != null) {
			playerCore.setDuration(outputType);
		}
	}

	/**
	 * Like the state queries below, returns 0 or false when no playerCore exists.
	 */
	public int getCurrentState2() {
		int result = 0;
		if (playerCore != null) {
			result = playerCore.getCurrentState();
		}
		return result;
	}

	@Override
	public boolean isInPlaybackState() {
		boolean result = false;
		if (playerCore != null) {
			result = playerCore.isInPlaybackState();

		}
		return result;
	}

	@Override
	public boolean isPlaying() {
		boolean result = false;
		if (playerCore != null) {
			result = playerCore.isPlaying();

		}
		return result;
	}

	@Override
	public boolean isPlayingOrPauseState() {
		boolean result = false;
		if (playerCore != null) {
			result = playerCore.isPlayingOrPaused();
		}
		return result;
	}

	@Override
	public boolean isPlayingState() {
		boolean result = false;
		if (playerCore != null) {
			result = playerCore.isPlayingState();
		}
		return result;
	}

	@Override
	public boolean isNotPlaying() {
		boolean result = false;
		if (playerCore != null) {
			result = playerCore.isNotPlaying();
		}
		return result;
	}

	/**
	 * Returns false when not in playback state, for a live stream, or when seekController is
	 * missing or unavailable; otherwise true.
	 */
	@Override
	public boolean isPossiblePauseOrResume() {
		AppLog.d("VideoPlayer_Video", "isPossiblePauseOrResume()");

		boolean bReturn = true;
		if (!isInPlaybackState() || isLiveStream || seekController == null || !seekController.isAvailable()) {
			AppLog.v(	"VideoPlayer_Video",
					"isInPlaybackState(): " + isInPlaybackState()	+ ", m_bIsLiveStream: " + isLiveStream);
			AppLog.v("VideoPlayer_Video", "m_SkinControl: "	+ playerControls);
			AppLog.v("VideoPlayer_Video", "return false;");
			bReturn = false;

		}

		return bReturn;
	}

    @Override
    public void startPlayFromPauseState() {
        AppLog.d("VideoPlayer_Video", "startPlayFromPauseState()");
        startPlayFromPauseState(false);
    }

    /**
     * Resumes via start3. With source true (smart eye), the smart eye state is set to 2; otherwise
     * the control panel hold is released. Message 9 is dropped so a pending timeout from
     * pauseFromPlayState does not fire after resuming.
     */
    @Override
    public void startPlayFromPauseState(boolean source) {
        AppLog.d(
                "VideoPlayer_Video",
                String.format("startPlayFromPauseState()  isPlayingOrPauseState[%b], isInPlaybackState[%b], CurrentState[%d], bFromSmartEyeControl[%b]",
                        isPlayingOrPauseState(),
                        isInPlaybackState(), getCurrentState2(),
                        source));

        boolean process = start3();
        AppLog.v("VideoPlayer_Video", "process: " + process);
        if (process) {
            seekController.setPauseBtnVisible();
            if (VideoFeature.isInfoPanel()) {
                if (isOrientationLocked()) {
                    bookmarkManager.showPauseButton();
                }
            }
        }
        if (isPresentationActive()) {
            if (presentationHelper != null) {
                presentationHelper.hidePlaybackControls();
            }
        }
        boolean isBT = false;
        if (audioManager2 != null) {
            isBT = audioManager2.isBluetoothOn();
        }
        // seekController is dereferenced without a null check, so it must exist before this method
        // is called.
        seekController.setReleaseControlPanel(isBT);
        if (VideoFeature.isVegaEyeEnabled()) {
            if (source) {
                playerControls.releaseControlPanelForSmartEye(true);
                playerControls.setSmartEyeIconType(2);
            } else {
                setReleaseNotificationPanel2();
            }
            pausedBySmartEye = false;
            handler.removeMessages(9);
        }
    }

    public void pauseFromPlayStateWhenPlusCallRinging() {
        AppLog.d("VideoPlayer_Video",
                "pauseFromPlayStateWhenPlusCallRinging()");
        pauseFromPlayState();
    }

    @Override
    public void pauseFromPlayState() {
        AppLog.d("VideoPlayer_Video", "pauseFromPlayState()");
        pauseFromPlayState(false);
    }

    /**
     * Pauses only when the remote control feature is off or seeking is allowed. When called from
     * smart eye, it holds the control panel and schedules message 9 for 120000 ms (2 minutes). The
     * message is removed first so at most one is pending.
     */
    @Override
    public void pauseFromPlayState(boolean source) {
        AppLog.d(
                "VideoPlayer_Video",
                String.format("pauseFromPlayState()  isPlayingOrPauseState[%b], isInPlaybackState[%b], CurrentState[%d], bFromSmartEyeControl[%b]",
                        isPlayingOrPauseState(),
                        isInPlaybackState(), getCurrentState2(),
                        source));

        if (VideoFeature.isRemoteCtrlOff() || isCapableControlState()) {
            pause3();
            seekController.setPlayBtnVisible();
            if (VideoFeature.isInfoPanel()) {
                if (isOrientationLocked()) {
                    bookmarkManager.showPlayButton();
                }
            }
            if (isPresentationActive()) {
                if (presentationHelper != null) {
                    presentationHelper.setTime(getCurrentPosition2());
                }
            }
        }
        if (VideoFeature.isVegaEyeEnabled()) {
            if (source) {
                pausedBySmartEye = true;
                showAndHoldControlPanel2();
                playerControls.setSmartEyeIconType(1);
                handler.removeMessages(9);
                handler.sendMessageDelayed(handler.obtainMessage(9),	120000L);
            } else {
                pausedBySmartEye = false;
                startPlayFromPauseState(false);
            }
            handler.removeMessages(10);
        }
    }

	/**
	 * False for non-RTSP sources or without a core, whatever the buffering flag holds.
	 */
	public boolean isRtspBuffering() {
		boolean result = false;
		if (playerCore != null) {
			if (isRtspSource()) {
				result = buffering;
			}
		}
		return result;

	}

	public void setRtspBuffering(boolean status) {
		buffering = status;
	}

	public boolean isRtspBufferingStarted() {
		boolean result = false;
		if (playerCore != null) {
			if (isRtspSource()) {
				result = bufferingNotified;
			}
		}
		return result;
	}

	/**
	 * Clears both RTSP buffering flags first. If a data source was just set, that one-shot flag is
	 * consumed and the control and overlay restore is skipped; it runs only on the next buffering
	 * end.
	 */
	void processAfterRtspBufferingFinished3() {
		AppLog.d(	"VideoPlayer_Video", "processAfterRtspBufferingFinished()  m_bCalledSetDataSource: " + dataSourceSet);

		buffering = false;
		bufferingNotified = false;

		if (dataSourceSet) {
			dataSourceSet = false;

		} else {
			if(isCapableControlState()) {
	            if (VideoFeature.supportsSplitView()) {
	                seekController.setEnabledStateOfPlayPauseBtn(true);
	            }
	            if (VideoFeature.isWifiDisplayOff()) {
	                playerControls.setZoomButtonEnabled(true);
	            }
			}
			onLoadingOrBufferingStop();
			if (isSubtitleShown()) {
				setAllAudioLayoutVisibility(0);
			}
		}
	}

	public void setLooping(boolean status) {
		if (playerCore != null) {
			playerCore.setUpdatePlayTime2(status);
		}
	}

	/**
	 * Each guard returns without starting. Only the keyguard case records autoPlayPending; the
	 * pause, casting and error cases leave no pending start.
	 */
	public void startVideoPlayback3(boolean source) {
		AppLog.w("VideoPlayer_Video", "startVideoPlayback()  checkResume: " + source);

		if (!VideoFeature.isScreenCaptureAllowed()) {
			if (isKeyguardLocked()) {
				AppLog.v("VideoPlayer_Video", "return!");
				autoPlayPending = true;
				return;
			}
		}
		if (isOnPauseState) {
			AppLog.v("VideoPlayer_Video", "m_onPauseState == true  return");
			return;
		}
		if (isCasting) {
			return;
		}
        if (isErrorState) {
            AppLog.d("VideoPlayer_Video",
                    "return!  m_bErrorState == true");
            return;
        }
		if (isLocalPlayback) {
			if (VideoFeature.supportsPlaylist()) {
				// Seeks to the saved bookmark only for a resume request with no paused position recorded
				// (negative) and a confirmed resume. The seek happens before start3.
				if (source && positionWhenPaused < 0 && isNeedConformResumeLastFile3()) {
					seekTo2(savedResumePos);
				}
				start3();
			} else {
			    // When the resume confirmation handles the file, start3 is not called here.
			    boolean isResumeLastFile = conformResumeLastFile3();
			    AppLog.d("VideoPlayer_Video", "isResumeLastFile: " + isResumeLastFile);
				if (!isResumeLastFile) {
					start3();
				}
			}
		} else {
			seekController.setShowControlPanel();
			if (VideoFeature.isNavBarHidden() && isRtspSource()) {
				start3();
				// Seeks after starting, and only for a positive saved position; both 0 and the -1
				// default skip the seek.
				if (positionWhenPaused > 0) {
					seekTo2(positionWhenPaused);
				}
			} else if (dualWindowMode) {
				if (VideoFeature.supportsPlaylist()) {
					if (source && positionWhenPaused < 0 && isNeedConformResumeLastFile3()) {
						seekTo2(savedResumePos);
					}
				}
				start3();
			} else {
				start3();
			}
		}

		// Cancels messages 9, 10 and 11 so timers left by an earlier pause do not fire once
		// playback has started.
		if (VideoFeature.isVegaEyeEnabled()) {
			handler.removeMessages(9);
			handler.removeMessages(10);
			handler.removeMessages(11);
			alertHelper.setShakeEnabled(false);
			if (VideoFeature.supportsPlaylist() || !isPlayerShown) {
				setReleaseNotificationPanel2();
			}
			pausedBySmartEye = false;
		}
		if (isPresentationActive()) {
			if (isNxpEnabled()) {
				showAndHoldControlPanel2();
			}

			if (presentationHelper != null) {
				presentationHelper.showPresentation();
			}
		}
	}

	public boolean isErrorState() {
		return isErrorState;
	}

	@Override
	public boolean isFullScreen() {
		return isDlnaMode;
	}

	@Override
	public boolean isLowBatteryMsgShown() {
		return lowBatteryMsgShown;
	}

	/** The flag showSdCardUnmountedMsg sets, as isFullScreen returns it. */
	@Override
	public boolean isStorageRemovalHandled() {
		return isDlnaMode;
	}

	private void checkMediaInfo2() {
		AppLog.i("VideoPlayer_Video", "checkMediaInfo()");
		actionBarVisible = true;
		setMediaPlayer2();
	}

	private void checkDivxDrmVO2() {
		AppLog.i("VideoPlayer_Video", "checkDivxDrmVO()");
		dialogShowing = true;
		setMediaPlayer2();
	}

	/**
	 * Zeroed dimensions make start3 skip setViewSize until a new size is known.
	 */
	private void doCleanUp() {
		AppLog.d("VideoPlayer_Video", "doCleanUp");
		videoWidth = 0;
		videoHeight = 0;
		bufferPercent2 = 0;
		currentUri = null;
		if (VideoFeature.supportsZoom()) {
			orientationMode = 0;
		}
		seekController.flashControls();
		if (VideoFeature.hasNavBar()) {
			seekController.hideStatusBar();
		}
	}

	/**
	 * A saved play state of 2 targets core state 4; any other value targets state 3.
	 */
	private void setTargetState3() {
		if (playerCore != null) {
			AppLog.i("VideoPlayer_Video", "setTargetState()  mCurrentState: "
					+ playerCore.getCurrentState());
			AppLog.v("VideoPlayer_Video", "mPlayStateWhenPaused: "
					+ playStateWhenPaused);
			if (playStateWhenPaused == 2) {
				playerCore.setTargetState(4);
			}

			else {
				playerCore.setTargetState(3);
			}
		}
	}

	/**
	 * Fills the title only for local playback whose title is still empty. A file URI uses its file
	 * name, URI-decoded (e.g. "My%20Clip.mp4" becomes "My Clip.mp4"). A content-provider URI uses
	 * the first row of a query. A null cursor or an exception returns early, so showTitle is not
	 * called on those paths.
	 */
	final void loadTitle() {
		if (subtitleText == null) {
			subtitleText = "";
		}
		if (isLocalPlayback) {
			if (subtitleText != null && subtitleText.length() == 0) {
				if (contentScheme != null
						&& contentScheme.equals("file")) {
					if (contentUri != null) {
						subtitleText = VideoUtil
								.getFileName(contentUri);
						if (subtitleText == null) {
							subtitleText = "";
						}
					} else {
						subtitleText = "";
					}
					subtitleText = Uri.decode(subtitleText);
					AppLog.d(
							"VideoPlayer_Video", "VIDEO_CONTENT_SCHEMA_FILE :  Title -->"	+ subtitleText);
				} else if (VideoUtil
						.isUriFromContentProvider2(contentUri, false)) {
					Uri uri = null;
					Cursor cursor = null;
					try {
						uri = Uri.parse(contentUri);

						cursor = contentResolver.query(uri, null, null, null, null);
						if (cursor != null) {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								// The file name from _data is used when launched from the local
								// list with list_actual_file_name, or with Media_Cover in display
								// mode 2. Otherwise the provider's title column is used.
								if((fromLocalList && getIntent().hasExtra("list_actual_file_name")) ||
                                            (getIntent().hasExtra("Media_Cover") &&
                                            com.almero.app.video.ui.playlist.local.DisplayNameSettings.loadDisplayMode(context) == 2)) {
                                    subtitleText = cursor.getString(cursor.getColumnIndex("_data"));
									subtitleText = VideoUtil.getFileName(subtitleText);
								}else{
                                    subtitleText = cursor.getString(cursor.getColumnIndex("title"));
                                }
								AppLog.d(
										"VideoPlayer_Video", " UriFromContentProvider :  Title -->"	+ subtitleText);

							}
						} else {
							AppLog.i(
									"VideoPlayer_Video", String.format(" contentResolver.query(%s), null, null, null, null) function returns null",	uri.toString()));
							return;
						}
					} catch (Exception e) {
						AppLog.d(
								"VideoPlayer_Video", "error: " + e.getMessage(), e);
						return;
					} finally {
						// Runs on the early returns as well, so the cursor is closed on every
						// path.
						if (cursor != null) {
							cursor.close();
						}
					}
				}
			}
		}

			if (VideoFeature.isSmartBeamFound() && isLocalPlayback) {
				if (VideoFeature.isSdkAtLeast16()) {
					pushNfcFiles(absolutePath2);
				}
			}
		

		// The column read can yield null, so the title is normalised to "" before it is shown.
		if (subtitleText == null) {
			subtitleText = "";
		} else {
			AppLog.d("VideoPlayer_Video", " Valid Title " + subtitleText);
		}
		showTitle(subtitleText);
	}

	/**
	 * Re-shows the stored title. Only for non-local playback in dual window mode with a list
	 * manager is it replaced by that manager's current title.
	 */
	public void refreshTitle() {
		if (subtitleText == null) {
			subtitleText = "";
		} else {
			if (!isLocalPlayback && dualWindowMode
					&& mediaInfo != null) {
				subtitleText = mediaInfo.getCurrentTitle();
				AppLog.d("VideoPlayer_Video", " Valid Title " + subtitleText);
			}
		}

		showTitle(subtitleText);
	}

	/**
	 * The action bar carries the title only on SDK 14+ with the legacy nav bar; otherwise the
	 * skin's info text does. The presentation display gets no title for a network stream when the
	 * info panel feature is on.
	 */
	private void showTitle(String title) {
		if (VideoFeature.isSdkAtLeast14()) {
			if (VideoFeature.isLegacyNavBar()) {
				getActionBar().setTitle(title);
			} else {
				playerControls.setInfoText(title);
			}
		} else {
			playerControls.setInfoText(title);
		}

		if (isPresentationActive()) {
			if (presentationHelper != null) {
				boolean isPresentationTitle = true;
				if (VideoFeature.isInfoPanel()) {
					if (isNetworkStream()) {
						isPresentationTitle = false;
					}

				}
				if (isPresentationTitle) {
					presentationHelper.setTitle(title);
				}
			}
		}
	}
	
	/**
	 * Checks whether a resume prompt is needed and returns true only when a usable stored position
	 * (type 0, so not near either end) is greater than 0. As a side effect, savedResumePos and the
	 * seek panel are updated even when false is returned.
	 */
	public boolean isNeedConformResumeLastFile3() {	
		
		boolean bLastFileResume = false;
	

		AppLog.b(TAG, "isNeedConformResumeLastFile()  m_bResumeLastFileChecked: " + isAudioOnly);	
		
		if( ((!isAudioOnly || needsResumeCheck()) && isLocalPlayback) || 
			((isLocalPlayback == false) && (dualWindowMode)) )
		{	
			savedResumePos = getBookmark4(0);
			AppLog.b(TAG, "m_nSavedResumePos: " + String.valueOf(savedResumePos));	            		
		
			seekController.updateTime();
			seekController.setCurTimeInfo(savedResumePos);
			
			if (savedResumePos > 0) {				
				
				bLastFileResume = true;
			}			
		}
		return bLastFileResume;		
	}
	
	private boolean conformResumeLastFile3() {
		
		AppLog.b(TAG, "conformResumeLastFile()");
		
		// isAudioOnly is set to true after the first check, so later calls only re-check when
		// needsResumeCheck() allows it.
		boolean bLastFileResume = isNeedConformResumeLastFile3();
		
		if (bLastFileResume) {
			// In error state no prompt is shown, but the method still reports that a resume
			// position exists.
			if (!isErrorState) {
				onLoadingOrBufferingStop();
				showDialog(16, getString(R.string.general_resumemsg),false,dialogCallback);
				isPlayerShown = true;					
				AppLog.a(TAG, "m_ResumePopUp: " + String.valueOf(isPlayerShown));
			}
		}
		
		isAudioOnly = true;
		AppLog.a(TAG, "m_bResumeLastFileChecked = true");		
		
		return bLastFileResume;
	}	
	
	/**
	 * Callers get either 0 or a stored position: the "cannot keep a bookmark" result is folded
	 * into 0, so they cannot tell it apart from "start from the beginning".
	 */
	private int getBookmark4(int nBookmarkType) {
		
		AppLog.b(TAG, "getBookmark()");

		int nSavedPos = getRealBookmark2(nBookmarkType);
        
		// -10 means that no bookmark can be kept for this content
		if (nSavedPos == -10) {
			return 0;
		}
		
		return nSavedPos;
	}

	/**
	 * Reads the stored bookmark for the current content. Type 1 keeps positions near the start or
	 * end of the file, and any other type turns them into 0. Returns -10 when no bookmark applies,
	 * the query fails or no row is found.
	 */
	private int getRealBookmark2(int nBookmarkType) {
		
		AppLog.b(TAG, "getRealBookmark()");

		int nSavedPos = 0;
		
		if ((VideoFeature.supportsRotation()) && (unseekable || hasFocusBack)) {
			
			AppLog.a(TAG, "m_bUnseekable || m_bIsDivxRental,  return VideoConstant.CONTENTS_URI_IMPOSSIBLE_SAVING_BOOKMARK");				
			return -10;
		}
				
		// Only content-provider URIs are looked up, except that non-local playback in dual-window
		// mode also reads its row through contentUriString.
		if ((VideoUtil.isUriFromContentProvider2(contentUri, false)) ||
			((isLocalPlayback == false) && (dualWindowMode == true))) {
			
			try {
				String[] strProjection = {"bookmark"};
				Cursor cursor = null;
				
				if (!dualWindowMode) { 
					cursor = contentResolver.query(Uri.parse(contentUri), strProjection, null, null, null);   
				}
				else {
					cursor = contentResolver.query(Uri.parse(contentUriString), strProjection, null, null, null);
				}
				// The finally block closes the cursor on every return below, including the early
				// ones.
				if (cursor != null ) {
					try {
						if (cursor.moveToFirst()) {
							
							int nMediaDuration = getDuration2();

							int entryColumnIndex = cursor.getColumnIndex("bookmark");    				
							
				            AppLog.a(TAG, "bookmarkColumnIndex: " + String.valueOf(entryColumnIndex));						
							
				            nSavedPos = cursor.getInt(entryColumnIndex);
				            AppLog.a(TAG, "duration: " + String.valueOf(nMediaDuration) + ", bookmark: " + String.valueOf(nSavedPos));		    				
		    				
				            //Check Bookmark
		    				if (nSavedPos < 10000) {
		    					if (nBookmarkType == 1 &&			    						
		    						nSavedPos >= 0) {			    						  
		    						return nSavedPos;
		    					}
		    					else {				    					
		    						return 0;
		    					}
		    				}
		    				
		    				// Near the end means the clip is shorter than 10 s or the bookmark is
		    				// in the last 10 s. For example, with duration 60000 a bookmark of
		    				// 55000 gives 0 for type 0 and 55000 for type 1, while 70000 gives 0
		    				// for both.
		    				if (nMediaDuration > 0 &&
		    					(nMediaDuration < 10000 ||
		    					nSavedPos > nMediaDuration - 10000)) {
		    					
		    					if (nBookmarkType == 1 &&			    						
			    					nSavedPos <= nMediaDuration) {			    						 
		    						return nSavedPos;
		    					}
		    					else {				    					
		    							return 0;
		    					}
		    				}
		    				
		    				return nSavedPos;
		        		}
					} finally {
						cursor.close();
					}
				}
			} catch (SQLiteException e) {
				AppLog.b(TAG, "error: " + e.getMessage(), e);
	   		} catch (Exception e) {
				AppLog.b(TAG, "error: " + e.getMessage(), e);
	       	}
		}
		
		AppLog.a(TAG, "return 0;");			
		return -10;
	}
	
	/**
	 * Writes the bookmark for the current content. Every failure, including a missing row or
	 * provider, is logged and never thrown.
	 */
	public void saveBookmarkIfNeeded3() {
		
		int nBookmark = 0;		
		
		AppLog.b(TAG, "saveBookmarkIfNeeded()");
		
		// Without a content-provider URI, only non-local playback in dual-window mode goes on to
		// write.
		if (!VideoUtil.isUriFromContentProvider2(contentUri, false) &&
			(isLocalPlayback == true || dualWindowMode == false)) {
           return; 
        }

		// After an error in local playback the write is skipped if the file no longer exists, so a
		// deleted file is not given a bookmark.
		if (isErrorState && isLocalPlayback) {
			
			refreshContentInfo();
			AppLog.c(TAG, "m_strAbsolutePath: " + absolutePath2);
			
			try {
				if (!new File(absolutePath2).exists()) {
					AppLog.c(TAG, String.valueOf(absolutePath2) + "is not exists");
					return;
				}
			} catch (NullPointerException e) {
				e.printStackTrace();
				return;
			} catch (SecurityException e) {
				e.printStackTrace();
				return;
			} catch (Exception e) {
				AppLog.b(TAG, "error: " + e.getMessage(), e);
				return;
			}
		}

		int nPlayState = 0;
		
		if (playerCore != null) {
			nPlayState = playerCore.getCurrentState();
		} else {
			AppLog.d(TAG, " m_PlayerCore is null ");
		}
		
        AppLog.a(TAG, "currentState: " + String.valueOf(nPlayState));				

		// Finishing, unseekable content or hasFocusBack leave nBookmark at 0, so the stored
		// bookmark is reset to 0.
		if (bFinishing || unseekable || hasFocusBack) {

			AppLog.a(TAG, "m_bSaveBookmarkToZero: " + String.valueOf(bFinishing));
			AppLog.a(TAG, "m_bUnseekable: " + String.valueOf(unseekable) + ", m_bIsDivxRental: " + String.valueOf(hasFocusBack));
		}
		else if (isPlayingOrPauseState()) {
			nBookmark = getCurrentPosition2();
			AppLog.a(TAG, "pos: " + String.valueOf(nBookmark) + ", currentState: " + String.valueOf(nPlayState) + ", m_PlayerCore: " + String.valueOf(playerCore));
		}
		else if (nPlayState == 5) {
			AppLog.a(TAG, "currentState == PlayerCore.PLAYER_STATE_PLAYBACK_COMPLETED");
		} else if (isLocalPlayback && 
				   isPlayingOrPauseState() == false &&
				   (playerCore == null || 
				    playerCore.getTargetState() != 4)) {
		    // In this case the position is not read from the player: the stored value is read back
		    // (type 1) and written again, with -10 turned into 0.
		    nBookmark = getBookmark4(1);
		    AppLog.a(TAG, "pos: " + String.valueOf(nBookmark));
		} else {
			nBookmark = getCurrentPosition2();
			AppLog.a(TAG, "pos: " + String.valueOf(nBookmark));				
		}			

		ContentValues cvBookmark = new ContentValues();
		
		if(!dualWindowMode)
			cvBookmark.put("bookmark", nBookmark);
		else
			cvBookmark.put("bookmark", nBookmark);
		
		try	{
			
			Uri UriTable = null;
			
			if(!dualWindowMode) {
				UriTable = Uri.parse(contentUri);
			} else {
				// In dual-window mode a null contentUriString means nothing is written.
				if(contentUriString != null)
					UriTable = Uri.parse(contentUriString);
			}

			if (UriTable != null) {
				contentResolver.update(UriTable, cvBookmark, null, null);	
			}

        } catch (SecurityException e) {
        	AppLog.b(TAG, "error: " + e.getMessage(), e);
		} catch (SQLiteException e) {
			AppLog.b(TAG, "error: " + e.getMessage(), e);
		} catch (UnsupportedOperationException e) { 
			AppLog.b(TAG, "error: " + e.getMessage(), e);
		} catch (NullPointerException e) {
			AppLog.b(TAG, "error: " + e.getMessage(), e);
		} catch (Exception e) {
			AppLog.b(TAG, "error: " + e.getMessage(), e);
		}
	}

	/**
	 * Writes only to content: URIs, so file paths and other schemes are ignored.
	 */
	private void updateBookMark2(int nPosition) {
		
		AppLog.a(TAG, "updateBookMark()");
		
		ContentValues cvBookmark = new ContentValues();
		
		cvBookmark.put("bookmark", nPosition);
		
		try	{
			
			Uri UriTable = Uri.parse(contentUri);
			String uriSchemeNewId = null;
			
			uriSchemeNewId = UriTable.getScheme();
			
			if (uriSchemeNewId != null  && uriSchemeNewId.equalsIgnoreCase("content")) 
		        getContentResolver().update(UriTable, cvBookmark, null, null);

	    } catch (SecurityException e) {
	    	AppLog.b(TAG, "error: " + e.getMessage(), e);
		} catch (SQLiteException e) {
			AppLog.b(TAG, "error: " + e.getMessage(), e);
		} catch (UnsupportedOperationException e) { 
			AppLog.b(TAG, "error: " + e.getMessage(), e);
		} catch (Exception e) {
			AppLog.b(TAG, "error: " + e.getMessage(), e);
		}
	}
	
	/**
	 * Only the first pause snapshot is kept. While isOnPauseState is set, later calls would
	 * otherwise overwrite the position and state with values taken after pausing.
	 */
	private void setPositionAndPlayStateWhenPaused() {
		
		AppLog.b(TAG, "setPosition_N_PlayStateWhenPaused()");
		
		if (isOnPauseState == true) {
			AppLog.a(TAG, "m_onPauseState == true  return!");
			return;
		}
		
		setPositionWhenPaused3();		
		setPlayStateWhenPaused3();				
	}	
	
	private void setPositionWhenPaused3() {
		
		AppLog.b(TAG, "setPositionWhenPaused()");

		// Local, non-repeat playback whose target state is not 4 uses the stored bookmark (type 0)
		// instead of the live position. Unseekable playback otherwise gets 0.
		if (isLocalPlayback && isPlayingOrPauseState() == false &&
		    (playerCore == null || 
			 playerCore.getTargetState() != 4)) {
		
			AppLog.c(TAG, "===========================================================");
		    AppLog.c(TAG, "getBookmark()!!");
		    AppLog.c(TAG, "===========================================================");
		    
			positionWhenPaused = getBookmark4(0);
		}
		else {
			if (isCapableControlState()) {
				positionWhenPaused = getCurrentPosition2();
			}
			else {
				positionWhenPaused = 0;
			}
		}
	
		AppLog.a(TAG, "m_nPositionWhenPaused: " + String.valueOf(positionWhenPaused));
	}
	
	private void setPlayStateWhenPaused3() {
		
		AppLog.b(TAG, "setPlayStateWhenPaused()");
				
		// With no player the saved state is 1. Each override below forces the same value over what
		// the player reports.
		if (playerCore != null) {
			
			if (isPlayingOrPauseState() || pausedByCall) {
					
				if(VideoFeature.supportsSplitView() && isRtspSource()){
					playStateWhenPaused = 1;
				}else{	
					playStateWhenPaused = playerCore.playStateWhenPaused2(pausedByCall);
					
					if (VideoFeature.isScanEnabled() &&
						VideoFeature.isScanActive() && 
						VideoFeature.supportsScan() &&		            
			            isPlayingPending == true) {
						
						playStateWhenPaused = 1;				
					}		
					
					if(VideoFeature.isDisplayLinkEnabled()){
						if(playerControls.isGestureActive()){
							playStateWhenPaused = 1;						
						}
						playerControls.resetGesture();					
					}
					
					if(VideoFeature.hasNavBar()){
						if(seekController.isLocked()){ 
							playStateWhenPaused = 1;
						}
						seekController.hideStatusBar();
						seekController.flashControls();
					}
					
				}						
				        

				AppLog.a(TAG, "m_nPlayStateWhenPaused: " + String.valueOf(playStateWhenPaused));
				
				// The call flag is cleared here only under these feature combinations, so
				// otherwise it survives until cleared elsewhere.
				if((VideoFeature.isRemoteOff() || VideoFeature.isAotDictionaryActive() && VideoFeature.isDefaultDictEnabled()) 
					&& pausedByCall) {
					pausedByCall = false;
				}
			}
			else if (!VideoFeature.supportsPlaylist() && isPlayerShown) {
				playStateWhenPaused = 0;
			}
		}
		else {
			playStateWhenPaused = 1;
		}				

		AppLog.a(TAG, "m_nPlayStateWhenPaused: " + String.valueOf(playStateWhenPaused));
	}

	/**
	 * Does nothing if a player already exists, so it is safe to call repeatedly. Only legacy
	 * screen sizes attach surfaceView2 here.
	 */
	private void initPlayerCore() {
		
		if(playerCore != null) {
			return;
		}
		playerCore = new PlayerCore(getBaseContext());
		if (playerCore == null) {
			onError(playerCore, 1, 0);
		} else {			
			playerCore.setListener(this);	
			playerCore.setSubtitlesRunning(bSmartCoverInitialized);			
			if (VideoFeature.isLegacyScreenSize()) 
				playerCore.setSurfaceView(surfaceView2);
		}
	}
	
	private void showDialog(int id, String msgOrURL, boolean timeOut, VideoDialogManager.QuestionListener questionListener) {

		if (dialogManager != null) {		
			dialogManager.showQuestionDialog2(id, msgOrURL, timeOut, questionListener);
			
			if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && isSmartCoverMode()) {
					
				messageDialog.showSmartCoverOnlyToast2(R.string.open_smartcover_to_check_the_notification, Toast.LENGTH_LONG, true);
			}

			if(VideoFeature.supportsDlnaRender() && playerControls != null)
				playerControls.setKeepScreenOn(false, false);
			
			if (VideoFeature.isVegaEyeEnabled()) {
                setSmartEyeControl(false);
			}
		}
	}
	
	private void showDialogWithTimeout(int id, String msgOrURL, int showTime, boolean cancel, VideoDialogManager.InformationDismissListener dialogListener) {

		showDialogWithTimeoutOption(id, msgOrURL, showTime, cancel, dialogListener, false);
	}

	private void showDialogWithTimeoutOption(int id, String msgOrURL,
			int showTime, boolean cancel,
			VideoDialogManager.InformationDismissListener dialogListener,
			boolean alwaysMirroring) {

		if (dialogManager != null) {

			// When the message is mirrored as a toast instead, onDismiss is called at once, so the
			// dismiss logic runs as if the dialog had closed. alwaysMirroring forces the real
			// dialog.
			if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && isSmartCoverMode() && !alwaysMirroring) {
				
				int toastCategory;
					
				// Only exactly 2000 ms maps to a short toast. Any other duration is long.
				if (showTime == 2000) {
					toastCategory = Toast.LENGTH_SHORT;
				}
				else {
					toastCategory = Toast.LENGTH_LONG;
				}

				messageDialog.showToastWithTitle(subtitleText, msgOrURL, toastCategory, true);
				dialogListener.onDismiss(id);				
			}
			else {
				dialogManager.showInformationDialog2(id, msgOrURL, showTime, cancel, dialogListener);
			}
	    	
			if(VideoFeature.supportsDlnaRender() && playerControls != null)
				playerControls.setKeepScreenOn(false, false);
			
			if (VideoFeature.isVegaEyeEnabled()) {
                setSmartEyeControl(false);
			}
		}
	}
	
	private void showDialogWithAlternateText(int id, String message,boolean cancel) {

		String msgOrURL = message;
		
		if (VideoFeature.supportsStatusBar()) {
			
			if (isLocalPlayback) {
				boolean bPopup = true;
				
				// Popups 34, 35 and 37 never get the subtitleText suffix. The others become
				// "message", a blank line, then "[subtitleText]".
				switch (id) {				
				case 34:
				case 35:
				case 37:
					bPopup = false;
					break;
				}
				
			    if (subtitleText == null ||
                    subtitleText.length() == 0 ||
                    bPopup == false) {
			    	msgOrURL = message;
                }
                else {
                	msgOrURL = String.format("%s\n\n%s", message, "[" + subtitleText + "]");
                }
			}
			else {
				msgOrURL = message;		    						
			}    						
		}
		else {
        	msgOrURL = message;		    						
		}


		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && isSmartCoverMode()) {

			int toastCategory = Toast.LENGTH_SHORT;
			
			if (!cancel) { 
				toastCategory = Toast.LENGTH_LONG;
			}

			// The toast shows the raw message without the suffix, and onButtonClick fires
			// immediately in place of a user tap.
			messageDialog.showToastWithTitle(subtitleText, message, toastCategory, true);
			onTrackListener.onPositive(id);				
		}
		else {			
			dialogManager.showDefaultOneButtonDialog(id, msgOrURL, false, onTrackListener);

			if(VideoFeature.supportsDlnaRender() && playerControls != null)
				playerControls.setKeepScreenOn(false, false);
			
			if (VideoFeature.isVegaEyeEnabled()) {
                setSmartEyeControl(false);
			}
		}
	}
	
	private void showQuestionPopup(int nPopupNo, String msgOrURL, boolean cancel) {

		// In a continuable playlist an error is shown as a toast and playback moves on to the next
		// item instead of stopping at a dialog.
		if (isPlaylistContinuable()) {

			int nToastDuration = Toast.LENGTH_SHORT;
			
			if (!cancel) {
				nToastDuration = Toast.LENGTH_LONG;
			}

			messageDialog.showToastWithTitle(subtitleText, msgOrURL, nToastDuration, true); 
			
			processNextAfterError3(mediaInfo.getTotalNum3());
		}
		else {
			if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && isSmartCoverMode()) {

				int nToastDuration = Toast.LENGTH_SHORT;
				
				if (!cancel) {
					nToastDuration = Toast.LENGTH_LONG;
				}

				messageDialog.showToastWithTitle(subtitleText, msgOrURL, nToastDuration, true);
				dialogListener.onDismiss(nPopupNo);
			}
			else {
				// cancel selects a 2000 ms timeout and otherwise 3000 ms, which
				// showDialogWithTimeoutOption then maps to a short or long toast.
				showDialogWithTimeout(nPopupNo, msgOrURL, ((cancel == true)? 2000 : 3000), false, dialogListener);
			}
		}
	}
	
	public void showDivxRentalStopPopup(){		
				
		seekController.hideControls();
		onLoadingOrBufferingStop();
		showDialog(21, String.format(getString(R.string.divx_rental_stop_resume), Integer.valueOf(brightnessLevel)), false, dialogCallback);
	}	
	
	/**
	 * True only when the feature is on and the list is in multi mode with more than one item.
	 */
	final boolean isPlaylistContinuable() {

		if (!VideoFeature.isFullScreenLoop()) {
			return false;
		}

		if (mediaInfo == null ||
 		    mediaInfo.getTotalNum3() <= 1 ||
		    !mediaInfo.isMultiMode()) {
			
			return false;
		}

		return true;
	}
	
	@Override
	public void forcePrevNextLocalPlayBack(int nCompletingMode) {
		
		AppLog.b(TAG, "forcePrevNextLocalPlayBack()  nCompletingMode: " + String.valueOf(nCompletingMode));
		if (nCompletingMode > 2) {
			AppLog.e(TAG, "Error code!!!  nCompletingMode > VideoConstant.PREV_COMPLETING");
			return;
		}

		boolean bReturn = false;
		
		if (VideoFeature.supportsNavBarPersist()) {
			if (nCompletingMode == 2 && getCurrentPosition2() > 5000) {
				AppLog.a(TAG, "return!  getCurrentPosition() > VideoConstant.PREV_PLAY_MARGIN");
				bReturn = true;
			}
		}

		if (bReturn) {

			boolean bFromFileStart = false;
			
			if (unseekable) {
				bFromFileStart = true;
			}
			
			if (VideoFeature.isMotionGesture() && !isCapableControlState()) {
				bFromFileStart = true;
			}
			
			AppLog.d(TAG, "return! startPlayFromFirstPositionDuringPlaying ");				
			startPlayFromFirstPosition(bFromFileStart);
		}
		else if (!hasFocusBack) {
			forceRealPrevNextLocalPlayBack3(nCompletingMode);
		}
		else if (dialogManager.isQuestionDialogShowing()) {
			AppLog.a(TAG, "return!  m_VideoDialogManager.isShowingQuestionDialog() == true");			
		}
		else {
			if (nCompletingMode == 2) {
				selectedIndex = 2; 
			}
			else {
				selectedIndex = 3;
			}
			
			pausePlayback();
			showDivxRentalStopPopup();					
		}		
	}	
	
	public void forceRealPrevNextLocalPlayBack3(int nCompletingMode) {
		
		AppLog.b(TAG, "forceRealPrevNextLocalPlayBack()  nCompletingMode: " + String.valueOf(nCompletingMode));
		
		if (nCompletingMode > 2) {
			AppLog.e(TAG, "Error code!!!  nCompletingMode > VideoConstant.PREV_COMPLETING");
			return;
		}						

		// The bookmark is saved and copied into the playlist entry before switching, because the
		// switch changes the current item and index.
		saveBookmarkIfNeeded3();
		
		if (isPlaylistContinuable()) {
			int nCurrentIndex = mediaInfo.getCurrentIndex(); 
			mediaInfo.setItemValue(nCurrentIndex, getBookmark4(0));			
		}	
		
		messageDialog.cancelToast();						
		processPrevNextLocalPlayBack3(nCompletingMode);
				
		// This runs after the switch, so the widget receives whatever contentUri holds at that
		// point.
		if (VideoFeature.isLowPowerMode()) {
			try {

				if (contentUri != null) {
					AppLog.c(TAG, "m_strUri : " + contentUri);
					AppLog.c(TAG, "m_strContentScheme : " + contentScheme);

					Intent intent = new Intent();
					intent.setData(Uri.parse(contentUri));
					intent.putExtra("scheme", contentScheme);

					VideoWidgetProvider.getInstance().notifyWidgetChangedFromIntent(context, intent);
				}
			} catch (Exception e) {
				AppLog.b(TAG, "error: " + e.getMessage(), e);
			}
		}
	}

	void processNextAfterError3(int nTotalNum) {
		
		AppLog.b(TAG, "processNextAfterError()  totalNum: " + String.valueOf(nTotalNum));
		
		// A single-item list has nothing to advance to, so the activity finishes.
		if (nTotalNum > 1) {
			processPrevNextLocalPlayBack3(3);
		}
		else {
			finish();
		}
	}

	/**
	 * Clears per-file UI state such as dialogs, thumbnails and the audio layout before another
	 * file starts.
	 */
	private void preProcessForOtherPlay3() {

		AppLog.b(TAG, "preProcessForOtherPlay()");
		
		actionBarVisible = false;

		if (VideoFeature.supportsRotation()) {				
			dialogShowing = false;
			isCasting = false;
		}		
		
		if (VideoFeature.supportsZoomGesture()) {
			
			if (dialogManager != null) {
				dialogManager.dismissSpecificDialogForStartNewFile2(); 
			}

			if (VideoFeature.isFastForwardOff()) { 
				MovingThumbnailData.destroy();
			}
			else {
		        if (thumbnailHelper != null) {
           	        thumbnailHelper.release();
                }
			}			
		}
		
		if (isSubtitleShown()) {
			
			setAllAudioLayoutVisibility(View.GONE);			
        }
	}
	
	public void processPrevNextLocalPlayBack3(int nCompletingMode) {
		
		AppLog.b(TAG, "processPrevNextLocalPlayBack()");
		
		if (VideoFeature.isSideBar() && nxpHelper != null) {
			nxpHelper.reset();
		}	
		
		if (VideoFeature.isInfoPanel() && VideoFeature.isPipSupported()) { 				
			setModeAndRefresh(false,0);
		}
		
		if (VideoFeature.isRotationLock()) { 
			playerControls.notifySeek(8);
		}
		
		boolean bStartPlayback = false;
		
		// 0 is the repeat-mode change, 1 and 2 force the two directions, and 3 advances after an
		// error. Any other value starts nothing.
		switch (nCompletingMode) {
		
		case 0:
			bStartPlayback = changeVideoInRepeatMode2();			
			break;
			
		case 1:
			bStartPlayback = forcePrevNextPlay2(true);
			break;
			
		case 2:
			bStartPlayback = forcePrevNextPlay2(false);
			break;
			
		case 3:
			bStartPlayback = forcePlayAfterError2();
			break;
		}
		
		if (bStartPlayback) {
			startPlaybackByMode();
		}
	}	
  
    /**
     * Replays the item matching absolutePath or, when that is null, the item at contentUri as
     * given. contentUri is parsed before resetPlaybackState runs.
     */
    public void playLastDirectMediaLink() {
        AppLog.debug("VideoPlayer_Video", "processLastDirectMediaLinkLocalPlayBack()");
        ArrayList list = mediaInfo.getItems();

        if(VideoFeature.isSideBar()) {
            if( nxpHelper != null ) {
                nxpHelper.release();
            }
        }

        Uri uri = null;
        Uri parsedUri = Uri.parse(contentUri);
        resetPlaybackState(false);
        if (absolutePath != null) {
            absolutePath2 = absolutePath;
            AppLog.verbose("VideoPlayer_Video","kk_m_strAbsolutePath: " + absolutePath2);

            // Every item is checked with no break. If several entries share the path, the last one
            // sets both uri and the current index. With no match, uri stays null and null is
            // passed to setContentUri. Assumes getTotalNum3() does not exceed the size of the list
            // from getItems().
            for(int i = 0; i < mediaInfo.getTotalNum3(); i++) {
                SendPlayList.Item selMeta = (SendPlayList.Item) list.get(i);
                    
                if (absolutePath2.equals(selMeta.path)) {
                    long id = selMeta.id;
                    uri = ContentUris.withAppendedId(VideoUris.CONTENT_URI, id);
                    mediaInfo.setCurrentIndex(i);
                }
            }

            AppLog.verbose("VideoPlayer_Video","kk_m_strUri: " + uri);
        } else {
            uri = parsedUri;
        }

        setContentUri(uri);

        if (isPlaybackSuspended()) {
            preProcessSubtitles();
        }

        loadTitle();
        startPlaybackByMode();
    }

    /**
     * While hasFocusBack is set nothing plays. The field selectedIndex is set to 4 and the
     * requested index is held in mRetryCount before the popup is shown. The parameter shadows the
     * field, hence this.selectedIndex.
     */
    public void playSelectedIndexLocal(int selectedIndex) {
        AppLog.debug("VideoPlayer_Video","processSelectedIndexLocalPlayBack()");
        if(VideoFeature.isSideBar()) {
            if( nxpHelper != null ) {
                nxpHelper.release();
            }
        }

        if( !hasFocusBack ) {
            playRealSelectedIndexLocal(selectedIndex);
        } else {

            this.selectedIndex = 4;
            mRetryCount = selectedIndex;

            showDivxRentalStopPopup();
        }
    }

    public void playRealSelectedIndexLocal(int selectedIndex) {
        AppLog.debug("VideoPlayer_Video","processRealSelectedIndexLocalPlayBack()");

        // Both saves must run before forceSelectedIndexPlay2 changes the current index, or the
        // position would be stored on the newly selected item.
        saveBookmarkIfNeeded3();

        if(VideoFeature.supportsRemoteControl()) {
            // Save current playing position
            int currIndex = mediaInfo.getCurrentIndex();
            mediaInfo.setItemValue(currIndex, getBookmark4(0));
        }

        if( forceSelectedIndexPlay2(selectedIndex) ) {
            startPlaybackByMode();
        }       
    }

    /**
     * Makes selectedIndex the current item and prepares it. Selecting the item that is already
     * current restarts it from position 0 and returns false, so the caller does not start it a
     * second time. The index is not range-checked here. A null list manager finishes the activity.
     */
    private boolean forceSelectedIndexPlay2(int selectedIndex) {
        AppLog.debug("VideoPlayer_Video","forceSelectedIndexPlay()  mPlayerListManager: " + mediaInfo);
        boolean bFlag = false;
        if (mediaInfo == null) {
            finish();
        } else {
            int nCurrPlayIdx = mediaInfo.getCurrentIndex();

            AppLog.debug("VideoPlayer_Video","index: " + selectedIndex + ", currentPlayIdx: " + nCurrPlayIdx);

            if ( nCurrPlayIdx == selectedIndex) {
                startPlayFromFirstPosition(false);
            } else {
                preProcessForOtherPlay3();
                
                if(VideoFeature.supportsSlideshow()) {
                    stop2(true);
                 } else {
                    stop2(false);
                 } 

                resetPlaybackState(false);

                mediaInfo.setCurrentIndex(selectedIndex);

                if(!dualWindowMode) {
                    //localVideoFile
                    Uri uri = mediaInfo.getCurrentUri();
                    AppLog.verbose("VideoPlayer_Video","uri: " + uri);

                    setContentUri(uri);

                    if (isPlaybackSuspended()) {
                        preProcessSubtitles();
                    }

                    loadTitle();

                    bFlag = true;
                } else {
                    if (isPlaybackSuspended()) {
                        loadTcloudSubtitles();
                    }
                   
                    startSubtitleSearch();

                    bFlag = true;
                }

            }
        }

        return bFlag;
    }

 
    private void resetPlayStateWhenPaused() {
        playStateWhenPaused = 1;
        AppLog.verbose("VideoPlayer_Video", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
    }

    /**
     * Decides whether a restart of the same item needs a full startPlaybackByMode instead of a
     * plain resume. Always false when newCreate is false.
     */
    private boolean isNewCreatedContentsWhenPlayOneRepeat3(boolean newCreate) {
        AppLog.debug("VideoPlayer_Video","isNewCreatedContentsWhenPlayOneRepeat()  bNewCreate: " + newCreate);

        boolean bRet = false;
        if(newCreate) {
            if(unseekable || hasFocusBack) {
                bRet = true;
            }
            if(VideoFeature.supportsMotion()) {
                if(!isCapableControlState()) {
                    AppLog.verbose("VideoPlayer_Video","newCreate = true");
                    bRet = true;
                }
            }
        }

        AppLog.verbose("VideoPlayer_Video","newCreate: " + bRet);
        return bRet;
    }

    
    /**
     * A full restart goes through startPlaybackByMode. Otherwise playback resumes in place after
     * the action-bar and dialog flags are set.
     */
    public void handleNormalCompletion(boolean newCreate) {
        resetPlayStateWhenPaused();
        
        if(isNewCreatedContentsWhenPlayOneRepeat3(newCreate)) {
            startPlaybackByMode();
        } else {
            actionBarVisible = true;
            if(VideoFeature.supportsRotation()) {
                dialogShowing = true;
            }
            startVideoPlayback3(false);
        }
    }

    public void startPlayFromFirstPosition(boolean newCreate) {
        AppLog.debug("VideoPlayer_Video","startPlayFromFirstPositionDuringPlaying()");
        pause3();
          
        // The resume feature picks which call performs the seek to 0; in both cases the pause
        // above comes first.
        if(VideoFeature.isResumeOn()) {
            seekToPosition(0, true);
        } else {
            seekTo2(0);
        } 
        
        handleNormalCompletion(newCreate);
    }

    /**
     * Does not read the isSeekable field. True for repeat one, and for repeat all only with a
     * single item. False for repeat off, any other mode, or a null list manager.
     */
    @Override
    public boolean isSeekable() {
        boolean Flag = true;
        boolean bRet = false;
        if (mediaInfo != null) {
            switch (repeatMode) {
            case 1:
                Flag = true;
                break;
            case 2:
                if (mediaInfo.getTotalNum3() == 1) {
                    Flag = true;
                } else {
                    Flag = false;
                }
                break;
            default:
                Flag = false;
                break;
            }
            AppLog.warn("VideoPlayer_Video","isSameContentPlaybackWhenNormalCompleting ::bRet -->"+Flag);
            bRet = Flag;
        }
        return bRet;
    }

    /**
     * True when repeat off or repeat all has another item to move to. That needs more than one
     * item, and either a position before the last one or repeat all. With 3 items at index 2,
     * repeat off gives false and repeat all gives true. Repeat one always gives false.
     */
    @Override
    public boolean isAudioOnly() {
        boolean Flag = false;
        if (mediaInfo != null) {
            switch (repeatMode) {
            case 0:
            case 2:
                {
                    int totalNum = mediaInfo.getTotalNum3();
                    int currentPlayNum = mediaInfo.getCurrentIndex();

                    if (totalNum > 1 && (currentPlayNum != (totalNum - 1)||repeatMode==2)) {
                        Flag = true;
                    } else {
                        Flag = false;
                    }
                }
                break;
            default:
                Flag = false;
                break;
            }
            AppLog.warn("VideoPlayer_Video","isNewContentPlaybackWhenNormalComplete ::bRet -->"+Flag);
        }
        return Flag;
    }

   
    /**
     * Advances the playlist after an item ends, according to the repeat mode. Returns true only
     * when a different item was made current and still has to be started. Restarts of the same
     * item and finish() paths return false. With no items (total 0) nothing happens and false is
     * returned.
     */
    private boolean changeVideoInRepeatMode2() {
        AppLog.debug("VideoPlayer_Video","changeVideoInRepeatMode()  mPlayerListManager:" + mediaInfo);
        AppLog.debug("VideoPlayer_Video","                           m_nRepeatMode:" + repeatMode);
        boolean bFlag = false;
        if (mediaInfo == null) {
            finish();
        } else {
            int nRepeatMode = repeatMode;

            // Info-panel primary mode counts as repeat one for this decision only; m_nRepeatMode
            // itself is left unchanged.
            if(VideoFeature.isInfoPanel() && isPrimaryMode()) {
                AppLog.debug("VideoPlayer_Video", " EXTRA_SUBTITLES_STUDY_MODE ");
                nRepeatMode = 1;
            }

            switch (nRepeatMode) {
                case 0:
                case 2:
                {
                    int nCurrPlayIdx = mediaInfo.getCurrentIndex();
                    int totalNum = mediaInfo.getTotalNum3();
                    
                    if (totalNum == 1) {
                        if (0 == nRepeatMode) {
                            finish();
                        } else {
                           if(VideoFeature.supportsVolumeKey()) {
                                startPlayFromFirstPosition(true);
                            } else {
                                handleNormalCompletion(true);
                            }
                        }
                    } else if (totalNum > 1){
                        preProcessForOtherPlay3();
                        if (VideoFeature.supportsSlideshow()) {
                            stop2(true);
                        }
                        
                        resetPlaybackState(false);

                        // Repeat off on the last item finishes the activity, and the stop and
                        // reset above have already run by then. Example with 3 items at index 2:
                        // repeat all moves to index 0, while repeat off finishes.
                        if ( nCurrPlayIdx == (totalNum - 1) ) {
                            if (0 == nRepeatMode) {
                                finish();
                                break;
                            } else {
                                mediaInfo.setCurrentIndex(0);
                            }
                        } else {
                            mediaInfo.setCurrentIndex(nCurrPlayIdx + 1);
                        }

                        if ( !dualWindowMode ) {
                            Uri uri_repeat = mediaInfo.getCurrentUri();
                            AppLog.verbose("VideoPlayer_Video","uri: " + uri_repeat);

                            setContentUri(uri_repeat);
                            if (isPlaybackSuspended()) {
                                preProcessSubtitles();
                            }

                            loadTitle();
                            bFlag = true;
                        } else {
                            onLoadingOrBufferingStart();
                            startSubtitleSearch();
                            if (isPlaybackSuspended()) {
                                loadTcloudSubtitles();

                                bFlag = true;
                            }
                            else bFlag = true;
                        }
                    }
                }
                    break;
                case 1:
                    if(VideoFeature.supportsVolumeKey()) {
                        startPlayFromFirstPosition(true);
                    } else {
                        handleNormalCompletion(true);
                    }
                    break;
                default:
                    finish();
                    break;
              }
        }

        return bFlag;
    }

    /**
     * Moves one item forward or back and wraps at both ends: with 5 items, next from index 4 gives
     * 0 and previous from 0 gives 4. A single item is restarted in place and false is returned. An
     * empty list does nothing. True means the caller must start the new item.
     */
    private boolean forcePrevNextPlay2(boolean bNext) { //bNext = true  -nextPlay
        AppLog.debug("VideoPlayer_Video","forcePrevNextPlay()  mPlayerListManager: " + mediaInfo);
        boolean bFlag = false;

        if (mediaInfo == null) {
            finish();
        } else {
            if(dualWindowMode) {
                onLoadingOrBufferingStart();
            }

            int totalCount = mediaInfo.getTotalNum3();
            int nCurrPlayIdx = mediaInfo.getCurrentIndex();

            AppLog.debug("VideoPlayer_Video","totalNum: " + totalCount + ", currentPlayIdx: " + nCurrPlayIdx);

            if(totalCount == 1) {
                startPlayFromFirstPosition(true);
            } else if (totalCount > 1) {
                preProcessForOtherPlay3();


                if (VideoFeature.supportsSlideshow()) {
                    stop2(true);
                 } else {
                    stop2(false);
                 }

                resetPlaybackState(false);

                if (bNext) {
                    if (nCurrPlayIdx == (totalCount - 1)) {
                        nCurrPlayIdx = 0;
                        mediaInfo.setCurrentIndex(nCurrPlayIdx);
                    } else {
                        mediaInfo.setCurrentIndex(nCurrPlayIdx + 1);
                    }
                } else {
                    if ( nCurrPlayIdx == 0 ) {
                        mediaInfo.setCurrentIndex(totalCount - 1);
                    } else {
                        mediaInfo.setCurrentIndex(nCurrPlayIdx - 1);
                    }
                }

                if(!dualWindowMode) {
                    //localVideoFile
                    Uri uri = mediaInfo.getCurrentUri();
                    AppLog.verbose("VideoPlayer_Video","uri: " + uri);

                    setContentUri(uri);

                    if (isPlaybackSuspended()) {
                        preProcessSubtitles();
                    }

                    loadTitle();
                    bFlag = true;
                } else {
                    startSubtitleSearch();
  
                    if (isPlaybackSuspended()) {
                        loadTcloudSubtitles();
                    }

                    bFlag = true;
                }

            }
        }

        return bFlag;
    }

    
    /**
     * Recovers from a playback error by choosing another item. Non-local playback in dual-window
     * mode skips to the next item, wrapping to 0 past the end, and keeps the failed one. Otherwise
     * the failed item is removed from the list, and the activity finishes if removal fails.
     * Returns true once an item was chosen, even when the missing network below finishes the
     * activity.
     */
    private boolean forcePlayAfterError2() {
        AppLog.debug("VideoPlayer_Video","forcePlayAfterError()  mPlayerListManager: " + mediaInfo);
        boolean Flag = false;

        if(isPlaylistContinuable()) {
            int currIdx = mediaInfo.getCurrentIndex();

            AppLog.verbose("VideoPlayer_Video","currentPlayIdx: " + currIdx);
            // canSeek() is true only for local playback.
            if(!canSeek() && dualWindowMode) {
             int nIndex = currIdx + 1;
             if( nIndex >= mediaInfo.getTotalNum3() ) {
                    AppLog.verbose("VideoPlayer_Video","indexId = 0");
                    nIndex = 0;
             }
                mediaInfo.setCurrentIndex(nIndex); 
            } else if (!mediaInfo.removeIndex3(currIdx)) {
              finish();
              return Flag;
            }

            Flag = true;

            if(seekController != null) {
                seekController.setShowControlPanel();
            }

            resetPlaybackState(true);

            if(!dualWindowMode) {
                Uri uri = mediaInfo.getCurrentUri();
                AppLog.verbose("VideoPlayer_Video","uri: " + uri);

                setContentUri(uri);

                if (isPlaybackSuspended()) {
                    preProcessSubtitles();
                }

                loadTitle();
            } else {
           
                if(playerControls.isNetworkConnected()) {
                    onLoadingOrBufferingStart();
                    startSubtitleSearch();
    
                    if (isPlaybackSuspended()) {
                        loadTcloudSubtitles();
                    }
                } else {
                    AppLog.error("VideoPlayer_Video","forcePlayAfterError()  getNetworkState(): " + playerControls.isNetworkConnected());             
                    finish();
                }
            }
        } else {
            finish();
        }

        return Flag;
    }


    public void setAutoPauseEnabled(boolean autoPause) {
        autoPauseEnabled = autoPause;
    }

    
    /**
     * A width of 0 is ignored, so the last known width is kept.
     */
    private void setVideoWidth3(int videoWidth) {
        AppLog.debug("VideoPlayer_Video","setVideoWidth()  width: " + videoWidth);
        if (videoWidth != 0) {
            this.videoWidth = videoWidth;
        }
    }

   
    /**
     * A height of 0 is ignored, so the last known height is kept.
     */
    private void setVideoHeight3(int videoHeight) {
        AppLog.debug("VideoPlayer_Video","setVideoHeight()  height: " + videoHeight);

        if (videoHeight != 0) {
            this.videoHeight = videoHeight;
        }
    }

    @Override
    public String getContentUriString() {
        return contentUri;
    }

    @Override
    public boolean canSeek() {
        return isLocalPlayback;
    }

    @Override
    public boolean isExternalFile() {
        AppLog.debug("VideoPlayer_Video"," m_bIsExternalFile: " + isExternalFile);
        return isExternalFile;
    }

    /**
     * True only when playback is local and the file is external.
     */
    public boolean isExternalSafeboxFile() { 
        if(isLocalPlayback && isExternalFile) {
            return true;
        } else {
            return false;
        }
    }

    @Override
    public boolean isLive() {
        return unseekable;
    }

    @Override
    public boolean isSkinVisible() {
        return hasFocusBack;
    }

    public void setSelectedIndex(int index) {
        selectedIndex = index;
    }

    @Override
    public boolean isSubtitleShown() {
        return isCaptionOn;
    }

    /**
     * Scheme matching is exact and case-sensitive; a null scheme gives false.
     */
    boolean isHttpSource() {
        return (null != contentScheme) && (contentScheme.equals("http"));
    }

    public boolean isRtspSource() {
        return (null != contentScheme) && (contentScheme.equals("rtsp"));
    }

    boolean isContentSource() {
        return (null != contentScheme) && (contentScheme.equals("content"));
    }
  

    /**
     * True for a content scheme that VideoUtil does not accept as coming from a content provider.
     */
    boolean isContentNotLocal() {
        if(isContentSource() 
                && !VideoUtil.isUriFromContentProvider2(contentUri, false)) {
            return true;
        }

        return false;
    }
    

    boolean isFromSafeBoxFlag() {
        return fromSafeBox;
    }

    /**
     * fileUrl must not be null; new File(null) throws NullPointerException.
     */
    private boolean isExistLocalFile(String fileUrl) {
       boolean Flag = new File(fileUrl).exists();
       AppLog.info("VideoPlayer_Video","isExistLocalFile4SafeBox :: Ret Val --> "+ Flag);
       return Flag;
    }

    /**
     * Returns false only when a safebox item is opened in a cannot-play state; every other path
     * returns true, including playback that is not from the safebox. Outside secret mode the
     * finger-scan screen opens on every second call: the first call only sets isBackPressed, and
     * the next one launches it with request code 5 and clears the flag.
     */
    private boolean doSafeboxFingerScan2() {
        AppLog.debug("VideoPlayer_Video","doSafeboxFingerScan()");
        boolean bFlag = false;

        AppLog.verbose("VideoPlayer_Video","m_bFromSafeBox : " + fromSafeBox + ", m_bCheckFingerScan: " + isBackPressed);
        if( fromSafeBox ) {
            if(isCannotPlayState2(context)) {
                AppLog.verbose("VideoPlayer_Video","isCannotPlayState() == true");
                if(VideoFeature.isDmsEnabled()) {
                    messageDialog.showToast2(R.string.video_not_allowed_playing_while_calling, Toast.LENGTH_SHORT, false);
                    AppLog.verbose("VideoPlayer_Video","setResult(VideoConstant.SAFEBOX_RESULT_FINISH_ACTIVITY);");
                    // Result code 100 is handed back to the caller before finishing. Without the
                    // DMS feature the method just returns false and the activity stays open.
                    setResult(100);
                    finish();
                }
                return bFlag;
            }
            
            if ( SafeBoxManager.isSecretModeActive(getApplicationContext()))
            {
                AppLog.warn("VideoPlayer_Video","SIMSON - Skip Lock");
            } else {
                AppLog.warn("VideoPlayer_Video","SIMSON - Do Lock");
                if(isBackPressed) {
                  Intent goIntent = new Intent();
                  goIntent.setAction("com.almero.app.video.service.safebox.fingerscanactivity");

                  startActivityForResult(goIntent, 5);     // Request for Safebox.
                  isBackPressed = false;

                          if(VideoFeature.isScreenCapture()) {
                    if(VideoFeature.isScreenCaptureMirror()) {
                        isCaptionSyncing = true;
                    }
                }
                } else {
                  isBackPressed = true;
                }
            }
        }

        return true;
    }
    
    /**
     * Finishes only for safebox playback, and only when both the safebox and tablet-layout
     * features are on.
     */
    @Override
    public void finishPlayerWhenReceivingBumperOffBroadcast() {
        AppLog.debug("VideoPlayer_Video","finishPlayerWhenReceivingBumperOffBroadcast()");
        if ( VideoFeature.isSafeBoxEnabled() && VideoFeature.isTabletLayout() ) {
            if( fromSafeBox ) {
                AppLog.verbose("VideoPlayer_Video","m_bFromSafeBox == true");
                finish();
            }
        }
    }

    int getDisplayScreenMode() {
        return displayScreenMode;
    }

    /**
     * Steps through modes 0, 1, 2 and back to 0: from VIDEO_ORI_SIZE (2) the increment gives 3,
     * which wraps to VIDEO_FH. The new mode is not persisted here; saveDisplayScreenMode does
     * that.
     */
    int cycleDisplayScreenMode() {
        displayScreenMode++;

        if(displayScreenMode > VIDEO_ORI_SIZE) {
            displayScreenMode = VIDEO_FH;
        }

        return displayScreenMode;
    }
    
    /**
     * The field is updated before the write, and commit() writes synchronously on the calling
     * thread.
     */
    void saveDisplayScreenMode(int screenMode) {
        displayScreenMode = screenMode;

        // Save current mode
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt("display_screen_mode", screenMode);
        editor.commit();
    }

    public QVSSManager getQvssManager() {
        return qvssHelper;
    }

    public boolean isQvssOn() {
        return isQvssOn;
    }
    
    boolean isQvssOff() {
        return !isQvssOn;
    }

    
    /**
     * Key qvss_mode is the one loadPreferences reads back.
     */
    void saveQvssMode(boolean isOn) {
        boolean qvssOnOffMode = isOn;

        AppLog.verbose("VideoPlayer_Video","setPreferencesQVSSOnOffMode()  qvssOnOffMode: " + qvssOnOffMode);
        isQvssOn = qvssOnOffMode;
        SharedPreferences.Editor editorAme = preferences
                .edit();
        editorAme.putBoolean("qvss_mode",qvssOnOffMode);
        editorAme.commit();
    }


    /**
     * The QVSS flag is read only when both the slider and HDMI-audio features are on; otherwise
     * the field keeps its value. NXP, preset and loudness values are read only under the side-bar
     * feature. preset_mode reads as -1 when it was never saved.
     */
    void loadPreferences() {
        if(VideoFeature.isSliderEnabled()) {
            if(VideoFeature.isHdmiAudio()) {
                isQvssOn = preferences.getBoolean("qvss_mode", false);
            }
        }
        if(VideoFeature.isSideBar()) {
                isNxpOn = preferences.getBoolean("nxp_mode", false);
        AppLog.verbose("VideoPlayer_Video", "m_nNXPval: " + isNxpOn);

        presetMode = preferences.getInt("preset_mode", -1);
        AppLog.verbose("VideoPlayer_Video", "m_nPresetMode: " + presetMode);

        // The loudness_maximizer key is kept in bSmartCoverEnabled.
        bSmartCoverEnabled = preferences.getBoolean("loudness_maximizer", false);
        AppLog.verbose("VideoPlayer_Video", "m_bLoudnessmaximizer: " + bSmartCoverEnabled);        
        }
}

    /**
     * Only stores the field; isSeekable() does not read it.
     */
    public void setSeekable(boolean bq) {
        isSeekable = bq ;
    }
    
    
    /**
     * The choice is held in isAudioFocusLost and stored under vmotion_do_not_show_tutorial_again.
     */
    public void saveMotionTutorialHidden(boolean hideTutorial) {
        isAudioFocusLost = hideTutorial;
        //Save the preference that the User wants to see Off Guide in next iteration.
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("vmotion_do_not_show_tutorial_again", isAudioFocusLost);
        editor.commit();
    }
    
    /**
     * If the tutorial activity is missing, this is reported as a playback error. isErrorState is
     * set, and an unknown-error or streaming-error text is shown depending on local playback. The
     * touch-pad feature picks which of two dialogs shows it.
     */
    public void showMotionTutorial() {
        Intent guideIntent = new Intent();
        guideIntent.setClassName("com.almero.app.MotionTutorial",
                "com.almero.app.MotionTutorial.ReceiveIntentActivity");
        guideIntent.setPackage("video.dialog");
        guideIntent.addFlags(0x20020000);

        try {
          startActivityForResult(guideIntent, 4);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
            isErrorState = true;

            int resId = R.string.video_error_text_unknown;
            if (isLocalPlayback == false) {
                resId = R.string.video_error_streaming;
            }

            if(VideoFeature.supportsTouchPad()) {
                showDialogWithAlternateText(33, getString(resId), true);
            } else {
                showQuestionPopup(48, getString(resId), true);
            }
        }
    }


    /**
     * QVSS is enabled only when playback is not paused, QVSS mode is on, sound effects are
     * available and isPlayingState() holds. It is disabled when sound effects are unavailable, and left
     * as it is when isPlayingState() is false. The button refresh below runs regardless of these
     * checks.
     */
    @Override
    public void changeOutputTypeForQvss() {
        AppLog.debug("VideoPlayer_Video","change_outputType4QVSS()");
        if(qvssHelper != null) {
          if(isOnPauseState == false) {
                if(isQvssOn == true) {
                  if(VideoUtil.isAvailableForSoundEffect(context)) { 
                    if( isPlayingState() ) {
                      AppLog.verbose("VideoPlayer_Video","m_QVSSManager.set_enable(true)");
                      qvssHelper.setEnabled(true);
                      qvssHelper.updateOutputType();
                    }
                  } else {
                      AppLog.verbose("VideoPlayer_Video","m_QVSSManager.set_enable(false)");
                      qvssHelper.setEnabled(false);
                  }
                }
            }
        }
        
        if ((playerControls != null) && !VideoFeature.isHdmiAudio()) {
                playerControls.changeQvssButton();
        }
    }

    public HdmiHelper getAudioEffectManager() {
        return nxpHelper;
    }

    public boolean isNxpOn() {
        return isNxpOn;
    }

    boolean isNxpOff() {
        return !isNxpOn;
    }

    /**
     * Key nxp_mode is the one loadPreferences reads back.
     */
    void saveNxpMode(boolean isOn) {
        boolean nxpOnOffMode = isOn;

        AppLog.verbose("VideoPlayer_Video","setPreferencesNXPOnOffMode()  nxpOnOffMode: " + nxpOnOffMode);

        isNxpOn = nxpOnOffMode;

        SharedPreferences.Editor editorAme = preferences
                .edit();
        editorAme.putBoolean("nxp_mode",nxpOnOffMode);
        editorAme.commit();
    }

    /*
        ##  Function Name    : applyPlatformFeatures()
        ##  Description      : Applies QVSS and NXP presets to the player based on feature support.

        ##  Prerequisite     : None.
        ##  Post-requisite   : None.
        ##  Arguments        : None.
        ##  Return Type      : None.
    */
    public void applyPlatformFeatures() {
        // QVSS is only switched on when not already enabled, so the button changes once. Switching
        // off is applied on every call.
        if (VideoFeature.isQvssSupported()) {

            AppLog.logDebug("VideoPlayer_Video", "[QVSS] m_QVSSManager: " + qvssHelper
                    + ", m_bQVSSOnOff: " + isQvssOn);
            if (qvssHelper != null) {
                if (isQvssOn) {
                    AppLog.logDebug("VideoPlayer_Video",
                            "[QVSS] m_QVSSManager.get_enable() -> " + qvssHelper.isEnabled());
                    if (!qvssHelper.isEnabled()) {
                        AppLog.logDebug("VideoPlayer_Video", "[QVSS] start() set_enable :: false => true");
                        qvssHelper.setEnabled(true); /* QVSS on */
                        AppLog.logDebug("VideoPlayer_Video", "get_enable()-->" + qvssHelper.isEnabled()
                                + " after set_enable(true)");

                        if(!VideoFeature.isHdmiAudio()) {
                            playerControls.changeQvssButton();
                        }
                    }
                } else {
                    AppLog.logDebug("VideoPlayer_Video", "[QVSS] start() set_enable :: true => false");
                    qvssHelper.setEnabled(false); /* QVSS off */
                }
            }
        }

        if (VideoFeature.isSideBar()) {
            AppLog.logDebug("VideoPlayer_Video", "[NXP] m_NXPManager: " + nxpHelper);
            if (nxpHelper != null) {
                AppLog.logDebug("VideoPlayer_Video", "[NXP] m_NXPManager.get_enable() "
                        + nxpHelper.getEnable());
                AppLog.logDebug("VideoPlayer_Video", "[NXP] m_NXPManager.isNXP()  "
                        + nxpHelper.isNxp() + ", m_nPresetMode == " + presetMode);
                // Initialises lazily with the current audio session. playerCore must already hold
                // its session, or the effect binds to the wrong one.
                if(!nxpHelper.isNxp()) {
                    nxpHelper.setSessionId(playerCore.getAudioSessionId());
                    nxpHelper.initialize();
                    nxpHelper.setPresetMode(presetMode);
                }
                if (nxpHelper.isNxp()) {
                    if (VideoUtil.isAvailableForSoundEffect(context)) {
                        if (isNxpOn) {
                            AppLog.logDebug("VideoPlayer_Video", "[NXP] start() set_enable :: false => true");
                            nxpHelper.setPresetMode(presetMode);
                            if (VideoFeature.isPtlDevice()) {
                                nxpHelper.setLoudness(false);
                            }
                            AppLog.logError("VideoPlayer_Video", "[NXP] :: set_enable = " + isNxpOn);
                            nxpHelper.setEnabled(true);
                            playerControls.changeNxpButton();
                        } else {
                            // With NXP off but a non-zero preset, the enable state is left as it
                            // is.
                            if (presetMode == 0) {
                                AppLog.logDebug("VideoPlayer_Video", "[NXP] start() set_enable :: true => false");
                                nxpHelper.setEnabled(false); /* NXP off */
                            }
                        }
                    }

                    // On PTL devices with sound effects unavailable and smart cover enabled, NXP
                    // is forced off and loudness on. This overrides the branch above.
                    if (VideoFeature.isPtlDevice()
                            && !VideoUtil.isAvailableForSoundEffect(context)
                            && bSmartCoverEnabled) {
                        AppLog.logDebug("VideoPlayer_Video", "[NXP] start() set_loudness :: value = m_bLoudnessmaximizer");
                        nxpHelper.setEnabled(false);
                        nxpHelper.setLoudness(true);
                    }
                }
            }  
        }

    }

    @Override
    public void showVolumeOverlay() {
        // Does nothing to NXP while paused or without a helper. When effects are available, NXP is
        // re-applied only while isPlayingState() is true. When they are unavailable, NXP is forced off
        // and PTL loudness follows bSmartCoverEnabled. The button is refreshed in every case.
        if (nxpHelper != null && !isOnPauseState){
            if (VideoUtil.isAvailableForSoundEffect(context)) {
                if (isPlayingState()) {
                    if (VideoFeature.isPtlDevice()) {
                        nxpHelper.setLoudness(false);
                    }
                    nxpHelper.setEnabled(isNxpOn);
                }
            } else {
                nxpHelper.setEnabled(false);
                if (VideoFeature.isPtlDevice()) {
                    nxpHelper.setLoudness(bSmartCoverEnabled);
                }
            }
        }
        if ( playerControls != null ) {
            playerControls.changeNxpButton();
        }
    }

    /*
        ##                 Function     : getOneHandMode
        ##  Description      : Retrieves the one-handed mode setting.

        ##  Return Type      : int
    */
    int getOneHandMode() {
        return onehandMode;
    }

    /*
        ##  Function Name    : setPreferencesOneHandMode()
        ##  Description      : Saves the one-handed mode setting to preferences.

        ##  Arguments        : int nOndHandMode (mode value to set).
        ##  Return Type      : None.
    */
    void setOneHandMode(int nOndHandMode) {
        AppLog.logInfo("VideoPlayer_Video", "setPreferencesOneHandMode()  nOndHandMode: "
                + nOndHandMode);
        onehandMode = nOndHandMode;
        SharedPreferences.Editor preEditor = preferences.edit();
        preEditor.putInt("onehand_mode", nOndHandMode);
        // commit() writes synchronously on the calling thread, so the value is on disk when this
        // returns.
        preEditor.commit();
    }

    /*
        ##  Function Name    : getRepeatMode()
        ##  Description      : Retrieves the repeat mode setting.

        ##  Return Type      : int
    */
    int getRepeatMode() {
        return repeatMode;
    }

    /*
        ##                 Function     : cycleRepeatMode
        ##  Description      : Cycles through repeat modes: 0 -> 1 -> 2 -> 0.
    */
    int cycleRepeatMode() {
        // Changes only the in-memory value; setRepeatMode2 is the one that persists it.
        repeatMode++;
        if (repeatMode > 2) {
            repeatMode = 0;
        }
        return repeatMode;
    }

    /*
        ##  Function Name    : setPreferencesRepeatMode()
        ##  Description      : Saves the repeat mode setting to preferences.

        ##  Arguments        : int nRepeatMode (mode value to set).
        ##  Return Type      : None.
    */
    void setRepeatMode2(int nRepeatMode) {
        AppLog.logInfo("VideoPlayer_Video", "setPreferencesRepeatMode()  nRepeatMode: "
                + nRepeatMode);
        repeatMode = nRepeatMode;
        SharedPreferences.Editor preEditor = preferences.edit();
        preEditor.putInt("repeat_mode", nRepeatMode);
        preEditor.commit();
    }
    

    /*
        ##                 Function     : getPreferences
        ##  Description      : Returns the shared preferences object for player settings.

        ##  Return Type      : SharedPreferences
    */
    public SharedPreferences getPreferences(){
        return preferences;
    }

    /*
        ##  Function Name    : setPreferencesBackupSubtitlesLanguage()
        ##  Description      : Saves the backup subtitle language to preferences.

        ##  Arguments        : String strCurrSubtitlesLang (subtitle language code).
        ##  Return Type      : None.
    */
    void setBackupSubtitlesLanguage(String strCurrSubtitlesLang) {
        AppLog.logDebug("VideoPlayer_Video", "setPreferencesBackupSubtitlesLanguage()  strCurrSubtitlesLang:  "+ strCurrSubtitlesLang);
        backupSubtitlesLanguage=   strCurrSubtitlesLang;
        SharedPreferences.Editor preEditor = preferences.edit();
        preEditor.putString("backup_subtitles_language", backupSubtitlesLanguage);
        preEditor.commit();
    }
    /**
     * Deactivates all languages before activating any. If the backed-up language is not found, it
     * chooses "SUBTITLES_LANG_ALL" for two or more languages, otherwise the single one.
     * subtitleLanguages must then be non-null and non-empty, or indexing [0] throws.
     */
    void restoreSubtitlesLanguage(){
        if (mSubtitleConfig != null) { 
            String strSubtitleLangFromPrefs = VideoUtil.findSubtitlesLang(backupSubtitlesLanguage, subtitleLanguages);
            AppLog.logDebug("VideoPlayer_Video",String.format(" Backup Subtitles Language --> [%s] ", backupSubtitlesLanguage));
            
            mSubtitleConfig.deactivateLanguage("", true);
            if (strSubtitleLangFromPrefs == null){
                if (subtitleLanguages.length >= 2){
                    currentSubtitlesLang = "SUBTITLES_LANG_ALL";
                } else {
                    currentSubtitlesLang = subtitleLanguages[0];
                }
                AppLog.logDebug("VideoPlayer_Video",String.format("Can not find m_strBackupSubtitlesLang[%s] in the current subtitles file", backupSubtitlesLanguage ));
                AppLog.logDebug("VideoPlayer_Video",String.format("m_strCurrSubtitlesLang[%s]", currentSubtitlesLang));
                mSubtitleConfig.activateLanguage("", true); 
            } else {
                currentSubtitlesLang = strSubtitleLangFromPrefs;
                AppLog.logDebug("VideoPlayer_Video",String.format("Found Specific Subtitles Language :[%s] ", backupSubtitlesLanguage));

                // Re-saves the matched language so the stored backup uses the exact name from the
                // current file.
                setBackupSubtitlesLanguage(currentSubtitlesLang); 
                mSubtitleConfig.activateLanguage(currentSubtitlesLang, false); 
            }
        }         
    }

    /*
        ##                 Function     : setSubtitleFlag
        ##  Description      : Sets the subtitle flag.

        ##  Arguments        : boolean bValue
    */
    public void setSubtitleFlag(boolean bValue){
    	// Only stores the value in bFinishing.
    	bFinishing = bValue;
    }

    public boolean isRepeatEnabled2() {
        return isPortraitMode;
    }

    public boolean isLocalPlayback() {
        return bLandscapeLocked;
    }

    boolean isOneHandEnabled() {
        return isScreenshotOn;
    }

    /*
        ##                 Function     : isPlaySpeedAndLocal
        ##  Description      : Checks if play speed mode is on during local playback.

        ##  Return Type      : boolean
    */
    public boolean isPlaySpeedAndLocal() {
        // True only when both flags are set.
        boolean result = (controlsVisible && isLocalPlayback)? true:false;   
        AppLog.logDebug("VideoPlayer_Video","result : " + result+", mPlaySpeedMode : " + controlsVisible+", m_bIsLocalPlayBack : "+isLocalPlayback);            
        return result;
    }
    
    public void setPlayerCoreHold(boolean bHold) {
        if (playerControls != null) {
            playerControls.setHoldState(bHold);
        }
    }

    /*
        ##  Function         : isSeekingAllowed
        ##  Description      : This function indicates whether player control is enabled(TRUE) or not(FALSE) at current state.

        ##  Return Type      : true or false
    */
    @Override
    public boolean isCapableControlState() {
        long lDuration = getDuration2();
        AppLog.logInfo("VideoPlayer_Video", "isCapableControlState() duration: " + lDuration);
        // Seeking is refused only for duration -1 or 0; any other value, including other
        // negatives, allows it.
        if (lDuration == -1 || lDuration == 0) {
            return false;    
        }
        return true;

    }
    boolean isSubtitleAvailable() {
        // Always true; there is no condition.
        final boolean isEnabled = true;
        return isEnabled;
    }
    /*
        ##  Function         : isShowTitleLayout2
        ##  Description      : Determines whether the video title layout is visible (true/false).
        ##  Arguments        : void
        ##  Return type      : boolean
    */
    boolean isShowTitleLayout2() {
        boolean retVal = true;
        // Null is normalised to "" so later readers never see null. The title layout is hidden
        // only when the text is empty and TV out is unsupported.
        if (subtitleText == null) {
            subtitleText = "";
        }
        if ((subtitleText != null && 0 == subtitleText.length()) 
            && !VideoFeature.supportsTvOut() ) {
            retVal = false;
        }
        AppLog.logInfo("VideoPlayer_Video", "isShowTitleLayout() retVal: " + retVal);
        return retVal;
    }

    
    /*
        ##  Function         : setOrientation
        ##  Description      : Set Orientation Value
        ##  Arguments        : bLandscapeMode, bForce

        ##  Return Type      : None
    */
    public void setOrientation(boolean bLandscapeMode, boolean bForce){
        // Fallback when landscape mode does not apply. In the landscape branch this keeps sensor
        // portrait.
        int requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT;
        if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && isSmartCoverMode()) { 
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR_PORTRAIT);
            AppLog.logInfo("VideoPlayer_Video", "return!!");
            return;
        }
        
        if (bLandscapeMode) {
            // During mirrored screen capture on audio track 2, a forced call restores the
            // orientation kept by the helper. Unforced calls store the newly computed one below.
            if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && getSmartCoverPlaySettings() == 2 && bForce
                    && audioManager2 != null) {
                requestedOrientation = audioManager2.getOrientation();

                setRequestedOrientation(requestedOrientation);
                AppLog.logInfo("VideoPlayer_Video", "return!!   requestedOrientation: "+requestedOrientation);
                return;
            }
            if (VideoUtil.isLandscapeMode2(context, isLocalPlayback())) {
                final Display display = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
                AppLog.logVerbose("VideoPlayer_Video", "getRotation(): " + display.getRotation());
                // Rotation 90 maps to LANDSCAPE. Every other rotation, including 0, maps to
                // REVERSE_LANDSCAPE.
                if (display.getRotation() == Surface.ROTATION_90) {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
                } else {
                    requestedOrientation = ActivityInfo.SCREEN_ORIENTATION_REVERSE_LANDSCAPE;
                }
            }
            AppLog.logInfo("VideoPlayer_Video", "requestedOrientation: "+requestedOrientation);
            setRequestedOrientation(requestedOrientation);
            if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && getSmartCoverPlaySettings() == 2 && audioManager2 != null) {
                audioManager2.setOrientation(requestedOrientation);
            }
        } else {
            // Leaving landscape mode hands orientation back to the sensor rather than forcing
            // portrait.
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR); 
        }
    }
    
    @Override
    public AudioRouteHelper getTimeHelper(){
        return audioManager2;
    }

    /**
     * Order matters. The helper's hold-only state is set first, then the skin is updated, then
     * applyHold runs, and the window oem flag is changed last. This code assumes seekController is
     * set whenever playerControls is.
     */
    public void setHoldStateAndHomeKey(boolean bHoldState, boolean bForce) { 
        AppLog.logDebug("VideoPlayer_Video", "setHoldState_N_HomeKey()  holdState: " + bHoldState
                + ", homeForce: " + bForce);
        if(audioManager2 != null) {
            audioManager2.setHoldOnly(bHoldState);
        }
        if( playerControls != null ) {
            boolean bTVOut = ((VideoFeature.isRotateSupported() 
                                && getPresentationDisplay() != null && isNxpEnabled()) 
                                || (VideoFeature.isDirectLinkWake() && isInPictureInPicture()));
            if( bTVOut ) {
                playerControls.setHoldImageResource2 ( bHoldState );  
            } else {
                playerControls.setHoldLayout2 ( bHoldState );
            }
            
            playerControls.setHoldState(bHoldState);

            seekController.flashControls();
            seekController.refreshLayout();

            if(VideoFeature.isDisplayLinkEnabled() && bHoldState ){
                playerControls.resetGesture();
            }
        }
        // hold mode
        if(audioManager2 != null) {
            audioManager2.applyHold(bHoldState, bForce);
        }
        
        // Bit 32768 (0x8000) is added on hold and cleared on unhold, so the window flag always
        // follows the hold state.
        if(bHoldState){
            // Hold State
            addOemFlags(32768);
        }else{
            // UnHold State
            clearOemFlags(32768);
        }
    }


    public void setHoldKeyTrue2() { 
        AppLog.logDebug("VideoPlayer_Video", "=============================================================================");
        AppLog.logDebug("VideoPlayer_Video", "setHoldKeyTrue()  m_HoldManager.getHoldState(): " + audioManager2.isHoldState());
        AppLog.logDebug("VideoPlayer_Video", "=============================================================================");
        if(audioManager2 != null){
            // Re-applies hold with force only if hold is already active; unheld state is left
            // alone.
            if(audioManager2.isHoldState()){
                audioManager2.applyHold(true, true);
            }
        }
    }
    @Override
    public void setTouchLockAfterCheckingHoldState(int bTouchLockType, boolean bLock) {

        AppLog.logDebug("VideoPlayer_Video", "setTouchLockAfterCheckingHoldState()  bTouchLockType: "
                + bTouchLockType + ", bLock: " + bLock);
        
        boolean bHoldState = false;
        if(bTouchLockType> 1) {
            if(audioManager2 != null){
                bHoldState = audioManager2.isHoldState();
            }
            AppLog.logInfo("VideoPlayer_Video", "holdState: " + bHoldState);
            // Nothing to do when the requested lock state already matches the hold state
            if(bLock && bHoldState || !bLock && !bHoldState){
                AppLog.logInfo("VideoPlayer_Video", "return;");
                return;
            }   
        }          
        setTouchLock(bTouchLockType);  
    }
    /**
     * True only during the lock sequence in setTouchLock.
     */
    boolean isTouchLockFlag(){
        return isResumed; 
    }

    /*
        ##  Function         : setRepeatMode
        ##  Description      : Toggles the hold (touch lock) state to lock or unlock
                              the touch actions on the screen.
        ##  Arguments        : int bTouchLockType
    */
    @Override
    public void setTouchLock(int bTouchLockType) {
        AppLog.logDebug("VideoPlayer_Video", "setTouchLock()  bTouchLockType: " + bTouchLockType);
        if (VideoFeature.isRotateSupported()&&getPresentationDisplay() != null && isNxpEnabled() && bTouchLockType != 5) {
            if (VideoFeature.isInfoPanel() && isNetworkStream()) {
                setModeAndRefresh(false, 0);
            }
            AppLog.logWarning("VideoPlayer_Video", "Ignore setTouchLock() while displaying presentation player ");
            return;   
       } else if (VideoFeature.isDirectLinkWake() && isInPictureInPicture() && bTouchLockType!=4) {
            AppLog.logWarning("VideoPlayer_Video", "return!  getIsDualWindowMode() == true");
            return;
        }
      
        if(audioManager2 != null){
            boolean bHoldState = audioManager2.isHoldState();
            AppLog.logVerbose("VideoPlayer_Video", "holdState: " + bHoldState + ", bTouchLockType : "+ bTouchLockType);            

            if(!bHoldState){
                // With zoom active on CTC devices the lock request is dropped, so the screen stays
                // unlocked.
                if (VideoFeature.isCtcEnabled() && playerControls.isZoomEnabled()) {
                    return; // zoom 
                }
				
                if (VideoFeature.isInfoPanel() && isNetworkStream()) {
                    setModeAndRefresh(false, 0);
                }
                // Locking happens only when seekController reports neither isShowing nor
                // isPlayingState; otherwise the request is dropped without a toast.
                if ( !seekController.isShowing() && !seekController.isPlayingState() ) { 
                    if(VideoFeature.hasSkyDictionary()) {
                        // isResumed is true only while the lock sequence runs, and only on
                        // sky-dictionary devices; isTouchLockFlag reads it.
                        isResumed = true;
                    }

                    setHoldStateAndHomeKey(true, false);
                    if (VideoFeature.supportsMultiWindow() == true && true == bVideoLoaded) {
                        seekController.hideControls();
                    }
                    if (VideoFeature.isMediaButtonEnabled()) {
                        playerControls.setShowCustomActionBarLayout2(true);
                    }
                    if ( VideoFeature.isPreviewEnabled() ) {
                        setOrientation(true,false);
                    }

                    if ( bTouchLockType != 5 )
                        messageDialog.showToast2 ( R.string.set_to_lock, Toast.LENGTH_SHORT, true);
                    if(VideoFeature.hasSkyDictionary()){
                        isResumed = false;
                    }
                }
            } else {
                setHoldStateAndHomeKey(false, false);

                if (VideoFeature.isSdkAtLeast14()) {
                    playerControls.showSystemUi2(2);
                }

                if (VideoFeature.isMediaButtonEnabled() && bTouchLockType != 1 && bTouchLockType != 4) {
                    if (VideoFeature.isNavBarVisible() ) {
                        playerControls.setShowControlPanel();
                    } else {
                        playerControls.setShowCustomActionBarLayout2(true);
                    }
                }

                if ( VideoFeature.isPreviewEnabled() ) {                    
                    setOrientation(false,false);
                }
                if ( bTouchLockType != 5 && bTouchLockType != 4 )
                    messageDialog.showToast2 ( R.string.set_to_unlock, Toast.LENGTH_SHORT, true);
            }
            // For type 1, touch is restored after either a lock or an unlock.
            if (bTouchLockType == 1) {
                if (VideoFeature.isNavBarVisible()) {
					playerControls.setShowControlPanel();
                } else {
					seekController.setReleaseControlPanel(true);
                }
            }

            if (VideoFeature.isVegaEyeEnabled() && !VideoFeature.isVegaEyeActive()) {

                if (audioManager2.isHoldState()) {//hold 
                    setSmartEyeControl(false);
                } else { //unhold
                    AppLog.logWarning("VideoPlayer_Video", " unHold -- isPlayingInPlayState() : " + isPlayingState()+", m_bPlayerPausedBySmartEye :"+pausedBySmartEye);

                    if ((isPlayingState()) || (pausedBySmartEye)) {
                        setSmartEyeControl(true);
                        if (isPlayingState()) {
                            setIgnoreFirstPause(true);
                        } else {
                            // Message 9 fires after 2 * 60 * 1000 = 120000 ms (two minutes) if
                            // playback is still paused by smart eye when unholding.
                            handler.sendMessageDelayed(handler.obtainMessage(9), 2 * 60 * 1000);
                            playerControls.setSmartEyeIconType(1);
                        }
                    }
                }
            }
        }
    }

    /*
        ##  Function      : checkPowerKeyOemFlag
        ##  Description   : This function is called to check
                            oem flags to be set based on the current state of the player.
        ##  Return Type   : boolean
    */

    private boolean checkPowerKeyOemFlag() {
        // Returns false (do not request power key) in three cases: a closed smart cover (state 0)
        // on a non-zero audio track during screen capture, picture-in-picture, or presentation
        // display. With no smartCoverManager the state defaults to 1, which is treated as open.
        AppLog.logDebug("VideoPlayer_Video", "checkPowerKeyOemFlagSetting()");
        if(VideoFeature.isScreenCapture() && (VideoFeature.isScreenCaptureRotate() || VideoFeature.isScreenCaptureMirror())) {
            if ( getSmartCoverPlaySettings() != 0 ) {
                int smartCoverState = 1;
                if (smartCoverManager != null) {
                    smartCoverState = smartCoverManager.getSmartCoverState();
                    AppLog.logInfo("VideoPlayer_Video", "smartCoverState: " + smartCoverState);
                }
                // 0 means the smart cover is closed
                if(smartCoverState == 0) {
                    AppLog.logInfo("VideoPlayer_Video", "return false!  "
                            + "smartCoverState == SmartCoverManager.N_SMART_COVER_STATE_CLOSE");
                    return  false;
                }
            }
        }

        if (VideoFeature.isDirectLinkWake() && isInPictureInPicture() ) {


            AppLog.logInfo("VideoPlayer_Video", "return false!  getIsDualWindowMode() == true");
            return  false;
        }

        if (VideoFeature.isRotateSupported() && getPresentationDisplay() != null && isNxpEnabled()) {
            AppLog.logInfo("VideoPlayer_Video", "return false!  getPresentationDisplay() != null");
            return false;
        }

        return true;
    }
     
    /*
        ##  Function Name    : setPowerKey2( boolean bFlag)
        ##  Description      : Requests or releases the power key events for the window.

        ##  Arguments        : boolean bFlag
        ##  Return Type      : NONE
    */
    public void setPowerKey2(boolean bFlag) {
        AppLog.logDebug("VideoPlayer_Video", "setPowerKey()  flag: " + bFlag);

        // When checkPowerKeyOemFlag fails, the request goes ahead only if bFlag equals
        // isSkinVisible(); any other combination returns with nothing changed.
        if (!checkPowerKeyOemFlag() && ((bFlag && !isSkinVisible()) || (!bFlag && isSkinVisible()))) {
            AppLog.logWarning("VideoPlayer_Video", "setPowerKey()  return!");
            return;
        }

        // Landscape-locked devices use oem flag bit 2. Elsewhere, only SDK 14 to 15 touch the
        // window flags, using bit Integer.MIN_VALUE (0x80000000); other SDKs change nothing.
        if(VideoFeature.isLandscapeLocked()) {
            if(bFlag) {
                addOemFlags(2);
            } else {
                clearOemFlags(2);
            }
        } else {
            if (VideoFeature.isSdk14To15()) {
                AppLog.logWarning("VideoPlayer_Video", "m_Window.addFlags(FLAG_REQUEST_POWER_KEY_EVENT)");
                if (window != null) {
                    if (bFlag) {
                        window.addFlags(Integer.MIN_VALUE);
                    } else {
                        window.clearFlags(Integer.MIN_VALUE);
                    }
                }
            }
        }
    }

    /*
        ##  Function         : setAspectRatio
        ##  Description      : Adds the given oem flags to the activity window.

        ##  Arguments        : Integer flags
        ##  Return Type      : NONE
    */
    @Override
    public void addOemFlags(int flags) {

        AppLog.logDebug("VideoPlayer_Video", String.format("addOemFlags()  flags: 0x%x" , flags));
        setOemsFlags2(window, flags, flags);
    }

    /*
        ##  Function Name    : applyWindowFlags
        ##  Description      : Adds the given oem flags to the given window.

        ##  Arguments        : Window window, Integer flags
        ##  Return Type      : NONE    
    */
    @Override
    public void addOemFlags(Window window, int flags) {

        AppLog.logDebug("VideoPlayer_Video", String.format("addOemFlags() window! flags: 0x%x", flags));
        setOemsFlags2(window, flags, flags);
    }

    /*
        ##  Function Name    : setZoomLevel
        ##  Description      : Clears the given oem flags from the activity window.

        ##  Arguments        : Integer flags
        ##  Return Type      : NONE    
    */
    @Override
    public void clearOemFlags(int flags) {

        AppLog.logDebug("VideoPlayer_Video", String.format("clearOemFlags()  flags: 0x%x", flags));
        setOemsFlags2(window, 0, flags);
    }

    /*
        ##  Function         : setOemsFlags2
        ##  Description      : Replaces the oem flag bits selected by andFlags with those of orFlags.

        ##  Arguments        : Window window, Integer orFlags, Integer andFlags
        ##  Return Type      : NONE    
    */
    private void setOemsFlags2(Window window, int orFlags, int andFlags) {
        AppLog.logDebug("VideoPlayer_Video", "setOemsFlags()  window: " + window);
        if(window != null) {
            try {
                android.view.WindowManager.LayoutParams attrs = window.getAttributes();
                // Replaces only the bits selected by andFlags with the matching bits of orFlags;
                // all other oemFlags bits are kept. For example, oemFlags 0x0003 with andFlags
                // 0x0002 and orFlags 0 gives 0x0001, and with orFlags 0x0002 it stays 0x0003. This
                // is why addOemFlags passes the same value twice (set) and clearOemFlags passes
                // 0 as orFlags (clear).
                // oemFlags is a vendor field of the window attributes: looked up at run time
                java.lang.reflect.Field oemFlags = attrs.getClass().getField("oemFlags");
                oemFlags.setInt(attrs, (oemFlags.getInt(attrs) & ~andFlags) | (orFlags & andFlags));
                window.setAttributes(attrs);
            } catch (java.lang.NoSuchFieldError e) {
                AppLog.logDebug("VideoPlayer_Video", "error: "+e.getMessage(), e);
            } catch (Exception e) {
                AppLog.logDebug("VideoPlayer_Video", "error: "+e.getMessage(), e);
            }
        }
    }

    /*
        ##  Function Name    : getWindow2
        ##  Description      : Returns the activity window.

        ##  Arguments        : None.
        ##  Return Type      : Window.    
    */
    @Override
    public Window getWindow2() {
        return window;
    }

    /*
        ##  Function Name    : setDismissKeyguardWindowFlag2
        ##  Description      : Adds or clears LayoutParams.FLAG_DISMISS_KEYGUARD on the window.

    */
    public void setDismissKeyguardWindowFlag2(boolean bFlag) {
        AppLog.logWarning("VideoPlayer_Video", "setDismissKeyguardWindowFlag()  flag: " + bFlag);

        // Does nothing until the window is set; the same holds for every window flag setter here.
        if ( window != null) {
            if (bFlag) window.addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
            else window.clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD);
        }
    }
     
    public void setStreamVolume(int level,int curVolume){
        // Stores curVolume as the gesture value but sets the stream to level; the two need not
        // match. Flags 0 means no system volume UI is shown.
        gestureVolumeValue = curVolume;
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, level, 0);  
    }

    /*
        ##  Function Name    : readVolumeGauge()
        ##  Description      : A method to Read Strength of the AudioManager. 

        ##  Arguments        : Void.
        ##  Return Type      : void.
    */
    void readVolumeLevel() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        // Maps the music stream volume to 0..255. For example, 7 of 15 gives (7/15)*255 = 119. The
        // float casts avoid integer division, which would give 0 for anything below the maximum. A
        // maximum of 0 gives NaN, which casts to 0.
        gestureVolumeValue = (int) ((((float) audioManager.getStreamVolume(AudioManager.STREAM_MUSIC) / (float) audioManager
                .getStreamMaxVolume(AudioManager.STREAM_MUSIC)) * 255));
    }

    /*
        ##  Function Name    : getStreamVolume()
        ##  Description      : A method will get the music stream volume

        ##  Arguments        : Void.
        ##  Return Type      : Int
    */
    int getStreamVolume() {
        if (audioManager == null) {
            audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        }
        return audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);
    }

    /*
        ##  Function Name    : getGestureVolumeValue()
        ##  Description      : A method to get Gesture Volume Value

        ##  Arguments        : Void.
        ##  Return Type      : Int
    */
    public int getGestureVolumeValue() {
        AppLog.logVerbose("VideoPlayer_Video", " getGestureVolumeGauageBarValue : " + gestureVolumeValue);
        return gestureVolumeValue;
    }
     

     
    @Override
    public void saveState() {

        // Brightness is restored only on rotate-supported devices, and only when in landscape or
        // currently dimmed.
        if(VideoFeature.isRotateSupported() && assistPlayer != null) {
            if(isDeviceLandscape() || assistPlayer.isDimmed()) {
                assistPlayer.restoreBrightness();
            }
        }
    }
    /*
        ##  Function Name    : setBrightnessGauge()
        ##  Description      : A method to set Brightness Value of the Display. 

        ##  Arguments        : int value, boolean updateValue.
        ##  Return Type      : Void.
    */
    public void setBrightnessGauge(int value, boolean updateValue){
        if (assistPlayer != null) {
            assistPlayer.setScreenBrightness(value, updateValue);
        }
    }
    

    /*
        ##  Function Name    : getScreenBrightness()
        ##  Description      : Get Screen Brightness.

        ##  Arguments        : NONE
        ##  Return Type      : Int.
    */
    public int getScreenBrightness(){ 
        // Used as-is when no brightness manager exists.
        int nValue = VideoUris.brightnessDefault;
        if (assistPlayer != null) {
            nValue = assistPlayer.getScreenBrightness();
        }
        AppLog.logVerbose("VideoPlayer_Video", " getScreenBrightness : " + nValue);
        return nValue;
    }
    

    @Override
    public void setLandscapeLock(boolean bUp) {

        int currValue = getScreenBrightness();
        // No clamping happens here; the value may step past the gauge range and is passed on as
        // computed.
        int nextValue = currValue + (bUp == true ? VideoUris.brightnessStep : -VideoUris.brightnessStep);

        setBrightnessGauge( nextValue, true);
        if (playerControls != null) {
            playerControls.updateBrightnessGauge( nextValue, true);
        }
    }
     
    /*
        ##  Function Name    : setSeekingEnabled()
        ##  Description      : Refreshes the local voice icon for the headset state.

        ##  Arguments        : Boolean
        ##  Return Type      : Void.
    */
    @Override
    public void setLocalVoiceIconImage(boolean bHeadsetConnected) {
        AppLog.logDebug("VideoPlayer_Video", "setLocalVoiceIconImage()  bHeadsetConnected: " + bHeadsetConnected);
        if (playerControls != null) {
            playerControls.refreshLocalVoiceIcon(bHeadsetConnected); 
        }
     }

    /*
        ##  Function Name    : resetPlayer()
        ##  Description      : Shows the local voice tutorial dialog.

        ##  Arguments        : Void.
        ##  Return Type      : Void.
    */
    @Override
    public void showLocalVoiceTutorialDialog() {
        if (dialogManager != null) {
            dialogManager.showLocalVoiceTutorialDialog2();   
        }

    }

    /*
        ##  Function Name    : setIsShowingDialogPopup()
        ##  Description      : Stores whether a dialog popup is showing and updates the power key setting.

        ##  Arguments        : Boolean
        ##  Return Type      : Void.
    */
    public void setIsShowingDialogPopup2(boolean isShown) {
        controlsVisible2 = isShown;
        // Applies only on rotate-supported devices. With a presentation display, the power key
        // follows isShown; otherwise it is always requested.
        if (VideoFeature.isRotateSupported()) {
            if (VideoFeature.isRotateSupported() && getPresentationDisplay() != null && isNxpEnabled()) {
                AppLog.logWarning("VideoPlayer_Video", " setIsShowingDialogPopup() set -->  " + isShown);
                if (isShown) {
                    setPowerKey2(true);
                } else {
                    setPowerKey2(false);
                }
            } else {
                setPowerKey2(true);
            }
        }
    }

    /*
        ##  Function Name    : isSurfaceReady()
        ##  Description      : Returns whether a dialog popup is showing

        ##  Arguments        : Void.
        ##  Return Type      : Boolean.
    */
    @Override
    public boolean isSurfaceReady() {
        // Returns the value stored by setIsShowingDialogPopup2.
        return controlsVisible2; 
    }

    /*
        ##  Function Name    : isDialogShowingFlag
        ##  Description      : Returns the bStarted flag

        ##  Arguments        : Void.
        ##  Return Type      : Boolean.
    */
    public boolean isDialogShowingFlag(){
        // Set by setSkinHidden.
        return bStarted;
    }

	/*
        ##  Function Name    : setSkinHidden()
        ##  Description      : Sets the bStarted flag

        ##  Arguments        : Boolean.
        ##  Return Type      : Void.
    */
    @Override
    public void setSkinHidden(boolean bStarted) {
        this.bStarted = bStarted;
    }
    
    public SubtitlesTranslationManager getDisplayHelper(){
        return controller;
    }

	public ScreenshotManager getAspectController() {
		return aspectController;
	}

	/**
	 * ZoomResizer2: with the controls hidden, a zoom gesture shows the live-zoom mini map until
	 * PlayerUiHandler's message 7 (MSG_LIVEZOOM_MINIMAP_HIDE) hides it again.
	 */
	public void supportsRecording() {
		playerControls.captureView.showZoom2(true);
	}

	/**
	 * Only enables or disables the screenshot button on the controls. Nothing here touches audio.
	 */
	@Override
	public void setEnabledStateOfScreenshotBtn(boolean enabled) {
		AppLog.info("VideoPlayer_Video", "setEnabledStateOfScreenshotBtn()"
						+ "  enabled: " + enabled);
		playerControls.setScreenshotEnabledState(enabled);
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
		playerControls.hideControls();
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

	void applySettingsChange(boolean fromDialog,
			int resultCode, Intent intent, SettingsItem item) {
		AppLog.info("VideoPlayer_Video", "setSettingsChangedValue()  fromDialog: "
						+ fromDialog);

		SharedPreferences.Editor editor = preferences.edit();

		// Java precedence makes this !isWifiDisplay() || (isWifiDisplay() && item != null && group
		// == 1). With wifi display off the block always runs and item may be null; with it on,
		// only a non-null item from settings group 1 gets in.
		if (!VideoFeature.isWifiDisplay() || VideoFeature.isWifiDisplay()
				&& (null != item) && item.getSettingsMenuType() == 1) {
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
				// The activity result passes no item; loadPreferences has read the mode then.
				if (item != null) controlsVisible = item.isPlaySpeedMode();
				editor.putBoolean("playspeed_on_off", controlsVisible);
				editor.commit();
				AppLog.info("VideoPlayer_Video", "m_bPlaySpeedMode: "
								+ controlsVisible);
				playerControls.setPlaySpeedLayoutShow2(controlsVisible, true);

				// With play speed turned off, both the speed and its selector index are set to -1.
				if (!controlsVisible) {
					setPlaySpeedRate(-1); 
					playerControls.updatePlaySpeedText(-1);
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
				&& (null != item) && item.getSettingsMenuType() == 2) {
			// The settings dialog leaves its choice under the temporary key (on every model); an
			// activity result that returned RESULT_OK with an intent carries it as an extra, which
			// may be null (the check further down tolerates it); otherwise the backup preference.
			String strNewSubtitlesLang = "";
			if (fromDialog) {
				strNewSubtitlesLang = preferences.getString("temp_current_subtitles_language", "");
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
						&& isSubtitleAvailable()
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
						if (item != null && item.isSubtitlesOption()) {
							updateSubtitleSkinVisibility();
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
		lastStreamingError = 0;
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
			playerControls.resetControlState();
		}

		if (VideoFeature.isScreenCapture()
				&& VideoFeature.isScreenCaptureMirror()) {
			if (hdmiCallback != null) {
				hdmiCallback.resetControls(true);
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

	/**
	 * Clears per-content state before new content is loaded. It dismisses dialogs, closes the
	 * options menu, and resets the player core and views; playbackState is passed on to the view
	 * resets.
	 */
	public void resetPlaybackState(boolean playbackState)
	{
		contentUri = null;
		contentScheme = null;
		isLanguageSelected = false;
		hasStreamingTitle = false;
		subtitleText = "";
		videoWidth = 0;
		videoHeight = 0;
		errorCount = 0;
		isExternalFile = false;
		isCaptionOn = false;
		isAspectLocked = false;

		if(!VideoFeature.supportsPlaylist()) {
			isPlayerShown = false;
		}

		dialogManager.dismissAllDialogs(false);

		actionBarVisible = false;

		if(VideoFeature.supportsRotation()) {
			dialogShowing = false;
			unseekable = false;
			if(hasFocusBack)
			{
				if(audioManager2 != null) audioManager2.setAudioRouteEnabled(false);

				if(VideoFeature.isLowBatteryMode()) {
					if(VideoFeature.supportsMhl()) {
						if(VideoFeature.isLandscapeLocked()) {
							clearOemFlags(8);
						}
					}
				}

				if(VideoFeature.supportsDlnaRender()) {
					if(playerControls != null) {
						playerControls.setKeepScreenOn(false, true);
					}
				}

				// Clearing the flag makes the route and screen steps above run only once per
				// pending resume.
				hasFocusBack = false;

				if(VideoFeature.isScreenCapture()) {
					if(VideoFeature.isScreenCaptureMirror()) {
						if(isSmartCoverMode()) {
							setPowerKey2(false);
						}
					}
				}
			}

			selectedIndex = 0;
			mRetryCount = 0;

			isCasting = false;
			brightnessLevel = 0;
		}

		isSoundEffectOn = false;
		positionWhenPaused = -1;

		// The stored paused state goes back to 1, not 0, for new content.
		playStateWhenPaused = 1;
		AppLog.logDebug("VideoPlayer_Video", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
		isOnPauseState = false;

		dbId = -1;

		if(VideoFeature.isSplitScreenDisabled()) {
			isErrorShown = false;
		}
		isControlsVisible = true;

		lastState = -1;
		audioTrackIndex2 = -1;
		bufferPercent2 = 0;

		if(VideoFeature.isRemoteOff() || VideoFeature.isActualSizeEnabled()
				|| VideoFeature.isPipEnabled() || VideoFeature.supportsZoomGesture()
				|| VideoFeature.isHdmiOutSupported())
		{
			setSkinHidden(false);
			setIsShowingDialogPopup2(false);
		}

		if(VideoFeature.isRemoteOff() || (VideoFeature.isAotDictionaryActive() && VideoFeature.isDefaultDictEnabled())) {
			isForcePlay = false;
		}

		bFinishing = false;
		isErrorState = false;
		isDlnaMode = false;
		lowBatteryMsgShown = false;
		startTimeMs = -1L;
		contentSize2 = -1L;

		// The menu is closed and dropped so a menu built for the previous content is not reused.
		if(optionsMenu != null) {
			optionsMenu.close();
			optionsMenu = null;
		}

		if(VideoFeature.isWifiDisplayActive() && seekController != null) {
			seekController.appendDebugInfo(null);
		}

		menuPosition = 0;
		hasCloudAccount = false;

		if(VideoFeature.supportsDlnaPlus()) {
			setEnableStateOfAotVideoBtnByCondition();
		}

		if(mSubtitleConfig != null)
			mSubtitleConfig.reset();

		subtitleLanguages = null;
		currentSubtitlesLang = "";

		absolutePath2 = null;
		subtitlesFilePath = null;
		bLoaded = false;
		bSmartCoverInitialized = false;

		canShowPlaylist = false;
		audioTrackIndex = 0;

		// -1 means nothing has been shown yet, so the first caption of the next content is never
		// skipped as a repeat.
		lastSubtitlesIndex = -1;
		lastSubtitlesIndex2 = -1;
		mModeFlags = 0;

		deviceMode = false;

		if(!isSubtitleSupported()) {
			onLoadingOrBufferingStop();
		}

		if(VideoFeature.isRatingPanelEnabled()) {
			retryCount = 0;
			lastPosition = 0;
			prevAudioTrack = 0;
			mTrackLanguages = null;
		}

		if(playerCore != null)
			playerCore.reset();

		if(playerControls != null) {
			playerControls.resetControlsState(playbackState);
			if(isPresentationActive() && presentationHelper != null) {
				presentationHelper.resetPresentationState();
			}
		}

		if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()
				&& getSmartCoverPlaySettings() == 2 && hdmiCallback != null) {
			hdmiCallback.resetControls(playbackState);
		}

		if(VideoFeature.isMiracastActive() && isPlaybackSuspended() && bookmarkStore2 != null) {
			bookmarkStore2.clearHdmiImage();
		}

		if(VideoFeature.isAotDictionaryActive() && controller != null) {
			controller.reset();
		}

		// The play speed goes back to -1, with the speed control shown but disabled.
		if(VideoFeature.isSlowMotionEnabled()) {
			playerControls.setPlaySpeedShowing(true);
			playSpeedRate = -1;
			playerControls.updatePlaySpeedText(-1);
			playerControls.setPlaySpeedButtonEnabled(false);
			AppLog.logInfo("VideoPlayer_Video", "mPlaySpeedRate : " + playSpeedRate);

			if(VideoFeature.isHoldKeyOff()) {
				mediaInfo2.setVolumeZero2(false);
			}
		}

		if(VideoFeature.isScanEnabled()) {
			isPresentationRunning = false;
		}

		if(VideoFeature.isRotateSupported()) {
			isAutoRotate = false;
			isDrmFile2 = false;
			gestureVolumeValue = 0;
		}

		if(VideoFeature.supportsCameraAssist()) {
			playedWhenRmsConnected = false;
		}
	}

	/**
	 * Fresh subtitle setup, never a loop replay.
	 */
	protected void preProcessSubtitles()
	{
		AppLog.logVerbose("VideoPlayer_Video", "preProcessSubtitlesParser()");
		preProcessSubtitlesParser2(false);
	}

	/**
	 * Resets per-file subtitle state, works out the start time and external subtitle path, then
	 * hands the path to the parser. When bAbPlayingLoop is true the same content is being
	 * replayed, so the sync offset and an already chosen subtitle path are kept.
	 */
	protected void preProcessSubtitlesParser2(boolean bAbPlayingLoop)
	{
		AppLog.logDebug("VideoPlayer_Video", "preProcessSubtitlesParser()  firstCalled: " + bAbPlayingLoop);

		// Without this feature every call is treated as a fresh start, whatever the caller passed.
		if(!VideoFeature.isLoopEnabledAlt()) {
			bAbPlayingLoop = false;
		}

		absolutePath2 = null;
		bSmartCoverInitialized = false;
		if(bAbPlayingLoop == false){
			audioTrackIndex = 0;
		}

		lastSubtitlesIndex = -1;
		lastSubtitlesIndex2 = -1;
		deviceMode = false;

		int nStartTime_ms;
		// For a fresh start with a path already set, or content that is not local, the file
		// lookup and bookmark are skipped and subtitles start at 0.
		if ((subtitlesFilePath != null && bAbPlayingLoop == false) || isLocalPlayback == false) {
			// keep a previously chosen subtitle file only if it is still a valid subtitle file
			if(subtitlesFilePath != null && VideoUtil.isSubtitleFile(subtitlesFilePath) == false) {
				subtitlesFilePath = null;
			}
			nStartTime_ms = 0;
		}
		else if (contentScheme != null) {
			if (contentScheme.equals("content")) {
				if (VideoUtil.isUriFromContentProvider2(contentUri, false) == false) {
					AppLog.logDebug("VideoPlayer_Video", "content is not external file");
				}
				else
					refreshContentInfo();
			}
			else if (contentScheme.equals("file")) {
				// Percent escapes in the stored URI string are decoded before the string is used
				// as a file path.
				absolutePath2 = Uri.decode(contentUri);
				try
				{
					File file = new File(absolutePath2);
					// Size and modify time are recorded only when the file exists. Otherwise they
					// keep their earlier values, which are -1 after resetPlaybackState.
					if(file.exists())
					{
						AppLog.logInfo("VideoPlayer_Video", absolutePath2 + " is exist");
						startTimeMs = file.lastModified();
						contentSize2 = file.length();
					}
				}
				catch (NullPointerException e) {
					e.printStackTrace();
				} catch (SecurityException SE) {
					SE.printStackTrace();
				} catch(Exception  ex){
					AppLog.logVerbose("VideoPlayer_Video", "error: " + ex.getMessage(), ex);
				}
			}

			// The bookmark start time and the subtitle lookup both need a non-empty local path;
			// without one, subtitles start at 0.
			if (absolutePath2 != null && absolutePath2.length() > 0) {
				AppLog.logDebug("VideoPlayer_Video", "m_strAbsolutePath : " + absolutePath2);
				nStartTime_ms = getBookmark4(0);
				AppLog.logDebug("VideoPlayer_Video", "nStartTime_ms : " + nStartTime_ms);

				// On a loop replay, a subtitle path that is already set is kept rather than
				// replaced by the one found next to the video.
				if ((bAbPlayingLoop == false) || (subtitlesFilePath == null))
				    subtitlesFilePath = VideoUtil.findExternalSubtitlePath(absolutePath2);
			}
			else {
				nStartTime_ms = 0;
			}
		}
		else {
			nStartTime_ms = 0;
		}

		// An empty path counts as no subtitle file and hides the subtitle layout.
		if(subtitlesFilePath != null && subtitlesFilePath.length() > 0) {
			bSmartCoverInitialized = true;
			if(isSubtitlesEnabled())
			{
				setSubtitlesLayoutShow2(true);
			}
		}
		else {
			setSubtitlesLayoutShow2(false);
		}

		if(VideoFeature.isSafeBoxEnabled()) {
			if(isFromSafeBoxFlag()) {
				if(bindingHelper != null) bindingHelper.setSafeBoxPath(subtitlesFilePath);
			}
		}
		AppLog.logDebug("VideoPlayer_Video", "m_bExistSubtitlesFile : " + bSmartCoverInitialized);

		AppLog.logInfo("VideoPlayer_Video", "preProcessSubtitlesParser()  m_SubtitlesParserManager: " + mSubtitleConfig);
		// The parser is created only once, and only that creation receives nStartTime_ms. Later
		// calls just load the new path.
		if(mSubtitleConfig == null) {
			mSubtitleConfig = new SubtitlesParserManager(subtitlesFilePath, handler, nStartTime_ms);
		}
		else {
			mSubtitleConfig.loadFile(subtitlesFilePath);
		}

		// Keeps the player core in step with m_bExistSubtitlesFile.
		if (playerCore != null)
			playerCore.setSubtitlesRunning(bSmartCoverInitialized);
	}

	/**
	 * Runs after the parser has loaded. It records whether captions and languages exist, picks a
	 * language, and shows the layout only when subtitles can be displayed now.
	 */
	protected void processSubtitles()
	{
		AppLog.logDebug("VideoPlayer_Video", "  In ");

		if(bSmartCoverInitialized == true && mSubtitleConfig != null) {

			canShowPlaylist = mSubtitleConfig.hasSubtitles();
			subtitleLanguages = mSubtitleConfig.getLanguages();

			if(canShowPlaylist && subtitleLanguages!=null && subtitleLanguages.length>0)
			{
				// With this feature the previously chosen language is restored; otherwise the
				// parser picks one.
				if(VideoFeature.supportsRotateScreen()) {
					restoreSubtitlesLanguage();
				}
				else {
					currentSubtitlesLang=mSubtitleConfig.selectAutoLanguage();
				}
			}

			if(isSubtitlesDisplayable()){
				setLooping(true);
				setSubtitlesLayoutShow2(true);
			}
		}
	}

	/**
	 * Joins the text rows of every language entry into one block and shows it, unless the same
	 * caption indices were already shown.
	 */
	protected void displaySubtitlesData(CaptionResult[] _captionData, boolean _isForceUpdate){

		boolean bExistNewSubtitles = false;
		StringBuffer sbBuf = new StringBuffer("");

		// Null or empty input leaves the displayed text and the stored indices unchanged.
		if(_captionData == null || _captionData.length == 0) {
			AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: captionData == null || captionData.length == 0 ");
			return;
		}

		AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: m_nLastSubtitlesIndex =" + lastSubtitlesIndex + " captionData.length =" + _captionData.length);

		// A forced update skips the repeat check and draws the same caption again.
		if(_isForceUpdate == false) {
			// With two or more entries, the draw is skipped only when both of the first two
			// indices match the last shown pair. A change in either language redraws.
			if(_captionData.length >= 2) {
				if(	(_captionData[0].getIndex() == lastSubtitlesIndex) &&
						(_captionData[1].getIndex() == lastSubtitlesIndex2) ){
					AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: captionData[0].getIndex() " + _captionData[0].getIndex()
							+ ", captionData[1].getIndex() " + _captionData[1].getIndex());
					AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: Current index == Previous Index, active multi language");
					return;
				}
			} else {
				if(_captionData[0].getIndex() == lastSubtitlesIndex) {
					AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: Current index == Previous Index");
					return;
				}
			}
		}

		int nLang = 0;
		for(nLang = 0; nLang < _captionData.length; ++nLang) {
			AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: Lang Index -> " + nLang + ", Caption getIndex ->" + _captionData[nLang].getIndex() );
			AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: getTime ->" + _captionData[nLang].getStartTime());

			// A -1 index is honoured only in the first entry. It is still stored, so the next real
			// caption is never taken for a repeat.
			if((nLang == 0) && (_captionData[0].getIndex() == -1)) {
				lastSubtitlesIndex = _captionData[0].getIndex();
				// an index of -1 means no caption: the empty text clears the displayed one
				bExistNewSubtitles = true;
				break;
			}
			String[] _tmpCaption = _captionData[nLang].getTexts();

			if (_tmpCaption != null) {
				AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: getText ->" + _tmpCaption[0]);
				for( int irow = 0; irow < _tmpCaption.length ; irow++){
					// Rows that are just "&nbsp;" or "&nbsp" (any case) are dropped but still
					// count as new subtitles, so a caption made only of them clears the displayed
					// text.
					if( !(_tmpCaption[irow].equalsIgnoreCase("&nbsp;") || _tmpCaption[irow].equalsIgnoreCase("&nbsp")) ) {
						// Rows are joined by newlines, with none before the first. For example,
						// rows "A" and "B" give "A\nB".
						if(sbBuf.length() > 0)
							sbBuf.append('\n');
						sbBuf.append(_tmpCaption[irow]);
					}
					else {
						AppLog.logVerbose("VideoPlayer_Video", "Do not append &nbsp");
					}
					bExistNewSubtitles = true;
				}
			}
			// This is always the first entry's index, whatever nLang is. The second language's
			// index is kept separately below so the repeat check can compare both.
			lastSubtitlesIndex = _captionData[0].getIndex();
			if(nLang == 1) lastSubtitlesIndex2 = _captionData[1].getIndex();
		}

		AppLog.logVerbose("VideoPlayer_Video", "displaySubtitlesData :: bExistNewSubtitles ->" + bExistNewSubtitles);

		if (bExistNewSubtitles) {
			// Text goes to exactly one surface: the presentation display when it is active,
			// otherwise the on-screen controls.
			if(isPresentationActive()) {
				if(presentationHelper != null) presentationHelper.setSubtitleText(sbBuf);
			}
			else seekController.appendDebugInfo(sbBuf);

			if(VideoFeature.isInfoPanel()){
				if(isOrientationLocked()) {
					bookmarkManager.setSubtitlesText2(sbBuf, lastSubtitlesIndex, _captionData);
				}
			}
		}
	}

	public void searchSubtitlesData(int _offSetValue){
		int nOnTime = 0;
		nOnTime = _offSetValue;
		AppLog.logDebug("VideoPlayer_Video", "searchSubtitlesData  -->" + nOnTime + ", m_nSubtitlesSyncOffset_ms: "+audioTrackIndex);

		// The sync offset is subtracted from the position and the result is clamped at 0. For
		// example, 3000 ms with an offset of 5000 gives 0, and with an offset of -2000 gives 5000.
		nOnTime -= audioTrackIndex;
		if(nOnTime < 0)
			nOnTime = 0;

		if (mSubtitleConfig != null) {
			mSubtitleConfig.startSearch(nOnTime);
		}
		else {
			AppLog.logWarning("VideoPlayer_Video", "m_SubtitlesParserManager is null ");
		}
	}

	/**
	 * True only when a subtitle file was found and the parser reported captions in it.
	 */
	boolean hasSubtitles(){
		return (bSmartCoverInitialized && canShowPlaylist);
	}

	/*
	 * Check if subtitle is available
	 */
	public boolean hasSubtitlesToShow(){

		boolean retValue = false;

		if( VideoFeature.isLoopEnabled() ){

			// With the loop feature, a non-empty bindingHelper list while playback is suspended
			// also counts, even without a subtitle file.
			if ( isPlaybackSuspended() && bindingHelper != null && bindingHelper.getCount() > 0)
				retValue |= true;
			retValue |= hasSubtitles();
		}
		else {
			retValue = hasSubtitles();
		}

		return retValue;
	}

	public boolean isSubtitlesFileExists(){
		return bSmartCoverInitialized;
	}

	/**
	 * Subtitles appear on one surface at a time. Showing them on one hides the other, but hiding
	 * them leaves the other as it was.
	 */
	public void setSubtitlesLayoutShow2(boolean bShow){
		AppLog.logDebug("VideoPlayer_Video", "setSubtitlesLayoutShow bShow -->"+bShow);
		if(isPresentationActive()) {
			if(presentationHelper != null) presentationHelper.setSubtitlesVisible(bShow);
			if(seekController != null) {
				if(bShow) seekController.setSubtitleVisible(false);
			}
		}
		else {
			if(seekController != null) seekController.setSubtitleVisible(bShow);
			if(presentationHelper != null) {
				if(bShow) presentationHelper.setSubtitlesVisible(false);
			}
		}
	}

	public int getSubtitlesSyncOffset()
	{
		return audioTrackIndex;
	}

	/**
	 * The offset is in ms and is subtracted from the position in searchSubtitlesData. It is
	 * persisted under "subtitles_sync_offset" only when the feature is on, and commit writes it
	 * synchronously.
	 */
	public void setSubtitlesSyncOffset(int _subtitlesSyncOffset)
	{
		audioTrackIndex = _subtitlesSyncOffset;
		if(VideoFeature.isRotationLock()){
			SharedPreferences.Editor edit = preferences.edit();
			edit.putInt("subtitles_sync_offset", audioTrackIndex);
			edit.commit();
		}
	}

	public void resetSubtitlesIndex()
	{
		lastSubtitlesIndex = -1;
		lastSubtitlesIndex2 = -1;
	}

	public boolean isSubtitlesDisplayable()
	{
		return isPlaybackSuspended() && hasSubtitles() && isSubtitlesEnabled();
	}

	/**
	 * Returns null when there are no captions or languages, and in that case also clears the
	 * current language.
	 */
	public String[] getSubtitlesLanguageList(){

		String [] strSubtitlesLanguageList = null;

		if(canShowPlaylist==true &&
				subtitleLanguages!=null &&
				subtitleLanguages.length>0 ){

			strSubtitlesLanguageList = VideoUtil.buildSubtitlesLanguageArray(subtitleLanguages);

		}else {
			currentSubtitlesLang = "";
		}

		if(strSubtitlesLanguageList != null) {
			AppLog.logDebug("VideoPlayer_Video", "strSubtitlesLanguageList's length -->"+strSubtitlesLanguageList.length);
		}

		return strSubtitlesLanguageList;
	}

	/**
	 * Backed by m_bSubtitlesAutoResume, which starts true and is left untouched by
	 * resetPlaybackState, so the choice carries across content.
	 */
	public boolean isSubtitlesEnabled()
	{
		return autoResume;
	}

	public void setSubtitlesEnabled(boolean bCaptionOn)
	{
		AppLog.logVerbose("VideoPlayer_Video", " Old Value : " + autoResume + ", New Value : " + bCaptionOn);
		autoResume = bCaptionOn;
	}

	/**
	 * Only the translation controller is touched here; the player core is not paused by this
	 * method.
	 */
	@Override
	public void pausePlayback() {
		if( this.controller != null ) controller.dispatchPendingWord();
	}

	@Override
	public void resumePlayback() {
		if( this.controller != null ) controller.resumeAfterTranslation();
		if (this.playerControls != null) this.playerControls.refreshSubtitleSpan(true);
	}

	/**
	 * Shows a dialog for the dictionary app state and returns true only when one was shown. State
	 * 3 names the full dictionary, 1 the disabled mini dictionary and 2 the deleted mini
	 * dictionary; 0 and any other value show nothing.
	 */
	public boolean showAOTDicDeletedOrDisabledDialog()
	{
		String text;
		boolean ret = false;
		int resId = R.string.app_name_dictionary;
		AppLog.logVerbose("VideoPlayer_Video", "showAOTDicDeleted_N_DisabledOneButtonDialog()");
		if(controller != null) {
			int nAOTDicAppState = controller.getAotDicAppState();
			AppLog.logDebug("VideoPlayer_Video", "nAOTDicAppState: " + nAOTDicAppState);
			if(nAOTDicAppState == 0)
			{
				AppLog.logDebug("VideoPlayer_Video", "return false");
			}
			else
			{
				if(nAOTDicAppState == 3)
				{
					// For state 3, resId stays app_name_dictionary and both format arguments use
					// that same name.
					text = String.format(context.getString(R.string.mini_dictionary_deleted_N_download_from_appsplay), context.getString(R.string.app_name_dictionary), context.getString(R.string.app_name_dictionary));
				}
				else
				{
					if(nAOTDicAppState == 1)
					{
						text = String.format(context.getString(R.string.mini_dictionary_disabled_N_enable_apps), context.getString(R.string.app_name_mini_dictionary));
						resId = R.string.app_name_mini_dictionary;
					}
					else
					{
						if(nAOTDicAppState != 2)
						{
							AppLog.logDebug("VideoPlayer_Video", "return false");
							return ret;
						}
						text = String.format(context.getString(R.string.mini_dictionary_deleted_N_download_from_appsplay), context.getString(R.string.app_name_mini_dictionary), context.getString(R.string.app_name_mini_dictionary));
						resId = R.string.app_name_mini_dictionary;
					}
				}

				// Other dialogs are hidden before this one is shown.
				dismissDialogs();
				dialogManager.showAotDicDeletedDialog(nAOTDicAppState, text, resId, false, dialogListener2);

				AppLog.logDebug("VideoPlayer_Video", "return true");
				ret = true;
			}
		}
		else
		{
			AppLog.logDebug("VideoPlayer_Video", "return false");
		}
		return ret;
	}
    
    /**
     * Checks that the content behind contentUri still matches the path recorded earlier. Returns
     * false for a null contentUri, a null cursor, an empty result, a missing file or any
     * exception. Returns true without checking for content URIs not served by a provider and for
     * schemes other than content and file. contentScheme must be set whenever contentUri is,
     * because it is dereferenced with no null check.
     */
    private boolean isContentValid()
    {        
        boolean result = false;
        
        String strAbsolutePath = null;
        long lModifyDate = -1;
        long lFileSize = -1;
        
        boolean bQueryResult = false;
        boolean bException   = false;
        
        if( this.contentUri == null )
        {
            return false;
        }
        
        // A content URI must yield a row; the path from that row decides the result at the end.
        if( contentScheme.equals("content") )
        {
            Cursor tempCursor = null;
            Uri uri = null;
            
            try
            {
                uri = Uri.parse( this.contentUri );

                if( !VideoUtil.isUriFromContentProvider2( this.contentUri, false ) )
                {
                    return true;
                }
                
                tempCursor = this.contentResolver.query( uri, null, null, null, null);
                if( tempCursor == null ) {
                    AppLog.i(TAG,  String.format(" contentResolver.query(%s), null, null, null, null) function returns null", uri.toString() ) );
                    return false;
                }
                else if(tempCursor.getCount() > 0 )
                {
                    tempCursor.moveToFirst();
                    
                    strAbsolutePath = tempCursor.getString( tempCursor.getColumnIndex( MediaStore.Video.Media.DATA ) );
                    
                    // For URIs under this media path the modified date is read in place of the
                    // added date, the same as in refreshContentInfo, so both sides of the logged
                    // comparison use the same column.
                    if( this.contentUri.contains("content://media/lgtvas/video/") )
                        lModifyDate = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.DATE_MODIFIED ) );
                    else
                        lModifyDate = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.DATE_ADDED ) );
                    
                    lFileSize = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.SIZE ) );                    
                    
                    bQueryResult = true;
                    result = true;
                }
                else
                {
                    bQueryResult = false;
                    result = false;
                }
            }
            catch (Exception e)
            {
                bException = true;
                
                AppLog.e(TAG, "error: " + e.getMessage(), e);
            }
            finally
            {
                // Runs on every exit from the try, including the early returns and exceptions, so
                // the cursor is never left open.
                if ( tempCursor != null )
                {
                    tempCursor.close();
                }
            }
            
            if( bException )
            {
                return false;
            }
        }
        else if (contentScheme.equals( "file" ) )
        {
            File file = null;
            
            try
            {
                // new File(null) throws NullPointerException when no path has been recorded; it is
                // caught below and the method returns false.
                file = new File( this.absolutePath2 );
                
                if ( file.exists() )
                {
                    AppLog.i(TAG, this.absolutePath2 + " is exist");
                    strAbsolutePath = this.absolutePath2;
                    lModifyDate = file.lastModified();
                    lFileSize = file.length();
                    
                    bQueryResult = true;
                    result = true;
                }
                else
                {
                    bQueryResult = false;
                    result = false;
                }
            }
            catch(NullPointerException e)
            {
                bException = true;
                e.printStackTrace();
            }
            catch(SecurityException e)
            {
                bException = true;
                e.printStackTrace();
            }
            catch (Exception e)
            {
                bException = true;
                
                AppLog.e(TAG, "error: " + e.getMessage(), e);
            }
            
            if( bException )
            {
                return false;
            }
        }
        else
        {
            return true;
        }
        
        // When a row or file was found, validity depends only on the path matching the recorded
        // one; date and size differences do not change the result.
        if ( bQueryResult )
        {
            AppLog.i(TAG, String.format(" Current Content strAbsolutePath : [%s], TimeStamp : [%d], FileSize[%d] ", this.absolutePath2, this.startTimeMs, this.contentSize2) );
            AppLog.i(TAG, String.format(" Compare         strAbsolutePath : [%s], TimeStamp : [%d], FileSize[%d] ", strAbsolutePath, lModifyDate, lFileSize) );
            
            // File Check
            if( this.absolutePath2 != null && this.absolutePath2.equals(strAbsolutePath) )
            {
                AppLog.i(TAG, String.format(" Content[%s] is valid ", this.absolutePath2 ) );
                
                result = true;
            }
            else
            {
                AppLog.i(TAG, String.format(" Error in Content[%s] ", this.absolutePath2) );
                
                result = false;
            }
        }
                
        return result;
    }
    
    /**
     * Records path, date and size from the provider as the baseline for isContentValid. A null or
     * empty cursor leaves the fields unchanged. Fields read before an exception keep their new
     * values.
     */
    private void refreshContentInfo()
    {
        Cursor tempCursor = null;
        Uri uri = null;
                
        try
        {
            uri = Uri.parse( this.contentUri );
            
            tempCursor = this.contentResolver.query( uri, null, null, null, null);
            if( tempCursor == null ) {
                AppLog.i(TAG,  String.format(" contentResolver.query(%s), null, null, null, null) function returns null", uri.toString() ) );
            }
            else if(tempCursor.getCount() > 0 )
            {
                tempCursor.moveToFirst();
                this.absolutePath2 = tempCursor.getString( tempCursor.getColumnIndex( MediaStore.Video.Media.DATA ) );
                if( this.contentUri.contains("content://media/lgtvas/video/") ) {
                    this.startTimeMs = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.DATE_MODIFIED ) );
                } else {
                    this.startTimeMs = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.DATE_ADDED ) );
                }
                this.contentSize2 = tempCursor.getLong( tempCursor.getColumnIndex( MediaStore.Video.VideoColumns.SIZE ) );
            }
        }
        catch (Exception e)
        {
            AppLog.e(TAG, "error: " + e.getMessage(), e);
        }
        finally
        {
            if( tempCursor != null ) {
                tempCursor.close();
            }
        }
    }
    
    /**
     * True only while applyingFeatures is set, a browser session exists and its package name
     * equals the literal below.
     */
    boolean isFromAndroidBrowser() {
        
        boolean bFromAndroidBrowser = false;
        
        if( this.applyingFeatures && this.browserSession != null )
        {
            String strPackageName = this.browserSession.getInfo().getBrowserApp();
            if( strPackageName != null && strPackageName.equals("AndroidBrowser") )
            {
                bFromAndroidBrowser = true;
            }
        }
        
        return bFromAndroidBrowser;
    }
    
    @Override
    public void updateNetworkStateIcon( Intent intent )
    {
        playerControls.updateNetworkStateIcon2(intent);
    }
    
    /**
     * isMenuHidden is true from onLoadingOrBufferingStart until onLoadingOrBufferingStop.
     */
    public boolean isLoading() {
        return isMenuHidden;
    }
    /**
     * Does nothing when canSeek() is true. Otherwise any pending timeout is removed first, so only
     * one BUFFERING_TIMEOUT_EXPIRED message is ever queued.
     */
    public void onLoadingOrBufferingStart() {
        AppLog.e("VideoPlayer_Video", "loading_or_bufferingStart()");
        
        if (!canSeek()) {
            // started loading or buffering
            delayHandler.removeMessages(BUFFERING_TIMEOUT_EXPIRED);
            delayHandler.sendMessageDelayed(delayHandler.obtainMessage(BUFFERING_TIMEOUT_EXPIRED), BUFFERING_TIMEOUT);
            
            isMenuHidden = true;
            
            // hdmiCallback is used only when screen capture, capture mirroring and subtitles are
            // all enabled; onLoadingOrBufferingStop uses the same test, so the same layout gets
            // hidden.
            if (!VideoFeature.isScreenCapture() || !VideoFeature.isScreenCaptureMirror() || !isSmartCoverMode()) {
                playerControls.showBufferingLayout();
            } else {
                hdmiCallback.setLoadingOrBufferingStartLayout();
            }
            
            if( isPresentationActive() ) {
                // presentation
                if (presentationHelper != null) {
                    presentationHelper.showBufferingLayout();
                }
            }
        }
    }
    
    public void onLoadingOrBufferingStop() {
        AppLog.e("VideoPlayer_Video", "loading_or_bufferingStop()");
        
        // Cancels the timeout unconditionally, even when the start call skipped arming it.
        delayHandler.removeMessages(BUFFERING_TIMEOUT_EXPIRED);
        isMenuHidden = false;
        
        if (!VideoFeature.isScreenCapture() || !VideoFeature.isScreenCaptureMirror() || !isSmartCoverMode()) {
            playerControls.hideBufferingLayout();
        } else {
            hdmiCallback.setLoadingOrBufferingStopLayout();
        }
        
        if( isPresentationActive() ) {
            // presentation
            if (presentationHelper != null) {
                presentationHelper.hideBufferingLayout();
            }
        }
    }
    
    /**
     * The branches after the layout update are tried in order and only the first match applies:
     * casting, error state, HTTP start deferred to onSeekComplete, call state, local content
     * re-check, zero video size, then the normal start. Moving a branch changes which case wins.
     */
    @Override
    public void onMediaPrepared(PlayerCore mp) {
        
        AppLog.d("VideoPlayer_Video", "onPrepared()");
        
        if (mp == null) {
            
            AppLog.d("VideoPlayer_Video", "mp == null");
            
        } else {
            
            if (!isKeyguardLocked() && audioManager2 != null) {
                audioManager2.setAudioRouteEnabled(true);
            }            
            
            setVideoWidth3(mp.getVideoWidth());
            setVideoHeight3(mp.getVideoHeight());
            
            AppLog.v("VideoPlayer_Video", "m_nVideoWidth: " + videoWidth + ", m_nVideoHeight: " + videoHeight);
            AppLog.v("VideoPlayer_Video", "getTargetState: " + mp.getTargetState());
            AppLog.v("VideoPlayer_Video", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
            
            if( VideoFeature.supportsRotation() && unseekable )
            {
                AppLog.v("VideoPlayer_Video", "m_bUnseekable == true");
                
                seekController.updateTime();
                int nPeriod = 0;
                seekController.setCurTimeInfo(nPeriod);
            }
            
            if (isInPlaybackState()) {
                int nDuration = getDuration2();
                AppLog.e("VideoPlayer_Video", "Duration: " + nDuration);
                seekController.setControlsMode(nDuration);
                
                seekController.updateTime();
                int nPeriod = getCurrentPosition2();
                seekController.setCurTimeInfo(nPeriod);
                
                if( VideoFeature.isInfoPanel() && hasSubtitles() && deviceMode ) {
                    
                    if (bookmarkManager != null) {
                        // filter is enabled for videos of one hour or longer
                        if( getDuration2() >= 3600000 ) {
                            bookmarkManager.setFilterEnabled(true);
                        } else {
                            bookmarkManager.setFilterEnabled(false);
                        }
                    }
                    
                }
            }
            
            if ( this.isCasting ) {
                // playback is not started from here in this state
            }
            else if(this.isErrorState == true) {
                
                AppLog.e("VideoPlayer_Video", "return!  m_bErrorState == true");
                
            } else if( VideoFeature.isSplitScreenDisabled() && this.isHttpSource() && (this.positionWhenPaused > 0) && (playStateWhenPaused == 1) && this.isCapableControlState() ) {
                
                AppLog.v("VideoPlayer_Video", " The startVideoPlayback func will be called after onSeekComplete");
                // playback is started in onSeekComplete
                this.isErrorShown = true;
                
            } else if( isCannotPlayState2(context) ) {
                
                AppLog.d("VideoPlayer_Video", "The startVideoPlayback func is not called in CallState");
            }
            else if(this.isLocalPlayback && (this.positionWhenPaused >= 0) && (isContentValid() == false ))
            {
                this.onError( playerCore, 1, 0 );
            }
            else if ( videoWidth == 0 || videoHeight == 0 )
            {
                if(playStateWhenPaused != 0)
                {
                    if( mp.getTargetState() == 3)
                    {
                        AppLog.v("VideoPlayer_Video", "3 call startVMotionTutorial()");
                        startVMotionTutorial2();
                        
                    }
                }
            }
            else
            {
                if( playStateWhenPaused != 0){
                    if( VideoFeature.supportsMediaRouter() ) {
                        AppLog.v("VideoPlayer_Video", "m_nVideoWidth: " + videoWidth + ", m_nVideoHeight: " + videoHeight);
                        
                        playerControls.setViewSize(videoWidth, videoHeight);
                        playerControls.setVideoLayout3( true );
                        
                        // bufferCount and chapterCount hold the surface size here; with
                        // presentation enabled fullWidth and fullHeight replace them. Playback
                        // starts from this method only if that size equals the controls' margins,
                        // for example 1920×1080 against 1920×1080.
                        int nSurfaceWidth = this.bufferCount;
                        int nSurfaceHeight = this.chapterCount;
                        if( isPresentationActive() ) {
                            nSurfaceWidth = fullWidth;
                            nSurfaceHeight = fullHeight;
                        }
                        
                        AppLog.v("VideoPlayer_Video", "nSurfaceWidth: " + nSurfaceWidth + ", nSurfaceHeight: " + nSurfaceHeight);
                        AppLog.v("VideoPlayer_Video", "m_nResizedWidth: " + playerControls.getLeftMargin() + ", m_nResizedHeight: " + playerControls.getTopMargin());
                        
                        if( (nSurfaceWidth == playerControls.getLeftMargin()) && (nSurfaceHeight == playerControls.getTopMargin()) 
                            && (mp.getTargetState() == 3) ) {
                            
                            AppLog.v("VideoPlayer_Video", "1 call startVMotionTutorial() ");
                            startVMotionTutorial2();
                        }
                    } else {
                        if( mp.getTargetState() == 3) {
                            AppLog.v("VideoPlayer_Video", "2 call startVMotionTutorial()");
                            startVMotionTutorial2();
                            
                        }
                    }  
                }
            }
        }
    }
    
    /**
     * Starts playback with startVideoPlayback3(true); when the quality tab feature is on, it
     * starts only if presentationPlayer is non-null. Dimming is scheduled afterwards, whether or
     * not playback was started.
     */
    public void startVMotionTutorial2() 
    {
        AppLog.d("VideoPlayer_Video", "startVMotionTutorial()");
        
        if( VideoFeature.isQualityTabEnabled() ) {
            if (presentationPlayer != null) {
                    startVideoPlayback3( true );
            }
        } else {
                startVideoPlayback3( true );
        }
        
        if( VideoFeature.isRotateSupported() ) { 
            if( this.isPresentationActive() && assistPlayer != null ) {
                assistPlayer. scheduleDimming();
            }
        }
    }
    
    @Override
    public void onVideoSizeChanged2(PlayerCore mp, int width, int height) {
        
        AppLog.d("VideoPlayer_Video", 
                String.format("onVideoSizeChanged() :: isPlaying[%b], width[%d], height[%d]", 
                        isPlaying(), width, height)
                        );
        if( VideoFeature.isRotateSupported() ) {
            isAspectLocked = true;  
        }
        
        // A 0×0 size sets isCaptionOn and, with rotation support, shows the audio layouts; any
        // other size clears it.
        if( width == 0 && height == 0 ) {
            isCaptionOn = true;
            
            if( VideoFeature.isRotateSupported() ) {
                setAllAudioLayoutVisibility(View.VISIBLE);
            }
        }
        else
        {
            isCaptionOn = false;
            
            if( seekController.isAudioLayoutVisible() ||   
                ( VideoFeature.isRotateSupported() && (getPresentationDisplay() != null) )) {
                setAllAudioLayoutVisibility(View.GONE);
            }
        }
        
        // Captured before the setters run so that the comparison below sees the previous size.
        int nVideoWidthOld = this.videoWidth;
        int nVideoHeightOld = this.videoHeight;
        
        setVideoWidth3(width);
        setVideoHeight3(height);
        
        if( VideoFeature.isRotateSupported() ) {
            AppLog.d(TAG, "onVideoSizeChanged()  m_nForceSwitchDisplayMode : " + forceSwitchDisplayMode);
            
            // when the 0x200 flag is set the old size is cleared so that the layout is always redone
            if( (forceSwitchDisplayMode & 0x200) == 0x200 ) {
                nVideoWidthOld = 0;
                nVideoHeightOld = 0;
            }
        }
        
        AppLog.v("VideoPlayer_Video", "width: " + width + ", height: " + height);
        AppLog.v("VideoPlayer_Video", "nVideoWidthOld: " + nVideoWidthOld + ", nVideoHeightOld: " + nVideoHeightOld);
        AppLog.v("VideoPlayer_Video", "mVideoWidth: " + videoWidth + ", mVideoHeight: " + videoHeight);
        
        {
            // Layout is redone only for a non-zero new size that differs from the old one. For
            // example, 1280×720 followed by 1280×720 does nothing unless the 0x200 flag cleared
            // the old size, and a change to 0×0 never triggers it.
            if (( this.videoWidth != 0 && this.videoHeight != 0 ) && (nVideoWidthOld != videoWidth || nVideoHeightOld != videoHeight)) {
                AppLog.v("VideoPlayer_Video", "nVideoWidthOld != m_nVideoWidth || nVideoHeightOld != m_nVideoHeight");
                
                playerControls.setViewSize(videoWidth, videoHeight);
                playerControls.setVideoLayout3(true);                
                playerControls.setControlView3();
            }
        } 
    }
    
    /**
     * Handles a percentage for network playback only; local playback ignores it. For RTSP, values
     * below 100 show buffering progress while dataSourceSet is false, and 100 or more finishes
     * RTSP buffering. Other network sources store the value as the buffered percentage.
     */
    @Override
    public void onBufferingUpdate(PlayerCore mp, int percent) {
        AppLog.i("VideoPlayer_Video", 
                "onBufferingUpdate()" + "  percent: " + percent + ", m_bCalledSetDataSource: " + dataSourceSet);
        
        if( !isLocalPlayback ) {
            if (isRtspSource() ) {
                if (percent < 100) {
                    bufferingFlag = true;
                                
                    if( !dataSourceSet ) {
                        
                        // bufferingNotified keeps the one-time control changes and buffering start
                        // to the first update below 100.
                        if (bufferingNotified == false) {    // called once
    
                            bufferingNotified = true;
                            
                            if( isCapableControlState() ) {
                                if (VideoFeature.supportsSplitView()) {
                                    seekController.setEnabledStateOfPlayPauseBtn(false);
                                }
                                
                                if( VideoFeature.isWifiDisplayOff() ) {
                                    playerControls.setZoomButtonEnabled(false);
                                }
                            }
                            
                            if( VideoFeature.supportsSplitView() ) { 
                                // With split view, buffering is not shown while
                                // playStateWhenPaused is 2.
                                if (playStateWhenPaused != 2 ) {
                                    onLoadingOrBufferingStart();
                                }
                            } else {
                                onLoadingOrBufferingStart();
                            }
                        }
                        
                        seekController.setPlaybackState( false, percent );
                        if( isPresentationActive() ){
                            if (presentationHelper != null) {
                                presentationHelper.setBufferingProgress( false, percent );
                            }
                            
                        }                        
                    }      
                } else {
                    processAfterRtspBufferingFinished3();
                }
            } else {
                // 99 is stored as 100, so the buffered bar can reach full.
                if( percent == 99 ) {
                    percent = 100;
                }
                bufferPercent2 = percent;
                
                if( isInPlaybackState() ) {
                    seekController.setTimeout( percent );
                }
            }
        }
    }
    
    @Override
    public void onTimeUpdate(PlayerCore mp, int time) {
        // The panel follows reported time only when not in the playing state, for live content, or
        // when seeking is not allowed.
        if( !seekController.isPlayingState() || isLive() || !isCapableControlState() ){
        
            seekController.setCurTimeInfo( time );
        }
        
        if( VideoFeature.isInfoPanel() ) {
            if( this.isOrientationLocked() ) {
                // bookmarkManager must be non-null whenever the info panel feature is on and
                // orientation is locked; there is no null check here.
                bookmarkManager.setCurrentTime(time);
            }
        }
    }
    
    @Override
    public void onSeekComplete(PlayerCore mp) {
        AppLog.d("VideoPlayer_Video", "onSeekComplete()");
        
        // Nothing is done once playerCore has been cleared.
        if( playerCore != null ) {
            
            if (!seekController.isPlayingState() && (isLive() || !isCapableControlState())) {
                seekController.updateTime();
                int nPeriod = getCurrentPosition2();
                seekController.setCurTimeInfo(nPeriod);
            }
            if (isRtspSource()) {
                processAfterRtspBufferingFinished3();
            }
            if ( VideoFeature.isWifiDisplayOff() && isHttpSource() && isPlaying()) {
                playerControls.setZoomButtonEnabled(true);
            }
            
            if (VideoFeature.isSplitScreenDisabled() && isErrorShown) {
                if( isHttpSource() ){
                    isErrorShown = false;
                    startVideoPlayback3(true);
                }
            }
            
            if (VideoFeature.isNavBarSupported() ) {
                isControlsVisible = true;
                
                // run the seek that was requested while the previous one was in progress
                if( audioTrackIndex2 >= 0 ) {
                    seekTo2(audioTrackIndex2 );
                    audioTrackIndex2 = -1;
                    lastState = -1;
                }
            }
        }
    }
    
    @Override
    public void onCompletion(PlayerCore mp) {
        
        AppLog.d("VideoPlayer_Video", "onCompletion()");
        
        if( playerCore != null ) {
            AppLog.i("VideoPlayer_Video", "CurrentState: " + playerCore.getCurrentState());
        }
        
        if ( VideoFeature.isMiracastActive() ) {
            if (bookmarkStore2 != null ) {
                bookmarkStore2.clearHdmiImage();
            }
        }
        
        // Local or dual-window playback moves the panel to the duration, saves the bookmark and
        // resume point, then moves on through processPrevNextLocalPlayBack3(0) instead of
        // finishing.
        if( isLocalPlayback || dualWindowMode ) {
            
            seekController.updateTime();
            int nPeriod = getDuration2();
            seekController.setCurTimeInfo(nPeriod);
            
            // The reference is dropped after closing, so a later completion does not close the
            // menu again.
            if(optionsMenu != null){
                optionsMenu.close();
                optionsMenu = null;
            }
            
            saveBookmarkIfNeeded3();
            
            // store the resume point of the current playlist item
            if( isPlaylistContinuable() ) {
                int index = mediaInfo.getCurrentIndex();
                mediaInfo.setItemValue(index, getBookmark4(0));
            }
            
            processPrevNextLocalPlayBack3(0);
            
        } else {
            
            // In error state nothing is done here. browserSession must be non-null whenever
            // applyingFeatures is set. For a web viewer session, event 113 is sent and the
            // activity stays open with bPlaybackEnded set.
            if( this.isErrorState == false ) {
                boolean shouldFinish = true;
                if( this.applyingFeatures ) {
                    if( browserSession.isAndroidWebViewer() ){
                        browserSession.sendEvent( 113 );
                        this.bPlaybackEnded = true;
                        shouldFinish = false;
                    } else {
                        browserSession.stopNetworkFeature();
                    }
                }
                if (shouldFinish) {
                    finish();
                }
            }
        }
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  PlayerCore.VideoPlayerCoreListener Methods
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Called when the player core reports an error.
     */
    @Override
    public boolean onError(PlayerCore playerCore, int what, int extra) {
        // Defaults to the streaming message; only the unknown-error cases switch it to the generic
        // text for local playback.
        int nErrorMessageid = R.string.video_error_streaming;
        AppLog.d("VideoPlayer_Video", "===========================================================");
        AppLog.d("VideoPlayer_Video", String.format("onError()  what: %d, extra: 0x%x[%d], m_bErrorState: %b", what, extra, extra, isErrorState));
        AppLog.d("VideoPlayer_Video", "===========================================================");

        if (this.playerCore != null) {
            AppLog.c("VideoPlayer_Video", "CurrentState: " + this.playerCore.getCurrentState());
        }

        // Reported on every call, before the guard below, so a repeated error is still reported
        // even though only the first one gets handled.
        setVideoStat("0x0004");
        // Only the first error is handled. Later calls while isErrorState is set just log and
        // return true.
        if (isErrorState != true)
        {
            isErrorState = true;

            // QVSS and NXP are switched off unless screen-capture mirroring is active with
            // subtitles enabled; in that case they keep their current state.
            if( !(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && this.isSmartCoverMode()) ) {
                if (VideoFeature.isSliderEnabled() && qvssHelper != null && isQvssOn && qvssHelper.isEnabled()) {
                    AppLog.b("VideoPlayer_Video", "[QVSS] pause() set_enable :: true => false");
                    qvssHelper.setEnabled(false);  // QVSS_ON -> OFF
                }

                if (VideoFeature.isSideBar() && nxpHelper != null && isNxpOn && nxpHelper.isEnabled() ) {
                    AppLog.b("VideoPlayer_Video", "[NXP] pause() set_enable :: true => false");
                    nxpHelper.setEnabled(false);  // NXP_ON -> OFF
                }
            }

            // seekController must be non-null here, and messageDialog too when the playlist cannot
            // continue. Neither is checked.
            if(VideoFeature.supportsTouchPad()){
                seekController.hideControls();
            }else if( !this.isPlaylistContinuable() ){
                messageDialog.cancelToast();
                seekController.hideControls();
            }

            onLoadingOrBufferingStop();

            // Playback is stopped before any dialog is shown, so the dialog never appears over a
            // running player.
            this.stop2(true);

            // When the playlist cannot continue and applyingFeatures is set, the streaming message
            // is shown whatever the error code is. The switch below is skipped entirely.
            if (!this.isPlaylistContinuable() && applyingFeatures){
                // Stays 999 for every error except 1113, which stores its extra code instead.
                this.lastStreamingError = 999;
                if(what == 1113){
                    this.lastStreamingError = extra;
                }

                // browserSession must be non-null on this path.
                if (this.browserSession.isAndroidWebViewer()) {
                    this.bPlaybackEnded = true;
                }

                // Closes on its own after 2000 ms and reports the dismissal to dialogListener.
                showDialogWithTimeout(54, getString(R.string.video_error_streaming), 2000, false, dialogListener);
            }
            else{
                switch (what)
                {
                    case MediaPlayer.MEDIA_ERROR_UNKNOWN:
                        AppLog.b("VideoPlayer_Video", "case MediaPlayer.MEDIA_ERROR_UNKNOWN :"+what);
                        // Local files get the generic text; streams keep the streaming message.
                        if(isLocalPlayback){
                            nErrorMessageid = R.string.video_error_text_unknown;
                        }

                        // Each case picks the touch-pad dialog or the question popup, with a
                        // different dialog id for each. The boolean is true only for the generic
                        // and progressive-playback errors.
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(33, getString(nErrorMessageid), true);
                        }else{
                            showQuestionPopup(48, getString(nErrorMessageid), true);
                        }
                        break;
                    case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK:
                        AppLog.b("VideoPlayer_Video", "case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK");
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(33, getString(R.string.video_error_text_invalid_progressive_playback), true);
                        }else{
                            showQuestionPopup(48, getString(R.string.video_error_text_invalid_progressive_playback), true);
                        }
                        break;
                    case 34322:
                        AppLog.b("VideoPlayer_Video", "case DivxDrmManagerVO.ONERROR_ID_DIVX_UNAUTHORIZED :"+what);
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(34, getString(R.string.divx_auth_error), false);
                        }else{
                            showQuestionPopup(49, getString(R.string.divx_auth_error), false);
                        }
                        break;
                    case 34323:
                        AppLog.b("VideoPlayer_Video", "case DivxDrmManagerVO.ONERROR_ID_DIVXDRM_BAD_RESOLUTION :"+what);
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(37, getString(R.string.divx_resoltuion_not_authorized), false);
                        }else{
                            showQuestionPopup(55, getString(R.string.divx_resoltuion_not_authorized), false);
                        }
                        break;
                    case 34324:
                        AppLog.b("VideoPlayer_Video", "case DivxDrmManagerVO.ONERROR_ID_DIVXDRM_RENTAL_EXPIRED :"+what);
                        // The error path carries no rental counts, so the expired message is
                        // filled with 0 and 0.
                        String strExpired = String.format(getString(R.string.divx_rental_expired_with_count), 0, 0);
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(35, strExpired, false);
                        }else{
                            showQuestionPopup(50, strExpired, false);
                        }
                        break;

                    default :
                        AppLog.b("VideoPlayer_Video", "default:");

                        if(isLocalPlayback){
                            nErrorMessageid = R.string.video_error_text_unknown;
                        }
                        if(VideoFeature.supportsTouchPad()){
                            showDialogWithAlternateText(33, getString(nErrorMessageid), true);
                        }else{
                            showQuestionPopup(48, getString(nErrorMessageid), true);
                        }
                        break;
                }
            }
        }

        return true;

    }

    /**
     * Called when the player core reports an info or a warning.
     * @param what - the type of info or warning.
     * @param extra an extra code, specific to the info.
     * @return always true.
     */
    @Override
    public boolean onInfo(PlayerCore playerCore, int what, int extra) {
        AppLog.c("VideoPlayer_Video", "===========================================================");
        AppLog.c("VideoPlayer_Video", "onInfo()  what: "+what+", extra: "+extra);
        AppLog.c("VideoPlayer_Video", "===========================================================");

        switch (what)
        {
            case 801: {
                AppLog.d("VideoPlayer_Video", "case DivxDrmManagerVO.ONINFO_ID_AVI_BLOCK_SEEK :"+what);
                // Set whenever this info arrives; the zoom-gesture call below does not depend on
                // it.
                unseekable = true;

                if (VideoFeature.supportsZoomGesture()) {
                    playerControls.setMovingThumbnailButtonEnabled(false);
                }
                break;
            }

            case 1112 :
                AppLog.d("VideoPlayer_Video", "case VideoConstant.RTSP_STREAMING_CONTENT_INFO :"+what);

                if( this.isRtspSource() ) {

                    // Fields are unpacked from extra by shift and mask. For example, extra 0x1234
                    // gives a live flag from (0x1234>>12)&0xFF = 1, so live; reserved1 = 0x12 =
                    // 18; durationMs = 0x23 = 35; reserved3 = 4. The 8-bit masks on 4-bit shifts
                    // make neighbouring fields share bits.
                    this.isLiveStream   =  ( ( extra >> 12 ) & 0xFF ) == 1 ? true : false;
                    this.reserved1      =  ( extra >> 8 )& 0xFF;
                    this.durationMs     =  ( extra >> 4 )& 0xFF;
                    this.reserved3      = ( extra )& 0xF;

                    AppLog.c("VideoPlayer_Video", String.format("onInfo() RTSP_STREAMING_CONTENT_INFO [m_bIsLiveStream(%b), m_reserved_1(%d), m_reserved_2(%d), m_reserved_3(%d)] " ,
                                                    this.isLiveStream , this.reserved1, this.durationMs, this.reserved3 ));

                    // 16 marks live content and 0 marks anything else. The same value goes to the
                    // skin and, when video is on the presentation display, to the presentation as
                    // well.
                    int streamingContentType = this.isLiveStream ? 16 : 0;

                    this.playerControls.setContentType( streamingContentType );

                    if( isDeviceLandscape() && this.presentationHelper != null ) {
                        this.presentationHelper.setContentType( streamingContentType );
                    }
                }

                break;

            case 34322: {
                int nRentalCountUsed2;
                int nRentalCountTotal2;
                AppLog.d("VideoPlayer_Video", "case DivxDrmManagerVO.ONINFO_ID_DIVX_DRM_RENTAL :"+what);

                hasFocusBack = true;

                if(VideoFeature.supportsDlnaRender() && playerControls != null){
                    playerControls.setKeepScreenOn(true,true);
                }

                if( VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && this.isSmartCoverMode() ) {
                    this.setPowerKey2(true);
                }

                if(VideoFeature.isAotServiceBound() && VideoFeature.isFrameAccurate()) {
                    playerControls.setAotVideoButtonEnabled(false);
                }

                if (optionsMenu != null)
                    prepareOptionsMenu2(this.optionsMenu);

                // The upper bits hold the used count, the low byte the total count.
                nRentalCountUsed2 = extra >> 8;
                // This equals extra & 0xFF for non-negative extra. For example, extra 0x0305 (773)
                // gives used 3 and total 5 (773 - 768).
                nRentalCountTotal2 = extra - (nRentalCountUsed2 * 256);

                AppLog.a("VideoPlayer_Video", "nRentalCountUsed: "+nRentalCountUsed2+", nRentalCountTotal:"+nRentalCountTotal2);
                this.isCasting = true;

                // Equal counts mean the last rental view is used up. The expired dialog then shows
                // the total count in both slots.
                if(nRentalCountUsed2 == nRentalCountTotal2 ){

                    // The expired dialog is shown only once, through the same isErrorState guard
                    // that the error handler uses.
                    if(isErrorState != true)
                    {
                        isErrorState = true;

                        seekController.hideControls();

                        onLoadingOrBufferingStop();
                        String strExpired = String.format(getString(R.string.divx_rental_expired_with_count),nRentalCountTotal2, nRentalCountTotal2);
                        if(VideoFeature.supportsTouchPad() ){
                            showDialogWithAlternateText(35, strExpired, false);
                        }else{
                            showQuestionPopup(50, strExpired, false);
                        }
                    }
                }else {

                    if(isErrorState != true )
                    {
                        // Keeps the remaining view count and never lets it go negative. With used
                        // 3 and total 5 it stores 2.
                        if( nRentalCountTotal2 > nRentalCountUsed2 ) {
                            this.brightnessLevel = nRentalCountTotal2-nRentalCountUsed2;
                        }else{
                            this.brightnessLevel =  0;
                        }

                        // The rental confirmation is asked only while isPlayerShown is false, and
                        // it answers through dialogCallback.
                        if( isPlayerShown == false ){
                            seekController.hideControls();
                            onLoadingOrBufferingStop();
                            showDialog(17, String.format(getString(R.string.divx_rental_confirm_choice), nRentalCountUsed2, nRentalCountTotal2), false, dialogCallback);
                        }
                    }
                }

                break;
            }

            case 34339:
            case 34343:
            case 36864:
                AppLog.d("VideoPlayer_Video", "case DivxDrmManagerVO.ONINFO_ID_AUDIO_NOT_SUPPORTED or ONINFO_ID_AUDIO_UNEXISTED :"+what);
                // All three codes set isAlarmMode. Only 34339 and 34343 show the unsupported-audio
                // toast; 36864 is silent.
                this.isAlarmMode = true;

                if( what != 36864) {
                    this.messageDialog.showToast2(R.string.divx_audio_not_supported, Toast.LENGTH_LONG, true);
                }

                if( VideoFeature.isSlowMotionEnabled() ) {
                    this.playerControls.setPlaySpeedShowing(false);
                }
                break;

            case 34340:
                AppLog.d("VideoPlayer_Video", "case DivxDrmManagerVO.ONINFO_ID_VIDEO_NOT_SUPPORTED :"+what);
                break;

            default:
                break;
        }

        return true;
    }

    /**
     * Called to indicate a custom info from the player core.
     * @param what - the type of info.
     * @param extra an extra code, specific to the info.
     */
    @Override
    public void onCustomInfo(PlayerCore playerCore, int what, int extra) {
        switch (what) {
            case 0:
                AppLog.c("VideoPlayer_Video", " onCustomInfo(CUSTOM_INFO_DRM_TYPE) m_bIsDRMFilePlaying --> "+isDrmFile);
                AppLog.c("VideoPlayer_Video", " onCustomInfo(CUSTOM_INFO_DRM_TYPE) m_bPreviousFileIsDRMFile --> "+previousFileIsDrm);
                AppLog.c("VideoPlayer_Video", " onCustomInfo(CUSTOM_INFO_DRM_TYPE) m_bIsShowedDRMFilePlayingToast --> "+drmToastShown);
                AppLog.c("VideoPlayer_Video", " onCustomInfo(CUSTOM_INFO_DRM_TYPE) extra --> "+extra);

                if( VideoFeature.supportsCameraAssist() ) {
                    // extra 1 means DRM content; any other value clears the flag. isDrmFile2 and
                    // isDrmFile are set under different feature checks, so they can disagree.
                    isDrmFile2 = ( extra == 1? true : false );
                    AppLog.c("VideoPlayer_Video", "m_bIsDRMFile: " + isDrmFile2);
                }

                if( VideoFeature.isRotateSupported() && !VideoFeature.isGyroEnabled() ) {
                    isDrmFile = ( extra == 1? true : false );

                    // getDisplay() returns presentationDisplay, so this branch runs only while a
                    // presentation display is loaded.
                    if( getPresentationDisplay() != null ) {
                        if( presentationHelper != null ) {
                            presentationHelper.setDrmMode( isDrmFile );
                        }

                        if( isDrmFile ) {
                            // DRM output moves back to the phone with change type 2.
                            // switchDisplayDevice reads previousFileIsDrm, so that field must
                            // still hold the previous file's value here.
                            switchDisplayDevice( true, 2 );

                            // DRM content can not be sent to the presentation display; tell the user once.
                            if( drmToastShown == false ) {
                                // Only flips from false to true. This method never clears it, so
                                // the toast appears once.
                                drmToastShown = !drmToastShown;
                                Toast.makeText(context, context.getString(R.string.video_is_not_support_to_send_screen), Toast.LENGTH_SHORT).show();
                            }

                        }
                        else {
                            // Output is moved back to the presentation only when leaving a DRM
                            // file. Normal-to-normal changes leave the routing alone.
                            if( this.previousFileIsDrm  ) {
                                AppLog.c("VideoPlayer_Video", "The new content is normal file but previous content is drm file");
                                switchDisplayDevice( false, 2 );
                            }
                        }
                    }
                    else if (VideoFeature.isDirectLinkWake() && this.isInPictureInPicture()) {
                        if( isDrmFile && !drmToastShown ) {
                            if (this.presentationHelper != null) {
                                this.presentationHelper.loadPresentationDisplay2();

                                // The toast is shown only if a presentation display actually
                                // exists, so nothing is announced when no second screen is
                                // present.
                                if( this.presentationHelper.getPresentationDisplay() != null ) {
                                    drmToastShown = !drmToastShown;

                                    Toast.makeText(context, context.getString(R.string.video_is_not_support_to_send_screen), Toast.LENGTH_SHORT).show();
                                }
                            }
                        }
                    }

                    // Updated last, after both branches have compared against the old value.
                    previousFileIsDrm = isDrmFile;
                }
                break;

            default:
                break;
        }
    }

    /**
     * Called when the input stream has been opened.
     */
    @Override
    public void onStreamOpened(PlayerCore playerCore) {
        // The hipri route is started only while applyingFeatures is set; browserSession must then
        // be non-null.
        if(applyingFeatures){
            browserSession.startHipriRoute();
        }
    }

    /**
     *This method is called when player state is changed.
     *
     * @param currentState : changed player state ID
     */
    @Override
    public void onStateChanged(int currentState) {
        AppLog.c("VideoPlayer_Video", "===========================================================");
        AppLog.c("VideoPlayer_Video", "onCurrentStateChanged()  currentState: " +currentState);
        AppLog.c("VideoPlayer_Video", "===========================================================");

        // Remote-control state is pushed only while Bluetooth A2DP is on, using the current
        // position together with the new state.
        if (VideoUtil.isBluetoothA2dpOn2(this.context)) {
            updateRemoteControlState( getCurrentPosition2(), currentState );
        }
    }

    /**
     *This method is called when HDMI cable status is changed.
     *
     * @param isConnected : It will be notified whether HDMI cable is connected or not.
     */
    @Override
    public void setNavigationBarVisible(boolean isConnected){
        AppLog.d("VideoPlayer_Video", " Plug Status : "+ isConnected);

        // The cable state is stored only while playback is suspended: 1 when connected, 2 when
        // not.
        if( this.isPlaybackSuspended() && this.bookmarkStore2 != null ) {

            if( !isConnected ) {
                this.bookmarkStore2.setCableIntentState( 2 );
            }
            else {
                this.bookmarkStore2.setCableIntentState( 1 );
            }
        }

        if( VideoFeature.isMiracastActive()  && this.isPlaybackSuspended() && this.hasSubtitles() ) {

            if( this.bookmarkStore2 != null ) {

                AppLog.d("VideoPlayer_Video", String.format("load from HDMIInterface : isHDMIConnected --> %b", isConnected));

                if( !isConnected ) {
                    this.bookmarkStore2.clearHdmiImage();
                }
                else {
                    // Any pending message 5 is removed before a new one is queued, so rapid plug
                    // events leave only one, delivered 1000 ms later.
                    this.handler.removeMessages(5);
                    Message msg = this.handler.obtainMessage( 5 );
                    this.handler.sendMessageDelayed(msg, 1000);
                }
            }

            // The subtitle drawing cache follows the cable state. This needs playerControls to be
            // non-null.
            this.playerControls.setSubtitlesDrawingCache( isConnected );
        }
    }

    /**
     * Resets the HDMI cable state and clears the HDMI output.
     */
    private void releaseHdmiOutput() {

        if (this.isPlaybackSuspended() && this.bookmarkStore2 != null) {
            // Resets the cable state to 0, the value used by neither plug branch.
            this.bookmarkStore2.setCableIntentState(0);

            if (VideoFeature.isMiracastActive()) {
                this.bookmarkStore2.clearHdmiImage();
                this.playerControls.setSubtitlesDrawingCache(false);
            }
        }
    }

    @Override
    public void stopSeeking() {
        // Controls are hidden only while locked; otherwise this does nothing.
        if (this.seekController != null && this.isNotPlaying()) {
            this.seekController.hideControls();
        }
    }


    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    // hdmi
    //

    public HdmiInterface getHdmiOutput() {
        return bookmarkStore2;
    }

    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////
    //
    //  Dual Screen APIs
    //
    ///////////////////////////////////////////////////////////////////////////////////////////////////////////////////

    /**
     * Loads the presentation display from the media router unless in dual-window mode.
     */
    final void resetPresentation() {

        // In picture-in-picture with direct-link wake, the presentation display is left as it was
        // and is not reloaded.
        if(VideoFeature.isDirectLinkWake() && isInPictureInPicture()){
            AppLog.a("VideoPlayer_Video", "return!  DualWindowMode");
        }else{
            AppLog.c("VideoPlayer_Video", " getIsDualWindowMode() -->  "+isInPictureInPicture());
            if( this.presentationHelper != null ) {
                this.presentationHelper.loadPresentationDisplay2();
                // May be null when no second screen is routed. The null is stored anyway, which
                // turns isDeviceLandscape() false.
                presentationDisplay = this.presentationHelper.getPresentationDisplay();
                if( presentationDisplay != null ) {
                    AppLog.d("VideoPlayer_Video", " getPresentationDisplay -->  "+presentationDisplay.toString());
                }
            }
        }
    }

    /**
     * Shows or hides the presentation surface layout.
     */
    public void setPresentationVisible(boolean visible) {

        AppLog.d("VideoPlayer_Video", " setVisibilitySurfaceLayout4Presentation :: bShowPresentation  -->  "+visible);

        // presentationHelper, seekController and audioManager2 are all dereferenced without checks
        // in this method.
        this.playerControls.refreshSurfaceView();

        this.playerControls.initDisplaySize(this.context);

        if( visible ) {
            this.presentationHelper.setSurfaceVisibility( View.VISIBLE );
            seekController.setVisibilityPresentationInfoLayer(View.VISIBLE);
        }
        else {
            this.presentationHelper.setSurfaceVisibility( View.GONE );
            seekController.setVisibilityPresentationInfoLayer(View.GONE);
        }

        // bWaitingForFile always mirrors the last visibility requested here.
        bWaitingForFile = visible;

        if( VideoFeature.isRotateWithSound() ) {

            if( bWaitingForFile ) {
                // Audio routing follows the presentation visibility; only the first argument
                // differs between the two calls.
                audioManager2.setRouteState(true, false, true);
            }
            else {
                audioManager2.setRouteState(false, false, true);
            }
        }
    }

    /**
     * Whether the presentation is currently showing.
     */
    public boolean isPresentationActive() {

        if( VideoFeature.isRotateSupported() && this.presentationHelper != null ) {
            return this.presentationHelper.isPresentationShowing();
        }
        else {
            return false;
        }
    }

    /**
     * Unregisters the router callback and dismisses the presentation.
     */
    public void releasePresentation() {
        if( VideoFeature.isRotateSupported() && this.presentationHelper != null ) {
            // The router callback is unregistered before dismissing. presentationDisplay is then
            // cleared, so isDeviceLandscape() and getDisplay() report no presentation afterwards.
            this.presentationHelper.unregisterRouterCallback();
            this.presentationHelper.dismissPresentation();
            presentationDisplay = null;
        }
    }

    /**
     * Whether the skin control is always shown while the presentation is displayed.
     */
    public boolean isNxpEnabled() {

        boolean bRet = false;
        // True only while video is on the presentation display and accessibility is off.
        if( isDeviceLandscape() && !VideoFeature.isAccessibilityOn()) {
            bRet = true;
        }
        AppLog.d("VideoPlayer_Video", " isAlwaysShowSkinControlWhileDisplayingPresentation :: bRet  --> "+bRet);
        return bRet;
    }

    /**
     * Whether the video frame is displayed on the presentation player.
     */
    @Override
    public boolean isDeviceLandscape() {

        boolean isDeviceLandscape = false;

        if( VideoFeature.isRotateSupported() ) {

            // Returns true only if rotation is supported, a display is loaded, the content is not
            // DRM (unless gyro is enabled), and the player is not in direct-link-wake
            // picture-in-picture.
            boolean hasPresentation = presentationDisplay != null;

            // DRM content is never shown on the presentation display.
            if( !VideoFeature.isGyroEnabled() && isDrmFile ) {
                hasPresentation = false;
            }

            if( !VideoFeature.isDirectLinkWake() || !this.isInPictureInPicture() ) {
                isDeviceLandscape = hasPresentation;
            }
        }

        AppLog.c("VideoPlayer_Video", " isVideoFrameDisplayedOnPresentationPlayer  m_bIsDRMFilePlaying : "+isDrmFile);
        AppLog.c("VideoPlayer_Video", " isVideoFrameDisplayedOnPresentationPlayer  bRet : "+isDeviceLandscape);

        return isDeviceLandscape ;
    }

    public SurfaceView getPresentationSurfaceView() {
        return this.presentationHelper != null ? this.presentationHelper.getPresentationSurface(): null;
    }

    @Override
    public Display getPresentationDisplay() {
        return presentationDisplay;
    }

    @Override
    public boolean isMultiWindow() {
        return isDrmFile2;
    }

    /**
     * Moves video output to the phone (bToMobile) or to the presentation display.
     * nChangeType 0: network disconnection, 1/2: next or previous play (2: DRM type change).
     */
    void switchDisplayDevice( boolean bToMobile, int nChangeType ) {

        AppLog.d("VideoPlayer_Video", "switchDisPlayDevice4Miracast :: bToMobile -> " + bToMobile + ", nChangeType ->" +nChangeType );
        AppLog.a("VideoPlayer_Video", "switchDisPlayDevice4Miracast :: Current Title -> " + this.subtitleText);

        if( bToMobile ) {

            // State is saved first, before the DRM early return below can skip the rest.
            this.saveState();

            if( nChangeType == 0 ) {
                AppLog.d("VideoPlayer_Video", "switchDisPlayDevice4Miracast :: miracast_terminated_due_to_network_disconnection ");
            }

            if( !VideoFeature.isGyroEnabled() ) {
                // DRM content stays off the phone surface switch unless this is a type-2 change
                // coming from a non-DRM file. Every other DRM case returns here, which also skips
                // the subtitle refresh at the end.
                if( isDrmFile && (nChangeType == 2 && previousFileIsDrm || nChangeType != 2) ) {
                    return;
                }
            }

            // The phone surface is attached only if its holder exists and the surface is still
            // valid.
            if( playerCore != null && surfaceHolder2 != null && surfaceHolder2.getSurface().isValid() ) {
                playerCore.setDisplay(surfaceHolder2);
                AppLog.c("VideoPlayer_Video", "switchDisPlayDevice4Miracast ::  m_PlayerCore.getCurrentState -> " + playerCore.getCurrentState());
            }

            if( nChangeType == 0 ) {
                if( VideoFeature.isInfoPanel() && isOrientationLocked()) {
                    this.setModeAndRefresh( true, 0 );
                }
            }
            else {
                boolean forceHide;
                // A type-2 change coming from a DRM file keeps the presentation surface. Every
                // other change, including a non-DRM to DRM type-2 change, hides it.
                if( nChangeType == 2 ){
                    if( previousFileIsDrm ) {
                        forceHide = false;
                    }
                    else {
                        AppLog.c("VideoPlayer_Video", "The new content is drm file but previous content is normal file");
                        forceHide = true;
                    }
                }
                else {
                    forceHide = true;
                }

                // The presentation is kept in dual-window mode.
                if( VideoFeature.isDirectLinkWake() && isInPictureInPicture() ) {
                    forceHide = false;
                }

                if( forceHide ) {
                    setPresentationVisible(false);
                }
            }
        }
        else {

            // The main surface is hidden only for non-DRM content; DRM keeps the phone surface.
            if( !isDrmFile ) {
                if( playerControls != null ) {
                    AppLog.c("VideoPlayer_Video", "switchDisPlayDevice4Miracast :: Call forceHideMainSurfaceView() Current Title -> " + this.subtitleText);
                    playerControls.forceHideMainSurface();
                }
            }

            if( VideoFeature.isRotateSupported() && getPresentationDisplay() != null && this.presentationHelper != null ) {

                // Safe to dereference because getDisplay() just returned it non-null.
                AppLog.a("VideoPlayer_Video", "m_PresentationDisplay --> "+presentationDisplay.toString());

                // Type 0 and other codes show the presentation normally. Types 1 and 2 force the
                // surface over to the presentation.
                if( nChangeType != 2 && nChangeType != 1) {
                    this.presentationHelper.showPresentation();

                    if( !isDrmFile ) {
                        // The title and time are sent only when touch is disabled. The panel is
                        // held while isNxpEnabled() holds; otherwise the controls show normally.
                        if( !isPlaying() ) {
                            this.presentationHelper.setTitle(this.subtitleText);
                            this.presentationHelper.updatePlaybackTime(getCurrentPosition2(), getDuration2());
                        }

                        if( isNxpEnabled() ) {
                            this.showAndHoldControlPanel2();
                        }
                        else {
                            this.seekController.setShowControlPanel();
                        }

                    } else if(!VideoFeature.isGyroEnabled()) {
                        this.presentationHelper.setDrmMode( isDrmFile );
                    }
                }
                else {
                    AppLog.d("VideoPlayer_Video", "bFromNextOrPreviousPlay = true -> Force switch Presentation Display");

                    if( playerCore != null && surfaceHolder != null ) {
                        this.setPresentationVisible(true);

                        // The presentation surface is attached only once it is valid; the layout
                        // is updated either way.
                        if( surfaceHolder.getSurface().isValid() ) {
                            playerCore.setDisplay(surfaceHolder);
                        }

                        if (playerControls != null) {
                            playerControls.setVideoLayout3( true  );
                        }
                    }
                    else {
                        AppLog.d("VideoPlayer_Video", "Exception Case --> Force Auto Switch Presentation Display");
                        // Fallback used when the core or the holder is missing: the mode is
                        // flagged and the presentation is shown without attaching a surface.
                        this.dgValue = 256;
                        this.presentationHelper.showPresentation();
                    }
                }
            }
        }

        if( isSubtitlesDisplayable() ) {
            this.setSubtitlesLayoutShow2(true);
            if( this.mSubtitleConfig != null ) {
                // The subtitle index is reset before redrawing, so the last search results are
                // drawn again from the start on the new display.
                this.resetSubtitlesIndex();
                this.displaySubtitlesData( this.mSubtitleConfig.getSearchResults() , true );
            }
        }

        if( isSubtitleShown() ) {
            this.setAllAudioLayoutVisibility(View.VISIBLE);
        }
    }

    public void setPresentationState(int what) {
        if (this.presentationHelper != null)
            this.presentationHelper.setPresentationWidth(what);
    }

    public void setPresentationOffset(int what) {
        if (presentationHelper != null)
            presentationHelper.setTime(what);
    }

    void realSurfaceCreated(SurfaceHolder holder, boolean bFromMainDisplay)
    {
        boolean bDoCheckStartCondition = true;
        AppLog.d(TAG, "realSurfaceCreated() bFromMainDisplay : " + bFromMainDisplay + ", holder: " + holder);

        // The main display's holder goes to surfaceHolder2. The presentation holder goes to
        // surfaceHolder, and only when rotation is supported.
        if(bFromMainDisplay) {
            surfaceHolder2 = holder;
        }
        else {
            if(VideoFeature.isRotateSupported()) {
                surfaceHolder = holder;
            }
        }

        // initPlayerCore must run before the holder is bound. If it leaves playerCore null, the
        // holder stays recorded but is not attached.
        initPlayerCore();

        if(playerCore == null) {
            return;
        }

        boolean bSetSurfaceHolder = true;

        if(VideoFeature.isRotateSupported()) {
            if (isPresentationActive()) {
                if (!VideoFeature.isGyroEnabled() && bFromMainDisplay && isDrmFile) {
                    bSetSurfaceHolder = true;
                } else {
                    bSetSurfaceHolder = false;
                }

                if (!bFromMainDisplay) {

                    if (!isDrmFile) {
                        bSetSurfaceHolder = true;
                    }
                }
            } else {
                if (bFromMainDisplay) {
                    bSetSurfaceHolder = true;
                } else {

                    bSetSurfaceHolder = false;
                }
            }

            AppLog.c(TAG, "realSurfaceCreated() bFromMainDisplay : " + bFromMainDisplay + ", bSetSurfaceHolder: " + bSetSurfaceHolder);
            if (bSetSurfaceHolder) {
                // A holder bound from the main display, or any holder for a DRM file, hides the
                // presentation while bWaitingForFile is set. A non-DRM holder bound from the
                // presentation surface shows the presentation instead.
                if (bFromMainDisplay || isDrmFile) {
                    if (bWaitingForFile) {

                        AppLog.c(TAG, "Presentation device is disconnected now");
                        setPresentationVisible(false);
                        if (seekController != null && playStateWhenPaused == 1) {
                            seekController.hideControls();
                        }
                    }
                } else {
                    setPresentationVisible(true);
                }
            }
        }

        // With rotation support, a presentation and gyro off, the choice works like this: a DRM
        // file binds from the main display, and a non-DRM file binds from the presentation
        // surface. Without a presentation, only the main display binds. Without rotation support,
        // every holder binds.
        if(bSetSurfaceHolder) {
            // The first holder is handed over with setSurfaceHolder2. Later holders only retarget
            // the display with setDisplay.
            if(playerCore.getSurfaceHolder() == null) {
                playerCore.setSurfaceHolder2(holder);
            }
            else {
                playerCore.setDisplay(holder);
            }

            if(VideoFeature.isRotateSupported()) {
                AppLog.d(TAG, "realSurfaceCreated()  m_nForceSwitchDisplayMode : " + forceSwitchDisplayMode);
                // Bit 0x100 of forceSwitchDisplayMode asks for a display switch. The holder is
                // rebound, the layout is redone, and all flags are cleared. The early return skips
                // the start-condition check, so playback is not started a second time.
                if((forceSwitchDisplayMode&0x100)== 256) {
                    AppLog.d(TAG, "realSurfaceCreated ::  m_PlayerCore.getCurrentState -> " + playerCore.getCurrentState());
                    playerCore.setDisplay(holder);

                    if (playerControls != null) {
                        playerControls.setVideoLayout3(true);
                    }
                    forceSwitchDisplayMode = 0;
                    return;
                }
                else {
                    // A DRM file with gyro off that is already prepared skips the start check, so
                    // a surface re-creation does not restart it.
                    if (!VideoFeature.isGyroEnabled() && isDrmFile) {
                        if (playerCore.isPrepared()) {
                            bDoCheckStartCondition = false;
                        }
                    }
                }
            }

            AppLog.d(TAG, "surfaceCreated ::  bDoCheckStartCondition -> " + bDoCheckStartCondition);
            if (bDoCheckStartCondition) {
                // For RTSP without split view, the loading indicator always shows. Otherwise it is
                // skipped when playStateWhenPaused is 2.
                if (checkStartCondition2() && seekController != null) {
                    if (!VideoFeature.supportsSplitView() && isRtspSource()) {
                        onLoadingOrBufferingStart();
                    } else if (playStateWhenPaused != 2) {
                        onLoadingOrBufferingStart();
                    }
                }
            }
        }
    }

    public void realSurfaceChanged(SurfaceHolder holder, int format, int width, int height,boolean bFromMainDisplay)
    {
        AppLog.d(TAG, String.format(
                "realSurfaceChanged()  bFromMainDisplay : " + bFromMainDisplay + ", width: %d, height: %d", width, height));

        // Without media-router support, size changes are ignored, including those of the main
        // display.
        if (!VideoFeature.supportsMediaRouter()) {
            return;
        }

        if(playerCore == null || playerControls == null) {
            AppLog.e(TAG, "return!!  m_PlayerCore: " + playerCore + ", m_SkinControl: "+ playerControls);
            return;
        }

        // Main-display sizes go into bufferCount and chapterCount, and presentation sizes into
        // fullWidth and fullHeight.
        if(bFromMainDisplay) {
            bufferCount = width;
            chapterCount = height;
        }
        else {
            fullWidth = width;
            fullHeight = height;
        }

        boolean bDoCheckStartPlayBack = true;
        if(VideoFeature.isRotateSupported()) {
            if (isPresentationActive()) {
                // Any size change while a presentation exists switches the skin to presentation
                // display mode and turns the power key off.
                playerControls.changePresentationDisplayMode3(true);

                if(checkPowerKeyOemFlag()) {
                    setPowerKey2(false);
                }

                if ((!VideoFeature.isGyroEnabled() && bFromMainDisplay && isDrmFile)) {
                    bDoCheckStartPlayBack = true;
                } else {
                    bDoCheckStartPlayBack = false;
                }
                if (!bFromMainDisplay) {

                    if (!isDrmFile) {
                        bDoCheckStartPlayBack = true;
                    }
                }

            } else {
                if (bFromMainDisplay) {
                    bDoCheckStartPlayBack = true;
                } else {

                    bDoCheckStartPlayBack = false;
                }
            }
        }

        AppLog.c(TAG, "bFromMainDisplay : " + bFromMainDisplay + ",  bDoCheckStartPlayBack : " + bDoCheckStartPlayBack);
        if(bDoCheckStartPlayBack) {
            AppLog.a(TAG, "m_nResizedWidth: " + playerControls.getLeftMargin() + ", m_nResizedHeight: " + playerControls.getTopMargin());

            boolean isValidState = playerCore.getTargetState() == 3;
            // The surface size must match the skin's margins exactly. For example, 1920x1080
            // passes only when getLeftMargin() is 1920 and getTopMargin() is 1080, and the target
            // state must be 3.
            boolean hasValidSize = width == playerControls.getLeftMargin() && height == playerControls.getTopMargin();
            boolean isPlaying = isPlaying();

            AppLog.a(TAG, "isValidState: " + isValidState + ", hasValidSize: " + hasValidSize + ", isPlaying: " + isPlaying);
            if (isValidState && hasValidSize) {
                if(!isPlaying) {
                    AppLog.a(TAG, "call startVMotionTutorial()");
                    startVMotionTutorial2();
                }
                else {
                    AppLog.c(TAG, "isPlaying() == true");


                    // When isPlaying() is true, the tutorial starts only after a language
                    // selection and only while the current state is not 3.
                    if (isLanguageSelected && getCurrentState2() != 3) {
                        AppLog.d(TAG, "getCurrentState() != PlayerCore.PLAYER_STATE_PLAYING");
                        AppLog.a(TAG, "call startVMotionTutorial()");
                        startVMotionTutorial2();
                    }
                }
            }
        }
    }

    public void realSurfaceDestroyed(SurfaceHolder holder, boolean bFromMainDisplay)
    {
        AppLog.d(TAG, "realSurfaceDestroyed()  bFromMainDisplay : " + bFromMainDisplay + ", holder: " + holder);
        AppLog.d(TAG, "realSurfaceDestroyed()  m_nForceSwitchDisplayMode : " + forceSwitchDisplayMode);
        // Each side clears only its own holder, so getDisplaySurfaceHolder can return null after a
        // destroy.
        if(bFromMainDisplay) {
            surfaceHolder2 = null;
        }
        else {
            surfaceHolder = null;

            // A DRM file with gyro off keeps the player alive when the presentation surface goes
            // away. Nothing is released here.
            if(!VideoFeature.isGyroEnabled() && isDrmFile) {
                return;
            }

            // Presentation surface is gone: move playback back to the main display
            if(VideoFeature.isRotateSupported() && (forceSwitchDisplayMode&0x200)== 512)
            {
                // The move back needs the player, the main holder and the skin. Without them, the
                // flags are still cleared and the player is still kept.
                if(playerCore != null && surfaceHolder2 != null &&  playerControls != null) {
                    setPresentationVisible(false);

                    playerControls.changePresentationDisplayMode3(false);

                    setPowerKey2(true);

                    onVideoSizeChanged2(playerCore, videoWidth, videoHeight);
                    // Bit 0x1 of forceSwitchDisplayMode suppresses the overlay on the way back.
                    if((forceSwitchDisplayMode&0x1)!= 1){
                        pauseFromPlayState();
                    }
                    if(!isPlaying()) {
                        isAutoRotate = true;
                        showAndHoldControlPanel2();
                    }
                }

                // Returning here skips the release below, so playback continues on the main
                // display.
                forceSwitchDisplayMode = 0;
                return;
            }
        }

        // doCleanUp runs whether or not a player exists. The player is detached from its holder
        // before its media player is released.
        if(playerCore != null) {
            playerCore.onSurfaceHolderDestroyed();

            playerCore.releaseMediaPlayer2(true);

            doCleanUp();
        } else {
            doCleanUp();
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        realSurfaceCreated(holder,true);
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        realSurfaceChanged(holder, format,width,height,true);
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        realSurfaceDestroyed(holder,true);
    }

    /**
     * The presentation holder is returned only for a non-main request while a presentation is
     * showing. Every other case gets the main holder.
     */
    public SurfaceHolder getDisplaySurfaceHolder(boolean bFromMainDisplay) {
        if(bFromMainDisplay || !isPresentationActive())
            return surfaceHolder2;
        else
            return surfaceHolder;
    }

    public Handler getPlayerMessageHandler()
    {
        return handler;
    }

    public Handler getPlayerUiHandler()
    {
        return delayHandler;
    }

    void handleDialogCallback(int id)
    {
        AppLog.b(TAG, "executeNoInDialogQueistionCallback()  id: " + id);
        // seekController must be set before any dialog answer arrives. Controls are hidden for
        // every id, including ids not listed here.
        seekController.hideControls();
        switch(id) {

            case 16:
                isPlayerShown = false;

                // With hasFocusBack set, playback restarts from position 0 rather than from where
                // it stopped.
                if(hasFocusBack) {
                    seekTo2(0);
                }

                // The music-pause broadcast is sent before start3 so other audio stops first.
                VideoUtil.sendMusicPauseBroadcast(context, true);

                start3();
                if(VideoFeature.isVegaEyeEnabled()) {
                    enableSmartEyeOnShake();
                }

                break;
            case 17:
                isCasting = false;

                // The next item plays only with full-screen loop on and a continuable playlist.
                // Every other path closes the player.
                if(VideoFeature.isFullScreenLoop()) {
                    if(isPlaylistContinuable()) {
                        processPrevNextLocalPlayBack3(1);
                    }
                    else {
                        finish();
                    }
                }
                else {
                    finish();
                }


                break;
            case 21:
                AppLog.a(TAG, " case VideoDialogManager.DIALOG_Q_RENTAL_STOP_RESUME:  getIsPlayingWhenDialogPopup(): "+isDialogShowingFlag());
                // The skin is restored only if playback was running when the dialog appeared. The
                // flag is then cleared in every case.
                if(isDialogShowingFlag()) {
                    setSkinHidden(false);
                    startPlayFromPauseState();
                }

                setIsShowingDialogPopup2(false);
                if(VideoFeature.isVegaEyeEnabled()) {
                    if(pausedBySmartEye) {
                        enableSmartEyeOnShake();
                    }
                }
                break;
        }
    }

    @Override
    public void unlockOrientation()
    {
        applySubtitlesLanguage(currentSubtitlesLang);
    }

    void handleAudioSettingsCallback(int id)
    {
        AppLog.b(TAG, "executeNoInAudioSettingsDialogCallback()  audio_id: "+ id);
        // Picking the current track again does nothing. The skin's index is 0-based, but
        // selectTrack takes it plus one, so id 0 selects track 1. While isPlaying() is false,
        // only prevAudioTrack is updated.
        if(prevAudioTrack != id) {
            prevAudioTrack = id;

            int iPrevAudioTrack = prevAudioTrack +1;

            AppLog.c(TAG, "iPrevAudioTrack: "+ iPrevAudioTrack);
            if(isPlaying()) {
                playerCore.setPreSelectTrack2(prevAudioTrack);
                playerCore.selectTrack(iPrevAudioTrack);
            }
        }
    }

    public void setPlaySpeedRate(int rate)
    {
        if(playerCore != null || isPlaySpeedAndLocal()){
            // A rate of -1 is sent to the player as 10, but playSpeedRate keeps -1.
            if(rate == -1){
                playerCore.setPlaybackRate(10);
            }
            else {
                playerCore.setPlaybackRate(rate);
            }
            playSpeedRate = rate;
        }
    }

    public void setVideoStat(String strValue)
    {
        // The system property is written only when isSdkAtLeast16() is false.
        if (VideoFeature.isSdkAtLeast16())
            return;

        SystemProperties.set("com.almero.ui.videostat",strValue);
    }

    public void showMovingThumbnailDialog()
    {

        // Checks run in this order: a moved file gives a toast, a zero duration returns silently,
        // and non-local playback gives a toast. Only then is playback paused and the dialog shown.
        // A null absolutePath2 skips the file check.
        if(absolutePath2 != null && !isExistLocalFile(absolutePath2)) {
            messageDialog.showToast2(R.string.safebox_noti_file_path_changed_unable_to_use, 0, true);

            return;
        }

        if(getDuration2() == 0){
            AppLog.c(TAG, "Content Duration is Zero --> Ignore showMovingThumbnail Dialog");
            return;
        }

        if(!isLocalPlayback) {
            messageDialog.showToast2(R.string.moving_thumbnail_not_supported, 0, true);
        }
        else {
            pauseFromPlayStateWhenDialogPopup();
            dialogManager.showMovingThumbnailDialog2(onVisibilityListener, thumbnailHelper);
        }
    }

    public void pauseFromPlayStateWhenDialogPopup()
    {
        AppLog.b(TAG, "pauseFromPlayStateWhenDialogPopup()");

        // The skin hides and the overlay shows only when isPlayingState() is true and this is not RTSP
        // under split view.
        if(isPlayingState()) {
            if (VideoFeature.supportsSplitView() && isRtspSource()) {
                setSkinHidden(false);
            } else {
                setSkinHidden(true);
                pauseFromPlayState();
            }
        }
        else {
            if (VideoFeature.isVegaEyeEnabled() ) {
                if(pausedBySmartEye) {
                    setSmartEyeControl(false);
                }
            }
            setSkinHidden(false);
        }
        // The dialog-showing flag is set on every path, whatever the skin does.
        setIsShowingDialogPopup2(true);
    }

    public ActionBar getActionBarCompat()
    {
        return getActionBar();
    }

    private void createNfcBeamInterface()
    {

        // The safe-box origin is passed on only when the safe-box feature is on, and is false
        // otherwise.
        if (VideoFeature.isSafeBoxEnabled()) {
            bookmarkStore = new NfcBeamInterface(this,isLocalPlayback,isFromSafeBoxFlag(), handler);
        } else {
            bookmarkStore = new NfcBeamInterface(this,isLocalPlayback,false, handler);
        }
    }

    private void pushNfcFiles(String filePath)
    {
        if(bookmarkStore != null) {
            String subPath = null;
            // A subtitle file is pushed only when subtitles are configured and
            // bSmartCoverInitialized is set. Otherwise the path is null. Nothing is pushed without
            // a beam interface.
            if(mSubtitleConfig != null) {
                if(bSmartCoverInitialized) {
                    subPath = mSubtitleConfig.getFileName();
                }
            }
            bookmarkStore.pushFiles(filePath, subPath);
        }
    }


    @Override
    public void executeSubtitlesSyncOffset()
    {
        AppLog.b(TAG, "executeSubtitlesSyncOffset()");
        if(VideoFeature.isCtcEnabled()) {
            playerControls.resetVideoZoom();
        }

        if (VideoFeature.isRotationLock()) {
            playerControls.notifySeek(0);
        } else {
            // mModeFlags is 256 and then 258 (256|2) while applyPlaybackState(true) runs, and it
            // is left at 2 afterwards.
            mModeFlags = 256;
            seekController.setHideControlPanel(true);
            if(isPresentationActive() == false) {
                setSubtitlesLayoutShow2(false);
            }
            mModeFlags |= 2;
            applyPlaybackState(true);

            mModeFlags = 2;
        }
    }

    @Override
    public void openSubtitleIntent(Intent intent)
    {
        // Link extras are read only after the direct media link started. Position and path are
        // read only when the exit state is present, and the exit state defaults to 1.
        if(!isInitialStart) {
            AppLog.d(TAG, "receivedMediaLinkBroadcast but m_bExecutedDirectMediaLink == false");
            return;
        }

        if(intent.hasExtra("dlna_linkage_exit_state")) {
            frameCount = intent.getIntExtra("dlna_linkage_exit_state", 1);

            if(intent.hasExtra("dlna_linkage_current_position")) {
                endTime = intent.getIntExtra("dlna_linkage_current_position", 0);
                AppLog.d(TAG, " m_nExitStateDirectMediaLink     : " + frameCount);
                AppLog.d(TAG, " m_nLastPositionDirectMediaLink  : " + endTime);
            }
            else {
                AppLog.d(TAG, "dlna_linkage_current_position extra field is not present");
            }

            if(intent.hasExtra("video_selected_file_path")) {
                absolutePath = intent.getStringExtra("video_selected_file_path");
                AppLog.d(TAG, " m_nLastPathDirectMediaLink  : " + absolutePath);
            }
        }
        else {
            AppLog.d(TAG, "dlna_linkage_exit_state extra field is not present");
        }
    }

    public void restoreDirectMediaLinkState()
    {
        if(isInitialStart) {
            // Exit state 1 replays the current item from 0. States 2 and 3 resume at the stored
            // position, and only when the direct link is ready. Any other state skips playback.
            switch(frameCount) {
                case 1:
                    positionWhenPaused = 0;
                    initPlayerCore();
                    processPrevNextLocalPlayBack3(0);
                    break;
                case 2:
                case 3:
                    positionWhenPaused = endTime;
                    if(VideoFeature.isDirectMediaLinkReady()) {
                        playLastDirectMediaLink();
                    }
                    break;
            }
        }

        // The receiver is unregistered and the stored state is reset on every call, so the state
        // is applied at most once.
        if(volumeController != null) {
            volumeController.unregisterMediaLinkReceiver2();
        }

        isInitialStart = false;

        frameCount = 0;
        endTime = 0;
        absolutePath = null;
    }

    public void startAlwaysOnTopService(AlwaysOnTopManager helper, int purposeMode)
    {
        String name;

        if(helper != null) {
            name = "com.almero.app.movie/com.almero.app.video.aot.AOTVideoService";

            // A running always-on-top service is stopped first, so the new start picks up the
            // state saved just below.
            if(helper.isAlwaysOnTopRunning(name)) {
                AppLog.a(TAG, "stopAlwaysOnTop()");
                helper.stopAlwaysOnTop(name);
            }

            // Transition state must be stored in the application before the service starts.
            setAotVideoTransitionInstance();

            finishPlayer();

            if(VideoFeature.isAutoPlayEnabled()) {
                Bundle options = new Bundle();
                if(options != null) {
                    int viewMode;

                    // View mode 4 or 2 matches the value stored by setViewMode in
                    // setAotVideoTransitionInstance.
                    if(fromAotListMultiple) {
                        viewMode = 4;
                    }
                    else {
                        viewMode = 2;
                    }

                    AppLog.a(TAG, "aot_view_mode: " + viewMode);


                    options.putInt("aot_view_mode", viewMode);

                    if(VideoFeature.isRotateWithSound()) {
                        options.putInt("aot_purpose_mode", purposeMode);
                    }
                }

                try {
                    helper.startAlwaysOnTopEx(name, options);
                }
                catch(NoSuchMethodError e) {
                    AppLog.d(TAG, "startAlwaysOnTopEx() method is not found!");

                    VideoFeature.setAutoPlayEnabled(false);
                    helper.startAlwaysOnTop(name);
                }
            }
            else {

                helper.startAlwaysOnTop(name);
            }

        } else {

            finishPlayer();
        }
    }

    private void setAotVideoTransitionInstance()
    {
        AppLog.b(TAG, "setAOTVideoTransitionInstance()");
        // Nothing is stored when mediaInfo is null.
        if(mediaInfo != null) {
            boolean bMultiMode;

            if(fromAotListMultiple) {
                videoApplication.setViewMode(4);
            }
            else {
                videoApplication.setViewMode(2);
            }

            bMultiMode = mediaInfo.isMultiMode();
            videoApplication.setMultipleSelection(bMultiMode);
            if(bMultiMode) {
                // The playlist comes from mediaInfo when frame-step is on or SendPlayList has no
                // items, and from SendPlayList otherwise.
                if(VideoFeature.supportsRemoteControl()) {
                    if(VideoFeature.isAutoPlayEnabled()) {
                        videoApplication.setStateFlag(true);
                    }
                    if(VideoFeature.isFrameStepEnabled()) {
                        mediaInfo.makeAotPlayList(mediaInfo.getCurrentIndex());
                    }
                    else if (SendPlayList.getItems() != null) {
                        SendPlayList.makeAotPlayList(SendPlayList.getCurrentIndex());
                    }
                    else {
                        mediaInfo.makeAotPlayList(mediaInfo.getCurrentIndex());
                    }
                }
            }
            else {
                try {
                    Uri uri = Uri.parse(contentUri);

                    videoApplication.setUri(uri);
                    videoApplication.saveUri(contentUri);
                }
                catch(Exception e) {
                    AppLog.b(TAG, "error: " + e.getMessage(),e);
                    return;
                }
            }

            if(VideoFeature.isSafeBoxEnabled() && VideoFeature.isSecureBootOff()) {
                videoApplication.setFromSafeBox(fromSafeBox);
            }

            videoApplication.setVideoSize(videoWidth, videoHeight);

            Bundle state = new Bundle();

            saveInstanceState3(state, 1);
            videoApplication.setResumeState(state);
        }
    }


    private boolean isAotVideoButtonEnabled()
    {
        boolean bEnable = true;
        AppLog.b(TAG, "checkForAOTVideoBtnEnable()");
        // The first matching condition disables the button, so the order only changes which reason
        // is logged.
        if(aotVideoButtonDisabled) {
            AppLog.a(TAG, "return false;  m_bDisableAOTVideoBtnByIntentExtra == true");
            bEnable = false;
        }
        else if(!VideoFeature.isSplitScreen() && !canSeek()) {
            AppLog.a(TAG, "return false;  getIsLocalPlayBack() == false");
            bEnable = false;
        }
        else if(VideoFeature.isCloudEnabled() && dualWindowMode) {
            AppLog.a(TAG, "return false;  m_bFromTcloudList == true");
            bEnable = false;
        }
        else if(VideoFeature.isMediaAliasEnabled() && isPreviewContents()) {
            AppLog.a(TAG, "return false;  getIsPreviewContents() == true");
            bEnable = false;
        }
        else if(VideoFeature.isSafeBoxEnabled() && !VideoFeature.isSecureBootOff() && isFromSafeBoxFlag()) {
            AppLog.a(TAG, "return false;  getFromSafeBox() == false");
            bEnable = false;
        }
        else if(VideoFeature.isLgtRmsFound() && VideoUtil.isRmsConnected2(context)) {
            AppLog.a(TAG, "return false;  RMS Connected!");
            bEnable = false;
        }
        else if(VideoFeature.isLgtPlusEnabled() && VideoUtil.isCallState2(context)) {
            AppLog.a(TAG, "return false;  call state!");
            bEnable = false;
        }
        else if(VideoFeature.supportsFrameAccurate() && hasFocusBack) {
            AppLog.a(TAG, "return false;  m_bIsDivxRental == true");
            bEnable = false;
        }

        return bEnable;
    }

    @Override
    public void setEnableStateOfAotVideoBtnByCondition()
    {
        AppLog.b(TAG, "setEnableStateOfAOTVideoBtnByCondition()  m_SkinControl: "+ playerControls);
        // Without a skin, the button state is left unchanged.
        if(playerControls != null) {
            if(isAotVideoButtonEnabled()) {
                playerControls.setAotVideoButtonEnabled(true);
            } else {

                playerControls.setAotVideoButtonEnabled(false);
            }
        }
    }

    /** The QXtreme volume broadcast: its state goes to the playing session as start applies it. */
    @Override
    public void setEnabledQxtremeVolume(boolean enable)
    {
        if (audioEffect != null) {
            audioEffect.setEnabledQxtremeVolume(enable, playerCore.getAudioSessionId());
        }
    }

    private void initMediaButtonComponent()
    {
        // The component is created once and reused for registering and unregistering.
        if (componentName == null) {
            componentName = new ComponentName(context.getPackageName(), MediaButtonBroadcastReceiver.class.getName());
        }
    }

    private void registerRemoteControl()
    {
        AppLog.d(TAG, "registerRemoteControl()");
        // Registration needs initMediaButtonComponent to have run first. Without an AudioManager,
        // nothing is registered.
        if( audioManager != null )
        {
            audioManager.registerMediaButtonEventReceiver( componentName );
        }
    }

    private void unregisterRemoteControl()
    {
        AppLog.d(TAG, "unregisterRemoteControl()");
        if( audioManager != null )
        {
            audioManager.unregisterMediaButtonEventReceiver( componentName );
        }
    }

    @TargetApi(18)
    public void setPlaystateRemoteControlClient(int msec)
    {
        AppLog.c(TAG,"setPlaystateRemoteControlClient()  msec: "+ msec + ", mRemoteControlClient: "+ remoteClient);
        // The state is pushed only while a RemoteControlClient exists. The msec argument is only
        // logged.
        if(remoteClient != null) {
            updateRemoteControlState(msec, getCurrentState2());
        }
    }
	
	/**
	 * Maps the player state to the remote-control playback state and reports msec as the position
	 * at normal speed. States 0, 1, 2 and 5 all report stopped, and any state not listed leaves
	 * the remote client unchanged. Nothing happens until the client has been created.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void updateRemoteControlState(final int msec, final int currentState)
	{
		AppLog.info("VideoPlayer_Video", "setPlaystateRemoteControlClient()  msec: " + msec + ", currentState: " + currentState);
		AppLog.debug("VideoPlayer_Video", "                                   mRemoteControlClient: " + remoteClient);
		
		if(remoteClient != null)
		{
			switch(currentState)
			{
			case -1:
			{
				AppLog.verbose("VideoPlayer_Video", "case PlayerCore.PLAYER_STATE_ERROR:");					
				AppLog.verbose("VideoPlayer_Video", "mRemoteControlClient.setPlaybackState()  PLAYSTATE_ERROR");
			    remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_ERROR, msec, 1.0f);				
			}
			break;
			
			case 0:
			case 1:
			case 2:
			case 5:
			{
				AppLog.verbose("VideoPlayer_Video", "case PLAYER_STATE_IDLE: 0, PLAYER_STATE_PREPARING: 1, PLAYER_STATE_PREPARED; 2, PLAYER_STATE_PLAYBACK_COMPLETED: 5");					
				AppLog.verbose("VideoPlayer_Video", "mRemoteControlClient.setPlaybackState()  PLAYSTATE_STOPPED");
			    remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED, msec, 1.0f);
			}
			break;
			
			case 3:
			{
				AppLog.verbose("VideoPlayer_Video", "case PlayerCore.PLAYER_STATE_PLAYING:");					
				AppLog.verbose("VideoPlayer_Video", "mRemoteControlClient.setPlaybackState()  PLAYSTATE_PLAYING");
			    remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, msec, 1.0f);
			}
			break;
			
			case 4:
			{
				AppLog.verbose("VideoPlayer_Video", "case PlayerCore.PLAYER_STATE_PAUSED:");					
				AppLog.verbose("VideoPlayer_Video", "mRemoteControlClient.setPlaybackState()  PLAYSTATE_PAUSED");
			    remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED, msec, 1.0f);
			}
			break;
			
			default:
			break;
			}
		}
	}

	/**
	 * Builds the remote-control client once and reuses it on later calls, so its media-button
	 * intent is fixed by the componentName set at first creation. The flags and listeners are set
	 * again on every call.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2)
	private void initRemoteControlClient3()
	{
		AppLog.debug("VideoPlayer_Video", "initRemoteControlClient()");
		
		Intent buttonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		buttonIntent.setComponent(componentName);
		PendingIntent mediaPendingIntent = PendingIntent.getBroadcast(context, 0, buttonIntent, 0);
		
		if(remoteClient == null)
			remoteClient = new RemoteControlClient(mediaPendingIntent);
		
		remoteClient.setTransportControlFlags(RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS
									        | RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE
									        | RemoteControlClient.FLAG_KEY_MEDIA_STOP
									        | RemoteControlClient.FLAG_KEY_MEDIA_NEXT
									        | RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE);
		
		setPlaystateRemoteControlClient(0);

        remoteClient.setPlaybackPositionUpdateListener(new PlaybackPositionUpdateListener(this));

        remoteClient.setOnGetPlaybackPositionListener(new PlaybackPositionProvider(this));
	}

	/**
	 * Does nothing when audioManager is null; the client must come from initRemoteControlClient3
	 * first.
	 */
	private void registerRemoteControlClient3()
	{
		AppLog.debug("VideoPlayer_Video", "registerRemoteControlClient3()");
		
		if(audioManager != null)
			audioManager.registerRemoteControlClient(remoteClient);
	}

	private void unregisterRemoteControlClient3()
	{
		AppLog.debug("VideoPlayer_Video", "unregisterRemoteControlClient()");
		
		if(audioManager != null)
			audioManager.unregisterRemoteControlClient(remoteClient);
	}	
	
	/**
	 * True for local playback. Otherwise it is true when bLoaded or dualWindowMode is set, so it
	 * is false only when all three are false.
	 */
	public boolean isPlaybackSuspended()
    {
		boolean isPlaying = isLocalPlayback;
		
        if(!isLocalPlayback)
        {
            if(bLoaded)
                isPlaying |= true;      

            if(dualWindowMode)
                isPlaying |= true;
        }
        
		return isPlaying;
    }
	
	public ExtraSubtitlesModeControl getSubtitleParser()
	{
		return bookmarkManager;
	}
	
	/**
	 * Any of the low four mode bits counts. For example, flags 0x102 make this, isNetworkStream
	 * and isSpecialMode true, but not isPrimaryMode.
	 */
	@Override
	public boolean isOrientationLocked()
	{
		return ((mModeFlags & 0x0f) != 0);
	}
	
	public boolean isPrimaryMode()
	{
		return ((mModeFlags & 1) == 1);
	}
	
	@Override
	public boolean isNetworkStream()
	{
		return ((mModeFlags & 2) == 2);
	}
	
	public boolean isSpecialMode()
	{
		return ((mModeFlags & 0x100) == 256);
	}

	public void hideControls()
	{
		seekController.setReleaseControlPanel(true);
	}
	
	/**
	 * A toast is shown only for a nonzero modeType. All mode flags, including 0x100, are cleared
	 * before the layout is reapplied, so applyPlaybackState always takes its plain branch here.
	 */
	public void setModeAndRefresh(boolean refresh, int modeType)
	{	
		if(modeType != 0)
			messageDialog.showToast2(modeType, 0, true);
		
		mModeFlags = 0;
		
		applyPlaybackState(refresh);
	}
	
	/**
	 * Runs only with the info-panel feature. The local bLoaded hides the field of the same name
	 * and is true only for "SUBTITLES_LANG_ALL", in any case. The last argument is true from one
	 * hour on: 3,600,000 ms gives true, 3,599,999 gives false.
	 */
	final void updateSubtitleParser()
	{
		if (!VideoFeature.isInfoPanel())
			return;
		
		if (bookmarkManager != null)
		{
			final boolean bLoaded = currentSubtitlesLang.equalsIgnoreCase("SUBTITLES_LANG_ALL");
			AppLog.warn("VideoPlayer_Video", "setSubtitlesParserManager4ExtraSubtileMode :: getDuration() >= 3600000 --> " + (getDuration2() >= 60*60*1000));
			bookmarkManager.setSubtitlesInfo(mSubtitleConfig, currentSubtitlesLang, bLoaded, (getDuration2() >= 60*60*1000));
		}
	}
	
	/**
	 * The menu is refreshed before the layout so both reflect the same mode flags. The skin stays
	 * hidden only when the direct-link-wake feature, picture-in-picture and forced subtitle hiding
	 * all hold.
	 */
	public void applyPlaybackState(boolean refresh)
	{
		if (optionsMenu != null)
			prepareOptionsMenu2(optionsMenu);
		
		playerControls.initDisplaySize(context);
		
		boolean bShowPlaybackSkin = true;
		if(VideoFeature.isDirectLinkWake() &&
			isInPictureInPicture() &&
			isForceHideSubtitles())
				bShowPlaybackSkin = false;			
		
		if (isPrimaryMode())
		{
			playerControls.setExtraSubtitlesLayout(true);
			if (bShowPlaybackSkin)
				seekController.setShowControlPanel();
			
			if (isInPictureInPicture())
				updateSubtitleSkinVisibility();
		}
		else if (isNetworkStream())
		{
			playerControls.setExtraSubtitlesLayout(true);
			setSubtitleLanguage(getResources().getString(com.almero.app.movie.R.string.subtitles_sync_mode_title));
			if (bShowPlaybackSkin)
				seekController.setShowControlPanel();
			
			if (isInPictureInPicture())
				updateSubtitleSkinVisibility();
		}
		else
		{
			// Plain mode: the controls show only on an explicit refresh or when they are set to
			// always show.
			setSubtitleLanguage(subtitleText);
			if (refresh || isAlwaysShowController())
				seekController.setShowControlPanel();	        
			else
				seekController.hideControls();
			
			if (isSubtitlesDisplayable())
				setSubtitlesLayoutShow2(true);

			playerControls.setExtraSubtitlesLayout(false);
		}
		
		// Only the low four mode-type bits are passed, never the 0x100 flag.
		if (bookmarkManager != null)
			bookmarkManager.changeDisplayMode(mModeFlags & 0x0f, autoResume, getCurrentPosition2(), getDuration2(), currentSubtitlesLang);
		
		playerControls.setVideoLayout3(true);
	}
	
	/**
	 * Saved under "backup_subtitles_language" with a synchronous commit, so the value is on disk
	 * before this returns; preferences must already be set.
	 */
	public void setSubtitleLanguage(String language)
	{
		currentSubtitlesLang = language;
        
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("backup_subtitles_language", currentSubtitlesLang);      
        editor.commit();
	}

	/**
	 * The on-screen subtitles are updated before the choice is saved under
	 * "subtitles_show_on_off".
	 */
	public void setSubtitlesShown(boolean show)
	{
		autoResume = show;
        
        playerControls.updateSubtitles();
        
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("subtitles_show_on_off", autoResume);
        editor.commit();
	}

	@Override
	public void voiceZoomIn()
    {
		playerControls.voiceZoomIn();
    }

	@Override
    public void voiceZoomOut()
	{
		playerControls.voiceZoomOut();
	}
	
	public void refreshController()
	{
		playerControls.clearZoomMargins();
    }
	
	/**
	 * 0 means no external display. When one is connected: external state 0 gives 2, state 2 gives
	 * 3, and any other nonzero state gives 1.
	 */
	public int getVolumeState()
	{
		int state = 2;
		if(!VideoUtil.isExternalDisplayConnected(context, currentFilePath))
		{
			state = 0;
		}
		else if(!VideoUtil.isExternalDisplayConnected(context, currentFilePath)
				|| playerControls.getExternalDisplayState() != 0)
		{
			state = (VideoUtil.isExternalDisplayConnected(context, currentFilePath)
					&& playerControls.getExternalDisplayState() == 2) ? 3 : 1;
		}
		
		return state;
	}
	
	/**
	 * lastPosition receives the total track count and retryCount the number of audio tracks.
	 * Languages are built only when there are two or more audio tracks; otherwise mTrackLanguages
	 * keeps its previous value.
	 */
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)	
	private void loadSubtitleTracks()
	{		
		int trackIdx = 0;
		
		if(playerCore != null && isLocalPlayback)
		{
			final MediaPlayer.TrackInfo[] trackInfoContainer = playerCore.getTrackInfo2();
			if(null != trackInfoContainer)
			{
				lastPosition = trackInfoContainer.length;
				
				AppLog.debug("VideoPlayer_Video", "trackInfo_totalLength : "+ lastPosition);
				retryCount = 0;
				
				for(int i = 0; i < lastPosition; i++)
				{
					if(trackInfoContainer[i].getTrackType() == MediaPlayer.TrackInfo.MEDIA_TRACK_TYPE_AUDIO) 
					{
						retryCount++;
					}
					
					AppLog.debug("VideoPlayer_Video", "trackInfo_length .getTrackType()"+trackInfoContainer[i].getTrackType()+" .getLanguage()"+trackInfoContainer[i].getLanguage());
				}
				
				if (retryCount > 1)
				{
					mTrackLanguages = new String[retryCount];
					// Languages are read from indices 1 to the audio count, whatever the track
					// types are there. With tracks [video, audio, audio] this reads indices 1 and
					// 2. "und" is shown as "Unknown".
					for (int j = 0; j < retryCount; j++)
					{
						trackIdx = j + 1;
						String lang = trackInfoContainer[trackIdx].getLanguage();
						if (lang.equals("und"))
						{
							mTrackLanguages[j] = "Unknown";
						}
						else
						{
							mTrackLanguages[j] = lang;
						}
						AppLog.debug("VideoPlayer_Video", "trackInfo_length .getTrackLanguage()"+mTrackLanguages[j]);
					}
				}
			}
		}
	}
	
	/**
	 * Request and abandon must use the same listener and focus type so that abandoning releases
	 * this request.
	 */
	public void requestAudioFocus()
	{
		AppLog.debug("VideoPlayer_Video", "onRequestAudioFocus()");
			
		videoApplication.requestAudioFocus(audioFocusListener, AudioFocusHelper.AudioFocusType.PLAYER_MOTHER);
	}
	
	public void abandonAudioFocus()
	{
		AppLog.debug("VideoPlayer_Video", "onAbandonAudioFocus()");
		videoApplication.abandonAudioFocus(audioFocusListener, AudioFocusHelper.AudioFocusType.PLAYER_MOTHER);
	}
	
	public void markAudioFocusChanged()
	{
		AppLog.debug("VideoPlayer_Video", "setAudioFocusChangedFlag()");
		videoApplication.setAudioFocusChangedFlag3();
	}
	
	public int getVolume()
	{
		return mediaInfo2.getCurrentVolume();
	}
			
	public void setVolume(int volume)
	{
		mediaInfo2.setCurrentVolume2(volume);
	}
	
	public void setMute2(boolean mute)
	{
		mediaInfo2.setVolumeZero2(mute);
	}
	
	public boolean isMuted2()
	{
		return mediaInfo2.isMuted();
	}
	
	/**
	 * With bShow false, the volume first moves one key step and this method then calls itself once
	 * with bShow true to show the volume UI.
	 */
	@Override
    public void setPlaybackState(boolean bShow,boolean isIncrease)
    {
    	if(bShow)
    	{
			// No volume UI while screen capture, mirroring and subtitles are all active.
			if(VideoFeature.isScreenCapture() &&
				VideoFeature.isScreenCaptureMirror() &&
					isSmartCoverMode())
			{
				return;
			}

			if(VideoFeature.isCustomTitleBar() || isDefaultVolumeControl()) 
        	{
    	      	AudioManager audiomanager = (AudioManager)getSystemService(Context.AUDIO_SERVICE);
    			// A direction of 0 leaves the level unchanged and only shows the system volume
    			// panel.
    			audiomanager.adjustStreamVolume(AudioManager.STREAM_MUSIC, 0, AudioManager.FLAG_SHOW_UI);							
    		}
			else if(VideoFeature.isLegacyNavBar())
    		{   
                seekController.setReleaseControlPanel();
    			dialogManager.showVolumeDialog2();
    		}
    		else
    		{
    			final int volumeState = getVolumeState();
    			if(VideoFeature.isDirectLinkWake() && isInPictureInPicture())
    				dialogManager.showVolumeDialog3(volumeState);
    			else
					playerControls.showVolumeControl(volumeState);
    		}
    	}
    	else
    	{
    		if(isIncrease)
    			mediaInfo2.changeVolumeByKey2(KeyEvent.KEYCODE_VOLUME_UP, false);
    		else
    			mediaInfo2.changeVolumeByKey2(KeyEvent.KEYCODE_VOLUME_DOWN, false);
    		setPlaybackState(true, false);
    	}
    }
	
	/**
	 * A maximum other than 15 steps falls back to the system volume panel, because the custom
	 * controls are not used then.
	 */
	boolean isDefaultVolumeControl()
	{
		AppLog.debug("VideoPlayer_Video", "displayDefaultMediaVolumeControl()");
		
		boolean bRet = false;
		
		if(mediaInfo2.getMaxVolume() != 15)
		{
			AppLog.verbose("VideoPlayer_Video", "return true");
			bRet = true;
		}
		
		return bRet;
	}
	
    /**
     * The controls are shown only when bVideoLoaded is false, but they are put in the paused state
     * either way.
     */
    public void showAndHoldControlPanel2()
    {
	    AppLog.debug("VideoPlayer_Video", "showAndHoldControlPanel()  m_IsVideoControlViewDraw: " + bVideoLoaded);

    	if( seekController != null )
    	{
    		if(!bVideoLoaded)
    			seekController.setShowControlPanel();

            seekController.setHoldControlPanel(true);
    	}
    }
	
	@Override
	public boolean hasWindowFocus2()
	{
		return hasWindowFocus();
	}
	
	@Override
	public void showSeekBar()
	{
		pauseFromPlayState();
		showAndHoldControlPanel2();
	}
	
	@Override
	public void hideSeekBar()
	{
		// Shake handling needs both the eye feature and isPlayingState().
		if(VideoFeature.isVegaEyeEnabled())
		{
			if(isPlayingState())
			{
				AppLog.warn("VideoPlayer_Video", " onShake  ");
			    
			    enableSmartEyeOnShake();
			}
		}
	}
	
	/**
	 * Order matters: the eye control is activated first, then the first pause action it sends is
	 * ignored.
	 */
	void enableSmartEyeOnShake()
	{
	    setSmartEyeControl(true);
	    setIgnoreFirstPause(true);
	}
	
	void setIgnoreFirstPause(boolean bFlag)
	{
		AppLog.info("VideoPlayer_Video", "setIgnoreFirst_ACTION_PLAYER_PAUSE -> " + bFlag);
		
		if(assistHelper != null)
			assistHelper.setIgnoreFirstPause(bFlag);
	}
	
	void setSmartEyeControl(boolean bFlag)
	{
		AppLog.info("VideoPlayer_Video", "setEnableSmartEyeControl -> " + bFlag);
		
		if(assistHelper != null)
	    {
			// Enabling needs the helper to report enabled. It is skipped during hold state unless
			// the eye-active feature is on.
			if(bFlag)
			{
				boolean bEnable = assistHelper.isEyeControlEnabled();
				
				if(bEnable)
				{
					if(!(VideoFeature.isVegaEyeActive())
						&& (audioManager2 != null)
						&& (audioManager2.isHoldState()))
					{
						AppLog.warn("VideoPlayer_Video", " Hold State --> Ignnore setEnableSmaryEye(true)");
					}
					else
					{
						assistHelper.setEnableSmartEyeControl2(true);
						
				    	playerControls.setSmartEyeIconType(2);
					}
				}
			}
			else
			{
				// Disabling also cancels pending messages 9, 10 and 11 so no queued eye action
				// fires afterwards.
				assistHelper.setEnableSmartEyeControl2(false);
		    	
		    	playerControls.setSmartEyeIconType(0);
		    	
		    	handler.removeMessages(9);
		    	handler.removeMessages(10);
		    	handler.removeMessages(11);
		    	
				alertHelper.setShakeEnabled(false);
			}
	    }
	}

	boolean isSmartEyeEnabled()
	{
		if(assistHelper != null)
			return assistHelper.isEyeControlEnabled();
		
		return false;
	}
	
	void setTemporarySmartEyePause(boolean bFlag)
	{
		AppLog.warn("VideoPlayer_Video", " setTemporarySmartEyeActionPause :: bFlag --> " + bFlag);
		
		if(assistHelper != null)
			assistHelper.setTemporaryPause(bFlag, isPlaying());
	}
	
	public void hideStatusBarOnly2()
	{
		AppLog.info("VideoPlayer_Video", "hideStatusBarOnly()");
		
		// Stays fullscreen-neutral while capture, mirroring and subtitles are active and the cover
		// has been notified.
		if(VideoFeature.isScreenCapture() &&
			VideoFeature.isScreenCaptureMirror() &&
				isSmartCoverMode() &&
					bSmartCoverNotified == true)
		{
			AppLog.verbose("VideoPlayer_Video", "return!");
		}
		else
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
	}
	
	public void hideStatusBar2()
	{
		AppLog.info("VideoPlayer_Video", "hideStatusBar()");
		
		if(VideoFeature.isScreenCapture() &&
			VideoFeature.isScreenCaptureMirror() &&
				isSmartCoverMode() &&
					(bSmartCoverNotified == true))
		{
			AppLog.verbose("VideoPlayer_Video", "return!");
		}
		else if(!VideoFeature.isNavBarVisible())
		{
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
		}
		
	}
	
	@Override
	public void showStatusBarOnly()
	{
		AppLog.info("VideoPlayer_Video", "showStatusBarOnly()");
		
		showStatusBarOnly2(true);
	}

	public void showStatusBarOnly2(boolean notiStatusBar)
	{
		AppLog.debug("VideoPlayer_Video", "showStatusBarOnly()  notiStatusBar: " + notiStatusBar);

		if(!VideoFeature.isNavBarVisible())
		{
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_FORCE_NOT_FULLSCREEN);
		}
		
		// The status bar is notified only when unlocked and capture, mirroring and subtitles are
		// all active.
		if(notiStatusBar)
		{
			if(VideoFeature.isScreenCapture() &&
				VideoFeature.isScreenCaptureMirror() &&
					isSmartCoverMode() &&
						!isKeyguardLocked())
				notifyStatusBar2();
		}
	}
	

	public void showStatusBar2()
	{
		AppLog.info("VideoPlayer_Video", "showStatusBar()");
		
		if(!VideoFeature.isNavBarVisible())
		{
			hideSkinControl();
		}
	}
	
	/**
	 * Uses the internal status bar service. Missing classes or methods on other builds are caught
	 * as errors and only logged, so playback goes on.
	 */
	private void notifyStatusBar2()
	{
		AppLog.info("VideoPlayer_Video", "notifyStatusBar()");
		
		try
		{
			IBinder b = ServiceManager.getService("statusbar");
	        IStatusBarService statusBarService = IStatusBarService.Stub.asInterface(b);
	        
	        if(statusBarService != null)
	        {
	        	// notifyWindowChange is a vendor addition to the status bar service: looked up at run time
	        	statusBarService.getClass().getMethod("notifyWindowChange", int.class, int.class).invoke(statusBarService, 5, 11);
	        }
		}
		catch (NoClassDefFoundError e)
		{
			AppLog.error("VideoPlayer_Video", "e: " + e);				
		}
		catch (java.lang.reflect.InvocationTargetException e)
		{
			AppLog.error("VideoPlayer_Video", "e: " + e);		
		}
		catch (NoSuchMethodError e)
		{
			AppLog.error("VideoPlayer_Video", "e: " + e);				
		}
		catch (Exception e)
		{
			AppLog.error("VideoPlayer_Video", "e: " + e);				
		}
	}
	
	@Override
	public void enableSubtitle()
	{
		seekController.setHoldControlPanel();
		setHoldNotificationPanel2();
	}
	
	@Override
	public void disableSubtitle()
	{
		seekController.setReleaseControlPanel();
		hideStatusBar2();
		
		if (VideoFeature.isRotateSupported())
			saveState();
	}

	/**
	 * Cancels the pending panel release, so the panel stays until setReleaseNotificationPanel2
	 * runs.
	 */
	public void setHoldNotificationPanel2()
	{
		AppLog.debug("VideoPlayer_Video", "setHoldNotificationPanel()");
		handler.removeMessages(15);
	}

	public void setReleaseNotificationPanel2()
	{
		AppLog.debug("VideoPlayer_Video", "setReleaseNotificationPanel()");
		// Any pending release is removed first, so only one message 15 is queued and it fires 3000
		// ms after the last call.
		handler.removeMessages(15);
		handler.sendMessageDelayed(handler.obtainMessage(15), 3000L);
	}
	
	
	@Override
	public void executeWhenSmartCoverStateChanged(boolean state, int execute_by)
	{
		boolean bShowControllerSkin = false;
		
		AppLog.debug("VideoPlayer_Video", "executeWhenSmartCoverStateChanged()  state: " + state + ", execute_by: " + execute_by);
		
		AppLog.verbose("VideoPlayer_Video", "m_onPauseState: " + isOnPauseState);
		
		// false: the cover was closed, true: the cover was opened
		if(!state)
		{
			AppLog.verbose("VideoPlayer_Video", "state == VideoConstant.SMART_COVER_VALUE_CLOSE");
			
			// A cover closing while paused is ignored entirely.
			if(isOnPauseState)
				return;
			
			if(VideoFeature.isScreenCaptureRotate())
			{
				setControlsEnabled(state);
				setPowerKey2(false);
				pauseForSmartCover();
			}
			else if(VideoFeature.isScreenCaptureMirror())
			{
				if(getSmartCoverPlaySettings() == 0)
				{
					coverMode = 0;
				} 
				else if(getSmartCoverPlaySettings() == 1)
				{
					coverMode = 0;
				
					setControlsEnabled(state);
					setPowerKey2(false);
					pauseForSmartCover();
				}
				else
				{
					// On the lock screen, enabling cover mode is deferred and isSeeking records
					// that it is still pending.
					if(!isKeyguardLocked())
					{
						applySmartCoverEnable(false);
						isSeeking = false;
					}
					else
					{
						isSeeking = true;
					}
					
					setPowerKey2(false);
					
					if(VideoFeature.isSupportsEvents())
					{
						if(isSmartCoverMode() == false)
						{
							// The hold state is saved before forcing hold, so opening the cover
							// releases hold only if it was not already held.
							hasStartedPlayback = audioManager2.isHoldState();
							AppLog.verbose("VideoPlayer_Video", "m_bHoldStateBeforeSmartCoverMode: " + hasStartedPlayback);
						
							setHoldStateAndHomeKey(true, false);
						}
						
						if(VideoFeature.isLowBatteryMode() && audioManager2 != null)
						{
							audioManager2.setHoldIndicator(false);
						}
					}
					else
					{
						if(VideoFeature.isLowBatteryMode() && audioManager2 != null)
						{
							audioManager2.setHoldIndicator(false);
						}
					}
						
					if(audioManager2 != null)
						audioManager2.setSmartCoverState(true);
						
					if(VideoFeature.isInfoPanel())
					{
						if(isOrientationLocked())
						{
							setModeAndRefresh(false, 0);
						}
					}
					
					if((VideoFeature.isQualityTabEnabled()) && (presentationPlayer != null))
					{
						presentationPlayer.unregisterListener2();
					}
					
					closeOptionsMenu();
					sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					
					if(VideoFeature.isCtcEnabled())
					{
						playerControls.resetVideoZoom();
					}
					
					seekController.setHideControlPanel(true);
					
					setSubtitlesLayoutShow2(false);
					
					if(VideoFeature.isSupportsSplitSub())
					{
						setPlayerSkinControl(hdmiCallback); 
					}
						
					if(VideoFeature.isTcloudSync())
						setHoldNotificationPanel2();
						
					// Bit 1 marks cover mode. After the display switch, any other bits are
					// dropped.
					coverMode |= 1;
					dialogManager.dismissAllDialogs(true, false);
					
					// When closed, the skin shows if it always shows, or if locked with no dialog
					// showing.
					if ((isAlwaysShowController()) || (isNotPlaying() && !isDialogShowingFlag()))
					{
						AppLog.verbose("VideoPlayer_Video", "bShowControlSkin = true");
						
						bShowControllerSkin = true;
					}
					
					changeSmartCoverDisplayMode2(bShowControllerSkin);
					if((coverMode & 1) == 1)
						coverMode = 1;
				}
			}
		}
		else
		{
			AppLog.verbose("VideoPlayer_Video", "state == VideoConstant.SMART_COVER_VALUE_OPEN");
			
			if(VideoFeature.isScreenCaptureRotate())
			{
				// Resuming on open happens only when playback was not paused and the feature
				// allows it.
				if(!isOnPauseState)
				{
					setControlsEnabled(state);
					setPowerKey2(true);
					
					if(VideoFeature.isCoverOpenResumeSupported())
						resumeFromSmartCover();
				}
			}
			else if(VideoFeature.isScreenCaptureMirror())
			{
				if(getSmartCoverPlaySettings() == 0)
				{
					coverMode = 0;
				}
				else if(getSmartCoverPlaySettings() == 1)
				{
					if(!isOnPauseState)
					{
						coverMode = 0;
						
						setControlsEnabled(state);
						setPowerKey2(true);
						
						if(VideoFeature.isCoverOpenResumeSupported())
							resumeFromSmartCover();
					}
				}
				else
				{
					// The open-cover restore runs only while isSmartCoverMode() holds; otherwise
					// opening the cover changes nothing here.
					if(isSmartCoverMode())
					{	
						if(!isOnPauseState)
						{
							setPowerKey2(true);
						
							if((VideoFeature.isQualityTabEnabled()) && (presentationPlayer != null))
							{
								presentationPlayer.registerListener2();
							}
						}
						
						if(VideoFeature.isSupportsEvents())
						{ 
							AppLog.verbose("VideoPlayer_Video", "m_bHoldStateBeforeSmartCoverMode: " + hasStartedPlayback);
							
							// Hold is released only when it was not held before the cover closed.
							if(!hasStartedPlayback)
								setHoldStateAndHomeKey(false, false);
						}
						
						if(audioManager2 != null)
							audioManager2.setSmartCoverState(false);

						if(VideoFeature.isCaptureEnabled())	
							bSmartCoverNotified = false;
							
						bNotificationShown = false;
						
						seekController.setHideControlPanel(true);
	                	
	                	setSubtitlesLayoutShow2(false);
	                	
	                	if(VideoFeature.isSupportsSplitSub())
	                		setPlayerSkinControl(playerControls);
						
						coverMode = 0;
						
						if(VideoFeature.isLowBatteryMode() && (audioManager2 != null) && audioManager2.isHoldState())
							audioManager2.setHoldIndicator(true);
						
						if(isAlwaysShowController() || isNotPlaying())
						{
							AppLog.verbose("VideoPlayer_Video", "bShowControlSkin = true");

							bShowControllerSkin = true;
						}
						
	                	changeSmartCoverDisplayMode2(bShowControllerSkin);
	                	
					}
				}
			}
		}
	}

    public SmartCoverManager getSmartCoverService() {
        return smartCoverManager;
    }

    public void setControlsEnabled(boolean enabled) {
        autoPlay = enabled;
    }

    /**
     * Acts only when rotate capture is on, or mirror capture with audio track 1. isDrmFlagF is set
     * only while the camera is off, and resumeFromSmartCover undoes the overlay only in that case.
     */
    public void pauseForSmartCover() {
        if (VideoFeature.isScreenCaptureRotate() || (VideoFeature.isScreenCaptureMirror() && getSmartCoverPlaySettings() == 1)) {
            if(VideoFeature.isCameraOff()) {
                isDrmFlagF = true;
            }

            pauseFromPlayState();
        }
    }

    public void resumeFromSmartCover() {
        if ((VideoFeature.isScreenCaptureRotate() || (VideoFeature.isScreenCaptureMirror() && getSmartCoverPlaySettings() == 1))
                && VideoFeature.isCameraOff()) {
            if(isDrmFlagF) {
                isDrmFlagF = false;
                // The flag is cleared either way. With no ready surface the overlay is hidden only
                // when locked; with a ready surface the skin is hidden instead.
                if(!isSurfaceReady()) {
                    if(isNotPlaying()) {
                        startPlayFromPauseState();
                    }
                } else {
                    setSkinHidden(true);
                }
            }
        }
    }

    /**
     * Routes a cover enable or disable request. A disable is dropped while safe box, remote
     * support, fromSafeBox and caption syncing all hold. Otherwise isSubsFlag() chooses the bound
     * service over the broadcast.
     */
    private void applySmartCoverEnable(boolean bEnable){
        AppLog.w(TAG, "setSmartCoverEnable()  bEnable: "+bEnable);
        boolean bNotSetSmartCoverDisable = false;
        if (VideoFeature.isSafeBoxEnabled() && VideoFeature.supportsRemote()
                && !bEnable && fromSafeBox
                && isCaptionSyncing) {
            bNotSetSmartCoverDisable = true;
        }
        if (bNotSetSmartCoverDisable) {
            AppLog.w(TAG, "return!  m_bNotSetSmartCoverDisableWhenShowSafeBoxLock == true");
            return;

        } else if (VideoFeature.isSubsFlag()) {
            applySmartCoverByBinding(bEnable);

        } else {
            sendSmartCoverBroadcast(bEnable);
        }
    }

    private void applySmartCoverByBinding(boolean bEnable){
        AppLog.w(TAG, "setSmartCoverEnableByBindingHostService()  bEnable: "+bEnable);
        if (smartCoverManager != null){
            smartCoverManager.requestEnable(bEnable);
        }
    }

    /**
     * Sends ENABLE_HOST with a boolean "enable" extra. An enable is always sent, but a disable may
     * be held back below.
     */
    private void sendSmartCoverBroadcast(boolean bEnable){
        Intent intent = new Intent("com.almero.smartcover.ENABLE_HOST");
        if (bEnable == true){
            AppLog.w(TAG, "sendBroadcast() smart cover enable");

        }else{
            final PowerManager pm = (PowerManager) context.getSystemService(POWER_SERVICE);
            final boolean isScreenOn = pm.isScreenOn();
            final boolean isRegisteredToSecretApp = SafeBoxManager.isSecretAppRegistered(context);
            AppLog.v(TAG, "isScreenOn: " + isScreenOn + ", isRegisteredToSecretApp: " + isRegisteredToSecretApp);
            // Keep the cover enabled while the screen is off and the secret app is registered
            if (!isScreenOn && isRegisteredToSecretApp) {
                AppLog.w(TAG, "isScreenOn: " + isScreenOn + ", isRegisteredToSecretApp: " + isRegisteredToSecretApp);
                AppLog.w(TAG, "DO NOT sendBroadcast() smart cover disable");
                return;
            } else {
                AppLog.w(TAG, "sendBroadcast() smart cover disable");
            }
        }
        intent.putExtra("enable", bEnable);
        sendBroadcast(intent);

    }

    public SmartCoverSkinControl getControlView(){
        return hdmiCallback;
    }

    @Override
    public int getSmartCoverPlaySettings() {
        // Returns 1 when smartCoverManager is null. The smart cover checks in this class compare
        // this value against 1 and 2.
        return (smartCoverManager != null) ? smartCoverManager.getPlaySettings() : 1;
    }

    @Override
    public boolean isSmartCoverMode() {
        // For example, coverMode 0x12 masks to 0x02 and gives true, while 0x20 masks to 0 and
        // gives false.
        int nSmartCoverState = coverMode;
        boolean bSmartCoverMode = false;
        // Any of the low four bits marks smart cover mode
        if((nSmartCoverState & 0x0f) != 0)
            bSmartCoverMode = true;
        else
            bSmartCoverMode = false;
        AppLog.d(TAG, "getIsSmartCoverMode()  bSmartCoverMode: "+bSmartCoverMode);
        return bSmartCoverMode;
    }

    /**
     * Asks the audio service to close its volume panel only when isSdkAtLeast19() is false; on
     * newer levels nothing happens.
     */
    private void closeVolumePanel2() {
        AppLog.d(TAG, "closeVolumePanel()");

        if (!VideoFeature.isSdkAtLeast19()) {
            try {
                 IAudioService mAudioService = IAudioService.Stub.asInterface(ServiceManager.checkService(Context.AUDIO_SERVICE));
                 if(mAudioService != null) {
                    // closeVolumePanel is gone from the platform's audio service: looked up at run time
                    mAudioService.getClass().getMethod("closeVolumePanel").invoke(mAudioService);
                 }
             } catch (java.lang.reflect.InvocationTargetException e) {
                AppLog.e(TAG, "e: " + e);
                e.printStackTrace();
             } catch (NoSuchMethodError e) {
                 AppLog.e(TAG, "e: " + e);
                 e.printStackTrace();
             } catch (Exception e) {
                 AppLog.e(TAG, "e: " + e);
                 e.printStackTrace();
             }
        }
    }

    private void setAllAudioLayoutVisibility(int visibility)
    {
        setAudioLayoutVisibility(0, visibility);
    }

    /**
     * Types 1, 2 and 3 set one view each. Any other type, such as 0 from
     * setAllAudioLayoutVisibility, hides the other two targets. It then applies the visibility to
     * presentationHelper in landscape or to seekController in portrait.
     */
    private void setAudioLayoutVisibility(int nType, int visibility)
    {
        AppLog.i(TAG, "_setAudioLayoutVisibility() nType : "+nType+", visibility : "+visibility);
        switch (nType) {
            case 1:
                if (playerControls != null)
                    playerControls.setAudioLayoutVisibility(visibility);
                break;

            case 2:
                if (presentationHelper != null)
                    presentationHelper.setAudioLayoutVisibility(visibility);
                break;

            case 3:
                if (hdmiCallback != null)
                    hdmiCallback.setVisibilityPresentationInfoLayer(visibility);
                break;

            default:
                if (isDeviceLandscape()) {
                    setAudioLayoutVisibility(1, View.GONE);
                    setAudioLayoutVisibility(3, View.GONE);
                    if (presentationHelper != null)
                        presentationHelper.setAudioLayoutVisibility(visibility);
                } else {
                    setAudioLayoutVisibility(3, View.GONE);
                    setAudioLayoutVisibility(2, View.GONE);
                    // seekController has no null check here, so it must be set before the portrait
                    // path runs.
                    seekController.setAudioLayoutVisibility(visibility);
                }
                break;
        }
    }

    /**
     * Rebuilds the layout for the current cover mode. The toast, menu or skin and volume panel are
     * cleared first, so nothing from the old mode stays over the new layout. playerControls,
     * seekController and hdmiCallback must be non-null.
     */
    private void changeSmartCoverDisplayMode2(boolean show)
    {

        boolean bIsSmartCoverMode = isSmartCoverMode();
        AppLog.d(TAG, "changeSmartCoverDisplayMode()  bIsSmartCoverMode: "+bIsSmartCoverMode);

        playerControls.initDisplaySize(context);

        if (messageDialog != null) messageDialog.release();

        if (isPlayingState()) {
            seekController.setPauseBtnVisible();
        } else {
            seekController.setPlayBtnVisible();
        }

        closeVolumePanel2();

        if (bIsSmartCoverMode) {
            // SmartCover Mode
            setOrientation(true, false);
            if (isSubtitleShown() && !isDeviceLandscape()) {
                setAudioLayoutVisibility(1, View.GONE);
                if(isInPlaybackState())
                    setAudioLayoutVisibility(3, View.VISIBLE);
            }
            if(!VideoFeature.isCustomTitleBar()) {
                if(playerControls.isVolumeControlShown())
                    playerControls.hideVolumeControl();
            }

            // The buffering layout moves to whichever view is active; the normal branch below does
            // the reverse.
            if(isMenuHidden) {
                playerControls.hideBufferingLayout();
                hdmiCallback.setLoadingOrBufferingStartLayout();
            }

            hdmiCallback.updatePlayPauseBtnEnabled();
            playerControls.applySubtitleTextView(hdmiCallback.getClockTextView());


        } else {
            // Normal Mode
            if(audioManager2!=null && audioManager2.isExternalDisplayConnected())
                setOrientation(true, true);
            else
                setOrientation(false, false);

            if (isSubtitleShown() && !isDeviceLandscape()) {
                setAudioLayoutVisibility(3, View.GONE);
                if(isInPlaybackState())
                    setAudioLayoutVisibility(1, View.VISIBLE);
            }
            if(isMenuHidden) {
                hdmiCallback.setLoadingOrBufferingStopLayout();
                playerControls.showBufferingLayout();
            }

            playerControls.updateBottomLayout();
        }


        // Subtitles are shown again after the mode switch so they appear in the new layout.
        if (isSubtitlesDisplayable()) {
            setSubtitlesLayoutShow2(true);
            if (mSubtitleConfig != null)
                displaySubtitlesData(mSubtitleConfig.getSearchResults(), true);
        }

        playerControls.setSmartCoverLayout(bIsSmartCoverMode);

        // When isNxpEnabled() or isNotPlaying() holds, the control panel is shown and held instead of
        // the usual controls.
        if (show) {
            if (!isNxpEnabled() && !isNotPlaying()) {
                seekController.setShowControlPanel();
            } else {
                showAndHoldControlPanel2();
            }
        } else {
            seekController.hideControls();
        }
        hdmiCallback.changeExtraSubtitlesDisplayMode(bIsSmartCoverMode);
        playerControls.setVideoLayout3(true);
    }

    /**
     * A saved play state of 1 becomes 2 only when nState is 0 and a pause position exists
     * (positionWhenPaused >= 0). RTSP content in split view keeps its state.
     */
    private void saveStateWhenPaused(int nState) {
        if (nState == 0
                && positionWhenPaused >= 0) {
            AppLog.v(TAG, "m_nPlayStateWhenPaused: "+ playStateWhenPaused);

            if(VideoFeature.supportsSplitView() && isRtspSource()) {
                AppLog.d(TAG, "getIsContentSchemeRTSP() == true");
            } else if (playStateWhenPaused == 1) {
                AppLog.v(TAG, "m_nPlayStateWhenPaused = PlayerCore.STATE_PAUSED_WHEN_PAUSED");
                playStateWhenPaused = 2;
            }
        }
    }

    @Override
    public void setShuffle(boolean shuffle) {
        bNotificationShown = shuffle;
    }

    @Override
    public void setLocked(boolean lock) {
        bSmartCoverNotified = lock;
    }

    public void hideSkinControl() {
        seekController.setHideControlPanel(false);
    }

    @Override
    public void setMuted(boolean mute) {
        seekController.setHideControlPanel(mute);
    }

    public void setPlayerSkinControl(PlayerControls iPlayerSkinControl) {
        AppLog.d(TAG, "setIPlayerSkinControl()  iPlayerSkinControl: "+ iPlayerSkinControl);

        seekController = iPlayerSkinControl;
    }

    public boolean isPlayerFullscreen() {
        return bVideoLoaded;
    }

    /**
     * Also sets isFirstLaunch, which isSkinHidden() returns.
     */
    public void setPlayerFullscreen(boolean isFullscreen) {
        bVideoLoaded = isFullscreen;
        setFirstLaunch(isFullscreen);
    }

    public boolean isSkinHidden() {
        return isFirstLaunch;
    }

    public void setFirstLaunch(boolean isFirst) {
        this.isFirstLaunch = isFirst;
    }

    public void setAspectFlag(boolean isAspectFlag) {
        this.aspectFlag = isAspectFlag;
    }

    /**
     * Does nothing when dialogManager is null. Otherwise it clears the popup flag, hides the
     * controls and dismisses the settings dialog.
     */
    @Override
    public void clearSurface() {
        if (dialogManager != null) {
            if (isDialogShowingFlag()) {
                setSkinHidden(false);
                startPlayFromPauseState();
            }
            setIsShowingDialogPopup2(false);
            if (seekController != null) {

                seekController.hideControls();

            }

            dialogManager.dismissSettingsDialog2();
        }
    }

    /**
     * This adjusts the saved pause state, not brightness. It needs a recorded position and skips
     * RTSP in split view. When isPlayingState() holds, it shows the overlay and marks the state 2.
     */
    @Override
    public void setForceBackupPauseStateWhenScreenOff() {
        AppLog.d(TAG, "setForceBackupPauseStateWhenScreenOff()");

        if (positionWhenPaused >= 0) {
            AppLog.v(TAG, "m_nPlayStateWhenPaused: "+ playStateWhenPaused);

            if(VideoFeature.supportsSplitView() && isRtspSource()) {
                AppLog.d(TAG, "getIsContentSchemeRTSP() == true");
            } else {
                if (isPlayingState()) {
                    AppLog.v(TAG, "isPlayingInPlayState() == true ");
                    pauseFromPlayState();
                    playStateWhenPaused = 2;
                }
                // This runs only if the block above left the state at 1. So the release and play
                // button step happens at most once per call and never after the overlay path.
                if (playStateWhenPaused == 1) {
                    AppLog.v(TAG, "m_nPlayStateWhenPaused = PlayerCore.STATE_PAUSED_WHEN_PAUSED");
                    playStateWhenPaused = 2;
                    seekController.setPlayBtnVisible();
                    if (VideoFeature.isInfoPanel() && isOrientationLocked())
                        this.bookmarkManager.showPlayButton();
                }
            }
        }
    }

    public boolean isSubtitleSupported() {
        return dualWindowMode;
    }

    /**
     * The search runs on a new thread, away from the UI thread.
     */
    private void startSubtitleSearch() {
        new Thread(
                new StreamingUrlFetcher(this)
        ).start();
    }


    /**
     * Looks for a subtitles file named after the current title under the tcloud_agent video
     * folder. If there is none, it finds the title in the cloud provider and downloads subtitles
     * for the match. Subtitle indexes are reset to -1 and the related flags to false first.
     */
    protected void loadTcloudSubtitles() {
        absolutePath2 = Environment.getExternalStorageDirectory().toString()
                        + "/tcloud_agent/video/" + mediaInfo.getCurrentTitle();
        subtitlesFilePath = VideoUtil.findExternalSubtitlePath(absolutePath2);
        AppLog.i(TAG, "tcloudCursor_m_strSubtitlesFilePath : " + subtitlesFilePath);


        bSmartCoverInitialized = false;
        audioTrackIndex = 0;
        lastSubtitlesIndex = -1;
        lastSubtitlesIndex2 = -1;
        deviceMode = false;

        if (subtitlesFilePath != null && subtitlesFilePath.length() > 0) {
            // The parser is created once and then reloaded with each later file.
            if (mSubtitleConfig == null)
                mSubtitleConfig = new SubtitlesParserManager(subtitlesFilePath, handler, 0);
            else
                mSubtitleConfig.loadFile(subtitlesFilePath);

            bSmartCoverInitialized = true;
            AppLog.v(TAG, "m_bExistSubtitlesFile : " + bSmartCoverInitialized);

            if (isSubtitlesEnabled())
                setSubtitlesLayoutShow2(true);

            if (playerCore != null)
                playerCore.setSubtitlesRunning(bSmartCoverInitialized);
        }else{
            Cursor tcloudCursor = getContentResolver().query(CloudAvailability.getVideosUri(),
                    null, CloudAvailability.getSelection(), CloudAvailability.getSelectionArgs(), null);
            if (tcloudCursor != null) {
                int tcloudCursorCount = tcloudCursor.getCount();
                AppLog.i(TAG, "tcloudCursor_getCount : " + tcloudCursorCount);
                if (tcloudCursorCount > 0) {
                    tcloudCursor.moveToFirst();
                    AppLog.i(TAG, "tcloudCursor_orginTitle : " + mediaInfo.getCurrentTitle());
                    String originTitle_ = mediaInfo.getCurrentTitle();
                    if(originTitle_ != null) {
                        // Compare without the file extension
                        int trimIndex_ = originTitle_.lastIndexOf(".");
                        // For example, "trip.final.mp4" becomes "trip.final"; a title without a
                        // dot is compared whole.
                        String strCompareTitle_ = trimIndex_ >= 0 ? originTitle_.substring(0, trimIndex_) : originTitle_;
                        AppLog.i(TAG, "tcloudCursor_trimIndex : " + trimIndex_);
                        AppLog.i(TAG, "tcloudCursor_m_strCompareTitle : " + strCompareTitle_);

                        // The cursor moves on only after a mismatch and the loop stops at the
                        // first equal title. So _id is read from the matching row.
                        for (int i = 0; i < tcloudCursorCount; i++) {
                            String getTitle_ = tcloudCursor.getString(tcloudCursor.getColumnIndex("title"));
                            AppLog.i(TAG, "tcloudCursor_getTitle : " + getTitle_);
                            if (getTitle_.equals(strCompareTitle_)) {
                                AppLog.w(TAG, "tcloudCursor_equalTitle");
                                long mediaId_ = tcloudCursor
                                        .getLong(tcloudCursor
                                                .getColumnIndex("_id"));
                                currentUri = TcloudStore.Videos.getUriForId(mediaId_);
                                AppLog.i(TAG, "tcloudCursor_equalTitle_mediaId" + mediaId_);
                                break;
                            } else {
                                tcloudCursor.moveToNext();
                            }
                        }
                    }
                    if(currentUri != null){
                        downloadSubtitles(currentUri);
                    }else{
                        if(seekController != null){
                            AppLog.i(TAG, "setSubtitlesLayoutShow(false)");
                            setSubtitlesLayoutShow2(false);
                        }
                    }

                }

                // The cursor is closed whether or not a row matched, including when it is empty.
                tcloudCursor.close();
            }
        }
    }

    /**
     * Needs external storage. With storage, the download runs on its own thread after the
     * downloading toast. Without it, only the not-enough-space toast is shown.
     */
    private void downloadSubtitles(Uri tcloudSubtitleUri){
        if(com.almero.app.video.ui.playlist.ListUtils.isExternalStorageAvailable()){
            messageDialog.showToast2(R.string.cloud_player_subtitles_downloading, 0, false);
            new Thread(new SubtitleDownloader(this)).start();
        }else{
            com.almero.app.video.ui.playlist.ListUtils.showToast(context, getString(R.string.cloud_player_subtitles_downloading_not_enough_storage_space), 0);
        }
    }

    void updateSubtitleSkinVisibility() {
        // Hide the subtitles skin when the dual window is too small for it
        if (VideoFeature.isInfoPanel() && isInPictureInPicture()) {
            // This follows the small window rule: width in landscape, height in portrait. The
            // height is checked against the subtitles-skin minimum instead.
            int minWidthForControlSkin = context.getResources().getDimensionPixelSize(R.dimen.dualwindow_minimum_width_for_show_control_skin);
            int minHeightForSubtitlesSkinMode = context.getResources().getDimensionPixelSize(R.dimen.dualwindow_minimum_height_for_show_subtitles_control_skin);

            if (((VideoUtil.isLandscapeMode2(context, isLocalPlayback()) && (dualWindowWidth < minWidthForControlSkin))
                    || (!VideoUtil.isLandscapeMode2(context, isLocalPlayback()) && (dualWindowHeight < minHeightForSubtitlesSkinMode)))) {
                forceHideSubtitles = true;
                // Controls and the bottom layout change only when isOrientationLocked(); otherwise
                // only forceHideSubtitles is updated.
                if (isOrientationLocked()) {
                    playerControls.hideControls();
                    bookmarkManager.setBottomLayoutVisible(false);
                }
            } else {
                forceHideSubtitles = false;
                if (isOrientationLocked())
                    bookmarkManager.setBottomLayoutVisible(true);
            }
            AppLog.v(TAG, "m_bForceHideSubtitlesModeSkin = " + forceHideSubtitles);
        }
    }

    /**
     * Handles window size changes and switches between the normal and dual window layouts. It does
     * nothing in four cases: playerControls, surfaceView or window does not exist yet; the size
     * equals the last recorded dual window size; the smart cover state is 0; or isDirectLinkWake()
     * is off.
     */
    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        AppLog.i(TAG, "onWindoAttributesChanged()  params.width: "+ params.width + ", params.height:"+ params.height
                + ", m_nDualWindowWidth: " + dualWindowWidth + ", m_nDualWindowHeight: " + dualWindowHeight);
        super.onWindowAttributesChanged(params);

        if (playerControls == null || surfaceView == null || window == null) {
            AppLog.v(TAG, "return!!");
            return;
        }

        // dualWindowWidth and dualWindowHeight change only in the dual window branch, so a
        // repeated callback with the same dual size stops here.
        if (dualWindowWidth == params.width && dualWindowHeight == params.height) {
            AppLog.v(TAG, "return!!");
            return;
        }

        if (smartCoverManager.getSmartCoverState() == 0) {
            AppLog.v(TAG, "return!!");
            return;
        }

        if (VideoFeature.isDirectLinkWake()){
            // Both dimensions at -1 (MATCH_PARENT) mean a full window. Any other size counts as
            // dual window, so 1080 x 900 takes the dual branch.
            if(params.width == -1 && params.height == -1) {
                AppLog.w(TAG, "===== Normal Window!! ===== params.width : " + params.width + ", params.height :" + params.height);

                // Only the change out of dual window does work here. A full-size callback while
                // already in normal mode changes nothing.
                if (dualWindowActive)// dual window close!!
                {
                    AppLog.v(TAG, "m_bIsDualWindowMode = false;");
                    dualWindowActive = false;
                    dualWindowSmall = false;
                    forceHideSubtitles = false;

                    // The presentation is released before the display device is switched back.
                    if (VideoFeature.isRotateSupported()) {
                        if (presentationHelper != null) {
                            presentationHelper.dismissPresentation();
                            resetPresentation();
                        }

                        if (presentationDisplay != null) {


                            AppLog.v(TAG, "m_PresentationDisplay --> " + presentationDisplay.toString());
                            AppLog.v(TAG, "isInPlaybackState()   -->" + isInPlaybackState());

                            if(isInPlaybackState())
                                dgValue = 257;

                            switchDisplayDevice(false, 3);

                            if(isOrientationLocked())
                                setModeAndRefresh(false,0);
                        }
                    }
                    playerControls.initDisplaySize(context);
                    playerControls.setVideoLayout3(false);
                    playerControls.setControlView3();
                    playerControls.alignVideoControlLayout();
                    if (isOrientationLocked()) {
                        bookmarkManager.setBottomLayoutVisible(true);
                    }
                    playerControls.hideControls();
                    setPowerKey2(true);
                    if (VideoFeature.isScreenCapture() &&
                            VideoFeature.isScreenCaptureMirror()) {
                        if(smartCoverManager !=null) smartCoverManager.applyPlaySettings();
                        if (getSmartCoverPlaySettings() == 2) {
                            applySmartCoverEnable(false);
                        }
                    }
                    if(dialogManager.isMovingThumbnailDialogShowing()){
                        dialogManager.updateMovingThumbnailDialog();
                    }
                    // Leaving dual window restores sensor orientation. Entering it sets
                    // UNSPECIFIED below.
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_SENSOR);
                }
            }else { // Dual Window State
                // The size is stored on every dual window callback, before the opening check. This
                // keeps later resizes updating the layout, and the duplicate guard above always
                // compares against the latest size.
                dualWindowWidth = params.width;
                dualWindowHeight = params.height;

                // The entry work runs once per opening; later resizes skip it. This covers the
                // display switch, presentation release, power key, volume step and cover enable.
                if (!dualWindowActive) // dual window open!!
                {
                    AppLog.v(TAG, "m_bIsDualWindowMode = true;");
                    dualWindowActive = true;

                    if (VideoFeature.isRotateSupported() && getPresentationDisplay() != null) {
                        if (isPresentationActive()) {
                            dgValue = 513;
                        }

                        switchDisplayDevice(true, 3);

                        AppLog.v(TAG, "dismissPresentationPlayer for dual window");
                        releasePresentation();
                    }

                    if (VideoFeature.isCtcEnabled()) {
                        playerControls.resetVideoZoom();
                    }

                    playerControls.hideControls();
                    setPowerKey2(false);

                    setTouchLockAfterCheckingHoldState(4, false);

                    // With mirror capture on audio track 2, entering dual window enables the
                    // cover. The closing branch disables it again for the same track.
                    if (VideoFeature.isScreenCapture() &&
                            VideoFeature.isScreenCaptureMirror() &&
                            getSmartCoverPlaySettings() == 2) {
                        if(smartCoverManager !=null)smartCoverManager.applyPlaySettings();
                        applySmartCoverEnable(true);
                    }
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED);
                }

                if (VideoFeature.isInfoPanel()) {
                    updateSubtitleSkinVisibility();
                }

                playerControls.initDisplaySize(context);
                playerControls.setVideoLayout3(false);
                playerControls.alignVideoControlLayout();

                int minHeightForControlSkin = context.getResources().getDimensionPixelSize(R.dimen.dualwindow_minimum_height_for_show_control_skin);
                int minWidthForControlSkin = context.getResources().getDimensionPixelSize(R.dimen.dualwindow_minimum_width_for_show_control_skin);

                // Landscape is judged by width and portrait by height. For example, with a 400 px
                // minimum width, a 350 px wide landscape window counts as small and its controls
                // are hidden.
                if (((VideoUtil.isLandscapeMode2(context, isLocalPlayback()) && (params.width < minWidthForControlSkin))
                        || (!VideoUtil.isLandscapeMode2(context, isLocalPlayback()) && (params.height < minHeightForControlSkin)))) {
                    dualWindowSmall = true;
                    playerControls.hideControls();
                } else {
                    dualWindowSmall = false;
                }
                // In a small window the moving thumbnail dialog is dismissed with a toast;
                // otherwise it is refreshed to the new size.
                if(dialogManager.isMovingThumbnailDialogShowing()){
                    if(dualWindowSmall) {
                        messageDialog.showToast2(R.string.bookmark_is_not_supported_in_this_sizeof_window, 0, true);
                        dialogManager.dismissMovingThumbnailDialog3(false);
                    } else {
                        dialogManager.updateMovingThumbnailDialog();
                    }
                }
                playerControls.setControlView3();
            }
        } else {
            AppLog.v(TAG, "return!!");
            return;
        }

    }

    @Override
    public boolean isInPictureInPicture() {
        return dualWindowActive;
    }

    @Override
    public int getScreenWidth() {
        return dualWindowWidth;
    }

    @Override
    public int getScreenHeight() {
        return dualWindowHeight;
    }

    public boolean isSmallDualWindow() {
        return dualWindowSmall;
    }

    public boolean isForceHideSubtitles() {
        return forceHideSubtitles;
    }

    /**
     * Returns false in a small dual window, or when orientation is locked and the subtitles skin
     * is forced hidden. Otherwise it returns true.
     */
    public boolean canShowControlSkin() {
        boolean bForceHideControlSkin = isOrientationLocked() && isForceHideSubtitles();

        if(bForceHideControlSkin || isSmallDualWindow()){
            return false;
        } else {
            return true;
        }
    }

    /**
     * Starts the home launcher without finishing this activity.
     */
    public void goToHome() {
        Intent homeIntent = new Intent();
        homeIntent.setAction(Intent.ACTION_MAIN);
        homeIntent.addCategory(Intent.CATEGORY_HOME);
        startActivity(homeIntent);
    }

	// Members that the pieces call and none of them declared.

	@Override
	public boolean isPrepared() {
		return playerCore != null && playerCore.isPrepared();
	}

	void clearBackFocus() {
		hasFocusBack = false;
	}

	/** No setting here keeps the controller on screen. */
	boolean isAlwaysShowController() {
		return false;
	}

	/** No source of preview-only contents reaches this player. */
	boolean isPreviewContents() {
		return false;
	}

	/** The bookmark resume question is asked once per content. */
	boolean needsResumeCheck() {
		return false;
	}

	void resetDelayHandler() {
		delayHandler.removeCallbacksAndMessages(null);
	}

	void restorePlayerState() {
		restoreSubtitlesState(getIntent(), null, 0);
	}

	/** Nothing else in this code reads the flag. */
	void setBqFlag(boolean flag) {
		bqFlag = flag;
	}
	boolean bqFlag = false;

	/** Keeps the screen on while the player is in front. */
	void setScreenActive(boolean active) {
		if (active && VideoFeature.isKeepScreenOn()) {
			getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		} else {
			getWindow().clearFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		}
	}

	/** The options menu is refreshed from the message handler only while this is set. */
	boolean optionsMenuEnabled = true;
	public boolean getIsDualWindowMode() {
		return dualWindowMode;
	}

	/** The extra-subtitles list has no expanded or editing state in this code. */
	boolean getIsSubtitlesExpanded() {
		return false;
	}

	boolean getIsSubtitlesEditing() {
		return false;
	}

	void setUpdateTimeEnabled(boolean enabled) {
		if (playerCore != null) {
			playerCore.setUpdatePlayTime2(enabled);
		}
	}

	public void setBufferingState(boolean buffering) {
		bufferingFlag = buffering;
	}

	boolean isDictionaryPopupShown() {
		return controller != null && controller.isShownBottomSheet;
	}

	/** A seek gesture starts: a pending auto-hide of the controls is dropped while dragging. */
	void prepareSeek() {
		if (seekController != null) {
			seekController.setHoldControlPanel();
		}
	}
	@Override
	public void sendUiMessage(int what, boolean delayed) {
		delayHandler.sendEmptyMessage(what);
	}

	@Override
	public boolean isNewTaskPlayer() {
		return (getIntent().getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0;
	}

	@Override
	public void onGetCaptionWord() {
		if (controller != null) {
			controller.dispatchPendingWord();
		}
	}

	@Override
	public void onResumeVideoPlay() {
		if (controller != null) {
			controller.resumeAfterTranslation();
		}
	}
}
