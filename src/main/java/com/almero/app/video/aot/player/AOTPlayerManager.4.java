package com.almero.app.video.aot.player;

import android.app.KeyguardManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Handler;
import android.os.PowerManager;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.presentation.PresentationPlayer;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.DeviceHelper;
import com.almero.app.video.util.DeviceInfo;
import com.almero.app.video.util.NXPManager;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;
import java.lang.reflect.Method;

/**
 * Bridges the always-on-top video service, its skin control and PlayerCore. Most PlayerControl
 * queries fall back to 0 or false while no PlayerCore exists.
 */
public class AOTPlayerManager implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {
    private static final String LOG_TAG = "AOTPlayerManager";

    private static int sInstanceCount = 0;
    private static int sActiveCount = 0;

    private AudioManager m_AudioManager;
    private Method mRegisterAudioDeviceCallback;
    private Method mUnregisterAudioDeviceCallback;

	Context m_Ctx = null;
	AOTVideoService m_AOTService = null;

	private boolean         m_bCreated = false;
    private PlayerCore      m_PlayerCore = null;
    AOTPlayerSkinControl    m_SkinControl = null;
    private SurfaceView     m_SurfaceView = null;
    private PSurfaceView    m_pSurfaceView = null;
    private ContentResolver m_ContentResolver = null;
    private SharedPreferences m_pref = null;

    SmartCoverManager m_SmartCoverManager = null;
	private VideoDialogManager m_DialogManager = null;
	private ToastManager m_ToastMgr = null;
	private VideoBroadcastReceiverManager m_BroadcastManager = null;
	private DeviceHelper m_DeviceHelper = null;
    private DeviceInfo m_DeviceInfo = null;

    private KeyguardManager m_KeyguardManager = null;
    private ComponentName m_ComponentName = null;
    private RemoteControlClient m_RemoteControlClient = null;

    boolean     m_bLocalContent = false;
    private boolean     m_bBuffering = false;
    private boolean     m_bLoading = false;
    private boolean     m_bCalledSetDataSource = false;
    private boolean     m_bIsLiveStream = false;
    private boolean     m_bResumeLastFileChecked = false;
    private boolean     m_bWasResumed = false;
    private boolean     m_bRecvPauseBeforeReumeFocus = false;

    private int m_nZoomRatio = 0;

	private boolean m_bAOTFinishing = false;
	private boolean m_bFullScreen = false;
	private boolean m_bIs3DPlayer = false;
	private boolean bMainVideo = false;

    private String m_uri = null;
	private String m_Scheme = null;
	private String m_VideoTitle = "";

    private int m_nVideoWidth = 0;
    private int m_nVideoHeight = 0;
    int m_nSavedResumePos = 0;

    boolean bResumePopUp = false;
    private boolean m_bMediaInfoChecked = false;
    private boolean m_bDivxDrmVOChecked = false;
    boolean m_bHdmiPlugged = false;
    private int m_nResumePosBefore = -1;
    // 2 means "paused when paused"
    private int mPlayStateWhenPaused = 1;
	private boolean m_bOnPauseState = false;
    private int m_nBufferingPecent = 0;
    boolean m_bGALogFlag = false;
    private boolean m_bErrorState = false;
    private String m_BaseUri = null;
    private boolean m_bPlayNextError = false;
    private int m_nPlaySpeedRate = -1;
    private SurfaceHolder mSurfaceHolder = null;
    private int mServiceIntentBegin = 0;
    private QVSSManager m_QVSSManager = null;
    boolean m_bQVSSOnOff = false;
    private NXPManager m_NXPManager = null;
    boolean m_bNXPEnable = false;
    int m_nNXPValue = 0;
    boolean m_bLoudnessmaximizer = false;
    private QFXControlManager mQFXManager = null;
    private int mOrientationChangeSensor = 0;
    boolean m_bLaunchingAot = false;
    boolean mPausedByCall = false;
    private PresentationMediaRouterManager mPresentationMediaRouterManager = null;
    private Display mPresentationDisplay = null;
    boolean mbIsRotationChange = false;
    private boolean m_bFromRotate = false;
    boolean mIsPausbyControlCast = false;
    private PowerManager.WakeLock mWakeLock = null;
    private Handler mMainHandler = new PlayerHandler(this);
    private Handler mBufferingHandler = new UiHandler(this);
	protected VideoDialogManager.QuestionListener mConfirmListener = new MainDialogListener(this);
	protected VideoDialogManager.OneButtonListener mDialogListener = new SubtitleDialogListener(this);
    protected VideoDialogManager.InformationDismissListener mConfirmDialogListener = new DismissListener(this);
    private SettingsItem.SettingsSource mSettingsMenuSource = new SettingsItemListener(this);
    private PresentationPlayer.PresentationCallback mPresentationCallback = new PresentationCallback(this);

	/**
	 * Returns true only when PlayerCore.start2() accepted the start. A false result can also mean
	 * playback was deliberately not started, because the first branch switched the service into
	 * compact mode instead.
	 */
	public boolean startPlayback() {
        boolean process = false;

        AppLog.w(LOG_TAG, "start()");

        if(VideoFeature.isScanEnabled() &&  VideoFeature.isScanActive()){
            m_bLaunchingAot = false;
        }

        m_SkinControl.setPlayBtnVisible2();

        if(VideoFeature.isScreenCapture() &&  VideoFeature.isScreenCaptureSupported()){
            int state = m_SmartCoverManager.getSmartCoverState();

            AppLog.v(LOG_TAG,"smartCoverState: " + state);
            // With smart cover state 0 and the service not yet compact, this only enters compact
            // mode and holds the control panel. The player is not started, so the caller sees
            // false.
            if(state == 0 && !m_AOTService.isCompactMode()){
                boolean isPlayingOrPauseState = false;
                if ( VideoFeature.supportsSplitView() ) {
					if (isPlaybackReady()) {
						isPlayingOrPauseState = true;
					}
				}

                // Marks the player to come back paused. setTargetState2() then asks PlayerCore for
                // target state 4 instead of 3.
                if(!isPlayingOrPauseState){
                    AppLog.v(LOG_TAG,"m_nPlayStateWhenPaused = PlayerCore.STATE_PAUSED_WHEN_PAUSED");
                    mPlayStateWhenPaused = 2;
                }

                m_AOTService.setCompactMode(true);
                m_SkinControl.setShowControlPanel();
                m_SkinControl.setHoldControlPanel2();

                AppLog.d(LOG_TAG,"return false");
                return process;
            }
        }

		if (m_PlayerCore != null) {
			// Taken before start2() so it tells whether the player was already playing or paused.
			// The layout step further down runs only when it was neither, or after a rotation.
			boolean isPlayingOrPauseState = isRepeatEnabled();
			VideoUtil.sendMusicPauseBroadcast(m_Ctx, false);

			if (VideoFeature.isSliderEnabled()) {
                AppLog.d(LOG_TAG, "[QVSS] m_QVSSManager: " + m_QVSSManager
                				+ ", m_bQVSSOnOff: " + m_bQVSSOnOff);
                if ((m_QVSSManager != null) && (m_bQVSSOnOff == true)) {
                	AppLog.d(LOG_TAG, "[QVSS] m_QVSSManager.get_enable() "
                					+ m_QVSSManager.isEnabled());
                	if (!m_QVSSManager.isEnabled()) {
                		AppLog.d(LOG_TAG, "[QVSS] start() set_enable :: false => true");
                		m_QVSSManager.setEnabled(true);
                	}
                }
			}

			if (VideoFeature.isScanEnabled()) {
                 if (VideoFeature.isScanActive()) {
                    requestAudioFocus();
                 } else {
                     AppLog.v(LOG_TAG, "mPausedByCall: " + mPausedByCall);
                     // A pause caused by a call skips exactly one audio focus request. The flag is
                     // cleared right after, so the next start asks for focus again.
                     if (!mPausedByCall) {
                         AppLog.v(LOG_TAG, "mPausedByCall == false");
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

            process = m_PlayerCore.start2();

            AppLog.d(LOG_TAG, " start() process: " + process + ", isPlayingOrPauseState: " + isPlayingOrPauseState);

            if ( VideoFeature.isResumeEnabled() ) {
				m_AOTService.setFrameMoveAniDisable(false);
			}

            if(VideoFeature.isSideBar()){
                AppLog.d(LOG_TAG,"[NXP] m_NXPManager: " + m_NXPManager);

                // The effect needs the player's audio session id, so it is set up here on the
                // first start after a player exists. Later starts skip this because
                // isInitialized() is then true.
                if(  m_NXPManager != null && m_NXPManager.isInitialized() == false ) {
					m_NXPManager.setAudioSessionId( m_PlayerCore.getAudioSessionId() );
                    m_NXPManager.initialize();
                    m_NXPManager.setEffectValue( m_nNXPValue );
                }

                if(m_NXPManager != null && m_NXPManager.isInitialized() ){
                    if ( VideoUtil.isAvailableForSoundEffect(m_Ctx) && m_bNXPEnable ) {
                        AppLog.d(LOG_TAG, "[NXP] start() set_enable :: false => true");
                        m_NXPManager.setEffectValue( m_nNXPValue );

                        // On these devices the loudness maximizer and the effect are not on
                        // together. The maximizer is turned off before the effect is enabled.
                        if(VideoFeature.isPtlDevice())
                            m_NXPManager.setLoudnessMaximizer( false );

						m_NXPManager.setEnabled( true );
                    }

                    // The inverse case: the sound effect is unavailable but the maximizer is
                    // wanted. The effect is disabled first, then the maximizer is switched on.
                    if(VideoFeature.isPtlDevice() && !VideoUtil.isAvailableForSoundEffect(m_Ctx) && m_bLoudnessmaximizer){
                        AppLog.d(LOG_TAG, "[NXP] start() set_loudness :: value = m_bLoudnessmaximizer");
                        m_NXPManager.setEnabled( false );
                        m_NXPManager.setLoudnessMaximizer( true );
                    }
                }
            }

			if (VideoFeature.isDualScreenMode()) {
				int nAudioSessionID = m_PlayerCore.getAudioSessionId();
				AppLog.w(LOG_TAG, "nAudioSessionID " + nAudioSessionID);
				// A session id of 0 or less is not passed to the volume effect.
				if (( nAudioSessionID > 0 )&&( mQFXManager != null )) {
					if ( mQFXManager.isQfxEnabled() == true ) {
						mQFXManager.setEnabledQxtremeVolume(true, nAudioSessionID);
					}
				}
			}

			if ( process ) {
				AppLog.d(LOG_TAG, "process == true");
				if ( VideoFeature.supportsDlnaRender() ) {
					if ( m_SkinControl != null ) {
						m_SkinControl.setVideoLayoutKeepScreenOn2(true, true);
					}
				}

				if(VideoFeature.isSplitScreenOff()){
					if ( isDeviceLandscape() ) {
						if(!VideoFeature.isRotateWithSound()){
							m_AOTService.setCompactMode(true);
						}
					} else {
						m_AOTService.setCompactMode(false);
					}
				}

                if ( bMainVideo || canShowSubtitles() ) {
                    setMuted2(true);
                }

                m_SkinControl.setPauseBtnVisible2();
				if ( isSubtitleShown() ) {
					m_SkinControl.setVideoLayoutForAudioContents2();
					setAudioLayoutVisibility(View.VISIBLE);
				}

                // The video size is applied once per fresh start, or once after a rotation; the
                // flag is consumed here. With either dimension still 0 the layout is left
                // untouched until real sizes are known.
                if( isPlayingOrPauseState == false || (VideoFeature.isRotateSupported() && m_bFromRotate)){
                    if(VideoFeature.isRotateSupported())
                        m_bFromRotate = false;

                    AppLog.v(LOG_TAG, "m_nVideoWidth: " + m_nVideoWidth + ", m_nVideoHeight: " + m_nVideoHeight);
                    if ( m_nVideoWidth == 0 || m_nVideoHeight == 0 ) {
                    } else {
                        m_SkinControl.setVideoSize(m_nVideoWidth, m_nVideoHeight);
                        m_SkinControl.setVideoLayout2(true);
                    }
                }

                if(VideoFeature.isSlowMotionEnabled() && m_bLocalContent){
                    AppLog.i(LOG_TAG, " mPlaySpeedRate : " + m_nPlaySpeedRate);
                    // -1 means no speed was chosen, so rate 10 is used. Any other stored value is
                    // passed through unchanged.
                    if(m_nPlaySpeedRate == -1){
                        m_PlayerCore.setPlaybackRate(10);
                    }else{
                        m_PlayerCore.setPlaybackRate(m_nPlaySpeedRate);
                    }
                }
			}
		} else {
			process = false;
		}

		return process;
	}

	public void pausePlayback2 ( ) {
		AppLog.i (LOG_TAG, "pause()");

		// Nothing happens unless the core reports isPlaying(). The sound effects below are only
		// turned off on that same path.
		if ( isTouchEnabled() && m_PlayerCore != null ) {
            if(m_PlayerCore.pause2()){
				if ( isSubtitleShown() ) {
					setAudioLayoutVisibility(View.VISIBLE );
				}

				if (VideoFeature.supportsDlnaRender()) {
					if (m_SkinControl != null) {
						m_SkinControl.setVideoLayoutKeepScreenOn2(false, false);
					}
				}
            }

            if(VideoFeature.isSliderEnabled() && m_QVSSManager != null && m_bQVSSOnOff == true
            		&& m_QVSSManager.isEnabled()){
            	AppLog.d(LOG_TAG, "[QVSS] pause() set_enable :: true => false");
            	m_QVSSManager.setEnabled(false);
            }

            if(VideoFeature.isSideBar() && m_NXPManager != null){
            	AppLog.d(LOG_TAG, "AOT [NXP] pause() set_enable :: true => false");
    			if ( VideoUtil.isAvailableForSoundEffect(m_Ctx) && m_bNXPEnable ) {
    				AppLog.d(LOG_TAG, "[NXP] pause() m_nNXPval=" + m_bNXPEnable);

    				m_NXPManager.setEnabled(false);
    			}

                if(VideoFeature.isPtlDevice() && !VideoUtil.isAvailableForSoundEffect(m_Ctx) && m_bLoudnessmaximizer){
                	AppLog.d(LOG_TAG, "[NXP] pause() m_bLoudnessmaximizer=" + m_bLoudnessmaximizer);
                    m_NXPManager.setLoudnessMaximizer(false);
                }
            }
        }
	}

	public void stopPlayback3(boolean cleartargetstate) {
		AppLog.i(LOG_TAG, "stop()");
		if (m_PlayerCore != null) {
            m_PlayerCore.stopPlayback4(cleartargetstate);
        }
	}

	public void seekToMsec(int msec) {
        AppLog.v(LOG_TAG, "SeekTo()  msec: " + msec);

        seekToPosition(msec, false);
    }

	public void seekToPosition(int msec, boolean forcesk) {
        AppLog.v(LOG_TAG, "seekTo()  msec: " + msec + ", forceSeekTimeForRemoteControlClientMatchingPosition: " + forcesk);
        if ( m_PlayerCore != null ) {
            m_PlayerCore.seekToPosition(msec, forcesk);

            if(VideoFeature.isResumeOn())
                if(VideoUtil.isBluetoothA2dpOn2(m_Ctx))
                    setPlaystateRemoteControlClient2(msec);
        }
	}

	@Override
	public void setSpeedLevel(int previewProgress, boolean ctoseek) {
        seekToMsec(previewProgress);

        if ( ctoseek ) {
            // The shown time follows the seek target directly unless fast-forward or rewind is
            // held on seekable, non-live content.
            if (!m_SkinControl.isFfRewPressed()
            		|| isLive() || !isSeekingAllowed() ) {
                m_SkinControl.setCurrentTime(previewProgress);
            }
        }
    }

	@Override
	public boolean setAutoRotate(boolean isFastForward) {
        boolean Result = false;
        if ( m_SkinControl != null ) {
			m_SkinControl.seekOnRepeat(isFastForward, false, 0);
			m_SkinControl.seekOnRepeat(isFastForward, false, 8);
			Result = m_SkinControl.seekOnRepeat(isFastForward, false, -1);
        }
        return Result;
    }

	@Override
	public int getCurrentPosition2 () {
		int result = 0;

		if (m_PlayerCore != null) {
			result = m_PlayerCore.getCurrentPosition();
		}

		return result;
	}

	/**
	 * Stores a position in PlayerCore without seeking. isNeedConformResumeLastFile2() uses it to
	 * record the saved resume point.
	 */
	public void setAudioLevel(int msec) {

        if ( m_PlayerCore != null ) {
            m_PlayerCore.setStoredPosition(msec);
        }

	}

	@Override
	public int getDuration2 () {
		int result = 0;

		if (m_PlayerCore != null) {
			result = m_PlayerCore.getDuration();
		}

		return result;
	}

	/**
	 * Forwards the value to PlayerCore.setDuration(); does nothing without a core.
	 */
	public void setPlaySpeed(int speed) {

		if ( m_PlayerCore != null ) {
			m_PlayerCore.setDuration(speed);
		}

	}

	public int getPlayState() {
        int state = 0;

		if ( m_PlayerCore != null ) {
			state = m_PlayerCore.getCurrentState();
		}

        return state;
    }

	@Override
	public boolean isNavigationBarVisible() {
		boolean ret = false;

		if ( m_PlayerCore != null ) {
			ret = m_PlayerCore.isInPlaybackState();
		}

		return ret;
	}

	@Override
	public boolean isTouchEnabled() {
		boolean ret = false;

		if ( m_PlayerCore != null ) {
			ret = m_PlayerCore.isPlaying();
		}

		return ret;
	}

	@Override
	public boolean isRepeatEnabled() {
		boolean ret = false;

		if ( m_PlayerCore != null ) {
			ret = m_PlayerCore.isPlayingOrPaused();
		}

		return ret;
	}

	@Override
	public boolean isShuffle() {
		boolean ret = false;

		if ( m_PlayerCore != null ) {
			ret = m_PlayerCore.isPlayingState();
		}

		return ret;
	}

	@Override
	public boolean isLocked() {
		boolean ret = false;

		if ( m_PlayerCore != null ) {
			ret = m_PlayerCore.isNotPlaying();
		}

		return ret;
	}

	@Override
	public boolean isMuted() {
        AppLog.d(LOG_TAG, "isPossiblePauseOrResume()");

		boolean ret = true;

		if ( !isNavigationBarVisible() || m_bIsLiveStream
				|| m_SkinControl == null
				|| !m_SkinControl.isPlayPauseEnabled() ) {
			AppLog.v(LOG_TAG, "isInPlaybackState(): " + isNavigationBarVisible() + ", m_bIsLiveStream: " + m_bIsLiveStream);
			AppLog.v(LOG_TAG, "m_SkinControl: " + m_SkinControl);
			AppLog.v(LOG_TAG, "return false;");
			ret = false;
		}

		return ret;
	}

	@Override
	public void hideOverlay() {
		setKeepScreenOn(false);
	}

	@Override
	public void setKeepScreenOn(boolean bFromSmartEyeControl) {
        AppLog.d(LOG_TAG, String.format("startPlayFromPauseState()  isPlayingOrPauseState[%b], isInPlaybackState[%b], CurrentState[%d], bFromSmartEyeControl[%b]", isRepeatEnabled(), isNavigationBarVisible(), getPlayState(), bFromSmartEyeControl));

		boolean process = startPlayback();
		AppLog.v(LOG_TAG, "process: " + process);

		if (process) {
			m_SkinControl.setPauseBtnVisible2();
		}

		if ( isDeviceLandscape() ) {
			if ( mPresentationMediaRouterManager != null ) {
				mPresentationMediaRouterManager.hidePlaybackControls();
			}
        }
  }

  @Override
	public void showOverlay() {
		setFullScreenMode(false);
  }

  @Override
	public void setFullScreenMode(boolean bFromSmartEyeControl) {
        AppLog.d(LOG_TAG, String.format("pauseFromPlayState()  isPlayingOrPauseState[%b], isInPlaybackState[%b], CurrentState[%d], bFromSmartEyeControl[%b]", isRepeatEnabled(), isNavigationBarVisible(), getPlayState(), bFromSmartEyeControl));

		// Pausing is refused unless DLNA browsing is supported or seeking is allowed. In that case
		// the play button is not changed either.
		if ( VideoFeature.supportsDlnaBrowse() ||  isSeekingAllowed() ) {
			pausePlayback2();
			m_SkinControl.setPlayBtnVisible2();

			if ( isDeviceLandscape() ) {
				if ( mPresentationMediaRouterManager != null ) {
					mPresentationMediaRouterManager.updatePlaybackTime(getCurrentPosition2(), getDuration2());
				}
			}
		}
	}

	void setBuffering ( boolean bBuffering ) {
		m_bBuffering = bBuffering;
	}

	boolean isPendingResume () {
        // False when there is no core or it is not ready; otherwise reports whether loading is
        // still pending.
        return m_PlayerCore == null
                || !isPlaybackReady() ? false : m_bLoading;
	}

	void processAfterRtspBufferingFinished2 () {
		AppLog.d(LOG_TAG, "processAfterRtspBufferingFinished()  m_bCalledSetDataSource: " + m_bCalledSetDataSource);
		m_bBuffering = false;
        m_bLoading = false;

		// The first buffering end after a data source was set only clears this flag. The later
		// ones re-enable play/pause and stop the buffering UI.
		if ( m_bCalledSetDataSource ) {
			m_bCalledSetDataSource = false;
		} else {
            if ( isSeekingAllowed() ) {
				if(VideoFeature.supportsSplitView())
                	m_SkinControl.setEnabledStateOfPlayPauseBtn2(true);
            }

			onBufferingStop();

			if ( isSubtitleShown() ) {
				setAudioLayoutVisibility(View.VISIBLE);
			}
		}
	}

    public void setMuted2(boolean muted) {
        if ( m_PlayerCore != null ) {
            m_PlayerCore.setUpdatePlayTime2(muted);
        }
    }

    /**
     * Does not start while paused, while HDMI is plugged, or after an error. The checks return
     * early in that order.
     */
    final void startVideoPlayback2(boolean checkResume) {
        AppLog.w(LOG_TAG, "startVideoPlayback()  checkResume: " + checkResume);
        if ( m_bOnPauseState ) {
            AppLog.v(LOG_TAG, "m_onPauseState == true  return");
            return;
        }

        if(m_bHdmiPlugged ){
            return;
        }

        if ( m_bErrorState ) {
            AppLog.d(LOG_TAG, "return!  m_bErrorState == true");
            return;
        }

        if ( m_bLocalContent ) {
            if(VideoFeature.supportsPlaylist()){
                // A negative earlier position means none was kept. Only then does it seek to the
                // saved bookmark before starting.
                if ( checkResume
						&& m_nResumePosBefore < 0
						&& isNeedConformResumeLastFile2() ) {
					seekToMsec(m_nSavedResumePos);
				}
                startPlayback();
            }else{
                // Without playlist support, a saved bookmark brings up the resume question
                // instead. Playback then waits for the answer rather than starting here.
                boolean bResumeLastFile = conformResumeLastFile2();
                AppLog.d(LOG_TAG, "isResumeLastFile: " + bResumeLastFile);
                if ( !bResumeLastFile ) {
                    startPlayback();
                }
            }
        } else {
			m_SkinControl.setShowControlPanel();
            if ( VideoFeature.isNavBarHidden() && isPlaybackReady() ) {
				startPlayback();
				// Streaming content returns to the earlier position only when it is greater than
				// 0.
				if ( m_nResumePosBefore > 0 ) {
					seekToMsec(m_nResumePosBefore);
				}
			} else {
                startPlayback();
            }
        }


        if ( isDeviceLandscape() ) {
            refreshLayout();
            if ( mPresentationMediaRouterManager != null ) {
                mPresentationMediaRouterManager.hideControlPanel();
            }
        }
    }

	@Override
	public boolean isFullScreen() {
		return m_bFullScreen;
	}

	@Override
	public boolean isTrackingTouch() {
		return m_bIs3DPlayer;
	}

	private void requestMediaInfoCheck() {
		AppLog.i(LOG_TAG, "checkMediaInfo()");

		m_bMediaInfoChecked = true;
		refreshPlayerState();
	}

	private void requestDivxDrmCheck() {
		AppLog.i(LOG_TAG, "checkDivxDrmVO()");

		m_bDivxDrmVOChecked = true;
		refreshPlayerState();
	}

    private void doCleanUp () {
        // Resets the per-clip size and buffering state so the next clip starts from zero values.
        AppLog.d(LOG_TAG, "doCleanUp");
        m_nVideoWidth = 0;
        m_nVideoHeight = 0;
        m_nBufferingPecent = 0;
        if ( VideoFeature.supportsZoom() ) {
            m_nZoomRatio = 0;
        }
        if (m_SkinControl != null) {
            m_SkinControl.clearFfRewPressed();
			if(VideoFeature.hasNavBar())
				m_SkinControl.clearRemoteSeeking();
        }
    }

    private void setTargetState2() {
        if ( m_PlayerCore != null ) {
            AppLog.i( LOG_TAG, "setTargetState()  mCurrentState: " + m_PlayerCore.getCurrentState());
			AppLog.v( LOG_TAG, "mPlayStateWhenPaused: " + mPlayStateWhenPaused);

            if(mPlayStateWhenPaused  == 2){
                // 2 maps to PlayerCore target state 4; every other value maps to 3.
                m_PlayerCore.setTargetState(4);
            }else{
                m_PlayerCore.setTargetState(3);
            }
        }
    }

    public String getTitle2() {
        return m_VideoTitle;
    }

	public void updateTitle() {
        // The title is kept non-null from here on. An empty title is what triggers the lookup
        // below.
        if(m_VideoTitle == null)
            m_VideoTitle = "";

		// A title is derived only for local content that has none yet: from file metadata for file
		// URIs, or from the "title" column for content URIs.
		if ( m_bLocalContent && m_VideoTitle != null && m_VideoTitle.length() == 0 ) {
			if ( m_Scheme != null && m_Scheme.equals("file") ) {
				if ( m_uri != null ) {
					m_VideoTitle = VideoUtil.getFileNameMetaData(m_uri);
					if ( m_VideoTitle == null ) {
						m_VideoTitle = "";
					}
				} else {
					m_VideoTitle = "";
				}
				// The file-name result is percent-decoded before it is shown.
				m_VideoTitle = Uri.decode(m_VideoTitle);
				AppLog.d(LOG_TAG, "VIDEO_CONTENT_SCHEMA_FILE :  Title -->" + m_VideoTitle);
			} else if ( VideoUtil.isContentUri(m_uri, false) ) {
				Cursor cursor = null;
				try {
					Uri uri = Uri.parse(m_uri);
					cursor = m_ContentResolver.query(uri, null, null, null, null);
					// A null cursor or an exception returns early, so the title is then not pushed
					// to the service, skin or presentation below.
					if ( cursor == null ) {
						AppLog.i(LOG_TAG, String.format(" contentResolver.query(%s), null, null, null, null) function returns null", uri.toString()));
						return;
					}
					if ( cursor.getCount() > 0 ) {
						cursor.moveToFirst();
						m_VideoTitle = cursor.getString(cursor.getColumnIndex("title"));
						AppLog.d(LOG_TAG, " UriFromContentProvider :  Title -->" + m_VideoTitle);
					}
				} catch (Exception e) {
					AppLog.d(LOG_TAG, "error: " + e.getMessage(), e);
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
			AppLog.d(LOG_TAG, " Valid Title "+m_VideoTitle);
		}

        // The title is shown either in the service window or in the skin, never both.
        if(VideoFeature.isAccountSettingsOff()){
            m_AOTService.setTitleText(m_VideoTitle);
        }else
            m_SkinControl.setTitle(m_VideoTitle);

		if ( isDeviceLandscape() ) {
			if ( mPresentationMediaRouterManager != null ) {
				mPresentationMediaRouterManager.setTitle(m_VideoTitle);
			}
		}
    }

    boolean isNeedConformResumeLastFile2 () {
        AppLog.d(LOG_TAG, "isNeedConformResumeLastFile()  m_bResumeLastFileChecked: " + m_bResumeLastFileChecked);

		// Runs for local content when no check has been made yet, or when seeking is possible. The
		// displayed time and stored position are updated even when the bookmark is 0.
		if ( (!m_bResumeLastFileChecked || canSeek()) && m_bLocalContent ) {
			m_nSavedResumePos = getBookmark3(0);
            AppLog.d(LOG_TAG, "m_nSavedResumePos: " + m_nSavedResumePos);

			m_SkinControl.forceDisplayTime();

			m_SkinControl.setCurrentTime(m_nSavedResumePos);
			setAudioLevel(m_nSavedResumePos);

			// Only a positive bookmark asks for a resume.
			if ( m_nSavedResumePos > 0 ) {
				return true;
			}
		}

		return false;
	}

	private boolean conformResumeLastFile2() {
		AppLog.d(LOG_TAG, "conformResumeLastFile()");

		boolean isResume = false;
		if ( isNeedConformResumeLastFile2() ) {
            // In the error state no dialog is shown, but true is still returned so the caller does
            // not start playback.
            if ( !m_bErrorState ) {
                onBufferingStop();
				showQuestionDialog(16,  m_Ctx.getString(com.almero.app.movie.R.string.general_resumemsg), false, mConfirmListener);
                bResumePopUp = true;
                AppLog.v(LOG_TAG, "m_ResumePopUp: " + bResumePopUp);
            }
            isResume = true;
		}

        // Set on every path, so later calls rely on canSeek() to ask again.
        m_bResumeLastFileChecked = true;
        AppLog.v(LOG_TAG, "m_bResumeLastFileChecked = true");

		return isResume;
	}

    private int getBookmark3(int param) {
        AppLog.d(LOG_TAG, "getBookmark()");
        int bookmark = getBookmark2(param);
        // -10 from getBookmark2 is treated as no bookmark, so it becomes 0 and no resume is
        // offered.
        return ((bookmark == -10) ? 0 : bookmark);
    }

}
