/*
 * Handles taps, context menus and selection-menu actions for the list of video folders, which uses
 * storage 2. A tap opens SubFileListActivity for the folder's bucket. Deleting from either the
 * context menu or the selection menu first shows question dialog 20; the position or list is saved
 * in fields, and FolderDeleteDialogListener reads them back to run the base class delete once the
 * user confirms.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.PropertiesActivity;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.playlist.SubFileListActivity;
import com.almero.app.video.ui.playlist.local.LocalListFunctions;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class FolderListEventExecutor extends ListEventExecutor {

	/**
	 * Checked positions and the long-pressed position are kept here between showing the delete
	 * question and its confirmation; each new request overwrites them.
	 */
	ArrayList selectedList = null;
	int position;
	public FolderListEventExecutor(Context context, PlaylistFragment fragment) {
		super(context, fragment);
	}

	@Override
    protected void setupMenu(Menu menu) {
		menu.setGroupVisible(R.id.options_menu_youtube_group, false);
		menu.setGroupVisible(R.id.options_menu_tcloud_group, false);
		menu.setGroupVisible(R.id.options_menu_local_group, true);
	}

	/**	*******************************************************
     *  Implementation
     **********************************************************/
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
		// The folder's bucket id (column 3) and name (column 1) from the tapped row go to the sub
		// list with directory 2, which shows that folder's files.
		if (fragment != null) {
			Cursor c = fragment.getCursor();
			if (c != null) {
				c.moveToFirst();
				if(c.moveToPosition(position)) {
				String bucketId = c.getString(3);
				String title = c.getString(1);
				Intent intent = new Intent(context, SubFileListActivity.class);
				intent.putExtra("directory", 2);
				intent.putExtra("bucket_id", bucketId);
				intent.putExtra("bucket_name", title);	
				activity.startActivity(intent);
			}}
		}
	}
	
	@Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AppLog.b("MOVIE_" + "FolderListEventExecutor", "onCreateContextMenu");
		super.onCreateContextMenu(menu, v, menuInfo);

        if(fragment != null) {
	        // As in the file list, column 1 of the long-pressed row becomes the menu header.
	        int position = (int) ((AdapterView.AdapterContextMenuInfo) menuInfo).position;	        
	        Cursor c = fragment.getCursor();
	        if(c != null) {
		        c.moveToLast();
		        if(c.moveToPosition(position)) {
		        	menu.setHeaderTitle(c.getString(1));
		        }
	        }
        }
	}
    
    /**
     * One listener serves both delete paths; it holds this executor to read selectedList and
     * position.
     */
    private VideoDialogManager.QuestionListener dialogListener = new FolderDeleteDialogListener(this);

	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		boolean bHandled = super.onContextItemSelected(aItem);
		if (bHandled) {
			return bHandled;
		}
        
        // Without an activity or fragment the item counts as handled, so nothing else acts on it.
        if (activity == null || fragment == null) {
        	return true;
		}

		final int storageId = 2;
		int position = (int) ((AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo()).position;
		Cursor c = fragment.getCursor();
		AppLog.d("MOVIE_"+"FolderListEventExecutor", "Current Position : " +  position);
		
		switch (aItem.getItemId()) {
		case R.id.context_menu_delete:
			// The position is saved before the dialog opens because the listener reads it only
			// after the user answers.
			this.position = position;
			activity.getDialog().showQuestionDialog2(20, 
					context.getString(R.string.list_dialog_q_folder_delete), 
					false, dialogListener);
			bHandled = true;
			break;
			
		case R.id.context_menu_properties:
			if(c != null) {
				PropertiesItem item = LocalListFunctions.getPropertiesItem(context, storageId, c, position, false);
				Intent intent = new Intent(context, PropertiesActivity.class);
				// The properties item goes under the video_foler_details key, not the file list's
				// properties_item, and the result uses request code 4.
				intent.putExtra("video_foler_details", item);
				activity.startActivityForResult(intent, 4);
				bHandled = true;
			} else {
				bHandled = false;
			}
			break;
			
		default:
			bHandled = false;
			break;
		}
		
		return bHandled;
	}
	
	/**	*******************************************************
     *  Implementation
     **********************************************************/
    @Override
	public boolean handleMenuAction(int menuId, ArrayList list) {
		boolean bHandled = super.handleMenuAction(menuId, list);
		if (bHandled) {
			return bHandled;
		}
		
		switch (menuId) {
		case R.id.options_menu_delete:
			// The list is kept for the listener, which deletes it only on confirmation; the menu
			// action counts as handled either way.
			selectedList = list;
			activity.getDialog().showQuestionDialog2(20, 
					context.getString(R.string.list_dialog_q_folder_delete), 
					false, dialogListener);
			bHandled = true;
			break;

		default:
			break;
		}				
		return bHandled;
	}
	
}
