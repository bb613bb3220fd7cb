/*
 * Volume popup for the player that shows the current volume as a step number, an output-route icon
 * and a seek bar, and hides itself 2.5 seconds after the last interaction. Keys change the volume
 * through VolumeManager or go to the player, touches pause the hide timer through
 * VolumeTouchListener, and drags on the bar apply volume through VolumeSeekBarListener.
 * VolumeHandler dismisses the dialog when the timer's message arrives. setPlayer must be called
 * before the first show, because onCreate reads the hold-state helper from the player.
 */
package com.almero.app.video.ui.dialog;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.menu.MenuDialog;
import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.AudioRouteHelper;
import com.almero.app.video.util.VideoUtil;
import com.almero.app.video.util.VolumeManager;

public class VolumeDialog extends MenuDialog {

	private VolumeManager mVolumeController = null;
	private PlayerControl mPlayer = null;

	/**
	 * Hold-state source taken from the player in onCreate; when it is null, hold checks are
	 * skipped.
	 */
	AudioRouteHelper mVolumeHelper = null;

	private boolean mTouching = false;
	/**
	 * True while a finger is down on a panel view. VolumeTouchListener sets it, and the power-key
	 * release reads it.
	 */
	boolean mTouchActive = false;

	SeekBar mVolumeSeekBar;
	private TextView mVolumeStepText;
	private LinearLayout mVolumeBgLayout;
	private ImageButton mVolumeImageButton;

	private Context mContext;

	/**
	 * Repeat count of the latest power-key ACTION_DOWN; a value of 0 at release means a short
	 * press.
	 */
	private int mPowerKeyRepeatCount = 0;

	public void setPlayer(PlayerControl player) {
		mPlayer = player;
	}

	public VolumeDialog(Context context) {
		super(context);

		init3(context);
	}

	protected VolumeDialog(Context context, int theme) {
		super(context, theme);

		init3(context);
	}

	private void init3(Context context) {

		AppLog.debug("Volume", "init()");

		mContext = context;
		mVolumeController = new VolumeManager(context);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		AppLog.warn("Volume", "onCreate()");

		super.onCreate(savedInstanceState);

		mVolumeHelper = mPlayer.getTimeHelper();
		
		final WindowManager.LayoutParams params = getWindow()
				.getAttributes();

		// A dim amount of 0 leaves the content behind the popup undimmed.
		params.dimAmount = 0;

		getWindow().setAttributes(params);

		setContentView(R.layout.dual_window_dlgvolume_layout);

		// Views must be bound before refreshVolumeUi, which writes to the icon and step text
		// without null checks.
		bindViews();

		refreshVolumeUi();

		// On first show onStart queues a second hide message. cancelAutoHide removes every message
		// with that what, so a single cancel clears both.
		scheduleAutoHide();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {

		AppLog.warn("Volume", "onWindowFocusChanged()  hasFocus: " + hasFocus);

		// Any loss of focus closes the popup.
		if (hasFocus == false) {

			dismissVolume();
		}

		super.onWindowFocusChanged(hasFocus);
	}

	@Override
	protected void onStart() {

		AppLog.warn("Volume", "onStart()");

		scheduleAutoHide();
		super.onStart();
	}

	@Override
	protected void onStop() {

		AppLog.warn("Volume", "onStop()");

		super.onStop();
	}

	@Override
	public boolean onSearchRequested() {

		AppLog.info("Volume", "onSearchRequested");

		return false;
	}

	@Override
	public boolean dispatchKeyEvent(KeyEvent event) {
		int keyCode = event.getKeyCode();
		int action = event.getAction();

		AppLog.info("Volume", "dispatchKeyEvent()  keyCode: " + keyCode
				+ ", keyAction: " + action);

		// While held, keys the hold tracker does not allow are consumed.
		if (mVolumeHelper == null
				|| (!mVolumeHelper.isHoldState() || mVolumeHelper.isAllowedInHold(keyCode))) {
			switch (keyCode) {
			// These keys change volume only on ACTION_DOWN and restart the 2.5-second timer.
			// ACTION_UP is consumed too, so neither action reaches the superclass.
			case KeyEvent.KEYCODE_VOLUME_UP:
			case KeyEvent.KEYCODE_VOLUME_DOWN:
			case KeyEvent.KEYCODE_DPAD_UP:
			case KeyEvent.KEYCODE_DPAD_DOWN:
				if (action == KeyEvent.ACTION_DOWN) {
					cancelAutoHide();
					mVolumeController
							.changeVolumeByKey2(keyCode, false);
					refreshVolumeUi();
					scheduleAutoHide();
				}

				return true;

			case KeyEvent.KEYCODE_SEARCH:
				return true;

			// Play and pause keys, including key code 255, are handed to the player and consumed.
			case KeyEvent.KEYCODE_SPACE:
			case KeyEvent.KEYCODE_HEADSETHOOK:
			case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			case KeyEvent.KEYCODE_MEDIA_PLAY:
			case KeyEvent.KEYCODE_MEDIA_PAUSE:
			case 255:
				mPlayer.processMediaControlKey(event);
				return true;

			case KeyEvent.KEYCODE_POWER:

				if (action == KeyEvent.ACTION_DOWN) {
					mPowerKeyRepeatCount = event.getRepeatCount();
				} else if (action == KeyEvent.ACTION_UP) {
					AppLog.verbose("Volume", "m_powerKeyRepeatCount: "
							+ mPowerKeyRepeatCount);

					if (mVolumeHelper != null) {
						// On a short press, the hide timer is brought in line with hold state
						// while a finger is down: it is restarted outside hold and cancelled in
						// hold. A long press, e.g. one whose last repeat count was 3, skips this.
						if (mPowerKeyRepeatCount == 0) {
							boolean holdState = mVolumeHelper.isHoldState();
							AppLog.verbose("Volume", "holdState: " + holdState);
							if (holdState == false) {
								if (mTouchActive == true) {
									scheduleAutoHide();
								}
							} else {
								if (mTouchActive == true) {
									cancelAutoHide();
								}
							}
							mPlayer.setTouchLock(0);
						}
					}
					mPowerKeyRepeatCount = 0;
				}
				break;

			default:
				break;
			}
			return super.dispatchKeyEvent(event);
		}

		return true;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		AppLog.info("Volume", "onTouchEvent()");

		// If holdTracker is hold mode
		if (mVolumeHelper != null && mVolumeHelper.isHoldState()) {

			return true;
		}
		// Only touches that no view consumed reach here, such as those outside the panel views;
		// outside hold they close the popup.
		dismissVolume();

		return super.onTouchEvent(event);
	}

	private void bindViews() {
		mVolumeBgLayout = (LinearLayout) findViewById(R.id.volumeBGLayout);
		mVolumeBgLayout.setOnTouchListener(mTouchListener);

		mVolumeImageButton = (ImageButton) findViewById(R.id.volumeImg);
		mVolumeImageButton.setOnTouchListener(mTouchListener);

		mVolumeStepText = (TextView) findViewById(R.id.volumeStepText);

		mVolumeSeekBar = (SeekBar) findViewById(R.id.volumeSeekBar);
		mVolumeSeekBar.setFocusable(false);
		mVolumeSeekBar.setOnTouchListener(mTouchListener);
		mVolumeSeekBar.setOnSeekBarChangeListener(mSeekBarListener);
		// Sets the 0..1000 range that refreshVolumeUi and applyProgress scale against volume steps
		// 0..15.
		mVolumeSeekBar.setMax(1000);
	}

	final void dismissVolume() {
		dismiss();
	}

	/**
	 * Queues message what 1, which VolumeHandler turns into a dismiss after 2500 ms unless
	 * cancelAutoHide removes it first.
	 */
	final void scheduleAutoHide() {
		Message autoHideMsg = mControlHandler.obtainMessage(mHideMessageWhat);
		mControlHandler.sendMessageDelayed(autoHideMsg, 2500);
	}

	final void cancelAutoHide() {
		mControlHandler.removeMessages(mHideMessageWhat);
	}

	/**
	 * The wired-headset check comes before Bluetooth A2DP, so when both are on the headset icon is
	 * shown.
	 */
	final void refreshVolumeUi() {

		int curVolume = mVolumeController.getCurrentVolume();

		if (VideoUtil.isWiredHeadsetOn(mContext)) {
			mVolumeImageButton
					.setBackgroundResource(R.drawable.icon_volume_03);
		} else if (VideoUtil.isBluetoothA2dpOn2(mContext)) {
			mVolumeImageButton
					.setBackgroundResource(R.drawable.icon_volume_04);
		} else {
			mVolumeImageButton
					.setBackgroundResource(R.drawable.icon_volume_02);
		}

		String curVolStr = String.format("%d", curVolume);
		mVolumeStepText.setText(curVolStr);

		if (mVolumeSeekBar != null) {

			// Thumb drawables are swapped only while Wi-Fi display is active, with 0 and 15
			// getting their own thumbs.
			if (VideoFeature.isWifiDisplayActive()) {

				Drawable thumb = null;
				if (curVolume == 15) 
					thumb = mContext.getResources().getDrawable(
							R.drawable.progressbar_pointer_volume_max_pt_xml);
				else if (curVolume == 0) 
					thumb = mContext.getResources().getDrawable(
							R.drawable.progressbar_pointer_volume_min_pt_xml);
				else 
					thumb = mContext.getResources().getDrawable(
							R.drawable.progressbar_pointer_volume_pt_xml);
				mVolumeSeekBar.setThumb(thumb);

			}
			// Maps a step to bar progress with integer division, e.g. 7 gives 7000/15 = 466 and 15
			// gives 1000.
			mVolumeSeekBar.setProgress(curVolume * 1000 / 15);
		}
	}

	void applyProgress(int progress) {

		// Inverse mapping with truncation, e.g. progress 500 gives 7500/1000 = 7 and progress 1000
		// gives 15.
		int curVolume = progress * 15/1000;
		AppLog.verbose("Volume", "curVolume: "+curVolume);
		mVolumeController.setCurrentVolume2(curVolume);
	}
	
	/**
	 * True only for the background layout and the icon. The seek bar is left out so that its own
	 * touch handling runs.
	 */
	boolean isVolumeView(View v) {
		
		boolean ret = false;
		
		if(v.equals(mVolumeBgLayout)) {
			AppLog.debug("Volume", "v.equals(m_volumeBGLayout)");
			ret = true;
		} 
		else if(v.equals(mVolumeImageButton)) {
			AppLog.debug("Volume", "v.equals(m_volumeImg)");
			ret = true;
		}
		
		return ret;
	}
	
	private final View.OnTouchListener mTouchListener = new VolumeTouchListener(this);

	private final Handler mControlHandler = new VolumeHandler(this);
	
	private final SeekBar.OnSeekBarChangeListener mSeekBarListener = new VolumeSeekBarListener(this);

	private final int mHideMessageWhat = 1;

}
