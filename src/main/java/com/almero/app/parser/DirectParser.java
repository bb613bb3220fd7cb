package com.almero.app.parser;

import com.almero.app.subtitle.parser.SubtitleBlock;
import com.almero.app.subtitle.parser.TextBlock;
import com.almero.app.subtitle.parser.TimeBlock;
import com.almero.app.subtitle.reader2.BlockParser;
import com.almero.app.subtitle.source.SubtitleSource;
import com.almero.app.caption.CaptionEntry;
import com.almero.app.caption.CaptionTrack;

public class DirectParser extends BaseParser {

	BlockParser blockReader;

	public DirectParser(SubtitleSource src, String name) {
		blockReader = new BlockParser(src);
		tag = name;
	}

	@Override
	public void startParsing() {
		new BlockWorker(tag).start();
	}

	private class BlockWorker extends Thread {
		public BlockWorker(String name) {
			super(name);
		}

		@Override
		public void run() {
			parseBlocks();
		}
	}

	/**
	 * Parse blocks from the reader in worker thread.
	 */
	private void parseBlocks() {
		SubtitleBlock b;
		int start = -1;
		int end = -1;
		boolean sinceSync = false;
		String language = "LANG_DEFAULT";
		
		long startTime = System.currentTimeMillis();
		System.out.println( tag + " Start");

		// All text goes into a single LANG_DEFAULT track registered before reading.
		languages.add(language);
		addTable(language, getEncoding(), getMarkerEnabled());
		
		while ((b = blockReader.nextBlock()) != null) {
			if(getStopped()) {
				System.out.println(" getStopForceParing --> true");
				break;
			}
			// Only a time block with start >= 0 and end > start opens a new group. An invalid one
			// still replaces start and end.
			if (b instanceof TimeBlock) {
				TimeBlock tb = (TimeBlock)b;
				start = tb.getStartTime();
				end = tb.getEndTime();
				
				// A valid sync point starts a new group of text blocks
				if (start >= 0 && end > start)
					sinceSync = false;
				
			} else if (b instanceof TextBlock) {
				TextBlock tb = (TextBlock)b;
				if (tb.getLines() != null) {
					// The first text block of a group also gets the blank entry at end time. Later
					// blocks in the group share its start time without one.
					if (sinceSync == false) {
						sinceSync = true;
						addBlocks(start, end, tb, language, true);
						continue;
					}
					addBlocks(start, end, tb, language, false);
				}
			}
		}

		finishAll(true);

		System.out.println( tag + " Done Process Time -->"+ (System.currentTimeMillis() - startTime));

		setDepth(4);
		if (callback != null && !getStopped()) {
			callback.onFinished();
		}
	}


	/**
	 * Add the lines of a text block to Table.
	 *
	 * @param start Start time
	 * @param end End time
	 * @param tb Text block
	 * @param language Language
	 * @param first Whether this is the first text block after a sync point
	 */
	private void addBlocks(int start, int end, TextBlock tb, String language, boolean first) {
		// entries is fetched once and reused, since this parser has only one track.
		if (entries == null) {
			CaptionTrack t = getTable(language);
			if (t == null) return;
			entries = t.getEntries();
		}

		for (String s : tb.getLines()) {
			CaptionEntry e = new CaptionEntry(start, s, language);
			e.setIndex(entries.size());
			entries.add(e);
		}
		// Blank entry at the end time of the first block after a sync point
		if (first) {
			// A blank entry at end time marks where the group's text stops.
			CaptionEntry e = new CaptionEntry(end, "&nbsp;", language);
			e.setIndex(entries.size());
			entries.add(e);
		}
		
		// position follows end when the range is valid and start otherwise, so periodic indexing
		// tracks the latest time reached.
		if (end > start)
			position = end;
		else
			position = start;
		
		if (position >= baseOffset + interval && incremental) {
			finishAll(false);
			interval += 30000;	// 30 seconds
		}
	}
}
