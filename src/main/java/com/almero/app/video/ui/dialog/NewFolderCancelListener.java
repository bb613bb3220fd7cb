/*
 * Negative-button listener that forwards a click to NewFolderListener.onCancel; with no listener
 * set, the click does nothing.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class NewFolderCancelListener implements DialogInterface.OnClickListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.NewFolderListener mCallback;
    
    NewFolderCancelListener(VideoDialogManager videoDialogManager, VideoDialogManager.NewFolderListener listener) {
        mOwner          = videoDialogManager;
        mCallback = listener;
    }
       
    public void onClick(DialogInterface dialog, int which) {
        if(mCallback != null) {
            mCallback.onCancel();
        }       
    }
}
