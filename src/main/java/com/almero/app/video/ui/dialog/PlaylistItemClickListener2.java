package com.almero.app.video.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.almero.app.video.ui.player.subtitle.SubtitleFileList.SubtitleItem;
import com.almero.app.video.util.AppLog;

/**
 * Applies a tapped subtitle file: it marks the row selected in the chooser, copies the path into
 * the manager's settingsText and the open settings dialog, then closes the chooser.
 */
class PlaylistItemClickListener2 implements AdapterView.OnItemClickListener {
    final VideoDialogManager manager;
    PlaylistItemClickListener2(VideoDialogManager _man){
        manager = _man;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Positions past the end of subtitleFiles are ignored, but the chooser is still dismissed
        // below.
        if(manager.subtitleFiles != null && position < manager.subtitleFiles.size()){
            SubtitleItem item = (SubtitleItem)manager.subtitleFiles.get(position);
            // A null entry leaves the selection and the settings untouched.
            if(item != null){
                manager.subtitleFileChooserDialog.selectPosition(position);
                AppLog.info("VideoDialogManager", String.format("Clicked Item  ==> %s", item.getPath2()));
                // Without an open settingsDialog the chosen path is only logged, and settingsText
                // is not updated either.
                if(manager.settingsDialog != null) {
                	manager.settingsText = item.getPath2();
                   	manager.settingsDialog.updateItem(item.getPath2());
                }
            }           
        }
        manager.subtitleFileChooserDialog.dismiss();
    }
}
