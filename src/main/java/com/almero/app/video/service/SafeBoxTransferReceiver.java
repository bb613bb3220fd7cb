/*
 * Broadcast receiver that passes the intent's "_data" string array of paths to
 * SafeBoxManager.backupByPaths; a null intent or a missing array leads to nothing beyond the log
 * line.
 */
package com.almero.app.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

public class SafeBoxTransferReceiver extends BroadcastReceiver
{
	@Override
	public void onReceive(Context context, Intent intent)
	{
		AppLog.d("SafeBoxTransferReceiver", "SIMSON - onReceived");
		if (intent != null)
		{
			String[] paths = intent.getStringArrayExtra("_data");
			
			if (paths != null)
			{
				SafeBoxManager.backupByPaths(context, paths);
			}
		}
	}
}
