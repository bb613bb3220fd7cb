/*
 * Rebuilds SkyWheelSortingPicker.SavedState from a Parcel and allocates arrays of it, serving as
 * that class's CREATOR.
 */
package com.almero.app.video.ui.dialog.sortpicker;

import android.os.Parcel;
import android.os.Parcelable;

class SavedStateCreator implements  Parcelable.Creator {

    public SkyWheelSortingPicker.SavedState createFromParcel(Parcel in) {
        return new SkyWheelSortingPicker.SavedState(in);
    }

    public SkyWheelSortingPicker.SavedState[] newArray(int size) {
        return new SkyWheelSortingPicker.SavedState[size];
    }
}
