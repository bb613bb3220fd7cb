/*
 * Cursor adapter for the playback list dialog: it picks the item binder by list type, forwards
 * data-change notices to the owning PlayListDialog, and hands that dialog's PlayerListManager to a
 * binder that implements PlayerListManagerAware.
 */
package com.almero.app.video.ui.player.manager;

import android.content.Context;
import android.database.Cursor;

import com.almero.app.video.ui.playlist.fragment.ListItemBinder;
import com.almero.app.video.ui.playlist.fragment.FileDrawListItem;
import com.almero.app.video.ui.playlist.fragment.SlowCursorAdapter;

public class PlayListCursorAdapter extends SlowCursorAdapter {

	private PlayListDialog mPlayListManager;
	
	public PlayListCursorAdapter(Context context, int listType, int layout,
	        Cursor c, String[] from) {
		super(context, listType, layout, c, from);
	}

	/**
	 * SlowCursorAdapter오버라이딩
	 * ListItemBinder생성.
	 */
	@Override
	protected ListItemBinder createDrawListItem(Context context, int listType) {
		// List type 10 gets a PlayerListCursorAdapter binder; every other type gets a
		// PlayListDrawItem built with type 3, whatever listType was passed.
		FileDrawListItem drawItem = null;
        switch (listType) {
        case 10:
            drawItem = new PlayerListCursorAdapter(context, 10);
            break;
        default:
            drawItem = new PlayListDrawItem(context, 3);
            break;
        }

        return drawItem;
	}	
	
   @Override
   public void notifyDataSetChanged() {
	   	super.notifyDataSetChanged();
	   	// The dialog is known only after setListManager, so notices sent before that are not
	   	// forwarded.
	   	if(mPlayListManager != null){
	   		mPlayListManager.onDataChanged();
	   	}
   }
    
   public void setListManager(PlayListDialog listMgr) {
		if(listMgr != null) {
			mPlayListManager = listMgr;
			if(drawListItem != null && drawListItem instanceof PlayerListManagerAware) {
				PlayerListManagerAware listAware = (PlayerListManagerAware) drawListItem;
				
				listAware.setPlayerListManager(mPlayListManager.getPlayerListManager());
			}
			
		}
	}

}
