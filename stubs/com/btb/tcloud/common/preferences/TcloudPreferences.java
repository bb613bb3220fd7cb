package com.btb.tcloud.common.preferences;

import android.content.Context;

/**
 * Stand-in for the T cloud app's settings: its switches in the preferences file "tcloud_settings",
 * Wi-Fi only off unless set, the others (sync images, sync video) on unless set.
 */
public class TcloudPreferences {

    public static final String PREFERENCES = "tcloud_settings";
    private static final TcloudPreferences INSTANCE = new TcloudPreferences();

    public static TcloudPreferences getInstance() {
        return INSTANCE;
    }

    public boolean loadTcloudPreferences(Context context, String key) {
        return context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE)
                .getBoolean(key, !"wifi_checkbox_preference".equals(key));
    }
}
