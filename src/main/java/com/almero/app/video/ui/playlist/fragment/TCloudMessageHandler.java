/*
 * Acts as the control loop for the cloud list screen, with each step keyed by message.what:
 * network check, sync check, sync start, status display, refresh, playback and download. Messages
 * come from the sync runnable, the network dialog listener, the connectivity receiver and this
 * handler itself. Message 1 stores the fragment's currentState and an item position, and later
 * messages 6 and 7 act on both. A message 1 must therefore come before a single-item play or
 * download.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.ui.playlist.local.ListFunctions;
import com.almero.app.video.ui.playlist.local.TCloudListFunctions;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

/**
 * Handler to process T cloud list operations (sync, playback, download).
 */
class TCloudMessageHandler implements Handler.Callback {

    private static final String TAG = "MOVIE_SKT_TCloudListFragment";

    /**
     * Holds the arg2 of the last message 1; messages 6 and 7 read it for single-item playback or
     * download.
     */
    private int position;
    final MediaListFragment fragment;

    TCloudMessageHandler(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public boolean handleMessage(Message message) {
        // ignore messages once the host activity is gone
        if (fragment.host == null) {
            // Returning true marks the message as handled, so once the host is null every message
            // is dropped without effect.
            return true;
        }

        switch (message.what) {
            case 1:
                // CTRL_CHECK_NETWORK_STATE: remember the requested state and item position
                fragment.currentState = message.arg1;
                position = message.arg2;
                AppLog.info(TAG, "CTRL_CHECK_NETWORK_STATE"
                        + " - network state : "
                        + fragment.checkNetworkAndSync(fragment.currentState)
                        + ", current state : " + fragment.currentState);
                break;
            case 2:
                // CTRL_CHECK_POSSIBLE_SYNC_VIDEO: start sync if possible
                boolean isPossibleSync = CloudAvailability
                        .isPossibleSync(fragment.host);
                AppLog.debug(TAG, "CTRL_CHECK_POSSIBLE_SYNC_VIDEO"
                        + " : " + isPossibleSync);
                if (isPossibleSync) {
                    // Message 5 is queued rather than handled inline, so the sync starts only
                    // after messages already waiting.
                    fragment.messageHandler
                            .sendEmptyMessage(5);
                } else {
                    fragment.showStatus(2);

                    // Only state 2 adds the check-sync-settings toast; other states just show
                    // status 2.
                    if (fragment.currentState == 2) {
                        ListUtils.showToast(
                                fragment.context,
                                fragment.context.getString(R.string.cloud_list_dialog_check_sync_settings),
                                Toast.LENGTH_SHORT);
                    }
                }
                break;
            case 5:
                // CTRL_TRY_TO_SYNC: attempt to sync
                AppLog.debug(TAG, "CTRL_TRY_TO_SYNC"
                        + " - mCurrentState : " + fragment.currentState);
                fragment.startSync(fragment.currentState);
                break;
            case 8:
                // CTRL_NO_TCLOUD_VIDEOS: no videos available to display
                AppLog.info(TAG, "CTRL_NO_TCLOUD_VIDEOS");
            // Case 8 has no break and runs into case 9's code. The status then tells them apart: 8
            // shows status 1 and 9 shows status 2.
            case 9:
                // CTRL_UNALBLE_LOAD_TCLOUD_VIDEOS: failed to load videos
                AppLog.info(TAG, "CTRL_UNALBLE_LOAD_TCLOUD_VIDEOS");

                int status = message.what == 8 ? 1 : 2;
                fragment.showStatus(status);
                break;
            case 3:
                // Prepare to show the changed T cloud list
                fragment.setListShown(false);
                fragment.isDividerEnabled(true);
                break;
            case 4:
                // Refresh screen
                fragment.reloadCursor();
                // The no-update toast appears for every state except 1.
                if (fragment.currentState != 1) {
                    ListUtils.showToast(fragment.context, fragment.context.getString(R.string.cloud_list_dialog_no_update), Toast.LENGTH_SHORT);
                }
                break;
            case 6:
                // CTRL_GO_VIDEO_PLAYER: start player to playback videos
                AppLog.info(TAG, "CTRL_GO_VIDEO_PLAYER");

                // set selected item to play
                boolean result;
                // State 4 plays the item at the stored position and state 6 plays the selected
                // items. Any other state returns here without playing or finishing the activity.
                switch (fragment.currentState) {
                    case 4:
                        result = TCloudListFunctions.selectFromCursor(
                                fragment.host, fragment.getCursor(), position);
                        break;
                    case 6:
                        result = TCloudListFunctions.selectListItems(
                                fragment.host, fragment.getCursor(), fragment.selectedItems);
                        break;
                    default:
                        return true;
                }

                if (result) {
                    // start playing
                    Intent intent = TCloudListFunctions
                            .createPlayerIntent(fragment.host);
                    // With a null intent nothing starts, but state 6 still finishes the activity
                    // below.
                    if (intent != null) {
                        if (VideoFeature.isHotkeyEnabled()) {
                            // With the hotkey feature on, a multi-window start is tried first, and
                            // a normal start happens only if that returns false.
                            if (!ListFunctions.startInMultiWindow(fragment.host,
                                    intent)) {
                                fragment.host.startActivity(intent);
                            }
                        } else {
                            fragment.host.startActivity(intent);
                        }
                    }
                }

                // Only state 6 closes the host after playback starts; state 4 stays on the list.
                if (fragment.currentState == 6) {
                    // exit activity
                    fragment.host.finish();
                }

                break;
            case 7:
                // CTRL_GO_DOWNLOADER: hand the selection over for download
                AppLog.info(TAG, "CTRL_GO_DOWNLOADER");

                switch (fragment.currentState) {
                    case 3:
                        // State 3 replaces the selection with a one-item list holding the stored
                        // position, so position 7 gives [7]. State 5 keeps the existing selection
                        // and stops if there is none.
                        fragment.selectedItems = null;
                        fragment.selectedItems = new ArrayList<>();
                        fragment.selectedItems.add(position);
                        break;
                    case 5:
                        if (fragment.selectedItems == null)
                            return true;
                        break;
                    default:
                        return true;
                }

                TCloudListFunctions.downloadSelected(fragment.host,
                        fragment.getCursor(), fragment.selectedItems);

                // Only state 5 closes the host after the download is handed over; state 3 stays on
                // the list.
                if (fragment.currentState == 5) {
                    // exit activity
                    fragment.host.finish();
                }
                break;
        }
        return true;
    }
}
