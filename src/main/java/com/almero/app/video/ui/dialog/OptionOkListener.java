/*
 * Button handler that calls the AudioSettingListener's onPositive with no arguments, discarding
 * which button was clicked.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class OptionOkListener implements DialogInterface.OnClickListener {
    OptionOkListener(VideoDialogManager videodialogmanager, VideoDialogManager.AudioSettingListener soundeffectlistener) {
        this.manager = videodialogmanager;
        this.optionListener = soundeffectlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.AudioSettingListener optionListener;

    /**
     * There is no null check, so the listener passed at construction must be non-null.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        AppLog.verbose("VideoDialogManager", "onClick()");
        this.optionListener.onPositive();
    }
}
