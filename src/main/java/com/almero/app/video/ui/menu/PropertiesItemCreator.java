/*
 * Parcelable creator for PropertiesItem. Unparceling goes through the PropertiesItem(Parcel)
 * constructor, which must read fields in the order they were written. newArray returns a typed
 * array.
 */
package com.almero.app.video.ui.menu;

import android.os.Parcel;
import android.os.Parcelable;

class PropertiesItemCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public PropertiesItem readFromParcel(Parcel source) {
        PropertiesItem s = new PropertiesItem(source);
        return s;
    }

    public PropertiesItem[] createArray(int size) {
        return new PropertiesItem[size];
    }

}
