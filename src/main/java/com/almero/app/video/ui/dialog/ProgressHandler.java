/*
 * Animates a loading frame across the children of manager.dialogLayout. Message 2 saves the
 * drawable of the child at dialogFlag, shows the loading image there and advances dialogFlag.
 * Message 1 restores the saved drawable and schedules the next step. Both messages post the next
 * step through manager.eventHandler, so the cycle keeps repeating.
 */
package com.almero.app.video.ui.dialog;

import android.os.Handler;
import android.os.Message;
import android.widget.ImageView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

class ProgressHandler extends Handler{
    final VideoDialogManager manager;
    ProgressHandler(VideoDialogManager _mgr){
        this.manager = _mgr;
    }

    @Override
    public void handleMessage(Message msg) {
        switch (msg.what) {
        case 2:
        	AppLog.warn("VideoDialogManager", "CTL_PROGRESSING_DRAW");
            manager.thumbnailView = (ImageView)manager.dialogLayout.getChildAt(manager.dialogFlag);
            manager.thumbnail = manager.thumbnailView.getDrawable();
            manager.thumbnailView.setImageResource(R.drawable.loading_01);
            manager.dialogFlag++;
            manager.eventHandler.sendEmptyMessageDelayed(1, 200);
            break;
        case 1:
            AppLog.warn("VideoDialogManager", "CTL_RAW_PROGRESS_DRAW");
            if(manager.thumbnailView != null){
                if(manager.thumbnail != null){
                        manager.thumbnailView.setImageDrawable(null);
                        manager.thumbnailView.setImageDrawable(manager.thumbnail);
                }
            }
            // With dismissFlag 3, children 0, 1 and 2 show the loading frame in turn, 200 ms
            // apart; then dialogFlag returns to 0 and the cycle restarts after 500 ms.
            if(manager.dismissFlag != manager.dialogFlag){
                manager.eventHandler.sendEmptyMessageDelayed(2, 200);
            }else{
                manager.dialogFlag = 0;
                manager.eventHandler.sendEmptyMessageDelayed(2, 500);
            }
            break;
        }
    }

}
