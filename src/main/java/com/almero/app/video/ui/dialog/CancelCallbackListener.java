/*
 * Forwards a dialog cancel to the LoadingCancelListener's onCancel callback.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class CancelCallbackListener implements DialogInterface.OnCancelListener {
    CancelCallbackListener(final VideoDialogManager videoDialogManager, VideoDialogManager.LoadingCancelListener loadingcancellistener) {
        this.manager = videoDialogManager;
        this.cancelListener = loadingcancellistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.LoadingCancelListener cancelListener;

    public void onCancel(DialogInterface dialoginterface) {
        // The constructor accepts a null callback, so this check turns the cancel into a no-op
        // when none was given.
        if (this.cancelListener != null) {
            this.cancelListener.onCancel();
        }
    }
}
