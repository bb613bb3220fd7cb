/*
 * Tracks which video the player shows. In single-path mode it reports one item. In playlist mode
 * it reads AOTSendPlayList items, or a list of Long ids when remote control support is off, and
 * builds content URIs by appending the current item's media id to a base URI. When remote control
 * is supported, the current index is mirrored into AOTSendPlayList. mPlayListLen is recomputed
 * only by getTotalNum, and removeIndex checks against that stored value, so getTotalNum must run
 * first.
 */
package com.almero.app.video.aot.player;

import android.content.ContentUris;
import android.content.Context;
import android.net.Uri;

import com.almero.app.video.aot.playlist.AOTSendPlayList;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class PlayerListManager {

	private Context mContext = null;

	private boolean mUsePlayList = false;
	/**
	 * Elements are read as Long media ids; consulted only when remote control support is off.
	 */
	private ArrayList mMultiList = null;
	/**
	 * Elements are AOTSendPlayList.Item; consulted only when remote control support is on.
	 */
	private ArrayList mPlayListItems = null;

	private Uri mBaseUri = null;

	private int mCurrentPlayIdx = 0;
	/**
	 * Cached count; stays 0 until getTotalNum runs, and while it is 0 removeIndex refuses every
	 * index.
	 */
	private int mPlayListLen = 0;

	private String mSinglePath = null;

	public PlayerListManager(String singlePath, Context context) {
		mContext = context;
		mUsePlayList = false;

		if (VideoFeature.supportsRemoteControl()) {
			mPlayListItems = null;
		} else {
			mMultiList = null;
		}
		mBaseUri = null;
		mSinglePath = singlePath;
		mPlayListLen = 0;
		mCurrentPlayIdx = 0;
	}

	public PlayerListManager(Context context) {
		mContext = context;
		mUsePlayList = true;

		if (VideoFeature.supportsRemoteControl()) {
			mPlayListItems = AOTSendPlayList.getPlayList();
			AppLog.verbose("PlayerListManager", "mPlayListItems: "+mPlayListItems);
		} else {
			mMultiList = null;
		}
		mBaseUri = VideoUris.PLAYLIST_URI;
		mSinglePath = null;
		mPlayListLen = 0;

		// Resumes from the index AOTSendPlayList already holds instead of starting at 0.
		mCurrentPlayIdx = com.almero.app.video.aot.playlist.AOTSendPlayList.getCurrentIndex();
	}


	public void destroy() {
		AppLog.debug("PlayerListManager", "listDestroy()");

		mContext = null;
		mUsePlayList = false;

		if (VideoFeature.supportsRemoteControl()) {
			if (mPlayListItems != null) {
				mPlayListItems = null;
			}
		} else {
			mMultiList = null;
		}
		mBaseUri = null;
		mSinglePath = null;
		mPlayListLen = 0;
		mCurrentPlayIdx = 0;
	}

	public void setDefaultUri() {
		mBaseUri = VideoUris.DEFAULT_URI;
	}


	public int getCurrentIndex() {
		return mCurrentPlayIdx;
	}

	/**
	 * No range check; an out-of-range index makes getCurrentUri and getCurrentItem return null.
	 */
	public void setCurrentIndex(int index) {
		mCurrentPlayIdx = index;

		if (VideoFeature.supportsRemoteControl()) {
			com.almero.app.video.aot.playlist.AOTSendPlayList.setCurrentIndex(mCurrentPlayIdx);
		}
	}

	public boolean isMultiMode() {
		return mUsePlayList;
	}

	/**
	 * Also stores the result in mPlayListLen. Single-path mode counts 1 when a path was given and
	 * 0 otherwise.
	 */
	public int getTotalNum() {
		AppLog.verbose("PlayerListManager", "getTotalNum()  mPlayListItems: "+mPlayListItems);

		if (mUsePlayList) {
			if (VideoFeature.supportsRemoteControl()) {
				if (mPlayListItems != null) {
					mPlayListLen = mPlayListItems.size();
					AppLog.verbose("PlayerListManager", "mPlayListLen: "+mPlayListLen);
				}
				else {
					mPlayListLen = 0;
				}
			} else {
				if (mMultiList != null) {
					mPlayListLen = mMultiList.size();
				} else {
					mPlayListLen = 0;
				}
			}
		} else {
			if (mSinglePath != null) {
				mPlayListLen = 1;
			} else {
				mPlayListLen = 0;
			}

		}

		return mPlayListLen;
	}

	public Uri getCurrentUri() {
		AppLog.debug("PlayerListManager", "getCurrentUriFromMultiList()  mCurrentPlayIdx: "+mCurrentPlayIdx);
		AppLog.verbose("PlayerListManager", "                              mPlayListLen: "+mPlayListLen);
		if (VideoFeature.supportsRemoteControl()) {
			if (mPlayListItems != null) {
				try {
					// With PLAYLIST_URI as base and an item whose mediaId is 42, the result is
					// that URI with "/42" appended.
					AOTSendPlayList.Item item = (AOTSendPlayList.Item)mPlayListItems.get(mCurrentPlayIdx);
					long id = item.mediaId;
					Uri uri = ContentUris.withAppendedId(mBaseUri, id);
					return uri;
				} catch (IndexOutOfBoundsException e) {
					AppLog.debug("PlayerListManager", "error: "+e.getMessage(), e);
					return null;
				}
			}
		} else {
			if (mMultiList != null) {
				try {
					// The same lookup for the Long-id list; an index past the end is caught and
					// turned into null.
					long id = (Long)mMultiList.get(mCurrentPlayIdx);
					Uri uri = ContentUris.withAppendedId(mBaseUri, id);
					return uri;
				} catch (IndexOutOfBoundsException e) {
					AppLog.debug("PlayerListManager", "error: "+e.getMessage(), e);
					return null;
				}
			}
		}

		// Reached when the active list is null, which includes single-path mode with remote
		// control support on.
		return null;
	}

	/**
	 * Only the remote-control list holds items, so with remote control support off this returns
	 * null.
	 */
	public AOTSendPlayList.Item getCurrentItem() {
		AppLog.debug("PlayerListManager", "getCurrentItemFromMultiList()  mCurrentPlayIdx: "+mCurrentPlayIdx);
		AppLog.verbose("PlayerListManager", "                               mPlayListLen: "+mPlayListLen);
		AOTSendPlayList.Item item = null;
		if (VideoFeature.supportsRemoteControl()) {
			if (mPlayListItems != null) {
				try {
					item = (AOTSendPlayList.Item)mPlayListItems.get(mCurrentPlayIdx);
				} catch (IndexOutOfBoundsException e) {
					AppLog.debug("PlayerListManager", "error: "+e.getMessage(), e);
					item = null;
				}
			}
		}

		AppLog.verbose("PlayerListManager", "item: "+item);
		return item;
	}

	/**
	 * Removes only the entry that is currently playing, and only when at least two entries remain.
	 * It returns false otherwise and in single-path mode.
	 */
	public boolean removeIndex(int playIdx) {
		AppLog.debug("PlayerListManager", "removeIndex()  index: "+playIdx);
		AppLog.verbose("PlayerListManager", "mPlayListLen: "+ mPlayListLen +", mCurrentPlayIdx: "+ mCurrentPlayIdx);

		synchronized (this) {
			boolean res = true;
			if ((playIdx < 0) || (playIdx >= mPlayListLen) || (playIdx != mCurrentPlayIdx)) {
				AppLog.warn("PlayerListManager", "return false;");
				return false;
			}
			if (mPlayListLen <= 1) {
				AppLog.warn("PlayerListManager", "return false;");
				return false;
			}
			if (mUsePlayList) {
				if (VideoFeature.supportsRemoteControl()) {
					if (mPlayListItems != null) {
						mPlayListItems.remove(playIdx);
						mPlayListLen--;

						// With length 3 and current index 2, removing index 2 leaves length 2, so
						// the index wraps to 0. With current index 1, removing 1 leaves the index
						// at 1, which now points at the entry that followed.
						if (mCurrentPlayIdx >= mPlayListLen) {
							// When the last index is removed, reset to first index.
							AppLog.verbose("PlayerListManager", "mCurrentPlayIdx = 0");
							mCurrentPlayIdx = 0;

							// Only this branch pushes the wrapped index back to AOTSendPlayList;
							// when no wrap happens, the shared index is left as it was.
							AOTSendPlayList.setCurrentIndex(mCurrentPlayIdx);
						}

					} else {
						AppLog.warn("PlayerListManager", "return false;");
						res = false;
					}
				} else {
					if (mMultiList != null) {
						mMultiList.remove(playIdx);
						mPlayListLen--;

						if (mCurrentPlayIdx >= mPlayListLen) {
							// When the last index is removed, reset to first index.
							AppLog.verbose("PlayerListManager", "mCurrentPlayIdx = 0");
							mCurrentPlayIdx = 0;
						}

					} else {
						AppLog.warn("PlayerListManager", "return false;");
						res = false;
					}
				}
			} else {
				AppLog.warn("PlayerListManager", "return false;");
				return false;
			}

			return res;
		}
	}


	/**
	 * Writes the bookmark into the item at idx. Unlike the getters, an out-of-range idx is not
	 * caught here, and with remote control support off nothing happens.
	 */
	public void setItemValue(int idx, int bookmark) {
		if (VideoFeature.supportsRemoteControl()) {
			if (mPlayListItems != null) {
				AOTSendPlayList.Item item = (AOTSendPlayList.Item)mPlayListItems.get(idx);
				item.bookmark = bookmark;
				mPlayListItems.set(idx, item);
			}
		}
	}

}
