/*
 * Runs a search for a tapped suggestion. The suggestion text is read from the adapter's cursor and
 * written into the search bar, the suggestion list is hidden, and the text is submitted through
 * the fragment's onSubmit.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.database.Cursor;
import android.view.View;
import android.widget.AdapterView;

class SuggestionItemClickListener implements AdapterView.OnItemClickListener {

	final LocalSearchFragment searchFragment;
	SuggestionItemClickListener(LocalSearchFragment searchFragment){
		this.searchFragment = searchFragment;
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	    if (searchFragment.suggestionsAdapter != null) {
	        Cursor cursor = searchFragment.suggestionsAdapter.getCursor();
	        if (cursor != null) {
	            cursor.moveToFirst();
	            // The tapped position indexes the cursor directly, so list rows must stay in
	            // cursor order.
	            cursor.moveToPosition(position);
	            // column 1 holds the suggestion text
	            String textQuery = cursor.getString(1);
	            if (searchFragment.searchBar != null) {
	                searchFragment.searchBar.setQueryText(textQuery);
	            }
	            searchFragment.hideSuggestions();
	            searchFragment.onSubmit(textQuery);
	        }
	    }
	}
}
