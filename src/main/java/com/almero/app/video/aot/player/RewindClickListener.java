/*
 * Handles a single tap on the rewind button by asking AOTPlayerSkinControl to seek one step
 * backward, with the second flag set to false.
 */
package com.almero.app.video.aot.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class RewindClickListener implements View.OnClickListener {

	final AOTPlayerSkinControl skinControl;

	RewindClickListener(AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onClick(View v) {

		AppLog.debug("AOTPlayerSkinControl", "click REW");

		skinControl.seekByStep(false/*isFastForward*/, false);
	}

}
