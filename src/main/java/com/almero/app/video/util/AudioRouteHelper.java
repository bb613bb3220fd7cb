package com.almero.app.video.util;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.hardware.display.DisplayManager;
import android.media.AudioManager;
import android.os.Build;
import android.view.KeyEvent;

/**
 * The player's hold (touch and key lock) state, the media audio route of its playback and the
 * orientation kept for mirrored capture. The hold state is answered under several names by the
 * player, its skins and dialogs; all of them read the one flag.
 */
public class AudioRouteHelper {
	private Context		context = null;
	private Activity	player = null;

	private boolean		hold = false;
	private boolean		holdIndicator = false;
	private boolean		smartCover = false;

	private boolean		routeEnabled = false;
	private boolean		routeActive = false;
	private boolean		routeExternal = false;

	private int			orientation = ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;

	public AudioRouteHelper(Context context) {
		AppLog.info("AudioRouteHelper", "AudioRouteHelper");
		this.context = context;
	}

	/** The activity whose volume keys follow the media route. */
	public void setPlayer(Activity player) {
		this.player = player;
	}

	// ---- hold state ----

	public boolean isHoldState() {
		return hold;
	}

	/** Sets the hold flag alone; applyHold follows once the skin is updated. */
	public void setHoldOnly(boolean hold) {
		this.hold = hold;
	}

	/**
	 * Applies the hold state: the indicator shows while held, except while the smart cover is
	 * closed. Without force the indicator is only touched when it disagrees.
	 */
	public void applyHold(boolean hold, boolean force) {
		AppLog.debug("AudioRouteHelper", "applyHold()  hold: " + hold + ", force: " + force);
		this.hold = hold;
		boolean indicator = hold && !smartCover;
		if (force || indicator != holdIndicator) {
			setHoldIndicator(indicator);
		}
	}

	public void setHoldIndicator(boolean show) {
		AppLog.verbose("AudioRouteHelper", "setHoldIndicator()  show: " + show);
		holdIndicator = show;
	}

	/** True while the smart cover is closed. */
	public void setSmartCoverState(boolean closed) {
		AppLog.verbose("AudioRouteHelper", "setSmartCoverState()  closed: " + closed);
		smartCover = closed;
	}

	/** Keys that still work while held: power (to unlock), volume and headset keys. */
	public boolean isAllowedInHold(int keyCode) {
		switch (keyCode) {
		case KeyEvent.KEYCODE_POWER:
		case KeyEvent.KEYCODE_VOLUME_UP:
		case KeyEvent.KEYCODE_VOLUME_DOWN:
		case KeyEvent.KEYCODE_VOLUME_MUTE:
		case KeyEvent.KEYCODE_HEADSETHOOK:
		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			return true;
		default:
			return false;
		}
	}

	// ---- media audio route ----

	/** Lets the route be applied to the player (set once the media is prepared). */
	public void setAudioRouteEnabled(boolean enabled) {
		AppLog.verbose("AudioRouteHelper", "setAudioRouteEnabled()  enabled: " + enabled);
		routeEnabled = enabled;
		applyRoute();
	}

	/**
	 * Records whether playback holds the media route and whether its audio leaves through an
	 * external output; with apply, the player's volume keys follow it at once.
	 */
	public void setRouteState(boolean active, boolean external, boolean apply) {
		AppLog.verbose("AudioRouteHelper", "setRouteState()  active: " + active + ", external: " + external + ", apply: " + apply);
		routeActive = active;
		routeExternal = external;
		if (apply) {
			applyRoute();
		}
	}

	public void updateRoute(boolean active, boolean apply) {
		setRouteState(active, routeExternal, apply);
	}

	// While the route is held, the volume keys set the music stream; otherwise the default one.
	private void applyRoute() {
		if (player != null && routeEnabled) {
			player.setVolumeControlStream(routeActive ? AudioManager.STREAM_MUSIC : AudioManager.USE_DEFAULT_STREAM_TYPE);
		}
	}

	/** Audio goes out to an external output: the one set by setRouteState, A2DP or a wired headset. */
	public boolean isExternalRouteActive() {
		return routeExternal || VideoUtil.isBluetoothA2dpOrWiredHeadsetOn(context);
	}

	public boolean isBluetoothOn() {
		return VideoUtil.isBluetoothA2dpOn2(context);
	}

	/** A presentation display (HDMI, wireless display) is attached. */
	public boolean isExternalDisplayConnected() {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1) {
			return false;
		}
		DisplayManager displayManager = (DisplayManager) context.getSystemService(Context.DISPLAY_SERVICE);
		return displayManager != null
				&& displayManager.getDisplays(DisplayManager.DISPLAY_CATEGORY_PRESENTATION).length > 0;
	}

	// ---- orientation kept for mirrored capture ----

	public int getOrientation() {
		return orientation;
	}

	public void setOrientation(int orientation) {
		this.orientation = orientation;
	}
}
