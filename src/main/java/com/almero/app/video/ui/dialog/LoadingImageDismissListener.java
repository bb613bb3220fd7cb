/*
 * Cleans up the manager's loading state when the loading dialog closes: stops the image's
 * animation, then drops both the image and dialog references.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class LoadingImageDismissListener implements DialogInterface.OnDismissListener {
    LoadingImageDismissListener(final VideoDialogManager videoDialogManager) {
        this.manager = videoDialogManager;
    }

    final VideoDialogManager manager;

    public void onDismiss(DialogInterface dialoginterface) {
        if (manager.loadingImage != null) {
            AppLog.warn("VideoDialogManager", "Loading Image Dialog -> Dismiss : Clear Animation..");
            manager.loadingImage.clearAnimation();
            this.manager.loadingImage = null;
        }
        // Cleared even when no image was set, so the next loading dialog starts from null.
        this.manager.loadingDialog = null;
    }
}
