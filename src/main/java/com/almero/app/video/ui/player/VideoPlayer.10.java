package com.almero.app.video.ui.player;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.AudioManager;
import android.media.RemoteControlClient;
import android.net.Uri;
import android.view.Display;
import android.view.SurfaceHolder;
import android.view.View;
import android.widget.Toast;
import com.almero.app.movie.R;
import com.almero.app.video.player_core.PSurfaceView;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.assist.LocalVoiceActionManager;
import com.almero.app.video.ui.player.assist.VideoSensorManager;
import com.almero.app.video.ui.player.manager.PlayerListManager;
import com.almero.app.video.ui.player.movingthumbnail.MovingThumbnailData;
import com.almero.app.video.ui.player.movingthumbnail.ThumbnailData;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverSkinControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;
import com.almero.app.video.widget.VideoWidgetProvider;

import java.io.File;
import java.util.ArrayList;

public class VideoPlayer extends Activity implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {
	
	private static final String TAG = "VideoPlayer_Video";
	
	Context context = null;
	PlayerCore playerCore = null;
	PlayerSkinControl playerControls = null;
	private PSurfaceView surfaceView2 = null;
	
	private ContentResolver contentResolver = null;
	private SharedPreferences preferences = null;
	VolumeManager mediaInfo2 = null;
	
	private SmartCoverManager smartCoverManager = null;
	private SmartCoverSkinControl hdmiCallback = null;
	private int coverMode = 0;
	private boolean bNotificationShown = false;
	
	private boolean hasStartedPlayback = false;
	PlayerControls seekController = null;
	boolean pausedBySmartEye = false;
	VideoSensorManager alertHelper = null;
	
	private LocalVoiceActionManager assistant = null;

	VideoDialogManager dialogManager = null;
	ToastManager messageDialog = null;
	
	private ActivityManager activityManager = null;
	private AudioManager audioManager = null;
	private RemoteControlClient remoteClient = null;
	
	private ThumbnailData thumbnailHelper = null;
	
	boolean isLocalPlayback = false;
	private boolean buffering = false;
	
	private boolean isAudioOnly = false;
	PlayerListManager mediaInfo = null;
	private boolean bPausedByOther = false;
	
	private HdmiHelper nxpHelper = null;
	boolean autoResume = true;
	boolean dualWindowMode = false;
	
	private String contentUriString = null;
	String contentUri = null;
	String contentScheme = null;
		
	String subtitleText = "";
	private int videoWidth = 0;
	int savedResumePos = 0;
	boolean isPlayerShown = false;
	private boolean actionBarVisible = false;
	private boolean dialogShowing = false;
	private boolean unseekable = false;
			
	private boolean hasFocusBack = false;
	
	int selectedIndex = 0;
	boolean isCasting = false;
	private int brightnessLevel = 0;

	int positionWhenPaused = -1;
	private int playStateWhenPaused = 1;
	boolean isOnPauseState = false;
	boolean pausedByCall = false;
	private boolean bFinishing = false;
	private boolean isErrorState = false;
	private String absolutePath2 = null;
	boolean bSmartCoverInitialized = false;
	private ArrayList playlistItems = null;
	boolean audioTrackNotSaved = false;
	
	int playSpeedRate = -1;
	boolean isPlayingPending = false;
	boolean isForcePlay = false;
	
	private PresentationMediaRouterManager presentationHelper = null;
	private SurfaceHolder surfaceHolder = null;
	private Display presentationDisplay = null;
	private boolean presentationActive = false;
	private boolean presentationReady = false;
	private boolean dualWindowActive = false;
	
	protected VideoDialogManager.QuestionListener dialogCallback = 
									new PlayerDialogListener(this);
	
	protected VideoDialogManager.OneButtonListener onTrackListener = 
									new PlayerButtonDialogListener(this);

	protected VideoDialogManager.InformationDismissListener dialogListener = 
									new PlayerDismissListener(this);
	
	protected VideoDialogManager.AotDicDismissListener dialogListener2 = 
									new AppsplayDownloadListener(this);
	
	protected VideoDialogManager.SettingsListener menuListener =
									new SettingsDialogDismissListener(this);
	protected VideoDialogManager.AudioSettingListener confirmListener = 
									new AudioSettingsDialogListener(this);
	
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
			seekController.setPanelMode(savedResumePos);
			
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
			
			refreshAbsolutePath();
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
		else if (isRepeatEnabled()) {
			nBookmark = getCurrentPosition2();
			AppLog.a(TAG, "pos: " + String.valueOf(nBookmark) + ", currentState: " + String.valueOf(nPlayState) + ", m_PlayerCore: " + String.valueOf(playerCore));
		}
		else if (nPlayState == 5) {
			AppLog.a(TAG, "currentState == PlayerCore.PLAYER_STATE_PLAYBACK_COMPLETED");
		} else if (isLocalPlayback && 
				   isRepeatEnabled() == false &&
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
		if (isLocalPlayback && isRepeatEnabled() == false &&
		    (playerCore == null || 
			 playerCore.getTargetState() != 4)) {
		
			AppLog.c(TAG, "===========================================================");
		    AppLog.c(TAG, "getBookmark()!!");
		    AppLog.c(TAG, "===========================================================");
		    
			positionWhenPaused = getBookmark4(0);
		}
		else {
			if (isSeekingAllowed()) {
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
			
			if (isRepeatEnabled() || pausedByCall) {
					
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
			
			if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && isSubtitleEnabled()) {
					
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
			if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && isSubtitleEnabled() && !alwaysMirroring) {
				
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


		if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && isSubtitleEnabled()) {

			int toastCategory = Toast.LENGTH_SHORT;
			
			if (!cancel) { 
				toastCategory = Toast.LENGTH_LONG;
			}

			// The toast shows the raw message without the suffix, and onButtonClick fires
			// immediately in place of a user tap.
			messageDialog.showToastWithTitle(subtitleText, message, toastCategory, true);
			onTrackListener.onButtonClick(id);				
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
			if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && isSubtitleEnabled()) {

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
	public void setSeekPosition(int nCompletingMode) {
		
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
			
			if (VideoFeature.isMotionGesture() && !isSeekingAllowed()) {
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

	private void processNextAfterError3(int nTotalNum) {
		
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
		
		if (VideoFeature.isInfoPanel() && isPipSupported()) { 				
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
	
}
