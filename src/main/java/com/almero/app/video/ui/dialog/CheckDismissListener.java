/*
 * Notifies the VMotionListener through onDismiss when the manager's vMotionTutorialDialog is the
 * dialog being dismissed.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class CheckDismissListener implements DialogInterface.OnDismissListener {
    CheckDismissListener(final VideoDialogManager videoDialogManager, VideoDialogManager.VMotionListener vmotionlistener) {
        this.manager = videoDialogManager;
        this.checkListener = vmotionlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.VMotionListener checkListener;

    public void onDismiss(DialogInterface dialoginterface) {
        // All three conditions must hold; unlike most dismiss listeners here, the manager field is
        // left set afterwards.
        if (this.manager.vMotionTutorialDialog != null && this.manager.vMotionTutorialDialog.equals(dialoginterface) && this.checkListener != null) {
            this.checkListener.onDismiss();
        }
    }
}
