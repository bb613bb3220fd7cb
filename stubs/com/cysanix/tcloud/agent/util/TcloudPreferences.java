package com.cysanix.tcloud.agent.util;

import android.content.Context;

/** Stand-in for the T cloud agent's preferences: its request and video sync times, in ms. */
public class TcloudPreferences {

    private static final TcloudPreferences INSTANCE = new TcloudPreferences();
    private static final String FILE = "tcloud_agent";

    public static TcloudPreferences getInstance() {
        return INSTANCE;
    }

    public void saveLastRequsetTime(Context context, long time) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong("last_request_time", time).apply();
    }

    public void saveVideoSyncTime(Context context, long time) {
        context.getSharedPreferences(FILE, Context.MODE_PRIVATE).edit().putLong("video_sync_time", time).apply();
    }

    public String getVideoSyncTime(Context context) {
        return String.valueOf(context.getSharedPreferences(FILE, Context.MODE_PRIVATE).getLong("video_sync_time", 0L));
    }
}
