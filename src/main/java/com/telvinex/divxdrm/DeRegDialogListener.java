/*
 * Routes button and close events from the two de-registration question dialogs back to the
 * activity. Confirming the query dialog (19) opens the de-registration code dialog, confirming
 * that opens the registration code dialog, and dismissing or cancelling either one closes the
 * activity.
 */
package com.telvinex.divxdrm;

import com.almero.app.video.ui.dialog.VideoDialogManager;

class DeRegDialogListener implements VideoDialogManager.QuestionListener {

    final divxdrm activity;

    DeRegDialogListener(divxdrm activity) {
        this.activity = activity;
    }

    @Override
    public void onPositive(int eventId) {
        switch (eventId) {
            case 19: // de-registration query dialog
                activity.showDeRegisterDialog();
                break;

            case 18: // de-registration code dialog
                activity.showNotRegisteredDialog();
                break;
        }
    }

    @Override
    public void onDismiss(int eventId) {
        switch (eventId) {
            case 18:
            case 19:
                activity.finish();
                break;
        }
    }

    @Override
    public void onCancel(int eventId) {
        switch (eventId) {
            case 18:
            case 19:
                activity.finish();
                break;
        }
    }

    /**
     * Declining either question does nothing here, so this path opens no further dialog and leaves
     * the activity open.
     */
    @Override
    public void onNegative(int eventId) {
    }
}
