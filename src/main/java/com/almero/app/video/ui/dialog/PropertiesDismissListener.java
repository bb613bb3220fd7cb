/*
 * Calls PropertiesListener.onOk when the manager's current propertiesDialog closes, however it was
 * closed, and then drops that reference.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class PropertiesDismissListener implements DialogInterface.OnDismissListener{
    final VideoDialogManager manager;
    private final VideoDialogManager.PropertiesListener callback;

    PropertiesDismissListener(VideoDialogManager _man, VideoDialogManager.PropertiesListener c) {
        manager = _man;
        this.callback = c;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: " + dialog);
        AppLog.verbose("VideoDialogManager", "             m_PropertiesDialog: " + manager.propertiesDialog);
        
        // A dismissal of any other dialog calls nothing; nulling the field afterwards means repeat
        // dismissals of the same dialog call onOk only once.
        if(manager.propertiesDialog != null && manager.propertiesDialog.equals(dialog)){
            callback.onOk();
            manager.propertiesDialog = null;
        }
    }
}
