/*
 * Runs the periodic play time update for a PlayerCore. Each message 1 reads the position, sends it
 * to the listener if it changed, and queues the next message. Polling ends once the core leaves
 * the playback state, because no follow-up message is queued then.
 */
package com.almero.app.video.player_core;

import android.os.Handler;
import android.os.Message;

import com.almero.app.video.util.AppLog;

class PlayerCoreHandler extends Handler {
	final PlayerCore playerCore;
	
	PlayerCoreHandler(PlayerCore playerCore) {
		super();
		this.playerCore = playerCore;
	}
	
	@Override
	public void handleMessage(Message msg) {
		switch (msg.what) {
			// Periodic play time update
			case 1: {
					if (playerCore.isInPlaybackState()) {
						// Drops queued duplicates so only one update chain stays alive, for
						// example after setUpdatePlayTime2(true) is called twice.
						removeMessages(msg.what);
						
						// May return a pending resume seek target once, instead of the player's
						// position.
						int nCurrTime = playerCore.getCurrentPosition();
						
						if (playerCore.listener != null) {
							AppLog.info("PlayerCore", "nCurrTime: " + nCurrTime + ", m_SentPrevCurrentTime: " + playerCore.lastSentTime);
							
							if (playerCore.lastSentTime != nCurrTime) {
								playerCore.listener.onTimeUpdate(playerCore.owner, nCurrTime);
								playerCore.lastSentTime = nCurrTime;
							}
						}
						
						Message newMsg = obtainMessage(1);
						
						AppLog.info("PlayerCore", "m_bSubtitlesRunning: " + playerCore.subtitlesRunning);
						if (playerCore.subtitlesRunning) {
							// About three updates a second, while subtitles run.
							sendMessageDelayed(newMsg, 333);
						} else {
							// Schedules the next run at the next whole second of media time. For
							// example, at 4250 ms the delay is 750 ms, and at 4000 ms it is 1000
							// ms.
							int period = 1000 - (nCurrTime % 1000);
							sendMessageDelayed(newMsg, period);
						}
					} else {
						AppLog.info("PlayerCore", "isInPlaybackState() --> false");
						AppLog.info("PlayerCore", "m_MediaPlayer  -- " + playerCore.mediaPlayer);
						AppLog.info("PlayerCore", "m_CurrentState -- " + playerCore.currentState);
						AppLog.info("PlayerCore", "m_bSubtitlesRunning -- " + playerCore.subtitlesRunning);
				}
			} break;
		}
	}
}
