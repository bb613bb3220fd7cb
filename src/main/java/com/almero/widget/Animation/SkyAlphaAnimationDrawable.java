package com.almero.widget.Animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class SkyAlphaAnimationDrawable extends Drawable implements Animatable, Runnable {

    protected Drawable target;
    
    protected int endAlpha;                 // Alpha value once the animation has finished
    
    // Related to frames and timing:
    protected int currentStep;          
    protected int steps;                    // Number of steps of the animation
    protected int alphaStep;                // Alpha value per step
    protected int frameDelay;               // Delay between frame updates in [ms]
    

	@Override
	public void run() {
		nextFrame();
	}

	@Override
	public boolean isRunning() {
		// currentStep 0 means idle; any step taken counts as running.
		return (currentStep > 0);
	}

	@Override
	public void start() {
		if (!isRunning()) {
			run();
		}
	}

	@Override
	public void stop() {
		if (isRunning()) {
			currentStep = 0;
			target.setAlpha(endAlpha);
			unscheduleSelf(this);
			invalidateSelf();			
		}
	}
	
    @Override
    public void draw(Canvas canvas) {
    	target.draw(canvas);
    }

	@Override
	public int getOpacity() {
		return target.getOpacity();
	}

	@Override
	public void setAlpha(int alpha) {
		target.setAlpha(alpha);
	}

	@Override
	public void setColorFilter(ColorFilter cf) {
		target.setColorFilter(cf);
	}

    @Override
    public void unscheduleSelf(Runnable what) {
        // Resetting here makes isRunning() report false after any unschedule.
        currentStep = 0;
    	super.unscheduleSelf(what);
    }

	private void nextFrame() {
		// Finishing resets currentStep to 0, so isRunning() reports false and start() can replay.
		if (currentStep >= steps) {			
			currentStep = 0;
			target.setAlpha(endAlpha);
			invalidateSelf();
		} else {
			currentStep++;
			// With alphaStep 25 and steps 10, alpha goes 25, 50, ... 250, and the next frame sets
			// endAlpha.
			target.setAlpha(alphaStep * currentStep);
			invalidateSelf();
			scheduleSelf(this, SystemClock.uptimeMillis() + frameDelay);
		}
	} 
}
