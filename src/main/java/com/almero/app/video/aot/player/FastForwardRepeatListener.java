/*
 * Handles each repeat a held fast-forward RepeatingImageButton reports by seeking forward through
 * seekOnRepeat with the repeat count. It does this only while the player reports a playback state;
 * otherwise the repeat is ignored.
 */
package com.almero.app.video.aot.player;

import android.view.View;

import com.almero.app.video.ui.player.assist.RepeatingImageButton;
import com.almero.app.video.util.AppLog;

class FastForwardRepeatListener implements RepeatingImageButton.RepeatListener {

	final AOTPlayerSkinControl skinControl;

	FastForwardRepeatListener(AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onRepeat2(View v, long howlong, int repcnt) {
		AppLog.debug("AOTPlayerSkinControl", "onRepeat() in mFFListener  howlong : "+howlong+", repcnt : "+repcnt);
		
		if (skinControl.videoPlayer.isInPlaybackState()) {
			skinControl.seekOnRepeat(true/*isFastForward*/, false, repcnt);
		}
	}

}
