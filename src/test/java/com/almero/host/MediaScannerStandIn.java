package com.almero.host;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

/**
 * Host stand-in for the platform's media scanner, whose answer Robolectric never gives: a scanned
 * path is looked up in the media store (MediaStoreProvider indexes it on every query) and the
 * listener hears the path with the row's uri, or null where the path is no video.
 */
@Implements(MediaScannerConnection.class)
public class MediaScannerStandIn {

    @Implementation
    protected static void scanFile(Context context, String[] paths, String[] mimeTypes,
            MediaScannerConnection.OnScanCompletedListener callback) {
        Uri table = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
        for (String path : paths) {
            Uri uri = null;
            Cursor c = context.getContentResolver().query(table, new String[] {"_id"}, "_data=?",
                    new String[] {path}, null);
            if (c != null) {
                if (c.moveToFirst()) {
                    uri = ContentUris.withAppendedId(table, c.getLong(0));
                }
                c.close();
            }
            if (callback != null) {
                callback.onScanCompleted(path, uri);
            }
        }
    }
}
