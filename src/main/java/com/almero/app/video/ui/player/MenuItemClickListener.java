/*
 * Forwards each popup menu item selection to the video player's onOptionsItemSelected handler.
 */
package com.almero.app.video.ui.player;

import android.view.MenuItem;
import android.widget.PopupMenu;

class MenuItemClickListener implements PopupMenu.OnMenuItemClickListener {
    final PlayerSkinControl owner;

    MenuItemClickListener(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public boolean onMenuItemClick(MenuItem item) {
        this.owner.videoPlayer.onOptionsItemSelected(item);
        // Returning false reports the click as not consumed here, whatever the player did with it.
        return false;
    }
}
