/*
 * Root video list activity. It sets up a view pager with paging turned off and tabs 0 and 1, and
 * adds tab 2 only when the cloud feature is enabled, supported and available. Saved state records
 * the selected tab and the tab count, and on restore the saved tab is used only if the count still
 * matches. onRestart recreates the activity when the presence of the cloud tab no longer matches
 * availability. onDestroy releases playlist types, empties the cache directory, clears the bitmap
 * cache and unregisters the observer.
 */
package com.almero.app.video.ui.playlist;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.ui.playlist.tab.PlaylistTabs;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.widget.ObserverController;
import com.cysanix.tcloud.service.lib.TcloudAppStore;

import java.io.File;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * Root activity of the video list.
 * Shows the folder and all-video tabs, plus a cloud tab when the cloud is available.
 */

public class VideoListActivity extends BaseListActivity {

	/**
	 * Non-null only when onCreate registered it under low-power mode with power saver support.
	 */
	private ObserverController widgetManager;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.info("MOVIE_VideoListActivity", "onCreate()");

		// onDestroy unregisters whenever the observer was registered here.
		if (VideoFeature.isLowPowerMode() && VideoFeature.supportsPowerSaver()) {
			widgetManager = ObserverController.getInstance();
			widgetManager.register2(appContext, ObserverController.ObserverType.VIDEO_LIST);
		}
		
        if (VideoFeature.isMiracastTestBuild()) {
            Toast.makeText(this, VideoFeature.getMiracastTestVersion(), Toast.LENGTH_SHORT).show();
        }
	}

	@Override
    protected boolean shouldShowMenu() {
        return true;
    }
    
	/**
	 * Created in initViews. onRestoreInstanceState, onRestart, onSaveInstanceState and
	 * isTabAvailable all dereference it.
	 */
	private PlaylistTabs tabController;
	
	@Override
	protected void initViews(Bundle savedInstanceState) {
		super.initViews(savedInstanceState);

		CustomViewPager viewPager = (CustomViewPager) findViewById(R.id.viewpager);
		viewPager.setVisibility(View.VISIBLE);
		viewPager.setPagingEnabled(false);

		tabController = new PlaylistTabs(this, contentLayoutId, portTabMenusLayout, landsTabMenusLayout);
		tabController.setPager(viewPager);
	    
		// Positions 0 and 1 are always shown. Position 2 is the cloud tab and depends on the
		// checks below.
		tabController.showTab(0);
		tabController.showTab(1);

		if (VideoFeature.isCloudEnabled()) {
			if (CloudAvailability.isCloudSupported(appContext)) {
				// The list settings ask the T cloud app whether video sync is on, also without the tab.
				TcloudAppStore.API.init5(appContext);
				AppLog.info("MOVIE_VideoListActivity", "isCloudAvailable START--------------");
				if (CloudAvailability.isCloudAvailable(getApplicationContext())) {
					AppLog.info("MOVIE_VideoListActivity", "------------- END isCloudAvailable -> Available!!");
					tabController.showTab(2);
				}
			} else {
				AppLog.warn("MOVIE_VideoListActivity", "Can't use T cloud in VideoPlayer~~");
			}
		}

		// On a fresh start tab 0 is selected here. After recreation, onRestoreInstanceState
		// selects the saved tab instead.
		if (savedInstanceState == null) {
			tabController.onTabAction(0);
		}
	}

	@Override
	protected void onRestoreInstanceState(Bundle savedInstanceState) {
		super.onRestoreInstanceState(savedInstanceState);

		if (savedInstanceState != null) {
			int savedTabType = savedInstanceState.getInt("current_tab_postion");
			int savedTabCnt = savedInstanceState.getInt("current_tab_count");
			int curTabCnt = tabController.getTabCount();

			AppLog.info("MOVIE_VideoListActivity", "savedInstanceState - nSavedTabType : " + savedTabType +
					", nSavedTabCnt : " + savedTabCnt + ", nCurTabCnt : " + curTabCnt);
			// Example: saved with 3 tabs at position 2, but the cloud is now unavailable so only 2
			// tabs exist. The saved position may not exist, so tab 0 is used.
			if (savedTabCnt != curTabCnt) {
				savedTabType = 0;
			}

			AppLog.info("MOVIE_VideoListActivity", "Current Tab Position : " + savedTabType);

			tabController.onTabAction(savedTabType);
		}
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		
		if (VideoFeature.isCloudEnabled()) {
			boolean isTcloudTab = tabController.hasTcloudTab();
			if (CloudAvailability.isCloudSupported(appContext)) {
				boolean isTcloudAvaliable = CloudAvailability.isCloudAvailable(getApplicationContext());
				// The activity restarts whenever tab presence and availability disagree, either
				// way round, so that initViews rebuilds the tab set.
				if (!isTcloudTab && isTcloudAvaliable || isTcloudTab && !isTcloudAvaliable) {
					finish();
					startActivity(new Intent(this, VideoListActivity.class));
				}
			} else {
				AppLog.info("MOVIE_VideoListActivity", "Can't use T cloud in VideoPlayer~~");
				// When the cloud is not supported, a restart is needed only if a cloud tab is
				// currently shown.
				if (isTcloudTab) {
					finish();
					startActivity(new Intent(this, VideoListActivity.class));
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
        AppLog.info("MOVIE_VideoListActivity", "onResume()");
	}
	
	@Override
    protected void onDestroy() {
		super.onDestroy();
		PlaylistRegistry.releaseTypes();
		// Null selects the app's cache directory as the starting point.
		clearDirectory(null);
		((VideoApplication) getApplicationContext()).clearBitmapCache();

		if (widgetManager != null) {
			widgetManager.unregister(ObserverController.ObserverType.VIDEO_LIST);
			widgetManager = null;
		}
	}
	
	/**
	 * Recurses into subdirectories and deletes the files in them, but leaves the directories
	 * themselves in place. Any exception during the walk stops it without a log line.
	 */
	private void clearDirectory(File path) {
		
			File defaultPath = (path == null) ? getCacheDir() : path;
			if (defaultPath == null) 
				AppLog.info("MOVIE_VideoListActivity", "getCacheDir( ) -> null");
			else {
				File[] files = defaultPath.listFiles();
				if (files != null) {
					try {
						for (int i = 0; i < files.length; i++) {
							if (files[i].isDirectory()) 
								clearDirectory(files[i]);
							else if (files[i].delete());
						}
					} catch (Exception e) {}
				}
			}
	}
	
	@Override
    protected void applyTheme() {
		super.applyTheme();
		
        // Wifi display mode is checked first, so it wins over the active-display theme when both
        // are true.
        if (VideoFeature.isWifiDisplayMode()) {
        	setTheme(R.style.Theme_TabList_PTMTWhite);
        } else if (VideoFeature.isWifiDisplayActive()) {
        	setTheme(R.style.Theme_TabList_PTMTBlack);
        }
    }
	
	@Override
    protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		ORIGAMICODE: {
			saveFragmentState();
		}
		// The key spelling "current_tab_postion" must stay identical to the one read in
		// onRestoreInstanceState.
		outState.putInt("current_tab_postion", tabController.getSelectedTab());
		outState.putInt("current_tab_count", tabController.getTabCount());
    }

	// Workaround: calls noteStateNotSaved on the activity's fragment manager through reflection
    private void saveFragmentState() {
    	// Walks up the superclass chain to the class whose simple name is "Activity" and reads its
    	// private mFragments field. Any reflection failure is caught and only logged.
    	if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
    		try {
    			Class c = this.getClass();
    			while (true) {
    				c = c.getSuperclass();
    				String simpleName = c.getSimpleName();
    				if ("Activity".equals(simpleName)) break;
    			}
    			Field f = c.getDeclaredField("mFragments");
    			f.setAccessible(true); // java reflection
    			Object mFragmentManager = f.get(this);

    			Method m = mFragmentManager.getClass()
    					.getDeclaredMethod("noteStateNotSaved"); // java reflection 
    			m.invoke(mFragmentManager); 

    			AppLog.debug("MOVIE_VideoListActivity", "Successful call for noteStateNotSaved!!!");
    		} catch (Exception e) {
    			AppLog.debug("MOVIE_VideoListActivity", "Exception on worka FM.noteStateNotSaved", e);
    		}
    	}
    }

	/**
	 * Tells whether the tab at the given position is currently active.
	 * @param tabPosition Tab position.
	 * @return true if the tab is active.
	 */
	public boolean isTabAvailable(int tabPosition) {
		// Delegates to the tab controller, so it may only be called after initViews has run.
		return tabController.isTabActive(tabPosition);
	}
}
