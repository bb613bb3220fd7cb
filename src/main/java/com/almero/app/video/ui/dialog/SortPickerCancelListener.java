/*
 * Forwards a dialog cancel to the SortPickerListener's onCancel.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class SortPickerCancelListener implements DialogInterface.OnCancelListener {
    SortPickerCancelListener(VideoDialogManager videodialogmanager, VideoDialogManager.SortPickerListener sortpickerlistener) {
        this.manager = videodialogmanager;
        this.sortPickerListener = sortpickerlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.SortPickerListener sortPickerListener;

    public void onCancel(DialogInterface dialoginterface) {
        // Unlike the click handler there is no null check, so the listener given at construction
        // must be non-null.
        this.sortPickerListener.onCancel();
    }
}
