/*
 * Dismisses a VolumeDialog when its auto-hide message, what 1, arrives; other messages are only
 * logged.
 */
package com.almero.app.video.ui.dialog;

import android.os.Handler;
import android.os.Message;

import com.almero.app.video.util.AppLog;

class VolumeHandler extends Handler {
    final VolumeDialog mOwner;

    VolumeHandler(VolumeDialog videoControl) {
        mOwner = videoControl;
    }

    @Override
    public void handleMessage(Message msg) {

        AppLog.debug("Volume", "mControlHandler : " + msg.what);

        switch(msg.what) {
        case 1:
            // Removing the remaining hide messages first keeps another queued copy from dismissing
            // again.
            mOwner.cancelAutoHide();
            mOwner.dismissVolume();
            break;
        default :
            break;
        }
    }
}
