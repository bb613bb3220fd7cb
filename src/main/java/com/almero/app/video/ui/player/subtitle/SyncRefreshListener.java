/*
 * Sets the player's subtitle offset to zero and redraws the panel text as 0.0 for any touch event
 * it receives, without checking the action; returning false leaves the event to the view.
 */
package com.almero.app.video.ui.player.subtitle;

import android.view.MotionEvent;
import android.view.View;

class SyncRefreshListener
    implements android.view.View.OnTouchListener
{
	final SubtitleSyncController controller;

    SyncRefreshListener(SubtitleSyncController controller)
    {
        this.controller = controller;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent)
    {
    	controller.player.setSubtitlesSyncOffset(0);
    	controller.showOffset(0);
        return false;
    }
}
