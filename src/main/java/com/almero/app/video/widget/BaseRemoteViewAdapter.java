/*
 * Holds the state shared by the widget view adapters. That state is the attached context, the
 * built RemoteViews, the uri, scheme and file path of the current video, lazily opened preferences
 * and a thumbnail cache. Subclasses fill these fields and build the views, and callers read them
 * back through the getters.
 */
package com.almero.app.video.widget;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.util.LruCache;
import android.widget.RemoteViews;

public class BaseRemoteViewAdapter {
    protected Context context;
    protected RemoteViews remoteViews;
    protected SharedPreferences preferences;
    protected boolean ready = false;

    protected String uri;
    protected String scheme;
    protected String path;

    // Thumbnails keyed by uri and bookmark position.
    protected LruCache cache = new LruCache(5);

    protected BaseRemoteViewAdapter() {}

    /**
     * Opened once; later calls keep the first instance.
     */
    protected void initPreferences(Context context) {
        if(preferences == null) preferences = context.getSharedPreferences("VideoSharedPreferences", Context.MODE_PRIVATE);
    }

    public void attach(Context context) {
        this.context = context;
        ready = true;
    }

    public void setUri(String uri) {
        this.uri = uri;
    }

    public void setScheme(String scheme) {
        this.scheme = scheme;
    }

    public String getPath() {
        return path;
    }

    public RemoteViews getRemoteViews() {
        return remoteViews;
    }

    public void updateReadyState() {
        if(context == null) {
            ready = false;
        } else {
            ready = true;
        }
    }

    /**
     * Ignores null bitmaps and never replaces an entry already stored under the key. With default
     * LruCache sizing each entry counts as one, so at most five thumbnails are kept.
     */
    protected void cacheBitmap(long key, Bitmap bitmap) {
        Bitmap cached;
        if(bitmap != null){
            cached = getCachedBitmap(key);
            if(cached == null) {
                cache.put(key, bitmap);
            }
        }
    }
    
    protected Bitmap getCachedBitmap(long key) {
        return (Bitmap) cache.get(key);
    }
}
