/*
 * Registers two broadcast receivers on the context given at construction and passes their
 * broadcasts on to listener callbacks. One receiver handles the app's finish-list action and the
 * other handles storage mount, unmount and eject events. Each receiver holds this manager and
 * reads its listener field only when a broadcast arrives. Each register call should be matched by
 * its unregister call on the same context before that context goes away.
 */
package com.almero.app.video.ui.playlist.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import com.almero.app.video.util.AppLog;

public class BroadcastReceiverManager {

    /**
     * Package-private so the receivers can read it; the storage receiver passes it to the image
     * cache service on eject.
     */
    Context context;
    FinishListener finishListener;
    StorageListener storageListener;
    
    private BroadcastReceiver storageReceiver;
    private BroadcastReceiver finishReceiver;
    
    public interface FinishListener { void onFinishListActivity(); }
    public interface StorageListener { void onMediaUnmounted(); void onMediaEject(); }

    public BroadcastReceiverManager(Context context) {
        this.context = context;
    }

    public void registerFinishListener(FinishListener listener) {
        AppLog.info("MOVIE_BroadcastReceiverManager", "registerFinishListActivityReceiver()");
        // Dropping any existing receiver first means the null check below always passes. A
        // repeated call therefore replaces both the receiver and the listener instead of being
        // ignored.
        unregisterFinishListener();
        if (finishReceiver == null) {
            AppLog.verbose("MOVIE_BroadcastReceiverManager", "mFinishListActivityReceiver == null");
            finishListener = listener;
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction("com.almero.app.video.action.FINISH_LIST_ACTIVITY");
            finishReceiver = new FinishListReceiver(this);
            context.registerReceiver(finishReceiver, intentFilter);
        }
    }

    public void unregisterFinishListener() {
        if (finishReceiver != null) {
            AppLog.debug("MOVIE_BroadcastReceiverManager", "unregisterFinishListActivityReceiver()");
            context.unregisterReceiver(finishReceiver);
            finishReceiver = null;
        }
    }

    public void registerStorageListener(StorageListener listener) {
        // Unlike the finish receiver, a second call while registered is ignored and the earlier
        // listener is kept.
        if (storageReceiver == null) {
            storageListener = listener;
            AppLog.debug("MOVIE_BroadcastReceiverManager", "ExternalStorageBroadcastReceiver Register...............");
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(Intent.ACTION_MEDIA_MOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_UNMOUNTED);
            intentFilter.addAction(Intent.ACTION_MEDIA_EJECT);
            // Media mount broadcasts carry a file URI, so the filter must name the file scheme or
            // it matches none of them.
            intentFilter.addDataScheme("file");
            storageReceiver = new StorageStateReceiver(this);
            context.registerReceiver(storageReceiver, intentFilter);
        }
    }

    public void unregisterStorageListener() {
        if (storageReceiver != null) {
            AppLog.debug("MOVIE_BroadcastReceiverManager", "ExternalStorageReceiver unRegister...............");
            context.unregisterReceiver(storageReceiver);
            storageReceiver = null;
        }
    }

}
