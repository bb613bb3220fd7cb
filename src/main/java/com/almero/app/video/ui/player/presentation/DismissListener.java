/*
 * Clears the manager's player reference when the dialog it tracks is dismissed, so later manager
 * calls find no player.
 */
package com.almero.app.video.ui.player.presentation;

import android.content.DialogInterface;

import com.almero.app.video.util.AppLog;

class DismissListener implements DialogInterface.OnDismissListener {
    final PresentationMediaRouterManager manager;

    DismissListener(PresentationMediaRouterManager mgr) {
        manager = mgr;
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        // The identity check means that dismissing an earlier player does not clear a newer one
        // assigned since.
        if (dialog == manager.presentationPlayer) {
            AppLog.debug("PresentationMediaRouterManager_Video", "Presentation was dismissed.");
            manager.presentationPlayer = null;
        }
    }
}
