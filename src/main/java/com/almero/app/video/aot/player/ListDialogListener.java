/*
 * Handles the dismissal of a share dialog, and acts only when VideoFeature.isRemoteOff() holds and
 * the player is locked.
 */
package com.almero.app.video.aot.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class ListDialogListener implements VideoDialogManager.ShareListener {
	final AOTPlayerManager					host;

	ListDialogListener(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onDismiss(boolean bListClicked) {
		AppLog.info("AOTPlayerManager", "onDialogDismissed()  bListClicked: "
						+ bListClicked);
		if (VideoFeature.isRemoteOff()) {
			if (host.isLocked) { // 잠금화면이 설정되어 있을 경우,
				host.setLocked(false);
				// A list click unlocks without resuming and sets isCaptioned instead; any other
				// dismissal resumes from pause.
				if (bListClicked) {
					host.isCaptioned = true;
				} else {
					host.startPlayFromPauseState();
				}
			}
		}
	}
}
