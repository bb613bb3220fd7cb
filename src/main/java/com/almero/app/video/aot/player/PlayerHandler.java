/*
 * Dispatches subtitle and external display messages for host on this handler's thread. Messages 1
 * to 3 run only when host.isAudioFocusPending() and host.bool are both true. Message 5 needs only
 * the first of these, and messages 4 and 7 depend only on feature checks. The start-update message
 * draws the latest search results from host.playerSettings.
 */
package com.almero.app.video.aot.player;

import android.os.Handler;
import android.os.Message;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class PlayerHandler extends Handler {
	private static final int			MSG_SUBTITLES_PARSER_READY	= 0x01;
	private static final int			MSG_SUBTITLES_PARSER_DONE	= 0x02;
	private static final int			MSG_SUBTITLES_START_UPDATE	= 0x03;
	final AOTPlayerManager					host;

	PlayerHandler(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public void handleMessage(Message msg) {
		// Read when the message is dispatched, so a message queued while enabled is still dropped
		// if the state changes before it runs.
		boolean enabled = host.isAudioFocusPending() && host.bool;
		switch (msg.what) {
		case MSG_SUBTITLES_PARSER_READY:
			if (enabled) {
				AppLog.debug("AOTPlayerManager", "got MSG_SUBTITLES_PARSER_READY");
				host.onSubtitleParsed();

				//Miracast
				if(VideoFeature.isMiracastActive() && host.hdmiInterface != null && host.hdmiInterface.isAvailableHdmi() && host.isSubtitleReady()) {
					// The subtitle drawing cache is turned on only when Miracast is active, an
					// HDMI interface exists and reports itself available, and subtitles are ready.
					host.playbackController.setSubtitlesDrawingCache(true);
				}
			}
			break;

		case MSG_SUBTITLES_PARSER_DONE:
			if (enabled) {
				AppLog.info("AOTPlayerManager", "got MSG_SUBTITLES_PARSER_DONE");
				if (host.playerSettings == null) {
					break;
				}
				host.playlistUris = host.playerSettings.getLanguages();
				if (host.playlistUris == null || host.playlistUris.length <= 0) {
					AppLog.error("AOTPlayerManager", "Subtitles LanguageList is empty");

					//Miracast
					if(VideoFeature.isMiracastActive()) {
						host.playbackController.setSubtitlesDrawingCache(false);
					}

					// Clearing bool also blocks messages 1 to 3 for as long as it stays false.
					host.bool = false;
					host.setSubtitlesLayoutShow(false);
				} else {
					if (VideoFeature.supportsRotateScreen()) {
						host.restoreBackupSubtitles();
					}
					else {
						host.playerSettings.activateLanguage("", true);
						host.playerSettings.activateLanguage(host.subtitleLanguage, false);
					}

					// When paused, searches subtitles at the current position right away; during
					// playback this search is not done here.
					if (!host.isPlaying()) {
						host.searchSubtitles(host.getCurrentPosition2());
					}

                    if (VideoFeature.isSafeBoxOff()) {
                            host.playbackController.setSubtitlesVisible(true);  // Update표시
                            host.setAotSubtitleLanguages(); // CC 표시
                    }
				}
			}
			break;
		case MSG_SUBTITLES_START_UPDATE:
			// Also requires playerSettings, since the search results come from it.
			if (enabled && host.playerSettings != null) {
				if (host.canShowSubtitles()) {
					host.displaySubtitles(host.playerSettings.getSearchResults(), false);
				}
			}
			break;
		case 0x04:
			//Miracast
			if(VideoFeature.isMiracastActive() && host.canShowSubtitles()) {
				AppLog.info("AOTPlayerManager", "got MSG_SUBTITLES_UPDATE_HDMI");
				host.playbackController.updateSubtitleDisplay();
			}

			break;
		case 0x05:
			//Miracast
			if(VideoFeature.isMiracastActive() && host.isAudioFocusPending()) {
				if(host.hdmiInterface != null && host.hdmiInterface.isAvailableHdmi()) {
					AppLog.info("AOTPlayerManager", "got MSG_UPDATE_HDMI_RESOLUTION");
					host.hdmiInterface.updateResizeRatios();
				}
			}

			break;
		case 7:
            if (VideoFeature.isWifiDisplay()) {
                  if (host.isSubtitleReady()) {
                  	host.executeSubtitlesSyncOffset();
                  }
            }
            break;

		default:
			break;
		}
	}
}
