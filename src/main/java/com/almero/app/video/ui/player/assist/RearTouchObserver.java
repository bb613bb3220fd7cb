/*
 * Content observer that RearTouchManager registers for the rear_touch and rear_touch_mode
 * settings; on any change it makes the manager reload both values and logs them, so later
 * isRearTouchActive checks see the new state.
 */
package com.almero.app.video.ui.player.assist;

import android.database.ContentObserver;
import android.os.Handler;

import com.almero.app.video.util.AppLog;

class RearTouchObserver extends ContentObserver {
    final RearTouchManager manager;

    RearTouchObserver(RearTouchManager manager, Handler handler) {
        super(handler);
        this.manager = manager;
    }

    @Override
    public void onChange(boolean selfChange) {
        manager.loadSettings();
        AppLog.d("RearTouchManager_VideoPlayer", "onChange = " + selfChange + ",  m_bEnableRearTouch = " + manager.rearTouchEnabled);
        AppLog.d("RearTouchManager_VideoPlayer", "onChange = " + selfChange + ",  m_nRearTouchMode = " + manager.rearTouchMode);
    }
}
