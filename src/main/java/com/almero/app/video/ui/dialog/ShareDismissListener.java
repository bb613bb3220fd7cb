package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class ShareDismissListener implements DialogInterface.OnDismissListener {
    final VideoDialogManager manager;
    private final VideoDialogManager.ShareListener callback;
    
    ShareDismissListener(VideoDialogManager _man, VideoDialogManager.ShareListener c){
        this.manager = _man;
        this.callback = c;
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialog);
        AppLog.verbose("VideoDialogManager", "             mShareDialog: " + manager.shareDialog);
        
        // The callback gets isListDialogDisplayed only for the current shareDialog. The flag is reset
        // after every dismissal, so the next open starts false.
        if(manager.shareDialog != null && manager.shareDialog.equals(dialog)){
            callback.onDismiss(manager.isListDialogDisplayed);
            manager.shareDialog = null;
        }
        manager.isListDialogDisplayed = false;
    }
}
