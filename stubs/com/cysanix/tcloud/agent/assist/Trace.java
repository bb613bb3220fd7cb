package com.cysanix.tcloud.agent.assist;

import android.util.Log;

/**
 * Stand-in for the T cloud agent's trace logger: writes each message to the debug log.
 */
public final class Trace {
    private Trace() {
    }

    public static void log(String message) {
        Log.d("TcloudTrace", String.valueOf(message));
    }
}
