/*
 * Dispatches clicks on the extra subtitles buttons to the owner's handlers by view id, and ignores
 * every click while the owner's settings report the hold state. Reset sync runs the now-subtitles
 * action first, and repeat, language and play/pause each refresh the player's controller after
 * their handler. Clicks on any other id do nothing.
 */
package com.almero.app.video.ui.player.subtitles;

import android.view.View;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

class SubtitlesClickListener implements android.view.View.OnClickListener {
	final private ExtraSubtitlesModeControl owner;

	SubtitlesClickListener(ExtraSubtitlesModeControl control) {
		super();
		owner = control;
	}

	public void onClick(View view) {
		if (owner.settings != null && owner.settings.isHoldState()) {
			AppLog.d("ExtraSubtitlesModeControl_VideoPlayer",
					"screen is hold");
			return;
		}
		
		switch (view.getId()) {
		case R.id.txtBtnNowSubtitles:
			owner.onClickNowSubtitles();
			break;
		case R.id.txtBtnResetSync:
			owner.onClickNowSubtitles();
			owner.onClickResetSync();
			break;
		case R.id.studyRepeatBtn:
			owner.onClickRepeat();
			owner.videoPlayer.refreshController();
			break;
		case R.id.studyLanguageBtn:
			owner.onClickLanguage();
			owner.videoPlayer.refreshController();
			break;
		case R.id.btnSubtitlesStudyPlayPause:
			owner.onClickPlayPause();
			owner.videoPlayer.refreshController();
			break;
		}
	}

}
