/*
 * Passes each change under the settings URI, registered by
 * SmartCoverManager.registerContentObserver, to the manager's SmartCoverListener. Callbacks arrive
 * on the Handler given to the constructor. Nothing is forwarded while no listener is set.
 */
package com.almero.app.video.ui.player.smartcover;

import android.database.ContentObserver;
import android.os.Handler;

import com.almero.app.video.util.AppLog;

class SettingsObserver extends ContentObserver {
	final SmartCoverManager manager;

	SettingsObserver(SmartCoverManager manager, Handler handler) {
		super(handler);
		this.manager = manager;
	}
	
	@Override
	public void onChange(boolean selfChange) {
		super.onChange(selfChange);
		
		AppLog.w("SmartCoverManager", "onChange()  selfChange: " + selfChange);
		
		if(manager.listener != null) {
			manager.listener.onStateChanged(selfChange);
		}
	}
}
