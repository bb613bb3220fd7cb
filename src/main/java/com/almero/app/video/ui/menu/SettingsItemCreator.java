/*
 * Parcelable creator for SettingsItem. Unparceling goes through the SettingsItem(Parcel)
 * constructor, which must read fields in the order they were written. newArray returns a typed
 * array.
 */
package com.almero.app.video.ui.menu;

import android.os.Parcel;
import android.os.Parcelable;

class SettingsItemCreator implements Parcelable.Creator{

    @Override
    public Object createFromParcel(Parcel source) {
        return readFromParcel(source);
    }

    @Override
    public Object[] newArray(int size) {
        return createArray(size);
    }

    public SettingsItem readFromParcel(Parcel source) {
        SettingsItem s = new SettingsItem(source);
        return s;
    }

    public SettingsItem[] createArray(int size) {
        return new SettingsItem[size];
    }

}
