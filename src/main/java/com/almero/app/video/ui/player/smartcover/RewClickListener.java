package com.almero.app.video.ui.player.smartcover;

import android.view.View;

import com.almero.app.video.util.AppLog;

class RewClickListener implements View.OnClickListener {

	final SmartCoverSkinControl skinControl;

	RewClickListener(SmartCoverSkinControl skinControl) {
		this.skinControl = skinControl;
	}


	@Override
	public void onClick(View v) {
		AppLog.d("SmartCoverSkinControl_VideoPlayer", "click REW");
		// Calls seekWhenFfRewOnClickEvent with false, false. The FF click passes true as the first argument.
		skinControl.seekWhenFfRewOnClickEvent(false, false);
	}
}
