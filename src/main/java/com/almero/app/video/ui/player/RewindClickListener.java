/*
 * Thin rewind handler: it only logs the click, and all seek work is done by PlayerSkinControl.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

/**
 * Each click calls seekWhenFfRewOnClickEvent(false, false), with no other condition.
 */
class RewindClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    RewindClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "click REW");
        this.owner.seekWhenFfRewOnClickEvent(false, false);
    }
}
