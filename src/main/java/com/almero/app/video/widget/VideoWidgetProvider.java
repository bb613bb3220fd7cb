/*
 * Receives widget broadcasts and app notifications and pushes views built by the shared
 * RemoteViewAdapter to the widget. Each entry point fetches the adapter and attaches the context,
 * which reloads the last saved video. It may then adjust the uri before calling updateReadyState
 * and pushing the resulting views. onUpdate targets the given widget ids; the other paths update
 * every instance through updateWidget.
 */
package com.almero.app.video.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.RemoteViews;

import com.almero.app.video.util.AppLog;

public class VideoWidgetProvider extends AppWidgetProvider {
    private static final String TAG = "VideoWidgetProvider";
    /**
     * Reassigned at the start of each entry point, so no path relies on a value left by an earlier
     * call.
     */
    private BaseRemoteViewAdapter adapter;
    private static VideoWidgetProvider instance;

    /**
     * Shared instance for calls from app code such as ObserverCallback.
     */
    public static synchronized VideoWidgetProvider getInstance() {
        if(instance == null) instance = new VideoWidgetProvider();
        return instance;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action;
        String path;
        AppLog.info(TAG, "onReceive() intent.getAction() : " + intent.getAction());
        // super.onReceive dispatches the standard widget actions to onUpdate and the other
        // callbacks before the handling below.
        super.onReceive(context, intent);
        action = intent.getAction();
        if (action != null) {
            if(action.equals("android.appwidget.action.MEDIACOVER_UPDATE")) {
                notifyWidgetChanged2(context);
            } else {
            // Any other action, standard ones included, rechecks the saved file. If no path is
            // saved, nothing is pushed.
            adapter = RemoteViewAdapter.getInstance();
            adapter.attach(context);
            path = adapter.getPath();
                AppLog.info(TAG, "path : " + path);
                if (path != null) {
                    // When the saved file is gone the uri is cleared, so the rebuild falls back to
                    // the layout that opens the video list.
                    if (!UriUtils.fileExists(path)) {
                        adapter.setUri((String)null);
                        AppLog.info(TAG, "invalid path ");
                    }
                    adapter.updateReadyState();
                    updateWidget(context);
                }
            }
        }
    }
    @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        RemoteViews view;
        AppLog.info(TAG, "onUpdate()");
        adapter = RemoteViewAdapter.getInstance();
        adapter.attach(context);
        adapter.updateReadyState();
        view = adapter.getRemoteViews();
        if(view != null) {
            // The same RemoteViews object is sent to every requested widget id.
            for(int widgetId : appWidgetIds) {
                appWidgetManager.updateAppWidget(widgetId, view);
            }
            super.onUpdate(context, appWidgetManager, appWidgetIds);
        }
    }
    
    @Override
    public void onDeleted(Context context, int[] appWidgetIds) {
        AppLog.info(TAG, "onDeleted()");
        super.onDeleted(context, appWidgetIds);
    }
    
    @Override
    public void onEnabled(Context context) {
        AppLog.info(TAG, "onEnabled()");
        super.onEnabled(context);
    }

    @Override
    public void onDisabled(Context context) {
        AppLog.info(TAG, "onDisabled()");
        super.onDisabled(context);
    }

    /**
     * Handles a newly played video: the intent data gives the uri and the scheme extra gives the
     * scheme. Without that extra, isLocalPlayback returns false and the widget is left unchanged.
     */
    public void notifyWidgetChangedFromIntent(Context context, Intent intent) {
        String scheme;
        AppLog.info(TAG, "notifyWidgetChanged() mAdapter : " + adapter);
        if(intent != null) {
            Uri uri = intent.getData();
            AppLog.info(TAG, "uri : " + uri);
            if(uri != null) {
                scheme = intent.getStringExtra("scheme");
                if(UriUtils.isLocalPlayback(uri, scheme)) {
                    adapter = RemoteViewAdapter.getInstance();
                    adapter.attach(context);
                    // Set after attach because attach restores the saved uri and scheme and would
                    // overwrite these.
                    adapter.setUri(uri.toString());
                    adapter.setScheme(scheme);
                    adapter.updateReadyState();
                    updateWidget(context);
                }
            }
        }
    }

    public void notifyWidgetChanged2(Context context) {
        String path;
        AppLog.info(TAG, "notifyWidgetChanged() ");

            adapter = RemoteViewAdapter.getInstance();
            adapter.attach(context);
        path = adapter.getPath();
            AppLog.info(TAG, "path : " + path);
            if (path != null) {
                if (!UriUtils.fileExists(path)) {
                    adapter.setUri((String)null);
                    AppLog.info(TAG, "invalid path ");
                }
                adapter.updateReadyState();
                updateWidget(context);
            }
    }

    /**
     * With the uri cleared, the adapter builds the fallback layout that opens the video list.
     */
    public void clearWidgetChanged2(Context context) {
        AppLog.info(TAG, "clearWidgetChanged() ");

        adapter = RemoteViewAdapter.getInstance();
        adapter.attach(context);
        adapter.setUri((String)null);
        adapter.updateReadyState();
        updateWidget(context);
    }

    /**
     * Sends the adapter's views to all widget instances of this provider and does nothing when
     * none were built.
     */
    private void updateWidget(Context context) {
        AppWidgetManager wm;
        RemoteViews view;

        wm = AppWidgetManager.getInstance(context);
        view = adapter.getRemoteViews();
        if(view != null) {
            wm.updateAppWidget(new ComponentName(context, VideoWidgetProvider.class), view);
            
        }
    }
    
}
