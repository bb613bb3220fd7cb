/*
 * Handles a single play/pause button: only while the control view is drawn does a click release
 * the panel hold, then pause a playing player or resume it otherwise.
 */
package com.almero.app.video.aot.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PlayToggleClickListener implements View.OnClickListener {
	final AOTPlayerSkinControl skinControl;

	PlayToggleClickListener(final AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onClick(View v) {
		AppLog.debug("AOTPlayerSkinControl", "onClick() playBtn");
		if (skinControl.videoPlayer.isVideoControlViewDrawn()) {
			skinControl.setReleaseControlPanel2();
			if (skinControl.videoPlayer.isPlaying()) {
				skinControl.videoPlayer.pauseFromPlayState();
			}else {
				skinControl.videoPlayer.startPlayFromPauseState();
			}
		}
	}
}
