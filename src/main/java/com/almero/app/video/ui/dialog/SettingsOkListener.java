/*
 * OK button handler for the settings dialog that only sets the manager's settingsChanged flag,
 * which the dismiss handler reads to decide whether to save and report a change.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class SettingsOkListener implements DialogInterface.OnClickListener {
    SettingsOkListener(final VideoDialogManager videoDialogManager) {
        this.manager = videoDialogManager;
    }

    final VideoDialogManager manager;

    public void onClick(DialogInterface dialoginterface, int i) {
        AppLog.verbose("VideoDialogManager", "m_SettingsDialog OK onClick()");
        this.manager.settingsChanged = true;
    }
}
