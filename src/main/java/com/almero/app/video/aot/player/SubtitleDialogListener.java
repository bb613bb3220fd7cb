/*
 * Handles one-button dialogs with type codes 33 to 38. The positive button calls
 * processPrevNextLocalPlayBack(3) when the playlist has multiple items and finishes the player
 * otherwise, while cancel always finishes it. Other codes and dismissals are ignored.
 */
package com.almero.app.video.aot.player;

import com.almero.app.video.ui.dialog.VideoDialogManager;

class SubtitleDialogListener implements VideoDialogManager.OneButtonListener {
	final AOTPlayerManager					host;

	SubtitleDialogListener(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onPositive(int dialogType) {
		switch (dialogType) {
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
				if (host.hasMultiplePlaylistItems()) {
					host.processPrevNextLocalPlayBack(3);
				} else {
					host.finishPlayer();
				}
				break;
		}
	}

	@Override
	public void onCancel(int dialogType) {
		switch (dialogType) {
			case 33:
			case 34:
			case 35:
			case 36:
			case 37:
			case 38:
				host.finishPlayer();
				break;
		}
	}

	@Override
	public void onDismiss(int dialogType) {
	}
}
