/*
 * Hosts either a YouTube sub list or a YouTube search screen, chosen from the launching intent,
 * after first confirming that a network is reachable. onCreate refreshes NetworkChecker, and if a
 * connection exists, dispatchIntent reads the "sub_activity" extra and adds the matching fragment
 * to the content area under its own tag. For the sub list, the service type and name come from the
 * intent, and the name is replaced by a string resource for known type codes. YtSubListFragment
 * reads both back through the getters once it is attached.
 */
package com.almero.app.video.youtube;

import android.app.ActionBar;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.BaseListActivity;
import com.almero.app.video.util.AppLog;

public class YtSubFileListActivity extends BaseListActivity {

	private int serviceType = 0;
	private String userName = null;
	private String serviceName = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		AppLog.i("YOUTUBE_LIST", "onCreate()");
		super.onCreate(savedInstanceState);
		// Without a network the activity finishes before any fragment is added.
		NetworkChecker.updateNetworkState(this);
		if(NetworkChecker.isNetworkAvailable()) {
			dispatchIntent(getIntent());
		}else{
			YoutubeUtils.showToast(this, getResources().getString(
					R.string.no_network));
			finish();
		}
	}

	@Override
	protected void onResume() {
	    AppLog.i("YOUTUBE_LIST", "onResume()");
		super.onResume();
	}

	@Override
	protected void onPause() {
	    AppLog.i("YOUTUBE_LIST", "onPause()");
		super.onPause();
	}

	@Override
	protected void onDestroy() {
	    AppLog.i("YOUTUBE_LIST", "onDestroy()");
		super.onDestroy();
	}

	/**
	 * Dispatches the intent to the sub list or the search fragment.
	 */
	public void dispatchIntent(Intent intent) {
		// 0 or a missing extra selects the sub list and 1 selects the search screen; any other
		// value adds no fragment, which leaves the activity empty.
		int type = intent.getIntExtra("sub_activity", 0);
		if(type == 0){
		    showSubListFragment(intent);
		}else if(type==1){
            showSearchFragment(intent);
        }
	}

	/**
	 * Dispatches intent to YtSubListFragment
	 */
	private void showSubListFragment(Intent intent) {
		serviceName = intent.getStringExtra("service_name");
		serviceType = intent.getIntExtra("service_type", 0);
		// Runs before the action bar title is set, so the title shows the resolved name; for a
		// type with no case, the intent's service_name is kept and may be null.
		resolveServiceName(serviceType);
		Bundle args = new Bundle();
		// Passed to the fragment in its arguments; the search screen passes 8 instead.
		args.putInt("directory", 7);
		/* actionBar 처리 */
		ActionBar actionBar = getActionBar();
		actionBar.setDisplayShowTitleEnabled(true);
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(serviceName);
		FragmentManager fm = getFragmentManager();
		Fragment fragment = fm.findFragmentById(android.R.id.content);
		// After recreation the system restores the earlier fragment in android.R.id.content, so a
		// new one is added only when none is there, which avoids two stacked copies.
		if (fragment == null) {
			fragment = Fragment.instantiate(this, YtSubListFragment.class.getName(), args);
			fm.beginTransaction().add(android.R.id.content, fragment, "onlinesub").commit();
		}
		AppLog.i("YOUTUBE_LIST", "service_type : " + serviceType + ", user_name : "+ userName);
	}

	private void showSearchFragment(Intent intent) {
	    setTheme(R.style.PTSearchViewAutoTextViewTheme);
	    /* actionBar 처리 */
	    ActionBar actionBar = getActionBar();
        actionBar.setDisplayShowTitleEnabled(true);
        actionBar.setDisplayHomeAsUpEnabled(true);
        
        Bundle args = new Bundle();
        args.putInt("directory", 8);
        
        FragmentManager fm = getFragmentManager();
        Fragment fragment = fm.findFragmentById(android.R.id.content);
        // Same restore check as the sub list, so a recreated search screen keeps its existing
        // fragment.
        if (fragment == null) {
            fragment = Fragment.instantiate(this, YoutubeSearchFragment.class.getName(), args);
            fm.beginTransaction().add(android.R.id.content, fragment, "onlinesearch").commit();
        }
	}

	public int getServiceType() {
        return serviceType;
    }
	
	public String getServiceName() {
        return serviceName;
    }
	
	/**
	 * Unlisted codes such as 0, 1 or 9 leave serviceName as it was. This does not touch the action
	 * bar title, which is set only in showSubListFragment.
	 */
	public void resolveServiceName(int serviceType) {
	    Resources res = getResources();
	    switch(serviceType) {
	    case 2:
	        serviceName = res.getString(R.string.most_popular);
            break;
        case 3:
            serviceName = res.getString(R.string.most_discussed);
            break;
	    case 4:
	        serviceName = res.getString(R.string.recently_featured);
	        break;
	    case 5:
	        serviceName = res.getString(R.string.recommendations);
	        break;
	    case 6:
	        serviceName = res.getString(R.string.favorites);
            break;
	    case 8:
	        serviceName = res.getString(R.string.subscriptions);
	        break;
	    case 12:
	        serviceName = res.getString(R.string.watch_history);
	        break;
	    case 7:
	        serviceName = res.getString(R.string.water_later);
	        break;
	    case 14:
	        serviceName = res.getString(R.string.play_list);
	        break;
	    case 13:
	        serviceName = res.getString(R.string.top_rated);
            break;
	    }
	}
}
