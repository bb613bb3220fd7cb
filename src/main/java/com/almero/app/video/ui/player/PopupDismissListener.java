/*
 * When the popup is dismissed, clears PlayerSkinControl's popupMenu reference.
 */
package com.almero.app.video.ui.player;

import android.widget.PopupMenu;

class PopupDismissListener implements PopupMenu.OnDismissListener {
    final PlayerSkinControl owner;

    PopupDismissListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onDismiss(PopupMenu popupMenu) {
        // After this, popupMenu stays null until another popup is assigned to it.
        this.owner.popupMenu = null;
    }
}
