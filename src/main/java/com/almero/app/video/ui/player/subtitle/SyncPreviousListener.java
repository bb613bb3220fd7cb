package com.almero.app.video.ui.player.subtitle;

import android.view.MotionEvent;
import android.view.View;

class SyncPreviousListener
    implements android.view.View.OnTouchListener
{
	final SubtitleSyncController controller;

    SyncPreviousListener(SubtitleSyncController controller)
    {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
    	// Runs on every touch event delivered, not only taps; returning false leaves the event to
    	// the view.
    	controller.adjustOffset(-1000);
        return false;
    }
}
