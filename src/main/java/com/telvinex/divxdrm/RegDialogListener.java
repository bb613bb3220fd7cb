/*
 * Closes the activity when the one-button dialog for event 32 is confirmed or dismissed; the
 * activity shows both its registration code message and its corrupted-DRM message under that
 * event.
 */
package com.telvinex.divxdrm;

import com.almero.app.video.ui.dialog.VideoDialogManager;

class RegDialogListener implements VideoDialogManager.OneButtonListener {

    final divxdrm activity;

    RegDialogListener(divxdrm activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(int eventId) {
        switch (eventId) {
            case 32:
                activity.finish();
                break;
        }
    }

    @Override
    public void onDismiss(int eventId) {
        switch (eventId) {
            case 32:
                activity.finish();
                break;
        }
    }

    @Override
    public void onCancel(int eventId) {
        // Cancelling event 32 is not handled, so the activity stays open on that path.
        switch (eventId) {
        }
    }
}
