/*
 * Fades between two drawables, A and B, by counting steps on a self-scheduled timer and drawing
 * both with alphas derived from the step. start kicks off nextFrame, which increments currentStep
 * and reposts itself every frameDelay ms until the count reaches steps. At that point it puts both
 * layers back at their rest alphas and clears the counter; stop does the same early.
 */
package com.almero.widget.Animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class SkySwitchAnimationDrawable extends Drawable implements Animatable, Runnable {

    protected int restAlphaA;
    protected int restAlphaB;
    
    protected int currentStep;          
    protected int steps;                
    protected int alphaStep;            
    protected int frameDelay;         
    
    
    protected Drawable drawableA;
    protected Drawable drawableB;
    
    @Override
	public void run() {
		nextFrame();
	}
	
	@Override
	public final boolean isRunning() {
		return (currentStep > 0);
	}
	
	@Override
	public void start() {
		if (!isRunning()) {
			currentStep = 0;
			run();
		}
	}
	
	@Override
	public void stop() {
		if (isRunning()) {
			unscheduleSelf(this);
			
			drawableA.setAlpha(restAlphaA);
            drawableB.setAlpha(restAlphaB);           
            
	        currentStep = 0;
	        invalidateSelf();            
		}
	}
	
    @Override
    public void draw(Canvas canvas) {                
        // During the fade, A falls from restAlphaB and B rises from 0: restAlphaB 255, alphaStep
        // 51 and step 2 give A 153 and B 102.
        if (currentStep > 0 && currentStep < steps) {
            int animAlpha = currentStep * alphaStep;    
            
            drawableA.setAlpha(restAlphaB - animAlpha);
            drawableB.setAlpha(animAlpha);
        } else {
        	drawableA.setAlpha(restAlphaA);
        	drawableB.setAlpha(restAlphaB);        	
        }
    	
       // B is drawn last, so it sits on top of A.
       drawableA.draw(canvas);
       drawableB.draw(canvas);     
    }

	@Override
	public int getOpacity() {
		return PixelFormat.UNKNOWN;
	}

	@Override
	public void setAlpha(int alpha) {}
	
	@Override
	public void setColorFilter(ColorFilter cf) {
		if(drawableA != null) {
			drawableA.setColorFilter(cf);			
		}
		
		if(drawableB != null) {
			drawableB.setColorFilter(cf);
		}
	}

    @Override
    public void unscheduleSelf(Runnable what) {
        // Resetting the counter here ends isRunning whenever the callback is removed.
        currentStep = 0;
    	super.unscheduleSelf(what);
    }
    
	private void nextFrame() {
		// Finishing resets currentStep, so isRunning() turns false and start() can run again.
		if (currentStep >= steps) {
			drawableA.setAlpha(restAlphaA);
			drawableB.setAlpha(restAlphaB);
			
			currentStep = 0;
			invalidateSelf();
		} else {			
			currentStep++;
            invalidateSelf();
			scheduleSelf(this, SystemClock.uptimeMillis() + frameDelay);
		}
	}	
}
