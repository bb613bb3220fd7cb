package com.almero.app.video.ui.player.smartcover;

import android.view.View;

import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.util.AppLog;

class FfRepeatListener implements RepeatingImageButton.RepeatListener {

	final SmartCoverSkinControl skinControl;

	FfRepeatListener(SmartCoverSkinControl skinControl) {
		this.skinControl = skinControl;
	}
	

	@Override
	public void onRepeat2(View v, long howlong, int repcnt) {
		AppLog.d("SmartCoverSkinControl_VideoPlayer", "onRepeat() in mFFListener  howlong : "+howlong+", repcnt : "+repcnt);
		// Repeats that arrive before the player is ready are dropped. repcnt is passed unchanged
		// to seekWhenProcessingRepeatEvent.
		if (skinControl.videoPlayer.isPlayerFullscreen() == false) { 
			return;
		}
		skinControl.seekWhenProcessingRepeatEvent(true, false, repcnt);
	}
}
