/*
 * Builds the widget's RemoteViews for the last played video through one shared instance. attach
 * restores the uri, path and scheme from preferences, and updateReadyState then builds the views,
 * falling back to a bare layout that opens the video list. For local playback the title, duration
 * and bookmark come from the content provider. A cached thumbnail is shown if present; otherwise a
 * ThumbnailThread extracts the frame, pushes updated views and caches it. Each successful build
 * saves the uri and path back to preferences.
 */
package com.almero.app.video.widget;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.media.MediaMetadataRetriever;
import android.net.Uri;
import android.view.View;
import android.widget.RemoteViews;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.service.SafeBoxManager;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.ui.playlist.VideoListActivity;
import com.almero.app.video.ui.playlist.local.DisplayNameSettings;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

public class RemoteViewAdapter extends BaseRemoteViewAdapter {
    /**
     * Public and created eagerly; getInstance recreates it only if it has been set to null.
     */
    public static RemoteViewAdapter instance = new RemoteViewAdapter();
    /**
     * Clamped bookmark in milliseconds from the last local build; it is handed to the thumbnail
     * thread and is part of the cache key.
     */
    private int bookmark;
    /**
     * Set when the last local build found a cached thumbnail; buildRemoteViews reads it to decide
     * whether to start a thread, then resets it.
     */
    private boolean imageCached = false;
    private static int thumbnailWidth = 306;
    private static int thumbnailHeight = 246;
    private static final String TAG = "MediaPanalRemoteViewAdapter";

    private RemoteViewAdapter() {
        super();
    }

    public static BaseRemoteViewAdapter getInstance() {
        if(instance == null) {
            instance = new RemoteViewAdapter();
        }
        return instance;
    }

    /**
     * Restoring overwrites uri, path and scheme, so setUri and setScheme must be called after
     * attach, not before.
     */
    public void attach(Context context) {
        super.attach(context);
        restorePreferences(context);
    }

    /**
     * Also stores the current scheme field. commit writes synchronously.
     */
    public void savePreferences(Context context, String uri, String path) {
        SharedPreferences.Editor e;
        AppLog.info(TAG, "url : " + uri + ", path : " + path);
        initPreferences(context);
        e = preferences.edit();
        e.putString("save_uri", uri);
        e.putString("save_path", path);
        e.putString("save_scheme", scheme);
        e.commit();
    }
    
    /**
     * Missing keys read as null, which leaves buildRemoteViews nothing to build.
     */
    public void restorePreferences(Context context) {
        initPreferences(context);
        uri = preferences.getString("save_uri", null);
        path = preferences.getString("save_path", null);
        scheme = preferences.getString("save_scheme", null);
        AppLog.info(TAG, "onRestoreSharedPreferences() mPath : " + path + ", mScheme : " + scheme + ", mStrUri : " + uri);
    }
    
    /**
     * Rebuilds only when a context is attached. A null build is replaced by an empty layout whose
     * image area opens the video list. A build is null when there is no uri, the uri is not local,
     * or the query finds no row.
     */
    public void updateReadyState() {
        super.updateReadyState();
        AppLog.debug(TAG, "notifyWidgetChanged()");
        if(ready) { 
            remoteViews = buildRemoteViews(context);
            if (remoteViews == null) {
               remoteViews = newRemoteViews(context);
               final PendingIntent listIntent = createListIntent(context);
               remoteViews.setOnClickPendingIntent(R.id.widget_image_layout, listIntent);
            }
        }
    }

	/**
	 * Synchronized on the adapter, the same lock the thumbnail thread holds around its own
	 * rebuild.
	 */
	private synchronized RemoteViews buildRemoteViews(Context context) {
        RemoteViews views;
        views = null;
        AppLog.debug(TAG, "updatedRemoteViews() mStrUri : " + uri + ", mScheme : " + scheme);
        if(uri != null) {
            Uri uriPath = Uri.parse(uri);
            // A missing scheme is taken from the parsed uri and kept in the field, so the next
            // save stores it.
            if(scheme == null) {
                scheme = uriPath.getScheme();
            }
            AppLog.debug(TAG, "mScheme : " + scheme);
            
            if(UriUtils.isLocalPlayback(uriPath, scheme)) { 
                // When the SafeBox feature is enabled, secret mode is off and the secret app is
                // registered, the no-content layout is shown instead of the video.
                if (!isPlayable()) {
                    views = buildLocalRemoteViews(context, uriPath);
                    // imageCached was just set by buildLocalRemoteViews. With no cached frame, a
                    // background thread extracts one and updates the widget later.
                    if(!imageCached) {
                        AppLog.debug(TAG, "start WidgetThumbnailThread!!!! ");
                        ThumbnailThread workThread = new ThumbnailThread(context);
                        workThread.setSource(uriPath, bookmark);
                        workThread.start();
                        AppLog.info(TAG, "image cache not exist");
                    } else {
                        AppLog.info(TAG, "image cache exist");
                    }
                    imageCached = false;
                } else {
                    views = buildNoContentRemoteViews(context, uriPath);
                }
            }
        }
        return views;
    }

    /**
     * Returns null when the query gives no cursor or no rows. Otherwise it fills in the title,
     * bookmark, duration and thumbnail, points the image area at the player, and saves the uri and
     * file path.
     */
    private RemoteViews buildLocalRemoteViews(Context context, Uri uri) {
        Cursor cursor;
        String data;
        String title;
        String strDumration;
        String strBookMark;
        RemoteViews views;
        PendingIntent playIntent;
        Bitmap cachedBitmap;
        views = null;
        long duration;
        title = null;
        AppLog.info(TAG, "updatedRemoteViewsForLocal() uri : " + uri);
        // For file-scheme uris queryCursor returns null, so this method then returns null.
        cursor = queryCursor(context, uri);
        if(cursor == null) {
        	AppLog.info(TAG, "cursor == null");
        } else if ( cursor.moveToFirst() == false) {
            cursor.close();
        } else {
            data = cursor.getString(cursor.getColumnIndex("_data"));
            // In display mode 2 the title is the file name from the _data path. Otherwise, or when
            // that path is null, the title column is used.
            if(DisplayNameSettings.getDisplayMode(context) == 2 && data != null) { 
                title = VideoUtil.getFileName(data);
            }
            if(title == null) {
                title = cursor.getString(cursor.getColumnIndex("title"));
            }
            duration = cursor.getLong(cursor.getColumnIndex("duration"));
            bookmark = cursor.getInt(cursor.getColumnIndex("bookmark"));
            bookmark = clampBookmark(bookmark, duration);
            cursor.close();
            strBookMark = VideoUtil.formatDuration(bookmark);
            strDumration = VideoUtil.formatDuration((int)duration);
            playIntent = createPlayIntent(context, uri);
            views = newRemoteViews(context);
            views.setTextViewText(R.id.widget_title, title);
            views.setTextViewText(R.id.widget_seperator, " / ");
            views.setTextViewText(R.id.widget_bookmark, strBookMark);
            views.setTextViewText(R.id.widget_duration, strDumration);
            views.setViewVisibility(R.id.widget_seperator, View.VISIBLE);
            views.setViewVisibility(R.id.widget_bookmark, View.VISIBLE);
            views.setViewVisibility(R.id.widget_duration, View.VISIBLE);
            // The key is the CRC64 of the uri text followed by the bookmark digits, the same key
            // the thumbnail thread caches under.
            long key = VideoUtil.computeCrc64(uri.toString() + (long)bookmark);
            AppLog.debug(TAG, "updatedRemoteViewsForLocal() key : " + key);
            cachedBitmap = getCachedBitmap(key);
            if(cachedBitmap != null) { 
                AppLog.info(TAG, "cache exist!!");
                views.setImageViewBitmap(R.id.widget_image, cachedBitmap);
                imageCached = true;
            } else {
                AppLog.info(TAG, "cache not exist!!");
                views.setImageViewResource(R.id.widget_image, R.drawable.no_content_icon_02);
            }
            views.setOnClickPendingIntent(R.id.widget_image_layout, playIntent);
            savePreferences(context, uri.toString(), data);
        }
        return views;
    }

    // Bookmarks within 10 seconds of the start or the end restart from the beginning.
    private int clampBookmark(int bookmark1, long duration) {
        // Example with duration 60000: 5000 and 55000 become 0, and 30000 stays. For any duration
        // under 20000, every bookmark becomes 0.
        if(bookmark1 < 10000 || bookmark1 > duration - 10000) {
            bookmark1 = 0;
        }
        return bookmark1;
    }
    
    /**
     * Builds a placeholder with the no-contents title and icon that still opens the player on tap.
     * It is returned only if the uri resolves to a row, whose _data path is saved; otherwise the
     * method returns null.
     */
    private RemoteViews buildNoContentRemoteViews(Context context, Uri uri) {
        RemoteViews result = null;
        RemoteViews views;
        Cursor cursor;
        String data;
        PendingIntent playIntent;
        playIntent = createPlayIntent(this.context, uri);
        views = newRemoteViews(this.context);
        views.setTextViewText(R.id.widget_title, this.context.getString(R.string.media_cover_no_contents));
        views.setViewVisibility(R.id.widget_title, View.VISIBLE);
        views.setViewVisibility(R.id.widget_seperator, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_bookmark, View.INVISIBLE);
        views.setViewVisibility(R.id.widget_duration, View.INVISIBLE);
        views.setImageViewResource(R.id.widget_image, R.drawable.no_content_icon_02);
        views.setOnClickPendingIntent(R.id.widget_image_layout, playIntent);
        cursor = queryCursor(context, uri);
        if(cursor == null) {
        	AppLog.info(TAG, "cursor == null");
        } else if ( cursor.moveToFirst() == false) {
            cursor.close();
        } else {
            data = cursor.getString(cursor.getColumnIndex("_data"));
            savePreferences(context, uri.toString(), data);
            cursor.close();
            result = views;
        }
        return result;
    }

    /**
     * Queries only when the scheme is null or does not contain file; otherwise, or without a
     * resolver, it returns null. The caller must close the returned cursor.
     */
    private Cursor queryCursor(Context context, Uri uri) {
        ContentResolver resolver;
        Cursor cursor;
        cursor = null;
        resolver = context.getContentResolver();
        if(resolver != null && (scheme == null || scheme.contains("file") == false)) {
                cursor = resolver.query(uri, null, null, null, null);
        }
        return cursor;
    }

    private boolean isPlayable() {
        return VideoFeature.isSafeBoxEnabled() && !SafeBoxManager.isSecretModeOn() && SafeBoxManager.isSecretAppRegistered(context);
    }

    private RemoteViews newRemoteViews(Context context) {
        return new RemoteViews(context.getPackageName(), R.layout.video_widget_layout);
    }
    
    private PendingIntent createPlayIntent(Context context, Uri uri) {
        Intent playIntent = new Intent(context, VideoPlayer.class);
        playIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        playIntent.putExtra("Media_Cover", uri.toString());
        playIntent.setDataAndType(uri, "video/*");
        return PendingIntent.getActivity(context, 0, playIntent, 0);
    }

    private PendingIntent createListIntent(Context context) {
        Intent listIntent = new Intent(context, VideoListActivity.class);
        listIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
        return PendingIntent.getActivity(context, 0, listIntent, 0);
    }

    /**
     * One-shot worker started for a local build that had no cached frame. It keeps its own uri and
     * bookmark, so later changes to the adapter fields do not change which frame it fetches.
     */
    private class ThumbnailThread extends Thread {
        Context context;
        Uri uri;
        int bookmark;

        ThumbnailThread(Context context) {
            this.context = context;
        }
        
        public void setSource(Uri uri, int bookmark) {
            this.uri = uri;
            this.bookmark = bookmark;
        }

        public void run() {
            generateThumbnail();
        }

        public synchronized void generateThumbnail() {
            Bitmap bitmap;
            Bitmap resized;
            MediaMetadataRetriever retriever;
            AppWidgetManager aWidgetManager;
            RemoteViews remoteViews = null;
            AppLog.info(TAG, "notifyThumbnailChanged  m_BookMark : " + bookmark + ", m_Uri : " + uri);
            if(uri != null) {
                retriever = new MediaMetadataRetriever();
                bitmap = null;
                if(retriever != null) {
                    try {
                            retriever.setDataSource(context, uri);
                            // The bookmark is in milliseconds and getFrameAtTime takes
                            // microseconds, so 30000 ms becomes 30000000.
                            bitmap = retriever.getFrameAtTime(bookmark * 1000l);
                            retriever.release();
                    } catch (Exception e) {
                        try {
                            retriever.release();
                        } catch (java.io.IOException e2) {
                            AppLog.error(TAG, "release : e -> " + e2);
                        }
                    }
                }
                resized = null;
                if(bitmap != null) {
                    // Scaled to 306 by 246 whatever the aspect ratio; the full-size frame is
                    // recycled at once.
                    resized = Bitmap.createScaledBitmap(bitmap, thumbnailWidth,thumbnailHeight, true);
                    bitmap.recycle();
                    AppLog.debug(TAG, "resized.getByteCount() : " + resized.getByteCount());
                }
                aWidgetManager = AppWidgetManager.getInstance(context);
                if(UriUtils.isLocalPlayback(uri, scheme)) {
                    // Rebuilds the text and click target under the adapter lock. The rebuild may
                    // find a cached frame and set imageCached, so the flag is cleared again.
                    synchronized (RemoteViewAdapter.this) {
                        remoteViews = buildLocalRemoteViews(context, uri);
                        imageCached = false;
                    }
                }
                // remoteViews is null when the adapter's scheme is no longer local or the query
                // finds nothing; then nothing is pushed or cached.
                if(remoteViews != null) {
                    if(resized == null) {
                        remoteViews.setImageViewResource(R.id.widget_image, R.drawable.no_content_icon_02);
                    } else {
                        remoteViews.setImageViewBitmap(R.id.widget_image, resized);
                    }
                    aWidgetManager.updateAppWidget(new ComponentName(context.getPackageName(), "com.almero.app.video.widget.VideoWidgetProvider"), remoteViews);

                    long key = VideoUtil.computeCrc64(uri.toString() + (long)bookmark);
                    AppLog.debug(TAG, "notifyThumbnailChanged() key : " + key);
                    // Cached only after the push; a null resized bitmap is ignored by cacheBitmap.
                    cacheBitmap(key, resized);
                }
            }
        }
    }
}
