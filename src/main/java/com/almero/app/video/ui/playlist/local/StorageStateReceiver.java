/*
 * Handles storage broadcasts for BroadcastReceiverManager. A mount is only logged and an unmount
 * notifies the storage listener. An eject first lets the local image cache react and then notifies
 * the listener.
 */
package com.almero.app.video.ui.playlist.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.ui.playlist.cache.LocalImageCacheService;
import com.almero.app.video.util.AppLog;

class StorageStateReceiver extends BroadcastReceiver {
    
    final BroadcastReceiverManager manager;

    StorageStateReceiver(BroadcastReceiverManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // A null intent is dropped before logging, and a null action is dropped after it.
        if (intent == null) return;
        final String action = intent.getAction();
        
        AppLog.debug("MOVIE_BroadcastReceiverManager", "mExternalStorageReceiver  action: " + action + ", intent: " + intent);
        
        if (action != null) {
            if (action.equals(Intent.ACTION_MEDIA_MOUNTED)) {
                AppLog.info("MOVIE_BroadcastReceiverManager", "onReceive : MOUNTED...");
            } else if (action.equals(Intent.ACTION_MEDIA_UNMOUNTED)) {
                AppLog.info("MOVIE_BroadcastReceiverManager", "onReceive : UNMOUNTED...");
                if (manager.storageListener != null) manager.storageListener.onMediaUnmounted();
            } else if (action.equals(Intent.ACTION_MEDIA_EJECT)) {
                AppLog.info("MOVIE_BroadcastReceiverManager", "onReceive : EJECT...");
                // The cache service is called with the manager's context before the listener check
                // and whatever its outcome, so eject handling runs even with no listener.
                LocalImageCacheService.handleMediaEject(manager.context);
                if (manager.storageListener != null) manager.storageListener.onMediaEject();
            }
        }
    }
    
}
