/*
 * Client for the app's ITcloudAppService, following the same bind-then-replay pattern as the agent
 * API. Public queries return the service's answer directly when bound. Otherwise they store a
 * pending action code, request a bind and return false, and TcloudAppConnection later runs that
 * action with its result unused. The package-level wrappers map RemoteException to false.
 */
package com.cysanix.tcloud.service.lib;

import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.RemoteException;
import android.util.Log;

import com.cysanix.tcloud.service.ITcloudAppService;

public class TcloudAppApi {
	static final String TAG = TcloudAppApi.class.getSimpleName();

	// api
	ITcloudAppService service;

	// for pending task
	int pendingAction;

	// service connection
	private ServiceConnection connection = new TcloudAppConnection(this);
	/**
	 * Written by TcloudAppConnection on connect and disconnect.
	 */
	boolean bound = false;

	// connect service
	private boolean bindAppService(Context context) {
		Intent intent = new Intent(ITcloudAppService.class.getName());
		// Service intents must name their app from Android 5 on: the T cloud app's package.
		intent.setPackage("com.cysanix.tcloud");

		boolean res = context.getApplicationContext().bindService(intent, connection,
				Context.BIND_AUTO_CREATE);

		return res;
	}

	// calls
	final boolean isWifiSettingOn() {
		Log.v(TAG, "isWifiSetting() call");
		boolean res = false;
		try {
			// Answers with the service's isLoggedIn; isSyncImages and isSyncVideo2 below likewise
			// return isRunning and isEnabled.
			res = service.isLoggedIn();
		} catch (RemoteException e) {
			Log.v(TAG, "isWifiSetting() exception");
		}

		return res;
	}

	final boolean isSyncImages() {
		Log.v(TAG, "isSynceImages() call");
		boolean res = false;
		try {
			res = service.isRunning();
		} catch (RemoteException e) {
			Log.v(TAG, "isSynceImages() exception");
		}

		return res;
	}

	final boolean isSyncVideo2() {
		Log.v(TAG, "isSyncVideo() call");
		boolean res = false;
		try {
			res = service.isEnabled();
		} catch (RemoteException e) {
			Log.v(TAG, "isSyncVideo() exception");
		}

		return res;
	}

	// public APIs
	
	public boolean isWifiOn(Context context) throws TcloudAppException  {
		Log.v(TAG, "isWifiOnoff call");
		boolean res = false;
		// connect service
		if( bound == true ) {
			// The first call while unbound returns false even if the setting is on; the bind is
			// requested with action 1.
			res = isWifiSettingOn();
		} else {
			// request bind
			pendingAction = 1;
			if (!bindAppService(context)) {
				// app service is not available
				throw new TcloudAppException(1);
			}
		}
		return res;
	}
	
	public boolean isSyncVideoOn(Context context) throws TcloudAppException  {
		Log.v(TAG, "isSyncVideoOnOff call");
		boolean res = false;
		// connect service
		if( bound == true ) {
			res = isSyncVideo2();
		} else {
			// request bind
			pendingAction = 3;
			if (!bindAppService(context)) {
				// app service is not available
				throw new TcloudAppException(1);
			}
		}
		return res;
	}
	
	/**
	 * Pending action 4 has no branch in TcloudAppConnection, so this only establishes the binding,
	 * and a failed bind is logged without throwing.
	 */
	public void init5(Context context) {
		Log.v(TAG, "[TcloudAppApi] init(Context context) call");
		// connect service
		if (!bound) {
			// request bind
			pendingAction = 4;
			if (!bindAppService(context)) {
				Log.v(TAG, "[TcloudAppApi] init throw TcloudException.TCLOUD_AGENT_NOT_AVAILABLE");
			}
		}
	}
}
