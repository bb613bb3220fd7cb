/*
 * On each click, turns on the player's touch lock by calling setTouchLock with 1, with no
 * fullscreen check.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class TouchLockClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    TouchLockClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() TouchLockBtnClickListener");
        // The value is always 1, and the current lock state is not read here.
        this.owner.videoPlayer.setTouchLock(1);
    }
}
