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
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.Toast;
import android.view.Gravity;
import com.almero.app.video.ui.player.motion.MotionManager;
import android.content.ContentValues;
import android.database.sqlite.SQLiteException;
import java.io.File;
import android.view.Window;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.caption.CaptionResult;
import android.os.Message;
import android.annotation.TargetApi;
import android.app.PendingIntent;
import android.os.Build;
import com.almero.app.video.util.AudioFocusHelper;
import java.lang.reflect.InvocationTargetException;
import android.app.Notification;
import android.widget.RemoteViews;

public class AOTPlayerManager implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener,
		PlayerControl {

	/**
	 * Thumbnail size in pixels for the notification image. onCreate2 reads it from dimension
	 * resources under isRotateWithSound, and it is passed to ThumbnailExtractor.requestThumbnail.
	 * Because the fields are static, every instance shares them and they hold the last values
	 * read. They stay 0 until onCreate2 sets them.
	 */
	private static int m_nThumbWidth = 0;
	private static int m_nThumbHeight = 0;
	
	/**
	 * Set only in onCreate2 under isSubtitleDefault. The media button helpers and the
	 * remote-control-client register and unregister helpers check it for null, so with that flag
	 * off those calls do nothing.
	 */
	private AudioManager audioManager;
	/**
	 * Looked up by reflection in initMediaButtonMethods when useMediaButtonReflection is on. This
	 * field holds the register method for the media button receiver and audioRoutingMethodAlt
	 * holds the unregister method. Each stays null if its lookup throws NoSuchMethodException, and
	 * the callers then skip the invoke.
	 */
	private Method reflectMethod;
    private Method audioRoutingMethodAlt;

	/**
	 * Context, service and application are fixed by the constructor and read throughout. Nothing
	 * in this class reassigns them.
	 */
	Context context = null;
	AOTVideoService service = null;
	VideoApplication application = null;
	/**
	 * True from onCreate2 until onDestroy2; isPrepared reports it.
	 */
	private boolean m_bCreated = false;
	/**
	 * Created lazily by createPlayerCore, from handleSurfaceCreated or resumePlayback2, and kept
	 * after releaseMediaPlayer2 so that a later surface can reuse it. While it is null, almost
	 * every playback query in this class returns a neutral value such as 0 or false.
	 */
	private PlayerCore playerCore = null;
	/**
	 * The skin, built in onCreate2 after the surface view. Many methods call it without a null
	 * check, so they assume that onCreate2 has run.
	 */
	AOTPlayerSkinControl playbackController = null;
	private SurfaceView surfaceView = null;
	private PSurfaceView pSurfaceView = null;
	private ContentResolver contentResolver = null;
	private SharedPreferences preferences = null;
	SmartCoverManager m_SmartCoverManager = null;
	private VideoDialogManager dialogManager = null;
	private ToastManager messageDialog = null;

	/**
	 * Created in onCreate2, and again in resumePlayback2 if onDestroy2 has cleared it. onPause2
	 * drops only the foreground-only receiver and resumePlayback2 registers it again; the other
	 * receivers stay registered until onDestroy2.
	 */
	private VideoBroadcastReceiverManager m_VideoBroadcatReceiverManager = null;
	private DeviceHelper m_DeviceHelper = null;
	private DeviceInfo m_DeviceInfo = null;
	
	private KeyguardManager keyguardManager = null;
	
	/**
	 * Names MediaBroadcastReceiver as the target of the media button registration and of the
	 * RemoteControlClient's PendingIntent. initMediaButtonReceiver builds it once.
	 */
	private ComponentName mediaButtonComponent = null;

    /**
     * Created once by initRemoteControlClient2 under isResumeOn and reused by every register and
     * unregister call. setPlaystateState returns without action while it is null.
     */
    private RemoteControlClient remoteControlClient = null;
	/**
	 * Set by setContentUri: false for the http, https and rtsp schemes and true for any other
	 * scheme, including unknown. canSeek returns it, and it selects the local-file paths for
	 * bookmarks, resume dialogs, subtitles and previous/next.
	 */
	boolean bookmarkEnabled = false;
    /**
     * RTSP buffering state. isBuffering and bufferingStarted are set in onBufferingUpdate while
     * the percentage is below 100 and cleared by processAfterRtspBufferingFinished2.
     * openPlayerSource sets m_bCalledSetDataSource for RTSP, so the first end of buffering after a
     * source is opened only clears that flag.
     */
    private boolean isBuffering = false;
	private boolean bufferingStarted = false;
    private boolean     m_bCalledSetDataSource = false;
	/**
	 * Unpacked from the RTSP content info in onInfo (what 1112). A live stream blocks the media
	 * keys in processMediaControlKey and makes isPossiblePauseOrResume false.
	 */
	private boolean liveStream = false;
	private int reserved1 = 0;
	private int reserved2 = 0;
	private int reserved3 = 0;
	private boolean m_bServiceEnabled = false;
	private boolean m_bSecureStarted = false;
	/**
	 * Playlist of the current session. process4Normal2 rebuilds it from the multiple selection or
	 * from the single uri, and each rebuild destroys the previous one first. resetPlayerState
	 * destroys it, and onDestroy2 does so for local content.
	 */
	PlayerListManager playlist = null;
	private boolean m_bRegisteredRemoteControlClient = false;
	private boolean m_bLaunched = false;
	private int m_nCapability = 0;
	
	/**
	 * Key-repeat state for processMediaControlKey. hasPendingSeek2 marks a key down that is
	 * waiting for its key up. In that method lastPosition holds the event time of the last handled
	 * repeat, or 0 when there is none. divxChecked records that a repeated seek ran, and
	 * pendingSeekIndex counts those repeats starting from -1. onPause2 and resetPlayerState clear
	 * all four.
	 */
	private boolean hasPendingSeek2 = false;
	private long lastPosition = 0;	// last play position, needs for compare current position
	private boolean divxChecked = false;
	
	private int pendingSeekIndex = -1;
	
	/**
	 * Set through setMultiAudio. Under supportsPointer it makes seek-key presses do nothing until
	 * the next key up clears it.
	 */
	private boolean multiAudio = false;
	
	/**
	 * Set when the SD card is unmounted, and cleared on pause and on reset.
	 */
	private boolean audioFocusLost = false;
	
	/**
	 * Set by showLowBatteryMsg, and cleared on pause and on reset.
	 */
	private boolean lowBatteryMsgShown = false;
	private boolean m_bInitBookmarkData = false;
	private boolean m_bCaptioned = false;
	private String uriString = null;
	/**
	 * The scheme found by getUriScheme2, such as file, content, http, rtsp or unknown.
	 * isRtspStream and isHttpStream compare against it.
	 */
	private String contentPath = null;
	private boolean m_bSetBookmark = false;
	private boolean m_bOnParam = false;
	/**
	 * Title shown on the skin, the presentation UI and the notification.
	 * setPlayerMembersFromIntent2 empties it, and updateTitle fills it from the file name or from
	 * the media store's title column.
	 */
	private String m_VideoTitle = "";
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
	/**
	 * True once onPause2 has stopped an existing player, until resumePlayback2 or
	 * initWhenPlayingNewly clears it. While it is set, keys are swallowed, startVideoPlayback2
	 * returns at once and the captured pause position and play state are frozen.
	 */
	private boolean pausedState = false;
	private int m_nPendingSeekPosition = -1;
	private boolean m_bExcuteToastPopUp = false;
	private int m_nCountExitApp = 0;
	boolean m_bOnPlayBack = false;
	boolean m_bHoldtimeForDisableControll = false;
	private boolean m_bSetAudioDualTrack = false;
	
	/**
	 * Set by the first onError, by checkStartCondition when a call blocks playback, and by the
	 * SD-card and rental-expiry paths. While it is set, later errors are ignored and neither
	 * startVideoPlayback2 nor onMediaPrepared starts playback.
	 */
	private boolean errorState = false;
	private long m_lStartTime = -1L;
	private long m_lEndTime = -1L;
    /**
     * Closed and cleared when local content completes and in initWhenPlayingNewly.
     */
    private Menu optionsMenu = null;
	private int m_nMenuMode = 0;
    /**
     * Despite its name, the SubtitlesParserManager for the current subtitle file.
     * preProcessSubtitles creates it once and reloads it for later files, and onDestroy2 and
     * initWhenPlayingNewly drop it.
     */
    SubtitlesParserManager playerSettings = null;
    /**
     * Despite its name, the subtitle languages that the parser reports in onSubtitleParsed. The
     * language menus are built from it, and it is cleared for each item.
     */
    String[] playlistUris = null;
    /**
     * subtitleLanguage is the language now active in the parser. backupSubtitlesLang is the one
     * stored in preferences under backup_subtitles_language, which restoreBackupSubtitles tries to
     * select again in each new file.
     */
    String subtitleLanguage = "";
    private String backupSubtitlesLang = "";

    /**
     * displayMode indexes audioLanguages, the subtitle menu built by setAotSubtitleLanguages. Both
     * are reset for each item under supportsSubtitlesLangSelection.
     */
    private int displayMode = 0;
    private String[] audioLanguages = null;
    /**
     * absolutePath is the file behind the current item. currentTitle holds the path of that item's
     * subtitle file, not a title.
     */
    private String absolutePath = null;
	private String currentTitle = null;
	/**
	 * Saved as has_subtitles_file_from_intent. isAudioFocusPending is true when either
	 * bookmarkEnabled or this flag is true, which enables the subtitle paths for streams as well.
	 */
	private Boolean audioFocusFlag = false;
	/**
	 * True when a subtitle file path is known for the current item (see preProcessSubtitles). It
	 * is saved as subtitles_file_exist and passed to playerCore.setSubtitlesRunning.
	 */
	boolean bool = false;
	private boolean m_bUnSupportCAAP = false;
	
	/**
	 * Despite their names, fontSize and lastHeight hold the video width and height in pixels. A 0
	 * in either means the size is not known yet or the content has no video.
	 */
	private int fontSize = 0;
	
	private int lastHeight = 0;
	private int m_nRotation = 0;
	private boolean m_bLaunchingAOT = false;
	private int m_nSeekPosition = 0;
	private int m_nRestoreSeekPoint = -1;
	/**
	 * Holder of the main SurfaceView; handleSurfaceDestroyed nulls it when the main surface goes
	 * away.
	 */
	private SurfaceHolder surfaceHolder = null;
	boolean m_bHideBookmarkDialog = false;
	int m_nResumePosition = 0;
	boolean m_bFirst = true;
	private int m_nDisplayScreenMode = 0;

    /**
     * Repeat mode from the repeat_mode preference. In changeVideoInRepeatMode, 1 replays the
     * current item, 2 loops over the playlist, 0 plays through once and then runs the completion
     * handling, and any other value goes straight to the completion handling.
     */
    int repeatMode = 0;

	// QVSS
	private QVSSManager m_QVSSManager = null;
	/**
	 * Read from the qvss_mode preference under isSliderEnabled. startPlayback switches
	 * m_QVSSManager on only while this is true.
	 */
	boolean m_bQVSSOnOff = false;

	/**
	 * m_NXPManager and its settings come from preferences under isSideBar: nxp_mode, preset_mode
	 * with default -1, and loudness_maximizer. startPlayback initialises the manager with the
	 * player's audio session id and then applies these settings.
	 */
	private HdmiHelper m_NXPManager = null;
    boolean nxpEnabled = false;
	int m_nPresetMode = 0;
	boolean m_bLoudnessmaximizer = false;
	/**
	 * Built under isDualScreenMode and used with the player's audio session id in startPlayback
	 * and setEnabledQxtremeVolume.
	 */
	private QFXControlManager audioEffectManager = null;
	/**
	 * Created in onCreate2 when isAllShareSupported and isAudioFocusPending are both true, sized
	 * from the skin's display size.
	 */
	HdmiInterface hdmiInterface = null;
	/**
	 * Step count for HDMI key seeks. Next/previous and resume reset it to 5, and each fast-forward
	 * or rewind press in processHdmiMhlKey raises it by one.
	 */
	private int seekStep = 5;

    /**
     * Subtitle display settings read from preferences. The font size and type indexes are also
     * passed to the presentation UI.
     */
    private boolean subtitlesShowOnOff = true;
	private int m_nSubtitlesFontSizeIndex = 1;
	private int m_nSubtitlesFontTypeIndex = 0;

	/**
	 * Receives the directional commands from dispatchKeyEvent2 and command 4 for key code 255 from
	 * handleMediaKey.
	 */
	private ExternalRemoteDeviceManager controlsHelper = null;

	boolean m_bPresentationShowing = false;
	boolean m_bPresentationConnected = false;
	private boolean m_bPresentationPaused = false;
	/**
	 * Despite its name, the PresentationMediaRouterManager that finds the presentation display and
	 * shows the presentation UI. It is created under isRotateSupported and dropped in onDestroy2.
	 */
	private PresentationMediaRouterManager playerUi = null;
	
	/**
	 * Holder of the presentation surface. The surface handlers set and clear it when
	 * bFromMainDisplay is false.
	 */
	private SurfaceHolder presentationSurfaceHolder = null;
	/**
	 * The loaded presentation display, or null. isDeviceLandscape and getPresentationDisplay are
	 * built on it, so when releasePresentation clears it all output goes back to the main view.
	 */
	private Display presentationDisplay = null;
	boolean m_bReserve = false;
	boolean m_bWaitingSurface = false;
	boolean m_bSurfaceCreated = false;
	boolean m_bSurfaceChanged = false;
	/**
	 * Bit flags for display switching. 0x100 (256) makes handleSurfaceCreated only attach the new
	 * surface and return. 0x200 (512) makes handleSurfaceDestroyed move playback back to the main
	 * surface and makes onVideoSizeChanged2 redo the layout. The surface handlers reset it to 0
	 * after acting on it.
	 */
	int displayFlags = 0;
	private boolean m_bOnPlayBackSep = false;
	boolean m_bWaitResume = false;
	private boolean m_bPlayAfterResume = false;
	/**
	 * Both controllers exist only under isRotateWithSound, and broadcastChange forwards its
	 * intents to them.
	 */
	private ThumbnailController secondaryController = null;
	private NotificationController notificationController = null;
	
	/**
	 * Whether the player window is shown; setServiceEnabled switches it.
	 */
	private boolean aotPlayerVisible = true;
    /**
     * Screen-dim wake lock taken by acquireWakeLock2, and released and cleared by
     * releaseWakeLock2.
     */
    private PowerManager.WakeLock wakeLock = null;

    /**
     * mainHandler is handed to SubtitlesParserManager. It also receives message 5, delayed by one
     * second, when an HDMI cable is plugged in. bufferingHandler receives message 2 250 ms after
     * buffering starts. Both handler classes take this manager.
     */
    private Handler mainHandler = new PlayerHandler(this);
	private Handler bufferingHandler = new UiHandler( this );

    /**
     * Each listener is built once per manager and takes this manager, so the dialogs report back
     * to it.
     */
    protected VideoDialogManager.QuestionListener confirmListener = new MainDialogListener(this);

	// event listener for skin UI
	protected VideoDialogManager.OneButtonListener dialogListener = new SubtitleDialogListener(this);
	protected VideoDialogManager.InformationDismissListener confirmDialogListener = new DismissListener(this);
	protected VideoDialogManager.ShareListener dialogCancelListener = new ListDialogListener(this);
	protected VideoDialogManager.PropertiesListener cancelListener = new ConfirmDialogListener(this);
	protected VideoDialogManager.SettingsListener dialogResultListener = new SettingsDialogListener( this );

	/**
	 * The same listener is passed to VideoApplication on every audio focus request and every
	 * abandon, so the two calls match.
	 */
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
    private SettingsItem.SettingsSource settingsItemListener = new SettingsItemListener(this);

	/**
	 * Registered with the smart cover manager under isScreenCaptureMirror.
	 */
	private SmartCoverManager.SmartCoverListener m_CDListener = new ChangeObserver(this);
	/**
	 * Handed to PresentationMediaRouterManager when onCreate2 builds it.
	 */
	private PresentationPlayer.PresentationCallback m_drmCallback = new PresentationPlayerCallback(this);

	/**
	 * The inflated aot_player layout. getView returns it, and initSurfaceView and the skin look up
	 * their views in it.
	 */
	private RelativeLayout m_View;
	private boolean resumeRequested = false;
	private int audioLayoutVisibility = 0;
	/**
	 * Taken from application.getFromSafeBox when both safe-box flags are on, in which case the
	 * playlist starts from its default uri. isFullScreen and saveState2 report it.
	 */
	private boolean fullscreen = false;
	private boolean controlPanelShown = false;
	/**
	 * Set for an m3u8 uri while a resume seek is pending under isSplitScreen. At completion with a
	 * next item in the list, it makes the player finish instead of rewinding.
	 */
	private boolean finishOnCompletion = false;
	/**
	 * True when streaming_title was in the restored bundle, so that the title is saved again on
	 * the next save.
	 */
	private boolean externalSubtitles = false;
	/**
	 * True for local content whose uri is an external media-store uri or a file uri.
	 * resumePlayback2 finishes the player when such content is on an SD card that is no longer
	 * mounted.
	 */
	private boolean aspectLocked = false;
	/**
	 * Set by onVideoSizeChanged2 under isRotateSupported. resumePlayback2 reads it to show the
	 * audio layout on the presentation display.
	 */
	private boolean dualAudio = false;
	/**
	 * Keeps resumePlayback2 from showing the paused-state control panel. Without
	 * keepPlayingWithNextItem it also makes setPlayStateWhenPaused2 choose state 0.
	 */
	boolean hasNextItem = false;
	/**
	 * autoPlayNext and autoPlayPending record that the pre-playback check was requested for this
	 * item, so that selectStartAction starts playback directly the next time. Each new item and
	 * each repeat restart sets or clears them.
	 */
	private boolean autoPlayNext = false;
	/**
	 * Set by onInfo when the content blocks seeking (what 801). isLive returns it, bookmarks are
	 * neither read nor kept for such content, and replaying it re-opens the source.
	 */
	private boolean unseekable = false;
	/**
	 * Position in ms captured on pause or restored from a bundle. -1 means none, and then
	 * resumePlayback2 neither seeks nor starts.
	 */
	private int positionWhenPaused = -1;
	/**
	 * Play state to return to: 1 plays, 2 stays paused and 0 stays stopped. setTargetState2 turns
	 * 2 into target state 4 and any other value into 3.
	 */
	private int playStateWhenPaused = 1;
	/**
	 * Duration in ms kept across a restore. -1 means unknown; resumePlayback2 hands a known value
	 * back to the player.
	 */
	private int duration = -1;
	private int bufferingDepth = 0;
	boolean isLocked = false;
	/**
	 * Offset in ms that searchSubtitles subtracts from the play position.
	 */
	private int subtitleSyncOffset = 0;
	/**
	 * Despite its name, the audio track chosen before. It is saved as multi_audio_track and, when
	 * positive, passed to setPreSelectTrack2 on resume.
	 */
	private int bitrate = 0;
	/**
	 * Despite its name, the playback speed rate saved as playspeed_rate. -1 means none, and
	 * startPlayback then applies rate 10.
	 */
	private int displayType = -1;
	int seekOffset = 0;	// short seek step
	/**
	 * Whether subtitle text is shown; isSubtitleEnabled2 and setSubtitleEnabled read and write it.
	 */
	private boolean loopFlag = true;
	boolean dualPlayback = false;
	/**
	 * Despite its name, whether the current content is DRM content on the presentation path. It is
	 * set in onCustomInfo and saved as is_drm_file. Unless isDrmVideoOutSupported is on, DRM
	 * content keeps the video on the main surface.
	 */
	boolean autoPlay = false;
	/**
	 * The previous item's value of autoPlay. Surfaces are switched only when the DRM state changes
	 * between items.
	 */
	boolean drmPreviousFlag = false;
	/**
	 * True while the presentation surface is shown, as set by
	 * setVisibilitySurfaceLayout4Presentation2.
	 */
	boolean forceRedraw = false;
	private boolean isDisplayShown = false;

	/**
	 * isMultiWindow returns this value.
	 */
	boolean audioMuted = false;
	/**
	 * Saved as is_use_3rd_party_codec and passed to initPlayer whenever the source is opened.
	 */
	private boolean isAudioDucked = false;
	private static final String TAG = "AOTPlayerManager";
	
	private static int sStateCode = 0;
	private static int sSubStateCode = 0;
	private boolean playBlocked = false;
	
	private boolean hasPendingSeek = false;
	
	/**
	 * True when the reported video size is zero, that is audio-only content. isSubtitleShown
	 * returns it, and it brings up the audio layout.
	 */
	private boolean videoSizeZero = false;
	private boolean autoPlayPending = false;

    private static int sInstanceCount = 0;
    private static int sActiveCount = 0;
    private boolean     m_bResumeLastFileChecked = false;
    private boolean     m_bWasResumed = false;
    private boolean     m_bRecvPauseBeforeReumeFocus = false;

    private int m_nZoomRatio = 0;

	private boolean m_bAOTFinishing = false;
	private boolean m_bIs3DPlayer = false;
	private boolean bMainVideo = false;
    /**
     * Bookmark position read for the resume decision. It is also the seek target when playback
     * resumes without asking the user.
     */
    int m_nSavedResumePos = 0;

    /**
     * Set when the resume question dialog is shown.
     */
    boolean bResumePopUp = false;
    /**
     * While true, neither startVideoPlayback2 nor onMediaPrepared starts playback.
     * showToastInformation2 with id 17 clears it before restarting.
     */
    boolean hdmiMode = false;
	private int bufferingPercent = 0;
    boolean m_bGALogFlag = false;
    private String m_BaseUri = null;
    private boolean m_bPlayNextError = false;
    private int mServiceIntentBegin = 0;
    private int mOrientationChangeSensor = 0;
    boolean m_bLaunchingAot = false;
    /**
     * Set when the player closes during a call. The next startPlayback then skips one audio focus
     * request and clears the flag.
     */
    boolean mPausedByCall = false;
    boolean mbIsRotationChange = false;
    /**
     * Under isRotateSupported, makes the next successful startPlayback redo the video size and
     * layout even if the player was already playing or paused; startPlayback then clears it.
     */
    private boolean m_bFromRotate = false;
    boolean mIsPausbyControlCast = false;
    /**
     * Rental content, set by onInfo. Previous/next on it asks for confirmation first, and no
     * bookmark is kept for it.
     */
    boolean divxRental = false;
    /**
     * Holds 2 for previous or 3 for next, stored before the rental confirmation dialog opens.
     */
    int completingMode = 0;
    /**
     * Remaining rental views, shown in the rental stop dialog.
     */
    private int rentalRemaining = 0;
    /**
     * Makes setPlayStateWhenPaused2 ask the player for its pause state even when the player is
     * neither playing nor paused.
     */
    boolean isCaptioned = false;
    /**
     * Makes saveBookmarkIfNeeded2 store 0 as the bookmark.
     */
    private boolean isInBackground = false;
    private int menuItemCount = 0;
    private int audioTrack = 0;

    boolean isControlsVisible = false;
    private boolean aotActive = false;
    private boolean secondaryActive = false;
    private boolean hasVideo = false;
    private boolean resumeFlag = false;
    private boolean hasLocalSubs = false;
    /**
     * Despite its name, marks a resume seek in progress. onMediaPrepared sets it instead of
     * starting playback when such a seek is needed, and isSeekCompletePending and isWaitingForSeek
     * return it.
     */
    private boolean isDialogShowing = false;
    /**
     * Timestamp and size of the current file, captured when subtitles are prepared and logged by
     * isContentValid.
     */
    private long lastSeekTime = -1;
    private long endPosition = -1;
    /**
     * True when the parser reported subtitles for the current file.
     */
    private boolean drmFlag = false;
    /**
     * Caption indexes shown last. displaySubtitles uses them to skip repeats, and -1 forces the
     * next result through.
     */
    private int lastSubtitleIndex = 0;
    private int secondSubtitleIndex = 0;
    /**
     * Despite its name, records that the DRM screen warning toast was shown for this item.
     */
    boolean hasTimedText = false;
    private boolean stateFlag = false;
    private boolean audioOnly = false;
    /**
     * True while the buffering layout is shown. onBufferingStart and onBufferingStop act only when
     * this changes.
     */
    private boolean buffering = false;
	private boolean isStarted = false;
	/**
	 * rentalConfirmed skips the rental question in onInfo; rentalInfoReceived records that rental
	 * info has arrived.
	 */
	boolean rentalConfirmed = false;
	boolean rentalInfoReceived = false;
	private boolean audioNotSupported = false;
	/**
	 * Under isStartAfterSeekEnabled, makes onSeekComplete start playback once.
	 */
	private boolean startAfterSeek = false;
	/**
	 * Set when refreshPlayback pauses playback for the settings dialog.
	 */
	boolean lockedForSettings = false;
	private boolean playerInPause = false;
	boolean isMPlayerRunning = false;
	int currentAudioIndex = 0;
	/**
	 * Receives buffering progress, content type and DRM mode for the presentation; every call on
	 * it is guarded by a null check.
	 */
	private PresentationPlayer presentationPlayer = null;
	/**
	 * Set from onCustomInfo under supportsDrmFileCheck.
	 */
	boolean isDrmFile = false;
	/**
	 * When true, refreshLayout keeps the window size instead of computing it again.
	 */
	private boolean keepWindowSize = false;

	boolean pendingFlag = false;

	boolean activeFlag = true;
	
	boolean optionFlag = false; // set when the player is closed during a call
		
	/**
	 * Set when a closed cover paused playback, so that opening the cover undoes only that pause.
	 */
	private boolean isRouted = false;
	private boolean resumePending = false;

	/* Constructor */
	public AOTPlayerManager(Context mContext, AOTVideoService service, VideoApplication application) {
		// Only stores the collaborators and inflates aot_player through the service; onCreate2
		// sets up every other member later.
		context = mContext;
		this.service = service;
		this.application = application;
		m_View = (RelativeLayout) service.getLayoutInflater(R.layout.aot_player);
		AppLog.d("AOTPlayerManager", "AOTPlayerManager() m_Context: " + context);
	}

	public View getView() {
		return m_View;
	}

	public AOTVideoService getService() {
		return service;
	}

	/**
	 * Builds the whole player. Order matters here: the uri must be read before the presentation
	 * manager, subtitle parsing and title use it, and the skin control must exist before anything
	 * reads its display size or shows it.
	 */
	public void onCreate2() {
		AppLog.d("AOTPlayerManager", "onCreate()");
		m_bCreated = true;

		// Under isLegacyWebcam the log file is rotated each time the player is created.
		if (VideoFeature.isLegacyWebcam()) {
			FileLogger.rotateLogFile();
		}

		// Clears the error, paused and pending-seek flags before any step below can read them.
		resetPlaybackFlags();
		setSkinVisible(true);

		// Both helpers are taken before the uri is read below, because setContentUri shows its
		// error toast through messageDialog without a null check.
		dialogManager = service.getDialogManager();
		messageDialog = service.getToastManager();

		// startPlayback and openPlayerSource send this same music pause broadcast again later.
		VideoUtil.sendMusicPauseBroadcast(context, false);

		// Reads the uri into uriString, contentPath and bookmarkEnabled and builds the playlist. A
		// null uri finishes the player here.
		setPlayerMembersFromIntent2();

		// supportsRotation chooses which one is created, DeviceInfo or DeviceHelper; never both.
		if (VideoFeature.supportsRotation()) {
			m_DeviceInfo = new DeviceInfo(context);
		} else {
			m_DeviceHelper = new DeviceHelper(context);
		}
		m_VideoBroadcatReceiverManager = new VideoBroadcastReceiverManager(context);
		m_VideoBroadcatReceiverManager.setPlayer(this);
		m_VideoBroadcatReceiverManager.registerBroadcastReceivers();
		m_VideoBroadcatReceiverManager.registerFgOnlyReceiver();

		if (VideoFeature.isSubtitleDefault()) {
			// The audio manager and the media button component exist only under isSubtitleDefault.
			// In every other case the register helpers find them null and do nothing.
			audioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
			initMediaButtonReceiver();
			MediaButtonBroadcastReceiver.setPlayer(this);
		}

		if (VideoFeature.isResumeOn()) {
			// initRemoteControlClient2 builds its PendingIntent from mediaButtonComponent, which
			// initMediaButtonReceiver sets above under isSubtitleDefault.
			initRemoteControlClient2();
		}

		contentResolver = context.getContentResolver();
		// Mode 0 is Context.MODE_PRIVATE. The settings read below come from this file, while
		// saveBundleInstanceState4Normal2 writes a different one, AOTVideoPreferences.
		preferences = context.getSharedPreferences("VideoSharedPreferences", 0);

		// The smart cover state later decides, in resumePlayback2 and startPlayback, whether
		// playback starts or is held in paused state.
		m_SmartCoverManager = new SmartCoverManager(context);
		m_SmartCoverManager.setPlayerController(this);
		if (VideoFeature.isScreenCaptureMirror()) {
			m_SmartCoverManager.registerContentObserver(m_CDListener);
		}

		keyguardManager = (KeyguardManager) context.getSystemService(Context.KEYGUARD_SERVICE);

		// Display screen mode, read once here; getDisplayScreenMode reports it.
		m_nDisplayScreenMode = preferences.getInt("display_screen_mode", 0);
		AppLog.i("AOTPlayerManager", "m_nDisplayScreenMode: " + m_nDisplayScreenMode);

		// QVSS
		if (VideoFeature.isSliderEnabled()) {
			m_QVSSManager = new QVSSManager(context);
			m_bQVSSOnOff = preferences.getBoolean("qvss_mode", false);
			AppLog.d("AOTPlayerManager", "m_bQVSSOnOff: " + m_bQVSSOnOff);
		}

		if (VideoFeature.isSideBar()) {
			m_NXPManager = new HdmiHelper(context);
			nxpEnabled = preferences.getBoolean("nxp_mode", false);
			AppLog.d("AOTPlayerManager", "m_NXPManager: " + m_NXPManager + " m_nNXPval:" + nxpEnabled);

			m_nPresetMode = preferences.getInt("preset_mode", -1);
			AppLog.i("AOTPlayerManager", "m_nPresetMode: " + m_nPresetMode);
			m_bLoudnessmaximizer = preferences.getBoolean("loudness_maximizer", false);
			AppLog.i("AOTPlayerManager", "m_bLoudnessmaximizer: " + m_bLoudnessmaximizer);
		}

		if (VideoFeature.isDualScreenMode()) {
			audioEffectManager = new QFXControlManager(context);
		}

		if (VideoFeature.supportsZoom()) {
			// repeat_mode is read here under supportsZoom and read again by
			// setSettingsChangedValue under supportsRepeatMode.
			repeatMode = preferences.getInt("repeat_mode", 0);
			AppLog.i("AOTPlayerManager", "m_nRepeatMode: " + repeatMode);
		}

		if (VideoFeature.isWifiDisplay()) {
			subtitlesShowOnOff = preferences.getBoolean("subtitles_show_on_off", true);
			AppLog.i("AOTPlayerManager", "m_bSubtitlesShowOnOff: " + subtitlesShowOnOff);
			m_nSubtitlesFontSizeIndex = preferences.getInt("subtitles_font_size", 1);
			AppLog.i("AOTPlayerManager", "m_nSubtitlesFontSize: " + m_nSubtitlesFontSizeIndex);

			if (VideoFeature.isDimBacklight()) {
				m_nSubtitlesFontTypeIndex = preferences.getInt("subtitles_font_type", 0);
				AppLog.i("AOTPlayerManager", "m_nSubtitlesFontTypeIndex: " + m_nSubtitlesFontTypeIndex);
			}
		}

		if (VideoFeature.isRotateSupported()) {
			// Receives bookmarkEnabled as it stands after setPlayerMembersFromIntent2 has run. A later
			// change to the flag does not reach this manager through this argument.
			playerUi = new PresentationMediaRouterManager(
				context, service, bookmarkEnabled, true, m_drmCallback);
			AppLog.i("AOTPlayerManager", "m_PresentationMediaRouterManager: " + playerUi);

			// preparePresentation loads the presentation display into presentationDisplay, which
			// isDeviceLandscape and many UI branches read from then on.
			preparePresentation();

			AppLog.i("AOTPlayerManager", "m_PresentationDisplay: " + presentationDisplay);
			// No display switch is pending when the player starts.
			displayFlags = 0;

			playerUi.setSubtitleFont(m_nSubtitlesFontTypeIndex, m_nSubtitlesFontSizeIndex);
		}

		// Registers this manager as the surface callback. The resulting surfaceCreated leads to
		// handleSurfaceCreated, which creates the player and needs the skin that is built next.
		initSurfaceView();

		playbackController = new AOTPlayerSkinControl(m_View, context, this);

		if (VideoFeature.isWifiDisplay() && playbackController != null && VideoFeature.isDimBacklight()) {
			playbackController.setSubtitleFont(m_nSubtitlesFontTypeIndex);
		}

		// View modes 2 and 4 return from a saved state. The uri is read a second time, which
		// rebuilds the playlist, and the position, play state and video size are restored from the
		// application's resume bundle.
		if (service.getViewMode() == 2 || service.getViewMode() == 4) {
			setPlayerMembersFromIntent2();
			restoreBundleInstanceState4Normal2(application.getResumeState());
			updateVideoSize();
		}

		if (VideoFeature.isRotateSupported()) {
			// Runs after setPlayerMembersFromIntent2 so that, in launch modes 2 and 4, content is already
			// set when the mini-player presentation is prepared.
			preparePresentationDisplayOnMiniPlayer();
		}

		// isAudioFocusPending is true for local content or when a subtitle file came with the
		// intent. HDMI and subtitle support are set up only in those cases.
		if (isAudioFocusPending()) {

			if (VideoFeature.isAllShareSupported()) {
				// Reads the display size from playbackController, so it must run after the skin
				// control is built above.
				hdmiInterface = new HdmiInterface(context, playbackController.getDisplayWidth(), playbackController.getDisplayHeight());
				seekStep = 5;
			}

			if (VideoFeature.supportsRotateScreen()) {
				backupSubtitlesLang = preferences.getString("backup_subtitles_language",
					"SUBTITLES_LANG_ALL");
				AppLog.w("AOTPlayerManager", "m_strBackupSubtitlesLang: " + backupSubtitlesLang);
			}

			// With isLoopEnabledAlt the saved subtitle file and sync offset are restored first,
			// and preProcessSubtitles(true) keeps them. Otherwise parsing starts with a fresh
			// search, and the saved offset and display flag are applied afterwards.
			if (VideoFeature.isLoopEnabledAlt()) {
				if (service.getViewMode() == 2 || service.getViewMode() == 4) {
					restoreSubtitleSettings(application.getResumeState());
				}

				preProcessSubtitles(true);

			} else {
				startSubtitleParsing();
				if (service.getViewMode() == 2 || service.getViewMode() == 4) {
					restoreSubtitleSettings(application.getResumeState());
				}
			}
		}

		// The title needs uriString and contentPath from the read above, and the skin or the
		// service to show it.
		updateTitle();

		controlsHelper = new ExternalRemoteDeviceManager(context);
		controlsHelper.setPlayer(this);

		if (VideoFeature.isRotateWithSound()) {
			notificationController = new NotificationController(context);
			secondaryController = new ThumbnailController(context);

			// isDeviceLandscape here means a presentation display is in use (see its body). In
			// that case, with purpose mode 2, the small player is hidden. setServiceEnabled needs
			// the skin, which exists by this point.
			if (isDeviceLandscape() && service.getPurposeMode() == 2) {
				setServiceEnabled(false);
			}

			m_nThumbWidth = context.getResources().getDimensionPixelSize(R.dimen.list_thumbnail_width);
			m_nThumbHeight = context.getResources().getDimensionPixelSize(R.dimen.list_thumbnail_height);
		}

	}

	/**
	 * Restore path for view mode 3, the counterpart of the mode 2 and 4 restore in onCreate2.
	 * Subtitle settings are restored only if a subtitle file is already known, and they are
	 * restored before the uri is read again.
	 */
	public void onRestoreInstanceState2() {
		AppLog.d("AOTPlayerManager", "onRestoreInstanceState()");

		if (isAudioFocusPending() && bool && service.getViewMode() == 3) {
			restoreSubtitleSettings(application.getResumeState());
		}

		if (service.getViewMode() == 3) {
			setPlayerMembersFromIntent2();
			restoreBundleInstanceState4Normal2(application.getResumeState());
			updateVideoSize();
		}
	}

	/**
	 * Switches to a new item from a new intent. resetForNewPlayback releases the player, dismisses
	 * dialogs and clears the per-item state before the new uri is read, so nothing from the old
	 * item carries over.
	 */
	public void onNewIntent2() {
		AppLog.d("AOTPlayerManager", "onNewIntent()");

		resetForNewPlayback();

		setPlayerMembersFromIntent2();

		// Subtitles are searched again for the new uri.
		if (isAudioFocusPending()) {
			startSubtitleParsing();
		}

		// The presentation display may have changed, so it is loaded again and the subtitle font
		// is passed again.
		if (VideoFeature.isRotateSupported() && playerUi != null) {
			preparePresentation();

			AppLog.i("AOTPlayerManager", "m_PresentationDisplay: " + presentationDisplay);
			displayFlags = 0;

			playerUi.setSubtitleFont(m_nSubtitlesFontTypeIndex, m_nSubtitlesFontSizeIndex);
		}

		updateTitle();
	}

	/**
	 * Tears everything down. Dialogs and the subtitle parser go first, then the skin, the HDMI and
	 * sound-effect state, the media player, the receivers, the playlist and the presentation.
	 */
	public void onDestroy2() {
		AppLog.d("AOTPlayerManager", "onDestroy()");

		m_bCreated = false;

		if (dialogManager != null) {
			dialogManager.dismissAllDialogs();
		}

		if (playerSettings != null) {
			playerSettings.stopParsing();
			playerSettings = null;
			// With the parser gone, no subtitle file is active.
			bool = false;
		}

		if (playbackController != null) {
			playbackController.hideControlPanel();
			setSubtitlesLayoutShow(false);
			if (playbackController.isResizing()) {
				playbackController.forceEndResizingAOTFrame();
			}
		}

		if (VideoFeature.isAllShareSupported()) {
			resetHdmiOutput();
		}

		if (VideoFeature.isSideBar() && m_NXPManager != null) {
			m_NXPManager.release();
		}

		// The PlayerCore object is kept. Its duration is reset and only its media player is
		// released.
		if (playerCore != null) {
			playerCore.initDuration2();
			playerCore.releaseMediaPlayer2(true);
		}

		doCleanUp();

		// Nulled so that resumePlayback2 builds and registers a fresh manager if it runs later.
		if (m_VideoBroadcatReceiverManager != null) {
			m_VideoBroadcatReceiverManager.unregisterBroadcastReceivers();
			m_VideoBroadcatReceiverManager.unregisterFgOnlyReceiver();
			m_VideoBroadcatReceiverManager = null;
		}

		// The playlist is destroyed here only for local content; for streams it stays until the
		// next reset.
		if (bookmarkEnabled && playlist != null) {
			playlist.destroy();
			playlist = null;
		}

		if (VideoFeature.isRotateSupported()) {
			playerUi = null;
			AppLog.i("AOTPlayerManager", "m_PresentationMediaRouterManager: "
				+ playerUi);

			if (VideoFeature.isRotateWithSound()) {
				// secondaryController is created in onCreate2 under the same isRotateWithSound
				// flag, so it is non-null here if onCreate2 ran.
				secondaryController.clearBitmap();
				secondaryController.extractor.terminate();
				if (VideoFeature.isWakeLockEnabled()) {
					releaseWakeLock2();
				}
			}
		}

		// The content observer is unregistered under the same flag that registered it in
		// onCreate2.
		if (VideoFeature.isScreenCaptureMirror()) {
			m_SmartCoverManager.unregisterContentObserver();
		}
	}

	/**
	 * Saves what is needed to resume, then stops the player and releases what resumePlayback2 will
	 * register again. Position and play state are captured before pausedState is set, because
	 * setPositionAndPlayStateWhenPaused ignores any call made after that.
	 */
	public void onPause2() {

		AppLog.d("AOTPlayerManager", "onPause()" + "  m_PlayerCore: " + playerCore);

		// finishPlayer, suspend and the SD-card and low-battery paths also call onPause2. Once a
		// player has been stopped, this guard makes every later call a no-op until resumePlayback2
		// clears pausedState.
		if (pausedState) {
			AppLog.e("AOTPlayerManager", "return;  m_onPauseState == true");
			return;
		}

		// The bookmark is written while the player still holds its position, before stopPlayback3
		// below stops it.
		if (bookmarkEnabled) {
			saveBookmarkIfNeeded2();
		}

		// Stores the window's longer side under aot_longerlength for the next window.
		saveLongerLength();

		// Buffering flags are cleared so that an RTSP stream resumed later starts a fresh
		// buffering cycle.
		m_bCalledSetDataSource = false;
		isBuffering = false;
		bufferingStarted = false;

		if (playbackController != null) {
			onBufferingStop();
			playbackController.setSeekBarPressed(false);
			if (m_bCaptioned) {
				playbackController.hideControlPanel();
			}
			setSubtitlesLayoutShow(false);
		}

		if (VideoFeature.isAllShareSupported()) {
			resetHdmiOutput();
		}

		// A key held across the pause must not continue a repeated seek on resume.
		hasPendingSeek2 = false;
		lastPosition = 0L;
		divxChecked = false;
		pendingSeekIndex = -1;

		if (VideoFeature.supportsResync()) {
			multiAudio = false;
		}

		audioFocusLost = false;
		lowBatteryMsgShown = false;

		errorState = false;

		AppLog.i("AOTPlayerManager", "m_bErrorState: " + errorState);

		// Captures positionWhenPaused and playStateWhenPaused. It must run before pausedState is
		// set just below.
		setPositionAndPlayStateWhenPaused();

		// pausedState is set only when a player exists. Without one, a later onPause2 runs in full
		// again.
		if (playerCore != null) {
			pausedState = true;
			stopPlayback3(true);
		}

		if (VideoFeature.isSliderEnabled()) {
			if (m_QVSSManager != null && m_QVSSManager.isEnabled()) {
				AppLog.e("AOTPlayerManager", "[QVSS] m_QVSSManager.set_enable ::  true => false");
				m_QVSSManager.setEnabled(false);
			}
		}

		if (VideoFeature.isSideBar() && m_NXPManager != null) {
			m_NXPManager.release();
		}

		if (m_VideoBroadcatReceiverManager != null) {
			m_VideoBroadcatReceiverManager.unregisterFgOnlyReceiver();
		}

		if (VideoFeature.isDualScreenMode()) {
			if (audioEffectManager != null) {
				audioEffectManager.release();
			}
		}

		// The media button receiver and the remote control client are released in the flag
		// combinations that resumePlayback2 uses to register them.
		if (VideoFeature.isResumeOn()) {
			if (VideoFeature.isSubtitleDefault()) {
				unregisterRemoteControl2();
			}
			unregisterRemoteControlClient2();
		} else if (VideoFeature.isSubtitleDefault()) {
			unregisterRemoteControl2();
		}

		if (playbackController != null) {
			playbackController.setVideoLayout2(false);
		}

		// The presentation is dismissed and its router callback unregistered; resumePlayback2
		// registers the callback again.
		if (VideoFeature.isRotateSupported()) {
			releasePresentation();
			displayFlags = 0;
		}
		// Under isLowPowerMode the home widget receives the current uri and scheme, or is cleared
		// if playback ended in an error. A null uri leaves the widget alone, and any exception is
		// only logged.
		if (VideoFeature.isLowPowerMode()) {
			AppLog.i("AOTPlayerManager", "m_bErrorState : " + errorState);
			AppLog.i("AOTPlayerManager", "m_strUri : " + uriString);
			AppLog.i("AOTPlayerManager", "m_strContentScheme : " + contentPath);
			try {
				if (uriString != null) {
					if (!errorState) {
						Intent intent = new Intent();
						intent.setData(Uri.parse(uriString));
						intent.putExtra("scheme", contentPath);
						VideoWidgetProvider.getInstance().notifyWidgetChangedFromIntent(context, intent);
					} else {
						VideoWidgetProvider.getInstance().clearWidgetChanged2(context);
					}
				}
			} catch (Exception e) {
				AppLog.e("AOTPlayerManager", "error: " + e.getMessage(), e);
			}
		}
		// Removing the notification also ends the service's foreground state and stops the service
		// (see removeNotification).
		if (VideoFeature.isRotateWithSound()) {
			notificationController.removeNotification();
			if (VideoFeature.isWakeLockEnabled()) {
				AppLog.i("AOTPlayerManager", "releaseWakeLock()");
				releaseWakeLock2();
			}
		}
	}

	/**
	 * Restores playback after onPause2 or after a saved state. It re-registers what onPause2
	 * released, creates the player if needed and seeks to positionWhenPaused. It then either
	 * rebuilds the paused UI (states 0 and 2) or starts playing (state 1).
	 */
	public void resumePlayback2() {
		AppLog.event("AOTPlayerManager", "onResume()");
		AppLog.trace("AOTPlayerManager", "m_nPositionWhenPaused : " + positionWhenPaused);

		// During a call nothing is restored and pausedState stays true, so keys are still
		// swallowed until a later resume succeeds.
		if (isCannotPlayState(context)) {
			AppLog.detail("AOTPlayerManager", "isCannotPlayState() == true");
			return;
		}

		if ( m_VideoBroadcatReceiverManager != null ) {
			m_VideoBroadcatReceiverManager.registerFgOnlyReceiver();
		} else {
			m_VideoBroadcatReceiverManager = new VideoBroadcastReceiverManager(context);
			m_VideoBroadcatReceiverManager.setPlayer(this);
			m_VideoBroadcatReceiverManager.registerBroadcastReceivers();
			m_VideoBroadcatReceiverManager.registerFgOnlyReceiver();
		}

		// External content on an SD card that is no longer mounted cannot resume. supportsPointer
		// decides whether the whole video UI finishes or only this player.
		if(aspectLocked && !VideoUtil.isSdCardMounted()){
			AppLog.event("AOTPlayerManager", "formList == true");
			if (VideoFeature.supportsPointer())
				context.sendBroadcast( new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO") );
			else
				finishPlayer();
			return;
		}

		// With a presentation display present, the mini-player layout is applied and the
		// presentation shown. If the display vanished while its surface was shown, playback moves
		// back to the main view with change type 1.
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

		// From here on keys and starts are accepted again.
		pausedState = false;

		if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureSupported()) {
			int state = m_SmartCoverManager.getSmartCoverState();
			AppLog.detail("AOTPlayerManager", "smartCoverState: " + state);

			// Smart cover state 0 holds a player that was playing in paused state, showing the
			// play button and a held control panel instead of starting. An RTSP stream under
			// supportsSplitView keeps play state 1.
			if (state == 0x0) {
				AppLog.detail("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);

				// 1: playing when paused, 2: paused when paused
				if ((playStateWhenPaused == 1) && (positionWhenPaused >= 0) && !service.isPaused() ) {
					if ((VideoFeature.supportsSplitView()) && isRtspStream()) {
						AppLog.detail("AOTPlayerManager", "getIsContentSchemeRTSP() == true");
					} else {
						AppLog.detail("AOTPlayerManager", "m_nPlayStateWhenPaused = PlayerCore.STATE_PAUSED_WHEN_PAUSED");
						playStateWhenPaused = 2;
					}

					service.setPaused( true );

					playbackController.setPlayButtonVisible();
					playbackController.setShowControlPanel();
					playbackController.setHoldControlPanel2();
				}
			}
		}

		// The remote control client is registered again only when playback is to resume, that is
		// play state 1.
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

		// A position of -1 means nothing was captured (see initWhenPlayingNewly). In that case the
		// player is neither created nor started here.
		if (positionWhenPaused >= 0) {
			// When the player has no media player, setMediaPlayer opens uriString at
			// positionWhenPaused.
			createPlayerCore();

			if (playerCore != null && playerCore.getMediaPlayer() == null) {
				AppLog.detail("AOTPlayerManager", " call setMediaPlayer() in onResumeExecute() ");
				setMediaPlayer();
			}

			// Under isNavBarHidden an RTSP stream is not seeked.
			if(VideoFeature.isNavBarHidden()) {
				if (!isRtspStream()) {
					seekToMsec(positionWhenPaused);
				}
			} else {
				seekToMsec(positionWhenPaused);
			}
			playbackController.setForceDisplayTime();

			AppLog.detail("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);

			// playStateWhenPaused selects the outcome: 0 and 2 rebuild the paused UI at the
			// captured position, and 1 starts again.
			switch (playStateWhenPaused) {
			case 0:
			case 2:
				if(!VideoFeature.isLockModeOff()){
					service.setPaused( true );
				}

				// setPlaySpeed hands the known duration to playerCore.setDuration, so the total
				// time can be shown before the player reports it.
				if(duration != -1) {
					AppLog.detail("AOTPlayerManager", "m_nDuration: " + duration);
					setPlaySpeed(duration);
					playbackController.showTotalTime(duration);
				}

				// Under supportsRotation, unseekable content shows 0 instead of the captured
				// position.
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
				// With a presentation display in use, its title and time are refreshed, and for
				// audio-only content the audio layout is shown there.
				if(isDeviceLandscape()){
					playerUi.setTitle(m_VideoTitle);
					playerUi.updatePlaybackTime(getCurrentPosition2(), getDuration2());
					if(playbackController.isAudioLayoutVisible2() && dualAudio){
						setAudioLayoutVisibility(View.VISIBLE);
					}
				}
				break;
			case 1:
				if(controlPanelShown){
					setMuted2(true);
				}
				// Player states 2 and 4 are prepared and paused (see setPlaystateState). In those
				// states the saved duration is handed back before starting.
				if ((service.getPlayState() == 2 || service.getPlayState() == 4) && (duration != -1)) {
					AppLog.detail("AOTPlayerManager", "m_nDuration: " + duration);
					setPlaySpeed(duration);
				}

				playbackController.setCurrentTime(positionWhenPaused);
				setSubtitlesLayoutShow(true);
				// The buffering layout shows until playback starts; onBufferingStart acts only for
				// non-local content.
				onBufferingStart();

				// Playback starts here only in a playback state; otherwise onMediaPrepared can
				// start it once the source is ready. Under isSplitScreenDisabled a resume seek
				// that is still pending also waits.
				if (isInPlaybackState()) {
					if(VideoFeature.isSplitScreenDisabled()){
						if (isSeekCompletePending() && isCapableControlState()) {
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

		// A positive saved audio track is preselected on the player.
		if (VideoFeature.isRatingPanelEnabled()) {
			AppLog.info("AOTPlayerManager", "m_prevSelAudioTrack : " + bitrate);
			if (bitrate > 0) {
				playerCore.setPreSelectTrack2(bitrate);
			}
		}

		if(VideoFeature.isRotateWithSound()){
			if (isDeviceLandscape()) {
				broadcastChange("com.almero.app.movie.playstatechanged");
			}
		}

	}

	/**
	 * Losing focus hides a shown control panel. Gaining it re-registers the media button receiver
	 * and the remote control client under isResumeOn and isHallOff.
	 */
	public void onWindowFocusChanged2(boolean hasFocus) {

		AppLog.event("AOTPlayerManager", "onWindowFocusChanged()  hasFocus: " + hasFocus);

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

		// newConfig is not read here. The font follows the stored m_nSubtitlesFontTypeIndex.
		if (VideoFeature.isKddiJapanOrPtl21() && VideoFeature.isDimBacklight()) {
			if(playbackController != null){
				playbackController.setSubtitleFont(m_nSubtitlesFontTypeIndex);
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
		// Events from source 64, and every key while pausedState is true, are consumed without
		// action. All other keys are routed by key code below.
		int keyCode = event.getKeyCode();
		int keyAction = event.getAction();

		if (event.getSource() == 64) {
			return true;
		}

		AppLog.info("AOTPlayerManager", "dispatchKeyEvent()  keyCode: " + keyCode + ", keyAction: " + keyAction);
		if (pausedState) {
			AppLog.event("AOTPlayerManager", "return true;  m_onPauseState == true");
			return true;
		}

		// Unless isDirectionalKeyOff, up and down become commands 8 and 9 for controlsHelper on
		// key down and are consumed. With isLowPowerOff, a key-down press only shows the control
		// panel and the key is not consumed.
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_UP:
		case KeyEvent.KEYCODE_DPAD_DOWN:
			if (!VideoFeature.isDirectionalKeyOff()) {
				if(!VideoFeature.isLowPowerOff()) {
					if( (keyAction == KeyEvent.ACTION_DOWN) && (controlsHelper != null) ) {
						int command = (keyCode == KeyEvent.KEYCODE_DPAD_UP) ? 8 : 9;
						controlsHelper.handleCommand( command, true, false, 0 );
					}
					return true;
				}else{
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
			// The other keys in this group go to processMediaControlKey.
			if( VideoFeature.isLowPowerOff() && (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT ||
					keyCode == KeyEvent.KEYCODE_DPAD_LEFT ||
					keyCode == KeyEvent.KEYCODE_DPAD_CENTER) ) {
				onKeyAction(keyAction);
				break;
			}
			if (processMediaControlKey(event)) {
				return true;
			}
			break;
		// Search is swallowed.
		case KeyEvent.KEYCODE_SEARCH:
			return true;
		// With isLowPowerOff, any other key holds the control panel on key down and releases it on
		// key up. These keys are never consumed here.
		default:
			if( VideoFeature.isLowPowerOff() ) {
				onKeyAction( keyAction );
			}
			break;
		}

		return false;
	}

	/**
	 * @return the created
	 */
	public boolean isPrepared()
	{
		return m_bCreated;
	}

	/**
	 * Reads the content for the player, then empties the title so that updateTitle derives it
	 * again.
	 */
	private void setPlayerMembersFromIntent2() {

		AppLog.trace("AOTPlayerManager", "setPlayerMembersFromIntent()");
		process4Normal2();
		m_VideoTitle = "";

	}

	/**
	 * Chooses the content. With multiple selection the playlist supplies the current uri.
	 * Otherwise the application's uri is used, falling back to the uri string it saved, and a
	 * one-item playlist is built from the result.
	 */
	private void process4Normal2() {
		AppLog.trace("AOTPlayerManager", "process4Normal()");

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
			// A null uri from the application falls back to the string saved by saveState2. If
			// that is null too, setContentUri finishes the player.
			try {
				uri = application.getUri();

				AppLog.detail("AOTPlayerManager", "uri: " + uri);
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

		// Replaces the playlist with one built from the application's multiple selection. The
		// earlier playlist is destroyed first so its resources do not outlive it.
		AppLog.trace("AOTPlayerManager", "createPlaylist() mPlayerListManager: " + playlist);

        if (playlist != null) {
            playlist.destroy();
            playlist = null;
        }

		playlist = new PlayerListManager(context);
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
		// Same as createPlaylist2, except that the playlist holds the single uri string, so
		// playlist-based code works for one item too.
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

	/**
	 * Stores the uri and derives the flags the rest of the class depends on: uriString,
	 * contentPath, bookmarkEnabled and aspectLocked.
	 */
	private void setContentUri(Uri uri) {
		// A null uri finishes the player and shows an unknown-error toast, leaving the previous
		// fields unchanged.
		if (uri == null) {
			finishPlayer();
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
			bookmarkEnabled = !( this.contentPath.equals("http") || this.contentPath.equals("https") || this.contentPath.equals("rtsp") );

			// Under isSplitScreen, an m3u8 uri opened while a resume seek is pending is marked to
			// finish on completion.
			if (VideoFeature.isSplitScreen() && (isSeekCompletePending() && this.uriString.contains("m3u8"))) {
                finishOnCompletion = true;
            }

			if (bookmarkEnabled) {
				if (uriString.indexOf("file://") == 0) {
					this.uriString = uriString.substring("file://".length());
				} else {
					this.uriString = uriString;
				}
				// External means the external media-store provider, or a file-scheme uri as
				// VideoUtil judges it. Only local content can be external.
				aspectLocked = this.uriString.contains("content://media/external/")||VideoUtil.isFileSchemeUri(this.uriString);
			}

			AppLog.info("AOTPlayerManager", String.format("m_strContentScheme[%s], m_strUri[%s], m_bIsLocalPlayBack[%b], m_bIsExternalFile[%b]",
					this.contentPath, this.uriString, bookmarkEnabled, aspectLocked));
		}
	}


	/**
	 * Returns the uri's own scheme, or infers one from the text when Uri reports none. Example:
	 * /storage/a.mp4 has no scheme and starts with none of http, rtsp or file, so it becomes file
	 * only if VideoUtil.isFileSchemeUri accepts it, and unknown otherwise. A null uri gives
	 * unknown.
	 */
	private String getUriScheme2(Uri uri) {

		AppLog.trace("AOTPlayerManager", "getUriScheme() uri: " + uri);

		String strUriScheme = "unknown";

		if( uri != null )
		{
			strUriScheme = uri.getScheme();

			AppLog.detail("AOTPlayerManager", "strUriScheme: " + strUriScheme);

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


    /**
     * Writes the normal and the common state into outState. A null bundle writes nothing, not even
     * the preferences.
     */
    private void saveInstanceState2( Bundle outState, boolean savePositionInPreference ) {
       AppLog.event("AOTPlayerManager", "saveInstanceState()  outState: " + outState);

       if( outState != null )
       {
                saveBundleInstanceState4Normal2(outState, savePositionInPreference );
               saveBundleInstanceState4Common2( outState, savePositionInPreference );
       }
    }

	/**
	 * Writes the resume state into the bundle and, when savePositionInPreference is set, the same
	 * keys into the AOTVideoPreferences file. The editor exists only in that case, and every
	 * editor call is guarded by the same flag.
	 */
	private void saveBundleInstanceState4Normal2(Bundle outState, boolean savePositionInPreference) {

		AppLog.event("AOTPlayerManager", "saveBundleInstanceState4Normal() outState: " + outState + ", savePreferences: " + savePositionInPreference);


		SharedPreferences.Editor editor = null;

		if (outState != null) {

			if (savePositionInPreference) {
				editor = context.getSharedPreferences("AOTVideoPreferences",Context.MODE_PRIVATE).edit();
			}

			// subtitles_file_exist is written only under isLoopEnabledAlt, the only case in which
			// restoreSubtitleSettings reads it back.
			if (VideoFeature.isLoopEnabledAlt()) {
				outState.putBoolean("subtitles_file_exist", bool);

				if (savePositionInPreference) {
					editor.putBoolean("subtitles_file_exist", bool);
				}
			}

			// The subtitle sync offset, the display flag and, under isLoopEnabledAlt, the file
			// path are saved only when a subtitle file exists. restoreSubtitleSettings likewise
			// reads them only in that case.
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

			// Refreshes positionWhenPaused and playStateWhenPaused unless onPause2 has already
			// frozen them through pausedState. In that case the earlier capture is the one that is
			// saved.
			setPositionAndPlayStateWhenPaused();
			outState.putInt("current_position", positionWhenPaused);
			if (VideoFeature.isRotateSupported()) {
				outState.putBoolean("is_drm_file", autoPlay);
			}

			// streaming_title is written only when externalSubtitles is set, and
			// restoreBundleInstanceState4Normal2 uses the presence of the key to set that flag
			// again.
			if (VideoFeature.isSplitScreen()) {
				outState.putBoolean("is_use_3rd_party_codec", isAudioDucked);

				outState.putBoolean("has_subtitles_file_from_intent", audioFocusFlag);
				if (externalSubtitles) {
					outState.putString("streaming_title", m_VideoTitle);
				}
			}

			if (!VideoFeature.isLockModeOff()) {
				outState.putInt("current_playstate", playStateWhenPaused);
			}

			// isLocked is saved as is_playing_when_dialog_popup; on restore, true forces play
			// state 1.
			outState.putBoolean("is_playing_when_dialog_popup", isLocked);


			// This local duration shadows the field. 0 and -1 are not saved, so a restore keeps
			// its own value in those cases.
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
						editor.putString("streaming_title", m_VideoTitle);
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

				// commit writes synchronously, so the preferences are stored by the time this
				// method returns.
				editor.commit();
			}

		}
	}

	private void saveBundleInstanceState4Common2(Bundle outState, boolean savePositionInPreference) {
		AppLog.event("AOTPlayerManager", "saveBundleInstanceState4Common() outState: " + outState);
	}


	/**
	 * Reads the state that saveBundleInstanceState4Normal2 wrote. A null bundle changes nothing,
	 * and each missing key leaves its field as it was.
	 */
	private void restoreBundleInstanceState4Normal2( Bundle savedInstanceState ) {
		AppLog.event("AOTPlayerManager", "restoreBundleInstanceState4Normal() savedInstanceState: " + savedInstanceState);

		if( savedInstanceState != null )
		{
			// -999 marks a key missing from the bundle
			int tempPosition = savedInstanceState.getInt("current_position", -999);

			// Example: a bundle holding current_position 42000 sets positionWhenPaused to 42000. A
			// bundle without that key keeps the current value, such as -1 after
			// initWhenPlayingNewly.
			if(tempPosition != -999) {
				AppLog.detail("AOTPlayerManager", "positionWhenPaused != VideoConstant.KEY_MAPPING_NOT_EXIST");
				positionWhenPaused = tempPosition;
			}

			AppLog.detail("AOTPlayerManager", "m_nPositionWhenPaused: " + positionWhenPaused);

			// drmPreviousFlag starts equal to the restored DRM flag, so the next DRM info switches
			// surfaces only on a real change.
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

                if (savedInstanceState.containsKey("streaming_title") == true) {
                    externalSubtitles = true;
                    m_VideoTitle = savedInstanceState.getString("streaming_title", "");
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

			if( savedInstanceState.getBoolean("is_playing_when_dialog_popup", false) == true ) {
				AppLog.detail("AOTPlayerManager", "isPlayingWhenDialogPopup == true");
				playStateWhenPaused = 1;
			}

			// A saved duration of 0 is ignored, just like a missing one.
			int tempDuration = savedInstanceState.getInt("duration", -999);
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
				// A missing speed rate restores as 10, the same rate startPlayback applies when
				// none is set.
				displayType = savedInstanceState.getInt("playspeed_rate", 10);
				AppLog.detail("AOTPlayerManager", "mPlaySpeedRate: " + displayType);
			}
		}

	}
	
	/**
	 * restoreSubtitleSettings
	 * restore bookmark information for subtitle
	 * 
	 * @param savedInstanceState BundleInstanceState data to restore
	 */
	private void restoreSubtitleSettings(Bundle savedInstanceState) {
		// Under isLoopEnabledAlt the subtitle-exists flag itself comes from the bundle. Otherwise
		// the current value of bool, set by subtitle parsing, decides whether the offset, display
		// flag and file path are restored.
		AppLog.d(TAG, "restoreBundleInstanceState4Subtitles() savedInstanceState: "+savedInstanceState+", m_bExistSubtitlesFile: "+bool);
		if( savedInstanceState != null )
		{
			if( VideoFeature.isLoopEnabledAlt() )
			{
				bool = savedInstanceState.getBoolean("subtitles_file_exist"	  , false);
			}
			if( bool )
			{
				subtitleSyncOffset		= savedInstanceState.getInt("subtitles_sync_offset"		, 0);
				AppLog.a(TAG, "m_nSubtitlesSyncOffset_ms: "+subtitleSyncOffset);
				
				boolean bSubtitlesTextDisplayOn	= savedInstanceState.getBoolean("subtitles_text_display_onoff"	, true);
				AppLog.a(TAG, "bSubtitlesTextDisplayOn: "+bSubtitlesTextDisplayOn);
				// A missing display flag restores as on.
				setSubtitleEnabled( bSubtitlesTextDisplayOn );
				
				if( VideoFeature.isLoopEnabledAlt() )
				{
					currentTitle = savedInstanceState.getString("subtitles_file_path", null);
				}
			}
		}
	}
	
	/**
	 * Takes the size that saveState2 stored in the application. Example: 1280 x 720 sets the video
	 * layout, while 1280 x 0 counts as no video, sets videoSizeZero and switches to the audio
	 * layout.
	 */
	private void updateVideoSize() {
		AppLog.b(TAG, "setRootViewFromApplicationVideoWidthAndHeight()");
		
		fontSize= application.getVideoWidth();
		lastHeight = application.getVideoHeight();
		AppLog.a(TAG, "m_nVideoWidth: "+fontSize+", m_nVideoHeight: "+lastHeight);
		if (!(fontSize == 0 || lastHeight == 0)) {
			videoSizeZero = false;
			if (playbackController != null) {
				playbackController.setVideoSize(fontSize, lastHeight);
				playbackController.calculateDisplayLongerLength2();
				playbackController.setVideoLayout2(false);
		    }
		} else {
			videoSizeZero = true;
			if (playbackController != null) {
				playbackController.setVideoSize(0, 0);
				playbackController.calculateDisplayLongerLength2();
				playbackController.setVideoLayoutForAudioContents2();
		    }
		}		
	}
	
	@Override
	public boolean isZoomEnabled() {

	   return false;
	}

	/**
	 * Stops this player through onPause2 and then asks by broadcast for it to be closed. Unlike
	 * the overload, it does not run onDestroy2.
	 */
	@Override
	public void finishPlayer() {
		AppLog.b(TAG, "finishPlayer()");
		onPause2();				
		context.sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_PLAYER_ONLY"));
	}

	/**
	 * With bDestoryCalled true, onDestroy2 also runs between onPause2 and the broadcast.
	 */
	public void finishPlayer(boolean bDestoryCalled) 
	{
		AppLog.b(TAG, "finishPlayer()  destroy: "+bDestoryCalled);					
		
		onPause2();
		
		if(bDestoryCalled)
			onDestroy2();
		
		context.sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_PLAYER_ONLY"));	
	}

	@Override
	public void hideSubtitleMenu() {

	}

	/**
	 * Handles skin control state changes
	 * @param state 0: hold, non-zero: release
	 */
	private void handleSkinState(int state) {
		// A released panel is not re-armed while the user is touch-seeking or holding fast-forward
		// or rewind, so the panel stays up during the seek.
		if (state == 0) {
			playbackController.setHoldControlPanel2();
		} else if (!playbackController.isTouchSeeking()
				&& !playbackController.isFfRewPressed()) {
			playbackController.setReleaseControlPanel2();
		}
	}

	/**
	 * Handles media control keys.
	 * 
	 * @param event
	 * @return whether the key event is consumed
	 */
	@Override
	public boolean processMediaControlKey(KeyEvent event) {

		// Returns whether the key is consumed. Every early exit returns true, so unhandled keys
		// are still swallowed while playback cannot be controlled. Key down starts or continues an
		// action and key up completes it, and hasPendingSeek2 links the two.
		boolean bRetValue = true;

		AppLog.b(TAG, "processMediaControlKey()  key event: " + event);

		// Nothing happens outside a playback state, for live streams, without a skin, for a null
		// event or while the window is being resized.
		if (!isInPlaybackState()
				|| liveStream
				|| playbackController == null
				|| event == null
				|| (playbackController != null && playbackController
						.isResizing()))
		{
			AppLog.a(TAG, "isInPlaybackState(): " + isInPlaybackState()
					+ ", m_bIsLiveStream: " + liveStream);
			AppLog.a(TAG, "m_SkinControl: " + playbackController + ", event: "
					+ event);
			AppLog.a(TAG, "return true;");

			return bRetValue;
		}

		int nAction = event.getAction();

		int nKeyCode = event.getKeyCode();
		long lEventtime = event.getEventTime();

		// With blocksNavigationKeys, the navigation keys and key 255 are swallowed before any
		// handling.
		if (VideoFeature.blocksNavigationKeys())
		{
			switch (nKeyCode) {
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_PAGE_UP:
			case KeyEvent.KEYCODE_PAGE_DOWN:
			case 255:
				return bRetValue;
			default:
				break;
			}
		}
		
		// Under supportsDlnaBrowse, media key codes pass even while isCapableControlState() is false;
		// otherwise every key is subject to that check. With supportsMotion, bookmarkEnabled still
		// lets keys through.
		if (VideoFeature.supportsDlnaBrowse()) 
		{
			if (!isCapableControlState() && !VideoUtil.isMediaKeyCode(nKeyCode)) {
				AppLog.a(TAG, "isCapableControlState() == false, keyCode: "
						+ nKeyCode);
				if(!VideoFeature.supportsMotion())
					return bRetValue;
				else if( !bookmarkEnabled ) // local only flag
				{
					AppLog.a(TAG,"return true;  m_bIsLocalPlayBack == false");
					return bRetValue;
				}
			}
		}
		else
		{			
			if(!isCapableControlState())
			{
				AppLog.a(TAG, "isCapableControlState() == false");
		
				if(!VideoFeature.supportsMotion())
					return bRetValue;
				else if(!bookmarkEnabled) // local only flag
				{
					AppLog.a(TAG,"return true;  m_bIsLocalPlayBack == false") ;
					return bRetValue;
				}
			}
		}

		// ACTION_DOWN ( key up & down )
		if (nAction == KeyEvent.ACTION_DOWN) 
		{
			AppLog
					.a(TAG,
							"===============================================================================");
			AppLog
					.a(TAG,
							String
									.format(
											"KeyEvent.ACTION_DOWN  keyCode: %d, eventtime: %d",
											nKeyCode, lEventtime));
			AppLog
					.a(TAG, String.format(
							"       m_Down: %b, m_LastClickTime: %d, m_LongPressed: %b",
							hasPendingSeek2, lastPosition, divxChecked));

			if (event.getSource() != 32) {
				event.getSource();
			}

			switch (nKeyCode) 
			{
			// Play, pause, toggle, headset, space, center and key 255 share one path. Only the
			// first key down acts; repeats do not, because hasPendingSeek2 stays set until key up.
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case 255:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE: 
			{
				String sKey = null;
				if (nKeyCode == KeyEvent.KEYCODE_HEADSETHOOK) {
					sKey = String.format("KEYCODE_HEADSETHOOK   m_Down: %b",
							hasPendingSeek2);
				} else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE) {
					sKey = String.format("KEYCODE_MEDIA_PLAY_PAUSE   m_Down: %b",
							hasPendingSeek2);
				} else if (nKeyCode == KeyEvent.KEYCODE_SPACE) {
					sKey = String.format("KEYCODE_SPACE   m_Down: %b",
							hasPendingSeek2);
				} else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
					sKey = String.format("KEYCODE_MEDIA_PLAY   m_Down: %b",
							hasPendingSeek2);
				}else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
					sKey = String.format("KEYCODE_MEDIA_PAUSE   m_Down: %b",
							hasPendingSeek2);
				}				
				
				if (sKey != null) {
					AppLog.b(TAG, sKey);
				}

				// A new play or pause cancels any fast-forward or rewind press state on the skin.
				playbackController.resetFfRewPressed();
				
				// When isPossiblePauseOrResume() is false, play/pause keys do nothing on key down. Under
				// supportsSleepTimer the press is only marked here, and the action runs on key up.
				if (isPossiblePauseOrResume()) {
					if (VideoFeature.supportsSleepTimer()) {
						// handled on key up
						hasPendingSeek2 = true;
						break;
					}
					
					if (!hasPendingSeek2) 
					{
						hasPendingSeek2 = true;

						boolean bExecute = true;
						
						boolean bRemoteControl = false;
						// The center key acts only when MotionManager reports that the event came
						// from motion focus. It is then treated as a remote press and shows a
						// toast.
						if (nKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
							if (MotionManager.isEventFromMotionFocusType2(
									context, event)) 
							{
								AppLog
										.d(TAG,
												"KeyEvent.ACTION_DOWN  KEYCODE_DPAD_CENTER --> Pause & Resume");
								bRemoteControl = true;
							}else{
								bExecute = false;	
							}
						}
						// Space also counts as a remote press, so handleMediaKey shows a toast for
						// it.
						if(nKeyCode == KeyEvent.KEYCODE_SPACE)
						{
							bRemoteControl = true;
						} 
						if (bExecute)
							handleMediaKey(bRemoteControl, nKeyCode);
					} 
					else 
					{
						// Under isRotationLocked a repeated key down is reported as not consumed.
						if (VideoFeature.isRotationLocked()) {
							// Ignore repeat / long press
							bRetValue = false;
						}
					}
				} 
				else 
				{
					AppLog.b(TAG, "nothing to do ==");
					break;
				}
				break;
			}
			// Seek and skip keys. The first key down records its event time, holding the key
			// produces repeated seeks, and key up finishes them.
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			case KeyEvent.KEYCODE_DPAD_LEFT:
			case KeyEvent.KEYCODE_DPAD_RIGHT:
			case KeyEvent.KEYCODE_PAGE_UP:
			case KeyEvent.KEYCODE_PAGE_DOWN:
			{
				AppLog.b(TAG, "KEYCODE_MEDIA_NEXT or KEYCODE_MEDIA_PREVIOUS  m_Down: "+hasPendingSeek2);
				
				// Under supportsPointer, a set multiAudio flag means the seek reached the end
				// while repeating, so further presses are ignored until key up.
				if (VideoFeature.supportsPointer() && multiAudio) {
					AppLog.a(TAG, "m_reachedEndWhenSeekRepeated == true");

					break;
				}
				// When an HDMI display is available, processHdmiMhlKey handles the key instead.
				if (VideoFeature.isAllShareSupported()
						&& hdmiInterface != null
						&& hdmiInterface.isAvailableHdmi()) 
				{
					bRetValue = this.processHdmiMhlKey(event);
				}
				else 
				{
					// The first key down resets the repeat counter to -1 and clears divxChecked,
					// so a release without repeats counts as a single press.
					if (!hasPendingSeek2) 
					{
						hasPendingSeek2 = true;
						lastPosition = lEventtime;
						divxChecked = false;

						pendingSeekIndex = -1;

					}
					else
					{
						AppLog.a(TAG, "(eventTime - m_LastClickTime): "
								+ (lEventtime - lastPosition));

						// A repeat seeks only after more than 400 ms since the last handled event,
						// and only for directional and page keys unless isResumeOff. Example: a
						// key down at 1000 ms and a repeat at 1350 ms do nothing. A repeat at 1450
						// ms raises pendingSeekIndex from -1 to 0 and seeks with count 0, and the
						// next repeat must come after 1850 ms.
						if( (VideoFeature.isResumeOff() 
								|| nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
								|| nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT
								|| nKeyCode == KeyEvent.KEYCODE_PAGE_UP
								|| nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN)
								&& lastPosition != 0 
								&& (lEventtime - lastPosition > 400)) 
						{

							int nRepCnt = ++pendingSeekIndex;
							AppLog.a(TAG, "m_repcnt: " + nRepCnt);

							boolean bNext = (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT
									|| nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
									|| nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
									|| nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN);

							if ((nKeyCode == KeyEvent.KEYCODE_PAGE_UP
									|| nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN)) 
							{
								// no repeated seek for page keys
							} 
							else if (bNext) {
								playbackController.seekOnRepeat(true, true,
										nRepCnt);
							} 
							else {
								playbackController.seekOnRepeat(false, true,
										nRepCnt);
							}
							lastPosition = lEventtime;
							divxChecked = true;							
						}
					}
				}

				break;
			}
			// Stop pauses playback rather than stopping it, unless the HDMI handling takes the
			// key.
			case KeyEvent.KEYCODE_MEDIA_STOP: 
			{
				AppLog.b(TAG, "KEYCODE_MEDIA_STOP");

				playbackController.resetFfRewPressed();
				
				if (VideoFeature.isAllShareSupported()
						&& hdmiInterface != null
						&& hdmiInterface.isAvailableHdmi()) 
				{
					bRetValue = this.processHdmiMhlKey(event);
				}
				else
				{
					pauseFromPlayState();
				}
				break;
			}
			default:
				break;
			}
		} 
		else 
		{
			AppLog
					.a(TAG, String.format(
							"  Not KeyEvent.ACTION_DOWN  keyCode: %d",
							nKeyCode));
			
			if(!playbackController.isTouchSeeking() && !playbackController.isFfRewPressed())
			{
				playbackController.setReleaseControlPanel2();
			}

			//Repeat off
			lastPosition = 0;
			// Because pendingSeekIndex is reset here, the closing seekOnRepeat call below receives
			// -1, the same count that setAutoRotate passes in its final call.
			pendingSeekIndex = -1;

			if (VideoFeature.supportsPointer())
				multiAudio = false;
			
			
			switch (nKeyCode) 
			{
			case KeyEvent.KEYCODE_MEDIA_REWIND:
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD: 
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			case KeyEvent.KEYCODE_MEDIA_NEXT: 
			case KeyEvent.KEYCODE_DPAD_LEFT: 
			case KeyEvent.KEYCODE_DPAD_RIGHT: 
			case KeyEvent.KEYCODE_PAGE_UP: 
			case KeyEvent.KEYCODE_PAGE_DOWN:
			{
				if (VideoFeature.isAllShareSupported()
						&& hdmiInterface != null
						&& hdmiInterface.isAvailableHdmi()) 
				{
					bRetValue = this.processHdmiMhlKey(event);
				} 
				else 
				{
					// divxChecked means at least one repeated seek ran during this press, so the
					// release closes that seek instead of acting as a single press.
					if (divxChecked) 
					{
						if (nKeyCode == KeyEvent.KEYCODE_PAGE_UP
								|| nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN) 
						{
							// no repeated seek for page keys
						}
						else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT
								 || nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
								 ||	nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT) 
						{
							playbackController.seekOnRepeat(true, true, pendingSeekIndex);
						} 
						else 
						{
							playbackController.seekOnRepeat(false, true, pendingSeekIndex);
						}
					} 
					else 
					{
						boolean bSmartInfo = true;
						int nStringID = 0;
						{
							// Left/right under isThemeEnabled, or from source 64, seek through
							// setAutoRotate instead of forcePrevNextLocalPlayBack. A toast text is chosen
							// only under isQualityTabEnabled with source 64. Otherwise nStringID
							// stays 0 and no toast shows.
							if ((nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT
									|| nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
									&& (VideoFeature.isThemeEnabled() || event
											.getSource() == 64)) {
								bSmartInfo = false;
								if (VideoFeature.isQualityTabEnabled()
										&& event.getSource() == 64) {
									if (nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT)
										nStringID = R.string.ff_10s_remote_control;
									else
										nStringID = R.string.rew_10s_remote_control;
								}
							}
						}

						
						boolean bNext = nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT
								|| nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD
								|| nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
								|| nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN;


						// Under supportsPointer, a single press of a seek key moves to the next or
						// previous item for local content, but not for events from sources 64 and
						// 32.
						if (bSmartInfo) 
						{
							if (VideoFeature.supportsPointer() && hasPendingSeek2
									&& bookmarkEnabled) // local only
							{
								if (!isInPlaybackState()) {
									AppLog.a(TAG,
											"ignore! isInPlaybackState(): "
													+ isInPlaybackState());
									break;
								}
																
								if (event.getSource() == 64
										|| event.getSource() == 32) {
									break;
								} 
								else 
								{
									if(bNext)
									{
										// 1 moves forward and 2 moves back, as
										// processPrevNextLocalPlayBack maps them.
										forcePrevNextLocalPlayBack(1);										
									}else{										
										forcePrevNextLocalPlayBack(2);										
									}
									playbackController.setReleaseControlPanel2();
								}
							}
						} 
						else 
						{ // show toast
							if (hasPendingSeek2) 
							{
								if (!isInPlaybackState()) {

									AppLog.a(TAG,
											"ignore! isInPlaybackState(): "
													+ isInPlaybackState());
									break;
								}
								
								// setAutoRotate performs the single-press seek. Live content and
								// content with no known duration are not seeked, but the panel is
								// still released.
								if(!isLive() && isCapableControlState()){
									if(setAutoRotate(bNext))
									{
										if (nStringID != 0)
											messageDialog.showToast2(nStringID, 0, true);
									}
								}
								playbackController.setReleaseControlPanel2();
							}
						}
					} //if (divxChecked)
				}
				// Cleared here for these keys, and again below for every key.
				hasPendingSeek2 = false;
				divxChecked = false;

				break;
			}
			case KeyEvent.KEYCODE_DPAD_CENTER:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case 255:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
			{
				// Under supportsSleepTimer the play/pause action waits for key up, and runs only
				// if its key down was accepted (hasPendingSeek2).
				if (VideoFeature.supportsSleepTimer()) {
					if (hasPendingSeek2 == true) 
					{
						boolean bExecute = true;
						boolean bRemoteControl = false;
						if (nKeyCode == KeyEvent.KEYCODE_DPAD_CENTER) {
							if (MotionManager.isEventFromMotionFocusType2(
									context, event)) {
								AppLog
										.c(TAG,
												" KeyEvent.ACTION_UP  KEYCODE_DPAD_CENTER --> Pause & Resume");
								bRemoteControl = true;
							}
							else{
								bExecute = false;	
							}
						}
						if(nKeyCode == KeyEvent.KEYCODE_SPACE)
						{
							bRemoteControl = true;
						}
						if (bExecute)
							handleMediaKey(bRemoteControl, nKeyCode);
					}
				}
				break;
			}
			default:
				break;
			}

			hasPendingSeek2 = false;
			divxChecked = false;

		}

		AppLog.a(TAG, "bRetValue: " + bRetValue);

		return bRetValue;
	}
	
	/**
	 * Returns true for every key, so the key is always consumed, and only key down acts. Example:
	 * after next resets seekStep to 5, two fast-forward presses seek with counts 6 and then 7.
	 */
	private boolean processHdmiMhlKey(KeyEvent event) {

		AppLog.b(TAG, "processHDMI_MHL_MediaControlKey()  key event: " + event);

		int nAction = event.getAction();
		int nKeyCode = event.getKeyCode();

		if (nAction == KeyEvent.ACTION_DOWN) {
			switch (nKeyCode) {
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
				seekStep = 5;
				if (nKeyCode == KeyEvent.KEYCODE_MEDIA_NEXT) {
					playbackController.seekByStep(true, true);
				} else {
					playbackController.seekByStep(false, true);
				}
				break;
			}
			case KeyEvent.KEYCODE_MEDIA_FAST_FORWARD:
			case KeyEvent.KEYCODE_MEDIA_REWIND:

			{
				seekStep++;
				if (nKeyCode == KeyEvent.KEYCODE_MEDIA_FAST_FORWARD) {
					playbackController.seekOnRepeat(true, true, seekStep);
				} else {
					playbackController.seekOnRepeat(false, true, seekStep);
				}
				break;
			}
			case KeyEvent.KEYCODE_MEDIA_STOP: {
				finishPlayer();
				break;
			}
			default:
				break;
			}
		}
		return true;
	}
	
	/**
	 * Pause-side keys act only when isPlayingState() is true, and play-side keys only when it is false.
	 * Toggle keys take whichever side applies. The toast needs both a remote-control press and
	 * isInPlaybackState().
	 */
	private void handleMediaKey(boolean valid, int nKeyCode) {

		// Key code 255 sends command 4 to controlsHelper under isLowBatteryMode and does nothing
		// otherwise.
		if (nKeyCode == 255) {
			if (VideoFeature.isLowBatteryMode()) {
				controlsHelper.handleCommand(4, false, false, 0);
			}
		} else {
			boolean bPause = false;
			boolean bPlay = false;
			boolean bToggle = false;
			int nStringID = 0;
			final String pause = " KeyEvent.KEYCODE_MEDIA_PAUSE ";
			final String play = " KeyEvent.KEYCODE_MEDIA_PLAY ";
			if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PLAY) {
				AppLog.d(TAG, play);
				bPlay = true;
			} else if (nKeyCode == KeyEvent.KEYCODE_MEDIA_PAUSE) {
				AppLog.d(TAG, pause);
				bPause = true;
			} else {
				bToggle = true;
			}
			// Outside a playback state nothing happens and no toast shows.
			if (isInPlaybackState()) {
				if (isPlayingState()) {
					if (bToggle || bPause) {
						pauseFromPlayState();

						nStringID = R.string.pause_remote_control;
					}
				} else {
					if (bToggle || bPlay) {
						startPlayFromPauseState();

						nStringID = R.string.play_remote_control;
					}
				}
				if (valid)
					messageDialog.showToast2(nStringID, 0, true);
			}
		}
	}

	/**
	 * With isFinishAllOnUnmount the whole video UI finishes. Otherwise the error state blocks
	 * further starts, a toast shows unless the player is already paused, and finishPlayer(true)
	 * runs both onPause2 and onDestroy2.
	 */
	@Override
	public void showSdCardUnmountedMsg() {
		AppLog.b(TAG,"showSDCardUnmountedMsg()") ;
		audioFocusLost = true;

		if (VideoFeature.isFinishAllOnUnmount()) {
			messageDialog.showToast2(R.string.sdcard_unmounted, 1, false);
			context.sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO"));
		} else {
			errorState = true;
			AppLog.a(TAG, "m_bErrorState: " + errorState);
			onBufferingStop();
			if (!pausedState) {
				messageDialog.showToast2(R.string.sdcard_unmounted, 1, false);
			} else {
				AppLog.d(TAG,"Ignore showSDCardUnmountedMsg()") ;
			}

			finishPlayer(true);
		}
	}
	
	@Override
	public void showLowBatteryMsg() 
	{
		// The toast's last argument is false only when the service is in view mode 2. The player
		// finishes in every case.
		AppLog.b(TAG,"showLowBatteryMsg()") ;
					
		lowBatteryMsgShown = true;					
		
		onBufferingStop();
								
		boolean finish = false;
		if(service == null)
			finish = true;
		else if(service.getViewMode() != 2)
			finish = true;
		
		messageDialog.showToast2(R.string.msg_low_battery, 1, finish);

		finishPlayer();
	}
	
	private void initSurfaceView() {
		
		AppLog.b(TAG, "setSurfaceView()");
		
		surfaceView = (SurfaceView) m_View.findViewById(R.id.surface);
		
		if (VideoFeature.isLegacyScreenSize()) {
			pSurfaceView = (PSurfaceView) m_View.findViewById(R.id.surface);
		}
		
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	public boolean getPlayedWhenRmsConnected() {
		return false;
	}

	@Override
	public void finishPlayerWhileInCall() {		
	}

	@Override
	public void pauseFromPlayStateWhileInCall() {
			
	}
	
	/**
	 * Is in call state
	 * 
	 * @param context
	 * @return true if is in call state
	 */
	private boolean isCannotPlayState(Context context) {
		AppLog.c(TAG, "isCannotPlayState()");

		boolean bRetVal = false;

		if (!VideoFeature.isLgtPlusEnabled()) {
			boolean bCallState = VideoUtil.isCallState2(context);
			AppLog.a(TAG, String.format("bRetVal: %b", bCallState));
			// playback is allowed while RMS is connected
			if (VideoFeature.isLgtRmsFound() && bCallState
					&& VideoUtil.isRmsConnected2(context)) {
				AppLog.d(TAG, "RMS Connected!  bRetVal: " + false);
			} else {
				bRetVal = bCallState;
			}
		}
		return bRetVal;
	}

	private boolean checkStartCondition() {
		AppLog.c(TAG, "checkStartCondition()");

		boolean ret;
		if (!playBlocked && isCannotPlayState(context)) {

			errorState = true;
			AppLog.a(TAG, "m_bErrorState: " + errorState);

			onBufferingStop();

			playbackController.hideControlPanel();
			
			setSubtitlesLayoutShow(false);

			dialogManager.dismissAllDialogs();

			int resId;

			if (VideoFeature.isDmsEnabled()) {
				resId = R.string.video_not_allowed_playing_while_calling;
			} else {
				resId = R.string.video_not_allowed_playing;
			}

			if (!VideoFeature.supportsTransitionEffect()) {
				showListDialog(
									Gravity.TOP,
									context.getString(resId),
									2000,
									false,
									confirmDialogListener);
			} else{
				showToastInformation2(Gravity.TOP, resId, true, true);
			}

			ret = false;
		} else {
			
			if (bookmarkEnabled) {
				selectStartAction();
			} else {
				startVideoPlayback2(true);
			}

			ret = true;
		}

		return ret;
	}	
	
	/**
	 * Runs the pending pre-playback check, or starts playback if it is already done
	 */
	private void selectStartAction() 
	{
		if (VideoFeature.supportsRotation()) 
		{
			if (!autoPlayPending)
				requestDivxDrmCheck();
			else
				startVideoPlayback2(true);	
		} 
		else 
		{
			if (!autoPlayNext) 
			{
				requestMediaInfoCheck();
			} 
			else 
			{
				startVideoPlayback2(true);
			}
		}
	}

	public boolean startPlayback() {
        boolean process = false;

        AppLog.w(TAG, "start()");

        if(VideoFeature.isScanEnabled() &&  VideoFeature.isScanActive()){
            m_bLaunchingAot = false;
        }

        playbackController.setPlayButtonVisible();

        if(VideoFeature.isScreenCapture() &&  VideoFeature.isScreenCaptureSupported()){
            int state = m_SmartCoverManager.getSmartCoverState();

            AppLog.v(TAG,"smartCoverState: " + state);
            if(state == 0 && !service.isCompactMode()){
                boolean isPlayingOrPauseState = false;
                if ( VideoFeature.supportsSplitView() ) {
					if (isInPlaybackState()) {
						isPlayingOrPauseState = true;
					}
				}

                if(!isPlayingOrPauseState){
                    AppLog.v(TAG,"m_nPlayStateWhenPaused = PlayerCore.STATE_PAUSED_WHEN_PAUSED");
                    playStateWhenPaused = 2;
                }

                service.setCompactMode(true);
                playbackController.setShowControlPanel();
                playbackController.setHoldControlPanel2();

                AppLog.d(TAG,"return false");
                return process;
            }
        }

		if (playerCore != null) {
			boolean isPlayingOrPauseState = isPlayingOrPauseState();
			VideoUtil.sendMusicPauseBroadcast(context, false);

			if (VideoFeature.isSliderEnabled()) {
                AppLog.d(TAG, "[QVSS] m_QVSSManager: " + m_QVSSManager
                				+ ", m_bQVSSOnOff: " + m_bQVSSOnOff);
                if ((m_QVSSManager != null) && (m_bQVSSOnOff == true)) {
                	AppLog.d(TAG, "[QVSS] m_QVSSManager.get_enable() "
                					+ m_QVSSManager.isEnabled());
                	if (!m_QVSSManager.isEnabled()) {
                		AppLog.d(TAG, "[QVSS] start() set_enable :: false => true");
                		m_QVSSManager.setEnabled(true);
                	}
                }
			}

			if (VideoFeature.isScanEnabled()) {
                 if (VideoFeature.isScanActive()) {
                    requestAudioFocus();
                 } else {
                     AppLog.v(TAG, "mPausedByCall: " + mPausedByCall);
                     if (!mPausedByCall) {
                         AppLog.v(TAG, "mPausedByCall == false");
                         requestAudioFocus();
                     }
                     mPausedByCall = false;
                 }
            }

            if(VideoFeature.isResumeOn()){
                if(!VideoFeature.isHallOff()){
                    if(VideoFeature.supportsSubtitleDefault())
                        registerRemoteControl2();

                    registerRemoteControlClient2();
                }
            }else{
                if(VideoFeature.supportsSubtitleDefault())
                    registerRemoteControl2();
            }

            process = playerCore.start2();

            AppLog.d(TAG, " start() process: " + process + ", isPlayingOrPauseState: " + isPlayingOrPauseState);

            if ( VideoFeature.isResumeEnabled() ) {
				service.setFrameMoveAniDisable(false);
			}

            if(VideoFeature.isSideBar()){
                AppLog.d(TAG,"[NXP] m_NXPManager: " + m_NXPManager);

                if(  m_NXPManager != null && m_NXPManager.isInitialized() == false ) {
					m_NXPManager.setAudioSessionId( playerCore.getAudioSessionId() );
                    m_NXPManager.initialize();
                    m_NXPManager.setEffectValue( m_nPresetMode );
                }

                if(m_NXPManager != null && m_NXPManager.isInitialized() ){
                    if ( VideoUtil.isAvailableForSoundEffect(context) && nxpEnabled ) {
                        AppLog.d(TAG, "[NXP] start() set_enable :: false => true");
                        m_NXPManager.setEffectValue( m_nPresetMode );

                        if(VideoFeature.isPtlDevice())
                            m_NXPManager.setLoudnessMaximizer( false );

						m_NXPManager.setEnabled( true );
                    }

                    if(VideoFeature.isPtlDevice() && !VideoUtil.isAvailableForSoundEffect(context) && m_bLoudnessmaximizer){
                        AppLog.d(TAG, "[NXP] start() set_loudness :: value = m_bLoudnessmaximizer");
                        m_NXPManager.setEnabled( false );
                        m_NXPManager.setLoudnessMaximizer( true );
                    }
                }
            }

			if (VideoFeature.isDualScreenMode()) {
				int nAudioSessionID = playerCore.getAudioSessionId();
				AppLog.w(TAG, "nAudioSessionID " + nAudioSessionID);
				if (( nAudioSessionID > 0 )&&( audioEffectManager != null )) {
					if ( audioEffectManager.isQfxEnabled() == true ) {
						audioEffectManager.setEnabledQxtremeVolume(true, nAudioSessionID);
					}
				}
			}

			if ( process ) {
				AppLog.d(TAG, "process == true");
				if ( VideoFeature.supportsDlnaRender() ) {
					if ( playbackController != null ) {
						playbackController.setVideoLayoutKeepScreenOn2(true, true);
					}
				}

				if(VideoFeature.isSplitScreenOff()){
					if ( isDeviceLandscape() ) {
						if(!VideoFeature.isRotateWithSound()){
							service.setCompactMode(true);
						}
					} else {
						service.setCompactMode(false);
					}
				}

                if ( bMainVideo || canShowSubtitles() ) {
                    setMuted2(true);
                }

                playbackController.setPauseButtonVisible();
				if ( isSubtitleShown() ) {
					playbackController.setVideoLayoutForAudioContents2();
					setAudioLayoutVisibility(View.VISIBLE);
				}

                if( isPlayingOrPauseState == false || (VideoFeature.isRotateSupported() && m_bFromRotate)){
                    if(VideoFeature.isRotateSupported())
                        m_bFromRotate = false;

                    AppLog.v(TAG, "m_nVideoWidth: " + fontSize + ", m_nVideoHeight: " + lastHeight);
                    if ( fontSize == 0 || lastHeight == 0 ) {
                    } else {
                        playbackController.setVideoSize(fontSize, lastHeight);
                        playbackController.setVideoLayout2(true);
                    }
                }

                if(VideoFeature.isSlowMotionEnabled() && bookmarkEnabled){
                    AppLog.i(TAG, " mPlaySpeedRate : " + displayType);
                    if(displayType == -1){
                        playerCore.setPlaybackRate(10);
                    }else{
                        playerCore.setPlaybackRate(displayType);
                    }
                }
			}
		} else {
			process = false;
		}

		return process;
	}

	public void pausePlayback2 ( ) {
		AppLog.i (TAG, "pause()");

		if ( isPlaying() && playerCore != null ) {
            if(playerCore.pause2()){
				if ( isSubtitleShown() ) {
					setAudioLayoutVisibility(View.VISIBLE );
				}

				if (VideoFeature.supportsDlnaRender()) {
					if (playbackController != null) {
						playbackController.setVideoLayoutKeepScreenOn2(false, false);
					}
				}
            }

            if(VideoFeature.isSliderEnabled() && m_QVSSManager != null && m_bQVSSOnOff == true
            		&& m_QVSSManager.isEnabled()){
            	AppLog.d(TAG, "[QVSS] pause() set_enable :: true => false");
            	m_QVSSManager.setEnabled(false);
            }

            if(VideoFeature.isSideBar() && m_NXPManager != null){
            	AppLog.d(TAG, "AOT [NXP] pause() set_enable :: true => false");
    			if ( VideoUtil.isAvailableForSoundEffect(context) && nxpEnabled ) {
    				AppLog.d(TAG, "[NXP] pause() m_nNXPval=" + nxpEnabled);

    				m_NXPManager.setEnabled(false);
    			}

                if(VideoFeature.isPtlDevice() && !VideoUtil.isAvailableForSoundEffect(context) && m_bLoudnessmaximizer){
                	AppLog.d(TAG, "[NXP] pause() m_bLoudnessmaximizer=" + m_bLoudnessmaximizer);
                    m_NXPManager.setLoudnessMaximizer(false);
                }
            }
        }
	}

	public void stopPlayback3(boolean cleartargetstate) {
		AppLog.i(TAG, "stop()");
		if (playerCore != null) {
            playerCore.stopPlayback4(cleartargetstate);
        }
	}

	public void seekToMsec(int msec) {
        AppLog.v(TAG, "SeekTo()  msec: " + msec);

        seekToPosition(msec, false);
    }

	public void seekToPosition(int msec, boolean forcesk) {
        AppLog.v(TAG, "seekTo()  msec: " + msec + ", forceSeekTimeForRemoteControlClientMatchingPosition: " + forcesk);
        if ( playerCore != null ) {
            playerCore.seekToPosition(msec, forcesk);

            if(VideoFeature.isResumeOn())
                if(VideoUtil.isBluetoothA2dpOn2(context))
                    setPlaystateRemoteControlClient2(msec);
        }
	}

	@Override
	public void setSpeedLevel(int previewProgress, boolean ctoseek) {
        seekToMsec(previewProgress);

        if ( ctoseek ) {
            if (!playbackController.isFfRewPressed()
            		|| isLive() || !isCapableControlState() ) {
                playbackController.setCurrentTime(previewProgress);
            }
        }
    }

	@Override
	public boolean setAutoRotate(boolean isFastForward) {
        boolean Result = false;
        if ( playbackController != null ) {
			playbackController.seekOnRepeat(isFastForward, false, 0);
			playbackController.seekOnRepeat(isFastForward, false, 8);
			Result = playbackController.seekOnRepeat(isFastForward, false, -1);
        }
        return Result;
    }

	@Override
	public int getCurrentPosition2 () {
		int result = 0;

		if (playerCore != null) {
			result = playerCore.getCurrentPosition();
		}

		return result;
	}

	public void setAudioLevel(int msec) {

        if ( playerCore != null ) {
            playerCore.setStoredPosition(msec);
        }

	}

	@Override
	public int getDuration2 () {
		int result = 0;

		if (playerCore != null) {
			result = playerCore.getDuration();
		}

		return result;
	}

	public void setPlaySpeed(int speed) {

		if ( playerCore != null ) {
			playerCore.setDuration(speed);
		}

	}

	public int getPlayState() {
        int state = 0;

		if ( playerCore != null ) {
			state = playerCore.getCurrentState();
		}

        return state;
    }

	@Override
	public boolean isInPlaybackState() {
		boolean ret = false;

		if ( playerCore != null ) {
			ret = playerCore.isInPlaybackState();
		}

		return ret;
	}

	@Override
	public boolean isPlaying() {
		boolean ret = false;

		if ( playerCore != null ) {
			ret = playerCore.isPlaying();
		}

		return ret;
	}

	@Override
	public boolean isPlayingOrPauseState() {
		boolean ret = false;

		if ( playerCore != null ) {
			ret = playerCore.isPlayingOrPaused();
		}

		return ret;
	}

	@Override
	public boolean isPlayingState() {
		boolean ret = false;

		if ( playerCore != null ) {
			ret = playerCore.isPlayingState();
		}

		return ret;
	}

	@Override
	public boolean isNotPlaying() {
		boolean ret = false;

		if ( playerCore != null ) {
			ret = playerCore.isNotPlaying();
		}

		return ret;
	}

	@Override
	public boolean isPossiblePauseOrResume() {
        AppLog.d(TAG, "isPossiblePauseOrResume()");

		boolean ret = true;

		if ( !isInPlaybackState() || liveStream
				|| playbackController == null
				|| !playbackController.isPlayPauseEnabled() ) {
			AppLog.v(TAG, "isInPlaybackState(): " + isInPlaybackState() + ", m_bIsLiveStream: " + liveStream);
			AppLog.v(TAG, "m_SkinControl: " + playbackController);
			AppLog.v(TAG, "return false;");
			ret = false;
		}

		return ret;
	}

	@Override
	public void startPlayFromPauseState() {
		startPlayFromPauseState(false);
	}

	@Override
	public void startPlayFromPauseState(boolean bFromSmartEyeControl) {
        AppLog.d(TAG, String.format("startPlayFromPauseState()  isPlayingOrPauseState[%b], isInPlaybackState[%b], CurrentState[%d], bFromSmartEyeControl[%b]", isPlayingOrPauseState(), isInPlaybackState(), getPlayState(), bFromSmartEyeControl));

		boolean process = startPlayback();
		AppLog.v(TAG, "process: " + process);

		if (process) {
			playbackController.setPauseButtonVisible();
		}

		if ( isDeviceLandscape() ) {
			if ( playerUi != null ) {
				playerUi.hidePlaybackControls();
			}
        }
  }

  @Override
	public void pauseFromPlayState() {
		pauseFromPlayState(false);
  }

  @Override
	public void pauseFromPlayState(boolean bFromSmartEyeControl) {
        AppLog.d(TAG, String.format("pauseFromPlayState()  isPlayingOrPauseState[%b], isInPlaybackState[%b], CurrentState[%d], bFromSmartEyeControl[%b]", isPlayingOrPauseState(), isInPlaybackState(), getPlayState(), bFromSmartEyeControl));

		if ( VideoFeature.supportsDlnaBrowse() ||  isCapableControlState() ) {
			pausePlayback2();
			playbackController.setPlayButtonVisible();

			if ( isDeviceLandscape() ) {
				if ( playerUi != null ) {
					playerUi.updatePlaybackTime(getCurrentPosition2(), getDuration2());
				}
			}
		}
	}

	void setBuffering ( boolean bBuffering ) {
		isBuffering = bBuffering;
	}

	boolean isPendingResume () {
        return playerCore == null
                || !isInPlaybackState() ? false : bufferingStarted;
	}

	void processAfterRtspBufferingFinished2 () {
		AppLog.d(TAG, "processAfterRtspBufferingFinished()  m_bCalledSetDataSource: " + m_bCalledSetDataSource);
		isBuffering = false;
        bufferingStarted = false;

		if ( m_bCalledSetDataSource ) {
			m_bCalledSetDataSource = false;
		} else {
            if ( isCapableControlState() ) {
				if(VideoFeature.supportsSplitView())
                	playbackController.setEnabledStateOfPlayPauseBtn2(true);
            }

			onBufferingStop();

			if ( isSubtitleShown() ) {
				setAudioLayoutVisibility(View.VISIBLE);
			}
		}
	}

    public void setMuted2(boolean muted) {
        if ( playerCore != null ) {
            playerCore.setUpdatePlayTime2(muted);
        }
    }

    final void startVideoPlayback2(boolean checkResume) {
        AppLog.w(TAG, "startVideoPlayback()  checkResume: " + checkResume);
        if ( pausedState ) {
            AppLog.v(TAG, "m_onPauseState == true  return");
            return;
        }

        if(hdmiMode ){
            return;
        }

        if ( errorState ) {
            AppLog.d(TAG, "return!  m_bErrorState == true");
            return;
        }

        if ( bookmarkEnabled ) {
            if(VideoFeature.supportsPlaylist()){
                if ( checkResume
						&& positionWhenPaused < 0
						&& isNeedConformResumeLastFile2() ) {
					seekToMsec(m_nSavedResumePos);
				}
                startPlayback();
            }else{
                boolean bResumeLastFile = conformResumeLastFile2();
                AppLog.d(TAG, "isResumeLastFile: " + bResumeLastFile);
                if ( !bResumeLastFile ) {
                    startPlayback();
                }
            }
        } else {
			playbackController.setShowControlPanel();
            if ( VideoFeature.isNavBarHidden() && isInPlaybackState() ) {
				startPlayback();
				if ( positionWhenPaused > 0 ) {
					seekToMsec(positionWhenPaused);
				}
			} else {
                startPlayback();
            }
        }


        if ( isDeviceLandscape() ) {
            refreshLayout();
            if ( playerUi != null ) {
                playerUi.hideControlPanel();
            }
        }
    }

	@Override
	public boolean isFullScreen() {
		return fullscreen;
	}

	@Override
	public boolean isLowBatteryMsgShown() {
		return m_bIs3DPlayer;
	}

	private void requestMediaInfoCheck() {
		AppLog.i(TAG, "checkMediaInfo()");

		autoPlayNext = true;
		setMediaPlayer();
	}

	private void requestDivxDrmCheck() {
		AppLog.i(TAG, "checkDivxDrmVO()");

		autoPlayPending = true;
		setMediaPlayer();
	}

    private void doCleanUp () {
        AppLog.d(TAG, "doCleanUp");
        fontSize = 0;
        lastHeight = 0;
        bufferingPercent = 0;
        if ( VideoFeature.supportsZoom() ) {
            m_nZoomRatio = 0;
        }
        if (playbackController != null) {
            playbackController.resetFfRewPressed();
			if(VideoFeature.hasNavBar())
				playbackController.resetRemoteSeeking();
        }
    }

    private void setTargetState2() {
        if ( playerCore != null ) {
            AppLog.i( TAG, "setTargetState()  mCurrentState: " + playerCore.getCurrentState());
			AppLog.v( TAG, "mPlayStateWhenPaused: " + playStateWhenPaused);

            if(playStateWhenPaused  == 2){
                playerCore.setTargetState(4);
            }else{
                playerCore.setTargetState(3);
            }
        }
    }

    public String getTitle2() {
        return m_VideoTitle;
    }

	public void updateTitle() {
        if(m_VideoTitle == null)
            m_VideoTitle = "";

		if ( bookmarkEnabled && m_VideoTitle != null && m_VideoTitle.length() == 0 ) {
			if ( contentPath != null && contentPath.equals("file") ) {
				if ( uriString != null ) {
					m_VideoTitle = VideoUtil.getFileName(uriString);
					if ( m_VideoTitle == null ) {
						m_VideoTitle = "";
					}
				} else {
					m_VideoTitle = "";
				}
				m_VideoTitle = Uri.decode(m_VideoTitle);
				AppLog.d(TAG, "VIDEO_CONTENT_SCHEMA_FILE :  Title -->" + m_VideoTitle);
			} else if ( VideoUtil.isUriFromContentProvider2(uriString, false) ) {
				Cursor cursor = null;
				try {
					Uri uri = Uri.parse(uriString);
					cursor = contentResolver.query(uri, null, null, null, null);
					if ( cursor == null ) {
						AppLog.i(TAG, String.format(" contentResolver.query(%s), null, null, null, null) function returns null", uri.toString()));
						return;
					}
					if ( cursor.getCount() > 0 ) {
						cursor.moveToFirst();
						m_VideoTitle = cursor.getString(cursor.getColumnIndex("title"));
						AppLog.d(TAG, " UriFromContentProvider :  Title -->" + m_VideoTitle);
					}
				} catch (Exception e) {
					AppLog.d(TAG, "error: " + e.getMessage(), e);
					return;
				} finally {
					if ( cursor != null ) {
						cursor.close();
					}
				}
			}
		}

		if ( m_VideoTitle == null ) {
			m_VideoTitle = "";
		} else {
			AppLog.d(TAG, " Valid Title "+m_VideoTitle);
		}

        if(VideoFeature.isAccountSettingsOff()){
            service.setTitleText(m_VideoTitle);
        }else
            playbackController.setTitle(m_VideoTitle);

		if ( isDeviceLandscape() ) {
			if ( playerUi != null ) {
				playerUi.setTitle(m_VideoTitle);
			}
		}
    }

    boolean isNeedConformResumeLastFile2 () {
        AppLog.d(TAG, "isNeedConformResumeLastFile()  m_bResumeLastFileChecked: " + m_bResumeLastFileChecked);

		if ( (!m_bResumeLastFileChecked || canSeek()) && bookmarkEnabled ) {
			m_nSavedResumePos = getBookmark3(0);
            AppLog.d(TAG, "m_nSavedResumePos: " + m_nSavedResumePos);

			playbackController.setForceDisplayTime();

			playbackController.setCurrentTime(m_nSavedResumePos);
			setAudioLevel(m_nSavedResumePos);

			if ( m_nSavedResumePos > 0 ) {
				return true;
			}
		}

		return false;
	}

	private boolean conformResumeLastFile2() {
		AppLog.d(TAG, "conformResumeLastFile()");

		boolean isResume = false;
		if ( isNeedConformResumeLastFile2() ) {
            if ( !errorState ) {
                onBufferingStop();
				showQuestionDialog(16,  context.getString(com.almero.app.movie.R.string.general_resumemsg), false, confirmListener);
                bResumePopUp = true;
                AppLog.v(TAG, "m_ResumePopUp: " + bResumePopUp);
            }
            isResume = true;
		}

        m_bResumeLastFileChecked = true;
        AppLog.v(TAG, "m_bResumeLastFileChecked = true");

		return isResume;
	}

    private int getBookmark3(int param) {
        AppLog.d(TAG, "getBookmark()");
        int bookmark = getBookmark2(param);
        return ((bookmark == -10) ? 0 : bookmark);
    }

    private int getBookmark2(int unseekable) {
        AppLog.info("AOTPlayerManager", "getBookmark()");

        int bookmark = 0;

        if (VideoFeature.supportsDivx() && ((this.unseekable || this.divxRental))) {
            AppLog.debug("AOTPlayerManager", "m_bUnseekable || m_bIsDivxRental,  return VideoConstant.CONTENTS_URI_IMPOSSIBLE_SAVING_BOOKMARK");
            return -10;
        }

        if (VideoUtil.isUriFromContentProvider2(uriString, false)) {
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
                                if (unseekable == 1 && bookmark >= 0) {
                                    return bookmark;
                                }
                                return 0;
                            }

                            // bookmarks too close to the end are dropped
                            if (duration > 0 && (duration < 10000 || bookmark > (duration - 10000))) {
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

        return -10;
    }

    public void saveBookmarkIfNeeded2() {
        int pos = 0;

        AppLog.info("AOTPlayerManager", "saveBookmarkIfNeeded()");

        if (VideoUtil.isUriFromContentProvider2(uriString, false)) {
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

            if (isInBackground || unseekable || divxRental) {
                AppLog.debug("AOTPlayerManager", "m_bSaveBookmarkToZero: " + isInBackground);
                AppLog.debug("AOTPlayerManager", "m_bUnseekable: " + unseekable + ", m_bIsDivxRental: " + divxRental);
            } else if (isPlayingOrPauseState()) {
                pos = getCurrentPosition2();
                AppLog.debug("AOTPlayerManager", "pos: " + pos + ", currentState: " + currentState
                        + ", m_PlayerCore: " + playerCore);
            } else if (currentState == 5) {
                AppLog.debug("AOTPlayerManager", "currentState == PlayerCore.PLAYER_STATE_PLAYBACK_COMPLETED");

            } else if (bookmarkEnabled && !isPlayingOrPauseState()
                    && (playerCore == null || playerCore.getTargetState() != 4)) {
                pos = getBookmark3(1);
                AppLog.debug("AOTPlayerManager", "pos: " + pos);

            } else {
                pos = getCurrentPosition2();
                AppLog.debug("AOTPlayerManager", "pos: " + pos);
            }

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

        // Once pausedState is true, the captured position and play state are left untouched.
        if (pausedState == true) {
            AppLog.debug("AOTPlayerManager", "m_onPauseState == true  return!");
            return;
        }

        setPositionWhenPaused2();
        if (VideoFeature.alwaysResumePlayAfterPause()) {
            playStateWhenPaused = 1;
        } else {
            setPlayStateWhenPaused2();
        }
    }

    private void setPositionWhenPaused2() {
        AppLog.info("AOTPlayerManager", "setPositionWhenPaused()");

        if (bookmarkEnabled && !isPlayingOrPauseState()
                && (playerCore == null || playerCore.getTargetState() != 4)) {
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

        if ((playerCore == null)) {
            playStateWhenPaused = 1;
        } else if ((isPlayingOrPauseState()) || (isCaptioned)) {
            if (VideoFeature.playFirstItemOnResume() && isFirstItem()) {
                playStateWhenPaused = 1;
            } else {
                playStateWhenPaused = playerCore
                        .playStateWhenPaused2(isCaptioned);
                if (VideoFeature.supportsDualPlayback() && VideoFeature.isDualPlaybackResumeEnabled() && dualPlayback) {
                    playStateWhenPaused = 1;
                }
                if (playbackController.isResizing()
                        && playbackController.isResumeAfterResize()) {
                    playStateWhenPaused = 1;
                }
                if (VideoFeature.usesSkinPlayState()) {
                    if (playbackController.isRemoteSeeking()) {
                        playStateWhenPaused = 1;
                    }
                    playbackController.resetRemoteSeeking();
                    playbackController.resetTouchState();
                }
            }

            AppLog.debug("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
            if ((VideoFeature.resetCaptionedOnPause()) && (isCaptioned)) {
                isCaptioned = false;
            }
        } else if ((!(VideoFeature.keepPlayingWithNextItem()))
                && (hasNextItem)) {
            playStateWhenPaused = 0;
        }

        AppLog.debug("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
    }

    private void createPlayerCore() {
        if (playerCore == null) {
            this.playerCore = new PlayerCore(this.context, true);
            if (playerCore != null) {
                playerCore.setListener(this);
                playerCore.setSubtitlesRunning(bool);
                if (VideoFeature.usesPSurfaceView()) {
                    playerCore.setSurfaceView(pSurfaceView);
                }
            } else {
                onError(playerCore, 1, 0);
            }
        }
    }

    private void showToastInformation2(int what, int resourceId, boolean immediately, boolean interrupt) {
        AppLog.info("AOTPlayerManager", "showToastInformation()  id: " + what);

        if (resourceId != -1) {
            int duration = Toast.LENGTH_SHORT;
            if (!immediately) {
                duration = Toast.LENGTH_LONG;
            }
            messageDialog.showToast2(resourceId, duration, interrupt);
        }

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
                finishPlayer();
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
        if (dialogManager != null) {
            dialogManager.showQuestionDialog2(what, message, show, listener);
            if (VideoFeature.hidesControlsOnDialog() &&
                this.playbackController != null) {
                playbackController.hideControlPanel();
            }
        }
    }

    private void showListDialog(int what, String message, int showSelect, boolean cancelable, VideoDialogManager.InformationDismissListener listener) {
        if (dialogManager != null) {
            dialogManager.showInformationDialog2(what, message, showSelect, cancelable, listener);
            if (VideoFeature.hidesControlsOnDialog() &&
                this.playbackController != null) {
                playbackController.hideControlPanel();
            }
        }
    }

    private void showErrorToast(int dialogType, String alertMessage) {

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

            if (m_VideoTitle == null || m_VideoTitle.length() == 0 || !hideName) {
                hideName = false;
            }

            if (hideName) {
                message = String.format("%s\n\n%s", new Object[] {alertMessage, "[" + m_VideoTitle + "]"});
            }
        }

        dialogManager.showDefaultOneButtonDialog(dialogType, message, false, dialogListener);
        if (VideoFeature.hidesControlsOnDialog() &&
        this.playbackController != null) {
            playbackController.hideControlPanel();
        }
    }

    private void showErrorInformation2(int what, String message, boolean bool) {
        AppLog.info("AOTPlayerManager", "showErrorInformation()  dialogId: " + what);

        int duration = Toast.LENGTH_LONG;
        if (bool) {
            duration = Toast.LENGTH_SHORT;
        }

        if (hasMultiplePlaylistItems()) {
            messageDialog.showToast3(message, duration, true);
            processNextAfterError2(this.playlist.getTotalNum());

        } else {
            messageDialog.showToast3(message, duration, false);
            finishPlayer();
        }
    }

    public void resumeAfterDivxRentalStop() {
        playbackController.hideControlPanel();
        onBufferingStop();
        String alertMessage = String.format(context.getString(com.almero.app.movie.R.string.divx_rental_stop_resume), new Object[] {Integer.valueOf(rentalRemaining)});
        showQuestionDialog(21, alertMessage, false, this.confirmListener);
    }

    final boolean hasMultiplePlaylistItems() {
        boolean result = false;
        if (VideoFeature.supportsPlaylist()) {
            result = this.playlist != null && this.playlist.getTotalNum() > 1 && this.playlist.isMultiMode();
        }
        return result;
    }

    public void forcePrevNextLocalPlayBack(int completingMode) {
        AppLog.info("AOTPlayerManager", "forcePrevNextLocalPlayBack()  nCompletingMode: " + completingMode);

        if (completingMode > 2) {
            AppLog.error("AOTPlayerManager",  "Error code!!!  nCompletingMode > VideoConstant.PREV_COMPLETING");
            return;
        }

        boolean skipPrev = false;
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

        } else if (dialogManager.isQuestionDialogShowing()) {
            AppLog.debug("AOTPlayerManager", "return!  m_VideoDialogManager.isShowingQuestionDialog() == true");
            return;

        } else {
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

        saveBookmarkIfNeeded2();

        if (hasMultiplePlaylistItems()) {
            // store the bookmark of the current item in the playlist
            int index = playlist.getCurrentIndex();
            int bookmark = getBookmark3(0);
            playlist.setItemValue(index, bookmark);
        }

        messageDialog.cancelToast();

        processPrevNextLocalPlayBack(completingMode);
    }

    private void processNextAfterError2(int listCount) {
        AppLog.info("AOTPlayerManager", "processNextAfterError()  totalNum: " + listCount);

        if (listCount > 1) {
            processPrevNextLocalPlayBack(3);

        } else {
            finishPlayer();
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

        if (VideoFeature.supportsNxp() && m_NXPManager != null) {
            m_NXPManager.release();
        }

        boolean readyToPlay = false;

        switch (completingMode) {
            case 0: {
                readyToPlay = changeVideoInRepeatMode();
                break;
            }
            case 1: {
                readyToPlay = forcePrevNextPlay(true);
                break;
            }
            case 2: {
                readyToPlay = forcePrevNextPlay(false);
                break;
            }
            case 3: {
                readyToPlay = forcePlayAfterError();
                break;
            }
            default:
                break;
        }

        if (readyToPlay) {
            setMediaPlayer();
        }
    }

    public void processAfterPlayCompletion2(boolean isSeekRepeated) {
        AppLog.info("AOTPlayerManager", "processAfterPlayCompletion()  bReachedEndWhenSeekRepeated: " + isSeekRepeated);

        if (VideoFeature.continuesAfterCompletion()) {
            if (bookmarkEnabled) {
                if (isNewCreatedContentsWhenPlayOneRepeat2(true)) {
                    if (VideoFeature.usesCompletionOverlay()) {
                        if (VideoFeature.stopsFullyOnRepeat()) {
                            stopPlayback3(true);
                        } else {
                            stopPlayback3(false);
                        }
                    }

                    playStateWhenPaused = 2;
                    setMediaPlayer();

                    if (service != null) {
                        service.setPlaybackState(true);
                    }
                    if (VideoFeature.supportsPresentation() && isDeviceLandscape()) {
                        if (playerUi != null)
                            playerUi.updatePlaybackTime(getCurrentPosition2(), getDuration2());
                    }
                } else {
                    if (VideoFeature.usesCompletionOverlay()) {
                        pauseFromPlayState();
                    }
                    seekToMsec(0);
                }
            } else if (VideoFeature.finishesAtListEnd()) {
                if (isFirstItem()) {
                    finishPlayer();
                    return;

                } else {
                    if (hasNextInList()) {
                        if (finishOnCompletion) {
                            finishPlayer();
                            return;
                        } else {
                            if (VideoFeature.usesCompletionOverlay()) {
                                pauseFromPlayState();
                            }
                            seekToMsec(0);
                        }

                    } else {
                        if (VideoFeature.usesCompletionOverlay()) {
                            pauseFromPlayState();
                        }
                        seekToMsec(0);
                    }
                }

            } else {
                if (VideoFeature.usesCompletionOverlay()) {
                    pauseFromPlayState();
                }
                seekToMsec(0);
            }

            if (!isSeekRepeated) {
                setMuted2(false);
                playbackController.resetTouchState();
                playbackController.updateProgress(0, getDuration2(), true);
                playStateWhenPaused = 2;
                playbackController.setPlayButtonVisible();

                if (VideoFeature.supportsQvss() && m_QVSSManager != null && m_bQVSSOnOff) {
                    if (m_QVSSManager.isEnabled() == true) {
                        AppLog.info("AOTPlayerManager", "[QVSS] pause() set_enable :: true => false");
                        m_QVSSManager.setEnabled(false);
                    }
                }

                if (VideoFeature.supportsNxp() && m_NXPManager != null && nxpEnabled) {
                    if (m_NXPManager.isEnabled()) {
                        AppLog.info("AOTPlayerManager", "[NXP] pause() set_enable :: true => false");
                        m_NXPManager.setEnabled(false);
                    }
                }

                refreshPlayerLayout();
            }

        } else {
            finishPlayer();
        }
    }

    private void setPlayStateToPlay() {
        playStateWhenPaused = 1;
        AppLog.debug("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
    }

    private boolean isNewCreatedContentsWhenPlayOneRepeat2(boolean newCreated) {
        boolean returningValue = false;

        AppLog.info("AOTPlayerManager", "isNewCreatedContentsWhenPlayOneRepeat()  bNewCreate: " + newCreated);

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
        setPlayStateToPlay();
        if (isNewCreatedContentsWhenPlayOneRepeat2(validateValue)
                ) {
            setMediaPlayer();

        } else {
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
            // True for repeatMode 1, or for repeatMode 2 with exactly one item. False when
            // playlist is null.
            if (repeatMode == 1 ||
                (repeatMode == 2
                && playlist.getTotalNum() == 1)) {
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

            // True for repeatMode 0 or 2 with more than one item. So for mode 2 this and
            // isSeekable never both return true, and with an empty playlist both are false.
            if ((repeatMode == 0 ||
                repeatMode == 2)
                && playlist.getTotalNum() > 1)
            {
                ret = true;
            }
            AppLog.warn("AOTPlayerManager", "isNewContentPlaybackWhenNormalComplete ::bRet -->" + ret);
        }
        return ret;
    }

    private boolean changeVideoInRepeatMode() {
        boolean isNext = false;

        AppLog.info("AOTPlayerManager", "changeVideoInRepeatMode()  mPlayerListManager:" + playlist);
        AppLog.info("AOTPlayerManager", "                           m_nRepeatMode:" + repeatMode);

        if (playlist == null) {
            finishPlayer(); // no playlist: finish
            return isNext;
        }

        switch (repeatMode) {
            case 1:
                if (VideoFeature.useStartPositionRestart()) {
                    startPlayFromFirstPositionDuringPlaying2(true);
                } else {
                    restartPlayback(true);
                }
                if(VideoFeature.showsRepeatIndicator() && playbackController != null) {
                    playbackController.setForceDisplayTime();
                }
                break;

            case 0:
            case 2:
                int currentPlayIdx = playlist.getCurrentIndex();
                int totalNum = playlist.getTotalNum();
                if (totalNum == 1) { // play only 1 item
                    if (repeatMode == 0) {
                        processAfterPlayCompletion2(false);
                    } else if (VideoFeature.useStartPositionRestart()) {
                        startPlayFromFirstPositionDuringPlaying2(true);
                    } else {
                        restartPlayback(true);
                    }
                } else if (totalNum > 1) { // playlist execution required case
                    if (currentPlayIdx == totalNum-1) { // if played last item of list
                        if (repeatMode == 0) {
                            processAfterPlayCompletion2(false);
                            break;
                        } else {
                            playlist.setCurrentIndex(0);
                        }
                    } else { // play next item of list
                        playlist.setCurrentIndex(currentPlayIdx+1);
                    }
                    preProcessForOtherPlay2();
                    if (VideoFeature.stopBeforeNextVideo()) {
                        stopPlayback3(true);
                    }
                    initWhenPlayingNewly(false);
                    Uri uri = playlist.getCurrentUri();
                    AppLog.debug("AOTPlayerManager", "uri: " + uri);
                    setContentUri(uri);
                    if (isAudioFocusPending()) {
                        startSubtitleParsing();
                    }
                    updateTitle();
                    isNext = true;
                }
                break;

            default:
                processAfterPlayCompletion2(false);
                break;
        }

        return isNext;
    }

    private boolean forcePrevNextPlay(boolean forward) {
        boolean isNext = false;

        AppLog.info("AOTPlayerManager", "forcePrevNextPlay()  mPlayerListManager: " + playlist);

        if (playlist == null) { // no playlist: finish
            finishPlayer();
            return isNext;
        }

        int totalNum = playlist.getTotalNum();
        int currentPlayIdx = playlist.getCurrentIndex();
        AppLog.info("AOTPlayerManager", "totalNum: " + totalNum + ", currentPlayIdx: " + currentPlayIdx);
        if (totalNum == 1) { // play only 1 item
            startPlayFromFirstPositionDuringPlaying2(true);
        } else if (totalNum > 1) {
            preProcessForOtherPlay2();
            if (VideoFeature.stopBeforeNextVideo()) {
                stopPlayback3(true);
            } else {
                stopPlayback3(false);
            }
            initWhenPlayingNewly(false);
            if (!forward) { // previous item, wrapping to the last one
                if (currentPlayIdx == 0) {
                    playlist.setCurrentIndex(totalNum-1);
                } else {
                    playlist.setCurrentIndex(currentPlayIdx-1);
                }
            } else { // next item, wrapping to the first one
                if (currentPlayIdx == totalNum-1) {
                    playlist.setCurrentIndex(0);
                } else {
                    playlist.setCurrentIndex(currentPlayIdx+1);
                }
            }
            Uri uri = playlist.getCurrentUri();
            AppLog.debug("AOTPlayerManager", "uri: " + uri);
            setContentUri(uri);
            if (isAudioFocusPending()) {
                startSubtitleParsing();
            }
            updateTitle();
            isNext = true;
        }

        return isNext;
    }

    private boolean forcePlayAfterError() {
        boolean isNext = false;

        AppLog.info("AOTPlayerManager", "forcePlayAfterError()  mPlayerListManager: " + playlist);

        if (hasMultiplePlaylistItems()) {
            int currentPlayIdx = playlist.getCurrentIndex();
            AppLog.debug("AOTPlayerManager", "currentPlayIdx: " + currentPlayIdx);
            if (!playlist.removeIndex(currentPlayIdx)) {
                finishPlayer();
                return isNext;
            } else {
                if (playbackController != null) {
                    playbackController.setShowControlPanel();
                }
                initWhenPlayingNewly(true);
                Uri uri = playlist.getCurrentUri();
                AppLog.debug("AOTPlayerManager", "uri: " + uri);
                setContentUri(uri);
                if (isAudioFocusPending()) {
                    startSubtitleParsing();
                }
                updateTitle();
                isNext = true;
            }
        } else {
            finishPlayer();
        }

        return isNext;
    }

    void setMultiAudio(boolean multiAudio) {
        this.multiAudio = multiAudio;
    }

    @Override
    public String getContentUriString(){
        return uriString;
    }

    @Override
    public boolean canSeek() {
        return bookmarkEnabled;
    }

    @Override
    public boolean isExternalFile() {
        AppLog.info("AOTPlayerManager", " m_bIsExternalFile: " + aspectLocked);
        return aspectLocked;
    }
    public boolean isExternalBookmark(){
        return bookmarkEnabled && aspectLocked;
    }
    @Override
    public boolean isLive() {
        return unseekable;
    }
    @Override
    public boolean isSkinVisible() {
        return divxRental;
    }
    public void setCompletingMode(int mode) {
        this.completingMode = mode;
    }
    @Override
    public boolean isSubtitleShown() {
        return videoSizeZero;
    }
    public boolean shouldFinishOnCompletion() {
        return finishOnCompletion;
    }
    boolean isHttpStream(){
        return (contentPath != null) && (contentPath.equals("http"));
    }

    public boolean isRtspStream() {
        return (contentPath != null && contentPath.equals("rtsp"));
    }

    public boolean isFullscreen() {
        return fullscreen;
    }
    @Override
    public void finishPlayerWhenReceivingBumperOffBroadcast() {}
    int getAudioTrack() {
        return audioTrack;
    }


    /**
     * Despite its name, this updates the QVSS sound effect. Nothing changes while paused or while
     * m_bQVSSOnOff is false. When sound effects are available, the effect is switched on only if
     * isPlayingState() is true; when they are not available, it is switched off.
     */
    @Override
    public void changeOutputTypeForQvss() {
        AppLog.info("AOTPlayerManager", "change_outputType4QVSS()");
        if (m_QVSSManager != null && !pausedState) {
            if (m_bQVSSOnOff) {
                if (VideoUtil.isAvailableForSoundEffect(context)){
                    if(isPlayingState()) {
                        AppLog.debug("AOTPlayerManager", "m_QVSSManager.set_enable(true)");
                        m_QVSSManager.setEnabled(true);
                        m_QVSSManager.updateOutputType();
                    }
                } else {
                    AppLog.debug("AOTPlayerManager", "m_QVSSManager.set_enable(false)");
                    m_QVSSManager.setEnabled(false);
                }
            }
        }
    }

    /**
     * Despite its name, this updates the m_NXPManager effect and does nothing while paused. When
     * sound effects are available and isPlayingState() is true, the effect follows nxpEnabled. When
     * they are not available, it is deactivated, and on devices with the toggle feature it is
     * enabled according to m_bLoudnessmaximizer.
     */
    @Override
    public void showVolumeOverlay() {
        if(m_NXPManager != null && !pausedState) {
            if(VideoUtil.isAvailableForSoundEffect(context)) {
                if(isPlayingState()) {
                    if(VideoFeature.supportsSoundEffectToggle())
                        m_NXPManager.setEnabled(false);
                    m_NXPManager.setActive(nxpEnabled);
                }
            } else {
                m_NXPManager.setActive(false);
                if(VideoFeature.supportsSoundEffectToggle())
                    m_NXPManager.setEnabled(m_bLoudnessmaximizer);
            }
        }
    }

    void setBackupSubtitlesLanguage(String strCurrSubtitlesLang) {
        AppLog.info("AOTPlayerManager", "setPreferencesBackupSubtitlesLanguage()  strCurrSubtitlesLang:  " + strCurrSubtitlesLang);
        backupSubtitlesLang = strCurrSubtitlesLang;
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString("backup_subtitles_language", backupSubtitlesLang);
        editor.commit();
    }

    void restoreBackupSubtitles() {
        if(playerSettings != null) {
            String strSubtitles = VideoUtil.findSubtitlesLang(backupSubtitlesLang, playlistUris);
            AppLog.info("AOTPlayerManager", String.format(" Backup Subtitles Language --> [%s] ", backupSubtitlesLang));
            playerSettings.deactivateLanguage("", true);

            if(strSubtitles == null) {
                if(playlistUris.length >= 2)
                    subtitleLanguage = "SUBTITLES_LANG_ALL";
                else
                    subtitleLanguage = playlistUris[0];
                AppLog.info("AOTPlayerManager", String.format("Can not find m_strBackupSubtitlesLang[%s] in the current subtitles file", backupSubtitlesLang));
                AppLog.info("AOTPlayerManager", String.format("m_strCurrSubtitlesLang[%s]", subtitleLanguage));
                playerSettings.activateLanguage("", true);
            } else {
                subtitleLanguage = strSubtitles;
                AppLog.info("AOTPlayerManager", String.format("Found Specific Subtitles Language :[%s] ", backupSubtitlesLang));
                setBackupSubtitlesLanguage(subtitleLanguage);
                playerSettings.activateLanguage(subtitleLanguage, false);
            }
        }
    }

    public void onSubtitlesClosed() {
    }

    final void setAotSubtitleLanguages() {
        AppLog.info("AOTPlayerManager", "setAOTSubtitlesLangMembers()");
        if(isAudioFocusPending() && bool) {
            if (playlistUris != null && playlistUris.length > 0) {
                int paths = 0;
                int all = 0;
                if(playlistUris.length >= 2) {
                    paths = playlistUris.length + 2;
                    audioLanguages = new String[paths];
                    audioLanguages[all++] = "SUBTITLES_LANG_ALL";
                } else {
                    paths = playlistUris.length + 1;
                    audioLanguages = new String[paths];
                }

                for(int i = 0; i < playlistUris.length; i++) {
                    audioLanguages[all++] = playlistUris[i];
                }
                // the last entry switches subtitles off
                audioLanguages[all] = context.getString(R.string.subtitles_lang_off);

                if(VideoFeature.supportsBackupSubtitlesLang()) {
                    if(playerSettings != null) {
                        String strSubtitles = VideoUtil.findSubtitlesLang(backupSubtitlesLang, playlistUris);
                        AppLog.info("AOTPlayerManager", String.format(" Backup Subtitles Language --> [%s] ",backupSubtitlesLang));

                        if(strSubtitles != null) {
                            AppLog.info("AOTPlayerManager", String.format("Found Specific Subtitles Language :[%s] ", backupSubtitlesLang));
                            for(int j = 0; j < audioLanguages.length; j++) {
                                if(audioLanguages[j].equalsIgnoreCase(subtitleLanguage)) {
                                    displayMode = j;
                                    break;
                                }
                            }
                        } else {
                            if(playlistUris.length >= 2)
                                displayMode = 0;
                            else
                                displayMode = 0;
                            AppLog.info("AOTPlayerManager", String.format("Can not find m_strBackupSubtitlesLang[%s] in the current subtitles file", backupSubtitlesLang));
                            AppLog.info("AOTPlayerManager", String.format("m_strCurrSubtitlesLang[%s]", subtitleLanguage));
                        }
                    }
                } else {
                    if(playlistUris.length >= 2)
                        displayMode = 0;
                    else
                        displayMode = 0;
                }

                if(VideoFeature.supportsSubtitlesShowOnOff() && !subtitlesShowOnOff) {
                    displayMode = audioLanguages.length - 1;
                }
            } else {
                AppLog.debug("AOTPlayerManager", "Subtitles Language List is empty");
            }
        }
    }

    void setInBackground(boolean bInBackground) {
        isInBackground = bInBackground;
    }
    @Override
    public boolean isCapableControlState() {
        long duration = getDuration2();
        AppLog.debug("AOTPlayerManager", "isCapableControlState() duration: " + duration);

        if(duration != -1 && duration != 0) {
            return true;
        } else {
            return false;
        }
    }

    boolean isPlayable() {
        return true;
    }

    boolean hasContentTitle() {
        if(m_VideoTitle == null) {
            m_VideoTitle = "";
        }

        return !(m_VideoTitle != null && m_VideoTitle.length() == 0 && !VideoFeature.allowsEmptyTitle());
    }

    @Override
    public ToastManager getDialogHelper() {
        return messageDialog;
    }


    @Override
    public AudioRouteHelper getTimeHelper() {
        return new AudioRouteHelper(context);
    }

    @Override
    public void setTouchLockAfterCheckingHoldState(int index, boolean override) {

    }

    @Override
    public void setTouchLock(int mode) {

    }

    @Override
    public void clearOemFlags(int level) {

    }

    @Override
    public void addOemFlags(Window window, int flags) {

    }

    @Override
    public void addOemFlags(int settings) {

    }

    @Override
    public Window getWindow2() {
        return null;
    }

    @Override
    public void setEnabledStateOfScreenshotBtn(boolean toggle) {

    }

    @Override
    public String getDataSource() {
        return null;
    }

    @Override
    public void voiceZoomOut() {

    }

    @Override
    public void showLocalVoiceTutorialDialog() {

    }

    @Override
    public void voiceZoomIn() {

    }

    @Override
    public void setLandscapeLock(boolean lock) {

    }

    @Override
    public void setLocalVoiceIconImage(boolean enable) {

    }

    @Override
    public void toggleFullScreen() {

    }

    @Override
    public boolean isSurfaceReady() {
        return false;
    }

    @Override
    public void setSkinHidden(boolean hide) {

    }

    @Override
    public boolean isOrientationLocked() {
        return false;
    }

    @Override
    public boolean isNetworkStream() {
        return false;
    }

    final void setMediaPlayer() {
        AppLog.info("AOTPlayerManager", "setMediaPlayer()");
        if(VideoFeature.supportsWfdDrm() && playerCore != null && m_VideoTitle != null) {
            if (m_VideoTitle.contains("DRM")) {
                playerCore.setWfdDrmFlag(true);
            } else {
                playerCore.setWfdDrmFlag(false);
            }
        }

        openPlayerSource();
        doCleanUp();
        setTargetState2();
        if (VideoFeature.broadcastsMetaChange() && isDeviceLandscape()) {
            broadcastChange("com.almero.app.movie.metachanged");
        }
    }

    private void openPlayerSource(){
        AppLog.debug("AOTPlayerManager", " m_PlayerCore == " + playerCore);
        if(playerCore != null){
            boolean networkAvailable = playerCore.initPlayer(uriString, isExternalBookmark(), isRtspStream(), isAudioDucked, positionWhenPaused);
            if(networkAvailable) {
                VideoUtil.sendMusicPauseBroadcast(context, false);
            }
            // m_bCalledSetDataSource is set here only for RTSP streams, and only when initPlayer returns
            // true.
            if (isRtspStream() && networkAvailable) {
                m_bCalledSetDataSource = true;
            }
        }
    }

    @Override
    public void dismissDialogs() {

    }

    void setSettingsChangedValue(SettingsItem data) {
        AppLog.debug("AOTPlayerManager", "setSettingsChangedValue()");

        if(VideoFeature.supportsRepeatMode()) {
            repeatMode = preferences.getInt("repeat_mode", 0);
            AppLog.debug("AOTPlayerManager", "m_nRepeatMode: " + repeatMode);
        }

        String strNewSubtitlesLang = "";
        if(data != null) {
            strNewSubtitlesLang = data.getCurrentSubtitlesLanguage();
        } else {
            strNewSubtitlesLang = preferences.getString("backup_subtitles_language", "");
        }

        backupSubtitlesLang = strNewSubtitlesLang;
        AppLog.verbose("AOTPlayerManager", "m_strBackupSubtitlesLang: " + backupSubtitlesLang);

        AppLog.debug("AOTPlayerManager", "m_strCurrSubtitlesLang: " + subtitleLanguage);
        AppLog.debug("AOTPlayerManager", "strNewSubtitlesLang: " + strNewSubtitlesLang);
        AppLog.debug("AOTPlayerManager", "m_SubtitlesParserManager: " + playerSettings);

        if(VideoFeature.supportsSubtitlesShowOnOff()) {
            subtitlesShowOnOff = preferences.getBoolean("subtitles_show_on_off", true);
            AppLog.debug("AOTPlayerManager", "m_bSubtitlesShowOnOff: " + subtitlesShowOnOff);

            setSubtitlesLayoutShow(subtitlesShowOnOff);

            playbackController.refreshSubtitleVisibility();

            if(VideoFeature.supportsSubtitlesFontType()) {
                m_nSubtitlesFontTypeIndex = preferences.getInt("subtitles_font_type", 0);
                playbackController.setSubtitleFont(m_nSubtitlesFontTypeIndex);
            }

            if(VideoFeature.supportsPresentation() && playerUi != null) {
                playerUi.setSubtitleFont(m_nSubtitlesFontTypeIndex, m_nSubtitlesFontSizeIndex);
            }

            AppLog.info("AOTPlayerManager", "m_bSubtitlesShowOnOff: " + subtitlesShowOnOff + ",  m_nSubtitlesFontSize: " + m_nSubtitlesFontSizeIndex + ", m_nSubtitlesFontTypeIndex: "+ m_nSubtitlesFontTypeIndex);
        }

        if(subtitlesShowOnOff && strNewSubtitlesLang != null && strNewSubtitlesLang.length() > 0 && !strNewSubtitlesLang.equalsIgnoreCase(subtitleLanguage)) {
            StringBuffer bufferedText = new StringBuffer("");
            playbackController.setSubtitleText(bufferedText);
            subtitleLanguage = strNewSubtitlesLang;

            if (playerSettings != null) {
                if (subtitleLanguage.equalsIgnoreCase("SUBTITLES_LANG_ALL")) {
                    playerSettings.activateLanguage("", true);
                } else {
                    playerSettings.deactivateLanguage("", true);
                    playerSettings.activateLanguage(subtitleLanguage, false);
                }
            }

            lastSubtitleIndex = -1;
            secondSubtitleIndex = -1;
            if(canShowSubtitles()) {
                searchSubtitles(getCurrentPosition2());
            }
        }
    }

    private void clearReferences() {
        playerCore = null;
        playbackController = null;
        surfaceView = null;
        pSurfaceView = null;
        contentResolver = null;
        preferences = null;
        m_SmartCoverManager = null;
        dialogManager = null;
        messageDialog = null;
        m_VideoBroadcatReceiverManager = null;
        keyguardManager = null;
    }

    private void resetForNewPlayback() {

        resetPlayerState();
        initWhenPlayingNewly(true);
        if(VideoFeature.supportsSeekStep())
            seekStep = 5;
    }

    private void resetPlayerState() {
        bookmarkEnabled = false;
        isBuffering = false;
        bufferingStarted = false;
        m_bCalledSetDataSource = false;
        liveStream = false;
        reserved1 = 0;
        reserved2 = 0;
        reserved3 = 0;
        if(!VideoFeature.keepsPlaylistState())
            aotActive = false;
        secondaryActive = false;

        if(playlist != null) {
            playlist.destroy();
            playlist = null;
        }

        if(VideoFeature.supportsRepeatMode()) {
            audioLayoutVisibility = 0;
        }
        hasPendingSeek2 = false;
        lastPosition = 0;
        divxChecked = false;
        pendingSeekIndex = -1;

        if(VideoFeature.supportsMultiAudio()) {
            multiAudio = false;
        }
        audioFocusLost = false;
        lowBatteryMsgShown = false;

        if(VideoFeature.supportsFullscreen()) {
            if(VideoFeature.resetsFullscreen()) {
                fullscreen = false;
            }
        }
        resumeFlag = false;

        if (playerCore != null) {
            playerCore.release();
        }
        if (playbackController!= null) {
            playbackController.resetState(true);
        }
        dialogManager.dismissAllDialogs();
    }

    public void initWhenPlayingNewly(boolean isReset) {
        AppLog.debug("AOTPlayerManager", "initWhenPlayingNewly");
        uriString = null;
        contentPath = null;

        if(VideoFeature.supportsFinishOnCompletion()) {
            finishOnCompletion = false;
            externalSubtitles = false;
        }

        m_VideoTitle = "";
        fontSize = 0;
        lastHeight = 0;
        m_nSavedResumePos = 0;
        aspectLocked = false;
        videoSizeZero = false;
        dualAudio = false;
        if(!VideoFeature.keepsPlaylistState())
            hasNextItem = false;
        if(dialogManager != null)
            dialogManager.dismissPopupMsgDialog2();
        autoPlayNext = false;

        if (VideoFeature.supportsStreamingExtras()) {
            autoPlayPending = false;
            unseekable = false;
            if(divxRental) {
                if(VideoFeature.showsRepeatIndicator() && playbackController != null) {
                    playbackController.setForceDisplayTime();
                }
                divxRental = false;
            }
            completingMode = 0;
            hdmiMode = false;
            rentalRemaining = 0;
        }

        hasLocalSubs = false;

        positionWhenPaused = -1;
        playStateWhenPaused = 1;
        AppLog.debug("AOTPlayerManager", "m_nPlayStateWhenPaused: " + playStateWhenPaused);
        pausedState = false;
        // -1 means the duration is not yet known, which isCapableControlState treats as not seekable.
        duration = -1;

        if(VideoFeature.supportsDialogState()) {
            isDialogShowing = false;
        }

        bufferingDepth = 0;
        if(VideoFeature.supportsCaptions() || VideoFeature.supportsSubtitleSync() || VideoFeature.supportsSubtitleEffects() || VideoFeature.supportsSubtitleSearch())
            setSkinHidden(false);

        if(VideoFeature.supportsCaptions())
            isCaptioned = false;

        isInBackground = false;
        errorState = false;
        lastSeekTime = -1;
        endPosition = -1;

        if (optionsMenu != null) {
            optionsMenu.close();
            optionsMenu = null;
        }
        if (VideoFeature.supportsMenuDismiss() && playbackController != null) {
            playbackController.setButtonNotPressed();
        }
        menuItemCount = 0;

        if(playerSettings != null) {
            playerSettings.reset();
            playerSettings = null;
        }

        playlistUris = null;  // for subtitles
        subtitleLanguage = "";  // for subtitles
        if(VideoFeature.supportsSubtitlesLangSelection()) {
            displayMode = 0;
            audioLanguages = null;
        }

        absolutePath = null;
        currentTitle = null;

        audioFocusFlag = false;

        bool = false;
        drmFlag = false;
        subtitleSyncOffset = 0;
        lastSubtitleIndex = -1;
        secondSubtitleIndex = -1;

        onBufferingStop();
        if(playerCore != null) {
            playerCore.reset();
        }

        if (playbackController!= null) {
            playbackController.resetState(isReset);
            if(isDeviceLandscape() && playerUi != null) {
                playerUi.resetPresentationState();
            }
        }

        if(VideoFeature.supportsHdmi()) {
            if(isAudioFocusPending() && hdmiInterface != null) {
                hdmiInterface.clearHdmiImage();
            }
        }

        if(VideoFeature.supportsBitrate())
            bitrate = 0;

        if(VideoFeature.supportsDualPlayback()) {
            dualPlayback = false;
        }

        if(VideoFeature.supportsPresentation()) {
            autoPlay = false;
            hasTimedText = false;
            displayFlags = 0;
        }

        if(VideoFeature.supportsAudioMute())
            audioMuted = false;

        if(VideoFeature.supportsPlaySpeed()) {
            displayType = -1;
            AppLog.verbose("AOTPlayerManager", "mPlaySpeedRate : " + displayType);
        }
    }

    protected void startSubtitleParsing() {
        AppLog.d("AOTPlayerManager", "preProcessSubtitlesParser()");
        this.preProcessSubtitles(false);
    }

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
        if (this.currentTitle != null && !firstCalled || !this.bookmarkEnabled) {
            if (this.currentTitle != null && !VideoUtil.isSubtitleFile(this.currentTitle)) {
                this.currentTitle = null;
            }
        } else {
            if (this.contentPath.equals("content")) {
                if (VideoUtil.isUriFromContentProvider2(this.uriString, false)) {
                    this.loadSubtitleFromContent();
                } else {
                    AppLog.v("AOTPlayerManager", "content is not external file");
                }
            } else if (this.contentPath.equals("file")) {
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
            this.playerSettings = new SubtitlesParserManager(this.currentTitle, this.mainHandler, previousBookmark);
        } else {
            this.playerSettings.loadFile(this.currentTitle);
        }

        if (this.playerCore != null) {
            this.playerCore.setSubtitlesRunning(this.bool);
        }

    }

    protected void onSubtitleParsed() {
        AppLog.v("AOTPlayerManager", "  In ");
        if (this.bool && this.playerSettings != null) {
            this.drmFlag = this.playerSettings.hasSubtitles();
            this.playlistUris = this.playerSettings.getLanguages();
            if (this.drmFlag && this.playlistUris != null && this.playlistUris.length > 0) {
                if (VideoFeature.supportsRotateScreen()) {
                    this.restoreBackupSubtitles();
                } else {
                    this.subtitleLanguage = this.playerSettings.selectAutoLanguage();
                }
                this.playbackController.setSubtitlesButtonEnabled(true);

                if (this.canShowSubtitles()) {
                    this.setMuted2(true);
                    this.setSubtitlesLayoutShow(true);
                }
            }
        }

    }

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

                this.lastSubtitleIndex = captionData[0].getIndex();
                if (i == 1) {
                    this.secondSubtitleIndex = captionData[1].getIndex();
                }
            }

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
        return this.bool && this.drmFlag;
    }

    boolean hasSubtitleFile() {
        return this.bool;
    }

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
    public void updateNetworkStateIcon(Intent intent) {
    }

    void onBufferingStart() {
        AppLog.d("AOTPlayerManager", "loading_or_bufferingStart()");
        if (!this.canSeek()) {
            if (this.buffering) {
                AppLog.v("AOTPlayerManager", "return!  m_bIsBufferingUpdate == true");
            } else {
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
            this.fontSize = mp.getVideoWidth();
            this.lastHeight = mp.getVideoHeight();
            AppLog.v("AOTPlayerManager", "m_nVideoWidth: " + this.fontSize + ", m_nVideoHeight: " + this.lastHeight);
            AppLog.v("AOTPlayerManager", "getTargetState: " + mp.getTargetState());
            AppLog.v("AOTPlayerManager", "m_nPlayStateWhenPaused: " + this.playStateWhenPaused);
            if (VideoFeature.supportsRotation() && this.unseekable) {
                AppLog.v("AOTPlayerManager", "m_bUnseekable == true");
                this.playbackController.setForceDisplayTime();
                this.playbackController.setCurrentTime(0);
            }

            if (this.isInPlaybackState()) {
                int nDuration = this.getDuration2();
                AppLog.d("AOTPlayerManager", "Duration: " + nDuration);
                this.playbackController.showTotalTime(nDuration);
            }

            // The order decides the outcome. HDMI mode and the error state never start playback. A
            // pending resume seek defers the start and marks it in isDialogShowing. A call blocks
            // it, and invalid bookmarked content is reported through onError with
            // (1, 0) instead of playing.
            if (!this.hdmiMode) {
                if (this.errorState) {
                    AppLog.d("AOTPlayerManager", "return!  m_bErrorState == true");
                } else if (VideoFeature.isSplitScreenDisabled() && this.isSeekAfterPrepareNeeded() && this.positionWhenPaused > 0 && this.playStateWhenPaused == 1 && this.isCapableControlState()) {
                    AppLog.v("AOTPlayerManager", " The startVideoPlayback func will be called after onSeekComplete");
                    this.isDialogShowing = true;
                } else if (VideoUtil.isCallState2(this.context)) {
                    AppLog.w("AOTPlayerManager", "The startVideoPlayback func is not called in CallState");
                } else if (this.bookmarkEnabled && this.positionWhenPaused >= 0 && !this.isContentValid()) {
                    this.onError(this.playerCore, 1, 0);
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
        AppLog.w("AOTPlayerManager", String.format("onVideoSizeChanged() :: isPlaying[%b], width[%d], height[%d]", new Object[]{Boolean.valueOf(this.isPlaying()), Integer.valueOf(width), Integer.valueOf(height)}));
        if (VideoFeature.isRotateSupported()) {
            this.dualAudio = true;
        }

        if (width == 0 && height == 0) {
            this.videoSizeZero = true;
            if (VideoFeature.isRotateSupported()) {
                this.setAudioLayoutVisibility(View.VISIBLE);
            }
        } else {
            this.videoSizeZero = false;
            if (this.playbackController.isAudioLayoutVisible2() || VideoFeature.isRotateSupported() && this.getPresentationDisplay() != null) {
                this.setAudioLayoutVisibility(View.GONE);
            }
        }

        int nVideoWidthOld = this.fontSize;
        int nVideoHeightOld = this.lastHeight;
        this.fontSize = width;
        this.lastHeight = height;
        if (VideoFeature.isRotateSupported() && (this.displayFlags & 512) == 512) {
            nVideoWidthOld = 0;
            nVideoHeightOld = 0;
        }

        AppLog.v("AOTPlayerManager", "width: " + width + ", height: " + height);
        AppLog.v("AOTPlayerManager", "nVideoWidthOld: " + nVideoWidthOld + ", nVideoHeightOld: " + nVideoHeightOld);
        AppLog.v("AOTPlayerManager", "mVideoWidth: " + this.fontSize + ", mVideoHeight: " + this.lastHeight);
        if (this.fontSize != 0 && this.lastHeight != 0) {
            if (nVideoWidthOld != this.fontSize || nVideoHeightOld != this.lastHeight) {
                AppLog.v("AOTPlayerManager", "nVideoWidthOld != m_nVideoWidth || nVideoHeightOld != m_nVideoHeight");
                this.playbackController.setVideoSize(this.fontSize, this.lastHeight);
                this.playbackController.calculateDisplayLongerLength2();
                boolean bIsPlaying = this.isPlaying();
                this.playbackController.setVideoLayout2(bIsPlaying);
            }
        } else {
            this.playbackController.setVideoSize(0, 0);
            this.playbackController.calculateDisplayLongerLength2();
            this.playbackController.setVideoLayoutForAudioContents2();
        }

    }

	// [**START] Callback interface methods of PlayerCore library
	@Override
	public void onBufferingUpdate( PlayerCore player, int percent ) {
		AppLog.info( TAG, "onBufferingUpdate()  percent: " + percent + ", m_bCalledSetDataSource: " + m_bCalledSetDataSource );

		if( !bookmarkEnabled ){
			if( isRtspStream() ){
				if( percent < 100 ){
					isBuffering = true;
					if( !m_bCalledSetDataSource ){
						if( !bufferingStarted ){
							bufferingStarted = true;
							if( isSeekable() && VideoFeature.supportsSplitView() ){
								playbackController.setContentType( 1 );
							}
							if( VideoFeature.supportsSplitView() ){
								if( playStateWhenPaused != 2 ){
									onBufferingStart();
								}
							}else{
								onBufferingStart();
							}
						}
						playbackController.setBufferingState( false, percent );
						if( isDeviceLandscape() && presentationPlayer != null ){
							presentationPlayer.setBufferingProgress( false, percent );
						}
					}
				}else{
					processAfterRtspBufferingFinished2();
				}
			}else{
				if( percent == 99 ){
					percent = 100;
				}
				bufferingPercent = percent;
				if( isProgressVisible() ){
					playbackController.setSecondaryProgress( percent );
				}
			}
		}
	}

	@Override
	public void onTimeUpdate( PlayerCore player, int position ) {
		if( !playbackController.isTouchSeeking() || isLiveStream() || !isSeekable() ){
			playbackController.updateProgress( position, getDuration2(), true );
		}
	}

	@Override
	public void onSeekComplete( PlayerCore player ) {
		AppLog.info( TAG, "onSeekComplete()" );

		if( playerCore != null ){
			if( !playbackController.isTouchSeeking() && ( isLiveStream() || !isSeekable() ) ){
				playbackController.setForceDisplayTime();
				playbackController.updateProgress( getCurrentPosition2(), getDuration2(), true );
			}
			if( isRtspStream() ){
				processAfterRtspBufferingFinished2();
			}
			if( VideoFeature.isStartAfterSeekEnabled() && startAfterSeek && canResumeAfterSeek() ){
				startAfterSeek = false;
				startVideoPlayback2( true );
			}
		}
	}

	@Override
	public void onCompletion( PlayerCore player ) {
		AppLog.debug( TAG, "onCompletion()" );

		if( playerCore != null ){
			AppLog.info( TAG, "CurrentState: " + playerCore.getCurrentState() );
		}

		if( VideoFeature.isMiracastActive() && hdmiInterface != null ){
			hdmiInterface.clearHdmiImage();
		}

		if( bookmarkEnabled ){
			playbackController.setForceDisplayTime();
			playbackController.updateProgress( getDuration2(), getDuration2(), true );

			if( optionsMenu != null ){
				optionsMenu.close();
				optionsMenu = null;
			}

			saveBookmarkIfNeeded2();

			if( hasMultiplePlaylistItems() ){
				int currentIndex = playlist.getCurrentIndex();
				playlist.setItemValue( currentIndex, getBookmark3( 0 ) );
			}

			processPrevNextLocalPlayBack( 0 );
		}else if( !errorState ){
			processAfterPlayCompletion2( false );
		}
	}

	@Override
	public boolean onError( PlayerCore player, int what, int extra ) {
		int stringId = com.almero.app.movie.R.string.video_error_text_unknown;

		AppLog.debug( TAG, "===========================================================" );
		AppLog.debug( TAG, String.format( "onError()  what: %d, extra: 0x%x[%d], m_bErrorState: %b", what, extra, extra, errorState ) );
		AppLog.debug( TAG, "===========================================================" );

		if( playerCore != null ){
			AppLog.info( TAG, "CurrentState: " + playerCore.getCurrentState() );
		}

		if( !errorState ){
			errorState = true;
			AppLog.error( TAG, "m_bErrorState: " + errorState );

			if( !VideoFeature.supportsTransitionEffect() ){
				playbackController.hideControlPanel();
			}else if( !hasMultiplePlaylistItems() ){
				messageDialog.cancelToast();
				playbackController.hideControlPanel();
			}

			onBufferingStop();
			stopPlayback3( true );

			switch( what ) {
				case 1:
					AppLog.warn( TAG, "case MediaPlayer.MEDIA_ERROR_UNKNOWN :" + what );

					if( !bookmarkEnabled ){
						stringId = com.almero.app.movie.R.string.video_error_streaming;
					}
					if( !VideoFeature.supportsTransitionEffect() ) {
						showErrorToast( 33, context.getString( stringId ) );
					}
					else {
						showErrorInformation2( 48, context.getString( stringId ), true );
					}
					break;

				case 200:
					AppLog.warn( TAG, "case MediaPlayer.MEDIA_ERROR_NOT_VALID_FOR_PROGRESSIVE_PLAYBACK" );

					if( !VideoFeature.supportsTransitionEffect() ){
						showErrorToast( 33, context.getString( com.almero.app.movie.R.string.video_error_text_invalid_progressive_playback ) );
					}else{
						showErrorInformation2( 48, context.getString( com.almero.app.movie.R.string.video_error_text_invalid_progressive_playback ), true );
					}
					break;

				case 34322:
					AppLog.warn( TAG, "case DivxDrmManagerVO.ONERROR_ID_DIVX_UNAUTHORIZED :" + what );
					if( !VideoFeature.isTcloudOff() ) {
						showErrorToast( 34, context.getString( com.almero.app.movie.R.string.divx_auth_error ) );
					} else {
						showErrorInformation2( 49, context.getString( com.almero.app.movie.R.string.divx_auth_error ), false );
					}
					break;

				case 34323:
					AppLog.warn( TAG, "case DivxDrmManagerVO.ONERROR_ID_DIVXDRM_BAD_RESOLUTION :" + what );
					if( !VideoFeature.isTcloudOff() ) {
						showErrorToast( 37, context.getString( com.almero.app.movie.R.string.divx_resoltuion_not_authorized ) );
					} else {
						showErrorInformation2( 55, context.getString( com.almero.app.movie.R.string.divx_resoltuion_not_authorized ), false );
					}
					break;

				case 34324:
					AppLog.warn( TAG, "case DivxDrmManagerVO.ONERROR_ID_DIVXDRM_RENTAL_EXPIRED :" + what );
					if( !VideoFeature.isTcloudOff() ){
						showErrorToast( 35, context.getString( com.almero.app.movie.R.string.divx_rental_expired ) );
					}
					else {
						showErrorInformation2( 50, context.getString( com.almero.app.movie.R.string.divx_rental_expired ), false );
					}
					break;

				default:
					AppLog.warn( TAG, "default:" );

					if( !bookmarkEnabled ){
						stringId = com.almero.app.movie.R.string.video_error_streaming;
					}
					if( !VideoFeature.supportsTransitionEffect() ){
						showErrorToast( 33, context.getString( stringId ) );
					}else{
						showErrorInformation2( 48, context.getString( stringId ), true );
					}
					break;
			}
		}

		return true;
	}

	@Override
	public boolean onInfo( PlayerCore player, int what, int extra ) {
		int streamType = 0;

		AppLog.info( TAG, "===========================================================" );
		AppLog.info( TAG, "onInfo()  what: " + what + ", extra: " + extra );
		AppLog.info( TAG, "===========================================================" );

		switch( what ) {
			case 801:
				AppLog.debug( TAG, "case DivxDrmManagerVO.ONINFO_ID_AVI_BLOCK_SEEK :" + what );
				unseekable = true;
				break;

			case 1112:
				AppLog.debug( TAG, "case VideoConstant.RTSP_STREAMING_CONTENT_INFO :" + what );

				if( isRtspStream() ){
					// The content info is packed as bit fields: live flag, then three reserved values.
					liveStream = ( extra >> 12 & 0xff ) == 1;
					reserved1 = extra >> 8 & 0xff;
					reserved2 = extra >> 4 & 0xff;
					reserved3 = extra & 0xf;

					AppLog.info( TAG, String.format( "onInfo() RTSP_STREAMING_CONTENT_INFO [m_bIsLiveStream(%b), m_reserved_1(%d), m_reserved_2(%d), m_reserved_3(%d)] ",
							liveStream, reserved1, reserved2, reserved3 ) );

					if( liveStream ){
						streamType = 16;
					}

					playbackController.setContentType( streamType );

					if( isDeviceLandscape() && presentationPlayer != null ){
						presentationPlayer.setContentType( streamType );
					}
				}
				break;

			case 34322: {
				AppLog.debug( TAG, "case DivxDrmManagerVO.ONINFO_ID_DIVX_DRM_RENTAL :" + what );

				divxRental = true;

				if( VideoFeature.isDivxRentalControlEnabled() && playbackController != null ){
					playbackController.setActionButtonEnabled( false );
				}
				if( VideoFeature.supportsDivxRentalRestriction() ){
					playbackController.setSubtitlesButtonEnabled( false );
				}

				// The upper bits hold the used count, the low byte the total count.
				int rentalCountUsed = extra >> 8;
				int rentalCountTotal = extra - rentalCountUsed * 256;

				AppLog.error( TAG, "nRentalCountUsed: " + rentalCountUsed + ", nRentalCountTotal:" + rentalCountTotal );

				rentalInfoReceived = true;

				if( rentalCountUsed != rentalCountTotal ){
					if( !errorState ){
						if( rentalCountTotal > rentalCountUsed ){
							rentalRemaining = rentalCountTotal - rentalCountUsed;
						}else{
							rentalRemaining = 0;
						}

						if( !rentalConfirmed ){
							playbackController.hideControlPanel();
							onBufferingStop();

							if( !VideoFeature.isTcloudOff() ){
								showQuestionDialog( 17, String.format( context.getString( com.almero.app.movie.R.string.divx_rental_confirm_choice ),
										rentalCountUsed, rentalCountTotal ), false, confirmListener );
							}else{
								showToastInformation2( 17, -1, true, true );
							}
						}
					}
				}else if( !errorState ){
					errorState = true;
					playbackController.hideControlPanel();
					onBufferingStop();

					String message = String.format( context.getString( com.almero.app.movie.R.string.divx_rental_expired_with_count ),
							rentalCountTotal, rentalCountTotal );

					if( !VideoFeature.isTcloudOff() ){
						showErrorToast( 35, message );
					}else{
						showErrorInformation2( 50, message, false );
					}
				}
				break;
			}

			case 34339:
			case 34343:
			case 36864:
				AppLog.debug( TAG, "case DivxDrmManagerVO.ONINFO_ID_AUDIO_NOT_SUPPORTED or ONINFO_ID_AUDIO_UNEXISTED :" + what );
				audioNotSupported = true;

				if( what != 36864 ){
					messageDialog.showToast2( com.almero.app.movie.R.string.divx_audio_not_supported, 1, true );
				}
				break;

			case 34340:
				AppLog.debug( TAG, "case DivxDrmManagerVO.ONINFO_ID_VIDEO_NOT_SUPPORTED :" + what );
				break;

			default:
				break;
		}

		return true;
	}

	@Override
	public void onCustomInfo( PlayerCore player, int what, int extra ) {
		switch( what ) {
			case 0:
				AppLog.info( TAG, " onCustomInfo(CUSTOM_INFO_DRM_TYPE) m_bIsDRMFilePlaying --> " + autoPlay );
				AppLog.info( TAG, " onCustomInfo(CUSTOM_INFO_DRM_TYPE) m_bPreviousFileIsDRMFile --> " + drmPreviousFlag );
				AppLog.info( TAG, " onCustomInfo(CUSTOM_INFO_DRM_TYPE) m_bIsShowedDRMFilePlayingToast --> " + hasTimedText );
				AppLog.info( TAG, " onCustomInfo(CUSTOM_INFO_DRM_TYPE) extra --> " + extra );

				if( VideoFeature.supportsDrmFileCheck() ){
					// isDrmFile is taken from extra only when the DRM file check is supported.
					isDrmFile = extra == 1;
					AppLog.info( TAG, "m_bIsDRMFile: " + isDrmFile );
				}

				if( VideoFeature.isRotateSupported() && getPresentationDisplay() != null && !VideoFeature.isGyroEnabled() ){
					autoPlay = extra == 1;

					if( presentationPlayer != null ){
						presentationPlayer.setDrmMode( autoPlay );
					}

					if( autoPlay ){
						switchDisplayDevice4Miracast( true, 2 );

						if( VideoFeature.hidesPresentationForDrm() ){
							playbackController.setActionButtonEnabled( false );
						}

						// The warning toast is shown only once.
						if( !hasTimedText ){
							hasTimedText = true;
							Toast.makeText( context, context.getString( com.almero.app.movie.R.string.video_is_not_support_to_send_screen ), Toast.LENGTH_SHORT ).show();
						}
					}else if( drmPreviousFlag ){
						AppLog.info( TAG, "The new content is normal file but previous content is drm file" );
						switchDisplayDevice4Miracast( false, 2 );
					}

					drmPreviousFlag = autoPlay;
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onStreamOpened( PlayerCore player ) {
	}

	@Override
	public void onStateChanged( int currentState ) {
		AppLog.info( TAG, "===========================================================" );
		AppLog.info( TAG, "onCurrentStateChanged()  currentState: " + currentState );
		AppLog.info( TAG, "===========================================================" );

		if( VideoUtil.isBluetoothA2dpOn2( context ) ){
			setPlaystateState( getCurrentPosition2(), currentState );
		}
	}

	// ******** Interfaces for managing HDMI-specific operations **************
	@Override
	public void setNavigationBarVisible( boolean plug ) {
		AppLog.debug( TAG, " Plug Status : " + plug );

		if( isAudioFocusPending() && hdmiInterface != null ){
			if( !plug ){
				hdmiInterface.setCableIntentState( 2 );
			}else{
				hdmiInterface.setCableIntentState( 1 );
			}
		}

		if( VideoFeature.isMiracastActive() && isAudioFocusPending() && hasSubtitleFile() ){
			if( hdmiInterface != null ){
				AppLog.debug( TAG, String.format( "load from HDMIInterface : isHDMIConnected --> %b", plug ) );

				if( !plug ){
					hdmiInterface.clearHdmiImage();
				}else{
					mainHandler.removeMessages( 5 );
					Message msg = mainHandler.obtainMessage( 5 );
					mainHandler.sendMessageDelayed( msg, 1000L );
				}
			}

			playbackController.setSubtitlesDrawingCache( plug );
		}
	}

	private void resetHdmiOutput()
	{
		if( isAudioFocusPending() && hdmiInterface != null ){
			hdmiInterface.setCableIntentState( 0 );
			if( VideoFeature.isMiracastActive() ){
				hdmiInterface.clearHdmiImage();
				if( playbackController != null ){
					playbackController.setSubtitlesDrawingCache( false );
				}
			}
		}
	}

	@Override
	public void stopSeeking() {
		if( playbackController != null ) {
			if( isNotPlaying() )
				playbackController.hideControlPanel();
		}
	}

	public HdmiInterface getHdmiInterface() {
		return hdmiInterface;
	}

	void handleSurfaceCreated( SurfaceHolder holder, boolean bFromMainDisplay ){
		boolean bDoCheckStartCondition = false;

		AppLog.debug( TAG, "realSurfaceCreated() bFromMainDisplay : " + bFromMainDisplay + ", holder: " + holder );

		if( bFromMainDisplay == true )
			this.surfaceHolder = holder;
		else{
			if( VideoFeature.isRotateSupported() )
				this.presentationSurfaceHolder = holder;
		}

		createPlayerCore();

		if( playerCore != null ) {

			boolean doProcess;

			if( VideoFeature.isRotateSupported() ) {
				if( getPresentationDisplay() != null ) {
					if( !VideoFeature.isGyroEnabled() && bFromMainDisplay == true && autoPlay )
						doProcess = true;
					else
						doProcess = false;

					if( bFromMainDisplay == false && !autoPlay )
						doProcess = true;
				}
				else {
					if( bFromMainDisplay == true )
						doProcess = true;
					else
						doProcess = false;
				}

				if( doProcess ) {
					if( bFromMainDisplay == false && !autoPlay )
						setVisibilitySurfaceLayout4Presentation2( true );
					else {
						if( forceRedraw ) {
							setVisibilitySurfaceLayout4Presentation2( false );
						}
					}
				}
			}
			else
				doProcess = true;

			if( doProcess ) {
				if( playerCore.getSurfaceHolder() == null )
					playerCore.setSurfaceHolder2( holder );
				else
					playerCore.setDisplay( holder );

				if( VideoFeature.isRotateSupported() ) {
					// Only the display changed: attach the new surface and stop here.
					if( ( displayFlags & 0x100 ) == 256 ) {
						AppLog.debug( TAG, "surfaceCreated ::  m_PlayerCore.getCurrentState -> " + playerCore.getCurrentState() );
						playerCore.setDisplay( holder );

						if( playbackController != null )
							playbackController.setVideoLayout2( true );

						displayFlags = 0;

						return;
					}

					if( VideoFeature.isGyroEnabled() ) {
						bDoCheckStartCondition = true;
					}
					else {
						if( autoPlay ) {
							if( playerCore.isPrepared() )
								bDoCheckStartCondition = false;
							else
								bDoCheckStartCondition = true;
						}
						else
							bDoCheckStartCondition = true;
					}
				}
				else
					bDoCheckStartCondition = true;

				AppLog.debug( TAG, "surfaceCreated ::  bDoCheckStartCondition -> " + bDoCheckStartCondition );
				if( bDoCheckStartCondition && checkStartCondition() && playbackController != null ) {
					if( !VideoFeature.supportsSplitView() && isRtspStream() )
						onBufferingStart();
					else if( playStateWhenPaused != 2 )
						onBufferingStart();
				}
			}
		}
	}

	public void handleSurfaceChanged( SurfaceHolder holder, int format, int width, int height, boolean bFromMainDisplay ){
		AppLog.debug( TAG, String.format( "realSurfaceChanged()  bFromMainDisplay : "+ bFromMainDisplay + ", width: %d, height: %d", width, height ) );

		if( VideoFeature.isRotateSupported() ) {
			if( isDeviceLandscape() ) {
				if( !bFromMainDisplay )
					playbackController.changePresentationDisplayMode2( true );
			}
		}
	}

	public void handleSurfaceDestroyed( SurfaceHolder holder, boolean bFromMainDisplay ){
		AppLog.debug( TAG, "realSurfaceDestroyed()  bFromMainDisplay : " + bFromMainDisplay + ", holder: " + holder );

		if( bFromMainDisplay == true )
			this.surfaceHolder = null;
		else {
			this.presentationSurfaceHolder = null;

			if( !VideoFeature.isGyroEnabled() ) {
				if( autoPlay )
					return;
			}

			if( VideoFeature.isRotateSupported() ) {
				// The presentation display is reloaded: move playback back to the main surface.
				if( ( displayFlags & 0x200 ) == 512 ) {
					if( playerCore != null && surfaceHolder != null && playbackController != null )
					{
						setVisibilitySurfaceLayout4Presentation2( false );
						playbackController.changePresentationDisplayMode2( false );
						onVideoSizeChanged2( playerCore, fontSize, lastHeight );

						pauseFromPlayState();

						if( !isPlaying() ) {
							isDisplayShown = true;
							refreshLayout();
						}
					}

					displayFlags = 0;
					return;
				}
			}
		}
		if( playerCore != null ) {
			playerCore.onSurfaceHolderDestroyed();
			playerCore.releaseMediaPlayer2( true );

			doCleanUp();
		}else
			doCleanUp();
	}

	@Override
	public void surfaceCreated( SurfaceHolder holder ) {
		handleSurfaceCreated( holder, true );
	}

	@Override
	public void surfaceChanged( SurfaceHolder holder, int format, int width, int height ) {
		handleSurfaceChanged( holder, format, width, height, true );
	}

	@Override
	public void surfaceDestroyed( SurfaceHolder holder ) {
		handleSurfaceDestroyed( holder, true );
	}

	// ********* Get methods. *********//
	public SurfaceHolder getSurfaceHolder( boolean fromMain ) {
		return !fromMain && isDeviceLandscape() ? presentationSurfaceHolder : surfaceHolder;
	}

	public PlayerListManager getPlayerController() {
		return playlist;
	}

	public Handler getMainHandler() {
		return mainHandler;
	}

	public Handler getSubHandler() {
		return bufferingHandler;
	}

	// [**START] Player settings management methods
	public void showSettingsDialog() {
		settingsItemListener.getSubtitlesLanguages();
		SharedPreferences.Editor editor = preferences.edit();

		editor.putString( "temp_current_subtitles_language", subtitleLanguage );

		editor.commit();
		SettingsItem settItem = new SettingsItem( 1, settingsItemListener, null );
		settItem.setTitleResId( com.almero.app.movie.R.string.settings );
		settItem.setPlayerController( this );
		refreshPlayback();

		dialogManager.showSettingsDialog2( settItem, false, dialogResultListener );
	}

	public void refreshPlayback() {
		if( isPlayingState() ){
			if( VideoFeature.supportsSplitView() && isRtspStream() ){
				setSettingsMode( false );
			}else{
				lockedForSettings = true;
				pauseFromPlayState();
			}
		}else{
			setSettingsMode( false );
		}
	}

	@Override
	public void executeSubtitlesSyncOffset() {
	}

	@Override
	public void openSubtitleIntent( Intent intent ) {
	}
	public void saveState2() {
		AppLog.debug("AOTPlayerManager", "onSaveState()");
		
		if (playlist == null) {
			return;
		}

		boolean isMultiSelection = playlist.isMultiMode();
		application.setMultipleSelection(isMultiSelection);
		application.saveVideoListMultiple(isMultiSelection);

		try {
			if (isMultiSelection) 
			{
				Uri uri = Uri.parse(uriString);
				application.setUri(uri);
				application.saveUri(uriString);

			} else {
				Uri uri = Uri.parse(uriString);
				application.setUri(uri);
				application.saveUri(uriString);
			}
		} catch (Exception e) {
			AppLog.debug("AOTPlayerManager", "error: " + e.getMessage(), e);
			return;
		}
		if (VideoFeature.isSafeBoxEnabled() && VideoFeature.isSafeBoxAOTSupported()) {
			application.setFromSafeBox(fullscreen);
			application.saveFromSafeBox(fullscreen);
		}
		application.setVideoSize(fontSize, lastHeight);
		application.saveVideoSize(fontSize, lastHeight);

		Bundle savedInstanceState = new Bundle();

		saveInstanceState2(savedInstanceState, true);
		application.setResumeState(savedInstanceState);
	}
	
	@Override
	public void setEnableStateOfAotVideoBtnByCondition() {
	}
	
	@Override
	public void setEnabledQxtremeVolume(boolean enable) {
		if (playerCore == null || audioEffectManager == null)
			return;

		audioEffectManager.loadQfxVolumeModeFromSkySettings();

		AppLog.warn( 	"AOTPlayerManager",
					"changeQxtremeVolumeSetting :: bFlag --> "
							+ (enable) + ",  SKYSettingMode --> "+ audioEffectManager.isQfxEnabled());

		final int nAudioSessionID = playerCore.getAudioSessionId();
		AppLog.warn("AOTPlayerManager", "nAudioSessionID " + nAudioSessionID);
		// The effect is applied only with a positive audio session id, and only when
		// isPlayingOrPauseState() is true.
		if (nAudioSessionID > 0) {	
			if(isPlayingOrPauseState()){
				audioEffectManager.setEnabledQxtremeVolume(enable, nAudioSessionID);
			}
		}		
	}

	private void initMediaButtonMethods()	
	{
		try	
		{
			if(reflectMethod == null)		
				reflectMethod = AudioManager.class.getMethod("registerMediaButtonEventReceiver", new Class[] {ComponentName.class});
			
			if(audioRoutingMethodAlt == null)
				audioRoutingMethodAlt = AudioManager.class.getMethod("unregisterMediaButtonEventReceiver", new Class[] {ComponentName.class});		
		}
		catch(NoSuchMethodException e)
		{
			e.printStackTrace();			
		}
	}
	
	private void initMediaButtonReceiver()
	{
		if(mediaButtonComponent == null) 
		{
			mediaButtonComponent = new ComponentName(context.getPackageName(), MediaButtonBroadcastReceiver.class.getName());
		}		
		
		if (VideoFeature.useMediaButtonReflection()) initMediaButtonMethods();
	}

	private void registerRemoteControl2()
	{
		AppLog.warn("AOTPlayerManager", "registerRemoteControl()");
		if (!VideoFeature.useMediaButtonReflection())
		{
			if(audioManager != null)
				audioManager.registerMediaButtonEventReceiver(mediaButtonComponent);
		}
		else
		{
			AppLog.warn("AOTPlayerManager", "mRegisterMediaButtonEventReceiver: " + reflectMethod);
			try {
				if (reflectMethod != null) {
					reflectMethod.invoke(audioManager, mediaButtonComponent);
				}
			} catch (InvocationTargetException ite) {
				Throwable cause = ite.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				} else if (cause instanceof Error) {
					throw (Error) cause;
				} else {
					throw new RuntimeException(ite);
				}
			} catch (IllegalAccessException ie) {
				AppLog.error("AOTPlayerManager", "unexpected " + ie);
			}
		}
	}
	
	private void unregisterRemoteControl2()
	{
		AppLog.warn("AOTPlayerManager", "unregisterRemoteControl()");
		if (!VideoFeature.useMediaButtonReflection())
		{
			if(audioManager != null)
				audioManager.unregisterMediaButtonEventReceiver(mediaButtonComponent);
		}
		else
		{
			AppLog.warn("AOTPlayerManager", "mRegisterMediaButtonEventReceiver: " + reflectMethod);
			try {
				
				if (audioRoutingMethodAlt != null) {
					audioRoutingMethodAlt.invoke(audioManager, mediaButtonComponent);
				}
			} catch (InvocationTargetException ite) {
				Throwable cause = ite.getCause();
				if (cause instanceof RuntimeException) {
					throw (RuntimeException) cause;
				} else if (cause instanceof Error) {
					throw (Error) cause;
				} else {
					throw new RuntimeException(ite);
				}
			} catch (IllegalAccessException ie) {
				System.err.println("unexpected " + ie);
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) 
	public void setPlaystateRemoteControlClient2(int msec)
	{
		AppLog.info("AOTPlayerManager", "setPlaystateRemoteControlClient()  msec: " + msec + ", mRemoteControlClient: " + remoteControlClient);
			
		if(remoteControlClient != null){
			setPlaystateState(msec, getPlayState());
		}	
	}
	
	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) 
	private void setPlaystateState(int msec , int currentState)
	{
		AppLog.info("AOTPlayerManager", "setPlaystateRemoteControlClient()  msec: " + msec + ", currentState: " + currentState);
		AppLog.debug("AOTPlayerManager", "                                   mRemoteControlClient: " + remoteControlClient);
		
		if(remoteControlClient != null){
			switch (currentState) {
			
			case -1: // PLAYER_STATE_ERROR
				
				AppLog.verbose("AOTPlayerManager", "case PlayerCore.PLAYER_STATE_ERROR:");
				AppLog.verbose("AOTPlayerManager", "mRemoteControlClient.setPlaybackState()  PLAYSTATE_ERROR");
				// PLAYSTATE_ERROR = 9;
				
				remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_ERROR, msec, 1);

				break;
					
			case 0: // PLAYER_STATE_IDLE
			case 1: // PLAYER_STATE_PREPARING
			case 2: // PLAYER_STATE_PREPARED
			case 5: // PLAYER_STATE_PLAYBACK_COMPLETED
				
				AppLog.verbose("AOTPlayerManager", "case PLAYER_STATE_IDLE: 0, PLAYER_STATE_PREPARING: 1, PLAYER_STATE_PREPARED; 2, PLAYER_STATE_PLAYBACK_COMPLETED: 5");
				AppLog.verbose("AOTPlayerManager", "mRemoteControlClient.setPlaybackState()  PLAYSTATE_STOPPED");
				// PLAYSTATE_STOPPED:  = 1;
				
				remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_STOPPED, msec, 1);

				break;
				
			case 3: // PLAYER_STATE_PLAYING
				
				AppLog.verbose("AOTPlayerManager", "case PlayerCore.PLAYER_STATE_PLAYING:");
				AppLog.verbose("AOTPlayerManager", "mRemoteControlClient.setPlaybackState()  PLAYSTATE_PLAYING");
				// PLAYSTATE_PLAYING = 3;
				
				remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING, msec, 1);

				break;
				
			case 4: // PLAYER_STATE_PAUSED
				
				AppLog.verbose("AOTPlayerManager", "case PlayerCore.PLAYER_STATE_PAUSED:");
				AppLog.verbose("AOTPlayerManager", "mRemoteControlClient.setPlaybackState()  PLAYSTATE_PAUSED");
				// PLAYSTATE_PAUSED = 2;
				
				remoteControlClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED, msec, 1);

				break;

			default:
				break;
			}
		}
	}
	

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN_MR2) 
	private void initRemoteControlClient2()
	{				
		AppLog.debug("AOTPlayerManager", "initRemoteControlClient()");		

		Intent getButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		getButtonIntent.setComponent(mediaButtonComponent);

		PendingIntent getButtonPending = PendingIntent.getBroadcast(context, 0, getButtonIntent, 0);

		if(remoteControlClient == null)
		{
			remoteControlClient = new RemoteControlClient(getButtonPending);	
		}

		remoteControlClient.setTransportControlFlags(	RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | 
				RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
				RemoteControlClient.FLAG_KEY_MEDIA_STOP |
				RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
				RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE );
	
		setPlaystateRemoteControlClient2(0);

		remoteControlClient.setPlaybackPositionUpdateListener(new PlaybackPositionListener(this));
        
		remoteControlClient.setOnGetPlaybackPositionListener(new PlaybackPositionGetter(this));
	}

	private void registerRemoteControlClient2()
	{
		AppLog.debug("AOTPlayerManager", "registerRemoteControlClient()");
		if(audioManager != null)
			audioManager.registerRemoteControlClient(remoteControlClient);
		
	}
	
	private void unregisterRemoteControlClient2()
	{
		AppLog.debug("AOTPlayerManager", "unregisterRemoteControlClient()");
		if(audioManager != null)
			audioManager.unregisterRemoteControlClient(remoteControlClient);
	}
	
	public int getLongerLength()
	{
		int longerLength = 0;

		if(preferences != null)
		{
			longerLength = preferences.getInt("aot_longerlength", 0);
			AppLog.verbose("AOTPlayerManager", "AOTWindowsLongerLength: " + longerLength);
		}
		return longerLength;
	}

	public void saveLongerLength()
	{
		if (preferences != null && playbackController != null)
		{
			int longerLength = playbackController.getLongerLength();

			final SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("aot_longerlength", longerLength);
			editor.commit();
		}
	}
	
	public void updateHeadsetState(boolean bAttached)
	{
		if(canShowSubtitles() && isPlayingState())
        {
			if(bAttached)
        	{
        		setMuted2(true);
        	}
        	else
        	{
        		setMuted2(false);
         	}
        }
	}
	
	public boolean isAudioFocusPending()
	{
		boolean ret = bookmarkEnabled;
		ret |= !bookmarkEnabled && audioFocusFlag;
		return ret;
	}

	/**
	 * If on call, keeps the audio focus and marks the paused-by-call flag;
	 * if not on call, abandons audio focus
	 */
	public void setAudioFocusWhenCloseAOTPlayer2()
	{
		AppLog.debug("AOTPlayerManager", "setAudioFocusWhenCloseAOTPlayer()");
		if (VideoFeature.abandonAudioFocusOnAotClose()) {
			abandonAudioFocus();
			return;
		}
		boolean bIsCallState = false;

		if(application != null)
		{
			bIsCallState |= VideoUtil.isCallAudioMode2(application.getAudioManager());
			bIsCallState |= VideoUtil.isCallState2(context);
			
			AppLog.verbose("AOTPlayerManager", "bIsCallState: " + bIsCallState);
		}
		
		if (bIsCallState)
		{
			AppLog.verbose("AOTPlayerManager", "bIsCallState == true");
			mPausedByCall = true;
			AppLog.verbose("AOTPlayerManager", "mPausedByCall = true");
		}
		else
		{
			AppLog.verbose("AOTPlayerManager", "bIsCallState == false");
			abandonAudioFocus();
		}
	}
	
	public void requestAudioFocus()
	{
		AppLog.debug("AOTPlayerManager", "onRequestAudioFocus()");
		application.requestAudioFocus(audioFocusListener, AudioFocusHelper.AudioFocusType.PLAYER_AOT);
	}
	
	public void abandonAudioFocus()
	{
		AppLog.debug("AOTPlayerManager", "onAbandonAudioFocus()");
		application.abandonAudioFocus(audioFocusListener, AudioFocusHelper.AudioFocusType.PLAYER_AOT);
	}
	
	public void setAudioFocusChangedFlag2()
	{
		AppLog.debug("AOTPlayerManager", "setAudioFocusChangedFlag()");
		application.setAudioFocusChangedFlag3();
	}
	
	@Override
	public void setPlaybackState(boolean toMute, boolean add) {
		final AudioManager audioManagerTemp = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		if (toMute) {
			audioManagerTemp.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
		} else {
			int currentVolume = audioManagerTemp.getStreamVolume(AudioManager.STREAM_MUSIC);
			int newVolume;
			if (add) {
				newVolume = currentVolume + 1;
				int maxVolume = audioManagerTemp.getStreamMaxVolume(AudioManager.STREAM_MUSIC);
				if (newVolume > maxVolume)
					newVolume = maxVolume;
			} else {
				newVolume = currentVolume - 1;
				if (newVolume < 0)
					newVolume = 0;
			}
			audioManagerTemp.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
			audioManagerTemp.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
		}
	}
	
	public void refreshLayout() {
		if (playbackController == null)
			return;

		if(!keepWindowSize){
			playbackController.calculateDisplayLongerLength2();
		}
		playbackController.showControlPanelInit();	
		
	}

	@Override
	public boolean hasWindowFocus2() {
		return false;
	}

	@Override
	public void showSeekBar() {
	    pauseFromPlayState();
		refreshLayout();
	}

	@Override
	public void hideSeekBar() {
	}
	
	@Override
	public void showStatusBarOnly() {
	}

	@Override
	public void enableSubtitle() {
	}

	@Override
	public void disableSubtitle() {
	}
	
	@Override
	public void executeWhenSmartCoverStateChanged(boolean bState, int nExecuteType) {
		AppLog.debug("AOTPlayerManager", "executeWhenSmartCoverStateChanged()  state: " + bState + ", execute_by: " + nExecuteType);

		if (getSmartCoverPlaySettings() == 0)
			return;
		else if (!bState) {
			if (VideoFeature.isSmartCoverPauseSupported()) {

				pauseWhenCoverClosed();
			}
		} else {
			if (VideoFeature.isSmartCoverPauseSupported() && VideoFeature.isSmartCoverResumeSupported()) {

				resumeWhenCoverOpened();
			}
		}
					 
	}

	public void pauseWhenCoverClosed() {

		if (VideoFeature.isSmartCoverResumeSupported()) {
			isRouted = true;
		}
		 
		pauseFromPlayState();	
	}

	public void resumeWhenCoverOpened() {

		if (VideoFeature.isSmartCoverResumeSupported() && isRouted) {
			isRouted = false;
		   if (isNotPlaying()) {
			   startPlayFromPauseState();
			}
		}
	}

	@Override
	public int getSmartCoverPlaySettings() {
		return (m_SmartCoverManager != null) ? m_SmartCoverManager.getSmartCoverState() : 1;
	}

	@Override
	public boolean isSmartCoverMode() {
		return false;
	}

	@Override
	public void setShuffle(boolean enabled) {
	}

	@Override
	public void setLocked(boolean enabled) {
	}
	
	public void refreshPlayerLayout() {

		playbackController.calculateDisplayLongerLength2();
		playbackController.showControlPanelInit();
	}

	@Override
	public void setMuted(boolean isMute) {
	}

	public boolean isKeepWindowSize() {
		return this.keepWindowSize;
	}
	
	public void setKeepWindowSize(boolean bFlag) {
		this.keepWindowSize = bFlag;
	}
	
	private void setAudioLayoutVisibility(int visibility)
	{
		setAudioLayoutVisibilityByType(0, visibility);
	}

	private void setAudioLayoutVisibilityByType(int nType, int visibility)
	{
		AppLog.info("AOTPlayerManager", "_setAudioLayoutVisibility() nType : " + nType + ", visibility : " + visibility);

		switch(nType){
		
		case 1:
			if (playbackController != null) {
				playbackController.setAudioLayoutVisibility2(visibility);
			}
			break;
		case 2:
			if (playerUi != null) {
				playerUi.setAudioLayoutVisibility(visibility);
			}
			break;
		default:
			if (visibility == View.VISIBLE) {
				if (isDeviceLandscape()) {
					setAudioLayoutVisibilityByType(1, View.GONE);
					if (playerUi != null) {
						playerUi.setAudioLayoutVisibility(visibility);
					}						
				} else {
					setAudioLayoutVisibilityByType(2, View.GONE);
					playbackController.setAudioLayoutVisibility2(visibility);
				}
			} else {
				playbackController.setAudioLayoutVisibility2(View.GONE);
				if (playerUi != null) {
					playerUi.setAudioLayoutVisibility(View.GONE);
				}
			}
				
			break;
		}
	}

	@Override
	public void clearSurface() {
	}

	final void preparePresentation()	{
		
		if (playerUi != null) {
			
			playerUi.loadPresentationDisplay2();
			presentationDisplay = playerUi.getPresentationDisplay();
			
			if (presentationDisplay != null) {					
				AppLog.warn("AOTPlayerManager", " getPresentationDisplay -->  " + presentationDisplay.toString());					
			}
		}
	}	

	public void setVisibilitySurfaceLayout4Presentation2(boolean isShowPresentation)
	{
		playbackController.displaySize(context);
		
		AppLog.debug("AOTPlayerManager", "setVisibilitySurfaceLayout4Presentation()  bShowPresentation: " + isShowPresentation);
		
		if (isShowPresentation) {
			playerUi.setSurfaceVisibility(View.VISIBLE);
		} else {
			playerUi.setSurfaceVisibility(View.GONE);
		}
		
		forceRedraw = isShowPresentation;
	}
	
	public void releasePresentation() {

		// Clearing presentationDisplay makes isDeviceLandscape() and getPresentationDisplay() report no
		// presentation afterwards.
		if (VideoFeature.supportsPresentation() && playerUi != null) {
			playerUi.dismissPresentation();
			playerUi.unregisterRouterCallback();

			presentationDisplay = null;
		}
	}	

	
	@Override
	public boolean isDeviceLandscape() {
		boolean bRet = false;
		
		if (VideoFeature.supportsPresentation()) {
			if ( VideoFeature.isDrmVideoOutSupported() || !autoPlay) {
				
				bRet = (presentationDisplay != null);
			}
		}
				
		AppLog.info("AOTPlayerManager", " isVideoFrameDisplayedOnPresentationPlayer  m_bIsDRMFilePlaying : " + autoPlay);
		AppLog.info("AOTPlayerManager", " isVideoFrameDisplayedOnPresentationPlayer  bRet : " + bRet);
		
		return bRet;
	}

	public SurfaceView getPresentationSurfaceView() {
		
		return (playerUi != null) ? playerUi.getPresentationSurface() : null;					
	}

	@Override
	public Display getPresentationDisplay() 
	{		
		return presentationDisplay;
	}

	@Override
	public boolean isMultiWindow()
	{
		return audioMuted;
	}
	
	void switchDisplayDevice4Miracast(boolean bToMobile, int nChangeType) {

		AppLog.warn("AOTPlayerManager", "switchDisPlayDevice4Miracast :: bToMobile -> " + bToMobile + ", nChangeType ->" + nChangeType);
		
		if (bToMobile) {

			if(VideoFeature.isMiracastWakeLockSupported()){
				AppLog.verbose("AOTPlayerManager", "releaseWakeLock()");
				releaseWakeLock2();
			}

			if (nChangeType == 0){
				AppLog.warn("AOTPlayerManager", "switchDisPlayDevice4Miracast :: miracast_terminated_due_to_network_disconnection ");
			}
			
			if (!VideoFeature.isDrmVideoOutSupported() && autoPlay && ((nChangeType == 2 && drmPreviousFlag) || nChangeType != 2)) {
				return;
			}
				
			/* Set default video display */

			if(playerCore != null && surfaceHolder != null && surfaceHolder.getSurface().isValid()){
				AppLog.warn("AOTPlayerManager", " m_SurfaceHolder.getSurface().isValid() == true ");
				AppLog.warn("AOTPlayerManager", " m_PlayerCore.getCurrentState -> " + playerCore.getCurrentState());
				playerCore.setDisplay(surfaceHolder);
			}
				
			/* Show default video display */
			if (nChangeType != 0) {
				if (nChangeType == 2) {
					if (!drmPreviousFlag) {
						setVisibilitySurfaceLayout4Presentation2(false);

						playbackController.changePresentationDisplayMode2(false);
						playbackController.setVideoLayout2(false);
					} else {
						AppLog.info("AOTPlayerManager", "The new content is drm file but previous content is normal file");
					}
				} else {
					
					setVisibilitySurfaceLayout4Presentation2(false);						
					playbackController.changePresentationDisplayMode2(false);
					playbackController.setVideoLayout2(true);
				}
			}

			if (VideoFeature.isMiracastNotificationSupported()) {
				notificationController.showNotification();
				setServiceEnabled(true);
			}
			
		} else {

			if (!autoPlay && playbackController != null) {
				
				playbackController.hideControlPanel();
			}
			
			if (VideoFeature.supportsPresentation() && getPresentationDisplay() != null && playerUi != null) {
				
				// getPresentationDisplay() returns presentationDisplay, so the check above guarantees it is
				// non-null here.
				AppLog.verbose("AOTPlayerManager", "m_PresentationDisplay --> " + presentationDisplay.toString());					

				preparePresentationDisplayOnMiniPlayer();
				
				if (nChangeType != 2 && nChangeType != 1) {
					
					playerUi.showPresentation();

					if (!autoPlay) {
						
						if (!isPlaying()) {
							
							playerUi.setTitle(m_VideoTitle);
							playerUi.updatePlaybackTime(getCurrentPosition2(), getDuration2());
						}
						
						refreshLayout();
					} else {	  
						if(!VideoFeature.isDrmVideoOutSupported()){
							playerUi.setDrmMode(autoPlay);
						}					  
					}
				} else { /* Force switch Presentation Display */

					AppLog.warn("AOTPlayerManager", "bFromNextOrPreviousPlay = true -> Force switch Presentation Display");
					
					if(playerCore != null && presentationSurfaceHolder != null){

						setVisibilitySurfaceLayout4Presentation2(true);

						if (presentationSurfaceHolder.getSurface().isValid()) {
							playerCore.setDisplay(presentationSurfaceHolder);
						}

						if(playbackController != null){

							playbackController.setVideoLayout2(true);
						}
					} else { /* if exception case, switch automatically */
						AppLog.warn("AOTPlayerManager", "Exception Case --> Force Auto Switch Presentation Display");
						displayFlags = 256;
				        
						playerUi.showPresentation();
				        
					}


				}

			}

			if(VideoFeature.isMiracastNotificationSupported() && isDeviceLandscape()){
				broadcastChange("com.almero.app.movie.changedtopresentation");

				if(VideoFeature.isMiracastWakeLockSupported() && VideoFeature.isTouchLockSupported()){

					if(isPlaying()){
						if(playbackController != null){
							playbackController.setVideoLayoutKeepScreenOn2(true, true);
						}
					} else {
						if(playbackController != null){
							playbackController.setVideoLayoutKeepScreenOn2(false, true);
						}
					}
				}
			}
		}

		if (canShowSubtitles()) {
			
			setSubtitlesLayoutShow(true);
			
			if (playerSettings != null) {			
				
				resetSubtitleIndex();		
				displaySubtitles(playerSettings.getSearchResults(), true);
			}
		}

		if(isSubtitleShown())
		{
			setAudioLayoutVisibility(View.VISIBLE);
		}		
	}

	private void preparePresentationDisplayOnMiniPlayer()
	{
		AppLog.verbose("AOTPlayerManager", "preparePresentationDisplayOnminiPlayer() m_bIsDRMFilePlaying -> " + autoPlay);			
		
		if(presentationDisplay != null && !autoPlay){

			int btn_width  = context.getResources().getDimensionPixelSize(R.dimen.aot_presentation_display_control_width);
			int btn_height;
			
			if(VideoFeature.useMinHeightForPresentationControl()){
			
				btn_height = context.getResources().getDimensionPixelSize(R.dimen.aot_display_min_height);
			} else {

				btn_height = context.getResources().getDimensionPixelSize(R.dimen.aot_presentation_display_control_height);
			}
					 			
			playbackController.setRootViewWidthHeight2(btn_width, btn_height);
			playbackController.changePresentationDisplayMode2(true);
			service.setPresentationMode(true);
		}
	}

	public void setPresentationState(int state){
		
		if(playerUi != null){
			
			playerUi.setTime(state);			
		}
	}
	
	public void resetDrmPreviousFlag(){
		drmPreviousFlag = false;
	}
	
	@Override
	public void setForceBackupPauseStateWhenScreenOff() {
		AppLog.debug("AOTPlayerManager", "setForceBackupPauseStateWhenScreenOff()");
	}

	@Override
	public boolean isInPictureInPicture() {
		return false;
	}

	@Override
	public int getScreenWidth() {
		return 0;
	}

	@Override
	public int getScreenHeight() {
		return 0;
	}

	@Override
	public void doAirplaneMode() {
		AppLog.info(TAG, "doAirplaneMode()");
		onError(playerCore, 1, 0);
	}

	@Override
	public void unlockOrientation() {
	}

	@Override
	public void saveState() {
	}

	public void broadcastChange(String what) {
		AppLog.info(TAG, "notifyChange()  what: " + what);

		Intent intent = new Intent(what);
		if (notificationController != null) {
			notificationController.onNotifyChange(intent);
		}
		if (secondaryController != null) {
			secondaryController.onNotifyChange(intent);
		}
	}

	public void handleCommand(Intent intent) {
		AppLog.info(TAG, "onStartCommand()  intent: " + intent);
		if (intent != null) {
			String action = intent.getAction();
			AppLog.debug(TAG, "action: " + action + ", cmd: "
					+ intent.getStringExtra("command"));
			if ("com.almero.app.movie.servicecommand.next".equals(action)) {
				AppLog.debug(TAG, "NEXT_ACTION: " + action);
				// With canSeek(), next uses forcePrevNextLocalPlayBack(1), but only while
				// isInPlaybackState(); otherwise it steps forward with seekStep. This matches
				// the next/fast-forward images chosen in updateNavButtons.
				if (canSeek()) {
					if (!isInPlaybackState()) {
						AppLog.debug(TAG, "ignore! isInPlaybackState(): "
								+ isInPlaybackState());
					} else {
						forcePrevNextLocalPlayBack(1);
					}
				} else {
					playbackController.seekByStep(true, false);
				}
			} else if ("com.almero.app.movie.servicecommand.previous".equals(action)) {
				AppLog.debug(TAG, "PREVIOUS_ACTION: " + action);
				// Mirror of next: forcePrevNextLocalPlayBack(2), or a backward seekStep.
				if (canSeek()) {
					if (!isInPlaybackState()) {
						AppLog.debug(TAG, "ignore! isInPlaybackState(): "
								+ isInPlaybackState());
					} else {
						forcePrevNextLocalPlayBack(2);
					}
				} else {
					playbackController.seekByStep(false, false);
				}
			} else if ("com.almero.app.movie.servicecommand.togglepause".equals(action)) {
				AppLog.debug(TAG, "TOGGLEPAUSE_ACTION: " + action);
				if (isPlayingState()) {
					pauseFromPlayState();
				} else {
					startPlayFromPauseState();
				}
				broadcastChange("com.almero.app.movie.playstatechanged");
			} else if ("com.almero.app.movie.servicecommand.stopself".equals(action)) {
				AppLog.debug(TAG, "STOPSELF_ACTION: " + action);
				
				if(isSkinVisible()) {
					playbackController.hideControlPanel();
					refreshPlayback();
					resumeAfterDivxRentalStop();
				} else {
					finishService();
				}
			} else if ("com.almero.app.movie.servicecommand.visible".equals(action)) {
				AppLog.debug(TAG, "VISIBLE_ACTION: " + action);
				setServiceEnabled(true);
			}
		}
	}

	private void finishService() {
		AppLog.info(TAG, "finishAOTBGPService()");
		notificationController.removeNotification();
		service.requestHideSelf();
	}

	public boolean isAotPlayerVisible() {
		AppLog.info(TAG, "getAOTPlayerVisible()  mAOTPlayerVisible: "
				+ aotPlayerVisible);
		return aotPlayerVisible;
	}

	public void setServiceEnabled(boolean bEnable) {
		AppLog.info(TAG, "setEnableStateOfAOTBGPService()  bEnable: " + bEnable);

		if (bEnable) {
			aotPlayerVisible = true;

			if (isDeviceLandscape()) {
				preparePresentationDisplayOnMiniPlayer();
			}
			service.setViewVisible(true);
			playbackController.setShowControlPanel();
		} else {
			aotPlayerVisible = false;

			playbackController.setRootViewWidthHeight2(0, 0);
			service.setViewVisible(false);
			playbackController.hideControlPanel();
		}

	}

	public void acquireWakeLock2() {
		AppLog.info(TAG, "acquireWakeLock()  mWakeLock: " + wakeLock);
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getName());
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
			AppLog.debug(TAG, "mWakeLock.acquire()");
		}
	}

	public void releaseWakeLock2() {
		AppLog.info(TAG, "setEnableStateOfAOTBGPService()  mWakeLock: "
				+ wakeLock);
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
			AppLog.debug(TAG, "mWakeLock.release()");
		}
	}

	class NotificationController {
		private Context context;
		private boolean initialized = false;
		private Notification notification;
		private boolean shown = false;

		public NotificationController(Context context) {
			AppLog.info(TAG, "ExtraUIControllers()");
			this.context = context;
			initNotification2();
		}

		public void onNotifyChange(Intent i) {
			AppLog.info(TAG, "notifyChange()  i: " + i);
			String action = i.getAction();
			AppLog.debug(TAG, "action: " + action);

			if ("com.almero.app.movie.metachanged".equals(action)
					|| "com.almero.app.movie.thumbnailupdated".equals(action)) {
				AppLog.debug(TAG, "bShownNotification: " + shown);
				if (shown) {
					showNotification();
				}
			} else if ("com.almero.app.movie.playstatechanged".equals(action)) {
				showNotification();
			} else if ("com.almero.app.movie.changedtopresentation".equals(action)) {
				showNotification();
			}
		}

		private void initNotification2() {
			AppLog.info(TAG, "initNotification()");

			try {
				Intent intent = new Intent("com.almero.app.movie.servicecommand.visible");
				intent.setComponent(new ComponentName(context, AOTVideoService.class));
				PendingIntent pendingIntent = PendingIntent.getService(context, 0, intent, 0);
				Notification.Builder ntfyBuilder = new Notification.Builder(context);
				ntfyBuilder.setContentIntent(pendingIntent);
				ntfyBuilder.setSmallIcon(R.drawable.stat_sys_music_play);
				notification = ntfyBuilder.build();
				notification.contentView = createCompactViews();
				notification.bigContentView = createExpandedViews();
				notification.priority = Notification.PRIORITY_MAX;
				notification.flags |= Notification.FLAG_ONGOING_EVENT;

				initialized = true;
			} catch (Exception ex) {
				notification = new Notification();
				initialized = false;
			}
		}

		private void showNotification() {
			AppLog.info(TAG, "showNotiController()");

			if (initialized) {
				notification.contentView = createCompactViews();
				notification.bigContentView = createExpandedViews();

				notification.contentView.setTextViewText(R.id.player_title,
						getTitle2());
				notification.bigContentView.setTextViewText(
						R.id.player_title_ex, getTitle2());

				Bitmap bmp = secondaryController.getBitmap();
				AppLog.debug(TAG, "bmp: " + bmp);
				if (bmp != null) {
					notification.contentView.setImageViewBitmap(
							R.id.player_albumart, bmp);
					notification.bigContentView.setImageViewBitmap(
							R.id.player_albumart_ex, bmp);
				} else {
					notification.contentView.setImageViewResource(
							R.id.player_albumart, R.drawable.video_default);
					notification.bigContentView.setImageViewResource(
							R.id.player_albumart_ex, R.drawable.video_default);
				}

				// Buffering takes precedence for the status icon and leaves the buttons as built.
				// Otherwise exactly one of play/pause is visible in each view, with pause shown
				// while isPlaying() is true.
				if (buffering) {
					notification.icon = R.drawable.stat_sys_music_buffering;
				} else if (isPlaying()) {
					notification.icon = R.drawable.stat_sys_music_play;
					notification.contentView.setViewVisibility(R.id.bt_play,
							View.GONE);
					notification.contentView.setViewVisibility(R.id.bt_pause,
							View.VISIBLE);

					notification.bigContentView.setViewVisibility(
							R.id.bt_play_ex, View.GONE);
					notification.bigContentView.setViewVisibility(
							R.id.bt_pause_ex, View.VISIBLE);
				} else {
					notification.icon = R.drawable.stat_sys_music_pause;
					notification.contentView.setViewVisibility(R.id.bt_play,
							View.VISIBLE);
					notification.contentView.setViewVisibility(R.id.bt_pause,
							View.GONE);

					notification.bigContentView.setViewVisibility(
							R.id.bt_play_ex, View.VISIBLE);
					notification.bigContentView.setViewVisibility(
							R.id.bt_pause_ex, View.GONE);
				}
			} else {
				if (buffering) {
					notification.icon = R.drawable.stat_sys_music_buffering;
				} else if (isPlaying()) {
					notification.icon = R.drawable.stat_sys_music_play;
				} else {
					notification.icon = R.drawable.stat_sys_music_pause;
				}
			}

			shown = true;
			playbackController.setAOTHideBtnVisibility2(shown);
			service.startForeground(1, notification);
		}

		private void removeNotification() {
			AppLog.info(TAG, "removeNotification()");

			shown = false;
			playbackController.setAOTHideBtnVisibility2(shown);
			service.stopForeground(true);
			service.stopSelf();
		}

		private RemoteViews createCompactViews() {
			RemoteViews view = new RemoteViews(context.getPackageName(),
					R.layout.service_notiplayer_basic);

			Intent intent = new Intent("com.almero.app.movie.servicecommand.togglepause");
			intent.setComponent(new ComponentName(context,
					AOTVideoService.class));
			PendingIntent pendingIntent = PendingIntent.getService(context, 0,
					intent, 0);
			view.setOnClickPendingIntent(R.id.bt_pause, pendingIntent);

			intent = new Intent("com.almero.app.movie.servicecommand.togglepause");
			intent.setComponent(new ComponentName(context,
					AOTVideoService.class));
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			view.setOnClickPendingIntent(R.id.bt_play, pendingIntent);

			intent = new Intent("com.almero.app.movie.servicecommand.stopself");
			intent.setComponent(new ComponentName(context,
					AOTVideoService.class));
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			view.setOnClickPendingIntent(R.id.bt_close, pendingIntent);

			return view;
		}

		private RemoteViews createExpandedViews() {
			RemoteViews view = new RemoteViews(context.getPackageName(),
					R.layout.service_notiplayer_expand);

			updateNavButtons(view);

			ComponentName serviceName = new ComponentName(context, AOTVideoService.class);
			Intent intent = new Intent("com.almero.app.movie.servicecommand.stopself");
			intent.setComponent(serviceName);
			PendingIntent pendingIntent = PendingIntent.getService(context, 0,
					intent, 0);
			view.setOnClickPendingIntent(R.id.bt_close_ex, pendingIntent);

			intent = new Intent("com.almero.app.movie.servicecommand.togglepause");
			intent.setComponent(serviceName);
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			view.setOnClickPendingIntent(R.id.bt_play_ex, pendingIntent);

			intent = new Intent("com.almero.app.movie.servicecommand.togglepause");
			intent.setComponent(serviceName);
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			view.setOnClickPendingIntent(R.id.bt_pause_ex, pendingIntent);

			intent = new Intent("com.almero.app.movie.servicecommand.previous");
			intent.setComponent(serviceName);
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			view.setOnClickPendingIntent(R.id.bt_prev_ex, pendingIntent);

			intent = new Intent("com.almero.app.movie.servicecommand.next");
			intent.setComponent(serviceName);
			pendingIntent = PendingIntent.getService(context, 0, intent, 0);
			view.setOnClickPendingIntent(R.id.bt_next_ex, pendingIntent);

			return view;
		}

		private void updateNavButtons(RemoteViews views) {
			if (canSeek()) {
				views.setImageViewResource(R.id.bt_next_ex,
						R.drawable.btn_next_xml);
				views.setImageViewResource(R.id.bt_prev_ex,
						R.drawable.btn_prev_xml);
			} else {
				views.setImageViewResource(R.id.bt_next_ex,
						R.drawable.btn_ff_xml);
				views.setImageViewResource(R.id.bt_prev_ex,
						R.drawable.btn_rew_xml);
			}
		}
	}

	class ThumbnailController implements ThumbnailCallback {
		private Context context = null;
		private Bitmap bitmap = null;
		private ThumbnailExtractor extractor = null;

		ThumbnailController(Context context) {
			AppLog.info(TAG, "ThumbnailController()");

			this.context = context;
			extractor = new ThumbnailExtractor(this.context, application);
		}

		@Override
		public void onThumbnailReady(ThumbnailExtractor.ThumbnailJob param) {
			AppLog.info(TAG, "onThumbnailExtracted()  param: " + param);

			if (param == null) {
				AppLog.error(TAG, "retrun!  param == null");
				return;
			}
			clearBitmap();

			bitmap = param.bitmap;
			AppLog.debug(TAG, "mBitmap: " + bitmap);
			if (bitmap != null && bitmap.isRecycled()) {
				AppLog.debug(TAG, "mBitmap = null");
				bitmap = null;
			}
			broadcastChange("com.almero.app.movie.thumbnailupdated");
		}

		public Bitmap getBitmap() {
			synchronized (extractor) {
				return bitmap;
			}
		}

		private void clearBitmap() {
			AppLog.info(TAG, "clear()  mBitmap: " + bitmap);

			bitmap = null;
		}

		// Looks up the current media item and asks the extractor for its thumbnail
		private void processThumbnail2() {
			synchronized (extractor) {
				long mediaId = 0;
				long mediaDateModified = 0;
				String mediaPath = null;

				AppLog.info(TAG, "processThumbnail()  m_bIsLocalPlayBack: "
						+ bookmarkEnabled);
				if (!bookmarkEnabled
						|| !VideoUtil.isUriFromContentProvider2(uriString, true)) {
					return;
				}

				if (!application.getMultipleSelection()) { // single
					AppLog.debug(TAG, "single");

					Cursor cursor = null;

					try {
						Uri contentUri = Uri.parse(uriString);
						cursor = contentResolver.query(contentUri, null, null, null, null);

						if (cursor != null) {
							if (cursor.getCount() > 0) {
								cursor.moveToFirst();
								mediaId = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns._ID));
								mediaDateModified = cursor.getLong(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATE_MODIFIED));
								mediaPath = cursor.getString(cursor.getColumnIndex(MediaStore.Video.VideoColumns.DATA));
							}
						} else {
							AppLog.warn(TAG,String.format(" contentResolver.query(%s), null, null, null, null) function returns null", contentUri.toString()));
							return;
						}
					} catch (Exception e) {
						AppLog.info(TAG, "error: " + e.getMessage(), e);
					} finally {
						if (cursor != null) {
							cursor.close();
						}
					}
				} else { // multiple
					AppLog.debug(TAG, "multiple");
					AOTSendPlayList.Item item = null;
					if (playlist != null) {
						item = playlist.getCurrentItem();
					}
					if (item == null) {
						AppLog.verbose(TAG, "return!  item == null");
						return;
					}
					mediaId = item.mediaId;
					mediaDateModified = item.dateModified;
					mediaPath = item.path;
				}

				extractor.requestThumbnail(m_nThumbWidth, m_nThumbHeight, mediaId, mediaDateModified, mediaPath, this);
			}
		}

		public void onNotifyChange(Intent i) {
			String action = i.getAction();
			AppLog.info(TAG, "notifyChange()  action: " + action);

			if ("com.almero.app.movie.metachanged".equals(action) || "com.almero.app.movie.changedtopresentation".equals(action)) {
				processThumbnail2();
			}
		}
	}

	// Members the skin, the title-bar buttons and the receiver call on the player.
	private boolean videoControlViewDrawn = false;
	private boolean playingToEnd = false;
	private boolean remoteRepeat = false;
	/** Always landscape: the popup window follows the device. */
	boolean flagG = false;
	/** Screenshot mode: not offered in the popup window. */
	boolean flagI = false;

	boolean isLiveStream() {
		return liveStream;
	}

	boolean isVideoControlViewDrawn() {
		return videoControlViewDrawn;
	}

	void setIsVideoControlViewDraw(boolean drawn) {
		videoControlViewDrawn = drawn;
	}

	int getDisplayScreenMode() {
		return m_nDisplayScreenMode;
	}

	boolean hasVideo() {
		return !videoSizeZero;
	}

	boolean isTopLayoutAllowed() {
		return !VideoFeature.hidesTopLayout();
	}

	void setPlayingToEnd(boolean toEnd) {
		playingToEnd = toEnd;
	}

	void setRemoteRepeat(boolean repeat) {
		remoteRepeat = repeat;
	}

	boolean isSeekInProgress() {
		return hasPendingSeek2;
	}

	boolean supportsSeekByRemote() {
		return false;
	}

	void seekByRemote(int position) {
		seekToMsec(position);
	}

	/** Commands run at once here, so none is ever pending. */
	public boolean isCommandPending() {
		return false;
	}

	public void setPendingCommand(int command) {
	}

	public void cancelCurrentCommand() {
	}

	public void runPendingCommand() {
	}

	public void setScreenOn(boolean on) {
		if (playbackController != null) {
			playbackController.setVideoLayoutKeepScreenOn2(on, isPlaying());
		}
	}

	public void suspend() {
		onPause2();
	}

	public void updateActionButton() {
	}

	public void updateExButton() {
	}

	public void updateRotation() {
	}

	/** The flags a new player starts from: no error, not paused, no seek waiting. */
	private void resetPlaybackFlags() {
		errorState = false;
		pausedState = false;
		hasPendingSeek = false;
		isDialogShowing = false;
	}

	/** The window shows the player (the hide button and the notification clear it). */
	private void setSkinVisible(boolean visible) {
		aotPlayerVisible = visible;
	}

	/** Another item is about to play: no resume seek is waiting for it. */
	private void resetPendingState() {
		hasPendingSeek = false;
		isDialogShowing = false;
	}

	/** A resume seek was started and playback waits for onSeekComplete. */
	private boolean isSeekCompletePending() {
		return isDialogShowing;
	}

	private boolean isSeekAfterPrepareNeeded() {
		return canSeek();
	}

	/** A key held down keeps the control panel up; its release re-arms the auto-hide. */
	private void onKeyAction(int keyAction) {
		if (playbackController == null) {
			return;
		}
		if (keyAction == KeyEvent.ACTION_DOWN) {
			playbackController.setHoldControlPanel2();
		} else {
			playbackController.setReleaseControlPanel2();
		}
	}

	/** The file behind uriString: the media store's _data for a content uri, else the uri's path. */
	private void updateAbsolutePath() {
		absolutePath = Uri.parse(uriString).getPath();
		if (VideoUtil.isUriFromContentProvider2(uriString, false)) {
			Cursor cursor = null;
			try {
				cursor = contentResolver.query(Uri.parse(uriString), new String[] {"_data"}, null, null, null);
				if (cursor != null && cursor.moveToFirst()) {
					absolutePath = cursor.getString(0);
				}
			} catch (Exception e) {
				AppLog.error(TAG, "error: " + e.getMessage(), e);
			} finally {
				if (cursor != null) {
					cursor.close();
				}
			}
		}
	}

	private boolean isFirstItem() {
		return playlist == null || playlist.getCurrentIndex() == 0;
	}

	private boolean hasNextInList() {
		return playlist != null && playlist.getCurrentIndex() < playlist.getTotalNum() - 1;
	}

	private boolean isProgressVisible() {
		return playbackController != null && videoControlViewDrawn;
	}

	private boolean canResumeAfterSeek() {
		return !pausedState && !errorState;
	}

	/** As in onMediaPrepared: HDMI mode and the error state never start playback. */
	private void setSettingsMode(boolean locked) {
		lockedForSettings = locked;
	}

	/** The subtitle button turns the subtitle text on or off. */
	void toggleSubtitles() {
		setSubtitleEnabled(!isSubtitleEnabled2());
		if (playbackController != null) {
			playbackController.clearSubtitles();
		}
	}

	public boolean isDivxChecked() {
		return autoPlayPending;
	}

	public boolean isWaitingForSeek() {
		return isDialogShowing;
	}
}
