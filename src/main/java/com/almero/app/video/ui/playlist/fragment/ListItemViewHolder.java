/*
 * Holds the views of one list row (layout, title, subtitle, duration, date, checkbox, thumbnail
 * and icon) as public fields, with no behaviour.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

public class ListItemViewHolder {
    public LinearLayout layout;
    public TextView titleView;
    public TextView subtitleView;
    public TextView durationView;
    public CheckBox checkBox;
    public TextView dateView;
    public CustomImageView thumbnailView;
    public ImageView iconView;
}
