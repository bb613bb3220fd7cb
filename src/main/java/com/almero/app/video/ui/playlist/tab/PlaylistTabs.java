/*
 * Configures the playlist's tab strip and shows the chosen page, either through a TabPagerAdapter
 * once setPager has supplied a ViewPager, or by swapping fragments in the container directly.
 * showTab registers tags, sets slot visibility and text and records a page; onTabAction, reached
 * from a tap, switches the pager or replaces the fragment and then redraws the selection. setPager
 * has to come before showTab, because pages already queued as pending are not handed to an adapter
 * created later.
 */
package com.almero.app.video.ui.playlist.tab;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.fragment.FolderChooserFragment;
import com.almero.app.video.ui.playlist.fragment.FileListFragment;
import com.almero.app.video.ui.playlist.fragment.MediaListFragment;

import java.util.ArrayList;

public class PlaylistTabs extends BaseTabController {

	/**
	 * A page waiting to be created without a pager; its tag is the number it was built with and
	 * also serves as the fragment transaction tag.
	 */
	final class PendingTab {
		protected final Class fragmentClass;	
		protected final Bundle args;			
		protected final String tabTag;
		PendingTab(Class fragmentClass, Bundle args, int index) {
			this.fragmentClass = fragmentClass;
			this.args = args;
			this.tabTag = String.valueOf(index);
		}
	}

	private ArrayList pendingTabs = new ArrayList();
	private TabPagerAdapter pagerAdapter;
	private ViewPager pager;
	
	public PlaylistTabs(Activity activity, int containerId, View portTabView, View landsTabView) {
		super(activity, containerId, portTabView, landsTabView);
	}
	
	public void setPager(ViewPager pager) {
		this.pager = pager;
		
		if (this.pager != null) {
			pagerAdapter = new TabPagerAdapter(activity, this.pager);
		}
	}

	@Override
	public void release() {
	    super.release();
        pendingTabs.clear();
        pendingTabs = null;
		if (pagerAdapter != null) {
			pagerAdapter.release();
		}
		pagerAdapter = null;
	}

	@Override
	public void setEnabledState(boolean enable) {
		
	}

	@Override
	public void showTab(int index) {
		Class page = null;
		int tabType = 0;
		
		// Example: calls with 0, 1 and 2 in turn leave the map as "1"→0, "2"→1, "3"→2, since case
		// 2 overwrites the third tag set by case 1; directory becomes 0, 1 and 9.
		switch (index) {
		case 0:
			page = FileListFragment.class;
			registerTab(TAG_FIRST, index);
			break;

		case 1:
			page = FolderChooserFragment.class;
			registerTab(TAG_THIRD, index);
			portTab3.setVisibility(View.VISIBLE);			
			portLabel3.setText(R.string.tab_folders);
			portIcon3.setImageResource(R.drawable.list_select_tab_folder_xml);
			landsTab3.setVisibility(View.VISIBLE);
			landsLabel3.setText(R.string.tab_folders);
			landsIcon3.setImageResource(R.drawable.list_select_tab_folder_xml);
			portTab2.setVisibility(View.GONE);
			landsTab2.setVisibility(View.GONE);
			tabType = 1;
			break;
		case 2:
			page = MediaListFragment.class;
			registerTab(TAG_THIRD, index);
			registerTab(TAG_SECOND, 1);
			portTab2.setVisibility(View.VISIBLE);
			portLabel2.setText(R.string.tab_folders);
			portIcon2.setImageResource(R.drawable.list_select_tab_folder_xml);
			landsTab2.setVisibility(View.VISIBLE);
			landsLabel2.setText(R.string.tab_folders);
			landsIcon2.setImageResource(R.drawable.list_select_tab_folder_xml);
			portLabel3.setText(R.string.tcloud);
			portIcon3.setImageResource(R.drawable.list_select_tab_tcloud_xml);
			landsLabel3.setText(R.string.tcloud);
			landsIcon3.setImageResource(R.drawable.list_select_tab_tcloud_xml);
			tabType = 9;
			break;
		}

		Bundle args = new Bundle();
		args.putInt("directory", tabType);
		// With a pager the page type is the index; otherwise the pending tab is built with
		// tabType, so index 2 gets tag "9".
		if (pagerAdapter != null) {
			pagerAdapter.addTab(page, args, index);
		} else {
			PendingTab pendingTab = new PendingTab(page, args, tabType);
			pendingTabs.add(pendingTab);
		}
	}

	public boolean isTabActive(int index) {
		if (pagerAdapter != null) {
			return pagerAdapter.isPageOfType(index);
		}
		// Without a pager every index counts as active.
		return true;
	}

	@Override
	public int getTabCount() {
		if (pagerAdapter != null) {
			return pagerAdapter.b();
		} else {
			return pendingTabs.size();
		}
	}

	@Override
	public int getSelectedTab() {
		if (pagerAdapter != null) {
			// The type of the page the pager shows now, rather than the last tapped index.
			return pagerAdapter.currentTabType();
		} else {
			return super.getSelectedTab();
		}
	}

	@Override
	public void onTabAction(int index) {

		if (pagerAdapter != null) {
			pagerAdapter.selectTabType(index);
		} else {
			// Positional lookup: pending tabs must have been added in index order 0, 1, 2 for
			// index to pick the right one.
			PendingTab pendingTab = (PendingTab) pendingTabs.get(index);
			Fragment f = fragmentManager.findFragmentByTag(pendingTab.tabTag);
			FragmentTransaction transaction = fragmentManager.beginTransaction();
			// A fragment already attached under the tag is reused; otherwise one is created for
			// the index.
			if (f == null ) {
				switch (index) {
				case 0:
					f = FileListFragment.restoreSelectionState(pendingTab.args);
					break;
				case 1:
					f = FolderChooserFragment.newInstance(pendingTab.args);
					break;
				case 2:
					f = MediaListFragment.newInstance(pendingTab.args);
					break;
				}
			}
			
			if (f != null) {
				transaction.replace(containerId, f, pendingTab.tabTag).commit();
			}
		}
		// When reached through selectTab, the selection is drawn again after this returns.
		String tag = getTagForIndex(index);
		if (tag != null) {
			updateTabSelection(tag);
		}
	}
	
	public boolean hasTcloudTab() {
		if (pagerAdapter != null) {
			return pagerAdapter.hasTabType(2);
		} else {
			// Without a pager, true when a third pending tab exists.
			return pendingTabs.size() > 2 && (PendingTab) pendingTabs.get(2) != null;
		}
	}
}
