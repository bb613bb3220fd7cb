/*
 * Confirm button for the radio-button dialog: sends the stored option index and the manager's
 * sortIndex to onConfirm, then dismisses the dialog.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class RadioButtonOkListener implements DialogInterface.OnClickListener {
    RadioButtonOkListener(final VideoDialogManager videoDialogManager, VideoDialogManager.RadioOptionListener sortindexlistener, int i) {
        this.manager = videoDialogManager;
        this.selectionListener = sortindexlistener;
        this.optionIndex = i;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.RadioOptionListener selectionListener;
    private final int optionIndex;

    public void onClick(DialogInterface dialoginterface, int i) {
        if (this.manager.radioButtonDialog != null && this.manager.radioButtonDialog.equals(dialoginterface)) {
            // sortIndex is written by the item click handler, so it holds the latest pick; with no
            // pick yet it keeps whatever value it had before.
            this.selectionListener.onConfirm(this.optionIndex, this.manager.sortIndex);
            this.manager.radioButtonDialog.dismiss();
        }
    }
}
