/*
 * Toggles playback from one button. After releasing the control panel, it pauses when
 * isPlayingState() is true and otherwise starts through startPlayFromPauseState, so each tap takes
 * exactly one of the two paths.
 */
package com.almero.app.video.ui.player.smartcover;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PlayPauseClickListener implements View.OnClickListener {
	final SmartCoverSkinControl skinControl;

	PlayPauseClickListener(SmartCoverSkinControl skinControl) {
		this.skinControl = skinControl;
	}
	
	
	@Override
	public void onClick(View v) {
		AppLog.d("SmartCoverSkinControl_VideoPlayer", "onClick() playBtn");
		
		skinControl.setReleaseControlPanel();
		if (skinControl.videoPlayer.isPlayingState()) {
			skinControl.videoPlayer.pauseFromPlayState();

		} else {
			skinControl.videoPlayer.startPlayFromPauseState();
		}
	}
}
