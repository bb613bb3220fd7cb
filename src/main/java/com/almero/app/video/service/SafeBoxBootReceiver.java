/*
 * Broadcast receiver that logs and then calls SafeBoxCopyManager.recoverUncompletedCopy for any
 * intent it receives, without reading the intent's action or extras.
 */
package com.almero.app.video.service;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

public class SafeBoxBootReceiver extends BroadcastReceiver
{
	private final String logTag = "MOVIE_SafeBoxBootReceiver";
	
	public void onReceive(Context context, Intent intent)
	{
		AppLog.d(logTag, "onReceived");
		SafeBoxCopyManager.recoverUncompletedCopy();
	}
}
