/*
 * Handles a single tap on the fast-forward button by asking AOTPlayerSkinControl to seek one step
 * forward, with the second flag set to false.
 */
package com.almero.app.video.aot.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class FastForwardClickListener implements View.OnClickListener {

	final AOTPlayerSkinControl skinControl;

	FastForwardClickListener(AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onClick(View v) {

		AppLog.debug("AOTPlayerSkinControl", "click FF");

		skinControl.seekByStep(true/*isFastForward*/, false);
	}

}
