/*
 * Classifies touch drags on the player as horizontal or vertical scrolls and reports their
 * progress to a GestureListener. updateBottomControlRect must run first, because it creates the
 * GestureDetector whose PlayerGestureListener reads and writes this object's fields; until then
 * handleTouchEvent returns false. It also sizes the bottom control area, where fullscreen scrolls
 * are ignored, and in display-link mode the left and right bands that split vertical scrolls.
 * handleTouchEvent feeds each event to the detector and, on ACTION_UP, clears the direction and
 * reports the end of the gesture.
 */
package com.almero.app.video.ui.player.assist;

import android.content.Context;
import android.graphics.Rect;
import android.util.DisplayMetrics;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.player.PlayerSkinControl;
import com.almero.app.video.ui.player.VideoPlayer;
import com.almero.app.video.util.AppLog;

/******************************************************************************
 * FeatureName : Gesture Control                                    
 *                                                                          
 * Description : Player에 적용 되어야 할 Gesture Control 관련하여 Function들 모음   
 *                                                                          
 ******************************************************************************/

public class PlayerGestureControl{
	// 제어할 player 객체
	VideoPlayer 				videoPlayer 				= null;		
	/**
	 * Static, so every instance shares it; the listener sets it during scrolls, and
	 * handleTouchEvent clears it after reporting on ACTION_UP.
	 */
	public static boolean		inNotificationPanel			= false;

	/**
	 * For a horizontal scroll, scrollStartX holds the X where the direction was chosen; for
	 * vertical ones it holds the starting Y. totalDeltaX and totalDeltaY are the last offsets
	 * reported from it.
	 */
	float 						scrollStartX,
								totalDeltaX,
								totalDeltaY;
	
	// UX Gesure 관련
	private GestureDetector		gestureDetector				= null;				// Gesture Detector
    private Context             context;
	private PlayerSkinControl   playerControl;
	private int					swipeThreshold;
	private Rect				bottomControlRect;
	/**
	 * Set only in display-link mode. A vertical drag whose current X is left of maxLeftSideX or
	 * right of minRightSideX becomes a side scroll; between them no direction is chosen.
	 */
	int 						maxLeftSideX, 
								minRightSideX;

	// Interface
	GestureListener				listener	 				= null;
	/**
	 * The movement of a single scroll event must exceed this many pixels for progress to be
	 * reported.
	 */
	float scrollThreshold;	// 터치 스크롤 threshold 값
	/**
	 * Total movement from the down point, on either axis, needed before a direction is chosen.
	 */
	float runningThreshold;
	int   scrollDirection; // 0: none, 1: horizontal scroll, 2: vertical scroll, 3: left side vertical scroll, 4: right side vertical scroll
	
	/*====================================================================================
	 * GestureControl Constructor
	 */
	public PlayerGestureControl(Context context, PlayerSkinControl plSkinControl, GestureListener eventListener){
        this.context = context;
        videoPlayer = (VideoPlayer)context;
        playerControl = plSkinControl;
        
        listener = eventListener;
        bottomControlRect = new Rect(0, 0, 0, 0);
        DisplayMetrics metrics = this.context.getResources().getDisplayMetrics();

        //Scroll check 관련 threshold 값 정리
        swipeThreshold = (int) (500 * metrics.density);
        scrollThreshold = 1f;
        runningThreshold = context.getResources().getDimension(R.dimen.gesture_running_on_threshold);
        scrollDirection = 0;
        
        AppLog.info("PlayerGestureControl_VideoPlayer", " m_swipeThreshold :  " + swipeThreshold + ", m_fScrollThreshold : " + scrollThreshold);
	}	
	
	/*================================================
     * updateBottomControlRect
     */
	public void updateBottomControlRect( View layoutbar)
	{
		// Each call builds a fresh detector and drops whatever state the previous one held.
		if(gestureDetector != null)
			gestureDetector = null;
		
		initGestureDetector();
		
		//Bottom Control 의 Gesture 처리를 위해 rect 갱신
		DisplayMetrics metrics = new DisplayMetrics();
		WindowManager windowManager = (WindowManager)context.getSystemService(Context.WINDOW_SERVICE);
		
		windowManager.getDefaultDisplay().getMetrics(metrics);
		
		bottomControlRect.bottom = metrics.heightPixels;
		// The area covers the bottom bottom_layout_height pixels of the display; for example,
		// height 1920 and dimension 200 give top 1720 and bottom 1920.
		bottomControlRect.top = metrics.heightPixels - (int)context.getResources().getDimension(R.dimen.bottom_layout_height);

		// Recomputed here so the side bands follow the same layout change as the bottom area.
		updateDualWindowBounds();
		
		// For any other bar id, left and right keep their previous values, which start at 0 from
		// the constructor.
		switch (layoutbar.getId()){

			case R.id.bottomLayout_lefthand_bg:
				bottomControlRect.left = 0;
				bottomControlRect.right = (int)context.getResources().getDimension(R.dimen.bottom_layout_onehand_width);
			break;
			case R.id.bottomLayout_righthand_bg:
				bottomControlRect.right = metrics.widthPixels;
				bottomControlRect.left = metrics.widthPixels - (int)context.getResources().getDimension(R.dimen.bottom_layout_onehand_width);
			break;			
			case R.id.bottomLayout_full_bg:
				bottomControlRect.left = 0;
				bottomControlRect.right = metrics.widthPixels;
			break;
			default:
			break;
		}
		
        AppLog.info("PlayerGestureControl_VideoPlayer", " metrics.density:  " + metrics.density);
        AppLog.info("PlayerGestureControl_VideoPlayer", " m_BottomControlRect.left :  " + bottomControlRect.left  + ", m_BottomControlRect.right  : " + bottomControlRect.right);
        AppLog.info("PlayerGestureControl_VideoPlayer", " m_BottomControlRect.top  :  " + bottomControlRect.top   + ", m_BottomControlRect.bottom : " + bottomControlRect.bottom);
	}
	
	public void updateDualWindowBounds()
	{
		if(VideoFeature.isDisplayLinkMode()) // 듀얼 윈도우 관련
        {
			int nDualWindowWidth;
			// The width to split is the skin control's top offset or its left offset, depending on
			// isCompatibleDisplay().
			if(playerControl.isCompatibleDisplay())
			{
				nDualWindowWidth   = playerControl.getTopOffset();
			}
			else
			{
				nDualWindowWidth   = playerControl.getLeftOffset();
			}
        	
			if(VideoFeature.isDirectLinkWake())
			{
				// In picture-in-picture with isDirectLinkWake() true, the player's screen width is
				// split instead.
				if(videoPlayer.isInPictureInPicture())
	        	{				
					nDualWindowWidth = videoPlayer.getScreenWidth();
	        	}
			}
			
			// The bands sit 1.3% of the width on either side of the centre. For example, width
			// 1000 gives 500 - 13 = 487 and 500 + 13 = 513.
			maxLeftSideX = (int) (nDualWindowWidth / 2 - nDualWindowWidth * 0.013);
			minRightSideX = (int) (nDualWindowWidth / 2 + nDualWindowWidth * 0.013);
        	
        	AppLog.info("PlayerGestureControl_VideoPlayer", " m_nDualWindowWidth :  " + nDualWindowWidth + ", m_nMaxLeftSide_X:  " + maxLeftSideX + ", m_nMinRightSide_X:  " + minRightSideX);
         }
	}
	
	/*================================================
     * resetScrollDirection
     */
	public void resetScrollDirection()
	{
		// With the direction cleared, the next scroll event chooses a direction again.
		scrollDirection = 0;
	}
	
	/*================================================
     * handleTouchEvent
     */
	public boolean handleTouchEvent(MotionEvent event)
	{
		boolean bHandled = false;
        if (gestureDetector != null) 
        {
        	bHandled = gestureDetector.onTouchEvent(event);
       
	        // ACTION_UP ends the gesture only when a listener is set. Without one, the direction
	        // and the notification flag keep their values.
	        if(event.getAction() == MotionEvent.ACTION_UP)
	        {
	        	if (listener != null) 
	        	{
	        		scrollDirection = 0;
					// The flag is reported before it is cleared, so the listener learns whether
					// this gesture started in the notification panel area.
					listener.onGestureFinished(inNotificationPanel);
					inNotificationPanel = false;
				}
	        }
        }
		return bHandled;
	}
	
	/*================================================
     * isInsideBottomControl
     */
	boolean isInsideBottomControl(MotionEvent me1)
	{
		boolean bRet = true;
		
		// The bounds are inclusive on all four sides.
		if(( bottomControlRect.left <= me1.getX() && me1.getX() <= bottomControlRect.right) && ( bottomControlRect.top <= me1.getY() && me1.getY() <= bottomControlRect.bottom ) )
		{
			bRet = true;
		}
		else
		{
			AppLog.info("PlayerGestureControl_VideoPlayer", " Outside of Bottom Control ");
			bRet = false;
		}
		
		return bRet;
	}
	
	/*===================================================
	 * isInNotificationPanelArea
	 */	
	boolean isInNotificationPanelArea(MotionEvent me1)
	{
		boolean bRet = true;
		
		// True when Y lies between 0 and the drag box height, inclusive.
		if((0  <= me1.getY() && me1.getY() <= (int)context.getResources().getDimension(R.dimen.player_notification_panel_drag_box_height))			
		    	)
		{
			bRet = true;
		}
		else
		{
			AppLog.info("PlayerGestureControl_VideoPlayer", " Outside of Notification Panel");
			bRet = false;
		}
		
		return bRet;
	}
		
	/*================================================
     * private functions
     */
	// GestureDetecotor init 
    private void initGestureDetector(){
		gestureDetector = new GestureDetector(context, new PlayerGestureListener(this));
		// With long press disabled, a finger held still before dragging still produces scroll
		// callbacks.
		gestureDetector.setIsLongpressEnabled(false);
    }   
    
	// Gesture  해당하는 listener
	public interface GestureListener{
		void onGestureFinished(boolean bIsInNotificationPanel);
        /**
         * Called once per gesture, when a nonzero direction is first chosen.
         */
        void onScrollDirectionChanged(int scrollDirection, boolean bIsInNotificationPanel);
        /**
         * Receives the offset from the direction's start point; the unused axis is always passed
         * as 0.
         */
        void onScrollProgress(float movingDistanceX, float movingDistanceY, int scrollDirection, boolean bIsInNotificationPanel);
	} 		
}
