package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;
import android.text.Editable;
import android.text.TextWatcher;
import android.widget.Button;

class FolderNameWatcher implements TextWatcher {
    final VideoDialogManager mOwner;
    
    FolderNameWatcher(VideoDialogManager videiDialogManager) {
        mOwner          = videiDialogManager;
    }
    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start,
            int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before,
            int count) {
        // The total length of the text decides, not count (the characters this edit inserted).
        // The button is enabled whenever the field holds any text.
        final boolean hasNonEmptyText = (s.length() != 0);
        // addFolderDialog must already be shown, because it supplies the positive button here.
        final Button positiveButton = mOwner.addFolderDialog.getButton(DialogInterface.BUTTON_POSITIVE);
        
        positiveButton.setEnabled(hasNonEmptyText);
    }
}
