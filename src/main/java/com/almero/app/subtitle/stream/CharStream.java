/*
 * Holds the whole subtitle text in memory with one cursor that the node classes share. next reads
 * and advances, move steps the cursor, and peek and charAt read without moving. Both constructors
 * place the cursor on the first case-insensitive '<SYNC' if there is one, so reading starts past
 * any header. Loading from a file can also record in syncOffset the first SYNC whose START time
 * reaches a given value.
 */
package com.almero.app.subtitle.stream;

import com.almero.app.parser.BaseParser;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Scanner;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class CharStream {
	
    /**
     * Cast to char, -1 becomes U+FFFF, so that character in the data would read as end of stream.
     */
    public static int EOF = -1;
	private StringBuffer data = null;
	private int length;
	private int position;
	private int syncOffset ;
	private int firstSyncOffset = -1;

	
	/**
	 * <p> Constructor </p>
	 * */

	public CharStream(StringBuffer buffer) {
		reset();
		
		length = buffer.length();
		this.data = new StringBuffer(length);
		this.data.append(buffer);
		
		findFirstSync();
	}
	public CharStream(File file, int customSyncTime) throws IOException{
		reset();
		loadFile(file,customSyncTime);
	}
	
	public void reset(){
		length = 0; 
		position = 0;
		syncOffset = -1;
		firstSyncOffset = -1;
	}
	public int getSyncOffset(){
		int result = syncOffset;
		return result;
	}

	public int getLength() {
		 int result = this.length;
		 return result;
	}
	
	private void findFirstSync(){
		Pattern LOADER_TAG = Pattern.compile("<SYNC", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
		Matcher matcher = LOADER_TAG.matcher(data);
		int length = data.length();
		if(matcher.find()){
			firstSyncOffset = matcher.start();
			position = firstSyncOffset;
	
			String temp="";
			if(firstSyncOffset+30 > length) temp = data.substring(firstSyncOffset,length);
			else temp = data.substring(firstSyncOffset,firstSyncOffset+30);
			System.out.println(" First Caption Sync Time :: " + temp);
		}
	}
	
	
	/**
	 * Checks up to 30 characters after each '<SYNC' for START, then '=', then a token cut at '>'.
	 * With customSyncTime 1000, '<SYNC Start=1500>' yields 1500, so syncOffset becomes the index
	 * of that '<'; the cursor stays put. Non-integer tokens are skipped, and syncOffset stays -1
	 * when none qualifies.
	 */
	private void seekSync(int customSyncTime){
		Pattern LOADER_TAG;
		Matcher matcher;
		
		LOADER_TAG = Pattern.compile("<SYNC", Pattern.CASE_INSENSITIVE); //$NON-NLS-1$
		matcher = LOADER_TAG.matcher(data);
		int length = data.length();
		while(matcher.find()) {
			int foundIndex = matcher.start();
			int position = matcher.end();
			// parse sync time
			Scanner scanner;
			String syncTime;
			if(position+30 > length) 
				syncTime = data.substring(position,length);
			else 
				syncTime = data.substring(position,position+30);
			
			scanner = new Scanner(syncTime);
			if (null != scanner.findInLine("[sS][tT][aA][rR][tT]")) {
				if (null != scanner.findInLine("=")) {
					if (scanner.hasNext()) {
						String time = scanner.next();
						//</sync> case
						int index = time.indexOf((int)'>');
						if(index>=0) time = time.substring(0, index);

						
						
						try {
							int localTime = Integer.parseInt(time);
							
							if( localTime >= customSyncTime){
								this.syncOffset = foundIndex;
								System.out.println(String.format(" Base Time[%d], Found Time[%d]",customSyncTime,localTime));
								break;
							}
						} catch (NumberFormatException nfe) {
							continue;
						}
					}else{
						continue;
					}
				}
			}
		}
		
		
	}
	
	
	/**
	 * Skips the byte-order mark for the detected encoding, then rebuilds the text with \r\n after
	 * every line, the last one included.
	 */
	private void loadFile(File file,int customSyncTime) throws IOException {
		System.out.println("Start loadDataFile " + customSyncTime);

		FileInputStream fis = new FileInputStream(file);
		try {
		String encoding = BaseParser.detectEncoding(file);
		int bomLengh = BaseParser.bomLength(encoding);
		if (bomLengh > 0) {
			fis.skip(bomLengh);
		}
		InputStreamReader isr = new InputStreamReader(fis, encoding);
		BufferedReader bis = new BufferedReader(isr);

		data = new StringBuffer(200000);
		String readLine = null;
		while ((readLine = bis.readLine()) != null) {
			data.append(readLine + "\r\n"); //$NON-NLS-1$
		}
		
		data.trimToSize();
		bis.close();
		} finally {
			fis.close();
		}

		findFirstSync();
		if(customSyncTime > 0)
			seekSync(customSyncTime);
			
		this.length = data.length();
		
		System.out.println("End loadDataFile");

	}

	/**
	 * Neither this method nor charAt checks bounds; an index outside the data throws
	 * StringIndexOutOfBoundsException.
	 */
	public char peek() {
		return data.charAt(position);
	}
	
	/**
	 * At the end, or with no data, the cursor stays put, so each further call returns EOF again.
	 */
	public char next(){
		char result = (char)CharStream.EOF;
		if (data != null && data.length() > 0) {
			if (position < data.length()) {
				result = data.charAt(position);
				position++;
				} else {
					result = (char)CharStream.EOF;
					}
			}
		return result;
		}

	public int getPosition(){
		return position;
	}
	
	public char charAt(int position){
		return data.charAt(position);
	}
	
	/**
	 * Clamps end to the data length; returns null unless end is after start.
	 */
	public String substring(int start, int end ){
		String result = null;
		int length = data.length();
		if(end > start ){
		if(end >= length) 	end = length;
		result = data.substring(start, end);
		}
		return result;
	}
	

	/**
	 * Moves only when the new cursor is between 0 and length-1; otherwise it returns false and
	 * leaves the cursor unchanged. With 10 characters, moving from 5 by +5 fails.
	 */
	public boolean move(int moveInByte){
		boolean result = false;
		
		if((position+moveInByte >= 0) &&(position+moveInByte < data.length() ) ) {
			position += moveInByte;
			result = true;
		}else{
			result = false;
		}
		
		return result;
	}
	
}
