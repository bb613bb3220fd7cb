package com.almero.app.video.ui.dialog.sortpicker;

/**
 * No-op listener that serves as the picker's initial callback, so notifyChanged has a target.
 */
class EmptySortListener implements SkyWheelSortingPicker.OnSortChangedListener{
	/**
     * @param view The view associated with this listener.
     * @param newMainType The main type that has just been selected.
     * @param newSubType The sub type that has just been selected.
     */
	@Override
	public void onSortChanged(SkyWheelSortingPicker view, int newMainType, int newSubType) {
		; // Empty
	}
}
