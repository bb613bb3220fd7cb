/*
 * Forwards a dialog cancel to a OneButtonListener with the index fixed at construction, so one
 * callback can tell several dialogs apart.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class CancelCallbackListener2 implements DialogInterface.OnCancelListener {
    final VideoDialogManager manager;
    private final VideoDialogManager.OneButtonListener callback;
    /**
     * Passed unchanged to onCancel; nothing here checks it against a range.
     */
    private final int index;
    CancelCallbackListener2(VideoDialogManager _man, VideoDialogManager.OneButtonListener c, int i){
        manager = _man;
        this.callback = c;
        this.index = i;
    }
    @Override
    public void onCancel(DialogInterface dialog){
        AppLog.verbose("VideoDialogManager", "onCancel()");
        callback.onCancel(index);
    }
}
