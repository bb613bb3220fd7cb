package com.almero.app.video.aot.player;

import android.annotation.TargetApi;
import android.app.KeyguardManager;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.almero.app.movie.R;
import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.MediaButtonBroadcastReceiver;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioFocusHelper;
import com.almero.app.video.util.DeviceHelper;
import com.almero.app.video.util.DeviceInfo;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Player manager for the AOT window. It receives surface and PlayerCore callbacks and implements
 * PlayerControl, many of whose methods are empty or return fixed values here.
 */
public class AOTPlayerManager implements SurfaceHolder.Callback,
	PlayerCore.PlayerCoreListener,
	PlayerControl {

	Context context = null;
	AOTVideoService service = null;
	VideoApplication application = null;

	private PlayerCore playerCore = null;
	AOTPlayerSkinControl playbackController = null;

	/* user interface */
	private SurfaceView surfaceView = null;
	private PSurfaceView pSurfaceView = null;
	
	private ContentResolver contentResolver = null;
	
	/* preferences */
	private SharedPreferences preferences = null;
	
	SmartCoverManager controlListener = null;
	
	private VideoDialogManager dialogManager = null;
	private ToastManager messageDialog = null;
	
	private VideoBroadcastReceiverManager assistController = null;
	private DeviceHelper deviceMonitor = null;
	private DeviceInfo deviceInfo = null;

	private KeyguardManager keyguardManager = null;

	private AudioManager audioManager;
	private Method reflectMethod;
	private Method audioRoutingMethodAlt;
	
	private ComponentName mediaButtonComponent = null;
	private RemoteControlClient remoteControlClient = null;

	boolean bookmarkEnabled = false;

	private boolean hidden = false;

	PlayerListManager playlist = null;
	
	private int audioLayoutVisibility = View.VISIBLE;

	private boolean fullscreen = false;
	private boolean keepWindowSize = false;
	
	private String uriString = null;
	private String contentTitle = "";

	private int fontSize = 0;
	private int lastHeight = 0;
	
	private boolean hasLocalSubs = false;

	private int positionWhenPaused = -1;
	
	SubtitlesParserManager playerSettings = null;
	String[] playlistUris = null;
	
	String subtitleLanguage = "";
	private String backupSubtitlesLang = "";
	private int displayMode = 0;

	private String[] audioLanguages = null;
	private String absolutePath = null;

	private String currentTitle = null;

	private Boolean audioFocusFlag = false;
	boolean isControlsVisible = false;
	
	private boolean drmFlag = false;
	
	private int subtitleSyncOffset = 0;
	private int lastSubtitleIndex = 0;
	private int secondSubtitleIndex = 0;
	
	private boolean buffering = false;
	private int bitrate = 0;
	private int displayType = -1;
	
	private SurfaceHolder surfaceHolder = null;

	boolean pendingFlag = false;

	int seekOffset = 0;

	boolean activeFlag = true;
	
	private int audioTrack = 0;
	
	int completionMode = 0;
	
	private QVSSManager qvssManager = null;
	boolean qvssEnabled = false;

	private HdmiHelper nxpManager = null;
	boolean nxpEnabled = false;

	int displayId = 0;
	
	boolean optionFlag = false;
	
	private QFXControlManager audioEffectManager = null;
	
	HdmiInterface hdmiInterface = null;
	
	private int seekStep = 5;
	private boolean loopFlag = true;
	
	boolean pausedByCall = false; // set when the player is closed during a call
		
	private boolean isRouted = false;
	
	private PresentationMediaRouterManager playerUi = null;
	
	private SurfaceHolder presentationSurfaceHolder = null;
	private Display presentationDisplay = null;
	
	boolean autoPlay = false;
	boolean drmPreviousFlag = false;
	boolean forceRedraw = false;
	int displayFlags = 0;
	boolean audioMuted = false;
	private NotificationController notificationController = null;
	protected VideoDialogManager.DialogListener dialogListener = new SubtitleDialogListener(this);
	protected VideoDialogManager.InformationDialogListener confirmDialogListener = new DismissListener(this);
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusListener(this);
	public void saveState2() {
		AppLog.debug("AOTPlayerManager", "onSaveState()");
		
		// Without a playlist, nothing is saved.
		if (playlist == null) {
			return;
		}

		// Both the in-memory and the persisted values are written, so later reads from either
		// agree.
		boolean isMultiSelection = playlist.isMultiSelection();
		application.setMultipleSelection(isMultiSelection);
		application.saveVideoListMultiple(isMultiSelection);

		// Any exception while parsing or saving the URI stops the save before the size and resume
		// state are written.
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
		if (VideoFeature.isSafeBoxSupported() && VideoFeature.isSafeBoxAOTSupported()) {
			// The stored flag takes the value of fullscreen.
			application.setFromSafeBox(fullscreen);
			application.saveFromSafeBox(fullscreen);
		}
		// The saved size pair is fontSize and lastHeight, in that order.
		application.setVideoSize(fontSize, lastHeight);
		application.saveVideoSize(fontSize, lastHeight);

		Bundle savedInstanceState = new Bundle();

		saveInstanceState2(savedInstanceState, true);
		application.setResumeState(savedInstanceState);
	}
	
	@Override
	public void refreshUi() {
	}
	
	@Override
	public void setTouchEnabled(boolean enable) {
		if (playerCore == null || audioEffectManager == null)
			return;

		// The settings are reloaded first so the logged and applied state reflects the current
		// setting.
		audioEffectManager.loadQfxVolumeModeFromSkySettings();

		AppLog.warn( 	"AOTPlayerManager",
					"changeQxtremeVolumeSetting :: bFlag --> "
							+ (enable) + ",  SKYSettingMode --> "+ audioEffectManager.isQfxEnabled());

		final int nAudioSessionID = playerCore.getAudioSessionId();
		AppLog.warn("AOTPlayerManager", "nAudioSessionID " + nAudioSessionID);
		// The effect is applied only with a positive audio session id, and only when
		// isRepeatEnabled() is true.
		if (nAudioSessionID > 0) {	
			if(isRepeatEnabled()){
				audioEffectManager.setEnabledQxtremeVolume(enable, nAudioSessionID);
			}
		}		
	}

	private void initMediaButtonMethods()	
	{
		try	
		{
			// Both methods are looked up once and cached. A NoSuchMethodException leaves the
			// missing one null.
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
				// If the reflective lookup failed, reflectMethod stays null and nothing is
				// registered.
				if (reflectMethod != null) {
					reflectMethod.invoke(audioManager, mediaButtonComponent);
				}
			} catch (InvocationTargetException ite) {
				// Rethrowing the cause lets callers see the receiver's own runtime exception or
				// error rather than the reflection wrapper. Checked causes are wrapped in a
				// RuntimeException.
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
				
				// This invokes the unregister method found by initMediaButtonMethods. When that
				// method is null, unregistering is silently skipped.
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
			
			// PlayerCore states map onto RemoteControlClient states. Idle, preparing, prepared and
			// completed all report stopped. Any other value leaves the client state unchanged. The
			// last argument is the playback speed, 1.0 for normal rate.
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

		// mediaButtonComponent should be set by initMediaButtonReceiver first so the broadcast
		// targets MediaButtonBroadcastReceiver.
		Intent getButtonIntent = new Intent(Intent.ACTION_MEDIA_BUTTON);
		getButtonIntent.setComponent(mediaButtonComponent);

		PendingIntent getButtonPending = PendingIntent.getBroadcast(context, 0, getButtonIntent, 0);

		// The client is created once and reused. Transport flags are reapplied on every call.
		if(remoteControlClient == null)
		{
			remoteControlClient = new RemoteControlClient(getButtonPending);	
		}

		remoteControlClient.setTransportControlFlags(	RemoteControlClient.FLAG_KEY_MEDIA_PREVIOUS | 
				RemoteControlClient.FLAG_KEY_MEDIA_PLAY_PAUSE |
				RemoteControlClient.FLAG_KEY_MEDIA_STOP |
				RemoteControlClient.FLAG_KEY_MEDIA_NEXT |
				RemoteControlClient.FLAG_KEY_MEDIA_POSITION_UPDATE );
	
		// This must run after the client exists, or the null check inside skips it. It reports
		// position 0 with the current play state.
		setPlaystateRemoteControlClient2(0);

		remoteControlClient.setPlaybackPositionUpdateListener(new PositionUpdateListener(this));
        
		remoteControlClient.setOnGetPlaybackPositionListener(new PositionGetListener(this));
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
			// The result is 0 when there are no preferences or no saved value.
			longerLength = preferences.getInt("aot_longerlength", 0);
			AppLog.verbose("AOTPlayerManager", "AOTWindowsLongerLength: " + longerLength);
		}
		return longerLength;
	}

	public void saveLongerLength()
	{
		if (preferences != null && playbackController != null)
		{
			int longerLength = playbackController.getWindowLongerLength();

			final SharedPreferences.Editor editor = preferences.edit();
			editor.putInt("aot_longerlength", longerLength);
			// commit writes synchronously, so the value is stored before this method returns.
			editor.commit();
		}
	}
	
	public void updateHeadsetState(boolean bAttached)
	{
		if(canShowSubtitles() && isShuffle())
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
		// The result equals bookmarkEnabled || audioFocusFlag. For example, false/true gives true,
		// and true/false gives true.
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
		// With this feature on, focus is abandoned even during a call.
		if (VideoFeature.abandonAudioFocusOnAotClose()) {
			abandonAudioFocus();
			return;
		}
		boolean bIsCallState = false;

		// Without an application, no call is detected and focus is abandoned.
		if(application != null)
		{
			// Either an in-call audio mode or an active call counts as being on a call.
			bIsCallState |= VideoUtil.isInCallAudioMode(application.getAudioManager());
			bIsCallState |= VideoUtil.isCallActive(context);
			
			AppLog.verbose("AOTPlayerManager", "bIsCallState: " + bIsCallState);
		}
		
		if (bIsCallState)
		{
			AppLog.verbose("AOTPlayerManager", "bIsCallState == true");
			pausedByCall = true;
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
			// When toMute is set, the volume is not changed and only the volume panel is shown.
			audioManagerTemp.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
		} else {
			// The volume steps by one and is clamped to 0..max. For example, 15 of max 15 stays 15
			// when raised, and 0 stays 0 when lowered.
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
			// Setting the volume with flags 0 shows no UI. The following ADJUST_SAME then shows
			// the panel once.
			audioManagerTemp.setStreamVolume(AudioManager.STREAM_MUSIC, newVolume, 0);
			audioManagerTemp.adjustStreamVolume(AudioManager.STREAM_MUSIC, AudioManager.ADJUST_SAME, AudioManager.FLAG_SHOW_UI);
		}
	}
	
	public void refreshLayout() {
		if (playbackController == null)
			return;

		// With keepWindowSize set, the window is not resized, but the controls are still updated.
		if(!keepWindowSize){
			playbackController.updateWindowSize();
		}
		playbackController.updateControls();	
		
	}

	@Override
	public boolean hasWindowFocus2() {
		return false;
	}

	@Override
	public void showSeekBar() {
	    showOverlay();
		refreshLayout();
	}

	@Override
	public void hideSeekBar() {
	}
	
	@Override
	public void nextAudioTrack() {
	}

	@Override
	public void enableSubtitle() {
	}

	@Override
	public void disableSubtitle() {
	}
	
	@Override
	public void setOverlayState(boolean bState, int nExecuteType) {
		AppLog.debug("AOTPlayerManager", "executeWhenSmartCoverStateChanged()  state: " + bState + ", execute_by: " + nExecuteType);

		// A cover state of 0 ignores the event. With no SmartCoverManager, the state defaults to
		// 1.
		if (getCurrentAudioTrack() == 0)
			return;
		else if (!bState) {
			if (VideoFeature.isSmartCoverPauseSupported()) {

				pauseWhenCoverClosed();
			}
		} else {
			// Resuming needs both the pause and resume features, while pausing needs only the
			// pause feature.
			if (VideoFeature.isSmartCoverPauseSupported() && VideoFeature.isSmartCoverResumeSupported()) {

				resumeWhenCoverOpened();
			}
		}
					 
	}

	public void pauseWhenCoverClosed() {

		if (VideoFeature.isSmartCoverResumeSupported()) {
			// isRouted records that the cover closed, so a later open only acts after a recorded
			// close.
			isRouted = true;
		}
		 
		showOverlay();	
	}

	public void resumeWhenCoverOpened() {

		if (VideoFeature.isSmartCoverResumeSupported() && isRouted) {
			// The flag is cleared before acting, so one close allows at most one resume.
			isRouted = false;
		   if (isLocked()) {
			   hideOverlay();
			}
		}
	}

	@Override
	public int getCurrentAudioTrack() {
		return (controlListener != null) ? controlListener.getCoverState() : 1;
	}

	@Override
	public boolean isSubtitleEnabled() {
		return false;
	}

	@Override
	public void setShuffle(boolean enabled) {
	}

	@Override
	public void setLocked(boolean enabled) {
	}
	
	public void refreshPlayerLayout() {

		// Unlike refreshLayout, this always resizes and needs playbackController to be non-null.
		playbackController.updateWindowSize();
		playbackController.updateControls();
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

		// Type 1 targets only the window controls and type 2 only the presentation UI. Any other
		// type shows the audio layout on exactly one of them and hides the other, and hiding
		// always hides both.
		switch(nType){
		
		case 1:
			if (playbackController != null) {
				playbackController.setAudioLayoutVisibility(visibility);
			}
			break;
		case 2:
			if (playerUi != null) {
				playerUi.setAudioLayoutVisibility(visibility);
			}
			break;
		default:
			// isDeviceLandscape() is true only when a presentation display is in use. In that case
			// the audio layout goes to the presentation, otherwise to the window.
			if (visibility == View.VISIBLE) {
				if (isDeviceLandscape()) {
					setAudioLayoutVisibilityByType(1, View.GONE);
					if (playerUi != null) {
						playerUi.setAudioLayoutVisibility(visibility);
					}						
				} else {
					setAudioLayoutVisibilityByType(2, View.GONE);
					// The default branch uses playbackController without a null check, so it must
					// already be set for type 0 calls.
					playbackController.setAudioLayoutVisibility(visibility);
				}
			} else {
				playbackController.setAudioLayoutVisibility(View.GONE);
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
			
			// The route is updated before reading the display so presentationDisplay reflects the
			// current route.
			playerUi.updateRoute();
			presentationDisplay = playerUi.getPresentationDisplay();
			
			if (presentationDisplay != null) {					
				AppLog.warn("AOTPlayerManager", " getPresentationDisplay -->  " + presentationDisplay.toString());					
			}
		}
	}	

	public void setVisibilitySurfaceLayout4Presentation2(boolean isShowPresentation)
	{
		// Both playbackController and playerUi must be non-null here. forceRedraw mirrors the
		// requested presentation visibility.
		playbackController.reloadResources(context);
		
		AppLog.debug("AOTPlayerManager", "setVisibilitySurfaceLayout4Presentation()  bShowPresentation: " + isShowPresentation);
		
		if (isShowPresentation) {
			playerUi.setSurfaceVisibility(View.VISIBLE);
		} else {
			playerUi.setSurfaceVisibility(View.GONE);
		}
		
		forceRedraw = isShowPresentation;
	}
	
	public void releasePresentation() {

		// Clearing presentationDisplay makes isDeviceLandscape() and getDisplay() report no
		// presentation afterwards.
		if (VideoFeature.isPresentationSupported() && playerUi != null) {
			playerUi.dismiss();
			playerUi.release();

			presentationDisplay = null;
		}
	}	

	
	@Override
	public boolean isDeviceLandscape() {
		boolean bRet = false;
		
		if (VideoFeature.isPresentationSupported()) {
			// The presentation counts as active only when presentation is supported, a
			// presentation display exists, and either DRM video-out is supported or autoPlay is
			// false.
			if ( VideoFeature.isDrmVideoOutSupported() || !autoPlay) {
				
				bRet = (presentationDisplay != null);
			}
		}
				
		AppLog.info("AOTPlayerManager", " isVideoFrameDisplayedOnPresentationPlayer  m_bIsDRMFilePlaying : " + autoPlay);
		AppLog.info("AOTPlayerManager", " isVideoFrameDisplayedOnPresentationPlayer  bRet : " + bRet);
		
		return bRet;
	}

	public SurfaceView getPresentationSurfaceView() {
		
		return (playerUi != null) ? playerUi.getSurfaceView() : null;					
	}

	@Override
	public Display getDisplay() 
	{		
		return presentationDisplay;
	}

	@Override
	public boolean isMultiWindow()
	{
		return audioMuted;
	}
	
	private void switchDisplayDevice4Miracast(boolean bToMobile, int nChangeType) {

		AppLog.warn("AOTPlayerManager", "switchDisPlayDevice4Miracast :: bToMobile -> " + bToMobile + ", nChangeType ->" + nChangeType);
		
		if (bToMobile) {

			if(VideoFeature.isMiracastWakeLockSupported()){
				AppLog.verbose("AOTPlayerManager", "releaseWakeLock()");
				releaseWakeLock2();
			}

			if (nChangeType == 0){
				AppLog.warn("AOTPlayerManager", "switchDisPlayDevice4Miracast :: miracast_terminated_due_to_network_disconnection ");
			}
			
			// The early return applies only when DRM video-out is unsupported and autoPlay is set.
			// It returns for change types 0 and 1, and for type 2 when drmPreviousFlag is set.
			// Type 2 with drmPreviousFlag false goes on to restore the mobile surface.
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
					// For a type 2 change, the presentation surface is hidden only when
					// drmPreviousFlag is false. The window surface is then left invisible, unlike
					// the other change types.
					if (!drmPreviousFlag) {
						setVisibilitySurfaceLayout4Presentation2(false);

						playbackController.setPresentationMode(false);
						playbackController.setSurfaceVisible(false);
					} else {
						AppLog.info("AOTPlayerManager", "The new content is drm file but previous content is normal file");
					}
				} else {
					
					setVisibilitySurfaceLayout4Presentation2(false);						
					playbackController.setPresentationMode(false);
					playbackController.setSurfaceVisible(true);
				}
			}

			if (VideoFeature.isMiracastNotificationSupported()) {
				notificationController.refresh();
				setServiceEnabled(true);
			}
			
		} else {

			if (!autoPlay && playbackController != null) {
				
				playbackController.hideControls();
			}
			
			if (VideoFeature.isPresentationSupported() && getDisplay() != null && playerUi != null) {
				
				// getDisplay() returns presentationDisplay, so the check above guarantees it is
				// non-null here.
				AppLog.verbose("AOTPlayerManager", "m_PresentationDisplay --> " + presentationDisplay.toString());					

				preparePresentationDisplayOnMiniPlayer();
				
				// Change types 1 and 2 force the video onto the presentation surface. Any other
				// type shows the presentation window the normal way.
				if (nChangeType != 2 && nChangeType != 1) {
					
					playerUi.show();

					if (!autoPlay) {
						
						if (!isTouchEnabled()) {
							
							playerUi.setTitle(contentTitle);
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

						// The display is moved only when the presentation surface is valid.
						// Otherwise the surface is made visible and the current display is kept.
						if (presentationSurfaceHolder.getSurface().isValid()) {
							playerCore.setDisplay(presentationSurfaceHolder);
						}

						if(playbackController != null){

							playbackController.setSurfaceVisible(true);
						}
					} else { /* if exception case, switch automatically */
						AppLog.warn("AOTPlayerManager", "Exception Case --> Force Auto Switch Presentation Display");
						// With no player core or presentation surface holder, the presentation
						// window is shown anyway and displayFlags records this case.
						displayFlags = 256;
				        
						playerUi.show();
				        
					}


				}

			}

			if(VideoFeature.isMiracastNotificationSupported() && isDeviceLandscape()){
				broadcastChange("com.almero.app.movie.changedtopresentation");

				if(VideoFeature.isMiracastWakeLockSupported() && VideoFeature.isTouchLockSupported()){

					if(isTouchEnabled()){
						if(playbackController != null){
							playbackController.updateTouchState(true, false);
						}
					} else {
						if(playbackController != null){
							playbackController.updateTouchState(false, false);
						}
					}
				}
			}
		}

		// Subtitles are re-laid out and redrawn after switching in either direction, since the
		// target surface has changed.
		if (canShowSubtitles()) {
			
			setSubtitlesLayoutShow(true);
			
			if (playerSettings != null) {			
				
				resetSubtitleIndex();		
				displaySubtitles(playerSettings.getSearchResults(), true);
			}
		}

		if(isAudioOnlyContent())
		{
			setAudioLayoutVisibility(View.VISIBLE);
		}		
	}

	private void preparePresentationDisplayOnMiniPlayer()
	{
		AppLog.verbose("AOTPlayerManager", "preparePresentationDisplayOnminiPlayer() m_bIsDRMFilePlaying -> " + autoPlay);			
		
		// Presentation controls are sized only when a presentation display exists and autoPlay is
		// false.
		if(presentationDisplay != null && !autoPlay){

			int btn_width  = context.getResources().getDimensionPixelSize(R.dimen.aot_presentation_display_control_width);
			int btn_height;
			
			// The control height comes from either the minimum-height dimension or the
			// presentation control dimension, depending on the feature.
			if(VideoFeature.useMinHeightForPresentationControl()){
			
				btn_height = context.getResources().getDimensionPixelSize(R.dimen.aot_display_min_height);
			} else {

				btn_height = context.getResources().getDimensionPixelSize(R.dimen.aot_presentation_display_control_height);
			}
					 			
			playbackController.setControlSize(btn_width, btn_height);
			playbackController.setPresentationMode(true);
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
	public void restoreBrightness() {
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
}
