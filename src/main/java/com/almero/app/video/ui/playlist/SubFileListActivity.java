/*
 * Shows the videos of one folder. onCreate copies the directory value, bucket id and bucket name
 * from the launching intent into a Bundle for LocalSubFileFragment, and titles the action bar with
 * the folder name. If either the directory or the bucket id extra is missing, the activity
 * finishes at once. The fragment is added only on a fresh start with no fragment already in the
 * content layout, so a recreated activity keeps its restored fragment.
 */
package com.almero.app.video.ui.playlist;

import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;

import com.almero.app.video.ui.playlist.fragment.LocalSubFileFragment;
import com.almero.app.video.util.AppLog;

/**
 * The Activity shows sub file list.
 */
public class SubFileListActivity extends CommonListActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		AppLog.info("MOVIE_SubFileListActivity", "onCreate()");

		Intent intent = getIntent();
		if (intent != null && intent.hasExtra("directory")) {
			Bundle args = new Bundle();
			args.putInt("directory", intent.getIntExtra("directory", 0));

	        if (intent.hasExtra("bucket_id")) {
	            String folderTitle = intent.getStringExtra("bucket_name");
	            
	            args.putString("bucket_id", intent.getStringExtra("bucket_id"));
	            args.putString("bucket_name", folderTitle);
	            
	            getActionBar().setTitle(folderTitle);
	            
			    // On recreation the framework restores the old fragment, so a new one is added
			    // only when there is no saved state and the container is empty.
			    if (savedInstanceState == null) {
		            FragmentManager fm = getFragmentManager();
		            if (fm.findFragmentById(contentLayoutId) == null) {
		                LocalSubFileFragment subFragment = LocalSubFileFragment.newInstance2(args);
		                if (subFragment != null) 
	                        fm.beginTransaction().add(contentLayoutId, subFragment, getFragmentTag()).commit();
		            }
		        }
	        } else {
	            AppLog.info("MOVIE_SubFileListActivity", "Finish Activity : 현재 폴더 ID값을 intent로 전달받지 못함");
	            super.finish();
	        }
		} else {
		    AppLog.info("MOVIE_SubFileListActivity", "Finish Activity : directory 값을 intent로 전달받지 못함");
	        super.finish();
		}
	}
	
	@Override
    protected String getFragmentTag() {
        return "sub";
    }
	
	@Override
    protected boolean shouldShowMenu() {
        return false;
    }
	
	@Override
    public void onSelectionChanged(int selectedCount) {
	    super.onSelectionChanged(selectedCount);
    }
	
	/**
	 * After the superclass handles the mode change, the folder name from the intent is applied
	 * again as the title.
	 */
	@Override
	public void onListModeChanged(int nListMode) {
		super.onListModeChanged(nListMode);
		final String folderTitle = getIntent().getStringExtra("bucket_name");
		getActionBar().setTitle(folderTitle);
	}
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Request code 14 is only logged, and other codes are ignored here beyond the superclass
        // handling.
        switch (requestCode) {
        case 14:
            AppLog.warn("MOVIE_SubFileListActivity", "FINISH_FOLDER_CHOOSER");
            break;
        default:
            break;
        }
    }
}
