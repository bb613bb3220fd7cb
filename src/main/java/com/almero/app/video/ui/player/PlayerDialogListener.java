/*
 * Routes the buttons, cancel and dismiss of the player's question dialogs to VideoPlayer. The left
 * button handles three ids: 16 resumes from errorCount with music paused, 17 restarts casting from
 * the start, and 21 branches on selectedIndex. The right button hands every id to
 * handleDialogCallback, and a dismiss does the same only in mirrored screen capture on a smart
 * cover. Cancel closes the player for 16 and 17 and resumes from pause for 21.
 */
package com.almero.app.video.ui.player;

import android.view.alwaysontop.AlwaysOnTopManager;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

class PlayerDialogListener implements VideoDialogManager.QuestionListener {

    final VideoPlayer player;

    PlayerDialogListener(VideoPlayer videoplayer) {
        super();
        player = videoplayer;
    }

    @Override
    public void onPositive(int i)
    {
        AppLog.debug("VideoPlayer_Video", new StringBuilder().append("onDialogLeftButtonClicked()  id: ").append(i).toString());
        // Controls are hidden before the switch, so even an unmatched id hides them.
        player.seekController.hideControls();
        switch(i) {
        default:
            break;

        case 16: // '\020'
            player.isPlayerShown = false;
            // errorCount serves as the seek target, and the music pause broadcast is sent before
            // start3() begins playback.
            player.seekTo2(player.errorCount);
            VideoUtil.sendMusicPauseBroadcast(player.context, true);
            player.start3();
            if(VideoFeature.isVegaEyeEnabled())
                player.enableSmartEyeOnShake();
            break;

        case 17: // '\021'
            player.isCasting = false;
            player.seekTo2(0);
            player.startVideoPlayback3(true);
            break;

        case 21: // '\025'
            AppLog.verbose("VideoPlayer_Video", new StringBuilder().append("case VideoDialogManager.DIALOG_Q_RENTAL_STOP_RESUME:  m_nRentalStopPopup: ").append(player.selectedIndex).toString());
            // selectedIndex picks the follow-up: 2 calls forceRealPrevNextLocalPlayBack3(2) and 3
            // calls it with 1. 1 goes home, 4 retries the selected item with mRetryCount, and 5
            // starts the always-on-top service. Any other value, 0 included, finishes the player.
            switch(player.selectedIndex) {
            case 2: // '\002'
            case 3: // '\003'
                if(player.selectedIndex == 2)
                    player.forceRealPrevNextLocalPlayBack3(2);
                else
                    player.forceRealPrevNextLocalPlayBack3(1);
                break;

            case 1: // '\001'
                AppLog.verbose("VideoPlayer_Video", "case VideoConstant.DIVX_RENTAL_STOP_POPUP_HOME");
                // In picture-in-picture with rotate-with-sound on, an open popupMenu is dismissed
                // instead of leaving. Going home happens only when no popup is open.
                if(VideoFeature.isRotateWithSound() && player.isInPictureInPicture())
                {
                    if(player.playerControls != null) {
                        if(player.playerControls.popupMenu != null)
                        {
                            player.playerControls.popupMenu.dismiss();
                        } else
                        {
                            player.goToHome();
                        }
                    }
                } else
                {
                    player.goToHome();
                }
                break;

            case 4: // '\004'
                player.playRealSelectedIndexLocal(player.mRetryCount);
                break;

            case 5: // '\005'
                // The manager is looked up by its service name string and passed, together with 1,
                // to startAlwaysOnTopService.
                AlwaysOnTopManager alwaysontopmanager = (AlwaysOnTopManager)player.context.getSystemService("alwaysontop");
                player.startAlwaysOnTopService(alwaysontopmanager, 1);
                break;

            default:
                player.finish();
                break;
            }
            break;
        }
    }

    @Override
    public void onNegative(int i)
    {
        AppLog.debug("VideoPlayer_Video", new StringBuilder().append("onDialogRightButtonClicked()  id: ").append(i).toString());
        player.handleDialogCallback(i);
    }

    @Override
    public void onCancel(int i)
    {
        AppLog.debug("VideoPlayer_Video", new StringBuilder().append("onDialogCanceled()  id: ").append(i).toString());
        player.seekController.hideControls();
        switch(i) {
        default:
            break;

        case 16:
            player.isPlayerShown = false;
            player.finish();
            break;

        case 17:
            player.isCasting = false;
            player.finish();
            break;

        case 21:
            AppLog.verbose("VideoPlayer_Video", new StringBuilder().append(" case VideoDialogManager.DIALOG_Q_RENTAL_STOP_RESUME:  getIsPlayingWhenDialogPopup(): ").append(player.isDialogShowingFlag()).toString());
            // Cancelling 21 mirrors the dismiss listeners: resume only when isDialogShowingFlag()
            // holds, then clear the popup flag and re-arm smart-eye shake.
            if(player.isDialogShowingFlag())
            {
                player.setSkinHidden(false);
                player.startPlayFromPauseState();
            }
            player.setIsShowingDialogPopup2(false);
            if(VideoFeature.isVegaEyeEnabled() && player.pausedBySmartEye)
                player.enableSmartEyeOnShake();
            break;
        }
    }

    @Override
    public void onDismiss(int i)
    {
        AppLog.debug("VideoPlayer_Video", new StringBuilder().append("onDialogDismiss()  id: ").append(i).toString());
        if(VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror() && player.isSmartCoverMode())
            player.handleDialogCallback(i);
    }
}
