/*
 * Routes the buttons of question dialogs to player actions for three dialog type codes, 16, 17 and
 * 21; other codes are ignored, and a dismissal does nothing. For 16 and 17, every answer first
 * clears the flag tied to that dialog (hasNextItem or hdmiMode) before it plays or finishes. For
 * 21, negative and cancel both only unlock and resume when the player is locked.
 */
package com.almero.app.video.aot.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

class MainDialogListener implements VideoDialogManager.QuestionListener {
	final AOTPlayerManager					host;

	MainDialogListener(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void onPositive(int dialogType) {
		switch (dialogType) {
			case 16:
				host.hasNextItem = false;
				// Resumes from m_nSavedResumePos, whereas the negative answer keeps the current
				// position unless divxRental forces a restart at zero.
				host.seekToMsec(host.m_nSavedResumePos);
				VideoUtil.sendMusicPauseBroadcast(host.context, false);
				host.startPlayback();
				break;
			case 17:
				host.hdmiMode = false;
				host.seekToMsec(0);
				host.startVideoPlayback2(true);
				break;
			case 21:
				// completingMode picks the next step: mode 2 passes direction 2, mode 3 passes
				// direction 1, modes 6 to 8 go to the service, and any other mode finishes the
				// player.
				switch (host.completingMode) {
				case 2:
				case 3:
					host.forceRealPrevNextLocalPlayBack(host.completingMode == 2 ? 2 : 1);
					break;
				case 6:
					host.service.playRandom();
					break;
				case 7:
					host.service.playCurrent();
					break;
				case 8:
					host.service.playFolder();
					break;
				default:
					host.finishPlayer();
					break;
				}
				break;
		}
	}

	@Override
	public void onNegative(int dialogType) {
		switch (dialogType) {
			case 16:
				host.hasNextItem = false;
				if (host.divxRental) {
					host.seekToMsec(0);
				}
				VideoUtil.sendMusicPauseBroadcast(host.context, false);
				host.startPlayback();
				break;
			case 17:
				host.hdmiMode = false;
				// Calls processPrevNextLocalPlayBack(1) only when looping is enabled and the
				// playlist has more than one item; otherwise the player finishes.
				if (VideoFeature.isFullScreenLoop() && host.hasMultiplePlaylistItems()) {
					host.processPrevNextLocalPlayBack(1);
				} else {
					host.finishPlayer();
				}
				break;
			case 21:
				if (host.isLocked) {
					host.setLocked(false);
					host.startPlayFromPauseState();
				}
				break;
		}
	}

	@Override
	public void onCancel(int dialogType) {
		AppLog.info("AOTPlayerManager", "onDialogCanceled()  id: " + dialogType);
		switch (dialogType) {
			case 16:
				host.hasNextItem = false;
				host.finishPlayer();
				break;
			case 17:
				host.hdmiMode = false;
				host.finishPlayer();
				break;
			case 21:
				if (host.isLocked) {
					host.setLocked(false);
					host.startPlayFromPauseState();
				}
				break;
		}
	}

	@Override
	public void onDismiss(int dialogType) {
	}
}
