/*
 * Touch listener on the VolumeDialog's background, icon and seek bar. It pauses the auto-hide
 * timer while a finger is down and restarts it on release or cancel, and its return value decides
 * which view consumes the event.
 */
package com.almero.app.video.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.almero.app.video.util.AppLog;

class VolumeTouchListener implements View.OnTouchListener {
    final VolumeDialog mOwner;
    
    VolumeTouchListener(VolumeDialog volumeDialog) {
        mOwner  = volumeDialog;
    }

    public boolean onTouch(View v, MotionEvent event) {

        boolean ret = false;

        AppLog.debug("Volume", "mVolumeTouchListener : " + event.getAction() + ", view : "
                + v);

        if (mOwner.mVolumeHelper == null
                || (!mOwner.mVolumeHelper.isHoldState() || event.getAction() == MotionEvent.ACTION_UP)) {
            // A press or move is consumed only on the background or icon. On the seek bar it
            // returns false so the bar can track the drag.
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mOwner.mTouchActive = true;
                mOwner.cancelAutoHide();

                ret = mOwner.isVolumeView(v);

                break;

            case MotionEvent.ACTION_MOVE:

                ret = mOwner.isVolumeView(v);

                break;

            case MotionEvent.ACTION_UP:

                mOwner.mTouchActive = false;
                mOwner.scheduleAutoHide();

                // In hold state a release is consumed only on the seek bar; outside hold, as for
                // presses, only on the background or icon.
                if (mOwner.mVolumeHelper != null && mOwner.mVolumeHelper.isHoldState()) {
                    ret = v.equals(mOwner.mVolumeSeekBar);
                } else {
                    ret = mOwner.isVolumeView(v);
                }

                break;

            case MotionEvent.ACTION_CANCEL:

                mOwner.mTouchActive = false;
                mOwner.scheduleAutoHide();

                break;
            }
        } else {
            // Touches are consumed while the hold tracker is active.
            ret = true;
        }

        return ret;
    }
}
