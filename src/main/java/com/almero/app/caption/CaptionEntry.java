/*
 * Holds one caption cue: start and end times in milliseconds, its text, its language and a
 * position index that is set later through setIndex. Entries sort by start time through compareTo,
 * and toString renders a multi-line dump of the index, the language, the formatted and raw times,
 * and each text line.
 */
package com.almero.app.caption;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.TimeZone;

/**
 * <pre>
 * 1
 * 00:02:16,612 --> 00:02:19,376
 * Senator, we're making
 * our final approach into Coruscant.
 * </pre>
 */
public class CaptionEntry implements Comparable{
	private int index;
	private int startTime;
	/**
	 * Stays -1 when the three-argument constructor is used, marking that no end time is known.
	 */
	private int endTime = -1;
	private String text;
	private String language;
	
	@Override
    public int compareTo(Object obj) {
	    // Any argument that is not a CaptionEntry throws ClassCastException here.
	    return compareStartTime((CaptionEntry)obj);
    }

	
	public CaptionEntry(int startTime, int endTime, String text, String language){
		this.startTime = startTime;
		this.endTime = endTime;
		this.text = text;
		this.language = language;
	}
	
	public CaptionEntry(int startTime, String text, String language){
		this.startTime = startTime;
		this.text = text;
		this.language = language;
	}

	public int getIndex() {
		return index;
	}
	
	public void setIndex(int index) {
		this.index = index;
	}

	public int getStartTime() {
		return startTime;
	}
	
	public int getEndTime() {
		return endTime;
	}

	public String getText() {
		return text;
	}
	
	public void setText(String text) {
		this.text = text;
	}

	public String getLanguage() {
		return language;
	}

	@Override
	public String toString() {
		SimpleDateFormat sdfCurrent = new SimpleDateFormat("HH:mm:ss,SSS");
		sdfCurrent.setTimeZone(TimeZone.getTimeZone("KST"));
		StringBuffer pResult = new StringBuffer(200);
		
		
		pResult.append(String.format("%d - "+"Lang["+"%s"+"]\r\n", this.index, this.language));
		pResult.append(String.format("%s --> %s   / %7d  --> %7d \r\n" 
				, sdfCurrent.format(new Date(this.startTime))
				, sdfCurrent.format(new Date(this.endTime))
				, this.startTime
				, this.endTime
		));
		
		// Each newline-separated line of the text is written out again, ending in \r\n.
		String[] arrResult = this.text.split("\n");
		for (int jj = 0, ss = arrResult.length; jj < ss; jj++){
			pResult.append(String.format("%s\r\n", arrResult[jj]));
	    }
		
		pResult.trimToSize();
		return pResult.toString();
	}  	
	
	/**
	 * Compares with == and > instead of subtracting, so large times cannot overflow; e.g. 500
	 * against 900 gives -1.
	 */
	public int compareStartTime(CaptionEntry aCaptionElement){
	    return (this.startTime == aCaptionElement.getStartTime()) ? 0 : (this.startTime > aCaptionElement.getStartTime()) ? 1 : -1;
	}
}
