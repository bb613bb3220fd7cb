/*
 * Builds an in-memory PlaylistResult cursor for the playback list dialog from the
 * PlayerListManager's state instead of querying a database. In multi mode each entry of the
 * manager's item list becomes one row. Otherwise a single row is made from the manager's
 * PlayListInfo, with its _id and _data looked up through the content resolver. Each call to
 * getPlayListCursor2 closes the cursor it returned last, so only one built cursor is open at a
 * time.
 */
package com.almero.app.video.ui.player.manager;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;

import com.almero.app.video.ui.playlist.SendPlayList;
import com.almero.app.video.ui.playlist.common.PlaylistResult;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.util.ArrayList;

public class PlayListUpdateManager {
	private Context context = null;
	private PlayerListManager manager = null;
	
	/**
	 * Taken once from the manager in the constructor; rows are read from it by index up to
	 * itemCount, so it must hold at least that many entries.
	 */
	private ArrayList items = null;
	
	private int itemCount = 0;
	
	private PlaylistResult listCursor = null;

    /**
     * The column order is fixed: PlayListDrawItem reads rows by these positions, so each row must
     * list its ten values in this order.
     */
    public final static String[] projection =
        new String[] { "_id",
                       "title",
                       "bookmark",
                       "str_bookmark",
        			   "duration",
        			   "str_duration",
        			   "_data",
        			   "date_modified",
        			   "_size",
        			   "str_saved_thumb_path" 
                     };
	
	public PlayListUpdateManager(Context context, PlayerListManager mgr) {
		this.context = context;
		manager = mgr;
		items = manager.getItems();
	}
	
	
	public void clearPlayListCursor2() {
		AppLog.verbose("PlayListUpdateManager", "clearPlayListCursor()  mListCursor: " + listCursor);
		// A second call finds null and does nothing.
		if(listCursor != null) {
			listCursor.close();
			listCursor = null;
		}
	}
	
	public PlaylistResult getPlayListCursor2(boolean isRetry) {
		AppLog.verbose("PlayListUpdateManager", "getPlayListCursor()");

		//기존 cursor제거.
		if(listCursor != null) {
			listCursor.close();
			listCursor = null;
		}
		
		// With isRetry false, the old cursor is still closed and null is returned.
		if(isRetry) {
			listCursor = createCursorForPlayList2();
		}
		
		return listCursor;
	}
	
	/**
	 * PlayList 처리를 위한 가상의 cursor
	 * PlaylistResult를 생성하는 부분.
	 * PlaylistResult안에 arraylist로 디스플레이를 위한 정보 담고 있다.
	 * filter에 출력을 위한 컬럼 리스트와 일치하도록(순서도 일치해야함) 데이터 구성.
	 * 
	 */
	private PlaylistResult createCursorForPlayList2() {
		AppLog.verbose("PlayListUpdateManager", "createCursorForPlayList()");
		String title = null;
		String path = null;
		long duration = 0;
		String durationString = null;
		int bookmark = 0;
		String strBookmark = null;
		long dateModified = 0;
		long fileSize = 0;
		String strThumbPath = null;

		int currPlayIdx = 0;
		// The row count comes from getTotalNum3, not from the size of items.
		itemCount = manager.getTotalNum3();

		ArrayList rows = new ArrayList();
	
		currPlayIdx = manager.getCurrentIndex();
		
		AppLog.verbose("PlayListUpdateManager", "mItemTotalCount: " + itemCount + ", currentPlayIdx: " + currPlayIdx);
		
	   if (manager.isMultiMode()) {
			AppLog.verbose("PlayListUpdateManager", "=====================================================================");
			AppLog.verbose("PlayListUpdateManager", " Start!! ");
			AppLog.verbose("PlayListUpdateManager", "=====================================================================");
			// Example: an itemCount of 3 yields three rows, in the order of items 0 to 2.
			for (int i=0; i<itemCount; i++) {
				int rowIdx = 0;
				long id = 0;
				
				
				SendPlayList.Item item = (SendPlayList.Item)items.get(i);
				id = item.id;
				title = item.title;
				
				durationString = null;
				// If formatting fails, durationString stays null for this row while duration keeps
				// the item's value.
				try {
					duration = item.duration;
					durationString = VideoUtil.formatDuration((int) duration);
				} catch(Exception e) {
					AppLog.error("PlayListUpdateManager", "--------Duration Exception--------");
					AppLog.warn("PlayListUpdateManager", "Title : " + title);
					AppLog.error("PlayListUpdateManager",  "Duration : " + durationString);
					AppLog.error("PlayListUpdateManager",  "------------------------------");
				}
				
				bookmark = item.bookmark;
				strBookmark = VideoUtil.formatDuration(bookmark);
				
				path = item.path;
				
				dateModified = item.dateModified;
				
				fileSize = item.size;
				
				// The thumb path column takes the item's album field.
				strThumbPath = item.album;
								
				ArrayList columnlist = new ArrayList();
				// rowIdx counts 0 through 9, so each add appends at the next position and the row
				// mirrors the projection.
				columnlist.add(rowIdx, id);
				columnlist.add(++rowIdx, title);
				columnlist.add(++rowIdx, bookmark);
				columnlist.add(++rowIdx, strBookmark);
				columnlist.add(++rowIdx, duration);
				columnlist.add(++rowIdx, durationString);
				columnlist.add(++rowIdx, path);
				columnlist.add(++rowIdx, dateModified);
				columnlist.add(++rowIdx, fileSize);
				columnlist.add(++rowIdx, strThumbPath);
				
				rows.add(columnlist);

			}
			AppLog.verbose("PlayListUpdateManager", "=====================================================================");
			AppLog.verbose("PlayListUpdateManager", " End!! ");
			AppLog.verbose("PlayListUpdateManager", "=====================================================================");
		} else {
			PlayListInfo info = manager.getListener();
			Uri mediaUri = info.getUri();
			// Queried only to read _id and _data for this single item; all other values come from
			// the PlayListInfo.
			Cursor cursor = context.getContentResolver().query(mediaUri, null, null, null, null);
			
			boolean hasItems = false;
			// A null or empty result leaves id 0 and path null in the row.
			if (cursor != null && cursor.getCount() > 0) {
				cursor.moveToFirst();
				hasItems = true;
			}
			
			int rowIdx = 0;
			long id = 0;
			if (hasItems) {
				id = cursor.getInt(cursor.getColumnIndex("_id"));
			}
			
			title = info.getTitle();
			
			try {
				duration = info.getDuration();
				durationString = VideoUtil.formatDuration((int) duration);
			} catch(Exception e) {
				AppLog.error("PlayListUpdateManager", "--------Duration Exception--------");
				AppLog.warn("PlayListUpdateManager", "Title : " + title);
				AppLog.error("PlayListUpdateManager",  "Duration : " + durationString);
				AppLog.error("PlayListUpdateManager",  "------------------------------");
			}
			
			// The info's position is used as the bookmark and formatted for str_bookmark.
			bookmark = info.getPosition();
			strBookmark = VideoUtil.formatDuration(bookmark);

			if (hasItems) {
				path = cursor.getString(cursor.getColumnIndex("_data"));
			}
			
			// This row holds ten values, matching the projection; _size is 0 and
			// str_saved_thumb_path stays null.
			dateModified = 0;
			fileSize = 0;
			
			// Closed before the row is built, since only the two values read above are needed.
			if (cursor != null) {
				cursor.close();
			}

			ArrayList columnlist = new ArrayList();
			columnlist.add(rowIdx, id);
			columnlist.add(++rowIdx, title);
			columnlist.add(++rowIdx, bookmark);
			columnlist.add(++rowIdx, strBookmark);
			columnlist.add(++rowIdx, duration);
			columnlist.add(++rowIdx, durationString);
			columnlist.add(++rowIdx, path);
			columnlist.add(++rowIdx, dateModified);
			columnlist.add(++rowIdx, fileSize);
			columnlist.add(++rowIdx, strThumbPath);
			
			rows.add(columnlist);
		}
		
		// getPlayListCursor2 stores this in listCursor and closes it on its next call or in
		// clearPlayListCursor2.
		PlaylistResult cursor = new PlaylistResult(projection, rows);
		return cursor;
	}
	
}
