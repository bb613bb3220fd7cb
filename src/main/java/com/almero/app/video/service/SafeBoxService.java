/*
 * IntentService that moves selected videos between the device MediaStore and the
 * VideoUris.videoUri table, handling one intent at a time on its worker thread. onHandleIntent
 * chooses the source Uri from the direction extra, broadcasts a transfer start and runs
 * transferContents. That method copies each row's file to a temp file and renames it into place.
 * For direction 0 it then inserts a box row and deletes the original; for direction 1 it scans the
 * restored file. The static transfer state is shared through synchronized accessors by the worker,
 * the TransferMonitor thread, main-thread callbacks and SafeBoxControlService, and any value other
 * than 1 stops both the copy loop and the monitor. onDestroy reports the final state as a backup
 * broadcast and always sends a transfer end broadcast.
 */
package com.almero.app.video.service;

import android.annotation.SuppressLint;
import android.app.IntentService;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteException;
import android.media.MediaScannerConnection;
import android.net.Uri;
import android.os.Handler;
import android.provider.MediaStore;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.util.AppLog;

import java.io.File;
import java.util.ArrayList;

@SuppressLint("NewApi")
public class SafeBoxService extends IntentService
{
	// Variables for CopyManager
	private SafeBoxCopyManager fileTransfer;
	private SafeBoxNotification notifier;
	private String currentTitle;
	/**
	 * Progress counters are written by the worker thread and read by TransferMonitor and
	 * createResultNotification2; currentIndex is 1-based.
	 */
	private int copyResult, currentIndex, totalCount, successCount;
	/**
	 * Sum of the selected files' sizes from computeSelectedSize; a value of zero or less skips the
	 * whole transfer.
	 */
	private long totalSize;
	Context context;
	/**
	 * Direction of the last handled intent, repeated in onDestroy's end broadcast, which sends 0
	 * by field default if no intent was handled.
	 */
	int direction;
	
	// Variables for BroadcastReceiver
	private BroadcastReceiver transferEndReceiver = new BumperTestReceiver(this);
	private BroadcastReceiver cancelReceiver = new CancelEventReceiver(SafeBoxService.this);
	// 0: idle, 1: on, 2: success, 3: cancel, 4: not enough space, 5: fail
	private static int transferState;
	/**
	 * Set to 1 in onCreate and back to 0 in onDestroy, so it reflects whether the service is
	 * alive.
	 */
	public static int transferMode;
	
	// Variables for logging purpose
	private final String logTag = "SIMSON - MOVIE_SafeBoxService";
	
	/**
	 * Last handled intent; onDestroy reads its transfer_mode extra to decide whether a backup
	 * result broadcast is sent.
	 */
	private Intent requestIntent;
	
	/**
	 * The accessors are static synchronized so the worker thread, TransferMonitor, main-thread
	 * callbacks and SafeBoxControlService all read and write one value.
	 */
	public static synchronized void setTransferState(int transferState)
	{
		SafeBoxService.transferState = transferState;
	}
	
	public static synchronized int getTransferState()
	{
		return SafeBoxService.transferState;
	}
	
	public static synchronized void setTransferMode(int mode)
	{
		SafeBoxService.transferMode = mode;
	}
	
	public static synchronized int getTransferMode()
	{
		return SafeBoxService.transferMode;
	}
	

	public SafeBoxService()
	{
		super("SafeBoxService");
	}
	
	@Override
	public void onCreate()
	{
		super.onCreate();
		AppLog.d(logTag, "onCreate()");
		
		// State is reset to idle before any intent runs. If no transfer ever changes it, onDestroy
		// sees 0 and reports a backup failure.
		setTransferMode(1);
		setTransferState(0);
		
		context = getApplicationContext();
		
		if (transferEndReceiver != null)
		{
			registerReceiver(transferEndReceiver, SafeBoxManager.createBumperOffFilter());
		}
		
		if (cancelReceiver != null)
		{
			registerReceiver(cancelReceiver, SafeBoxManager.createBackupStopFilter());
		}
	}
	
	@Override
	public void onDestroy()
	{
		AppLog.d(logTag, "onDestroy");
		
		setTransferMode(0);
		
		if (transferEndReceiver != null)
		{
			unregisterReceiver(transferEndReceiver);
		}
		
		if (cancelReceiver != null)
		{
			unregisterReceiver(cancelReceiver);
		}
		
		// Backup mode: report the result of the transfer
		if (requestIntent != null && requestIntent.getIntExtra("transfer_mode", 0) == 1)
		{
			Intent intent = new Intent();
			intent.putExtra("app", "video");
			
			// Only states 2 and 3 get their own actions; 0, 1, 4 and 5 all report backup.fail. For
			// example, SafeBoxControlService's default cancel extra sets 3, which yields
			// backup.cancel.
			switch (getTransferState())
			{
            case 2 :
            	AppLog.d(logTag, "SIMSON - TRANSFER_SUCCESS");
	            intent.setAction("com.almero.app.safebox.backup.ok");
	            break;
            case 3 :
            	AppLog.d(logTag, "SIMSON - TRANSFER_CANCEL");
	            intent.setAction("com.almero.app.safebox.backup.cancel");
	            break;
            default :
            	AppLog.d(logTag, "SIMSON - TRANSFER_FAIL(DEFAULT)");
	            intent.setAction("com.almero.app.safebox.backup.fail");
	            break;
			}
			
			sendBroadcast(intent);
		}
		
		// The end broadcast is sent whatever the mode or outcome, even when no transfer ran.
		Intent finishIntent = new Intent();

		finishIntent.setAction("com.almero.app.safebox.transfer.end");
		finishIntent.putExtra("direction", direction);

		sendBroadcast(finishIntent);
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{
		AppLog.d(logTag, "onHandleIntent(Intent intent)");
		
		if (intent != null)
		{
			requestIntent = intent;
			
			// 0: phone to SafeBox, 1: SafeBox to phone, 2: no transfer
			direction = intent.getIntExtra("direction", 2);
			ArrayList<Integer> ids = intent.getIntegerArrayListExtra("ids");
			
			// A new notifier and copy manager are made for each intent; TransferMonitor reads byte
			// counts from whichever fileTransfer is current.
			notifier = new SafeBoxNotification(context, direction);
			fileTransfer = new SafeBoxCopyManager(context);
			
			// A missing ids list or direction 2 means this intent does nothing, though onDestroy
			// still sends the end broadcast.
			if (ids != null && direction != 2)
			{
				// The ids are _id values in the table chosen here: the device MediaStore for
				// direction 0 and VideoUris.videoUri for direction 1.
				Uri baseUri = null;
				
				if (direction == 0)
				{
					baseUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
				}
				else if (direction == 1)
				{
					baseUri = VideoUris.videoUri;
				}
				
				// The start broadcast goes out before transferContents checks the total size, so
				// it is sent even when nothing ends up being copied.
				Intent startIntent = new Intent();

				startIntent.setAction("com.almero.app.safebox.transfer.start");
				startIntent.putExtra("direction", direction);

				sendBroadcast(startIntent);

				transferContents(baseUri, ids, direction);
			}
		}
		else
		{
			AppLog.d(logTag, "Intent is null");
		}
	}
	
	@Override
	public void onTaskRemoved(Intent rootIntent)
	{
		super.onTaskRemoved(rootIntent);
		AppLog.d(logTag, "SIMSON - onTaskRemoved");
		// State 5 stops the copy loop at its next condition check and TransferMonitor at its next
		// poll, and makes a backup-mode onDestroy report failure.
		setTransferState(5);
		// Run on UI thread
		Handler uiHandler=new Handler(getMainLooper());
		uiHandler.post(new RemoveTaskToast(SafeBoxService.this));
		stopSelf();
	}
	
	// Transfer all contents which selected by user
	private void transferContents(Uri baseUri, ArrayList ids, int direction)
	{
		AppLog.d(logTag, "TransferContents");
		
		SafeBoxCopyManager.recoverUncompletedCopy();
		
		totalCount = ids.size();
		currentIndex = 1;
		successCount = 0;
		// When the total is zero or less, nothing below runs. No notification is shown and the
		// state keeps its earlier value, which is 0 after onCreate.
		totalSize = fileTransfer.computeSelectedSize(baseUri, ids);
		
		if (totalSize > 0)
		{
			SafeBoxNotification.clearNotifications(context);
			
			// Start progress notification
			notifier.showProgressNotification();
			
			// Run on UI thread
			Handler uiHandler=new Handler(getMainLooper());
			uiHandler.post(new CopyStartToast(SafeBoxService.this));
			// State must be 1 before TransferMonitor starts, or its first poll would exit at once;
			// the same value is the loop's run condition.
			setTransferState(1);
			
			new Thread(new TransferMonitor()).start();
			
			// The state is checked before each item, so a cancel, a task removal or an item's own
			// failure stops the loop before the next item starts.
			for (int i=0; i<ids.size() && getTransferState() == 1; i++)
			{
				currentIndex = i + 1;
				String sourcePath = null;
				String destPath = null;
				String contentName = null;
				long size;
				
				// Get file name from selected row
				Cursor cursor = getContentResolver().query(baseUri, null, "_id"+"="+ids.get(i), null, null);
				
				// Each id is queried on its own; a null or empty cursor fails the whole transfer
				// with state 5 rather than skipping that id.
				if (cursor != null && cursor.moveToFirst() && cursor.getCount() > 0)
				{
					contentName = cursor.getString(cursor.getColumnIndex("title"));
					
					// Title shown by TransferMonitor in the progress notification for the current
					// item.
					currentTitle = contentName;
					
					if (direction == 0) // copy from phone to SafeBox
					{
						sourcePath = cursor.getString(cursor.getColumnIndex("_data"));
						
						// Example: _data "/storage/emulated/0/Movies/a.mp4" yields fileName
						// "a.mp4" and destPath safeBoxFolder + "/a.mp4". A path with no slash ends
						// the loop without changing the state.
						int lastIndexOfDelimiter = sourcePath.lastIndexOf("/");
						
						if (lastIndexOfDelimiter == -1)
						{
							AppLog.d(logTag, "lastIndexOfDelimiter == -1");
							cursor.close();
							break;
						}
						else
						{
							// Make destPath
							lastIndexOfDelimiter += 1;
							String fileName = sourcePath.substring(lastIndexOfDelimiter);
							destPath = VideoUris.safeBoxFolder + "/" + fileName;
						}
					}
					else if (direction == 1) // copy from SafeBox to the restore path
					{
						sourcePath = cursor.getString(cursor.getColumnIndex("_data"));
						// restore_path is the sourcePath stored by the direction 0 insert below,
						// so a restore returns the file to where it was moved from.
						destPath = cursor.getString(cursor.getColumnIndex("restore_path"));
					}
					
					if (destPath != null)
					{
						// Check there is directory at destPath
						destPath = fileTransfer.verifyFolder(destPath);
					}
					
					// verifyFolder and uniqueFileName may each return null; a null from either
					// sets state 5 and leaves the loop at once.
					if (destPath == null)
					{
						AppLog.d(logTag, "after varifyContentsFolder, destPath == null");
						cursor.close();
						setTransferState(5);
						break;
					}
					else
					{
						// Verify destPath is real destPath
						destPath = fileTransfer.uniqueFileName(destPath);
					}
					
					if (destPath == null)
					{
						AppLog.d(logTag, "after varifyContentsName, destPath == null");
						cursor.close();
						setTransferState(5);
						break;
					}
					
					size = cursor.getLong(cursor.getColumnIndex("_size"));
					
					// Copy operation
					String tempPath;
					// The copy goes to a fixed-name temp file, and destPath is created only by the
					// rename after copyFile2 returns 0. For direction 1 the temp file sits in
					// destPath's own folder: destPath "/x/Movies/a.mp4" gives
					// "/x/Movies/SF_Copy_Temp_File.tmp".
					if (direction == 0)
					{
						tempPath = VideoUris.safeBoxFolder+"/"+"SF_Copy_Temp_File.tmp";
					}
					else
					{
						int lastIndexOfDelimiter = destPath.lastIndexOf("/");
						tempPath = destPath.substring(0, lastIndexOfDelimiter) + "/" + "SF_Copy_Temp_File.tmp";
					}
					
					// The temp path is given to SafeBoxCopyManager.writeTempInfo before copying;
					// recoverUncompletedCopy from the same class runs before the loop and after
					// each item.
					SafeBoxCopyManager.writeTempInfo(tempPath);
					
					// Copy results map as follows: 0 is success, 1 sets state 3 (cancel), 2 sets
					// state 4 (not enough space) and 3 sets state 5 (fail). Any nonzero result
					// ends the loop at the next state check.
					copyResult = fileTransfer.copyFile2(sourcePath, tempPath, size);
					if (copyResult == 0) // copy succeeded
					{
						// Rename tempPath to destPath
						File tempFile = new File(destPath);
						
						// A failed rename sets state 5 and leaves the loop at once, skipping the
						// per-item recovery call at the end of the loop.
						if(new File(tempPath).renameTo(tempFile) == false)
						{	
							AppLog.d(logTag, "SIMSON - Failed to Rename TempFile to Original FileName");
							cursor.close();
							setTransferState(5);
							break;
						}
						else
						{
							AppLog.d(logTag, "SIMSON - Success to Rename");
						}
						
						if (direction == 0)
						{
							// The new box row copies most columns from the source MediaStore row.
							// _data and the cache, thumbnail and screennail fields point at
							// destPath, restore_path keeps sourcePath for a later restore, and the
							// remaining fields get fixed values.
							ContentValues values = new ContentValues();			
							values.put("title", cursor.getString(cursor.getColumnIndex("title")));
							values.put("duration", cursor.getLong(cursor.getColumnIndex("duration")));
							values.put("_size", cursor.getLong(cursor.getColumnIndex("_size")));
							values.put("mime_type", cursor.getString(cursor.getColumnIndex("mime_type")));
							values.put("bucket_id", cursor.getString(cursor.getColumnIndex("bucket_id")));
							values.put("bookmark", cursor.getLong(cursor.getColumnIndex("bookmark")));
							values.put("_data", destPath);
							values.put("date_modified", cursor.getLong(cursor.getColumnIndex("date_modified")));
							values.put("bucket_display_name", cursor.getString(cursor.getColumnIndex("bucket_display_name")));
							values.put("date_added", cursor.getLong(cursor.getColumnIndex("date_added")));
							values.put("datetaken", cursor.getLong(cursor.getColumnIndex("datetaken")));
							values.put("restore_path", sourcePath);
							
							if(VideoFeature.isSmartBoxEnabled()) {
								values.put("_display_name", cursor.getString(cursor.getColumnIndex("_display_name")));
							}
							
							values.put("cache_pathname", destPath);
							values.put("thumbnail_url", destPath);
							values.put("screennail_url", destPath);
							values.put("album_id", 0);
							values.put("display_index", 0);
							values.put("rotation", 0);
							values.put("latitude", 0);
							values.put("longitude", 0);
							values.put("cache_status", 0);
							values.put("width", cursor.getInt(cursor.getColumnIndex("width")));
							values.put("height", cursor.getInt(cursor.getColumnIndex("height")));
							values.put("media_type", 4);
							values.put("is_person", 0);
							
							Uri resultUri = null;
							try
							{
								// An insert failure sets state 5, but the item still goes on to
								// the subtitle step and is counted in successCount.
								resultUri = getContentResolver().insert(VideoUris.videoUri, values);
							}
							catch (SQLiteException e)
							{
								AppLog.d(logTag, "SIMSON - SQLite Exception, insert fail...");
								resultUri = null;
								setTransferState(5);
							}
							
							// The original MediaStore row and source file are removed only after
							// the insert returns a Uri, which makes direction 0 a move; after a
							// failed insert both are kept.
							if (resultUri != null)
							{
								AppLog.d(logTag, "SIMSON - after insert");
								getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, "_id"+"="+ids.get(i), null);
								File oldFile = new File(sourcePath);
								
								if(oldFile.exists())
								{
									oldFile.delete();
								}
								
								AppLog.d(logTag, "SIMSON - after delete");
							}
						}
						else if (direction == 1)
						{
							// Get content Id which will be needed for MediaScannerConnection scanFile listener
							int contentId = (Integer) ids.get(i);
							
							// But some components are needed before scan. So get them.
							long sharpBookmark = cursor.getLong(cursor.getColumnIndex("bookmark"));
							long dateAdded = cursor.getLong(cursor.getColumnIndex("date_added")); // date_added
							long dateModified = cursor.getLong(cursor.getColumnIndex("date_modified")); // date_modified
							long dateTaken = cursor.getLong(cursor.getColumnIndex("datetaken"));
							
							// Single quotes are doubled so the path can sit inside a single-quoted
							// SQL literal, the form in which updateBookmark and updateDates build
							// their selection. scanFile returns at once, and MoveScanListener
							// receives these saved values and the box row id for when the scan
							// completes.
							String forImm = destPath.replace("'", "''");
							
							// Scan to destPath
							MediaScannerConnection.scanFile(context, new String[] { destPath }, null, 
									new MoveScanListener(SafeBoxService.this, sharpBookmark, forImm, dateAdded, dateTaken, dateModified, sourcePath, contentId));
						}
						
						// Move subtitles
						if(sourcePath == null || destPath == null)
						{
							
						}
						else
						{
							// successCount counts every item whose copy returned 0 and whose
							// rename succeeded.
							SafeBoxCopyManager.copySubtitles(sourcePath, destPath, direction, context);
							successCount++;
						}
					}
					else if (copyResult == 1)
					{
						AppLog.d(logTag, "SIMSON - COPY_RESULT_CANCEL");
						setTransferState(3);
					}
					else if (copyResult == 2)
					{
						AppLog.d(logTag, "SIMSON - COPY_RESULT_OUT_OF_MEMORY");
						setTransferState(4);
					}
					else if (copyResult == 3)
					{
						AppLog.d(logTag, "SIMSON - COPY_RESULT_EXCEPTION");
						setTransferState(5);
					}
				}
				else
				{
					AppLog.d(logTag, "Cursor is null");
					if (cursor != null)
					{
						cursor.close();
					}
					setTransferState(5);
					break;
				}
				
				if (cursor != null)
				{
					cursor.close();
				}
				
				AppLog.d(logTag, "SIMSON - before Handle Uncopied File");
				SafeBoxCopyManager.recoverUncompletedCopy();
			}
			
			// Handle if user cancel or error occurs
			switch(getTransferState())
			{
				// State 0 after the loop means something reset it to idle mid-transfer, which
				// counts as failure. State 1 means no item changed it, so the run becomes success
				// (2). States 3, 4 and 5 stay as they are.
				case 0 : setTransferState(5);
					break;
				case 1 : setTransferState(2);
					break;
				default : break;
			}
			
			// Make and show a result of transfer notification
			createResultNotification2();
		}
	}
	
	private void createResultNotification2()
	{
		AppLog.d(logTag, "createResultNotification()");
		
		SafeBoxNotification.clearNotifications(context);
		
		// Success needs the last copy result to be 0, every item counted, and no failure state;
		// for example, 4 of 4 copied shows the success notification for 4.
		if (copyResult == 0 && successCount == totalCount && getTransferState() != 5)
		{
			notifier.showSuccessNotification(totalCount);
		}
		else if (getTransferState() == 3)
		{
			// Toast notification
			// Run on UI thread
			Handler uiHandler=new Handler(getMainLooper());
			uiHandler.post(new TransferCanceledToast(SafeBoxService.this));
			
			// copyResult 0 means the current item had finished before the cancel took effect.
			// Example with 5 items: a cancel after item 2 completes passes (5, 3), while a cancel
			// that interrupts item 2's copy passes (5, 2).
			if (copyResult == 0)
			{
				notifier.showCanceledNotification(totalCount, currentIndex+1);
			}
			else
			{
				notifier.showCanceledNotification(totalCount, currentIndex);
			}
		}
		else if (getTransferState() == 4)
		{
			// Run on UI thread
			Handler uiHandler=new Handler(getMainLooper());
			uiHandler.post(new NotEnoughMemoryToast(SafeBoxService.this));
			// Not enough space shows a toast and the failed notification, while a plain failure
			// (5) shows only the failed notification.
			notifier.showFailedNotification(totalCount, currentIndex);
		}
		else if (getTransferState() == 5)
		{
			notifier.showFailedNotification(totalCount, currentIndex);
		}
	}
	
	/**
	 * Sets bookmark on each MediaStore video row whose _data equals path. The path goes between
	 * single quotes without escaping, so callers must pass it with quotes already doubled. The
	 * number of updated rows is only logged.
	 */
	final void updateBookmark(long bookmark, String path)
	{
		// Update bookmark
		ContentValues cv = new ContentValues();
		cv.put("bookmark", bookmark);
		
		StringBuilder builder = new StringBuilder();
		builder
		.append("_data")
		.append(" = ")
		.append("'")
		.append(path)
		.append("'");
		
		String selection = builder.toString();
		AppLog.d(logTag, "SIMSON - before update");
		
		int count = getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv, selection, null);
		AppLog.d(logTag, "SIMSON - update result count : " + count);
	}
	
	/**
	 * Uses the same quoted _data selection rule as updateBookmark to write the three date columns;
	 * the update count is not checked.
	 */
	final void updateDates(long dateAdded, long dateTaken, long dateModified, String path)
	{
		// Update dates
		ContentValues cv = new ContentValues();
		cv.put("date_added", dateAdded);
		cv.put("datetaken", dateTaken);
		cv.put("date_modified", dateModified);
		
		StringBuilder builder = new StringBuilder();
		builder
		.append("_data")
		.append(" = ")
		.append("'")
		.append(path)
		.append("'");
		
		String selection = builder.toString();
		
		getContentResolver().update(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, cv, selection, null);
	}
	
	/**
	 * Polls every 500 ms on its own thread and pushes byte and item progress to the progress
	 * notification while the state is 1. It exits on the first poll that sees any other state.
	 * Exceptions, including an interrupted sleep, are logged and polling continues.
	 */
	class TransferMonitor implements Runnable
	{
		@Override
		public void run()
		{
			while (true)
			{
					try
					{	
						Thread.sleep(500);
						int state = getTransferState();
						
						if(state != 1)
							break;
						
						notifier.updateProgressNotification(fileTransfer.getTransferred(), fileTransfer.getBytesCopied(), totalSize, fileTransfer.getTotalSize2(), 
								totalCount, currentIndex, currentTitle);
					}
					catch (Exception e)
					{
						AppLog.d(logTag, "SIMSON - exception e : " + e.toString());
					}
			}
		}
	}
}
