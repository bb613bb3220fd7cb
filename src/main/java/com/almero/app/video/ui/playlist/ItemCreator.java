/*
 * Parcelable creator for SendPlayList.Item. The untyped interface methods delegate to typed ones
 * that call the Item(Parcel) constructor or allocate an Item array of the requested length, whose
 * slots stay null.
 */
package com.almero.app.video.ui.playlist;

import android.os.Parcel;

class ItemCreator implements android.os.Parcelable.Creator {

    ItemCreator() {
    }

    @Override
    public Object createFromParcel(Parcel parcel) {
        return (createItemFromParcel(parcel));
    }

    @Override
    public Object[] newArray(int i) {
        return ((Object []) (createItemArray(i)));
    }

    public SendPlayList.Item createItemFromParcel(Parcel parcel) {
        return new SendPlayList.Item(parcel);
    }

    public SendPlayList.Item[] createItemArray(int i) {
        return new SendPlayList.Item[i];
    }
}
