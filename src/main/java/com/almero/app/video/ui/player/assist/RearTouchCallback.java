/*
 * Turns rear-panel fling gestures into remote commands for the video player, using the state held
 * by its RearTouchManager. Each fling handler acts only when the manager reports rear touch
 * active, the player controller has window focus and a touch event listener is set; it then calls
 * handleRemoteCommand with a code per direction. Up and down flings are also dropped while MHL is
 * enabled, left and right are not. Touch down, scratch, rear-touch and double-tap callbacks return
 * false, the two long-press callbacks do nothing, and touch up plus all four flings return true.
 */
package com.almero.app.video.ui.player.assist;

import android.view.MotionEvent;
import android.view.RearCallback;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class RearTouchCallback implements RearCallback {
    final RearTouchManager manager;

    RearTouchCallback(RearTouchManager manager) {
        this.manager = manager;
    }

    @Override
    public boolean onTouchUp(MotionEvent event) {
        return true;
    }

    @Override
    public boolean onTouchDown(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onScratchEvent(MotionEvent event1, MotionEvent event2) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent event) {
    }

    @Override
    public void onLongPressWithGyroscope(MotionEvent event) {
    }

    @Override
    public boolean onFlingUp(MotionEvent event1, MotionEvent event2, float velocity) {
        AppLog.v("RearTouchManager_VideoPlayer", "onFlingUp()");
        // playerController must already be set through setPlayerController, since hasWindowFocus2
        // is called on it here once rear touch is active.
        if (manager.isRearTouchActive()) {
            if (manager.playerController.hasWindowFocus2() && (manager.touchEventListener != null)) {
                if (!VideoFeature.isMhlEnabled()) {
                    manager.touchEventListener.handleRemoteCommand(1, 8, false, 0);
                }
            }
        }
        // Returns true whether or not a command was sent.
        return true;
    }

    @Override
    public boolean onFlingDown(MotionEvent event1, MotionEvent event2, float velocity) {
        AppLog.v("RearTouchManager_VideoPlayer", "onFlingDown()");
        if (manager.isRearTouchActive()) {
            if (manager.playerController.hasWindowFocus2() && (manager.touchEventListener != null)) {
                if (!VideoFeature.isMhlEnabled()) {
                    manager.touchEventListener.handleRemoteCommand(1, 9, false, 0);
                }
            }
        }
        return true;
    }

    @Override
    public boolean onFlingLeft(MotionEvent event1, MotionEvent event2, float velocity) {
        AppLog.v("RearTouchManager_VideoPlayer", "onFlingLeft()");
        if (manager.isRearTouchActive()) {
            if (manager.playerController.hasWindowFocus2() && (manager.touchEventListener != null)) {
                manager.touchEventListener.handleRemoteCommand(1, 1, false, 0);
            }
        }
        return true;
    }

    @Override
    public boolean onFlingRight(MotionEvent event1, MotionEvent event2, float velocity) {
        AppLog.v("RearTouchManager_VideoPlayer", "onFlingRight()");
        if (manager.isRearTouchActive()) {
            if (manager.playerController.hasWindowFocus2() && (manager.touchEventListener != null)) {
                manager.touchEventListener.handleRemoteCommand(1, 0, false, 0);
            }
        }
        return true;
    }

    @Override
    public boolean onRearTouchEvent(MotionEvent event) {
        return false;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        return false;
    }
}
