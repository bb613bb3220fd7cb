/*
 * Handles the Ex button. In viewMode 1 it starts playback, either of a pending video id or of the
 * list's selected row in mode 3. In other modes it replaces a pending player command with 6, or
 * lets the service and then the player handle the button. How playback starts depends on whether
 * the player is already active and on mPlayerOnlyFinished, which is set by AOTBroadcastReceiver.
 */
package com.almero.app.video.aot;

import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class ExButtonClickListener implements View.OnClickListener {
    private static final String TAG = "AOTVideoService";
    final AOTVideoService service;

    ExButtonClickListener(AOTVideoService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        AppLog.debug(TAG, "onClick()  mExBtnClikListener  mAOTViewMode: " + service.viewMode);
        if (service.destroyed) {
            AppLog.warn(TAG, "return;  mFinishAlwaysOnViewCalled == true");
            return;
        }
        
        if (service.viewMode == 1) {
            // -1 means there is no pending video; any other id is played directly.
            int videoId = service.getPendingVideoId();
            if (videoId != -1) {
                service.playVideo(videoId, false, true);
            } else if (service.playlistManager.getCount() == 0) {
                AppLog.verbose(TAG, "return;  mAOTListManager.getAllFileCount() == 0");
            } else if (service.playlistManager.isScanning()) {
                AppLog.verbose(TAG, "return: MediaScanning");
            } else {
                // Mode 3 is stored, the selection mode is set, and then the mode is applied, in
                // that order.
                service.setViewMode(3);
                // The player plays the list's rows (AOTSendPlayList), not a single clip.
                service.app.setMultipleSelection(true);
                service.applyViewMode(3);
                
                // A player that is not yet running is launched after the current row is selected
                // again.
                if (!service.isPlayerActive()) {
                    service.playlistManager.selectPosition(service.playlistManager.getSelectedPosition());
                    service.launchPlayerManager();
                } else {
                    // A player left running just resumes. If only the player had been finished,
                    // the row is selected again and onNewIntent2 is called before resuming.
                    if(service.mPlayerOnlyFinished == false) {
                        service.playerManager.resumePlayback2();
                    } else {
                        service.playlistManager.selectPosition(service.playlistManager.getSelectedPosition());
                        service.playerManager.onNewIntent2();
                        service.playerManager.resumePlayback2();
                    }
                }
            }
        } else {
            if (service.playerManager.isCommandPending()) {
                service.playerManager.setPendingCommand(6);
                service.playerManager.cancelCurrentCommand();
                service.playerManager.runPendingCommand();
            } else {
                service.handleExButton();
                if (VideoFeature.isScanEnabled())
                    service.playerManager.updateExButton();
                // Rotation is refreshed only where the rotate feature is supported.
                if (VideoFeature.isRotateSupported())
                    service.playerManager.updateRotation();                
            }
        }
    }
}
