/*
 * Passes every system UI visibility change, with its flags, to the controller's
 * systemUiVisibilityChange.
 */
package com.almero.app.video.ui.player;

import android.view.View;

class SystemUiListener implements View.OnSystemUiVisibilityChangeListener {
    final PlayerSkinControl controller;
    
    SystemUiListener(PlayerSkinControl controller) {
        this.controller = controller;
    }
    
    @Override
    public void onSystemUiVisibilityChange(int visibility) {
        controller.systemUiVisibilityChange(visibility);
    }
}
