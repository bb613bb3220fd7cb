/*
 * Draws its drawable stretched over a rectangle whose width is a fraction of the view width,
 * forming a progress bar. setProgress stores the value and sends message 42 to its
 * ProgressHandler, which recomputes the rectangle and invalidates. onLayout recomputes the same
 * rectangle whenever the view is laid out.
 */
package com.almero.app.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.util.AttributeSet;
import android.widget.ImageView;

public class ProgressView extends ImageView {
	
	Rect bounds;
    
    int progress;
    int targetProgress;
    int progressStep;

    /**
     * Created without a looper argument, so its messages run on the thread that constructed the
     * view.
     */
    private final Handler handler = new ProgressHandler(this);

    public ProgressView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public ProgressView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public ProgressView(Context context) {
        super(context);
        init(context);
    }

    private void init(Context context) {
        bounds = new Rect(0, 0, 0, 0);
        progress = 0;
        targetProgress = 0;
    }

    @Override
    public void onLayout(boolean changed, int l, int t, int r, int b) {
        // Progress is expressed in units of 1/10000 of the width.
        bounds.left = 0;
        bounds.right = ((r - l) * progress / 10000);
        bounds.top = 0;
        bounds.bottom = b - t;
    }

    public void setProgress(int progress) {
        this.progress = progress;
        targetProgress = progress;
        progressStep = (targetProgress - this.progress) / 10;
        // Removing pending updates first keeps only one update chain running.
        handler.removeMessages(42);
        handler.sendEmptyMessage(42);
    }

    @Override
    public void onDraw(Canvas canvas) {
        final Drawable drawable = getDrawable();
        drawable.setBounds(bounds);
        drawable.draw(canvas);
    }
}
