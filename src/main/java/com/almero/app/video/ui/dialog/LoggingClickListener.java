/*
 * Button listener that only logs the click; the button index and the stored manager go unused.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class LoggingClickListener implements android.content.DialogInterface.OnClickListener {
    final VideoDialogManager manager;
    LoggingClickListener(VideoDialogManager _man){
        manager = _man;
    }
    @Override
    public void onClick(DialogInterface dialog, int which){
        AppLog.verbose("VideoDialogManager", "onClick()");
    }
}
