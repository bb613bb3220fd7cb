/*
 * Supplies the settings menu with player state read from host fields on each call, and gives fixed
 * answers for the cloud source, the play speed rate and the play speed mode.
 */
package com.almero.app.video.aot.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.menu.SettingsItem;

class SettingsItemListener implements SettingsItem.SettingsSource {
	final AOTPlayerManager					host;

	SettingsItemListener(AOTPlayerManager host) {
		this.host = host;
	}

	@Override
	public boolean isLocalPlayback() {
		return host.bookmarkEnabled;
	}

	@Override
	public boolean isFromTcloud() {
		return false;
	}

	@Override
	public String[] getSubtitlesLanguages() {
		return host.getSubtitleLanguageList();
	}

	@Override
	public String getCurrentSubtitlesLanguage() {
		return host.subtitleLanguage;
	}

	@Override
	public boolean isAlwaysLandscape() {
		return host.flagG;
	}

	@Override
	public boolean isScreenshotMode() {
		return host.flagI;
	}

	@Override
	public int getScreen180RotationMode() {
		return host.seekOffset;
	}

	@Override
	public int getPlaySpeedRate() {
		return 1;
	}

	@Override
	public boolean isPlaySpeedMode() {
		return false;
	}

	@Override
	public boolean isSoundEffectMode() {
		// The slider feature takes precedence: when it is on, m_bQVSSOnOff is returned even if the
		// side bar feature is also on, and with neither on the answer is false.
		if (VideoFeature.isSliderEnabled()) {
			return host.m_bQVSSOnOff;
		}
		else if (VideoFeature.isSideBar()) {
			return host.nxpEnabled;
		}

		return false;
	}

	@Override
	public int getRepeatMode() {
		return host.repeatMode;
	}

	@Override
	public int getPresetMode() {
		return host.m_nPresetMode;
	}

	@Override
	public boolean isLoudnessMaximizer() {
		return host.m_bLoudnessmaximizer;
	}

}
