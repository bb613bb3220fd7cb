/*
 * Touch listener that consumes each ACTION_DOWN and returns false for every other action, so the
 * touched view's own handling never receives the down that starts a gesture.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.view.MotionEvent;
import android.view.View;

class BlockTouchListener implements View.OnTouchListener
{
    final CursorListFragment fragment;
    
    BlockTouchListener(CursorListFragment fragment)
    {
        this.fragment = fragment;
    }
    
    @Override
    public boolean onTouch(View view, MotionEvent event)
    {
        boolean consume = false;
        
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                consume = true;
                break;
        }

        return consume;
    }
}
