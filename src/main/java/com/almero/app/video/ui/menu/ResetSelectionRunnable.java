/*
 * Sets the activity's last clicked position back to -1, so ListItemClickListener accepts the next
 * click on any row.
 */
package com.almero.app.video.ui.menu;

class ResetSelectionRunnable implements Runnable {
    final ListSettingsActivity activity;

    ResetSelectionRunnable(ListSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void run() {
        ListSettingsActivity activity = this.activity;
        activity.lastPosition = -1;
    }
}
