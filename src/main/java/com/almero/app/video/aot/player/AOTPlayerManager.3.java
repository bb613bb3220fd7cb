package com.almero.app.video.aot.player;

import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.RelativeLayout;

import com.almero.app.movie.R;
import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.assist.ExternalRemoteDeviceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.DeviceInfo;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;

/*
 * Player manager of the always-on-top video player: key handling,
 * start-condition checks, surface setup and restoring subtitle state.
 */
public class AOTPlayerManager implements SurfaceHolder.Callback,
										 PlayerCore.PlayerCoreListener,
										 PlayerControl {
	
	private static String TAG = "AOTPlayerManager";
	
	private static int sStateCode = 0;
	private static int sSubStateCode = 0;
	
	private AudioManager audioManager;
	
	Context 		context = null;
	AOTVideoService service = null;
	VideoApplication application = null;

	private boolean created = false;
	
	/**
	 * Variable for PlayerCore
	 */
	private PlayerCore playerCore = null;
	
	/**
	 * AOTPlayerSkinControl & Variables
	 */
	AOTPlayerSkinControl	playbackController = null;
	
	private SurfaceView 	surfaceView = null;
	private PSurfaceView 	pSurfaceView = null;
	
	private ContentResolver contentResolver = null;
	SmartCoverManager 		controlListener = null;
	
	private VideoDialogManager	dialogManager = null;
	private ToastManager 		messageDialog = null;
	
	private VideoBroadcastReceiverManager	assistController = null;
	
	private DeviceInfo		deviceInfo = null;
	
	private KeyguardManager keyguardManager = null;
	
	boolean bookmarkEnabled = false;
	private boolean finishing = false;
	
	private int  pendingSeek = 0;
	private boolean playBlocked = false;
	
	private boolean hasPendingSeek = false;
	
	private boolean hasPendingSeek2 = false;
	private long lastPosition = 0;
	private boolean divxChecked = false;
	
	private int pendingSeekIndex = -1;
	
	private boolean multiAudio = false;
	
	private boolean audioFocusLost = false;
	
	private boolean hdmiConnected = false;
	private String contentPath = null;
	
	private int fontSize = 0;
	
	private int lastHeight = 0;
	
	private boolean videoSizeZero = false;
	
	private boolean autoPlayNext = false;
	private boolean autoPlayPending = false;
	
	private boolean pausedState = false;
	
	private int bufferingDepth = 0;
	
	boolean isLocked = false;
	
	private boolean errorState = false;
	
	private String currentTitle = null;
	
	/**
	 * Subtitles Variables
	 */
	boolean bool = false; 				// Subtitles Exist File Or Not
	private int subtitleSyncOffset = 0;
	
	private SurfaceHolder 	surfaceHolder = null;
	
	private QVSSManager 	qvssManager = null;
	
	HdmiInterface hdmiInterface = null;
	
	private int seekStep = 5;
	
	private ExternalRemoteDeviceManager controlsHelper = null;
	
	boolean dualPlayback = false;
	boolean forceRedraw = false;
	
	boolean audioMuted = false;
	private boolean isAudioDucked = false;
	
	private ThumbnailController secondaryController = null;
	
	private NotificationController notificationController = null;
	
	private boolean aotPlayerVisible = true;
	
	protected VideoDialogManager.OnDialogEventListener dialogEventListener = new AOTDialogEventListener(this);
	protected VideoDialogManager.OnConfirmListener confirmDialogListener = new AOTDialogConfirmListener(this);
	protected VideoDialogManager.OnResultListener dialogResultListener = new AOTDialogResultListener(this);
	protected VideoDialogManager.OnKeyListener dialogKeyListener = new AOTDialogKeyListener(this);
	
	private RelativeLayout layout;
	
	/**
	 * restoreSubtitleSettings
	 * restore bookmark information for subtitle
	 * 
	 * @param savedInstanceState BundleInstanceState data to restore
	 */
	private void restoreSubtitleSettings(Bundle savedInstanceState) {
		AppLog.d(TAG, "restoreBundleInstanceState4Subtitles() savedInstanceState: "+savedInstanceState+", m_bExistSubtitlesFile: "+bool);
		// A null bundle restores nothing. bool is read from the bundle only under
		// isLoopEnabledAlt; otherwise its current value decides whether the rest is restored.
		if( savedInstanceState != null )
		{
			if( VideoFeature.isLoopEnabledAlt() )
			{
				bool = savedInstanceState.getBoolean("subtitles_file_exist"	  , false);
			}
			if( bool )
			{
				// Missing keys fall back to offset 0, text display on and no path.
				subtitleSyncOffset		= savedInstanceState.getInt("subtitles_sync_offset"		, 0);
				AppLog.a(TAG, "m_nSubtitlesSyncOffset_ms: "+subtitleSyncOffset);
				
				boolean bSubtitlesTextDisplayOn	= savedInstanceState.getBoolean("subtitles_text_display_onoff"	, true);
				AppLog.a(TAG, "bSubtitlesTextDisplayOn: "+bSubtitlesTextDisplayOn);
				setSubtitleEnabled( bSubtitlesTextDisplayOn );
				
				if( VideoFeature.isLoopEnabledAlt() )
				{
					currentTitle = savedInstanceState.getString("subtitles_file_path", null);
				}
			}
		}
	}
	
	private void updateVideoSize() {
		AppLog.b(TAG, "setRootViewFromApplicationVideoWidthAndHeight()");
		
		// fontSize and lastHeight receive width and height. If either is 0, for example 1280x0,
		// videoSizeZero is set and the audio-only layout is used. In both branches the size is set
		// before calculateDisplayLongerLength2 and the layout call.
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

	@Override
	public void showSubtitleMenu() {
		AppLog.b(TAG, "finishPlayer()");
		onPause2();				
		context.sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_PLAYER_ONLY"));
	}

	public void finishPlayer(boolean bDestoryCalled) 
	{
		AppLog.b(TAG, "finishPlayer()  destroy: "+bDestoryCalled);					
		
		// Pause always runs before destroy. The finish broadcast is sent last, after local
		// teardown.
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
		// 0 holds the panel. Any other value releases it only when no touch seek or FF/REW press
		// is in progress, so an active seek keeps the panel.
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
	public boolean handleKeyEvent(KeyEvent event) {

		boolean bRetValue = true;

		AppLog.b(TAG, "processMediaControlKey()  key event: " + event);

		// These checks return consumed (true) before any press state is touched. The key-up reset
		// of the press flags is skipped too.
		if (!isNavigationBarVisible()
				|| finishing
				|| playbackController == null
				|| event == null
				|| (playbackController != null && playbackController
						.isResizing()))
		{
			AppLog.a(TAG, "isInPlaybackState(): " + isNavigationBarVisible()
					+ ", m_bIsLiveStream: " + finishing);
			AppLog.a(TAG, "m_SkinControl: " + playbackController + ", event: "
					+ event);
			AppLog.a(TAG, "return true;");

			return bRetValue;
		}

		int nAction = event.getAction();

		int nKeyCode = event.getKeyCode();
		long lEventtime = event.getEventTime();

		// With blocksNavigationKeys, these keys are consumed here. They never reach the press-flag
		// handling, on down or up.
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
		
		// Under supportsDlnaBrowse, media key codes pass even while isSeekingAllowed() is false;
		// otherwise every key is subject to that check. With supportsMotion, bookmarkEnabled still
		// lets keys through.
		if (VideoFeature.supportsDlnaBrowse()) 
		{
			if (!isSeekingAllowed() && !VideoUtil.isMediaKeyCode(nKeyCode)) {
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
			if(!isSeekingAllowed())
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

				// Any play/pause down clears the FF/REW press state first.
				playbackController.clearFfRewPressed();
				
				// When isMuted() is false, play/pause keys do nothing on key down. Under
				// supportsSleepTimer the press is only marked here, and the action runs on key up.
				if (isMuted()) {
					if (VideoFeature.supportsSleepTimer()) {
						// handled on key up
						hasPendingSeek2 = true;
						break;
					}
					
					// Only the first ACTION_DOWN of a press runs the action. Auto-repeat downs
					// find hasPendingSeek2 set and are dropped. Under isRotationLocked they are
					// also reported as not consumed.
					if (!hasPendingSeek2) 
					{
						hasPendingSeek2 = true;

						boolean bExecute = true;
						
						boolean bRemoteControl = false;
						// DPAD_CENTER acts only when MotionManager attributes the event to motion
						// focus; otherwise the press is swallowed. Motion-center and SPACE presses
						// count as remote control, which lets handleMediaKey show its toast.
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
						if(nKeyCode == KeyEvent.KEYCODE_SPACE)
						{
							bRemoteControl = true;
						} 
						if (bExecute)
							handleMediaKey(bRemoteControl, nKeyCode);
					} 
					else 
					{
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
				
				// Under supportsPointer, skip and seek downs are ignored while multiAudio is set.
				// Any key up clears it under the same feature.
				if (VideoFeature.supportsPointer() && multiAudio) {
					AppLog.a(TAG, "m_reachedEndWhenSeekRepeated == true");

					break;
				}
				if (VideoFeature.isAllShareSupported()
						&& hdmiInterface != null
						&& hdmiInterface.isAvailableHdmi()) 
				{
					bRetValue = this.processHdmiMhlKey(event);
				}
				else 
				{
					// This is the first ACTION_DOWN of a press: it records the press time and
					// clears repeat state. Later downs from the same hold find hasPendingSeek2
					// already set and take the repeat branch below.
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

						// A held key takes a repeat step only when lastPosition is non-zero and
						// more than 400 ms of event time have passed since the last step. Key up
						// zeroes lastPosition, so an old time never triggers a step. DPAD and page
						// keys do this even when isResumeOff is false.
						if( (VideoFeature.isResumeOff() 
								|| nKeyCode == KeyEvent.KEYCODE_DPAD_RIGHT
								|| nKeyCode == KeyEvent.KEYCODE_DPAD_LEFT
								|| nKeyCode == KeyEvent.KEYCODE_PAGE_UP
								|| nKeyCode == KeyEvent.KEYCODE_PAGE_DOWN)
								&& lastPosition != 0 
								&& (lEventtime - lastPosition > 400)) 
						{

							// Counts repeat steps. The first press and every key up reset
							// pendingSeekIndex to -1, so the first repeated step passes 0 to
							// seekOnRepeat, the next 1, and so on.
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
							// Page keys also set divxChecked here, even though they take no repeat
							// step. Their key up then skips the single-step seek.
							divxChecked = true;							
						}
					}
				}

				break;
			}
			case KeyEvent.KEYCODE_MEDIA_STOP: 
			{
				AppLog.b(TAG, "KEYCODE_MEDIA_STOP");

				playbackController.clearFfRewPressed();
				
				if (VideoFeature.isAllShareSupported()
						&& hdmiInterface != null
						&& hdmiInterface.isAvailableHdmi()) 
				{
					bRetValue = this.processHdmiMhlKey(event);
				}
				else
				{
					showOverlay();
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
			
			// Every non-down event releases the control-panel hold unless a touch seek or FF/REW
			// press is active. This matches handleSkinState with a non-zero state.
			if(!playbackController.isTouchSeeking() && !playbackController.isFfRewPressed())
			{
				playbackController.setReleaseControlPanel2();
			}

			//Repeat off
			lastPosition = 0;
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
					// divxChecked means at least one repeat step ran during the hold. Key up then
					// sends one more seekOnRepeat at the current count instead of a single-step
					// seek.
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
							// setAutoRotate instead of setSeekPosition. A toast text is chosen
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


						if (bSmartInfo) 
						{
							if (VideoFeature.supportsPointer() && hasPendingSeek2
									&& bookmarkEnabled) // local only
							{
								if (!isNavigationBarVisible()) {
									AppLog.a(TAG,
											"ignore! isInPlaybackState(): "
													+ isNavigationBarVisible());
									break;
								}
																
								// Sources 64 and 32 get no single-step seek on this path.
								if (event.getSource() == 64
										|| event.getSource() == 32) {
									break;
								} 
								else 
								{
									if(bNext)
									{
										// Next-direction keys pass 1 and the others pass 2.
										setSeekPosition(1);										
									}else{										
										setSeekPosition(2);										
									}
									playbackController.setReleaseControlPanel2();
								}
							}
						} 
						else 
						{ // show toast
							if (hasPendingSeek2) 
							{
								if (!isNavigationBarVisible()) {

									AppLog.a(TAG,
											"ignore! isInPlaybackState(): "
													+ isNavigationBarVisible());
									break;
								}
								
								if(!isLive() && isSeekingAllowed()){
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
				// This is the key-up half of the deferred play/pause path. It runs only if the
				// matching down set hasPendingSeek2, so an up with no down does nothing.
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
	 * Handles skip, seek and stop keys while HDMI output is available. It acts on ACTION_DOWN
	 * only, and it always reports the event as consumed.
	 */
	private boolean processHdmiMhlKey(KeyEvent event) {

		AppLog.b(TAG, "processHDMI_MHL_MediaControlKey()  key event: " + event);

		int nAction = event.getAction();
		int nKeyCode = event.getKeyCode();

		if (nAction == KeyEvent.ACTION_DOWN) {
			switch (nKeyCode) {
			case KeyEvent.KEYCODE_MEDIA_NEXT:
			case KeyEvent.KEYCODE_MEDIA_PREVIOUS: {
				// NEXT/PREVIOUS reset seekStep to 5, and each FF/REW down increments it before
				// use. The first FF after a skip passes 6, the next 7. The field also starts at 5,
				// so the first FF before any skip passes 6 as well.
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
				showSubtitleMenu();
				break;
			}
			default:
				break;
			}
		}
		return true;
	}
	
	/**
	 * Pause-side keys act only when isShuffle() is true, and play-side keys only when it is false.
	 * Toggle keys take whichever side applies. The toast needs both a remote-control press and
	 * isNavigationBarVisible().
	 */
	private void handleMediaKey(boolean valid, int nKeyCode) {

		// Keycode 255 bypasses play/pause. It only issues command 4, and only under
		// isLowBatteryMode.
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
			if (isNavigationBarVisible()) {
				if (isShuffle()) {
					if (bToggle || bPause) {
						showOverlay();

						nStringID = R.string.pause_remote_control;
					}
				} else {
					if (bToggle || bPlay) {
						hideOverlay();

						nStringID = R.string.play_remote_control;
					}
				}
				if (valid)
					messageDialog.showToast2(nStringID, 0, true);
			}
		}
	}

	@Override
	public void onPlayerPrepared() {
		AppLog.b(TAG,"showSDCardUnmountedMsg()") ;
		audioFocusLost = true;

		// Under isFinishAllOnUnmount, the whole video feature is asked to finish. Otherwise only
		// this player finishes, and the toast is skipped while pausedState is set.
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
	public void stopPlayback2() 
	{
		AppLog.b(TAG,"showLowBatteryMsg()") ;
					
		hdmiConnected = true;					
		
		onBufferingStop();
								
		// The toast's finish flag is true unless the service exists and reports switch mode 2.
		boolean finish = false;
		if(service == null)
			finish = true;
		else if(service.getSwitchMode() != 2)
			finish = true;
		
		messageDialog.showToast2(R.string.msg_low_battery, 1, finish);

		showSubtitleMenu();
	}
	
	private void initSurfaceView() {
		
		AppLog.b(TAG, "setSurfaceView()");
		
		surfaceView = (SurfaceView) layout.findViewById(R.id.surface);
		
		// The same R.id.surface view is held as a SurfaceView and, under isLegacyScreenSize, also
		// as a PSurfaceView.
		if (VideoFeature.isLegacyScreenSize()) {
			pSurfaceView = (PSurfaceView) layout.findViewById(R.id.surface);
		}
		
		surfaceHolder = surfaceView.getHolder();
		surfaceHolder.addCallback(this);
		// The platform ignores setType from API 11 on; it only has an effect on older releases.
		surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
	}
	
	@Override
	public boolean isPortrait() {
		return false;
	}

	@Override
	public void togglePlayPause() {		
	}

	@Override
	public void requestFocusSafe() {
			
	}
	
	/**
	 * Is in call state
	 * 
	 * @param context
	 * @return true if is in call state
	 */
	private boolean isCannotPlayState(Context context) {
		// Never reports a blocked state under isLgtPlusEnabled. During a call, playback is still
		// allowed when isLgtRmsFound and RMS is connected.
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
		// Returns false and shows the blocked-playback notice when playback is barred. playBlocked
		// set skips the check. On success, playback starts now, or through selectStartAction when
		// bookmarkEnabled is set.
		AppLog.c(TAG, "checkStartCondition()");

		boolean ret;
		if (!playBlocked && isCannotPlayState(context)) {

			errorState = true;
			AppLog.a(TAG, "m_bErrorState: " + errorState);

			onBufferingStop();

			playbackController.hideControlPanel();
			
			setSubtitlesLayoutShow(false);

			// Dialogs are dismissed before the notice is shown, so the notice is not dismissed
			// with them.
			dialogManager.dismissAllDialogs();

			int resId;

			if (VideoFeature.isDmsEnabled()) {
				resId = R.string.video_not_allowed_playing_while_calling;
			} else {
				resId = R.string.video_not_allowed_playing;
			}

			if (!VideoFeature.supportsTransitionEffect()) {
				showInformationDialog2(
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
				startPlaybackNow();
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
		// Each feature path has its own done flag: autoPlayPending under supportsRotation,
		// autoPlayNext otherwise. While that flag is false, the check runs instead of playback.
		if (VideoFeature.supportsRotation()) 
		{
			if (!autoPlayPending)
				requestDivxDrmCheck();
			else
				startPlaybackNow();	
		} 
		else 
		{
			if (!autoPlayNext) 
			{
				requestMediaInfoCheck();
			} 
			else 
			{
				startPlaybackNow();
			}
		}
	}	

}
