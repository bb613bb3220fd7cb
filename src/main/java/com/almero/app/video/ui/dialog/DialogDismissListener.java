/*
 * Reports the dismissal of the owner's popup message dialog through
 * InformationDismissListener.onDismiss with the position given at construction, then clears the
 * owner's popupMsgDialog field.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class DialogDismissListener implements DialogInterface.OnDismissListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.InformationDismissListener mCallback;
    private final int            mPosition;

    DialogDismissListener(VideoDialogManager videoDialogManager,
                            VideoDialogManager.InformationDismissListener listener, int position) {
        mOwner          = videoDialogManager;
        mCallback = listener;
        mPosition = position;
    }
    
    public void onDismiss(DialogInterface dialog) {
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: "
                + dialog);
        AppLog.verbose("VideoDialogManager", "             mPopupMsgDialog: "
                + mOwner.popupMsgDialog);

        // Dismissals of any dialog other than the one held in popupMsgDialog are ignored. Clearing
        // the field after the callback keeps a second dismiss of the same dialog from reporting
        // again.
        if ((mOwner.popupMsgDialog != null)
                && mOwner.popupMsgDialog.equals(dialog)) {
            mCallback.onDismiss(mPosition);

            mOwner.popupMsgDialog = null;
        }
    }
}
