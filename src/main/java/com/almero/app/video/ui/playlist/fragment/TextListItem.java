/*
 * Binds a text-only row: the title is column 1 followed by column 2 in parentheses, and the
 * subtitle is column 0. Nothing is null-checked, so the cursor and both views must be present.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.database.Cursor;
import android.widget.TextView;

public class TextListItem extends ListItemBinder{
	public TextListItem(Context context, int type) {
		super(context, type);
	}
	
	@Override
	public void bindView(ListItemViewHolder viewHolder, Context context,
			Cursor cursor, boolean flag) {
		String path = cursor.getString(1);
		String displayName = cursor.getString(2);
		TextView titleView = viewHolder.titleView;
		TextView subtitleView = viewHolder.subtitleView;
		titleView.setText(path + " (" + displayName + ")");
		subtitleView.setText(cursor.getString(0));
	}
	@Override
	public void release() {
	}
}
