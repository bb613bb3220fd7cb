/*
 * Reacts to the sub-type wheel turning: it hides any soft keyboard, then records the new direction
 * on the owning picker, which notifies its listener.
 */
package com.almero.app.video.ui.dialog.sortpicker;

class SubTypeChangeListener implements SkyWheelSortingNumberPicker.SortingValueListener {

    final SkyWheelSortingPicker picker;

    SubTypeChangeListener (SkyWheelSortingPicker picker) {
        this.picker = picker;
    }
    
    @Override
    public void onValueChanged(SkyWheelSortingNumberPicker picker, int oldVal, int newVal) {
        this.picker.hideInputMethod();
        this.picker.setCurrentSubType(newVal);
    }
}
