/*
 * Handles the confirm button of the new-folder dialog in LocalFolderChooserActivity, acting on the
 * status code from CopyAndMoveManager.createFolder. The dismiss and cancel callbacks do nothing.
 */
package com.almero.app.video.ui.playlist;

import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.playlist.local.CopyAndMoveManager;

class FolderCreateListener implements VideoDialogManager.NewFolderListener {
    final LocalFolderChooserActivity activity;

    FolderCreateListener(LocalFolderChooserActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onConfirm(String folderName) {
        // Code 1 shows a duplicate-name toast and reopens the dialog so the user can try again.
        // Code 2 shows a failure toast and then, like every other code, closes the chooser with -1
        // and the typed name.
        switch (CopyAndMoveManager.createFolder(folderName)) {
            case 1:
                Toast.makeText(
                        activity.appContext, activity.appContext.getString(R.string.list_same_folder_exists),
                        Toast.LENGTH_SHORT).show();
                activity.getDialog().showAddFolderDialog(activity.chooserListener);
                break;
            case 2:
                Toast.makeText(
                        activity.appContext, activity.appContext.getString(R.string.list_fail_add_folder_system_fail),
                        Toast.LENGTH_SHORT).show();
                // fall through
            default:
                activity.finishWithFolder(-1, null, folderName);
                break;
        }
    }

    @Override
    public void onDismiss() {
    }

    @Override
    public void onCancel() {
    }
}
