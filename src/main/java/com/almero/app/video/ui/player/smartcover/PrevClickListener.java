/*
 * Handles the previous button. Taps are ignored, and only logged, unless isInPlaybackState() is
 * true. Otherwise it calls forcePrevNextLocalPlayBack with 2 (the next button uses 1) and then
 * releases the control panel.
 */
package com.almero.app.video.ui.player.smartcover;

import android.view.View;

import com.almero.app.video.util.AppLog;

class PrevClickListener implements View.OnClickListener {
	final SmartCoverSkinControl skinControl;

	PrevClickListener(SmartCoverSkinControl skinControl) {
		this.skinControl = skinControl;
	}
	
	
	@Override
	public void onClick(View v) {
		
		AppLog.d("SmartCoverSkinControl_VideoPlayer", "onClick() Prev");
		if (skinControl.videoPlayer.isInPlaybackState() == false) {
			AppLog.i("SmartCoverSkinControl_VideoPlayer", "ignore! isInPlaybackState(): " + skinControl.videoPlayer.isInPlaybackState());
			return;
		}
		skinControl.videoPlayer.forcePrevNextLocalPlayBack(2);
		skinControl.setReleaseControlPanel();					
	}
}
