/*
 * Cancel button listener that only logs; clearing the chooser reference is left to
 * SubtitleChooserDismissListener when the dialog is dismissed.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class SubtitleCancelClickListener implements android.content.DialogInterface.OnClickListener {
    final VideoDialogManager manager;
    SubtitleCancelClickListener(VideoDialogManager _man){
        manager = _man;
    }
    @Override
    public void onClick(DialogInterface dialog, int which){
        AppLog.verbose("VideoDialogManager", "m_SubtitleFileChooserDialog Cancel onClick()");
    }
}
