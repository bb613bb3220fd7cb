package com.almero.app.video.ui.playlist.common;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ListView;

/**
 * The playlist's list view; its scroll offset is read by the list's scroll listener.
 */
public class CustomListView extends ListView {

    public CustomListView(Context context) {
        super(context);
    }

    public CustomListView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public int computeVerticalScrollOffset() {
        return super.computeVerticalScrollOffset();
    }
}
