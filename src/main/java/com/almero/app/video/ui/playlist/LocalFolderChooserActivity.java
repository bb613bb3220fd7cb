/*
 * Hosts a folder chooser fragment and offers an action-bar item that opens the add-folder dialog.
 * The chosen folder's id and name go back to the caller through finishWithFolder.
 */
package com.almero.app.video.ui.playlist;

import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import com.almero.app.movie.R;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.playlist.fragment.FolderChooserFragment;

public class LocalFolderChooserActivity extends BaseListActivity {
	VideoDialogManager.NewFolderListener chooserListener = new FolderCreateListener(LocalFolderChooserActivity.this);
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Only on a first launch; after recreation the fragment manager restores the existing
		// fragment.
		if (savedInstanceState == null) {
			getActionBar().setTitle(R.string.list_actionbar_title_folder_chooser);
			final FragmentManager fm = getFragmentManager();
			Fragment fragment = fm.findFragmentById(contentLayoutId);
			if (fragment == null) {
				Bundle bundle = new Bundle();
				bundle.putInt("directory", 1);
				fragment = FolderChooserFragment.newInstance(bundle);
				if (fragment != null) {
					fm.beginTransaction().add(contentLayoutId, fragment, "folder_chooser").commit();
				}
			}
		}
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		MenuItem mi = menu.add(R.string.list_menu_add_folder);
		mi.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
		mi.setIcon(R.drawable.header_ic_add_folder);
		mi.setVisible(true);
		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		return true;
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		VideoDialogManager dialog = this.getDialog();
		// The selected item is not checked, so any selection opens the dialog, but never a second
		// one while one is showing.
		if (dialog != null && !dialog.isAddFolderDialogShowing()) {
			dialog.showAddFolderDialog(chooserListener);
		}
		return true;
	}
	
	/**
	 * Extras are attached only for RESULT_OK. Any other code returns a null intent, so the caller
	 * gets no folder id or name.
	 */
	public void finishWithFolder(int resultCode, String fileId, String fileName) {
		Intent returnIntent = null;
		if (resultCode == Activity.RESULT_OK) {
			returnIntent = new Intent();
			returnIntent.putExtra("choiced_folder_id", fileId);
			returnIntent.putExtra("choiced_folder_name", fileName);
		}
		setResult(resultCode,returnIntent);
		finish();
	}
}
