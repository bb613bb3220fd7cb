/*
 * Keeps an ordered list of pages, each a fragment class, arguments and type number, and serves
 * them to a ViewPager it attaches itself to. addTab only describes a page; a(position)
 * instantiates the fragment for a position, and any MediaListFragment it makes becomes the
 * tab-change listener. selectTabType moves the pager to the page of a given type and notifies that
 * listener when the type changes.
 */
package com.almero.app.video.ui.playlist.tab;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v4.view.ViewPager;

import com.almero.app.video.ui.playlist.fragment.MediaListFragment;

import java.util.ArrayList;

public class TabPagerAdapter extends android.support.a.a.c {

	
	private Activity activity;	
	private ViewPager pager;
	private OnTabChangedListener listener;
	private ArrayList pages = new ArrayList();
	
	private final class PageInfo {
		protected final Class fragmentClass; 
		protected final int tabType;		
		protected final Bundle args;	

		PageInfo(Class fragment, Bundle args, int type) {
			this.fragmentClass = fragment;
			this.args = args;
			this.tabType = type;
		}
	}
	
	public TabPagerAdapter(Activity activity, ViewPager pager) {
		super(activity.getFragmentManager());
		this.activity = activity;
		this.pager = pager;

		if (this.pager != null) {
			this.pager.setAdapter(this);
			// Retains two pages on each side of the current one, so with three pages all of them
			// stay created.
			this.pager.setOffscreenPageLimit(2);
		}
	}

	public void release() {
		activity = null;		
		pager = null;
		pages.clear();
		pages = null;
	}
	
	public void addTab(Class fragment, Bundle args, int type) {
		PageInfo info = new PageInfo(fragment, args, type);
		pages.add(info);
	}

	@Override
	public Fragment a(int position) {
		Fragment result = null;
		PageInfo info = (PageInfo) pages.get(position);
		// A new fragment with the stored arguments is built on each call, and the last
		// MediaListFragment built is the one notified.
		result = Fragment.instantiate(activity, info.fragmentClass.getName(), info.args);

		if (result != null && result instanceof MediaListFragment) {
			setOnTabChangedListener((OnTabChangedListener) result);
		}
		return result;
	}
	
	
	@Override
	public int b() {
		return pages.size();
	}
	

	public void selectTabType(int tabType) {
		int page_count = pages.size();
		boolean is_all_tab = false;
		// Read before the pager moves, so the listener fires only when the type changes. Example:
		// on a type 0 page, selectTabType(2) moves to the type 2 page and calls
		// onTabChanged(true); going back with 0 calls onTabChanged(false).
		int current = currentTabType();

		for (int i = 0; i < page_count; i++) {
			int type = ((PageInfo) pages.get(i)).tabType;
			if (type == tabType) {
				if (pager != null) {
					pager.setCurrentItem(i, false);
				}
				if (tabType == 2) {
					is_all_tab = true;
				} 
			}
		}
		if (current !=tabType && listener != null) {
			listener.onTabChanged(is_all_tab);
		}
	}

    public int currentTabType() {
        int tabType = 0;
        if (pager != null) {
            int current = pager.getCurrentItem();
            // Needs at least one page; with an empty list this get throws
            // IndexOutOfBoundsException.
            tabType = ((PageInfo) pages.get(current)).tabType;
        }
        return tabType;
    }

	public boolean isPageOfType(int tabType) {
        // Position 0 matches type 0, position 1 type 1 and position 2 type 9; any other pair gives
        // false.
        switch (pager.getCurrentItem()) {
            case 0:
                if (tabType == 0) {
                    return true;
                }
                break;
            case 1:
                if (tabType == 1) {
                    return true;
                }
                break;
            case 2:
                if (tabType == 9) {
                    return true;
                }
                break;
            default:
                return false;
        }
		return false;
	}
	
	public boolean hasTabType(int tabType) {
		int count = pages.size();
		for (int i = 0; i < count; i++) {
			int type = ((PageInfo) pages.get(i)).tabType;
			if (type == tabType) {
				return true;
			}
		}
		return false;
	}
	
	public interface OnTabChangedListener {
		public void onTabChanged(boolean isAllTab);
	}
	
    private void setOnTabChangedListener(OnTabChangedListener listener) {
        this.listener = listener;
    }
}
