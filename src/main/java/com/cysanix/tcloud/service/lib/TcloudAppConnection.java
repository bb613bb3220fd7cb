/*
 * Receives ITcloudAppService connection callbacks for one TcloudAppApi, storing the stub and bound
 * flag on connect, then replaying and clearing its pending action; disconnect clears both.
 */
package com.cysanix.tcloud.service.lib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.util.Log;

import com.cysanix.tcloud.service.ITcloudAppService;

class TcloudAppConnection implements ServiceConnection {

	final TcloudAppApi owner;

	TcloudAppConnection( TcloudAppApi _owner ) {
		owner = _owner;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Log.v(TcloudAppApi.TAG, "onServiceDisconnected call");
		owner.bound = false;
		owner.pendingAction = 0;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Log.v(TcloudAppApi.TAG, "[TcloudApi] onServiceConnected = " + owner.pendingAction);
		owner.service = ITcloudAppService.Stub.asInterface(binder);
		owner.bound = true;
		// Codes 1 to 3 map to the three query wrappers; any other code only binds, and each result
		// is discarded.
		if( owner.pendingAction == 1 ) {
			Log.v(TcloudAppApi.TAG, "[TcloudAppApi] call isWifiSetting");
			owner.isWifiSettingOn();
		}
		if( owner.pendingAction == 2 ) {
			Log.v(TcloudAppApi.TAG, "[TcloudAppApi] call isSyncImages");
			owner.isSyncImages();
		}
		if( owner.pendingAction == 3 ) {
			Log.v(TcloudAppApi.TAG, "[TcloudAppApi] call isSyncVideo");
			owner.isSyncVideo2();
		}
		// Reset in every case so nothing replays on a later reconnect.
		owner.pendingAction = 0;
	}
}
