/*
 * Hosts the search grid. A submitted query is stored in the playlist registry and the loader, and
 * the list is then reloaded. Result messages from the loader decide whether to show rows, show the
 * no-contents layout or close the activity. The keyword survives recreation through the
 * saved-state bundle. Paging works with YoutubeScrollListener: the listener sets needMoreData and
 * scrollState, restoreLoginState calls forceReload, which hands needMoreData to the loader as its
 * scroll-end flag, and pendingData blocks a second reload until a result message clears it.
 */
package com.almero.app.video.youtube;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AbsListView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.ui.playlist.search.SearchBarController;
import com.almero.app.video.util.AppLog;

public class YoutubeSearchFragment extends YoutubeListFragment implements SearchBarController.OnSuggestionListener
{
	private SearchBarController searchView  = null;
	private YtSubFileListActivity activity = null;
	
	/**
	 * YoutubeScrollListener writes the literals 1 and 2, which must stay equal to STATE_PENDING
	 * and STATE_DONE.
	 */
	private final int STATE_IDLE = 0;
	private final int STATE_PENDING = 1;
	private final int STATE_DONE = 2;
	
	int scrollState = STATE_IDLE;
	private boolean pendingData = false;
	boolean needMoreData = false;
	int totalCount = 1;
	int loadedCount = 1;

	
	private boolean isSearching = false;
	private String keyword = null;
	
	private LinearLayout noContentsLayout = null;

	
	private int categoryId = 0;
	private String categoryName = null;
	
	@Override
	public void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		
		// A restored keyword counts as an active search, so onResume hides the keyboard instead of
		// starting the search bar.
		if (savedInstanceState != null)
		{
			keyword = savedInstanceState.getString("keyword");
			if (keyword != null)
				isSearching = true;
		}
		
		getActivity().getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE|WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
	}
	
	@Override
  public void onSaveInstanceState(Bundle outState) 
	{
		super.onSaveInstanceState(outState);
		
		outState.putString("keyword", keyword);
  }
	
  @Override
  protected OnlineCursorAdapter createAdapter(int flags, GridView gridView)
  {
 	  // directory is the same key onSubmit uses in the registry, which lets the adapter find the
 	  // keyword to highlight.
 	  return new YoutubeGridAdapter(getActivity(), null, flags, gridView, directory);
  }

	@Override
	protected YoutubeOptionsMenu createController(YoutubeMessageListener listener)
	{
		AppLog.debug("YOUTUBE_LIST", "createEventManager()");
		return new YoutubeListController(this, listener);
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		AppLog.debug("YOUTUBE_LIST", "onCreateView()");
		
		View view = inflater.inflate(R.layout.youtube_search_layout, container, false);
		noContentsLayout = (LinearLayout)(view.findViewById(R.id.search_result_no_contents_youtube_layout));
		
		return view;
	}
	

	@Override
	public void onActivityCreated(Bundle savedInstanceState)
	{
		AppLog.debug("YOUTUBE_LIST", "onActivityCreated()");
		
		super.onActivityCreated(savedInstanceState);
		

		activity = (YtSubFileListActivity)getActivity();
		
		categoryId = activity.getServiceType();
		categoryName = activity.getServiceName();
		
		// The service is set again in onResume, so the loader sees it on every return to the
		// fragment.
		loader.setService(categoryId, categoryName);
		
		getGridView().setOnScrollListener(scrollListener);
		
		setListShown(true);

		setEmptyText("");

		View container = activity.findViewById(R.id.grid_container);
		if (container != null)
			container.setFocusableInTouchMode(true);
		
		searchView = new SearchBarController.Builder()
			.setActivity(activity)
			.setHint(getString(R.string.youtube_search_hint))
			.build();
	
		searchView.setupActionBar();
		searchView.setSuggestionListener(this);
		
		// On a fresh start the keyword is null, and the loader only logs when asked to search with
		// it.
		setQuery(keyword);
	}

	@Override
	public void onResume()
	{
		AppLog.debug("YOUTUBE_LIST", "onResume()");
		
		super.onResume();

		if (isSearching == false)
		{
			if (searchView != null)
				searchView.onStart();
		}
		else
		{
			if (searchView != null)
				searchView.hideKeyboardOnPause();
		}
		
		
		
		
		loader.setService(categoryId, categoryName);
	}
	
	@Override
	public void onPause()
	{
		AppLog.debug("YOUTUBE_LIST", "onPause()");
		
		super.onPause();
		
		if (controller != null)
			controller.onPause();
		
		if (searchView != null)
			searchView.hideKeyboard();
	}
	
	@Override
	public void onDestroy() {
		AppLog.debug("YOUTUBE_LIST", "onDestroy()");
		
		super.onDestroy();

		if (searchView != null)
		{
			searchView.release();
			searchView = null;
		}
	}
	
	@Override
	public boolean onSubmit(String query) 
	{
		AppLog.info("YOUTUBE_LIST", "query : " + query);
		
		boolean bReturn = true;
		
		// The no-contents layout is hidden before the query is checked, even for an empty query.
		noContentsLayout.setVisibility(View.GONE);
		
		if (query != null && query.length()>0)
		{
			// The adapter reads this registry entry when it highlights titles.
			PlaylistRegistry.getType(directory).setKeyword(query);
			
			keyword = query;
			isSearching = true;
			
			setQuery(query);
			setEmptyText("");
			// The list stays hidden until handleResultMessage or onCursorLoaded shows it again.
			setListShown(false);
			refreshList();
			
			searchView.hideKeyboardOnPause();
		}
		else
		{
			bReturn = false;
		}
		
		return bReturn;
	}

	@Override
	public boolean onChange(String newText) 
	{
		AppLog.info("YOUTUBE_LIST", "newText : " + newText);
		
		return false;
	}
	
	@Override
	public void onCursorLoaded(Loader loader, Cursor cursor) 
	{
		AppLog.info("YOUTUBE_LIST", "Loader : onLoadFinished()");
		super.onCursorLoaded(loader, cursor);	
		
		
		// Each new cursor resets the state to idle, so onScroll cannot mark needMoreData until the
		// user scrolls again.
		scrollState = STATE_IDLE;
		
		if (isSearching == false)
		{
			AppLog.info("YOUTUBE_LIST", "m_bIsSearching == false");
			setListShown(true);
		}
		else
		{
			searchView.hideKeyboardOnPause();
		}
	}
	
	
	@Override
	public void forceReload()
	{
		AppLog.info("YOUTUBE_LIST", "requestCursorChange()");
		
		if (loader != null)
		{
			// The flag is handed to the loader and then cleared. A false flag makes the loader
			// return its held cursor without a new request.
			loader.setScrollEnd(needMoreData);
			needMoreData = false;
			
			super.forceReload();
		}
	}
	
	final void restoreLoginState()
	{
		AppLog.info("YOUTUBE_LIST", "m_bIsPendingData : " + pendingData);
		
		// While pendingData is true, no further reload starts; result and error messages reset it
		// once the cursor has rows.
		if (pendingData == false)
		{
			pendingData = true;
			forceReload();
		}
		
		needMoreData = false;
	}

	private void setQuery(String query)
	{
		if (loader != null)
			loader.setKeyword(query);
	}
	
	/**
	 * Shows nothing: it returns true only when the current cursor has at least one row, and false
	 * when the cursor is null or empty.
	 */
	private boolean showNetworkDialog()
	{
		boolean bReturn = false;
		
		if (getCursor() != null)
		{
			AppLog.info("YOUTUBE_LIST", "getCursor().getCount()) : " + getCursor().getCount());
			if (getCursor().getCount() > 0)
			{
				bReturn = true;
			}
		}
		else
		{
			AppLog.info("YOUTUBE_LIST", "cursor is null");
		}

		return bReturn;
	}
	


	@Override
	protected void refreshList()
	{
		AppLog.info("YOUTUBE_LIST", "refresh() ");
		
		if (loader != null)
		{
			// Any running load is cancelled before a new one is forced.
			loader.cancelThread();
			loader.onForceLoad();
		}

		isSearching = true;
		
	}
	
	@Override
	protected void handleResultMessage(Message message)
	{
		switch(message.what)
		{
			case 1:
				AppLog.info("YOUTUBE_LIST", "YoutubeUtil.YOUTUBE_PARSING_DONE");
				// arg1 carries the total and arg2 the loaded count that the scroll listener
				// compares against.
				totalCount = message.arg1;
				loadedCount = message.arg2;
				AppLog.info("YOUTUBE_LIST", "m_TotalCount : " + totalCount);
				AppLog.info("YOUTUBE_LIST", "getCursor() : " + getCursor());
				
				if (totalCount > 100)
				{
					totalCount = 100;
				}
				// A total below 1, such as the 0 the loader posts for an empty result, shows the
				// no-contents layout instead of rows.
				if (totalCount < 1)
				{
					noContentsLayout.setVisibility(LinearLayout.VISIBLE);
					
					View emptyView = getGridView().getEmptyView();
					
					if (emptyView instanceof TextView) 
					{
						((TextView)emptyView).setTextColor(getResources().getColor(R.color.list_text_empty_color));
						((TextView)emptyView).setTextSize(22);
						
					}
					
					setListShown(true);
				}
				else
				{
					if (loader != null)
					{
						// Reloads so the grid picks up the loader's new or extended cursor. Once
						// that cursor has rows, pendingData is released for the next page.
						forceReload();

						if (showNetworkDialog() == true)
						{
							pendingData = false;
						}
						
						adapter.notifyDataSetChanged();
						
						setListShown(true);
						
						isSearching = false;
					}
				}
						
				break;
				
			case 6:
			case 7:
				AppLog.info("YOUTUBE_LIST", "YoutubeUtil.YOUTUBE_NETWORK_EXCEPTION");


				
				// If rows are already shown, an error keeps them and allows another attempt; with
				// no rows, the fragment cleans up and closes the activity.
				if (showNetworkDialog() == true)
				{
					pendingData = false;
				}
				else
				{
					cleanUp();
					
					activity.finish();
				}

               break;
                 	
			default:
				break;
		}

	}
	
	@Override
	protected void cleanUp()
	{
		super.cleanUp();

	}
	
    /**
     * Built during field initialization, so the listener holds this fragment from construction
     * onward.
     */
    private AbsListView.OnScrollListener scrollListener = new YoutubeScrollListener(this);

	

}
