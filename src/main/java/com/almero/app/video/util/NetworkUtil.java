package com.almero.app.video.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.preference.PreferenceManager;

/**
 * The network the device uses now, and the user's choice to be asked before the app goes online
 * over mobile data (list settings switch, the "don't ask again" boxes of the cloud and YouTube).
 */
public final class NetworkUtil {
	public static final int NETWORK_NONE = 0;
	public static final int NETWORK_WIFI = 1;
	public static final int NETWORK_MOBILE = 2;
	private static final String KEY_DATA_NETWORK_WARNING = "data_network_warning";

	private NetworkUtil() {
	}

	public static int getNetworkType(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
		if (info == null || !info.isConnected()) {
			return NETWORK_NONE;
		}
		return info.getType() == ConnectivityManager.TYPE_MOBILE ? NETWORK_MOBILE : NETWORK_WIFI;
	}

	/** Whether to ask before using mobile data; on until the user turns it off. */
	public static boolean isDataNetworkEnabled(Context context) {
		return PreferenceManager.getDefaultSharedPreferences(context).getBoolean(KEY_DATA_NETWORK_WARNING, true);
	}

	public static void setDataNetworkEnabled(Context context, boolean enabled) {
		PreferenceManager.getDefaultSharedPreferences(context).edit()
				.putBoolean(KEY_DATA_NETWORK_WARNING, enabled).commit();
	}
}
