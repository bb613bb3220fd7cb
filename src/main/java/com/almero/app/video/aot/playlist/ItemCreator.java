/*
 * Parcelable creator for AOTSendPlayList.Item: createFromParcel builds an item with its Parcel
 * constructor, and newArray allocates an empty typed array, each through a public helper.
 */
package com.almero.app.video.aot.playlist;

import android.os.Parcel;
import android.os.Parcelable;

class ItemCreator implements Parcelable.Creator {

    @Override
    public AOTSendPlayList.Item createFromParcel(Parcel p) {
        return createItem(p);
    }

    @Override
    public AOTSendPlayList.Item[] newArray(int size) {
        return newItemArray(size);
    }

    public AOTSendPlayList.Item createItem(Parcel p) {
        return new AOTSendPlayList.Item(p);
    }

    public AOTSendPlayList.Item[] newItemArray(int size) {
        return new AOTSendPlayList.Item[size];
    }
}
