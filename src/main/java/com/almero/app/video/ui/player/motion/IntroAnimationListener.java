/*
 * Passes the end of an intro animation on to its IntroMotionLayout, which then takes the overlay
 * and its views away; start and repeat events are only logged.
 */
package com.almero.app.video.ui.player.motion;

import android.view.animation.Animation;

import com.almero.app.video.util.AppLog;

class IntroAnimationListener implements Animation.AnimationListener
{	
	final IntroMotionLayout layout;

	IntroAnimationListener(IntroMotionLayout paramIntroVMotionLayout)
	{
		layout = paramIntroVMotionLayout;
	}

	public void onAnimationEnd(Animation paramAnimation)
	{
	    AppLog.debug("IntroVMotionLayout",  "onAnimationEnd()");

		// Only the cover's fade-out set carries this listener, and it is the last animation to
		// finish, so the overlay stays until the whole sequence is over.
		layout.clearIntroAnimation();
	}

	public void onAnimationRepeat(Animation paramAnimation)
	{
		AppLog.debug("IntroVMotionLayout",  "onAnimationRepeat()");
	}

	public void onAnimationStart(Animation paramAnimation)
	{
		AppLog.debug("IntroVMotionLayout",  "onAnimationStart()");
	}	
}
