/*
 * Downloads the subtitles for player.currentUri through TcloudStore and reads result_code from the
 * JSON answer. On 200 the player loads them and, when seekController exists, shows the subtitle
 * layout. Any other code posts 17 after removing a pending copy, so at most one waits.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.util.AppLog;
import com.cysanix.tcloud.service.lib.TcloudException;
import com.cysanix.tcloud.service.lib.TcloudStore;

import org.json.JSONObject;

class SubtitleDownloader implements Runnable {

    final VideoPlayer player;

    SubtitleDownloader(VideoPlayer videoplayer) {
        super();
        player = videoplayer;
    }

    @Override
    public void run() {
        // i starts at 0 so that a throw before result_code is read still counts as failed. For
        // example, an unparsable answer leaves i at 0 and posts 17.
        int i = 0;
		try {
            AppLog.error("VideoPlayer_Video", "================= DOWNLOAD SUBTITLES START =================");
            String s = TcloudStore.API.download(player.context, player.currentUri);
            i = (new JSONObject(s)).getInt("result_code");
            // For example, an answer with result_code 500 is logged with that code and reported as
            // 17.
            if(i == 200)
            {
                player.loadTcloudSubtitles();
                if(player.seekController != null)
                    player.setSubtitlesLayoutShow2(true);
                AppLog.error("VideoPlayer_Video", "================= DOWNLOAD SUBTITLES END =================");
            } else
            {
                AppLog.error("VideoPlayer_Video", (new StringBuilder()).append("================= Downloading is failed : nResultCode : ").append(i).append(" ===================").toString());
                player.handler.removeMessages(17);
                player.handler.sendMessage(player.handler.obtainMessage(17));
            }
        }
        catch(TcloudException tcloudexception)
        {
            // A failed T cloud call is printed and message 17 is posted, so the failure toast
            // appears.
            tcloudexception.printStackTrace();
            player.handler.removeMessages(17);
            player.handler.sendMessage(player.handler.obtainMessage(17));
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
            // Only a failed download or answer is reported; a throw while loading the
            // downloaded subtitles is not.
            if(i != 200)
            {
                player.handler.removeMessages(17);
                player.handler.sendMessage(player.handler.obtainMessage(17));
            }
        }
    }
}
