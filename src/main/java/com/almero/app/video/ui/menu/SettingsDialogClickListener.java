/*
 * Sync-offset callback for SettingsDialog. It only dismisses the dialog, which also unregisters
 * the dialog's audio receiver.
 */
package com.almero.app.video.ui.menu;

import com.almero.app.video.util.AppLog;

class SettingsDialogClickListener implements SettingsItem.ActionCallback {
    final SettingsDialog dialog;

    SettingsDialogClickListener(SettingsDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onPerformAction() {
        AppLog.debug("SettingsDialogList", "m_ClickListenerSubtitlesSyncOffset() ");

        dialog.dismiss();
    }
}
