/*
 * Scan-completion callback for FileCopyAndMoveService. It holds the bookmark and dates read from
 * the media store row deleted before a move. Once the scanner reports the new file, it writes them
 * onto the rows matching the scanned path.
 */
package com.almero.app.video.service.copyandmove;

import android.media.MediaScannerConnection;
import android.net.Uri;

import com.almero.app.video.util.AppLog;

class MetadataRestoreListener implements MediaScannerConnection.OnScanCompletedListener {
  MetadataRestoreListener(final FileCopyAndMoveService service, final long bookmark, final long dateAdded, final long dateTaken, final long dateModified) {
    super();
    this.service      = service;
    this.bookmark     = bookmark;
    this.dateAdded    = dateAdded;
    this.dateTaken    = dateTaken;
    this.dateModified = dateModified;
  }

  @Override
  public void onScanCompleted(final String path, final Uri uri) {
    AppLog.d("FileCopyAndMoveService", "HARLOW - onScanCompleted, path : " + path);

    // Restore the metadata that was lost when the old MediaStore entry was deleted
    service.updateBookmark(bookmark, path.replace("'", "''"));
    service.updateDates(dateAdded, dateTaken, dateModified, path.replace("'", "''"));
  }

  final FileCopyAndMoveService service;
  private final long                   bookmark, dateAdded, dateTaken, dateModified;
}
