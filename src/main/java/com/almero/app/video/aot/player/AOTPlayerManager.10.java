package com.almero.app.video.aot.player;

import android.app.KeyguardManager;
import android.app.Notification;
import android.app.PendingIntent;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.AudioManager;
import android.net.Uri;
import android.os.PowerManager;
import android.provider.MediaStore;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.widget.RemoteViews;

import com.almero.app.movie.R;
import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.aot.playlist.AOTSendPlayList;
import com.almero.app.video.aot.thumbnail.ThumbnailCallback;
import com.almero.app.video.aot.thumbnail.ThumbnailExtractor;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.player_core.PlayerCore;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.assist.ExternalRemoteDeviceManager;
import com.almero.app.video.ui.player.assist.VideoBroadcastReceiverManager;
import com.almero.app.video.ui.player.presentation.PresentationMediaRouterManager;
import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.HdmiHelper;
import com.almero.app.video.util.VideoUtil;

/**
 * Drives the AOT player for AOTVideoService: handles its command intents and keeps the foreground
 * notification and its thumbnail in step through broadcastChange.
 */
public class AOTPlayerManager implements SurfaceHolder.Callback,
		PlayerCore.PlayerCoreListener, PlayerControl {
	private static final String TAG = "AOTPlayerManager";

	Context context = null;
	AOTVideoService service = null;
	VideoApplication application = null;
	private PlayerCore playerCore = null;
	PlayerControlSkin playbackController = null;
	private SurfaceView surfaceView = null;
	private ContentResolver contentResolver = null;
	SmartCoverManager controlListener = null;
	private VideoDialogManager dialogManager = null;
	private VideoBroadcastReceiverManager assistController = null;
	private KeyguardManager keyguardManager = null;
	private ComponentName mediaButtonComponent = null;

	boolean bookmarkEnabled = false;
	private boolean finishing = false;
	private boolean aotActive = false;
	private boolean resumePending = false;
	PlayerListManager playlist = null;
	private boolean hasPendingSeek = false;
	private boolean hasVideo = false;
	private String uriString = null;
	private int menuItemCount = 0;
	private AudioManager audioManager;
	private boolean buffering = false;
	private HdmiHelper nxpManager = null;
	private int repeatMode = 1;
	private int configOrientation = Configuration.ORIENTATION_UNDEFINED;
	private ExternalRemoteDeviceManager controlsHelper = null;

	boolean dualPlayback = false;
	boolean isControlsVisible = false;
	private boolean isRouted = false;
	private PresentationMediaRouterManager playerUi = null;

	boolean drmPreviousFlag = false;
	boolean forceRedraw = false;
	boolean audioMuted = false;
	private ThumbnailController secondaryController = null;
	private NotificationController notificationController = null;
	private boolean aotPlayerVisible = true;
	private PowerManager.WakeLock wakeLock = null;


	protected VideoDialogManager.OneButtonListener dialogListener = new SubtitleDialogListener(this);
	private static int sPendingCountA = 0;
	private static int sPendingCountB = 0;

	@Override
	public int getScreenHeight() {
		return 0;
	}

	@Override
	public void lockOrientation() {
		AppLog.info(TAG, "doAirplaneMode()");
		onSubtitleStateChanged(playerCore, 1, 0);
	}

	@Override
	public void unlockOrientation() {
	}

	@Override
	public void saveState() {
	}

	/**
	 * Stays in process: the Intent only carries the action to whichever of the two controllers
	 * exists.
	 */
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
				// With canSeek(), next uses setSeekPosition(1), but only while
				// isNavigationBarVisible(); otherwise it steps forward with seekStep. This matches
				// the next/fast-forward images chosen in updateNavButtons.
				if (canSeek()) {
					if (!isNavigationBarVisible()) {
						AppLog.debug(TAG, "ignore! isInPlaybackState(): "
								+ isNavigationBarVisible());
					} else {
						setSeekPosition(1);
					}
				} else {
					playbackController.seekStep(true, false);
				}
			} else if ("com.almero.app.movie.servicecommand.previous".equals(action)) {
				AppLog.debug(TAG, "PREVIOUS_ACTION: " + action);
				// Mirror of next: setSeekPosition(2), or a backward seekStep.
				if (canSeek()) {
					if (!isNavigationBarVisible()) {
						AppLog.debug(TAG, "ignore! isInPlaybackState(): "
								+ isNavigationBarVisible());
					} else {
						setSeekPosition(2);
					}
				} else {
					playbackController.seekStep(false, false);
				}
			} else if ("com.almero.app.movie.servicecommand.togglepause".equals(action)) {
				AppLog.debug(TAG, "TOGGLEPAUSE_ACTION: " + action);
				if (isShuffle()) {
					showOverlay();
				} else {
					hideOverlay();
				}
				// Lets the notification redraw its play/pause buttons and icon.
				broadcastChange("com.almero.app.movie.playstatechanged");
			} else if ("com.almero.app.movie.servicecommand.stopself".equals(action)) {
				AppLog.debug(TAG, "STOPSELF_ACTION: " + action);
				
				// Closing while the skin is visible only hides the controller and keeps the
				// service. With the skin hidden, the service is finished.
				if(isSkinVisible()) {
					setControllerVisibility(View.GONE);
					refreshPlayback();
					resumeAfterDivxRentalStop();
				} else {
					finishService();
				}
			} else if ("com.almero.app.movie.servicecommand.visible".equals(action)) {
				AppLog.debug(TAG, "VISIBLE_ACTION: " + action);
				// Sent by the notification's content intent from initNotification2, so tapping the
				// notification shows the player again.
				setServiceEnabled(true);
			}
		}
	}

	private void finishService() {
		AppLog.info(TAG, "finishAOTBGPService()");
		// notificationController must be non-null here. The notification is removed and the
		// service stopped before the view is asked to hide.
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

			// The presentation display is prepared before the view becomes visible, and only in
			// landscape.
			if (isDeviceLandscape()) {
				preparePresentationDisplayOnMiniPlayer();
			}
			service.setViewVisible(true);
			playbackController.showSkin();
		} else {
			aotPlayerVisible = false;

			// When hiding, the skin is moved to 0,0 before the view and skin are hidden.
			playbackController.moveSkin(0, 0);
			service.setViewVisible(false);
			playbackController.hideSkin(true);
		}

	}

	public void acquireWakeLock2() {
		AppLog.info(TAG, "acquireWakeLock()  mWakeLock: " + wakeLock);
		if (wakeLock == null) {
			PowerManager pm = (PowerManager) context
					.getSystemService(Context.POWER_SERVICE);
			wakeLock = pm.newWakeLock(PowerManager.SCREEN_DIM_WAKE_LOCK, getClass().getName());
			// Not reference counted: one release drops the lock however often acquire ran. Because
			// it is only created when null, it is acquired once per creation.
			wakeLock.setReferenceCounted(false);
			wakeLock.acquire();
			AppLog.debug(TAG, "mWakeLock.acquire()");
		}
	}

	public void releaseWakeLock2() {
		AppLog.info(TAG, "setEnableStateOfAOTBGPService()  mWakeLock: "
				+ wakeLock);
		// Releasing clears the field so the next acquireWakeLock2 builds a new lock. A lock that
		// exists but is not held is left in place.
		if (wakeLock != null && wakeLock.isHeld()) {
			wakeLock.release();
			wakeLock = null;
			AppLog.debug(TAG, "mWakeLock.release()");
		}
	}

	/**
	 * Builds and posts the foreground notification for AOTVideoService. Every button sends a
	 * servicecommand intent back to that service.
	 */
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
				// Metadata and thumbnail changes only refresh a notification already posted.
				// Play-state and presentation changes always post it, which also puts the service
				// in the foreground.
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
				// Fresh RemoteViews on each redraw, so the title, artwork and button visibility
				// set below start from the layout rather than from an earlier call.
				notification.contentView = createCompactViews();
				notification.bigContentView = createExpandedViews();

				notification.contentView.setTextViewText(R.id.player_title,
						getTitle2());
				notification.bigContentView.setTextViewText(
						R.id.player_title_ex, getTitle2());

				// secondaryController must already exist whenever the notification is shown with
				// custom views.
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
				// while isTouchEnabled() is true.
				if (buffering) {
					notification.icon = R.drawable.stat_sys_music_buffering;
				} else if (isTouchEnabled()) {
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
				} else if (isTouchEnabled()) {
					notification.icon = R.drawable.stat_sys_music_play;
				} else {
					notification.icon = R.drawable.stat_sys_music_pause;
				}
			}

			shown = true;
			playbackController.setNotificationShown(shown);
			// The same id is used every time, so each call replaces the one notification instead
			// of adding another.
			service.startForeground(1, notification);
		}

		private void removeNotification() {
			AppLog.info(TAG, "removeNotification()");

			shown = false;
			playbackController.setNotificationShown(shown);
			// Clears shown for the skin, removes the notification along with foreground state,
			// then stops the service.
			service.stopForeground(true);
			service.stopSelf();
		}

		private RemoteViews createCompactViews() {
			RemoteViews view = new RemoteViews(context.getPackageName(),
					R.layout.service_notiplayer_basic);

			Intent intent = new Intent("com.almero.app.movie.servicecommand.togglepause");
			intent.setComponent(new ComponentName(context,
					AOTVideoService.class));
			// All PendingIntents here use request code 0 and no flags, so Android tells them apart
			// only by the intent's action and component. The two togglepause intents therefore
			// resolve to one PendingIntent, and both buttons send the same command.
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
			// With canSeek() the expanded view shows next/previous images, otherwise
			// fast-forward/rewind, matching how handleCommand treats those buttons.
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

	/**
	 * Holds the latest thumbnail for the current item and requests a new one on metadata or
	 * presentation changes.
	 */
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
			// A recycled bitmap cannot be drawn, so it is treated as absent and showNotification
			// falls back to the default artwork.
			if (bitmap != null && bitmap.isRecycled()) {
				AppLog.debug(TAG, "mBitmap = null");
				bitmap = null;
			}
			// ThumbnailController ignores thumbnailupdated in its own onNotifyChange, so this
			// broadcast redraws the notification without starting another extraction.
			broadcastChange("com.almero.app.movie.thumbnailupdated");
		}

		public Bitmap getBitmap() {
			// Locks the same monitor that processThumbnail2 holds while it builds a request, so a
			// read never overlaps that lookup.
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
				// No thumbnail is requested unless bookmarkEnabled is set and uriString passes
				// VideoUtil.isUriFromContentProvider2.
				if (!bookmarkEnabled
						|| !VideoUtil.isUriFromContentProvider2(uriString, true)) {
					return;
				}

				// A single selection reads the item from the content provider by its URI. A
				// multiple selection takes it from the playlist's current item.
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
						// Closed on every path, including the early return on a null cursor.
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

				// This is also reached when the single-item query found no row or threw. In that
				// case the request carries id 0, date 0 and a null path; only a null cursor or a
				// missing playlist item returns before this.
				extractor.requestThumbnail(sPendingCountA, sPendingCountB, mediaId, mediaDateModified, mediaPath, this);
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

}
