package com.almero.app.video.ui.dialog;

import android.view.View;
import android.widget.AdapterView;

import com.almero.app.video.ui.player.subtitle.SubtitleItem;
import com.almero.app.video.util.AppLog;

class PlaylistItemClickListener2 implements AdapterView.OnItemClickListener {
    final VideoDialogManager manager;
    PlaylistItemClickListener2(VideoDialogManager _man){
        manager = _man;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // Positions past the end of subtitleItems are ignored, but the chooser is still dismissed
        // below.
        if(manager.subtitleItems != null && position < manager.subtitleItems.size()){
            SubtitleItem item = (SubtitleItem)manager.subtitleItems.get(position);
            if(item != null){
                manager.subtitleFileChooserDialog.setSelectedPosition(position);
                AppLog.info("VideoDialogManager", String.format("Clicked Item  ==> %s", item.getPath2()));
                if(manager.settingsDialog != null) {
                	// The path is recorded and applied only when settingsDialog exists.
                	manager.unusedText = item.getPath2();
                   	manager.settingsDialog.selectFile(item.getPath2());
                }
            }           
        }
        // Runs for every click, including out-of-range positions and null items.
        manager.subtitleFileChooserDialog.dismiss();
    }
}
