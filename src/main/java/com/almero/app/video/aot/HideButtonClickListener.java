/*
 * Disables the player manager's service on every click of the hide button, in any view mode and
 * without the destroyed check that the action and Ex buttons make.
 */
package com.almero.app.video.aot;

import android.view.View;

import com.almero.app.video.util.AppLog;

class HideButtonClickListener implements View.OnClickListener {
    private static final String TAG = "AOTVideoService";
    final AOTVideoService service;

    HideButtonClickListener(AOTVideoService service) {
        this.service = service;
    }

    @Override
    public void onClick(View view) {
        AppLog.debug(TAG, "onClick()  mHideBtnOnClickListener  mAOTViewMode: " + service.viewMode);
        service.playerManager.setServiceEnabled(false);
    }
}
