/*
 * Turns a subtitle source into an alternating sequence of blocks. In state 2 it hands the next
 * non-blank line back to a TimeBlock; once the timing parses, it moves to state 3, where the
 * following lines go to a TextBlock that takes the time block's number. It returns null at end of
 * input.
 */
package com.almero.app.subtitle.reader2;

import com.almero.app.subtitle.parser.SubtitleBlock;
import com.almero.app.subtitle.parser.TextBlock;
import com.almero.app.subtitle.parser.TimeBlock;
import com.almero.app.subtitle.source.SubtitleSource;

public class BlockParser {

	private SubtitleSource source= null;
	protected int blockNumber;
	public int state;

	public BlockParser(SubtitleSource f) {
		source = f;
		state = 2;
	}

	public SubtitleBlock nextBlock() {
		SubtitleBlock block = null;
		String line;
		TextBlock tBlock;
		TimeBlock sBlock;

		while ((line = source.readNextLine()) != null) {
			if (line.length() == 0) continue; 
			// A failed time parse keeps state 2, so the next call tries timing again; the failed
			// block is still returned to the caller.
			if (state == 2) {
				source.advance(-1);   // put line back for block to parse
				sBlock = new TimeBlock(source);
				block = sBlock;
				if (sBlock.parse())  {
					state = 3;
					blockNumber = sBlock.getNumber();
				}
				break;
			}
			else if (state == 3) {
				source.advance(-1);   // put line back for block to parse
				tBlock = new TextBlock(source);
				block = tBlock;
				tBlock.setNumber(blockNumber);
				tBlock.readLines();
				state = 2;
				break;
			}
		}

		return block;
	}
}
