/*
 * Passes each new checked state to NetworkListener.onCheckChanged, for clicks and programmatic
 * changes alike; a null listener is skipped.
 */
package com.almero.app.video.ui.dialog;

import android.widget.CompoundButton;

class OptionCheckListener implements android.widget.CompoundButton.OnCheckedChangeListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.NetworkListener mCallback;
    
    OptionCheckListener(VideoDialogManager videoDialogManager, VideoDialogManager.NetworkListener listener) {
        mOwner          = videoDialogManager;
        mCallback = listener;
    }
       
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if(mCallback != null) {
            mCallback.onCheckChanged(isChecked);
        }       
    }
    

}
