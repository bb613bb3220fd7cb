/*
 * Enables subtitles on the player when the status-bar panel is fully opened and disables them when
 * it is fully closed. The player is reached through the manager that registered this receiver, so
 * it must be set before a broadcast arrives.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class NotiPanelReceiver extends BroadcastReceiver {

    final VideoBroadcastReceiverManager manager;
    NotiPanelReceiver(VideoBroadcastReceiverManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.w("VideoBroadcastReceiver", "m_NotiPanelReceiver  action: " + action + ", intent: " + intent);

        // A broadcast without an action has nothing to match, so it is dropped before any player
        // call.
        if (action == null)
            return;
        // While mirrored screen capture is on and the player is in smart-cover mode, panel events
        // leave the subtitle state as it is.
        if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()
                && manager.player.isSmartCoverMode()) {
            AppLog.v("VideoBroadcastReceiver", "return!!");
            return;
        }

        if (action.equals("com.almero.statusbar.fully.opened")) {
            manager.player.enableSubtitle();
        } else if (action.equals("com.almero.statusbar.fully.closed")) {
            manager.player.disableSubtitle();
        }
    }
}
