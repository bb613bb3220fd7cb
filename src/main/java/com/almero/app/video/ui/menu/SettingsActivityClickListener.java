/*
 * Sync-offset callback for SettingsActivity. It marks the launching intent with
 * execute_subtitles_sync_offset set to true, returns it as RESULT_OK, and closes the activity, so
 * the caller learns from the result which action was chosen.
 */
package com.almero.app.video.ui.menu;

import android.app.Activity;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

class SettingsActivityClickListener implements SettingsItem.ActionCallback {
    final SettingsActivity activity;

    SettingsActivityClickListener(SettingsActivity view) {
        activity = view;
    }

    @Override
    public void onPerformAction() {
        AppLog.debug("SettingsActivity", "m_ClickListenerSubtitlesSyncOffset() ");

        Intent intent = activity.getIntent();
        intent.putExtra("execute_subtitles_sync_offset", true);

        AppLog.debug("SettingsActivity", "setResult()");
        activity.setResult(Activity.RESULT_OK, intent);
        activity.finish();
    }
}
