/*
 * Holds one playlist for the whole process in static state, in one of two forms chosen by
 * VideoFeature.supportsRemoteControl(): full Item records or plain media ids, plus a shared
 * current index. Callers run initLists, fill the list with createItem and addItem or with addId,
 * then set the index. getCurrentUri turns the entry at that index into a video content URI.
 * makeAotPlayList copies the items into AOTSendPlayList and then discards them. Item is Parcelable
 * and writes its fields in a fixed order.
 */
package com.almero.app.video.ui.playlist;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Parcel;
import android.os.Parcelable;
import android.provider.MediaStore.Video;

import com.almero.app.video.aot.playlist.AOTSendPlayList;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.common.VideoUris;
import com.almero.app.video.ui.playlist.local.DisplayNameSettings;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.util.VideoUtil;

import java.util.ArrayList;
import java.util.Iterator;

public class SendPlayList {

    /**
     * Raw list of Item used in remote-control mode. It stays null until initLists runs, and
     * clearItems sets it back to null.
     */
    public static ArrayList items = null;
    /**
     * Raw list of Long media ids, used when remote control is not supported.
     */
    public static ArrayList ids = null;
    /**
     * Never checked against the list size when set. getCurrentUri handles an out-of-range value.
     */
    public static int currentIndex = 0;
    
    private static final String LOG_TAG = "MOVIE_SendPlayList";
    
    /**
     * An existing list is cleared rather than replaced. currentIndex is reset only in
     * remote-control mode, and the list for the other mode is left untouched.
     */
    public static final void initLists() {
        if (VideoFeature.supportsRemoteControl()) {
            if (items == null) 
                items = new ArrayList();
            else 
                items.clear();
            currentIndex = 0;
        } else {
            if (ids == null) 
                ids = new ArrayList();
            else 
                ids.clear();
        }
    }
    
    /**
     * Reads the row at the cursor's current position, looking each column up by name, so the
     * cursor must project _ID, DURATION, DATA, DATE_MODIFIED, BOOKMARK, SIZE and TITLE. The CRC64
     * of the data path goes into the Item's pathSize field, and subtitle and album are left null.
     */
    public static Item createItem(Context context, Cursor cursor) {
        long id = cursor.getLong(cursor.getColumnIndex(Video.Media._ID));
        long duration = cursor.getLong(cursor.getColumnIndex(Video.Media.DURATION));
        long pathHash = VideoUtil.computeCrc64(cursor.getString(cursor.getColumnIndex(Video.Media.DATA)));
        long dateModified = cursor.getLong(cursor.getColumnIndex(Video.Media.DATE_MODIFIED));
        int bookmark = cursor.getInt(cursor.getColumnIndex(Video.Media.BOOKMARK));
        String path = cursor.getString(cursor.getColumnIndex(Video.Media.DATA));
        long size = cursor.getLong(cursor.getColumnIndex(Video.Media.SIZE));
        String title = null;
        // Display mode 2 takes the title from the file name of the path. Any other mode uses the
        // TITLE column.
        if (DisplayNameSettings.loadDisplayMode(context) == 2) {
            title = VideoUtil.getFileName(path);
        } else {
            title = cursor.getString(cursor.getColumnIndex(Video.Media.TITLE));
        }
        return new Item(id, duration, pathHash, dateModified, bookmark, title, path, size, null, null);
    }

    /**
     * If initLists has not created the list, or clearItems has nulled it, the item is dropped and
     * only a log line is written.
     */
    public static final void addItem(Item item) {
        if (items != null) 
            items.add(item);
        else 
            AppLog.info(LOG_TAG, "sPlayListItems -> null");
    }
    
    /**
     * Maps an AOTSendPlayList item back to an Item field by field, with subtitle and album left
     * null.
     */
    public static final Item fromAotItem(AOTSendPlayList.Item item) {
        return new Item(item.mediaId, item.duration, item.pathHash, item.dateModified, item.bookmark, new String(item.title), 
                new String(item.path), item.size, null, null);
    }
    
    public static final ArrayList getItems() {
        return items;
    }
    
    /**
     * Returns 0 rather than failing when no item list exists.
     */
    public static final int getItemCount() {
        return items != null ? items.size() : 0;
    }

    /**
     * Sets items to null rather than just emptying it, so later addItem calls are ignored until
     * initLists runs again. The ids list is not touched.
     */
    public static final void clearItems() {
        AppLog.info(LOG_TAG, "==========================================================================");
        AppLog.info(LOG_TAG, " clear()");
        AppLog.info(LOG_TAG, "==========================================================================");
        if (items != null) {
            items.clear();
            items = null;
        }
        currentIndex = 0;
    }
    
    /**
     * Example: with ids [12, 57] and currentIndex 1, the URI gets 57 appended. Index 2, or any
     * negative index, throws IndexOutOfBoundsException, which is logged, and the method returns
     * null. It also returns null when the list for the current mode is null.
     */
    public static final Uri getCurrentUri() {
        AppLog.debug(LOG_TAG, "getCurrentUriFromMultiList()  sCurrentPlayIdx: " + currentIndex);
        long id = 0;
        if (VideoFeature.supportsRemoteControl()) {
            if (items != null) {
                try {
                    Item item = (Item) items.get(currentIndex);
                    id = item.id;
                    return ContentUris.withAppendedId(VideoUris.CONTENT_URI, id);
                } catch (IndexOutOfBoundsException e) {
                    AppLog.debug(LOG_TAG, "error: " + e.getMessage(), e);
                }
            }
        } else {
            if (ids != null) {
                try {
                    id = ((Long) ids.get(currentIndex)).longValue();
                    return ContentUris.withAppendedId(VideoUris.CONTENT_URI, id);
                } catch (IndexOutOfBoundsException e) {
                    AppLog.debug(LOG_TAG, "error: " + e.getMessage(), e);
                }
            }
        }
        return null;
    }
    
    public static final int getCurrentIndex() {
        AppLog.verbose(LOG_TAG, "getCurrentPlayIdx()  sCurrentPlayIdx: " + currentIndex);
        return currentIndex;
    }
    
    /**
     * The value is not checked against the list size here; getCurrentUri handles out-of-range
     * indexes. With no list for the current mode the index is forced to 0.
     */
    public static final void setCurrentIndex(int currentPlayIdx) {
        AppLog.verbose(LOG_TAG, "setCurrentPlayIdx()  currentPlayIdx: " + currentPlayIdx);
        if (VideoFeature.supportsRemoteControl() ? items != null : ids != null) 
            currentIndex = currentPlayIdx;
        else {
            AppLog.verbose(LOG_TAG, "sPlayListItems -> null");
            currentIndex = 0;
        }
    }

    /**
     * When ids is null the id is dropped silently, with no log line, unlike addItem.
     */
    public static final void addId(long id) {
        if (ids != null) {
            AppLog.verbose(LOG_TAG, "ID : " + id);
            ids.add(Long.valueOf(id));
        }
    }
    
    public static final ArrayList getIds() {
        return (ids != null) ? ids : null;
    }

    /**
     * Resets the AOT list and converts each item in order, skipping any that fromSendItem returns
     * null for. The index comes from the argument, not from currentIndex. clearItems runs even
     * when items is null, so afterwards items is null and currentIndex is 0.
     */
    public static final void makeAotPlayList(int currentPlayIdx) {
        AppLog.debug(LOG_TAG, "makeAOTSendPlayListFromItems()  currentPlayIdx: " + currentPlayIdx + ", sPlayListItems: " + items);
        if (items != null) {
            AOTSendPlayList.reset();
            AOTSendPlayList.Item aotItem = null;
            final Iterator it = items.iterator();
            while (it.hasNext()) {
                aotItem = AOTSendPlayList.fromSendItem((Item) it.next());
                if (aotItem != null) {
                    AOTSendPlayList.addItem(aotItem);
                }
            }
            AOTSendPlayList.setCurrentIndex(currentPlayIdx);
        }
        clearItems();       
    }

    /**
     * Despite its name, pathSize holds the CRC64 of the file path when built by createItem.
     */
    public static final class Item implements Parcelable {
        public long id;
        public long duration;
        public long pathSize;
        public long dateModified;
        public int bookmark;
        public String title;
        public String path;
        public long size;
        public String subtitle;
        public String album;

        public Item(long id, long duration, long pathSize, long dateModified, int bookmark, String title, String path, 
                long size, String subtitle, String album) {
            this.id = id;
            this.duration = duration;
            this.pathSize = pathSize;
            this.dateModified = dateModified;
            this.bookmark = bookmark;
            this.title = title;
            this.path = path;
            this.size = size;
            this.subtitle = subtitle;
            this.album = album;
        }

        public int describeContents() {
            return 0;
        }

        /**
         * Write order must match readFromParcel exactly; any change to one needs the same change
         * to the other.
         */
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeLong(this.id);
            dest.writeLong(this.duration);
            dest.writeLong(this.pathSize);
            dest.writeLong(this.dateModified);
            dest.writeInt(this.bookmark);
            dest.writeString(this.title);
            dest.writeString(this.path);
            dest.writeLong(this.size);
            dest.writeString(this.subtitle);
            dest.writeString(this.album);
        }

        /**
         * Android's Parcelable contract looks up this static CREATOR field by name to rebuild
         * items from a Parcel.
         */
        public static final Parcelable.Creator CREATOR = new ItemCreator(); 

        /**
         * Used when rebuilding from a Parcel; every field is filled by readFromParcel.
         */
        Item(Parcel in) {
            readFromParcel(in);
        }

        public void readFromParcel(Parcel in) {
            this.id = in.readLong();
            this.duration = in.readLong();
            this.pathSize = in.readLong();
            this.dateModified = in.readLong();
            this.bookmark = in.readInt();
            this.title = in.readString();
            this.path = in.readString();
            this.size = in.readLong();
            this.subtitle = in.readString();
            this.album = in.readString();
        }
    }
}
