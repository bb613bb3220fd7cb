/*
 * Rotates a view in 3D about a chosen axis while moving it along the camera's Z axis. The
 * Animation framework calls initialize, which creates the Camera, before applyTransformation runs.
 * applyTransformation interpolates the angle and depth, builds the matrix from the camera and
 * shifts it so the turn centres on the pivot.
 */
package com.almero.widget.Animation;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.view.animation.Animation;
import android.view.animation.Transformation;

public class Sky3DAnimation extends Animation {

	private float depth;
	
	private float startDegree;
	private float endDegree;
	
	private float pivotX;
	private float pivotY;

	private Camera camera;
    // 0 = X axis, 1 = Y axis, anything else = Z axis
    public int axis;
    /**
     * When true, the Z offset grows from 0 to depth over the run; otherwise it shrinks from depth
     * to 0.
     */
    private boolean reverse;	
    
	public Sky3DAnimation() {
	}

	public Sky3DAnimation(float startDegree, float endDegree, float pivotX, float pivotY,
			float depth, boolean reverse) {
		this.startDegree = startDegree;
		this.endDegree = endDegree;
		this.pivotX = pivotX;
		this.pivotY = pivotY;
		this.depth = depth;
		this.reverse = reverse;
	}

	@Override
	public void initialize(int width, int height, int parentWidth,
			int parentHeight) {
		
		super.initialize(width, height, parentWidth, parentHeight);
		if (camera == null) {
			camera = new Camera();
		}
	}
	
	@Override
	protected void applyTransformation(float interpolatedTime, Transformation t) {
		// The angle is linear: start 0, end 90 and interpolatedTime 0.5 give 45 degrees.
		float degree = startDegree + (endDegree - startDegree) * interpolatedTime;
		final float cX = pivotX;
        final float cY = pivotY;
        final Camera cam = camera;
        final Matrix mat = t.getMatrix();
        
        // save and restore stop each frame's translation and rotation from piling onto the next
        // frame.
        cam.save();
        if (reverse) {
            cam.translate(0.0f, 0.0f, depth * interpolatedTime);
        } else {
            cam.translate(0.0f, 0.0f, depth * (1.0f - interpolatedTime));
        }
        if (axis == 0) {
        	cam.rotateX(degree);
        } else if (axis == 1) {
        	cam.rotateY(degree);
        } else {
        	cam.rotateZ(degree);
        }
        cam.getMatrix(mat);
        cam.restore();
        mat.preTranslate(-cX, -cY);
        mat.postTranslate(cX, cY);
	}
}
