/*
 * Loads a user's feed in pages of 20 and keeps requesting pages until more than minItemCount rows
 * have arrived or the capped total is reached, then posts the result. filterCount tracks how many
 * requested items did not appear in the cursor, and the next page start skips past them. A login
 * state change to true issues a new request.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.VideoCursor;

public class YoutubeUserListLoader extends YoutubeCursorCreater
{
	/**
	 * Starting at 1 lets a page index of 1 pass the check in initCategoryTitles before any
	 * response arrives.
	 */
	private int totalCount = 1;
    private int filterCount = 0;
    
    private int minItemCount = 10;
	
	public YoutubeUserListLoader(Context context, Handler handler) {
		super(context, handler);
		
	}

	@Override
	protected Cursor createCursor() 
	{
		Cursor oCursor = getCursor();
		
		AppLog.info("YOUTUBE_LIST", "m_ScrollEndState : " + scrollEnd);
		if (oCursor == null || scrollEnd)
		{
			initCategoryTitles();
		}
		
		return oCursor;
	}

	protected void initCategoryTitles() 
	{
		AppLog.info("YOUTUBE_LIST", "requestData() serviceType : " + subType + ", userName : " + feedId);
		
		if (pageIndex <= totalCount)
		{
			requestUserData(feedId);
			
			api.setPageRange(pageIndex, 20);
			api.requestFeed(subType, callback);
		}
	}

	
	
	/**
	 * feedId is used as both the user name and the feed owner. The auth token is attached only
	 * when the session is logged in.
	 */
	protected void requestUserData(String feedId)
	{
		boolean isAuthenticated = YoutubeSession.isLoggedIn();
		String session = YoutubeSession.getAuthToken();
		api.setUserName(feedId);
		api.setFeedOwner(feedId);
		
		if (isAuthenticated)
		{
			api.setAuthToken(session);
			
			YoutubeSession.setNetworkAvailable(false);
		}
	}
	
	
	@Override
	public void updateLogInOut2(boolean state) 
	{
		AppLog.info("YOUTUBE_LIST", "state : " + state);
		
		if (state)
		{
			initCategoryTitles();
		}
	}

	private void initCategoryIds()
	{
		if (cursor != null)
		{
			// With 15 rows and 5 filtered, the next page starts at 21.
			pageIndex = cursor.getCount() + filterCount + 1;
		}
		else
		{
			pageIndex = 1;
		}
		
		AppLog.info("YOUTUBE_LIST", "m_FirstIndex : " + pageIndex);
	}
	
	private void updateFilterCount()
	{
		
		// The first page filters 20 minus the rows received, so 15 rows gives 5. Later pages use
		// the start of the page just requested: pageIndex 21 with 33 rows gives 21 + 20 - 33 - 1 =
		// 7.
		if (pageIndex == 1)
		{
			filterCount = 20 - cursor.getCount();
		}
		else
		{
			filterCount = pageIndex + 20 - cursor.getCount() - 1;
		}
		
		AppLog.info("YOUTUBE_LIST", "m_FilterCount : " + filterCount);
	}
	
	@Override
	protected void onMessage(int what, Object result) 
	{
		switch (what) 
		{
			case 0:
			  AppLog.info("YOUTUBE_LIST", "OpenAPI.RES_CODE.SUCCESS");
			  
			  YoutubeSession.setNetworkAvailable(false);
			  
			  if (api != null)
			  {
				  if (cursor == null)
				  {
					  cursor = (VideoCursor)api.buildCursor();
				  }
				  else
				  {
					  cursor = (VideoCursor)api.appendCursor(cursor);
				  }
				  
				  
				  if (cursor != null)
				  {
					  totalCount = api.getTotalCount();
					  if (totalCount > 100)
					  {
						  totalCount = 100;
					  }
					  
					  AppLog.info("YOUTUBE_LIST", "m_Cursor.getCount() : " + cursor.getCount() +", m_TotalCount : " + totalCount);
					  if (cursor.getCount() > 0)
					  {
						  AppLog.info("YOUTUBE_LIST", "insufficient item");
						  
						  // Must run before initCategoryIds, which overwrites the pageIndex that
						  // this step reads.
						  updateFilterCount();
						  initCategoryIds();
						  
						  
						  // More than 10 rows ends the loop and posts the total; with fewer,
						  // another page is requested.
						  if (cursor.getCount() > minItemCount)
						  {
							  AppLog.info("YOUTUBE_LIST", "sufficient item");
							  sendDelayedMessage(1, totalCount);
						  }
						  else
						  {
							  // too few items so far: request the next page unless none is left
							  if (pageIndex > totalCount)
							  {
								  sendDelayedMessage(1, totalCount);
							  }
							  else
							  {
								  initCategoryTitles();
							  }
						  }
					  }
					  else
					  {
						  // An empty cursor posts a total of 0 to the fragment.
						  sendDelayedMessage(1, 0 );
					  }
				  }
			  }
			  
			  break;

		  case 2:
			  AppLog.info("YOUTUBE_LIST", "OpenAPI.RES_CODE.UPDATE_PROFILE");
			  
			  if (cursor == null)
			  {
				  AppLog.error("YOUTUBE_LIST", "cursor is null ");
				  return;
			  }
			  
			  // For this code the payload must be an Integer item index.
			  int itemIndex = (Integer)result;
			  if (api != null)
			  {
				  AppLog.info("YOUTUBE_LIST", "itemIndex : " + itemIndex + ", serviceType: " + subType);
				  api.updateItem(cursor, itemIndex, subType);
				  sendDelayedMessage(2, api.getTotalCount());
			  }
			  break;
			  
		  default:
			  AppLog.info("YOUTUBE_LIST", "BAD RESPONSE!!!");
			  if (what < 0)
			  {
				  // Negative codes become message 7, which the search fragment treats as a network
				  // error.
				  sendDelayedMessage(7, 0);
			  }
			  break;
		}
		
	}
	
}
