/*
 * Steps a ProgressView toward its target. Each message 42 adds progressStep, capped at the target,
 * resizes the bounds and repaints, then reposts itself every 40 ms until the target is reached.
 */
package com.almero.app.video.widget;

import android.os.Handler;
import android.os.Message;

import com.almero.app.video.util.AppLog;

class ProgressHandler extends Handler {

    final ProgressView view;

    ProgressHandler(ProgressView view) {
        this.view = view;
    }

    public void handleMessage(Message message) {
        if (message.what == 42) {
            view.progress = Math.min(view.targetProgress, view.progress + view.progressStep);
            // For example, progress 5000 on a 600 pixel wide view puts the right edge at 300.
            view.bounds.right =  (view.getWidth() * view.progress / 10000);
            AppLog.info("ProgressView", "handleMessage :: MSG_UPDATE mCurrentProgress["+view.progress+"], mTargetProgress["+view.targetProgress+"]");            
            
            view.invalidate();
            if (view.progress < view.targetProgress) {
                sendMessageDelayed(obtainMessage(42), 40l);
            }
        }
    }
}
