/*
 * When the manager's current popup message dialog is dismissed, calls the QuestionListener's
 * onDismiss with the stored index and clears the popupMsgDialog field.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class PopupMsgDismissListener implements DialogInterface.OnDismissListener {
    PopupMsgDismissListener(VideoDialogManager v, VideoDialogManager.QuestionListener nextpopuplistener, int i) {
        this.manager = v;
        this.actionListener = nextpopuplistener;
        this.index = i;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.QuestionListener actionListener;
    private final int index;

    public void onDismiss(DialogInterface dialogInterface) {
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialogInterface);
        AppLog.verbose("VideoDialogManager", "             mPopupMsgDialog: " + this.manager.popupMsgDialog);
        // Matching against the field skips dismissals of a popup that has already been replaced,
        // and clearing it afterwards makes the callback fire once per popup.
        if (this.manager.popupMsgDialog != null && this.manager.popupMsgDialog.equals(dialogInterface)) {
            this.actionListener.onDismiss(this.index);
            this.manager.popupMsgDialog = null;
        }
    }
}
