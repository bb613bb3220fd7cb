/*
 * A search screen over local videos that switches between recent search suggestions and a result
 * list. Typing in the SearchBarController shows suggestions from SuggestionDb. Submitting stores
 * the query as a suggestion, turns it into a selection on the display-name column, and then loads
 * or reloads the cursor. submittedKeyword is the shared state: it decides whether the loader may
 * start, feeds the result-count text, and is saved, restored and forwarded in selection intents.
 * Suggestions and results share the screen, so showing one hides the other.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.app.Activity;
import android.content.Intent;
import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.ui.playlist.search.SearchBarController;
import com.almero.app.video.ui.playlist.search.SuggestionAdapter;
import com.almero.app.video.ui.playlist.search.SuggestionDb;
import com.almero.app.video.ui.playlist.local.DisplayNameSettings;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;

public class LocalSearchFragment extends FileListFragment
		implements SearchBarController.OnSuggestionListener, SuggestionAdapter.OnSuggestionDeleteListener {

	/**
	 * Package-visible so the scroll and suggestion-click listeners can reach it. It stays null in
	 * selection mode and after onDestroy, so each use is null-checked.
	 */
	SearchBarController searchBar;
	private boolean suggestionsVisible;
	/**
	 * Opened in onCreate; closed and nulled by releaseSuggestions during onDestroy.
	 */
	private SuggestionDb suggestionsDatabase;
	SuggestionAdapter suggestionsAdapter;
	/**
	 * Last text typed in the search box, not necessarily submitted; it is used to refill
	 * suggestions and is kept across saved state.
	 */
	private String keyword;
	/**
	 * The query the results were loaded for; null means no search yet, which keeps
	 * initCursorLoader from starting.
	 */
	private String submittedKeyword;
	
	private ListView suggestionsList;
	private TextView separatorTextView;
	
	private AdapterView.OnItemClickListener suggestionItemClickListener = new SuggestionItemClickListener(this);
	private AbsListView.OnScrollListener suggestionScrollListener = new SearchScrollListener(this);

	public static LocalSearchFragment newInstance(Bundle args) {
	    AppLog.i("MOVIE_LocalSearchFragment", "LocalSearchFragment newInstance");
	    LocalSearchFragment fragment = new LocalSearchFragment();
	    fragment.setArguments(args);
	    return fragment;
	}

	@Override
	public void onAttach(Activity activity) {
	    super.onAttach(activity);

	    attached = false;
	    setLayoutType(8);
	}

	@Override
	protected boolean loadDirectory(Bundle args) {
	    boolean ret = super.loadDirectory(args);
	    if (args != null) {
	        // The keyword can arrive through arguments, for example when this screen is reopened
	        // with an intent from prepareSelectionIntent.
	        setSubmittedKeyword(args.getString("query_keyword"));
	    }
	    return ret;
	}

	@Override
	public void onCreate(Bundle savedInstance) {
	    // Restoring before super.onCreate means the saved keywords are already in place for
	    // anything the base class runs during its own onCreate.
	    if (savedInstance != null) {
	    	keyword = savedInstance.getString("keyword");
	        suggestionsVisible = savedInstance.getBoolean("suggestions_is_visible");
	        setSubmittedKeyword(savedInstance.getString("submited_keyword"));
	    }
	    super.onCreate(savedInstance);
	    suggestionsDatabase = new SuggestionDb(context);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstance) {
	    return inflater.inflate(R.layout.search_list_layout, container, false);
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstance) {
	    setEmptyText((CharSequence) getResources().getString(R.string.no_search_result));
	    view.findViewById(R.id.contentLayout).setFocusableInTouchMode(true);
	    super.onViewCreated(view, savedInstance);
	    separatorTextView = (TextView) view.findViewById(R.id.search_separator);
	    suggestionsList = (ListView) view.findViewById(R.id.suggestions_list);
	    suggestionsAdapter = new SuggestionAdapter(context, this);
	    suggestionsList.setAdapter(suggestionsAdapter);
	    suggestionsList.setOnItemClickListener(suggestionItemClickListener);
	    suggestionsList.setOnScrollListener(suggestionScrollListener);
	}

	@Override
	public void onActivityCreated(Bundle savedInstance) {
	    super.onActivityCreated(savedInstance);

	    // In selection mode no search bar is built and the rest of this setup is skipped.
	    if (selectionMode) {
	        return;
	    }

	    searchBar = new SearchBarController.Builder()
	        .setActivity(getActivity())
	        .setHint(context.getString(R.string.search_view_hint_local))
	        .build();
	    
	    searchBar.setupActionBar();
	    searchBar.setSuggestionListener(this);
	    searchBar.setSubmitText(keyword);
	    searchBar.setDefaultQuery(submittedKeyword);
	    searchBar.setPlaylist(selectionManager);
	    // With saved state, the restored flags choose the view: selection mode only clears focus,
	    // visible suggestions are shown again for the typed keyword, and otherwise the result list
	    // is shown at once. A fresh start shows all recent suggestions.
	    if (savedInstance != null) {
	        if (isSelectionMode()) {
	            searchBar.clearSearchFocus();
	        } else {
	            searchBar.hideKeyboardOnPause();

	            if (suggestionsVisible) {
	                showSuggestions(keyword);
	                // The flag is cleared because from here on the list's own visibility, read by
	                // isSuggestionsVisible, tracks it.
	                suggestionsVisible = false;
	            } else {
	                setListShownInstant(true);
	            }
	        }
	    } else {
	        showSuggestions(null);
	    }
	}

	@Override
	public void setListShown(boolean shown) {
	    // Showing results hides suggestions first, so the two lists are never visible together.
	    if (shown) {
	        hideSuggestions();
	    }
	    super.setListShown(shown);
	}

	@Override
	protected void updateEmptyView(boolean full) {
	    AppLog.e("MOVIE_LocalSearchFragment", "shown : " + full);
	    if (full) {
	        hideSuggestions();
	    }
	    super.updateEmptyView(full);
	}

	@Override
	public void onResume() {
	    super.onResume();
	    if (searchBar != null) {
	        searchBar.onStart();
	    }
	}

	@Override
	public void onPause() {
	    super.onPause();
	    if (searchBar != null) {
	        searchBar.hideKeyboard();
	    }

	    // Visible suggestions are queried again for the current keyword, which also hides the
	    // content and the menu groups again.
	    if (isSuggestionsVisible()) {
	        showSuggestions(keyword);
	    }
	}

	@Override
	public void onDestroy() {
	    // The search bar is released before releaseSuggestions closes the database and drops the
	    // suggestion views.
	    if (searchBar != null) {
	        searchBar.release();
	        searchBar = null;
	    }
	    releaseSuggestions();
	    super.onDestroy();
	}

	@Override
	public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
	    super.onCreateOptionsMenu(menu, inflater);
	    // While suggestions cover the screen, the executor's menu groups are hidden both when the
	    // menu is created and each time it is prepared.
	    if (isSuggestionsVisible() && executor != null) {
	        executor.setGroupsVisible(menu, false);
	    }
	}

	@Override
	public void onPrepareOptionsMenu(Menu menu) {
	    super.onPrepareOptionsMenu(menu);
	    if (isSuggestionsVisible() && executor != null) {
	        executor.setGroupsVisible(menu, false);
	    }
	}

	@Override
	public void onSaveInstanceState(Bundle savedInstance) {
	    AppLog.i("MOVIE_LocalSearchFragment", "saved keyword : " + submittedKeyword);
	    savedInstance.putString("keyword", keyword);
	    savedInstance.putString("submited_keyword", submittedKeyword);
	    // Visibility is read from the list itself rather than from the suggestionsVisible field,
	    // which only serves as a restore flag.
	    savedInstance.putBoolean("suggestions_is_visible", isSuggestionsVisible());
	    super.onSaveInstanceState(savedInstance);
	}

	/**
	 * Null or empty queries leave the previous selection and arguments unchanged. Otherwise the
	 * query is split and escaped once, and both the selection clause on the display-name column
	 * and its pattern arguments are built from that same array.
	 */
	private void updateQueryArgs(String query) {
	    if (query != null && query.length() > 0) {
	        // Create and issue the query
	        String[] exp = ListUtils.splitAndEscape(query);
	        selection = ListUtils.buildAndLikeClause(DisplayNameSettings.getDisplayNameColumn(context), exp);
	        selectionArgs = ListUtils.toLikePatterns(exp);
	    }
	}

	/**
	 * Each keyword change, including null, is mirrored to the registry entry for this directory
	 * through setTag.
	 */
	private void setSubmittedKeyword(String keyword) {
	    submittedKeyword = keyword;
	    PlaylistRegistry.getType(directory).setTag(keyword);
	}

	@Override
	protected void onSetupOptions() {
	    super.onSetupOptions();
	    // Reapplies a restored or passed-in keyword as the selection whenever the base class sets
	    // up query options.
	    if (submittedKeyword != null) {
	        AppLog.i("MOVIE_LocalSearchFragment", "mSubmitedKeyword : " + submittedKeyword);
	        updateQueryArgs(submittedKeyword);
	    }
	}

	@Override
	public boolean onSubmit(String query) {
		AppLog.d("MOVIE_LocalSearchFragment", "query keyword : " + query);
	
		// The query goes to the suggestion database before it is checked for emptiness.
		if (suggestionsDatabase != null) {
			suggestionsDatabase.addSuggestion(query);
		} else {
			AppLog.e("MOVIE_LocalSearchFragment", "mSuggestionsDatabase == null");
		}
	
	    setSubmittedKeyword(query);
	    // The list is hidden while results load. The first submit starts loader 1 with this
	    // fragment as callbacks; later submits reuse that loader, swapping in the new selection
	    // and forcing a reload.
	    if (query != null && query.length() > 0) {
	        setListShownInstant(false);
	
	        updateQueryArgs(query);
	        if (cursorLoader == null) {
	            getLoaderManager().initLoader(1, null, this);
	        } else {
	            cursorLoader.setSelection(selection);
	            cursorLoader.setSelectionArgs(selectionArgs);
	            cursorLoader.forceLoad();
	        }
	        return true;
	    } else {
	        // Returns false for an empty or null query, after the submitted keyword has already
	        // been set to that value.
	        return false;
	    }
	}

	@Override
	public boolean onChange(String newText) {
	    AppLog.v("MOVIE_LocalSearchFragment", "newText : " + newText);
	    // Text is handled when it is null or empty, or while suggestions are already showing.
	    // Typing non-empty text over a result list leaves the results and the submitted keyword in
	    // place.
	    if (newText == null
	            || (newText != null && newText.isEmpty())
	            || isSuggestionsVisible()) {
	        keyword = newText;
	        // Clearing the submitted keyword means a later initCursorLoader call will not load
	        // anything until the next submit.
	        setSubmittedKeyword(null);
	        // If new Thing has text and current cursor may be out of date,
	        // remove the cursor
	        if (newText.equals("")) {
	            hideContent();
	        }
	        showSuggestions(newText);
	    }
	    return false;
	}

	@Override
	protected void initCursorLoader() {
	    // Without a submitted keyword no loader is started; onSubmit starts one later.
	    if (submittedKeyword != null) {
	        super.initCursorLoader();
	    }
	}

	@Override
	public void onCursorLoaded(Loader loader, Cursor newCursor) {
	    super.onCursorLoaded(loader, newCursor);

	    // A null cursor counts as zero results, so the separator still shows a count line.
	    if (newCursor == null || (newCursor != null && newCursor.getCount() == 0)) {
	        updateResultCount(0);
	    } else {
	        updateResultCount(newCursor.getCount());
	    }
	    if (searchBar != null) {
	        searchBar.hideKeyboardOnPause();
	    }
	}

	@Override
	public void onModeChanged(int newMode) {
	    switch (newMode) {
	    case 2: // entering selection mode
	        AppLog.v("MOVIE_LocalSearchFragment", "SelectionManager.ENTER_SELECTION_MODE");
	        if (searchBar != null) {
	            searchBar.hideKeyboardOnPause();
	        }
	        break;
	    case 3: // leaving selection mode
	    	AppLog.v("MOVIE_LocalSearchFragment", "SelectionManager.LEAVE_SELECTION_MODE");
	        if (searchBar != null) {
	            searchBar.hideKeyboardOnPause();
	        }
	        break;
	    }
	    super.onModeChanged(newMode);
	}

	private void updateResultCount(int numResults) {
	    if (separatorTextView != null) {
	        separatorTextView.setVisibility(View.VISIBLE);

	        // The plural form is chosen by count. For example, with 3 results the form for 3 is
	        // picked and formatted with 3 and the space-normalized submitted keyword.
	        String description = context.getResources().getQuantityString(R.plurals.number_of_results_searched, numResults);
	        String displayQuery = submittedKeyword;

	        String displayString = String.format(description, numResults, ListUtils.normalizeSpaces(displayQuery));
	        separatorTextView.setText(displayString);
	    }
	}

	@Override
	protected void prepareSelectionIntent(Intent intent) {
	    if (intent != null) {
	        intent.putExtra("query_keyword", submittedKeyword);
	    }
	}

	private void showSuggestions(String query) {
	    // Any missing view or adapter ends the call early, which happens before onViewCreated and
	    // after releaseSuggestions.
	    if (separatorTextView == null || suggestionsList == null || suggestionsAdapter == null || adapter == null) {
	        AppLog.e("MOVIE_LocalSearchFragment", "RETURN : mSeparatorTextView: " + separatorTextView
	                + ", mSuggestionsList: " + suggestionsList
	                + ", mSuggestionsAdapter: " + suggestionsAdapter
	                + ", mAdapter: " + adapter);
	        return;
	    }

	    // Result content is hidden first so suggestions never share the screen with stale results.
	    hideContent();

	    separatorTextView.setVisibility(View.VISIBLE);
	    separatorTextView.setText(getString(R.string.recently_searched));

	    Cursor suggestionsCursor = null;
	    // An empty query lists every stored suggestion; other text lists only the matching ones.
	    if (query == null || (query != null && query.isEmpty())) {
	        suggestionsCursor = suggestionsDatabase.queryAll();
	    } else {
	        suggestionsCursor = suggestionsDatabase.queryMatching(query);
	    }

	    // The header is hidden when there is nothing to list, but the list is still shown with the
	    // empty or null cursor.
	    if (suggestionsCursor == null || (suggestionsCursor != null && suggestionsCursor.getCount() == 0)) {
	        separatorTextView.setVisibility(View.GONE);
	    }
	    suggestionsAdapter.changeCursor(suggestionsCursor);
	    suggestionsList.setVisibility(View.VISIBLE);

	    if (executor != null) {
	        executor.setGroupsVisible(optionsMenu, false);
	    }
	}

	/**
	 * Package-visible for SuggestionItemClickListener; clearing the cursor drops the suggestion
	 * data while the list is hidden.
	 */
	final void hideSuggestions() {
	    if (suggestionsList != null) suggestionsList.setVisibility(View.GONE);
	    if (suggestionsAdapter != null) suggestionsAdapter.changeCursor(null);
	}

	/**
	 * Suggestion visibility is defined by the list view's own state and is false once the list has
	 * been released.
	 */
	private boolean isSuggestionsVisible() {
	    return (suggestionsList != null && suggestionsList.getVisibility() == View.VISIBLE);
	}

	/**
	 * The adapter drops its cursor before the database is closed.
	 */
	private void releaseSuggestions() {
	    if (suggestionsAdapter != null) {
	        suggestionsAdapter.changeCursor(null);
	    }

	    if (suggestionsDatabase != null) {
	        suggestionsDatabase.close();
	    }

	    suggestionsAdapter = null;
	    suggestionsList = null;
	    suggestionsDatabase = null;
	}

	@Override
	public void onSuggestionDelete(String suggestion) {
	    AppLog.i("MOVIE_LocalSearchFragment", "onClickDeleteBtn");
	    if (suggestionsDatabase != null) {
	        suggestionsDatabase.deleteSuggestion(suggestion);
	        showSuggestions(keyword); // update suggeston items
	    }
	}

}
