/*
 * Shows, re-shows after a configuration change and dismisses the local voice tutorial dialog
 * through the dialog manager of the hosting BaseListActivity.
 */
package com.almero.app.video.ui.playlist.local;

import android.content.Context;

import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.playlist.BaseListActivity;

public class PlaylistDialogControl {

    private Context context;

    public PlaylistDialogControl(Context context) {
        this.context = context;
    }

    public void dismissDialog() {
        // dismissDialog and showDialog cast without a check, so the context must be a
        // BaseListActivity; only onDialogAction tests the type first.
        VideoDialogManager vd = ((BaseListActivity) context).getDialog();
        if (vd != null) vd.dismissLocalVoiceTutorialDialog2();
    }
    
    public void showDialog() {
        VideoDialogManager vd = ((BaseListActivity) context).getDialog();
        if (vd != null) vd.configurationChangedLocalVoiceTutorialDialog2();
    }
    
    public void onDialogAction(int dialogId, int action) {
        // Only action 1 on dialog 1 has an effect, which is to show the tutorial dialog; any other
        // id or action is ignored.
        if (dialogId == 1) {
            switch (action) {
                case 1:
                if (context != null && context instanceof BaseListActivity) {
                    VideoDialogManager vd = ((BaseListActivity) context).getDialog();
                    if (vd != null) vd.showLocalVoiceTutorialDialog2();
                }
                break;
            }
        }
    }

}
