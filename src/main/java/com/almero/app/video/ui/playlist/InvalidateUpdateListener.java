/*
 * Redraws the parent of the controller's content view on every animation frame, so the translating
 * view repaints cleanly inside its container.
 */
package com.almero.app.video.ui.playlist;

import android.animation.ValueAnimator;
import android.view.View;

class InvalidateUpdateListener implements ValueAnimator.AnimatorUpdateListener {
    final ActionBarController controller;
    InvalidateUpdateListener(ActionBarController controller) {
        this.controller = controller;
    }
    
    @Override
    public void onAnimationUpdate(ValueAnimator animation) {
        View v = (View) controller.contentView.getParent();
        v.invalidate();        
    }
}
