/*
 * Handles the positive button of a NetworkInfoDialog: logs the checkbox state the dialog recorded,
 * then calls the listener's onConfirm, where the caller can read isChecked.
 */
package com.almero.app.video.youtube.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class OkClickListener implements DialogInterface.OnClickListener {

    final NetworkInfoDialog dialog;

    OkClickListener( NetworkInfoDialog dialog ){
        this.dialog = dialog;
    }

    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        AppLog.d("YOUTUBE_LIST", " mbIsChecked : " + dialog.checked);
        dialog.listener.onConfirm();
    }
}
