/*
 * Runs content resolver queries for video rows and turns the results into in-memory data.
 * queryVideos reads each cursor row by fixed column positions that follow DEFAULT_PROJECTION. It
 * stores those values, plus formatted duration, size and bookmark strings, in rows ordered like
 * EXTENDED_PROJECTION and wraps them in a PlaylistResult. countVideos returns a row count, and
 * queryBucketNames returns an array of distinct folder names. Each method closes its cursor in a
 * finally block and catches exceptions from its query block, returning null, zero or an empty
 * result instead.
 */
package com.almero.app.video.ui.playlist.loader;

import android.content.ContentResolver;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.almero.app.video.ui.playlist.common.PlaylistResult;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.util.ArrayList;

public class TCloudVideoQuery extends MediaLoader {

    /**
     * Column order is a contract: queryVideos reads positions 0 to 13 by number, so any projection
     * passed to it must list these columns in this order.
     */
    public static final String[] DEFAULT_PROJECTION = new String[] {
            "_id",  // 0
            "title", // 1
            "_display_name", // 2
            "duration",  // 3
            "_size", // 4
            "mime_type",  // 5
            "bucket_id", // 6
            "bookmark", // 7
            "_data",      // 8
            "date_modified",  // 9
            "tcloud_thumb_path", // 10
            "width",  // 11
            "height", // 12
            "bucket_display_name" //13
    };

    
    /**
     * Names the columns of each row that queryVideos builds. Rows are filled at these same
     * positions, so moving or inserting an entry here needs the same change in the row-building
     * code.
     */
    public static final String[] EXTENDED_PROJECTION = new String[] {
        "_id",  // 0
        "title", // 1
        "str_duration", // 2
        "_size", // 3
        "str_size", // 4
        "mime_type",  // 5
        "bookmark", // 6
        "str_bookmark", // 7
        "bucket_id", // 8
        "duration", // 9
        "_data", // 10
        "date_modified", // 11
        "_display_name",//12
        "tcloud_thumb_path", // 13
        "width", // 14
        "height", //15
        "bucket_display_name" //16
    };


    public TCloudVideoQuery() {
    }
    
    /**
     * Returns an empty result when the cursor is null or has no rows, and null when anything
     * inside the try block throws.
     */
    public static PlaylistResult queryVideos(Context context,
            Uri uri, String[] projection, String selection,
            String[] selectionArgs, String sortOrder){
    	ContentResolver mResolver;
    	ArrayList<ArrayList<Object>> rows = null;
        PlaylistResult playlist = null;
        
        Cursor c = null;
        rows = new ArrayList<ArrayList<Object>>();
        // Built before the query so that every early return hands back a result with the column
        // names and an empty row list.
        playlist = new PlaylistResult(EXTENDED_PROJECTION, rows);
        
        mResolver = context.getContentResolver();
        
        AppLog.info("MOVIE_SKT_TCloudVideo","uri " + uri + ", sortOrder : " + sortOrder);
        try {
        	AppLog.info("MOVIE_SKT_TCloudVideo","selection : " + selection + ", selectionArgs : " + selectionArgs);
            c = mResolver.query(uri, projection, selection, selectionArgs, sortOrder);
            if (c == null) {
                AppLog.verbose("MOVIE_SKT_TCloudVideo", "cursor가 null 임......");
                return playlist;
            } else if (c.moveToFirst() == false) {
                AppLog.verbose("MOVIE_SKT_TCloudVideo", "cursor moveToFirst -> false");
                c.close();
                return playlist;
            } else if (c.getCount() == 0){
                AppLog.verbose("MOVIE_SKT_TCloudVideo", "cursor count = 0......");
                c.close();
                return playlist; 
            }
            
            // the id is read after the first log line, so that line shows the previous row's id
            long _id = 0;
            // Builds one row per cursor position. The locals are declared inside the loop, so a
            // value from the previous row never carries into this one.
            do {
                String title = null;
                String duration = null;
                long durationMs = 0;
                long size = 0;
                String sizeStr = null;
                String width = null;
                String height = null;
                long date_modified = 0;
                int bookmark = 0;
                String stringBuck = null;
                String str_bookmark = null;
                String path = null;
                String mimetype = null;
                ArrayList<Object> row = new ArrayList<Object>();
                String display_name = null;
                String tcloud_thumb = null;
                String folder_name = null;

                mimetype = c.getString(5);
                title = c.getString(1);
                display_name = c.getString(2);

                AppLog.debug("MOVIE_SKT_TCloudVideo", "id : " + _id + ", title : " + title);
                try {
                    // The duration column is read as text. A numeric value such as 95000 sets
                    // durationMs to 95000 and is replaced by its formatted string. Text that fails
                    // to parse stays in duration with durationMs left at 0, and the row is still
                    // added.
                    duration = c.getString(3);
                    if (duration != null) {
                        durationMs = Long.valueOf(duration);
                        duration = VideoUtil.formatDuration((int) durationMs);
                    }
                } catch (Exception e) {
                    AppLog.warn("MOVIE_SKT_TCloudVideo", "--------Duration Exception--------");
                    AppLog.info("MOVIE_SKT_TCloudVideo", "title : " + title);
                    AppLog.warn("MOVIE_SKT_TCloudVideo", "------------------------------");
                }
                width = c.getString(11);
                height = c.getString(12);

                _id = c.getLong(0);
                try {
                    // Same pattern as duration: a parsable size such as 1048576 sets size and is
                    // replaced by the formatFileSize output, while unparsable text stays in
                    // sizeStr with size left at 0.
                    sizeStr = c.getString(4);
                    if (sizeStr != null) {
                        size = Long.valueOf(sizeStr);
                        sizeStr = VideoUtil.formatFileSize(context, size);
                    }
                } catch (Exception e) {
                    AppLog.warn("MOVIE_SKT_TCloudVideo", "--------SIZE Exception--------");
                    AppLog.info("MOVIE_SKT_TCloudVideo", "Title : " + title);
                    AppLog.warn("MOVIE_SKT_TCloudVideo", "------------------------------");
                }
                
                bookmark = c.getInt(7);
                str_bookmark = VideoUtil.formatDuration(bookmark);
                path = c.getString(8);
                AppLog.debug("MOVIE_SKT_TCloudVideo","FULL PATH : " + path);
                date_modified = c.getLong(9);
                stringBuck = c.getString(6);
                tcloud_thumb = c.getString(10);
                folder_name = c.getString(13);
                
                // Positions follow EXTENDED_PROJECTION, not the cursor order. For example, cursor
                // column 6 (bucket_id) lands at 8 and cursor column 7 (bookmark) lands at 6.
                row.add(0, _id);   // ID
                row.add(1, title); // Title
                row.add(2, duration); // Duration
                row.add(3, size); // Size
                row.add(4, sizeStr); // Size(String)
                row.add(5, mimetype); // mimetype
                row.add(6, bookmark); // bookmark(ms)
                row.add(7, str_bookmark); // bookmark
                row.add(8, stringBuck); // Bucket Id
                row.add(9, durationMs); // Duration(ms)       
                row.add(10, path);   // FULL PATH
                row.add(11, date_modified); // Date_modify
                row.add(12, display_name); // Display_name
                row.add(13, tcloud_thumb); // tcloud_thumb
                row.add(14, width);
                row.add(15, height);
                row.add(16, folder_name);

                rows.add(row);
            } while(c.moveToNext());

            c.close();
            
            playlist = new PlaylistResult(EXTENDED_PROJECTION, rows);
        } catch (Exception e) {
            AppLog.error("MOVIE_SKT_TCloudVideo", "error: " + e.getMessage(), e);
            // An exception thrown partway through the rows discards the rows gathered so far, and
            // the caller gets null.
            playlist = null;
        } finally {
            AppLog.verbose("MOVIE_SKT_TCloudVideo", "finally");
            if (c != null) {
                c.close();
            }
        }
        
        return playlist;
    }
    
    /**
     * Queries all columns only to read getCount. Returns 0 for a null cursor or for any exception
     * in the query.
     */
    public static int countVideos(Context context,
            Uri uri){
    	
    	ContentResolver mResolver;
        
        Cursor c = null;
        int count = 0;
        
        mResolver = context.getContentResolver();
        
        try {
            c = mResolver.query(uri, null, null, null, null);
            
            if(c!=null){
            	count = c.getCount();
            }

        } catch (Exception e) {
            AppLog.error("MOVIE_SKT_TCloudVideo", "error: " + e.getMessage(), e);
            count = 0;
        } finally {
            AppLog.verbose("MOVIE_SKT_TCloudVideo", "finally");
            if (c != null) {
                c.close();
            }
        }
        
        return count;
    }
    
    public static String[] queryBucketNames(Context ctx, Uri url){
    	
        Cursor c = null;
        ContentResolver resolver = ctx.getContentResolver();
        
        String[] result = null;
        // Prefixing the column with distinct makes a provider that builds SQL from the projection
        // return each bucket_display_name once.
        String projection[] ={"distinct bucket_display_name"};

    	try {
        
            c = resolver.query(url, projection,null,null,null);
            
            // Returns null for a null or empty cursor. If an exception occurs after the array is
            // allocated, the partly filled array is returned with null in the slots not yet read.
            if (c == null) {
                AppLog.verbose("MOVIE_SKT_TCloudVideo", "cursor가 null 임......");
                return null;
            } 
            else if (c.moveToFirst() == false) {
                AppLog.verbose("MOVIE_SKT_TCloudVideo", "cursor moveToFirst -> false");
                c.close();
                return null;
            } 
            else if (c.getCount() == 0){
                AppLog.verbose("MOVIE_SKT_TCloudVideo", "cursor count = 0......");
                c.close();
                return null; 
            }
            else{
            	result = new String[c.getCount()];
            	int index = 0;
                do{
                	result[index++] = c.getString(0);                	
                }while(c.moveToNext());
            }

        } catch (Exception e) {
            AppLog.error("MOVIE_SKT_TCloudVideo", "error: " + e.getMessage(), e);
        } finally {
            AppLog.verbose("MOVIE_SKT_TCloudVideo", "finally");
            if (c != null) {
                c.close();
            }
        }
    	
    	return result;    	
    }
}
