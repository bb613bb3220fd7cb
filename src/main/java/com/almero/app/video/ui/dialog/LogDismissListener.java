/*
 * Dismiss listener that only writes a verbose log line; it keeps a reference to the manager but
 * never reads it.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class LogDismissListener implements DialogInterface.OnDismissListener {
    final VideoDialogManager manager;
    LogDismissListener(VideoDialogManager _man){
        this.manager = _man;
    }

    @Override
    public void onDismiss(DialogInterface dialog){
        AppLog.verbose("VideoDialogManager", "onDismiss()");
    }
}
