/*
 * Holds a subtitle file's lines in memory and serves them through one read cursor that the block
 * parsers share. readNextLine moves the cursor forward, advance moves it back to push a line back,
 * and copyRange copies a slice. Loading detects the text encoding, skips its byte-order mark, and
 * can record the index of the first timing line that starts at or after a given time.
 */
package com.almero.app.subtitle.source;

import com.almero.app.parser.BaseParser;
import com.almero.app.caption.SearchRange;
import com.almero.app.subtitle.parser.TimeBlock;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.Vector;

public class SubtitleSource {
	public static int NO_INDEX = -1; 
	private String[] lines = null; 
	private int count; 
	private int position; 
	/**
	 * Index of the line found by a time seek, or -1; the read position is not moved to it.
	 */
	private int foundIndex; 

	public SubtitleSource(File file, int start) throws IOException {
		reset(); 
		loadFile(file, start);
	}

	public SubtitleSource(String[] lines) {
		reset();
		this.lines = lines;
		this.count = this.lines.length;
	}

	public void reset() {
		position = 0; 
		foundIndex = -1; 
	}

	public int getFoundIndex() { return foundIndex; }
	public int getCount() {return count; }

	/**
	 * Linear scan that parses every line as a timing line; foundIndex stays -1 if no cue starts at
	 * or after the given time in milliseconds.
	 */
	private void seekFirstAtOrAfter(int time) {
		int max = lines.length;
		String line; 
		for (int i=0 ; i<max; i++) {
			line = lines[i];
			SearchRange range =  TimeBlock.parseTimeRange(line);
			if (range.found && range.startIndex >= time) {
				foundIndex = i; 
				break;
			}
		}
	}

	//----------  File I/O utils 

    private void loadFile(File file, int s) throws IOException {
		Vector newLines = new Vector(6000); 
		position = 0;

System.out.println("Start loadDataFile");
		String line;
		FileInputStream fileInputStream = new FileInputStream(file);
		try {
		String encoding = BaseParser.detectEncoding(file);
		// Skips as many bytes as bomLength reports for the detected encoding, so the mark is not
		// read as text.
		fileInputStream.skip(BaseParser.bomLength(encoding));
		InputStreamReader inputStreamReader = new InputStreamReader(fileInputStream, encoding);
		BufferedReader bufferedReader = new BufferedReader(inputStreamReader); 

		while ((line = bufferedReader.readLine()) != null) {
			newLines.add(line);
		}

		newLines.trimToSize();
		bufferedReader.close();
		} finally {
			fileInputStream.close();
		}

		lines = new String[newLines.size()];
		newLines.toArray(lines);
		count = lines.length;
		// A seek happens only for a positive start time.
		if (s > 0) seekFirstAtOrAfter(s);
System.out.println("End loadDataFile");

	}

    public String readNextLine() {
    	String line = null;
    	if (lines != null) {
    		int max = lines.length;
    		// Returns null past the end or when nothing is loaded; position advances only when a
    		// line is returned.
    		if (max > 0 && position < max) {
    			line = lines[position++];
    		}
    	}
    	
    	return line;
    }

    /**
     * Returns false and leaves position unchanged if the move would leave 0..length-1. Calling
     * advance(-1) after reading the last line still works, since it lands on length-1.
     */
    public boolean advance(int move) {
    	boolean result = false; 
    	if ((position + move) >= 0 && (position + move) < lines.length) {
    		position += move; 
    		result = true; 
    	}
    	return result; 
    }

	/**
	 * Copies lines from start up to but not including end, so start 2 and end 5 give 3 lines;
	 * returns null if end is not after start or end is past the array.
	 */
	public String[] copyRange(int start, int end) {
		String[] result = null; 
		if (end > start &&
				end <= lines.length) {
			int count = end - start; 
			result = new String[count]; 
			int ti = 0; 
			int i = start; 
			while (i < end) {
				result[ti] = lines[i];
				i++; 
				ti++; 
			}
		}

		return result; 
	}

}
