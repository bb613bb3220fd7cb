/*
 * Fetches a streaming URL for the current cloud media item and reports the outcome through
 * player.handler. It maps the media id to a TcloudStore uri, asks the service for a JSON answer,
 * and reads result_code and streamingUrl. A 200 with a non-blank URL sets the player's content and
 * streaming uris and posts 18; any other answer or exception posts 16. Each report first removes a
 * pending copy of its message, so at most one 16 or 18 waits in the queue.
 */
package com.almero.app.video.ui.player;

import android.net.Uri;

import com.almero.app.video.util.AppLog;
import com.cysanix.tcloud.service.lib.TcloudException;
import com.cysanix.tcloud.service.lib.TcloudStore;

import org.json.JSONException;
import org.json.JSONObject;

class StreamingUrlFetcher implements Runnable {

    final VideoPlayer player;

    StreamingUrlFetcher(VideoPlayer videoplayer) {
        super();
        player = videoplayer;
    }

    @Override
    public void run() {
    	try {
            long nCloudMediaID = player.mediaInfo.getCurrentMediaId();
            Uri uri = TcloudStore.Videos.getUriForId(nCloudMediaID);
            AppLog.warn("VideoPlayer_Video", "================= Getting T cloud streaming url START!!!!!!!!! =================");
            String s = TcloudStore.API.getStreamingUrl(player.context, uri);
            // This log re-derives the cloud row uri from the id, not the streaming URL, which the
            // next line logs.
            AppLog.info("VideoPlayer_Video", (new StringBuilder()).append("streaming url : ").append(TcloudStore.Videos.getUriForId(nCloudMediaID)).toString());
            AppLog.info("VideoPlayer_Video", (new StringBuilder()).append("streaming url : ").append(s).toString());
            // cloudSynced is set as soon as the service answers, before parsing, so it stays true
            // even when the answer later proves invalid.
            player.cloudSynced = true;
            JSONObject jsonobject = new JSONObject(s);
            // Missing keys throw JSONException. That path prints a stack trace and posts 16.
            int i = jsonobject.getInt("result_code");
            String s1 = jsonobject.getString("streamingUrl");
            // For example, result_code 404 logs the code and posts 16. Result_code 200 with a
            // streamingUrl of only spaces trims to empty and also posts 16.
            if(i == 200)
            {
                if(s1 != null)
                {
                    // The trimmed URL is the one parsed, so surrounding whitespace never reaches
                    // the player.
                    String s2 = s1.trim();
                    if(s2.equals(""))
                    {
                        AppLog.error("VideoPlayer_Video", "================= streamingURL is invalid ===================");
                        player.handler.removeMessages(16);
                        player.handler.sendMessage(player.handler.obtainMessage(16));
                    } else
                    {
                        s1 = s2;
                        Uri uri1 = Uri.parse(s1);
                        // The player plays the streaming uri and keeps the cloud row's uri for
                        // its bookmark and properties, both before 18 is posted.
                        player.setContentUri(uri1);
                        AppLog.warn("VideoPlayer_Video", "================= Getting T cloud streaming url END!!!!!!!!! =================");
                        player.setStreamingUri(uri);
                        player.handler.removeMessages(18);
                        player.handler.sendMessage(player.handler.obtainMessage(18));
                    }
                }
            } else
            {
                AppLog.error("VideoPlayer_Video", (new StringBuilder()).append("================= streamingURL is invalid : nResultCode : ").append(i).append(" ===================").toString());
                player.handler.removeMessages(16);
                player.handler.sendMessage(player.handler.obtainMessage(16));
            }
        }
        catch(TcloudException tcloudexception)
        {
            // A TcloudException is printed and reported as a failure.
            tcloudexception.printStackTrace();
            player.handler.removeMessages(16);
            player.handler.sendMessage(player.handler.obtainMessage(16));
        }
        catch(JSONException jsonexception)
        {
            jsonexception.printStackTrace();
            player.handler.removeMessages(16);
            player.handler.sendMessage(player.handler.obtainMessage(16));
        }
        catch(Exception exception)
        {
            // Any other exception, for instance a runtime failure from the service call or the
            // player setters, is logged and reported as 16 too.
            AppLog.error("VideoPlayer_Video", "Getting T cloud streaming url Exception");
            exception.printStackTrace();
            player.handler.removeMessages(16);
            player.handler.sendMessage(player.handler.obtainMessage(16));
        }
     return;
    }
}
