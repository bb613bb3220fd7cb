package com.almero.app.video.ui.playlist.fragment;

import com.almero.app.video.ui.dialog.VideoDialogManager;

/**
 * Listener when a dialog listener item is selected
 */
class FileListDialogListener implements VideoDialogManager.RadioOptionListener {
    final MediaListFragment fragment;

    FileListDialogListener(MediaListFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onPreview(int previous, int position) {
        // Picking the same index does nothing, and a reload happens only when refreshIfChanged
        // returns true for the new key.
        if (position != previous && fragment.selectGroup(fragment.groupNameAt(position))) {
            // Reloads cursor if list changed
            fragment.reloadCursor();
        }
    }

    @Override
    public void onConfirm(int previous, int position) {
        // Filter positions go through getSortKey just like sort positions.
        if (position != previous && fragment.selectGroup(fragment.groupNameAt(position))) {
            // Reloads cursor if list changed
            fragment.reloadCursor();
        }
    }

    @Override
    public void onCancel() {
        // nothing to do
    }
}
