/*
 * Base list fragment that fills its list from a CursorLoader and runs a multi-select mode on top
 * of it. onActivityCreated builds the SelectionManager and restores any saved selection. It then
 * calls the subclass hooks in a fixed order before starting the loader, so the query fields must
 * be set by those hooks before onCreateLoader reads them. Loaded cursors go to the adapter, and
 * checked positions saved while selecting are reapplied once. The SelectionManager reports mode
 * changes through onModeChanged, which switches choice mode, dividers, the action-mode handler and
 * the drag touch listener.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.app.Activity;
import android.app.LoaderManager;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Loader;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.ListView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.SelectionListActivity;
import com.almero.app.video.ui.playlist.local.SelectionManager;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public abstract class CursorListFragment extends BaseListFragment implements
                                                         LoaderManager.LoaderCallbacks,
                                                         SelectionManager.SelectionListener,
                                                         ActionModeHandler.MenuActionListener
{
    private static final String TAG = "MOVIE_CursorFragment";
    
    /**
     * Set only in onCreateLoader and cleared in onDestroy, so reloadCursor does nothing until the
     * loader has been created.
     */
    protected CursorLoader cursorLoader;
    protected SelectionManager selectionManager;
    private ActionModeHandler actionMode;
    protected boolean selectionMode;
    protected boolean attached;
    protected Uri uri;
    protected String[] projection;
    protected String selection;
    protected String[] selectionArgs;
    protected String sortOrder;
    /**
     * Starting item for selection mode; -1 means none. It is read from the arguments and can be
     * overridden by saved state.
     */
    protected int menuItem = -1;
    /**
     * Reset to -1 on attach; unless onSetupLoaderId sets it, initCursorLoader only logs an error
     * and no data loads.
     */
    protected int loaderId;
	/**
	 * Checked positions read from saved state. They are held until the first cursor load in
	 * selection mode, then applied and dropped.
	 */
	private ArrayList selectedPositions;
	
	private CheckBoxDragListener touchListener;
	private GridDragListener gridTouchListener;
	/**
	 * Captured when selection mode is entered and written back when it is left.
	 */
	private int savedFocusability;

    @Override
    public void onLoadFinished(Loader loader, Object cursor)
    {
        onCursorLoaded((Loader)loader, (Cursor)cursor);
    }
    
    protected abstract void onSetupLoaderId();

    protected abstract void onSetupUri();

    protected abstract void onSetupListeners();
    
    protected abstract void onSetupData();
    
    protected abstract void onSetupOptions();
    
    protected abstract CursorLoader createCursorLoader(Context context, int directory);
    
    @Override
    public void onAttach(Activity activity)
    {
        super.onAttach(activity);
        attached = true;
        // Must be set again by onSetupLoaderId on every attach.
        loaderId = -1;
    }
    
    @Override
    protected boolean loadDirectory(Bundle args)
    {
        boolean loaded = super.loadDirectory(args);
        selectionMode = args.getBoolean("selection_mode", false);
        menuItem = args.getInt("menu_item", -1);
        return loaded;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);
        AppLog.d(TAG, "MY Directory : " + directory + ", savedInstanceState : " + savedInstanceState);
        
        // The SelectionManager exists only when there is a list view, so each later use checks it
        // for null or goes through isSelectionMode.
        final AbsListView listView = getAbsListView();
        
        if (listView != null) {
            selectionManager = new SelectionManager(directory, listView, this);

            if (menuItem != -1) {
                selectionManager.startSelection(menuItem);
            }
        }
        
        setHasOptionsMenu(true);
        // Runs after the manager is built so startSelection can act, and a menu item from saved
        // state replaces the one from the arguments.
        restoreSelectionState(savedInstanceState);
        // attached is set in onAttach, which runs before this, so the list normally starts hidden
        // until onCursorLoaded shows it.
        setListShownInstant(!attached);
        
        // The hooks run in this order and all before initCursorLoader, so the loader id, uri and
        // query fields are ready when the loader is created.
        onSetupLoaderId();
        onSetupUri();

        onSetupListeners();
        onSetupData();
        onSetupOptions();
        
        initCursorLoader();
    }
    
    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        final Activity activity = getActivity();
        // Under a SelectionListActivity host, the options menu setting is left unchanged.
        // Elsewhere the menu is forced off while selecting.
        if (!(activity instanceof SelectionListActivity)) {
            super.setHasOptionsMenu(isSelectionMode() ? false : hasMenu);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState)
    {
        if (isSelectionMode()) {
            ArrayList selected = selectionManager.getCheckedPositions();
            // An empty selection is not stored, so restore reads null for the positions and
            // nothing is reapplied.
            if (selected.size() > 0) {
                outState.putIntegerArrayList("selection_items_pos", selected);
            }
            outState.putBoolean("in_selection_mode", true);
            // Stored so restore can call startSelection with the same item.
            outState.putInt("selection_menu_item", selectionManager.getStartPosition());
        }
        
        super.onSaveInstanceState(outState);
    }
    
    private void restoreSelectionState(Bundle savedState) 
    {
        boolean inSelection = false;
        
        if (savedState != null) {
            inSelection = savedState.getBoolean("in_selection_mode", false);
            menuItem = savedState.getInt("selection_menu_item", -1);
            selectedPositions = savedState.getIntegerArrayList("selection_items_pos");
        }
        
        if (inSelection) {
            // Selection restarts only when the manager exists and a starting item was saved.
            if (selectionManager != null && menuItem != -1) {
                selectionManager.startSelection(menuItem);
            }
            setHasOptionsMenu(false);
        } else {
            setHasOptionsMenu(true);
        }
    }

    @Override
    public void onDestroy()
    {
        AppLog.v(TAG, "myDirectory : " + directory);
        
        // A loader is destroyed only when an id was assigned; with -1 none was started.
        if (loaderId != -1)
            getLoaderManager().destroyLoader(loaderId);
        cursorLoader = null;

        if (actionMode != null) {
            actionMode.release();
            actionMode = null;
        }
        
        if (selectionManager != null) {
            // Detaches this fragment as the manager's listener before the manager reference is
            // dropped.
            selectionManager.clearListener();
            selectionManager = null;
        }
        
        super.onDestroy();
    }

    public SelectionManager getSelectionManager() 
    {
        return selectionManager;
    }

    public CursorLoader getCursorLoader()
    {
        return cursorLoader;
    }
    
    public Cursor getCursor()
    {
        return adapter == null ? null : adapter.getCursor();
    }
    
    public int getCount()
    {
        return adapter != null ? adapter.getCount() : 0;
    }
    
    protected void initCursorLoader()
    {
        // initLoader reuses an existing loader with this id, so a recreated fragment gets the
        // current cursor instead of a new query.
        if (loaderId != -1) {
            getLoaderManager().initLoader(loaderId, null, this);
        } else {
            AppLog.e(TAG, "RETURN : cusor loader ID -> invalid");
        }
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args)
    {
        // The loader uses the subclass factory, and the five query fields are copied from this
        // fragment as set by the setup hooks.
        cursorLoader = createCursorLoader(context, directory);

        cursorLoader.setUri(uri);
        cursorLoader.setProjection(projection);
        cursorLoader.setSelection(selection);
        cursorLoader.setSelectionArgs(selectionArgs);
        cursorLoader.setSortOrder(sortOrder);
        return cursorLoader;
    }
    
    protected boolean shouldKeepCursor()
    {
        return true;
    }
    
    public void onCursorLoaded(Loader loader, Cursor cursor)
    {
        AppLog.d(TAG, "myDirectory : " + directory);
        
        // An empty list means either no cursor or a cursor with no rows.
        boolean emptyList = (cursor == null || (cursor != null && cursor.getCount() <= 0));
        boolean wasSelecting = isSelectionMode();

        // When shouldKeepCursor returns false, the cursor is closed, the adapter is emptied and
        // the list is treated as empty whatever the cursor held.
        if (shouldKeepCursor()) {
            if (adapter != null)
                adapter.changeCursor(cursor);

            if (wasSelecting) {
                setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                
                if (selectedPositions != null) {
                    // isSelectionMode is false without a manager, so selectionManager is non-null
                    // here. Clearing the saved positions afterward makes them apply only on the
                    // first load.
                    selectionManager.restoreSelection(selectedPositions);
                    selectedPositions.clear();
                    selectedPositions = null;
                }
            }
        } else {
            AppLog.d(TAG, "Must be empty list..");
            emptyList = true;
            if (cursor != null)
                cursor.close();
            
            if (adapter != null) {
                adapter.changeCursor(null);
            }
        }

        // Both branches show the list; an empty result also shows the empty view.
        if(emptyList) {
            setListShownInstant(true);
            updateEmptyView(true);
        } else {
            setListShownInstant(true);
        }
        
        if(!wasSelecting)
            isDividerEnabled(emptyList ? false : true);
    }

    @Override
    public void onLoaderReset(Loader loader)
    {
        AppLog.i(TAG, "myDirectory : " + directory);
        
        if (adapter != null)
            adapter.changeCursor(null);
    }

    @Override
    public boolean isDividerEnabled(boolean enabled)
    {
        // The result ignores the argument: dividers are reported as enabled only when
        // canCloseDirectory is true and selection mode is off.
        return canCloseDirectory() && !isSelectionMode();
    }

    protected void setChoiceMode(int mode)
    {
        final AbsListView listView = getAbsListView();
        if (listView != null) {
            listView.setChoiceMode(mode);
            if (adapter != null) {
                AppLog.i(TAG, "mAdapter.getCount() : " + adapter.getCount());
                // The adapter gets the mode together with the current row count.
                adapter.setChoiceMode(mode, adapter.getCount());
            }
        }
    }
    
    public void finishActionMode()
    {
        if (isSelectionMode() && actionMode != null) {
            AppLog.d(TAG, "Finish ActionMode...");
            actionMode.finishActionMode();
        }
    }
    
    public boolean isSelectionMode()
    {
        // Reports false when no manager exists.
        return selectionManager != null ? selectionManager.isSelecting() : false;
    }
    
    @Override
    public void onModeChanged(int mode)
    {
        AppLog.d(TAG, "myDirectory : " + directory);
        final AbsListView listView = getAbsListView();
        
        // Mode changes are ignored until the list view, host activity and manager all exist.
        if (listView == null || host == null || selectionManager == null)
            return;

        switch (mode) {
            // Enter-selection branch, as the log line shows.
            case 2:
                AppLog.d(TAG, "SelectionManager.ENTER_SELECTION_MODE");
                unregisterForContextMenu(listView);
                
                // The handler is created once and reused on later entries until onDestroy releases
                // it.
                if (actionMode == null) {
                    actionMode = new ActionModeHandler(host, directory, selectionManager, this);
                }
                
                setChoiceMode(AbsListView.CHOICE_MODE_MULTIPLE);
                listView.clearChoices();
                // Saved before the list's focus settings change, so the leave branch can restore
                // the value.
                savedFocusability = listView.getDescendantFocusability();
                
                if (listView instanceof ListView) {
                    ((ListView)listView).setItemsCanFocus(true);
                    ((ListView)listView).setDivider(getResources().getDrawable(R.drawable.pt_list_divider_holo_multi));
                }
                
                actionMode.startActionMode();
                
                if (adapter != null) {
                    adapter.setDeferImageLoad(false);
                    adapter.notifyDataSetChanged();
                }
                
                // The touch listener depends on the list type and feature flags. A ListView gets
                // the checkbox drag when isFastForwardEnabled is true and BlockTouchListener
                // otherwise. A GridView gets the grid drag only when isSkipEnabled is true, and
                // any other grid keeps its current listener.
                if (listView instanceof ListView) {
                	if (VideoFeature.isFastForwardEnabled()) {
                		touchListener = new CheckBoxDragListener(host, context, (ListView) listView, adapter);
                		if (touchListener != null) {
                			listView.setOnTouchListener(touchListener);
                		}
                	} else { 
                		listView.setOnTouchListener(new BlockTouchListener(this));
                	}
                } else if (listView instanceof GridView) {
                	if (VideoFeature.isSkipEnabled()) {
                		gridTouchListener = new GridDragListener((GridView)listView, adapter);
                		if (gridTouchListener != null) {
                			listView.setOnTouchListener(gridTouchListener);
                		}
                	}
                }
                
            break;

            // Leave-selection branch: resets the selection state and undoes each change made on
            // entering.
            case 3:
                AppLog.d(TAG, "SelectionManager.LEAVE_SELECTION_MODE");
                selectionMode = false;
                menuItem = -1;
                if (selectedPositions != null) {
                    selectedPositions.clear();
                    selectedPositions = null;
                }
                listView.clearChoices();
                
                if (listView instanceof ListView) {
                    ((ListView)listView).setItemsCanFocus(false);
                    ((ListView)listView).setDescendantFocusability(savedFocusability);
                    ((ListView)listView).setDivider(getResources().getDrawable(R.drawable.pt_list_divider_holo));
                    ((ListView)listView).setDividerHeight(getResources().getDimensionPixelSize(R.dimen.list_divider_line_height));
                    // Removes whichever listener the enter branch installed on a ListView,
                    // including BlockTouchListener.
                    listView.setOnTouchListener(null);
                    if (VideoFeature.isFastForwardEnabled()) {
                    	touchListener = null;
                    }
                } else if (listView instanceof GridView) {
                	if (VideoFeature.isSkipEnabled()) {
                		listView.setOnTouchListener(null);
                		gridTouchListener = null;
                	}
                }

                setChoiceMode(AbsListView.CHOICE_MODE_NONE);
                
                if (adapter != null) {
                    adapter.setDeferImageLoad(false);
                    adapter.notifyDataSetChanged();
                }
                // Re-registers the context menu that the enter branch unregistered.
                registerForContextMenu(listView);
                setHasOptionsMenu(true);
            break;
        }
    }

    public void reloadCursor()
    {
        AppLog.d(TAG, "myDirectory : " + directory);
            
        if (cursorLoader != null) {
            // Any pending refresh is cancelled before the forced reload starts.
            if (listController != null)
                listController.cancelRefresh();
            cursorLoader.forceLoad();
        } else {
            AppLog.d(TAG, "mCursorLoader -> NULL");
        }
    }

    @Override
    public boolean onMenuAction(int action, ArrayList selected)
    {
        // Handles no actions by default, returning false.
        return false;
    }

    @Override
    protected boolean interceptItemClick(int position, long id)
    {
        // While selecting, a click toggles the item and updates the count, and returning true
        // stops normal click handling.
        if (isSelectionMode()) {
            selectionManager.syncItemState(position);
            if (actionMode != null)
                actionMode.updateCount();
            return true;
        }
        
        return false;
    }

    @Override
    public void switchViewType(int prevViewType, int curViewType)
    {
        super.switchViewType(prevViewType, curViewType);
        if (selectionManager != null) {
            // The manager is rebound to the new view and adapter. A view switch during selection
            // ends the action mode, and a SelectionListActivity host first gets result code 1001.
            selectionManager.bindListView(getAbsListView(), adapter);
            if (isSelectionMode()) {
                if (host != null && host instanceof SelectionListActivity)
                    host.setResult(1001);
                    
                finishActionMode();
            }
        }
    }
}
