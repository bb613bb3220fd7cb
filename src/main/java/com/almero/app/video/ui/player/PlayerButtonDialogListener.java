/*
 * Handles the one-button dialogs with ids 33 to 38, which share one outcome: continue the playlist
 * past the failed item when possible, otherwise close the player. The positive button takes that
 * path, and so does a plain dismiss in mirrored screen capture on a smart cover. Cancel always
 * finishes, and any other id is only logged.
 */
package com.almero.app.video.ui.player;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class PlayerButtonDialogListener implements VideoDialogManager.OneButtonListener {

    final VideoPlayer player;

    PlayerButtonDialogListener(VideoPlayer videoplayer) {
        super();
        player = videoplayer;
    }

    @Override
    public void onPositive(int i)
    {
        AppLog.debug("VideoPlayer_Video", new StringBuilder().append("onDialogButtonClicked()  id: ").append(i).toString());
        switch(i) {
        default:
            break;

        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
            // isPlaylistContinuable() chooses between skipping on and finishing. Controls are
            // hidden first, then getTotalNum3() from mediaInfo is handed to
            // processNextAfterError3.
            if(player.isPlaylistContinuable())
            {
                player.seekController.hideControls();
                player.processNextAfterError3(player.mediaInfo.getTotalNum3());
                break;
            }
            player.finish();
            break;
        }
    }

    @Override
    public void onCancel(int i)
    {
        AppLog.debug("VideoPlayer_Video", new StringBuilder().append("onDialogCanceled()  id: ").append(i).toString());
        switch(i) {
        default:
            break;

        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
            player.finish();
            break;
        }
    }

    @Override
    public void onDismiss(int i)
    {
        AppLog.debug("VideoPlayer_Video", new StringBuilder().append("onDialogDismissed()  id: ").append(i).toString());
        switch(i) {
        default:
            break;

        case 33:
        case 34:
        case 35:
        case 36:
        case 37:
        case 38:
            // Outside mirrored screen capture in smart cover mode, a dismiss of these ids does
            // nothing and leaves the button or cancel handler to act. Inside it, the dismiss acts
            // like the positive button and also shows a toast.
            if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && player.isSmartCoverMode())
            {
                if(player.isPlaylistContinuable())
                {
                    player.messageDialog.showToast2(R.string.play_next_video_due_to_an_error, 0, false);
                    player.seekController.hideControls();
                    player.processNextAfterError3(player.mediaInfo.getTotalNum3());
                    break;
                }
                player.finish();
            }
            break;
        }
    }
}
