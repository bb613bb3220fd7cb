package com.almero.app.video.ui.player;

import com.almero.app.video.util.AppLog;
import com.cysanix.tcloud.service.lib.TcloudException;
import com.cysanix.tcloud.service.lib.TcloudStore;

import org.json.JSONObject;

/**
 * Fetches subtitles for player.currentUri. Result 200 loads them; any other code posts message 17
 * once.
 */
class SubtitleDownloader implements Runnable {

    final VideoPlayer player;

    SubtitleDownloader(VideoPlayer videoplayer) {
        super();
        player = videoplayer;
    }

    @Override
    public void run() {
		try {
            AppLog.error("VideoPlayer_Video", "================= DOWNLOAD SUBTITLES START =================");
            String s = TcloudStore.API.download(player.context, player.currentUri);
            int i = (new JSONObject(s)).getInt("result_code");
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
            // Exceptions, including JSON parse errors, are only printed; message 17 is not posted,
            // so no failure toast appears.
            tcloudexception.printStackTrace();
        }
        catch(Exception exception)
        {
            exception.printStackTrace();
        }
    }
}
