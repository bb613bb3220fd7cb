/*
 * Receives the result of one bindService call made by SmartCoverManager.bindSmartCoverService. On
 * connect, under the manager's bindLock, it stores the binder and service interface, but only if
 * it is still the manager's current connection. When the player controller's play settings equal
 * 2, it then posts requestEnable with the flag captured at bind time.
 */
package com.almero.app.video.ui.player.smartcover;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.almero.app.video.util.AppLog;
import com.almero.smartcover.aidl.ISmartFlipHostService;

class SmartCoverServiceConnection implements ServiceConnection {

	/**
	 * The enable flag from the bind request, replayed through requestEnable after connecting.
	 */
	private final boolean enable;
	final SmartCoverManager manager;
	
	SmartCoverServiceConnection(SmartCoverManager manager, boolean enable) {
		this.manager = manager;
		this.enable = enable;
	}
	
	@Override
	public void onServiceConnected(ComponentName className, IBinder service) {
		AppLog.v("SmartCoverManager", "onServiceConnected()  mSmartCoverServiceConnection: " + manager.serviceConnection);
		AppLog.v("SmartCoverManager", "                      this                 : " + this);

		synchronized (manager.bindLock) {
			// A connection that was unbound or replaced is ignored, so a late callback cannot
			// overwrite the current binder.
			if (manager.serviceConnection != this) {
				AppLog.w("SmartCoverManager", "mSmartCoverServiceConnection != this  return!");

			} else {
				try {
					manager.binder = service;
					manager.smartFlipService = ISmartFlipHostService.Stub.asInterface(service);

					// Enabling follows the connect only for play settings 2. With any other value
					// the binder is stored, but no state is sent until a later requestEnable.
					if (manager.playerController != null && manager.playerController.getSmartCoverPlaySettings() == 2) {
						manager.requestEnable(enable);
					}
				} catch (NoClassDefFoundError e) {
					AppLog.e("SmartCoverManager", "e: " + e);

				} catch (Exception e) {
					AppLog.e("SmartCoverManager", "e: " + e);
				}
			}
		}
	}

	@Override
	public void onServiceDisconnected(ComponentName className) {
		AppLog.v("SmartCoverManager", "onServiceDisconnected()");					

		// serviceConnection is kept, so setCoverEnabled sees binder null until the service
		// connects again.
		manager.smartFlipService = null;
		manager.binder = null;
	}	
}
