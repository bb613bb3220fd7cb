/*
 * On a pick, stores the position in the manager's shared sortIndex, reports it through onSelect
 * and closes the manager's sortDialog.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class SortPickerClickListener implements DialogInterface.OnClickListener {
    SortPickerClickListener(VideoDialogManager videodialogmanager, VideoDialogManager.SortPickerListener sortpickerlistener) {
        this.manager = videodialogmanager;
        this.sortPickerListener = sortpickerlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.SortPickerListener sortPickerListener;

    public void onClick(DialogInterface dialoginterface, int i) {
        // sortIndex is written even without a listener; the report and the dismiss both happen
        // only when a listener exists.
        this.manager.sortIndex = i;
        if (this.sortPickerListener != null) {
            this.sortPickerListener.onSelect(i);
            if (this.manager.sortDialog != null) {
                this.manager.sortDialog.dismiss();
            }
        }
    }
}
