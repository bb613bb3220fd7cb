/*
 * Broadcast receiver tied to one SafeBoxActivity. The bumper "off" action closes that activity
 * with result code 100, and the "on" action is only logged.
 */
package com.almero.app.video.ui.playlist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class BumperReceiver extends BroadcastReceiver {
    final SafeBoxActivity activity;

    BumperReceiver(SafeBoxActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        if (action.equals("com.almero.app.fingerscan.bumper.test.off")) {
            AppLog.d("MOVIE_SafeBoxBoxActivity", "ORLAN - SAFEBOX_ACTION_BUMPER_OFF");

            // The result is set before finish so that the activity that started this one receives
            // 100 in onActivityResult.
            activity.setResult(100);
            activity.finish();

        } else if (action.equals("com.almero.app.fingerscan.bumper.test.on")) {
            AppLog.d("MOVIE_SafeBoxBoxActivity", "ORLAN - SAFEBOX_ACTION_BUMPER_ON");
        }
    }
}
