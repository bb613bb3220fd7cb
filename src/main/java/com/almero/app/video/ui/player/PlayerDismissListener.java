/*
 * Acts when an information dialog is dismissed, and maps the dialog id to an outcome. Ids 48 to
 * 51, 55 and 56 close the player, 52 and 53 call setMediaPlayer2(), and 54 handles a streaming
 * error for a browser session. Other ids are only logged.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class PlayerDismissListener implements VideoDialogManager.InformationDismissListener {

    final VideoPlayer player;

    PlayerDismissListener(VideoPlayer videoplayer) {
        super();
        player = videoplayer;
    }

    @Override
    public void onDismiss(int i)
    {
        AppLog.debug("VideoPlayer_Video", new StringBuilder().append("onDialogDismissed()  id: ").append(i).toString());
        switch(i) {
        default:
            break;

        case 48:
        case 49:
        case 50:
        case 51:
        case 55:
        case 56:
            player.finish();
            break;

        case 52:
        case 53:
            player.setMediaPlayer2();
            break;

        case 54:
            // With autoPauseEnabled, a supported browser session gets event 113 with
            // lastStreamingError and the player stays open. Otherwise the receiver is unregistered
            // and the player finishes.
            if(player.autoPauseEnabled)
            {
                if(player.browserSession.isSupported())
                {
                    AppLog.warn("VideoPlayer_Video", (new StringBuilder()).append("onDialogDismissed:DIALOG_I_GENERAL_ERROR_LGT  m_nLastStreamingError --> ").append(player.lastStreamingError).toString());
                    player.browserSession.sendEventWithErrorCode(113, player.lastStreamingError);
                    break;
                }
                player.browserSession.unregisterReceiver();
                player.finish();
            }
            break;
        }
    }
}
