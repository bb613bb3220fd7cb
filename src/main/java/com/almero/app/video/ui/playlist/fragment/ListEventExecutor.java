/*
 * Base for the list screens' event handling: it turns menu, context-menu and tap events from a
 * PlaylistFragment into actions on the hosting BaseListActivity. The constructor captures the
 * fragment, its activity and its directory; menu callbacks store the menu, let each subclass pick
 * groups through setupMenu, then show items by whether the list has rows. Share is handled here,
 * and subclasses call super first and act only on what's left. Deletes show a progress dialog, run
 * a SingleDeleteTask or ListDeleteTask on a new thread, and come back through WeakHandler message
 * 1. release drops the references once the screen is gone.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.app.Activity;
import android.app.Fragment;
import android.app.LoaderManager;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.ShareItem;
import com.almero.app.video.ui.playlist.BaseListActivity;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.ui.playlist.SearchViewActivity;
import com.almero.app.video.ui.playlist.SelectionListActivity;
import com.almero.app.video.ui.playlist.VideoListActivity;
import com.almero.app.video.ui.playlist.local.ListFunctions;
import com.almero.app.video.ui.playlist.local.LocalListFunctions;
import com.almero.app.video.ui.playlist.local.SortManager;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public abstract class ListEventExecutor {
	private final String CLASS_NAME = "LocalListEventExecutor";

	/** Local Context */
	protected Context context = null;
	
	public interface ExecutorListener {
	}
	protected ExecutorListener listener;
	
	/**	*******************************************************
	 *  Basic Implementation
	 **********************************************************/	
    public ListEventExecutor(Context context, PlaylistFragment fragment) { 
    	// With a null fragment, context, activity and fragment stay null and directory stays 0.
    	if (fragment != null) {
	    	this.context = context;
	    	activity = (BaseListActivity)fragment.getActivity();
	    	directory = fragment.getDirectory();
	    	this.fragment = fragment;
		}
    }

    /** Parent Objects */
    protected BaseListActivity activity = null;	// for Callback
    protected PlaylistFragment fragment = null;     // for Interface
	protected Menu menu;

    /** Display Mode Object */
    protected int directory;
    
    /** Helper Objects */
    protected final WeakHandler handler = new WeakHandler(this);
    /**
     * Used only when VideoFeature.supportsDrm() is true; otherwise the activity's dialog manager
     * shows a loading dialog instead.
     */
    private ProgressDialog deleteDialog = null;

    
    /**	*******************************************************
     *  Common Interface
     **********************************************************/
	protected CursorLoader getCursorLoader() {
		CursorLoader cursorLoader = null;
		
		// Loader id 1 is the list's cursor loader; null is returned when the fragment has none or
		// the loader is of another type.
		if (fragment != null && fragment instanceof Fragment) {
			LoaderManager loadManager = fragment.getLoaderManager();
			if (loadManager != null) {
				Loader loader = loadManager.getLoader(1);
				if (loader != null && loader instanceof CursorLoader) {
					cursorLoader = (CursorLoader)loader;
				}
			}
		}
		
		return cursorLoader;
	}
    
	/**
	 * Puts the list's selection, selection arguments and sort order into the intent
	 * @param intent the intent to fill
	 */
    protected void applySelectionToIntent(Intent intent) {
    	CursorLoader cursorLoader = getCursorLoader();
    	String selection = null;
    	String[] selectionArgs = null;
    	String sortOrder = null;
       	
    	// Nothing is added without both a loader and a cursor. For directory 1 the filter is the
    	// current row's bucket: a row whose column 3 is 42 yields bucket_id=? with arguments {42}
    	// and the directory 1 sort order. Other directories reuse the loader's own selection,
    	// arguments and sort.
    	if (cursorLoader != null && fragment != null) {
	        Cursor c = fragment.getCursor();
	        if (c != null) {
		        if(directory == 1) {
		        	selection = "bucket_id=?";
		        	selectionArgs = new String[]{c.getString(3)};
		        	sortOrder = SortManager.getSortOrder(context, 1);
		        	AppLog.c("MOVIE_"+CLASS_NAME, "getSelection() : " + selection);
		        	AppLog.c("MOVIE_"+CLASS_NAME, "getSelectionArgs() : " + selectionArgs);
		        } else {
		            selection = cursorLoader.getSelection();
		            selectionArgs = cursorLoader.getSelectionArgs();
		            sortOrder = cursorLoader.getSortOrder();
		        }
	
		        VideoUtil.putDlnaPlaylistExtras(intent, selection, selectionArgs, sortOrder, directory);
	        }
    	}
    }

    /**
     * Dismisses the delete progress dialog
     */
    public void dismissDeleteDialog() {
    	// Closes only the ProgressDialog; unlike hideDeleteDialog it never touches the activity's
    	// loading dialog.
    	if (deleteDialog != null) {
    		deleteDialog.dismiss();
    		deleteDialog = null;
    	}
    }
    
    public void release() {
    	// The handler is kept; a delete that finishes after release meets null references, which
    	// handleMessage2 and hideDeleteDialog check before use.
    	context = null;
    	activity = null;
    	deleteDialog = null;
    	fragment = null;
    	listener = null;
    }
    
	/**	*******************************************************
     *  Common Menu Interface
     **********************************************************/
    public static void setMenuVisibility(Menu menu, Activity activity, int directory, boolean bVisible) {
    	if (menu == null) {
    		AppLog.d("MOVIE_LocalListEventExecutor", "RETURN : menu == null");
    		return;
    	}
    	
    	// Directory -1 leaves the menu as it is.
    	if (directory == -1) {
    		AppLog.d("MOVIE_LocalListEventExecutor", "RETURN : Directory.NONE");
    		return;
    	}
    	
    	AppLog.c("MOVIE_LocalListEventExecutor", "directory : " + directory + ", bVisible : " + bVisible);
    	// Search is hidden for directory 5 and move-to-folder for directory 1, settings depends
    	// only on the host being a VideoListActivity, and the other items follow bVisible. For
    	// example, directory 1 with rows shows search and hides move-to-folder.
    	menu.findItem(R.id.options_menu_local_search).setVisible((directory != 5) && bVisible);
		menu.findItem(R.id.options_menu_delete).setVisible(bVisible);
		menu.findItem(R.id.options_menu_share).setVisible(bVisible);
		menu.findItem(R.id.options_menu_add_folder).setVisible(bVisible);
		menu.findItem(R.id.options_menu_move_folder).setVisible((directory != 1) && bVisible);
		menu.findItem(R.id.options_menu_settings).setVisible(activity instanceof VideoListActivity);

		MenuItem item = menu.findItem(R.id.options_menu_switch_view);
		// A registry mode of 1 offers the grid view title, any other mode the list view title.
		item.setTitle(PlaylistRegistry.getType(directory).getMode() == 1 ? 
				R.string.list_menu_grid_view : R.string.list_menu_list_view);
		item.setVisible(bVisible);
    }
    
    public void updateMenuVisibility(boolean bVisible) {
    	setMenuVisibility(menu, activity, directory, bVisible);
    }
    
	/**	***************************	*******************
     * Common Action Menu Interface
     **********************************************************/
    public void onCreateOptionsMenu2(Menu menu, MenuInflater menuInflater) {
    	AppLog.d("MOVIE_"+CLASS_NAME, "onCreateOptionsMenu()");
    	// The menu is kept so updateMenuVisibility can refresh it later; items show only when the
    	// fragment has at least one row, and stay hidden with no fragment.
    	this.menu = menu;
    	setupMenu(menu);
    	
    	boolean bVisible = (fragment != null ? fragment.getCount() > 0 : false);
    	updateMenuVisibility(bVisible);
    }
    
    public void setGroupsVisible(Menu menu, final boolean visible) {
    	if (menu != null) {
    		// Only the cloud and local groups change; the YouTube group keeps its state.
    		menu.setGroupVisible(R.id.options_menu_tcloud_group, visible);
        	menu.setGroupVisible(R.id.options_menu_local_group, visible);
    	}
    }

    public void onPrepareOptionsMenu2(Menu menu) {
    	AppLog.c("MOVIE_"+CLASS_NAME, "onPrepareOptionsMenu()");
    	this.menu = menu;
    	setupMenu(menu);
		
    	boolean bVisible = (fragment != null ? fragment.getCount() > 0 : false);
    	updateMenuVisibility(bVisible);
    }
    
    protected abstract void setupMenu(Menu menu);

    public boolean onOptionsItemSelected(int menuId) {
    	// Handled is the default; only ids not listed below return false.
    	boolean bHandled = true;
		
    	switch (menuId) {
    	case android.R.id.home:
			AppLog.c("MOVIE_"+CLASS_NAME, "android.R.id.home");
			activity.finish();
			break;
			
		case R.id.options_menu_local_search:
			AppLog.c("MOVIE_"+CLASS_NAME, "R.id.options_menu_local_search");
			Intent intent = new Intent(context, SearchViewActivity.class);
    	    // The search screen's result comes back under request code 8.
    	    activity.startActivityForResult(intent, 8);
			break;
			
		case R.id.options_menu_settings:
			ListFunctions.startListSettings((Activity)activity, (Fragment)null);
			break;
			
		default:
			bHandled = false;
			break;
    	}
    	
    	return bHandled;
    }

	/**	***************************	*******************
     * Common Selection Menu Interface
     **********************************************************/
    protected ArrayList selectedItems;

    public boolean handleMenuAction(int menuId, ArrayList list) {
    	boolean bHandled = false;
		// Returning true with no activity or fragment makes subclasses, which stop as soon as
		// super reports handled, skip their own cases as well.
		if (activity == null || fragment == null) {
			return true;
		}
		
    	// The storage id comes from the registry entry for this directory, and the list is kept in
    	// selectedItems.
    	final int storageId = PlaylistRegistry.getType(directory).getSource();
    	selectedItems = list;
		switch (menuId) {
		case R.id.options_menu_share:
			ArrayList<Uri> outputUris = new ArrayList<Uri>();
			String mimeType = LocalListFunctions.collectItemUris(context, storageId, fragment.getCursor(), selectedItems, outputUris);

			int count = outputUris.size();
			// Share counts as handled even when no URI or MIME type was found; in that case
			// nothing opens.
			if (mimeType != null && count > 0) {
				if (VideoFeature.supportsPanel()) {
					Intent intent = new Intent();
					// More than one URI goes out as ACTION_SEND_MULTIPLE with the whole list;
					// exactly one goes out as ACTION_SEND with that single stream.
					if (count > 1) {
						intent.setAction(Intent.ACTION_SEND_MULTIPLE);
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, outputUris);
					} else {
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, outputUris.get(0));
					}
					intent.setType(mimeType);
					activity.startActivity(Intent.createChooser(intent,
							activity.getText(R.string.share)));
				} else {
					// Without the panel feature the app's own share dialog is used, and
					// dismissListener ends selection mode if a list entry is clicked in it.
					ShareItem shareItem = new ShareItem(outputUris, mimeType);
					activity.getDialog().showShareDialog2(shareItem, dismissListener);
				}
			}
			bHandled = true;
			break;
			
		case R.id.options_menu_add_folder:
			if (fragment != null) {
				// Add-folder only ends the action mode here.
				fragment.finishActionMode();
			}
			bHandled = true;
			break;
		default:
			break;
		}	
		return bHandled;
	}
	
    private VideoDialogManager.ShareListener dismissListener = new DialogDismissListener(this);
    
    /**	*******************************************************
     *  Context Menu Interface
     **********************************************************/
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
		// Subclasses call this first, so the menu is inflated and filtered by setupMenu before
		// they set its header.
		activity.getMenuInflater().inflate(R.menu.context_menu, menu);
		setupMenu(menu);
    }

    public boolean onContextItemSelected(MenuItem aItem) {
    	boolean bHandled = true;
        // A missing fragment or item reports handled, so nothing else acts on it.
        if (fragment == null || aItem == null) {
			return bHandled;
		}
        
    	final int storageId = PlaylistRegistry.getType(directory).getSource();
		final int position = (int) ((AdapterView.AdapterContextMenuInfo) aItem.getMenuInfo()).position;
		AppLog.d("MOVIE_"+CLASS_NAME, "myDirectory : " + directory + ", Current Position : " +  position);
		
		switch (aItem.getItemId()) {
		case R.id.context_menu_share:
			ArrayList<Uri> outputUris = new ArrayList<Uri>();
			String mimeType = LocalListFunctions.collectItemUri(context, storageId, fragment.getCursor(), position, outputUris);
			int count = outputUris.size();
			// If no MIME type or URI is found, share still returns true; bHandled also stays true
			// on the share-dialog path.
			if (mimeType != null && count > 0) {
				if (VideoFeature.supportsPanel()) {
					Intent intent = new Intent();
					if (count > 1) {
						intent.setAction(Intent.ACTION_SEND_MULTIPLE);
						intent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, outputUris);
					} else {
						intent.setAction(Intent.ACTION_SEND);
						intent.putExtra(Intent.EXTRA_STREAM, outputUris.get(0));
					}
					intent.setType(mimeType);
					activity.startActivity(Intent.createChooser(intent,
							activity.getText(R.string.share)));
					bHandled = true;
				} else {
					ShareItem shareItem = new ShareItem(outputUris, mimeType);
					activity.getDialog().showShareDialog2(shareItem, dismissListener);
				}
			}
			break;
		default:
			bHandled = false;
			break;
		}
		return bHandled;
	}
	
	/**
	 * Does nothing by default; the list types that react to taps override it.
	 */
	public void onItemClick(AdapterView parent, View v, int position, long id) {
		
	}

	
    /**	*******************************************************
     *  Dialog Interface
     **********************************************************/
    protected void deleteItem(int directory, int index) {
		// The progress dialog goes up on the calling thread before the worker starts, and the
		// task's message 1 later takes it down.
		showDeleteDialog();		

		// process
		new Thread(new SingleDeleteTask(this, directory, index)).start();
	}

	protected void deleteItems(int directory, ArrayList list) {
		showDeleteDialog();
		
    	// In selection mode the selection manager is marked dirty before the rows are removed.
    	if (fragment != null) {
			if (fragment.isSelectionMode()) {
				fragment.getSelectionManager().setDirty(true);
			}
		}

		new Thread(new ListDeleteTask(this, directory, list)).start();
    }
    
	/**
	 * Reports only the ProgressDialog; without the DRM feature this returns false even while the
	 * loading dialog is up.
	 */
	public boolean isDeleteDialogShowing() {
		boolean isShowing = false;
		
		if (VideoFeature.supportsDrm()) {
			if(deleteDialog != null) {
				isShowing = deleteDialog.isShowing();
			}
		}
		
		return isShowing;
	}
	
	public void showDeleteDialog() {
		String message = context.getString(R.string.list_dialog_deleting);
		
		if (VideoFeature.supportsDrm()) {
			// A second call while a ProgressDialog exists creates no new one; touching outside
			// doesn't cancel it.
			if (deleteDialog == null) {
				deleteDialog = new ProgressDialog(activity);			
				deleteDialog.setMessage(message);
				deleteDialog.setIndeterminate(true);
				deleteDialog.setCanceledOnTouchOutside(false);
				deleteDialog.show();
			}
		} else {
			AppLog.b("MOVIE_"+CLASS_NAME, "Show Deleting Dialog");
			activity.getDialog().showLoadingDialog(context.getString(R.string.list_menu_delete), message, null);
		}
	}
	
	public void hideDeleteDialog() {
		// Mirrors showDeleteDialog: the same feature check picks which of the two dialogs to
		// close.
		if (VideoFeature.supportsDrm()) {
			if(deleteDialog != null) {
				AppLog.c("MOVIE_"+CLASS_NAME, "Delete Progress Dialog Dismiss...");
				deleteDialog.dismiss();
				deleteDialog = null;
			}
		} else {
			AppLog.b("MOVIE_"+CLASS_NAME, "Dismiss DeletingDialog");
			if (activity != null) {
				activity.getDialog().dismissLoadingDialog2();
			}
		}
	}
	
    /**
     * Holds the executor only weakly, so a pending delete message doesn't keep a released executor
     * reachable; since the field is built along with the executor, messages run on the thread that
     * created it.
     */
    protected static class WeakHandler extends Handler {
        private final WeakReference ref;

        public WeakHandler(ListEventExecutor parent) {
            ref = new WeakReference(parent);
        }

        @Override
        public void handleMessage(Message msg) {
        	// The executor may already have been collected, in which case the message is dropped.
        	ListEventExecutor parent = (ListEventExecutor)ref.get();
            if (parent != null) {
                parent.handleMessage2(msg);
            }
        }
    }
    
	private void handleMessage2(Message msg) {
		switch(msg.what) {
		// Message 1 is the delete-finished signal from both delete tasks. Outside selection mode
		// only the dialog and toast are handled; in selection mode action mode ends too, and the
		// cursor reloads unless the host is a SelectionListActivity.
		case 1:
			AppLog.d("MOVIE_"+CLASS_NAME, "CTL_COMPLETE_DELETE");
			hideDeleteDialog();
			if(context != null) {
				String message = context.getString(R.string.list_dialog_i_delete);
				ListUtils.showToast(context, message, Toast.LENGTH_SHORT);
				if(fragment != null && fragment.isSelectionMode()) {
					fragment.finishActionMode();
					if(activity != null && !(activity instanceof SelectionListActivity)) {
						fragment.reloadCursor();
					}
				}
			}
			break;
		}
		
	}
}
