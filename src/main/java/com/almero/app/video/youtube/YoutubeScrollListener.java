/*
 * Tracks scrolling of the search grid and asks the fragment for more rows once the user reaches
 * the end. Touch or fling scrolling pauses the adapter and sets the fragment's state to 1.
 * onScroll marks needMoreData while in that state with the last item visible. Going idle sets
 * state 2, resumes the adapter and, if more data is wanted, calls restoreLoginState unless
 * totalCount is below loadedCount.
 */
package com.almero.app.video.youtube;

import android.widget.AbsListView;

class YoutubeScrollListener implements AbsListView.OnScrollListener
{
	final YoutubeSearchFragment fragment;
	
	YoutubeScrollListener(YoutubeSearchFragment frag)
	{
		fragment = frag;
	}
	
	@Override
	public void onScrollStateChanged(AbsListView view, int scrollstate) 
	{

		if (scrollstate == SCROLL_STATE_IDLE)
		{
			fragment.adapter.setActive(true);
			
			// STATE_DONE
			fragment.scrollState = 2;
			
			if (fragment.needMoreData == true)
			{
				// When totalCount is below loadedCount, the request is dropped without a reload.
				if (fragment.totalCount < fragment.loadedCount)
				{
					fragment.needMoreData = false;
				}
				else
				{
					fragment.restoreLoginState();
				}
			}
		}
		else if (scrollstate == SCROLL_STATE_FLING || scrollstate == SCROLL_STATE_TOUCH_SCROLL) 
		{
			fragment.adapter.setActive(false);
			// STATE_PENDING
			fragment.scrollState = 1;
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem,
			int visibleItemCount, int totalItemCount)
	{

		// STATE_PENDING and the end of the list has been reached
		if ( fragment.scrollState == 1 
			&& firstVisibleItem >= (totalItemCount - visibleItemCount) && totalItemCount != 0 )
		{
			fragment.needMoreData = true;
		}

	}

}
