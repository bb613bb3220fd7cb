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
 * A SeekBar that draws its own bar, progress fill, thumb and optional divider lines,
 * a title at the upper left, a "Lv." level display at the upper right and a popup box
 * showing the current progress while the thumb is pressed.
 * <p>
 * Touch changes are reported to an {@link OnSkySlideListener} and an
 * {@link OnSkySlideTouchListener}. Focus changes are reported to an
 * {@link OnSkySlideKeyListener}; D-pad changes are reported to the key listener and
 * to the {@link OnSkySlideListener}.
 */
public class SkySlide_Simple extends SeekBar{
	
	private static int barMarginX; 				/* horizontal margin of the bar */
	private static int fillInsetX; 					/* horizontal inset of the progress fill */
	/**
	 * Evaluated once at class initialization from the values barMarginX and fillInsetX hold then.
	 * Later assignments to them do not change it.
	 */
	private static int fillOffsetX = SkySlide_Simple.barMarginX + SkySlide_Simple.fillInsetX;
	
	public  static int defaultMinHeight; 	/* min height without title, level and popup */
	private static int fillInsetY; 		/* vertical inset of the progress fill */
	/**
	 * Evaluated once at class initialization from the values popupBarY and fillInsetY hold then.
	 */
	private static int fillOffsetY = SkySlide_Simple.popupBarY + SkySlide_Simple.fillInsetY;
	private static int textBaseOffset;
	private static int textPaddingX; 	/* horizontal padding of title and level text */
	private static int levelCharSpacing; /* extra space per level digit before "Lv." */
	private static int barThickness;
	private static int thumbWidth;
	private static int thumbHeight;
	private static int dividerWidth;
	
	/** Popup-Box related metrics */
	private static int popupBoxWidth;
	private static int popupBoxHeight;
	private static int popupBarY; 		/* bar top when the popup box is shown */
	private static int popupTop;
	private static int popupTextOffset;
	private static int popupTextSize;
	
	/** Level and Title related metrics **/
	private static int textTop;
	public static int levelMinHeight; 	/* min height with title or level */
	public static int popupMinHeight; 	/* min height with popup box */
	
	/* Internal layout properties */
	private boolean usingTouchFeedback;
	private boolean onlyHandleTouch; 		/* accept a touch down only on the thumb */
	private boolean hasPopupBox;
	private boolean hasTitle;
	private boolean hasLevel;
	private boolean divider; 				/* divider lines at every progress value */
	
	private int width; 
	private int height; 
	private int barWidth; 
	private int barHeight; 
	private int slideWidth; 
	private float dividerInterval; 	/* pixels per progress step */
	private int slidePosX; 			/* thumb position relative to the left padding */
	private int prevValue;
	
	private boolean revitalized; 
	private boolean locked; 
	private boolean pressed; // thumb is being touched
		
	/* Internal resource objects */
	private Drawable barDrawable; 
	private Drawable fillDrawable; 
	private Drawable thumbDrawable; 
	private Drawable disabledBarDrawable; 
	private Drawable disabledFillDrawable; 
	private Drawable disabledThumbDrawable; 
	private Drawable dividerDrawable; 
	private Drawable lineCenterBoxDrawable; // popup box
	
	/** 
	 * Internal resource class objects **/ 
	private Rect  barRect; 
	private Paint titlePaint;
	private Paint levelNumPaint;
	private Paint levelStrPaint; // "Lv." string paint
	private Paint popupBoxPaint;
	/* Colors */
	private static final int colorWhite = Color.rgb(255, 255, 255); 
	private int  titleColor;
	private int  titleDisabledColor;
	private int levelStrColor;
	private int  levelStrDisabledColor;
	private int levelNumColor;
	private int  levelNumDisabledColor;
	/* Text */
	private CharSequence title;

	private OnSkySlideListener listener;
	private OnSkySlideKeyListener keyListener;
	private OnSkySlideTouchListener touchListener;

	/**
	 * A callback that notifies clients of slide tracking and progress changes.
	 */
	public interface OnSkySlideListener {
		/**
		 * Notification that the progress level has changed. Clients can use the
		 * fromUser parameter to distinguish user-initiated changes from those
		 * that occurred programmatically.
		 * 
		 * @param SkySlide The SkySlide whose progress has changed
		 * @param progress The current progress level. This will be in the range
		 *            0..max where max was set by setMax(int).
		 * @param fromUser True if the progress change was initiated by the user.
		 */
		void onProgressChanged(SeekBar SkySlide, int progress, boolean fromUser);
		/**
		 * Notification that the user has started a touch gesture. Clients may want to use this
		 * to disable advancing the SkySlide.
		 * @param SkySlide The SkySlide in which the touch gesture began
		 */
		void onStartTracking(SeekBar SkySlide);
		/**
		 * Notification that the user has finished a touch gesture. Clients may want to use this
		 * to re-enable advancing the SkySlide.
		 * @param SkySlide The SkySlide in which the touch gesture began
		 */
		void onStopTracking(SeekBar SkySlide);
	}

	/**
	 * Reports focus gain and loss as start and stop tracking, and D-pad steps as progress changes.
	 */
	public interface OnSkySlideKeyListener {
		/**
		 * Notification that the progress level has changed. Clients can use the
		 * fromUser parameter to distinguish user-initiated changes from those
		 * that occurred programmatically.
		 * 
		 * @param SkySlide The SkySlide whose progress has changed
		 * @param progress The current progress level. This will be in the range
		 *            0..max where max was set by setMax(int).
		 * @param fromUser True if the progress change was initiated by the user.
		 */
		void onProgressChanged(SeekBar SkySlide, int progress, boolean fromUser);
		/**
		 * Notification that the SkySlide has gained focus. Clients may want to 
		 * use this to disable advancing the SkySlide.
		 * @param SkySlide The SkySlide that gained focus
		 */
		void onStartTracking(SeekBar SkySlide);
		/**
		 * Notification that the SkySlide has lost focus. Clients may want to use this
		 * to re-enable advancing the SkySlide.
		 * @param SkySlide The SkySlide that lost focus
		 */
		void onStopTracking(SeekBar SkySlide);
	}

	/**
	 * Receives the same touch-driven start, change and stop events as OnSkySlideListener.
	 */
	public interface OnSkySlideTouchListener {
		/**
		 * Notification that the progress level has changed. Clients can use the
		 * fromUser parameter to distinguish user-initiated changes from those
		 * that occurred programmatically.
		 * 
		 * @param SkySlide The SkySlide whose progress has changed
		 * @param progress The current progress level. This will be in the range
		 *            0..max where max was set by setMax(int).
		 * @param fromUser True if the progress change was initiated by the user.
		 */
		void onProgressChanged(SeekBar SkySlide, int progress, boolean fromUser);
		/**
		 * Notification that the user has started a touch-event for the SkySlide. Clients may want to 
		 * use this to disable advancing the SkySlide.
		 * @param SkySlide The SkySlide in which the touch gesture began
		 */
		void onStartTracking(SeekBar SkySlide);
		/**
		 * Notification that the user has finished a touch-event. Clients may want to use this
		 * to re-enable advancing the SkySlide.
		 * @param SkySlide The SkySlide in which the touch gesture began
		 */
		void onStopTracking(SeekBar SkySlide);
	}

	protected SkySlide_Simple() {
		super(null);
	}

	/**
	 * barRect is the hit area for ACTION_DOWN and is created on first use.
	 */
	private void updateBounds() {
		if (barRect == null)
			barRect = new Rect();
		barRect.set(barMarginX, getBarPosY(), barMarginX + barWidth, getBarPosY()
				+ barHeight);
	}

	private int getSlideMinHeight() {
		// Popup takes precedence over title and level, the same order as in getBarPosY, so height
		// and bar position agree.
		if (hasPopupBox == true) {
			return popupMinHeight;
		} else if (hasPopupBox == false && (hasTitle == true || hasLevel == true)) {
			return levelMinHeight;
		} else {// simple ver SkySlide
			return defaultMinHeight;
		}
	}
	
	private int getBarPosY() {
		/* Adjust the bar position; without title, level and popup the bar is centered vertically */
		if (hasPopupBox == true) {
			return popupBarY;
		} else if (hasPopupBox == false && (hasTitle == true || hasLevel == true)) {
			// Raises the bar by the height the popup would add, so its distance from the bottom of
			// the minimum height matches the popup layout.
			return popupBarY - (popupMinHeight - levelMinHeight);
		} else {
			// Centered within defaultMinHeight, not the measured height, so a taller view leaves
			// the bar near the top.
			return (defaultMinHeight - barHeight) / 2; // simple ver
		}
	}

	private int getBarPosX() {
		return getPaddingLeft();
	}

	/**
	 * Truncates toward zero. With an interval of 20, progress 3 maps to 60 px from the left
	 * padding.
	 */
	private int valueToPixel(int progress ) {
		return (int) (dividerInterval * progress );
	}

	/**
	 * Rounds a pixel offset to the nearest step and clamps it to 0..max. A remainder of exactly
	 * half a step rounds down. With an interval of 30, pixel 95 gives 3, pixel 106 gives 4
	 * (remainder 16 > 15), and negative pixels give 0.
	 */
	private int pixelToProgress(int pixel ) {
		int iMax = getMax();
		int progress  = (int) (pixel / dividerInterval);
		if ((int)(pixel % dividerInterval) > (dividerInterval / 2.0F)) progress ++;

		progress  = progress  < 0 ? 0 : progress ;
		
		return progress  <= iMax ? progress : iMax;
	}

	private boolean isDragAllowed() {
		// A lock overrides the pressed state.
		return locked == true ? false : pressed;
	}

	private void touchFeedback() {
		if (!isDragAllowed()) {
			return;
		}
	}

	public void setOnSkySlideListener(OnSkySlideListener listener) {
		this.listener = listener;
	}
	
	public void setOnSkySlideKeyListener(OnSkySlideKeyListener keyListener) {
		this.keyListener = keyListener;
	}
	
	public void setOnSkySlideTouchListener(OnSkySlideTouchListener touchListener) {
		this.touchListener = touchListener;
	}

	/**
	 * prevValue takes the argument as given, while SeekBar keeps its stored progress within
	 * 0..max. The pixel position is refreshed unless dividerInterval is exactly -1.
	 */
	public synchronized void setProgress(int progress) {
		super.setProgress(progress);
		prevValue = progress;
		if (Float.compare(dividerInterval, -1.0F ) != 0) {
			slidePosX = valueToPixel(super.getProgress() );
			invalidate();
		}
	}

	public synchronized int getProgress() {
		return super.getProgress();
	}

	public void setOnlyHandleTouch(boolean onlyHandleTouch) {
		this.onlyHandleTouch = onlyHandleTouch;
	}

	public boolean getOnlyHandleTouch() {
		return onlyHandleTouch;
	}

	/**
	 * Any title turns the title on, and drawTitle calls toString on it, so it must not be null.
	 */
	public void setTitle(CharSequence title) {
		this.title = title;
		this.hasTitle = true;
		// barRect uses barWidth and barHeight, which stay 0 until the first changed layout.
		updateBounds();
	}

	public void setPopupBox(boolean PopupBox) {
		this.hasPopupBox = PopupBox;
		updateBounds();
	}

	public void setDivider(boolean divider) {
		this.divider = divider;
	}

	public void setLevel(boolean level) {
		this.hasLevel = level;
		updateBounds();
	}

	public Paint getTitlePaint() {
		return titlePaint;
	}

	public void setUsingTouchFB(boolean usingTouchFeedBack) {
		this.usingTouchFeedback = usingTouchFeedBack;
	}

	public boolean getUsingTouchFB() {
		return usingTouchFeedback;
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
	

	public void setRevitalized(boolean revitalized) {
		this.revitalized = revitalized;
		setFocusableInTouchMode(revitalized);
		// Enabled and focusable are switched together. Touch input is dropped only when both are
		// off.
		setEnabled(	 revitalized);
		setFocusable(revitalized);
		invalidate();
	}

	public int resolveWidth(int widthMeasureSpec) {
		// Takes the spec size whatever the mode.
		return View.MeasureSpec.getSize(widthMeasureSpec);
	}

	public int resolveHeight(int heightMeasureSpec) {
		int heightSize = View.MeasureSpec.getSize(heightMeasureSpec);
		// Ignores the spec mode and returns the larger of the spec size and the minimum for the
		// current options. For example, a size of 40 with popupMinHeight 80 gives 80.
		heightMeasureSpec = getSlideMinHeight();
		return (heightSize >= heightMeasureSpec) ? heightSize : heightMeasureSpec;
	}

	@Override
	protected void onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect) {
		Log.d("SkySlide_Simple", "<<CLASS INFO>> onFocusChanged(boolean gainFocus, int direction, Rect previouslyFocusedRect)");
		Log.d("SkySlide_Simple", "<<CLASS INFO>> + gainFocus = [" + gainFocus + "]");
		Log.d("SkySlide_Simple", "<<CLASS INFO>> + direction = [" + direction + "]");
		Log.d("SkySlide_Simple", "<<CLASS INFO>> + previouslyFocusedRect = [" + previouslyFocusedRect + "]");
		super.onFocusChanged(gainFocus, direction, previouslyFocusedRect);
		if (gainFocus) {
			Log.d("SkySlide_Simple", "++++++++++ FOCUS ON ++++++++++");
			if(keyListener != null){
				keyListener.onStartTracking(this);
			}
		} else {
			Log.d("SkySlide_Simple", "++++++++++ FOCUS OFF ++++++++++");
			if(keyListener != null){
				keyListener.onStopTracking(this);
			}
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean rhk = true;
		
		switch (keyCode) {
		case 19: // KeyEvent.KEYCODE_DPAD_UP
			Log.d("SkySlide_Simple", "@@@@@@@@@@ UP @@@@@@@@@@");
			break;
		case 20: // KeyEvent.KEYCODE_DPAD_DOWN
			Log.d("SkySlide_Simple", "@@@@@@@@@@ DOWN @@@@@@@@@@");
			break;
		case 21: // KeyEvent.KEYCODE_DPAD_LEFT
			Log.d("SkySlide_Simple", "@@@@@@@@@@ LEFT @@@@@@@@@@");
			if (this.getProgress() > 0) {
				this.setProgress(this.getProgress() - 1);
				this.setPressed(true);
				// Set the thumbnail located position
				slidePosX = valueToPixel(this.getProgress() );
				invalidate();
				// The key listener is notified before the general listener. Both receive the value
				// after the step.
				if(keyListener != null){
					keyListener.onProgressChanged(this, this.getProgress(), true);
				}
				
				if(listener != null){
					listener.onProgressChanged(this, this.getProgress(), true);
				}
			}
			// Left and right are consumed even at the limits, so they never reach SeekBar's own
			// key handling.
			return rhk;
		case 22: // KeyEvent.KEYCODE_DPAD_RIGHT
			Log.d("SkySlide_Simple", "@@@@@@@@@@ RIGHT @@@@@@@@@@");
			if (this.getProgress() < this.getMax()) {
				this.setProgress(this.getProgress() + 1);
				this.setPressed(true);
				// Set the thumbnail located position
				slidePosX = valueToPixel(this.getProgress() );
				invalidate();
				if(keyListener != null){
					keyListener.onProgressChanged(this, this.getProgress(), true);
				}
				
				if(listener != null){
					listener.onProgressChanged(this, this.getProgress(), true);
				}
			}
			return rhk;
		case 23: // KeyEvent.KEYCODE_DPAD_CENTER
			Log.d("SkySlide_Simple", "@@@@@@@@@@ CENTER @@@@@@@@@@");
			break;
		default:
			break;
		}

		rhk = super.onKeyDown(keyCode, event);
		return rhk;
	}

	public boolean onTouchEvent(MotionEvent event) {
		boolean rONTCK = false;

		int x = (int) event.getX();
		int y = (int) event.getY();

		switch (event.getAction() ) {
		case MotionEvent.ACTION_DOWN:
			Log.d("SkySlide_Simple", "========== ACTION_DOWN ==========");
			rONTCK = false;
			// Touches are ignored only when the view is both disabled and not focusable.
			if (!isEnabled() && !isFocusable() ) {
				break;
			}
			// Only accept the touch event for thumbnail
			if (onlyHandleTouch) {
				int mdx = x - getPaddingLeft();
				// Accepts the down only within half a thumb width of the thumb center. With the
				// thumb at 90 and thumbWidth 40, offsets 70..110 from the left padding pass.
				if (mdx < (valueToPixel(this.getProgress() ) - thumbWidth / 2) || mdx > (valueToPixel(this.getProgress() ) + thumbWidth / 2) ) {
					break; 
				}  
			} 
			// The hit test uses barRect, so the touch must fall within the bar's thickness
			// vertically, not the thumb's height.
			if (barRect.contains(x, y) ) {
				if (usingTouchFeedback) {
				}
				slidePosX = x - getPaddingLeft();

				invalidate();
				pressed = true;
				super.setPressed(true );

				if (listener != null) {
					listener.onStartTracking(this );
				}
				if (touchListener != null) {
					touchListener.onStartTracking(this );
				} 
				int iCurrValue0 = pixelToProgress(slidePosX);
				Log.d("SkySlide_Simple", "mPrevValue = [" + prevValue + "]");
				Log.d("SkySlide_Simple", "iCurrValue0 = [" + iCurrValue0 + "]");
				// Start tracking has already been reported at this point. When the touched step
				// equals the current one, no progress change is sent, but the gesture is still
				// claimed.
				if (prevValue == iCurrValue0) {
					rONTCK = true;
					break;
				}
				prevValue = iCurrValue0;
				// Calls super.setProgress so slidePosX keeps the raw finger position instead of
				// snapping to the step. The thumb snaps only on ACTION_UP, ACTION_CANCEL or loss
				// of window focus.
				super.setProgress(pixelToProgress(slidePosX));
				
				if (listener != null) {
					thumbDrawable = RR.getDrawable(R.drawable.ic_ccd_slide_thumb_s);
					listener.onProgressChanged(this, this.getProgress(), true );
				}
				
				if (touchListener != null) {
					thumbDrawable = RR.getDrawable(R.drawable.ic_ccd_slide_thumb_s);
					touchListener.onProgressChanged(this, this.getProgress(), true );
				}
				
				rONTCK = true;
			} else {
				rONTCK = false;
			}
			break;
		case MotionEvent.ACTION_MOVE:
			Log.d("SkySlide_Simple", "========== ACTION_MOVE ==========");
			Log.d("SkySlide_Simple", "========== ACTION_MOVE isFocused ==========");
			if (!isEnabled() && !isFocusable() ) {
				Log.d("SkySlide_Simple", "========== ACTION_MOVE not is Enabled ==========");
				break;
			}
			slidePosX = x - getPaddingLeft();
			Log.d("SkySlide_Simple", "========== ACTION_MOVE mSlidePosX=" + slidePosX + " ==========");
			invalidate();
			if (usingTouchFeedback) {
				touchFeedback();
			}
			super.setProgress(pixelToProgress(slidePosX));

			if (getParent() != null) {
				// Keeps scrolling parents from taking over the gesture while it drags.
				getParent().requestDisallowInterceptTouchEvent(true );
			}

			int iNowProgressValue = getProgress();

			Log.d("SkySlide_Simple", "mPrevValue = [" + prevValue + "]");
			Log.d("SkySlide_Simple", "iNowProgressValue = [" + iNowProgressValue + "]");
			// Listeners hear about a move only when the rounded step changes, so moves within one
			// step are silent.
			if (prevValue == iNowProgressValue) {

				rONTCK = true;
				break;
			} else {
				prevValue = iNowProgressValue;
			}
			
			if (listener != null) {
				// The thumb drawable is swapped only when the matching listener is set. With no
				// listeners the thumb image stays as it was.
				thumbDrawable = RR.getDrawable(R.drawable.ic_ccd_slide_thumb_c);
				listener.onProgressChanged(this, iNowProgressValue, true );
			}
			
			if (touchListener != null) {
				thumbDrawable = RR.getDrawable(R.drawable.ic_ccd_slide_thumb_c);
				touchListener.onProgressChanged(this, iNowProgressValue, true );
			}
			
			rONTCK = true;
			break;
		case MotionEvent.ACTION_UP:
			Log.d("SkySlide_Simple", "========== ACTION_UP ==========");
			if ((!isEnabled() && !isFocusable()) )
			{
				break;
			}
			
			if (listener != null) {
				thumbDrawable = RR.getDrawable(R.drawable.ic_ccd_slide_thumb_n);
				listener.onStopTracking(this );
			}
			
			if (touchListener != null) {
				thumbDrawable = RR.getDrawable(R.drawable.ic_ccd_slide_thumb_n);
				touchListener.onStopTracking(this );
			}
			
			// Snaps the thumb back onto the pixel of the committed step.
			slidePosX = valueToPixel(getProgress());
			invalidate();
			pressed = false;
			super.setPressed(false);
			rONTCK = true;
			break;
		// Unlike the other actions, cancel is handled even when disabled, so the press is always
		// cleared.
		case MotionEvent.ACTION_CANCEL:
			
			Log.d("SkySlide_Simple", "========== ACTION_CANCEL ==========");
			if (listener != null) {
				listener.onStopTracking(this );
			}
			if (touchListener != null) {
				touchListener.onStopTracking(this );
			}
			
			slidePosX = valueToPixel(getProgress());
			invalidate();
			pressed = false;
			super.setPressed(false);
			rONTCK = true;
			break;
		default:
			rONTCK = super.onTouchEvent(event);
			break;
		}
		return rONTCK;
	}
	
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		Log.d("SkySlide_Simple", "<<CLASS INFO>> onLayout(boolean changed, int left, int top, int right,int bottom)");
		Log.d("SkySlide_Simple", "<<CLASS INFO>> + changed = [" + changed + "]");
		Log.d("SkySlide_Simple", "<<CLASS INFO>> + left = [" + left + "]");
		Log.d("SkySlide_Simple", "<<CLASS INFO>> + top = [" + top + "]");
		Log.d("SkySlide_Simple", "<<CLASS INFO>> + right = [" + right + "]");
		Log.d("SkySlide_Simple", "<<CLASS INFO>> + bottom = [" + bottom + "]");
		
		// Metrics are recomputed only when the layout bounds change.
		if (changed) {
			updateMetrics();
		}
		super.onLayout(changed, left, top, right, bottom);
	}

	private void updateMetrics() {
		int iMax = getMax();
		width = getWidth();
		height = getHeight();

		Log.d("SkySlide_Simple", "mWidth = [" + width + "]");
		Log.d("SkySlide_Simple", "mHeight = [" + height + "]");
		// The bar spans the width minus barMarginX on each side, while the slide range uses the
		// view's padding, so the two can differ.
		barWidth = width - barMarginX * 2;

		slideWidth = width - getPaddingLeft() - getPaddingRight();
		
		barHeight = barThickness;
		Log.d("SkySlide_Simple", "mSlideWidth = [" + slideWidth + "]");
		Log.d("SkySlide_Simple", "mBarHeight = [" + barHeight + "]");
		Log.d("SkySlide_Simple", "iMax = [" + iMax + "]");

		// Pixels per step: a slideWidth of 320 and max 16 give 20. With max 0 the float division
		// yields Infinity rather than throwing. This runs only on a changed layout, so a later
		// setMax keeps the old interval until the next one.
		dividerInterval = (float) slideWidth / iMax;
		Log.d("SkySlide_Simple", "mDividerInterval = [" + dividerInterval + "]");

		slidePosX = valueToPixel(getProgress());
		
		updateBounds();
	}
	
	public void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		Log.d("SkySlide_Simple", "<<CLASS INFO>> onMeasure(int widthMeasureSpec, int heightMeasureSpec)");
		Log.d("SkySlide_Simple", "<<CLASS INFO>> + widthMeasureSpec = [" + widthMeasureSpec + "]");
		Log.d("SkySlide_Simple", "<<CLASS INFO>> + heightMeasureSpec = [" + heightMeasureSpec + "]");

		// Sets the size directly without going through SeekBar's measuring.
		setMeasuredDimension(resolveWidth(widthMeasureSpec), resolveHeight(heightMeasureSpec));
	}

	@Override
	protected void onDraw(Canvas canvas) {
			drawTitle(canvas);
			drawLevel(canvas);
			drawBar(canvas);
			drawDividers(canvas);
			drawProgress(canvas);
			drawPopup(canvas);
	}

	private void drawTitle(Canvas canvas) {
		/** Draw title */
		if (hasTitle) {
			titlePaint.setColor( isEnabled()? titleColor : titleDisabledColor);
			Log.d("SkySlide_Simple", "drawTitle");
			canvas.drawText(title.toString() , textPaddingX, textTop + textBaseOffset, titlePaint );
		}
	} 
	
	private void drawLevel(Canvas canvas) {
		/** Draw level ("Lv." and the progress value) */
		if (hasLevel) {
			// set the color
			if (isEnabled() ) {
				levelStrPaint.setColor(levelStrColor);
				levelNumPaint.setColor(levelNumColor);
			} else {
				levelStrPaint.setColor(levelStrDisabledColor);
				levelNumPaint.setColor(levelNumDisabledColor);
			} 
			// draw level string
			Log.d("SkySlide_Simple", "drawLevel");
			int  i = width-textPaddingX;
			String value1 = new Integer(getProgress()).toString();
			canvas.drawText(value1, i, textTop + textBaseOffset, levelNumPaint );
			float str = levelNumPaint.measureText(value1);
			str = i - str;
			// Places "Lv." left of the number's start, shifted a further levelCharSpacing per
			// digit.
			canvas.drawText("Lv.", str-(value1.length() * levelCharSpacing), textTop + textBaseOffset, levelStrPaint);
		} 
	} 

	private void drawBar(Canvas canvas) {
		/** Draw Active Bar */
		if (isEnabled() ) {
			barDrawable.setBounds(barMarginX, getBarPosY(), barMarginX + barWidth, getBarPosY() + barHeight);
			barDrawable.draw(canvas);
		} else {
			disabledBarDrawable.setBounds(barMarginX, getBarPosY(), barMarginX + barWidth, getBarPosY() + barHeight);
			disabledBarDrawable.draw(canvas);
		}
	}

	private void drawDividers(Canvas canvas) {
		/** Draw divider lines */
		if (divider) {
			// Draws max + 1 lines, one at each step including both ends.
			for (int i = 0; i <= getMax() ; i++) {
				dividerDrawable.setBounds( 
					getBarPosX() + valueToPixel(i),
					getBarPosY(),
					(getBarPosX() + dividerWidth + valueToPixel(i)),
					getBarPosY() + barHeight
				);
				dividerDrawable.draw(canvas );
			} 
		} 
	}

	private void drawProgress(Canvas canvas) {
		/** Draw active slide */
		int left0   = barMarginX;
		int right0  = getBarPosX();
		int top0    = getBarPosY() + fillInsetY;

		int right0x = barWidth - fillInsetX * 2;
		int bottom0 = barHeight - fillInsetY * 2;

		// Clamps the stored position into 0..slideWidth, so a drag past either end pins the thumb
		// there.
		if (slidePosX < 0) {
			slidePosX = 0;
		}
		if (slidePosX > slideWidth) {
			slidePosX = slideWidth;
		}
		// Clip the fill to the current thumb position
		canvas.save();
		canvas.clipRect(
			(left0  + fillInsetX),
			(top0),
			(right0 + slidePosX ),
			(top0 + bottom0)
		);
		
		if (isEnabled() ) {
			fillDrawable.setBounds(
				(left0  + fillInsetX),
				(top0),
				(right0 + right0x),
				(top0 + bottom0)
			);
			
			fillDrawable.draw(canvas);
		} else {
			disabledFillDrawable.setBounds(
				(barMarginX + fillInsetX),
				(top0),
				(right0 + right0x),
				(top0 + bottom0)
			);
			disabledFillDrawable.draw(canvas);
		}
		canvas.restore();

		// Thumb centered on the slide position and on the bar
		int iWd0 = getBarPosX();
		int iX0  = slidePosX + iWd0;
		int iSx0 = thumbWidth / 2;
		int iTx0 = iX0 - iSx0;
		
		// top0 - fillInsetY is the bar top, so the thumb is centered on the bar. A bar top of 50,
		// barHeight 10 and thumbHeight 30 give 40.
		int iSy0 = top0 - fillInsetY + barHeight / 2 - (thumbHeight) / 2;
		int iTy0 = iSy0;
		int iTx1 = iTx0 + thumbWidth;
		int iTy1 = iTy0 + thumbHeight;
		if (isEnabled() ) {
			thumbDrawable.setBounds(
				iTx0,
				iSy0,
				iTx1,
				iTy1
			);
			thumbDrawable.draw(canvas);
		} else {
			disabledThumbDrawable.setBounds(
				iTx0,
				iSy0,
				iTx1,
				iTy1
			);
			disabledThumbDrawable.draw(canvas);
		}
	}

	private void drawPopup(Canvas canvas) {
		/** Display popup-value */ 
		if (pressed && hasPopupBox) {
			int iWd1 = getBarPosX();
			int iWd2 = iWd1 + slidePosX;
			int iWd3 = popupBoxWidth / 2; 
			// The box is centered horizontally on the thumb, and iXx1 is its center, used as the
			// text x.
			int iXx0 = iWd2 - iWd3;
			int iXx1 = popupBoxWidth / 2 + iXx0;

			int iWd3x = popupTop;
			int iYy0 = iWd3x;

			int iXx2 = iXx0 + popupBoxWidth;
			int iYy1 = iYy0 + popupBoxHeight;

			lineCenterBoxDrawable.setBounds(iXx0, iYy0, iXx2, iYy1);
			lineCenterBoxDrawable.draw(canvas );

			String value1 = new Integer(getProgress()).toString();
			int iLength = value1.length();
			int iPosY0  = popupTextSize;

			if (iLength >= 3) {
				// Shrink the text size for values with three or more digits
				int iStep = 18 - (iLength - 3) * 3;
				iLength = iLength - 2;
				iPosY0  = iPosY0 - (iLength * iStep);
				Log.d("SkySlide_Simple", "iTextSize = [" + iPosY0 + "]");
				// The size stays set on popupBoxPaint; the shorter-value branch sets it back.
				popupBoxPaint.setTextSize(iPosY0 );

				int iPosY1  = popupTop + popupTextOffset;
				int iPosY1x = iPosY1 + popupTextSize / 2;
				// The baseline sits half the full size plus half the shrunk size below popupTop +
				// popupTextOffset.
				int iPosY2  = iPosY1x + ((iPosY0 ) / 2);
				canvas.drawText(value1, iXx1, iPosY2, popupBoxPaint ); 
			} else {
				popupBoxPaint.setTextSize(popupTextSize ); 
				canvas.drawText(value1, iXx1, iYy0 + popupTextOffset + popupTextSize, popupBoxPaint );
			} 
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Losing window focus can end a gesture without ACTION_UP, so the press is cleared and the
		// thumb snapped here.
		if (!hasWindowFocus) {
			if (pressed) {
				if (listener != null) {
					listener.onStopTracking(this );
				}
				if (touchListener != null) {
					touchListener.onStopTracking(this );
				}
			}
			slidePosX = (int) valueToPixel(this.getProgress() );
			invalidate();
			pressed = false;
			super.setPressed(false);
		}
	}
}
