/*
 * Handles the subtitles button by releasing the control panel hold and then asking the player to
 * toggle subtitles.
 */
package com.almero.app.video.aot.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class SubtitleClickListener implements View.OnClickListener {
	final AOTPlayerSkinControl skinControl;

	SubtitleClickListener(final AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onClick(View v) {
		AppLog.debug("AOTPlayerSkinControl", "onClick() AOTSubtitlesBtn");
		skinControl.setReleaseControlPanel2();
		skinControl.videoPlayer.toggleSubtitles();
	}
}
