/*
 * Grid version of the playlist adapter. It sizes square cells from the window width and
 * orientation and shares one layout-params object across all cells. It binds rows without the list
 * adapter's checkbox and padding steps. The constructor computes the layout once, and
 * updateColumnLayout is public so it can be rerun with new window metrics. Cells take the new size
 * when rebound. releaseResources nulls the grid, host and resources, so updateColumnLayout must
 * not run after it.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ListView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

public class SlowCursorAdapterForGridView extends SlowCursorAdapter {
	protected final int portraitColumns = 2;
	protected final int landscapeColumns = 3;
	protected int defaultUnit = 10;
	protected int secondaryUnit = 6;
	protected int unitDelta = defaultUnit - secondaryUnit;
	
	protected GridView gridView;
	/**
	 * One params instance is set on every bound cell, so changing its width and height resizes all
	 * cells as they rebind.
	 */
	protected FrameLayout.LayoutParams layoutParams;
	protected Resources resources;
	protected BaseListFragment host;

	public void updateColumnLayout(int windowWidth, int windowHeight,
			int orientation) {
		int numColumns;
		int columnWidth;
		int dividerPaddingX;
		int dividerPaddingY;

		int gridPaddingLeft = this.gridView.getPaddingLeft();
		int gridPaddingRight = this.gridView.getPaddingRight();

		if (orientation == Configuration.ORIENTATION_PORTRAIT) {
			numColumns = portraitColumns;
			
			dividerPaddingX = (int)resources.getDimensionPixelSize(R.dimen.list_grid_portrait_padding_horizontal);
			dividerPaddingY = (int)resources.getDimensionPixelSize(R.dimen.list_grid_portrait_padding_vertical);
			
			// Portrait subtracts both grid paddings and one gap, then splits the rest over 2
			// columns. For example, 1080 - (24 + 24 + 32) = 1000, giving 500 px per cell.
			columnWidth = (windowWidth - (gridPaddingLeft + gridPaddingRight
					+ dividerPaddingX)) / numColumns;				
		} else {
			numColumns = landscapeColumns;
			dividerPaddingX = (int)resources.getDimensionPixelSize(R.dimen.list_grid_landscape_padding_horizontal);
			dividerPaddingY = (int)resources.getDimensionPixelSize(R.dimen.list_grid_landscape_padding_vertical);
			
			// Three landscape columns have two gaps between them.
			int listWidthInHideMode = gridPaddingLeft + gridPaddingRight + (2 * dividerPaddingX);

			if (!host.isSplitMode()) {
				// For example, a width of 1920 with paddings of 24 and a gap of 32 gives 1920 -
				// 112 = 1808, and 1808 / 3 = 602 px after integer division.
				columnWidth = (windowWidth - listWidthInHideMode) / numColumns;					
			} else {
				// In split mode the list_tab_layout_height dimension is subtracted in place of the
				// right padding.
				int listWidthInShowMode = (int)resources.getDimensionPixelSize(R.dimen.list_tab_layout_height) + gridPaddingLeft + (2 * dividerPaddingX);
	
				columnWidth = (windowWidth - listWidthInShowMode) / numColumns;
	
			}
		}

		AppLog.error("MOVIE_SlowCursorAdapterForGridView", "orientation: "+ orientation + "decorWidth: " + windowWidth + ", decorHeight: " + windowHeight + ", columnWidth: " + columnWidth);

		// Cells are square: the height equals the computed width.
		layoutParams.width = columnWidth;
		layoutParams.height = columnWidth;

		// Only the count and spacing go to the grid. The cell size reaches the views through
		// layoutParams in bindView.
		gridView.setNumColumns(numColumns);
		gridView.setHorizontalSpacing(dividerPaddingX);
		gridView.setVerticalSpacing(dividerPaddingY);
	}

	public SlowCursorAdapterForGridView(BaseListFragment fragment, Context context, int viewType, int layout,
			Cursor c, String[] from, GridView gridView) {
		// super runs createDrawListItem before any of this class's fields are set. They are then
		// set here before updateColumnLayout, which reads gridView, resources, layoutParams and
		// host.
		super(context, viewType, layout, c, from);

		this.gridView = gridView;
		resources = context.getResources();
		layoutParams = new FrameLayout.LayoutParams(0,0);
		host = fragment;

		updateColumnLayout(fragment.getWindowWidthPx(), fragment.getWindowHeightPx(), resources.getConfiguration().orientation);
	}

	@Override
	protected ListItemBinder createDrawListItem(Context context, int viewType) {

		// Directory 1 is the folder grid (LocalGridItem reads the folder columns); the videos use
		// LocalListItem.
		if( viewType == 1 ) {
			return new LocalGridItem(context, viewType);
		} else {
			return new LocalListItem(context, viewType);
		}

	}

	@Override
	public void setDeferImageLoad(boolean allow) {
		deferImageLoad = allow;
	}

	@SuppressLint("NewApi")
	@Override
	public void bindView(View view, Context context, Cursor cursor) {
		// Applies the shared cell size on every bind, so recycled views pick up layout changes.
		// The base adapter's padding and checkbox steps are not run for grid cells.
		view.setLayoutParams(layoutParams);

		if (getChoiceMode() == ListView.CHOICE_MODE_NONE) {
			view.setActivated(false);
		}

		ListItemViewHolder holder = (ListItemViewHolder)view.getTag();

		if (holder != null) {
			bindItem(holder, context, cursor);
		}

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
		AppLog.debug("MOVIE_SlowCursorAdapterForGridView", "notifyDataSetChanged() ");
		if (drawListItem != null) {
			drawListItem.release();
		} else {
			AppLog.warn("MOVIE_SlowCursorAdapterForGridView", "mDrawListItem != null");
		}
	}

	@Override
	public void recycleImage(CustomImageView imageView) {
		if (drawListItem != null) {
			drawListItem.recycleThumbnail(imageView);
		}
	}

	/**
	 * Unlike the base, this also drops the grid, host and resources. The binder is nulled whether
	 * or not it was set.
	 */
	@Override
	public void releaseResources() {
		if (drawListItem != null) {
			drawListItem.reset();
		}

		drawListItem = null;
		inflater = null;
		gridView = null;
		host = null;
		resources = null;
	}
}
