/*
 * Calls NetworkListener.onDismiss when the dismissed dialog is the one held in the owner's
 * useDataNetworkDialog.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class PopupDismissListener implements DialogInterface.OnDismissListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.NetworkListener mCallback;
    PopupDismissListener(VideoDialogManager videoDialogManager, VideoDialogManager.NetworkListener listener) {
        mOwner          = videoDialogManager;
        mCallback = listener;
    }
    public void onDismiss(DialogInterface dialog) {
        // The field is not cleared afterwards, so each later dismiss of that same dialog reports
        // again.
        if ((mOwner.useDataNetworkDialog != null)
                && mOwner.useDataNetworkDialog.equals(dialog)) {
            if(mCallback != null) {
                mCallback.onDismiss();
            }
        }
    }
}
