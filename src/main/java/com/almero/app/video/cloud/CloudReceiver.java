/*
 * Dispatches the T cloud app's state broadcasts to one CloudCallback by the string in the state
 * extra, with no check of the intent's action, so any intent this receiver is registered for is
 * handled the same way. The boolean value extra is passed on only for the wifi-only and sync-video
 * switches. A state that matches none of the five constants is dropped.
 */
package com.almero.app.video.cloud;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.util.AppLog;

/**
 * Receives the T cloud app's state broadcasts (video sync started or stopped, signed out, the
 * wifi-only and sync-video switches) and hands each to the callback.
 */
public class CloudReceiver extends BroadcastReceiver {
	public static final String ACTION_CLOUD_STATE = "com.cysanix.tcloud.action.CLOUD_STATE";
	public static final String ACTION_CLOUD_STATE_CHANGED = "com.cysanix.tcloud.action.CLOUD_STATE_CHANGED";
	/** What changed: one of the STATE_ values. */
	public static final String EXTRA_STATE = "state";
	/** The new value of a switch. */
	public static final String EXTRA_VALUE = "value";
	public static final String STATE_SYNC_STARTED = "sync_started";
	public static final String STATE_SYNC_STOPPED = "sync_stopped";
	public static final String STATE_LOGOUT = "logout";
	public static final String STATE_WIFI_ONLY = "wifi_only";
	public static final String STATE_SYNC_VIDEO = "sync_video";

	public interface CloudCallback {
		void onVideoSyncStarted();

		void onVideoSyncStopped();

		void onCloudLogout();

		void onWifiOnlyChanged(boolean isWifiOnly);

		void onSyncVideoChanged(boolean isSyncVideo);
	}

	private CloudCallback callback;

	/**
	 * Replaces any earlier callback; null turns dispatch off.
	 */
	public void setCallback(CloudCallback callback) {
		this.callback = callback;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		String state = intent.getStringExtra(EXTRA_STATE);
		AppLog.debug("CloudReceiver", "onReceive() " + intent.getAction() + " state: " + state);
		// A broadcast that comes before setCallback, or without a state extra, is dropped and not
		// kept for later.
		if (callback == null || state == null) {
			return;
		}
		// Read once for every state; a missing extra gives false, so a wifi_only broadcast with no
		// value reports false.
		boolean value = intent.getBooleanExtra(EXTRA_VALUE, false);
		if (STATE_SYNC_STARTED.equals(state)) {
			callback.onVideoSyncStarted();
		} else if (STATE_SYNC_STOPPED.equals(state)) {
			callback.onVideoSyncStopped();
		} else if (STATE_LOGOUT.equals(state)) {
			callback.onCloudLogout();
		} else if (STATE_WIFI_ONLY.equals(state)) {
			callback.onWifiOnlyChanged(value);
		} else if (STATE_SYNC_VIDEO.equals(state)) {
			callback.onSyncVideoChanged(value);
		}
	}
}
