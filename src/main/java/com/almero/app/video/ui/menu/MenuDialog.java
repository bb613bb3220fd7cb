package com.almero.app.video.ui.menu;

import android.app.AlertDialog;
import android.content.Context;
import android.os.SystemClock;

/**
 * The base of the app's menu dialogs (settings, properties, share, play list, sort, volume, ...).
 */
public class MenuDialog extends AlertDialog {
	private long lastClickTime;

	public MenuDialog(Context context) {
		super(context);
	}

	public MenuDialog(Context context, int theme) {
		super(context, theme);
	}

	/** The dialog guards its own list against double taps. */
	public MenuDialog getClickGuard() {
		return this;
	}

	/** True when the previous click came less than windowMs ago; otherwise records this click. */
	public boolean isRepeatedClick(long windowMs) {
		long now = SystemClock.elapsedRealtime();
		if (lastClickTime != 0 && now - lastClickTime < windowMs) {
			return true;
		}
		lastClickTime = now;
		return false;
	}
}
