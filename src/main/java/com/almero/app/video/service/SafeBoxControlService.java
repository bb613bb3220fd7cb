package com.almero.app.video.service;

import android.app.IntentService;
import android.content.Intent;

public class SafeBoxControlService extends IntentService
{
	private final String logTag = "SIMSON - MOVIE_SafeBoxControlService";

	public SafeBoxControlService()
	{
		super("SafeBoxControlService");
	}

	@Override
	protected void onHandleIntent(Intent intent)
	{		
		// The "cancel" extra carries the new transfer state (cancel by default)
		if (intent != null) 
		{
			int cancelValue = intent.getIntExtra("cancel", 3);
			SafeBoxService.setTransferState(cancelValue);
		}
	}
}
