/*
 * Consumes every touch that reaches the sync panel itself by returning true, so the event stops at
 * the panel instead of passing to views behind it.
 */
package com.almero.app.video.ui.player.subtitle;

import android.view.MotionEvent;
import android.view.View;

class SyncLayoutTouchListener
    implements android.view.View.OnTouchListener
{
	final SubtitleSyncController controller;

    SyncLayoutTouchListener(SubtitleSyncController subtitlesyncController)
    {
        controller = subtitlesyncController;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
        return true;
    }
}
