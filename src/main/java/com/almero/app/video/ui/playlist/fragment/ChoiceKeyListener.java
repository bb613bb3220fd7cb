/*
 * Key handler used in place of click handling on a row checkbox. Releasing Enter or the D-pad
 * centre key toggles that row in the adapter.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.view.KeyEvent;
import android.view.View;

class ChoiceKeyListener implements View.OnKeyListener {
	final SlowCursorAdapter adapter;
	private final int position;

	ChoiceKeyListener(SlowCursorAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public boolean onKey(View v, int keyCode, KeyEvent event) {
		boolean ret = false;
		
		// Only ACTION_UP counts, so one press toggles once rather than on both key down and key
		// up. Other keys return false and pass on.
		if (event.getAction() == KeyEvent.ACTION_UP
				&& (keyCode == KeyEvent.KEYCODE_ENTER 
				|| keyCode == KeyEvent.KEYCODE_DPAD_CENTER)) {
			adapter.toggleItemChecked(position, true);
			ret = true;
		}

		return ret;
	}
}
