/*
 * Renders suggestion rows from a cursor, putting the text into each row and a delete handler on
 * its button.
 */
package com.almero.app.video.ui.playlist.search;

import android.content.Context;
import android.database.Cursor;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.almero.app.movie.R;

public class SuggestionAdapter extends SimpleCursorAdapter {

    OnSuggestionDeleteListener listener;

    public static interface OnSuggestionDeleteListener {
       public void onSuggestionDelete(String suggestion);
    }

    @Override
    public CharSequence convertToString(Cursor cursor) {
        // Also used by bindView for the row text; the cursor needs a suggestion column and, as a
        // CursorAdapter, an _id column, both of which SuggestionDb's queries select.
        return cursor.getString(cursor.getColumnIndex("suggestion"));
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {
        TextView suggestion_text = (TextView) view.findViewById(R.id.suggestion_text);
        String suggestion = convertToString(cursor).toString();

        suggestion_text.setText(suggestion);
        FrameLayout delete_button = (FrameLayout) view.findViewById(R.id.delete_btn_layout);
        // A new listener on each bind, because a recycled row view must delete the suggestion it
        // now shows.
        delete_button.setOnClickListener(new DeleteClickListener(this,suggestion));
    }

    public SuggestionAdapter(Context context, OnSuggestionDeleteListener listener) {
        // Starts with no cursor; rows appear only after a cursor is supplied.
        super(context, R.layout.search_suggestion_item, null, new String[]{"suggestion"},
                new int[]{R.id.suggestion_text});
        this.listener = listener;
    }
}
