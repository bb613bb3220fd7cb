/*
 * Restores playback after a list dialog closes, with the same steps as the dictionary dismiss
 * listener except the subtitle touch step, and only while isRemoteOff() holds.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class ListDialogListener2 implements VideoDialogManager.ShareListener{

	final VideoPlayer player;

    ListDialogListener2(VideoPlayer videoplayer) {
        super();
        player = videoplayer;
    }
    
    @Override
    public void onDismiss(boolean flag)
    {
        AppLog.debug("VideoPlayer_Video", (new StringBuilder()).append("onDialogDismissed()  bListClicked: ").append(flag).toString());
        if(VideoFeature.isRemoteOff())
        {
            // Skin and playback are restored only when isDialogShowingFlag() is true. The popup
            // flag is cleared and smart-eye shake is re-armed either way.
            if(player.isDialogShowingFlag())
            {
                player.setSkinHidden(false);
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
