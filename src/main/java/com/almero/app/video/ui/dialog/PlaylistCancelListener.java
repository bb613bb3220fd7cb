/*
 * Button handler for the playlist dialog's cancel button; it only logs the click and changes no
 * manager state.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import com.almero.app.video.util.AppLog;

class PlaylistCancelListener implements DialogInterface.OnClickListener {
    PlaylistCancelListener(VideoDialogManager videodialogmanager) {
        this.manager = videodialogmanager;
    }

    final VideoDialogManager manager;

    public void onClick(DialogInterface dialoginterface, int i) {
        AppLog.verbose("VideoDialogManager", "mPlayListDialog Cancel onClick()");
    }
}
