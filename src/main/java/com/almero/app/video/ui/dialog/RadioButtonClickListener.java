/*
 * Handles a choice in the manager's radio-button dialog: records the chosen position in the shared
 * sortIndex and, unless the dialog is meant to stay open, previews the choice and closes the
 * dialog.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class RadioButtonClickListener implements DialogInterface.OnClickListener {
    RadioButtonClickListener(VideoDialogManager v, boolean flag, VideoDialogManager.RadioOptionListener sortindexlistener, int i) {
        this.manager = v;
        this.keepOpen = flag;
        this.selectionListener = sortindexlistener;
        this.optionIndex = i;
    }

    final VideoDialogManager manager;
    private final boolean keepOpen;
    private final VideoDialogManager.RadioOptionListener selectionListener;
    private final int optionIndex;

    public void onClick(DialogInterface dialoginterface, int i) {
        this.manager.sortIndex = i;
        // With keepOpen true only sortIndex changes, leaving the confirm button to report it
        // through onConfirm.
        if (!this.keepOpen && this.manager.radioButtonDialog != null && this.manager.radioButtonDialog.equals(dialoginterface)) {
            this.selectionListener.onPreview(this.optionIndex, i);
            this.manager.radioButtonDialog.dismiss();
        }
    }
}
