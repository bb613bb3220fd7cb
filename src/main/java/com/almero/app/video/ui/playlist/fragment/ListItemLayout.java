/*
 * Provides a RelativeLayout list row that joins AbsListView's selection-bounds callback but leaves
 * the bounds exactly as the list computed them.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.widget.AbsListView;
import android.widget.RelativeLayout;

public class ListItemLayout extends RelativeLayout implements AbsListView.SelectionBoundsAdjuster {

	public ListItemLayout(Context context) {
		this(context, null);
	}
	public ListItemLayout(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}
	public ListItemLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	
	/**
	 * The rect is left unchanged, so the list's selector covers the full row.
	 */
	@Override
	public void adjustListItemSelectionBounds(Rect rect) {
	}
}
