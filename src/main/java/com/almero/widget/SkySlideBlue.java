/*
 * Draws a SeekBar-based slider as layered drawings: a bar, a progress fill clipped at the handle,
 * the handle itself, and optional title text, level text, bound labels, tick dividers and a value
 * bubble shown while dragging. Touch, D-pad keys and focus changes move the handle and swap its
 * drawable, and report to up to three listeners. A value turns into a pixel through
 * mDividerInterval, which onLayout computes, so that mapping and the touch rectangle are only
 * meaningful after a layout pass. In positive/negative mode the public value is the SeekBar's
 * stored progress plus minNumber.
 */
package com.almero.widget;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.SeekBar;

/**
 * Keeps a pixel handle position, mProgressPlacePixel, apart from the stored progress. During a
 * drag the handle follows the finger freely, and it snaps back to the value's pixel on release, on
 * window focus loss and on the next layout.
 */
public class SkySlideBlue extends SeekBar
{
    private static final String LOG_TAG = "SkySlideBlue";

    // ================== [ Attributes :: Constants ] ============================================
    // Basic Layout Metrics
    public static  int popupBtnDlgMinHeight    = 0;   /** 팝업버튼 있는 경우 드래그 영역 높이 */
    public static  int dlgLvTextMinHeight      = 0;   /** Lv 있는 경우 드래그 영역 높이 */
    public static  int dlgMinHeight            = 0;   /** 기본 드래그 영역 높이 */

    private static int dlgDefaultMargin;              /** Bar 좌측 시작 위치 */
    private static int dlgTitleLevelMargin;           /** 팝업버튼 있는 경우 Bar 상단 위치 */
    private static int dlgMaxWidth;                   /** 슬라이드 최대 길이 */
    private static int dlgMinWidth;                   /** 슬라이드 최소 길이 */
    private static int barLeftMargin;                 /** 바의 왼쪽 끝으로부터 여백 */
    private static int barTopMargin;                  /** 바의 상단으로부터 여백 */
    /**
     * Computed once, when the class is initialized, from the values the two summed fields hold at
     * that moment. A later change to either field does not update it, and the same holds for
     * progressStartY below.
     */
    private static int progressStartX  = SkySlideBlue.dlgDefaultMargin + SkySlideBlue.barLeftMargin;
    private static int progressStartY  = SkySlideBlue.dlgTitleLevelMargin + SkySlideBlue.barTopMargin;

    private static int textSideMargin;                /** 제목 / Lv 문자열 좌우 여백 */
    private static int textTop;                       /** 제목 / Lv 문자열 상단 위치 */
    private static int textTopGap;                    /** 제목 / Lv 문자열 y 보정값 */
    private static int levelTextGap;                  /** Lv 문자열과 숫자 사이 간격 */

    private static int sliderBarHeight;               /** bar 높이 */
    private static int thumbWidth;                    /** 핸들 넓이 */
    private static int thumbHeight;                   /** 핸들 높이 */
    private static int dividerWidth;                  /** 구분선 넓이 */

    private static int popupBoxWidth;                 /** popup 영역 넓이 */
    private static int popupBoxHeight;                /** popup 영역 높이 */
    private static int popupBoxTop;                   /** popup 영역 top */
    private static int popupTextTopPadding;           /** popup 글자 상단 여백 */
    private static int textSizeInPopup;               /** popup 글자 사이즈 */

    /**
     * Opaque white, built from components 255, 255, 255.
     */
    private static final int mColorWhite    = Color.rgb(255, 255, 255);


    // ================== [ Attributes ] =========================================================
    private CharSequence title;

    // Paint
    private Paint      txtTitle;
    private Paint      txtQuantitative;
    private Paint      txtPopup;
    private Paint      paintPopupBg;
    private Paint      txtLeftBound;
    private Paint      txtRightBound;

    //
    private int iPrevValue;

    //
    private Rect dlgThumbBounds;            /** 터치 가능 영역 */

    //
    private int mViewWidth;
    private int mHeight;
    private int mUndirectionW;              /** 슬라이드 길이 */
    private int barWidth;                   /** bar 넓이 */
    private int barHeight;                  /** bar 높이 */
    /**
     * Set in updateLayoutMetrics as usable width divided by getMax(), for example 540 / 12 = 45.0
     * pixels per step.
     */
    private float mDividerInterval;         /** 값 하나당 pixel */
    /**
     * 0 shows "Lv." with the plain value. 1 shows the value minus 12 with a "db" suffix. Any other
     * value draws no level text, and no bubble text in the popup.
     */
    private int mLvStrType;

    //
    private int minNumber;
    private int maxNumber;

    /**
     * Measured from the left padding, not from the view edge. setProgressPoint clamps it to the
     * range 0 to mUndirectionW each time it draws.
     */
    private int mProgressPlacePixel;        /** 핸들 x 위치 */

    //
    private boolean mIsPopupBox;           /** 팝업버튼 여부 */
    private boolean mIsDivider;            /** 구분선 여부 */
    private boolean mIsTitleMode;          /** 제목 여부 */
    private boolean mIsLevelMode;          /** Lv 여부 */
    private boolean mPDragging;            /** 드래깅 인지 여부 */
    private boolean usingTouchFB;
    /**
     * Written by setRevitalized, which also sets enabled and focusable state together with it.
     */
    private boolean mIsRevitalized;
    private boolean mOnlyHandleTouch;
    /**
     * When true, the public value is offset by minNumber. For example, with minNumber -12 a stored
     * progress of 0 reads as -12.
     */
    private boolean mPNmode;
    private boolean mQuantitativeStrVisible;

    //
    private Drawable barEnabled;
    private Drawable progressEnabled;
    private Drawable thumb;
    private Drawable barDisabled;
    private Drawable progressDisabled;
    private Drawable thumbDisabled;
    private Drawable mDivider;
    private Drawable bgDlg;

    //
    private OnSkySlideListener mSkySlideListener;
    /**
     * Gets onSlideStart and onSlideStop from focus changes, and onSlideProgress from left and
     * right D-pad steps.
     */
    private OnSkySlideKeyListener mSkySlideKeyListener;
    /**
     * Gets callbacks from touch events only: down, move, up and cancel.
     */
    private OnSkySlideTouchListener mSkySlideTouchListener;

    // Colors
    private int titleColor;
    private int titleColorDisabled;
    private int levelStrColor;
    private int levelStrColorDisabled;
    private int levelNumColor;
    private int levelNumColorDisabled;


    /**
     * Picks the idle (disabled-style) handle image from the current value before the superclass
     * handles the direction change. A value of 0 uses the bottom variant, a value equal to
     * getMax() uses the top variant, and any other value uses the plain handler.
     */
    @Override
    public void onRtlPropertiesChanged (int layoutDirection)
    {
        int progress = getProgress();

        if(progress == 0)
            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_bottom_disabled);
        else if(progress == getMax ())
            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_top_disabled);
        else
            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_disabled);

        super.onRtlPropertiesChanged (layoutDirection);
    }
    
    
    
    /**
     * Makes the touch-accepting rectangle the same as the bar's drawn rectangle in setBarMode,
     * using barWidth and barHeight from the last layout. The setters for title, popup and level
     * call it because those flags move getBarPosY().
     */
    private void updateBounds() 
    {
    	if (dlgThumbBounds == null) {
            dlgThumbBounds = new Rect ();
        }

    	dlgThumbBounds.set (dlgDefaultMargin, getBarPosY (), dlgDefaultMargin + barWidth, getBarPosY () + barHeight);
    }


    /**
     * Slide Bar 의 전체 높이 - 드래그 영역 높이
     */
    private int getIsDlgMinHeight() 
    {
        // The popup flag takes priority. For example, with both the popup and the title on, the
        // popup height is returned.
        if ( mIsPopupBox )
        {
            return popupBtnDlgMinHeight;        
        }
        else if( ( !mIsPopupBox ) && ( mIsTitleMode  || mIsLevelMode ) ) //Lv 문구가 있는경우 높이값 변경
        {
            return dlgLvTextMinHeight;
        }
        else
        {
          return dlgMinHeight;
        } 
    	
    }
    
    
    /**
     * Slide Bar 드래그 영역 y축 오프셋
     * @return
     */
    private int getBarPosY() {   	
    	
    	// The three cases match getIsDlgMinHeight. With no popup, title or level, the bar is
    	// centered vertically in dlgMinHeight; for example (60 - 20) / 2 = 20.
    	if( mIsPopupBox ) // 팝업버튼이 존재하는경우
    	{
    		return dlgTitleLevelMargin;
    	}
        else if( ( !mIsPopupBox ) && ( (mIsTitleMode == true) || (mIsLevelMode == true) ) )
        {
        	// 제목 또는 Lv 있는 경우
    		return dlgTitleLevelMargin - popupBtnDlgMinHeight + dlgLvTextMinHeight;
        }
        else // 기본 디자인
        {
        	// barHeight is set only in updateLayoutMetrics, so before the first layout it still
        	// holds its default.
        	return ( dlgMinHeight - barHeight ) / 2; 
        }
    }
    
    
    /**
     * Slide Bar x축 오프셋
     */
    private int getBarPosX() 
    {    	
    	// Handle pixels and divider positions are measured from this left padding.
    	return getPaddingLeft();
    }
    
    /**
     * Change value to pixel;
     *
     * @param value
     * @return pixel
     */
    private int valueToPixel(int value) 
    {
        // Truncates toward zero. For example, an interval of 45.5 and a value of 3 give 136.5,
        // which becomes 136.
        return (int)(mDividerInterval * value);
    }

    /**
     * Change pixel to value;
     *
     * @param pixel
     * @return value
     */
    private int pixelToValue(int pixel) 
    {
        // Turns a handle pixel into the nearest step, clamps it to 0 through getMax(), then
        // applies the minNumber offset in positive/negative mode. The clamp therefore works on
        // stored progress, not on the public value.
        int iMax      = getMax();
        
        int iCurrValue = (int)(pixel / mDividerInterval);
        
        // Rounds up only when the integer part of the float remainder is more than half a step.
        // For example, with an interval of 10.0, pixel 57 gives 5 with remainder 7 > 5.0, so the
        // result is 6. Pixel 55 stays at 5.
        if ((int)(pixel % mDividerInterval) > mDividerInterval / 2.0F) {
        	iCurrValue = iCurrValue + 1;
        }

        if (iCurrValue < 0) iCurrValue = 0;
        if (iCurrValue > iMax) iCurrValue = iMax;
        
        // Offset is added after clamping. For example, with minNumber -12 and a clamped step of
        // 24, the result is 12.
        if (getPositiveNegativeMode())
        	iCurrValue = iCurrValue + minNumber;

        return iCurrValue;
    }

    /**
     * OnSkySlideListener 설정
     * @param listener
     */
    public void setOnSkySlideListener(OnSkySlideListener listener) {
        mSkySlideListener = listener;
    }

    public void setOnSkySlideKeyListener(OnSkySlideKeyListener listener) {
        mSkySlideKeyListener = listener;
    }
    
    
    public void setOnSkySlideTouchListener(OnSkySlideTouchListener listener) {
        mSkySlideTouchListener = listener;
    }

    /**
     * Slide 바 progress 설정
     */
    @Override
    public synchronized void setProgress(int progress) {
    	
    	// MAX 를 MIN~MAX 변경을 위해 아래 로직 추가
    	if (getPositiveNegativeMode()) { 
    		// The caller passes the public value, so the offset is removed before storing. For
    		// example, 0 with minNumber -12 stores 12.
    		super.setProgress(progress - minNumber);
    	} else {
    		super.setProgress(progress);
    	}    	
    	
        // Records the public value, so the touch handlers do not re-report it as a change.
        iPrevValue = progress;

        // The handle pixel is recomputed from stored progress unless the interval is exactly -1.0.
        if (Float.compare(mDividerInterval, -1.0F) != 0) {
            mProgressPlacePixel = valueToPixel(super.getProgress());
            invalidate();
        }
    }

    /**
     * Set progress without updating the handle position.
     */
    public synchronized void setProgressWithNoDraw(int progress) {
    	// Stores the value but leaves mProgressPlacePixel and iPrevValue alone. ACTION_MOVE uses
    	// it so the handle stays under the finger instead of jumping to the step position.
    	if (getPositiveNegativeMode()) { 
    		super.setProgress(progress - minNumber);
    	} else {
    		super.setProgress(progress);
    	}
    }

    /**
     * Get SeekBar's value.
     * @return
     */
    @Override
    public synchronized int getProgress() {
   
    	// Returns the public value. It can differ from getMax(), which stays in stored units, so
    	// comparisons with getMax() across this class mix the two when the offset is non-zero.
    	if (getPositiveNegativeMode()) {  
    		return super.getProgress() + minNumber; 
    	} else {
    		return super.getProgress();
    	}
    }

    /**
     * Set only handle touch
     * @param only
     */
    public void setOnlyHandleTouch(boolean only) {
        mOnlyHandleTouch = only;
    }    

    public boolean getOnlyHandleTouch() {
        return mOnlyHandleTouch;
    }
    
    public void setTitle(CharSequence title) {
        // Title mode is switched on here. None of the code shown switches it off, and
        // setTitleTextMode draws title.toString() while it is on.
        this.title     = title;
        this.mIsTitleMode = true;
        updateBounds();
    }

    public void setPopupBox(boolean isPopupBtnMode) {
        this.mIsPopupBox = isPopupBtnMode;
        updateBounds();
    }

    /**
     * @param isDivider true : 구분선 표시
     */
    public void setDivider(boolean isDivider) {
        this.mIsDivider = isDivider;
    }

    /**
     * @param isLevelMode Lv 설정
     */
    public void setLevel(boolean isLevelMode) {
        this.mIsLevelMode = isLevelMode;
        updateBounds();
    }

    public Paint getTitlePaint() {
        return txtTitle;
    }

    public void setUsingTouchFB(boolean usingTouchFB) {
        this.usingTouchFB = usingTouchFB;
    }

    public boolean getUsingTouchFB() {
        return usingTouchFB;
    }



    public Paint getLevelStrPaint() {
    	return txtQuantitative;
    }

    public Paint getLevelNumPaint() {
    	return txtPopup;
    }

    public Paint getPopupBoxPaint() {
    	return paintPopupBg;
    }
    
    
    public void setRevitalized(boolean isRevitalized) {
        mIsRevitalized= isRevitalized;
        // Ties focusability in touch mode, enabled state and focusability to one flag. The touch
        // handlers accept input if either enabled or focusable is true.
        this.setFocusableInTouchMode(isRevitalized);
        this.setEnabled(isRevitalized);
        this.setFocusable(isRevitalized);
        invalidate();
    }
    
    /**
     * set positive/negative mode (progress is offset by the minimum value)
     */
    public void setPositiveNegativeMode (boolean NmodeOper) {
    	mPNmode = NmodeOper;
    }
    
    public boolean getPositiveNegativeMode() {
        return mPNmode;
    }

    public void setLevelBounds (boolean levelBounds) {
    	mQuantitativeStrVisible = levelBounds;
    }

    public boolean getLevelBounds() {
        return mQuantitativeStrVisible;
    }
    
    
    public void setLvStrType (int StrType) {
    	mLvStrType = StrType;
    }
    
    public int getLvStrType() {
        return mLvStrType;
    }
    
    public int resolveWidth (int iSpecWidth)
    {
        // Takes the spec size whatever its mode.
        return View.MeasureSpec.getSize (iSpecWidth);
    }
    
    
    /**
     * ========================================================
     * Resolve Width And Height !
     * ========================================================
     */
    public int resolveHeight (int iSpecHeight)
    {
        // Returns the larger of the spec size and the mode's minimum height, ignoring the spec
        // mode. For example, a spec of 40 with a minimum of 56 returns 56.
        int iSpecSize = View.MeasureSpec.getSize (iSpecHeight);
        int iDefaultHeight = getIsDlgMinHeight();

        if (iSpecSize >= iDefaultHeight)
            return iSpecSize;
        else
            return iDefaultHeight;
    }
    
    
    
    /**
     * ========================================================
     * ========================================================
     * Define Observer!
     * ========================================================
     * ========================================================
     */
    
    /**
     * Notify when focus changes
     */
    @Override
    protected void onFocusChanged (boolean gainFocus, int direction, Rect previouslyFocusedRect)
    {
        Log.d(LOG_TAG, "<<CLASS INFO>> onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)");
        Log.d(LOG_TAG, "<<CLASS INFO>> + gainFocus = [" + gainFocus + "]");
        Log.d(LOG_TAG, "<<CLASS INFO>> + direction = [" + direction + "]");
        Log.d(LOG_TAG, "<<CLASS INFO>> + previouslyFocusedRect = [" + previouslyFocusedRect + "]");
        // The superclass runs first. The handle image and the key listener are then updated for
        // the new focus state.
        super.onFocusChanged (gainFocus, direction, previouslyFocusedRect);
        
       	if (gainFocus)
        {
          	Log.d(LOG_TAG, "++++++++++ FOCUS ON ++++++++++");

            // Immediately replaced below by the value-specific focused image: bottom at 0, top at
            // getMax(), otherwise the plain handler.
            thumb        =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_default);

            int progress = getProgress();

            Log.d(LOG_TAG, "mOnSkySlideListener: " + progress);

            if(progress == 0)
                thumb     =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_bottom_default);
            else if(progress == getMax ())
                thumb     =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_top_default);
            else
                thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_default);


            Log.d (LOG_TAG, "mIsDragging:"+ mPDragging+", mIsPopupBox:"+mIsPopupBox);
            // Focus gain acts as the start of a key-driven slide for the key listener only.
            if (mSkySlideKeyListener != null)
            	mSkySlideKeyListener.onSlideStart (SkySlideBlue.this);
        }

        else
        {
            Log.d(LOG_TAG, "++++++++++ FOCUS OFF ++++++++++");

            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_disabled);
            
            int progress = getProgress();
            Log.d(LOG_TAG, "mOnSkySlideListener: " + progress);
            if(progress == 0)
            	thumb     =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_bottom_disabled);
            else if(progress == getMax ())
            	thumb     =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_top_disabled);                        
            else
            	thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_disabled);
            
            
            
        	// Losing focus ends any key or touch drag, so setPopupBubbleBox stops drawing the
        	// bubble on the next draw.
        	mPDragging= false;

        	if (mSkySlideKeyListener != null)
        		mSkySlideKeyListener.onSlideStop (SkySlideBlue.this);
        }
    }


    /**
     * Nofify when Hardware key pressed
     */
    @Override
    public boolean onKeyDown (int keyCode, KeyEvent event)
    {
        // Left and right keep true even when the value is already at an end, so those key presses
        // are consumed. The other keys return whatever the superclass returns.
        boolean result = true;

        switch(keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_UP:
                Log.d(LOG_TAG, "@@@@@@@@@@ UP @@@@@@@@@@");

                result = super.onKeyDown(keyCode, event);
                break;

            case KeyEvent.KEYCODE_DPAD_DOWN:
                Log.d(LOG_TAG, "@@@@@@@@@@ DOWN @@@@@@@@@@");

                result = super.onKeyDown(keyCode, event);
                break;

            case KeyEvent.KEYCODE_DPAD_CENTER:
                Log.d(LOG_TAG, "@@@@@@@@@@ CENTER @@@@@@@@@@");

                result = super.onKeyDown(keyCode, event);
                break;

            case KeyEvent.KEYCODE_DPAD_LEFT:
                Log.d(LOG_TAG, "@@@@@@@@@@ LEFT @@@@@@@@@@");
                
		          // The handle image is chosen from the value one step lower before checking that
		          // a step is possible. At 0 it therefore still changes the image even though the
		          // value stays put.
		          int progress = getProgress() - 1; 

                if(progress == 0)
                    thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_bottom_default);
                else if(progress == getMax ())
                    thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_top_default);
                else
                    thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_default);              

                // Steps only while the public value is above 0.
                if (getProgress() > 0)
                {
                    mPDragging = true;

                    // setProgress takes a public value and records it in iPrevValue.
                    setProgress(getProgress() - 1);

                    this.setPressed(true);

                    // Places the handle from the public value returned by getProgress(),
                    // overriding the pixel that setProgress just computed from stored progress.
                    mProgressPlacePixel = valueToPixel(getProgress());
                    invalidate();

                	// The key listener is told first, then the general listener. Both get fromUser
                	// true.
                	if (mSkySlideKeyListener != null)
                		mSkySlideKeyListener.onSlideProgress (SkySlideBlue.this, getProgress(), true);                	
                	if (mSkySlideListener != null)
                		mSkySlideListener.onSlideProgress (SkySlideBlue.this, getProgress(), true);                	
                }

                break;

            case KeyEvent.KEYCODE_DPAD_RIGHT:
                Log.d(LOG_TAG, "@@@@@@@@@@ RIGHT @@@@@@@@@@");

                // Mirrors the left-key case: the image is chosen from the value one step higher,
                // and the step happens only below getMax().
                int progress2 = getProgress() + 1;
 
                if(progress2 == 0)
                    thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_bottom_default);
                else if(progress2 == getMax ())
                    thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_top_default);
                else
                    thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_default);              
                
                // Compares the public value with getMax(), which is in stored units.
                if (getProgress() < getMax())
                {
                	mPDragging = true;

                    setProgress(getProgress() + 1);

                    this.setPressed(true);

                    mProgressPlacePixel = valueToPixel(getProgress());
                    invalidate();

                    if (mSkySlideKeyListener != null)
                    	mSkySlideKeyListener.onSlideProgress (SkySlideBlue.this, getProgress(), true);                	
                    if (mSkySlideListener != null)
                		mSkySlideListener.onSlideProgress (SkySlideBlue.this, getProgress(), true);                	
                }

                break;

            // Every other key goes to SeekBar's default handling.
            default: result = super.onKeyDown(keyCode, event); break;
        }

        return result;

    }
    
    /**
     * Nofify when touched screen
     */
    @Override
    public boolean onTouchEvent(MotionEvent event)
    {	

        boolean result = false;
        // Touch coordinates are truncated to whole pixels before any comparison or mapping.
        int currX = ((int)event.getX());

        int currY = ((int)event.getY());     
        switch (event.getAction())
        {
            case MotionEvent.ACTION_DOWN:
                Log.d(LOG_TAG, "========== ACTION_DOWN ==========");         	
                

                // A drag can only begin inside the bar's rectangle from updateBounds. Touches
                // outside it fall through with result false, so later events of that gesture are
                // not delivered to this view.
                if ((isEnabled() || isFocusable ()) && dlgThumbBounds.contains(currX, currY))
                { 
                	// The handle jumps to the touch point at once. It is not snapped until
                	// ACTION_UP.
                	mProgressPlacePixel = currX - getPaddingLeft (); 
                	invalidate();
                	
                	// Turns on the popup bubble in setPopupBubbleBox when popup mode is set.
                	mPDragging = true;
                    super.setPressed(true);
                    

                	// Start callbacks fire on every accepted down, even when the value does not
                	// change.
                	if (mSkySlideListener != null)
                		mSkySlideListener.onSlideStart (SkySlideBlue.this);
                	if (mSkySlideTouchListener != null)
                		mSkySlideTouchListener.onSlideStart (SkySlideBlue.this);                	

                	// The touched value is compared with the last reported one, so tapping the
                	// current value sends no progress callback.
                	int  iCurrValue0 = pixelToValue(mProgressPlacePixel);

                    Log.d(LOG_TAG, "mPrevValue = [" + iPrevValue+ "]");
                    Log.d(LOG_TAG, "iCurrValue0 = [" + iCurrValue0+ "]");

                    // 같은 값이면 중복 호출하지 않음
                    if (iPrevValue != iCurrValue0 )
                    {
                        iPrevValue = iCurrValue0;

                        // Stores the new value and moves mProgressPlacePixel to the value's exact
                        // pixel, snapping the handle on down.
                        setProgress(pixelToValue(mProgressPlacePixel));

                        if (mSkySlideListener != null)
                        {
                            // The second-touch image replaces the handle only when a listener is
                            // present.
                            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_second_touch);
                            mSkySlideListener.onSlideProgress (SkySlideBlue.this, getProgress(), true);
                        }
                        if (mSkySlideTouchListener != null)
                        {
                        	thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_second_touch);
                        	mSkySlideTouchListener.onSlideProgress (SkySlideBlue.this, getProgress(), true);
                        }
                    }
                	result = true;
                }
                break;

            case MotionEvent.ACTION_MOVE:             
                Log.d(LOG_TAG, "========== ACTION_MOVE ==========");
                Log.d(LOG_TAG, "========== ACTION_MOVE isFocused ==========");

                // Moves are not checked against the bar rectangle, so once the view gets the
                // gesture the handle follows the finger anywhere. setProgressPoint clamps it when
                // drawing.
                if ((isEnabled() || isFocusable ()))
                {
                	// The raw finger position becomes the handle pixel, for a smooth drag between
                	// steps.
                	mProgressPlacePixel = currX - getPaddingLeft ();  
                	
                	Log.d(LOG_TAG, "========== ACTION_MOVE mSlidePosX=" + mProgressPlacePixel + " ==========");
                	
                    invalidate();
                    
                    // Stores the rounded value without resetting the pixel, so the handle keeps
                    // the finger's position.
                    setProgressWithNoDraw(pixelToValue(mProgressPlacePixel));

                    // Stops a scrolling parent from taking over the gesture while the handle is
                    // being dragged.
                    if (getParent() != null)
                    {
                        getParent().requestDisallowInterceptTouchEvent(true);
                    }

                    int iNowProgressValue = getProgress();

                    Log.d(LOG_TAG, "mPrevValue = [" + iPrevValue+ "]");
                    Log.d(LOG_TAG, "iNowProgressValue = [" + iNowProgressValue+ "]");

                    // 같은 값이면 중복 호출하지 않음
                    if (iPrevValue != iNowProgressValue )
                    {
                        // A progress callback fires only when the rounded value crosses into a new
                        // step. For example, moving from pixel 46 to 60 with a 45-pixel step stays
                        // at 1 and sends nothing.
                        iPrevValue = iNowProgressValue;
                        if (mSkySlideListener != null)
                        {
                            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_touch);
                            mSkySlideListener.onSlideProgress (SkySlideBlue.this, iNowProgressValue, true);
                        }
                        if (mSkySlideTouchListener != null)
                        {
                        	thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_touch);
                        	mSkySlideTouchListener.onSlideProgress (SkySlideBlue.this, iNowProgressValue, true);
                        }
                    }
                	result = true;
                }
                else
                {
                    Log.d(LOG_TAG, "========== ACTION_MOVE not is Enabled ==========");
                }
                break;

            case MotionEvent.ACTION_UP:
                Log.d(LOG_TAG, "========== ACTION_UP ==========");

                // The stop callbacks and the release handling below run only if the view is
                // enabled or focusable.
                if ((isEnabled() || isFocusable ()))
                {
                	if (mSkySlideListener != null)
                	{
                        // Each listener branch resets the handle to the idle image for the final
                        // value before its onSlideStop. With no listener, the touch image from the
                        // drag stays.
                        thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_disabled);

                        int progress2 = getProgress();
                        Log.d(LOG_TAG, "mOnSkySlideListener: " + progress2);
                        if(progress2 == 0)
                            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_bottom_disabled);
                        else if(progress2 == getMax ())
                            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_top_disabled);
                        else
                            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_disabled);
                    
                		mSkySlideListener.onSlideStop (SkySlideBlue.this);
 
                	}
                	if (mSkySlideTouchListener != null)
                	{
                		thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_disabled);

                        int progress2 = getProgress();
                        Log.d(LOG_TAG, "mOnSkySlideListener: " + progress2);
                        if(progress2 == 0)
                            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_bottom_disabled);
                        else if(progress2 == getMax ())
                            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_top_disabled);
                        else
                            thumb =  ResourceHelper.getDrawable(R.drawable.skysetting_slidebar_ic_handler_disabled);

                		mSkySlideTouchListener.onSlideStop (SkySlideBlue.this);
                	}
                    // Snaps the handle from the finger position to the exact pixel of the final
                    // value.
                    mProgressPlacePixel = valueToPixel (getProgress());
                    invalidate();

                    // Ends the drag, which hides the popup bubble on the next draw.
                    mPDragging = false;
                    super.setPressed(false);
                	result = true;
                }
                break;

            // Clears the drag and pressed state and sends onSlideStop. The handle pixel is not
            // snapped.
            case MotionEvent.ACTION_CANCEL:
                if (mSkySlideListener != null)
                    mSkySlideListener.onSlideStop (SkySlideBlue.this);
                if (mSkySlideTouchListener != null)
                    mSkySlideTouchListener.onSlideStop (SkySlideBlue.this);
                invalidate();
                mPDragging = false;
                super.setPressed(false);
            	result = true;
                break;
                
            default:
                // Events other than down, move, up and cancel go to SeekBar.
                result = super.onTouchEvent(event);
                break;
        }
        return result;
    }
    
    
    /**
     * Notify when view rendered
     */
    @Override
    protected void onLayout (boolean changed, int left, int top, int right, int bottom)
    {
        Log.d(LOG_TAG, "<<CLASS INFO>> onLayout(boolean changed, int left, int top, int right,int bottom)");
        Log.d(LOG_TAG, "<<CLASS INFO>> + changed = [" + changed + "]");
        Log.d(LOG_TAG, "<<CLASS INFO>> + left = [" + left + "]");
        Log.d(LOG_TAG, "<<CLASS INFO>> + top = [" + top + "]");
        Log.d(LOG_TAG, "<<CLASS INFO>> + right = [" + right + "]");
        Log.d(LOG_TAG, "<<CLASS INFO>> + bottom = [" + bottom + "]");

        // Metrics are only recomputed when the view's bounds change. A getMax() change alone does
        // not update mDividerInterval until the next such layout.
        if (changed)
            updateLayoutMetrics ();

        // Runs after the metrics are computed.
        super.onLayout (changed, left, top, right, bottom);
    }
    
    
    /**
     * Update variable of layout metrics
     */
    private void updateLayoutMetrics ()
    {
        // getMax() is in stored units, so the step interval spans stored progress 0 through max.
        int  iMax      = getMax ();        
        
        mViewWidth    = this.getWidth();
        mHeight      =  this.getHeight();

        Log.d(LOG_TAG, "mWidth = [" + mViewWidth + "]");
        Log.d(LOG_TAG, "mHeight = [" + mHeight + "]");

        if (mViewWidth > dlgDefaultMargin * 2 + dlgMaxWidth) {
            mUndirectionW = dlgMaxWidth;
        } else if (mViewWidth < dlgDefaultMargin * 2 + dlgMinWidth) {
            mUndirectionW = dlgMinWidth;
        } else {
            mUndirectionW = mViewWidth - dlgDefaultMargin * 2;
        }

        // The drawn bar spans the view minus dlgDefaultMargin on each side. For example, 600 - 2 *
        // 30 = 540.
        barWidth = mViewWidth  - dlgDefaultMargin * 2;
        // The width used for value-to-pixel mapping is the view minus its left and right padding.
        // For example, 600 - 30 - 30 = 540.
        mUndirectionW = mViewWidth  - getPaddingLeft () - getPaddingRight ();
        
        barHeight   = sliderBarHeight; 

        Log.d(LOG_TAG, "mSlideWidth = [" + mUndirectionW + "]");
        Log.d(LOG_TAG, "mBarHeight = [" + barHeight + "]");
        Log.d(LOG_TAG, "iMax = [" + iMax + "]");
        // For example, 540 / 12 = 45.0, so value 3 lands at pixel 135 from the left padding.
        mDividerInterval = (float) mUndirectionW  / iMax;

        Log.d(LOG_TAG, "mDividerInterval = [" + mDividerInterval+ "]");
        // Re-seats the handle for the new interval using stored progress, not the public value.
        mProgressPlacePixel = valueToPixel(super.getProgress ());

        // Must follow the barWidth and barHeight updates, since the touch rectangle is built from
        // them.
        updateBounds();
    }

    /**
     * Set width and height.
     *
     * @param widthMeasureSpec
     * @param heightMeasureSpec
     */
    @Override
    public void onMeasure (int widthMeasureSpec, int heightMeasureSpec)
    {
        Log.d(LOG_TAG, "<<CLASS INFO>> onMeasure(int widthMeasureSpec, int heightMeasureSpec)");
        Log.d(LOG_TAG, "<<CLASS INFO>> + widthMeasureSpec = [" + widthMeasureSpec + "]");
        Log.d(LOG_TAG, "<<CLASS INFO>> + heightMeasureSpec = [" + heightMeasureSpec + "]");
        // Width takes the full spec size, and height is at least the mode's minimum. The
        // superclass measurement is not used.
        setMeasuredDimension(resolveWidth(widthMeasureSpec), resolveHeight(heightMeasureSpec));
    }
    
    
    /**
     * ========================================================
     * Define Drawables!
     * ========================================================
     */
    
    
    /**
     * Call when rendered.
     * @param canvas
     */
    @Override
    protected void onDraw(Canvas canvas) {
       
        // 순서대로 해야 함
    	setTitleTextMode(canvas);
    	// Each step paints over the earlier ones: text first, then the bar, then the dividers over
    	// the bar, then the progress fill and handle, with the popup bubble last so it sits on
    	// top.
    	setLevel(canvas);
    	setQuantitativeStr(canvas);
    	setBarMode(canvas);    	
        setDivider (canvas);
        setProgressPoint(canvas);
        setPopupBubbleBox(canvas);
    }



	private void setTitleTextMode(Canvas canvas) {

        // Title color follows enabled state on each draw, so no separate refresh is needed when
        // the state changes.
        if (mIsTitleMode)
        {
            if (isEnabled()) {        	
            	txtTitle.setColor (titleColor);
            } else {
            	txtTitle.setColor (titleColorDisabled);
            }

        	Log.d(LOG_TAG, "drawTitle");        	
        	canvas.drawText (title.toString(), textSideMargin, textTop + textTopGap, txtTitle);
        }    
	}



	private void setLevel(Canvas canvas) {
		
        if (mIsLevelMode)
        {
      		if (isEnabled())
      		{        	
      			txtQuantitative.setColor (levelStrColor);
      			txtPopup.setColor (levelNumColor);
      		} else {
      			txtQuantitative.setColor (levelStrColorDisabled);
      			txtPopup.setColor (levelNumColorDisabled);
      		}
          	Log.d(LOG_TAG, "drawLevel");

            // Type 0: the number is drawn at iRight, and "Lv." is set left of it by the number's
            // measured width plus levelTextGap for each digit.
            if (getLvStrType() == 0) {
                int iRight = mViewWidth - textSideMargin;
                String sProgress = new Integer(getProgress()).toString();
                canvas.drawText (sProgress, iRight, textTop + textTopGap, txtPopup);
                // For example, "10" measuring 20 pixels with a gap of 4 puts "Lv." at iRight - 20
                // - 8.
                float fLeft = iRight - txtPopup.measureText(sProgress);
                int iGap = levelTextGap;
                canvas.drawText ("Lv.", fLeft - sProgress.length() * iGap, textTop + textTopGap, txtQuantitative);
            } else if (getLvStrType() == 1) {
                int iRight = mViewWidth - textSideMargin;
                // Type 1: "db" is drawn at iRight, and the number sits left of it by the measured
                // width of "db" plus levelTextGap.
                canvas.drawText ("db", iRight, textTop + textTopGap, txtQuantitative);
                float fLeft = iRight - txtQuantitative.measureText("db") - levelTextGap;
                // The shown number is the public value minus 12. For example, 20 shows as 8.
                canvas.drawText (new Integer(getProgress() - 12).toString(), fLeft, textTop + textTopGap, txtPopup);
            }
        }
	}
	
    /**
     * drawLevelBound
     * @param canvas
     */
    private void setQuantitativeStr(Canvas canvas) { 

        // The color comes from the level-number colors, not from a separate bound color.
        if (mQuantitativeStrVisible) 
        {
            if (isEnabled()) {        	
            	txtLeftBound.setColor (levelNumColor);
            	txtRightBound.setColor (levelNumColor);
            } else {
            	txtLeftBound.setColor (levelNumColorDisabled);
            	txtRightBound.setColor (levelNumColorDisabled);
            }
            
        	Log.d(LOG_TAG, "drawLevelBound");        	
            // The condition holds only when the type is 1, so type 0 draws no bound labels.
            if (getLvStrType() != 0 && getLvStrType() == 1) {
                String sMin = new Integer(minNumber).toString();
                String sMax = new Integer(maxNumber).toString();
                String sMinText = sMin + "db";
                String sMaxText = sMax + "db";
                float fZeroWidth = txtLeftBound.measureText("0db");
                // All three labels share one baseline: the bar's y plus 35, the handle height and
                // twice barTopMargin.
                canvas.drawText (sMinText, progressStartX, getBarPosY() + 35 + thumbHeight + barTopMargin * 2, txtLeftBound);
                // Centers "0db" on the bar's midpoint. For example, a margin of 30, a barWidth of
                // 540 and a text width of 24 give x = 30 + 270 - 12 = 288.
                canvas.drawText ("0db", dlgDefaultMargin + barWidth / 2 - fZeroWidth / 2.0F, getBarPosY() + 35 + thumbHeight + barTopMargin * 2, txtLeftBound);
                canvas.drawText (sMaxText, dlgDefaultMargin + barWidth - barLeftMargin, getBarPosY() + 35 + thumbHeight + barTopMargin * 2, txtRightBound);
            }
        }	
    }
	
	
	private void setBarMode (Canvas canvas)  {
		
	       // The bar uses the same rectangle as dlgThumbBounds, so the drawn bar and the touch
	       // area match.
	       if (isEnabled()) {
	            barEnabled.setBounds (dlgDefaultMargin, getBarPosY (), dlgDefaultMargin + barWidth, getBarPosY () + barHeight);
	            barEnabled.draw (canvas);
	        } else {
	            barDisabled.setBounds (dlgDefaultMargin, getBarPosY (), dlgDefaultMargin + barWidth, getBarPosY () + barHeight);
	            barDisabled.draw (canvas);
	        }
		
	}
	

   private void setDivider (Canvas canvas) {
	   
	   if (mIsDivider)
	   {
	       // Draws getMax() + 1 ticks, one at each step position including both ends, each
	       // dividerWidth wide and barHeight tall.
	       for (int i = 0; i <= getMax (); i++)
	       {
	           mDivider.setBounds (getBarPosX () + valueToPixel(i), getBarPosY (),
	                   getBarPosX () + dividerWidth + valueToPixel(i), getBarPosY () + barHeight);
	           mDivider.draw(canvas);
	       }
	   }
   }

   private void setProgressPoint (Canvas canvas) {

       // The fill starts at the bar's left margin, while the right edge of the clip uses the left
       // padding plus the handle pixel.
       int progressStart = dlgDefaultMargin;
       int barPosX = getBarPosX();
       int progressTop = getBarPosY () + barTopMargin;
       int progressWidth = barWidth - barLeftMargin * 2;
       int progressHeight = barHeight - barTopMargin * 2;

       // Clamps the handle field itself, so a finger dragged past either end leaves the stored
       // pixel at the limit.
       if (mProgressPlacePixel < 0) {
           mProgressPlacePixel = 0;
       }
       if (mProgressPlacePixel > mUndirectionW) {
           mProgressPlacePixel = mUndirectionW;
       }

       // 진행 영역만 그리도록 clip
       canvas.save();
       // The fill drawable is laid out over its full width, and the clip shows only the part left
       // of the handle. save/restore keeps the clip off the handle and bubble drawn later.
       canvas.clipRect(barLeftMargin + progressStart, progressTop, mProgressPlacePixel + barPosX, progressTop + progressHeight);
       if (isEnabled()) {
           progressEnabled.setBounds (progressStart + barLeftMargin, progressTop, progressWidth + barPosX, progressHeight + progressTop);
           progressEnabled.draw(canvas);
       } else {
           progressDisabled.setBounds (progressStart + barLeftMargin, progressTop, progressWidth + barPosX, progressHeight + progressTop);
           progressDisabled.draw (canvas);
       }
       canvas.restore();

       // Centers the handle horizontally on the handle pixel.
       int thumbLeft = mProgressPlacePixel + barPosX - thumbWidth / 2;
       // progressTop - barTopMargin equals the bar's top, so the handle is centered vertically on
       // the bar. For example, with bar y 20, barHeight 20 and thumbHeight 40, top = 20 + 10 - 20
       // = 10.
       int thumbTop  = progressTop - barTopMargin + barHeight / 2 - thumbHeight / 2;
       if (isEnabled()) {
           thumb.setBounds (thumbLeft, thumbTop, thumbWidth + thumbLeft, thumbHeight + thumbTop);
           thumb.draw(canvas);
       } else {
           thumbDisabled.setBounds (thumbLeft, thumbTop, thumbWidth + thumbLeft, thumbHeight + thumbTop);
           thumbDisabled.draw(canvas);
       }
   }
   
   

   private void setPopupBubbleBox (Canvas canvas) {   
	   
       // Shown only during a key or touch drag with popup mode on. It is centered above the handle
       // at the fixed top popupBoxTop.
       if (mPDragging && mIsPopupBox)
       {
           int dlgLeft = getBarPosX() + mProgressPlacePixel - popupBoxWidth / 2;
           int dlgTop  = popupBoxTop;

           bgDlg.setBounds(dlgLeft, dlgTop, popupBoxWidth + dlgLeft, popupBoxHeight + dlgTop);
           bgDlg.draw(canvas);
           
           int dlgMiddle = popupBoxWidth / 2 + dlgLeft;

           // The bubble text follows the level type: the public value for type 0, the value minus
           // 12 for type 1, and none for other types.
           if (getLvStrType() == 0) {  
               String Text = new Integer(getProgress()).toString();
               int nTextLen = Text.length();
               int textY;

               // 3 자리 이상이면 글자 크기를 줄임
               if (nTextLen >= 3 )
               {
                   int baseSize = textSizeInPopup;
                   // Shrinks the text for 3 or more characters, counting a minus sign. With
                   // textSizeInPopup 45: 3 characters give a step of 15 and a size of 45 - 1 * 15
                   // = 30, and 4 characters give a step of 12 and a size of 45 - 2 * 12 = 21.
                   int shrinkStep = textSizeInPopup / 3 - (nTextLen - 3) * (textSizeInPopup / 15);
                   nTextLen -= 2;
                   int dlgTextSize = baseSize - nTextLen * shrinkStep;
                   Log.d(LOG_TAG, "iTextSize = [" + dlgTextSize + "]");
                   paintPopupBg.setTextSize(dlgTextSize);
                   // The shrunken text is set on a baseline half its size below the box's text
                   // center line. For example, with top 0, padding 10 and size 30: 0 + 10 + 22 +
                   // 15 = 47.
                   int textCenterY = dlgTop + popupTextTopPadding + textSizeInPopup / 2;
                   textY = dlgTextSize / 2 + textCenterY;
               }
               else
               {
                   paintPopupBg.setTextSize(textSizeInPopup);
                   // Shorter text uses the full size, with its baseline one text size below the
                   // top padding.
                   textY = popupTextTopPadding + dlgTop + textSizeInPopup;
               }
               canvas.drawText (Text, dlgMiddle, textY, paintPopupBg);
           } else if (getLvStrType() == 1) {
               // Same layout as type 0, applied to the value minus 12.
               String Text = new Integer(getProgress() - 12).toString();
               int nTextLen = Text.length();
               int textY;

               if (nTextLen >= 3 )
               {
                   int baseSize = textSizeInPopup;
                   int shrinkStep = textSizeInPopup / 3 - (nTextLen - 3) * (textSizeInPopup / 15);
                   nTextLen -= 2;
                   int dlgTextSize = baseSize - nTextLen * shrinkStep;
                   Log.d(LOG_TAG, "iTextSize = [" + dlgTextSize + "]");
                   paintPopupBg.setTextSize(dlgTextSize);
                   int textCenterY = dlgTop + popupTextTopPadding + textSizeInPopup / 2;
                   textY = dlgTextSize / 2 + textCenterY;
               }
               else
               {
                   paintPopupBg.setTextSize(textSizeInPopup);
                   textY = popupTextTopPadding + dlgTop + textSizeInPopup;
               }
               canvas.drawText (Text, dlgMiddle, textY, paintPopupBg);
           }
       }
   }
   

    /**
     * set state when windowFocusChanged
     */
    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // On losing window focus, a drag in progress is ended and the handle snapped without any
        // onSlideStop callback.
        if (!hasWindowFocus)
        {
            mProgressPlacePixel = valueToPixel(getProgress());
            invalidate();

            mPDragging = false;
            super.setPressed(false);
        }
    }

    
    /**
     * Passes a null Context to SeekBar.
     */
    protected SkySlideBlue() {
		super (null);
	}



    
    /**
     * ========================================================
     * ========================================================
     * Interface of Listeners
     * ========================================================
     * ========================================================
     */    


   public interface OnSkySlideListener
    {
        /**
         * Gets touch down, move, up and cancel, plus the left and right key steps, but no focus
         * events.
         */
        void onSlideStart(SeekBar s);

        void onSlideProgress(SeekBar s, int progress, boolean fromUser);

        void onSlideStop(SeekBar s);
        
    }
    
    
    public interface OnSkySlideKeyListener
    {
    	/**
    	 * Gets focus gain as start, focus loss as stop, and the left and right key steps as
    	 * progress.
    	 */
    	void onSlideStart (SeekBar s);

    	void onSlideProgress (SeekBar ss, int progress, boolean fromUser);

    	void onSlideStop(SeekBar ss);
    }
       
    
    public interface OnSkySlideTouchListener
    {
    	/**
    	 * Gets touch down as start, moves and value changes on down as progress, and up or cancel
    	 * as stop.
    	 */
    	void onSlideStart (SeekBar s);

    	void onSlideProgress (SeekBar ss, int progress, boolean fromUser);

    	void onSlideStop(SeekBar ss);
    }




	
}
