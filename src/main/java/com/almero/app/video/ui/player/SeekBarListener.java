/*
 * Applies user drags on the volume seek bar through the controller; touch start and stop only log.
 */
package com.almero.app.video.ui.player;

import android.widget.SeekBar;

import com.almero.app.video.util.AppLog;

class SeekBarListener implements SeekBar.OnSeekBarChangeListener {
    final PlayerSkinControl controller;
    
    SeekBarListener(PlayerSkinControl controller) {
        this.controller = controller;
    }
    
	@Override
	public void onStartTrackingTouch(SeekBar seekBar) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "onStartTrackingTouch()");
	}

	@Override
	public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // Progress set from code is ignored, so updating the bar programmatically does not loop
        // back into applyVolume.
        if (fromUser) {
            AppLog.verbose("PlayerSkinControl_VideoPlayer", "onProgressChanged()  progress: " + progress + ", fromuser: " + fromUser);
            // Without window focus the volume is left alone, but updateVolumeUi still runs.
            if (controller.videoPlayer.hasWindowFocus2()) controller.applyVolume(progress);
            controller.updateVolumeUi();
        }
    }

	@Override
	public void onStopTrackingTouch(SeekBar seekBar) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "onStopTrackingTouch()");
	}
}
