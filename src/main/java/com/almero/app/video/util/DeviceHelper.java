package com.almero.app.video.util;

import android.content.Context;

/**
 * Device helper the player keeps when it does not support rotation; the player only creates it.
 */
public class DeviceHelper {
	public DeviceHelper(Context context) {
		AppLog.info("DeviceHelper", "DeviceHelper");
	}
}
