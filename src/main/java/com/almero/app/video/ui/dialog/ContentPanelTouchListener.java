/*
 * Drives a LocalVoiceTutorialDialog's holdPressed flag and auto-dismiss timer: a press sets the
 * flag and cancels the timer, and a release clears the flag and schedules the timer again.
 */
package com.almero.app.video.ui.dialog;

import android.view.MotionEvent;
import android.view.View;

import com.almero.app.video.util.AppLog;

/** Holds off the tutorial's auto-dismiss while the content panel is pressed. */
class ContentPanelTouchListener implements View.OnTouchListener {

    final LocalVoiceTutorialDialog mDialog;

    ContentPanelTouchListener(LocalVoiceTutorialDialog dlgLocalVoiceTutorial) {
        mDialog = dlgLocalVoiceTutorial;
    }

    public boolean onTouch(View v, MotionEvent event) {

        AppLog.debug("LocalVoiceTutorialDialog", "mContentPanelTouchListener : "
                + event.getAction() + ", view : " + v);

        // During hold, presses are ignored but ACTION_UP still passes, so a press that began
        // before hold still clears the flag and reschedules on release.
        if (mDialog.holdTracker == null || mDialog.holdTracker.isHoldState()
                == false || event.getAction() == MotionEvent.ACTION_UP) {
            switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:

                mDialog.holdPressed = true;
                mDialog.cancelAutoDismiss();

                break;
            case MotionEvent.ACTION_UP:

                mDialog.holdPressed = false;
                mDialog.scheduleAutoDismiss();

                break;
            case MotionEvent.ACTION_CANCEL:
                break;
            }
        }

        // Returning false leaves the event to the touched view as well.
        return false;
    }

}
