/*
 * Sends a tap on the fast-forward button to seekWhenFfRewOnClickEvent with the first flag true
 * (the rewind listener passes false) and the second false.
 */
package com.almero.app.video.ui.player.smartcover;

import android.view.View;

import com.almero.app.video.util.AppLog;

class FfClickListener implements View.OnClickListener {
	
	final SmartCoverSkinControl skinControl;

	FfClickListener(SmartCoverSkinControl skinControl) {
		this.skinControl = skinControl;
	}
	
	
	@Override
	public void onClick(View v) {
		AppLog.d("SmartCoverSkinControl_VideoPlayer", "click FF");
		skinControl.seekWhenFfRewOnClickEvent(true, false);
	}
}
