/*
 * Starts safe-box backup and restore on worker threads: each task queries media-store ids and
 * starts the safebox service with a direction extra and the id list. If SafeBoxService reports
 * transfer mode 1, a task posts a toast through a shared main-thread handler instead. Other
 * helpers read a system property and two content providers to report secret-mode state, and a
 * cleanup thread deletes rows whose files are gone. The class also builds intent filters and adds
 * the secure window flag. recoverAll and backupByPaths set the shared handler before starting the
 * thread that reads it.
 */
package com.almero.app.video.service;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemProperties;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.util.AppLog;

import java.io.File;
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class SafeBoxManager {

	/**
	 * Shared static, replaced on every recoverAll or backupByPaths call, so toasts go to the most
	 * recent caller's application context.
	 */
	private static ToastHandler toastHandler;

	public static void recoverAll(Context context){
		// The application context is used, so the handler never refers to an activity.
		toastHandler = new ToastHandler(context.getApplicationContext());
		Thread thread = new Thread((RestoreTask)new SafeBoxManager.RestoreTask(context)); // Performing query for getting the selected ids
		thread.start();
			
	}
	
	public static void backupByPaths(Context context, String[] paths){	
		toastHandler = new ToastHandler(context.getApplicationContext());
		Thread thread = new Thread((BackupTask)new SafeBoxManager.BackupTask(context, paths)); // Performing query
		thread.start();
	}
		
	/**
	 * Skips null or empty values and escapes each one with sqlEscapeString: DATA with {"/a.mp4",
	 * "", "/b.mp4"} gives "_data IN ('/a.mp4','/b.mp4')". If every value is empty the result is
	 * "key IN ()".
	 */
	static String buildInClause(String key, String[] values){
		StringBuilder sb = new StringBuilder();
		sb.append(key+" IN (");
		for(String value: values){
			if(!TextUtils.isEmpty(value)){
				sb.append(DatabaseUtils.sqlEscapeString(value));
				sb.append(",");
			}
		}

		// drop the trailing comma if any value was added
		if(sb.lastIndexOf("(") != sb.length() - 1)
			sb.deleteCharAt(sb.length() - 1);
		sb.append(')');
		return sb.toString();
	}
	
	public static boolean isSecretModeOn(){
		// True only when the property's integer value is exactly 1; an unset property reads as 0.
		boolean on = SystemProperties.getInt("persist.sky.kg.secretmode", 0) == 1;
		return on;
	}
	
	/**
	 * True when the provider returns at least one row for this app's package name; a null cursor,
	 * no rows or any exception give false.
	 */
	public static boolean isSecretAppRegistered(Context context){
		Cursor c = null;
		boolean registered = false;
		try{ 
			Uri secretUri = Uri.parse("content://com.almero.app.secret.settings/table_secret_apps_settings");
			c = context.getContentResolver().query(secretUri, null, "package_name = 'com.almero.app.movie'", null, null);
			if(c == null || c.moveToFirst() == false || c.getCount() <= 0){
				registered = false;
			}else{
				registered = true;
			}
		}catch(Exception e){
			registered = false;
		}
		if(c != null){
			c.close();
		}
		return registered;
	}
	
	/**
	 * Reads the first column of the first row; a nonzero value means unlocked, and no row, a null
	 * cursor or an exception means false.
	 */
	public static boolean isSecretModeUnlocked(Context context){
		Cursor c = null;
		boolean unlocked = false;
		int query_result = 0;
		try{ 
	 		String provider = "content://com.almero.app.safebox/settings";
	 		Uri mSafeBoxUri = Uri.parse(provider);
	 		c = context.getContentResolver().query(mSafeBoxUri, new String[] { "setting_secret_mode_unlock" }, null, null,null);
			if(c == null || c.moveToFirst() == false){
				query_result  = 0;
			}else{
				query_result = c.getInt(0);
			}
			unlocked = query_result != 0;
		}catch(Exception e){
			unlocked = false;
		}
		if(c != null){
			c.close();
		}
		return unlocked;
	}
	
	/**
	 * Both checks always run, including the provider query; the result is true only when both are
	 * true.
	 */
	public static boolean isSecretModeActive(Context context) {
		
		boolean secretMode = isSecretModeOn();
		boolean unlock= isSecretModeUnlocked(context);
		
		return (secretMode && unlock)? true:false;
	}
	
	/**
	 * True when the external video table has any row; exceptions are swallowed and give false.
	 */
	public static boolean hasVideos(Context context) {
		Cursor c = null;
		boolean result = false;
		try {
			ContentResolver resolver = context.getContentResolver();
			c = resolver.query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, null, null, null, null);
			if(c != null) {
				result = c.getCount() > 0;
			}
		}catch(Exception e) {
			
		}
		if(c != null) {
			c.close();
		}
		return result;
	}
	
	/**
	 * Holds the caller's context weakly so queued messages do not keep it alive. No toast is shown
	 * once it is gone. What 0 shows the to-safebox message and 1 the from-safebox message.
	 */
	static class ToastHandler extends Handler{
		private WeakReference activityRef;

		ToastHandler(Context context){
			super(Looper.getMainLooper());
			activityRef = new WeakReference(context);
		}
	
		@Override
		public void handleMessage(Message msg){
			super.handleMessage(msg);
			Context activity  = (Context) activityRef.get();
			if(activity != null){
				switch(msg.what){
					case 0 :
								Toast.makeText(activity, R.string.safebox_toast_already_service_started_to_safebox, Toast.LENGTH_SHORT).show();
								break;
					case 1 :
								Toast.makeText(activity, R.string.safebox_toast_already_service_started_from_safebox, Toast.LENGTH_SHORT).show();
								break;
				}
			}
		}
	}
	

	/**
	 * Collects the _IDs of external video rows whose DATA matches any of the given paths, then
	 * starts the service with direction 0.
	 */
	static class BackupTask implements Runnable{
		private Context context;
		private String[] paths;
		private ArrayList ids;
	

	   	public BackupTask(Context context, String[] paths){
			this.context = context;
			this.paths = paths;
			ids = new ArrayList();
		}
		
		@Override
		public void run() {
			if(SafeBoxService.getTransferMode() == 1){
				toastHandler.sendEmptyMessage(0);
			}else{
				Cursor cursor = null;

				try{
					
					/*sql query*/							
					String condition = buildInClause(MediaStore.Video.Media.DATA,paths);
					cursor = context.getContentResolver().query(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, new String[]{MediaStore.Video.Media._ID}, condition,null, null);
					int index = 0;
					// The loop is bounded by getCount and advances one row per pass with
					// moveToNext.
					if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
						for(int i = 0; i < cursor.getCount(); i++){
							index = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
							ids.add(index);
							cursor.moveToNext();
						}
					}
					
				}catch(Exception e){				
					// A failed query is only logged; ids gathered before the exception are still
					// sent below.
					AppLog.debug("MOVIE_SafeBoxManager","KESTREL - Exception in sql query");
				}
				
				if(cursor != null){
					cursor.close();
				}
				
				// When no rows match, no service is started and the caller gets no feedback.
				if(ids.size() > 0){
					Intent intent = new Intent("com.almero.app.video.service.safebox");
					intent.setPackage(context.getPackageName());
					intent.putExtra("direction", 0);
					intent.putIntegerArrayListExtra("ids", ids);
					context.startService(intent);
				}
			}
		}
		
	}
	
	/**
	 * Gathers every row with media_type '4' from VideoUris.videoUri and starts the service with
	 * direction 1 and transfer_mode 1.
	 */
	static class RestoreTask implements Runnable{
		private Context context;
		private ArrayList ids;
		
		public RestoreTask(Context context){
			this.context = context;
			ids = new ArrayList();
		}

		@Override
		public void run() {
			if(SafeBoxService.getTransferMode() == 1){
				toastHandler.sendEmptyMessage(1);
			}else{
				
			Cursor cursor = null;
			try{
					cursor = context.getContentResolver().query(
							VideoUris.videoUri, null, 
							"media_type = '4'", null, null);
					if(cursor != null && cursor.getCount() > 0 && cursor.moveToFirst()){
						for(int i = 0; i < cursor.getCount(); i++){
							int index = cursor.getInt(cursor.getColumnIndex(MediaStore.Video.Media._ID));
							ids.add(index);
							cursor.moveToNext();
						}
					}
					
					if(ids.size() > 0){
						Intent intent = new Intent("com.almero.app.video.service.safebox");
						intent.setPackage(context.getPackageName());
						intent.putExtra("direction", 1);
						intent.putExtra("transfer_mode", 1);
						intent.putIntegerArrayListExtra("ids", ids);
						context.startService(intent);
					}
				}catch(Exception e){				
					// On any exception in the query or the service start, a failure broadcast
					// tagged with app "video" is sent.
					AppLog.debug("MOVIE_SafeBoxManager","KESTREL - RecoverService, Exception");
					Intent i = new Intent();
					i.putExtra("app", "video");
					i.setAction("com.almero.app.safebox.backup.fail");
					context.sendBroadcast(i);
				}
				if(cursor != null){
					cursor.close();
				}
			}
		}
	}
	
	/**
	 * Deletes each media_type '4' row whose DATA path no longer exists on disk.
	 */
	static class CleanupTask extends Thread{
		private Context context;
		
		public CleanupTask(Context context){			
			this.context = context;
		}
		
		@Override
		public void run() {			
			super.run();
			Cursor cursor = null;
			try{
				cursor = context.getContentResolver().query(VideoUris.videoUri, null,
						"media_type = '4'", null,null);
				
				if(cursor != null && cursor.moveToFirst()){
					AppLog.debug("","KESTREL - count : "+cursor.getCount());
				
					for(int i = 0; i < cursor.getCount(); i++){
						String path = cursor.getString(cursor.getColumnIndex(MediaStore.Video.Media.DATA));
						
						if(!new File(path).exists()){
							AppLog.debug("","KESTREL - Non Exist : "+path);

							/*delete DB file data*/
							context.getContentResolver().delete(VideoUris.videoUri,
							        MediaStore.Video.Media.DATA+"=?", new String[] {path});		
						}
							// Advances on every pass, whether or not the current row was deleted.
							cursor.moveToNext();
					}
				}
			}catch(Exception e){
				AppLog.debug("MOVIE_SafeBoxManager","KESTREL - Sql query Exception");
			}
			
			if(cursor != null){
				cursor.close();
			}
			
			
		}
	}
	
	/**
	 * Returns at once; the cleanup runs on its own thread.
	 */
	public static void cleanupMissingFiles(Context context){	
		CleanupTask cleanupTask = new CleanupTask(context);
		cleanupTask.start();
		
	}

	/**
	 * Holds the one action the caller's receiver will match; the caller registers it.
	 */
	public static IntentFilter createBumperOffFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.almero.app.fingerscan.bumper.test.off");
		return intentFilter;
	}
	
	public static IntentFilter createBackupStopFilter(){
		IntentFilter intentFilter = new IntentFilter();
		intentFilter.addAction("com.almero.app.safebox.backup.stop");
		return intentFilter;
	}
	
	/*
	* Description : SetSecureFlag
	* */
	public static void setSecureFlag(boolean bSecure, Activity activity ){
		if(activity != null){
			Window win = activity.getWindow();
			if(win != null){
				WindowManager.LayoutParams params = win.getAttributes();
				// Adds FLAG_SECURE to the existing flags; passing false leaves the flags as they
				// are, so this never clears the flag.
				params.flags = (bSecure ? WindowManager.LayoutParams.FLAG_SECURE : 0) | params.flags;
				win.setAttributes(params);
			}
		}
	}
}
