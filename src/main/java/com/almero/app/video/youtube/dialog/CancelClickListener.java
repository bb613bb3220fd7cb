/*
 * Forwards a press of the dialog's negative button to the listener held by the NetworkInfoDialog
 * it was built with.
 */
package com.almero.app.video.youtube.dialog;

import android.content.DialogInterface;

class CancelClickListener implements DialogInterface.OnClickListener {

    final NetworkInfoDialog dialog;

    CancelClickListener( NetworkInfoDialog dialog ){
        this.dialog = dialog;
    }
    
    @Override
    public void onClick(DialogInterface dialogInterface, int i) {
        dialog.listener.onCancel();
    }
}
