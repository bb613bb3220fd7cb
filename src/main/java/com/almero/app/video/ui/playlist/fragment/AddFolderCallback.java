/*
 * Reacts to the new-folder dialog on behalf of a PlaylistFragment and writes its results straight
 * into the fragment's fields. Only confirm does work. It stores the name on the fragment, passes
 * it to CopyAndMoveManager.createFolder and branches on the returned code.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.playlist.local.CopyAndMoveManager;

class AddFolderCallback implements VideoDialogManager.NewFolderListener {
	final PlaylistFragment fragment;
	AddFolderCallback(PlaylistFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public void onCancel() {}
	
	@Override
	public void onDismiss() {}

	@Override
	public void onConfirm(String name) {
        // Add a new folder
		fragment.folderName = name;
        // A return code other than 1, 2 or 3 matches no case, so nothing happens.
        switch (CopyAndMoveManager.createFolder(fragment.folderName)) {
        case 3: // folder created
        	// The pending flag and the destination must be set before handleMenuItem runs, because
        	// that call continues the add-folder action with them.
        	fragment.addFolderPending = true;
        	CopyAndMoveManager.setDestFolder(fragment.folderName);
        	fragment.handleMenuItem(R.id.options_menu_add_folder);            
            break;
            
        case 1: // folder already exists
            Toast.makeText(fragment.context, fragment.context.getString(R.string.list_same_folder_exists), 0).show();
            // The same dialog is reopened so the user can enter another name; this is skipped when
            // the fragment has no dialog manager.
            if (fragment.dialogManager != null) {
            	fragment.dialogManager.showAddFolderDialog(fragment.newFolderListener);
            }
            break;

        case 2: // system failure
            Toast.makeText(fragment.context, fragment.context.getString(R.string.list_fail_add_folder_system_fail), 0).show();
            break;
        }
	}
}
