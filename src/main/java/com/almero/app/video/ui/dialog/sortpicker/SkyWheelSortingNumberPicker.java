/*
 * Wraps the platform NumberPicker for the sort dialog. The constructor finds the picker's built-in
 * text field among its children, gives it a fixed id and a focus listener, and the listener
 * adapter hands value changes on with this picker as the source.
 */
package com.almero.app.video.ui.dialog.sortpicker;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.NumberPicker;

import com.almero.app.movie.R;

/**
 * One wheel of SkyWheelSortingPicker: the platform NumberPicker, whose centre text field carries
 * the id sortingpicker_input and reports value changes to a SortingValueListener.
 */
public class SkyWheelSortingNumberPicker extends NumberPicker {

    public interface SortingValueListener {
        void onValueChanged(SkyWheelSortingNumberPicker picker, int oldVal, int newVal);
    }

    public interface NumberFormatter {
        String format(int value);
    }

    EditText inputText;

    public SkyWheelSortingNumberPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Every EditText child gets the id and the listener; with more than one, inputText keeps
        // the last.
        for (int i = 0; i < getChildCount(); i++) {
            if (getChildAt(i) instanceof EditText) {
                inputText = (EditText) getChildAt(i);
                inputText.setId(R.id.sortingpicker_input);
                inputText.setOnFocusChangeListener(new PickerFocusListener(this));
            }
        }
    }

    public void setOnValueChangedListener(final SortingValueListener listener) {
        // The cast types the conditional as the platform listener, so the superclass overload is
        // called and not this method again; null clears the platform listener.
        setOnValueChangedListener(listener == null ? null : (NumberPicker.OnValueChangeListener)
                (picker, oldVal, newVal) -> listener.onValueChanged(this, oldVal, newVal));
    }

    void hideTextMethdod(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm != null) {
            // Flags 0: the keyboard is hidden whatever way it was opened.
            imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
        }
    }
}
