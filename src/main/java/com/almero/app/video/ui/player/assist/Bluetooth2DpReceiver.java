/*
 * Reacts to A2DP Bluetooth broadcasts for the player that a VideoBroadcastReceiverManager owns.
 * While the player is playing, a move into the playing state asks the owner to handle an audio
 * route change, whether it comes from the legacy sink-state action or from the playing-state
 * action. Connection changes also set the player's A2DP-connected flag, but only when the three
 * feature checks pass. The action tests are separate ifs, but each intent has one action, so at
 * most one block runs.
 */
package com.almero.app.video.ui.player.assist;

import android.bluetooth.BluetoothA2dp;
import android.bluetooth.BluetoothProfile;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class Bluetooth2DpReceiver extends BroadcastReceiver {
	/**
	 * Gives these handlers the player and the route-change handler.
	 */
	final VideoBroadcastReceiverManager owner;

	Bluetooth2DpReceiver(VideoBroadcastReceiverManager receiver) {
		this.owner = receiver;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String action = intent.getAction();
		AppLog.debug("VideoBroadcastReceiver", "m_Bluetootha2dpReceiver"
				+ "  action: " + action 
				+ ", intent: " + intent);				
		if(action != null) {
			// legacy a2dp sink state
			if(action.equals("android.bluetooth.a2dp.action.SINK_STATE_CHANGED") && owner.player.isPlaying()) {
				// Reached only while the player is playing. Missing extras default to 0, which
				// matches neither tested state.
				int state = intent.getIntExtra("android.bluetooth.a2dp.extra.SINK_STATE", 0);
				int oldState = intent.getIntExtra("android.bluetooth.a2dp.extra.PREVIOUS_SINK_STATE", 0);
				AppLog.debug("VideoBroadcastReceiver", "[QVSS] ACTION_STATE_CHANGED"
						+ " oldState: " + oldState
						+ ", newState: " + state);
				// connected -> playing
				if (oldState == 2
						&& state == 4) {
					owner.handleAudioRouteChange();
				}
			} 
			if(action.equals(BluetoothA2dp.ACTION_PLAYING_STATE_CHANGED) && owner.player.isPlaying()) {
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
				int oldState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, 0);
				AppLog.debug("VideoBroadcastReceiver", "[QVSS] ACTION_PLAYING_STATE_CHANGED "
						+ " oldState: " + oldState
						+ ", newState: " + state);
				// Only the not-playing to playing edge triggers the route change, so repeated
				// playing broadcasts or a drop back to not-playing do nothing.
				if (oldState == BluetoothA2dp.STATE_NOT_PLAYING
						&& state == BluetoothA2dp.STATE_PLAYING) {
					owner.handleAudioRouteChange();
				}
			} 
			// Unlike the two blocks above, this one runs whether or not the player is playing, so
			// the connected flag is updated while paused too.
			if(action.equals(BluetoothA2dp.ACTION_CONNECTION_STATE_CHANGED)) {
				int state = intent.getIntExtra(BluetoothProfile.EXTRA_STATE, 0);
				int oldState = intent.getIntExtra(BluetoothProfile.EXTRA_PREVIOUS_STATE, 0);
				AppLog.debug("VideoBroadcastReceiver", "[QVSS] ACTION_CONNECTION_STATE_CHANGED "
						+ " oldState: " + oldState
						+ ", newState: " + state);		
				// Other states, such as connecting or disconnecting, fall through both branches
				// and are only logged.
				if(state == BluetoothProfile.STATE_CONNECTED) {
					// in case of A2dp device connected
					if(VideoFeature.isBluetoothSupported() && 
							VideoFeature.isA2dpSupported() &&
							VideoFeature.isA2dpNotifySupported()) {
						// The player's A2DP flag is written only when all three feature checks
						// pass; otherwise connection state is not passed on.
						owner.player.setA2dpConnected(true);
					}
					// A device that connects during playback also triggers a route change.
					if(owner.player.isPlaying()) {
						owner.handleAudioRouteChange();
					}
				} else if(state == BluetoothProfile.STATE_DISCONNECTED) {
					// in case of A2dp device disconnected
					if(VideoFeature.isBluetoothSupported() && 
							VideoFeature.isA2dpSupported() &&
							VideoFeature.isA2dpNotifySupported()) {
						owner.player.setA2dpConnected(false);
					}
				}
			}					
		}
	}
}
