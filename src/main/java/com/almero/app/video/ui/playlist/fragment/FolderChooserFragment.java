/*
 * Shows the folder list (directory 1) using a FolderListEventExecutor and the bucket sort order.
 * Inside LocalFolderChooserActivity, a row tap returns that folder to the activity instead of
 * running the normal item handling. Options are hidden when the launching intent carries the
 * folder_chooser extra.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.almero.app.video.ui.playlist.LocalFolderChooserActivity;
import com.almero.app.video.ui.playlist.local.SortManager;
import com.almero.app.video.util.AppLog;

public class FolderChooserFragment extends PlaylistFragment {
    /**
     * Factory method that stores args as the fragment's arguments.
     */
    public static FolderChooserFragment newInstance(Bundle args) {
        FolderChooserFragment lfg = new FolderChooserFragment();
        lfg.setArguments(args);
        return lfg;
    }

    @Override
    protected boolean loadDirectory(Bundle args) {
        return super.loadDirectory(args);
    }

    @Override
    public void onAttach(Activity act) {
        // Set before super.onAttach, which creates the event executor and other helpers, so they
        // already see directory 1.
        directory = 1;
        AppLog.d("MOVIE_LocalFolderFragment", "onAttach");
        super.onAttach(act);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        Intent intent = host.getIntent();
        // Only the presence of the extra matters, not its value.
        if (intent.hasExtra("folder_chooser")) {
            setHasOptionsMenu(false);
        }
    }

    @Override
    public void onDetach() {
        AppLog.d("MOVIE_LocalFolderFragment", "onDetach");
        super.onDetach();
    }

    @Override
    protected ListEventExecutor createEventExecutor() {
        return new FolderListEventExecutor(context, this);
    }

    @Override
    protected void onSetupOptions() {
    }

    @Override
    protected void onSetupListeners() {
        sortOrder = SortManager.getBucketSortOrder(context, true);
    }

    @Override
    public void onListItemClick(AdapterView parent, View view, int position,
            long id) {
        if (host instanceof LocalFolderChooserActivity) {
            Cursor cursor = getCursor();
            // Moves to the tapped row and passes -1 with columns 0 and 1 of that row to
            // finishWithFolder. The super call is skipped, so the executor's normal click handling
            // does not run.
            cursor.moveToFirst();
            cursor.moveToPosition(position);
            ((LocalFolderChooserActivity) host).finishWithFolder(-1,
                    cursor.getString(0),
                    cursor.getString(1));
            return;
        }
        super.onListItemClick(parent, view, position, id);
    }
}
