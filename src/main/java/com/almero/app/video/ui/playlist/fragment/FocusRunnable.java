/*
 * Posted by ensureContentView: it offers the bound list, or if there is none the grid, to its
 * parent as the focusable view.
 */
package com.almero.app.video.ui.playlist.fragment;

class FocusRunnable implements Runnable {
    final BaseListFragment fragment;
	
	FocusRunnable(BaseListFragment fragment){
		this.fragment = fragment;
	}
	
    @Override
    public void run() {
        // Give the focus to the list view.
		if (fragment.listView != null) {
			fragment.listView.focusableViewAvailable(fragment.listView);
		} else if (fragment.gridView != null) {
			fragment.gridView.focusableViewAvailable(fragment.gridView);
		}
    }
}
