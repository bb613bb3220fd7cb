package com.almero.app.video.ui.playlist.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.GridView;

/**
 * The playlist's grid view; its scroll offset is read by the list's scroll listener.
 */
public class CustomGridView extends GridView {

    public CustomGridView(Context context) {
        super(context);
    }

    public CustomGridView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }

    /** Keeps the side padding and sets the top and bottom padding. */
    public void applyVerticalPadding(int top, int bottom) {
        setPadding(getPaddingLeft(), top, getPaddingRight(), bottom);
    }
}
