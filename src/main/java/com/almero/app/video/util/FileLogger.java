/*
 * Appends timestamped, caller-tagged lines to a text file in a log folder on external storage,
 * using only static state. log() tags each message with the calling method, file and line, and
 * makes sure the folder exists. It then opens the current file in append mode, writes one line and
 * closes the file again, so every call pays for a full open and close. rotateLogFile() only
 * changes which file later log() calls write to; nothing is moved or deleted. Failures are printed
 * and swallowed, so a failed call simply loses its message.
 */
package com.almero.app.video.util;

import android.os.Environment;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.util.Calendar;

public class FileLogger {
	private static final String		logDirectory = Environment.getExternalStorageDirectory().getPath() + "/log/"; 
	/**
	 * Every log() call writes here until rotateLogFile() swaps in a timestamped name in the same
	 * folder.
	 */
	private static String			logFilePath = logDirectory + "log.txt";
	private static boolean			enabled = true;

	public static void rotateLogFile() {
		// Calendar.MONTH counts from 0, hence the +1, so month index 0 becomes 01 in the file
		// name.
		logFilePath = String.format("%slog_%04d%02d%02d_%02d%02d%02d.txt",
				logDirectory,
				Calendar.getInstance().get(Calendar.YEAR),
				Calendar.getInstance().get(Calendar.MONTH) + 1,
				Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
				Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
				Calendar.getInstance().get(Calendar.MINUTE),
				Calendar.getInstance().get(Calendar.SECOND));
	}

	public static void log(String msg) {
		if (!enabled) return;

		// Index 0 is log() itself, so st[1] is the frame that called it.
		StackTraceElement st[] = new Throwable().getStackTrace();
		String text = st[1].getMethodName() + "(" + st[1].getFileName() + ":" + st[1].getLineNumber() + ") " + msg;

		FileOutputStream fos = null;
		BufferedWriter bwr = null;

		try {
			try {
				// check that the directory is there already. if not then create one.
				ensureDirectoryPath( logDirectory );

				fos = new FileOutputStream(logFilePath, true);

				try {
					bwr = new BufferedWriter(new OutputStreamWriter(fos, "UTF-8"));
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
					// Returning here still runs the finally block, which closes fos.
					return;
				}
			} catch (FileNotFoundException e1) {
				e1.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}

			try {
				String time = String.format("%04d/%02d/%02d %02d:%02d:%02d,%03d\t%s \n",
						Calendar.getInstance().get(Calendar.YEAR),
						Calendar.getInstance().get(Calendar.MONTH) + 1,
						Calendar.getInstance().get(Calendar.DAY_OF_MONTH),
						Calendar.getInstance().get(Calendar.HOUR_OF_DAY),
						Calendar.getInstance().get(Calendar.MINUTE),
						Calendar.getInstance().get(Calendar.SECOND),
						Calendar.getInstance().get(Calendar.MILLISECOND),
						text);

				// bwr stays null when the folder or file could not be opened, and the message is
				// then dropped.
				if( bwr != null )
					bwr.append(time);
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			if( bwr != null )
			{
				try {
					bwr.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}

			if (fos!=null) {
				try {
					fos.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * Ensure directory for path.  Create dirs if needed.
	 * 
	 * @param dirPath directory
	 * @return true if new created, false if already exists
	 */
	static boolean ensureDirectoryPath( String dirPath ) throws IOException
	{
		File f = new File( dirPath );
		return ensureDirectory( f );
	}

	/**
	 * Ensure directory.  Create dirs if needed.
	 * 
	 * @param f directory
	 * @return true if new created, false if already exists
	 */

	static boolean ensureDirectory( File f ) throws IOException
	{
		if ( !f.exists() )
		{
			if ( !f.mkdirs() )
			{
				throw new IOException( "File.mkdirs() failed.");
			}
			return true;
		}
		else
		{
			// A regular file at this path throws instead of returning false, so log() writes
			// nothing.
			if ( !f.isDirectory() )
			{
				throw new IOException( "Cannot create path. " + f.toString() + " already exists and is not a directory.");
			}
			return false;
		}
	}
}
