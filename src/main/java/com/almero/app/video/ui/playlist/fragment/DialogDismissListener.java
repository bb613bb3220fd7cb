/*
 * Reacts to the share dialog closing for a ListEventExecutor: when the dialog reports that a list
 * entry was clicked, the fragment's selection action mode is ended.
 */
package com.almero.app.video.ui.playlist.fragment;

import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class DialogDismissListener implements VideoDialogManager.ShareListener {
	final ListEventExecutor executor;

	DialogDismissListener(ListEventExecutor wrapped) {
		executor = wrapped;
	}

	@Override
	public void onDismiss(boolean bListClicked) {
		AppLog.d("MOVIE_LocalListEventExecutor", "onDialogDismissed()  bListClicked: " + bListClicked);
		if (bListClicked) {
			if (executor.fragment != null) {
				executor.fragment.finishActionMode();
			}
		}
	}
}
