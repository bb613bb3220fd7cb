/*
 * Receives results from the audio-track settings dialog and passes them to the player. Selecting
 * an item stores it as prevAudioTrack and switches the track at once if the video is playing;
 * otherwise it sets audioTrackNotSaved. Negative and cancel, and dismiss in one screen-capture
 * case, all give the dialog's index to handleAudioSettingsCallback.
 */
package com.almero.app.video.ui.player;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.util.AppLog;

class AudioSettingsDialogListener implements VideoDialogManager.AudioSettingListener {

    final VideoPlayer player;

    AudioSettingsDialogListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onPositive() {
        AppLog.info("VideoPlayer_Video", "AudioSettingsDialog : onDialogLeftButtonClicked() : Audio "
                + player.prevAudioTrack);
    }

    @Override
    public void onNegative(int mAudioTrackIndex) {
        AppLog.info("VideoPlayer_Video", "AudioSettingsDialog : onDialogRightButtonClicked()");
        player.handleAudioSettingsCallback(mAudioTrackIndex);
    }

    @Override
    public void onCancel(int mAudioTrackIndex) {
        AppLog.info("VideoPlayer_Video", "AudioSettingsDialog : onDialogCanceled()");
        player.handleAudioSettingsCallback(mAudioTrackIndex);
    }

    @Override
    public void onDismiss(int mAudioTrackIndex) {
        AppLog.info("VideoPlayer_Video", "AudioSettingsDialog : onDialogDismissed()");
        // Dismiss reaches the player only when screen-capture mirroring is on and the player is in
        // smart cover mode; otherwise it is only logged.
        if (VideoFeature.isScreenCapture()) {
            if (VideoFeature.isScreenCaptureMirror() && player.isSmartCoverMode()) {
                player.handleAudioSettingsCallback(mAudioTrackIndex);
            }
        }
    }

    @Override
    public void onSelect(int mAudioTrackIndex) {
        player.prevAudioTrack = mAudioTrackIndex;
        AppLog.info("VideoPlayer_Video", "AudioSettingsDialog : onListClick() : Audio "
                + (1 + mAudioTrackIndex));

        // The track number sent to the player core is the dialog index plus one, e.g. list item 0
        // selects track 1.
        if (player.isPlaying())
            player.playerCore.selectTrack(1 + mAudioTrackIndex);
        else
            player.audioTrackNotSaved = true;
    }
}
