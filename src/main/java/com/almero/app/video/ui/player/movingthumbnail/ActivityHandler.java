/*
 * Handles message 1 from the thumbnail gallery: its arg1, the picked time, becomes the activity's
 * result code, and the activity then finishes. Other message codes are ignored.
 */
package com.almero.app.video.ui.player.movingthumbnail;

import android.os.Handler;
import android.os.Message;

class ActivityHandler extends Handler {

	ActivityHandler(MovingThumbNailActivity activity)
	{
		this.activity = activity;
	}
	
	final MovingThumbNailActivity activity;

	@Override
	public void handleMessage(Message msg)
	{
		switch (msg.what)
		{
		case 1:
			this.activity.resultCode = msg.arg1;
			this.activity.setResult(this.activity.resultCode);
			this.activity.finish();
			break;
		default:
			break;
		}
	}
}
