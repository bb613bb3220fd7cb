/*
 * Applies a mode sent by SortManager.broadcastSortChange to its manager's fragment, but only while
 * that fragment is attached. The intent must carry both sort mode and list data type, and the type
 * must match the manager's listDataType, so lists of other categories ignore it.
 */
package com.almero.app.video.ui.playlist.local;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * Receives sort change broadcasts and applies the new sort mode.
 */
class SortChangeReceiver extends BroadcastReceiver
{
	final SortManager manager;

	SortChangeReceiver(SortManager manager)
	{
		this.manager = manager;
	}

	@Override
	public void onReceive(Context context, Intent intent)
	{
		if (manager.fragment == null)
			return;
		if (manager.fragment != null && manager.fragment.isDetached())
			return;

		String action = intent.getAction();
		if (action == null
			|| !action.equals("com.almero.app.action.file_list_sorted")
			|| !intent.hasExtra("sort_mode")
			|| !intent.hasExtra("list_data_type"))
			return;

		int nListType = intent.getIntExtra("list_data_type", -1);
		if (manager.listDataType != nListType)
			return;

		int sortMode = intent.getIntExtra("sort_mode", -1);
		if (sortMode == -1)
			return;

		manager.selectSortMode(sortMode);
	}
}
