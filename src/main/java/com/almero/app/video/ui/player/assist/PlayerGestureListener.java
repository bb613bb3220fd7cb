/*
 * Turns GestureDetector callbacks into the owner's scroll direction and progress reports. onDown
 * clears the direction. The first onScroll that moves past runningThreshold from the down point
 * fixes the direction and records its start coordinate. Later onScroll calls report the distance
 * from that start through the owner's listener. All the state lives in the owning
 * PlayerGestureControl, which clears the direction again on ACTION_UP.
 */
package com.almero.app.video.ui.player.assist;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class PlayerGestureListener extends GestureDetector.SimpleOnGestureListener{
	final PlayerGestureControl owner;

	PlayerGestureListener(PlayerGestureControl owner){
		this.owner = owner;
	}
	
	@Override
	public boolean onDown(MotionEvent me) {
		AppLog.info("PlayerGestureControl_VideoPlayer", " onDown :  " + me.toString());
		
		// Clearing here makes every new touch choose its direction afresh.
		owner.scrollDirection = 0;
		owner.scrollStartX 	= 0;
		// Returning true makes handleTouchEvent return true for the down event.
		return true;
	}
	
	@Override
	public boolean onScroll(MotionEvent me1, MotionEvent me2, float distanceX, float distanceY) {
		boolean bRet = true;
		
		// Without a listener, the default handling is used and nothing is tracked.
		if(owner.listener != null)
		{
			// When the detector passes a null first event, the scroll is refused.
			if(me1 == null)
			{
				AppLog.warn("PlayerGestureControl_VideoPlayer", " MotionEvent 1 is null ");
				bRet = false;
			}
			else
			{
				AppLog.info("PlayerGestureControl_VideoPlayer", " MotionEvent 1 me1.getY:  " + (int)me1.getY() + ", " + me1.toString());
				AppLog.info("PlayerGestureControl_VideoPlayer", " MotionEvent 2 :  " + me2.toString());
				AppLog.info("PlayerGestureControl_VideoPlayer", " distanceX :  " + distanceX);
				AppLog.info("PlayerGestureControl_VideoPlayer", " distanceY :  " + distanceY);
				
				// In fullscreen, a scroll whose down point or current point lies inside the bottom
				// control area is dropped but still returns true.
				if(owner.videoPlayer.isPlayerFullscreen() && (owner.isInsideBottomControl(me1) || owner.isInsideBottomControl(me2)))
				{
					// gestures inside the bottom control are ignored
				}
				else
				{
					if(VideoFeature.isTcloudSync())
					{
						// Recomputed on each scroll from the down point, so the value stays the
						// same throughout one gesture.
						owner.inNotificationPanel = owner.isInNotificationPanelArea(me1);
					}
					if (owner.scrollDirection == 0) //처음 발생하는 ACTION은 반드시 SCROLL_DIRECTION_NONE 이다.
			    	{
						float nFirstScrollDistanceX = (me2.getX()-me1.getX());
						float nFirstScrollDistanceY = (me2.getY()-me1.getY());
						
						// For example, with runningThreshold 30, a drag of dx 40 and dy 10 passes
						// and, since 40 >= 10, becomes horizontal; a drag of 20 and 25 waits until
						// it grows.
						if(Math.abs(nFirstScrollDistanceX) >= owner.runningThreshold || Math.abs(nFirstScrollDistanceY) >= owner.runningThreshold)
						{
							if(owner.inNotificationPanel)
							{
								AppLog.info("PlayerGestureControl_VideoPlayer", "setHideControlPanel() bNotificationPanelArea : " + owner.inNotificationPanel);	
								// A gesture that starts in the notification panel area hides the
								// skin, and classification then continues.
								owner.videoPlayer.hideSkinControl();
							}
							else if(VideoFeature.isInfoPanel() && owner.videoPlayer.isOrientationLocked())
							{
								// With an info panel and a locked orientation, a gesture outside
								// the notification area never gets a direction, because each later
								// scroll returns here again.
								return bRet;
							}
							
							// Ties go to horizontal.
							if(Math.abs(nFirstScrollDistanceX) >= Math.abs(nFirstScrollDistanceY))
							{
								owner.scrollDirection = 1;
								owner.scrollStartX 	= me2.getX();
							}
							else
							{
								if(VideoFeature.isDisplayLinkMode()) // 듀얼 윈도우 관련
								{
									// A drag whose current X lies in the centre band gets no
									// direction and is classified again on the next scroll event.
									if(me2.getX() < owner.maxLeftSideX)
									{
										owner.scrollDirection = 3;
									}
									else if(me2.getX() > owner.minRightSideX)
									{
										owner.scrollDirection = 4;
									}
								}
								else
								{
									owner.scrollDirection = 2;					
								}
	
								if(owner.scrollDirection != 0)
								{
									// Vertical directions reuse scrollStartX to hold the starting
									// Y.
									owner.scrollStartX 	= me2.getY();
								}
							}

							if(owner.scrollDirection != 0)
							{
								owner.listener.onScrollDirectionChanged(owner.scrollDirection, owner.inNotificationPanel);
								
								AppLog.info("PlayerGestureControl_VideoPlayer", " nFirstScrollDistanceX :  " + nFirstScrollDistanceX + ", nFirstScrollDistanceY : " + nFirstScrollDistanceY);
							}
						}
			    	}
			    	
					// Progress is sent only when this event moved more than scrollThreshold on the
					// chosen axis. The value is the total from the start; for example, start X 300
					// and current X 420 give 120.
					if(owner.scrollDirection == 1 && Math.abs(distanceX) > owner.scrollThreshold)
					{
						owner.totalDeltaX = me2.getX() - owner.scrollStartX;
						AppLog.info("PlayerGestureControl_VideoPlayer", " SCROLL_DIRECTION_X_AXIS : nTotalDistance -> " + owner.totalDeltaX + ", nDistance -->"+ -distanceX);
					
						owner.listener.onScrollProgress(owner.totalDeltaX, 0, owner.scrollDirection, owner.inNotificationPanel); 
					}
					else if((owner.scrollDirection == 2 || 
							 owner.scrollDirection == 3 || 
							 owner.scrollDirection == 4)&& Math.abs(distanceY) > owner.scrollThreshold)					
					{

						// Upward drags give negative totals; for example, start Y 800 and current
						// Y 650 give -150.
						owner.totalDeltaY = me2.getY() - owner.scrollStartX;
						
						if(owner.scrollDirection == 2)
						{
							AppLog.info("PlayerGestureControl_VideoPlayer", " SCROLL_DIRECTION_Y_AXIS : nTotalDistance -> " + owner.totalDeltaY + ", nDistance -->" + -distanceY);
						}
						if(owner.scrollDirection == 3)
						{
							AppLog.info("PlayerGestureControl_VideoPlayer", " SCROLL_DIRECTION_LEFT_SIDE_Y_AXIS : nTotalDistance -> " + owner.totalDeltaY + ", nDistance -->" + -distanceY);
						}
						if(owner.scrollDirection == 4)
						{
							AppLog.info("PlayerGestureControl_VideoPlayer", " SCROLL_DIRECTION_RIGHT_SIDE_Y_AXIS : nTotalDistance -> " + owner.totalDeltaY + ", nDistance -->" + -distanceY);
						}
							
					    owner.listener.onScrollProgress(0, owner.totalDeltaY, owner.scrollDirection, owner.inNotificationPanel);
					}

				}
			}
		}
		else
		{
			bRet = super.onScroll(me1, me2, distanceX, distanceY);
		}

		return bRet;
	}

	
}
