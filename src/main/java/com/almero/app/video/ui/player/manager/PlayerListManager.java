/*
 * Keeps the list the player steps through and the index of the item now playing.
 * VideoFeature.supportsRemoteControl() chooses the source: either a list of SendPlayList.Item in
 * mPlayListItems, or a list of Long media ids in mMediaIds. Every accessor for the current id, URI
 * or index switches on the same flag. The constructors cover a single item, the shared
 * SendPlayList contents, a parcelable id list and a single URI string, and each one ends by
 * calling updateTotalNum. When the AOT service is bound and frame stepping is off, index changes
 * are mirrored to SendPlayList. makeAotPlayList copies the items into AOTSendPlayList and then
 * empties the local list.
 */
package com.almero.app.video.ui.player.manager;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.almero.app.video.aot.playlist.AOTSendPlayList;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.playlist.SendPlayList;
import com.almero.app.video.ui.playlist.SendPlayList.Item;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoParcelable;

import java.util.ArrayList;

public class PlayerListManager {
	protected final static String LOG_TAG = "PlayerListManager";

	private Context		m_Context = null;

	// multi mode
    private boolean 	mMultiMode = false;
	/**
	 * ArrayList<SendPlayList.Item> 
	 * */
	private ArrayList 	mPlayListItems = null;	// for item of ArrayList<SendPlayList.Item>
	/**
	 * Reported by the adapter as the playing row's resume time; this class only stores it.
	 */
	private int 		mResumeTime = 0;
    private PlayListInfo   mPlayListListener = null;
	
	// for normal usage (android default usage - multilist data)
	private ArrayList 	mMediaIds = null;
	
	/**
	 * Media ids are appended to this in getCurrentUri. It is null in single-string mode, and
	 * resetBaseUri swaps in a different base.
	 */
	private Uri 		mBaseUri = null;
	private String 		mStrUri = null;

	// - same data
	private int 		mPlayListLen = 0;
	/**
	 * Index into whichever list is active; setters store it without a range check.
	 */
	private int 		mCurrentPlayIdx = 0;
	/**
	 * Stored and returned as given; it starts at 3.
	 */
	private int 		mRepeatMode = 3;
	
	/**
	 * Single-item mode. With remote control, the list holds only this item at index 0 and its
	 * length is 1; without remote control, mMediaIds is null and the length is 0.
	 */
	public PlayerListManager(SendPlayList.Item item, Context context) {
		AppLog.verbose(LOG_TAG, "PlayerListManager()");
		m_Context 	= context;
		mMultiMode	= false;
		
		if (VideoFeature.supportsRemoteControl()) {
			clearItems();
			
			AppLog.debug(LOG_TAG, "SendPlayList.getItems(): " + SendPlayList.getItems());
			mPlayListItems = new ArrayList<SendPlayList.Item>();
			
			mPlayListItems.add(item);
		
		} else {
			mMediaIds 	= null;
		}
		
		mBaseUri 		= VideoUris.DEFAULT_BASE_URI;
		mStrUri 		= null;
		
		updateTotalNum();
		
		mCurrentPlayIdx = 0;
	}

	public PlayerListManager(Context context) {
		AppLog.verbose(LOG_TAG, "PlayerListManager()");
		m_Context 	= context;
		mMultiMode	= true;
		
		if (VideoFeature.supportsRemoteControl()) {
			// With frame stepping, the shared items are copied into a private list, and the shared
			// list is cleared at the end of the constructor. Otherwise the list returned by
			// SendPlayList.getItems() is kept without copying.
			if (VideoFeature.isFrameStepEnabled()) {
				clearItems();
				
				AppLog.debug(LOG_TAG, "SendPlayList.getItems(): " + SendPlayList.getItems());
				if (SendPlayList.getItems() != null) {
					mPlayListItems = new ArrayList<SendPlayList.Item>();
					mPlayListItems.addAll(SendPlayList.getItems());
				}
			} else
			mPlayListItems = SendPlayList.getItems();
			AppLog.debug(LOG_TAG, "mPlayListItems: " + mPlayListItems);
		
		} else {
			mMediaIds 	= null;
		}
		
		mBaseUri 		= VideoUris.DEFAULT_BASE_URI;
		mStrUri 		= null;
		
		updateTotalNum();
		
		// Starts at SendPlayList's current index only when the AOT service is bound; otherwise it
		// starts at 0.
		if (VideoFeature.isAotServiceBound()) {
			mCurrentPlayIdx = SendPlayList.getCurrentIndex();
		} else
			mCurrentPlayIdx = 0;
		
		// Runs only after the copy and the index read above, which both need the shared contents.
		if (VideoFeature.supportsRemoteControl() && VideoFeature.isFrameStepEnabled()) {
			SendPlayList.clearItems();
		}
	}
	
	public PlayerListManager(VideoParcelable videoParcelable, Context context) {
		AppLog.verbose(LOG_TAG, "PlayerListManager()");
		m_Context 	= context;
		mMultiMode	= true;
		
		if (VideoFeature.supportsRemoteControl()) {
			// Either branch leaves remote-control mode with no items; this constructor fills a
			// list only in the media-id mode.
			if (VideoFeature.isFrameStepEnabled()) {
				clearItems();
			} else
			mPlayListItems = null;
		
		} else {
			if (videoParcelable != null) {
				// Unchecked cast; the accessors later unbox its elements as Long.
				mMediaIds 	= (ArrayList) videoParcelable.getList();
			} else {
				mMediaIds 	= null;
			}
		}
		
		mBaseUri 		= VideoUris.DEFAULT_BASE_URI;
		mStrUri 		= null;
		
		updateTotalNum();
		
		mCurrentPlayIdx = 0;
	}

	public PlayerListManager(String str, Context context) {
		AppLog.verbose(LOG_TAG, "PlayerListManager()");
		m_Context 	= context;
		mMultiMode	= false;
		
		if (VideoFeature.supportsRemoteControl()) {
			if (VideoFeature.isFrameStepEnabled())
			{
				clearItems();
			} else
			mPlayListItems = null;
			
		} else {
			mMediaIds 	= null;
		}
		
		// Single-string mode: there is no base Uri, and updateTotalNum counts the list as 1
		// whatever the lists hold.
		mBaseUri 		= null;
		mStrUri 		= str;
		
		updateTotalNum();
		
		mCurrentPlayIdx = 0;
	}
	
	/**
	 * Returns the manager to an empty state and drops the context. With frame stepping, clearItems
	 * also empties the list object itself.
	 */
	public void destroy() {
		AppLog.info(LOG_TAG, "listDestroy()");
		m_Context 	= null;
		mMultiMode	= false;
		
		if (VideoFeature.supportsRemoteControl()) {
			if (VideoFeature.isFrameStepEnabled())
			{
				clearItems();
			} else
			if(mPlayListItems != null)
				mPlayListItems = null;
			
		} else {
			mMediaIds 	= null;
		}
		
		mBaseUri 		= null;
		mStrUri 		= null;
		
		mPlayListLen 	= 0;
		mCurrentPlayIdx = 0;
	}

	public void resetBaseUri() {
		mBaseUri 	= VideoUris.RESET_BASE_URI;
	}

	/**
	 * Returns 0 when there is no item list. The index is not range-checked here, so callers must
	 * keep it within the list.
	 */
	public long getCurrentItemId() {
		if(mPlayListItems != null)
			return ((Item) mPlayListItems.get(mCurrentPlayIdx)).id;
		else
			return 0;
	}

	public String getCurrentTitle() {
		if(mPlayListItems != null)
			return ((Item) mPlayListItems.get(mCurrentPlayIdx)).title;
		else
			return null;
	}
	
	public String getCurrentName() {
		if(mPlayListItems != null)
			return ((Item)mPlayListItems.get(mCurrentPlayIdx)).subtitle;
		else
			return null;
	}

	/**
	 * Empties the list object before dropping the reference, so any other holder of that same list
	 * also sees it empty.
	 */
	public void clearItems() {
		if(mPlayListItems != null) {
			mPlayListItems.clear();
			mPlayListItems = null;
		}
		mCurrentPlayIdx = 0;
		mPlayListLen 	= 0;
	}
	
	public int getCurrentIndex() {
		return mCurrentPlayIdx;
	}
	
	/**
	 * Stores the index without bounds checking, then mirrors it to SendPlayList under the same
	 * conditions used in setCurrentIndexFromMediaId and removeIndex3.
	 */
	public void setCurrentIndex(int idx) {
		mCurrentPlayIdx = idx;
		
		if (VideoFeature.supportsRemoteControl()) {
			if (!VideoFeature.isFrameStepEnabled()) {
				
				if (VideoFeature.isAotServiceBound()) {
					SendPlayList.setCurrentIndex(mCurrentPlayIdx);
				}
			}
		}
	}
	
	public boolean isMultiMode() {
		return mMultiMode;
	}

	public ArrayList getItems() {
		return mPlayListItems;
	}

	public void setItems(ArrayList items) {
		mPlayListItems = items;
	}
	
	public int getResumeTime() {
		return mResumeTime;
	}
	
	public void setResumeTime(int time) {
		mResumeTime = time;
	}

	/**
	 * A string Uri takes priority and counts as 1. Otherwise the length is the size of the list
	 * chosen by the remote-control flag, or 0 when that list is null.
	 */
	private void updateTotalNum() {
    	AppLog.debug(LOG_TAG, "setTotalNum()  mPlayListItems: " + mPlayListItems);
		AppLog.debug(LOG_TAG, "m_strUri: " + mStrUri);
		
		if (mStrUri != null) {
			mPlayListLen = 1;	// for single mode
		} else {
			if (VideoFeature.supportsRemoteControl()) {
				if (mPlayListItems != null) {
					mPlayListLen = mPlayListItems.size();
					AppLog.debug(LOG_TAG, "mPlayListLen: "+ mPlayListLen);
				} else {
					mPlayListLen = 0;
				}
			} else {
				if (mMediaIds != null) {
					mPlayListLen = mMediaIds.size();
				} else {
					mPlayListLen = 0;
				}
			}
		}
	}

	/**
	 * Recomputes first, so the result reflects changes made through setItems or directly on the
	 * list from getItems.
	 */
	public int getTotalNum3() {
    	AppLog.debug(LOG_TAG, "getTotalNum()  mPlayListItems: " + mPlayListItems);
		updateTotalNum();
		AppLog.debug(LOG_TAG, "mPlayListLen: "+ mPlayListLen);
		return mPlayListLen;
	}
		
	/**
	 * For example, with media id 42 the result is the base Uri with "/42" appended. It returns
	 * null when the active list is null or the index is out of range.
	 */
	public Uri getCurrentUri() {
	    Uri uri = null;
	    long mediaId = -1;
	    AppLog.info(LOG_TAG, "getCurrentUriFromMultiList()  mCurrentPlayIdx: " + mCurrentPlayIdx);
	    AppLog.debug(LOG_TAG, "                              mPlayListLen: " + mPlayListLen);
	    
	    if (VideoFeature.supportsRemoteControl()) {
	    	if (mPlayListItems != null) {	    
	    		try {
	    			mediaId = ((Item) mPlayListItems.get(mCurrentPlayIdx)).id;
	    			uri = ContentUris.withAppendedId(mBaseUri, mediaId);
	    		} catch (IndexOutOfBoundsException exception) {
	    			AppLog.info(LOG_TAG, "error: " + exception.getMessage(), exception);
	    		}
	    	}
	    } else {
	    	if (mMediaIds != null) {	    
	    		try {
	    			mediaId = (Long) mMediaIds.get(mCurrentPlayIdx);
	    			uri = ContentUris.withAppendedId(mBaseUri, mediaId);
	    		} catch (IndexOutOfBoundsException exception) {
	    			AppLog.info(LOG_TAG, "error: " + exception.getMessage(), exception);
	    		}
	    	}
	    }
	    return uri;
	}
	
	/**
	 * Returns -1 when there is no list or the index is out of range.
	 */
	public long getCurrentMediaId() {
	    long mediaId = -1;
	    AppLog.info(LOG_TAG, "getCurrentMediaIdFromMultiList()  mCurrentPlayIdx: " + mCurrentPlayIdx);
	    AppLog.debug(LOG_TAG, "                                  mPlayListLen: " + mPlayListLen);
	    
	    if (VideoFeature.supportsRemoteControl()) {
	    	if (mPlayListItems != null) {	    
	    		try {
	    			mediaId = ((Item) mPlayListItems.get(mCurrentPlayIdx)).id;
	    		} catch (IndexOutOfBoundsException exception) {
	    			AppLog.info(LOG_TAG, "error: " + exception.getMessage(), exception);
	    		}
	    	}
	    } else {
	    	if (mMediaIds != null) {	    
	    		try {
	    			mediaId = (Long) mMediaIds.get(mCurrentPlayIdx);
	    		} catch (IndexOutOfBoundsException exception) {
	    			AppLog.info(LOG_TAG, "error: " + exception.getMessage(), exception);
	    		}
	    	}
	    }
	    
	    return mediaId;
	}
	
	/**
	 * set mCurrentPlayIdx from mediaId
	 */
	public void setCurrentIndexFromMediaId(long mediaId) {
		AppLog.info(LOG_TAG, "setCurrentPlayIdxFromMediaIdInMultiList()  mediaId: " + mediaId);
        AppLog.debug(LOG_TAG, "                                           mPlayListLen: " + mPlayListLen);
        
	    // The length is recomputed so the loop covers the current list. The first matching id
	    // wins; if nothing matches, the index stays as it was.
	    int playListLen = getTotalNum3();
	    if (VideoFeature.supportsRemoteControl()) {
		    if (mPlayListItems != null) {	    
		    	for(int i = 0; i < playListLen; i++) {
		    		try {
		    			long listMediaId = ((Item)mPlayListItems.get(i)).id;
		    			if (mediaId == listMediaId) {
		    				mCurrentPlayIdx = i;
		    				AppLog.debug(LOG_TAG, " mCurrentPlayIdx: " + mCurrentPlayIdx);
		    				
		    				if (!VideoFeature.isFrameStepEnabled()) {
		    					
		    	    			if (VideoFeature.isAotServiceBound()) {
		    	    				SendPlayList.setCurrentIndex(mCurrentPlayIdx);
		    	    			}
		    				}
		    				break;
		    			}
		    		} catch (IndexOutOfBoundsException exception) {
		    			AppLog.info(LOG_TAG, "error: " + exception.getMessage(), exception);
		    			break;
		    		}
		    	}
		    }
	    } else {
		    if (mMediaIds != null) {	    
		    	for (int i = 0; i < playListLen; i++) {
		    		try {
		    			long listMediaId = (Long) mMediaIds.get(i);
		    			if (mediaId == listMediaId) {
		    				mCurrentPlayIdx = i;
		    				break;
		    			}
		    		} catch (IndexOutOfBoundsException exception) {
		    			AppLog.info(LOG_TAG, "error: " + exception.getMessage(), exception);
		    			break;
		    		}
		    	}
		    }
	    }
	    AppLog.debug(LOG_TAG, "mCurrentPlayIdx: " + mCurrentPlayIdx);
	}
	
	/**
	 * Removes only the item that is playing, and only in multi mode when at least two items exist.
	 * For example, with length 3 and index 2, removing leaves length 2 and the index wraps to 0.
	 * Removing index 1 keeps the index at 1, which then points at the following item.
	 */
	public boolean removeIndex3(int idx) {
		boolean bRet = true;
		AppLog.info(LOG_TAG, "removeIndex()  index: " + idx);
		AppLog.debug(LOG_TAG, "mPlayListLen: " + mPlayListLen + ", mCurrentPlayIdx: " + mCurrentPlayIdx); 
		
		// The check and the removal both run under this instance's lock.
		synchronized (this) {
			if (idx < 0 || idx >= mPlayListLen || idx != mCurrentPlayIdx || mPlayListLen <= 1 || !mMultiMode) {
				AppLog.warn(LOG_TAG, "return false;");
				return false;
			}
			
			if (VideoFeature.supportsRemoteControl()) {
				if (mPlayListItems != null) {	    
				    mPlayListItems.remove(idx);
					// Decremented in place rather than recomputed, so it stays in step with the
					// removal just made.
					mPlayListLen--;
					
					if (mCurrentPlayIdx >= mPlayListLen) {
						AppLog.debug(LOG_TAG, "mCurrentPlayIdx = 0");
						mCurrentPlayIdx = 0;	// next play를 index = 0 부터 하기 위해서 
						
	    				if (!VideoFeature.isFrameStepEnabled()) {
	    					
	    	    			if (VideoFeature.isAotServiceBound()) {
	    	    				SendPlayList.setCurrentIndex(mCurrentPlayIdx);
	    	    			}
	    				}
					}
				
				} else {
					AppLog.warn(LOG_TAG, "return false;");
					bRet = false;
				}
			} else {
				if (mMediaIds != null) {	    
					mMediaIds.remove(idx);
					mPlayListLen--;
					
					if (mCurrentPlayIdx >= mPlayListLen) {
						AppLog.debug(LOG_TAG, "mCurrentPlayIdx = 0");
						mCurrentPlayIdx = 0;	// next play를 index = 0 부터 하기 위해서 
					}
				} else {
					AppLog.warn(LOG_TAG, "return false;");
					bRet = false;
				}
			}
			
			return bRet;
		}
	}

	/**
	 * Applies only in remote-control mode; the index must be valid for the item list.
	 */
	public void setItemValue(int index, int bookmarkTime) {
		if (VideoFeature.supportsRemoteControl()) {
			if (mPlayListItems != null) {
				Item playListItem = (Item) mPlayListItems.get(index);
				playListItem.bookmark = bookmarkTime;
				mPlayListItems.set(index, playListItem);
			}
		}
	}
	
	public void setListener(PlayListInfo listener) {
		mPlayListListener = listener;
	}
	public PlayListInfo getListener() {
		return mPlayListListener;
	}

	/**
	 * Each item is converted with fromSendItem, and items it returns null for are skipped. The
	 * index is then set, and the local items are dropped. With frame stepping, clearItems also
	 * resets the index and length to 0. Otherwise the list is emptied but kept, and mPlayListLen
	 * is updated only on the next getTotalNum3.
	 */
	public void makeAotPlayList(int currentPlayIdx) {
		AppLog.info(LOG_TAG, "makeAOTSendPlayListFromItems()  mPlayListItems: " + mPlayListItems + ", currentPlayIdx: " + currentPlayIdx);
		
		AOTSendPlayList.reset();
		if (mPlayListItems != null) {	    
			for (Object object : mPlayListItems) {
				Item item = (Item) object;
				AOTSendPlayList.Item aotItem = AOTSendPlayList.fromSendItem(item);
				if (aotItem != null) {
					AOTSendPlayList.addItem(aotItem);
				}
			}
			
			// The index is passed as given and is not adjusted for any items skipped above.
			AOTSendPlayList.setCurrentIndex(currentPlayIdx);
			
			if (VideoFeature.isFrameStepEnabled()) {
				clearItems();
			} else
				mPlayListItems.clear();
		}
	}

	public void setRepeatMode(int iRepeatMode) {
		mRepeatMode = iRepeatMode;
	}

	public int getRepeatMode() {
		return mRepeatMode;
	}

	/** True when the list holds an item that can be handed over to the DLNA app. */
	public boolean hasMediaLinkTarget() {
		// Uses the same count as getTotalNum3, so single-string mode always returns true.
		return getTotalNum3() > 0;
	}
}
