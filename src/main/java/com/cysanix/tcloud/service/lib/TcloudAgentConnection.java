/*
 * Receives the agent service's connection callbacks for one TcloudAgentApi and writes into its
 * package-private fields. On connect it stores the stub, marks the API bound, then replays the
 * single pending action and clears it. On disconnect it drops both the bound flag and any pending
 * action, so the next public call binds again.
 */
package com.cysanix.tcloud.service.lib;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.cysanix.tcloud.agent.assist.Trace;
import com.cysanix.tcloud.service.ITcloudAgentService;

class TcloudAgentConnection implements ServiceConnection {

	final TcloudAgentApi owner;

	TcloudAgentConnection( TcloudAgentApi _owner ) {
		owner = _owner;
	}

	@Override
	public void onServiceDisconnected(ComponentName name) {
		Trace.log("onServiceDisconnected call");
		// The stale stub stays in owner.service, but owner methods check bound first and will
		// rebind.
		owner.bound = false;
		owner.pendingAction = 0;
	}

	@Override
	public void onServiceConnected(ComponentName name, IBinder binder) {
		Trace.log("[TcloudApi] onServiceConnected = " + owner.pendingAction);
		// bound is set before the replay so that calls made from now on take the direct path.
		owner.service = ITcloudAgentService.Stub.asInterface(binder);
		owner.bound = true;
		// Only one branch can match, since the code is read once per check; return values of the
		// replayed calls are discarded.
		if( owner.pendingAction == 1 ) {
			Trace.log("[TcloudApi] call sync");
			owner.sync2();
		}
		if( owner.pendingAction == 2 ) {
			owner.requestDownload(owner.pendingUri);
		}
		if( owner.pendingAction == 3 ) {
			owner.requestStreamingUrl(owner.pendingUri);
		}
		if( owner.pendingAction == 4 ) {
			owner.getShareUrl(owner.pendingUri);
		}
		if( owner.pendingAction == 5 ) {
			owner.getThumbnail(owner.pendingUri);
		}
		if( owner.pendingAction == 6 ) {
			Trace.log("[TcloudApi] call isCloudAvailable");
			owner.isCloudAvailable2();
		}
		if( owner.pendingAction == 7 ) {
			owner.makeAvailableOffline(owner.pendingUri);
		}
		if( owner.pendingAction == 8 ) {
			owner.revertAvailableOffline(owner.pendingUri);
		}
		if( owner.pendingAction == 9 ) {
			owner.prefetch(owner.pendingUri);
		}
		if( owner.pendingAction == 10 ) {
			Trace.log("[TcloudApi] call ImageSync");
			owner.syncImages();
		}
		if( owner.pendingAction == 11 ) {
			Trace.log("[TcloudApi] call VideoSync");
			owner.syncVideos();
		}
		if( owner.pendingAction == 12 ) {
			Trace.log("[TcloudApi] call requestServerChanged");
			owner.requestServerChanged2(owner.pendingCode, owner.pendingParam);
		}
		// Cleared even for codes with no branch, so a request is never replayed twice.
		owner.pendingAction = 0;
	}
}
