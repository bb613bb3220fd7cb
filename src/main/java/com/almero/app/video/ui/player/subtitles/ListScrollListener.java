/*
 * Tracks the subtitle list's scroll state using the AbsListView values 0 for idle and 1 for touch
 * scroll. Any state change clears auto-select-from-top and shows the now-subtitles button.
 */
package com.almero.app.video.ui.player.subtitles;

import android.os.Message;
import android.view.View;
import android.widget.AbsListView;

class ListScrollListener implements android.widget.AbsListView.OnScrollListener {
	final private ExtraSubtitlesModeControl owner;

	ListScrollListener(ExtraSubtitlesModeControl control) {
		super();
		owner = control;
	}

	public void onScroll(AbsListView listView, int i, int j, int k) {
	}

	public void onScrollStateChanged(AbsListView listView, int i) {
		owner.autoSelectFromTop = false;
		if (i == 1) {
			owner.updateTextMargin();
			// Cancelling the pending message 1 keeps fast scroll on while the finger drags the
			// list.
			owner.handler.removeMessages(1);
			owner.allSubtitlesList.setFastScrollEnabled(true);
		}
		if (i == 0) {
			// Removing before resending leaves at most one pending message, so the one-second
			// delay before fast scroll turns off restarts at each idle.
			owner.handler.removeMessages(1);
			Message message = owner.handler.obtainMessage(1);
			owner.handler.sendMessageDelayed(message, 1000L);
		}
		owner.nowSubtitlesButton.setVisibility(View.VISIBLE);
	}
}
