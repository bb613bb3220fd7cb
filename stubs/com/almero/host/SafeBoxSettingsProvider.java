package com.almero.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Context;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Host stand-in for the SafeBox app's settings providers that the video app reads:
 * content://com.almero.app.safebox/settings (its settings row; setting_secret_mode_unlock is
 * nonzero while secret mode is unlocked) and
 * content://com.almero.app.secret.settings/table_secret_apps_settings (one row per app registered
 * to secret mode, by package_name). Registered under one of the two authorities, it keeps that
 * authority's table in memory; the uri's first path segment must name that table, and rows stay
 * until they are updated or deleted.
 */
public class SafeBoxSettingsProvider extends ContentProvider {

    public static final String SAFEBOX_AUTHORITY = "com.almero.app.safebox";
    public static final String SECRET_AUTHORITY = "com.almero.app.secret.settings";

    private String authority;
    private String table;
    private SQLiteDatabase db;

    @Override
    public void attachInfo(Context context, ProviderInfo info) {
        authority = info.authority;
        super.attachInfo(context, info);
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        if (SAFEBOX_AUTHORITY.equals(authority)) {
            table = "settings";
            db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " setting_secret_mode_unlock INTEGER DEFAULT 0)");
        } else {
            table = "table_secret_apps_settings";
            db.execSQL("CREATE TABLE table_secret_apps_settings (_id INTEGER PRIMARY KEY AUTOINCREMENT,"
                    + " package_name TEXT)");
        }
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query(table(uri), projection, selection, selectionArgs, null, null, sortOrder);
        cursor.getCount();
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = db.insert(table(uri), null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return db.update(table(uri), values, selection, selectionArgs);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete(table(uri), selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    private String table(Uri uri) {
        if (uri.getPathSegments().isEmpty() || !table.equals(uri.getPathSegments().get(0))) {
            throw new IllegalArgumentException("Unknown uri " + uri);
        }
        return table;
    }
}
