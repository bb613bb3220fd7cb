/*
 * Listens to LocalVoiceViewManager for value changes, logs the selfChange flag and asks
 * PlayerSkinControl to refresh its local voice state.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.ui.player.assist.LocalVoiceViewManager;
import com.almero.app.video.util.AppLog;

class ContentChangeObserver implements LocalVoiceViewManager.ViewManagerListener {
    final PlayerSkinControl owner;

    ContentChangeObserver(PlayerSkinControl playerSkinControl) {
        this.owner = playerSkinControl;
    }

    @Override
    public void onValueChanged(boolean selfChange) {
        AppLog.info("PlayerSkinControl_VideoPlayer", "onNotifyChanged()  selfChange: " + selfChange);
        // The refresh runs whether selfChange is true or false; the flag is only logged.
        this.owner.refreshLocalVoiceAfterSettings();
    }
}
