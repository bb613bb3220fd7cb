/*
 * Reacts to the network dialog shown before a cloud operation. OK clears the sync-in-progress flag
 * and turns the data network off when the checkbox was ticked. It then maps the fragment's
 * currentState to a message: 1 and 2 become the sync check (2), 3 and 5 the download (7), and 4
 * and 6 the playback (6). Cancel and Settings set the flag back to true and show the
 * unable-to-load status when the list is empty outside selection mode.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.database.Cursor;

import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.util.NetworkUtil;
import com.almero.app.video.ui.dialog.VideoDialogManager;

/**
 * Listener for the network dialog shown before a sync
 */
class TCloudSyncDialogListener implements VideoDialogManager.NetworkListener {
    /**
     * Tracks the dialog's checkbox; onDismiss resets it, so a ticked state does not carry past a
     * dismissed dialog.
     */
    private boolean syncChecked;
    final MediaListFragment fragment;

    TCloudSyncDialogListener(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCheckChanged(boolean check) {
        syncChecked = check;
    }

    @Override
    public void onOk() {
        // Without a host or handler, OK does nothing at all, not even changing the sync flag or
        // the data network.
        if (fragment.host == null || fragment.messageHandler == null) {
            return;
        }

        CloudAvailability
                .setSyncInProgress(false);
        if (syncChecked) {
            NetworkUtil.setDataNetworkEnabled(fragment.context,
                    false);
        }
        switch (fragment.currentState) {
            case 1:
                // only when no sync status is known yet
                if (fragment.syncStatus != 0) {
                    return;
                }
            case 2:
                fragment.messageHandler
                        .sendEmptyMessage(2);
                break;
            case 3:
            case 5:
                fragment.messageHandler
                        .sendEmptyMessage(7);
                break;
            case 4:
            case 6:
                fragment.messageHandler
                        .sendEmptyMessage(6);
                break;
            default:
                break;
        }
    }

    @Override
    public void onCancel() {
        checkCacheAndRefresh();
    }

    @Override
    public void onSettings() {
        checkCacheAndRefresh();
    }

    @Override
    public void onDismiss() {
        syncChecked = false;
    }

    /**
     * Shows the unable-to-load status when the list is empty
     */
    private void checkCacheAndRefresh() {
        CloudAvailability
                .setSyncInProgress(true);

        // In selection mode nothing is shown, whatever the cursor holds.
        if (!fragment.isSelectionMode()) {
            Cursor cursor = fragment.getCursor();
            if (cursor == null || cursor.getCount() <= 0) {
                fragment.showStatus(2);
            }
        }
    }
}
