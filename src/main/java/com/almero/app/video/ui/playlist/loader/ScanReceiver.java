/*
 * Broadcast receiver that turns media scanner start and finish broadcasts into updates of the
 * manager's scanning flag and ScanListener calls. Intents lacking an action or a data URI are
 * ignored, as are all other actions.
 */
package com.almero.app.video.ui.playlist.loader;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;

import com.almero.app.video.util.AppLog;

class ScanReceiver extends BroadcastReceiver {

	final MediaScanReceiverManager manager;
	
	ScanReceiver(MediaScanReceiverManager manager) {
		this.manager = manager;
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		if (intent == null)
			return;
		
		String action = intent.getAction();
		if (action == null)
			return;
		
		Uri uri = intent.getData();
		if (uri == null)
			return;

		AppLog.verbose("MOVIE_MediaScanReceiverManager", "action : " + action
				+ ", uri : " + uri);

		// The flag is set before the listener runs, so isScanning already shows the new state
		// inside the callback.
		if (action.equals(Intent.ACTION_MEDIA_SCANNER_STARTED)) {
			manager.scanning = true;
			if (manager.listener != null) {
				manager.listener.onScanStarted();
			}
		} else if (action.equals(Intent.ACTION_MEDIA_SCANNER_FINISHED)){
			manager.scanning = false;
			if (manager.listener != null) {
				manager.listener.onScanFinished();
			}
		}
	}
}
