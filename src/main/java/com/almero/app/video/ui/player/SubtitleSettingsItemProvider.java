/*
 * Exposes the player's subtitle state to a settings item through SettingsItem.SubtitlesSource.
 * Each method reads a player field or calls a player method at the moment it is asked, rather than
 * keeping a copy. It also opens the subtitle file chooser from settings when loop is enabled.
 */
package com.almero.app.video.ui.player;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.util.AppLog;

class SubtitleSettingsItemProvider implements SettingsItem.SubtitlesSource {

    final VideoPlayer player;

    SubtitleSettingsItemProvider(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public boolean isLocalPlayback() {
        return player.isLocalPlayback;
    }

    @Override
    public boolean isFromTcloud() {
        // Answered from the player's dualWindowMode field.
        return player.dualWindowMode;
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
    public String getSubtitlesFile() {
        return player.subtitlesFilePath;
    }

    @Override
    public boolean isSubtitlesShowOn() {
        // Answered from the player's autoResume field.
        return player.autoResume;
    }

    @Override
    public boolean isSubtitlesTranslationOn() {
        return player.isSubtitleTranslationOn;
    }

    @Override
    public int getSubtitlesFontSize() {
        return player.subtitleFontSize;
    }

    @Override
    public int getSubtitlesFontTypeIndex() {
        // Answered from the player's bufferPercent field.
        return player.bufferPercent;
    }

    @Override
    public int getSubtitlesSyncOffsetMs() {
        // Answered from the player's audioTrackIndex field.
        return player.audioTrackIndex;
    }

    @Override
    public SubtitlesParserManager getSubtitlesParserManager() {
        return player.mSubtitleConfig;
    }

    @Override
    public VideoDialogManager getSubtitlesDialog() {
        return player.dialogManager;
    }

    @Override
    public SubtitleFileList getSubtitlesInfo() {
        // onChooserSelected uses this same bindingHelper object, both for its count and as the
        // input to the chooser.
        return player.bindingHelper;
    }

    @Override
    public boolean isSubtitlesOption() {
        return player.hasSubtitles();
    }

    @Override
    public void onChooserSelected() {
        AppLog.warn("VideoPlayer_Video", " executeSubtitlesChooserFromSettings");

        // With loop disabled, the chooser is never shown.
        if (!VideoFeature.isLoopEnabled()) {
            return;
        }

        // A non-empty bindingHelper opens the chooser, while an empty one shows the
        // no-subtitles-file toast instead.
        if (player.bindingHelper.getCount() > 0) {
            player.dialogManager.showSubtitlesFileChooserDialog2(player.bindingHelper);
        } else {
            player.messageDialog.showToast2(R.string.no_subtitles_file,
                    0, true);
        }
    }
}
