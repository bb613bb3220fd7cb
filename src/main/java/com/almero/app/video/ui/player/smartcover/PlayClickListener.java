/*
 * Handles the play button. It releases the control panel first and then calls
 * startPlayFromPauseState, without checking the current state here.
 */
package com.almero.app.video.ui.player.smartcover;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PlayClickListener implements View.OnClickListener {
	final SmartCoverSkinControl skinControl;

	PlayClickListener(SmartCoverSkinControl skinControl) {
		this.skinControl = skinControl;
	}
	
	
	@Override
	public void onClick(View v) {
		AppLog.d("SmartCoverSkinControl_VideoPlayer", "onClick() playBtn");
		
		skinControl.setReleaseControlPanel();
		skinControl.videoPlayer.startPlayFromPauseState();
	}
}
