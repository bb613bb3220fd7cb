/*
 * Handles the player's timed UI messages on the thread that created it. These hide controls after
 * the display time, poll buffering until playback runs, allow system bar hiding, show custom
 * action bar parts, time out the volume control, and clear zoom and gesture states. Unknown codes
 * return at once.
 */
package com.almero.app.video.ui.player;

import android.os.Handler;
import android.os.Message;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class PlayerUiHandler extends Handler {

    final VideoPlayer player;

    PlayerUiHandler(VideoPlayer videoplayer) {
        super();
        player = videoplayer;
    }

    @Override
    public void handleMessage(Message message)
    {
        switch(message.what) {
        default:
            return;

        case 1: // '\001'
            AppLog.info("VideoPlayer_Video", "case MSG_LAYOUT_DISPLAY_TIME:");
            // While isNxpEnabled() is true, the timeout does not hide the controls, and the
            // surface is refreshed only with slow motion enabled.
            if(player.isNxpEnabled())
            {
                if(VideoFeature.isSlowMotionEnabled()) {
                    player.playerControls.refreshSurfaceView();
                }
                AppLog.info("VideoPlayer_Video", "Ignore MSG_LAYOUT_DISPLAY_TIME while displaying presentation player ");
            } else {
                player.seekController.hideControls();
            }
            return;

        case 2: // '\002'
            AppLog.debug("VideoPlayer_Video", "case MSG_BUFFERING:");
            // Removing first keeps a single poll loop running. It re-posts itself every 250 ms
            // while not playing or while isRtspBufferingStarted is true. It stops buffering only
            // once neither holds.
            removeMessages(message.what);
            if(!player.isPlaying() || player.isRtspBufferingStarted())
            {
                sendMessageDelayed(obtainMessage(2), 250L);
                return;
            }
            // Once buffering stops, the title is refreshed only when the cloud feature is on and
            // subtitles are supported.
            player.onLoadingOrBufferingStop();
            if(VideoFeature.isCloudEnabled() && player.isSubtitleSupported())
                player.refreshTitle();
            return;

        case 3: // '\003'
            // This acts only with a visible nav bar that is not touch-enabled; otherwise the case
            // ends without effect. When audioManager2 reports hold before the video loads, with
            // the overlay nav bar, showSystemUi2 is called with 2.
            if(VideoFeature.isNavBarVisible() && !VideoFeature.isNavBarTouchEnabled())
            {
                AppLog.info("VideoPlayer_Video", "case MSG_POSSIBLE_HIDE_SYSTEM_BAR:");
                player.playerControls.setPossibleHideSystemBar(true);
                if(player.audioManager2 != null && player.audioManager2.isHoldState() && !player.bVideoLoaded && VideoFeature.isOverlayNavBar())
                {
                    player.playerControls.showSystemUi2(2);
                }
                return;
            }
            break;

        case 4: // '\004'
            AppLog.debug("VideoPlayer_Video", "case MSG_SHOW_CUSTOM_ACTION_BAR_ICON:");
            player.playerControls.setShowCustomActionBarLayout2(true);
            player.playerControls.setCustomActionBarTopMargin2(true);
            return;

        case 5: // '\005'
            AppLog.debug("VideoPlayer_Video", "case MSG_SHOW_CUSTOM_ACTION_BAR_ICON_TOP_LAYOUT:");
            player.playerControls.setTopLayoutShow2(true);
            return;
            
        case 6: // '\006'
            AppLog.debug("VideoPlayer_Video", "case MSG_CUSTOM_VOLUME_DISPLAY_TIMEOUT:");
            // The pending delay message 1 is removed first, so each volume timeout restarts a
            // single 250 * 10 = 2500 ms timer on delayHandler before the volume control hides.
            player.delayHandler.removeMessages(1);
            player.delayHandler.sendMessageDelayed( player.delayHandler.obtainMessage(1), 250 * 10 );
            player.playerControls.hideVolumeControl();
            return;

        case 7: // '\007'
            AppLog.debug("VideoPlayer_Video", "MSG_LIVEZOOM_MINIMAP_HIDE");
            player.playerControls.captureView.showZoom2(false);
            return;

        case 8: // '\b'
            AppLog.debug("VideoPlayer_Video", "MSG_TEMPORARY_GESTURE_FUNC_STOP_FREE");
            player.playerControls.clearTouchPending();
            return;
        }
    }
}
