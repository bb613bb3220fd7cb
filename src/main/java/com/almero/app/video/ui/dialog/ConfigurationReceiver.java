package com.almero.app.video.ui.dialog;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Registered by MovingThumbnailDialog for ACTION_CONFIGURATION_CHANGED: the dialog's window is
 * sized again for the new display.
 */
class ConfigurationReceiver extends BroadcastReceiver {
	final MovingThumbnailDialog dialog;

	ConfigurationReceiver(MovingThumbnailDialog dialog) {
		this.dialog = dialog;
	}

	@Override
	public void onReceive(Context context, Intent intent) {
		dialog.adjustWindowLayoutParams();
	}
}
