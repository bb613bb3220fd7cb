/*
 * Reacts to system audio-focus changes by pausing playback on a loss and resuming it on a regain.
 * The player's isPlayingPending flag records that a pause came from a focus loss, so only such a
 * pause is resumed. VideoFeature.isScanActive() selects one of two policies: the first treats
 * permanent and transient loss differently, while the second handles them the same way. A call in
 * progress, found from the audio mode or the call state, stops the pause in some branches. When
 * the fast-forward-off feature is set, the remote control client's playback state is kept in step
 * with each pause or resume.
 */
package com.almero.app.video.ui.player;

import android.media.AudioManager;
import android.media.RemoteControlClient;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

class AudioFocusChangeListener implements AudioManager.OnAudioFocusChangeListener {

    final VideoPlayer player;

    AudioFocusChangeListener(VideoPlayer player) {
        this.player = player;
    }

    @Override
    public void onAudioFocusChange(int focusChange) {

        AppLog.debug("VideoPlayer_Video", "mMotherAudioFocusChangeListener - onAudioFocusChange()  focusChange: "
                + focusChange);
        if (VideoFeature.isScanActive()) {
            AppLog.info("VideoPlayer_Video",
                    "onAudioFocusChange()  [VideoPlayer] m_AudioFocusCallBack");
            AppLog.verbose("VideoPlayer_Video", "focusChange: " + focusChange
                    + ", mPausedByLossTransientOfFocus: " + player.isPlayingPending);
            boolean bIsCallState = false;

            // When scan is supported the call check is skipped, so a loss always pauses a playing
            // video. With no AudioManager the call state can't be read and is taken as false.
            if (VideoFeature.supportsScan() || (player.audioManager == null)) {
                bIsCallState = false;
            } else {
                // The non-short-circuit | runs both checks, and either one reporting a call makes
                // bIsCallState true.
                bIsCallState = (VideoUtil.isCallAudioMode2(player.audioManager) | VideoUtil.isCallState2(player.context));
                AppLog.verbose("VideoPlayer_Video", "bIsCallState: " + bIsCallState);
            }

            switch (focusChange) {
            case AudioManager.AUDIOFOCUS_LOSS:
                AppLog.info("VideoPlayer_Video", "AUDIOFOCUS_LOSS");
                if (player.isPlaying()) {
                    if (VideoFeature.supportsScan()) {
                        player.pauseFromPlayState();
                        if (VideoFeature.isFastForwardOff()) {
                            player.remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                    } else {
                        if (!bIsCallState) {
                            player.pauseFromPlayState();
                        }
                    }
                    // A permanent loss clears the pending flag even when the pause was skipped for
                    // a call, so a later AUDIOFOCUS_GAIN will not restart playback.
                    player.isPlayingPending = false;
                }
                break;
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                AppLog.info("VideoPlayer_Video", "AUDIOFOCUS_LOSS_TRANSIENT");
                if (player.isPlaying()) {
                    if (VideoFeature.supportsScan()) {
                        player.pauseFromPlayState();
                        // Marking the pause as pending lets the AUDIOFOCUS_GAIN case resume it
                        // later.
                        player.isPlayingPending = true;
                        if (VideoFeature.isFastForwardOff()) {
                            player.remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                        }
                    } else {
                        if (!bIsCallState) {
                            player.pauseFromPlayState();
                            player.isPlayingPending = true;
                        }
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
                AppLog.info("VideoPlayer_Video", "AUDIOFOCUS_GAIN");
                // Only a video that is stopped and was paused by a transient loss is resumed. The
                // flag is cleared afterwards in every case, so a single gain resumes playback at
                // most once.
                if ((player.isPlaying() == false) && (player.isPlayingPending == true)) {
                    if (VideoFeature.isFastForwardOff() && player.remoteClient != null) {
                        player.remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    }
                    player.startPlayFromPauseState();
                }
                player.isPlayingPending = false;

                break;
            // In this policy a transient gain is only logged.
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                AppLog.info("VideoPlayer_Video", "AUDIOFOCUS_GAIN_TRANSIENT");
                break;
            default:
                AppLog.info("VideoPlayer_Video", "Unknown audio focus change code");
            }
        } else {
            AppLog.info("VideoPlayer_Video",
                    "onAudioFocusChange()  [VideoPlayer] m_AudioFocusCallBack");
            AppLog.verbose("VideoPlayer_Video", "focusChange: " + focusChange + ", mPausedByCall: "
                    + player.pausedByCall + ", mPausedByLossTransientOfFocus: "
                    + player.isPlayingPending);
            boolean bIsCallState = false;

            // Unlike the scan branch, the call check here runs whenever an AudioManager exists.
            if (player.audioManager == null) {
                bIsCallState = false;
            } else {
                bIsCallState = (VideoUtil.isCallAudioMode2(player.audioManager) | VideoUtil.isCallState2(player.context));
                AppLog.verbose("VideoPlayer_Video", "bIsCallState: " + bIsCallState);
            }

            switch (focusChange) {
            // Both kinds of loss fall through to the same handling. Even a permanent loss
            // therefore leaves isPlayingPending true, and a later gain can resume playback.
            case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
            case AudioManager.AUDIOFOCUS_LOSS:
                AppLog.info("VideoPlayer_Video", "AUDIOFOCUS_LOSS");
                if (player.isPlaying() && !bIsCallState) {
                    player.pauseFromPlayState();
                    player.isPlayingPending = true;
                    if (VideoFeature.isFastForwardOff()) {
                        player.remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PAUSED);
                    }
                }
                break;
            case AudioManager.AUDIOFOCUS_GAIN:
            case AudioManager.AUDIOFOCUS_GAIN_TRANSIENT:
                AppLog.info("VideoPlayer_Video", "AUDIOFOCUS_GAIN");
                // Either kind of gain resumes playback only if the pause came from a focus loss
                // and not from a call (pausedByCall). The pending flag is cleared only when
                // resuming, so it survives a gain that is ignored because of a call.
                if (!player.isPlaying() && player.isPlayingPending && !player.pausedByCall) {
                    if (VideoFeature.isFastForwardOff() && player.remoteClient != null) {
                        player.remoteClient.setPlaybackState(RemoteControlClient.PLAYSTATE_PLAYING);
                    }
                    player.isPlayingPending = false;
                    player.startPlayFromPauseState();
                }
                break;
            default:
                AppLog.info("VideoPlayer_Video", "Unknown audio focus change code");
            }
        }
    }
}
