/*
 * Scroll listener on the suggestion list of LocalSearchFragment. A finger-driven scroll clears the
 * search bar's focus; idle and fling states are only logged, and onScroll does nothing.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.widget.AbsListView;

import com.almero.app.video.util.AppLog;

class SearchScrollListener implements AbsListView.OnScrollListener {

	final LocalSearchFragment searchFragment;
	SearchScrollListener(LocalSearchFragment searchFragment){
		this.searchFragment = searchFragment;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
	    switch (scrollState) {
	    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
	        AppLog.e("MOVIE_LocalSearchFragment", "SCROLL_STATE_IDLE");
	        break;
	    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
	        AppLog.e("MOVIE_LocalSearchFragment", "SCROLL_STATE_TOUCH_SCROLL");
	        // The bar is null in selection mode and after onDestroy, so focus is cleared only
	        // while the bar exists.
	        if (searchFragment.searchBar != null) {
	        	searchFragment.searchBar.clearSearchFocus();
	        }
	        break;
	    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
	        AppLog.e("MOVIE_LocalSearchFragment", "SCROLL_STATE_FLING");
	        break;
	    }
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {}
}
