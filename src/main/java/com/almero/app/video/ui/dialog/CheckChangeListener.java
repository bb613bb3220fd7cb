/*
 * Passes each new checked state of a compound button straight to the VMotionListener's
 * onCheckChanged, so the callback sees every toggle as it happens.
 */
package com.almero.app.video.ui.dialog;

import android.widget.CompoundButton;

class CheckChangeListener implements CompoundButton.OnCheckedChangeListener {
    CheckChangeListener(VideoDialogManager videodialogmanager, VideoDialogManager.VMotionListener vmotionlistener) {
        this.manager = videodialogmanager;
        this.checkListener = vmotionlistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.VMotionListener checkListener;

    public void onCheckedChanged(CompoundButton compoundbutton, boolean flag) {
        // With a null callback, toggles are ignored.
        if (this.checkListener != null) {
            this.checkListener.onCheckChanged(flag);
        }
    }
}
