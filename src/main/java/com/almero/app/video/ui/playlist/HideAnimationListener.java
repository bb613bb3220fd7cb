/*
 * Listener for the end of the bar's hide animation. It acts only while the owner's barVisible is
 * true, resetting the content view's offset, hiding it, turning off descendant focus and clearing
 * currentAnimator.
 */
package com.almero.app.video.ui.playlist;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

class HideAnimationListener extends AnimatorListenerAdapter {
    final ActionBarController owner;

    HideAnimationListener(ActionBarController owner) {
        this.owner = owner;
    }

    @Override
    public void onAnimationEnd(Animator animator) {
        // When barVisible is false nothing runs, and currentAnimator keeps its reference.
        if (owner.barVisible) {
            owner.contentView.setTranslationY(0);
            owner.contentView.setVisibility(View.GONE);
            owner.setDescendantFocus(false);
            owner.currentAnimator = null;
        }
    }
}
