/*
 * Deletes one row, given by its cursor position, on a worker thread, then posts message 1 to the
 * executor's handler 300 ms later, which hides the delete progress and shows the done toast. The
 * delete is skipped when the fragment is gone, but the message is still sent.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;

import com.almero.app.video.ui.playlist.local.LocalListFunctions;

class SingleDeleteTask implements Runnable {
	final ListEventExecutor executor;
	private final int directoryType;
	private final int position;

	SingleDeleteTask(ListEventExecutor wrapped, int directoryType, int position) {
		executor = wrapped;
		this.directoryType = directoryType;
		this.position = position;
	}

	@Override
	public void run() {
		if (executor.fragment != null) {
			LocalListFunctions.deleteItem((Context) executor.activity, directoryType, executor.fragment.getCursor(), (long) position);
		}
		if (executor.handler != null) {
			executor.handler.sendMessageDelayed(executor.handler.obtainMessage(1), 300);
		}
	}
}
