package com.cysanix.tcloud.app;

import android.app.Service;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;

import com.cysanix.tcloud.service.ITcloudAppService;

/**
 * Stand-in for the T cloud app's settings service, a part of another app, bound by the action
 * ITcloudAppService's name. It answers the app's switches from its preferences file
 * "tcloud_settings": Wi-Fi only (off unless set), sync images and sync video (on unless set).
 */
public class CloudAppService extends Service {

    public static final String PREFERENCES = "tcloud_settings";

    @Override
    public IBinder onBind(Intent intent) {
        return new ITcloudAppService.Stub() {
            @Override
            public boolean isLoggedIn() {
                return settings().getBoolean("wifi_checkbox_preference", false);
            }

            @Override
            public boolean isRunning() {
                return settings().getBoolean("sync_images", true);
            }

            @Override
            public boolean isEnabled() {
                return settings().getBoolean("sync_video", true);
            }
        };
    }

    private SharedPreferences settings() {
        return getSharedPreferences(PREFERENCES, MODE_PRIVATE);
    }
}
