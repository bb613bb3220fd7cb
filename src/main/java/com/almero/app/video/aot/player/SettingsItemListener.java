package com.almero.app.video.aot.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.menu.SettingsItem;

/**
 * Answers the settings menu from player state. Some answers are fixed: DRM fast forward and
 * pause-on-call are always false, and the HDMI mode is always 1.
 */
class SettingsItemListener implements SettingsItem.SettingsSource {
	final AOTPlayerManager					host;

	SettingsItemListener(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public boolean isBookmarkEnabled() {
		return host.bookmarkEnabled;
	}

	@Override
	public boolean isDrmFastForward() {
		return false;
	}

	@Override
	public String[] getSubtitleLanguageList() {
		return host.getSubtitleLanguageList();
	}

	@Override
	public String getSubtitleLanguage() {
		return host.subtitleLanguage;
	}

	@Override
	public boolean isFlagG() {
		return host.flagG;
	}

	@Override
	public boolean isFlagI() {
		return host.flagI;
	}

	@Override
	public int getSeekOffset() {
		return host.seekOffset;
	}

	@Override
	public int getHdmiMode() {
		return 1;
	}

	@Override
	public boolean isPauseOnCallMode() {
		return false;
	}

	@Override
	public boolean isSideControlEnabled() {
		// The slider feature takes precedence over the side bar. With neither feature, side
		// control is reported off.
		if (VideoFeature.isSliderEnabled()) {
			return host.m_bQVSSOnOff;
		}
		else if (VideoFeature.isSideBar()) {
			return host.nxpEnabled;
		}

		return false;
	}

	@Override
	public int getCompletionMode() {
		return host.repeatMode;
	}

	@Override
	public int getDisplayId() {
		return host.m_nPresetMode;
	}

	@Override
	public boolean isFlagQ() {
		return host.m_bLoudnessmaximizer;
	}

}
