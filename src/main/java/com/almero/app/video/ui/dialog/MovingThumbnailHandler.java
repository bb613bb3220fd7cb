/*
 * Handles message 1 by storing arg1 as the dialog's mIndex and then dismissing the dialog; other
 * message codes are ignored.
 */
package com.almero.app.video.ui.dialog;

import android.os.Handler;
import android.os.Message;

import com.almero.app.video.util.AppLog;

class MovingThumbnailHandler extends Handler {
	final MovingThumbnailDialog dialog;

	MovingThumbnailHandler(MovingThumbnailDialog _dialog) {
		this.dialog = _dialog;
	}

	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
		case 1:
			AppLog.warn("MovingThumbnailDialog", "MSG_MOVING_THUMBNAIL_SELECT : seleced Time_ms ->" + msg.arg1);
			// Set before dismiss() so the value is already in place when the dialog closes.
			dialog.mIndex = msg.arg1;
			dialog.dismiss();
			break;
		}
	}
}
