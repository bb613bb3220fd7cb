/*
 * Menu dialog that shows a SubtitleFileList in a ListView. setView builds a SubtitleFileAdapter
 * over the list's items and scrolls to the selected entry; selectPosition and refreshList then
 * keep the model's selection and the adapter in step and redraw the rows. Volume keys control the
 * music stream while the dialog has focus.
 */
package com.almero.app.video.ui.player.subtitle;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.almero.app.video.ui.menu.MenuDialog;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class SubtitleFileChooserList extends MenuDialog {
    private Context context;

    private SubtitleFileList fileList;
    private SubtitleFileAdapter adapter;
    
    public SubtitleFileChooserList(Context context, SubtitleFileList fileList) {
        super(context);

        this.context = context;
        this.fileList = fileList;
    }
    
	@Override
	public void setView(View view) {
        AppLog.info("SubtitlesFileChooserDialogList", "setView()");
	
        // The view passed in must be a ListView; the cast throws otherwise.
        ListView listView = (ListView)view;
        
        // Without a file list or items the ListView gets no adapter; selectPosition then only
        // updates the file list, and refreshList does nothing.
        if (fileList != null) {
            ArrayList items = fileList.getItems();
            if (items != null) {
                adapter = new SubtitleFileAdapter(context, items);
                adapter.setSelectedPosition(fileList.getSelectedPosition());
                listView.setAdapter(adapter);
                // Scrolls so the selected row sits at the top with no offset.
                listView.setSelectionFromTop(fileList.getSelectedPosition(), 0);
            } 	
        }

        super.setView(listView);
	}


    /**
     * Updates the model first so it also records the chosen path, which the next rescan uses to
     * find the selection again.
     */
    public void selectPosition(int position) {
        if (fileList != null) {
            fileList.setSelectedPosition(position);
        } 
        
        if (adapter != null) {
            adapter.setSelectedPosition(position);
            adapter.notifyDataSetChanged();
        }
    }

    public void refreshList(SubtitleFileList fileList) {
        if (adapter != null) {
            // Reads from the list held since construction, so it shows a rescan done on that same
            // object.
            adapter.setSelectedPosition(this.fileList.getSelectedPosition());
            adapter.setItems(this.fileList.getItems());
            adapter.notifyDataSetChanged();
        }
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
       	setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLog.warn("SubtitlesFileChooserDialogList", "onWindowFocusChanged()  hasFocus: " + hasFocus);
        super.onWindowFocusChanged(hasFocus);
    }
}
