/*
 * Reads the row at a MediaStore video cursor's current position into a SendPlayList.Item. The
 * standard video columns are read along with a custom tcloud_thumb_path column. Every column index
 * is looked up by name on each call, so the projection order does not matter. The third
 * constructor argument is the CRC-64 of the file path from VideoUtil.computeCrc64, the same
 * computation MediaEntry uses for pathHash.
 */
package com.almero.app.video.ui.playlist;

import android.database.Cursor;

import com.almero.app.video.util.VideoUtil;

public class CursorItemMapper extends SendPlayList {

	/**
	 * The cursor must already be on a row and must contain every column read here. getColumnIndex
	 * returns -1 for a column that is missing.
	 */
	public static SendPlayList.Item fromCursor(Cursor cursor) {

        long id = cursor.getLong(cursor
                .getColumnIndex(android.provider.MediaStore.Video.VideoColumns._ID));
        long duration = cursor.getLong(cursor
                .getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DURATION));
        long date_modified = cursor.getLong(cursor
                .getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DATE_MODIFIED));
        int nBookmark = cursor.getInt(cursor
                .getColumnIndex(android.provider.MediaStore.Video.VideoColumns.BOOKMARK));
        String strDispName = cursor.getString(cursor
                .getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DISPLAY_NAME));
        String strFilePath = cursor.getString(cursor
                .getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DATA));
        long lSize = cursor.getLong(cursor
                .getColumnIndex(android.provider.MediaStore.Video.VideoColumns.SIZE));
        String strBucketName = cursor
                .getString(cursor
                        .getColumnIndex(android.provider.MediaStore.Video.VideoColumns.BUCKET_DISPLAY_NAME));
        String strTCloudFilePath = cursor.getString(cursor
                .getColumnIndex("tcloud_thumb_path"));
        long durationMs = VideoUtil.computeCrc64(strFilePath);

		return new SendPlayList.Item(id, duration, durationMs, date_modified, nBookmark, strDispName, strFilePath, lSize, strBucketName,
				strTCloudFilePath);
	}
}
