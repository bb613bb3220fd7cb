/*
 * Stores search suggestions in one SQLite table of id and text. addSuggestion first uses
 * queryMatching to find a stored row equal to the new text ignoring case, removes it through
 * deleteSuggestion and then inserts the text again, so a repeated search gets a new, higher id.
 * queryAll lists rows by id, highest first. The database is opened writable in the constructor,
 * and close must come last.
 */
package com.almero.app.video.ui.playlist.search;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.util.AppLog;

public class SuggestionDb {

    private DbHelper helper;
    private SQLiteDatabase database;

    private class DbHelper extends SQLiteOpenHelper {

        @Override
        public void onCreate(SQLiteDatabase db) {
            db.execSQL("CREATE TABLE SUCCESTION_TB (_id integer primary key autoincrement, suggestion text);");
        }

        @Override
        public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {

        }

        protected DbHelper(Context context) {
            super(context, "suggestion.db", null, 1);
        }
    }

    public SuggestionDb(Context context) {
        helper = new DbHelper(context);
        database = helper.getWritableDatabase();
    }


    public void close(){
        if (database != null) {
            database.close();
        }
        if (helper != null) {
            helper.close();
        }
        database = null;
        helper = null;
    }

    public long addSuggestion(String suggestion) {
        // Example: with "Star Wars" stored, adding "star wars" matches ignoring case, so the old
        // row goes before the new one is inserted.
        Cursor cursor = queryMatching(suggestion);
        if (cursor != null) {
            if (cursor.getCount() > 0) {
                cursor.moveToFirst();
                int column_index = cursor.getColumnIndex("suggestion");
                do {
                    String addedSuggestion = cursor.getString(column_index);
                    if(addedSuggestion.equalsIgnoreCase(suggestion))
                    {
                        deleteSuggestion(addedSuggestion);
                        break;
                    }
                }
                while(cursor.moveToNext());
            }
            cursor.close();
        }
		

        ContentValues values;
        values = new ContentValues();
        values.put("suggestion", suggestion);
        // Returns the new row id, or -1 when the insert fails.
        return database.insert("SUCCESTION_TB", null, values);
    }

    public Cursor queryAll() {
        // Higher autoincrement ids come first, so the most recently added text leads.
        return database.query("SUCCESTION_TB",
                new String[]{"_id", "suggestion"},
                null, null, null, null, "_id COLLATE LOCALIZED DESC");
    }

    public Cursor queryMatching(String query) {
        String normalized = ListUtils.normalizeSpaces(query);
        Cursor cursor = null;
        // A query that normalizes to null or empty returns null instead of a cursor, and callers
        // must handle that.
        if (normalized != null && normalized.length() > 0) {
            String[] words = ListUtils.splitAndEscape(normalized);
            String selection = ListUtils.buildAndLikeClause("suggestion", words);
            String [] selectionArgs = ListUtils.toLikePatterns(words);
            cursor = database.query("SUCCESTION_TB",
                    new String []{"_id", "suggestion"},
                    selection, selectionArgs, null, null, null);
        }
        return cursor;
    }

    public void deleteSuggestion(String target_suggestion) {
               AppLog.error("MOVIE_", "suggestion : "+target_suggestion);
        // Exact, case-sensitive match: every row holding this text is removed.
        database.delete("SUCCESTION_TB", "suggestion=?", new String []{target_suggestion});
    }

}
