package com.cysanix.tcloud.agent;

import android.content.Context;

import com.cysanix.tcloud.agent.assist.Trace;

/** Stand-in for the T cloud agent's usage log: writes each call's code to the trace. */
public class TbackupDetailLog {

    public static void tbackupDetailLogCall(Context context, String code, String detail, String extra) {
        Trace.log("usage " + code + " " + detail + " " + extra);
    }
}
