/*
 * Renders a SeekBar with custom drawing: the bar, a fill clipped at the thumb, the thumb, optional
 * dividers, title, level text, bound labels and a popup box shown while dragging. In
 * positive/negative mode the stored SeekBar progress is shifted by lowerBound, and setProgress and
 * getProgress convert between that raw value and the value callers see. A layout pass sets
 * dividerInterval (pixels per progress step), which progressToPixel and pixelToProgress use to
 * move between the thumb x position slidePosX and progress. Touch and D-pad handlers update
 * slidePosX and progress, swap the thumb drawable and notify up to three listener types, and
 * onDraw paints everything from that shared state.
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

public class SkySlide extends SeekBar {

	/**
	 * Notified for both D-pad steps and touch tracking, in addition to whichever of the two
	 * narrower listeners below is also set.
	 */
	public interface OnSkySlideListener {
		void onStartTracking(SeekBar seekBar);
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromtUser);
		void onStopTracking(SeekBar seekBar);
	}
	
	/**
	 * Receives focus changes from onFocusChanged and single-step changes from LEFT/RIGHT keys in
	 * onKeyDown.
	 */
	public interface OnSkySlideKeyListener {
		void onFocusGained(SeekBar seekBar);
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromtUser);
		void onFocusLost(SeekBar seekBar);
	}
	
	public interface OnSkySlideTouchListener {
		void onStartTracking(SeekBar seekBar);
		void onProgressChanged(SeekBar seekBar, int progress, boolean fromtUser);
		void onStopTracking(SeekBar seekBar);
	}
	
	//----- business field -----//
	private final static String	TAG = "SkySlide";
	/**
	 * Values for levelStrType; drawLevel, drawLevelBound and drawPopupBox draw level text only for
	 * these two values.
	 */
	private final static int TYPE_SLIDE_LEVEL = 0;
	private final static int TYPE_SLIDE_DB = 1;

	
	public static int S_DEFAULT_HEIGHT;
	public static int S_LEVEL_HEIGHT;
	public static int S_POPUP_BOX_HEIGHT;
	
	private static int S_POPUP_BOX_Y;
	
	private static int S_BAR_INSET;
	private static int S_BAR_TRACK_INSET;
	
	private static int S_BAR_HEIGHT;
	private static int S_BAR_OFFSET_Y;
	
	private static int S_TOP_PADDING;
	private static int S_TEXT_OFFSET;
	private static int S_EDGE_MARGIN;
	private static int S_SIDE_PADDING;
	private static int S_DIVIDER_WIDTH;
	private static int S_SLIDE_MAX_WIDTH;
	private static int S_SLIDE_MIN_WIDTH;
	
	private static int S_THUMB_WIDTH;
	private static int S_THUMB_HEIGHT;
	
	private static int S_POPUP_WIDTH;
	private static int S_POPUP_HEIGHT;
	
	private static int S_LEVEL_GAP;
	private static int S_POPUP_PADDING;
	
	private static int S_POPUP_TEXT_SIZE;
	
	/**
	 * Computed once when the class initialises, so later assignments to S_SIDE_PADDING or
	 * S_BAR_TRACK_INSET do not change it.
	 */
	private static int S_SLIDE_LEFT_PADDING = S_SIDE_PADDING + S_BAR_TRACK_INSET;
	private static int S_SLIDE_TOP_PADDING = S_BAR_OFFSET_Y + S_BAR_INSET;
	private final static int WHITE_COLOR = Color.rgb(255, 255, 255);
		
	private CharSequence title;
	/**
	 * Thumb x position in pixels, measured from the left padding; during ACTION_MOVE it follows
	 * the finger and can sit between steps.
	 */
	private int slidePosX;
	/**
	 * Gates drawPopupBox; cleared on ACTION_UP, ACTION_CANCEL, focus loss and window focus loss.
	 */
	private boolean dragging;
	private OnSkySlideListener listener;
	private OnSkySlideKeyListener keyListener;
	private OnSkySlideTouchListener touchListener;
	
	private Paint titlePaint;
	private Paint levelStrPaint;
	private Paint levelNumPaint;
	private Paint popupBoxPaint;
	private Paint levelBoundLeftPaint;
	private Paint levelBoundRightPaint;
	
	private Drawable barDrawable;
	private Drawable progressDrawable;
	private Drawable thumbDrawable;
	private Drawable disabledBarDrawable;
	private Drawable disabledProgressDrawable;
	private Drawable disabledThumbDrawable;
	private Drawable dividerDrawable;
	private Drawable popupDrawable;
	
	/**
	 * Touch area that ACTION_DOWN must hit; created lazily by updateBarRect.
	 */
	private Rect barRect;
	/**
	 * Pixels per progress step, set in updateDimensions as slideWidth / max.
	 */
	private float dividerInterval;
	
	private int viewWidth;
	private int slideWidth;
	private int barWidth;
	private int viewHeight;
	private int barHeight;
	private int titleColor;
	private int disabledTitleColor;
	private int levelNumColor;
	private int disabledLevelNumColor;
	private int levelStrColor;
	private int disabledLevelStrColor;
	
	private boolean positiveNegativeMode;
	/**
	 * Offset added to the raw SeekBar progress when positiveNegativeMode is on.
	 */
	private int lowerBound;
	private int upperBound;
	private boolean levelBounds;
	/**
	 * Last value reported to listeners, in the same units as getProgress; the touch handlers skip
	 * callbacks while it is unchanged.
	 */
	private int prevValue;
	
	private boolean revitalized;
	private boolean onlyHandleTouch;
	private boolean usingTouchFB;
	private boolean hasTitle;
	private boolean popupBox;
	private boolean divider;
	private boolean hasLevel;
	private int levelStrType;
	
	
	
	// Calculate draw rect
	private void updateBarRect() {
		if(barRect == null){
			barRect = new Rect();
		}
		// Matches the rectangle drawBar paints, so touches are accepted exactly over the visible
		// bar.
		barRect.set(S_SIDE_PADDING, getBarPosY(), S_SIDE_PADDING + barWidth, getBarPosY() + barHeight);
	}
	
	// ============================================================================================
	// private method
	// ============================================================================================
	private int getMinSlideHeight() {
		int iHeight = 0;
		// A popup box takes priority over title or level when choosing the minimum height.
		if(popupBox) {
			iHeight = S_POPUP_BOX_HEIGHT;
		} else {
			if(!popupBox && (hasTitle || hasLevel)) {
				iHeight = S_LEVEL_HEIGHT;
			} else {
				iHeight = S_DEFAULT_HEIGHT;
			}
		}
		return iHeight;
	}
	
	private int getBarPosY() {
		int iPosY = 0;
		// Uses the same three cases as getMinSlideHeight; for example with S_DEFAULT_HEIGHT 40 and
		// barHeight 10 and no popup, title or level, the bar is centred at y = (40 - 10) / 2 = 15.
		if(popupBox) {
			iPosY = S_BAR_OFFSET_Y;
		} else {
			if(!popupBox && (hasTitle || hasLevel)) {
				// Without the popup box the view is S_POPUP_BOX_HEIGHT - S_LEVEL_HEIGHT shorter,
				// so the bar is moved up by that amount; with offset 60, popup 100 and level 70 it
				// sits at 30.
				iPosY = S_BAR_OFFSET_Y - (S_POPUP_BOX_HEIGHT - S_LEVEL_HEIGHT);
			} else {
				iPosY = (S_DEFAULT_HEIGHT - barHeight) / 2;
			}
		}
		return iPosY;
	}
	
	private int getBarPosX() {
		return getPaddingLeft();
	}
		
	private int progressToPixel(int progress) {
		// Takes a raw step index from 0 to max and truncates; with an interval of 10.5, step 3
		// maps to pixel 31.
		return (int) (dividerInterval * progress);
	}
	
	// Calculate the exact value of current X pixel
	private int pixelToProgress(int pixel) {
		int maxValue = getMax();
		// Splits the pixel into whole steps and a float remainder, then rounds up past half a
		// step; with an interval of 10, pixel 47 gives 4 remainder 7, so 5, and pixel 44 stays 4.
		int value = (int) (pixel / dividerInterval);
		int gapValue = (int) (pixel % dividerInterval);
		if(gapValue > (dividerInterval / 2.0f)) {
			value = value + 1;
		}
		if(value < 0) {
			value = 0; 
		}
		if(value > maxValue) {
			value = maxValue;
		}
		// The result is shifted back into caller units, so it can be passed straight to
		// setProgress, which removes the shift again.
		if(getPositiveNegativeMode()) {
			value = value + lowerBound;
		}
		return value;
	}
	
		// ============================================================================================
		// public method
		// ============================================================================================
	public void setOnSkySlideListener(OnSkySlideListener l) {
		listener = l;
	}
	
	public void setOnSkySlideKeyListener(OnSkySlideKeyListener l) {
		keyListener = l;
	}
	
	public void setOnSkySlideTouchListener(OnSkySlideTouchListener l) {
		touchListener = l;
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		
		// Callers pass shifted values; with lowerBound -12, a value of 0 stores raw progress 12.
		if(getPositiveNegativeMode()) {
			super.setProgress(progress-lowerBound);
		} else {
			super.setProgress(progress);
		}
		
		// Records the caller-unit value, which the touch handlers compare against before notifying
		// listeners.
		prevValue = progress;
		// slidePosX is only recomputed and redrawn when dividerInterval differs from NO_ID.
		if( Float.compare(dividerInterval, SeekBar.NO_ID) != 0) {
			slidePosX = progressToPixel(super.getProgress());
			invalidate();
		}
	}

	
	/*
	 * Function_Name : setProgressWithNoDraw()
	 * Description   : Set current progress to the given value with no draw
	 * @param progress : The new progress level
	 */	
	public synchronized void setProgressWithNoDraw(int progress) {
		// Leaves slidePosX, prevValue and the drawing untouched, so during a drag the thumb stays
		// under the finger instead of snapping to a step.
		if(getPositiveNegativeMode()) {
			super.setProgress(progress-lowerBound);
		} else {
			super.setProgress(progress);
		}
	}
	
	@Override
	public synchronized int getProgress() {
		
		// Reverses the shift applied in setProgress; with lowerBound -12 and raw progress 5 it
		// returns -7.
		if(getPositiveNegativeMode()) {
			return super.getProgress() + lowerBound;
		} else {		
			return super.getProgress();
		}
	}
	
	public void setOnlyHandleTouch(boolean onlyHandleTouch_) {
		onlyHandleTouch = onlyHandleTouch_;
	}
	
	public boolean getOnlyHandleTouch() {
		return onlyHandleTouch;
	}
	
	public void setTitle(CharSequence title_) {
		// hasTitle stays true once set, and the bar rectangle is rebuilt because getBarPosY
		// depends on it.
		title = title_;
		hasTitle = true;
		updateBarRect();
	}
	
	public void setPopupBox(boolean popupBox_) {
		popupBox = popupBox_;
		updateBarRect();
	}
	
	public void setDivider(boolean divider_) {
		// Read only by drawDividers, so the change shows at the next draw.
		divider = divider_;		
	}
	
	public void setLevel(boolean hasLevel_) {
		hasLevel = hasLevel_;
		updateBarRect();
	}
	
	public Paint getTitlePaint() {
		return titlePaint;
	}

	public void setUsingTouchFB(boolean usingTouchFB_) {
		usingTouchFB = usingTouchFB_;	
	}

	public boolean getUsingTouchFB() {
		return usingTouchFB;	
	}
	
	public Paint getLevelStrPaint() {
		return levelStrPaint;
	}
	
	public Paint getLevelNumPaint() {
		return levelNumPaint;
	}
	
	public Paint getPopupBoxPaint() {
		return popupBoxPaint;
	}
	
	public void setRevitalized(boolean revitalized_) {
		// One flag drives the enabled and focusable states, which the draw methods check for
		// colours and drawables and the touch handler checks before reacting.
		revitalized = revitalized_;
		setFocusableInTouchMode(revitalized_);
		setEnabled(revitalized_);
		setFocusable(revitalized_);
		invalidate();
	}
	
	public void setPositiveNegativeMode(boolean positiveNegativeMode_) {
		// The stored raw progress is not converted, so switching modes after setting progress
		// changes what getProgress reports by lowerBound.
		positiveNegativeMode = positiveNegativeMode_;
	}

	public boolean getPositiveNegativeMode() {
		return positiveNegativeMode;	
	}
	
	public void setLevelBounds(boolean levelBounds_) {	
		levelBounds = levelBounds_;
	}

	public boolean getLevelBounds() {
		return levelBounds;
	}
	
	public void setLvStrType(int levelStrType_) {
		levelStrType = levelStrType_;
	}

	public int getLvStrType() {
		return levelStrType;
	}
	
	// ============================================================================================
	// override method
	// ============================================================================================
	public int measureWidth(int measureSpec) { 
		// Takes the spec size whatever the spec mode is.
		return View.MeasureSpec.getSize(measureSpec);
	}
	
	public int measureHeight(int measureSpec) {
		// Never returns less than the layout minimum; a spec size of 20 with a minimum of 40
		// yields 40.
		int desired = View.MeasureSpec.getSize(measureSpec);		 
		int minHeight = getMinSlideHeight();
		if(desired >= minHeight) {
			return desired; 
		} else {
			return minHeight; 
		}
	}
	
	@Override  
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {  
	    Log.d(TAG, "<<CLASS INFO>> onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)");
	    Log.d(TAG, "<<CLASS INFO>> + gainFocus = [" + gainFocus + "]");	    
		Log.d(TAG, "<<CLASS INFO>> + direction = [" + direction + "]");
		Log.d(TAG, "<<CLASS INFO>> + previouslyFocusedRect = [" + previouslyFocusedRect + "]");

		// Focus selects the thumb image: a keyboard-style drawable while focused and the normal
		// one otherwise.
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if(gainFocus) {
			Log.d(TAG, "++++++++++ FOCUS ON ++++++++++");
			thumbDrawable = ResourceHelper.getDrawable(R.drawable.popup_keyboard);

			Log.d(TAG, "mIsDragging:" + dragging + ", mIsPopupBox:" + popupBox);
			
			if(keyListener != null) {
				keyListener.onFocusGained(this);
			}
		} else {
			Log.d(TAG, "++++++++++ FOCUS OFF ++++++++++");
			thumbDrawable = ResourceHelper.getDrawable(R.drawable.popup);
			// Clearing dragging on focus loss hides the popup box at the next draw.
			dragging = false;
			
			if(keyListener != null) {
				keyListener.onFocusLost(this);
			}
		}

	} 
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean handled = true;  
		switch (keyCode) {  
			case KeyEvent.KEYCODE_DPAD_UP:
				Log.d(TAG, "@@@@@@@@@@ UP @@@@@@@@@@");
				break;
			case KeyEvent.KEYCODE_DPAD_DOWN:
				Log.d(TAG, "@@@@@@@@@@ DOWN @@@@@@@@@@");
				break;
			case KeyEvent.KEYCODE_DPAD_LEFT:
				Log.d(TAG, "@@@@@@@@@@ LEFT @@@@@@@@@@");
		        // The step bound compares the getProgress value, which includes lowerBound in
		        // positive/negative mode, against 0 and getMax().
		        if (getProgress() > 0) {        	
		        	dragging = true;
		            setProgress(getProgress() - 1);
		            // Marks the view pressed and dragging so the keyboard step looks like a drag,
		            // with the popup box shown if enabled.
		            setPressed(true);
		            slidePosX = progressToPixel(getProgress());
		            invalidate();
		            
		            if(keyListener != null) {
		            	keyListener.onProgressChanged(this, getProgress(), true);
		            }
		            if(listener != null) {
		            	listener.onProgressChanged(this, getProgress(), true);
		            }
		        }
		        // LEFT and RIGHT return here without calling SeekBar's own key handling; UP, DOWN,
		        // CENTER and other keys reach super.onKeyDown below.
		        return handled;
			case KeyEvent.KEYCODE_DPAD_RIGHT: 
				Log.d(TAG, "@@@@@@@@@@ RIGHT @@@@@@@@@@");
		        if (getProgress() < getMax()) {
		        	dragging = true;
		            setProgress(getProgress() + 1);
		            setPressed(true);
		            slidePosX = progressToPixel(getProgress());
		            invalidate();
		            
		            if(keyListener != null) {
		            	keyListener.onProgressChanged(this, getProgress(), true);
		            }
		            if(listener != null) {
		            	listener.onProgressChanged(this, getProgress(), true);
		            }
		        }
		        return handled;
			case KeyEvent.KEYCODE_DPAD_CENTER:
		        Log.d(TAG, "@@@@@@@@@@ CENTER @@@@@@@@@@");
		        break;  
			default:
				break;
	        } 
	    handled = super.onKeyDown(keyCode, event);
	    return handled; 
	} 
	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
	      boolean handled = false;
	      int iPosX = (int) event.getX();
	      int iPosY = (int) event.getY();
	      switch(event.getAction()) {
	      case MotionEvent.ACTION_DOWN:
	        Log.d(TAG, "========== ACTION_DOWN ==========");
	        // Ignore if not enabled or isFocusable is false
	        if( (isEnabled() || isFocusable()) && barRect.contains(iPosX, iPosY)){
		        // save the x position
		        slidePosX = iPosX - getPaddingLeft();
		        invalidate();
		        // start tracking if user touched within the tracking rect
		        dragging = true;
	        	
		        super.setPressed(true);
		        
				if(listener != null) {
					listener.onStartTracking(this);
				}
				if(touchListener != null) {
					touchListener.onStartTracking(this);
				}
				
				// The press position is turned into a caller-unit value and compared with
				// prevValue, so a tap on the current step starts tracking without a progress
				// callback.
				int iCurrValue0 = pixelToProgress(slidePosX);
		        Log.d(TAG, "mPrevValue = [" + prevValue + "]");
		        Log.d(TAG, "iCurrValue0 = [" + iCurrValue0 + "]");
		        
				if(prevValue == iCurrValue0) {
					return true;
				}
				
				prevValue = iCurrValue0;
				setProgress(pixelToProgress(slidePosX));
				
				if(listener != null) {
					// The pressed thumb image is only applied when a listener is registered.
					thumbDrawable = ResourceHelper.getDrawable(R.drawable.popup_press);
					listener.onProgressChanged(this, getProgress(), true);
				}
				if(touchListener != null) {
					thumbDrawable = ResourceHelper.getDrawable(R.drawable.popup_press);
					touchListener.onProgressChanged(this, getProgress(), true);
				}
		    	handled = true;
		    }
	        break;
	      case MotionEvent.ACTION_MOVE:
	        Log.d(TAG, "========== ACTION_MOVE ==========");
	        Log.d(TAG, "========== ACTION_MOVE isFocused ==========");
	        // Unlike ACTION_DOWN this does not test barRect, so a drag that started on the bar
	        // keeps tracking wherever the finger moves.
	        if (isEnabled() || isFocusable()) {
	          // Scroll to follow the motion event
	          slidePosX = iPosX - getPaddingLeft();
	          Log.d(TAG, "========== ACTION_MOVE mSlidePosX=" + slidePosX + " ==========");
	          invalidate();
	          setProgressWithNoDraw(pixelToProgress(slidePosX));
	          if (getParent() != null) {
	            // Stops parent views such as scrolling containers from taking over the gesture
	            // while the thumb is dragged.
	            getParent().requestDisallowInterceptTouchEvent(true);
	          }
	          int iNowProgressValue = getProgress();
		      Log.d(TAG, "mPrevValue = [" + prevValue + "]");
		      Log.d(TAG, "iNowProgressValue = [" + iNowProgressValue + "]");
		      
			  // Moves within the same step return early, so listeners get one callback per step
			  // change rather than one per motion event.
			  if(prevValue == iNowProgressValue) {
			    	return true;
			  }
			  prevValue = iNowProgressValue;
	          if(listener != null) {
					thumbDrawable = ResourceHelper.getDrawable(R.drawable.popup_keyboard);
					listener.onProgressChanged(this, iNowProgressValue, true);
		      }
			  if(touchListener != null) {
					thumbDrawable = ResourceHelper.getDrawable(R.drawable.popup_keyboard);
					touchListener.onProgressChanged(this, iNowProgressValue, true);
			  }  
	    	  handled = true;
	    	} else {
	    		Log.d(TAG, "========== ACTION_MOVE not is Enabled ==========");
		    }
	        break;
	      case MotionEvent.ACTION_UP:
	        Log.d(TAG, "========== ACTION_UP ==========");
	        
	        if (!isEnabled() && !isFocusable()) {
				break;
			}
	        if(listener != null) {
				thumbDrawable = ResourceHelper.getDrawable(R.drawable.popup);
				listener.onStopTracking(this);
	      }
		  if(touchListener != null) {
				thumbDrawable = ResourceHelper.getDrawable(R.drawable.popup);
				touchListener.onStopTracking(this);
		  }
				
		  // On release the thumb jumps from the finger position to the pixel of the selected step;
		  // with an interval of 10, a finger at 47 ends on step 5 at pixel 50.
		  slidePosX = progressToPixel(getProgress());
		  invalidate();
		  dragging = false;
		  super.setPressed(false);
	    	handled = true;
	        break;
	      case MotionEvent.ACTION_CANCEL:
	        // Like ACTION_UP, cancel tells the listeners tracking stopped, but leaves slidePosX
	        // where the finger was.
	        if(listener != null) {
				thumbDrawable = ResourceHelper.getDrawable(R.drawable.popup);
				listener.onStopTracking(this);
	        }
	        if(touchListener != null) {
				thumbDrawable = ResourceHelper.getDrawable(R.drawable.popup);
				touchListener.onStopTracking(this);
	        }
	        invalidate();
	        dragging = false;
	          super.setPressed(false);
	    	handled = true;
	        break;
	      default:
	    	  // Events other than down, move, up and cancel go to SeekBar's own handling.
	    	  handled = super.onTouchEvent(event); 
	      }  
	      return handled;
	    }
	
	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d(TAG, "<<CLASS INFO>> onLayout(boolean changed, int left, int top, int right,int bottom)");
		Log.d(TAG, "<<CLASS INFO>> + changed = [" + changed + "]");
		Log.d(TAG, "<<CLASS INFO>> + left = [" + left + "]");
		Log.d(TAG, "<<CLASS INFO>> + top = [" + top + "]");
		Log.d(TAG, "<<CLASS INFO>> + right = [" + right + "]");
		Log.d(TAG, "<<CLASS INFO>> + bottom = [" + bottom + "]");

		// Sizes and dividerInterval are only recomputed when the bounds have changed.
		if (changed) {
			updateDimensions();
		}
		
		super.onLayout(changed, left, top, right, bottom);
	}
	
	private void updateDimensions() {
		int iMax = getMax();
				
		viewWidth = getWidth();
		viewHeight = getHeight();
		
		Log.d(TAG, "mWidth = [" + viewWidth + "]");
		Log.d(TAG, "mHeight = [" + viewHeight + "]");
		
		// calculate slide width according to the current width of the view
		// based on resource values, determine which slide width we currently show
		if (viewWidth > S_SLIDE_MAX_WIDTH + 2 * S_SIDE_PADDING)
			// current layout qualifies for max width of slide
			slideWidth = S_SLIDE_MAX_WIDTH; 
		else if (viewWidth < S_SLIDE_MIN_WIDTH + 2 * S_SIDE_PADDING)
			// current layout qualifies for min width of slide
			slideWidth = S_SLIDE_MIN_WIDTH; 
		else {
			// current layout qualifies for someplace between min and max
			slideWidth = viewWidth - (2 * S_SIDE_PADDING);
		}
		
		
		// The bar spans the view minus S_SIDE_PADDING on each side, while slideWidth, which sets
		// the step spacing, uses the view's own left and right padding.
		barWidth = viewWidth - (2 * S_SIDE_PADDING);
		slideWidth = viewWidth - getPaddingLeft() - getPaddingRight();
		barHeight = S_BAR_HEIGHT;
		
		Log.d(TAG, "mSlideWidth = [" + slideWidth + "]");
		Log.d(TAG, "mBarHeight = [" + barHeight + "]");
		Log.d(TAG, "iMax = [" + iMax + "]");
		
		// Pixels per step; a width of 400 with paddings of 20 and 20 gives slideWidth 360, and
		// with max 24 that is 15.0.
		dividerInterval = (float) slideWidth / iMax;
		
		Log.d(TAG, "mDividerInterval = [" + dividerInterval + "]");
		
		// The raw progress is used here because progressToPixel works in step indices from 0 to
		// max.
		slidePosX = progressToPixel(super.getProgress());
		updateBarRect();
  }
	
	@Override
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d(TAG, "<<CLASS INFO>> onMeasure(int widthMeasureSpec, int heightMeasureSpec)");
		Log.d(TAG, "<<CLASS INFO>> + widthMeasureSpec = [" + widthMeasureSpec + "]");
		Log.d(TAG, "<<CLASS INFO>> + heightMeasureSpec = [" + heightMeasureSpec + "]");
		
		// Width follows the spec; height is raised to the minimum that the popup, title and level
		// settings need.
		setMeasuredDimension(measureWidth(widthMeasureSpec), measureHeight(heightMeasureSpec));
	}

	
	@Override
	protected void onDraw(Canvas canvas) {

		// Drawing order sets the stacking: the fill and thumb cover dividers and bar, and the
		// popup box is painted last above everything.
		drawTitle(canvas);
		
		// Draw level string and number
		drawLevel(canvas);
		
		// Draw level bound string and number
		drawLevelBound(canvas);

		// Draw the background bar
		drawBar(canvas);
	
		// Draw slide dividers
		drawDividers(canvas);
		
		// Draw the progress bar and pop
		drawProgress(canvas);
		
		// Draw the POP-UP box
		drawPopupBox(canvas);
	}
	
	private void drawTitle(Canvas canvas) {
	    // Draw Title String
		
		if(hasTitle) {
		
			int iPaddingX = S_EDGE_MARGIN;
			int iPaddingY = S_TOP_PADDING + S_TEXT_OFFSET;
		
		    if(isEnabled()) {
		    	// Title colour follows the enabled state; title must already be set because
		    	// hasTitle is only turned on by setTitle.
		    	titlePaint.setColor(titleColor);
	        } else {
	        	titlePaint.setColor(disabledTitleColor);
	        }
			
		    Log.d(TAG, "drawTitle");
		    
		    canvas.drawText(title.toString(), iPaddingX, iPaddingY, titlePaint);
		}
	}
	
	private void drawLevel(Canvas canvas) {
	    // Draw level string "Lv." or "db" with the current value
		if(hasLevel) {
			
			int iGapLevelNumberX = S_LEVEL_GAP;
			int iPaddingY = S_TOP_PADDING + S_TEXT_OFFSET;
		
	        if(isEnabled()) {        	
	        	levelStrPaint.setColor(levelStrColor);
	        	levelNumPaint.setColor(levelNumColor);
	        } else {
	        	levelStrPaint.setColor(disabledLevelStrColor);
	        	levelNumPaint.setColor(disabledLevelNumColor);
	        }
	        
	        Log.d(TAG, "drawLevel");
	        
			if(getLvStrType() == TYPE_SLIDE_LEVEL) {

				// Both strings are placed relative to x = viewWidth - S_EDGE_MARGIN; the number is
				// drawn there and "Lv." is moved left by the number's measured width plus one
				// S_LEVEL_GAP per digit.
				int iPaddingX = viewWidth - S_EDGE_MARGIN;
				String szLevelNumString = new Integer(getProgress()).toString();
				canvas.drawText(szLevelNumString, iPaddingX, iPaddingY, levelNumPaint);
				
				float fLevelNumLength = levelNumPaint.measureText(szLevelNumString);
				float fPaddingX = iPaddingX - fLevelNumLength;
				canvas.drawText("Lv.", fPaddingX - (szLevelNumString.length() * iGapLevelNumberX), iPaddingY, levelStrPaint);
			
			} else if(getLvStrType() == TYPE_SLIDE_DB) {

				int iPaddingX = viewWidth - S_EDGE_MARGIN;
				String szLevelDbStr = "db";
				canvas.drawText(szLevelDbStr, iPaddingX, iPaddingY, levelStrPaint);
				
				float fLevelDbStrLength = levelStrPaint.measureText(szLevelDbStr);
				// In the db style the order is reversed: "db" is drawn at the anchor and the
				// number sits left of it by the width of "db" plus one gap.
				float fPaddingX = iPaddingX - fLevelDbStrLength - iGapLevelNumberX;
				
				// The number shown is the progress minus 12; drawPopupBox uses the same value.
				String szLevelNumString = new Integer(getProgress() - 12).toString();
				canvas.drawText(szLevelNumString, fPaddingX, iPaddingY, levelNumPaint);			
			}
		}
	}
	
	private void drawLevelBound(Canvas canvas) {
		// Draw level bound strings
		if(levelBounds) {
			if(isEnabled()) {        	
				levelBoundLeftPaint.setColor(levelNumColor);
				levelBoundRightPaint.setColor(levelNumColor);
	        } else {
	        	levelBoundLeftPaint.setColor(disabledLevelNumColor);
	        	levelBoundRightPaint.setColor(disabledLevelNumColor);
	        }
	        
	        Log.d(TAG, "drawLevelBound");
			// Only the db style draws bound labels; the level style leaves this branch empty.
			if(getLvStrType() == TYPE_SLIDE_LEVEL) {

			} else if(getLvStrType() == TYPE_SLIDE_DB) {

				String szLowerBoundString = new Integer(lowerBound).toString();
				String szUpperBoundString = new Integer(upperBound).toString();
				szLowerBoundString = szLowerBoundString + "db";
				szUpperBoundString = szUpperBoundString + "db";
				String szZeroDbString = "0db";	
				
				// Half the measured width of "0db" is subtracted so the label is centred on the
				// bar's midpoint; with S_SIDE_PADDING 20, barWidth 360 and a width of 30 it starts
				// at x = 185.
				float fsLevelNumLength = levelBoundLeftPaint.measureText(szZeroDbString);
								
				canvas.drawText(szLowerBoundString, S_SLIDE_LEFT_PADDING, getBarPosY() + 35 + S_THUMB_HEIGHT + (S_BAR_INSET * 2), levelBoundLeftPaint);
				canvas.drawText(szZeroDbString, S_SIDE_PADDING + barWidth / 2 - fsLevelNumLength / 2.0f, getBarPosY() + 35 + S_THUMB_HEIGHT + (S_BAR_INSET * 2), levelBoundLeftPaint);
				canvas.drawText(szUpperBoundString, (S_SIDE_PADDING + barWidth) - S_BAR_TRACK_INSET, getBarPosY() + 35 + S_THUMB_HEIGHT + (S_BAR_INSET * 2), levelBoundRightPaint);			
			}
		}
	}
	
	private void drawBar(Canvas canvas) {
	    if(isEnabled()) {
	    	// These bounds match barRect, so the painted bar and the touch area line up.
	    	barDrawable.setBounds(S_SIDE_PADDING, getBarPosY(), S_SIDE_PADDING + barWidth, getBarPosY() + barHeight);
	    	barDrawable.draw(canvas);
	    } else {
	    	disabledBarDrawable.setBounds(S_SIDE_PADDING, getBarPosY(), S_SIDE_PADDING + barWidth, getBarPosY() + barHeight);
	    	disabledBarDrawable.draw(canvas);
	    }
	}
	
	private void drawDividers(Canvas canvas) {

	    // draw dividers if defined by the layout instance
		if(divider) {
	    	// Draws max + 1 dividers, one per step including both ends; with max 4 and an interval
	    	// of 90 they start at offsets 0, 90, 180, 270 and 360.
	    	for(int i = 0; i <= getMax(); i++) {
	    		dividerDrawable.setBounds(getBarPosX() + progressToPixel(i), getBarPosY(), getBarPosX() + S_DIVIDER_WIDTH + progressToPixel(i), getBarPosY() + barHeight);
	    		dividerDrawable.draw(canvas);
	    	}
		}
	}
	
	private void drawProgress(Canvas canvas) {
		
		int iBarProgressStartPos = getBarPosX();
		int iBarPosY = getBarPosY() + S_BAR_INSET;
		int iProgressNumLength = barWidth - (2 * S_BAR_TRACK_INSET);
		int iBarHeight = barHeight - (2 * S_BAR_INSET);
		
	    // Clamps and stores slidePosX in 0..slideWidth, so a finger dragged past either end leaves
	    // the thumb at the edge.
	    if(slidePosX < 0) {
	    	slidePosX = 0 ;
	    }
	    if(slidePosX > slideWidth) {
	    	slidePosX = slideWidth ;
	    }
			
	    // draw progress
	    canvas.save();
	    // The fill drawable is given the whole track, but the clip shows it only from the track
	    // start up to the thumb; save and restore remove the clip before the thumb is drawn.
	    canvas.clipRect(S_SIDE_PADDING + S_BAR_TRACK_INSET, iBarPosY, iBarProgressStartPos + slidePosX, iBarPosY + iBarHeight);
	    if(isEnabled()) {    	
	    	progressDrawable.setBounds(S_SIDE_PADDING + S_BAR_TRACK_INSET, iBarPosY, iBarProgressStartPos + iProgressNumLength, iBarPosY + iBarHeight);	     
	    	progressDrawable.draw(canvas);
	    	
	    } else {
	    	disabledProgressDrawable.setBounds(S_SIDE_PADDING + S_BAR_TRACK_INSET, iBarPosY, iBarProgressStartPos + iProgressNumLength, iBarPosY + iBarHeight);
	    	disabledProgressDrawable.draw(canvas);
	    }  	
	    
	    canvas.restore();
	    
	    // draw thumb
	    int iPosX = iBarProgressStartPos + slidePosX - S_THUMB_WIDTH / 2;
	    // iBarPosY - S_BAR_INSET is the bar top, so the thumb is centred on the bar; with the top
	    // at 30, barHeight 10 and S_THUMB_HEIGHT 24 its top is 23.
	    int iPosY = iBarPosY - S_BAR_INSET + (barHeight / 2) - (S_THUMB_HEIGHT / 2);
	    if(isEnabled()) {
	    	thumbDrawable.setBounds(iPosX, iPosY, iPosX + S_THUMB_WIDTH, iPosY + S_THUMB_HEIGHT);
	    	thumbDrawable.draw(canvas);
	    } else {
	    	disabledThumbDrawable.setBounds(iPosX, iPosY, iPosX + S_THUMB_WIDTH, iPosY + S_THUMB_HEIGHT);
	    	disabledThumbDrawable.draw(canvas);
	    }
	}
	
	private void drawPopupBox(Canvas canvas) {
		
	    // If dragging with the popup box enabled, draw popup box
	    if (dragging && popupBox) {
	        // The box is centred horizontally over the thumb and placed at the fixed y
	        // S_POPUP_BOX_Y.
	        int iPopupXPosleft = getBarPosX() + slidePosX - (S_POPUP_WIDTH / 2); 
	        int iPopupYPostop = S_POPUP_BOX_Y;
	        int iPopupTextSize = S_POPUP_TEXT_SIZE;
	        
		    popupDrawable.setBounds(iPopupXPosleft, iPopupYPostop, iPopupXPosleft + S_POPUP_WIDTH, iPopupYPostop + S_POPUP_HEIGHT);
		    popupDrawable.draw(canvas);
		    // iTextPosX is the horizontal centre of the box.
		    int iTextPosX = iPopupXPosleft + (S_POPUP_WIDTH / 2);
		    int iTextPosY = 0;
		    
		    if(getLvStrType() == TYPE_SLIDE_LEVEL) {
			    
		    	String sLevelString = new Integer(getProgress()).toString();
		    	int iLevelStrLen = sLevelString.length();
	
		    	if(iLevelStrLen >= 3) {			    	
			    	
			    	int iTextSize = iPopupTextSize;
					// Text of three or more characters is shrunk; with a base size of 30 and
					// length 3 the step is 10, giving 30 - 1 * 10 = 20, and with length 4 the step
					// is 8, giving 30 - 2 * 8 = 14.
					int iStepSize = (iPopupTextSize/3) - ((iLevelStrLen - 3) * (iPopupTextSize/15));
					int iDecicalPoint = (iLevelStrLen - 2);

					iTextSize = iTextSize - (iDecicalPoint * iStepSize);
					Log.d(TAG, "iTextSize1 = [" + iTextSize + "]");
					
					popupBoxPaint.setTextSize(iTextSize);	
					// The baseline uses half of the base size plus half of the shrunk size; for
					// sizes 30 and 20 it is 25 below the padded top, instead of 30 for short text.
					iTextPosY = S_POPUP_BOX_Y + S_POPUP_PADDING + (iPopupTextSize/2) + (iTextSize/2);
					
		    	} else {
		    		
		    		Log.d(TAG, "iTextSize S_POPUP_BOX1 = [" + S_POPUP_TEXT_SIZE + "]");
		    				    		
		    		// The text size is set on every branch, so a size shrunk for a long value does
		    		// not carry over to a shorter one.
		    		popupBoxPaint.setTextSize(iPopupTextSize);
		    		iTextPosY = S_POPUP_BOX_Y + S_POPUP_PADDING + iPopupTextSize;	 
		    	}
	
		    	canvas.drawText(sLevelString, iTextPosX,  iTextPosY, popupBoxPaint);
		    	
		    } else if(getLvStrType() == TYPE_SLIDE_DB) {

		    	// Same sizing rule as the level branch, applied to the progress minus 12, so a
		    	// minus sign counts toward the length.
		    	String szLevelDbString = new Integer(getProgress() - 12).toString();
		    	int iLevelStrLen = szLevelDbString.length();
	
		    	if(iLevelStrLen >= 3) {			    	
			    	
			    	int iTextSize = iPopupTextSize;
					int iStepSize = (iPopupTextSize/3) - ((iLevelStrLen - 3) * (iPopupTextSize/15));
					int iDecicalPoint = (iLevelStrLen - 2);

					iTextSize = iTextSize - (iDecicalPoint * iStepSize);
					Log.d(TAG, "iTextSize2 = [" + iTextSize + "]");
					
					popupBoxPaint.setTextSize(iTextSize);	
					iTextPosY = S_POPUP_BOX_Y + S_POPUP_PADDING + (iPopupTextSize/2) + (iTextSize/2);
					
		    	} else {
		    		
		    		Log.d(TAG, "iTextSize S_POPUP_BOX2 = [" + S_POPUP_TEXT_SIZE + "]");
		    				    		
		    		popupBoxPaint.setTextSize(iPopupTextSize);
		    		iTextPosY = S_POPUP_BOX_Y + S_POPUP_PADDING + iPopupTextSize;	 
		    	}
	
			    canvas.drawText(szLevelDbString, iTextPosX,  iTextPosY, popupBoxPaint);			
		    }
	    }
	}
	 	

	/**
	 * When window focus is lost, recalculate the slide position from the
	 * current progress and stop dragging
	 * 
	 * @param hasWindowFocus If we have window focus or not
	 */
	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
	    super.onWindowFocusChanged(hasWindowFocus);

	    if (hasWindowFocus == false) {

	        // redraw slide bar
	        slidePosX = progressToPixel(getProgress());
	        invalidate();
	        
	        dragging = false;
	      super.setPressed(false);
	    }
	  }
		
	// ============================================================================================
	// constructor
	// ============================================================================================
	protected SkySlide() {
		// Passes a null Context to SeekBar; paints, drawables and colours get no values here, so
		// they must be set before the view is measured, touched or drawn.
		super(null);	}
}
