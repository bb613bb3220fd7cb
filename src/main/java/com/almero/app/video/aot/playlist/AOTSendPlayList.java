/*
 * Keeps a process-wide static playlist that is built up item by item and later handed to
 * SendPlayList. When remote control is supported, reset prepares playList of Item records plus
 * currentIndex; otherwise it prepares playIds, a list of media ids. Items come from a media cursor
 * or from SendPlayList items. makeSendPlayList converts the collected list, sets SendPlayList's
 * current index and then discards playList, so reset must run again before more items can be
 * added.
 */
package com.almero.app.video.aot.playlist;

import android.database.Cursor;
import android.os.Parcel;
import android.os.Parcelable;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.SendPlayList;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.util.ArrayList;

public class AOTSendPlayList {

	/**
	 * Only the list matching the remote-control feature is created by reset; the other keeps
	 * whatever it held, possibly null.
	 */
	public static ArrayList playIds = null;
	public static ArrayList playList = null;

	public static int currentIndex = 0;

	public static final void reset() {
		if (VideoFeature.supportsRemoteControl()){
			if (playList == null) {
				playList = new ArrayList<Item>();
			} else {
				playList.clear();
			}			
			currentIndex = 0;
		} else {
			if (playIds == null) {
				playIds = new ArrayList();
			} else {
				playIds.clear();
			}
		}
	}

	public static final Item fromCursor(Cursor cursor) {
		// The cursor is expected to have every column read here; _data feeds both the CRC64
		// pathHash and the Item's path.
		final long id = cursor.getLong(cursor.getColumnIndex("_id"));
		final long size = cursor.getLong(cursor.getColumnIndex("_size"));
		final long duration = cursor.getLong(cursor.getColumnIndex("duration"));
		final String fileName = cursor.getString(cursor.getColumnIndex("_data"));
		final long pathHash = VideoUtil.computeCrc64(fileName);
		final long dateModified = cursor.getLong(cursor.getColumnIndex("date_modified"));
		final int bookmark = cursor.getInt(cursor.getColumnIndex("bookmark"));
		final String title = cursor.getString(cursor.getColumnIndex("title"));
		final String sortBy = cursor.getString(cursor.getColumnIndex("_data"));
		return new Item(id, duration, pathHash, dateModified, bookmark, title, sortBy, size);
	}

	public static final void addItem(Item item) {
		// Items added while playList is null are logged and dropped; addId drops silently in the
		// same case.
		if (playList != null) {
			playList.add(item);
		} else
			AppLog.error("AOTSendPlayList", "sPlayListItems -> null");
	}

	@SuppressWarnings("unchecked")
	public static final void addId(long id) {
		if (playIds != null) {
			AppLog.error("AOTSendPlayList", "ID : " + id);
			playIds.add(id);
		}
	}

	public static final Item fromSendItem(SendPlayList.Item item) {
		final long id = item.id;
		final long duration = item.duration;
		// The hash slot is filled from pathSize as given, not recomputed from the path.
		final long pathHash = item.pathSize;
		final long dateModified = item.dateModified;
		final int bookmark = item.bookmark;
		final String title = new String(item.title);
		final String sortBy = new String(item.path);
		final long size = item.size;

		return new Item(id, duration, pathHash, dateModified, bookmark, title, sortBy, size);
	}

	public static final void makeSendPlayList(int currentPlayIdx) {
		AppLog.debug("AOTSendPlayList", "makeSendPlayListFromAOTItems()  currentPlayIdx: "
				+ currentPlayIdx + ", sPlayListItems: " + playList);
		// Source items for which fromAotItem returns null are skipped; clear2 then runs even when
		// playList was null.
		if (playList != null) {
			SendPlayList.initLists();
			for (Item item : (ArrayList<Item>) playList) {
				final SendPlayList.Item sendItem = SendPlayList.fromAotItem(item);
				if (sendItem != null) {
					SendPlayList.addItem(sendItem);
				}
			}
			SendPlayList.setCurrentIndex(currentPlayIdx);
		}
		clear2();
	}

	public static final void clear2() {
		AppLog.debug("AOTSendPlayList", "clear()  sPlayListItems: " + playList);
		// Only playList and currentIndex are reset; playIds is left as it is.
		if (playList != null) {
			playList.clear();
			playList = null;
		}
		currentIndex = 0;
	}

	public static final Item getCurrentItem() {
		Item result = null;
		if (playList != null) {
			final int size = playList.size();
			// Returns null without a list or when the index is at or past the end, e.g. index 3 in
			// a list of 3.
			if (currentIndex < size) result = (Item) playList.get(currentIndex);
		}
		return result;
	}

	public final static int getCurrentIndex() {
		return currentIndex;
	}

	public final static void setCurrentIndex(int index) {
		// No bounds check: any index is stored while a list exists, and getCurrentItem treats a
		// too-large index as no item.
		if (playList != null) {
			currentIndex = index;
		} else {
			AppLog.error("AOTSendPlayList", "sPlayListItems -> null");
			currentIndex = 0;
		}
	}

	public static final ArrayList getPlayList() {
		// Returns the live list, not a copy, so callers' changes affect this shared state.
		return playList;
	}

	/**
	 * Mutable record of one video that can be written to and rebuilt from an Android Parcel.
	 */
	public static final class Item implements Parcelable {
		public long mediaId;
		public long duration;
		public long pathHash;
		public long dateModified;
		public int bookmark;
		public String title;
		public String path;
		public long size;

		public Item(long mediaId, long duration, long pathHash, long dateModified,
				int bookmark, String title, String path, long size) {
			this.mediaId = mediaId;
			this.duration = duration;
			this.pathHash = pathHash;
			this.dateModified = dateModified;
			this.bookmark = bookmark;
			this.title = title;
			this.path = path;
			this.size = size;
		}

		Item(Parcel parcel) {
			readFromParcel(parcel);
		}

		@Override
		public int describeContents() {
			return 0;
		}

		@Override
		public void writeToParcel(Parcel parcel, int flags) {
			// Field order here must match readFromParcel exactly: four longs, an int, two strings,
			// then size.
			parcel.writeLong(this.mediaId);
			parcel.writeLong(this.duration);
			parcel.writeLong(this.pathHash);
			parcel.writeLong(this.dateModified);
			parcel.writeInt(this.bookmark);
			parcel.writeString(this.title);
			parcel.writeString(this.path);
			parcel.writeLong(this.size);
		}

		/**
		 * Android looks up this static CREATOR field when unparceling Item objects.
		 */
		public static final Creator CREATOR = new ItemCreator();

		public void readFromParcel(Parcel parcel) {
			this.mediaId = parcel.readLong();
			this.duration = parcel.readLong();
			this.pathHash = parcel.readLong();
			this.dateModified = parcel.readLong();
			this.bookmark = parcel.readInt();
			this.title = parcel.readString();
			this.path = parcel.readString();
			this.size = parcel.readLong();
		}
	}
}
