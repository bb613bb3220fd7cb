/*
 * Starts playback when a row of the AOT playlist is clicked. A pending video id plays directly.
 * Otherwise the service enters mode 3 and either launches the player, or calls onNewIntent2 on a
 * running one before resuming it.
 */
package com.almero.app.video.aot;

import com.almero.app.video.aot.playlist.AotListManager;
import com.almero.app.video.util.AppLog;

class PlaylistListClickListener implements AotListManager.OnPositionClickListener {
    private static final String TAG = "AOTVideoService";
    final AOTVideoService service;

    PlaylistListClickListener(AOTVideoService service) {
        this.service = service;
    }

    @Override
    public void onItemClicked(int position) {
        // The clicked position is only logged here.
        AppLog.info(TAG, "onListClick()  postion: " + position);
        int videoId = service.getPendingVideoId();
        if (videoId != -1) {
            service.playVideo(videoId, false, true);
        } else {
            service.setViewMode(3);
            // The player plays the list's rows (AOTSendPlayList), not a single clip.
            service.app.setMultipleSelection(true);
            service.applyViewMode(3);
            // Unlike the Ex button, this path does not check for an empty list or a running scan.
            if (!service.isPlayerActive()) {
                service.launchPlayerManager();
            } else {
                service.playerManager.onNewIntent2();
                service.playerManager.resumePlayback2();
            }
        }
    }
}
