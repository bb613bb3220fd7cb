/*
 * Turns a list of SubtitleFileList.SubtitleItem entries into ListView rows for the subtitle
 * chooser. getView reuses recycled rows through a ViewHolder and styles each row as either a
 * storage header or a file row, setting its text, color, size, margins and height. Header rows are
 * reported disabled, so only file rows respond to taps. The backing list can be swapped with
 * setItems, after which the caller must notify the adapter.
 */
package com.almero.app.video.ui.player.subtitle;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

import java.util.List;

public class SubtitleFileAdapter extends BaseAdapter {
    private Context context;
    private LayoutInflater inflater;
    /**
     * Raw list whose elements are cast to SubtitleFileList.SubtitleItem wherever they are read;
     * the constructor keeps the caller's list reference, so changes to it show after
     * notifyDataSetChanged.
     */
    private List items;
    private int selectedPosition;

    @Override
	public Object getItem(int position) {
		return getItemAt(position);
	}
    
    public SubtitleFileAdapter(Context context, List items) {
        this.context = context;
        this.items = items;

        inflater = LayoutInflater.from(this.context);        
    }
    
    public void setSelectedPosition(int index) {
        this.selectedPosition = index;
    }
    
    /**
     * Replaces the backing list without notifying; call notifyDataSetChanged afterward, as
     * SubtitleFileChooserList.refreshList does.
     */
    public void setItems(List items) {
        this.items = items;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
            
        AppLog.debug("SubtitlesFileChooserAdapter", "getView() position: " + position + ", convertView: " + convertView + ", m_nSelectSubtitlesPos :" + selectedPosition);

        // Inflates a new row only when the ListView has none to recycle; the holder caches the two
        // child views so recycled rows skip findViewById.
        if (convertView == null) {            
            convertView = inflater.inflate(R.layout.subtitles_file_chooser_element_layout, null);
    
            holder = new ViewHolder();            
            holder.container = (LinearLayout)convertView.findViewById(R.id.subtitles_file_chooser_element);
            holder.text = (TextView)convertView.findViewById(R.id.txtSubtitles);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder)convertView.getTag();
        }
        
        // Positions at or past the end leave the row as it was inflated or recycled, with its text
        // unchanged.
        if (items != null && position < items.size()) {               
            SubtitleFileList.SubtitleItem listItem = (SubtitleFileList.SubtitleItem)items.get(position);
            // The cast assumes the text view sits in a RelativeLayout; the margins and height set
            // below take effect through setLayoutParams after the branch.
            RelativeLayout.LayoutParams lp_sfe = (RelativeLayout.LayoutParams)holder.text.getLayoutParams();
            
            // Header rows show the storage title, which SubtitleFileList stores in the item's path
            // field, in black with the separator text size, margin and height.
            if (listItem.isHeader()) {
                VideoFeature.isWifiDisplayMode();
                
                holder.text.setTextColor(context.getResources().getColor(R.color.color_black));
                holder.text.setText(listItem.getPath2());
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.subtitle_choooser_separator_text_size));
                lp_sfe.leftMargin = (int)context.getResources().getDimension(R.dimen.subtitle_choooser_separator_left_margin);
                lp_sfe.height = (int)context.getResources().getDimension(R.dimen.subtitle_choooser_separator_height);
             } else {
                // File rows show only the file name, not the full path, and get equal left and
                // right margins from the same dimension.
                holder.container.setBackgroundResource(R.color.transparent);                
                if (!VideoFeature.isWifiDisplayMode()) {
                    holder.text.setTextColor(context.getResources().getColor(R.color.pt_popup_subtitle_text_color_dark));
                }                    
                
                holder.text.setText(listItem.getFileName());
                holder.text.setTextSize(TypedValue.COMPLEX_UNIT_PX,context.getResources().getDimension(R.dimen.subtitle_choooser_file_item_text_size));
                lp_sfe.leftMargin = (int)context.getResources().getDimension(R.dimen.subtitle_choooser_file_item_left_margin);
                lp_sfe.rightMargin = (int)context.getResources().getDimension(R.dimen.subtitle_choooser_file_item_left_margin);
                lp_sfe.height = (int)context.getResources().getDimension(R.dimen.subtitle_choooser_file_item_height);
             } 
            holder.text.setLayoutParams(lp_sfe);
        }

        return convertView;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        // Out-of-range positions count as disabled; otherwise a row is enabled exactly when it is
        // not a header.
        boolean bIsEnabled = false;
        
        if (items != null && position < items.size()) {
            bIsEnabled = !((SubtitleFileList.SubtitleItem)items.get(position)).isHeader();
        }
        
        AppLog.debug("SubtitlesFileChooserAdapter", "isEnabled() position: " + position + ", bIsEnabled: " + bIsEnabled);        
        return bIsEnabled;
    }

    @Override
    public int getCount() {
        return (items != null) ? items.size() : 0;
    }

    public SubtitleFileList.SubtitleItem getItemAt(int position) {
        // Returns null for positions at or past the end instead of throwing, and getItem relies on
        // this as well.
        return (items != null && position < items.size()) ? (SubtitleFileList.SubtitleItem)items.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Row ids are the positions themselves, so they change whenever the list is rebuilt.
        return position;
    }
	
    /**
     * Cached child views of one row, stored as that row's tag.
     */
    class ViewHolder {
        LinearLayout container;
        TextView text;
    }
}
