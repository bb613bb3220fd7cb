/*
 * Finishes a settings session when the manager's settings dialog is dismissed. If neither the OK
 * flag nor the sync offset changed, it restores the original subtitle title and file when the text
 * differs, then reports no change. Otherwise it saves the spin settings and reports a change, and
 * in both cases it clears the dialog and the temporary text and summary.
 */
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


    public void onDismiss(DialogInterface dialoginterface) {
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialoginterface);
        AppLog.verbose("VideoDialogManager", "             m_SettingsDialog: " + manager.settingsDialog);
        if (this.manager.settingsDialog != null && this.manager.settingsDialog.equals(dialoginterface)) {
            // settingsChanged is set by the OK button handler, so a dismiss without OK and without
            // an offset change is treated as a discard.
            if (!this.manager.settingsChanged && !this.manager.settingsItem.isSyncOffsetChanged()) {
                AppLog.debug("VideoDialogManager", "m_strOriginalChangedSubtitles()  m_strOriginalSubtitles : " + this.manager.settingsTitle + " , m_strChangedSubtitles : " + this.manager.settingsText);
                // Case is ignored, so a title "A.srt" against text "a.SRT" counts as unchanged and
                // nothing is restored.
                if (this.manager.settingsTitle != null && this.manager.settingsText != null && !this.manager.settingsTitle.equalsIgnoreCase(this.manager.settingsText)) {
                    AppLog.debug("VideoDialogManager", "m_strOriginalChangedSubtitles()");
                    this.manager.settingsDialog.updateItem(this.manager.settingsTitle);
                    this.manager.settingsItem.setSubtitlesFile(this.manager.settingsSummary);
                    this.manager.settingsItem.setAvailable(true);
                }
                this.subtitleListener.onSettingChanged(this.manager.settingsItem, false);
            } else {
                // Setting the flag here also covers the path where only the sync offset changed.
                this.manager.settingsChanged = true;
                this.manager.settingsItem.saveSpinSettings(this.manager.context);
                this.subtitleListener.onSettingChanged(this.manager.settingsItem, true);
            }
            this.manager.settingsDialog = null;
            this.manager.settingsText = null;
            this.manager.settingsSummary = null;
        }
    }
}
