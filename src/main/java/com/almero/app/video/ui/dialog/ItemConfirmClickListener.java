/*
 * Turns a button click on the dialog it is attached to into onPositive on a QuestionListener, with
 * the index fixed at construction.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class ItemConfirmClickListener implements android.content.DialogInterface.OnClickListener {
    final VideoDialogManager manager;
    private final VideoDialogManager.QuestionListener callback;
    private final int index;
    ItemConfirmClickListener(VideoDialogManager _man, VideoDialogManager.QuestionListener c, int i){
        manager = _man;
        this.callback = c;
        this.index = i;
    }
    @Override
    public void onClick(DialogInterface dialog, int which){
        AppLog.verbose("VideoDialogManager", "onClick()");
        callback.onPositive(index);
    }
}
