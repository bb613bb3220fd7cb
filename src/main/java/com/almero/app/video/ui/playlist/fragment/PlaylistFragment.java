/*
 * Acts as the base list fragment for a video playlist directory. It sets the loader id, content
 * URI and registry projection, builds a list or grid adapter from the view type, and hands clicks,
 * context menus and options to the ListEventExecutor a subclass creates. A content change clears
 * the image cache, dismisses dialogs, closes child activities and reloads the cursor, and
 * observerBusy limits the cleanup to once per load. When a folder add or move selection ends,
 * onModeChanged moves the checked items, or deletes the folder path after a back press. View-type
 * switches are saved and broadcast so other fragment classes follow.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.annotation.TargetApi;
import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.CursorLoader;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.Loader;
import android.database.Cursor;
import android.nfc.NfcAdapter;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.ui.playlist.SelectionListActivity;
import com.almero.app.video.ui.playlist.VideoListActivity;
import com.almero.app.video.ui.playlist.cache.LocalImageCacheService;
import com.almero.app.video.ui.playlist.local.CopyAndMoveManager;
import com.almero.app.video.ui.playlist.local.SortManager;
import com.almero.app.video.ui.playlist.loader.ContentObserverManager;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;

import java.io.File;
import java.util.ArrayList;

public abstract class PlaylistFragment extends CursorListFragment implements
        ContentObserverManager.ObserverListener {
    /**
     * Created once in onAttach by the subclass; every delegating call below checks it for null.
     */
    protected ListEventExecutor    executor;
    /** LOCAL CONSTANTS **/
    private static final long      RESET_DELAY            = 500;

    /**
     * Registered in onCreate and unregistered in onDestroy; a non-null value means it is
     * registered.
     */
    private BroadcastReceiver      listReceiver;

    private ContentObserverManager observerManager;
    private SortManager            sortManager;
    private CopyAndMoveManager     moveManager;

    /**
     * Set by onBackPressed2 and read once by onModeChanged.
     */
    private boolean                isCanceled;
    private Handler                handler                = new Handler();
    private NfcAdapter             nfcAdapter;

    private String                 folderId;
    String                         folderName;

    /**
     * While true, onOptionsItemSelected ignores taps; blockMenuTemporarily sets it and posts a
     * ClearFlagRunnable.
     */
    boolean                        menuBlocked;
    /**
     * While false, the add-folder item only shows the new-folder dialog; when true, the next
     * add-folder request goes on to selection and resets the flag.
     */
    boolean                        addFolderPending;
    /**
     * Set by the first observer change and cleared in onCursorLoaded, so a burst of changes runs
     * the cleanup once per reload.
     */
    private boolean                observerBusy;
    /**
     * Set when a change arrives while the fragment is inactive; onStart then clears the stale
     * selection.
     */
    private boolean                pendingRefresh;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        // The stored view type is applied before the observer, managers and executor are built.
        int viewType = loadViewType();
        setViewType(viewType);

        initContentObserver();

        sortManager = new SortManager(activity, this);
        // Paired with unregisterSortReceiver in onDestroy.
        sortManager.registerSortReceiver();

        moveManager = new CopyAndMoveManager(activity, this);

        // Created last in onAttach, after the sort and move managers.
        executor = createEventExecutor();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        registerListReceiver();
        menuBlocked = false;
        
        if (VideoFeature.isSmartBeamFound()) {
            setupNfcBeam(host);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
            Bundle savedInstanceState) {
        AppLog.d("MOVIE_LocalFragment", "onCreateView()");
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The flag is consumed only in selection mode; otherwise it stays set until a later start
        // in selection mode.
        if (isSelectionMode() == true && pendingRefresh) {
            selectionManager.clearSelection();
            pendingRefresh = false;
        }
    }

    @Override
    public void onStop() {
        super.onStop();

        if (dialogManager != null) {
            dialogManager.dismissShareDialog2();
        }

        if (executor != null) {
            executor.dismissDeleteDialog();
        }
    }

    @Override
    public void onDestroy() {
        // Observer, receivers and executor are released before super.onDestroy, and sortManager is
        // nulled after it is unregistered.
        releaseObserverManager();
        unregisterListReceiver();

        if (sortManager != null) {
            sortManager.unregisterSortReceiver();
            sortManager = null;
        }

        moveManager = null;

        if (executor != null) {
            executor.release();
        }

        super.onDestroy();
    }

    @Override
    protected SlowCursorAdapter createAdapter(int viewType, int itemLayout,
            String[] from) {
        // Switches on the current view type, not the viewType parameter: 1 gives a list adapter, 2
        // a grid adapter bound to the grid view, and any other value gives null.
        switch (getViewType()) {
        case 1:
            return new SlowCursorAdapter(getActivity(), directory, itemLayout,
                    null, from);
        case 2:
            return new SlowCursorAdapterForGridView(this, context, directory,
                    itemLayout, null, from, getGridView());
        }

        return null;
    }

    @Override
    protected void onSetupLoaderId() {
        loaderId = 1;
    }

    @Override
    protected void onSetupUri() {
        uri = VideoUris.VIDEO_CONTENT_URI;
    }

    @Override
    protected void onSetupData() {
        projection = PlaylistRegistry.getType(directory).getColumns();
    }

    @Override
    protected CursorLoader createCursorLoader(Context context, int directory) {
        return new CustomCursorLoader(context, directory);
    }

    @Override
    public boolean isDividerEnabled(boolean visible) {
        boolean isDividerEnabled = super.isDividerEnabled(visible);
        // The executor hears about menu visibility only when the divider is enabled.
        if (isDividerEnabled) {
            if (executor != null) {
                executor.updateMenuVisibility(visible);
            }
        }
        return isDividerEnabled;
    }

    @Override
    public void onListItemClick(AdapterView parent, View view, int position,
            long id) {
        super.onListItemClick(parent, view, position, id);

        if (executor != null) {
            executor.onItemClick(parent, view, position, id);
        }
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
            ContextMenu.ContextMenuInfo menuInfo) {
        super.onCreateContextMenu(menu, v, menuInfo);

        if (executor != null && menuInfo != null) {
            executor.onCreateContextMenu(menu, v, menuInfo);
        }
        AppLog.d("MOVIE_LocalFragment", "myDirectory : "
                + directory);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        boolean result = false;
        // The executor is asked only when the superclass reports the item as handled; otherwise
        // the result is false.
        if (super.onContextItemSelected(item) && executor != null) {
            result = executor.onContextItemSelected(item);
            AppLog.d("MOVIE_LocalFragment",
                    "myDirectory : " + directory + " , result : "
                            + result);
        }
        return result;
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        AppLog.d("MOVIE_LocalFragment",
                "onCreateOptionsMenu : directory " + directory);

        super.onCreateOptionsMenu(menu, inflater);

        // When canCloseDirectory is false, the menu is left to the superclass and the executor
        // adds nothing.
        if (canCloseDirectory() == false)
            return;

        if (executor != null) {
            executor.onCreateOptionsMenu2(menu, inflater);
        }
    }

    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        AppLog.b("MOVIE_LocalFragment", "onPrepareOptionsMenu");
        super.onPrepareOptionsMenu(menu);

        if (canCloseDirectory() == false) {
            return;
        }

        if (executor != null) {
            executor.onPrepareOptionsMenu2(menu);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = false;
        if (canCloseDirectory() == false)
            return result;

        // Debounce: the menu is blocked before the item is handled, so a second tap within
        // RESET_DELAY (500 ms) returns false.
        if (menuBlocked == false) {
            blockMenuTemporarily();
            result = handleMenuItem(item.getItemId());
        }
        return result;
    }

    @Override
    public void onCursorLoaded(Loader loader, Cursor data) {
        super.onCursorLoaded(loader, data);

        // A finished load lets the next observer change run its cleanup again and clears the sort
        // manager's reload request.
        this.observerBusy = false;
        sortManager.setNeedsReload(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLog.e("MOVIE_LocalFragment", "resultCode: "
                + resultCode);
        switch (requestCode) {
        // Stores the chosen folder id and name for onModeChanged, then ends the action mode.
        // It still ends the mode when data is null, keeping the earlier values.
        case 14:
            if (resultCode == Activity.RESULT_OK) {
                if (data != null) {
                    folderId = data.getStringExtra("choiced_folder_id");
                    folderName = data.getStringExtra("choiced_folder_name");
                }
                finishActionMode();
            }
            break;

        }
    }

    protected void prepareSelectionIntent(Intent data) {
    }

    @Override
    protected boolean shouldKeepCursor() {
        // Only MEDIA_MOUNTED or MEDIA_MOUNTED_READ_ONLY keeps the cursor; a null or any other
        // state logs and returns false.
        boolean isExternalStorageMounted = false;

        String sStorageState = Environment.getExternalStorageState();
        if (sStorageState != null
                && (sStorageState.equals(Environment.MEDIA_MOUNTED) || sStorageState
                        .equals(Environment.MEDIA_MOUNTED_READ_ONLY))) {
            isExternalStorageMounted = true;
        } else {
            AppLog.e("MOVIE_LocalFragment",
                    "sExternalStorageState : " + sStorageState);
        }
        return isExternalStorageMounted;
    }

    protected void blockMenuTemporarily() {
        menuBlocked = true;
        // menuBlocked is cleared only through this posted runnable, after RESET_DELAY.
        handler.postDelayed(new ClearFlagRunnable(this), RESET_DELAY);
    }

    @Override
    public void onBackPressed2() {
        super.onBackPressed2();
        // Read once by onModeChanged for start position 3, which then resets it.
        isCanceled = true;
    }

    @Override
    public void onModeChanged(int startPosition) {
        if (host != null && selectionManager != null) {
            // Only start position 3 has its own handling; every position still reaches
            // super.onModeChanged.
            switch (startPosition) {
            case 3: {
                // The observer is released only when hosted by SelectionListActivity, so that
                // screen gets no more reloads.
                if (host instanceof SelectionListActivity) {
                    releaseObserverManager();
                }

                int itemId = selectionManager.getStartPosition();

                if (itemId == R.id.options_menu_add_folder
                        || itemId == R.id.options_menu_move_folder) {
                    // For add-folder, the name comes from the copy manager and the id from its
                    // path. For a move, a missing id is derived from the name; otherwise the name
                    // is appended, e.g. id "/a" and name "b" give "/a/b".
                    if (itemId == R.id.options_menu_add_folder) {
                        folderName = CopyAndMoveManager.getDestFolder();
                        folderId = CopyAndMoveManager
                                .getFolderPath(folderName);
                    } else {
                        if (folderId == null) {
                            folderId = CopyAndMoveManager
                                    .getFolderPath(folderName);
                        } else {
                            folderId = folderId + "/" + folderName;
                        }
                    }

                    // After a back press the folder path is deleted as a File; java.io.File.delete
                    // returns false for a non-empty directory.
                    if (isCanceled) {
                        AppLog.d("MOVIE_LocalFragment",
                                "SIMSON - mIsCanceled : " + isCanceled);
                        if (folderName != null && folderId != null) {
                            File rmId = new File(folderId);
                            rmId.delete();
                        }
                    } else if (folderName != null && folderId != null) {
                        AppLog.d("MOVIE_LocalFragment", "SIMSON - Do Move file");
                        moveManager.moveItems(
                                selectionManager.getCheckedPositions(),
                                folderId);
                    }
                }
                // Reset for every start position 3, even when the item was neither add-folder nor
                // move.
                isCanceled = false;
                break;
            }
            }
            super.onModeChanged(startPosition);
        }
    }

    @Override
    public boolean onMenuAction(int activityResultFlag,
            ArrayList checkedPositions) {
        if (executor != null) {
            // Forwards only a non-null, non-empty list of positions; otherwise it returns false.
            if (checkedPositions != null
                    && (checkedPositions == null || checkedPositions.size() > 0)) {
                return executor.handleMenuAction(activityResultFlag,
                        checkedPositions);
            }
        }
        return false;
    }

    /**
     * Handles switch-view directly; delete, move and share target the current directory, and
     * add-folder first shows a dialog. Any other id goes to the executor. The listed ids then open
     * selection, as a SelectionListActivity under VideoListActivity or in place otherwise.
     */
    protected boolean handleMenuItem(int itemId) {
        int goalDirectory = 0;

        switch (itemId) {
        case R.id.options_menu_switch_view:
            toggleViewType(getViewType(), true);
            return true;
        case R.id.options_menu_delete:
        case R.id.options_menu_move_folder:
        case R.id.options_menu_share:
            goalDirectory = directory;
            break;
        case R.id.options_menu_add_folder:
            // The first request only opens the new-folder dialog and returns true.
            if (!addFolderPending) {
                if (dialogManager != null) {
                    dialogManager.showAddFolderDialog(newFolderListener);
                }
                return true;
            }
            addFolderPending = false;
            // For directory 1, goalDirectory stays 0.
            if (directory != 1) {
                goalDirectory = directory;
            }
            break;
        default:
            boolean result = false;
            if (executor != null) {
                result = executor.onOptionsItemSelected(itemId);
            }
            return result;
        }

        if (host instanceof VideoListActivity) {

            Intent data = new Intent(context,
                    SelectionListActivity.class);
            data.putExtra("directory", goalDirectory);
            data.putExtra("menu_item", itemId);

            prepareSelectionIntent(data);

            // The selection screen is started with request code 7 and gets the goal directory and
            // the menu item as extras.
            startActivityForResult(data, 7);
        } else if (selectionManager != null) {
            // Other hosts start selection in this fragment with the item id as the start position.
            selectionManager.startSelection(itemId);
        }
        return true;
    }

    protected void toggleViewType(int viewType, boolean assignToSettings) {
        // Type 1 switches to 2; any other value switches to 1.
        if (viewType == 1) {
            switchViewType(directory, 2);
        } else {
            switchViewType(directory, 1);
        }

        // Saving and broadcasting happen only for the user's own switch; onReceiveEvent passes
        // false, so a received change is not broadcast again.
        if (assignToSettings) {
            saveViewType(getViewType());
            ListUtils.broadcastListViewType(context,
                    getClass().getName(), getViewType());
        }
        // The registry's mode is updated on every toggle, whether or not it was saved.
        PlaylistRegistry.getType(directory)
                .setMode(getViewType());
    }

    @TargetApi(16)
    public void setupNfcBeam(Context context) {
        // Runs once per fragment; context is cast to Activity, and the Beam callback is set only
        // on SDK 16 or later.
        if (nfcAdapter == null) {
            nfcAdapter = NfcAdapter.getDefaultAdapter((Activity) context);

            if (nfcAdapter != null) {
                if (VideoFeature.isSdkAtLeast16()) {
                    nfcAdapter.setBeamPushUrisCallback(
                            new BeamUrisCallback(this), (Activity) context);
                }
            }
        }
    }

    /*-- ContentObserver Section --*/
    private void initContentObserver() {
        observerManager = new ContentObserverManager(context);
        observerManager.register(this);
    }

    /**
     * The null check lets onModeChanged and onDestroy both call this without repeating the
     * release.
     */
    public void releaseObserverManager() {
        if (observerManager != null) {
            observerManager.unregisterAll();
            observerManager.clearListener();
            observerManager = null;
        }
    }

    @Override
    public void onObserverChanged(int whichObserver, boolean selfChange) {
        // Read before the cleanup, because finishActionMode below can end selection mode.
        boolean isSelectionMode = isSelectionMode();
        if (observerBusy == false) {
            AppLog.d("MOVIE_LocalFragment",
                    "whichObserver : " + whichObserver);
            observerBusy = true;

            if (isActive() == false) {
                pendingRefresh = true;
            }

            Context appContext = getActivity().getApplicationContext();
            LocalImageCacheService.clearCache(appContext);

            if (dialogManager != null) {
                AppLog.d("MOVIE_LocalFragment",
                        "dismissAllDialog...");
                dialogManager.dismissAllDialogs();
            }

            // Closes child activities started for results with these request codes.
            if (host != null) {
                host.finishActivity(4);
                host.finishActivity(2);
                host.finishActivity(5);
                host.finishActivity(6);
                host.finishActivity(3);
                host.finishActivity(9);
                host.finishActivity(10);
            }

            if (isSelectionMode) {
                // When the selection has no changes, the mode is ended, with a toast only if the
                // fragment is active.
                if (selectionManager.isDirty() == false) {
                    if (isActive()) {
                        ListUtils.showToast(appContext, context
                                .getString(R.string.list_dialog_refresh_list),
                                Toast.LENGTH_SHORT);
                    }
                    finishActionMode();
                }
            }
        }

        // While a delete dialog is open in selection mode, the reload is skipped; otherwise every
        // change reloads, even when observerBusy is set.
        if (isSelectionMode && executor != null
                && executor.isDeleteDialogShowing()) {
            return;
        }
        reloadCursor();
    }

    /*-- ListViewType Broadcast Receiver Section --*/
    protected void addReceiverActions(IntentFilter intentFilter) {
        // Subclasses can override this to add actions; registerListReceiver builds its filter from
        // it.
        intentFilter
                .addAction("com.almero.app.action.list_view_type_changed");
    }

    protected void onReceiveEvent(String action, Intent intent) {
        if (action.equals("com.almero.app.action.list_view_type_changed")) {
            // Broadcasts that arrive before the root view exists, or that lack either extra, are
            // ignored.
            if (getView() != null) {
                if (intent.hasExtra("list_fragment_name") == false
                        || intent.hasExtra("list_view_type") == false) {
                    return;
                }
                String fragmentName = intent
                        .getStringExtra("list_fragment_name");
                int viewType = intent.getIntExtra(
                        "list_view_type",
                        1);

                // Follows only changes from other fragment classes whose type differs from this
                // one; the missing type extra defaults to 1.
                if (fragmentName.equals(getClass().getName()) == false) {
                    if (viewType != getViewType()) {
                        toggleViewType(getViewType(), false);
                    }
                }
                AppLog.b("MOVIE_LocalFragment", "class name : "
                        + getClass().getName());

            } else {
                AppLog.e("MOVIE_LocalFragment",
                        "RETURN : Root View가 구성되기 전에 전달받은 브로드캐스트는 무시한다!");
                return;
            }
        }
    }

    private void registerListReceiver() {
        // The null check stops a second registration of the same receiver.
        if (listReceiver == null) {
            IntentFilter intentFilter = new IntentFilter();
            addReceiverActions(intentFilter);
            listReceiver = new ListViewTypeReceiver(this);
            context.registerReceiver(listReceiver,
                    intentFilter);
        }
    }

    private void unregisterListReceiver() {
        if (listReceiver != null) {
            context.unregisterReceiver(listReceiver);
            listReceiver = null;
        }
    }

    /**
     * Called once, from onAttach.
     */
    protected abstract ListEventExecutor createEventExecutor();

    /**
     * Passed to showAddFolderDialog when the add-folder item is first chosen.
     */
    VideoDialogManager.NewFolderListener newFolderListener = new AddFolderCallback(
                                                                   this);
}
