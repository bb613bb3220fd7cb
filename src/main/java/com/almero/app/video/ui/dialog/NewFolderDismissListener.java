/*
 * Calls NewFolderListener.onDismiss each time its dialog is dismissed, whatever the cause; with no
 * listener set, it does nothing.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class NewFolderDismissListener implements DialogInterface.OnDismissListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.NewFolderListener mCallback;
    NewFolderDismissListener(VideoDialogManager videoDialogManager, VideoDialogManager.NewFolderListener listener) {
        mOwner          = videoDialogManager;
        mCallback = listener;
    }
    public void onDismiss(DialogInterface dialog) {     
        if(mCallback != null) {
            mCallback.onDismiss();   
        }
    }
}
