/*
 * Menu dialog that lists the properties of a video or a folder, two lines per row. setView fills
 * the given ListView with a PropertiesAdapter before handing it to MenuDialog. While the dialog is
 * open, the hardware volume keys control the music stream.
 */
package com.almero.app.video.ui.menu;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class PropertiesDialog extends MenuDialog {

	private Context context;
	private PropertiesItem properties;

	public PropertiesDialog(Context context, PropertiesItem properties) {
		super(context);
		this.context = context;
		this.properties = properties;
	}
	
	@Override
	public void setView(View view) {
		AppLog.info("PropertiesDialogList", "setView()");

		// The view passed in must be a ListView; anything else fails this cast.
		ListView listView = (ListView)view;

		if (properties != null) {
			ArrayList dispItemList;
			
			// With no folder size, path or date the rows are the video's; otherwise the folder's.
			if (properties.getFolderSize() == null && properties.getFolderPath() == null && properties.getFolderDate() == 0L) {
				dispItemList = properties.getDisplayItems(context);
			} else {				
				dispItemList = properties.getFolderItems(context);
			}
		
			// With no properties or no rows, the list gets no adapter and is still passed on
			// empty.
			if (dispItemList != null) {
				PropertiesAdapter listAdapter = new PropertiesAdapter(context, R.layout.properties_row, dispItemList, true);
				listView.setAdapter(listAdapter);
			}
		}
		
		super.setView(listView);
	}

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);    	
    	
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLog.warn("PropertiesDialogList", "onWindowFocusChanged()  hasFocus: " + hasFocus);        
        super.onWindowFocusChanged(hasFocus);  
    }

}
