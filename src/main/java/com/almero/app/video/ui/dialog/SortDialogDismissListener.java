/*
 * When the manager's sortDialog is dismissed, notifies the SortPickerListener through onDismiss
 * and clears the field.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class SortDialogDismissListener implements DialogInterface.OnDismissListener {
    SortDialogDismissListener(VideoDialogManager videodialogmanager, VideoDialogManager.SortPickerListener sortpickerlistener) {
        this.manager = videodialogmanager;
        this.sortListener = sortpickerlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.SortPickerListener sortListener;

    public void onDismiss(DialogInterface dialoginterface) {
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialoginterface);
        AppLog.verbose("VideoDialogManager", "             mSortDialog: " + this.manager.sortDialog);
        // The equality check keeps dismissals of other dialogs from firing the callback, and
        // nulling the field afterwards means each sortDialog is reported once.
        if (this.manager.sortDialog != null && this.manager.sortDialog.equals(dialoginterface)) {
            this.sortListener.onDismiss();
            this.manager.sortDialog = null;
        }
    }
}
