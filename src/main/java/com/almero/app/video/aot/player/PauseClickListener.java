/*
 * Handles the Pause button by releasing the control panel hold and then pausing the player, with
 * no playback-state check first.
 */
package com.almero.app.video.aot.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PauseClickListener implements View.OnClickListener {
	final AOTPlayerSkinControl skinControl;

	PauseClickListener(final AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onClick(View v) {
		AppLog.debug("AOTPlayerSkinControl", "onClick() pauseBtn");
		skinControl.setReleaseControlPanel2();
		skinControl.videoPlayer.pauseFromPlayState();
	}
}
