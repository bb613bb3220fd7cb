/*
 * Cancel listener that reports a cancelled dialog through InformationDismissListener.onDismiss
 * with the position given at construction.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class DialogCancelListener implements DialogInterface.OnCancelListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.InformationDismissListener mCallback;
    private final int            mPosition;

    DialogCancelListener(VideoDialogManager videoDialogManager,
                            VideoDialogManager.InformationDismissListener listener, int position) {
        mOwner          = videoDialogManager;
        mCallback = listener;
        mPosition = position;
    }
    
    /**
     * No field of the owner is compared with the dialog, so it reports whichever dialog it is
     * attached to.
     */
    public void onCancel(DialogInterface dialog) {
        AppLog.verbose("VideoDialogManager", "onCancel()");
        mCallback.onDismiss(mPosition);
    }
}
