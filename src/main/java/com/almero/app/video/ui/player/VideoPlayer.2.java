package com.almero.app.video.ui.player;

import android.app.ActionBar;
import android.app.Activity;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.view.SurfaceHolder;
import com.almero.app.movie.R;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.browser.Interface2Browser;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.assist.RearTouchManager;
import com.almero.app.video.ui.player.assist.SmartEyeServiceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.motion.MotionManager;
import com.almero.app.video.ui.player.movingthumbnail.MovingThumbnailData;
import com.almero.app.video.ui.player.movingthumbnail.ThumbnailData;
import com.almero.app.video.ui.player.nfc.NfcBeamInterface;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.ui.player.subtitles.ExtraSubtitlesModeControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.DeviceHelper;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QFXControlManager;
import com.almero.app.video.util.TimerHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;
import java.util.ArrayList;

/**
 * Playback activity: it drives PlayerCore through the surface and player callbacks, and ties each
 * helper's setup and teardown to the activity lifecycle, mostly behind VideoFeature flags.
 */
public class VideoPlayer extends Activity 
    implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl{

    private static final String TAG = "VideoPlayer_Video";
	
	Context context = null;
	VideoApplication videoApplication = null;
	PlayerCore playerCore = null;
	
	PlayerSkinControl playerControls = null;
	
	private SharedPreferences preferences = null;
	
	VolumeManager mediaInfo2 = null;
	
	private SmartCoverManager smartCoverManager = null;

	private boolean bNotificationShown = false;
	private boolean isSeeking = false; 
	private boolean bSmartCoverNotified = false;

	PlayerControls seekController = null;

	SmartEyeServiceManager assistHelper = null;
	
	VideoDialogManager dialogManager = null;
	ToastManager messageDialog = null;

	private TimerHelper bluetoothHelper = null;
	
	private VideoBroadcastReceiverManager volumeController = null;

	private DeviceHelper deviceHelper = null;
	private AudioManager audioManager = null;
	private ComponentName componentName = null;

	private QFXControlManager audioEffect = null;
	private ThumbnailData thumbnailHelper = null;
	private NfcBeamInterface bookmarkStore = null;
	private RearTouchManager assistLayout = null;

	boolean isLocalPlayback = false;
	PlayerListManager mediaInfo = null;
	
	private boolean bPendingRefocus = false;
	private boolean autoPlayPending = false;
	private boolean bPausedByUser = false; 
	
	private boolean bPausedByOther = false;
	Interface2Browser browserSession = null;

	boolean applyingFeatures = false; 	
	
	boolean bPlayerClosing = false;
	boolean bPlaybackEnded = false;
	private boolean bFocusHandled = false;
	
	private boolean fromSafeBox = false;
	
	boolean bVideoLoaded = false;
	
	boolean bLandscapeLocked = false;
	
	private HdmiHelper nxpHelper = null;
	
	boolean bSmartCoverEnabled = false;
	
	boolean autoResume = true;
	
	SubtitleFileList bindingHelper = null;

	MotionManager presentationPlayer = null;
	
	private boolean bMultiPlaylist = false;
	
	boolean dualWindowMode = false;
	
	String contentUri = null;

	String subtitleText = "";
	
	/**
	 * Starts at 1. onWindowFocusChanged only tests it against 2, and only on the bookmark path.
	 */
	private int playStateWhenPaused = 1;
	boolean isOnPauseState = false;
	
	private int bufferPercent2 = 0;
	
	private boolean bStarted = false;
	
	private boolean bFinishing = false;
	
	private boolean bPendingState = false;
	
	private boolean bRestarting = false;

    SubtitlesParserManager mSubtitleConfig = null;
	
    private Boolean bLoaded = false;
    
    boolean bSmartCoverInitialized = false;

	private ExtraSubtitlesModeControl bookmarkManager = null;
	
	private ArrayList playlistItems = null;
	
	private int lastPosition = 0;
	
	boolean pausedByCall = false;
	
	private PresentationMediaRouterManager presentationHelper = null;
	
	private boolean bWaitingForFile = false;
	
	private boolean bFileChecked = false;
	
	private int dualWindowWidth = 0;
	private int dualWindowHeight = 0; 

	/**
	 * Message 300 on this handler is removed in onDestroy; messages 19 and 300 are the only ones
	 * touched here.
	 */
	Handler handler = new PlayerMessageHandler(this);
	/**
	 * Message 1 on this handler is scheduled 4000 ms after focus is regained, while a video is
	 * loaded.
	 */
	Handler delayHandler = new PlayerUiHandler(this);

	protected VideoDialogManager.AotDicDismissListener dialogListener2 = new AppsplayDownloadListener(this);
	protected VideoDialogManager.ShareListener dialogListener3 = new ListDialogListener2(this) ;
	
	protected VideoDialogManager.SettingsListener menuListener = new SettingsDialogDismissListener(this);
    private SettingsItem.SubtitlesSource settingsListener = new SubtitleSettingsItemProvider(this);
	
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
				playerControls.unregisterReceivers();
			}
			if (VideoFeature.isTvEnabled() && VideoFeature.supportsCaptionWidget())
				playerControls.releaseCaptionWidget();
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
						int nSmartCoverState = smartCoverManager.getSmartCoverState2();
						AppLog.verbose(TAG, "smartCoverState: " + nSmartCoverState);
						
						// In rotate mode, focus is abandoned only when the smart cover state is
						// non-zero.
						if (VideoFeature.isScreenCaptureRotate()) {
							if (nSmartCoverState != 0) {
								abandonAudioFocus();	
							}
						} else if (VideoFeature.isScreenCaptureMirror()) {
							int nCurrentTrack = getCurrentAudioTrack();
							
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
			    playerControls.setContext(context);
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
				playerControls.setContext(context);
				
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
			seekController.setPanelMode(nCurrPos);

			if (VideoFeature.isHdmiOutSupported()) {
				dialogManager.dismissSettingsSpinView2();
			}
			
			if (!VideoFeature.isCustomTitleBar()) {
				if (playerControls.isVolumeControlShown()) {
					playerControls.hideVolumeControl();
					seekController.resetLayout();
				}
			}
			
			if (VideoFeature.isInfoPanel()) {
			    // With the info panel, network streams show the sync-mode title instead of the
			    // stored subtitle text.
			    if (!isNetworkStream()) {
			        setSubtitleLanguageFromPath(subtitleText);
			    } else {
			        setSubtitleLanguageFromPath(getResources().getString(R.string.subtitles_sync_mode_title));
			    }	
			} else {
				setSubtitleLanguageFromPath(subtitleText);
			}
			
			if (VideoFeature.isCtcEnabled()) {
				playerControls.stopVideoZoom();
			}
			
			if (VideoFeature.isTvEnabled()) {
				if (VideoFeature.supportsCaption()) {
					dialogManager.resetState();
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
						onErrorOccurred(playerCore, 1, 0);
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
				if (!VideoFeature.isScreenCapture() || !VideoFeature.isScreenCaptureMirror() || !isSubtitleEnabled()) {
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

					int nCurrentTrack = getCurrentAudioTrack();
					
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
					
					if (isSubtitleEnabled()) {
						notifyStatusBar2();
					}
				}
			}

		} else {
			if (VideoFeature.isNavBarVisible()) {
				if (bVideoLoaded) {
					playerControls.clearControls();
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
							if (isSubtitleEnabled()) {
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
					assistLayout.setMode(hasFocus ? RearTouchManager.Mode.GESTURE_MODE : RearTouchManager.Mode.FOCUS_MODE);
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

}
