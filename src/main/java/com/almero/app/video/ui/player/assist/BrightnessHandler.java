/*
 * Receives message 1, which ScreenBrightnessManager.scheduleDimming sends after the screen-off
 * timeout, and dims the screen through its owner only if the device is still landscape when the
 * message arrives; other messages are ignored.
 */
package com.almero.app.video.ui.player.assist;

import android.os.Handler;
import android.os.Message;

class BrightnessHandler extends Handler {
    final ScreenBrightnessManager owner;

    BrightnessHandler(ScreenBrightnessManager owner) {
        super();
        this.owner = owner;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 1: // dim the screen
            if (owner.player.isDeviceLandscape()) {
                owner.setDimmedBrightness();
            }
            break;

        default:
            break;
        }
    }
}
