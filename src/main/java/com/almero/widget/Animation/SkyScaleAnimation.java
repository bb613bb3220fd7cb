/*
 * Scales a view between start and end factors on each axis, resolving the pivot point once in
 * initialize and writing a fresh scale matrix every frame.
 */
package com.almero.widget.Animation;

import android.view.animation.Animation;
import android.view.animation.Transformation;

public final class SkyScaleAnimation extends Animation {
    private float fromX;
    private float toX;
    private float fromY;
    private float toY;

    private int pivotXType = ABSOLUTE;
    private int pivotYType = ABSOLUTE;
    
    private float pivotXValue = 0.0f;
    private float pivotYValue = 0.0f;

    private float pivotX;
    private float pivotY;
     
    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        float sx = 1.0f;
        float sy = 1.0f;

        // An axis whose start and end are both 1 keeps a scale of exactly 1; otherwise, going from
        // 0.5 to 1.5 at time 0.5 gives 1.0.
        if (fromX != 1.0f || toX != 1.0f) {
            sx = fromX + ((toX - fromX) * interpolatedTime);
        }
        if (fromY != 1.0f || toY != 1.0f) {
            sy = fromY + ((toY - fromY) * interpolatedTime);
        }

        // A pivot of (0, 0) scales about the top-left corner, so the plain setScale without a
        // pivot is enough.
        if (pivotX == 0.0f && pivotY == 0.0f) {
            t.getMatrix().setScale(sx, sy);
        } else {
            t.getMatrix().setScale(sx, sy, pivotX, pivotY);
        }
    }

    @Override
    public void initialize(int width, int height, int parentWidth, int parentHeight) {
        super.initialize(width, height, parentWidth, parentHeight);
        pivotX = resolveSize(pivotXType, pivotXValue, width, parentWidth);
        pivotY = resolveSize(pivotYType, pivotYValue, height, parentHeight);
    }    
}
