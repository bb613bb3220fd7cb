/*
 * Handles a tap on a playlist row: taps the dialog's click guard reports as repeated are ignored,
 * otherwise it marks the selection, dismisses the playlist dialog and reports the position.
 */
package com.almero.app.video.ui.dialog;

import android.view.View;
import android.widget.AdapterView;
import com.almero.app.video.util.AppLog;

class PlaylistItemClickListener implements AdapterView.OnItemClickListener {
    PlaylistItemClickListener(VideoDialogManager videodialogmanager, VideoDialogManager.PlaylistListener playIndexListener) {
        this.manager = videodialogmanager;
        this.playListListener = playIndexListener;
    }

    final VideoDialogManager manager;
    private final VideoDialogManager.PlaylistListener playListListener;

    public void onItemClick(AdapterView adapterview, View view, int i, long l) {
        AppLog.verbose("VideoDialogManager", "onItemClick()  position: " + i + ", id: " + l);
        if (!this.manager.playlistDialog.getClickGuard().isRepeatedClick(1000)) {
            // The flag must be set before dismiss so the dismiss listener reports this close as a
            // selection rather than a plain close.
            this.manager.isListDialogDisplayed = true;
            this.manager.playlistDialog.dismiss();
            this.playListListener.onSelect(i);
        }
    }
}
