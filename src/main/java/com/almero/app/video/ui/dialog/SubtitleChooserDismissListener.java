/*
 * Clears the manager's subtitleFileChooserDialog when that same dialog is dismissed, so the
 * manager does not keep a closed chooser.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class SubtitleChooserDismissListener implements DialogInterface.OnDismissListener {
    final VideoDialogManager manager;
    SubtitleChooserDismissListener(VideoDialogManager _man){
        manager = _man;
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialog);
        AppLog.verbose("VideoDialogManager", "             mSubtitleFileChooserDialog: " + manager.subtitleFileChooserDialog);
        
        // The equals check stops a late dismiss from an older chooser from clearing a newer one
        // stored in the field.
        if(manager.subtitleFileChooserDialog != null && manager.subtitleFileChooserDialog.equals(dialog)){
            manager.subtitleFileChooserDialog = null;
        }
    }
}
