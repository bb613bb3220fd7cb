/*
 * Passes the finish-list broadcast on to the finish listener held by its BroadcastReceiverManager.
 */
package com.almero.app.video.ui.playlist.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class FinishListReceiver extends BroadcastReceiver {

    final BroadcastReceiverManager manager;

    FinishListReceiver(BroadcastReceiverManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        final String action = intent.getAction();
        AppLog.debug("MOVIE_BroadcastReceiverManager", "mFinishListActivityReceiver  action: " + action + ", intent: " + intent);
        // The listener is read at delivery time, so a listener replaced in the manager takes
        // effect at once, and a null one makes the broadcast a no-op.
        if (action != null && action.equals("com.almero.app.video.action.FINISH_LIST_ACTIVITY")) {
            AppLog.verbose("MOVIE_BroadcastReceiverManager", "VideoConstant.ACTION_FINISH_LIST_ACTIVITY");
            if (manager.finishListener != null) manager.finishListener.onFinishListActivity();
        }
    }
    
}
