/*
 * Reports the current index of the manager's moving-thumbnail dialog to the result listener when
 * that dialog is dismissed, then clears the manager's reference to it.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class CallbackDismissListener implements DialogInterface.OnDismissListener {
    CallbackDismissListener(final VideoDialogManager videoDialogManager, VideoDialogManager.MovingThumbnailListener movingthumbnaillistener) {
        this.manager = videoDialogManager;
        this.resultListener = movingthumbnaillistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.MovingThumbnailListener resultListener;

    public void onDismiss(DialogInterface dialog) {
        AppLog.verbose("VideoDialogManager", "onDismiss()");
        // Comparing against the field ignores dismissals of any other dialog, and nulling the
        // field afterwards means each thumbnail dialog is reported once.
        if (this.manager.movingThumbnailDialog != null && this.manager.movingThumbnailDialog.equals(dialog)) {
            this.resultListener.onChanged(this.manager.movingThumbnailDialog.getIndex());
            this.manager.movingThumbnailDialog = null;
        }
    }
}
