package com.almero.app.video.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.view.KeyEvent;

import com.almero.app.video.ui.player.PlayerControl;
import com.almero.app.video.util.AppLog;

/**
 * Receives the media buttons (headset hook, play/pause, next, previous) while a player holds the
 * media-button registration, and hands each key event to the player that registered last.
 */
public class MediaButtonBroadcastReceiver extends BroadcastReceiver {
	private static PlayerControl player;

	/** The full-screen player registers itself when it starts. */
	public static void register(PlayerControl control) {
		player = control;
	}

	/** The always-on-top player registers itself when it starts. */
	public static void setPlayer(PlayerControl control) {
		player = control;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		if (!Intent.ACTION_MEDIA_BUTTON.equals(intent.getAction())) {
			return;
		}
		KeyEvent event = intent.getParcelableExtra(Intent.EXTRA_KEY_EVENT);
		AppLog.debug("MediaButtonBroadcastReceiver", "onReceive() " + event + ", player: " + player);
		if (event != null && player != null && player.processMediaControlKey(event) && isOrderedBroadcast()) {
			abortBroadcast();
		}
	}
}
