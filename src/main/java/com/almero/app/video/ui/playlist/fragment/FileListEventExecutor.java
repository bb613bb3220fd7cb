/*
 * Handles taps, context menus and selection-menu actions for the flat video file list, passing
 * storage id 1 to every play, delete and properties call. A tap builds a play intent from the
 * tapped cursor row, may add the list's query to it, and launches the player; SafeBox lists mark
 * the intent secret instead. Each handler first lets ListEventExecutor try the action and deals
 * only with what it leaves. Deletes go through the base class's progress dialog and background
 * tasks.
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
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.service.SafeBoxManager;
import com.almero.app.video.ui.menu.PropertiesActivity;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.ui.playlist.SafeBoxActivity;
import com.almero.app.video.ui.playlist.local.LocalListFunctions;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class FileListEventExecutor extends ListEventExecutor {
	private final String CLASS_NAME = "FileListEventExecutor";

	public FileListEventExecutor(Context context, PlaylistFragment fragment) {
		super(context, fragment);
	}

	/**
	 * Shows only the local menu group; the YouTube and cloud groups are hidden for this list.
	 */
	@Override
    protected void setupMenu(Menu menu) {
		menu.setGroupVisible(R.id.options_menu_youtube_group, false);
		menu.setGroupVisible(R.id.options_menu_tcloud_group, false);
		menu.setGroupVisible(R.id.options_menu_local_group, true);
	}
	
	/**	*******************************************************
     *  Local Implementation
     **********************************************************/
    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Nothing is launched without the activity that starts the player and the fragment that
		// owns the cursor.
		if (activity == null || fragment == null) {
			return;
		}
		
		final int storageId = 1;
		Cursor c = fragment.getCursor();
		if (c != null) {
			c.moveToFirst();
			// applySelectionToIntent reads the cursor's current row, so the cursor must sit on the
			// tapped row first; if that row can't be reached, control falls through to the
			// not-stored toast.
			if (c.moveToPosition(position)) {
				int play_directory = storageId;
				Intent i = LocalListFunctions.createPlayIntent(activity, play_directory, c, position);
				if (i != null) {
					// With direct media links ready, the list's filter and sort order go into the
					// intent, built from the tapped row by applySelectionToIntent.
					if (VideoFeature.isDirectMediaLinkReady()) {
						applySelectionToIntent(i);
					}
					
					// SafeBox lists flag the intent with secret_mode 1 and add from_safebox_list 0
					// when the activity wasn't opened from the SafeBox; the casts require the host
					// to be a SafeBoxActivity. Action mode is turned off before the player starts.
					if (fragment instanceof LocalSafeBoxFileListFragment) {
						i.putExtra("secret_mode", 1);
						if(!((SafeBoxActivity)activity).isFromSafeBox()) {
							i.putExtra("from_safebox_list", 0);
						}
						((SafeBoxActivity)activity).updateActionMode(false);
					} else if (VideoFeature.isHotkeyEnabled()) {
						// In case of safebox list, these won't be executed
						if (LocalListFunctions.startInMultiWindow(activity, i)) {
							// When the player was opened in a multi-window, the normal launch
							// below is skipped.
							return;
						}
					}
					
					// The player's result comes back under request code 1.
					activity.startActivityForResult(i, 1);
					return;
				}
			}
		}
		// Reached when there is no cursor, the row is missing, or no play intent could be built.
		ListUtils.showToast(context, context.getString(R.string.list_dialog_not_stored_file), Toast.LENGTH_SHORT);
	}
	
    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		AppLog.b("MOVIE_"+CLASS_NAME, "onCreateContextMenu");
		super.onCreateContextMenu(menu, v, menuInfo);

		if (fragment != null) {
			// The header is column 1 of the long-pressed row; it stays unset when that row can't
			// be reached.
			int position = (int) ((AdapterView.AdapterContextMenuInfo) menuInfo).position;
			Cursor c = fragment.getCursor();
			if (c != null) {
				c.moveToLast();
				if (c.moveToPosition(position)) {
					menu.setHeaderTitle(c.getString(1));
				}
			}
		}
	}
	
	@Override
	public boolean onContextItemSelected(MenuItem aItem) {
		boolean bHandled = super.onContextItemSelected(aItem);
		if (bHandled) {
			return bHandled;
		}
        
        // With no fragment the item counts as handled, so nothing else acts on it.
        if (fragment == null) {
        	return true;
		}

		final int storageId = 1;
		int position = (int) ((AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo()).position;
		Cursor c = fragment.getCursor();
		AppLog.d("MOVIE_"+CLASS_NAME, "Current Position : " +  position);
		
		switch (aItem.getItemId()) {
		// Files are deleted at once, with no confirmation question, unlike the folder list.
		case R.id.context_menu_delete:
			deleteItem(storageId, position);
			bHandled = true;
			break;
			
		case R.id.context_menu_properties:
			// Properties come from the long-pressed row and open with request code 4; with no
			// cursor the item is reported as not handled.
			if(c != null) {				
				PropertiesItem item = LocalListFunctions.getPropertiesItem(activity, storageId, c, position, false);
				Intent intent = new Intent(activity, PropertiesActivity.class);
				intent.putExtra("properties_item", item);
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
	
	/**
	 * Both delete overrides defer to ListEventExecutor, which shows the progress dialog and runs
	 * the delete on a new thread.
	 */
	@Override
	protected void deleteItem(int directory, int position) {
		super.deleteItem(directory, position);
	}

	@Override
	protected void deleteItems(int directory, ArrayList list) {
		super.deleteItems(directory, list);
	}
	
	/**	*******************************************************
     *  Implementation
     **********************************************************/
    @Override
	public boolean handleMenuAction(int menuId, ArrayList list) {
		// The base class handles share and add-folder; delete, move and the SafeBox import are left.
		boolean bHandled = super.handleMenuAction(menuId, list);
		if (bHandled) {
			return bHandled;
		}
		
		final int storageId = 1;
		switch (menuId) {
		// Deletes every checked row from storage 1 without asking first.
		case R.id.options_menu_delete:
			deleteItems(storageId, list);
			bHandled = true;
			break;
			
		case R.id.options_menu_move_folder:
			// Only starts the folder chooser for the fragment; the move itself is not done in this
			// method.
			LocalListFunctions.startFolderChooser(context, fragment);
			bHandled = true;
			break;

		case R.id.options_menu_safebox_import:
			// The checked videos go into the SafeBox as the SafeBox app's transfer request moves them.
			Cursor c = fragment.getCursor();
			// Each list entry is an Integer cursor position; the path is column 10 of that row, so
			// paths keep the order of the checked list.
			String[] paths = new String[list.size()];
			for (int i = 0; i < paths.length; i++) {
				c.moveToPosition((Integer) list.get(i));
				paths[i] = c.getString(10);
			}
			SafeBoxManager.backupByPaths(context, paths);
			// Selection mode ends right after backupByPaths returns.
			fragment.finishActionMode();
			bHandled = true;
			break;

		default:
			break;
		}				
		return bHandled;
	}
	
}
