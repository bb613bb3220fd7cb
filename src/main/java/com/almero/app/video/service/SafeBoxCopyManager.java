/*
 * Copies one video file through a fixed direct buffer and exposes progress counters that other
 * threads can poll while it runs. After each chunk, the copy checks the shared SafeBoxService
 * transfer state to decide whether to stop. copyFile2 creates its destination through
 * createDestFile, which also checks free space. verifyFolder and uniqueFileName can prepare a
 * destination path by ensuring its folder exists and choosing a name that is not taken.
 * writeTempInfo records a destination path, and recoverUncompletedCopy later reads it back and
 * deletes that file. copySubtitles copies same-named .smi and .srt sidecar files next to a moved
 * video.
 */
package com.almero.app.video.service;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import com.almero.app.video.common.VideoUris;
import com.almero.app.video.util.AppLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class SafeBoxCopyManager {
	/**
	 * Chunk size of 16384 bytes; each channel read fills at most this much.
	 */
	private final int bufferSize = (1024*8) * 2; // 8K * 2
	private final long offset = 0;
	
	private Context context;
	
	/**
	 * Set to srcSize at the start of every copyFile2 call and reported by getTotalSize2.
	 */
	private long totalSize;
	/**
	 * Reset to 0 for each file; volatile so a thread polling getBytesCopied sees the copying
	 * thread's updates.
	 */
	private volatile long bytesCopied;
	/**
	 * Only reset in the constructor, so it accumulates bytes across every copy made by this
	 * instance.
	 */
	private volatile long transferred;
	
	/**
	 * Deletes a file on its own thread so the caller does not wait; a null file does nothing.
	 */
	class FileDeleteThread extends Thread{
		private File file;
		public FileDeleteThread(File file) {
			this.file = file;
		}
		@Override
		public void run() {
			super.run();
			if(file != null){
					file.delete();
			}
		}
	}
	
	public SafeBoxCopyManager(Context context){
		this.context = context;
		transferred = 0;
	}

	// Returns 0 on success, 1 when stopped, 2 when the destination file can't be created, 3 on failure
	public int copyFile2(String srcPath,String destPath, long srcSize){
		AppLog.debug("MOVIE_SafeBoxCopyManager","copyFile(String srcPath, String destPath, long srcSize)");
		AppLog.info("MOVIE_SafeBoxCopyManager", "srcPath : "+srcPath);
		AppLog.info("MOVIE_SafeBoxCopyManager", "destPath : "+destPath);
		AppLog.info("MOVIE_SafeBoxCopyManager", "srcSize : "+srcSize);
		File destFile = null;
		FileChannel inFileChannel = null;
		FileChannel outFileChannel = null;
		FileInputStream fInputStream = null;
		FileOutputStream fOutputStream = null;
		ByteBuffer dataBuffer = null;
		File srcFile = null;
		int transferSuccess = 0;
		
		try{
			srcFile = new File(srcPath);
			// Counters are reset before the destination is created, so a poller sees fresh values
			// even when the call returns 2.
			bytesCopied = 0;
			totalSize = srcSize;
			
			// Returns null both when creation throws and when free space is too small, giving
			// result 2 before any stream is opened.
			destFile = createDestFile(srcSize,destPath);
			if(destFile == null){
				AppLog.debug("MOVIE_SafeBoxCopyManager", "destFile == null");
				return 2;
			} 
			
			fInputStream = new FileInputStream(srcFile);
			fOutputStream = new FileOutputStream(destFile);
			inFileChannel = fInputStream.getChannel();
			outFileChannel = fOutputStream.getChannel();
			
			// Read fills the buffer, flip switches it to draining for the write, and clear readies
			// it for the next read; a 40000-byte file reads 16384, 16384 and 7232 bytes, then -1.
			dataBuffer = ByteBuffer.allocateDirect(bufferSize).order(ByteOrder.nativeOrder());
			long count = 0;
			while(true){
				count = inFileChannel.read(dataBuffer);
				if(count == -1)
					break;
				else{
					// Checked after every successful read; if the source has been removed mid-copy
					// the result is 3 and the loop ends.
					if(!srcFile.exists()){
						transferSuccess = 3;
						break;
					}
					dataBuffer.flip();
					outFileChannel.write(dataBuffer);
					dataBuffer.clear();
					// Both counters advance by the number of bytes read in this pass.
					bytesCopied = bytesCopied + count;
					transferred = transferred + count;
				}
				// Polled once per chunk: state 1 continues, state 5 ends with result 3, and any
				// other state ends with result 1.
				if(SafeBoxService.getTransferState() == 1){
					// 1: transfer still in progress
				}else{
					AppLog.debug("MOVIE_SafeBoxCopyManager", "SafeBoxService.getTransferState() != SafeBoxService.TRANSFER_ING");
					if(SafeBoxService.getTransferState() == 5){
						transferSuccess = 3;	
					}else{
						transferSuccess = 1;
					}
					break;
				}
					
			}
			if(inFileChannel != null)
				inFileChannel.close();
			if(outFileChannel != null)
				outFileChannel.close();
			if(fInputStream != null)
				fInputStream.close();
			if(fOutputStream != null)
				fOutputStream.close();
			// Only a complete copy is made readable by all users; setReadable(true, false) drops
			// the owner-only restriction.
			if(transferSuccess == 0){
				destFile.setReadable(true, false);
			}
			destFile = null;
			
		}catch(Exception e){
			AppLog.debug("MOVIE_SafeBoxCopyManager", "KESTREL - Exception e : "+e.toString());
			// Any exception, including read or write I/O errors, yields 3; the streams are closed
			// without letting a second exception escape.
			transferSuccess = 3;
			closeQuietly(fInputStream);
			closeQuietly(fOutputStream);
		}
		if(transferSuccess != 0){
			(new FileDeleteThread(destFile)).start();
		}
		return transferSuccess;
	}
	
	public long getBytesCopied(){
		return bytesCopied;
	}
	public long getTotalSize2(){
		return totalSize;
	}
	/**
	 * Cumulative total across all copies, unlike getBytesCopied, which restarts per file.
	 */
	public long getTransferred(){
		return transferred;
	}
	
	/**
	 * Accepts null and logs instead of throwing IOException, so cleanup in catch or finally blocks
	 * cannot replace the original outcome.
	 */
	private static void closeQuietly(java.io.Closeable closeable){
		if(closeable != null){
			try{
				closeable.close();
			}catch(IOException e){
				AppLog.debug("MOVIE_SafeBoxCopyManager", "close failed : "+e.toString());
			}
		}
	}
	
	// Creates the destination file; returns null if it can't be created or the free space is too small
	public File createDestFile(long srcSize,String destPath){
		AppLog.debug("MOVIE_SafeBoxCopyManager","isAvailableSize()");
		File destFile = null;
		destFile = new File(destPath);
		try {
			// createNewFile returns false when the file already exists, which is not treated as an
			// error; only an IOException returns null.
			destFile.createNewFile();
			} catch (IOException e) {
			AppLog.debug("MOVIE_SafeBoxCopyManager", "IOException e");
			e.printStackTrace();
			return null;
		}
		// Free space is measured on the partition of the newly created file; with srcSize 2 GB and
		// 1.5 GB free, the empty file is deleted in the background and null is returned.
		long destFreeSize = destFile.getFreeSpace()-0;
		if(srcSize > destFreeSize){
			AppLog.debug("MOVIE_SafeBoxCopyManager","srcSize > destFreeSize");
			(new FileDeleteThread(destFile)).start(); 
			destFile = null;
		}
		return destFile;
	}
	
	/**
	 * Sums sizes for each id in the provider at type; returns 0 for an empty list and -1 as soon
	 * as any id has no row or no usable size. The local totalSize shadows the field, so the field
	 * is not changed.
	 */
	public long computeSelectedSize(Uri type, ArrayList selectIDs){
		AppLog.debug("MOVIE_SafeBoxCopyManager","getTotalSize(Uri uri, ArrayList<Integer> ids)");
		Cursor c = null;
		String where = null;
		long srcFileSize = 0;
		long totalSize = 0;
		for(int i=0; i<selectIDs.size(); i++){
			where = MediaStore.Video.Media._ID+"="+selectIDs.get(i);
			c = context.getContentResolver().query(type, null, where, null, null);
			if(c != null && c.moveToFirst()){
				srcFileSize = c.getLong(c.getColumnIndex(MediaStore.Video.Media.SIZE));
				// A positive SIZE column is trusted; otherwise the length of the file at DATA is
				// used. Sizes 100 and 0 with a 50-byte file on disk give 150.
				if( srcFileSize > 0)
					totalSize += srcFileSize;
				else{
					String path = c.getString(c.getColumnIndex(MediaStore.Video.Media.DATA));
					File file = new File(path);
					if(file.exists()){
						srcFileSize = file.length();
						totalSize += srcFileSize;
					}else{
						// The cursor is closed before break because the close below is skipped.
						totalSize = -1;
						c.close();
						break;
					}
				}

				c.close();
			}else{
				totalSize = -1;
				if(c != null)
					c.close();
				break;
			}
		}
		
		return totalSize;
	}
	
	/**
	 * Each pass inserts '#' before the extension: if "/a/b.mp4" exists it tries "/a/b#.mp4", then
	 * "/a/b##.mp4", until a path is free. A path that does not exist is returned unchanged.
	 */
	public String uniqueFileName(String destPath){
		AppLog.debug("MOVIE_SafeBoxCopyManager","varifyContentsName(String destPath)");
		File destFile = new File(destPath);
		String title = null;
		int lastIndexOfSlush = 0;
		int lastIndexOfDot = 0;
		String name = null;
		String extension = null;
		
		// append '#' to the name until no file with that path exists
		while(destFile.exists()){
			lastIndexOfSlush = destPath.lastIndexOf("/");
			// The null returns happen only when the path already exists and has no '/' or its name
			// has no '.'.
			if(lastIndexOfSlush == -1){
				AppLog.debug("MOVIE_SafeBoxCopyManager", "if(lastIndexOfSlush == -1)");
				destPath = null;
				return destPath;
			}
			title = destPath.substring(lastIndexOfSlush+1);
			AppLog.info("MOVIE_SafeBoxCopyManager", "title : "+title);
			lastIndexOfDot = title.lastIndexOf(".");
			if(lastIndexOfDot == -1){
				AppLog.debug("MOVIE_SafeBoxCopyManager", "if(lastIndexOfDot == -1)");
				destPath = null;
				return destPath;
			}
			name = title.substring(0, lastIndexOfDot);
			extension = title.substring(lastIndexOfDot+1);
			destPath = destPath.substring(0,lastIndexOfSlush+1)+name+"#."+extension;
			destFile = new File(destPath);
		}
		AppLog.debug("MOVIE_SafeBoxCopyManager","if(!destFile.exists())");
		return destPath;
	}
	
	/**
	 * Returns destPath unchanged if its folder exists or can be created. Otherwise the file name
	 * is moved under VideoUris.defaultFolder, which is created if needed, so "/x/y/v.mp4" becomes
	 * defaultFolder + "/v.mp4". The result is null if the default folder cannot be made.
	 */
	public String verifyFolder(String destPath){
		AppLog.debug("MOVIE_SafeBoxCopyManager","varifyContentsFolder(String destPath)");
		// Precondition: destPath must contain '/', or substring throws
		// StringIndexOutOfBoundsException on index -1.
		String folder_name = destPath.substring(0,destPath.lastIndexOf("/"));
		File destFolder = new File(folder_name);
		String defaultPath = null;
		if(destFolder.exists()){
			AppLog.debug("MOVIE_SafeBoxCopyManager", "Folder exist");
		}
		else{
			AppLog.debug("MOVIE_SafeBoxCopyManager", "Folder doesn't exist");
			if(destFolder.mkdirs()){
							AppLog.debug("MOVIE_SafeBoxCopyManager", "Origin Folder is made");	
							AppLog.info("MOVIE_SafeBoxCopyManager", "folder : "+destFolder);
			}else{ // fall back to the default folder
				destFolder = new File(VideoUris.defaultFolder);
				if(destFolder.exists()){
					AppLog.debug("MOVIE_SafeBoxCopyManager","if(defaultFolder.exists())");
					defaultPath = VideoUris.defaultFolder+destPath.substring(destPath.lastIndexOf("/"));
				
				}else{
					if(destFolder.mkdirs()){
						AppLog.debug("MOVIE_SafeBoxCopyManager","Default Folder is made");
						defaultPath = VideoUris.defaultFolder+destPath.substring(destPath.lastIndexOf("/"));
					}else{
						destPath = null;
						AppLog.debug("MOVIE_SafeBoxCopyManager","Default Folder making failed");
					}
					
				}
				
			}
		}
		if(defaultPath != null){
			destPath = defaultPath;
		}
		return destPath;
	}
	
	// Check UncompletedCopy
	public static void recoverUncompletedCopy(){
		AppLog.debug("MOVIE_SafeBoxCopyManager","handleUncompletedCopyTask()");
		// Reads the whole record as one path in the default charset, matching how writeTempInfo
		// encoded it, and deletes the file at that path.
		File file = new File(VideoUris.tempInfoPath);
		if(file.exists()){
			AppLog.debug("MOVIE_SafeBoxCopyManager", "file exist");
			// The file length sizes the buffer, so the record is expected to hold just one path.
			int i = (int)file.length();
			byte[] buf = new byte[i];
			try{
				FileInputStream fIn = new FileInputStream(file);
				if(fIn.read(buf, 0, i) != -1){
					String uri = new String(buf, 0, i);
					if(uri != null){
						new File(uri).delete();
					}
				}
				if(fIn != null)
					fIn.close();
			} catch(FileNotFoundException e){
				e.printStackTrace();
			} catch (IOException e){
				
				e.printStackTrace();
			}
		}
		// Runs whether or not the record existed or was read, so a stale record is not processed
		// twice.
		file.delete();
	}
	
	//Make temporary file for recover the uncompleted copy

	public static void writeTempInfo(String destPath){
		// Overwrites any earlier record, so only the latest destination path can be recovered.
		AppLog.debug("MOVIE_SafeBoxCopyManager","createTempInfoFile(String destPath)");
		File file = new File(VideoUris.tempInfoPath);
		FileOutputStream fOutStream = null;
			try{
					fOutStream = new FileOutputStream(file);
					fOutStream.write(destPath.getBytes());
					fOutStream.close();
			}catch(FileNotFoundException e){
				AppLog.debug("MOVIE_SafeBoxCopyManager", "FileNotFoundException");
				e.printStackTrace();
			}catch(Exception e){
				AppLog.debug("MOVIE_SafeBoxCopyManager", "Exception");
				e.printStackTrace();
		}
	}
	
	/**
	 * Swaps the extension of both video paths for subtitleExtention: src "/m/a.mp4" with ".srt"
	 * gives "/m/a.srt", and dest "/s/a#.mp4" gives "/s/a#.srt". Nothing is done unless the source
	 * subtitle exists or if either path lacks '.' or '/'.
	 */
	private static void copySubtitleFile(String srcPath,String destPath, int type, 
			Context context, String subtitleExtention){
		AppLog.debug("MOVIE_SafeBoxCopyManager","copySubtitlesFile");
		AppLog.info("MOVIE_SafeBoxCopyManager", "srcPath : "+srcPath);
		AppLog.info("MOVIE_SafeBoxCopyManager", "destPath : "+destPath);
		
		File srcSubtitlesFile;
		File destSubtitlesFile;
		int srcLastIndexOfDot;
		int srcLastIndexOfSlush;
		int destLastIndexOfDot;
		int destLastIndexOfSlush;
		String srcSubtitlesFileName;
		String destSubtitlesFileName;
		String srcSubtitlesFilePath;
		String destSubtitlesFilePath;
		FileInputStream fInputStream = null;
		FileOutputStream fOutputStream = null;
		FileChannel inFileChannel;
		FileChannel outFileChannel;
		
		srcLastIndexOfDot = srcPath.lastIndexOf(".");
		if(srcLastIndexOfDot == -1){
			AppLog.debug("MOVIE_SafeBoxCopyManager", "srcLastIndexOfDot == -1");
			return;
		}
		srcLastIndexOfSlush = srcPath.lastIndexOf("/");
		if(srcLastIndexOfSlush == -1){
			AppLog.debug("MOVIE_SafeBoxCopyManager","srcLastIndexOfSlush == -1");
			return;
		}
		srcSubtitlesFileName = srcPath.substring(srcLastIndexOfSlush+1,srcLastIndexOfDot);
		srcSubtitlesFileName = srcSubtitlesFileName+subtitleExtention;
		AppLog.info("MOVIE_SafeBoxCopyManager", "srcSubtitlesFileName : "+srcSubtitlesFileName);
		srcSubtitlesFilePath = srcPath.substring(0,srcLastIndexOfSlush);
		AppLog.info("MOVIE_SafeBoxCopyManager", "srcSubtitlesFilePath : "+srcSubtitlesFilePath);
		srcSubtitlesFile = new File(srcSubtitlesFilePath+"/"+srcSubtitlesFileName); 
		AppLog.info("MOVIE_SafeBoxCopyManager", "srcSubtitlesFile : "+srcSubtitlesFile);
		if(srcSubtitlesFile.exists()){
			AppLog.debug("MOVIE_SafeBoxCopyManager", "srcSubtitlesFile.exists()");
			// make file object for finding subtitles files in destination directory..
			destLastIndexOfDot = destPath.lastIndexOf(".");
			if(destLastIndexOfDot == -1){
				AppLog.debug("MOVIE_SafeBoxCopyManager", "destLastIndexOfDot == -1");
				return;
			}
			destLastIndexOfSlush = destPath.lastIndexOf("/");
			if(destLastIndexOfSlush == -1){
				AppLog.debug("MOVIE_SafeBoxCopyManager","destLastIndexOfSlush == -1");
				return;
			}
			destSubtitlesFileName = destPath.substring(destLastIndexOfSlush+1, destLastIndexOfDot);
			destSubtitlesFileName = destSubtitlesFileName+subtitleExtention;
			AppLog.info("MOVIE_SafeBoxCopyManager", "destSubtitlesFileName : "+destSubtitlesFileName);
			destSubtitlesFilePath = destPath.substring(0,destLastIndexOfSlush);
			AppLog.info("MOVIE_SafeBoxCopyManager", "destSubtitlesFilePath : "+destSubtitlesFilePath);
			destSubtitlesFile =  new File(destSubtitlesFilePath+"/"+
					destSubtitlesFileName); 
			AppLog.info("MOVIE_SafeBoxCopyManager", "destSubtitlesFile : "+destSubtitlesFile);
			try {
					fInputStream = new FileInputStream(srcSubtitlesFile);
					fOutputStream = new FileOutputStream(destSubtitlesFile);
					inFileChannel = fInputStream.getChannel();
					outFileChannel = fOutputStream.getChannel();
					// Copies the whole source subtitle in one transferTo call starting at position
					// 0.
					inFileChannel.transferTo(0, inFileChannel.size(),outFileChannel);
					inFileChannel.close();
					outFileChannel.close();
					fInputStream.close();
					fOutputStream.close();
					destSubtitlesFile.setReadable(true, false);
					// Type 0 removes the source subtitle's media-store row only when the file
					// delete succeeds. Other types delete the source and broadcast a scan request
					// so the new file is indexed.
					if(type == 0){ // loc to sfbox
						if(srcSubtitlesFile.exists()){
							if(srcSubtitlesFile.delete()){
								Uri uri = MediaStore.Files.getContentUri("external");
					    		context.getContentResolver().delete(uri, MediaStore.Files.FileColumns.DATA +" =?", new String[]{srcSubtitlesFile.getPath()});
							}
						}
					}else{//sfbox to loc
						if(srcSubtitlesFile.exists()){
							srcSubtitlesFile.delete();
						}
						Uri uri = Uri.parse("file://"+destSubtitlesFilePath+"/"+
									destSubtitlesFileName);
						Intent intent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE);
						intent.setData(uri);
						context.sendBroadcast(intent);
					}
					
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			} finally {
				// Closing streams that were already closed in the try block has no effect, so this
				// only matters when an exception skipped those closes.
				closeQuietly(fInputStream);
				closeQuietly(fOutputStream);
			}
		}
	}
	/**
	 * Each extension is handled independently; a missing .smi does not prevent the .srt copy.
	 */
	public static void copySubtitles(String srcPath,String destPath, int type, 
			Context context){
		AppLog.debug("MOVIE_SafeBoxCopyManager","copySubtitles");
		copySubtitleFile(srcPath, destPath, type, context, ".smi");
		copySubtitleFile(srcPath, destPath, type, context, ".srt");
	}
}
