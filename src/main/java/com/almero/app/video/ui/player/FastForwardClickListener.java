package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

/**
 * Click handler whose only action is seekWhenFfRewOnClickEvent(true, false). It leaves the playback position
 * alone.
 */
class FastForwardClickListener implements View.OnClickListener {
    final PlayerSkinControl controller;
    
    FastForwardClickListener(PlayerSkinControl controller) {
        this.controller = controller;
    }
    
	@Override
	public void onClick(View v) {
		AppLog.debug("PlayerSkinControl_VideoPlayer", "click FF");
		controller.seekWhenFfRewOnClickEvent(true, false);
	}
}
