package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class SettingsDismissListener implements DialogInterface.OnDismissListener {
    SettingsDismissListener(final VideoDialogManager videoDialogManager, VideoDialogManager.SettingsListener settingslistener) {
        this.manager = videoDialogManager;
        this.subtitleListener = settingslistener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.SettingsListener subtitleListener;


    /**
     * Only a dismissal of the current settingsDialog is handled; dismissals of older or other
     * dialogs are ignored.
     */
    public void onDismiss(DialogInterface dialoginterface) {
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialoginterface);
        AppLog.verbose("VideoDialogManager", "             m_SettingsDialog: " + manager.settingsDialog);
        if (this.manager.settingsDialog != null && this.manager.settingsDialog.equals(dialoginterface)) {
            // When OK was not pressed and the item is not applied, the original subtitles are
            // restored if they differ, ignoring case, and the listener is told false.
            if (!this.manager.settingsChanged && !this.manager.settingsItem.isApplied()) {
                AppLog.debug("VideoDialogManager", "m_strOriginalChangedSubtitles()  m_strOriginalSubtitles : " + this.manager.settingsTitle + " , m_strChangedSubtitles : " + this.manager.unusedText);
                if (this.manager.settingsTitle != null && this.manager.unusedText != null && !this.manager.settingsTitle.equalsIgnoreCase(this.manager.unusedText)) {
                    AppLog.debug("VideoDialogManager", "m_strOriginalChangedSubtitles()");
                    this.manager.settingsDialog.setSubtitles(this.manager.settingsTitle);
                    this.manager.settingsItem.setSummary(this.manager.settingsSummary);
                    this.manager.settingsItem.setChanged(true);
                }
                this.subtitleListener.onSettingsClosed(this.manager.settingsItem, false);
            } else {
                // Otherwise the item is saved and the listener is told true. settingsChanged is
                // not reset here.
                this.manager.settingsChanged = true;
                this.manager.settingsItem.save(this.manager.context);
                this.subtitleListener.onSettingsClosed(this.manager.settingsItem, true);
            }
            // Clearing the reference makes any later dismissal of the same dialog fall through the
            // check above.
            this.manager.settingsDialog = null;
            this.manager.unusedText = null;
            this.manager.settingsSummary = null;
        }
    }
}
