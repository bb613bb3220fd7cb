/*
 * Deletes a set of checked rows on a worker thread, then tells the executor's handler to finish
 * up. The list is the caller's own object and is cleared after the delete, even when the fragment
 * or cursor is gone. Message 1 follows 300 ms later and hides the progress on the handler's
 * thread.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.database.Cursor;

import com.almero.app.video.ui.playlist.local.LocalListFunctions;

import java.util.ArrayList;

class ListDeleteTask implements Runnable {
	final ListEventExecutor executor;
	private final int directoryType;
	private final ArrayList selectedList;

	ListDeleteTask(ListEventExecutor wrapped, int directoryType, ArrayList selectedList) {
		executor = wrapped;
		this.directoryType = directoryType;
		this.selectedList = selectedList;
	}

	@Override
	public void run() {
		if (executor.fragment != null) {
			Cursor c = executor.fragment.getCursor();
			if (c != null) {
				LocalListFunctions.deleteItems(executor.activity, directoryType, c, selectedList);
			}
		}
		selectedList.clear();
		if (executor.handler != null) {
			executor.handler.sendMessageDelayed(executor.handler.obtainMessage(1), 300);
		}
	}
}
