/*
 * Responds to MTP file insert, update and delete broadcasts for an action-mode handler. When one
 * arrives, it finishes the sub-activities the handler's activity started under the listed request
 * codes. It shows a refresh toast if that activity is visible, then clears the handler's
 * selection, because the files behind the list may have changed.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.util.AppLog;

class MtpBroadcastReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {
        // getAction is checked for null before equals is called on it; any action other than the
        // three listed is ignored.
        if (null != intent.getAction()
                && (intent.getAction().equals("android.mtp.action.MTP_INSERT_FILE")
                || intent.getAction().equals("android.mtp.action.MTP_UPDATE_FILE") || intent
                .getAction().equals("android.mtp.action.MTP_DELETE_FILE"))) {
            AppLog.debug("MOVIE_ActionModeHandler",
                    "intent.getAction() : " + intent.getAction());

            // finish sub-activities
            if (owner.activity != null) {
                // finishActivity closes only an activity this one started for a result with that
                // request code; codes with no running activity have no effect.
                owner.activity
                        .finishActivity(4);
                owner.activity
                        .finishActivity(2);
                owner.activity
                        .finishActivity(5);
                owner.activity
                        .finishActivity(6);
                owner.activity
                        .finishActivity(3);
                owner.activity
                        .finishActivity(9);
                owner.activity
                        .finishActivity(10);

                // The toast appears only while the activity is visible, but the sub-activities are
                // finished either way.
                if (owner.activity.isVisible()) {
                    // Notify the user since mtp changed directory
                    ListUtils
                            .showToast(
                                    owner.activity, owner.activity
                                            .getString(R.string.list_dialog_refresh_list),
                                    Toast.LENGTH_SHORT);
                }
            }

            // The selection is cleared even when the activity is null.
            owner.clearSelection();
        }
    }

    MtpBroadcastReceiver(ActionModeHandler handler) {
        this.owner = handler;
    }

    private final ActionModeHandler owner;
}
