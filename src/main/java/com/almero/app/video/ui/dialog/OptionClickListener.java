/*
 * Forwards the clicked item or button index to the AudioSettingListener's onSelect, so the
 * callback receives the position the dialog reports.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class OptionClickListener implements DialogInterface.OnClickListener {
    OptionClickListener(VideoDialogManager videodialogmanager, VideoDialogManager.AudioSettingListener soundeffectlistener) {
        this.manager = videodialogmanager;
        this.optionListener = soundeffectlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.AudioSettingListener optionListener;

    public void onClick(DialogInterface dialoginterface, int i) {
        // A null listener makes the click a no-op.
        if (this.optionListener != null) {
            this.optionListener.onSelect(i);
        }
    }
}
