/*
 * One process-wide registration point for a content observer that refreshes the widget when media
 * changes. register2 creates and registers the observer only while none exists, and it remembers
 * the context and the type. unregister tears the observer down only when it is called with that
 * same type.
 */
package com.almero.app.video.widget;

import android.content.Context;

import com.almero.app.video.ui.playlist.loader.ContentObserverManager;
import com.almero.app.video.ui.playlist.loader.ContentObserverManager.ObserverListener;
import com.almero.app.video.util.AppLog;

public class ObserverController {

    private static final String TAG = "ObserverController";
    private static final ObserverController INSTANCE = new ObserverController();
    private ObserverType observerType;
    private ContentObserverManager observer;
    Context context;

    public static ObserverController getInstance() {
        return INSTANCE;
    }

    public static enum ObserverType {
        VIDEO_STATE, VIDEO_LIST, VIDEO_PLAYER
    };
   
    ObserverListener callback = new ObserverCallback(this);

    
    /**
     * While an observer exists, a second call is ignored, even with another type or context.
     */
    public void register2(Context context, ObserverType type) {
        if(observer == null) {
            AppLog.info(TAG, "new ContentObserverManager() register()!!");
            this.context = context;
            this.observerType = type;
            observer = new ContentObserverManager(context);
            observer.register(callback);
        }
    }
    /**
     * Clearing observer lets the next register2 call create a fresh one.
     */
    public void unregister(ObserverType type) {
        if(observer != null && observerType == type) {
            AppLog.info(TAG, "unregister!!");
            observer.unregisterAll();
            observer = null;
        }
    }
}
