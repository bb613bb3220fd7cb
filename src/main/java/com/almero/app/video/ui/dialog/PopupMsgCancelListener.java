/*
 * Reports a cancel of the question popup to the QuestionListener's onCancel with the index stored
 * at construction, so the callback knows which prompt was cancelled.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class PopupMsgCancelListener implements DialogInterface.OnCancelListener {
    PopupMsgCancelListener(VideoDialogManager v, VideoDialogManager.QuestionListener nextpopuplistener, int i) {
        this.manager = v;
        this.actionListener = nextpopuplistener;
        this.index = i;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.QuestionListener actionListener;
    private final int index;

    /**
     * Requires a non-null listener; the cancelled dialog is not compared with the manager's popup
     * field.
     */
    public void onCancel(DialogInterface dialoginterface) {
        AppLog.verbose("VideoDialogManager", "onCancel()");
        this.actionListener.onCancel(this.index);
    }
}
