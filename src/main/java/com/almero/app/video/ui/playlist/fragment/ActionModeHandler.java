/*
 * Runs the contextual action mode used to multi-select list items. onCreateActionMode builds a
 * custom title with a checked count and adds one select-all menu item whose id is the selection's
 * start position; clicking that item toggles between select-all and deselect-all. updateCount
 * keeps the icon, the count text and the mode listener in step with SelectionManager, which holds
 * this handler as its updater while the mode is open. Tab selections pass the checked positions to
 * the MenuActionListener. An MTP receiver is registered when the mode is created and removed when
 * it is destroyed or on release().
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.os.Handler;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.BaseListActivity;
import com.almero.app.video.ui.playlist.tab.BaseTabController;
import com.almero.app.video.ui.playlist.local.SelectionManager;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class ActionModeHandler implements ActionMode.Callback,
        BaseTabController.OnTabSelectedListener {
    /**
     * Package-private; like the other references below, it is set only when the constructor gets a
     * non-null activity.
     */
    BaseListActivity           activity;
    private ActionMode         actionMode;
    private SelectionManager   selectionManager;
    private ActionModeListener modeListener;
    private Context            appContext;
    /**
     * Serves as the group id of the select-all item and as the key into PlaylistRegistry; a value
     * of -1 makes onCreateActionMode refuse to start the mode.
     */
    private int                directory;
    private BroadcastReceiver  mtpReceiver;
    private MenuActionListener menuListener;
    private MenuItem           selectAllItem;
    /**
     * Chosen in addSelectAllItem: delete mode gets its own checked icon, and every other mode gets
     * the common one.
     */
    private int                checkedIconRes;
    private int                uncheckedIconRes;
    private boolean            pendingStart;
    private Handler            handler     = new Handler();
    private TextView           titleView;
    private TextView           countView;

    /**
     * The constructor picks this up only when the activity itself implements it; without it,
     * updateCount does nothing.
     */
    public interface ActionModeListener {
        public void onSelectionChanged(int focusedMenu);

        public void onListModeChanged(int focusedMenu);

        public void onSelectAllChanged(boolean isDiffChecked);
    }

    /**
     * Gets a tab id as activityResultFlag, together with the checked positions, from
     * onTabSelected.
     */
    public interface MenuActionListener {
        boolean onMenuAction(int activityResultFlag,
                ArrayList checkedPositions);
    }

    /**
     * With a null activity nothing is stored and every field keeps its default.
     */
    public ActionModeHandler(BaseListActivity activity, int directory,
            SelectionManager selectionManager, MenuActionListener callback) {
        if (activity != null) {
            this.activity = activity;
            this.directory = directory;
            this.appContext = this.activity.getApplicationContext();
            this.selectionManager = selectionManager;
            this.menuListener = callback;
            // Asks the activity to rebuild its options menu, then registers this handler with the
            // activity as its item listener.
            this.activity.invalidateOptionsMenu();

            this.activity.setItemListener(this);

            if (this.activity instanceof ActionModeListener) {
                this.modeListener = (ActionModeListener) this.activity;
            }
        }
    }

    /**
     * The MTP receiver is unregistered before appContext is cleared, because unregisterMtpReceiver
     * skips its work once appContext is null.
     */
    public void release() {
        unregisterMtpReceiver();
        appContext = null;
        activity = null;
        selectionManager = null;
        menuListener = null;
        modeListener = null;
    }

    /**
     * The framework calls onCreateActionMode from inside activity.startActionMode; if that
     * callback returns false, the result is null and only a log line is written.
     */
    public ActionMode startActionMode() {
        pendingStart = false;
        ActionMode foundAction = activity.startActionMode(this);
        // The count is refreshed only once a mode exists.
        if (foundAction != null)
            updateCount();
        else {
            AppLog.d("MOVIE_ActionModeHandler",
                    "ActionMode instance -> NULL");
            foundAction = null;
        }

        return foundAction;
    }

    public void finishActionMode() {
        if (actionMode != null)
            actionMode.finish();
    }

    /**
     * Needs the selection manager, the select-all item and a mode listener, so it does nothing
     * until onCreateActionMode has added the item.
     */
    public void updateCount() {
        if (selectionManager != null && selectAllItem != null
                && modeListener != null) {
            int checkedCount = selectionManager.getCheckedCount();
            int itemCount = selectionManager.getItemCount();
            boolean isSelectAll = false;

            // Example: 3 checked of 3 items counts as select-all, but 0 of 0 does not, so an empty
            // list never shows the checked icon.
            if (checkedCount > 0 && checkedCount == itemCount) {
                isSelectAll = true;
            }

            selectionManager.setAllChecked(isSelectAll);

            selectAllItem.setIcon(isSelectAll ? checkedIconRes
                    : uncheckedIconRes);
            // The listener learns whether any item is checked, not whether all of them are.
            modeListener.onSelectAllChanged(checkedCount > 0 ? true : false);
            countView.setText(String.valueOf(checkedCount));
        }
    }

    /**
     * The select-all item carries the start position as its id, so a click on it matches one of
     * these cases and flips the selection. Any other id only refreshes the count. The method
     * returns true in both cases and false only when there is no selection manager.
     */
    @Override
    public boolean onActionItemClicked(ActionMode mode, MenuItem item) {
        AppLog.d("MOVIE_ActionModeHandler", "my directory : "
                + directory);

        if (selectionManager == null) {
            AppLog.d("MOVIE_ActionModeHandler",
                    "mSelectionManager == null -> RETURN!");
            return false;
        }

        switch (item.getItemId()) {
        case R.id.options_menu_selected_play:
        case R.id.options_menu_add_folder:
        case R.id.options_menu_delete:
        case R.id.options_menu_move_folder:
        case R.id.options_menu_tcloud_selected_play:
        case R.id.options_menu_tcloud_download:
        case R.id.options_menu_share:
        case R.id.options_menu_safebox_import:
            if (selectionManager.isAllChecked()) {
                selectionManager.deselectAll();
            } else {
                selectionManager.selectAll();
            }
            break;
        }
        updateCount();
        return true;
    }

    /**
     * requestCode becomes both the item id and the icon choice; a null menu returns false, which
     * makes onCreateActionMode abort the mode.
     */
    private boolean addSelectAllItem(Menu menu, int requestCode) {
        if (menu != null) {
            switch (requestCode) {
            case R.id.options_menu_delete:
                checkedIconRes = R.drawable.component_check_delete_on;
                break;
            default:
                checkedIconRes = R.drawable.component_check_on;
                break;
            }
            uncheckedIconRes = R.drawable.component_check_off;

            // The item is added in the group of directory with order 0 and starts with the
            // unchecked icon until updateCount sets the real state.
            selectAllItem = menu
                    .add(directory, requestCode, 0, getSelectAllTitle())
                    .setIcon(uncheckedIconRes);
            updateCount();
            return true;
        }

        return false;
    }

    /**
     * Maps the selection's start position to a title string; any position not listed here keeps
     * the selected-play title.
     */
    private String getSelectAllTitle() {
        int titleRes = R.string.list_menu_selected_play;
        switch (selectionManager.getStartPosition()) {
        case R.id.options_menu_add_folder:
            titleRes = R.string.list_action_mode_select;
            break;
        case R.id.options_menu_delete:
            titleRes = R.string.list_menu_delete;
            break;
        case R.id.options_menu_move_folder:
            titleRes = R.string.list_action_mode_move;
            break;
        case R.id.options_menu_share:
            titleRes = R.string.list_menu_share;
            break;
        case R.id.options_menu_tcloud_download:
            titleRes = R.string.cloud_list_menu_download;
            break;
        case R.id.options_menu_safebox_import:
            titleRes = R.string.list_menu_import;
            break;
        }
        return appContext.getString(titleRes);
    }

    @Override
    public boolean onCreateActionMode(ActionMode mode, Menu menu) {
        AppLog.d("MOVIE_ActionModeHandler", "my directory : "
                + directory);

        // Returning false from this callback makes the framework cancel the action mode.
        if (selectionManager == null || directory == -1) {
            return false;
        }

        actionMode = mode;

        // Add the custom title view.
        LayoutInflater inflater = LayoutInflater.from(appContext);
        final View customTitle = inflater.inflate(R.layout.action_mode, null);
        actionMode.setCustomView(customTitle);

        // Both text views must be found before addSelectAllItem runs, because its updateCount call
        // writes the count into countView.
        titleView = (TextView) customTitle
                .findViewById(R.id.actionmode_custom_title);
        countView = (TextView) customTitle
                .findViewById(R.id.actionmode_custom_title_count);
        titleView.setText(getSelectAllTitle());

        int startPosition = selectionManager.getStartPosition();

        if (addSelectAllItem(menu, startPosition) == false) {
            return false;
        }

        // The receiver and the updater hook are set up only after the menu item exists;
        // onDestroyActionMode undoes both.
        registerMtpReceiver();
        selectionManager.setUpdater(this);

        if (modeListener != null) {
            modeListener.onSelectionChanged(startPosition);
        }
        return true;
    }

    @Override
    public boolean onPrepareActionMode(ActionMode mode, Menu menu) {
        // The menu is never changed on invalidation; returning true keeps the mode running.
        return true;
    }

    @Override
    public void onDestroyActionMode(ActionMode mode) {
        AppLog.d("MOVIE_ActionModeHandler", "my directory : "
                + directory);

        // Cleared first, so a later finishActionMode call does nothing for a mode that is already
        // gone.
        actionMode = null;

        unregisterMtpReceiver();

        // The listener gets the start position before the updater is dropped and the selection is
        // ended.
        if (modeListener != null && selectionManager != null) {
            modeListener.onListModeChanged(selectionManager.getStartPosition());

            selectionManager.setUpdater(null);
            selectionManager.endSelection();
        }
    }

    @Override
    public void onTabSelected(int tabId) {
        if (menuListener != null) {
            menuListener.onMenuAction(tabId,
                    selectionManager.getCheckedPositions());
        }
    }

    /**
     * Only directories whose registry source is 1 listen for MTP events; the null check on
     * mtpReceiver stops a second registration on repeated calls.
     */
    public void registerMtpReceiver() {
        if (PlaylistRegistry.getType(directory).getSource() == 1) {
            if (appContext != null && mtpReceiver == null) {
                IntentFilter filter = new IntentFilter();
                // MTP insert, update and delete file events go to an MtpBroadcastReceiver that
                // holds this handler.
                filter.addAction("android.mtp.action.MTP_INSERT_FILE");
                filter.addAction("android.mtp.action.MTP_UPDATE_FILE");
                filter.addAction("android.mtp.action.MTP_DELETE_FILE");
                mtpReceiver = new MtpBroadcastReceiver(this);
                appContext.registerReceiver(mtpReceiver, filter);
            }
        }
    }

    /**
     * Package-private hook that clears the selection unless release() has already dropped the
     * manager.
     */
    void clearSelection() {
        if (selectionManager != null) {
            selectionManager.clearSelection();
        }
    }

    /**
     * A second call does nothing, because the field is nulled after the receiver is unregistered.
     */
    public void unregisterMtpReceiver() {
        if (appContext != null && mtpReceiver != null) {
            appContext.unregisterReceiver(mtpReceiver);
            mtpReceiver = null;
        }
    }
}
