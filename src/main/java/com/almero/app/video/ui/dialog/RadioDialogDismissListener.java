/*
 * When the manager's radio-button dialog is dismissed, calls the RadioOptionListener's onCancel
 * and clears the dialog field.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class RadioDialogDismissListener implements DialogInterface.OnDismissListener {
    RadioDialogDismissListener(VideoDialogManager videodialogmanager, VideoDialogManager.RadioOptionListener sortindexlistener) {
        this.manager = videodialogmanager;
        this.selectionListener = sortindexlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.RadioOptionListener selectionListener;

    public void onDismiss(DialogInterface dialoginterface) {
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialoginterface);
        AppLog.verbose("VideoDialogManager", "             mRadioBtnDialog: " + this.manager.radioButtonDialog);
        // When attached to the same dialog as the click and confirm handlers, their dismiss calls
        // also lead here, so onCancel follows onPreview or onConfirm as well as a plain close.
        if (this.manager.radioButtonDialog != null && this.manager.radioButtonDialog.equals(dialoginterface)) {
            this.selectionListener.onCancel();
            this.manager.radioButtonDialog = null;
        }
    }
}
