/*
 * Receives the one-button dialog callbacks for the AOTVideoService. Each callback switches on the
 * item but has only a default branch, so every item is ignored.
 */
package com.almero.app.video.aot;

import com.almero.app.video.ui.dialog.VideoDialogManager;

class OptionDialogCallback implements VideoDialogManager.OneButtonListener {
    final AOTVideoService service;

    OptionDialogCallback(AOTVideoService service) {
        this.service = service;
    }

    @Override
    public void onPositive(int item) {
        switch(item) {
        default:
            break;
        }
    }

    @Override
    public void onCancel(int item) {
        switch(item) {
        default:
            break;
        }
    }

    @Override
    public void onDismiss(int item) {
        switch(item) {
        default:
            break;
        }
    }
}
