package com.cysanix.tcloud.agent;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Stand-in for the T cloud agent's provider (authority "com.cysanix.tcloud"), a part of another
 * app: an in-memory SQLite table of the cloud's files, written by the agent stand-in
 * (TcloudAgent) as it syncs and downloads. "files" is every row, "videos" and "images" the
 * rows of media type 3 and 1, "buckets" each folder once. Every change is reported on the videos
 * uri, which the cloud list observes.
 */
public class CloudProvider extends ContentProvider {

    public static final Uri VIDEOS = Uri.parse("content://com.cysanix.tcloud/videos");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE files (_id INTEGER PRIMARY KEY, _data TEXT, content_id TEXT,"
                + " bucket_display_name TEXT, bucket_id TEXT, category TEXT,"
                + " tcloud_albumart_path TEXT, tcloud_cached_path TEXT, tcloud_is_cached INTEGER,"
                + " tcloud_is_dir INTEGER, tcloud_revision TEXT, tcloud_server_id TEXT,"
                + " tcloud_thumb_path TEXT, tcloud_is_available_thumb INTEGER, composer TEXT,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, description TEXT,"
                + " _display_name TEXT, duration INTEGER, format TEXT, height INTEGER, width INTEGER,"
                + " is_alarm INTEGER, is_drm INTEGER, is_favorite INTEGER, is_music INTEGER,"
                + " is_notification INTEGER, tcloud_last_viewed INTEGER, isprivate INTEGER,"
                + " language TEXT, latitude REAL, longitude REAL, mime_type TEXT,"
                + " mini_thumb_data TEXT, mini_thumb_magic INTEGER, name TEXT, orientation INTEGER,"
                + " resolution TEXT, resumePos INTEGER, _size INTEGER, tags TEXT, title TEXT,"
                + " title_key TEXT, tcloud_server_path TEXT, media_type INTEGER, bookmark INTEGER)");
        return true;
    }

    /** The table, or the rows of one media type, that the uri names. */
    private static String source(Uri uri) {
        switch (uri.getPathSegments().isEmpty() ? "" : uri.getPathSegments().get(0)) {
        case "files":
            return "files";
        case "videos":
            return "(SELECT * FROM files WHERE media_type=3)";
        case "images":
            return "(SELECT * FROM files WHERE media_type=1)";
        case "buckets":
            return "(SELECT DISTINCT bucket_id, bucket_display_name, media_type FROM files)";
        default:
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query(source(uri), projection, selection, selectionArgs, null, null,
                sortOrder);
        cursor.getCount();
        return cursor;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        source(uri);
        long id = db.insert("files", null, values);
        changed();
        return Uri.withAppendedPath(uri, String.valueOf(id));
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        source(uri);
        int count = db.delete("files", selection, selectionArgs);
        changed();
        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        source(uri);
        int count = db.update("files", values, selection, selectionArgs);
        changed();
        return count;
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(VIDEOS, null);
    }
}
