/*
 * Abstract list activity that adds an edit tab controller, action mode UI and fragment reloads on
 * top of BaseListActivity. Subclasses supply getFragmentTag, and every fragment lookup uses that
 * tag. A selection change switches the layout into tab mode and updates the tab for the selected
 * count. A list mode change switches back, except in SelectionListActivity. Results from the share
 * and folder chooser screens end the list fragment's action mode through reloadFragment.
 */
package com.almero.app.video.ui.playlist;

import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.almero.app.video.ui.playlist.tab.EditTabController;
import com.almero.app.video.ui.playlist.fragment.BaseListFragment;
import com.almero.app.video.ui.playlist.fragment.CursorListFragment;
import com.almero.app.video.util.AppLog;

public abstract class CommonListActivity extends BaseListActivity {

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        AppLog.d("MOVIE_CommonListActivity", "requestCode : " + requestCode
                + ", resultCode : " + resultCode);

        // Request 2 reloads only on RESULT_OK. Request 14 reloads whatever the result code, and
        // other codes are ignored.
        switch (requestCode) {
            case 2:
                if (resultCode == Activity.RESULT_OK) {
                    AppLog.d("MOVIE_CommonListActivity",
                            "ResultCode.FINISH_SHARE, RESULT_OK");
                    reloadFragment();
                } else {
                    AppLog.d("MOVIE_CommonListActivity",
                            "ResultCode.FINISH_SHARE, RESULT_CANCELED");
                }
                break;
            case 14:
                AppLog.d("MOVIE_CommonListActivity",
                        "ResultCode.FINISH_FOLDER_CHOOSER, resultCode : " + resultCode);
                reloadFragment();
                break;
            default:
                break;
        }
    }

    @Override
    protected void initViews(Bundle savedInstanceState) {
        super.initViews(savedInstanceState);
        // Built after super.initViews because it needs contentLayoutId and the two menu layouts
        // that call assigns.
        listController = new EditTabController(this, contentLayoutId, portTabMenusLayout,
                landsTabMenusLayout);
    }

    @Override
    public void onSelectionChanged(int count) {
        AppLog.d("MOVIE_CommonListActivity", "enterActionMode()");
        updateActionMode(true);
        if (listController != null) {
            listController.showTab(count);
        }
    }

    @Override
    public void onListModeChanged(int listMode) {
        super.onListModeChanged(listMode);

        // SelectionListActivity keeps its tab mode and action bar state. The super call above has
        // already dismissed the dialogs.
        if (this instanceof SelectionListActivity) {
            return;
        }

        updateActionMode(false);
        getActionBar().show();
    }

    /**
     * Does nothing when layoutHelper is null, as after onDestroy, and then the fragment is not
     * told the orientation either. Tab mode is set before refreshLayout so the refresh lays out
     * for the new mode.
     */
    private void updateActionMode(boolean modeEnabled) {
        if (layoutHelper != null) {
            int orientation = getResources().getConfiguration().orientation;
            layoutHelper.setTabMode(modeEnabled);
            layoutHelper.refreshLayout(orientation);

            if(modeEnabled) {
                layoutHelper.selectView(orientation);
            } else {
                layoutHelper.hideViews();
            }
            Fragment f = getFragmentManager().findFragmentByTag(
                    getFragmentTag());
            if (f != null && f instanceof BaseListFragment) {
                ((BaseListFragment) f).handleOrientation(orientation);
            }
        }

    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
        if (listController != null) {
            listController.setEnabledState(selectAll);
        }
    }

    abstract protected String getFragmentTag();

    /**
     * The only work here is ending the action mode of a CursorListFragment found under the tag.
     * Any other fragment type, or no fragment, leaves nothing done.
     */
    public void reloadFragment() {
        Fragment f = getFragmentManager().findFragmentByTag(getFragmentTag());
        if (f != null && f instanceof CursorListFragment) {
            CursorListFragment c = (CursorListFragment) f;
            c.finishActionMode();
        }

    }
}
