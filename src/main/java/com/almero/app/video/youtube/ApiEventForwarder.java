/*
 * Routes FeedLoader responses for a YoutubeCursorCreater. Three error codes become delayed handler
 * messages, and every other code goes to the owner's onMessage.
 */
package com.almero.app.video.youtube;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.request.Callbacks;

class ApiEventForwarder implements Callbacks.ResponseListener {
    public ApiEventForwarder(YoutubeCursorCreater owner) {
        super();
        this.owner = owner;
    }

    final YoutubeCursorCreater owner;

    @Override
    public void onResult(int responseCode, Object data) {
        final int what = responseCode;
        switch (what) {
        case -7: // no linked YouTube account
            AppLog.info("YOUTUBE_LIST", "NO_LINKED_YT_ACCOUNT!!");
            // The api check skips the message once clean3 has dropped the loader.
            if (owner.api != null) {
                owner.sendDelayedMessage(10, 0);
            }
            break;

        case -4: // network exception
            AppLog.info("YOUTUBE_LIST", "NETWORK_EXCEPT!!");
            if (owner.api != null) {
                owner.sendDelayedMessage(6, 0);
            }
            break;

        case -1: // unauthorized
            AppLog.info("YOUTUBE_LIST", "OpenAPI.RES_CODE.UNAUTHORIZED");

            if (YoutubeSession.isLoggedIn()) {
                // Only one message 4 is posted per outage: the flag is set back to available right
                // after posting, so later unauthorized replies only log until the flag is set
                // false again.
                if (!YoutubeSession.isNetworkAvailable()) {
                    owner.sendDelayedMessage(4, 0);
                    YoutubeSession.setNetworkAvailable(true);
                } else {
                    AppLog.info("YOUTUBE_LIST", "m_bPendingRequestToken == true");
                }
            } else {
                AppLog.info("YOUTUBE_LIST", "not login state");
            }
            break;

        default:
            // Every other code, with its data, is left to the subclass's onMessage.
            owner.onMessage(responseCode, data);

            break;
        }
    }
}
