/*
 * Handles each repeat a held rewind RepeatingImageButton reports by seeking backward through
 * seekOnRepeat with the repeat count. It does this only while the player reports a playback state;
 * otherwise the repeat is ignored.
 */
package com.almero.app.video.aot.player;

import android.view.View;

import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.util.AppLog;

class RewindRepeatListener implements RepeatingImageButton.RepeatListener {

	final AOTPlayerSkinControl skinControl;

	RewindRepeatListener(AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onRepeat2(View v, long howlong, int repcnt) {
		AppLog.debug("AOTPlayerSkinControl", "onRepeat() in mREWListener  howlong : "+howlong+", repcnt : "+repcnt);

		if (skinControl.videoPlayer.isInPlaybackState()) {
			skinControl.seekOnRepeat(false/*isFastForward*/, false, repcnt);
		}
	}

}
