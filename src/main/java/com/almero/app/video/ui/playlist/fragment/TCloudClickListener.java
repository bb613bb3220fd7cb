/*
 * Handles a click by opening the cloud app package. When the cloud feature is available, it
 * launches the app with the title from the tcloud string if account settings are enabled, or opens
 * the app's store page if they are not. When the feature is not available, it launches the app
 * without a title.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.view.View;

import com.almero.app.movie.R;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLauncher;

/**
 * Opens the T cloud app when clicked
 */
class TCloudClickListener implements View.OnClickListener {

    final MediaListFragment fragment;

    TCloudClickListener(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (CloudAvailability.isAvailable(fragment.context)) {
            if (VideoFeature.isAccountSettings()) {
                AppLauncher.launchAppWithTitle(fragment.host,
                        "com.cysanix.tcloud", fragment.getString(R.string.tcloud));
            } else {
                AppLauncher.openStorePage(fragment.host,
                        "com.cysanix.tcloud");
            }
        } else {
            AppLauncher.launchApp(fragment.host,
                    "com.cysanix.tcloud");
        }
    }
}
