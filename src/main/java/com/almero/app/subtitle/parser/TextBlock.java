/*
 * Collects the text lines of one subtitle cue from a shared source. Reading stops at a blank line,
 * at end of input, or at a numeric line greater than this block's number, which is pushed back so
 * the next time block can read it. Markup in angle brackets is removed from each kept line, and
 * the kept lines are exposed as an array.
 */
package com.almero.app.subtitle.parser;

import com.almero.app.subtitle.source.SubtitleSource;

import java.util.Vector;

public class TextBlock extends SubtitleBlock {

	private SubtitleSource reader;
	private Vector pending; 
	private String[] lines; 

	public TextBlock(SubtitleSource reader) {
		this.reader = reader; 
		lines = null;
		pending = new Vector(4);
	}

	/**
	 * Returns true only if at least one line was kept; otherwise lines keeps its earlier value,
	 * which is null for a fresh block.
	 */
	public boolean readLines() {
		boolean result = false;
		String line;

		for (;;) {
			line = reader.readNextLine();
			if (line==null || line.length()==0) break; 
			try {
				// look for block number of next block to
				// know where current block ends
				if (Integer.parseInt(line) > number) {
					reader.advance(-1); // put back this line for next block
					break; 
				}
			} catch (NumberFormatException e) {
				// as expected 
			}
			String t = stripTags(line); 
			if (t != null) 
				pending.add(t); 
		}

		pending.trimToSize(); 

		if (pending.size() > 0) {
			lines = new String[pending.size()]; 
			pending.toArray(lines); 
			result = true; 
		}

		return result; 
	}

	// Removes markup tags enclosed in angle brackets
	public String stripTags(String line) {
		final int START = 0; 
		final int IN_TAG = 1; 

		StringBuffer sb = new StringBuffer(); 
		int state = START; 

		char c; 
		// Two-state scan: characters outside tags are kept. For example, "<i>Hi</i> there" yields
		// "Hi there", and an unclosed '<' drops the rest of the line.
		for (int i = 0; i < line.length(); i++) {
			c = line.charAt(i);
			switch (state) {
			case START: 
				if (c == '<') 
					state = IN_TAG; 
				else 
					sb.append(c); 
				break; 

			case IN_TAG: 
				if (c == '>') 
					state = START; 
				break;
			}
		}

		return sb.toString();
	}

	public String[] getLines()
	{
		return lines;
	}

	@Override
	public String toString()
	{
		String text = "[TEXT:]"+ lines;
		return text;
	}
}
