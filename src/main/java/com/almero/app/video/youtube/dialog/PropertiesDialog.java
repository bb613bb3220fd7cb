/*
 * Shows a list of label/value pairs in a dialog. The caller stores PropertyItem objects with
 * setItems and passes a ListView to setView, which attaches an adapter. The adapter reads the
 * shared items field whenever the list draws and fills one row per item with that item's label and
 * value.
 */
package com.almero.app.video.youtube.dialog;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.menu.MenuDialog;
import com.almero.app.video.youtube.PropertyItem;

import java.util.ArrayList;

public class PropertiesDialog extends MenuDialog {

    private Context context = null;
    private ArrayList items = null;
    
    public PropertiesDialog(Context context) {
        super(context);
        this.context = context;
    }

    /**
     * Must be called before the list is displayed, because getCount calls size on this field and
     * each element is cast to PropertyItem.
     */
    public void setItems(ArrayList _items) {
        items = null;
        items = _items;
    }
    
    public void setView(View view) {
        // Throws ClassCastException unless the given view is a ListView.
        ListView listView = (ListView)view;
        listView.setAdapter(new PropertiesAdapter());       
        super.setView(listView);                
    }
   
    class PropertiesAdapter extends BaseAdapter {
        
        @Override
        public int getCount() {
            return items.size();
        }

        @Override
        public Object getItem(int position) {
            // Returns the index itself, not the stored item; getView reads items directly instead.
            return position;
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            View view = null;
            // Reuses a recycled row when the list offers one and inflates a fresh row otherwise.
            if (convertView == null) {
                LayoutInflater layout = 
                        (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                view = layout.inflate(R.layout.youtube_properties_dialog_item, null);
            } else
                view = convertView;

            TextView topText = (TextView) view.findViewById(R.id.youtube_propertiesTopText);
            TextView bottomText = (TextView) view.findViewById(R.id.youtube_propertiesBottomText);
            if (topText != null) {
                topText.setText(((PropertyItem)items.get(position)).getLabel());
            }
            if (bottomText != null)
                bottomText.setText(((PropertyItem)items.get(position)).getValue());
            
            return view;
        }
        
    }

}
