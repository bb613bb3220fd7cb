/*
 * Formats a wheel value zero-padded to at least two digits, so 7 becomes "07" and 123 stays "123".
 */
package com.almero.app.video.ui.dialog.sortpicker;

import java.util.Formatter;
import java.util.Locale;

class TwoDigitFormatter implements SkyWheelSortingNumberPicker.NumberFormatter {

    final StringBuilder builder = new StringBuilder();

    final Formatter formatter = new Formatter(builder, Locale.US);

    final Object[] args = new Object[1];

    @Override
    public String format(int value) {
        args[0] = value;
        // The Formatter appends to the reused builder, so the previous result is cleared first.
        builder.delete(0, builder.length());
        formatter.format("%02d", args);
        return formatter.toString();
    }
}
