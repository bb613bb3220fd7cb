/*
 * Runs one sync request against the cloud store and turns the answer into the fragment's sync
 * fields plus one handler message. A null response, a JSONException or a TcloudException sets
 * syncStatus 3 and sends message 9. When login code 200 comes back with at least one item, it
 * sends 3 if the server changed and 4 (status 2) if not; with zero items it sends 8 (status 2).
 * Any other login code sets metaCount to -1, sets status 3 and sends 9. Each field is written
 * before the message that reports it is sent.
 */
package com.almero.app.video.ui.playlist.fragment;

import com.almero.app.video.util.AppLog;
import com.cysanix.tcloud.service.lib.TcloudException;
import com.cysanix.tcloud.service.lib.TcloudStore;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Asks T cloud for the video sync result
 */
class TCloudSyncRunnable implements Runnable {

    private static final String TAG = "MOVIE_SKT_TCloudListFragment";

    TCloudSyncRunnable(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        try {
            // Any non-null response sets syncStatus 1 and refreshes the "tcloud" key before
            // parsing, so the key stays even if parsing fails.
            String response = TcloudStore.API.videoSync(fragment.context);

            if (response != null) {
                fragment.selectGroup("tcloud");
                fragment.syncStatus = 1;

                try {
                    // Parse the JSON response
                    JSONObject jResp = new JSONObject(response);
                    // A missing meta_cnt, login_result_code or server_changed key throws
                    // JSONException and ends in status 3 with message 9. Integer.valueOf turns the
                    // text into the count, so "12" gives 12.
                    String result = jResp.getString("meta_cnt");
                    fragment.metaCount = Integer.valueOf(result);
                    fragment.loginRespCode = jResp
                            .getString("login_result_code");

                    fragment.serverChanged = jResp
                            .getBoolean("server_changed");

                    AppLog.debug(TAG,
                            "Start Video Sync... json result : "
                                    + " count : " + result
                                    + ", login result code : "
                                    + fragment.loginRespCode
                                    + ", Server Changed? "
                                    + fragment.serverChanged);
                    // Login counts as successful only when the code is the exact string "200"; a
                    // null code or any other code takes the failure branch.
                    if (fragment.loginRespCode != null && fragment.loginRespCode.equals("200")) {
                        // successfully logged in
                        AppLog.debug(TAG,
                                "Login Success!!");
                        // For example, meta_cnt "0" fails this test and takes the no-content
                        // branch with status 2 and message 8, while "5" with server_changed true
                        // sends 3.
                        if (fragment.metaCount >= 1) {
                            if (fragment.serverChanged) {
                                // Each send is skipped when the handler is null, but the status
                                // fields are still updated.
                                if (fragment.messageHandler != null)
                                    fragment.messageHandler
                                            .sendEmptyMessage(3);
                            } else {
                                fragment.syncStatus = 2;
                                if (fragment.messageHandler != null)
                                    fragment.messageHandler
                                            .sendEmptyMessage(4);
                            }
                        } else {
                            AppLog.debug(TAG,
                                    "No Contents...");
                            fragment.syncStatus = 2;
                            if (fragment.messageHandler != null)
                                fragment.messageHandler
                                        .sendEmptyMessage(8);
                        }
                    } else {
                        AppLog.debug(TAG,
                                "Sync Fail : login resp code : "
                                        + fragment.loginRespCode);
                        // After a failed login, metaCount is forced to -1, so the count parsed
                        // from this response is not kept.
                        fragment.metaCount = -1;
                        fragment.syncStatus = 3;
                        if (fragment.messageHandler != null)
                            fragment.messageHandler
                                    .sendEmptyMessage(9);
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                    fragment.syncStatus = 3;
                    if (fragment.messageHandler != null)
                        fragment.messageHandler
                                .sendEmptyMessage(9);
                }
            } else {
                // Failed to receive response
                fragment.syncStatus = 3;
                // On a null response, syncStatus stays 3 and the selectGroup call in the branch
                // above does not run.
                if (fragment.messageHandler != null) {
                    fragment.messageHandler
                            .sendEmptyMessage(9);
                }
                AppLog.error(TAG, "RETURN : sJsonResult == null");
            }
        } catch (TcloudException e) {
            e.printStackTrace();
            fragment.syncStatus = 3;
            if (fragment.messageHandler != null)
                fragment.messageHandler
                        .sendEmptyMessage(9);
        }
    }

    private final MediaListFragment fragment;
}
