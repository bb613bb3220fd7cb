package com.cysanix.tcloud.agent;

import android.content.Context;

/** Stand-in for the T cloud agent's application: holds the context that the agent's parts use. */
public class MainApplication {

    private static final MainApplication INSTANCE = new MainApplication();
    private static Context context;

    public static MainApplication getInstance() {
        return INSTANCE;
    }

    public static Context getContext() {
        return context;
    }

    public void SetContext(Context context) {
        MainApplication.context = context;
    }
}
