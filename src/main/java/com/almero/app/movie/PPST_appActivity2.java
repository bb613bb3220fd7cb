/*
 * An activity that runs one size query or copy on a daemon worker thread and reports the outcome
 * in a single broadcast. onCreate reads the function, file name and target name extras, then
 * starts CopyWorker. "getSIZE" measures fileName recursively. "copy" copies fileName to
 * targetFileName as a file or a directory tree. Any other function reports "Fail". On every branch
 * the worker sends one broadcast on sendCopyAction carrying result and size extras, then finishes
 * the activity.
 */
package com.almero.app.movie;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.Log;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class PPST_appActivity2 extends Activity {

	/**
	 * Written in onCreate before the worker starts, so Thread.start makes these values visible to
	 * the worker.
	 */
	private String functionName;
	private String fileName;
	private String result;
	private String targetFileName;
	private long targetSize;

	private int bufferSize = 1024*1024;

	/**
	 * Intent keys and the function values that CopyWorker compares with equals.
	 */
	private String fileNameKey = "fileName";
	private	String functionKey = "funtion";
	private String getSizeFunction = "getSIZE";
	private	String copyFunction = "copy";
	private String sendCopyAction = "com.android.ppst.send_copy";
	private String sizeExtra = "size";
	private String resultExtra = "result";
	private String targetFileNameKey = "targetFileName";

	/**
	 * Returns false for a null or absent source; otherwise copies in bufferSize chunks, syncs to
	 * disk, requests a media scan and loosens permissions, giving true only when that and every
	 * close succeed.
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
			fileOS.getFD().sync();
			scanMedia(targetPath);
			changePermission(targetPath);
			result = true;

		}catch (IOException e) {

			e.printStackTrace();
		}finally{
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
	 * Copies the contents of fromDir into targetPath, which must end with "/"; stops at the first
	 * failure, returns true for an empty directory and false for a null one.
	 */
	private boolean copyDirectory(File fromDir, String targetPath){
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

	/**
	 * Asks the media scanner to index the copied path; failures are only logged.
	 */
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
	 * Readable by everyone, writable by the owner, searchable by everyone only for directories.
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
	 * Sums byte lengths recursively; a missing target gives 0, and an exception, such as an
	 * unreadable directory, gives -1.
	 */
	private long getTargetSize3(String targetName){
		File tempTarget = null;
		String tempName = null;
		long size = 0;
		try{
			tempTarget = new File(targetName);
			if(tempTarget.exists()){
				if(tempTarget.isFile()){
					size = size + tempTarget.length();
				}else if(tempTarget.isDirectory()){
					for(File temp : tempTarget.listFiles()){
						if(temp.exists()){
							if(temp.isFile()){
								size = size + temp.length();
							}else if(temp.isDirectory()){
								tempName = temp.getCanonicalPath();
								size = size + getTargetSize3(tempName);
							}	
						}else {
							// a missing entry makes the whole directory count as empty
							return 0;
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
	 * Every outcome is reported through this one broadcast: a result string plus a size, which is
	 * -1 for copies and failures.
	 */
	private void sendSizeBroadcast(String result, long targetSize) {
		try{
			Intent i = new Intent(sendCopyAction);
			i.putExtra(resultExtra, result);
			i.putExtra(sizeExtra, targetSize);
			sendBroadcast(i);
			Log.d("PPST_FileCopy", "send broadcast " + sendCopyAction + ": " + targetSize); 
		}catch (Exception e) {
			Log.e("PPST_FileCopy", "error PPST_BK_RS_BROAD_CAST_SEND_SIZE"); 
			e.printStackTrace();
		}
	}

	/**
	 * Chooses a tree or a single-file copy from what srcPath is; for a tree, targetPath must end
	 * with "/". A source that is neither a file nor a directory gives "Fail".
	 */
	private String performCopy(String srcPath, String targetPath) {
		boolean result = false;
		 File src = new File(srcPath);
		   if(src.isDirectory()){
			   result = copyDirectory(src, targetPath);
		   }else if(src.isFile()){
				 result = copyFile(src, targetPath);
		   }
		   if(result)	return "Success";
		   else			return "Fail";
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {  
		super.onCreate(savedInstanceState);        

		this.functionName = null;
		this.fileName = null;
		this.targetFileName = null;
		this.functionName = getIntent().getStringExtra(functionKey);
		this.fileName = getIntent().getStringExtra(fileNameKey);
		this.targetFileName = getIntent().getStringExtra(targetFileNameKey);

		Log.d("PPST_FileCopy", "get intent funtion_name= " + this.functionName +
				"// file_name=" + this.fileName);

		// The copy or size walk runs off the main thread.
		CopyWorker worker = new CopyWorker();
		worker.setDaemon(true);
		worker.start();
	} 

	class CopyWorker extends Thread {

		@Override
		public void run() {
			// Defaults so that any branch which does not set them reports failure.
			targetSize = -1;
			result = "Fail";

			if(getSizeFunction.equals(functionName)){	//check size mode.
				// Without a file name, the size stays -1.
				if(fileName != null)	targetSize = getTargetSize3(fileName);
				Log.d("PPST_FileCopy", "get getTargetSize = " + targetSize);
				sendSizeBroadcast("getSize", targetSize);

			}else if(copyFunction.equals(functionName)){	//copy mode.
				// Both names are required; otherwise the result stays "Fail".
				if(fileName != null && targetFileName != null)	
					result = performCopy(fileName, targetFileName);
				Log.d("PPST_FileCopy", "file_name = " + fileName + 
						" //target_file_name= " + targetFileName);
				Log.d("PPST_FileCopy", "get retrnString = " + result);
				sendSizeBroadcast(result, -1);
			}else {
				sendSizeBroadcast("Fail", -1);
				Log.d("PPST_FileCopy", "error in parsing 'PPST_BACKUP_RESTORE_EXTRA_VALUE_FUNTION' broad cast");
			}	
			// Runs after the broadcast on every branch, so the activity closes once its answer is
			// sent.
			finish();
		}
	}
}
