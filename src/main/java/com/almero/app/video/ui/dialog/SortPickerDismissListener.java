/*
 * When the manager's sortPickerDialog is dismissed, calls the SortPickerListener's onDismiss and
 * clears the field.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class SortPickerDismissListener implements DialogInterface.OnDismissListener {
    SortPickerDismissListener(VideoDialogManager videodialogmanager, VideoDialogManager.SortPickerListener sortpickerlistener) {
        this.manager = videodialogmanager;
        this.sortPickerListener = sortpickerlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.SortPickerListener sortPickerListener;

    public void onDismiss(DialogInterface dialoginterface) {
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialoginterface);
        AppLog.verbose("VideoDialogManager", "             mSortPickerDialog: " + this.manager.sortPickerDialog);
        // This tracks sortPickerDialog, not the sortDialog that the click handler dismisses; the
        // check lets only the current picker dialog trigger the callback, and clearing the field
        // prevents a second report.
        if (this.manager.sortPickerDialog != null && this.manager.sortPickerDialog.equals(dialoginterface)) {
            this.sortPickerListener.onDismiss();
            this.manager.sortPickerDialog = null;
        }
    }
}
