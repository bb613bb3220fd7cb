/*
 * Carries one caption lookup result: its index, start and end times, one or more text lines, its
 * language and an encoding name. toString joins the texts with no separator.
 */
package com.almero.app.caption;

public class CaptionResult {
	private int index; // Caption 등장 순서
	private int startTime;
	private int endTime;
	private String texts [];
	private String language;
	private String encoding;
	
	public CaptionResult(){
		// -1 and null mark an empty result, and encoding is left null as well.
		this.index = -1;
		this.startTime = -1;
		this.endTime = -1;
		this.texts = null;
		this.language = null;
	}
	
	public CaptionResult(int index, int startTime, int endTime, String texts[], String language, String encoding){
		this.index = index;
		this.startTime = startTime;
		this.endTime = endTime;
		this.texts = texts;
		this.language = language;
		this.encoding = encoding;
	}

	public int getIndex() {
		return index;
	}

	public int getStartTime() {
		return startTime;
	}

	public int getEndTime() {
		return endTime;
	}

	public String [] getTexts() {
		return texts;
	}
	
	public void setTexts(String [] texts) {
		this.texts = texts;
	}

	public String getEncoding() {
		return encoding;
	}
	
	@Override
	public String toString() {
	    StringBuffer buff = new StringBuffer("");
	    // texts must be non-null here; an empty array yields an empty string.
	    if(this.texts.length > 0) {
	        for(String text:this.texts) {
	            buff.append(text);
	        }
	    }
	    return buff.toString();
	}
}
