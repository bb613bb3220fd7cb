package com.cysanix.tcloud.agent.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;

/** Stand-in for the T cloud agent's utilities: its folder of downloads on external storage. */
public class Util {

    public static void makeAgentDirectory(Context context) {
        new File(Environment.getExternalStorageDirectory(), "tcloud_agent/video").mkdirs();
    }
}
