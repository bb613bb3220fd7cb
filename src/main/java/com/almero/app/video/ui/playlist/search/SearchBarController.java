/*
 * Wires an action-bar SearchView to caller callbacks and drives the soft keyboard through queued
 * handler messages. setupActionBar puts the custom view in the action bar, finds the SearchView
 * and its inner text field, and registers this object as the query and close listener. Query
 * changes, submits and close requests then pass straight to the optional OnSuggestionListener and
 * OnCloseListener. hideKeyboard and hideKeyboardOnPause post a message that handleKeyboardMessage
 * later applies to the window and the view. release drops queued messages and listeners and nulls
 * the views, so nothing still queued runs against the cleared fields.
 */
package com.almero.app.video.ui.playlist.search;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AutoCompleteTextView;
import android.widget.SearchView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.local.SelectionManager;
import com.almero.app.video.util.AppLog;

import java.lang.ref.WeakReference;

public class SearchBarController implements SearchView.OnCloseListener, SearchView.OnQueryTextListener {
    private SearchView searchView;
    private Activity activity;
    private String queryHint;
    private String defaultQuery;
    private String submitText;
    private OnSuggestionListener queryListener;
    private OnCloseListener closeListener;
    private SelectionManager playlist;

    private final int MSG_SHOW_KEYBOARD = 1;
    /**
     * Equals 2; the two message codes only need to differ.
     */
    private final int MSG_HIDE_KEYBOARD = MSG_SHOW_KEYBOARD +1;
    /**
     * Handler() with no Looper binds to the constructing thread's looper, so the controller must
     * be built on a thread that has one, normally the main thread.
     */
    protected final SearchHandler handler = new SearchHandler(this);

    // Holds the controller weakly so pending keyboard messages do not keep it alive
    protected static class SearchHandler extends Handler {
        private final WeakReference activityRef;
        public SearchHandler(SearchBarController activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            // The reference is null once the controller has been collected, and the message is
            // then dropped.
            SearchBarController activity = (SearchBarController) activityRef.get();
            if (activity != null)
            {
                activity.handleKeyboardMessage(msg);
            }
        }
    }

    private void handleKeyboardMessage(Message msg)
    {

        // Show sets a visible keyboard with resize and focuses the SearchView; hide sets the
        // hidden state, asks InputMethodManager to hide input for the SearchView's window and
        // clears focus. Both cases dereference activity and searchView, so setupActionBar must
        // have run and release must not have.
        switch (msg.what) {
            case MSG_SHOW_KEYBOARD:
                AppLog.debug("MOVIE_SearchViewActionBar", "EVENT_ASYNC_OPEN_SW_KEYBOARD");
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE
                                | WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
                searchView.requestFocus();
                break;
            case MSG_HIDE_KEYBOARD:
                AppLog.debug("MOVIE_SearchViewActionBar", "EVENT_ASYNC_CLOSE_SW_KEYBOARD");
                activity.getWindow().setSoftInputMode(
                        WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
                InputMethodManager imm = (InputMethodManager)activity.getSystemService(
                        Context.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(searchView.getWindowToken(), 0);
                searchView.clearFocus();
                break;
            default:
                break;
        }
    }

    /**
     * Collects the activity and the optional hint; build passes itself to the constructor, which
     * copies both.
     */
    public static class Builder {
        private Activity activity;
        private String hint;

        public Builder setActivity(Activity activity) {
            this.activity = activity;
            return this;
        }

        public Builder setHint(String hint) {
            this.hint = hint;
            return this;
        }

        public SearchBarController build() {
            return new SearchBarController(this);
        }
    }

    public void setPlaylist(SelectionManager selectionManager) {
        this.playlist = selectionManager;
    }

    public interface OnSuggestionListener {
        boolean onChange(String newText);

        boolean onSubmit(String query);
    }

    public interface OnCloseListener {
        boolean onCloseRequested();
    }

    public SearchBarController(Builder builder) {
        this.activity = builder.activity;
        this.queryHint = builder.hint;
    }

    public void setDefaultQuery(String query) {
        this.defaultQuery = query;
    }

    public void setSubmitText(String text) {
        this.submitText = text;
    }

    public void onStart() {
    }

    public void hideKeyboard() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_HIDE_KEYBOARD);
        }
    }

    public void release() {
        // Removing all queued messages first keeps handleKeyboardMessage from running after the
        // activity and SearchView below are nulled.
        handler.removeCallbacksAndMessages(null);
        if (searchView != null) {
            // Detaching the listeners stops the SearchView from calling back into this object.
            searchView.setOnQueryTextListener(null);
            searchView.setOnCloseListener(null);
            searchView = null;
        }

        closeListener = null;
        queryListener = null;
        activity = null;
        queryHint = null;
    }

    public void hideKeyboardOnPause() {
        if (handler != null) {
            handler.sendEmptyMessage(MSG_HIDE_KEYBOARD);
        }
    }

    public void clearSearchFocus() {
        if (searchView != null) {
            searchView.clearFocus();
        }
    }

    public void setupActionBar() {
        // The activity must have an action bar, because the result is used without a null check.
        ActionBar actionBar = activity.getActionBar();

        actionBar.setCustomView(R.layout.actionbar_searchview);
        // Passing only DISPLAY_SHOW_CUSTOM replaces the other display flags, so just the custom
        // view shows.
        actionBar.setDisplayOptions(ActionBar.DISPLAY_SHOW_CUSTOM);

        ViewGroup actionBarLayout = (ViewGroup) actionBar.getCustomView();
        searchView = (SearchView) actionBarLayout.findViewById(R.id.search_view);
        // Expanded, not iconified and focusable, so the text field is open for typing as soon as
        // the bar appears.
        searchView.setIconified(false);
        searchView.onActionViewExpanded();
        searchView.setFocusable(true);
        searchView.setFocusableInTouchMode(true);

        if (queryHint != null) {
            searchView.setQueryHint(queryHint);
        }

        searchView.setOnQueryTextListener(this);
        searchView.setOnCloseListener(this);

        // The SearchView's inner text field, used to control its cursor
        searchText = (AutoCompleteTextView)searchView.findViewById(
                searchView.getContext().getResources().getIdentifier("android:id/search_src_text", null, null));
        // Lets SearchFocusListener show the cursor again after setQueryText has hidden it.
        searchText.setOnFocusChangeListener(new SearchFocusListener(this));
    }
    AutoCompleteTextView searchText;

    public void setSuggestionListener(OnSuggestionListener listener) {
        this.queryListener = listener;
    }

    @Override
    public boolean onQueryTextChange(String newText) {
        // Returning false when no listener is set leaves the SearchView to its default handling.
        return queryListener != null ? queryListener.onChange(newText) : false;
    }

    @Override
    public boolean onQueryTextSubmit(String query) {
        // False without a listener lets the SearchView run its default submit action.
        return queryListener != null ? queryListener.onSubmit(query) : false;
    }

    @Override
    public boolean onClose() {
        // False lets the SearchView apply its default close behavior.
        return closeListener != null ? closeListener.onCloseRequested() : false;
    }

    public void setQueryText(String query) {
        if (searchText != null) {
            // The cursor is hidden while text is set in code and returns when the field next gains
            // focus; nothing happens before setupActionBar.
            searchText.setCursorVisible(false);
            searchText.setText(query);
        }
    }
}
