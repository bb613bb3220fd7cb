/*
 * Broadcast receiver owned by a SettingsDialog. It watches Bluetooth A2DP and wired-headset
 * broadcasts and, when one of them marks an audio route change, re-reads whether sound effects are
 * available and pushes that into the dialog through applyHeadsetState. The dialog registers it
 * when built and unregisters it on dismiss.
 */
package com.almero.app.video.ui.menu;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.VideoUtil;

class BluetoothAudioReceiver extends BroadcastReceiver {
    final SettingsDialog dialog;

    BluetoothAudioReceiver(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        String action = intent.getAction();
        boolean changed = false;
        
        if (action != null) {
            if (action.equalsIgnoreCase("android.bluetooth.a2dp.action.SINK_STATE_CHANGED")) {
                int previousState = intent.getIntExtra("android.bluetooth.a2dp.extra.PREVIOUS_SINK_STATE", 0);
                int curentState = intent.getIntExtra("android.bluetooth.a2dp.extra.SINK_STATE", 0);
                
                // Only a sink-state change from 2 to 4 counts. A missing extra reads as 0 and
                // never matches.
                if (previousState == 2 && curentState == 4) {
                    changed = true;
                }            
            }
            
            if (action.equalsIgnoreCase("android.bluetooth.a2dp.profile.action.PLAYING_STATE_CHANGED")) {
                int previousState = intent.getIntExtra("android.bluetooth.profile.extra.PREVIOUS_STATE", 0);
                int curentState = intent.getIntExtra("android.bluetooth.profile.extra.STATE", 0);

                
                if (previousState == 11 && curentState == 10) {
                    changed = true;
                }
            }
            // Noisy-audio and headset-plug broadcasts count whatever extras they carry.
            if (action.equalsIgnoreCase("android.media.AUDIO_BECOMING_NOISY")	|| action.equalsIgnoreCase("android.intent.action.HEADSET_PLUG")) {
            	changed = true;
            }
                     
            if (changed) {
                // The availability check uses the dialog's context, not the one passed to
                // onReceive. applyHeadsetState does nothing until the dialog has built its list.
                dialog.applyHeadsetState(VideoUtil.isAvailableForSoundEffect(dialog.context));
            }
        }
    }
}
