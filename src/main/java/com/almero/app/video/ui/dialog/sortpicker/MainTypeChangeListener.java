/*
 * Reacts to the main-type wheel turning: it hides any soft keyboard, records the new main type on
 * the owning picker, then swaps the sub wheel's labels to match.
 */
package com.almero.app.video.ui.dialog.sortpicker;

import android.util.Log;

class MainTypeChangeListener implements SkyWheelSortingNumberPicker.SortingValueListener {

    final SkyWheelSortingPicker picker;

    MainTypeChangeListener(SkyWheelSortingPicker picker) {
        this.picker = picker;
    }
    
	@Override
	public void onValueChanged(SkyWheelSortingNumberPicker picker,int oldVal, int newVal) {
    	Log.e(TAG, "onValueChange : oldVal" + oldVal +"newVal"+ newVal);
    	
    	
        // this.picker is the owning view, while the picker parameter is the wheel that turned and
        // goes unused here.
        this.picker.hideInputMethod();
        // setCurrentMainType notifies the sort listener before the labels change, reporting the
        // sub type unchanged.
        this.picker.setCurrentMainType(newVal);
		this.picker.updateSubTypeValues(newVal);
	}
	private static final String TAG = "SkyWheelSortingPicker";
}
