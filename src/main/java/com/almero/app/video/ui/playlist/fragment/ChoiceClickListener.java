/*
 * Click handler for one row's checkbox. Each click flips that row's checked flag in the adapter
 * for the position captured at bind time.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.view.View;

import com.almero.app.video.util.AppLog;

class ChoiceClickListener implements View.OnClickListener {
	private final static String TAG = "MOVIE_SlowCursorAdapter";

	final SlowCursorAdapter adapter;
	private final int position;
	
	ChoiceClickListener(SlowCursorAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View view) {
		AppLog.verbose(TAG, "onClick() nPos : " + position);
		// Passing true makes the adapter report the new state to its choice listener.
		adapter.toggleItemChecked(position, true);
	}
}
