/*
 * Zoom listener for the player. A zoom start calls the controller's resetGesture, a cancel
 * restarts a 4-second delay for handler message 7, and stop and update only log.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.ui.player.zoom.ZoomEventManager;
import com.almero.app.video.util.AppLog;

class ScaleVoiceListener implements ZoomEventManager.ZoomEventListener {
    final PlayerSkinControl controller;
    
    ScaleVoiceListener(PlayerSkinControl controller) {
        this.controller = controller;
    }
    
    @Override
    public void onZoomStart() {
        AppLog.debug("PlayerSkinControl_VideoPlayer", " onScaleStart()");
        controller.resetGesture();
    }
    
    @Override
    public void onZoomStop() {        
        AppLog.debug("PlayerSkinControl_VideoPlayer", " onScaleEnd()");
    }
    
    @Override
    public void onZoomUpdate() {
        AppLog.debug("PlayerSkinControl_VideoPlayer", " onVoiceStart()");
    }
    
    @Override
    public void onZoomCancel() {
        AppLog.debug("PlayerSkinControl_VideoPlayer", " onVoiceEnd()");
        
        // Removing before sending keeps a single message 7 queued, timed from the latest cancel.
        controller.handler.removeMessages(7);
        controller.handler.sendEmptyMessageDelayed(7, 4000);
    }
}
