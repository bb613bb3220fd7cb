/*
 * Handles the Play button by releasing the control panel hold and then resuming the player from
 * pause, with no playback-state check first.
 */
package com.almero.app.video.aot.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PlayClickListener implements View.OnClickListener {
	final AOTPlayerSkinControl skinControl;

	PlayClickListener(final AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onClick(View v) {
		AppLog.debug("AOTPlayerSkinControl", "onClick() playBtn");
		skinControl.setReleaseControlPanel2();
		skinControl.videoPlayer.startPlayFromPauseState();
	}
}
