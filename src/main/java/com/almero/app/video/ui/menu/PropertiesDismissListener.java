/*
 * Properties listener that finishes the PropertiesActivity when the dialog reports OK, so
 * confirming the dialog also ends the activity.
 */
package com.almero.app.video.ui.menu;

import com.almero.app.video.ui.dialog.VideoDialogManager;

class PropertiesDismissListener implements VideoDialogManager.PropertiesListener {
    final PropertiesActivity activity;

    PropertiesDismissListener(PropertiesActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onOk() {
        activity.finish();
    }
}
