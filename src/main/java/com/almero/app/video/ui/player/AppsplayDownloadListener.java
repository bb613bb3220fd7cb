/*
 * Reacts when a dictionary-download dialog closes, and restores player state through the
 * VideoPlayer it was built with. It re-enables subtitle touches, unhides the skin, resumes or
 * defers playback, clears the popup flag and re-arms smart-eye shake. Nothing happens unless both
 * dictionary features are on.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class AppsplayDownloadListener implements VideoDialogManager.AotDicDismissListener {

    final VideoPlayer player;

    AppsplayDownloadListener(VideoPlayer videoplayer) {
        super();
        player = videoplayer;
    }

    @Override
    public void onDismiss(boolean flag)
    {
        AppLog.debug("VideoPlayer_Video", (new StringBuilder()).append("onDialogDismissed()  bAppsplayDownloadClicked: ").append(flag).toString());
        if(VideoFeature.isAotDictionaryActive() && VideoFeature.isDefaultDictEnabled())
        {
            if(player.playerControls != null)
                player.playerControls.setSubtitlesTouchListener(true);
            if(player.isDialogShowingFlag())
            {
                player.setSkinHidden(false);
                // A true flag defers playback by setting isForcePlay instead of resuming at once.
                // A false flag resumes from the paused state right away.
                if(flag)
                {
                    player.isForcePlay = true;
                } else
                {
                    player.startPlayFromPauseState();
                }
            }
            player.setIsShowingDialogPopup2(false);
            if(VideoFeature.isVegaEyeEnabled() && player.pausedBySmartEye)
                player.enableSmartEyeOnShake();
        }
    }
}
