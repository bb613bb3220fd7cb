/*
 * Reports the dismissal of the manager's popupMsgDialog to a OneButtonListener with the index
 * fixed at construction, then clears that reference.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class DialogDismissListener2 implements DialogInterface.OnDismissListener {
    final VideoDialogManager manager;
    private final VideoDialogManager.OneButtonListener callback;
    private final int index;
    
    DialogDismissListener2(VideoDialogManager _man, VideoDialogManager.OneButtonListener c, int i){
        manager = _man;
        this.callback = c;
        this.index = i;
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialog);
        AppLog.verbose("VideoDialogManager", "             mPopupMsgDialog: " + manager.popupMsgDialog);
        
        // Dismissals of any other dialog are only logged; clearing the field after the callback
        // means a second dismiss of the same dialog does not call back again.
        if(manager.popupMsgDialog != null && manager.popupMsgDialog.equals(dialog)){
            callback.onDismiss(index);
            manager.popupMsgDialog = null;
        }
    }
}
