/*
 * Broadcast receiver that runs SafeBoxManager.recoverAll with the receiving context only when the
 * intent's app extra equals "video". A null intent, a missing extra or any other app name gets no
 * further action after logging.
 */
package com.almero.app.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

public class SafeBoxRecoverReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLog.d("SafeBoxRecoverReceiver", "SIMSON - onReceived...");
		if (intent != null)
		{
			String appName = intent.getStringExtra("app");
			AppLog.d("SafeBoxRecoverReceiver", "SIMSON - appName : " + appName);
			
			if (appName != null && appName.equals("video"))
			{
				SafeBoxManager.recoverAll(context);
			}
		}
	}
}
