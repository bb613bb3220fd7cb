/*
 * Touch listener that claims every event by returning true, so touches on the view it is set on
 * stop there.
 */
package com.almero.app.video.ui.playlist;

import android.view.MotionEvent;
import android.view.View;

class ConsumeTouchListener implements View.OnTouchListener {
    final BaseListActivity owner;

    ConsumeTouchListener(BaseListActivity owner) {
        this.owner = owner;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionevent) {
        return true;
    }
}
