/*
 * Reports the end of the manager's aotDicDeletedDialog to a callback, passing whether a
 * detail-view click set isAotDeletedDialogDisplayed first, and then resets that dialog reference
 * and the flag.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class AotDismissListener implements DialogInterface.OnDismissListener {
    final VideoDialogManager manager;
    private final VideoDialogManager.AotDicDismissListener callback;
    
    AotDismissListener(VideoDialogManager _man, VideoDialogManager.AotDicDismissListener c){
        this.manager = _man;
        this.callback = c;
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialog);
        AppLog.verbose("VideoDialogManager", "             m_AOTDicDeleted_N_DisabledDialog: " + manager.aotDicDeletedDialog);
        
        // Only the manager's current dialog triggers the callback; the flag is reset after any
        // dismissal, so the next open starts false.
        if(manager.aotDicDeletedDialog != null && manager.aotDicDeletedDialog.equals(dialog)){
            callback.onDismiss(manager.isAotDeletedDialogDisplayed);
            manager.aotDicDeletedDialog = null;
        }
        manager.isAotDeletedDialogDisplayed = false;
    }
}
