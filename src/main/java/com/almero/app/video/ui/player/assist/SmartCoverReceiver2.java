/*
 * Reacts to the smart cover's opened and closed broadcasts by changing the owning manager's
 * player, but only while the player's smart cover play setting equals 2; any other value just logs
 * and returns. On open with the guide feature, it marks the cover open, resumes playback if the
 * player is playing and either DLNA browse is supported or AI mode is off, then refreshes the
 * layout. Without that feature, opening finishes the player. On close with the guide feature, it
 * marks the cover closed and locks the player.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class SmartCoverReceiver2 extends BroadcastReceiver {
	final VideoBroadcastReceiverManager owner;

	SmartCoverReceiver2(VideoBroadcastReceiverManager manager) {
		super();
		owner = manager;
	}

	public void onReceive(Context context, Intent intent) {
		String s = intent.getAction();
		AppLog.d("VideoBroadcastReceiver", "m_SmartCoverVnoteReceiver  action: "
				+ s + ", intent: " + intent);
		// A broadcast with no action is ignored without touching the player.
		if (s != null)
			if (owner.player.getSmartCoverPlaySettings() != 2)
				AppLog
						.a("VideoBroadcastReceiver",
								"return!!  m_PlayerInterface.getSmartCoverPlaySettings() != SmartCoverManager.SMART_COVER_PLAY_ON");
			else if (s.equals("com.almero.app.SmartCoverVnote.action.OPENED")) {
				if (VideoFeature.supportsGuide()) {
					owner.player.setSmartCoverOpen(true);
					if ((VideoFeature.supportsDlnaBrowse() || owner.player
							.isAiModeOff())
							&& owner.player.isPlaying())
						owner.player.resumePlayback();
					owner.player.refreshLayout();
				} else {
					AppLog.a("VideoBroadcastReceiver", "finishPlayer()");
					owner.player.finishPlayer();
				}
			} else if (s.equals("com.almero.app.SmartCoverVnote.action.CLOSED")
					&& VideoFeature.supportsGuide()) {
				owner.player.setSmartCoverOpen(false);
				owner.player.setLocked(true);
			}
	}
}
