package com.almero.app.video.util;

import android.content.Context;

/**
 * The player's timer switch: on while the player is in front (onCreate, onResume), off on pause,
 * and off for good once the player closes (setActive(false)).
 */
public class TimerHelper {
	private boolean enabled = false;
	private boolean active = true;

	public TimerHelper(Context context) {
		AppLog.info("TimerHelper", "TimerHelper");
	}

	public void setEnabled(boolean enable) {
		enabled = enable && active;
		AppLog.debug("TimerHelper", "setEnabled(" + enable + ")  enabled: " + enabled);
	}

	public void setActive(boolean active) {
		this.active = active;
		if (!active) {
			enabled = false;
		}
		AppLog.debug("TimerHelper", "setActive(" + active + ")");
	}
}
