package com.almero.app.video.ui.dialog.sortpicker;

import android.view.View;

/**
 * On focus, selects all the text. On losing focus, it collapses the selection and hides the
 * keyboard for v.
 */
class PickerFocusListener implements View.OnFocusChangeListener
{
	private final SkyWheelSortingNumberPicker picker;

	PickerFocusListener(SkyWheelSortingNumberPicker picker)
	{
		this.picker = picker;
	}

	@Override
	public void onFocusChange(View v, boolean hasFocus)
	{
		if (hasFocus) {
			picker.inputText.selectAll();
		} else { //txt에 start, end는 같은 값 0이므로 보이지 않게 바를 감춘다.
			picker.inputText.setSelection(0,0);
			picker.hideTextMethdod(v);
		}
	}
	

}
