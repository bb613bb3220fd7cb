/*
 * Opens the player skin's popup menu on every click, with no fullscreen or player state check.
 */
package com.almero.app.video.ui.player;

import android.view.View;

import com.almero.app.video.util.AppLog;

class OptionMenuClickListener implements View.OnClickListener {
    final PlayerSkinControl owner;

    OptionMenuClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onClick(View v) {
        AppLog.debug("PlayerSkinControl_VideoPlayer", "onClick() mCustomOptionMenuClickListener");
        // Unlike most buttons in this package, this click does not call setReleaseControlPanel.
        this.owner.showPopupMenu();
    }
}
