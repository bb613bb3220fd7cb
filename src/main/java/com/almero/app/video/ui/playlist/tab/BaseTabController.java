/*
 * Shared base for a three-slot tab strip that exists twice, once in the portrait layout and once
 * in the landscape layout. The constructor looks up each slot's container, icon and label in both
 * views and gives every container a click listener that calls selectTab with that slot's tag.
 * Subclasses register which index each tag stands for; selectTab turns the tag into its index,
 * hands it to the subclass's onTabAction and then marks the tapped slot selected in both layouts.
 * release nulls the views and context, after which the view methods cannot run.
 */
package com.almero.app.video.ui.playlist.tab;

import android.app.Activity;
import android.app.FragmentManager;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almero.app.movie.R;

import java.util.HashMap;
import java.util.Iterator;

public abstract class BaseTabController {
	protected Context context;
	protected Activity activity;
	protected FragmentManager fragmentManager;
	/**
	 * Maps a slot tag ("1", "2" or "3") to the Integer index a subclass registered for it; raw
	 * types, so values are cast on read.
	 */
	protected HashMap tagIndexMap = new HashMap();
	
	protected LinearLayout portTab1;
	protected LinearLayout portTab2;
	protected LinearLayout portTab3;

	protected ImageView portIcon1;
	protected ImageView portIcon2;
	protected ImageView portIcon3;
	
	protected TextView portLabel1;
	protected TextView portLabel2;
	protected TextView portLabel3;

	protected LinearLayout landsTab1;
	protected LinearLayout landsTab2;
	protected LinearLayout landsTab3;

	protected ImageView landsIcon1;
	protected ImageView landsIcon2;
	protected ImageView landsIcon3;
	
	protected TextView landsLabel1;
	protected TextView landsLabel2;
	protected TextView landsLabel3;
	
	protected int containerId;
	/**
	 * Used by subclasses to track whether the enabled look is applied.
	 */
	protected boolean active;
	
	/**
	 * Last index chosen through selectTab; stays 0 until a tab is tapped.
	 */
	private int selectedTab;
	protected OnTabSelectedListener listener;
	
	public interface OnTabSelectedListener {
		public void onTabSelected(int tabType);
	}
	
	protected final String TAG_FIRST = "1";
	protected final String TAG_SECOND = "2";
	protected final String TAG_THIRD = "3";
	 
	public BaseTabController(Activity activity, int containerId, View portTabView, View landsTabView) {
		this.activity = activity;
		this.context = this.activity.getApplicationContext();
		this.fragmentManager = this.activity.getFragmentManager();		
		this.containerId = containerId;

		portTab1 = (LinearLayout) portTabView.findViewById(R.id.port_tab_1);
		portTab2 = (LinearLayout) portTabView.findViewById(R.id.port_tab_2);
		portTab3 = (LinearLayout) portTabView.findViewById(R.id.port_tab_3);

		portIcon1 = (ImageView) portTabView.findViewById(R.id.port_tab_1_icon);
		portIcon2 = (ImageView) portTabView.findViewById(R.id.port_tab_2_icon);
		portIcon3 = (ImageView) portTabView.findViewById(R.id.port_tab_3_icon);
		
		portLabel1 = (TextView) portTabView.findViewById(R.id.port_tab_1_text);
		portLabel2 = (TextView) portTabView.findViewById(R.id.port_tab_2_text);
		portLabel3 = (TextView) portTabView.findViewById(R.id.port_tab_3_text);

		landsTab1 = (LinearLayout) landsTabView.findViewById(R.id.lands_tab_1);
		landsTab2 = (LinearLayout) landsTabView.findViewById(R.id.lands_tab_2);
		landsTab3 = (LinearLayout) landsTabView.findViewById(R.id.lands_tab_3);

		landsIcon1 = (ImageView) landsTabView.findViewById(R.id.lands_tab_1_icon);
		landsIcon2 = (ImageView) landsTabView.findViewById(R.id.lands_tab_2_icon);
		landsIcon3 = (ImageView) landsTabView.findViewById(R.id.lands_tab_3_icon);
		
		landsLabel1 = (TextView) landsTabView.findViewById(R.id.lands_tab_1_text);
		landsLabel2 = (TextView) landsTabView.findViewById(R.id.lands_tab_2_text);
		landsLabel3 = (TextView) landsTabView.findViewById(R.id.lands_tab_3_text);

		// Portrait and landscape slots with the same number share a tag, so a tap in either layout
		// has the same effect.
		portTab1.setOnClickListener(new PortTab1ClickListener(this));
		portTab2.setOnClickListener(new PortTab2ClickListener(this));
		portTab3.setOnClickListener(new PortTab3ClickListener(this));
		landsTab1.setOnClickListener(new LandsTab1ClickListener(this));
		landsTab2.setOnClickListener(new LandsTab2ClickListener(this));
		landsTab3.setOnClickListener(new LandsTab3ClickListener(this));
	}
    public void release() {
        this.context = null;
        this.activity = null;
        this.fragmentManager = null;

		portTab1 = null;
		portTab2 = null;
		portTab3 = null;

		portIcon1 = null ;
		portIcon2 = null ;
		portIcon3 = null ;

		portLabel1 = null;
		portLabel2 = null;
		portLabel3 = null;

		landsTab1 = null;
		landsTab2 = null;
		landsTab3 = null;

		landsIcon1 = null;
		landsIcon2 = null;
		landsIcon3 = null;

		landsLabel1 = null;
		landsLabel2 = null;
		landsLabel3 = null;
    }

	public int getTabCount() {
		// Counts registered tags, not visible slots.
		return tagIndexMap.size();
	}
	
	public int getSelectedTab() {
		return selectedTab;
	}
	
	void selectTab(String tag) {
		// The tag must already be registered: HashMap.get returns null for an unknown tag, and
		// unboxing it in getIndexForTag throws NullPointerException.
		selectedTab = this.getIndexForTag(tag);
		onTabAction(selectedTab);
		updateTabSelection(tag);
	}

    protected void updateTabSelection(String tag) {
        // Both layouts are updated together so an orientation change shows the same selection; a
        // tag other than the three constants leaves every slot as it was.
        switch (tag) {
            case TAG_FIRST:
                portTab1.setSelected(true);
                portTab2.setSelected(false);
                portTab3.setSelected(false);
                landsTab1.setSelected(true);
                landsTab2.setSelected(false);
                landsTab3.setSelected(false);
                break;
            case TAG_SECOND:
                portTab1.setSelected(false);
                portTab2.setSelected(true);
                portTab3.setSelected(false);
                landsTab1.setSelected(false);
                landsTab2.setSelected(true);
                landsTab3.setSelected(false);
                break;
            case TAG_THIRD:
                portTab1.setSelected(false);
                portTab2.setSelected(false);
                portTab3.setSelected(true);
                landsTab1.setSelected(false);
                landsTab2.setSelected(false);
                landsTab3.setSelected(true);
                break;
        }
	}
	
	protected String getTagForIndex(int index) {
		// Linear reverse lookup; if two tags share an index, HashMap order decides which is
		// returned, and null means none has it. Example: after registerTab("3", 2),
		// getTagForIndex(2) returns "3".
		for (Iterator iterator = tagIndexMap.keySet().iterator(); iterator.hasNext();) {
            Object key = iterator.next();
			if (((Integer) tagIndexMap.get(key)).equals(index)) {
				return (String) key;
			}
		}
		return null;
	}

	protected int getIndexForTag(String tag) {
		return (Integer) tagIndexMap.get(tag);
	}

	protected void registerTab(String tag, int index) {
	    // Registering a tag again replaces its previous index.
	    tagIndexMap.put(tag, index);
	}
	
	public abstract void showTab(int tabType);
	
	public abstract void setEnabledState(boolean enable);
	
	/**
	 * Receives the registered index for the tapped tag, before the slot selection is redrawn.
	 */
	public abstract void onTabAction(int index);

	public void setOnTabSelectedListener(OnTabSelectedListener listener) {
		this.listener = listener;
	}
}
