/*
 * Adapter that shows each ShareTarget as a row with its app icon and label. getView reuses the
 * recycled row the list offers, or inflates the layout given to the constructor when there is
 * none. It then fills the row's iv_image and tv_item views from the target at that position.
 */
package com.almero.app.video.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

import java.util.List;

public class ShareItemAdapter extends ArrayAdapter<ShareItem.ShareTarget> {
    private Context context;
    private int layoutResId;
    private List<ShareItem.ShareTarget> items;
    
    public ShareItemAdapter(Context context, int textViewResourceId, List objects) {
        super(context, textViewResourceId, objects);
        this.context = context;
        // getView reads from this same list object that the base class was given, so both see the
        // same entries.
        this.items = objects;
        layoutResId = textViewResourceId;
    }
    
    static class ShareItemViewHolder {
        ImageView icon;
        TextView label;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row = convertView;
        AppLog.debug("ShareAdapter", "getView() position: " + position + ", convertView: " + convertView);
        
        if (row == null) {
            LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            
            // Inflating with a null parent means the row layout's root layout parameters are not
            // applied.
            row = inflater.inflate(layoutResId, null);
        }
        
        ShareItem.ShareTarget item = items.get(position);
        
        // For a null target the row is returned unchanged, so a recycled row keeps what it showed
        // before.
        if (item != null) {
            ShareItemViewHolder holder = new ShareItemViewHolder();
            
            // The row layout must contain both ids; a missing one makes findViewById return null
            // and the following setter throw.
            holder.icon = (ImageView) row.findViewById(R.id.iv_image);
            holder.label = (TextView) row.findViewById(R.id.tv_item);
            holder.icon.setBackgroundDrawable(item.getIcon());
            holder.label.setText(item.getLabel());
            row.setTag(holder);
        }
        
        return row;
    }
}
