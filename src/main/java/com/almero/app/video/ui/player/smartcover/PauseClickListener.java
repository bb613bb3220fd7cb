/*
 * Handles the pause button. It releases the control panel first and then calls pauseFromPlayState,
 * without checking the current state here.
 */
package com.almero.app.video.ui.player.smartcover;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PauseClickListener implements View.OnClickListener {
	final SmartCoverSkinControl skinControl;

	PauseClickListener(SmartCoverSkinControl skinControl) {
		this.skinControl = skinControl;
	}
	
	
	@Override
	public void onClick(View v) {
		AppLog.d("SmartCoverSkinControl_VideoPlayer", "onClick() pauseBtn");
		skinControl.setReleaseControlPanel();

		skinControl.videoPlayer.pauseFromPlayState();
	}
}
