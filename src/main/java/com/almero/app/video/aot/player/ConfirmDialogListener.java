/*
 * Handles the OK button of a properties dialog: when bookmarks are supported and the player is
 * locked, it unlocks and resumes from pause, and otherwise does nothing.
 */
package com.almero.app.video.aot.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class ConfirmDialogListener implements VideoDialogManager.PropertiesListener {
	final AOTPlayerManager					host;

	ConfirmDialogListener(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onOk() {
		AppLog.info("AOTPlayerManager", "onDialogDismissed()");
		if (VideoFeature.supportsBookmark()) {
			// 잠금화면이 설정되어 있을 경우,
			if (host.isLocked) {
				host.setLocked(false);
				host.startPlayFromPauseState();
			}
		}
	}
}
