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
    	// One step a tap: only its down event moves the offset; returning false leaves the event
    	// to the view.
    	if (motionevent.getAction() == MotionEvent.ACTION_DOWN)
    		controller.adjustOffset(-1000);
        return false;
    }
}
