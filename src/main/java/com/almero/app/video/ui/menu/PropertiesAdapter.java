/*
 * List adapter for the properties dialog. Each row shows one PropertiesItem.PropertiesRow as a
 * title above a value, in the layout whose id is given to the constructor. Rows are read from the
 * same list reference handed to ArrayAdapter, so the count and the bound rows come from one list.
 */
package com.almero.app.video.ui.menu;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class PropertiesAdapter extends ArrayAdapter {

    private Context context;
    private ArrayList items;
    private boolean useAltLayout = false;
    private int layoutResId;

    public PropertiesAdapter(Context context, int layoutId, ArrayList dispItemList, boolean useAltLayout) {
        super(context, layoutId, dispItemList);
        this.context = context;
        items = dispItemList;
        this.useAltLayout = useAltLayout;
        layoutResId = layoutId;
    }
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View row;
        AppLog.debug("PropertiesAdapter", "getView() position: " + position + ", convertView: " + convertView);


        // Recycled rows are reused as they are. New ones are inflated without a parent, so layout
        // parameters on the root of the row XML are not applied.
        if (convertView == null) {
            LayoutInflater inflater = (LayoutInflater)context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            row = inflater.inflate(layoutResId, null);            
        } else {
            row = convertView;
        }

        // Every entry must be a PropertiesItem.PropertiesRow or this cast throws. A null entry
        // leaves a recycled row showing the texts of whatever item it last held.
        PropertiesItem.PropertiesRow props = (PropertiesItem.PropertiesRow) items.get(position);
        if (props != null) {
        	TextView  topTextView;
        	TextView  bottomTextView;
            
            if (useAltLayout) {
            	topTextView = (TextView) row.findViewById(R.id.propertiesTopText);            	
            	bottomTextView = (TextView) row.findViewById(R.id.propertiesBottomText);
            } else {
            	topTextView = (TextView) row.findViewById(R.id.propertiesTopText);            	
            	bottomTextView = (TextView) row.findViewById(R.id.propertiesBottomText);     
            }
            
            // A layout that lacks either text view just skips that field.
            if (topTextView != null) {
            	topTextView.setText(props.getTitle());
            }            
            if (bottomTextView != null) {
            	bottomTextView.setText(props.getValue());
            }            
        }        

        return row;
    }
}
