/*
 * Passes every smart cover state change to host's SmartCoverManager, which reapplies its play
 * settings; the selfChange value is only logged.
 */
package com.almero.app.video.aot.player;

import com.almero.app.video.ui.player.smartcover.SmartCoverManager;
import com.almero.app.video.util.AppLog;

class ChangeObserver implements SmartCoverManager.SmartCoverListener {
	final AOTPlayerManager					host;

	ChangeObserver(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onStateChanged(boolean selfChange) {
		AppLog.debug("AOTPlayerManager",
				"onNotifyChanged()  selfChange: " + selfChange);
		host.m_SmartCoverManager.applyPlaySettings();
	}
}
