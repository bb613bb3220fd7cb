/*
 * Button handler that reports a negative answer to a QuestionListener, passing the index fixed at
 * construction instead of the clicked button's index.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class DialogOptionClickListener implements DialogInterface.OnClickListener {
    DialogOptionClickListener(VideoDialogManager v, VideoDialogManager.QuestionListener nextpopuplistener, int i) {
        this.manager = v;
        this.actionListener = nextpopuplistener;
        this.index = i;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.QuestionListener actionListener;
    /**
     * Passed back unchanged to onNegative so the callback can tell which prompt was answered.
     */
    private final int index;

    public void onClick(DialogInterface dialog, int i) {
        AppLog.verbose("VideoDialogManager", "onClick()");
        this.actionListener.onNegative(this.index);
    }
}
