/*
 * Loads search results page by page for the keyword set on the loader. createCursor returns the
 * cursor it already holds, and starts a search request when it has none yet or when the scroll-end
 * flag is set. The API answers through onMessage, which builds or appends the cursor, caps the
 * total at 100, moves the page index past the rows held and posts message 1 with the total. Item
 * updates are relayed as message 2, and negative response codes are relayed as message 7.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.VideoCursor;

public class YoutubeListLoader2 extends YoutubeCursorCreater
{
	private static final String TAG = "YOUTUBE_LIST";
	
	
	public YoutubeListLoader2(Context context, Handler handler) {
		super(context, handler);
	}

	@Override
	protected Cursor createCursor() 
	{
		Cursor oCursor = getCursor();
		AppLog.verbose(TAG, "m_ScrollEndState : " + scrollEnd +  ", cursor : " + oCursor);
		
		// Without a cursor or a scroll-end request, the held cursor is returned unchanged and
		// nothing is fetched.
		if (oCursor == null || scrollEnd)
		{
			initCategoryTitles();
		}
		
		return oCursor;
	}

	protected void initCategoryTitles() 
	{
		AppLog.info(TAG, "requestData() ");
		
		// After a response, startIndex holds the capped total, so paging stops once the index
		// passes it. For example, 60 results with 60 rows loaded gives pageIndex 61, which exceeds
		// 60, so no request is made.
		if (pageIndex <= startIndex)
		{
			if (keyword != null)
			{
				// Asks for 20 items starting at pageIndex; a null keyword only logs and makes no
				// request.
				api.setPageRange(pageIndex, 20);
				api.requestSearch(11, keyword, callback);
			}
			else
			{
				AppLog.info(TAG, "m_Keyword is null: ");
			}
		}
	}


	@Override
	protected void onMessage(int i, Object obj) {
		switch (i) {
		  case 0:
			  AppLog.info(TAG, "OpenAPI.RES_CODE.SUCCESS");
			  
			  
			  YoutubeSession.setNetworkAvailable(false);
			  
			  if (api != null)
			  {
				  // The first response builds the cursor, and each later page is appended to it.
				  if (cursor == null)
				  {
					  cursor = (VideoCursor)api.buildCursor();
				  }
				  else
				  {
					  cursor = (VideoCursor)api.appendCursor(cursor);
				  }
				  
				  startIndex = api.getTotalCount();
				  if (startIndex > 100)
				  {
					  startIndex = 100;
				  }
				  
				  AppLog.info(TAG, "m_Cursor.getCount() : " + cursor.getCount());
				  AppLog.info(TAG, "m_TotalCount : " + startIndex);
				  
				  // An empty result posts a total of 0, which the fragment shows as its
				  // no-contents layout.
				  if (cursor.getCount() > 0)
				  {
					  initCategoryIds();
					  
					  sendDelayedMessage(1, startIndex);
				  }
				  else
				  {
					  sendDelayedMessage(1, 0);
				  }
			  }
			  
			  break;

		  case 2:
			  AppLog.info(TAG, "OpenAPI.RES_CODE.UPDATE_PROFILE");
			  
			  if (cursor == null)
			  {
				  AppLog.error(TAG, "cursor is null ");
				  return;
			  }
			  
			  // For this code the payload must be an Integer item index.
			  int itemIndex = (Integer)obj;
			  if (api != null)
			  {
				  AppLog.info(TAG, "itemIndex : " + itemIndex + ", serviceType: " + subType);
				  api.updateItem(cursor, itemIndex, subType);
				  sendDelayedMessage(2, api.getTotalCount());
			  }
			  break;
			  
		  default:
			  AppLog.info(TAG, "BAD RESPONSE!!!");
			  // Only negative codes are forwarded, as message 7; unknown positive codes are logged
			  // and dropped.
			  if (i < 0)
			  {
				  sendDelayedMessage(7, 0);
			  }
			  break;
		}
	}
	
	private void initCategoryIds()
	{
		
		if (cursor != null)
		{
			// The next page starts just after the rows held, so 20 rows gives pageIndex 21.
			pageIndex = cursor.getCount() + 1;
		}
		else
		{
			pageIndex = 1;
		}
		
		AppLog.debug(TAG, "m_FirstIndex : " + pageIndex);
	}
}
