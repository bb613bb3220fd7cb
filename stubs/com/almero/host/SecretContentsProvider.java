/*
 * Every query, update and delete goes to the one secret_contents table, whatever the uri's path;
 * where and args turn a trailing number into an extra _id=? term, with that number added last to
 * the arguments. So secret_contents/7 with "title=?" and {"a"} runs "(title=?) AND (_id=?)" with
 * {"a","7"}. Cursors watch TABLE_URI, which a successful insert, and every update and delete,
 * notifies.
 */
package com.almero.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Host stand-in for the gallery's secret contents provider (authority
 * com.android.gallery3d.secret.contentprovider), which keeps the rows of the files moved into the
 * SafeBox app's private folder. The rows live in an in-memory SQLite table with the columns that
 * the video app writes; "secret_contents" and "secret_contents/video" name that table, and a
 * trailing number names one row. Each change is announced on the table's uri.
 */
public class SecretContentsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.android.gallery3d.secret.contentprovider";
    private static final Uri TABLE_URI = Uri.parse("content://" + AUTHORITY + "/secret_contents");

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE secret_contents (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                + " _data TEXT, title TEXT, _display_name TEXT, duration INTEGER, _size INTEGER,"
                + " mime_type TEXT, bucket_id TEXT, bucket_display_name TEXT, bookmark INTEGER,"
                + " date_modified INTEGER, date_added INTEGER, datetaken INTEGER,"
                + " restore_path TEXT, cache_pathname TEXT, thumbnail_url TEXT,"
                + " screennail_url TEXT, album_id INTEGER, display_index INTEGER,"
                + " rotation INTEGER, latitude REAL, longitude REAL, cache_status INTEGER,"
                + " width INTEGER, height INTEGER, media_type INTEGER, is_person INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query("secret_contents", projection, where(uri, selection),
                args(uri, selectionArgs), null, null, sortOrder);
        cursor.getCount();
        cursor.setNotificationUri(getContext().getContentResolver(), TABLE_URI);
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("secret_contents", null, values);
        if (id < 0) {
            return null;
        }
        changed();
        return ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        int count = db.delete("secret_contents", where(uri, selection), args(uri, selectionArgs));
        changed();
        return count;
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        int count = db.update("secret_contents", values, where(uri, selection),
                args(uri, selectionArgs));
        changed();
        return count;
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private static boolean hasId(Uri uri) {
        String last = uri.getLastPathSegment();
        return last != null && last.matches("\\d+");
    }

    private static String where(Uri uri, String selection) {
        return hasId(uri) ? DatabaseUtils.concatenateWhere(selection, "_id=?") : selection;
    }

    private static String[] args(Uri uri, String[] selectionArgs) {
        return hasId(uri) ? DatabaseUtils.appendSelectionArgs(selectionArgs,
                new String[] {uri.getLastPathSegment()}) : selectionArgs;
    }

    private void changed() {
        getContext().getContentResolver().notifyChange(TABLE_URI, null);
    }
}
