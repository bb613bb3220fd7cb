/*
 * Passes lid-state broadcasts to the player. When the intent has a value extra, its boolean cover
 * state goes to the player's smart-cover handler together with a fixed second argument of 1.
 * Intents with no action, another action or no value extra are ignored.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class SmartCoverReceiver extends BroadcastReceiver {

    final VideoBroadcastReceiverManager manager;
    SmartCoverReceiver(VideoBroadcastReceiverManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.w("VideoBroadcastReceiver", "m_SmartCoverReceiver  action: " + action + ", intent: " + intent);

        if (action == null)
            return;

        if (action.equals("android.intent.action.LID_STATE") && intent.hasExtra("value")) {
            // The extra's presence is checked above, so the default of true applies only if the
            // stored value is not a boolean.
            boolean coverState = intent.getBooleanExtra("value", true);

            AppLog.w("VideoBroadcastReceiver", "coverState: " + coverState);

            if (!coverState) {
                manager.player.executeWhenSmartCoverStateChanged(coverState, 1);
            } else {
                manager.player.executeWhenSmartCoverStateChanged(coverState, 1);
            }
        }
    }
}
