/*
 * Button listener that forwards a click to NetworkListener.onOk, ignoring which button it was; a
 * null listener makes the click a no-op.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

class OptionOkClickListener implements DialogInterface.OnClickListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.NetworkListener mCallback;
    
    OptionOkClickListener(VideoDialogManager videoDialogManager, VideoDialogManager.NetworkListener listener) {
        mOwner          = videoDialogManager;
        mCallback = listener;
    }
       
    public void onClick(DialogInterface dialog, int which) {
        if(mCallback != null) {
            mCallback.onOk();
        }       
    }
}
