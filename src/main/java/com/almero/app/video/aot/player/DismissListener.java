/*
 * Maps the type code of a dismissed information dialog to a player action: six codes finish the
 * player, two resume playback from pause, and any other code is ignored.
 */
package com.almero.app.video.aot.player;

import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class DismissListener implements VideoDialogManager.InformationDismissListener {
	final AOTPlayerManager					host;

	DismissListener(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onDismiss(int dialogType) {
		AppLog.info("AOTPlayerManager", "onDialogDismissed()  id: " + dialogType);
		switch (dialogType) {
			case 48:
			case 49:
			case 50:
			case 51:
			case 55:
			case 56:
				host.finishPlayer();
				break;

			case 52:
			case 53:
				host.startPlayFromPauseState();
				break;

			default:
				break;
		}
	}
}
