package com.almero.app.video.ui.player;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.os.Handler;
import android.view.SurfaceHolder;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.assist.SmartEyeServiceManager;
import com.almero.app.video.ui.player.assist.VideoSensorManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.screenshot.ScreenshotManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.player.subtitle.SubtitlesTranslationManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.ui.playlist.PlaylistUtils;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;

/**
 * Playback activity that receives surface callbacks and PlayerCore events. Most PlayerControl
 * calls are no-ops or return defaults while playerCore is null.
 */
public class VideoPlayer extends Activity implements
		SurfaceHolder.Callback, PlayerCore.PlayerCoreListener,
		PlayerControl {
	Context context = null;
	PlayerCore playerCore = null;
	PlayerSkinControl playerControls = null;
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
	VideoDialogManager dialogManager = null;
	private KeyguardManager.KeyguardLock keyguardLock = null;
	private AudioManager audioManager = null;
	private RemoteControlClient remoteClient = null;
	private QFXControlManager audioEffect = null;
	boolean isLocalPlayback = false;
	private boolean buffering = false;
	private boolean bufferingNotified = false;
	private boolean dataSourceSet = false;
	private boolean isLiveStream = false;
	PlayerListManager mediaInfo = null;
	private boolean autoPlayPending = false;
	private boolean bPausedByUser = false;
	private boolean bPausedByOther = false;
	private int orientationMode = 0;
	private boolean isLoading = false;
	boolean applyingFeatures = false;
	boolean bVideoLoaded = false;
	private QVSSManager qvssHelper = null;
	boolean isQvssOn = false;
	private HdmiHelper nxpHelper = null;
	boolean isNxpOn = false;
	boolean bSmartCoverEnabled = false;
	boolean autoResume = true;
	SubtitleFileList bindingHelper = null;
	MotionManager presentationPlayer = null;
	boolean isPendingPlayback = false;
	private boolean fromLocalList = false;
	boolean dualWindowMode = false;
	Uri currentUri = null;
	private boolean use3rdPartyCodec = false;
	String contentUri = null;
	String contentScheme = null;
	String subtitleText = "";
	private int videoWidth = 0;
	private int videoHeight = 0;
	int errorCount = 0;
	private boolean isExternalFile = false;
	boolean isPlayerShown = false;
	private boolean actionBarVisible = false;
	private boolean dialogShowing = false;
	private boolean hasFocusBack = false;
	boolean isCasting = false;
	/**
	 * -1 means no position recorded. Callers test for negative (none) and positive (seekable)
	 * values separately.
	 */
	int positionWhenPaused = -1;
	/**
	 * The value 2 makes setTargetState3 request state 4 instead of 3.
	 */
	private int playStateWhenPaused = 1;
	boolean isOnPauseState = false;
	private int lastState = -1;
	private int audioTrackIndex2 = -1;
	private int bufferPercent2 = 0;
	private boolean isErrorState = false;
	private boolean isDlnaMode = false;
	private boolean hdmiConnected = false;
	private boolean hasCloudAccount = false;
	private String absolutePath2 = null;
	private ExtraSubtitlesModeControl bookmarkManager = null;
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
	private boolean isAutoRotate = false;
	Handler handler = new PlayerMessageHandler(this);
	Handler delayHandler = new PlayerUiHandler(this);
	protected VideoDialogManager.ActionListener dialogListener = new SelectedActionListener(
			this);
	protected VideoDialogManager.AotDicDismissListener dialogListener2 = new AppsplayDownloadListener(
			this);
	protected VideoDialogManager.ShareListener dialogListener3 = new ListDialogListener2(
			this);
	protected VideoDialogManager.SettingsListener menuListener = new SettingsDialogDismissListener(
			this);
	private SettingsItem.SubtitlesSource settingsListener = new SubtitleSettingsItemProvider(this);
	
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
		seekController.release();
		if (VideoFeature.isScreenCapture()) {
			if (VideoFeature.isScreenCaptureRotate()
					|| (VideoFeature.isScreenCaptureMirror() && (getCurrentAudioTrack() == 1 || (isSubtitleEnabled() && bSmartCoverNotified)))) {
				int smartCoverState = smartCoverManager.getSmartCoverState2();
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
			sendPlayStateCode("0x0002");
			// Read before playerCore.start2(), so it describes the state before this call. A
			// resume from pause reports true here and keeps the current view size and layout.
			boolean isPlayingOrPaused = isRepeatEnabled();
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
						prepareRemoteControl();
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
										setAspectRatio(8);

									}
								}
							}
						}
					}
				}

				seekController.resume();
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
					setPlaySpeed(playSpeedRate);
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
	 * Acts only while isTouchEnabled() is true, i.e. playerCore reports playing. A call while
	 * paused or stopped changes nothing, including the sound-effect toggles.
	 */
	public void pause3() {
		AppLog.i("VideoPlayer_Video", "pause()");
		if (isTouchEnabled()) {
			if (playerCore != null) {
				sendPlayStateCode("0xffff");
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
							qvssHelper.isEnabled(false);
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
					updateRemotePlaybackPosition(position);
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
                    isLive() || !isSeekingAllowed()) {
                seekController.setPanelMode(msec);
            }
        }
    }

    @Override
    public boolean setAutoRotate(boolean mode) {
        boolean result = false;
        if (seekController != null) {
            seekController.requestPanel(mode, false, 0);
            seekController.requestPanel(mode, false, 8);
            result = seekController.requestPanel(mode, false, -1);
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
	public boolean isNavigationBarVisible() {
		boolean result = false;
		if (playerCore != null) {
			result = playerCore.isInPlaybackState();

		}
		return result;
	}

	@Override
	public boolean isTouchEnabled() {
		boolean result = false;
		if (playerCore != null) {
			result = playerCore.isPlaying();

		}
		return result;
	}

	@Override
	public boolean isRepeatEnabled() {
		boolean result = false;
		if (playerCore != null) {
			result = playerCore.isPlayingOrPaused();
		}
		return result;
	}

	@Override
	public boolean isShuffle() {
		boolean result = false;
		if (playerCore != null) {
			result = playerCore.isPlayingState();
		}
		return result;
	}

	@Override
	public boolean isLocked() {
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
	public boolean isMuted() {
		AppLog.d("VideoPlayer_Video", "isPossiblePauseOrResume()");

		boolean bReturn = true;
		if (!isNavigationBarVisible() || isLiveStream || seekController == null || !seekController.isAvailable()) {
			AppLog.v(	"VideoPlayer_Video",
					"isInPlaybackState(): " + isNavigationBarVisible()	+ ", m_bIsLiveStream: " + isLiveStream);
			AppLog.v("VideoPlayer_Video", "m_SkinControl: "	+ playerControls);
			AppLog.v("VideoPlayer_Video", "return false;");
			bReturn = false;

		}

		return bReturn;
	}

    @Override
    public void hideOverlay() {
        AppLog.d("VideoPlayer_Video", "startPlayFromPauseState()");
        setKeepScreenOn(false);
    }

    /**
     * Resumes via start3. With source true (smart eye), the smart eye state is set to 2; otherwise
     * the control panel hold is released. Message 9 is dropped so a pending timeout from
     * setFullScreenMode does not fire after resuming.
     */
    @Override
    public void setKeepScreenOn(boolean source) {
        AppLog.d(
                "VideoPlayer_Video",
                String.format("startPlayFromPauseState()  isPlayingOrPauseState[%b], isInPlaybackState[%b], CurrentState[%d], bFromSmartEyeControl[%b]",
                        isRepeatEnabled(),
                        isNavigationBarVisible(), getCurrentState2(),
                        source));

        boolean process = start3();
        AppLog.v("VideoPlayer_Video", "process: " + process);
        if (process) {
            seekController.resume();
            if (VideoFeature.isInfoPanel()) {
                if (isOrientationLocked()) {
                    bookmarkManager.showPauseButton();
                }
            }
        }
        if (isPresentationMode()) {
            if (presentationHelper != null) {
                presentationHelper.notifyPlay();
            }
        }
        boolean isBT = false;
        if (audioManager2 != null) {
            isBT = audioManager2.isBluetoothOn();
        }
        // seekController is dereferenced without a null check, so it must exist before this method
        // is called.
        seekController.updateBluetoothState(isBT);
        if (VideoFeature.isVegaEyeEnabled()) {
            if (source) {
                playerControls.setSmartEyeEnabled(true);
                playerControls.setSmartEyeState(2);
            } else {
                releaseControlPanelHold();
            }
            pausedBySmartEye = false;
            handler.removeMessages(9);
        }
    }

    public void pauseFromPlayStateWhenPlusCallRinging() {
        AppLog.d("VideoPlayer_Video",
                "pauseFromPlayStateWhenPlusCallRinging()");
        showOverlay();
    }

    @Override
    public void showOverlay() {
        AppLog.d("VideoPlayer_Video", "pauseFromPlayState()");
        setFullScreenMode(false);
    }

    /**
     * Pauses only when the remote control feature is off or seeking is allowed. When called from
     * smart eye, it holds the control panel and schedules message 9 for 120000 ms (2 minutes). The
     * message is removed first so at most one is pending.
     */
    @Override
    public void setFullScreenMode(boolean source) {
        AppLog.d(
                "VideoPlayer_Video",
                String.format("pauseFromPlayState()  isPlayingOrPauseState[%b], isInPlaybackState[%b], CurrentState[%d], bFromSmartEyeControl[%b]",
                        isRepeatEnabled(),
                        isNavigationBarVisible(), getCurrentState2(),
                        source));

        if (VideoFeature.isRemoteCtrlOff() || isSeekingAllowed()) {
            pause3();
            seekController.release();
            if (VideoFeature.isInfoPanel()) {
                if (isOrientationLocked()) {
                    bookmarkManager.hidePauseButton();
                }
            }
            if (isPresentationMode()) {
                if (presentationHelper != null) {
                    presentationHelper.notifyPause(getCurrentPosition2(), getDuration2());
                }
            }
        }
        if (VideoFeature.isVegaEyeEnabled()) {
            if (source) {
                pausedBySmartEye = true;
                showAndHoldControlPanel2();
                playerControls.setSmartEyeState(1);
                handler.removeMessages(9);
                handler.sendMessageDelayed(handler.obtainMessage(9),	120000L);
            } else {
                pausedBySmartEye = false;
                setSmartEyeKeepScreenOn(false);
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

	public boolean isRtspBufferingEnded() {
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
			if(isSeekingAllowed()) {
	            if (VideoFeature.supportsSplitView()) {
	                seekController.setMuted(true);
	            }
	            if (VideoFeature.isWifiDisplayOff()) {
	                playerControls.setControlsEnabled(true);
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
				// Seeks to errorCount only for a resume request with no paused position recorded
				// (negative) and a confirmed resume. The seek happens before start3.
				if (source && positionWhenPaused < 0 && isNeedConformResumeLastFile3()) {
					seekTo2(errorCount);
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
			seekController.initPanel();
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
						seekTo2(errorCount);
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
				releaseControlPanelHold();
			}
			pausedBySmartEye = false;
		}
		if (isPresentationMode()) {
			if (isNxpEnabled()) {
				showAndHoldControlPanel2();
			}

			if (presentationHelper != null) {
				presentationHelper.notifyStartPlayback();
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
	public boolean isTrackingTouch() {
		return hdmiConnected;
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
		seekController.resetProgress();
		if (VideoFeature.hasNavBar()) {
			seekController.resetNavigationBar();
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
                                            PlaylistUtils.loadDisplayMode(context) == 2)) {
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
					updateSmartBeam(absolutePath2);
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

		if (isPresentationMode()) {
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

}
