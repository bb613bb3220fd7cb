/*
 * Passes change notifications for the settings URI that LocalVoiceViewManager registered on to
 * that manager's current listener, using the Handler given at construction.
 */
package com.almero.app.video.ui.player.assist;

import android.database.ContentObserver;
import android.os.Handler;

import com.almero.app.video.util.AppLog;

class LocalVoiceContentObserver extends ContentObserver {
	
	final LocalVoiceViewManager owner;

	/**
	 * =================================================== Constructor
	 */
	LocalVoiceContentObserver(LocalVoiceViewManager owner, Handler handler) {
		super(handler);
		this.owner = owner;
	}

	/*===================================================
	 * onChange
	 */
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		AppLog.warn("LocalVoiceViewManager", "onChange()  selfChange: " + selfChange);

		// The listener is read at each change, so one registered later takes effect; while it is
		// null, changes are dropped.
		if (owner.listener != null)
			owner.listener.onValueChanged(selfChange);
	}
}
