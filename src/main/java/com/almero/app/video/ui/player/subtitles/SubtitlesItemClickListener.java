/*
 * Handles taps on rows of the full subtitle list according to the owner's extra subtitles mode. In
 * mode 1, a tap seeks to the tapped caption, shifted by the current sync offset, and marks that
 * row current. In mode 2, a tap instead sets the sync offset so that the tapped caption lines up
 * with the current position. In every mode except the early return below, the listener then clears
 * auto-select-from-top, updates the text margin and shows the now-subtitles button.
 */
package com.almero.app.video.ui.player.subtitles;

import android.view.View;
import android.widget.AdapterView;

import com.almero.app.caption.CaptionEntry;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

class SubtitlesItemClickListener implements android.widget.AdapterView.OnItemClickListener {

	final private ExtraSubtitlesModeControl owner;

	SubtitlesItemClickListener(ExtraSubtitlesModeControl control) {
		super();
		owner = control;
	}

	public void onItemClick(AdapterView parent, View view, int i, long id) {
		if (owner.extraSubtitlesMode == 1) {
			// When the player is not playing, mode 1 returns at once, so the common steps at the
			// end are skipped as well.
			if (owner.videoPlayer.isNotPlaying())
				return;
			CaptionEntry entry = (CaptionEntry)owner.subtitleAdapter.getItem(i);
			owner.subtitleAdapter.setCurrentIndex(i, null);
			// Block repeat is recomputed for the new row and stays on only if the update returns
			// true.
			if (owner.blockRepeatRunning)
				owner.blockRepeatRunning = owner.updateBlockRepeatData();
			if (entry != null) {
				// Example: an entry starting at 12000 with a sync offset of -500 seeks to 11500.
				int i2 = entry.getStartTime() + owner.videoPlayer.getSubtitlesSyncOffset();
				AppLog.d("ExtraSubtitlesModeControl_VideoPlayer", String.format("onItemClick position[%d], nSelectedSubtitlesTime[%d]", 
						new Object[] {
							Integer.valueOf(i), Integer.valueOf(i2)
						}));
				owner.seekTo(i2);
				if (owner.videoPlayer.hasSubtitlesToShow()) {
					// The stored play time is set to the seek target so that the progress display
					// matches right away.
					owner.currentPlayTime = i2;
					owner.updateProgress();
				}
			}
		}
		else if (owner.extraSubtitlesMode == 2) {
			CaptionEntry syncEntry = (CaptionEntry)owner.subtitleAdapter.getItem(i);
			int j = owner.videoPlayer.getCurrentPosition2();
			// The offset is the current position minus the entry start, e.g. 30000 - 28500 = 1500.
			// It becomes the subtitles sync offset and is shown as the sync offset text.
			int k = j - syncEntry.getStartTime();
			owner.videoPlayer.setSubtitlesSyncOffset(k);
			owner.messageDialog.showToast3(VideoUtil.getSubtitlesSyncOffsetText(owner.context, k), 0, true);
			owner.updateResetSyncVisibility();
			if (owner.videoPlayer.hasSubtitlesToShow())
				owner.subtitlesTextView.setText(syncEntry.getText());
		}
		owner.autoSelectFromTop = false;
		owner.updateTextMargin();
		owner.nowSubtitlesButton.setVisibility(View.VISIBLE);
	}
}
