/*
 * Supplies the player's video settings to a settings item through SettingsItem.SettingsSource.
 * Most getters read a player field at the moment they are called.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.menu.SettingsItem;

class VideoSettingsItemProvider implements SettingsItem.SettingsSource {

    final VideoPlayer player;

    VideoSettingsItemProvider(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean isLocalPlayback() {
        return player.isLocalPlayback;
    }

    @Override
    public boolean isFromTcloud() {
        return player.dualWindowMode;
    }

    @Override
    public int getPlaySpeedRate() {
        return player.playSpeedRate;
    }

    @Override
    public boolean isPlaySpeedMode() {
        // Play-speed mode is answered from the player's controlsVisible field.
        return player.controlsVisible;
    }

    @Override
    public String[] getSubtitlesLanguages() {
        return player.getSubtitlesLanguageList();
    }

    @Override
    public String getCurrentSubtitlesLanguage() {
        return player.currentSubtitlesLang;
    }

    @Override
    public boolean isAlwaysLandscape() {
        return player.bLandscapeLocked;
    }

    @Override
    public boolean isScreenshotMode() {
        return player.isScreenshotOn;
    }

    @Override
    public int getScreen180RotationMode() {
        // The 180-degree rotation mode is answered from the player's presentationId field.
        return player.presentationId;
    }

    @Override
    public boolean isSoundEffectMode() {
        // The slider takes precedence: when it is on, isQvssOn answers; otherwise the side bar
        // gives isNxpOn; with neither, the answer is false.
        if (VideoFeature.isSliderEnabled()) {
            return player.isQvssOn;
        } else if (VideoFeature.isSideBar()) {
            return player.isNxpOn;
        } else {
            return false;
        }
    }

    @Override
    public int getRepeatMode() {
        return player.repeatMode;
    }

    @Override
    public int getPresetMode() {
        return player.presetMode;
    }

    @Override
    public boolean isLoudnessMaximizer() {
        // The loudness maximizer is answered from the player's bSmartCoverEnabled field.
        return player.bSmartCoverEnabled;
    }
}
