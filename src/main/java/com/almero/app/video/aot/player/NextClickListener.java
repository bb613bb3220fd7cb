/*
 * Handles the Next button: outside a playback state the click is logged and ignored, otherwise the
 * player is told to move forward and the control panel hold is released.
 */
package com.almero.app.video.aot.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class NextClickListener implements View.OnClickListener {
	final AOTPlayerSkinControl skinControl;

	NextClickListener(final AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onClick(View v) {
		AppLog.debug("AOTPlayerSkinControl", "onClick() Next");
		if (!skinControl.videoPlayer.isInPlaybackState()) {
			AppLog.info("AOTPlayerSkinControl", "ignore! isInPlaybackState(): " + skinControl.videoPlayer.isInPlaybackState());
			return;
		}
		// 1 selects the next track
		skinControl.videoPlayer.forcePrevNextLocalPlayBack(1);
		skinControl.setReleaseControlPanel2();
	}
}
