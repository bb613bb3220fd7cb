/*
 * Handles the next button. Taps are ignored, and only logged, unless isInPlaybackState() is true.
 * Otherwise it calls forcePrevNextLocalPlayBack with 1 (the previous button uses 2) and then
 * releases the control panel.
 */
package com.almero.app.video.ui.player.smartcover;

import android.view.View;

import com.almero.app.video.util.AppLog;

class NextClickListener implements View.OnClickListener {

	final SmartCoverSkinControl skinControl;

	NextClickListener(SmartCoverSkinControl skinControl) {
		this.skinControl = skinControl;
	}
	

	@Override
	public void onClick(View v) {
		AppLog.d("SmartCoverSkinControl_VideoPlayer", "onClick() Next");
		if (skinControl.videoPlayer.isInPlaybackState() == false) {
			AppLog.i("SmartCoverSkinControl_VideoPlayer", "ignore! isInPlaybackState(): " + skinControl.videoPlayer.isInPlaybackState());
			return;
		}

		skinControl.videoPlayer.forcePrevNextLocalPlayBack(1);
		skinControl.setReleaseControlPanel();
	}
}
