/*
 * When the manager's playlist dialog is dismissed, tells the PlaylistListener whether the close
 * followed an item selection, then clears the dialog reference and the selection flag.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class PlaylistDismissListener implements DialogInterface.OnDismissListener {

    PlaylistDismissListener(VideoDialogManager videodialogmanager, VideoDialogManager.PlaylistListener playIndexListener) {
        this.manager = videodialogmanager;
        this.playListListener = playIndexListener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.PlaylistListener playListListener;

    public void onDismiss(DialogInterface dialogInterface) {
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialogInterface);
        AppLog.verbose("VideoDialogManager", "             mPlayListDialog: " + this.manager.playlistDialog);
         // The item click handler sets isListDialogDisplayed to true just before it dismisses, so
         // onClose(true) marks a pick and onClose(false) a plain close.
         if (this.manager.playlistDialog != null && this.manager.playlistDialog.equals(dialogInterface)) {
            this.playListListener.onClose(this.manager.isListDialogDisplayed);
            this.manager.playlistDialog = null;
        }
        // Reset after any dismissal, matching or not, so the next playlist dialog starts with
        // false.
        this.manager.isListDialogDisplayed = false;
    }
}
