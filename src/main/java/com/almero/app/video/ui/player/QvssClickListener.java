/*
 * In fullscreen only, hands the click to processQvss on PlayerSkinControl; outside fullscreen the
 * click is only logged.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class QvssClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    QvssClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "[QVSS] onClick() qvssOnOff Btn");
        // setReleaseControlPanel is not called here, unlike the play and pause buttons.
        if (this.owner.videoPlayer.isPlayerFullscreen()) {
            this.owner.processQvss();
        }
    }
}
