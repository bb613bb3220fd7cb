/*
 * Lists every local video file with no query filter, sorted by the saved display sort order, and
 * routes its events to FileListEventExecutor. It also listens for the title display setting
 * broadcast: when titles are shown in full, it swaps the display column in the loader's sort order
 * and reloads; otherwise it only redraws the rows.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;

import com.almero.app.video.ui.playlist.local.DisplayNameSettings;
import com.almero.app.video.ui.playlist.local.SortManager;

public class FileListFragment extends PlaylistFragment {
	
	/*
	 *  Locators
	 */
	public static FileListFragment restoreSelectionState(Bundle savedInstanceState) {
		// Builds a fresh fragment whose arguments are the given bundle, so the saved state reaches
		// it as its arguments.
		final FileListFragment fragment  = new FileListFragment();
		fragment.setArguments(savedInstanceState);
		return fragment;
	}

	/**	*******************************************************
     *  Creator
     **********************************************************/
	@Override
	protected ListEventExecutor createEventExecutor() {
		return new FileListEventExecutor(context, this);
	}

	@Override
	protected void onSetupOptions() {
		// A null selection and null arguments leave the query unfiltered, so all files are listed.
		selection = null;
		selectionArgs = null;
	}

	@Override
	protected void onSetupListeners() {
        sortOrder = SortManager.getDisplaySortOrder(context, true);
	}

	/**	*******************************************************
     *  Receiver Handling
     **********************************************************/
    @Override
	protected void addReceiverActions(IntentFilter filter) {
		super.addReceiverActions(filter);
        filter.addAction("com.almero.app.action.list_title_disp_setting_changed");
	}
    
	@Override
	protected void onReceiveEvent(final String action, final Intent intent) {
		super.onReceiveEvent(action, intent);
		
		/*   received from others  */
        if(action.equals("com.almero.app.action.list_title_disp_setting_changed")) {
        	// The event is ignored before the loader exists or when the broadcast lacks the
        	// list_actual_file_name flag, since that flag picks the column to use.
        	if(cursorLoader == null)
        		return;
        	
        	if(!intent.hasExtra("list_actual_file_name"))
        		return;
        	
        	boolean bDisplayFileName = intent.getBooleanExtra("list_actual_file_name", false);
        	boolean bDataAvailable = getCount() >= 1;
        	
    		// The new order is applied only when swapDisplayColumn returns non-null, and a reload
    		// runs only if the list already has at least one row; an empty list keeps the new
    		// order for its next load.
    		if(isListTitleDispEnabled(context)) {
        		String sortOrder = DisplayNameSettings.swapDisplayColumn(bDisplayFileName, cursorLoader.getSortOrder());
        		if(sortOrder != null) {	
        			cursorLoader.setSortOrder(sortOrder);
        			if(bDataAvailable) {
        				reloadCursor();
        			}
        		}
    		} else {
    			// When full title display is off, the sort stays as it is and only the visible
    			// rows are redrawn.
    			if(bDataAvailable) {
    				if(adapter != null) {
    					adapter.notifyDataSetChanged();
    				}
    			}
    		}
        }
    }
    
    protected boolean isListTitleDispEnabled(Context context) {
    	return DisplayNameSettings.isFullZone(this.context);
    }

	@Override
	public void reloadCursor() {
		// Any refresh pending in the list controller is cancelled first, then the base class
		// reloads.
		if (listController != null) {
			listController.cancelRefresh();
		}
		super.reloadCursor();
	}
}
