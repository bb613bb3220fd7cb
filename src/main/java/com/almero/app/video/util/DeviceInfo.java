package com.almero.app.video.util;

import android.content.Context;

/**
 * Device information the player keeps when it supports rotation; the player only creates it.
 */
public class DeviceInfo {
	public DeviceInfo(Context context) {
		AppLog.info("DeviceInfo", "DeviceInfo");
	}
}
