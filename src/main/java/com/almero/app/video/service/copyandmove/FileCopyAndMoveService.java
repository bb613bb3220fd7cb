/*
 * Moves video files named in an intent into a destination folder, carrying their media store
 * bookmark and dates across. For a source path it builds a destination name and makes it unique
 * with a "(n)" counter. It then renames the file, reads and deletes the old media store row, and
 * asks the media scanner to index the new path. MetadataRestoreListener writes the saved values
 * back through updateBookmark and updateDates. After a successful video rename, matching .smi and
 * .srt captions beside it are moved and rescanned by broadcast. Paths under the emulated storage
 * prefixes are rewritten to /sdcard/ before file system calls.
 */
package com.almero.app.video.service.copyandmove;

import android.app.IntentService;
import android.content.Intent;
import android.media.MediaScannerConnection;
import android.net.Uri;

import com.almero.app.video.util.AppLog;

import java.io.File;
import java.util.ArrayList;

// Service to iterate a set of file paths and move them
// to a target directory. 

public class FileCopyAndMoveService extends IntentService {
  public FileCopyAndMoveService() {
    super("FileCopyAndMoveService");
  }

  @Override
  public void onCreate() {
    super.onCreate();
    AppLog.d("FileCopyAndMoveService", "HARLOW - onCreate()");
  }

  /**
   * IntentService calls this on its worker thread, one intent at a time; nothing happens without a
   * src_paths list.
   */
  @Override
  protected void onHandleIntent(final Intent intent) {
    AppLog.d("FileCopyAndMoveService", "HARLOW - onHandleIntent");
    if(null == intent) {
      return;
    }

    final ArrayList<String> sourceFilePaths       = intent.getStringArrayListExtra("src_paths");
    final String            destinationDirectory  = intent.getStringExtra("dest_folder_path");

    if(null != sourceFilePaths) {
      moveFiles(sourceFilePaths, destinationDirectory);
    }
  }

  /**
   * Problems do not stop the loop. A missing source is skipped and a failed rename is logged, then
   * the next path is tried.
   */
  private void moveFiles(ArrayList sourceFilePaths, String destinationDirectory) {
    long bookmark=0, dateAdded=0, dateTaken=0, dateModified=0;

    for(int i = 0; sourceFilePaths.size() > i; i++) {
      String sourceFilePath = (String)sourceFilePaths.get(i);
      String desiredDestinationFilePath = resolveDestPath(sourceFilePath, destinationDirectory);

      // When the file already sits in the destination folder, the paths match and the file is left
      // alone.
      if(sourceFilePath.equals(desiredDestinationFilePath)) {
        AppLog.d("FileCopyAndMoveService", "HARLOW - Skip rename for same file");
        continue; // Move to the next file
      } 

      // Sanitize the destination in case it already exists
      String newPathName = uniqueFileName(desiredDestinationFilePath);

      File sourceFile = new File(normalizePath(sourceFilePath));
      File destinationFile = new File(normalizePath(newPathName));

      // These are cleared for every file, so a file with no media store row never takes the
      // previous file's bookmark or dates.
      bookmark     = 0;
      dateAdded    = 0;
      dateTaken    = 0;
      dateModified = 0;

      if(sourceFile.exists()) {
        // rename file
        if(sourceFile.renameTo(destinationFile)) {
          // Transfer additional metadata stored in the MediaStore
          final String quotedPath     = sourceFilePath.replace("'", "''");
          // The quoted path from the line above sits inside a SQL string literal. The query
          // matches the path as given, not the normalized one.
          final String bookmarkQuery  = android.provider.MediaStore.Video.VideoColumns.DATA + "='" + quotedPath + "'";

          final android.content.ContentResolver contentResolver   = getContentResolver();
          String[]  columnNames = null;
          // A null projection returns all columns, so the four columns read below are present.
          final android.database.Cursor cursor = contentResolver.query(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, columnNames, bookmarkQuery, null, null);

          if((null != cursor) && (0 < cursor.getCount())) {
            AppLog.d("FileCopyAndMoveService", "HARLOW - cursor != null && cursor.getCount() > 0");
            // Only the first row is read if several rows share the path.
            cursor.moveToFirst();

            bookmark = cursor.getLong(cursor.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.BOOKMARK));
            dateAdded = cursor.getLong(cursor.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DATE_ADDED));
            dateModified = cursor.getLong(cursor.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DATE_MODIFIED));
            dateTaken = cursor.getLong(cursor.getColumnIndex(android.provider.MediaStore.Video.VideoColumns.DATE_TAKEN));

            AppLog.d("FileCopyAndMoveService", "HARLOW - bookmark : " + bookmark);
          }
          if(null != cursor) {
            cursor.close();
          }

          final String dataWhereStr = android.provider.MediaStore.Video.VideoColumns.DATA + "='" + quotedPath + "'";
          // Deletes the old row by the same path match; the count returned decides whether a
          // rescan is requested.
          final int delRet = contentResolver.delete(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, dataWhereStr, null);
          // When no row was deleted, no scan is requested, so a file with no media store entry is
          // moved but not indexed here.
          if(delRet > 0) {
            // Complete the metadata transfer when media scanner scanning is
            // complete
            MetadataRestoreListener mediaScannerConnectionClient = new MetadataRestoreListener(this, bookmark, dateAdded, dateTaken, dateModified);
            // Scans the unique destination path. The listener carries the saved values and writes
            // them after the scanner has indexed the new file.
            MediaScannerConnection.scanFile(getApplicationContext(), new String[] {newPathName}, null, mediaScannerConnectionClient);
          }

          // Caption
          moveCaptionFiles(sourceFilePath, destinationDirectory,".smi");
          // Each caption extension is tried on its own, and only after the video rename succeeded.
          moveCaptionFiles(sourceFilePath, destinationDirectory, ".srt");
        } 
        else {
          AppLog.d("FileCopyAndMoveService", "HARLOW - failed to renameTo");
        }   
      }
    }
  }

  /**
   * Returns the path unchanged if no file is there. Otherwise it inserts or raises a counter
   * before the last dot and recurses until a free name is found. For example, if clip.mp4 is taken
   * it tries clip(1).mp4, then clip(2).mp4. A taken name with no dot is returned as is.
   */
  private String uniqueFileName(String filePathName) {
    if(new File(filePathName).exists()) {
      int lastIndexOfDot = filePathName.lastIndexOf(".");

      if(-1 != lastIndexOfDot) {
        String preExt = filePathName.substring(0, lastIndexOfDot + 1);
        String postExt = filePathName.substring(lastIndexOfDot + 1, filePathName.length());

        // The pattern checks that the part up to and including the dot ends in a bracketed number,
        // as in clip(3), so that counter is raised instead of a second one being added.
        if(preExt.matches(".*\\(+\\d++\\)+\\.")) {
          AppLog.d("FileCopyAndMoveService", "HARLOW - numbering rename");
          int lastIndexOfStartCur = preExt.lastIndexOf("(");
          int lastIndexOfEndCur = preExt.lastIndexOf(")");
          if((-1 != lastIndexOfStartCur) && (-1 != lastIndexOfEndCur)) {
        	  // The digits between the last ( and the last ) are parsed and raised by one, so
        	  // clip(3).mp4 becomes clip(4).mp4.
        	  int curConut = Integer.parseInt(preExt.substring(lastIndexOfStartCur + 1, lastIndexOfEndCur)) + 1;
            preExt = preExt.substring(0, lastIndexOfStartCur);
            preExt = preExt + "(" + curConut + ").";
            String tempName = preExt + postExt;
            
            filePathName = uniqueFileName(tempName);
          }
        }
        else {
          // On a first collision, (1) goes right before the extension; the recursion handles any
          // further collisions.
          filePathName = filePathName.substring(0, lastIndexOfDot) + "(1)." + filePathName.substring(lastIndexOfDot + 1, filePathName.length());
          AppLog.d("FileCopyAndMoveService", "HARLOW - default_rename : " + filePathName);                 
          
          filePathName = uniqueFileName(filePathName);                    
        }
      }
    }

    return filePathName;
  }

  /**
   * Sets the bookmark on rows whose DATA equals path. The path goes between single quotes
   * unescaped, so callers must double any quote first, as MetadataRestoreListener does.
   */
  void updateBookmark(long bookmark, String path) {
    final android.content.ContentValues values = new android.content.ContentValues();
    values.put(android.provider.MediaStore.Video.VideoColumns.BOOKMARK, bookmark);

    final String sourceFile = "'" + path + "'";
    final String where = android.provider.MediaStore.Video.VideoColumns.DATA + " = " + sourceFile;

    final android.content.ContentResolver contentResolver = getContentResolver();
    contentResolver.update(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, values, where, null);
  }

  /**
   * Writes the three dates onto rows matching path, with the same quoting rule as updateBookmark.
   */
  final void updateDates(long dateAdded, final long dateTaken, final long dateModified, final String path) {
    final android.content.ContentValues contentValues = new android.content.ContentValues();
    contentValues.put(android.provider.MediaStore.Video.VideoColumns.DATE_ADDED, dateAdded);
    contentValues.put(android.provider.MediaStore.Video.VideoColumns.DATE_TAKEN, dateTaken);
    contentValues.put(android.provider.MediaStore.Video.VideoColumns.DATE_MODIFIED, dateModified);

    final String pathQuote      = "'" + path + "'";
    final String whereClause    = android.provider.MediaStore.Video.VideoColumns.DATA + " = " + pathQuote;
    final android.content.ContentResolver contentResolver = getContentResolver();
    contentResolver.update(android.provider.MediaStore.Video.Media.EXTERNAL_CONTENT_URI, contentValues, whereClause, null);
  }

  /**
   * For /sdcard/Movies/trip.mp4 and .smi, it moves /sdcard/Movies/trip.smi into the destination
   * under a unique name. If that caption does not exist, the rename fails and is logged. Source
   * paths with no dot or no slash are skipped.
   */
  private void moveCaptionFiles(String sourceFilePath, String destinationDirectory, String ext) {
    final int srcLastIndexOfDot = sourceFilePath.lastIndexOf(".");
    if(-1 == srcLastIndexOfDot) {
    	AppLog.d("FileCopyAndMoveService", "HARLOW - srcLastIndexOfDot == -1");
    	return;
    }

    final int srcLastIndexOfSlush = sourceFilePath.lastIndexOf("/");      
    if(-1 == srcLastIndexOfSlush) {
    	AppLog.d("FileCopyAndMoveService", "HARLOW - srcLastIndexOfSlush");
    	return;
    }

    // Caption
    final String subTitle = sourceFilePath.substring(srcLastIndexOfSlush + 1, srcLastIndexOfDot) + ext;
    // /storage/emulated/legacy/myCaptain.smi
    final String copyOldFilePath = sourceFilePath.substring(0, srcLastIndexOfSlush) + "/" + subTitle;
      
    // Caption
    final String subtitleSourcePath = normalizePath(sourceFilePath.substring(0, srcLastIndexOfSlush) + "/" + subTitle);

    // The destination is made unique as for the video, so an existing caption there is not
    // overwritten.
    String subtitleDestinationPath = resolveDestPath(subtitleSourcePath, destinationDirectory);
    subtitleDestinationPath = uniqueFileName(subtitleDestinationPath);
    
    File subtitleSourceFile = new File(subtitleSourcePath);
    File subtitleDestinationFile = new File(subtitleDestinationPath);
    if(subtitleSourceFile.renameTo(subtitleDestinationFile)) {
      AppLog.d("FileCopyAndMoveService", "HARLOW - success renameTo caption file");

      Uri uri = android.provider.MediaStore.Files.getContentUri("external");

      final String data = "_data";
      // The old row is matched in the generic files table by the unnormalized old path, with
      // quotes doubled for the SQL literal.
      final String dataWhereStr = data + " ='" + copyOldFilePath.replace("'", "''") + "'";

      final android.content.ContentResolver contentResolver   = getApplicationContext().getContentResolver();
      final int delRet = contentResolver.delete(uri, dataWhereStr, null);   
      
      if(delRet > 0) {
        // Ask the media scanner to scan the moved caption file
        uri = Uri.parse("file://" + subtitleDestinationPath);
        final Intent mediaScanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
        mediaScanIntent.setData(uri);
        getApplicationContext().sendBroadcast(mediaScanIntent);
      }
    } 
    else {
      AppLog.d("FileCopyAndMoveService", "HARLOW - failed to renameTo caption file");
    }
  }
  
  //parses an original file path and provides a destination file path for a target directory
  private String resolveDestPath(final String originalFilePath, final String destinationDirectory) {
    // Returns null when the path has no slash. Otherwise it joins the folder and the last segment;
    // for example, /sdcard/Movies/a.mp4 with /sdcard/Saved gives /sdcard/Saved/a.mp4.
    final int lastIndexOfSlush = originalFilePath.lastIndexOf("/");
    String result = null;
    if(-1 != lastIndexOfSlush) {
      result = destinationDirectory + "/" + originalFilePath.substring(lastIndexOfSlush + 1, originalFilePath.length());
    }

    return result;
  }    
  
  // convert /storage/emulated/0/myVideo.avi to /sdcard/myVideo.avi
  private String normalizePath(String aFile) {
    final String emulated0 = "/storage/emulated/0/";
    final int avFILE_emulated0 = aFile.indexOf(emulated0);

    String emulatedLegacy = "/storage/emulated/legacy/";
    final int avFILE_emulatedLegacy = aFile.indexOf(emulatedLegacy);

    // The emulated/0 form is checked first and only one form is rewritten; a path with neither
    // prefix comes back unchanged.
    if(-1 != avFILE_emulated0) {
    	 aFile = "/sdcard/" + aFile.substring(emulated0.length(), aFile.length());
    }
    else if(-1 != avFILE_emulatedLegacy) {
    	aFile = "/sdcard/" + aFile.substring(emulatedLegacy.length(), aFile.length());
    }

    return aFile;
  }  
}
