/*
 * Reports a dialog cancel to the AudioSettingListener's onCancel together with the index fixed at
 * construction.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class OptionCancelListener implements DialogInterface.OnCancelListener {
    OptionCancelListener(VideoDialogManager videodialogmanager, VideoDialogManager.AudioSettingListener soundeffectlistener, int i) {
        this.manager = videodialogmanager;
        this.optionListener = soundeffectlistener;
        this.index = i;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.AudioSettingListener optionListener;
    private final int index;

    /**
     * The callback has no null check, so a non-null listener must be passed at construction or the
     * cancel throws.
     */
    public void onCancel(DialogInterface dialoginterface) {
        AppLog.verbose("VideoDialogManager", "onCancel()");
        this.optionListener.onCancel(this.index);
    }
}
