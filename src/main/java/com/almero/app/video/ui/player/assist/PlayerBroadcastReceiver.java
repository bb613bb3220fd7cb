/*
 * Handles the broadcasts that VideoBroadcastReceiverManager puts in its main filter and maps each
 * action to a player call. Noisy audio and headset plug changes redo the audio routing and update
 * the headset-sound icon. Network changes refresh a status icon. Shutdown and the finish action
 * close the player. Airplane mode is passed on when the player cannot seek, and screen-off backs
 * up the pause state. The player is read through the manager on each broadcast.
 */
package com.almero.app.video.ui.player.assist;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class PlayerBroadcastReceiver extends BroadcastReceiver {

    final VideoBroadcastReceiverManager manager;

    PlayerBroadcastReceiver(VideoBroadcastReceiverManager manager) {
        this.manager = manager;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        AppLog.w("VideoBroadcastReceiver", "m_BroadcastReceiver  action: " + action + ", intent: " + intent);

        if (action == null)
            return;

        // Playback is paused only when it is playing and either the feature flag or the player
        // itself asks for a pause on noisy audio.
        if (action.equals(AudioManager.ACTION_AUDIO_BECOMING_NOISY)) {

            if ((VideoFeature.isPauseOnNoisyEnabled() || manager.player.shouldPauseOnNoisy())
                    && manager.player.isPlaying()) {
                manager.player.pauseFromPlayState();
            }
            if (VideoFeature.isVolumeKeyControlEnabled()) {
                manager.player.sendUiMessage(3, false);
            }
            AppLog.w("VideoBroadcastReceiver", " [QVSS] AudioManager.ACTION_AUDIO_BECOMING_NOISY ");
            // Route handling runs after the pause, so the output type and volume overlay follow
            // the new route. The headset-sound icon is then switched off when all three
            // headset-sound flags hold.
            manager.handleAudioRouteChange();
            if (VideoFeature.isHeadsetSoundSupported() && VideoFeature.isHeadsetSoundEnabled()
                    && VideoFeature.isHeadsetSoundAvailable())
                manager.player.setLocalVoiceIconImage(false);
        } else
            if (action.equals(Intent.ACTION_HEADSET_PLUG)) {

            // The plug intent is used only when it carries a state extra. A value of 1 counts as
            // plugged and 0 as unplugged, and any other value does nothing. Both cases redo the
            // route handling and set the headset-sound icon to match.
            if (intent.hasExtra("state")) {
                int state = intent.getIntExtra("state", 0);
                if (state == 1) {
                    manager.handleAudioRouteChange();
                    if (VideoFeature.isHeadsetSoundSupported() && VideoFeature.isHeadsetSoundEnabled()
                            && VideoFeature.isHeadsetSoundAvailable())
                        manager.player.setLocalVoiceIconImage(true);
                } else
                    if (state == 0) {
                    AppLog.w("VideoBroadcastReceiver", "[QVSS] Intent.ACTION_HEADSET_PLUG :: HEADSET_UNPLUGGED");
                    manager.handleAudioRouteChange();
                    if (VideoFeature.isHeadsetSoundSupported() && VideoFeature.isHeadsetSoundEnabled()
                            && VideoFeature.isHeadsetSoundAvailable())
                        manager.player.setLocalVoiceIconImage(false);
                }
            }
        }
        else if (action.equals("android.net.wifi.STATE_CHANGE")
                || action.equals("android.net.wifi.WIFI_STATE_CHANGED")
                || action.equals("android.net.wifi.RSSI_CHANGED")
                || action.equals("android.net.conn.CONNECTIVITY_CHANGE")) {
            // The whole intent is handed over, so the player decides which of the four network
            // actions fired.
            manager.player.updateNetworkStateIcon(intent);
        }
        else if (action.equals("com.almero.app.video.action.FINISH_NEW_TASK_PLAYER ")) {
            AppLog.v("VideoBroadcastReceiver", "VideoConstant.ACTION_FINISH_NEW_TASK_PLAYER");

            // Only a player started as a new task closes on this broadcast; other instances keep
            // running.
            if(manager.player.isNewTaskPlayer()) {
                AppLog.v("VideoBroadcastReceiver", "finishPlayer()");
                manager.player.finishPlayer();
            }
        } else if (action.equals(Intent.ACTION_AIRPLANE_MODE_CHANGED)) {
            AppLog.v("VideoBroadcastReceiver", "receive Intent.ACTION_AIRPLANE_MODE_CHANGED");
            // Airplane-mode changes are passed on only while the player cannot seek. Registration
            // adds this action under the same condition.
            if(!manager.player.canSeek()) {
                AppLog.v("VideoBroadcastReceiver", "doAirplaneMode()");
                manager.player.doAirplaneMode();
            }
        }
        else if (action.equals(Intent.ACTION_SHUTDOWN)) {
            AppLog.w("VideoBroadcastReceiver", "receive Intent.ACTION_SHUTDOWN");

            // Shutdown closes the player if one is attached.
            if (manager.player != null)
                manager.player.finishPlayer();
        }
        else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
            AppLog.i("VideoBroadcastReceiver", "receive Intent.ACTION_SCREEN_OFF");
            // With mirrored screen capture and notification support, the display helper is reset
            // before the pause state is backed up.
            if (VideoFeature.isScreenCapture() && VideoFeature.isScreenCaptureMirror()
                    && VideoFeature.supportsNotifications()) {
                manager.player.getDisplayHelper().reset();
            }
            // The pause state is backed up on every screen-off, whatever the capture flags.
            manager.player.setForceBackupPauseStateWhenScreenOff();
        }
    }
}
