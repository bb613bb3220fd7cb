/*
 * Broadcast receiver for two fingerscan bumper test actions. The off action logs and sets the
 * shared static SafeBoxService transfer state to 5. The on action only logs.
 */
package com.almero.app.video.service;

import com.almero.app.video.util.AppLog;

/**
 * listens for the fingerscan bumper test broadcasts
 */
class BumperTestReceiver extends android.content.BroadcastReceiver {
  BumperTestReceiver(final SafeBoxService service) {
    super();
    this.service = service;
  }

  @Override
  public void onReceive(final android.content.Context context, final android.content.Intent intent) {
    final String action = intent.getAction();
   
    if(action.equals("com.almero.app.fingerscan.bumper.test.off")) {
      AppLog.d("HARLOW - MOVIE_SafeBoxService", "HARLOW - SAFEBOX_ACTION_BUMPER_OFF");
      // The state is static on SafeBoxService, so this change is seen through any instance, not
      // only the one held here.
      SafeBoxService.setTransferState(5);
	}else if (action.equals("com.almero.app.fingerscan.bumper.test.on")) {
		AppLog.d("HARLOW - MOVIE_SafeBoxService", "HARLOW - SAFEBOX_ACTION_BUMPER_ON");
	}
  }

  final SafeBoxService service;
}
