/*
 * Handles the playlist dialog. A selection either resumes the current item or starts another
 * index, and closing the dialog restores the skin and may resume playback.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class ListDialogListener implements VideoDialogManager.PlaylistListener {

    final VideoPlayer player;

    ListDialogListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onSelect(int iSelList) {
        AppLog.info("VideoPlayer_Video", "onListClick()  iSelList: " + iSelList);
        // Picking the item that is already current only unhides the skin and resumes, without
        // loading it again.
        if (player.mediaInfo.getCurrentIndex() == iSelList)
        {
            player.setSkinHidden(false);
            player.startPlayFromPauseState();
        }
        else
        {
            // In dualWindowMode the loading state is entered before the new index starts.
            if (player.dualWindowMode) {
                player.onLoadingOrBufferingStart();
            }
            player.playSelectedIndexLocal(iSelList);
        }
        player.setIsShowingDialogPopup2(false);
    }

    @Override
    public void onClose(boolean bListClicked) {
        AppLog.debug("VideoPlayer_Video", "onDialogDismissed()  bListClicked: " + bListClicked);
        // With PiP disabled, a close is only logged.
        if (!VideoFeature.isPipEnabled())
        {
            return;
        }

        // When selectedIndex is 4, a close does nothing further.
        if (player.selectedIndex != 4) {
            if (player.isDialogShowingFlag()) {
                player.setSkinHidden(false);

                // A close caused by a list click does not resume here; only a plain dismiss
                // resumes playback.
                if (!bListClicked) {
                    player.startPlayFromPauseState();
                }
            }

            player.setIsShowingDialogPopup2(false);

            if (VideoFeature.isVegaEyeEnabled() && player.pausedBySmartEye) {
                player.enableSmartEyeOnShake();
            }
        }
    }
}
