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
        if (player.tutorialDialog != null) {
            player.tutorialDialog.close();
            player.tutorialDialog = null;
            player.tutorialShowing = false;
        }
        player.player.setMotionEnabled(true);
        if (VideoFeature.isDimOnPause()) {
            player.player.resumePlayback();
        } else {
            player.player.startPlayback(true);
        }
    }

    @Override
    public void onOpenSettings() {
        if (player.tutorialDialog != null) {
            player.tutorialDialog.close();
            player.tutorialDialog = null;
            player.tutorialShowing = false;
        }

        player.player.setMotionEnabled(true);

        Intent intent = new Intent();
        intent.setClassName("com.android.settings", "com.android.settings.Settings$MotionSettingsActivity");
        player.context.startActivity(intent);
    }

    @Override
    public void onApply() {
        player.player.saveTutorialOption(player.tutorialOption);
        if (player.tutorialDialog != null) {
            player.tutorialDialog.close();
            player.tutorialDialog = null;
            player.tutorialShowing = false;
        }
        player.player.setMotionEnabled(true);
        if (VideoFeature.isDimOnPause()) {
            player.player.resumePlayback();
        } else {
            player.player.startPlayback(true);
        }
    }

    @Override
    public void setFlag(boolean flag) {
        player.tutorialOption = flag;
    }
}
