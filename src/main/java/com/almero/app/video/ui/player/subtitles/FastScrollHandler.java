/*
 * Turns off fast scroll on the owner's full subtitle list when message 1 arrives, and does nothing
 * if that list is not set yet.
 */
package com.almero.app.video.ui.player.subtitles;

import android.os.Handler;
import android.os.Message;

class FastScrollHandler extends Handler {

	final private ExtraSubtitlesModeControl owner;

	FastScrollHandler(ExtraSubtitlesModeControl control) {
		super();
		owner = control;
	}

	public void handleMessage(Message message) {
		switch (message.what) {
		case 1:
			if (owner.allSubtitlesList != null)
				owner.allSubtitlesList.setFastScrollEnabled(false);
		}
	}
}
