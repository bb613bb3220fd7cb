/*
 * Builds and refreshes the cursor of YouTube category entries, choosing between the full category
 * set and the public subset from the login state. The constructor reads the session's login state,
 * and createCursor builds the cursor on first use from the matching title list. updateLogInOut2
 * reacts to login changes. On login it reloads the cursor with the login categories and the
 * session token. On logout it trims the cursor back to the public entries, cancels the thread and
 * sets session flags. updateData2 starts or restarts the api service, and onMessage feeds each
 * result code back into the cursor or schedules the next message.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.VideoCursor;

public class YoutubeListLoader extends YoutubeCursorCreater {

	private static final String YOUTUBE_LIST = "YOUTUBE_LIST";

	/**
	 * Holds the state seen by the previous updateLogInOut2 call, so reloadWithTokens runs only on
	 * a change from logged out to logged in.
	 */
	protected boolean previousLoggedIn = false;
	protected boolean loggedIn = false;
	
	public YoutubeListLoader(Context context, Handler handler) {
		super(context, handler);
		
		loggedIn = YoutubeSession.isLoggedIn();
		previousLoggedIn = loggedIn;
		AppLog.info(YOUTUBE_LIST, "current login state : " + loggedIn);
	}
	
	@Override
	protected Cursor createCursor() {
		// Reuses the cursor if one exists; otherwise builds it through initCategoryTitles and
		// reads it again.
		Cursor cursor = getCursor();
		if(cursor == null) {
			initCategoryTitles();
			cursor = getCursor();
		}
		AppLog.info(YOUTUBE_LIST, "mCursor : " + cursor+", cursor.getCount() "+cursor.getCount());
		return cursor;
	}

	
	protected void initCategoryTitles() {
		AppLog.info(YOUTUBE_LIST, "serviceTitle : " + publicCategoryTitles.toString());
		AppLog.info(YOUTUBE_LIST, "userName : " + feedId + "m_bLogInState : " + loggedIn);
		api.setPageRange(1, 1);

		// Logged-in users get a cursor over allCategoryTitles; everyone else gets one over
		// publicCategoryTitles only.
		if (loggedIn) {
			cursor = (VideoCursor) api.getCursorForAll(allCategoryTitles);
		} else {
			cursor = (VideoCursor) api.getCursorForPublic(publicCategoryTitles);
		}
	}

	/**
	 * Needs a cursor from createCursor first and returns early without one. The session token is
	 * set on the api before the reload so the reload request carries it.
	 */
	private void reloadWithTokens(int[] categoryIds, String[] titles) {
		if (cursor == null) {
			AppLog.error(YOUTUBE_LIST, "m_Cursor == null!!!!!");
			return;
		}
		
		String token = YoutubeSession.getAuthToken();
		AppLog.info(YOUTUBE_LIST, "m_Cursor : " + cursor + "m_Cursor.getCount() : " + cursor.getCount());
		AppLog.info(YOUTUBE_LIST, "token : " + token);
		api.setAuthToken(token);
		
		cursor = (VideoCursor) api.reloadCursor(cursor, categoryIds, categoryIds.length, titles, callback);
		sendDelayedMessage(5, 1);
	}
	
	private void initCategoryIds() {
		AppLog.info(YOUTUBE_LIST, "removeServiceData()  ");
		AppLog.info(YOUTUBE_LIST, "m_Cursor : " + cursor);
		
		if (cursor != null) {
			// drop every entry beyond the public categories
			for (int i = cursor.getCount() - 1, size = publicCategoryIds.length; 
					i >= size; i--) {
				// Removing from the end keeps the lower indices in place; with 5 entries and 3
				// public ids, index 4 and then index 3 are removed, leaving 0 to 2.
				cursor.removeEntry(i);
			}
		}
	}

	/**
	 * Requests every category id when logged in, otherwise only the public ids, passing each
	 * array's length as the count.
	 */
	private void startMainService() {
		AppLog.info(YOUTUBE_LIST, "updateMainStartService()");
		if(loggedIn){
			api.startService(allCategoryIds, allCategoryIds.length, callback);
		}else {
			api.startService(publicCategoryIds, publicCategoryIds.length, callback);
		}
	}
	
	/**
	 * Re-requests only the entries that have no thumbnail URL yet. The position of each such entry
	 * selects its id in allCategoryIds. With 4 entries lacking URLs at positions 1 and 3, types
	 * starts with allCategoryIds[1] and allCategoryIds[3], indices starts with 1 and 3, and count
	 * is 2. Both arrays are sized to the cursor, but only the first count slots are filled. When
	 * no entry is missing, sendDelayedMessage(3, 1) runs instead.
	 */
	private void restartMainService() {
		AppLog.info(YOUTUBE_LIST, "updateMainRestartService()");
		String token = YoutubeSession.getAuthToken();
		api.setAuthToken(token);

		Cursor cursor = getCursor();
		if(cursor == null) {
			return;
		}
		
		int size = cursor.getCount();
		if(size > 0) {
			int[] types = new int[cursor.getCount()];
			int[] indices = new int[cursor.getCount()];
			int count = 0;
			String thumbnailUrl = "";
			
			cursor.moveToFirst();
			for(int index = 0; index < size; index++) {
				// entries without a thumbnail URL (column 5) are requested again
				thumbnailUrl = cursor.getString(5);
				if (thumbnailUrl == null) {
					types[count] = allCategoryIds[index];
					indices[count] = index;
					AppLog.info(YOUTUBE_LIST, "restartServiceRequest - m_ReqType[index] : " + allCategoryIds[index] + ", index : " + index);
					count++;
				}
				
				// Ends the scan early if the cursor cannot advance, so size never pushes it past
				// its last row.
				if (!cursor.moveToNext())
					break;
			}
			
			if (count > 0) {	
				api.restartService(types, count, callback, indices, true);
			}
			else{
				sendDelayedMessage(3, 1);
			}
		}
	}
	
	@Override
	public void updateData2() {
		AppLog.info(YOUTUBE_LIST, "updateData()");
		if (api.isReady()) {
			 restartMainService();
		}else {
			startMainService();
		}
	}

	@Override
	public void updateLogInOut2(boolean state) {
		AppLog.info(YOUTUBE_LIST, "state : " + state);
		AppLog.info(YOUTUBE_LIST, "m_PreviousLogInState : " + previousLoggedIn);
	
		loggedIn = state;
		if (loggedIn) {
			if (!previousLoggedIn) {
				reloadWithTokens(loginCategoryIds, loginCategoryTitles);
				previousLoggedIn = true;
			} else {
				// While the login state stays on, a refresh happens only if the auto-refresh flag
				// is set, as a logout sets it, and the flag is cleared so it refreshes once.
				if(YoutubeSession.isAutoRefresh()) { 
					updateData2();
					YoutubeSession.setAutoRefresh(false);
				}
			}
		} else if (!loggedIn) {
			// Logout path: clearing previousLoggedIn makes the next login reload with tokens, and
			// setting auto-refresh makes a later refresh run.
			initCategoryIds();
			
			cancelThread();
			
			previousLoggedIn = false;
	    	YoutubeSession.setNetworkAvailable(false);
			YoutubeSession.setAutoRefresh(true);
		}
	}
	
	@Override
	protected void onMessage(int code, Object param) {
		switch (code) {
		
		case 1:
			AppLog.info(YOUTUBE_LIST, "OpenAPI.RES_CODE.UPDATE_CURSOR");
		    if(cursor == null) {
		        AppLog.error(YOUTUBE_LIST, "cursor is null ");
		        return;
		    }
			Integer integer = (Integer) param;
			if(integer == null) {
			    AppLog.info(YOUTUBE_LIST, "index is null");
			    return;
			}
			
			int cursorIndex = (int) integer;
			AppLog.info(YOUTUBE_LIST, "cursorIndex : " + cursorIndex + ", m_ReqType[cursorIndex] " + allCategoryIds[cursorIndex]);
	    	AppLog.info(YOUTUBE_LIST, "m_LogInState : " + loggedIn);
	    	
			// While logged out, indices greater than the number of public ids are skipped without
			// updating the entry.
			if (!loggedIn && cursorIndex > publicCategoryIds.length) {
				break;
			}
			if (api != null) { 
				api.updateEntry(cursor, cursorIndex, allCategoryIds[cursorIndex]);
				sendDelayedMessage(1, 1);
			}
			
			break;
		case 3:
			AppLog.info(YOUTUBE_LIST, "OpenAPI.RES_CODE.UPDATE_CURSOR_COMPLETE");
			if (api != null) {
				sendDelayedMessage(3, 1);
			}
			break;
		default:
			AppLog.info(YOUTUBE_LIST, "BAD RESPONSE!!!");
			if(code < 0)
				sendDelayedMessage(7, 0);
			
			break;
		}
	}

}
