/*
 * OK button listener that only logs; any call to PropertiesListener happens in
 * PropertiesDismissListener, not here.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class PropertiesOkClickListener implements android.content.DialogInterface.OnClickListener {
	final VideoDialogManager manager;

	PropertiesOkClickListener(VideoDialogManager manager) {
		this.manager = manager;
	}
	@Override
	public void onClick(DialogInterface dialog, int which) {
		AppLog.verbose("VideoDialogManager", "m_PropertiesDialog OK onClick()");
	}
}
