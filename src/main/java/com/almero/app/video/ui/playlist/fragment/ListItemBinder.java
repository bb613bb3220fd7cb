/*
 * Base for binders that fill a list row's view holder from a cursor. Subclasses must supply
 * bindView and release, and the other hooks do nothing by default. displayMode and layoutMode are
 * static, so every binder instance shares one value of each.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.database.Cursor;
import android.view.View;

public abstract class ListItemBinder
{
    protected int itemType;
    protected static int displayMode = 0;
    protected static int layoutMode = 0;

    public ListItemBinder(Context context, int itemType)
    {
        this.itemType = itemType;
    }
    
    public void reset() { }

    public abstract void release();

    public abstract void bindView(ListItemViewHolder viewHolder, Context context, Cursor cursor, boolean scroll);
    
    public void bindItem(ListItemViewHolder viewHolder, int position) { }

    public void recycleThumbnail(CustomImageView view) { }

    public void bindItemView(View view, ListItemViewHolder viewHolder) { }
}
