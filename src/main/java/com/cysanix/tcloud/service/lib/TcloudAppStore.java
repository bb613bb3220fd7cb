/*
 * Static facade over one shared TcloudAppApi, so every caller through API shares its binding state
 * and pending slot.
 */
package com.cysanix.tcloud.service.lib;

import android.content.Context;

public class TcloudAppStore {
	
	public static class API {
		/**
		 * Created at class load; it holds no Context until the first call.
		 */
		public static TcloudAppApi appApi = new TcloudAppApi();
		
		public static boolean isWifiOn(Context context) throws TcloudAppException {
			return appApi.isWifiOn(context);
		}
		
		public static boolean isSyncVideoOn(Context context) throws TcloudAppException {
			return appApi.isSyncVideoOn(context);
		}
		
		public static void init5(Context context) {
			appApi.init5(context);
		}
	}	
}
