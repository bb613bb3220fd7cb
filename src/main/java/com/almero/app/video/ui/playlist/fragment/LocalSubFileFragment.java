/*
 * A file list for the videos of one bucket, used alone or in a dual-pane layout. Arguments supply
 * the dual-pane flag and the bucket id and name. The id becomes a bucket_id selection, and in dual
 * pane, loading waits until an id is known. Dual pane also swaps in its own layout with the bucket
 * name as a header, uses a DualModeGridAdapter for grid view, and turns off this fragment's
 * options menu.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.VideoListActivity;
import com.almero.app.video.util.AppLog;

public class LocalSubFileFragment extends FileListFragment {
    
    private boolean dualPane;
    private String bucketId;
    private String bucketName;
    private TextView separatorView3;

    public static LocalSubFileFragment newInstance2(Bundle args) {
        AppLog.d("MOVIE_LocalSubFileFragment", "newInstance()");
        LocalSubFileFragment listFragment = new LocalSubFileFragment();
        listFragment.setArguments(args);
        return listFragment;
    }

    @Override
    public void onAttach(Activity activity) {
        AppLog.d("MOVIE_LocalSubFileFragment", "onAttach()");
        super.onAttach(activity);
    }

    @Override
    public void onDetach() {
        AppLog.d("MOVIE_LocalSubFileFragment", "onDetach");
        super.onDetach();
    }

    @Override
    protected boolean loadDirectory(Bundle args) {
        boolean ret = super.loadDirectory(args);
        if (args != null) {
            dualPane = args.getBoolean("dual_pane", false);
            bucketId = args.getString("bucket_id");
            bucketName = args.getString("bucket_name");
        }
        // Fails when neither dual pane is set nor a bucket id is given, since a single-pane list
        // then has no bucket to show; otherwise the base result is kept.
        return dualPane || bucketId != null ? ret : false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        AppLog.d("MOVIE_LocalSubFileFragment", "onCreateView()");
        if (!dualPane) {
            return super.onCreateView(inflater, container, savedInstanceState);
        }
        // Inflated with a null parent, so the root's layout parameters are not resolved against a
        // container.
        View view = inflater.inflate(R.layout.list_sub_file_layout, null);
        separatorView3 = (TextView) view.findViewById(R.id.separator_text_view);
        // The bucket name header appears only when both the id and the name were given.
        if (bucketId != null && bucketName != null) {
            separatorView3.setVisibility(View.VISIBLE);
            separatorView3.setText(bucketName);
        }
        return view;
    }

    @Override
    public void setHasOptionsMenu(boolean hasMenu) {
        // In dual pane every request becomes false, so this pane adds no options menu items.
        super.setHasOptionsMenu(dualPane ? false : hasMenu);
    }

    @Override
    protected SlowCursorAdapter createAdapter(int layoutId, int category, String[] sourceAttrs) {
        // Only dual pane with view type 2 gets DualModeGridAdapter, bound to the fragment's grid
        // view; layoutId is unused in that branch.
        if (dualPane && getViewType() == 2) {
            return new DualModeGridAdapter(this, context, directory, category, null, sourceAttrs, getGridView());
        } else {
            return super.createAdapter(layoutId, category, sourceAttrs);
        }
    }

    @Override
    protected void prepareSelectionIntent(Intent intent) {
        if (intent != null) {
            intent.putExtra("bucket_id", bucketId);
            intent.putExtra("bucket_name", bucketName);
        }
    }

    @Override
    protected void onSetupOptions() {
        super.onSetupOptions();
        if (bucketId != null) {
            // Without a bucket id, the base class selection stays unchanged.
            selection = "bucket_id=?";
            selectionArgs = new String[] { bucketId };
        }
    }

    @Override
    protected void initCursorLoader() {
        // In dual pane no loader starts until a bucket id has been given; single pane always
        // loads.
        if (dualPane && bucketId == null) {
            AppLog.d("MOVIE_LocalSubFileFragment", "RETURN : Current Folder를 아직 전달받지 못한 상태");
        } else {
            super.initCursorLoader();
        }
    }

    @Override
    public boolean canCloseDirectory() {
        // A dual-pane fragment may close only in landscape when the host reports tab 1 as
        // available; any other host, or single pane, allows closing.
        if (dualPane && host != null && host instanceof VideoListActivity) {
            if (((VideoListActivity) host).isTabAvailable(1)
                    && getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                return true;
            } else {
                return false;
            }
        } else {
            return true;
        }
    }
}
