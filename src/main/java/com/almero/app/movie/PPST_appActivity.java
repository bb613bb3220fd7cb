/*
 * An activity that performs one backup or restore of a file or directory between a "/data/" path
 * and an external root. onCreate reads four name extras from its launching intent, picks the first
 * non-null one in a fixed order and posts a message with the matching code to its handler. The
 * helpers resolve source and target paths per mode, check free space, measure tree sizes and copy
 * files or trees. Each copied file is synced to disk, offered to the media scanner and given
 * looser permissions. Progress and results go out as broadcasts on one finish action.
 */
package com.almero.app.movie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.util.Log;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PPST_appActivity extends Activity {
	/**
	 * Filled by onCreate from the launching intent; getSrcTargetPath reads them back to build
	 * paths.
	 */
	private String backupName = null;
	private String restoreName = null;
	private String backupDirName = null;
	private String restoreDirName = null;
	private final String backupNameKey = "bk_name";
	private final String restoreNameKey = "rs_name";
	private final String backupDirNameKey = "bk_dir_name";
	private final String restoreDirNameKey = "rs_dir_name";	
	/**
	 * onCreate posts one of these codes, and getSrcTargetPath and isTargetReady branch on the same
	 * values.
	 */
	private final int msgBackupFile = 1000;
	private final int msgRestoreFile = 2000;
	private final int msgBackupDir = 3000;
	private final int msgRestoreDir = 4000;
	/**
	 * Prepended to the names from the intent to form the data-side path.
	 */
	private String dataPrefix = "/data/";
	private String finishAction = "PPST.BACKUP_N_RESTORE.FINISH";
	private String expectTimeExtra = "PPST.BACKUP_N_RESTORE.EXPTECT_TIME";
	private String resultExtra = "PPST.BACKUP_N_RESTORE.RESULT";
	private String copyToExtra = "PPST.BACKUP_N_RESTORE.CP.TO";
	
	/**
	 * Each copyFile call allocates one buffer of this size (1 MiB).
	 */
	private int bufferSize = 1024*1024;

	/**
	 * Sent as the copyToExtra value by sendExpectTimeBroadcast.
	 */
	boolean copyFlag = false;
	
	/**
	 * Returns false at once for a null or absent source; otherwise streams the source in
	 * bufferSize chunks into targetPath, creating or truncating it, and returns true only when the
	 * copy, sync, scan and permission steps finish and every close succeeds.
	 */
	public boolean copyFile(final File fromFile, final String targetPath){
		boolean result = false;
		if(fromFile == null || !fromFile.exists()){ 
			return result;
		}
		 	FileInputStream fileIS = null;
		 	FileOutputStream fileOS = null;
		 	BufferedInputStream bis = null;
		 	BufferedOutputStream bos = null;
		 	
		try{    	  
			 fileIS = new FileInputStream(fromFile);
			 fileOS = new FileOutputStream(targetPath);
		     byte[] buffer = new byte[bufferSize];
		     int length;
		     bis = new BufferedInputStream(fileIS);
		     bos = new BufferedOutputStream(fileOS);
		     
		     while (true) {
		       length = fileIS.read(buffer);
		       if (length == -1)break;
		       bos.write(buffer, 0, length);
		      }
		     
		     bos.flush();
		     // Forces the bytes to storage before the media scanner is asked to read the file.
		     fileOS.getFD().sync();
		     scanMedia(targetPath);
		     changePermission(targetPath);
		     result = true;
				
		}catch (IOException e) {
			
			 e.printStackTrace();
		}finally{
			// A close failure here turns an otherwise completed copy into false.
			try{
				if(bis != null) bis.close();
				if(bos != null) bos.close();
				if(fileOS != null) fileOS.close();
				if(fileIS != null) fileIS.close();
			}catch (IOException e) {
				e.printStackTrace();
				result = false;
			}
		}
		 return result;
	}

	/**
	 * Copies the contents of fromDir, not fromDir itself, into targetPath, which must end with "/"
	 * because names are appended directly; e.g. /data/x holding a.mp4 copied to /sdcard/psttmp/
	 * yields /sdcard/psttmp/a.mp4. Stops at the first failing entry. An empty directory yields
	 * true, and a null fromDir yields false.
	 */
	boolean copyDirectory(File fromDir, String targetPath){
		 boolean result = true;
		 try {
               if(fromDir != null){
            	   for(File temp : fromDir.listFiles()){
            		   if(temp.isFile()){
            			   String tempStr = temp.toString();
            			   String DestFile = targetPath + tempStr.substring(tempStr.lastIndexOf("/")+1);
            			   result = copyFile(temp, DestFile);
            			   if(!result)	break;
            		   }else if(temp.isDirectory()){
            			   String dirName = temp.getName();
            			   String destPath = targetPath + dirName + "/";
            			   // An existing directory is reused; if it cannot be created, the nested
            			   // copyFile calls cannot open their targets and the walk returns false.
            			   new File(destPath).mkdir();
            			   changePermission(destPath);
            			   result = copyDirectory(temp, destPath);
            			   if(!result)	break;					  
            		   }
            	   }
               }else {
            	   result = false;
               }
         }catch (Exception e) {
        	 e.printStackTrace();
        	 result = false;
		}
		 return result;
	}
	
	private void scanMedia(String lastPath){
		try{
			Uri uri = Uri.parse("file://" + lastPath);

			Intent i = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
			i.setData(uri);		
			sendBroadcast(i);
			Log.d("PPST_FileCopy", "Send broadcast Path : " +uri);
		}catch (Exception e) {
			Log.e("PPST_FileCopy", "error activity file scan."); 
		}
	}
	/**
	 * Makes the path readable by everyone and writable by the owner only, and searchable by
	 * everyone only when it is a directory.
	 */
	private void changePermission(String lastPath)
	{
		try{
			File target = new File(lastPath);
			target.setReadable(true, false);
			target.setWritable(true, true);
			target.setExecutable(target.isDirectory(), false);
		}catch (Exception e) {

			Log.e("PPST_FileCopy", "error changePermission."); 
			e.printStackTrace();
		}		
	}
	
	/**
	 * Adds up the byte lengths of a file or of every file under a directory, recursing into
	 * subdirectories; a missing target gives 0 and an exception, such as an unreadable directory,
	 * gives -1.
	 */
	final long getTargetSize2(String targetName){
		File temp = null;
		String tempName = null;
		long size = 0;
		try{
			temp = new File(targetName);
			if(temp.exists()){
				if(temp.isFile()){
					size = size + temp.length();
				}else if(temp.isDirectory()){
					for(File temp2 : temp.listFiles()){
						if(temp2.exists()){
							if(temp2.isFile()){
								size = size + temp2.length();
							}else if(temp2.isDirectory()){
								tempName = temp2.getCanonicalPath();
								size = size + getTargetSize2(tempName);
							}	
						}
					}
				}
			}					
		}catch (Exception e) {
			Log.e("PPST_FileCopy", "error getTargetSize()");
			e.printStackTrace(); 
			size = -1;
		}
		
		return size;		
	}

	/**
	 * Announces the expected size on the finish action together with copyFlag.
	 */
	void sendExpectTimeBroadcast(long targetSize){
		try{
				Intent i = new Intent(finishAction);
				i.putExtra(expectTimeExtra, targetSize);
				i.putExtra(copyToExtra, copyFlag);
				sendBroadcast(i);
				Log.d("PPST_FileCopy", "send broadcast " + expectTimeExtra + ": " + targetSize); 
		}catch (Exception e) {
			Log.e("PPST_FileCopy", "error SendExpectdTimeBroadcast"); 			
			e.printStackTrace();
		}

	}
	/**
	 * Broadcasts the result under resultExtra and shows a toast that joins "Finish" straight to
	 * the message, e.g. "Finishfail".
	 */
	final void sendResultBroadcast(String message){
		try{
			Intent i = new Intent(finishAction);
			i.putExtra(resultExtra, message);
			sendBroadcast(i);
			Toast.makeText(this, "Finish"+message, Toast.LENGTH_SHORT).show();
			Log.d("PPST_FileCopy", "send broadcast " + resultExtra + message);
		}catch (Exception e) {
			Log.e("PPST_FileCopy", "error SendResultBroadcast"); 
			e.printStackTrace();
		}
	}		

	/**
	 * Free bytes are avail × block computed as long, since a product such as 3,000,000 blocks ×
	 * 4096 bytes exceeds the int range; the space must be strictly greater than size, and any
	 * error yields false.
	 */
	boolean isCopyAvailable(String src, long size) {
		boolean result = false;
		try{
			StatFs memoryInfo = new StatFs(src);
			int avail = memoryInfo.getAvailableBlocks();
			int block = memoryInfo.getBlockSize();
			long availSizeByte = (long)avail*block;
			Log.d("PPST_FileCopy", "availSize ="+availSizeByte+"; in "+src);
			if(availSizeByte > size)	result = true;	
		}catch (Exception e) {
			Log.e("PPST_FileCopy", "error isCopyAvail"); 
			e.printStackTrace();
		}
		return result;
	}
   /**
    * Returns {source, target}. A file backup keeps only the name's last segment under external:
    * backupName "a/b.db" with external "/sdcard" gives source "/data/a/b.db" and target
    * "/sdcard/b.db". Directory modes use "<external>/psttmp/", whose trailing slash copyDirectory
    * needs. An unknown selection leaves both entries null; a null name throws inside the try and
    * yields null.
    */
   String[] getSrcTargetPath(int selection, String external){
		
		String[] path = null;
		try{
			path = new String[2];
			if(selection == msgBackupFile){
				String bkname = this.backupName;
				path[1] = external + "/"+backupName.substring(backupName.lastIndexOf("/")+1);
				path[0] = dataPrefix + bkname;
						
			}else if(selection == msgRestoreFile){
				String rsname = this.restoreName;
				path[1] = dataPrefix + rsname;
				path[0] = external + "/"+restoreName.substring(restoreName.lastIndexOf("/")+1);	
			}else if(selection == msgBackupDir){
				String bkname = this.backupDirName;
				path[1] = external +"/psttmp/";
				path[0] =  dataPrefix + bkname;

			}else if(selection == msgRestoreDir){
				String rsname = this.restoreDirName;
				path[1] = dataPrefix + rsname;		
				path[0] = external + "/psttmp/";
			}		
		}catch (Exception e) {
			Log.e("PPST_FileCopy", "error getSrcTargetPath"); 
			e.printStackTrace();	
			path = null;
		}
		return path;		
	}
   
	/**
	 * Backups are always ready; a directory restore needs the target directory to exist, and a
	 * file restore needs the target's parent to exist. A target with no parent, or any other
	 * error, yields false.
	 */
	boolean isTargetReady(int selection, String targetPath){
		boolean result = false;
		try{
			
			if(selection == msgBackupFile || selection == msgBackupDir){
				result = true;
			}else {
				
				File target = new File(targetPath);
				if(selection == this.msgRestoreDir)	result = target.exists();
				else{
					File parent = target.getParentFile();
					if(parent.exists())		result = true;
					else					result = false;
				}
			}
		}catch (Exception e) {
			Log.e("PPST_FileCopy", "error istargetDirectoryEmpty"); 
			e.printStackTrace();			
		}
		return result;		
	}
	/**
	 * The fields are cleared and reloaded, and only the first extra found, in the order file
	 * backup, file restore, directory backup, directory restore, is acted on; the name rides along
	 * as the message object.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		
		this.backupName = null;
		this.restoreName = null;
		this.backupDirName = null;
		this.restoreDirName = null;
		
		super.onCreate(savedInstanceState);    		

		Message msg0;
		this.backupName = getIntent().getStringExtra(backupNameKey);
		this.restoreName = getIntent().getStringExtra(restoreNameKey);
		this.backupDirName = getIntent().getStringExtra(backupDirNameKey);
		this.restoreDirName = getIntent().getStringExtra(restoreDirNameKey);

		if(this.backupName != null){
			msg0 = handler.obtainMessage(this.msgBackupFile, this.backupName);
			handler.sendMessage(msg0);			
		}else if(this.restoreName != null){
			msg0 = handler.obtainMessage(this.msgRestoreFile, this.restoreName);
			handler.sendMessage(msg0);			
		}else if(this.backupDirName != null){
			msg0 = handler.obtainMessage(this.msgBackupDir, this.backupDirName);
			handler.sendMessage(msg0);			
		}else if(this.restoreDirName != null){
			msg0 = handler.obtainMessage(this.msgRestoreDir, this.restoreDirName);
			handler.sendMessage(msg0);			
		}else{
			sendResultBroadcast("fail");
			Toast.makeText(this, "It's empty extra values", Toast.LENGTH_SHORT).show();
			finish();
		}


	}
	/**
	 * Built during construction with this activity, so it exists before onCreate posts to it.
	 */
	private Handler handler = new MovieFileCopyHandler(this);

}
