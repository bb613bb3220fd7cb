/*
 * Turns system and app broadcasts into changes on the AOTVideoService. Using the service's
 * viewMode and its player and playlist managers, it switches the view mode, pauses, resumes or
 * suspends playback, sets the title or refreshes the list. Screen and keyguard events act only
 * when viewMode is not 1 and the player is active. The list events need a playlist manager.
 * mPlayerOnlyFinished is set here and read by ExButtonClickListener when it resumes playback.
 */
package com.almero.app.video.aot;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.ui.playlist.local.DisplayNameSettings;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class AOTBroadcastReceiver extends BroadcastReceiver {
    private static final String TAG = "AOTVideoService";
    final AOTVideoService service;

    AOTBroadcastReceiver(AOTVideoService service) {
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.warn(TAG, "m_BroadcastReceiver  action: " + action + ", intent: " + intent);
        
        // Actions are compared by calling equals on the string, so a null action is dropped first.
        if (action == null) {
            return;
        }
        
        if (action.equals("com.almero.app.video.action.FINISH_AOT_PLAYER_ONLY")) {
            // In modes 3 and 4 only the player closes: the service returns to mode 1 and records
            // this, so a later Ex button press reselects the row and calls onNewIntent2 before
            // resuming. In mode 2 the whole view is hidden.
            if (service.viewMode == 3 || service.viewMode == 4) {
                service.mPlayerOnlyFinished = true;
                service.setViewMode(1);
                service.mPlayerShown = false;
            } else if (service.viewMode == 2) {
                service.requestHideSelf();
            }
        } else if (action.equals("com.almero.app.video.action.FINISH_AOT_VIDEO")) {
            service.requestHideSelf();
        } else if (action.equals("com.almero.app.action.file_list_sorted")) {
            // The list is refreshed in its current sort mode, and only when it is in mode 1 and
            // has items.
            if (service.playlistManager != null && service.playlistManager.getCount() > 0 && service.viewMode == 1)
                service.playlistManager.refreshList(service.playlistManager.refreshSortMode());
        } else if (action.equals(Intent.ACTION_SCREEN_ON)) {
            AppLog.info(TAG, "receive Intent.ACTION_SCREEN_ON");
            if (service.viewMode != 1) {
                if (service.isPlayerActive()) {
                    service.playerManager.setScreenOn(true);
                    
                    if (VideoFeature.isPlaylistEnabled() && VideoFeature.supportsBluetoothPairing()) {
                        // On screen-on, playback resumes only when both the playlist and the
                        // Bluetooth pairing features are on.
                        service.playerManager.resumePlayback2();
                    }
                }
            }
        } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            AppLog.info(TAG, "receive Intent.ACTION_SCREEN_OFF");
            if (service.viewMode != 1) {
                if (service.isPlayerActive()) {
                    service.playerManager.setScreenOn(false);
                    if (VideoFeature.isPlaylistEnabled()) {
                        // On screen-off, playback pauses with the playlist feature on, and the
                        // player is also suspended when Bluetooth pairing is supported.
                        service.playerManager.onPause2();
                        if (VideoFeature.supportsBluetoothPairing()) {
                            service.playerManager.suspend();
                        }
                    }
                }
            }
        } else if (action.equals("com.android.internal.policy.action.KEYGUARD_SHOWING_AND_NOT_HIDDEN")) {
            AppLog.info(TAG, "receive VideoConstant.KEYGUARD_SHOWING_N_NOTHIDDEN_BROADCAST_INTENT_NAME");
            
            // A missing or false extra leaves playback as it is; only true pauses it.
            if (service.viewMode != 1 && service.isPlayerActive() && intent.hasExtra("showing_and_nothidden")) {
                boolean bShowing_N_NotHidden = intent.getBooleanExtra("showing_and_nothidden", false);
                AppLog.verbose(TAG, "bShowing_N_NotHidden: " + bShowing_N_NotHidden);
                if (bShowing_N_NotHidden) {
                    service.playerManager.setScreenOn(false);
                    service.playerManager.onPause2();
                }
            }
        } else if (action.equals("com.almero.app.video.dic.VIEW")) {
            AppLog.info(TAG, "receive VideoConstant.DIC_ACTION_VIEW");
            
            if (intent.hasExtra("words_to_search")) {
                String wordsToSearch = intent.getStringExtra("words_to_search");
                service.setTitleText(wordsToSearch);
            }
        } else if (action.equals("com.almero.app.action.list_title_disp_setting_changed")) {
            if (service.playlistManager == null)
                return;
            if (intent.hasExtra("list_actual_file_name")) {
                // Both values are only logged; the list is refreshed whatever they hold.
                boolean bTitleName = intent.getBooleanExtra("list_actual_file_name",false);
                boolean bPressTitle = DisplayNameSettings.isFullZone(context);
                AppLog.info(TAG, "actual file name: " + bTitleName + ", full zone: " + bPressTitle);
                // The list reads the display-name setting when it queries, so it is loaded again.
                service.playlistManager.refreshList(true);
            }
        }
    }
}
