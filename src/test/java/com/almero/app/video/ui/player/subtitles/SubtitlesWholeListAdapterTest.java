/*
 * Checks with Robolectric how the subtitle list adapter draws its caption lines and picks the
 * current one. Each row shows the line's start as minutes and seconds and its text. The current
 * row shows the now-play icon and the now-play text color. setCurrentIndex ignores an index past
 * the end. With search results given in the all-languages case, the rows of the results, not the
 * passed index, set the current line.
 */
package com.almero.app.video.ui.player.subtitles;

import static org.junit.Assert.*;

import android.content.Context;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.caption.CaptionEntry;
import com.almero.app.caption.CaptionResult;
import com.almero.app.movie.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The study mode's whole subtitle list: its lines, and the playing line(s) found from the search results. */
@RunWith(RobolectricTestRunner.class)
public class SubtitlesWholeListAdapterTest {
	private final Context context = RuntimeEnvironment.getApplication();
	/**
	 * The first two lines overlap in two languages and together span 1000 to 3500 ms. The third
	 * starts at 64000 ms, which the row shows as 01:04 (64 s is 1 min 4 s).
	 */
	private final CaptionEntry[] lines = {
			new CaptionEntry(1000, 3000, "Hello", "ENCC"), new CaptionEntry(1500, 3500, "안녕", "KRCC"),
			new CaptionEntry(64000, 66000, "World", "ENCC")};

	/**
	 * Passing a null convertView makes a fresh row on every call, so each row shows the adapter's
	 * state at that moment; the ListView only serves as parent.
	 */
	private View row(SubtitlesWholeListAdapter adapter, int position) {
		return adapter.getView(position, null, new ListView(context));
	}

	private static String text(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void linesAndThePlayingLine() {
		SubtitlesWholeListAdapter adapter = new SubtitlesWholeListAdapter(context, lines, false, false, null);
		assertEquals(3, adapter.getCount());
		View last = row(adapter, 2);
		assertEquals("01:04", text(last, R.id.txtSubtitlesTime));
		assertEquals("World", text(last, R.id.txtSubtitlesText));
		assertEquals(View.GONE, last.findViewById(R.id.imgSubtitlesNowPlay).getVisibility());

		// With null results, the index alone picks the current line.
		adapter.setCurrentIndex(2, null);
		View playing = row(adapter, 2);
		assertEquals(View.VISIBLE, playing.findViewById(R.id.imgSubtitlesNowPlay).getVisibility());
		assertEquals(context.getResources().getColor(R.color.extra_subtitles_text_nowplay),
				((TextView) playing.findViewById(R.id.txtSubtitlesText)).getCurrentTextColor());
		assertSame(lines[2], adapter.getCurrentItem());
		// Index 3 is past the last of the three lines, so the current index stays at 2.
		adapter.setCurrentIndex(3, null);
		assertEquals(2, adapter.getCurrentIndex());
	}

	@Test
	public void allLanguagesMarkTheRowOfEachResult() {
		SubtitlesWholeListAdapter adapter = new SubtitlesWholeListAdapter(context, lines, false, true, null);
		CaptionResult en = new CaptionResult(0, 1000, 3000, new String[] {"Hello"}, "ENCC", "UTF-8");
		CaptionResult ko = new CaptionResult(0, 1500, 3500, new String[] {"안녕"}, "KRCC", "UTF-8");
		adapter.setCurrentIndex(2, new CaptionResult[] {en, ko});
		// The English and Korean results for the overlapping lines make row 1 current, not the
		// passed 2, and the current item spans from the earlier start (1000) to the later end
		// (3500).
		assertEquals(1, adapter.getCurrentIndex());
		CaptionEntry both = adapter.getCurrentItem();
		assertEquals(1000, both.getStartTime());
		assertEquals(3500, both.getEndTime());
		CaptionResult later = new CaptionResult(2, 64000, 66000, new String[] {"World"}, "ENCC", "UTF-8");
		// One result at 64000–66000 ms makes the "World" row current, although 0 was passed.
		adapter.setCurrentIndex(0, new CaptionResult[] {later});
		assertEquals(2, adapter.getCurrentIndex());
	}
}
