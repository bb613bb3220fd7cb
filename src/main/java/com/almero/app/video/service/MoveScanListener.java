/*
 * Scan-completion callback that finishes a move in the media store. Once the scanner reports the
 * file, it writes the saved bookmark and dates onto the rows for aFile through SafeBoxService. It
 * then deletes the file at the stored path if it still exists. Last, it removes the old media
 * store row by its id.
 */
package com.almero.app.video.service;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.almero.app.video.common.VideoUris;

import java.io.File;

class MoveScanListener implements MediaScannerConnection.OnScanCompletedListener {
  MoveScanListener(final SafeBoxService service, final long bookmark, final String aFile, final long dateAdded, final long dateTaken, final long dateModified, final String path, final int oldRowId) {
    super();
    this.service      = service;
    this.bookmark     = bookmark;
    this.aFile        = aFile;
    this.dateAdded    = dateAdded;
    this.dateTaken    = dateTaken;
    this.dateModified = dateModified;
    this.path         = path;
    this.oldRowId     = oldRowId;
  }

  @Override
  public void onScanCompleted(final String path, final Uri uri) {
    // Both updates match rows by aFile, so they act on the row the scan produced rather than the
    // old one.
    service.updateBookmark(bookmark, aFile);
    service.updateDates(dateAdded, dateTaken, dateModified, aFile);

    // This uses the path field, not the path parameter of this callback, which shadows it.
    final File file = new File(this.path);
    if(file.exists()) {
      final boolean deleted = file.delete();
      if(deleted) {
        com.almero.app.video.util.AppLog.d("HARLOW - MOVIE_SafeBoxService", "HARLOW - delete' succeeded");
      }
      else {
        com.almero.app.video.util.AppLog.d("HARLOW - MOVIE_SafeBoxService", "HARLOW - delete's failed");
      }
    }

    final android.content.ContentResolver contentResolver = service.getContentResolver();
    // The old row is matched only by its _ID, so deleting it leaves the row for aFile untouched.
    final String whereClause = android.provider.MediaStore.Video.VideoColumns._ID + "=" + oldRowId;
    contentResolver.delete(VideoUris.videoUri, whereClause, null);
  }

  final SafeBoxService service;
  private final long           bookmark, dateAdded, dateTaken, dateModified;
  private final String         aFile, path;
  private final int            oldRowId;
}
