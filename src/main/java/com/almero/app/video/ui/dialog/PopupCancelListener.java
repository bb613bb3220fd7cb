/*
 * Cancelling the dialog held in the owner's useDataNetworkDialog calls NetworkListener.onSettings,
 * not onCancel.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class PopupCancelListener implements DialogInterface.OnCancelListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.NetworkListener mCallback;
    PopupCancelListener(VideoDialogManager videoDialogManager, VideoDialogManager.NetworkListener listener) {
        mOwner          = videoDialogManager;
        mCallback = listener;
    }
    public void onCancel(DialogInterface dialog) {
        // Cancels of other dialogs are ignored, and the field is left set.
        if ((mOwner.useDataNetworkDialog != null)
                && mOwner.useDataNetworkDialog.equals(dialog)) {
            if(mCallback != null) {
                mCallback.onSettings();
            }
        }
    }
}
