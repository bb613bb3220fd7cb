/*
 * On a tap of the settings button, first calls setReleaseControlPanel2 on the skin control, then
 * asks that control's player to show its settings dialog.
 */
package com.almero.app.video.aot.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class SettingsClickListener implements View.OnClickListener {

	final AOTPlayerSkinControl skinControl;

	SettingsClickListener(AOTPlayerSkinControl skinControl) {
		this.skinControl = skinControl;
	}

	@Override
	public void onClick(View v) {
		AppLog.debug("AOTPlayerSkinControl", "onClick() AOTSettingsBtn");

		skinControl.setReleaseControlPanel2();
        skinControl.videoPlayer.showSettingsDialog();
	}

}
