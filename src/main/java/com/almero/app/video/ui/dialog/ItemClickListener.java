/*
 * Click listener that reports any click on its dialog through InformationDismissListener.onDismiss
 * with the position given at construction, ignoring which item or button was chosen.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class ItemClickListener implements DialogInterface.OnClickListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.InformationDismissListener mCallback;
    private final int mPosition;

    ItemClickListener(VideoDialogManager videoDialogManager,
            VideoDialogManager.InformationDismissListener listener, int position) {
        mOwner          = videoDialogManager;
        mCallback = listener;
        mPosition = position;
    }

    public void onClick(DialogInterface dialog, int which) {
        AppLog.verbose("VideoDialogManager", "onClick()");
        // The callback is not null-checked, so one must be supplied.
        mCallback.onDismiss(mPosition);
    }
}
