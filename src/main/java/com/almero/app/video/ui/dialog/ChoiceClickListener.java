/*
 * Button listener that forwards a press to OneButtonListener.onPositive with the position given at
 * construction.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class ChoiceClickListener implements DialogInterface.OnClickListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.OneButtonListener mCallback;
    private final int            mPosition;

    ChoiceClickListener(VideoDialogManager videoDialogManager,
            VideoDialogManager.OneButtonListener listener, int position) {
        mOwner          = videoDialogManager;
        mCallback = listener;
        mPosition = position;
    }
    
    /**
     * Which button was pressed is ignored, and the callback is not null-checked, so a listener
     * must be supplied.
     */
    public void onClick(DialogInterface dialog, int which) {
        AppLog.verbose("VideoDialogManager", "onClick()");
        mCallback.onPositive(mPosition);
    }
}
