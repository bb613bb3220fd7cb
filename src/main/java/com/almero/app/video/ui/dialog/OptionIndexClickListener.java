/*
 * Button handler that reports a negative choice to an AudioSettingListener, sending the stored
 * index instead of the clicked button's index.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class OptionIndexClickListener implements DialogInterface.OnClickListener {
    OptionIndexClickListener(VideoDialogManager videodialogmanager, VideoDialogManager.AudioSettingListener soundeffectlistener, int i) {
        this.manager = videodialogmanager;
        this.optionListener = soundeffectlistener;
        this.index = i;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.AudioSettingListener optionListener;
    private final int index;

    /**
     * The i argument is ignored: a listener built with index 2 reports onNegative(2) whichever
     * button fires it.
     */
    public void onClick(DialogInterface dialoginterface, int i) {
        AppLog.verbose("VideoDialogManager", "onClick()");
        this.optionListener.onNegative(this.index);
    }
}
