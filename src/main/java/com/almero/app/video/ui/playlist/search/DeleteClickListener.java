/*
 * Forwards a tap on a suggestion row's delete button to the adapter's delete listener, passing the
 * suggestion text captured when that row was bound.
 */
package com.almero.app.video.ui.playlist.search;

import android.view.View;

class DeleteClickListener implements View.OnClickListener {
    final SuggestionAdapter adapter;
    private final String suggestion;

    DeleteClickListener(SuggestionAdapter adapter, String suggestion) {
        this.adapter = adapter;
        this.suggestion = suggestion;
    }

    @Override
    public void onClick(View view) {

        if (adapter.listener != null) {
            adapter.listener.onSuggestionDelete(suggestion);
        }
    }
}
