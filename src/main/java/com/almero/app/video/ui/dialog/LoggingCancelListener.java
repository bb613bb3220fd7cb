/*
 * Cancel listener that only logs a verbose line; the manager it holds is stored but not used.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class LoggingCancelListener implements DialogInterface.OnCancelListener {
    final VideoDialogManager manager;

    LoggingCancelListener(VideoDialogManager _man){
        manager = _man;
    }

    @Override
    public void onCancel(DialogInterface dialog){
        AppLog.verbose("VideoDialogManager", "onCancel()");
    }
}
