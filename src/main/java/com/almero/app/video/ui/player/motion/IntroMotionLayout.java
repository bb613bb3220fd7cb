/*
 * Shows a one-second motion hint over the player. Four fading copies of each arrow slide outward
 * from the centre, and then a centred cover image fades in and shrinks away. The constructor turns
 * the parent view's current size and the arrow image size into pixel start and end positions, so
 * the parent must already be laid out. startIntroAnimation attaches this layout to the parent and
 * creates one animated ImageView per drawArrowAnimation call, keeping each one in arrowViews. When
 * the last animation ends, IntroAnimationListener calls clearIntroAnimation, which detaches the
 * views and drops their bitmaps.
 */
package com.almero.app.video.ui.player.motion;

import android.app.Activity;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class IntroMotionLayout extends RelativeLayout 
{  
	/**
	 * Set from inflate with this layout as root, which attaches the inflated children here and
	 * returns the root, so this field refers to this layout itself.
	 */
	RelativeLayout motionLayout = null;
	Activity mActivity = null;
	ViewGroup parentView = null;
	ImageView arrowView = null;
	Animation.AnimationListener animationListener = null;
	/**
	 * Every ImageView made by drawArrowAnimation: 18 per start (four copies of four arrows plus
	 * two cover views). They are kept so clearIntroAnimation can stop them and empty them.
	 */
	ArrayList arrowViews = null;
	/**
	 * Pixel values for TranslateAnimation, measured from the layout's top-left corner where the
	 * arrow views sit. Start values lie near the centre, and end values lie four arrow widths
	 * further out.
	 */
	int arrowCenterX, arrowCenterY;
	int leftArrowStartX, leftArrowEndX;
	int rightArrowStartX, rightArrowEndX;
	int upArrowStartY, upArrowEndY;
	int downArrowStartY, downArrowEndY;
	int nDeviceDensity;
	AlphaAnimation fadeInAnimation, fadeOutAnimation;
	/**
	 * Four fades from 1.0, 0.8, 0.6 and 0.4 down to zero. Index i serves the i-th copy of every
	 * arrow, so later copies start fainter.
	 */
	ArrayList fadeAnimations = null;
	
	public IntroMotionLayout(Activity activity, ViewGroup motionView)
	{
		super(activity);

		AppLog.debug("IntroVMotionLayout",  "IntroVMotionLayout()");
		mActivity = activity;
		parentView = motionView;

		LayoutInflater inflater = LayoutInflater.from(mActivity);
		DisplayMetrics metrics = new DisplayMetrics();
		Resources res = getResources();
		// Used only for its intrinsic size; the left arrow image gives the size used for every
		// arrow.
		Drawable animFrame = res.getDrawable(R.drawable.motion_left_arrow);
		
		arrowViews = new ArrayList();
		fadeAnimations = new ArrayList();
		
		// Setup Animation
		motionLayout = (RelativeLayout) inflater.inflate(R.layout.intro_vmotion, this);
		AlphaAnimation frame;
		
		activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

		// Integer ratio to the 160 dpi baseline: 480 dpi gives 3, 320 gives 2, 240 gives 1. The
		// positions below use the true metrics.density to convert between dp and pixels.
		nDeviceDensity = metrics.densityDpi / 
				DisplayMetrics.DENSITY_MEDIUM;
		
		// Position Variables
		int nArrowStartX		= (int) res.getDimension(R.dimen.arrow_margin_width);
		int nArrowStartY 		= (int) res.getDimension(R.dimen.arrow_margin_height);
		int nArrowTopSmallMargin 	= (int) res.getDimension(R.dimen.arrow_margin_top);
		
		// Half of the player size in dp
		int nActualPlayerWidth = (int)(parentView.getWidth() / metrics.density) / 2;
		int nActualPlayerHeight = (int)(parentView.getHeight() / metrics.density) / 2;
		
		int nVertFactor, nHorizFactor;
		int nArrowWidth, nArrowHeight, nArrowMaxDistance;
		// In landscape (half width greater than half height), the vertical offset comes from the
		// width margin and the horizontal offset from the height margin. Portrait swaps them back.
		if (nActualPlayerWidth > nActualPlayerHeight)
		{ 
		     nVertFactor = nArrowStartX;
		     nHorizFactor = nArrowStartY;
		} 
		else
		{
		     nVertFactor = nArrowStartY;
		     nHorizFactor = nArrowStartX;
		}
	 
		// In landscape the top margin is also subtracted, which moves the up and down arrows
		// nearer the centre.
		if (nActualPlayerWidth > nActualPlayerHeight)
		{
			nVertFactor = nVertFactor - nArrowTopSmallMargin;
		}

		// Intrinsic sizes are in pixels. Dividing by metrics.density brings them to dp, matching
		// the half sizes above.
		nArrowWidth = (int) (animFrame.getIntrinsicWidth() / metrics.density);
		nArrowHeight = (int) (animFrame.getIntrinsicHeight() / metrics.density);

		// Set Arrow Move Distance 
	    nArrowMaxDistance = nArrowWidth*4; 
		// Global Constant Calculation 
		arrowCenterX = (int) ((nActualPlayerWidth - (nArrowHeight / 2)) * metrics.density);
		arrowCenterY = (int) ((nActualPlayerHeight - (nArrowHeight / 2)) * metrics.density);
		leftArrowStartX = (int) ((nActualPlayerWidth - nHorizFactor) * metrics.density);
		// End points move outward by nArrowMaxDistance converted to pixels. With a 30 dp arrow
		// width at density 2.0 that is 120 dp, so leftArrowEndX is 240 pixels left of
		// leftArrowStartX.
		leftArrowEndX = leftArrowStartX - (int) (nArrowMaxDistance * metrics.density); 
		// Right and down starts subtract one arrow width, so the arrow's outer edge, rather than
		// its left or top edge, lies at the margin from the centre.
		rightArrowStartX = (int) ((nActualPlayerWidth + nHorizFactor - nArrowWidth) * metrics.density);
		rightArrowEndX = rightArrowStartX + (int) (nArrowMaxDistance * metrics.density);
		upArrowStartY = (int) ((nActualPlayerHeight - nVertFactor) * metrics.density);
		upArrowEndY = upArrowStartY - (int) (nArrowMaxDistance * metrics.density);
		downArrowStartY = (int) ((nActualPlayerHeight + nVertFactor - nArrowWidth) * metrics.density);
		downArrowEndY = downArrowStartY + (int) (nArrowMaxDistance * metrics.density);
		
		// Circle Animation for the 5th Frame Variables
		fadeInAnimation = new AlphaAnimation(0.0f, 0.6f);
		fadeOutAnimation = new AlphaAnimation(0.6f, 0.0f);
		
		frame = new AlphaAnimation(1.0f, 0.0f);	
		fadeAnimations.add(frame);
		
		frame = new AlphaAnimation(0.8f, 0.0f);
		fadeAnimations.add(frame);
		
		frame = new AlphaAnimation(0.6f, 0.0f);
		fadeAnimations.add(frame);	
		
		frame = new AlphaAnimation(0.4f, 0.0f);
		fadeAnimations.add(frame);		
		
		// A single listener instance, attached in drawArrowAnimation only to the cover's fade-out
		// set.
		animationListener = new IntroAnimationListener(this);
	}

	/**
	 * Adds this layout to the parent, then starts all 18 animations at once and lets start offsets
	 * stagger them. Each arrow copy runs 500 ms and copy i starts at 100*i ms, so the last arrow
	 * copy finishes at 800 ms.
	 */
	public void startIntroAnimation()
	{
		AppLog.debug("IntroVMotionLayout",  "onStartAnimation()");
		
		parentView.addView(motionLayout);
		
		// 1: left, 2: right, 3: up, 4: down arrow
		for(int i=0; i<4; i++)
		{
			drawArrowAnimation(1,
					500, (AlphaAnimation) fadeAnimations.get(i), 100*i);
			drawArrowAnimation (2,
					500, (AlphaAnimation) fadeAnimations.get(i), 100*i);
			drawArrowAnimation (3,
					500, (AlphaAnimation) fadeAnimations.get(i), 100*i);
			drawArrowAnimation (4,
					500, (AlphaAnimation) fadeAnimations.get(i), 100*i);
		}
		
		// Starting 5th Frame Animation
		drawArrowAnimation(5, 167, fadeInAnimation, 370);
		// The first cover fades in from 370 to 537 ms. This one starts at 537, which is exactly
		// 370 plus 167, then fades and shrinks until 1000 ms, the end of the whole sequence.
		drawArrowAnimation(5, 463, fadeOutAnimation, 537);
	}
   
	/**
	 * Creates a fresh ImageView for one animation. recogType 1 to 4 picks an arrow image and its
	 * translation, and 5 picks the centred cover image. The duration and start offset are set on
	 * the whole set, and the given fade is added last.
	 */
	void drawArrowAnimation(int recogType, int duration, AlphaAnimation fade, int offset)
	{
		Interpolator interpolator;
		Animation translate = null;
		AnimationSet animationSet;
		Bitmap tempBitmap = null;
		ScaleAnimation scale;
		
		AppLog.debug("IntroVMotionLayout",  "onDrawAnimation() = " + recogType + ", startTime = " + offset);
		animationSet = new AnimationSet(true);
		// Replaced on every call, so after startIntroAnimation it holds only the last cover view;
		// arrowViews keeps all of them.
		arrowView = new ImageView(mActivity);

		switch(recogType)
		{
			case 1:
				// TranslateAnimation built from plain floats moves by absolute pixels, so this
				// arrow slides horizontally from leftArrowStartX to leftArrowEndX at the fixed
				// height arrowCenterY.
				translate = new TranslateAnimation(leftArrowStartX, leftArrowEndX, arrowCenterY, arrowCenterY);
				tempBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.motion_left_arrow);
				break;
				
			case 2:
				translate = new TranslateAnimation(rightArrowStartX, rightArrowEndX, arrowCenterY, arrowCenterY);
				tempBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.motion_right_arrow);
				break;
				
			case 3:
				translate = new TranslateAnimation(arrowCenterX, arrowCenterX, upArrowStartY, upArrowEndY);
				tempBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.motion_up_arrow);
				break;
				
			case 4:
				translate = new TranslateAnimation(arrowCenterX, arrowCenterX, downArrowStartY, downArrowEndY);
				tempBitmap = BitmapFactory.decodeResource(getResources(),R.drawable.motion_down_arrow);
				break;
				
			case 5: // Circles Animation
				// Only the fade-out call gets the shrink and the listener, so the overlay is
				// cleared after that last animation ends, not after the fade-in.
				if (fade == fadeOutAnimation)
				{ 
				   // Use decreasing zooming animation
				   scale = new ScaleAnimation((float) 1.0, (float) 0.3, (float) 1.0, (float) 0.3, 
												Animation.RELATIVE_TO_SELF, (float) 0.5, 
												Animation.RELATIVE_TO_SELF, (float) 0.5);
				   // The scale pivots at half of the view's own width and height, so the cover
				   // shrinks to 30 percent toward its centre.
				   animationSet.addAnimation((Animation)scale);
				   animationSet.setAnimationListener(animationListener);
				}
				tempBitmap = BitmapFactory.decodeResource(getResources(), R.drawable.motion_cover); 
				break;
		}
		
		// Set the UI Image of the arrow view
		arrowView.setImageBitmap(tempBitmap);
	
		// Add the arrow view
		motionLayout.addView(arrowView);
		// Cover views are centred in the layout and need no translation. Arrow views keep default
		// top-left placement and are positioned only by their translation.
		if (recogType == 5)
		{
			RelativeLayout.LayoutParams rp = new RelativeLayout.LayoutParams(
											RelativeLayout.LayoutParams.WRAP_CONTENT, 
											RelativeLayout.LayoutParams.WRAP_CONTENT);

			rp.addRule(RelativeLayout.CENTER_IN_PARENT); 
			arrowView.setLayoutParams(rp);
		}
		else 
		{
			// The decelerate interpolator slows the arrows as they reach their end points.
			// AnimationSet(true) shares it with the fade that is added below.
			interpolator = new DecelerateInterpolator();
			animationSet.addAnimation(translate); 
			animationSet.setInterpolator((Interpolator) interpolator);
		}
	
		// Add The fadeInOutAnimation at the end of the Animation Set
		animationSet.setDuration(duration);
		animationSet.setStartOffset(offset);
		animationSet.addAnimation(fade);
		arrowView.startAnimation(animationSet);
	
		// Hide the view
		arrowView.setVisibility(View.INVISIBLE);
		arrowViews.add(arrowView);
	}
	
	/**
	 * Detaches the overlay and empties it. The null check makes a second call, whether from the
	 * listener or from MotionManager's timed hide, do nothing. Afterwards parentView and
	 * motionLayout are null, so this instance cannot start again; MotionManager builds a new one
	 * each time it shows the intro.
	 */
	void clearIntroAnimation()
	{
		AppLog.debug("IntroVMotionLayout",  "onClearAnimation()");
		
		//release view
		if( parentView != null && motionLayout != null )
		{
			
			// Children are removed first. Since motionLayout is this layout, removeView then takes
			// the whole overlay off the player.
			motionLayout.removeAllViews();
			parentView.removeView(motionLayout);
			
			parentView = null;
			motionLayout = null;
			
			//release Resources
			if( !arrowViews.isEmpty())
			{
				// Stops each animation and drops its bitmap, so the views no longer hold the
				// decoded images.
				for(int i=0; i<arrowViews.size();i++)
				{
					AppLog.debug("IntroVMotionLayout",  "onClearAnimation()_Iterator");
					((ImageView)arrowViews.get(i)).clearAnimation();
					((ImageView)arrowViews.get(i)).setImageBitmap(null);
				}
				
				arrowViews.clear();
				arrowViews = null;
				fadeAnimations.clear();
				fadeAnimations = null;
			}
			AppLog.debug("IntroVMotionLayout",  "onClearAnimation()_End");
		}
	}
}
