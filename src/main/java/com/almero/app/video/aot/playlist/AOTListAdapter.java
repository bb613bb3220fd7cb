/*
 * Cursor-backed list adapter whose rows are drawn by a NowPlayingAdapter, with an AotListManager
 * passed through so the binder can tell which row is playing.
 */
package com.almero.app.video.aot.playlist;

import android.content.Context;
import android.database.Cursor;

import com.almero.app.video.ui.playlist.fragment.ListItemBinder;
import com.almero.app.video.ui.playlist.fragment.SlowCursorAdapter;

public class AOTListAdapter extends SlowCursorAdapter {

	public AOTListAdapter(Context context, int bitmapMode, int layout, Cursor c, String[] from) {
		super(context, bitmapMode, layout, c, from);
	}
	
	@Override
	protected ListItemBinder createDrawListItem(Context context, int bitmapMode) {
		// The binder always gets mode 4, whatever bitmapMode was passed in.
		return new NowPlayingAdapter(context, 4);
	}

	protected void setCallback(AotListManager callback) {
		if (drawListItem != null && drawListItem instanceof NowPlayingAdapter){
			((NowPlayingAdapter)drawListItem).setCallback(callback);
		}
	}
}
