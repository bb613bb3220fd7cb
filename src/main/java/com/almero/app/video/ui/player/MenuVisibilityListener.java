/*
 * Forwards each action bar menu open or close event to the controller's onMenuVisibilityChanged
 * with the same flag.
 */
package com.almero.app.video.ui.player;

import android.app.ActionBar;

class MenuVisibilityListener implements ActionBar.OnMenuVisibilityListener {
    final PlayerSkinControl controller;
    
    MenuVisibilityListener(PlayerSkinControl controller) {
        this.controller = controller;
    }
    
    @Override
    public void onMenuVisibilityChanged(boolean isVisible) {
        controller.onMenuVisibilityChanged(isVisible);
    }
}
