/*
 * Tests the subtitle parser through the same steps a caller uses: construct it with a path and a
 * finish callback, then read its file type. The files are written in EUC-KR without a byte order
 * mark. Type 3 (SAMI) and type 4 (SubRip) are parsed, and the test waits for the finish callback
 * before querying them. Type 2 marks empty or unrecognised text and type 0 a missing file. The
 * checks cover languages, item counts, lookup by time and how bad timestamps are handled.
 */
package com.almero.app.parser;

import static org.junit.Assert.*;

import com.almero.app.caption.CaptionEntry;
import com.almero.app.caption.CaptionResult;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/** Loads subtitle files the way SubtitlesParserManager does: constructor, file type, finish callback. */
public class AOTPlaylistCallbackTest {
	@Rule public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Uses the latch's countDown as the finish callback and waits only when the file type is 3 or
	 * higher.
	 */
	private AOTPlaylistCallback load(String name, String text, boolean filtered) throws Exception {
		File f = dir.newFile(name);
		Files.write(f.toPath(), text.getBytes("EUC-KR")); // no byte order mark, as old Korean files
		CountDownLatch done = new CountDownLatch(1);
		AOTPlaylistCallback p = new AOTPlaylistCallback(f.getPath(), 0, done::countDown, filtered);
		if (p.getFileType() >= 3)
			assertTrue(done.await(10, TimeUnit.SECONDS));
		return p;
	}

	@Test
	public void samiTwoLanguages() throws Exception {
		AOTPlaylistCallback p = load("a.smi", "<SAMI>\n<HEAD><TITLE>t</TITLE></HEAD>\n<BODY>\n"
				+ "<SYNC Start=1000><P Class=KRCC>안녕\n<SYNC Start=1000><P Class=ENCC>Hello\n"
				+ "<SYNC Start=3000><P Class=KRCC>&nbsp;\n<SYNC Start=3000><P Class=ENCC>&nbsp;\n"
				+ "<SYNC Start=4000><P Class=ENCC>World<br>line2\n<SYNC Start=6000><P Class=ENCC>&nbsp;\n"
				+ "</BODY></SAMI>\n", true);
		assertEquals(3, p.getFileType());
		assertTrue(p.isReady());
		String[] langs = p.getLanguages();
		Arrays.sort(langs);
		assertArrayEquals(new String[] {"ENCC", "KRCC"}, langs);
		// Syncs holding only &nbsp; end the previous caption instead of adding one, so ENCC has
		// two entries and KRCC one.
		assertEquals(2, p.getItemTotalCount("ENCC"));
		assertEquals(1, p.getItemTotalCount("KRCC"));
		assertEquals("안녕", p.findCaption(1500, "KRCC").getTexts()[0]);
		CaptionResult r = p.findCaption(4500, "ENCC");
		// The <br> inside the caption becomes a newline in its text.
		assertEquals("World\nline2", r.getTexts()[0]);
		// The caption ends at the next sync of its class, the blank one at 6000.
		assertEquals(6000, r.getEndTime());
		// 3500 falls between the end of "Hello" at 3000 and the start of "World" at 4000, so no
		// caption is found.
		assertNull(p.findCaption(3500, "ENCC"));
		CaptionEntry[] all = p.getSubtitles("ENCC", false);
		assertEquals(2, all.length);
		assertEquals("Hello", all[0].getText());
		assertEquals(3000, all[0].getEndTime());
		assertEquals(6000, p.getLastTime("ENCC"));
	}

	@Test
	public void subRip() throws Exception {
		AOTPlaylistCallback p = load("b.srt", "1\n00:00:01,000 --> 00:00:02,500\n<i>Hi</i> there\n\n"
				+ "2\n00:00:03,000 --> 00:00:04,000\n둘째\n", false);
		assertEquals(4, p.getFileType());
		// SubRip has no class names, so all its cues go under the single default language.
		assertArrayEquals(new String[] {"LANG_DEFAULT"}, p.getLanguages());
		assertEquals("Hi there", p.findCaption(1500, "LANG_DEFAULT").getTexts()[0]);
		assertEquals("둘째", p.findCaption(3500, "LANG_DEFAULT").getTexts()[0]);
		// These two cues give a count of 4, as in badTimeStamps, where the cue with bad times is
		// left out of the same count.
		assertEquals(4, p.getItemTotalCount("LANG_DEFAULT"));
	}

	@Test
	public void unreadableOrUnknownFilesAreNotParsed() throws Exception {
		assertEquals(2, load("empty.srt", "", false).getFileType());
		assertEquals(2, load("plain.txt", "just words\nno times\n", false).getFileType());
		// Uses the three-argument constructor with no callback; a path that does not exist gives
		// type 0.
		AOTPlaylistCallback missing = new AOTPlaylistCallback(new File(dir.getRoot(), "none.smi").getPath(), 0, null);
		assertEquals(0, missing.getFileType());
		missing.stop();
	}

	@Test
	public void badTimeStamps() throws Exception {
		AOTPlaylistCallback srt = load("bad.srt", "1\n00:00:01,000 --> 00:00:02,000\nGood\n\n"
				+ "2\n00:61:00,000 --> 00:62:00,000\nBad\n\n3\n00:00:05,000 --> 00:00:06,000\nLast\n", false);
		// The cue with 61 minutes is dropped, and the cue after it is still read.
		assertEquals(4, srt.getItemTotalCount("LANG_DEFAULT"));
		assertEquals("Last", srt.findCaption(5500, "LANG_DEFAULT").getTexts()[0]);
		// A START that is no number keeps the previous start time.
		AOTPlaylistCallback smi = load("bad.smi", "<SAMI><BODY>\n<SYNC Start=1000><P Class=ENCC>One\n"
				+ "<SYNC Start=x><P Class=ENCC>Two\n<SYNC Start=2000><P Class=ENCC>&nbsp;\n</BODY></SAMI>\n", false);
		// "Two" keeps the start time 1000, so both texts show at 1500.
		assertArrayEquals(new String[] {"One", "Two"}, smi.findCaption(1500, "ENCC").getTexts());
	}
}
