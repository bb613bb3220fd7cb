/*
 * Handles the actions of a motion tutorial dialog owned by a MotionManager by writing that
 * manager's fields directly. Dismiss and set-later both close the dialog, clear dialogManager and
 * tutorialShowing, re-enable seeking and restart playback. Set-later also saves the checkbox value
 * held in tutorialOption, which onCheckChanged keeps current. Setup closes the dialog the same way
 * but opens the system motion settings screen instead of restarting playback.
 */
package com.almero.app.video.ui.player.motion;

import android.content.Intent;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;

class SettingsDialogListener implements VideoDialogManager.VMotionListener {
    final MotionManager player;

    SettingsDialogListener(MotionManager motionplayer) {
        this.player = motionplayer;
    }

    @Override
    public void onDismiss() {
        // The guard means only the first close tears down the dialog; later callbacks skip it but
        // still re-enable seeking and restart playback.
        if (player.dialogManager != null) {
            player.dialogManager.dismissVMotionTutorialDialog2();
            player.dialogManager = null;
            player.tutorialShowing = false;
        }
        player.player.setSeekable(true);
        if (VideoFeature.isDimOnPause()) {
            player.player.resumePlayback();
        } else {
            player.player.startVideoPlayback3(true);
        }
    }

    @Override
    public void onSetup() {
        if (player.dialogManager != null) {
            player.dialogManager.dismissVMotionTutorialDialog2();
            player.dialogManager = null;
            player.tutorialShowing = false;
        }

        player.player.setSeekable(true);

        Intent intent = new Intent();
        // The activity is targeted by explicit package and class name, so startActivity throws
        // ActivityNotFoundException on a device that lacks it.
        intent.setClassName("com.android.settings", "com.android.settings.Settings$MotionSettingsActivity");
        player.context.startActivity(intent);
    }

    @Override
    public void onSetLater() {
        // Saved before the teardown, using the value last passed to onCheckChanged; it stays false
        // unless the checkbox was changed.
        player.player.saveMotionTutorialHidden(player.tutorialOption);
        if (player.dialogManager != null) {
            player.dialogManager.dismissVMotionTutorialDialog2();
            player.dialogManager = null;
            player.tutorialShowing = false;
        }
        player.player.setSeekable(true);
        if (VideoFeature.isDimOnPause()) {
            player.player.resumePlayback();
        } else {
            player.player.startVideoPlayback3(true);
        }
    }

    @Override
    public void onCheckChanged(boolean flag) {
        player.tutorialOption = flag;
    }
}
