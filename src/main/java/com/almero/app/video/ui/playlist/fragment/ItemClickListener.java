/*
 * Forwards item clicks to onListItemClick unless the subclass intercepts them, and ignores repeat
 * clicks on the same position until the 500 ms reset runs.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.view.View;
import android.widget.AdapterView;

class ItemClickListener implements AdapterView.OnItemClickListener {
    final BaseListFragment fragment;
	
	ItemClickListener(BaseListFragment fragment){
		this.fragment = fragment;
	}

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
		// Example: two taps on position 3 within 300 ms call onListItemClick once, while a tap on
		// position 4 would still pass.
		if(!fragment.interceptItemClick(position, id) && fragment.lastClickPosition != position) {
			fragment.onListItemClick(parent, v, position, id);
			fragment.lastClickPosition = position;
			fragment.handler.postDelayed(fragment.resetClickRunnable, 500L);
		}
    }
}
