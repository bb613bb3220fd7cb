/*
 * Grid variant of the local item that binds only a title and a thumbnail. The title is column 1
 * followed by column 2 in parentheses. Thumbnail id, size and path come from columns 7, 8 and 9
 * instead of the parent's 0, 11 and 10. Info text is skipped.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

public class LocalGridItem extends LocalListItem {
	
	public LocalGridItem(Context context, int type) {
		super(context, type);
	}
	
	@Override
	public void bindItemView(View view, ListItemViewHolder viewHolder) {
		// super is not called, so only the title and thumbnail views are looked up and the other
		// holder views are not set here.
		viewHolder.titleView = (TextView) view.findViewById(R.id.list_local_gridview_title);
		viewHolder.thumbnailView = (CustomImageView) view.findViewById(R.id.iconView);
	}

	@Override
	public void bindView(ListItemViewHolder holder, Context context, Cursor cursor, boolean scrollState) {
		if (cursor == null || holder == null) {
			AppLog.warn("MOVIE_FileDrawListItem", "RETURN : if (cursor == null || view == null)");
			return;
		}

		bindTitle(holder, cursor);
		bindThumbnail(holder, cursor, scrollState); // scrollState is very important here!
	}
	@Override
	protected void bindTitle(ListItemViewHolder holder, Cursor cursor) {
		String path = cursor.getString(1);
		String displayName = cursor.getString(2);
		TextView titleView = holder.titleView;
		// Columns "A" and "B" give "A (B)"; titleView is used without a null check.
		titleView.setText(path + " (" + displayName + ")");
	}
	@Override
	protected void bindInfoText(ListItemViewHolder holder, Cursor cursor) {
	}
	@Override
	protected void bindThumbnail(ListItemViewHolder holder, Cursor cursor, boolean scrollState) {
		long id = cursor.getLong(7);
		long size = cursor.getLong(8);
		String path = cursor.getString(9);
		loadThumbnail(holder, id, size, path, scrollState);
	}
}
