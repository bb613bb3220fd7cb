package com.almero.app.video.ui.playlist.loader;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.almero.app.video.aot.playlist.AotListManager;
import com.almero.app.video.ui.playlist.common.PlaylistResult;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.io.File;
import java.text.Collator;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedHashMap;

/**
 * Queries the media store's video table for the local lists. A movie row is read from the query
 * columns of FULL_PROJECTION and handed on in the 13 result columns of FULL_PROJECTION_STR, which
 * the list rows read by position; a folder row groups the videos of one bucket in the columns of
 * FOLDER_PROJECTION.
 */
public class MediaLoader {

    private static final String TAG = "MOVIE_MediaLoader";

    /** Query columns of a movie; the trailing numbers are the positions read below. */
    public static final String[] FULL_PROJECTION = new String[] {
            "_id", // 0
            "title", // 1
            "_display_name", // 2
            "duration", // 3
            "_size", // 4
            "mime_type", // 5
            "bucket_id", // 6
            "bookmark", // 7
            "_data", // 8
            "date_modified" // 9
    };

    /** Columns of each movie row that queryMovies returns, in order. */
    public static final String[] FULL_PROJECTION_STR = new String[] {
            "_id", // 0
            "title", // 1
            "str_duration", // 2
            "_size", // 3
            "str_size", // 4
            "mime_type", // 5
            "bookmark", // 6
            "str_bookmark", // 7
            "bucket_id", // 8
            "duration", // 9
            "_data", // 10
            "date_modified", // 11
            "_display_name" // 12
    };

    /** The secret box reads the same columns. */
    public static final String[] FULL_PROJECTION_RESTORE = FULL_PROJECTION;
    public static final String[] FULL_PROJECTION_STR_RESTORE = FULL_PROJECTION_STR;

    /** Query columns of the videos that make up the folder rows. */
    public static final String[] BUCKET_PROJECTION = new String[] {
            "_id", "_data", "_size", "date_modified", "bucket_id", "bucket_display_name"
    };

    /**
     * Columns of each folder row that queryFolders returns: parent path, folder name, video count
     * (text), bucket id, size (text), newest date, size in bytes, then the id, size and path of the
     * folder's first video (its thumbnail), the row id and the newest date again. The adapter binds
     * the query columns (BUCKET_PROJECTION) by name, so each of them is a column here too.
     */
    public static final String[] FOLDER_PROJECTION = new String[] {
            "folder_path", // 0
            "bucket_display_name", // 1
            "folder_sub_files_count", // 2
            "bucket_id", // 3
            "str_size", // 4
            "folder_date", // 5
            "folder_sub_files_size", // 6
            "thumb_id", // 7
            "_size", // 8
            "_data", // 9
            "_id", // 10
            "date_modified" // 11
    };

    /** Row of the restore item found by the last queryMoviesWithPosition, -1 when none. */
    private static int lastPosition = -1;

    public MediaLoader() {
    }

    /**
     * The local videos as queryMovies gives them; the row whose path is the restore item's is kept
     * for consumePosition.
     */
    public static PlaylistResult queryMoviesWithPosition(Context context, String[] projection,
            String sortOrder, AotListManager.RestoreItem restore) {
        PlaylistResult result = (PlaylistResult) queryMovies(context,
                MediaStore.Video.Media.EXTERNAL_CONTENT_URI, projection, null, null, sortOrder);
        lastPosition = -1;
        if (result != null && restore != null && restore.path != null) {
            while (result.moveToNext()) {
                if (restore.path.equals(result.getString(10))) {
                    lastPosition = result.getPosition();
                    break;
                }
            }
            result.moveToPosition(-1);
        }
        return result;
    }

    /** The row found by the last queryMoviesWithPosition, once; -1 afterwards. */
    public static int consumePosition() {
        int position = lastPosition;
        lastPosition = -1;
        return position;
    }

    /**
     * Number of videos under the uri, without selection; 0 when the query fails.
     */
    public static int countMovies(Context context, Uri uri) {
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, new String[] {"_id"}, null, null, null);
            return c == null ? 0 : c.getCount();
        } catch (Exception e) {
            AppLog.error(TAG, "error: " + e.getMessage(), e);
            return 0;
        } finally {
            if (c != null) {
                c.close();
            }
        }
    }

    /**
     * The videos matching the selection in the given order, one row of FULL_PROJECTION_STR each;
     * the projection must follow FULL_PROJECTION. null when the query fails.
     */
    public static Cursor queryMovies(Context context, Uri uri, String[] projection,
            String selection, String[] selectionArgs, String sortOrder) {
        ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, projection, selection, selectionArgs,
                    sortOrder);
            while (c != null && c.moveToNext()) {
                long duration = c.getLong(3);
                long size = c.getLong(4);
                int bookmark = c.getInt(7);
                ArrayList<Object> row = new ArrayList<Object>();
                row.add(c.getLong(0));
                row.add(c.getString(1));
                row.add(VideoUtil.formatDuration((int) duration));
                row.add(size);
                row.add(VideoUtil.formatFileSize(context, size));
                row.add(c.getString(5));
                row.add(bookmark);
                row.add(VideoUtil.formatDuration(bookmark));
                row.add(c.getString(6));
                row.add(duration);
                row.add(c.getString(8));
                row.add(c.getLong(9));
                row.add(c.getString(2));
                rows.add(row);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "error: " + e.getMessage(), e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return new PlaylistResult(FULL_PROJECTION_STR, rows);
    }

    /**
     * One row of FOLDER_PROJECTION per bucket that holds videos, sorted by the sort order's first
     * column and direction. null when the query fails.
     */
    public static Cursor queryFolders(Context context, Uri uri, String[] projection,
            String sortOrder) {
        LinkedHashMap<String, ArrayList<Object>> folders = new LinkedHashMap<String, ArrayList<Object>>();
        Cursor c = null;
        try {
            c = context.getContentResolver().query(uri, projection, null, null, "_data");
            while (c != null && c.moveToNext()) {
                String bucketId = c.getString(c.getColumnIndex("bucket_id"));
                String path = c.getString(c.getColumnIndex("_data"));
                long size = c.getLong(c.getColumnIndex("_size"));
                long date = c.getLong(c.getColumnIndex("date_modified"));
                ArrayList<Object> row = folders.get(bucketId);
                if (row == null) {
                    row = new ArrayList<Object>();
                    row.add(new File(path).getParentFile().getParent());
                    row.add(c.getString(c.getColumnIndex("bucket_display_name")));
                    row.add(0);
                    row.add(bucketId);
                    row.add(null);
                    row.add(0L);
                    row.add(0L);
                    row.add(c.getLong(c.getColumnIndex("_id")));
                    row.add(size);
                    row.add(path);
                    row.add(Long.parseLong(bucketId));
                    row.add(0L);
                    folders.put(bucketId, row);
                }
                row.set(2, (Integer) row.get(2) + 1);
                row.set(5, Math.max((Long) row.get(5), date));
                row.set(6, (Long) row.get(6) + size);
            }
        } catch (Exception e) {
            AppLog.error(TAG, "error: " + e.getMessage(), e);
            return null;
        } finally {
            if (c != null) {
                c.close();
            }
        }
        ArrayList<ArrayList<Object>> rows = new ArrayList<ArrayList<Object>>(folders.values());
        for (ArrayList<Object> row : rows) {
            row.set(4, VideoUtil.formatFileSize(context, (Long) row.get(6)));
            row.set(11, row.get(5));
        }
        sortFolders(rows, sortOrder);
        for (ArrayList<Object> row : rows) {
            row.set(2, String.valueOf(row.get(2)));
        }
        return new PlaylistResult(FOLDER_PROJECTION, rows);
    }

    /** Sorts by the first column the order names, descending when it says DESC. */
    private static void sortFolders(ArrayList<ArrayList<Object>> rows, String sortOrder) {
        if (sortOrder == null || sortOrder.trim().length() == 0) {
            return;
        }
        String[] words = sortOrder.trim().split("\\s+");
        int column = -1;
        for (int i = 0; i < FOLDER_PROJECTION.length; i++) {
            if (FOLDER_PROJECTION[i].equals(words[0])) {
                column = i;
            }
        }
        if (column < 0) {
            return;
        }
        final int index = column;
        final boolean desc = "DESC".equalsIgnoreCase(words[words.length - 1]);
        final Collator collator = Collator.getInstance();
        Collections.sort(rows, new Comparator<ArrayList<Object>>() {
            @Override
            public int compare(ArrayList<Object> a, ArrayList<Object> b) {
                Object x = a.get(index);
                Object y = b.get(index);
                int result;
                if (x instanceof Number && y instanceof Number) {
                    result = Long.valueOf(((Number) x).longValue())
                            .compareTo(((Number) y).longValue());
                } else {
                    result = collator.compare(String.valueOf(x), String.valueOf(y));
                }
                return desc ? -result : result;
            }
        });
    }
}
