package com.almero.app.video.ui.player;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.SettingsItem;
import com.almero.app.video.ui.player.subtitle.SubtitleFileList;
import com.almero.app.video.ui.player.subtitle.SubtitlesParserManager;
import com.almero.app.video.util.AppLog;

/**
 * Subtitle state for settings items, read from VideoPlayer on every call. The chooser action is
 * gated by the loop feature.
 */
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
    public boolean isDualWindowMode() {
        return player.dualWindowMode;
    }

    @Override
    public String[] getSubtitlesLanguageList() {
        return player.getSubtitlesLanguageList();
    }

    @Override
    public String getCurrentSubtitlesLang() {
        return player.currentSubtitlesLang;
    }

    @Override
    public String getSubtitlesFilePath() {
        // The path is returned as stored in the player. It may be null if the player has none set.
        return player.subtitlesFilePath;
    }

    @Override
    public boolean isAutoResume() {
        return player.autoResume;
    }

    @Override
    public boolean isSubtitleTranslationOn() {
        return player.isSubtitleTranslationOn;
    }

    @Override
    public int getSubtitleFontSize() {
        return player.subtitleFontSize;
    }

    @Override
    public int getBufferPercent() {
        return player.bufferPercent;
    }

    @Override
    public int getAudioTrackIndex() {
        return player.audioTrackIndex;
    }

    @Override
    public SubtitlesParserManager getSubtitleConfig() {
        return player.mSubtitleConfig;
    }

    @Override
    public VideoDialogManager getDialogManager() {
        return player.dialogManager;
    }

    @Override
    public SubtitleFileList getSubtitleFileList() {
        // bindingHelper is exposed as the subtitle file list. The chooser also counts it to decide
        // between the dialog and a message.
        return player.bindingHelper;
    }

    @Override
    public boolean hasSubtitles() {
        return player.hasSubtitles();
    }

    @Override
    public void executeSubtitlesChooserFromSettings() {
        AppLog.warn("VideoPlayer_Video", " executeSubtitlesChooserFromSettings");

        // Without the loop feature, the chooser request is dropped silently after logging.
        if (!VideoFeature.isLoopEnabled()) {
            return;
        }

        // With no subtitle files the chooser is not opened, and a message is shown instead.
        if (player.bindingHelper.getCount() > 0) {
            player.dialogManager.showSubtitlesFileChooserDialog2(player.bindingHelper);
        } else {
            player.messageDialog.show(R.string.no_subtitles_file,
                    0, true);
        }
    }
}
