/*
 * Button handler that calls the VMotionListener's onSetLater when clicked; the button index
 * argument is not used.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class CheckOkListener implements DialogInterface.OnClickListener {
    CheckOkListener(VideoDialogManager videodialogmanager, VideoDialogManager.VMotionListener vmotionlistener) {
        this.manager = videodialogmanager;
        this.checkListener = vmotionlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.VMotionListener checkListener;

    public void onClick(DialogInterface dialoginterface, int i) {
        // Skipped when no callback was supplied at construction.
        if (this.checkListener != null) {
            this.checkListener.onSetLater();
        }
    }
}
