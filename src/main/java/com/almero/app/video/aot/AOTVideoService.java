/*
 * Runs the video feature inside a floating always-on-top window supplied by the platform service
 * base class, switching that window between a playlist view (viewMode 1) and a player view.
 * onCreate builds the dialog, toast, playlist and player managers and registers the receiver.
 * After that, base-class callbacks drive the service: onCreateAlwaysOnView builds the title bar
 * and the view for the current mode, OnSaveState and OnRestoreState carry mode and playback
 * details through the VideoApplication, and onFinishAlwaysOnView tears everything down. viewMode
 * is shared state read by most methods, so it must be set before views, title bar or background
 * are rebuilt. Conflicting media is checked on focus, on show and in OnMediaState, and ends the
 * window with a message plus a FINISH broadcast.
 */
package com.almero.app.video.aot;

import android.alwaysontopservice.AlwaysOnTopService;
import android.alwaysontopservice.AlwaysOnTopWindow;
import android.annotation.TargetApi;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.database.sqlite.SQLiteDiskIOException;
import android.database.sqlite.SQLiteException;
import android.net.Uri;
import android.os.Bundle;
import android.os.IBinder;
import android.os.Parcelable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.aot.player.AOTPlayerManager;
import com.almero.app.video.aot.player.PlayerListManager;
import com.almero.app.video.aot.playlist.AOTSendPlayList;
import com.almero.app.video.aot.playlist.AotListManager;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.ToastManager;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

/**
 * The overridden callbacks below are invoked by the AlwaysOnTopService base class; the listener
 * and receiver objects created here are each handed this instance, and several fields are
 * package-private for that reason.
 */
public class AOTVideoService extends AlwaysOnTopService {

	/**
	 * Extra title-bar button, inflated in setupTitleBar and null before then, which is why
	 * setExButtonVisibility checks it.
	 */
	private ImageView exButton;
	
	/**
	 * Stays 1 unless a bind intent carries "aot_purpose_mode" while both auto play and
	 * rotate-with-sound are enabled.
	 */
	private int purposeMode = 1;
	// 1: play list view, any other value: player view
	int viewMode = 1;
	/**
	 * Created in onCreate; in list mode it supplies the window view and saves and restores the
	 * list state.
	 */
	AotListManager playlistManager = null;
	/**
	 * Set when a restore found multiple selection but no send playlist, so a one-clip playlist had
	 * to be built; any switch to a player mode clears it.
	 */
	boolean singleClipLoaded = false;
	/**
	 * Latches after the first conflict-driven finish so OnMediaState acts at most once; nothing in
	 * this class resets it.
	 */
	boolean finishSent = false;
	/**
	 * Created in onCreate and never replaced; in player modes it supplies the view and receives
	 * focus, key and configuration events.
	 */
	AOTPlayerManager playerManager = null;
	
	/**
	 * Application context, used for resources, the content resolver and receiver registration.
	 */
	private Context context = null;
	VideoApplication app = null;
	
	private PlayerListManager playerListManager = null;
	
	/**
	 * Taken from the base class in setupTitleBar; its height is collapsed to 0 outside list mode.
	 */
	private LinearLayout titleBarLayout = null;
	
	/**
	 * Assigned only when the base class title view is a TextView, so title styling checks it for
	 * null.
	 */
	private TextView titleView = null;
	
	/**
	 * Held so unregisterReceiver can remove exactly the instance that was registered.
	 */
	private BroadcastReceiver broadcastReceiver = null;
	
	private VideoDialogManager dialogManager = null;
	private ToastManager toastManager = null;
	
	/**
	 * True from OnSaveState until the next successful OnRestoreState; onFinishAlwaysOnView uses it
	 * to decide whether the playlist keeps its data and whether the app's view mode goes back to
	 * the list.
	 */
	private boolean stateSaved = false;
	/**
	 * Set when a restore lands in a player mode; launchPlayerManager consumes it once, restoring
	 * the player's instance state only for mode 3.
	 */
	private boolean pendingPlayerReset = false;
	
	private int savedWidth = 0;
	private int savedHeight = 0;
	
	/**
	 * The base class window cast to its always-on-top type; window below is the platform Window
	 * inside it.
	 */
	private AlwaysOnTopWindow alwaysOnWindow = null;
	/**
	 * Its alpha is changed by updateWindowAlpha on every focus change.
	 */
	private Window window = null;
	
	/**
	 * Set at the start of onFinishAlwaysOnView and reported by isClosing.
	 */
	boolean destroyed = false;

	/**
	 * True only while launchVideoActivity pauses the player, starts the activity and hides the
	 * window; isLaunchingActivity exposes it.
	 */
	private boolean launchingActivity = false;
	/**
	 * Last value passed to onWindowFocusChanged, read through isWindowFocused.
	 */
	private boolean windowFocused = false;
	
	protected AotListManager.OnPositionClickListener playlistListener = new PlaylistListClickListener(this);

	private View.OnClickListener actionButtonListener = new ActionButtonClickListener(this);
	
	private View.OnClickListener hideButtonListener = new HideButtonClickListener(this);
	
	private View.OnClickListener exButtonListener = new ExButtonClickListener(this);
	
	private View.OnClickListener closeButtonListener = new CloseButtonClickListener(this);

	/**
	 * Passed to the conflict dialog built in showVideoNotPlayingDialog.
	 */
	protected VideoDialogManager.OneButtonListener oneButtonListener = new OptionDialogCallback(this);
	
	/**
	 * Managers are built first because registerReceiver, the mode choice and onCreateAlwaysOnView
	 * all rely on them being present.
	 */
	@Override
	public void onCreate() {
		super.onCreate();
		
		context = getApplicationContext();

		AppLog.d("AOTVideoService", "onCreate()" +
				"  m_Context: " + context);

		app = (VideoApplication) getApplication();
		
		dialogManager = new VideoDialogManager(context, this, true);
		
		toastManager = new ToastManager(context);
		
		playlistManager = new AotListManager(context, this);
		
		playerManager = new AOTPlayerManager(context, this, app);
		
		registerReceiver();
		
		// The base class hands back an AlwaysOnTopWindow; the platform Window pulled from it is
		// what updateWindowAlpha edits.
		alwaysOnWindow = (AlwaysOnTopWindow) getWindow();
		window = alwaysOnWindow.getWindow();
		
		// With auto play every start opens on the list and the app's state flag is cleared;
		// otherwise the mode last stored in the application is reused, so a stored 3 reopens in
		// the player.
		if (VideoFeature.isAutoPlayEnabled()) {
			app.setViewMode(1);
			setViewMode(1);
			app.setStateFlag(false);
		} else {
			setViewMode(app.getViewMode());
		}
		
		// The same dictionary condition later makes onFinishAlwaysOnView send the matching resume
		// broadcast.
		if (VideoFeature.isAotDictionaryActive() && VideoFeature.isAiModeOff()) {
			sendGetCaptionWord();
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		AppLog.d("AOTVideoService", "onStartCommand()" +
				"  intent: " + intent +
				", flags: " + flags +
				", startId: " + startId);
		
		// The start intent reaches the player only with rotate-with-sound; the restart behaviour
		// is left to the base class.
		if (VideoFeature.isRotateWithSound() && playerManager != null) {
			playerManager.handleCommand(intent);
		}
		
	    return super.onStartCommand(intent, flags, startId);
	}
	
	@Override
	public boolean onUnbind(Intent intent) {
		AppLog.d("AOTVideoService", "onUnbind()" +
				" intent: " + intent);
		
		return super.onUnbind(intent);
	}
	
	@Override
	public void onRebind(Intent intent) {
		AppLog.d("AOTVideoService", "onRebind()" +
				" intent: " + intent);
		
		super.onRebind(intent);
	}
	
	@Override
	public IBinder onBind(Intent intent) {
		AppLog.d("AOTVideoService", "onBind()" +
				" intent: " + intent);
		
		// Bind extras can override the starting mode, but only when auto play is enabled; a
		// missing key leaves the current mode untouched.
		if (VideoFeature.isAutoPlayEnabled() && intent != null) {
			Bundle bundle = intent.getExtras();
			AppLog.detail("AOTVideoService", "bundle: " + bundle);
			if (bundle != null) {
				if (bundle.containsKey("aot_view_mode")) {
					int view_mode = bundle.getInt("aot_view_mode", 1);
					AppLog.detail("AOTVideoService", "view_mode: " + view_mode);
					app.setViewMode(view_mode);
					setViewMode(view_mode);
				}
				
				// The purpose mode is read only under rotate-with-sound; getPurposeMode returns
				// it.
				if (VideoFeature.isRotateWithSound()) {
					if (bundle.containsKey("aot_purpose_mode")) {
						int purpose_mode = bundle.getInt("aot_purpose_mode", 1);
						AppLog.detail("AOTVideoService", "purpose_mode: " + purpose_mode);
						purposeMode = purpose_mode;
					}
				}
			}
		}
		
		return super.onBind(intent);
	}

	@Override
	public void OnRestoreState() {
		AppLog.d("AOTVideoService", "OnRestoreState()");
		super.OnRestoreState();
		
		if (app != null) {
			// In single view mode the saved mode replaces the current one; the local viewMode here
			// exists only inside this block.
			if (app.isSingleViewMode()) {
				int viewMode = app.getSavedViewMode();
				AppLog.detail("AOTVideoService", "viewMode: " + viewMode);
				app.setViewMode(viewMode);
				setViewMode(viewMode);
			}
			
			// This reads the field, which setViewMode may have just updated from the saved value.
			if (viewMode == 1) {
				if (playlistManager != null) {
					playlistManager.restoreState(app);
				}
			} else {
				// launchPlayerManager picks this up when the player view is next created.
				pendingPlayerReset = true; 
				
				if (viewMode != 3) { 
				}
				
				if (!app.getMultipleSelection()) {
					Boolean multipleSelection = app.loadVideoListMultiple();
					app.setMultipleSelection(multipleSelection);
				}
				
				try {
					if (app.getMultipleSelection()) {
						// Multiple selection with no send playlist in memory: a one-clip playlist
						// is built from the saved Uri, and the app drops back to single-clip mode
						// if that fails or full-screen control is unsupported.
						if (AOTSendPlayList.getPlayList() == null) {
							singleClipLoaded = true;
							if (app.getUri() == null) {
								// Any exception in this block, including one from parsing the
								// stored Uri, lands in the catch below and ends the window.
								Uri video_uri = Uri.parse(app.loadUri());
								app.setUri(video_uri);
							}
							
							if (VideoFeature.supportsFullScreenCtrl()) {
								boolean result = makeSendPlayListForOnlyOneClip(app.getUri());
								
								if (!result) {
									app.setMultipleSelection(false);
								}
							} else {
								app.setMultipleSelection(false);
							}
						}
					} else {
						if (app.getUri() == null) {
							Uri video_uri = Uri.parse(app.loadUri());
							app.setUri(video_uri);
						}
					}
				} catch (Exception e) {
					AppLog.info("AOTVideoService", "error: " + e.getMessage(), e);
					if (toastManager != null) {
						toastManager.showToast2(R.string.unexpected_error_occurred, Toast.LENGTH_LONG, false); 
					}
					// FINISH is sent to the app itself, and the early return leaves stateSaved as
					// it was.
					sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO"));
					return;
				}
				
				if (VideoFeature.isSafeBoxEnabled() && VideoFeature.isSecureBootOff()) {
					if (!app.getFromSafeBox()) {
						Boolean fromSafeBox = app.loadFromSafeBox();
						app.setFromSafeBox(fromSafeBox);
					}
				}
				
				// A zero in either dimension counts as missing, so both are reloaded together.
				if (app.getVideoWidth() == 0 || app.getVideoHeight() == 0) {
					int width = app.loadVideoWidth();
					int height = app.loadVideoHeight();
					app.setVideoSize(width, height);
				}
				
				// Without a stored resume bundle, one is built from the app's current playback
				// extras.
				if (app.getResumeState() == null) {
					Bundle bundle = new Bundle();
					app.putPlaybackExtras(bundle);
					app.setResumeState(bundle);
				}
			}

			// The list view is refreshed by its own manager; player modes need the base class to
			// rebuild the window view.
			if (viewMode != 1) {
				updateAlwaysOnView();
			} 
		}
		
		stateSaved = false;
	}

	/**
	 * Called by the base class to obtain the window content. The title bar and background are set
	 * first because both depend on viewMode. In list mode a fresh list view is created and loading
	 * is requested. In player mode the player is launched only when it is not already prepared, so
	 * rebuilding the view does not restart playback.
	 */
	public View onCreateAlwaysOnView() {
		AppLog.d("AOTVideoService", "onCreateAlwaysOnView()" +
				"  mAOTViewMode: " + viewMode);
		
		setupTitleBar();
		
		initMainLayoutBg(true);
		
		View view = null;
		
		if (viewMode == 1) {
			view = playlistManager.createView(playlistListener);
			playlistManager.requestLoad();
		} else {
			if (!isPlayerActive()) {
				launchPlayerManager();
			}
			
			view = playerManager.getView();
		}
		
		return view;
	}

	@Override
	public void updateAlwaysOnView() {
		AppLog.d("AOTVideoService", "updateAlwaysOnView()");

		super.updateAlwaysOnView();
	}
	
	@Override
	public void OnSaveState() {
		AppLog.d("AOTVideoService", "OnSaveState()");
		super.OnSaveState();
		
		if (app != null) {
			AppLog.detail("AOTVideoService", "mAOTViewMode: " + viewMode);
			
			app.setViewMode(viewMode);
			
			app.saveViewMode(viewMode);
			
			if (viewMode == 1) {
				if (playlistManager != null) {
					playlistManager.saveState(app);
				}
			} else {
				if (viewMode != 3) { 
				}
				
				playerManager.saveState2();
			}
		}
		
		stateSaved = true;
	}
	
	@Override
	public void onFinishAlwaysOnView() {
		AppLog.d("AOTVideoService", "onFinishAlwaysOnView()");
		super.onFinishAlwaysOnView();
		
		destroyed = true;
		
		if (dialogManager != null) {
			dialogManager.dismissAllDialogs();
		}
		
		if (toastManager != null) {
			toastManager.cancelToast();
		}
		
		if (playlistManager != null) {
			// The playlist keeps its data if state was saved, or if auto play left the state flag
			// set; that flag is consumed here.
			boolean saveArr = stateSaved;
			
			if (VideoFeature.isAutoPlayEnabled() && app.getStateFlag()) {
				app.setStateFlag(false);
				saveArr = true;
			}
			
			playlistManager.release(saveArr);
		}
		
		if (isPlayerActive()) {
			playerManager.onPause2();
			playerManager.onDestroy2();
		}
		
		unregisterReceiver();
		
		// Without auto play, a close that was not preceded by a save makes the next start open on
		// the list.
		if (!VideoFeature.isAutoPlayEnabled() && !stateSaved) {
			app.setViewMode(1);
		}
		
		if (VideoFeature.isAotDictionaryActive() && VideoFeature.isAiModeOff()) {
			if (VideoFeature.supportsAutoPlay()) {
				sendResumeVideoPlay();
			}
		}
		
		if (VideoFeature.isScanEnabled()) {
			playerManager.setAudioFocusWhenCloseAOTPlayer2();
		}
		
		if (VideoFeature.isRotateSupported()) {
			playerManager.resetDrmPreviousFlag();
		}
	}
	
	@Override
	public void onDestroy() {
		AppLog.d("AOTVideoService", "onDestroy()");
		super.onDestroy();
	}
	
	@Override
	public void OnMediaState(int type, int state) {
		AppLog.d("AOTVideoService", "========================================================================");
		AppLog.d("AOTVideoService", " OnMediaState()  type: " + type + ", state: " + state);
		AppLog.d("AOTVideoService", "========================================================================");
		if (!finishSent) {
			if (state == 0) { 
				if (VideoFeature.isTabletLayoutAlt()) {
					showVideoNotPlayingDialog(type, true, false);
	
	            	sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO"));
	            	
	            	finishSent = true;
	            } else if (viewMode != 1) {
					showVideoNotPlayingDialog(type, true, false);
					
					if (VideoFeature.supportsTabletLayout()) {
						sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO"));
					} else {
						playerManager.finishPlayer();
					}
					
					finishSent = true;
				}
			}
		}
		
		super.OnMediaState(type, state);
	}

	@Override
	public void onStartAlwaysOnView(boolean flagStart) {
		AppLog.d("AOTVideoService", "onStartAlwaysOnView()");
		super.onStartAlwaysOnView(flagStart);
	}

	@Override
	public void onChangeModeAlwaysOnView(boolean flagInit) {
		AppLog.d("AOTVideoService", "onChangeModeAlwaysOnView()");
		super.onChangeModeAlwaysOnView(flagInit);
	}

	@Override
	public void onWindowHidden() {
		AppLog.d("AOTVideoService", "onWindowHidden()");
		super.onWindowHidden();
	}

	@Override
	public void onWindowShown() {
		AppLog.d("AOTVideoService", "onWindowShown()");
		super.onWindowShown();
		
		if (VideoFeature.supportsScreenCapture()) {
			finishWhenMediaRunning(false);
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		AppLog.d("AOTVideoService", "onWindowFocusChanged(" + hasFocus + ")");
		
		windowFocused = hasFocus;
		
		super.onWindowFocusChanged(hasFocus);
		
		if (viewMode == 1) {
			playlistManager.onFocusChanged(hasFocus);
		} else {
			if (isPlayerActive()) {
				playerManager.onWindowFocusChanged2(hasFocus);
			}
		}
		
		// Without screen-capture support, regaining focus is when a running conflict is detected;
		// the empty branch leaves that case to onWindowShown.
		if (hasFocus) {
			if (VideoFeature.supportsScreenCapture()) {
			} else {
				finishWhenMediaRunning(false);
			}
		}
		
		// Alpha is updated after routing, so it reflects the mode in force at this moment.
		updateWindowAlpha(hasFocus);
	}
	
	@Override
	public void onAttachedToWindow() {
		AppLog.d("AOTVideoService", "onAttachedToWindow()");
		super.onAttachedToWindow();
	}
	
	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		AppLog.d("AOTVideoService", "onConfigurationChanged()");
	    super.onConfigurationChanged(newConfig);

	    if (viewMode == 1) {
	    	updateAlwaysOnView();
	    } else {
	    	if (playerManager != null) {
	    		playerManager.onConfigurationChanged2(newConfig);
	    	}
	    }
	}
	
	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		AppLog.verbose("AOTVideoService", "dispatchKeyEvent()" +
				"  keyCode: " + event.getKeyCode() +
				", keyAction: " + event.getAction());

		if (viewMode == 1) {
	    	return super.dispatchKeyEvent(event);
	    }
		
		boolean consumed = false;
		
		if (isPlayerActive()) {
			consumed = playerManager.dispatchKeyEvent2(event);
		}
		
		if (!consumed) {
			return super.dispatchKeyEvent(event);
		} else {
			return true;
		}
	}
	
	public VideoDialogManager getDialogManager() {
		return dialogManager;
	}

	public ToastManager getToastManager() {
		return toastManager;
	}

	/**
	 * Listens for both FINISH actions, file-list sorting, screen on and off and list-title setting
	 * changes, plus keyguard and dictionary actions when their features are on;
	 * AOTBroadcastReceiver receives this service.
	 */
	private void registerReceiver() {
		IntentFilter filter = new IntentFilter();
		
		filter.addAction("com.almero.app.video.action.FINISH_AOT_PLAYER_ONLY");
		filter.addAction("com.almero.app.video.action.FINISH_AOT_VIDEO");
		filter.addAction("com.almero.app.action.file_list_sorted");
		
		filter.addAction(Intent.ACTION_SCREEN_ON); 

		filter.addAction(Intent.ACTION_SCREEN_OFF); 
		
		if (VideoFeature.supportsGyro()) {
			filter.addAction("com.android.internal.policy.action.KEYGUARD_SHOWING_AND_NOT_HIDDEN");
		}
		
		filter.addAction("com.almero.app.action.list_title_disp_setting_changed");
		
		if (VideoFeature.isAotDictionaryActive() && VideoFeature.isAiModeOff()) {
			filter.addAction("com.almero.app.video.dic.VIEW");
		}
		
		broadcastReceiver = new AOTBroadcastReceiver(this);
		
		// Registered on the application context, which is the same context unregisterReceiver
		// uses.
		context.registerReceiver(broadcastReceiver, filter);
	}
	
	/**
	 * Clearing the field makes a second call a no-op.
	 */
	private void unregisterReceiver() {
		AppLog.info("AOTVideoService", "unregisterBroadcastReceiver()");
		
		if (broadcastReceiver != null) {
			AppLog.detail("AOTVideoService", "unregisterBroadcastReceiver - m_BroadcastReceiver");
			context.unregisterReceiver(broadcastReceiver);
			broadcastReceiver = null;
		}
	}

	/**
	 * Switches mode at runtime and rebuilds the window to match. Example with 3: the mode is
	 * stored, singleClipLoaded is cleared, the player's view replaces the window content, the
	 * title bar collapses to height 0, and the background is recomputed with launch false, which
	 * in a player mode means transparent. With 1, the base class rebuilds the view via
	 * updateAlwaysOnView instead.
	 */
	void applyViewMode(int viewMode) {
		AppLog.d("AOTVideoService", "prev. viewMode : " + this.viewMode + ", viewMode : " + viewMode);

		setViewMode(viewMode);
		
		if (viewMode != 1) {
			singleClipLoaded = false;
		}
		
		if (viewMode == 1) {
			updateAlwaysOnView();
		} else {
			View view = playerManager.getView();
			
			// With resume enabled, the frame-move animation is turned off before the player view
			// is installed.
			if (VideoFeature.isResumeEnabled()) {
				setFrameMoveAniDisable(true);
			}
			
			if (view != null) {
				setAlwaysOnView(view);
			}
			
			// For player modes this only clears the Ex button's background, since the icon and
			// title changes apply to mode 1.
			applyIconForMode(viewMode);
		}
		
		setTitleBarLayoutVisibility();

		if (!VideoFeature.isLockModeOff()) {
			initMainLayoutBg(false);
		} else {
			initMainLayoutBg(false);
		}
	}
	
	/**
	 * Safe to call before setupTitleBar; it does nothing until the button exists.
	 */
	public void setExButtonVisibility(int state) {
		if (exButton != null) {
			exButton.setVisibility(state);
		}
	}

	/**
	 * Expects setupTitleBar to have inflated exButton, since it uses the button without a null
	 * check.
	 */
	private void applyIconForMode(int viewMode) {
		exButton.setBackgroundResource(0);
		
		if (viewMode == 1) {
			exButton.setImageResource(R.drawable.aot_icon_player_xml);
			exButton.setVisibility(View.GONE);
			setDefaultTitle();
		}
	}
	
	private void setDefaultTitle() {
		setTitleText(R.string.app_name_videos);
		if (titleView != null) {
			titleView.setGravity(Gravity.CENTER_VERTICAL);
			// The dimension is already in pixels, so the text size is set with COMPLEX_UNIT_PX to
			// avoid scaling it a second time.
			titleView.setTextSize(TypedValue.COMPLEX_UNIT_PX,
					context.getResources().getDimension(R.dimen.aot_title_size));
		}
	}
	
	// Returns 0 (videos), 1 (camera), 3 (movie studio) or -1 when nothing conflicting is running.
	final int getMediaRunningType() {
		AppLog.info("AOTVideoService", "getMediaRunningType()");
		int type = -1;

		try {
			if (isMediaRunning(0)) {
				type = 0;
			} else if (isMediaRunning(3)) {
				type = 3;
			} else {
				try {
					int camera_running = isCameraRunning();
					AppLog.detail("AOTVideoService", "isCameraRunning()  camera_running: " + camera_running);
					if (camera_running == 0) {
						type = -1;
					} else if (camera_running == 1) {
						// the camera is still getting ready: poll it up to 50 times
						type = 1;
						// Worst case is 50 sleeps of 20 ms, about one second on this thread. If
						// the camera is still getting ready after the last poll, type stays 1; for
						// example, a stop on the 3rd poll gives -1.
						for (int i = 0; i < 50; i++) {
							AppLog.detail("AOTVideoService", "i: " + i);
							try {
								Thread.sleep(20);
							} catch (InterruptedException e) {
								e.printStackTrace();
							}
							camera_running = isCameraRunning();
							AppLog.detail("AOTVideoService", "camera_running: " + camera_running);
							
							if (camera_running == 1) {
								AppLog.detail("AOTVideoService", "AlwaysOnTopManager.CAMERA_READY");
								continue;
							} else if (camera_running != 0) {
								AppLog.detail("AOTVideoService", "AlwaysOnTopManager.CAMERA_RUNNING");
								type = 1;
							} else {
								AppLog.detail("AOTVideoService", "AlwaysOnTopManager.CAMERA_STOP");
								type = -1;
							}
							break;
						}
					} else {
						type = 1;
					}
				} catch (NoSuchMethodError nsme) {
					AppLog.d("AOTVideoService", "isCameraRunning() method is not found!");
					
					if (isMediaRunning(1)) {
						type = 1;
					}
				}
			}
		} catch (NoSuchMethodError nsme) {
			AppLog.info("AOTVideoService", "error: " + nsme.getMessage(), nsme);
			
			toastManager.showToast3("NoSuchMethodError : isMediaRunning()", Toast.LENGTH_SHORT, true);
		}
		
		AppLog.info("AOTVideoService", "getMediaRunningType()  type: " + type);
		return type;
	}

	/**
	 * Picks a message by conflict type, by whether the window is being ended (bAOTEnded) or merely
	 * blocked, and by presentation mode. Presentation mode means rotate-with-sound, a landscape
	 * device and a hidden player. Example: type 1, not ending, alternate tablet layout off, no
	 * presentation gives the "camera is running, cannot be played" text. Types other than 0 to 3
	 * use the generic not-allowed text. A dialog is shown when transition effects are unsupported,
	 * otherwise a toast; bListOnMain reaches only the toast.
	 */
	final void showVideoNotPlayingDialog(int state, boolean bAOTEnded, boolean bListOnMain) {
		AppLog.info("AOTVideoService", "showVideoNotPlayingDialog()" +
				"  type: " + state +
				", bAOTEnded: " + bAOTEnded +
				", useMemberInstance: " + bListOnMain);
		
		int resid = R.string.presentation_while_the_videos_or_miracast_are_playing_mini_videos_is_unavailable;

		boolean bPresentationMode = false;

		if (VideoFeature.isRotateWithSound()) {
			if (playerManager != null && playerManager.isDeviceLandscape() && !playerManager.isAotPlayerVisible())
				bPresentationMode = true;
		}

		if (bPresentationMode) {
			AppLog.detail("AOTVideoService", "bPresentationMode = true");
		}

		if (state == 0) {
			if (bAOTEnded) {
				if(bPresentationMode == true){
					resid = R.string.presentation_mini_videos_will_be_ended_by_the_conflict_with_other_contents_playing;
				}else{
					resid = R.string.mini_videos_will_be_ended_by_the_conflict_with_other_contents_playing;
				}
			} else {
				// In the alternate-tablet presentation case of this branch, and in the matching
				// case for type 2, resid keeps the presentation text set at the start.
				if(VideoFeature.isTutorialEnabled() && VideoFeature.isTabletPointEnabled()){
					if(VideoFeature.isTabletLayoutAlt()){
						if(bPresentationMode == false){
							resid = R.string.while_the_videos_or_miracast_are_playing_mini_videos_is_unavailable;
						}
					}else{
						if(bPresentationMode){
							resid = R.string.presentation_while_the_videos_or_miracast_are_playing_mini_videos_cannot_be_played;	
				        }else {
				        	resid = R.string.while_the_videos_or_miracast_are_playing_mini_videos_cannot_be_played;
				        }
					}
				}else{
					if(VideoFeature.isTabletLayoutAlt()){
						if(bPresentationMode){
							resid = R.string.presentation_while_the_videos_are_playing_mini_videos_is_unavailable;	
				        }else {
				        	resid = R.string.while_the_videos_are_playing_mini_videos_is_unavailable;
				        }
					}else{
						if(bPresentationMode){
							resid = R.string.presentation_while_the_videos_are_playing_mini_videos_cannot_be_played;	
				        }else {
				        	resid = R.string.while_the_videos_are_playing_mini_videos_cannot_be_played;
				        }
					}
				}
			}
		} else if (state == 1) {
            if (bAOTEnded) {
            	if(bPresentationMode == true){
					resid = R.string.presentation_mini_videos_will_be_ended_when_launching_camera;
				}else{
					resid = R.string.mini_videos_will_be_ended_when_launching_camera;
				}
            } else {
            	if(VideoFeature.isTabletLayoutAlt()){
            		if(bPresentationMode){
            			resid = R.string.presentation_while_the_camera_is_running_mini_videos_is_unavailable;	
                    }else{
                    	resid = R.string.while_the_camera_is_running_mini_videos_is_unavailable;
                    }
            	}else{
            		if(bPresentationMode){
            			resid = R.string.presentation_while_the_camera_is_running_mini_videos_cannot_be_played;	
                    }else{
                    	resid = R.string.while_the_camera_is_running_mini_videos_cannot_be_played;
                    }
            	}
            }
        }else if (state == 2) {
			if (bAOTEnded) {
				if(bPresentationMode == true){
					resid = R.string.presentation_mini_videos_will_be_ended_when_launching_miracast;
				}else{
					resid = R.string.mini_videos_will_be_ended_when_launching_miracast;
				}
            } else {
				if(VideoFeature.isTabletLayoutAlt()){
					if(bPresentationMode == false){
						resid = R.string.while_the_videos_or_miracast_are_playing_mini_videos_is_unavailable;
					}
				}else{
					if(bPresentationMode){
						resid = R.string.presentation_while_the_videos_or_miracast_are_playing_mini_videos_cannot_be_played;
                    }else {
                    	resid = R.string.while_the_videos_or_miracast_are_playing_mini_videos_cannot_be_played;
					}
				}
            }
        } else if (state == 3) {
        	if (bAOTEnded) {
            	if(bPresentationMode == true){
					resid = R.string.presentation_mini_videos_will_be_ended_when_launching_movie_studio;
				}else{
					resid = R.string.mini_videos_will_be_ended_when_launching_movie_studio;
				}
            } else {
            	if(VideoFeature.isTabletLayoutAlt()){
            		if(bPresentationMode){
            			resid = R.string.presentation_while_the_movie_studio_is_running_mini_videos_is_unavailable;	
                    }else{
                    	resid = R.string.while_the_movie_studio_is_running_mini_videos_is_unavailable;
                    }
            	}else{
            		if(bPresentationMode){
            			resid = R.string.presentation_while_the_movie_studio_is_running_mini_videos_cannot_be_played;	
                    }else{
                    	resid = R.string.while_the_movie_studio_is_running_mini_videos_cannot_be_played;
                    }
            	}
            }
        } else {
            resid = R.string.video_not_allowed_playing;
		}
		
		if (!VideoFeature.supportsTransitionEffect()) {
			dialogManager.showDefaultOneButtonDialog(33,
					context.getString(resid),
					false,
					oneButtonListener);
		} else {
			toastManager.showToast2(resid, Toast.LENGTH_SHORT, bListOnMain);
		}
	}
	
	/**
	 * Order matters: the player is created, its saved instance state is restored if a restore is
	 * pending (mode 3 only), and only then is playback resumed. The pending flag is cleared even
	 * when nothing was restored.
	 */
	final void launchPlayerManager() {
		AppLog.info("AOTVideoService", "launchAOTPlayerManager()");
		if (playerManager != null) {
			playerManager.onCreate2();
			
			if (pendingPlayerReset) {
				if (viewMode == 3) { 
					playerManager.onRestoreInstanceState2();
				}
				
				pendingPlayerReset = false;
			}
			
			playerManager.resumePlayback2();
		}
	}
	
	/**
	 * Only stores the value; callers must refresh the view, title bar and background themselves,
	 * as applyViewMode does.
	 */
	public void setViewMode(int viewMode) {
		this.viewMode = viewMode;
	}
	
	public int getViewMode() {
		return viewMode;
	}
	
	public int getPurposeMode() {
		return purposeMode;
	}

	/**
	 * Styles the base class's action, title and close controls and installs the inflated Ex
	 * button. The Ex button must exist before applyIconForMode runs, because that method uses it
	 * without a null check.
	 */
	private void setupTitleBar() {
		titleBarLayout = (LinearLayout) getTitleBar();
		setTitleBarLayoutVisibility();
		
		ImageView button = (ImageView) getActionBtn();
		button.setImageResource(R.drawable.aot_icon_action_xml);
		Resources resources = context.getResources();
		int leftRightBtnPadding = resources.getDimensionPixelSize(R.dimen.aot_action_btn_left_right_padding);
		button.setPadding(leftRightBtnPadding, 0, 0, 0);
		button.setScaleType(ImageView.ScaleType.CENTER);
		button.setOnClickListener(actionButtonListener);
		
		View viewEx = getLayoutInflater(R.layout.aot_titlebar_layout);		
		
		exButton =  (ImageView) viewEx.findViewById(R.id.aot_ex_btn);
		
		int rightBtnPadding= resources.getDimensionPixelSize(R.dimen.aot_ex_btn_right_padding);
		exButton.setPadding(0, 0, rightBtnPadding, 0);
		exButton.setScaleType(ImageView.ScaleType.CENTER);
		
		exButton.setOnClickListener(exButtonListener);
		
		setTitleBarExView(viewEx);
		
		if (getTitleView() instanceof TextView) {
			titleView = (TextView) getTitleView(); 
			int titleLeftPadding =  resources.getDimensionPixelSize(R.dimen.aot_title_left_padding);
			titleView.setPadding(titleLeftPadding, 0, 0, 0);
		}
		applyIconForMode(viewMode);
		
		ImageView closeButton = (ImageView) getCloseBtn();
		closeButton.setImageResource(R.drawable.aot_icon_close_xml);
		int rightBtnPadding2 = resources.getDimensionPixelSize(R.dimen.aot_close_btn_right_padding);
		closeButton.setPadding(0, 0, rightBtnPadding2, 0);
		closeButton.setScaleType(ImageView.ScaleType.CENTER);
		
		setMiniModeBtnVisibility(View.GONE);
	}
	
	/**
	 * An unfocused list is drawn at half opacity; a player always stays opaque.
	 */
	private void updateWindowAlpha(boolean focused) {
		WindowManager.LayoutParams windowParams = window.getAttributes();
		
		if (focused) {
			windowParams.alpha = 1.0f;
		} else {
			if (viewMode == 1) {
				windowParams.alpha = 0.5f;
			} else {
				windowParams.alpha = 1.0f;
			}
		}
		
		window.setAttributes(windowParams);
	}
	
	@TargetApi(17)
	private void initMainLayoutBg(boolean bLaunch) {
		AppLog.info("AOTVideoService", "initMainLaytoutBG()" + 
				"  mAOTViewMode: " + viewMode +
				", bLaunch: " + bLaunch); 
		
		boolean enable = true;
		if (viewMode != 1) {
			if (bLaunch) {
				if (!VideoFeature.isSplitScreenOff()) {
					enable = false;
				}
			} else {
				enable = false;
			}
		}

		setMainLayoutBg(enable);
	}
	
	/**
	 * The list always gets the list background whatever enable says. An enabled player gets the
	 * player background, though under rotate-with-sound only while the player is visible;
	 * otherwise the background is left as it was. A disabled player is transparent, except in
	 * split screen while DivX is being checked or a seek is pending.
	 */
	public void setMainLayoutBg(boolean enable) {
		AppLog.info("AOTVideoService", "setMainLayoutBG()" +
				"  enable: " + enable +
				", mAOTViewMode: " + viewMode);

		LinearLayout mainLayout = (LinearLayout) getAlwaysOnTopBG();
		
		if (viewMode == 1) {
			mainLayout.setBackgroundResource(R.drawable.aot_bg);
		} else if (enable) {
			if (VideoFeature.isRotateWithSound()) {
				if (playerManager != null && playerManager.isAotPlayerVisible()) { 
					AppLog.detail("AOTVideoService", "mainLayout.setBackgroundResource(R.drawable.aot_player_bg)");
					mainLayout.setBackgroundResource(R.drawable.aot_player_bg);
				}
			} else {
				AppLog.detail("AOTVideoService", "mainLayout.setBackgroundResource(R.drawable.aot_player_bg)");
				mainLayout.setBackgroundResource(R.drawable.aot_player_bg);
			}
        } else {
        	if (VideoFeature.isSplitScreen()) {
        		if (VideoFeature.isRotateWithSound()) {
					if (playerManager != null && !playerManager.isAotPlayerVisible()) { 
						AppLog.detail("AOTVideoService", "mainLayout.setBackgroundResource(R.color.transparent)");
						mainLayout.setBackgroundResource(R.color.transparent);
					} else if (playerManager != null && (playerManager.isDivxChecked() || playerManager.isWaitingForSeek())) {
						AppLog.detail("AOTVideoService", "mainLayout.setBackgroundResource(R.drawable.aot_player_bg)");
						mainLayout.setBackgroundResource(R.drawable.aot_player_bg);
					} else {
						AppLog.detail("AOTVideoService", "mainLayout.setBackgroundResource(R.color.transparent)");
						mainLayout.setBackgroundResource(R.color.transparent);
					}
        		} else {
        			if (playerManager != null && (playerManager.isDivxChecked() || playerManager.isWaitingForSeek())) {
    					AppLog.detail("AOTVideoService", "mainLayout.setBackgroundResource(R.drawable.aot_player_bg)");
    					mainLayout.setBackgroundResource(R.drawable.aot_player_bg);
    				} else {
    					AppLog.detail("AOTVideoService", "mainLayout.setBackgroundResource(R.color.transparent)");
    					mainLayout.setBackgroundResource(R.color.transparent);
    				}
        		}
        	} else {
        		AppLog.detail("AOTVideoService", "mainLayout.setBackgroundResource(R.color.transparent)");
        		mainLayout.setBackgroundResource(R.color.transparent);
        	}
        }
	}
	
	/**
	 * The height is forced to 0 as well as GONE, so the parent layout gives the bar no space in
	 * player modes.
	 */
	private void setTitleBarLayoutVisibility() {
        AppLog.info("AOTVideoService", "setTitleBarLayoutVisibility()" + 
        		"  mTitleBarLayout: " + titleBarLayout);
        
        if (titleBarLayout != null) {
        	LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) titleBarLayout.getLayoutParams();
        	
        	if (viewMode == 1) {
        		lp.height = context.getResources().getDimensionPixelSize(R.dimen.aot_titlebar_layout_height);
        		titleBarLayout.setVisibility(View.VISIBLE);
        	} else {
        		lp.height = 0;
        		titleBarLayout.setVisibility(View.GONE);
        	}
        	
        	titleBarLayout.setLayoutParams(lp);
        }
	}
	
	/**
	 * Hands the current clip to the full-screen player activity and hides the window. The player's
	 * state is bundled before it is pausedfor the activity, and launchingActivity covers the
	 * pause, the start and the hide. A missing controller returns before anything changes. An
	 * exception while building the intent ends the window with a toast and FINISH instead of
	 * launching.
	 */
	public void launchVideoActivity() {
        Intent intent = new Intent("com.almero.app.video.VIEW");
        
        if (playerManager.getPlayerController() == null) {
        	AppLog.d("AOTVideoService", "return;  mAOTPlayerManager.getPlayerListManager() == null");
        	return;
        }
        
        boolean isMulti = playerManager.getPlayerController().isMultiMode();
        
        try {
	        if (isMulti) {
	            if (VideoFeature.supportsRemoteControl()) {
	                // With remote control support the send playlist is rebuilt starting at the
	                // current index before the activity takes over.
	                AOTSendPlayList.makeSendPlayList(AOTSendPlayList.getCurrentIndex());
	            }
	            
	            intent.putExtra("local_list_multiple", (Parcelable) null);
	            intent.setDataAndType(Uri.parse(playerManager.getContentUriString()), "video/*");
	            
	            // Only modes 3 and 4 tag the intent as coming from the window's list.
	            if (viewMode == 3 || viewMode == 4) {
	            	intent.putExtra("from_aot_list_multiple", true);
	            }
	        } else {
	        	Uri uri = Uri.parse(playerManager.getContentUriString());
	        	
	        	// A DivX-checked clip is sent without the video MIME type, leaving type resolution
	        	// to the data Uri.
	        	if (playerManager.isDivxChecked()) {
	        		intent.setData(uri);
	        	} else {
	        		intent.setDataAndType(uri, "video/*");
	        	}
	        }
        } catch (Exception e) {
        	AppLog.info("AOTVideoService", "error: " + e.getMessage(), e);
        	
			if (toastManager != null) {
				toastManager.showToast2(R.string.unexpected_error_occurred, Toast.LENGTH_LONG, false); 
			}
			
			sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO"));
			
			return;
		}
        
        // The secret-mode extra is added only when the safe box is on, secure boot is off and the
        // player is full screen.
        if (VideoFeature.isSafeBoxEnabled() && VideoFeature.isSecureBootOff() &&
        		playerManager.isFullscreen()) {
        	intent.putExtra("secret_mode", 1);
        }
        
        Bundle bundle = new Bundle();
        playerManager.onSaveInstanceState2(bundle, false);
        intent.putExtra("aot_video_palyinfo_bundle", bundle);
        
        launchingActivity = true;
        
        playerManager.onPause2();
        
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
        		| Intent.FLAG_ACTIVITY_CLEAR_TOP
        		| Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
        
        startActivity(intent);
        
        requestHideSelf();
        
        launchingActivity = false;
	}
	
	/**
	 * The player is paused before the switch so it is not still playing once the list view
	 * replaces it.
	 */
	public void switchToMainView() {
		playerManager.onPause2();
		applyViewMode(1);
	}
	
	public void hideSelf() {
		requestHideSelf();
	}
	
	/**
	 * Rebuilds the send playlist as a single item read from the first row of the Uri's query. A
	 * null cursor, no first row, zero rows or an SQLite error yields false, and the list is
	 * cleared again. The cursor is closed in every path. A row that converts to a null item still
	 * returns true with nothing added.
	 */
	private boolean makeSendPlayListForOnlyOneClip(Uri uri) {
		AppLog.info("AOTVideoService", "makeAOTSendPlayListForOnlyOneClip()" +
				"  uri: " + uri);
		
		boolean ret = true;
		
		AOTSendPlayList.reset();
		
		ContentResolver resolver = context.getContentResolver();
		
		Cursor cursor = null;

		try {
			cursor = resolver.query(uri, null, null, null, null);

			if (cursor == null) {
				AppLog.d("AOTVideoService", "cursor == null");
				ret = false;
			} else if (cursor.moveToFirst() == false) {
				AppLog.d("AOTVideoService", "cursor.moveToFirst() == false");
				ret = false;
			} else if (cursor.getCount() == 0) {
				AppLog.d("AOTVideoService", "cursor.getCount() == 0");
				ret = false;
			} else {
				AOTSendPlayList.Item item = AOTSendPlayList.fromCursor(cursor);
				
				if (item != null) {
					AOTSendPlayList.addItem(item);
				}
			}
		} catch (SQLiteDiskIOException e) {
			// SQLite errors are logged and the result becomes false.
			AppLog.e("AOTVideoService", "SQLiteDiskIOException");
			ret = false;
		} catch (SQLiteException e) {
			AppLog.e("AOTVideoService", "SQLiteException");
			ret = false;
		} finally {
			AppLog.info("AOTVideoService", "finally");
			if (cursor != null) {
				cursor.close();
			}
		}
		
		if (!ret) {
			AOTSendPlayList.clear2();
		}

		AppLog.detail("AOTVideoService", "ret: " + ret);
		
		return ret;
	}
	
	public View.OnClickListener getActionButtonListener() {
		return actionButtonListener;
	}

	public View.OnClickListener getHideButtonListener() {
		return hideButtonListener;
	}

	public View.OnClickListener getExButtonListener() {
		return exButtonListener;
	}

	public View.OnClickListener getCloseButtonListener() {
		return closeButtonListener;
	}
	
	/**
	 * Sent from onCreate; sendResumeVideoPlay is its counterpart at teardown.
	 */
	private void sendGetCaptionWord() {
		Intent intent = new Intent();
		intent.setAction("com.almero.app.video.dic.GET_CAPTION_WORD");
		sendBroadcast(intent);
	}
	
	private void sendResumeVideoPlay() {
		Intent intent = new Intent();
		intent.setAction("com.almero.app.video.dic.RESUME_VIDEOPLAY");
		sendBroadcast(intent);
	}
	
	/**
	 * Applies the same finish rules as OnMediaState, but driven by polling getMediaRunningType. It
	 * sets finishSent without checking it first.
	 */
	private void finishWhenMediaRunning(boolean isFromMainList) {
		AppLog.info("AOTVideoService", "finishAOTVideosWhenMediaRunning()" +
				"  bAOTEnded: " + isFromMainList);
		
		int type = getMediaRunningType();
		
		if (type != -1) {
			if (VideoFeature.isTabletLayoutAlt()) {
				showVideoNotPlayingDialog(type, isFromMainList, false);
				
            	sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO"));
            	
            	finishSent = true;
			} else if (viewMode != 1) {
				showVideoNotPlayingDialog(type, isFromMainList, false);
				
				if (VideoFeature.supportsTabletLayout()) {
					sendBroadcast(new Intent("com.almero.app.video.action.FINISH_AOT_VIDEO"));
				} else {
					playerManager.finishPlayer();
				}
				
				finishSent = true;
			}
		}
	}
	
	/**
	 * A player counts as active only once it is prepared; until then, focus, key and teardown
	 * calls skip it.
	 */
	final boolean isPlayerActive() {
		return playerManager != null && playerManager.isPrepared();
	} 
	
	public boolean isLaunchingActivity() {
		return launchingActivity;
	}
	
	/**
	 * The method may be absent from the platform base class at runtime; its absence is logged and
	 * otherwise ignored.
	 */
	@Override
	public void setFrameMoveAniDisable(boolean isFrameMovingAniDisable) {
		try {
			super.setFrameMoveAniDisable(isFrameMovingAniDisable);
		} catch (NoSuchMethodError nsme) {
			AppLog.d("AOTVideoService", "setFrameMoveAniDisable() method is not found!");
		}
	}

	public boolean isWindowFocused() {
		return windowFocused;
	}
	

	// Members the title-bar buttons, the receiver and the player call on the service.
	boolean mPlayerOnlyFinished = false;
	boolean mPlayerShown = false;
	/**
	 * Written by setPaused and setPlaybackState, the latter storing the inverse of playing.
	 */
	private boolean paused = false;
	private boolean compactMode = false;

	/** No list row waits to be played: the list plays through the playlist. */
	int getPendingVideoId() {
		return -1;
	}

	/**
	 * Switches to mode 3 first, so the player's view is installed before the player is launched if
	 * it is not yet prepared.
	 */
	void playVideo(int videoId, boolean fromList, boolean start) {
		AppLog.info("AOTVideoService", "playVideo()  videoId: " + videoId);
		applyViewMode(3);
		if (!isPlayerActive()) {
			launchPlayerManager();
		}
	}

	/** In player mode the action button hands the video back to the full-screen player. */
	void handleActionButton() {
		launchVideoActivity();
	}

	/** In player mode the Ex button goes back to the list. */
	void handleExButton() {
		switchToMainView();
	}

	public void playRandom() {
		playerManager.forceRealPrevNextLocalPlayBack(1);
	}

	/**
	 * Resumes through the same call launchPlayerManager uses at the end of startup.
	 */
	public void playCurrent() {
		playerManager.resumePlayback2();
	}

	public void playFolder() {
		playerManager.forceRealPrevNextLocalPlayBack(1);
	}

	public boolean isClosing() {
		return destroyed;
	}

	public boolean isPaused() {
		return paused;
	}

	public void setPaused(boolean paused) {
		this.paused = paused;
	}

	/**
	 * Reports 0 when no player manager exists.
	 */
	public int getPlayState() {
		return playerManager != null ? playerManager.getPlayState() : 0;
	}

	public boolean isCompactMode() {
		return compactMode;
	}

	public void setCompactMode(boolean compact) {
		compactMode = compact;
	}

	/**
	 * Only the Ex button is affected.
	 */
	public void setControlsVisibility(int visibility) {
		setExButtonVisibility(visibility);
	}

	public void setPlaybackState(boolean playing) {
		paused = !playing;
	}

	/**
	 * Presentation disables the player background; in list mode setMainLayoutBg ignores the flag.
	 */
	public void setPresentationMode(boolean presentation) {
		setMainLayoutBg(!presentation);
	}

	/** Hides the window while the sound plays on (background audio) and shows it again. */
	public void setViewVisible(boolean visible) {
		if (visible) {
			getWindow().show();
		} else {
			getWindow().hide();
		}
	}
}
