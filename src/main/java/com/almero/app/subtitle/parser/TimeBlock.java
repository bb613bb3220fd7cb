/*
 * Parses the timing part of one subtitle cue. parse reads lines from a shared source, takes a
 * purely numeric line as the cue number, and takes the first line that parseTimeRange accepts as
 * the start and end times in milliseconds. parseTimeRange is a character-by-character state
 * machine over the form hh:mm:ss,mmm --> hh:mm:ss,mmm, and parseField checks each field's range.
 * SubtitleSource also calls parseTimeRange when seeking by time.
 */
package com.almero.app.subtitle.parser;

import com.almero.app.caption.SearchRange;
import com.almero.app.subtitle.source.SubtitleSource;

public class TimeBlock extends SubtitleBlock {
	// parser states: start time fields, arrow, end time fields
	private static final int HOUR1 = 0; 
	private static final int MIN1 = 1; 
	private static final int SEC1 = 2; 
	private static final int MS1 = 3; 
	private static final int ARROW = 4; 
	private static final int HOUR2 = 5; 
	private static final int MIN2 = 6; 
	private static final int SEC2 = 7; 
	private static final int MS2 = 8; 
	private static final int DONE = 9; 

	/**
	 * Start and end times in milliseconds; both stay -1 until parse succeeds.
	 */
	int startTime;
	int endTime;
	private SubtitleSource reader;
	
	public TimeBlock(SubtitleSource reader) {
		this.reader = reader; 
		startTime = -1; 
		endTime = -1; 
	}

	public int getStartTime() {return startTime; }
	public int getEndTime() {return endTime; }

	/**
	 * Skips lines that are neither numeric nor timing and returns false at a blank line or end of
	 * input. Each numeric line overwrites number, so the last one before the timing line wins.
	 */
	public boolean parse() {
		boolean result = false; 
		String line; 

		for (;;) {
			line = reader.readNextLine();
			if (line == null || line.length()==0) break; 
			try {
				number = Integer.parseInt(line); 
			} catch (NumberFormatException e) {
				SearchRange time = parseTimeRange(line); 
				if (!time.found) continue;
				startTime = time.startIndex;
				endTime = time.endIndex;
				result = true; 
				break; 
			}
		}

		return result; 
	}

	public static SearchRange parseTimeRange(String in)
	{
		int ms = 0;
		int end_ms = 0;
		int s = 0;
		int m = 0;
		int h = 0;
		int end_s = 0;
		int end_m = 0;
		int end_h = 0;
		int ts = 0;
		SearchRange range = new SearchRange(); 

		int i = 0; 
		char c; 

		StringBuffer valBuf = new StringBuffer("");  
		String valStr; 
		int    val = 0;  

		// Skip leading spaces before the first field.
		boolean skipping = true; 
		int length = in.length(); 
		while (skipping) {
			if (i >= length) break; 
			switch (in.charAt(i)) {
			case ' ': 
				break;
			default: 
				skipping = false;
				break; 
			}
			if (skipping) i++;
		}

		int state = HOUR1;
		int stateSize = 2; 
		int totalCount = 0;
		// The totalCount check ends the scan at the third character if the state is still HOUR1,
		// meaning neither of the first two characters completed an hour field.
		while (i<length && (++totalCount < 3 || state != HOUR1)) {
			c = in.charAt(i);
			boolean isDigit = Character.isDigit(c); 
			boolean updateState = false;
			// Digits accumulate until the field width is reached (2, or 3 for milliseconds);
			// outside the arrow state, a non-digit separator also ends a shorter field, so "1:"
			// gives hour 1.
			if (isDigit) {
				valBuf.append(c);
				if (valBuf.length() >= stateSize)
					updateState = true; 
			} else {
				if (valBuf.length() > 0 && state != ARROW) 
					updateState = true; 
			}

			if (updateState) {
				updateState = false;
				if (valBuf.length() > 0) {
					valStr = valBuf.toString();
					val = parseField(valStr, state);
					valBuf = new StringBuffer("");
					// An out-of-range field jumps i past the end, leaving the state short of DONE
					// so found is false.
					if (val==-1) { i = length; continue; } 
					switch (state) {
					case HOUR1: h = val; break;
					case MIN1: m = val; break; 
					case SEC1: s = val; break; 
					case MS1: ms = val; break; 
					case HOUR2: end_h = val; break;
					case MIN2: end_m = val; break; 
					case SEC2: end_s = val; break; 
					// The end milliseconds are the last field, so the scan stops here.
					case MS2: i = length; end_ms = val; break; 
					}
					state++;
					if (state==MS1 || state==MS2) stateSize = 3; 
					else stateSize = 2; 
				}
			}

			// A '-' after the seconds field starts the arrow, which makes milliseconds optional. i
			// is stepped back so the same '-' is read again as the arrow's first character.
			if (c == '-' && state==MS1) {
				state = ARROW; 
				if (i>0) i--;
			} else if (state==ARROW) {
				// Spaces before the arrow are ignored; once a '-' starts it, the next two
				// characters must complete "-->" or parsing ends.
				if (valBuf.length() == 0) {
					if (c == '-') valBuf.append(c); 
				} else {
					valBuf.append(c);
					if (valBuf.length() >= 3) {
						if (valBuf.toString().equals("-->")) {
							state = HOUR2; 
							stateSize = 2; 
							valBuf = new StringBuffer("");  
						} else {
							i = length;
						}
					}
				}
			}
			i++;
		}

		// An end-seconds field cut off by the end of input is flushed here; a value of 0, or one
		// that fails its range check, leaves the field at 0.
		if (state==SEC2) {
			// flush last field 
			if (valBuf.length() > 0) {
				valStr = valBuf.toString();
				val = parseField(valStr, state);
				if (val > 0) end_s = val; 
			}
			state = DONE; 
		}

		if (state==MS2) {
			// flush last field 
			if (valBuf.length() > 0) {
				valStr = valBuf.toString();
				val = parseField(valStr, state);
				if (val > 0) end_ms = val; 
			}
			state = DONE; 
		}

		// Example: 00:01:02,500 gives ((0*60+1)*60+2)*1000+500 = 62500 ms.
		if (state == DONE) {
			range.found = true; 
			ts = h; 
			ts *= 60; ts += m;
			ts *= 60; ts += s; 
			ts *= 1000; ts += ms;
			range.startIndex = ts; 
			ts = end_h; 
			ts *= 60; ts += end_m;
			ts *= 60; ts += end_s; 
			ts *= 1000; ts += end_ms;
			range.endIndex = ts; 
		} else {
			range.found = false;
		}
		return range; 
	}

	/**
	 * Returns the number, or -1 if it is not numeric, if minutes or seconds are 60 or more, or if
	 * milliseconds are 1000 or more; hours are not range-checked.
	 */
	private static int parseField(String val, int state) {
		int result = -1; 
		try {
			result = Integer.parseInt(val);
			switch (state) {
			case MIN1: case SEC1: case MIN2: case SEC2: 
				if (result >= 60) result = -1; 
				break; 
			case MS1: case MS2: 
				if (result >= 1000) result = -1; 
				break;
			}
		} catch (NumberFormatException e) {
			// as expected 
		}
		return result; 
	}
}
