package com.almero.host;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;

/**
 * Host stand-in for the device settings app's smart cover settings provider
 * (content://com.almero.apps.SkySetting.SkySettingsOracle): one row per setting, _name and
 * _value (SMC_Use: the cover on, SMC_UseMovie: movies play in the cover window), kept in memory
 * until updated or deleted.
 */
public class SkySettingsProvider extends ContentProvider {

    public static final String AUTHORITY = "com.almero.apps.SkySetting.SkySettingsOracle";

    private SQLiteDatabase db;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE settings (_id INTEGER PRIMARY KEY AUTOINCREMENT, _name TEXT, _value TEXT)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        Cursor cursor = db.query("settings", projection, selection, selectionArgs, null, null, sortOrder);
        cursor.getCount();
        return cursor;
    }

    @Override
    public synchronized Uri insert(Uri uri, ContentValues values) {
        long id = db.insert("settings", null, values);
        return id < 0 ? null : ContentUris.withAppendedId(uri, id);
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        return db.update("settings", values, selection, selectionArgs);
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        return db.delete("settings", selection, selectionArgs);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }
}
