package com.almero.host;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.media.MediaMetadataRetriever;
import android.net.Uri;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Host stand-in for the platform's media provider (authority "media"), for running the app where
 * no media store exists (Robolectric). It indexes the video files under the folder named by the
 * system property "media.root" (with the subtitle files beside them in the files table) and
 * answers the video and file tables of MediaStore with MediaStore's own column names. Every call
 * rescans the folder into an in-memory SQLite table, so the projection, the selection with its
 * arguments and the sort order work as in the platform. As in the platform, a row stays (with what
 * update wrote into it) until it is deleted, also when its file has moved away; a new file gets
 * its row at the next call.
 */
public class MediaStoreProvider extends ContentProvider {

    public static final String ROOT_PROPERTY = "media.root";

    private static final String[] VIDEO_EXTENSIONS = {
            "mp4", "video/mp4", "m4v", "video/mp4", "3gp", "video/3gpp", "3g2", "video/3gpp2",
            "mkv", "video/x-matroska", "webm", "video/webm", "avi", "video/avi",
            "mov", "video/quicktime", "ts", "video/mp2ts", "wmv", "video/x-ms-wmv",
            "asf", "video/x-ms-asf", "flv", "video/x-flv", "mpg", "video/mpeg", "mpeg", "video/mpeg"
    };

    /** Other files of the files table: subtitles, kept with media_type 0. */
    private static final String[] SUBTITLE_EXTENSIONS = {"smi", "application/smil", "srt", "application/x-subrip"};

    private final Map<String, Long> ids = new HashMap<String, Long>();
    private SQLiteDatabase db;
    private String scannedRoot;

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE video (_id INTEGER PRIMARY KEY, _data TEXT, title TEXT,"
                + " _display_name TEXT, _size INTEGER, mime_type TEXT, duration INTEGER,"
                + " date_added INTEGER, date_modified INTEGER, datetaken INTEGER, bucket_id TEXT,"
                + " bucket_display_name TEXT, bookmark INTEGER, width INTEGER, height INTEGER,"
                + " media_type INTEGER)");
        return true;
    }

    @Override
    public synchronized Cursor query(Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder) {
        selection = rescan(uri, selection);
        if (selection == null) {
            return null;
        }
        Cursor cursor = db.query("video", projection, selection, selectionArgs, null, null,
                sortOrder);
        // Fills the cursor window now, while the table still holds this scan.
        cursor.getCount();
        return cursor;
    }

    /**
     * Indexes the folder and gives the uri's row selection ("1" for all rows), or null where the
     * uri names no table of videos.
     */
    private String rescan(Uri uri, String selection) {
        List<String> segments = uri.getPathSegments();
        boolean video = segments.contains("video") && segments.contains("media");
        if (!video && !segments.contains("file") && !segments.contains("object")) {
            return null;
        }
        String root = System.getProperty(ROOT_PROPERTY);
        if (root == null ? scannedRoot != null : !root.equals(scannedRoot)) {
            db.delete("video", null, null);
            scannedRoot = root;
        }
        if (root != null) {
            index(new File(root));
        }
        if (video) {
            selection = "media_type=3" + (selection == null ? "" : " AND (" + selection + ")");
        }
        String last = uri.getLastPathSegment();
        if (last != null && last.matches("\\d+")) {
            selection = "_id=" + last + (selection == null ? "" : " AND (" + selection + ")");
        }
        if (video) {
            selection = "media_type=3" + (selection == null ? "" : " AND (" + selection + ")");
        }
        return selection == null ? "1" : selection;
    }

    private void index(File dir) {
        File[] files = dir.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                index(file);
                continue;
            }
            String name = file.getName();
            int dot = name.lastIndexOf('.');
            String mime = dot < 0 ? null : mimeType(name.substring(dot + 1));
            if (mime == null) {
                continue;
            }
            String path = file.getAbsolutePath();
            if (DatabaseUtils.queryNumEntries(db, "video", "_data=?", new String[] {path}) > 0) {
                continue;
            }
            Long id = ids.get(path);
            if (id == null) {
                id = (long) ids.size() + 1;
                ids.put(path, id);
            }
            String parent = file.getParentFile().getAbsolutePath();
            ContentValues values = new ContentValues();
            values.put("_id", id);
            values.put("_data", path);
            values.put("title", name.substring(0, dot));
            values.put("_display_name", name);
            values.put("_size", file.length());
            values.put("mime_type", mime);
            boolean isVideo = mime.startsWith("video/");
            values.put("duration", isVideo ? duration(path) : 0);
            values.put("date_added", file.lastModified() / 1000);
            values.put("date_modified", file.lastModified() / 1000);
            values.put("bucket_id", String.valueOf(parent.toLowerCase(Locale.ROOT).hashCode()));
            values.put("bucket_display_name", file.getParentFile().getName());
            values.put("bookmark", 0);
            values.put("media_type", isVideo ? 3 : 0);
            db.insert("video", null, values);
        }
    }

    private static String mimeType(String extension) {
        String ext = extension.toLowerCase(Locale.ROOT);
        for (int i = 0; i < VIDEO_EXTENSIONS.length; i += 2) {
            if (VIDEO_EXTENSIONS[i].equals(ext)) {
                return VIDEO_EXTENSIONS[i + 1];
            }
        }
        for (int i = 0; i < SUBTITLE_EXTENSIONS.length; i += 2) {
            if (SUBTITLE_EXTENSIONS[i].equals(ext)) {
                return SUBTITLE_EXTENSIONS[i + 1];
            }
        }
        return null;
    }

    /** The file's own duration in ms, or 0 where it can't be read. */
    private static long duration(String path) {
        MediaMetadataRetriever retriever = new MediaMetadataRetriever();
        try {
            retriever.setDataSource(path);
            String value = retriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION);
            return value == null ? 0 : Long.parseLong(value);
        } catch (RuntimeException e) {
            return 0;
        } finally {
            try {
                retriever.release();
            } catch (Exception e) {
                // nothing held
            }
        }
    }

    /** A row's mime type, as the platform answers for an item uri (an intent's type from it). */
    @Override
    public synchronized String getType(Uri uri) {
        String last = uri.getLastPathSegment();
        if (last == null || !last.matches("\\d+")) {
            return null;
        }
        Cursor cursor = query(uri, new String[] {"mime_type"}, null, null, null);
        try {
            return cursor != null && cursor.moveToFirst() ? cursor.getString(0) : null;
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public synchronized int delete(Uri uri, String selection, String[] selectionArgs) {
        selection = rescan(uri, selection);
        return selection == null ? 0 : changed(uri, db.delete("video", selection, selectionArgs));
    }

    @Override
    public synchronized int update(Uri uri, ContentValues values, String selection,
            String[] selectionArgs) {
        selection = rescan(uri, selection);
        return selection == null ? 0
                : changed(uri, db.update("video", values, selection, selectionArgs));
    }

    private int changed(Uri uri, int rows) {
        if (rows > 0) {
            getContext().getContentResolver().notifyChange(uri, null);
        }
        return rows;
    }
}
