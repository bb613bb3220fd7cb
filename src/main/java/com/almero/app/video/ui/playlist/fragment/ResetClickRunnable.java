/*
 * Posted 500 ms after an accepted click; it sets lastClickPosition back to -1 so that position can
 * be clicked again.
 */
package com.almero.app.video.ui.playlist.fragment;

class ResetClickRunnable implements Runnable {
    final BaseListFragment fragment;
	
	ResetClickRunnable(BaseListFragment fragment){
		this.fragment = fragment;
	}

	@Override
	public void run() {
		fragment.lastClickPosition = -1;
	}
}
