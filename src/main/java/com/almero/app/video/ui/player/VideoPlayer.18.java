package com.almero.app.video.ui.player;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.media.RemoteControlClient;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.RemoteException;
import android.os.ServiceManager;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import com.android.internal.statusbar.IStatusBarService;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.assist.LocalVoiceActionManager;
import com.almero.app.video.ui.player.assist.SmartEyeServiceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.assist.VideoSensorManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.screenshot.ScreenshotManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioFocusHelper;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.TimerHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;

public class VideoPlayer extends Activity implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl
{
	Context context = null;
	VideoApplication videoApplication = null;
	PlayerCore playerCore = null;
	PlayerSkinControl playerControls = null;
	private SharedPreferences preferences = null;
	VolumeManager mediaInfo2 = null;
	AudioRouteHelper audioManager2 = null;
	private ScreenshotManager aspectController = null;
	private SmartCoverManager smartCoverManager = null;
	private boolean autoPlay = true;
	private SmartCoverSkinControl hdmiCallback = null;
	private int coverMode = 0;
	private boolean hasStartedPlayback = false;
	private boolean bNotificationShown = false;
	private boolean isSeeking = false;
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
	// Remote Control Client
	private AudioManager audioManager = null;
	private ComponentName componentName = null;
	private RemoteControlClient remoteClient = null;
	private QFXControlManager audioEffect = null;
	boolean isLocalPlayback = false;
	private boolean isFinishing = false;
	PlayerListManager mediaInfo = null;
	private boolean bPausedByUser = false; 
	private boolean bPausedByOther = false; 
	private long lastClickTime = 0L;
	private boolean hasPendingSeek = false;	
	private String currentFilePath = null;
	boolean bVideoLoaded = false;
	boolean controlsVisible = true;

	private int displayScreenMode = 0;	

	int repeatMode = 0;
	private int onehandMode = 1;
	private QVSSManager qvssHelper = null;
	boolean isQvssOn = false;
	private HdmiHelper nxpHelper = null;
	boolean bSmartCoverEnabled = false;
	boolean autoResume = true;	
	SubtitleFileList bindingHelper = null;
	MotionManager presentationPlayer = null;
	boolean dualWindowMode = false;	
	HdmiInterface bookmarkStore2 = null;	
	private boolean use3rdPartyCodec = false;
	String subtitleText = "";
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
	
	private boolean hdmiConnected = false;
	
	private long startTimeMs = -1L;
	
	Menu optionsMenu = null;
	
	SubtitlesParserManager mSubtitleConfig = null;
	String[] subtitleLanguages = null;
	String currentSubtitlesLang = "";
	private String backupSubtitlesLanguage = ""; 
	
	private Boolean bLoaded = false;
	
	private ExtraSubtitlesModeControl bookmarkManager = null;
	
	// Bit flags of the extra display modes; the low four bits are the mode types
	private int mModeFlags = 0;
	
	private int retryCount = 0;

	private int lastPosition = 0;
	
	private String[] mTrackLanguages = null;
	
	Handler handler = new PlayerMessageHandler(this);
	
	protected VideoDialogManager.AotDicDismissListener dialogListener2 = new AppsplayDownloadListener(this);		
	private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioFocusChangeListener(this);
	private SettingsItem.SettingsSource mOnItemClickListener = new VideoSettingsItemProvider(this);
	private SettingsItem.SubtitlesSource settingsListener = new SubtitleSettingsItemProvider(this);
	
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
		
		setRemotePlaystate(0);

        remoteClient.setPlaybackPositionUpdateListener(new PlaybackPositionUpdateListener(this));

        remoteClient.setOnGetPlaybackPositionListener(new PlaybackPositionProvider(this));
	}

	/**
	 * Does nothing when audioManager is null; the client must come from initRemoteControlClient3
	 * first.
	 */
	private void registerRemoteControlClient3()
	{
		AppLog.debug("VideoPlayer_Video", "registerRemoteControlClient()");
		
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
		seekController.setTouchEnabled(true);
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
		
		playerControls.refreshLayout(context);
		
		boolean bShowPlaybackSkin = true;
		if(VideoFeature.isDirectLinkWake() &&
			isInPictureInPicture() &&
			isForceHideSubtitles())
				bShowPlaybackSkin = false;			
		
		if (isPrimaryMode())
		{
			playerControls.setExtraSubtitlesLayout(true);
			if (bShowPlaybackSkin)
				seekController.showControls();
			
			if (isInPictureInPicture())
				updateSubtitleSkinVisibility();
		}
		else if (isNetworkStream())
		{
			playerControls.setExtraSubtitlesLayout(true);
			setSubtitleLanguageFromPath(getResources().getString(com.almero.app.movie.R.string.subtitles_sync_mode_title));
			if (bShowPlaybackSkin)
				seekController.showControls();
			
			if (isInPictureInPicture())
				updateSubtitleSkinVisibility();
		}
		else
		{
			// Plain mode: the controls show only on an explicit refresh or when they are set to
			// always show.
			setSubtitleLanguageFromPath(subtitleText);
			if (refresh || isAlwaysShowController())
				seekController.showControls();	        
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
	public void releaseResources()
    {
		playerControls.voiceZoomIn();
    }

	@Override
    public void setupPlayer()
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
		if(!VideoUtil.isExternalDisplayConnected(context, getCurrentFilePath()))
		{
			state = 0;
		}
		else if(!VideoUtil.isExternalDisplayConnected(context, getCurrentFilePath())
				|| playerControls.getExternalDisplayState() != 0)
		{
			state = (VideoUtil.isExternalDisplayConnected(context, getCurrentFilePath())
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
					isSubtitleEnabled())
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
                seekController.resetLayout();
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
	private boolean isDefaultVolumeControl()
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
    			seekController.showControls();

            seekController.setPaused(true);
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
		showOverlay();
		showAndHoldControlPanel2();
	}
	
	@Override
	public void hideSeekBar()
	{
		// Shake handling needs both the eye feature and isShuffle().
		if(VideoFeature.isVegaEyeEnabled())
		{
			if(isShuffle())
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
				boolean bEnable = assistHelper.isEnabled();
				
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
						assistHelper.setActive(true);
						
				    	playerControls.setSmartEyePauseMode(2);
					}
				}
			}
			else
			{
				// Disabling also cancels pending messages 9, 10 and 11 so no queued eye action
				// fires afterwards.
				assistHelper.setActive(false);
		    	
		    	playerControls.setSmartEyePauseMode(0);
		    	
		    	handler.removeMessages(9);
		    	handler.removeMessages(10);
		    	handler.removeMessages(11);
		    	
				alertHelper.setEnabled(false);
			}
	    }
	}

	boolean isSmartEyeEnabled()
	{
		if(assistHelper != null)
			return assistHelper.isEnabled();
		
		return false;
	}
	
	void setTemporarySmartEyePause(boolean bFlag)
	{
		AppLog.warn("VideoPlayer_Video", " setTemporarySmartEyeActionPause :: bFlag --> " + bFlag);
		
		if(assistHelper != null)
			assistHelper.setTemporaryPause(bFlag, isTouchEnabled());
	}
	
	public void hideStatusBarOnly2()
	{
		AppLog.info("VideoPlayer_Video", "hideStatusBarOnly()");
		
		// Stays fullscreen-neutral while capture, mirroring and subtitles are active and the cover
		// has been notified.
		if(VideoFeature.isScreenCapture() &&
			VideoFeature.isScreenCaptureMirror() &&
				isSubtitleEnabled() &&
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
				isSubtitleEnabled() &&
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
	public void nextAudioTrack()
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
					isSubtitleEnabled() &&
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
	        	statusBarService.notifyWindowChange(5, 11);
	        }
		}
		catch (NoClassDefFoundError e)
		{
			AppLog.error("VideoPlayer_Video", "e: " + e);				
		}
		catch (RemoteException e)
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
		seekController.clearControls();
		setHoldNotificationPanel2();
	}
	
	@Override
	public void disableSubtitle()
	{
		seekController.resetLayout();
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
	public void setOverlayState(boolean state, int execute_by)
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
				if(getCurrentAudioTrack() == 0)
				{
					coverMode = 0;
				} 
				else if(getCurrentAudioTrack() == 1)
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
						if(isSubtitleEnabled() == false)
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
						presentationPlayer.onCoverClosed();
					}
					
					closeOptionsMenu();
					sendBroadcast(new Intent(Intent.ACTION_CLOSE_SYSTEM_DIALOGS));
					
					if(VideoFeature.isCtcEnabled())
					{
						playerControls.resetVideoZoom();
					}
					
					seekController.setLocked(true);
					
					setSubtitlesLayoutShow2(false);
					
					if(VideoFeature.isSupportsSplitSub())
					{
						switchSkinControl(hdmiCallback); 
					}
						
					if(VideoFeature.isTcloudSync())
						setHoldNotificationPanel2();
						
					// Bit 1 marks cover mode. After the display switch, any other bits are
					// dropped.
					coverMode |= 1;
					dialogManager.dismissAllDialogs(true, false);
					
					// When closed, the skin shows if it always shows, or if locked with no dialog
					// showing.
					if ((isAlwaysShowController()) || (isLocked() && !isDialogShowingFlag()))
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
				if(getCurrentAudioTrack() == 0)
				{
					coverMode = 0;
				}
				else if(getCurrentAudioTrack() == 1)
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
					// The open-cover restore runs only while isSubtitleEnabled() holds; otherwise
					// opening the cover changes nothing here.
					if(isSubtitleEnabled())
					{	
						if(!isOnPauseState)
						{
							setPowerKey2(true);
						
							if((VideoFeature.isQualityTabEnabled()) && (presentationPlayer != null))
							{
								presentationPlayer.onCoverOpened();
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
						
						seekController.setLocked(true);
	                	
	                	setSubtitlesLayoutShow2(false);
	                	
	                	if(VideoFeature.isSupportsSplitSub())
	                		switchSkinControl(playerControls);
						
						coverMode = 0;
						
						if(VideoFeature.isLowBatteryMode() && (audioManager2 != null) && audioManager2.isHoldState())
							audioManager2.setHoldIndicator(true);
						
						if(isAlwaysShowController() || isLocked())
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
	
	
}
