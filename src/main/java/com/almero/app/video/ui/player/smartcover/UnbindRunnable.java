/*
 * Posted by SmartCoverManager.requestUnbind. Under bindLock it unbinds the current connection, if
 * any, and clears serviceConnection and binder, so a later bind request can create a new
 * connection. A run with nothing bound does nothing.
 */
package com.almero.app.video.ui.player.smartcover;

import com.almero.app.video.util.AppLog;

class UnbindRunnable implements Runnable {

	final SmartCoverManager manager;

	UnbindRunnable(SmartCoverManager manager) {
		this.manager = manager;
	}
	
	
	@Override
	public void run() {
		synchronized (manager.bindLock) {
			AppLog.d("SmartCoverManager", "mSmartCoverServiceConnection: " + manager.serviceConnection);

			if (manager.serviceConnection != null) {
				AppLog.v("SmartCoverManager", "unbindService()  mSmartCoverServiceConnection != null");

				manager.context.unbindService(manager.serviceConnection);

				manager.serviceConnection = null;
				manager.binder = null;
			}
		}
	}
}
