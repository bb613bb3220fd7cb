/*
 * Pairs with SearchBarController.setQueryText, which hides the cursor; this listener reads the
 * controller's searchText at each focus change, so a null field is tolerated.
 */
package com.almero.app.video.ui.playlist.search;

import android.view.View;

/**
 * Shows the search field's cursor again once it gains focus
 */
class SearchFocusListener implements View.OnFocusChangeListener {
    final SearchBarController searchBar;

    SearchFocusListener(SearchBarController searchBar) {
        this.searchBar = searchBar;
    }

    @Override
    public void onFocusChange(View view, boolean has_focus) {
        if (has_focus && searchBar.searchText != null) {
            searchBar.searchText.setCursorVisible(true);
        }
    }
}
