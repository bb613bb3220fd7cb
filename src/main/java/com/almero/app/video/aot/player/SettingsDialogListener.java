/*
 * Handles a change from the settings dialog, and acts only when VideoFeature.isHdmiOutSupported()
 * holds: it unlocks and resumes the player if locked, then stores the changed item on host when
 * bSaveSettingsValue is true.
 */
package com.almero.app.video.aot.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.util.AppLog;

class SettingsDialogListener implements VideoDialogManager.SettingsListener {
	final AOTPlayerManager					host;

	SettingsDialogListener(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onSettingChanged(SettingsItem item, boolean bSaveSettingsValue) {
		AppLog.info("AOTPlayerManager",
				"onDialogDismissed() bSaveSettingsValue : " + bSaveSettingsValue);
		if (VideoFeature.isHdmiOutSupported()) {
			if (host.isLocked) {
				host.setLocked(false);
				host.startPlayFromPauseState();
			}
			if (bSaveSettingsValue) {
				host.setSettingsChangedValue(item);
			}
		}
	}
}
