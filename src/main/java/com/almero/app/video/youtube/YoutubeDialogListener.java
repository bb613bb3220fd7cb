/*
 * Handles the confirm and cancel buttons of the network information dialog for a
 * YoutubeListFragment. On confirm it stores the network choice, refreshes the loader and replays
 * the action the fragment recorded in pendingAction; on cancel it only sets the shared flag and
 * clears that action.
 */
package com.almero.app.video.youtube;

import com.almero.app.video.youtube.dialog.NetworkInfoDialog;

class YoutubeDialogListener implements NetworkInfoDialog.NetworkInfoListener {
	final YoutubeListFragment fragment;

	YoutubeDialogListener(YoutubeListFragment f) {
		fragment = f;
	}

	@Override
	public void onConfirm() {
		// A checked box stores false. checkNetworkForAction then skips the dialog and lets the
		// action proceed.
		fragment.saveNetworkInfo(!fragment.networkDialog.isChecked());

		NetworkChecker.available = false;

		if (fragment.loader != null) {
			fragment.loader.updateData();
		}

		// A value of 2, set by requestRefresh, starts a search; a value of 1, set by a grid click,
		// replays the click at selectedIndex.
		switch (fragment.pendingAction) {
		case 2:
			fragment.controller.startSearch();
			break;

		case 1:
			fragment.controller.onGridItemClick(fragment.getGridView(),
					fragment.selectedIndex);
			break;

		default:
			break;
		}

		// Cleared so a later confirm does not repeat the action.
		fragment.pendingAction = 0;
	}

	@Override
	public void onCancel() {
		NetworkChecker.available = true;

		fragment.pendingAction = 0;
	}
}
