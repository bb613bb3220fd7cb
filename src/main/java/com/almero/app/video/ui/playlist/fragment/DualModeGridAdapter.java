/*
 * Grid adapter whose column layout comes from fixed dimension resources rather than the window
 * size. Every cell takes the full column width and a fixed height, and the grid fits as many
 * fixed-width columns as it can. The base constructor calls updateColumnLayout, so this override
 * runs during construction. By then gridView, resources and layoutParams have already been set by
 * the base constructor.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.database.Cursor;
import android.widget.FrameLayout;
import android.widget.GridView;

import com.almero.app.movie.R;

public class DualModeGridAdapter extends SlowCursorAdapterForGridView {

	public DualModeGridAdapter(BaseListFragment fragment, Context context, int viewType, int layout,
			Cursor c, String[] from, GridView gridView) {

		super(fragment, context, viewType, layout, c, from, gridView);
	}

	@Override
	public void updateColumnLayout(int windowWidth, int windowHeight, int orientation) {
		layoutParams.width = FrameLayout.LayoutParams.MATCH_PARENT;
		layoutParams.height = (int)resources.getDimension(R.dimen.list_grid_dualmode_landscape_thumbnail_height);

		int thumbnailWidth = 
				(int)resources.getDimension(R.dimen.list_grid_dualmode_landscape_thumbnail_width);
		
		int dividerPaddingX = 
				(int)resources.getDimension(R.dimen.list_grid_dualmode_landscape_padding_horizontal);
		int dividerPaddingY =
				(int)resources.getDimension(R.dimen.list_grid_dualmode_landscape_padding_vertical);
		int gridPaddingLeft =
				(int)resources.getDimension(R.dimen.list_grid_dualmode_landscape_padding_left);
		int gridPaddingRight =
				(int)resources.getDimension(R.dimen.list_grid_dualmode_landscape_padding_right);

		// -1 is GridView.AUTO_FIT, so the column count follows from the column width, spacing and
		// padding.
		int numColumns = - 1;
		int columnWidth = thumbnailWidth;

		gridView.setNumColumns(numColumns);
		gridView.setColumnWidth(columnWidth);
		gridView.setHorizontalSpacing(dividerPaddingX);
		gridView.setVerticalSpacing(dividerPaddingY);
		
		// Top and bottom padding are zeroed. The windowWidth, windowHeight and orientation
		// arguments play no part in this layout.
		gridView.setPadding(gridPaddingLeft, 0, gridPaddingRight, 0);		
	}
}
