/*
 * Reports the dismissal of the owner's audio settings dialog to an AudioSettingListener with the
 * position fixed at construction, then clears the owner's audioSettingsDialog field.
 */
package com.almero.app.video.ui.dialog;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class AudioSettingsDismissListener implements DialogInterface.OnDismissListener {
    final VideoDialogManager mOwner;
    private final VideoDialogManager.AudioSettingListener mCallback;
    private final int          mPosition;

    AudioSettingsDismissListener(VideoDialogManager videoDialogManager,
                                    VideoDialogManager.AudioSettingListener listener, int position) {
        mOwner          = videoDialogManager;
        mCallback = listener;
        mPosition = position;
    }

    public void onDismiss(DialogInterface dialog) {
        AppLog.verbose("VideoDialogManager", "onDismiss()  dialog: "
                + dialog);
        AppLog.verbose("VideoDialogManager", "             mAudioSettingsDialog: "
                + mOwner.audioSettingsDialog);

        // Only the dialog currently held in that field counts. Because the field is cleared after
        // the callback, a repeat dismiss of the same dialog reports nothing, while the callback
        // itself still sees the field set.
        if ((mOwner.audioSettingsDialog != null)
                && mOwner.audioSettingsDialog.equals(dialog)) {
            mCallback.onDismiss(mPosition);

            mOwner.audioSettingsDialog = null;
        }
    }
}
