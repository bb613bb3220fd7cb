/*
 * Confirm-button listener that hands the name typed in its SkyEditText to
 * NewFolderListener.onConfirm.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.movie.R;
import com.almero.widget.SkyEditText;

class FolderNameConfirmListener implements DialogInterface.OnClickListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.NewFolderListener mCallback;
    private final SkyEditText mInput;
    
    FolderNameConfirmListener(VideoDialogManager videoDialogManager, VideoDialogManager.NewFolderListener listener, SkyEditText input) {
        mOwner          = videoDialogManager;
        mCallback = listener;
        mInput = input;
    }
       
    public void onClick(DialogInterface dialog, int which) {
        if(mCallback != null) {
            final String folderName = mOwner.context.getString(R.string.list_new_folder);
            final CharSequence value = mInput.getText();
            // An empty or null field falls back to the list_new_folder string resource, so
            // onConfirm never receives an empty name. With no callback set, the click does
            // nothing.
            final String result = ((value != null) && (value.length() > 0)) ? value.toString() : folderName;
            mCallback.onConfirm(result);
        }       
    }
}
