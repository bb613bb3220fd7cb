/*
 * Adapter that joins several child adapters into one list, each preceded by a header row drawn by
 * separatorAdapter. Every positional method walks the sections in insertion order, subtracting
 * each section's size (its item count plus one header) until the position falls inside one.
 * Headers use view type 0 and are disabled, and child view types are shifted past all earlier
 * types. The data-network row and the file-name display row get live switches.
 */
package com.almero.app.video.ui.menu;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.ArrayAdapter;
import android.widget.BaseAdapter;
import android.widget.Switch;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.util.NetworkUtil;
import com.almero.app.video.ui.playlist.local.DisplayNameSettings;

import java.util.Collection;
import java.util.LinkedHashMap;

public class SectionedAdapter extends BaseAdapter {

    /**
     * Keys are section titles and values their adapters. Insertion order must match the order of
     * titles in separatorAdapter, because getView picks a header by section index.
     */
    public final LinkedHashMap sections = new LinkedHashMap();
    public final ArrayAdapter separatorAdapter;
    final Context context;

    /**
     * Last known data-network state. It is read from NetworkUtil once at construction and
     * afterwards changed only by SectionSwitchListener.
     */
    boolean defaultChecked;
        
    public SectionedAdapter(Context context) {
        this.context = context; 

        separatorAdapter = new ArrayAdapter(context, R.layout.list_separator_view_layout, R.id.separator_text_view);
        defaultChecked = NetworkUtil.isDataNetworkEnabled(context);
    }

    /**
     * Call once per title. A repeated title adds a second header entry while the map keeps one
     * entry at its first place, so header indices and sections fall out of step.
     */
    public void addSection(String title, Adapter adapter) {
        separatorAdapter.add(title);
        sections.put(title, adapter);
    }

    public void removeSection(String title) {
        if (hasSection(title)) {
            separatorAdapter.remove(title);
            sections.remove(title);
        }
    }

    public boolean hasSection(String title) {
        return separatorAdapter.getPosition(title) >= 0;
    }

    @Override
    public Object getItem(int position) {
        // Example with sections A (3 items) and B (2 items). Position 5 is past A's 4 rows, so it
        // becomes 1 in B and returns B's item 0. Position 4 returns the title B, and any position
        // past the end gives null.
        for (Object section : this.sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                return section;
            }
            if (position < size) {
                return adapter.getItem(position - 1);
            }

            position -= size;
        }
        
        return null;
    }

    @Override
    public int getCount() {
        int total = 0;
        for (Adapter adapter : (Collection<Adapter>) this.sections.values()) {
            total += (adapter.getCount() + 1);
        }
        
        return total;
    }

    @Override
    public int getViewTypeCount() {
        int total = 1; // views for <SeparatorAdapter>	
        
        for (Adapter adapter : (Collection<Adapter>) this.sections.values()) {
            total += adapter.getViewTypeCount();
        }
        
        return total;
    }

    @Override
    public int getItemViewType(int position) {
        // Example with A using 1 view type and B using 2. Types are 0 for headers, 1 for A's
        // items, and 2 or 3 for B's, out of the 4 that getViewTypeCount reports.
        int type = 1;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = adapter.getCount() + 1;

            if (position == 0) {
                return 0;
            }
            if (position < size) {
                return type + adapter.getItemViewType(position - 1);
            }

            position -= size;
            type += adapter.getViewTypeCount();
        }
        
        // A position past the end gets -1, which isEnabled treats as enabled.
        return -1;
        
    }

    @Override
    public boolean areAllItemsEnabled() {
        return false;
    }

    @Override
    public boolean isEnabled(int position) {
        return (getItemViewType(position) != 0);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int sectionnum = 0;
        for (Object section : this.sections.keySet()) {
            Adapter adapter = (Adapter) sections.get(section);
            int size = adapter.getCount() + 1;
 
            if (position == 0) {
                // sectionnum counts the sections already passed, which is this header's index in
                // separatorAdapter. Rows are built fresh on each call, and convertView is never
                // reused.
                View viewTemp = separatorAdapter.getView(sectionnum, null, parent);
                ((ViewGroup)viewTemp).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                TextView  title = (TextView)viewTemp.findViewById(R.id.separator_text_view);
                // The certification section keeps its header row, but the title in it is hidden.
                if(title.getText().equals(context.getString(R.string.divx_certi))) {
                    title.setVisibility(View.GONE);
                } else {
                    title.setVisibility(View.VISIBLE);
                }               
                
                return viewTemp;

            }
            if (position < size) {

                View viewTemp = adapter.getView(position - 1, null, parent);  
                              
                TextView itemTitle =
                    (TextView)viewTemp.findViewById(R.id.list_section_item_title);
                TextView  complexTitle =
                    (TextView)viewTemp.findViewById(R.id.list_section_complex_title);
                
                // Rows lacking either title view get no switch. They also block focus on their
                // children, so a focusable child cannot take focus from the row.
                if(itemTitle == null || complexTitle == null) {                    
                    ((ViewGroup)viewTemp).setDescendantFocusability(ViewGroup.FOCUS_BLOCK_DESCENDANTS);
                } else {
                    if(itemTitle.getText().equals(context.getString(R.string.data_network_connect_noti))) {
                        bindDefaultSwitch(viewTemp);
                    } else if(complexTitle.getText().equals(context.getString(R.string.list_settings_file_name_disp_main))) {
                    	itemTitle.setVisibility(View.GONE);
                    	viewTemp.findViewById(R.id.list_section_complex_layout).setVisibility(View.VISIBLE);
                    	bindPlaylistSwitch(viewTemp);
                    }
                }
                return viewTemp;
            }

            // otherwise jump into next section
            position -= size;
            sectionnum++;
        }

        return null;
    }
    
    private void bindPlaylistSwitch(View view) {
		Switch sw = (Switch) view.findViewById(R.id.list_section_btn);
		sw.setVisibility(View.VISIBLE);	
		// Checked means display mode 2. The listener is attached after setChecked, so setting the
		// initial state does not call it and write the mode back.
		sw.setChecked(DisplayNameSettings.loadDisplayMode(context)==2);
		sw.setOnCheckedChangeListener(new PlaylistSwitchListener(this)); 
	}
    
    private void bindDefaultSwitch(final View view) {
        Switch sw = (Switch)view.findViewById(R.id.list_section_btn);
        sw.setVisibility(View.VISIBLE);
        sw.setChecked(defaultChecked);        
        sw.setOnCheckedChangeListener(new SectionSwitchListener(this));        
    }

    public boolean isDefaultChecked() {
        return defaultChecked;
    }
}
