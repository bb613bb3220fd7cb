/*
 * Runs a list fragment in selection mode for a directory type and menu item passed in the
 * launching intent. It picks the fragment class by directory and copies bucket or search extras
 * into the fragment's arguments. The activity is hidden while it runs. It finishes when the list
 * mode changes, when finger-scan request 13 fails with 1003 (returning 100), or on restart when
 * the cloud list it shows is no longer available.
 */
package com.almero.app.video.ui.playlist;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;

import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.fragment.FileListFragment;
import com.almero.app.video.ui.playlist.fragment.FolderChooserFragment;
import com.almero.app.video.ui.playlist.fragment.LocalSearchFragment;
import com.almero.app.video.ui.playlist.fragment.LocalSubFileFragment;
import com.almero.app.video.ui.playlist.fragment.MediaListFragment;
import com.almero.app.video.util.AppLog;

public class SelectionListActivity extends CommonListActivity {

    private int directory;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setVisible(false); // hide activity
        Intent intent = getIntent();
        // Builds the fragment only on a first launch. Without both the directory and menu_item
        // extras, the activity closes at once.
        if (intent != null && savedInstanceState == null) {
            if (intent.hasExtra("directory") &&
                    intent.hasExtra("menu_item")) {
                Bundle bundle = new Bundle();
                directory = intent.getIntExtra("directory",
                        0);
                int menuItem = intent.getIntExtra("menu_item",
                        0);
                bundle.putInt("directory", directory);
                bundle.putInt("menu_item", menuItem);
                bundle.putBoolean("selection_mode", true);
                // Directory 2 carries a bucket id and name, and directory 5 a search keyword;
                // other directories need no further extras.
                switch (directory) {
                case 2:
                    String id = intent.getStringExtra("bucket_id");
                    String name = intent.getStringExtra("bucket_name");
                    bundle.putString("bucket_id", id);
                    bundle.putString("bucket_name", name);
                    break;
                case 5:
                    String query_keyword = intent.getStringExtra("query_keyword");
                    bundle.putString("query_keyword", query_keyword);
                    break;
                default:
                    break;
                }
                final FragmentManager fm = getFragmentManager();
                Fragment fragment = fm.findFragmentById(contentLayoutId);
                if (fragment == null) {
                    fragment = createFragment(directory, bundle);
                    fm.beginTransaction()
                            .add(contentLayoutId, fragment, getFragmentTag())
                            .commit();
                }
            } else {
                finish();
            }
        }
    }

    /**
     * Maps 1, 9, 2 and 5 to their own fragment types. Any other directory goes through
     * FileListFragment.restoreSelectionState with the same arguments.
     */
    protected Fragment createFragment(int directory, Bundle bundle) {
        Fragment fragment;
        if (directory == 1) {
            fragment = FolderChooserFragment.newInstance(bundle);
        } else if (directory == 9) {
            fragment = MediaListFragment.newInstance(bundle);
        } else if (directory == 2){
        	fragment = LocalSubFileFragment.newInstance2(bundle);
        } else if(directory == 5){
        	 fragment = LocalSearchFragment.newInstance(bundle);
        }
        else {
            fragment = FileListFragment.restoreSelectionState(bundle);
        }
        return fragment;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // Returning false shows no options menu for this activity.
        return false;
    }

    @Override
    protected String getFragmentTag() {
        return "selection_mode";
    }

    @Override
    protected boolean shouldShowMenu() {
        return true;
    }
    
	@Override
	public void onSelectionChanged(int action_mode) {
		super.onSelectionChanged(action_mode);
	}

	/**
	 * Any list mode change ends selection, so the activity closes after the base class has handled
	 * the change.
	 */
	@Override
	public void onListModeChanged(int list_mode) {
		super.onListModeChanged(list_mode);
		finish();
	}

    @Override
    protected void onRestart() {
        super.onRestart();
        if (VideoFeature.isCloudEnabled() &&
                directory == 9 &&
                !CloudAvailability.isAvailable(appContext)) {
            // the cloud list can no longer be shown
            finish();
        }
    }
    @Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		AppLog.debug("MOVIE_SelectionListActivity", "onActivityResult in SelectionListActivity");

		super.onActivityResult(requestCode, resultCode, data);

		// A failed finger scan (1003) returns 100 to the caller and closes, the same handling
		// SafeBoxActivity uses.
		if (requestCode == 13) {
			switch (resultCode) {
			case 1003:
				setResult(100);
				finish();
				break;
			}
    	}
	}
    @Override
	protected void onPause() {
		AppLog.warn("MOVIE_SelectionListActivity","onPause()");
		super.onPause();
	}
    @Override
	protected void onStop() {
    	AppLog.warn("MOVIE_SelectionListActivity","onStop()");
		super.onStop();
	}
    
}
