package com.almero.app.video.aot.player;

import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.media.AudioManager;
import android.os.Handler;
import android.os.Message;
import android.os.PowerManager;
import android.view.Menu;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.widget.Toast;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.hdmi.HdmiInterface;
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
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.DeviceHelper;
import com.almero.app.video.util.DeviceInfo;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.QVSSManager;
import com.almero.app.video.util.VideoUtil;
import java.lang.reflect.Method;

/**
 * Links PlayerCore callbacks, surface lifecycle and HDMI or presentation output to the AOT control
 * panel and playlist. Most handlers expect playbackController to be set.
 */
public class AOTPlayerManager implements SurfaceHolder.Callback, PlayerCore.PlayerCoreListener, PlayerControl {
	private static final String TAG = "AOTPlayerManager";

	private AudioManager audioManager;
	private Method reflectMethod;
	Context context = null;// Application context.
	VideoApplication application = null; // Applications singleton handle.
	private boolean created = false;
	private PlayerCore playerCore = null;// PlayerCore related-attributes.
	AOTControlPanel playbackController = null;
	private SurfaceView surfaceView = null;
	private PSurfaceView pSurfaceView = null;
	private ContentResolver contentResolver = null;
	private SharedPreferences preferences = null;
	SmartCoverManager controlListener = null;
	private VideoDialogManager dialogManager = null;
	private ToastManager messageDialog = null;
	private VideoBroadcastReceiverManager assistController = null;
	private DeviceHelper deviceMonitor = null;
	private DeviceInfo deviceInfo = null;
	boolean bookmarkEnabled = false;
	private boolean isBuffering = false;
	private boolean bufferingStarted = false;
	private boolean calledSetDataSource = false;
	private boolean liveStream = false;
	private int reserved1 = 0;
	private int reserved2 = 0;
	private int reserved3 = 0;
	private boolean isStarted = false;
	PlayerListManager playlist = null;
	private boolean finishing = false;
	private long lastPosition = 0L;
	private boolean resumeRequested = false;
	private String contentPath = null;
	private int fontSize = 0;
	private int lastHeight = 0;
	boolean rentalConfirmed = false;
	private boolean unseekable = false;
	boolean isDivxRental = false;
	boolean rentalInfoReceived = false;
	private int rentalRemaining = 0;
	private boolean audioNotSupported = false;
	private int playStateWhenPaused = 1;
	private boolean startAfterSeek = false;
	private int bufferingPercent = 0;
	boolean lockedForSettings = false;
	boolean hdmiConnected = false;
	private boolean playerInPause = false;
	private boolean errorState = false;
	private long lastSeekTime = -1L;
	private long endPosition = -1L;
	private Menu optionsMenu = null;// UI options menu.
	private int menuItemCount = 0;
	SubtitlesParserManager subtitlesController = null;
	String subtitleLanguage = "";
	private String[] audioLanguages = null;
	private boolean isDialogShowing = false;
	private SurfaceHolder surfaceHolder = null;// SurfaceView callback related-attributes.
	private QVSSManager qvssManager = null;
	boolean isMPlayerRunning = false;
	private HdmiHelper hdmiHelper = null;
	int currentAudioIndex = 0;
	HdmiInterface hdmiInterface = null;
	private PresentationPlayer presentationPlayer = null;
	private SurfaceHolder presentationSuface = null;
	boolean autoPlay = false;
	boolean drmPreviousFlag = false;
	boolean hasTimedText = false;
	boolean forceRedraw = false;
	int displayFlags = 0;
	private boolean isDisplayShown = false;
	boolean drmFlag = false;
	private PlayerListManager playlistManager = null;
	private PowerManager.WakeLock wakeLock = null;
	private Handler mainHandler = new PlayerHandler( this );
	private Handler bufferingHandler = new UiHandler( this );
	protected VideoDialogManager.QuestionListener confirmListener = new MainDialogListener( this );
	protected VideoDialogManager.ShareListener dialogCancelListener = new ListDialogListener( this );
	protected VideoDialogManager.PropertiesListener cancelListener = new ConfirmDialogListener( this );
	protected VideoDialogManager.SettingsListener dialogResultListener = new SettingsDialogListener( this );
	private SettingsItem.SettingsListener settingsItemListener = new SettingsItemListener( this );
	private PresentationMediaRouterManager.Listener drmCallback = new PresentationCallback( this );

	// [**START] Callback interface methods of PlayerCore library
	@Override
	public void onBufferingUpdate( PlayerCore player, int percent ) {
		// For RTSP streams, below 100 percent this drives the buffering indicator until
		// setDataSource has been called. For other streams it only feeds the secondary progress.
		AppLog.info( TAG, "onBufferingUpdate()  percent: " + percent + ", m_bCalledSetDataSource: " + calledSetDataSource );

		// Buffering updates are ignored while bookmarkEnabled is set.
		if( !bookmarkEnabled ){
			if( isRtspStream() ){
				if( percent < 100 ){
					isBuffering = true;
					if( !calledSetDataSource ){
						// bufferingStarted lets the start-of-buffering steps run once per run.
						// Progress is still sent on every update below 100.
						if( !bufferingStarted ){
							bufferingStarted = true;
							if( isSeekable() && VideoFeature.supportsSplitView() ){
								playbackController.setSeekEnabled( false );
							}
							if( VideoFeature.supportsSplitView() ){
								// In split view, the buffering indicator is skipped while
								// playStateWhenPaused is 2.
								if( playStateWhenPaused != 2 ){
									onBufferingStart();
								}
							}else{
								onBufferingStart();
							}
						}
						playbackController.setBufferingProgress( false, percent );
						if( isDeviceLandscape() && presentationPlayer != null ){
							presentationPlayer.setBufferingProgress( false, percent );
						}
					}
				}else{
					// Reaching 100 percent ends RTSP buffering through the same path as a finished
					// seek.
					processAfterRtspBufferingFinished2();
				}
			}else{
				// 99 is treated as 100 so the secondary bar can reach its end.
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
	public void onPlaybackProgress( PlayerCore player, int position ) {
		// Player progress is ignored while the user drags the bar on seekable, non-live content,
		// so the thumb does not jump back.
		if( !playbackController.isSeeking() || isLiveStream() || !isSeekable() ){
			playbackController.setProgress( position );
		}
	}

	@Override
	public void onSeekComplete( PlayerCore player ) {
		AppLog.info( TAG, "onSeekComplete()" );

		if( playerCore != null ){
			// Live or unseekable content gets a forced progress refresh. For it, progress is not
			// tracked by dragging.
			if( !playbackController.isSeeking() && ( isLiveStream() || !isSeekable() ) ){
				playbackController.refreshProgress();
				playbackController.setProgress( getCurrentPosition2() );
			}
			if( isRtspStream() ){
				processAfterRtspBufferingFinished2();
			}
			if( VideoFeature.isStartAfterSeekEnabled() && startAfterSeek && canResumeAfterSeek() ){
				// The flag is cleared before playback restarts, so a later seek completion does
				// not start playback again.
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
			playbackController.refreshProgress();
			playbackController.setProgress( getDuration2() );

			if( optionsMenu != null ){
				optionsMenu.close();
				optionsMenu = null;
			}

			// The bookmark is saved first. Then the current playlist entry's bookmark is set to 0,
			// before moving to the next item.
			saveBookmarkIfNeeded2();

			if( hasMultiplePlaylistItems() ){
				int currentIndex = playlist.getCurrentIndex();
				playlist.setBookmark( currentIndex, getBookmark3( 0 ) );
			}

			processPrevNextLocalPlayBack2( 0 );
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

		// Only the first error is handled. Later errors just log, until errorState is cleared.
		if( !errorState ){
			errorState = true;
			AppLog.error( TAG, "m_bErrorState: " + errorState );

			if( !VideoFeature.supportsTransitionEffect() ){
				playbackController.hideControlPanel();
			}else if( !hasMultiplePlaylistItems() ){
				messageDialog.cancelToast();
				playbackController.hideControlPanel();
			}

			// Buffering and playback are stopped before the message is chosen, so the message
			// shows over a stopped player.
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

		// Always returns true, whether or not the error was handled here.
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

					// With extra 0x1000 (4096), bits 12 to 19 equal 1, so the stream is live and
					// gets type 16. Any other value gives type 0.
					if( liveStream ){
						streamType = 16;
					}

					playbackController.setStreamType( streamType );

					if( isDeviceLandscape() && presentationPlayer != null ){
						presentationPlayer.setStreamType( streamType );
					}
				}
				break;

			case 34322: {
				AppLog.debug( TAG, "case DivxDrmManagerVO.ONINFO_ID_DIVX_DRM_RENTAL :" + what );

				isDivxRental = true;

				if( VideoFeature.isDivxRentalControlEnabled() && playbackController != null ){
					playbackController.setDivxRentalState( true, true );
				}
				if( VideoFeature.supportsDivxRentalRestriction() ){
					playbackController.setOptionMenuEnabled( false );
				}

				// The upper bits hold the used count, the low byte the total count.
				int rentalCountUsed = extra >> 8;
				// Worked example: extra 0x0305 (773) gives used 3 and total 773 - 3 * 256 = 5, so
				// 2 plays remain.
				int rentalCountTotal = extra - rentalCountUsed * 256;

				AppLog.error( TAG, "nRentalCountUsed: " + rentalCountUsed + ", nRentalCountTotal:" + rentalCountTotal );

				rentalInfoReceived = true;

				// Used equal to total means no plays are left, so the file is marked as an error.
				// Otherwise the remaining count is clamped at 0 when used exceeds total.
				if( rentalCountUsed != rentalCountTotal ){
					if( !errorState ){
						if( rentalCountTotal > rentalCountUsed ){
							rentalRemaining = rentalCountTotal - rentalCountUsed;
						}else{
							rentalRemaining = 0;
						}

						// The confirmation is asked only until rentalConfirmed is set. Later
						// rental notices just refresh the counts.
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

				// 36864 only sets the flag. The other two codes also show a toast.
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
					// drmFlag is taken from extra only when the DRM file check is supported.
					drmFlag = extra == 1;
					AppLog.info( TAG, "m_bIsDRMFile: " + drmFlag );
				}

				if( VideoFeature.isRotateSupported() && getDisplay() != null && !VideoFeature.isGyroEnabled() ){
					autoPlay = extra == 1;

					if( presentationPlayer != null ){
						presentationPlayer.setDrmContent( autoPlay );
					}

					if( autoPlay ){
						switchDisplayDevice4Miracast( true, 2 );

						if( VideoFeature.hidesPresentationForDrm() ){
							playbackController.setPresentationButtonEnabled( false );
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

					// Remembers the DRM state, so a plain file after a DRM file switches the
					// display back.
					drmPreviousFlag = autoPlay;
				}
				break;

			default:
				break;
		}
	}

	@Override
	public void onPlayerEvent( PlayerCore player ) {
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

		// Cable state 1 means plugged and 2 unplugged. resetHdmiOutput sets 0.
		if( isAudioFocusPending() && hdmiInterface != null ){
			if( !plug ){
				hdmiInterface.setCableIntentState( 2 );
			}else{
				hdmiInterface.setCableIntentState( 1 );
			}
		}

		if( VideoFeature.isMiracastActive() && isAudioFocusPending() && processStartupSetupSource() ){
			if( hdmiInterface != null ){
				AppLog.debug( TAG, String.format( "load from HDMIInterface : isHDMIConnected --> %b", plug ) );

				if( !plug ){
					hdmiInterface.clearHdmiImage();
				}else{
					// Any pending message 5 is dropped first. Repeated plug events within one
					// second then leave one delayed message.
					mainHandler.removeMessages( 5 );
					Message msg = mainHandler.obtainMessage( 5 );
					mainHandler.sendMessageDelayed( msg, 1000L );
				}
			}

			playbackController.setSubtitlesDrawingCache( plug );
		}
	}

	/**
	 * Returns the cable state to 0. With Miracast active, it also clears the HDMI image and
	 * subtitle drawing cache.
	 */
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
			if( isLocked() )
				playbackController.hideControlPanel();
		}
	}

	public HdmiInterface getHdmiInterface() {
		return hdmiInterface;
	}

	private void handleSurfaceCreated( SurfaceHolder holder, boolean bFromMainDisplay ){
		// Sets up the player for a new main or presentation surface.
		boolean bDoCheckStartCondition = false;

		AppLog.debug( TAG, "realSurfaceCreated() bFromMainDisplay : " + bFromMainDisplay + ", holder: " + holder );

		if( bFromMainDisplay == true )
			this.surfaceHolder = holder;
		else{
			if( VideoFeature.isRotateSupported() )
				this.presentationSuface = holder;
		}

		createPlayerCore();

		if( playerCore != null ) {

			boolean doProcess;

			// With rotation support and a display, the main surface is used only for autoPlay with
			// gyro off. The presentation surface is used only without autoPlay. Without a display,
			// only the main surface is used.
			if( VideoFeature.isRotateSupported() ) {
				if( getDisplay() != null ) {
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
				// The first surface is attached with setSurfaceHolder2. Later surfaces go through
				// setDisplay.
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

						// The flag is cleared, so the next surface creation takes the normal path.
						displayFlags = 0;

						return;
					}

					if( VideoFeature.isGyroEnabled() ) {
						bDoCheckStartCondition = true;
					}
					else {
						// An autoPlay player that is already prepared skips the start check, so it
						// is not restarted.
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
				// The buffering indicator is shown only when playback can start. In split view, it
				// is skipped while playStateWhenPaused is 2, unless the stream is RTSP.
				if( bDoCheckStartCondition && canStartPlayback() && playbackController != null ) {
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

	/**
	 * Releases the player on surface loss, except where the presentation display is being changed.
	 */
	public void handleSurfaceDestroyed( SurfaceHolder holder, boolean bFromMainDisplay ){
		AppLog.debug( TAG, "realSurfaceDestroyed()  bFromMainDisplay : " + bFromMainDisplay + ", holder: " + holder );

		if( bFromMainDisplay == true )
			this.surfaceHolder = null;
		else {
			this.presentationSuface = null;

			// With gyro off and autoPlay, losing the presentation surface keeps the player alive.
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
						applyVideoSize( playerCore, fontSize, lastHeight );

						showOverlay();

						if( !isTouchEnabled() ) {
							isDisplayShown = true;
							refreshLayout();
						}
					}

					// The flag is cleared on every 0x200 pass, even when a needed object is null
					// and nothing was moved.
					displayFlags = 0;
					return;
				}
			}
		}
		// Cleanup runs whether or not a player exists. A player is released before it.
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
		// The presentation holder is returned only for a non-main request in landscape. Everything
		// else gets the main holder.
		return !fromMain && isDeviceLandscape() ? presentationSuface : surfaceHolder;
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

		// The current language is stored under a temporary key before the dialog opens. commit
		// writes it synchronously, so the dialog can read it.
		editor.putString( "temp_current_subtitles_language", subtitleLanguage );

		editor.commit();
		SettingsItem settItem = new SettingsItem( 1, settingsItemListener, null );
		settItem.setTitleResId( com.almero.app.movie.R.string.settings );
		settItem.setPlayerController( this );
		refreshPlayback();

		dialogManager.showSettingsDialog2( settItem, false, dialogResultListener );
	}

	public void refreshPlayback() {
		if( isShuffle() ){
			if( VideoFeature.supportsSplitView() && isRtspStream() ){
				setSettingsMode( false );
			}else{
				// lockedForSettings is set only on the path that shows the overlay.
				lockedForSettings = true;
				showOverlay();
			}
		}else{
			setSettingsMode( false );
		}
	}

	@Override
	public void updateProgress() {
	}

	@Override
	public void onNewIntent( Intent intent ) {
	}
}
