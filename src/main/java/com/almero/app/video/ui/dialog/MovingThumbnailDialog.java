/*
 * Shows moving thumbnails for the player's current content through a ThumbnailController.
 * setPlayer must be called before the dialog is first shown, because onCreate reads the content
 * URI string and the getDuration2 and getCurrentPosition2 values from the player, sizes the window
 * and builds the controller. Window focus then switches thumbnail drawing on and off, and onStop
 * disables it.
 */
package com.almero.app.video.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Window;
import android.view.WindowManager;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.menu.MenuDialog;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.ui.player.movingthumbnail.ThumbnailController;
import com.almero.app.video.ui.player.movingthumbnail.ThumbnailData;
import com.almero.app.video.util.AppLog;

/**
 * Window sized to the display, or to the player size in picture-in-picture, hosting a
 * ThumbnailController. It listens for configuration changes from onCreate, or a later onStart, until onStop.
 */
public class MovingThumbnailDialog extends MenuDialog {

	/**
	 * Context used for the window service, receiver registration and the controller.
	 */
	private Context mContext = null;
	private ThumbnailController mThumbnailController = null;
	private PlayerControl mPlayer = null;
	/**
	 * Reset to -1 in onCreate and returned by getIndex.
	 */
	int mIndex = -1;
	private String mTitle;
	private int mRotation;
	private int mDisplayType;

	private BroadcastReceiver mConfigReceiver = null;

	/**
	 * Source of thumbnail data, kept null whenever fast-forward is off.
	 */
	private ThumbnailData mThumbnailSource = null;
	
	public void setPlayer(PlayerControl player) {
		mPlayer = player;
	}

	protected MovingThumbnailDialog(Context context, int theme, ThumbnailData thumbnailSource) {
		super(context, theme);

		init(context, thumbnailSource);
	}

	protected MovingThumbnailDialog(Context context, ThumbnailData thumbnailSource) {
		super(context);

		init(context, thumbnailSource);
	}

	/**
	 * Both constructors run this, so both apply the fast-forward switch the same way.
	 */
	private void init(Context context, ThumbnailData thumbnailSource) {
		mContext = context;		

		if (VideoFeature.isFastForwardOff()) {
			mThumbnailSource = null;
		} else {
			mThumbnailSource = thumbnailSource;
		}
	}

	public void adjustWindowLayoutParams() {

		AppLog.warn("MovingThumbnailDialog", "adjustWindowLayoutParams");

		Window window = getWindow();

		WindowManager sysWm = (WindowManager) mContext
				.getSystemService(Context.WINDOW_SERVICE);

		Display screen = sysWm.getDefaultDisplay();
		DisplayMetrics metrics = new DisplayMetrics();
		screen.getMetrics(metrics);

		int resultWidth = 0;
		int resultHeight = 0;

		WindowManager.LayoutParams lp = window.getAttributes();

		// The full display size is the default; only picture-in-picture with direct-link wake uses
		// the player's own screen size instead.
		resultWidth =  metrics.widthPixels;		// Default Setting
		resultHeight = metrics.heightPixels;		// Default Setting

		// mPlayer is null-checked here because this public method does not require setPlayer to
		// have run.
		if( VideoFeature.isDirectLinkWake() && mPlayer != null
				&& mPlayer.isInPictureInPicture() == true) {

			resultWidth = mPlayer.getScreenWidth();
			resultHeight = mPlayer.getScreenHeight();		
			AppLog.warn("MovingThumbnailDialog", "getDualWindowWidth(): " + resultWidth + 
					", getDualWindowHeight(): " + resultHeight);	
		} else {
			// windowFlags (a vendor field) may be absent at runtime. The catch lets sizing
			// continue when the field is missing.
			try {
				lp.getClass().getField("windowFlags").setInt(lp, 0);
			} catch (ReflectiveOperationException e) {
				e.printStackTrace();
			}	
			AppLog.warn("MovingThumbnailDialog", "screen.getWidth(): " + resultWidth + 
					", screen.getHeight(): " + resultHeight);
		}

		
		// Outside picture-in-picture the window takes the full display size, e.g. a 1080x1920
		// display gives a 1080x1920 window.
		lp.width = resultWidth;
		lp.height = resultHeight;
		

		window.setAttributes(lp);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		AppLog.warn("MovingThumbnailDialog", "onCreate()");

		super.onCreate(savedInstanceState);

		// The index restarts at -1 each time the dialog is created.
		mIndex = -1;
		// These player values are read only here and passed to the ThumbnailController, so a later
		// change in the player is not picked up until the dialog is created again.
		mTitle = mPlayer.getContentUriString();
		mRotation = mPlayer.getDuration2();
		mDisplayType = mPlayer.getCurrentPosition2();

        // Volume keys pressed while this dialog has focus adjust the music stream.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
		setContentView(R.layout.moving_thumbnail);

		adjustWindowLayoutParams();

		// Registering here makes the receiver active from first creation. On that first show
		// onStart finds it non-null and skips its own registration.
		mConfigReceiver = new ConfigurationReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);

		mContext.registerReceiver(mConfigReceiver, filter);

		// With fast-forward off the controller gets no thumbnail source; otherwise it gets the one
		// kept by init.
		if (VideoFeature.isFastForwardOff()) {
			mThumbnailController = new ThumbnailController(mContext,
					findViewById(R.id.moving_thumbnail_root),
					mTitle, mRotation, mDisplayType, mThumbnailHandler, null);
		} else {
			mThumbnailController = new ThumbnailController(mContext,
					findViewById(R.id.moving_thumbnail_root),
					mTitle, mRotation,mDisplayType, mThumbnailHandler, mThumbnailSource);
		}
		
		// Thumbnails start enabled, and focus changes and onStop toggle them afterwards.
		mThumbnailController.enableThumbnail();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		AppLog.warn("MovingThumbnailDialog", "onWindowFocusChanged()  hasFocus: " + hasFocus);

		super.onWindowFocusChanged(hasFocus);

		// The controller does not exist until onCreate, so focus events before that only reach the
		// superclass.
		if (mThumbnailController != null) {
			if (hasFocus == true) {

				mThumbnailController.enableThumbnail();

			} else {
				mThumbnailController.disableThumbnail();
			}
		}
	}

	@Override
	protected void onStart() {

		AppLog.warn("MovingThumbnailDialog", "onStart()");

		super.onStart();

		// Re-registers only when onStop has cleared the receiver, as on a later show of the same
		// dialog.
		if (mConfigReceiver == null) {
			mConfigReceiver = new ConfigurationReceiver(this);
			IntentFilter filter = new IntentFilter();
			filter.addAction(Intent.ACTION_CONFIGURATION_CHANGED);
			mContext.registerReceiver(mConfigReceiver, filter);
		}
	}

	@Override
	protected void onStop() {

		AppLog.warn("MovingThumbnailDialog", "onStop()");

		super.onStop();

		// Thumbnails are disabled on stop, and onWindowFocusChanged turns them back on when focus
		// returns.
		if (mThumbnailController != null) {
			mThumbnailController.disableThumbnail();
		}

		// Nulling the field after unregistering lets onStart register a fresh receiver and keeps a
		// second onStop from unregistering again.
		if (mConfigReceiver != null) {
			mContext.unregisterReceiver(mConfigReceiver);
			mConfigReceiver = null;
		}
	}

	@Override
	public boolean onSearchRequested() {

		AppLog.info("MovingThumbnailDialog", "onSearchRequested");

		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {

		boolean ret = false;

		int keyCode = event.getKeyCode();

		AppLog.info("MovingThumbnailDialog", "dispatchKeyEvent()  keyCode: "
				+ keyCode + ", keyAction: " + event.getAction());

		switch (keyCode) {

		// The search key is consumed here and never reaches the superclass. Together with
		// onSearchRequested returning false, this dialog does not start a search.
		case KeyEvent.KEYCODE_SEARCH:

			ret = true;

			break;

		default:
			ret = super.dispatchKeyEvent(event);
		}

		return ret;

	}

	/**
	 * Created as a field initializer, so it exists before onCreate passes it to the
	 * ThumbnailController.
	 */
	private Handler mThumbnailHandler = new MovingThumbnailHandler(this);

	public int getIndex() {
		
		return mIndex;
	}

}
