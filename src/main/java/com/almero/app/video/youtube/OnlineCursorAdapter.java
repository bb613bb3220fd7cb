/*
 * Shows cursor rows in a GridView: it styles the grid from portrait dimension resources when
 * constructed, inflates each cell from a layout id, and leaves building and binding each cell to
 * subclasses. It keeps one FrameLayout.LayoutParams for the current orientation and sets the
 * grid's column width to match it; the object is built on the first applyOrientation call and
 * changed in place on later calls. setActive refreshes the grid only when it is switched on.
 * destroy resets subclass state, drops the inflater and the shared params, and releases the
 * thumbnail loader.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.content.res.Configuration;
import android.database.Cursor;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

public abstract class OnlineCursorAdapter extends CursorAdapter{
	
    /**
     * One object for all cells: its width is always MATCH_PARENT and its height follows the
     * orientation. It is null until the first applyOrientation call, and again after destroy.
     */
    protected FrameLayout.LayoutParams layoutParams = null;
    protected int itemLayoutId = 0;
    protected GridView gridView = null;
    private LayoutInflater inflater = null;
    protected YoutubeThumbnailLoader thumbnailLoader = null;
    
    /**
     * Starts true; switching it back on through setActive triggers a rebind of the grid.
     */
    protected boolean active = true;

    public OnlineCursorAdapter(Context context, Cursor c,
            int itemLayoutId, GridView gridView) {
        // Registers a content observer on the cursor; auto-requery is not requested.
        super(context, c, CursorAdapter.FLAG_REGISTER_CONTENT_OBSERVER);

        this.gridView = gridView;
        this.itemLayoutId = itemLayoutId;
        
        inflater = LayoutInflater.from(context);
        
        // gridView must be assigned before this call, because applyGridStyle dereferences it.
        applyGridStyle(context);

    }
    
    /**
     * Uses portrait dimensions whatever the orientation; applyOrientation later overrides the
     * column width. AUTO_FIT with STRETCH_COLUMN_WIDTH lets the column count follow the grid width
     * and gives spare space to the columns; top and bottom padding are zero.
     */
    public void applyGridStyle(Context context) {
        gridView.setColumnWidth((int) context.getResources().getDimension(R.dimen.list_grid_portrait_thumbnail_width));
        gridView.setHorizontalSpacing((int) context.getResources().getDimension(R.dimen.list_grid_portrait_padding_horizontal));
        gridView.setVerticalSpacing((int) context.getResources().getDimension(R.dimen.list_grid_portrait_padding_vertical));
        gridView.setNumColumns(GridView.AUTO_FIT);
        gridView.setStretchMode(GridView.STRETCH_COLUMN_WIDTH);
        gridView.setSelector(R.drawable.select_youtube_item_xml);
        gridView.setDrawSelectorOnTop(true);
        gridView.setPadding((int) context.getResources().getDimension(R.dimen.list_grid_portrait_padding_left), 0, (int) context.getResources().getDimension(R.dimen.list_grid_portrait_padding_right), 0);
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {
        // No parent is passed, so layout attributes on the item layout's root are not applied
        // here.
        View view = inflater.inflate(itemLayoutId, null);
        return createItemView(view);
    }
    
    protected abstract View createItemView(View view);

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        bindItemView(view, context, cursor);
    }
    
    protected abstract void bindItemView(View view,
            Context context, Cursor cursor);
    
    /**
     * Any value other than ORIENTATION_PORTRAIT, such as landscape or undefined, takes the
     * landscape sizes. Later calls change the existing params object instead of replacing it, so
     * every view holding this reference sees the new height.
     */
    public void applyOrientation(int orientation) {
        AppLog.info("YOUTUBE_LIST",
                "OnlineCursorAdapter() orientation : " + orientation);

        if (layoutParams == null) {
            createLayoutParams(orientation);

        } else {
            if (orientation == Configuration.ORIENTATION_PORTRAIT) {
                AppLog.debug("YOUTUBE_LIST",
                        "Configuration.ORIENTATION_PORTRAIT");
                gridView.setColumnWidth(YoutubeUtils.thumbWidthPortraitPx);
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = YoutubeUtils.thumbHeightPortraitPx;

            } else {
                AppLog.debug("YOUTUBE_LIST",
                        "Configuration.ORIENTATION_LANDSCAPE");
                gridView.setColumnWidth(YoutubeUtils.thumbWidthLandscapePx);
                layoutParams.width = LayoutParams.MATCH_PARENT;
                layoutParams.height = YoutubeUtils.thumbHeightLandscapePx;
            }
        }
    }
    
    private void createLayoutParams(int orientation) {
        if (orientation == Configuration.ORIENTATION_PORTRAIT) {
            layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    YoutubeUtils.thumbHeightPortraitPx);
            gridView.setColumnWidth(YoutubeUtils.thumbWidthPortraitPx);
        } else {
            layoutParams = new FrameLayout.LayoutParams(
                    LayoutParams.MATCH_PARENT,
                    YoutubeUtils.thumbHeightLandscapePx);
            gridView.setColumnWidth(YoutubeUtils.thumbWidthLandscapePx);
        }
    }
    
    protected abstract void reset();
    
    public void clear() {
        reset();        
    }
    
    /**
     * Switching off only stores the flag; switching on calls notifyDataSetChanged so the grid
     * rebinds its cells.
     */
    public void setActive(boolean active) {
        this.active = active;
        if(this.active) {
            notifyDataSetChanged();
        }
    }
    
    public void destroy() {
        // Runs the subclass reset before the shared objects are dropped.
        clear();
        
        if (inflater != null) {
            inflater = null;
        }

        if (layoutParams != null) {
            layoutParams = null;
        }

        if (thumbnailLoader != null) {
            thumbnailLoader.release();
            // Nulled after release, so a second destroy call does not release the loader again.
            thumbnailLoader = null;
        }
    }
    
}
