package com.cysanix.tcloud.agent.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Stand-in for the T cloud agent's utilities: its folder of downloads on external storage. */
public class Util {

    /** The agent's folder of downloaded videos. */
    public static File videoDirectory() {
        return new File(Environment.getExternalStorageDirectory(), "tcloud_agent/video");
    }

    public static void makeAgentDirectory(Context context) {
        videoDirectory().mkdirs();
    }
}
