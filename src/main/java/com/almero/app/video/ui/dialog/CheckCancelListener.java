/*
 * Button handler that calls the VMotionListener's onSetup when clicked; the button index argument
 * is not used.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class CheckCancelListener implements DialogInterface.OnClickListener {
    CheckCancelListener(VideoDialogManager videodialogmanager, VideoDialogManager.VMotionListener vmotionlistener) {
        this.manager = videodialogmanager;
        this.checkListener = vmotionlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.VMotionListener checkListener;

    public void onClick(DialogInterface dialoginterface, int i) {
        // A null callback is accepted at construction and makes the click a no-op here.
        if (this.checkListener != null) {
            this.checkListener.onSetup();
        }
    }
}
