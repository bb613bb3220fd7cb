/*
 * Cross-fades between two layers of a Drawable array, chosen by fromIndex and toIndex, by stepping
 * an alpha counter on a self-scheduled timer. start sizes the transition and skips it when both
 * indexes match. nextFrame then bumps currentStep and reposts itself every frameDelay ms, while
 * draw turns the step into alphas for the two layers. A currentStep above zero is the running flag
 * shared by isRunning, stop and unscheduleSelf.
 */
package com.almero.widget.Animation;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.PixelFormat;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;

public class SkyStateAniDrawable extends Drawable implements Animatable, Runnable {
    
    protected Drawable[] drawables;    

    protected int duration;                 // Duration in [ms]
    protected int startAlpha;               // Start alpha value
    protected int endAlpha;                 // End alpha value    
    
    // Related to layers:
    protected int fromIndex;                // Reference to 'start' layer 
    protected int toIndex;                  // Reference to 'end' layer
    
    // Related to frames and timing:
    protected int currentStep;          
    protected int steps;                    // Number of steps to next layer
    protected int alphaStep;                // Alpha value per step in current transition
    protected int frameDelay;               // Delay between frame updated during transition (= duration / steps)
    
    
    protected void prepareTransition() {
    	
        // Moving to layer 2 uses a shorter fade: 150 ms in 5 steps gives a 30 ms delay, and alpha
        // 0 to 255 gives 51 per step. Other targets use 250 ms in 8 steps, giving 31 ms and 31 per
        // step after integer division.
        if (toIndex == 2) {
            duration = 150;
            steps = 5;
            alphaStep = (endAlpha - startAlpha) / steps;
            frameDelay = duration / steps;     
        }
      else {
        	duration = 250;
            steps = 8;
            alphaStep = (endAlpha - startAlpha) / steps;
            frameDelay = duration / steps;
	    }
    }
    
    /**
     * Equal indexes leave nothing to fade, so it only asks for a redraw and reports false.
     */
    protected boolean needsTransition() {       
        if(fromIndex == toIndex) {
        	invalidateSelf();
            return false;
        }
        	
        return true;
    }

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
            prepareTransition();
            if (true == needsTransition())
            	run();
        }
    }

    @Override
    public void stop() {
        if (isRunning()) {
            unscheduleSelf(this);
            currentStep = 0;
            invalidateSelf();
        }
    }
    
    @Override
    public void draw(Canvas canvas) {  
        Drawable from = drawables[fromIndex];
        Drawable to = drawables[toIndex];
        
        // Mid-fade, step 2 with endAlpha 255 and alphaStep 51 gives animAlpha 102, so from gets
        // 153 and to gets 102. Step 0, or any step at or past steps, shows the resting alphas.
        if (currentStep > 0 && currentStep < steps) {
            int animAlpha = currentStep * alphaStep;                        
            from.setAlpha(endAlpha - animAlpha);
            to.setAlpha(animAlpha);
        } else {
            from.setAlpha(startAlpha);
            to.setAlpha(endAlpha);
        }
     
        int stateColor;
        // When from is a ColorDrawable, both layers' colours are filled over the whole canvas with
        // drawColor instead of the layers drawing themselves.
        if (from instanceof ColorDrawable) {
            stateColor = ((ColorDrawable) from).getColor();
            
            canvas.drawColor(stateColor);
            stateColor = ((ColorDrawable) to).getColor();        
            canvas.drawColor(stateColor);

        } else {
            from.draw(canvas);
            to.draw(canvas);
        }       
    }

    @Override
    public int getOpacity() {
        return PixelFormat.UNKNOWN;
    }

    @Override
    public void setAlpha(int alpha) {}

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        if (drawables != null)
            for (int i = drawables.length; --i >= 0;)
                drawables[i].setColorFilter(colorFilter);
    }
    
    @Override
    public void unscheduleSelf(Runnable what) {
        // Clearing the step here makes isRunning false whenever the frame callback is removed.
        currentStep = 0;
        super.unscheduleSelf(what);
    }

    private void nextFrame() {
        if (currentStep > steps) {    
            currentStep = 0;
            invalidateSelf();
        } else {
            currentStep++;

            invalidateSelf();
            scheduleSelf(this, SystemClock.uptimeMillis() + frameDelay);
        }
    } 
}
