/*
 * Broadcast receiver that turns a cancel request for the video app into a transfer state change.
 * It returns early for a null intent, or when the "app" extra is missing or is not "video".
 * Otherwise it reads the shared SafeBoxService transfer state.
 */
package com.almero.app.video.service;

import com.almero.app.video.util.AppLog;

/**
 * track the events necessary to detect cancellation requests from safebox app
 */
class CancelEventReceiver extends android.content.BroadcastReceiver {
  CancelEventReceiver(final SafeBoxService service) {
    super();
    this.service = service;
  }

  @Override
  public void onReceive(final android.content.Context context, final android.content.Intent intent) {
    if(null == intent) {
      return;
    }

    final String application = intent.getStringExtra("app");
    if(null == application || !application.equals("video")) {
      return;
    }

    AppLog.d("HARLOW - MOVIE_SafeBoxService", "HARLOW - Recover Cancel Event Requested from SafeBox App");

    final int state = SafeBoxService.getTransferState();
    // Only state 1 is moved to 3; any other state is left as it is, so a repeated or late request
    // changes nothing.
    if(1 == state) {
    	SafeBoxService.setTransferState(3);
    }
  }

  final SafeBoxService service;
}
