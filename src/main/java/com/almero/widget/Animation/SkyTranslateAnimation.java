/*
 * Moves a view between two offsets, converting the configured values to pixels once in initialize
 * and writing a translation matrix each frame. The offset just applied is also kept in currentX
 * and currentY.
 */
package com.almero.widget.Animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SkyTranslateAnimation extends Animation {   
    private float fromXValue;
    private float toXValue;

    private float fromYValue;
    private float toYValue;
    
    /**
     * ABSOLUTE types make resolveSize return the value unchanged, as pixels.
     */
    private int fromXType = ABSOLUTE;    
    private int toXType = ABSOLUTE;

    private int fromYType = ABSOLUTE;
    private int toYType = ABSOLUTE;
    
    private float fromX;
    private float toX;
    private float fromY;
    private float toY;
    
    /**
     * Holds the last offset written by applyTransformation, readable from code in the same
     * package.
     */
    protected float currentX;
    protected float currentY;
    
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
       	float dx = fromX;
       	float dy = fromY;
       	
       	// An unchanged axis skips interpolation and holds at its start; moving from 0 to 100 at
       	// time 0.25 gives 25.
       	if(fromX != toX) {
        	dx = fromX + (toX - fromX) * interpolatedTime;
        }

        if(fromY != toY) {
        	dy = fromY + (toY - fromY) * interpolatedTime;
        }

       	t.getMatrix().setTranslate(dx, dy);              
       	currentX = dx;
       	currentY = dy;
    }
    
    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        fromX = resolveSize(fromXType, fromXValue, width, parentWidth);
        toX = resolveSize(toXType, toXValue, width, parentWidth);        
        fromY = resolveSize(fromYType, fromYValue, height, parentHeight);
        toY = resolveSize(toYType, toYValue, height, parentHeight);
    }
}
