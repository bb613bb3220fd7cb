/*
 * Forwards every content change notification, whatever its type or flag, to the widget provider,
 * which reloads the saved video and redraws the widget using the context the controller stored at
 * registration.
 */
package com.almero.app.video.widget;

import com.almero.app.video.ui.playlist.loader.ContentObserverManager.ObserverListener;
import com.almero.app.video.util.AppLog;

class ObserverCallback implements ObserverListener {
    private static final String TAG = "ObserverController";
    final ObserverController controller;

    ObserverCallback(ObserverController c) {
        this.controller = c;
    }

    public void onObserverChanged(int changedType, boolean changed) {
            AppLog.info(TAG, "onNotifyChanged()");
            VideoWidgetProvider.getInstance().notifyWidgetChanged2(controller.context);
    }
}
