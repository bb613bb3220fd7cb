/*
 * Runs a fragment around one grid that swaps between a progress container and the grid container.
 * onViewCreated looks up the views by id and wires the empty view and item clicks. onDestroyView
 * drops them, so the view-dependent methods act only between those two calls. showContent holds
 * the one visibility rule that every set...Shown method and setEmptyState go through.
 */
package com.almero.app.video.ui.playlist.common;

import android.app.Fragment;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.AdapterView;
import android.widget.CursorAdapter;
import android.widget.GridView;
import android.widget.ListAdapter;
import android.widget.TextView;

import com.almero.app.movie.R;

/**
 * A fragment showing a grid, a progress view while its content loads and an empty text when the
 * grid has no items. The online lists build on it; a subclass may inflate its own layout as long
 * as it holds the ids of playlist_base_grid.
 */
public class PlaylistBaseFragment extends Fragment implements AdapterView.OnItemClickListener {

    private GridView gridView;
    private TextView emptyView;
    private View progressContainer;
    private View gridContainer;
    private boolean contentShown = true;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.playlist_base_grid, container, false);
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        gridView = (GridView) view.findViewById(R.id.grid);
        emptyView = (TextView) view.findViewById(android.R.id.empty);
        progressContainer = view.findViewById(R.id.progress_container);
        gridContainer = view.findViewById(R.id.grid_container);
        gridView.setEmptyView(emptyView);
        gridView.setOnItemClickListener(this);
        // Starts from what the layout actually shows, so the first showContent call compares
        // against the real state.
        contentShown = gridContainer.getVisibility() == View.VISIBLE;
    }

    @Override
    public void onDestroyView() {
        // After this, setEmptyText and showContent do nothing and getCursor returns null;
        // bindAdapter needs a created view.
        gridView = null;
        emptyView = null;
        progressContainer = null;
        gridContainer = null;
        super.onDestroyView();
    }

    public GridView getGridView() {
        return gridView;
    }

    public void bindAdapter(ListAdapter adapter) {
        gridView.setAdapter(adapter);
    }

    /** The cursor of the grid's adapter; null without a cursor adapter. */
    public Cursor getCursor() {
        // Any adapter that is not a CursorAdapter also gives null.
        ListAdapter adapter = gridView != null ? gridView.getAdapter() : null;
        return adapter instanceof CursorAdapter ? ((CursorAdapter) adapter).getCursor() : null;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The cast holds because this listener is set only on the grid; subclasses override
        // onGridItemClick, which by default does nothing.
        onGridItemClick((GridView) parent, view, position, id);
    }

    public void onGridItemClick(GridView grid, View view, int position, long id) {
    }

    public void setEmptyText(CharSequence text) {
        if (emptyView != null) {
            emptyView.setText(text);
        }
    }

    /** With nothing to load, the progress gives way to the grid and its empty text. */
    public void setEmptyState(boolean empty) {
        // false leaves the views as they are; it does not bring the progress back.
        if (empty) {
            showContent(true, false);
        }
    }

    public void setListShown(boolean shown) {
        showContent(shown, true);
    }

    public void setContentShown(boolean shown) {
        showContent(shown, true);
    }

    public void setContentShownNoAnimation(boolean shown) {
        showContent(shown, false);
    }

    private void showContent(boolean shown, boolean animate) {
        // Repeated calls with the same value do nothing, so a second setContentShown(true) neither
        // restarts the fades nor touches visibility.
        if (gridContainer == null || contentShown == shown) {
            return;
        }
        contentShown = shown;
        // shown true: the grid fades in and the progress fades out; false does the reverse.
        View in = shown ? gridContainer : progressContainer;
        View out = shown ? progressContainer : gridContainer;
        if (animate) {
            // The fades start before the visibility swap; without animate the swap is immediate.
            out.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_out));
            in.startAnimation(AnimationUtils.loadAnimation(getActivity(), android.R.anim.fade_in));
        }
        out.setVisibility(View.GONE);
        in.setVisibility(View.VISIBLE);
    }
}
