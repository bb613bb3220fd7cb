/*
 * Message handler for a LocalVoiceTutorialDialog. A message whose what is 1 cancels the pending
 * auto-dismiss and then closes the tutorial; every other what is only logged and otherwise
 * ignored.
 */
package com.almero.app.video.ui.dialog;

import android.os.Handler;
import android.os.Message;

import com.almero.app.video.util.AppLog;

/** Message Handler class for the LocalVoiceTutorialDialog. */
class LocalVoiceTutorialHandler extends Handler {

    final LocalVoiceTutorialDialog mDialog;

    LocalVoiceTutorialHandler(LocalVoiceTutorialDialog dlgLocalVoiceTutorial) {
        mDialog = dlgLocalVoiceTutorial;
    }

    @Override
    public void handleMessage(Message msg) {
        AppLog.debug("LocalVoiceTutorialDialog",
                                    "handleMessage()  msg.what: " + msg.what);

        switch(msg.what) {
            case 1:
                mDialog.cancelAutoDismiss();
                mDialog.closeTutorial();
                break;
            default:
                break;
        }
    }
}
