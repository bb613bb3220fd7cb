/*
 * Runs when an ActionBarController animation ends. It clears the owner's currentAnimator
 * unconditionally and asks contentView for a new layout pass.
 */
package com.almero.app.video.ui.playlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;

class LayoutAnimationEndListener extends AnimatorListenerAdapter {
    final ActionBarController owner;

    LayoutAnimationEndListener(ActionBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        owner.currentAnimator = null;
        owner.contentView.requestLayout();
    }
}
