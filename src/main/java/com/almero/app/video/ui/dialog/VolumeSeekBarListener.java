/*
 * Turns user drags on a VolumeDialog's seek bar into volume changes; the start and stop of
 * tracking are only logged.
 */
package com.almero.app.video.ui.dialog;

import android.widget.SeekBar;

import com.almero.app.video.util.AppLog;

class VolumeSeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final VolumeDialog mOwner;
    
    VolumeSeekBarListener(VolumeDialog volumeDialog) {
        mOwner  = volumeDialog;
    }

    public void onStartTrackingTouch(SeekBar seekBar) {
        AppLog.debug("Volume", "onStartTrackingTouch()");
    }

    public void onProgressChanged(SeekBar seekBar, int progress,
            boolean fromuser) {

        // Only user changes apply, so the setProgress inside refreshVolumeUi does not loop back
        // here. A drag to 500 sets volume 7, and the refresh redraws the bar at 466 if the manager
        // reports 7.
        if (fromuser) {
            AppLog.verbose("Volume",
                    "onProgressChanged()  progress: " + progress
                            + ", fromuser: " + fromuser);

            mOwner.applyProgress(progress);
            mOwner.refreshVolumeUi();
        }
    }

    public void onStopTrackingTouch(SeekBar seekBar) {
        AppLog.debug("Volume", "onStopTrackingTouch()");
    }
}
