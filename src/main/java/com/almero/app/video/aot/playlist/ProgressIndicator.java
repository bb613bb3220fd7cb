/*
 * Shows or hides a progress container and spins its image with the loading animation. Both calls
 * are guarded by the container's current visibility, so repeated starts or stops do nothing, and a
 * null container disables the indicator entirely.
 */
package com.almero.app.video.aot.playlist;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

public class ProgressIndicator {

    private Context context;
    private View progressView;
    private ImageView progressImage;

    public ProgressIndicator(Context c, View progressContainer, int progressImageId) {
        context = c;
        if (progressContainer != null) {
            progressView = progressContainer;
            if (progressView != null) {
                progressImage = (ImageView) progressView.findViewById(progressImageId);
            }
        }
    }

    public void startProgress() {
        // Already visible means already spinning, so the animation is not restarted.
        if (progressView == null || progressView.getVisibility() == View.VISIBLE) {
            return;
        }
        
        AppLog.trace("MOVIE_AOTProgressImageDraw", "progress start!!");

        progressView.setVisibility(View.VISIBLE);
        Animation rotateAnimation = AnimationUtils.loadAnimation(context, R.anim.loading_ani);
        progressImage.startAnimation(rotateAnimation);
    }

    public void stopProgress() {
        // A hidden container has no running animation to clear, so nothing is done.
        if (progressView == null || progressView.getVisibility() != View.VISIBLE) {
            return;
        }
        
        AppLog.trace("MOVIE_AOTProgressImageDraw", "progress stop!!");

        progressImage.clearAnimation();
        progressView.setVisibility(View.GONE);
    }

}
