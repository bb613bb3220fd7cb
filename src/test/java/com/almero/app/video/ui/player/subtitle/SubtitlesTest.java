/*
 * Tests external subtitle files written beside a video on shadow external storage.
 * VideoUtil.findExternalSubtitlePath picks a sibling file, and SubtitleFileList lists the
 * candidates under a header with one selected, which VideoDialogManager shows as a chooser.
 * SubtitlesParserManager parses SMI and SRT files off the main thread and reports to a Handler.
 * Here message 2 is awaited after each load and 3 after each search, while 1 shows up only for a
 * file that holds subtitles. Searches return the captions at a given time in the active languages.
 * CaptionTrack is also checked on its own.
 */
package com.almero.app.video.ui.player.subtitle;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.caption.CaptionEntry;
import com.almero.app.caption.CaptionResult;
import com.almero.app.caption.CaptionTrack;
import com.almero.app.movie.R;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.VideoUtil;
import com.almero.host.MediaStoreProvider;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Vector;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

/** Subtitle files beside a video: found, chosen and parsed the way the player builds these parts. */
@RunWith(RobolectricTestRunner.class)
public class SubtitlesTest {
	/**
	 * Two SAMI classes: KRCC and ENCC both start at 1000 ms and are blanked with &nbsp; at 3000.
	 * ENCC alone has "World" from 4000 until it is blanked at 6000.
	 */
	public static final String SMI = "<SAMI>\n<HEAD><TITLE>t</TITLE></HEAD>\n<BODY>\n"
			+ "<SYNC Start=1000><P Class=KRCC>안녕\n<SYNC Start=1000><P Class=ENCC>Hello\n"
			+ "<SYNC Start=3000><P Class=KRCC>&nbsp;\n<SYNC Start=3000><P Class=ENCC>&nbsp;\n"
			+ "<SYNC Start=4000><P Class=ENCC>World\n<SYNC Start=6000><P Class=ENCC>&nbsp;\n</BODY></SAMI>\n";
	/**
	 * Two SRT cues, 1000 to 2500 ms and 3000 to 4000 ms.
	 */
	static final String SRT = "1\n00:00:01,000 --> 00:00:02,500\nFirst line\n\n"
			+ "2\n00:00:03,000 --> 00:00:04,000\nSecond line\n";

	private File video;
	/**
	 * The what code of every message the parser sends, in arrival order.
	 */
	private final List<Integer> messages = new ArrayList<>();
	/**
	 * Bound to the main looper, so messages are recorded only when the test idles that looper.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			messages.add(msg.what);
		}
	};

	@Before
	public void files() throws Exception {
		// External storage must read as mounted for its directory to be used for the test files.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		File dir = new File(Environment.getExternalStorageDirectory(), "Movies");
		dir.mkdirs();
		// Only the video's path matters for finding siblings, so its content is arbitrary.
		video = write(dir, "movie.mp4", "not really a video");
		write(dir, "movie.smi", SMI);
		write(dir, "movie.srt", SRT);
	}

	private static File write(File dir, String name, String text) throws Exception {
		File f = new File(dir, name);
		// Every file is written as EUC-KR bytes, including the Korean line in the SMI.
		Files.write(f.toPath(), text.getBytes("EUC-KR"));
		return f;
	}

	/** Runs the main looper until the handler got the message; a search asked while one runs is dropped, so it is asked again. */
	private void await(int what, Runnable ask) throws InterruptedException {
		// Earlier messages are cleared so they cannot satisfy this wait.
		messages.clear();
		ask.run();
		// Waits up to 400 × 10 ms = 4 s, re-asking on every 20th pass (about every 200 ms) in case
		// the first ask was dropped.
		for (int i = 0; i < 400 && !messages.contains(what); i++) {
			Thread.sleep(10);
			shadowOf(Looper.getMainLooper()).idle();
			if (i % 20 == 19)
				ask.run();
		}
		assertTrue("message " + what, messages.contains(what));
	}

	/**
	 * Flattens the texts of all results and sorts them, so the order of results and languages does
	 * not matter; each result must have a non-null text array.
	 */
	private static String[] texts(CaptionResult[] results) {
		List<String> all = new ArrayList<>();
		for (CaptionResult r : results)
			all.addAll(Arrays.asList(r.getTexts()));
		String[] a = all.toArray(new String[0]);
		Arrays.sort(a);
		return a;
	}

	@Test
	public void filesBesideTheVideoAreFoundAndOneIsChosen() {
		// Points the media root at shadow external storage and registers MediaStoreProvider under
		// the "media" authority before the lookup.
		System.setProperty("media.root", Environment.getExternalStorageDirectory().getPath());
		Robolectric.setupContentProvider(MediaStoreProvider.class, "media");
		String smi = VideoUtil.findExternalSubtitlePath(video.getPath());
		// Of the two siblings, the .smi file is the one chosen.
		assertEquals(video.getPath().replace(".mp4", ".smi"), smi);

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		SubtitleFileList list = new SubtitleFileList(activity, smi, false);
		// The count covers the two files, while the items also hold a header row first.
		assertEquals(2, list.getCount());
		ArrayList items = list.getItems();
		assertEquals(3, items.size());
		assertTrue(((SubtitleFileList.SubtitleItem) items.get(0)).isHeader());
		List<String> names = new ArrayList<>();
		for (Object o : items.subList(1, 3))
			names.add(((SubtitleFileList.SubtitleItem) o).getFileName());
		// The order of the two files is not fixed, so the .srt row is located by name, shifted by
		// one for the header.
		int srt = 1 + names.indexOf("movie.srt");
		// The other file is selected: with rows 1 and 2, if .srt is at 1 then .smi is at 3 - 1 =
		// 2.
		assertEquals(3 - srt, list.getSelectedPosition());

		new VideoDialogManager(activity).showSubtitlesFileChooserDialog2(list);
		Dialog dialog = ShadowDialog.getLatestDialog();
		// The list is the first child of the dialog's custom frame.
		ListView rows = (ListView) ((ViewGroup) dialog.findViewById(android.R.id.custom)).getChildAt(0);
		// The header row cannot be clicked.
		assertFalse(rows.getAdapter().isEnabled(0));
		TextView header = (TextView) rows.getAdapter().getView(0, null, rows).findViewById(R.id.txtSubtitles);
		assertTrue(header.getText().toString().startsWith("Internal storage"));
		// Tapping the .srt row selects it and dismisses the chooser.
		rows.performItemClick(null, srt, srt);
		assertEquals(srt, list.getSelectedPosition());
		assertFalse(dialog.isShowing());
	}

	@Test
	public void theParserGivesTheCaptionsAtATimeInTheActiveLanguages() throws Exception {
		String smi = VideoUtil.findExternalSubtitlePath(video.getPath());
		// Parsing begins at construction and is reported through the handler; the no-op ask means
		// the wait only watches for message 2.
		SubtitlesParserManager parser = new SubtitlesParserManager(smi, handler, 0);
		await(2, () -> {});
		assertTrue(messages.contains(1));
		assertTrue(parser.hasSubtitles());
		// ENCC is chosen automatically over KRCC.
		assertEquals("ENCC", parser.selectAutoLanguage());
		// 1500 ms lies after the 1000 ms captions and before their 3000 ms blanks.
		await(3, () -> parser.startSearch(1500));
		assertArrayEquals(new String[] {"Hello"}, texts(parser.getSearchResults()));
		await(3, () -> parser.startSearch(4500));
		assertArrayEquals(new String[] {"World"}, texts(parser.getSearchResults()));

		// Adding KRCC beside ENCC yields both lines, and sorting puts "Hello" before the Korean
		// text.
		parser.activateLanguage("KRCC", false);
		await(3, () -> parser.startSearch(1500));
		assertArrayEquals(new String[] {"Hello", "안녕"}, texts(parser.getSearchResults()));
		// With a null language and true, no language stays active, so the first result carries no
		// texts.
		parser.deactivateLanguage(null, true);
		await(3, () -> parser.startSearch(1500));
		assertNull(parser.getSearchResults()[0].getTexts());

		// The whole list of every language, by time, as study mode asks it with "all languages".
		CaptionEntry[] all = parser.getSubtitles(null, true);
		// Only non-blank captions are listed: two at 1000 ms and "World" at 4000, which sorts
		// last.
		assertEquals(3, all.length);
		assertEquals(4000, all[2].getStartTime());
		// ENCC alone has "Hello" and "World".
		assertEquals(2, parser.getSubtitles("ENCC", false).length);

		// The same parser reloads from the .srt sibling, whose single track is LANG_DEFAULT.
		parser.loadFile(smi.replace(".smi", ".srt"));
		await(2, () -> {});
		assertEquals("LANG_DEFAULT", parser.selectAutoLanguage());
		// 3500 ms falls inside the second cue, 3000 to 4000 ms.
		await(3, () -> parser.startSearch(3500));
		assertArrayEquals(new String[] {"Second line"}, texts(parser.getSearchResults()));
	}

	@Test
	public void aBrokenOrMissingFileLeavesNoSubtitles() throws Exception {
		// Text with no cue structure parses to nothing: no message 1, no languages, and a search
		// result without texts.
		File broken = write(video.getParentFile(), "broken.srt", "no subtitles in here, only some words\n");
		SubtitlesParserManager parser = new SubtitlesParserManager(broken.getPath(), handler, 0);
		await(2, () -> {});
		assertFalse(messages.contains(1));
		assertFalse(parser.hasSubtitles());
		assertNull(parser.getLanguages());
		await(3, () -> parser.startSearch(1500));
		assertNull(parser.getSearchResults()[0].getTexts());

		// A path with no file behind it still ends with message 2 and leaves no subtitles.
		parser.loadFile(new File(video.getParentFile(), "none.smi").getPath());
		await(2, () -> {});
		assertFalse(parser.hasSubtitles());
	}

	@Test
	public void aFileCutOffInsideATagIsStillParsed() throws Exception {
		// The file is cut just before "Start=4000", so it ends inside an open SYNC tag yet still
		// yields the earlier captions.
		File cut = write(video.getParentFile(), "cut.smi", SMI.substring(0, SMI.indexOf("Start=4000")));
		SubtitlesParserManager parser = new SubtitlesParserManager(cut.getPath(), handler, 0);
		await(2, () -> {});
		assertTrue(parser.hasSubtitles());
	}

	@Test
	public void anUnfilteredTrackGivesEveryLineOfItsLastCaption() {
		CaptionTrack track = new CaptionTrack("ENCC", "UTF-16LE", 0, false);
		Vector lines = new Vector();
		lines.add(new CaptionEntry(1000, "Hello", "ENCC"));
		lines.add(new CaptionEntry(4000, "World", "ENCC"));
		// Two entries share 4000 ms, and at 4500 ms both lines come back in insertion order.
		lines.add(new CaptionEntry(4000, "again", "ENCC"));
		track.addEntries(lines);
		assertArrayEquals(new String[] {"World", "again"}, track.getCaptionText(4500).getTexts());
	}

	@Test
	public void aUtf32FileIsReadInItsEncoding() throws Exception {
		File wide = new File(video.getParentFile(), "wide.srt");
		// The same SRT is written as UTF-32LE with a byte-order mark instead of EUC-KR, and must
		// give the same cues.
		Files.write(wide.toPath(), ("\uFEFF" + SRT).getBytes("UTF-32LE"));
		SubtitlesParserManager parser = new SubtitlesParserManager(wide.getPath(), handler, 0);
		await(2, () -> {});
		assertEquals("LANG_DEFAULT", parser.selectAutoLanguage());
		await(3, () -> parser.startSearch(3500));
		assertArrayEquals(new String[] {"Second line"}, texts(parser.getSearchResults()));
	}
}
