/*
 * Draws and drives a custom horizontal slider built on SeekBar. It maps progress steps to thumb
 * pixels and paints its own title, level text, dB labels, track, ticks, thumb and drag bubble.
 * Touch, D-pad and focus events change the progress and thumbX, swap the thumb drawable between
 * min, max and normal variants, and notify up to three listeners. In positive-negative mode the
 * stored SeekBar value is shifted by positiveOffset, and setProgress, setProgressWithNoDraw and
 * getProgress convert between the two ranges. Pixel mapping depends on pixelsPerStep, which
 * updateLayout sets when onLayout reports changed bounds.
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
import android.widget.SeekBar;

public class SkySlideTheme extends SeekBar {

	/**
	 * Serves touch and D-pad alike: onTrackingStarted on touch down, onTrackingProgress with
	 * fromUser true on each touch move and each D-pad step that changes the value, and
	 * onTrackingStopped on touch up or cancel.
	 */
	public interface OnSkySlideListener {

		void onTrackingStarted(SeekBar arg0);

		void onTrackingProgress(SeekBar arg0, int arg1, boolean arg2);

		void onTrackingStopped(SeekBar arg0);
	}
	
	/**
	 * Tied to focus and D-pad: onTrackingStarted when the view gains focus, onTrackingProgress on
	 * each D-pad step that changes the value, and onTrackingStopped when focus is lost.
	 */
	public interface OnSkySlideKeyListener {

		void onTrackingStarted(SeekBar arg0);

		void onTrackingProgress(SeekBar arg0, int arg1, boolean arg2);

		void onTrackingStopped(SeekBar arg0);
	}
	
	/**
	 * Touch-only counterpart, called at the same points in onTouchEvent as the general listener
	 * and not from key or focus handling.
	 */
	public interface OnSkySlideTouchListener {

		void onTrackingStarted(SeekBar arg0);

		void onTrackingProgress(SeekBar arg0, int arg1, boolean arg2);

		void onTrackingStopped(SeekBar arg0);
	}

	/**
	 * Minimum view heights shared by every instance: getMinViewHeight uses fullHeight when the bar
	 * stands alone and compactHeight when a title, level text or popup is enabled.
	 */
	public static int compactHeight;
	public static int fullHeight;

	/**
	 * Layout dimensions in pixels; they are static, so one assignment applies to every instance of
	 * the slider.
	 */
	private static int titleOffsetY;
	private static int barThickness;
	private static int thumbWidth;
	private static int thumbHeight;
	private static int popupWidth;
	private static int popupWidthWide;
	private static int popupHeight;
	private static int titleX;
	private static int titleY;
	private static int labelSpacing;
	private static int trackLeft;
	private static int popupBarY;
	private static int maxTrackWidth;
	private static int minTrackWidth;
	private static int valuePadding;
	private static int trackPaddingY;
	private static int bubbleY;
	private static int bubbleTextOffset;
	private static int smallTextSize;
	private static int largeTextSize;
	private static int tickWidth;

	private static final int WHITE_COLOR = Color.rgb(255, 255, 255);

	private Paint titlePaint;
	private Paint levelStrPaint;
	private Paint levelNumPaint;

	private Paint popupBoxPaint;

	private Paint minDbPaint;
	private Paint maxDbPaint;

	private Drawable backgroundDrawable;
	private Drawable progressDrawable;
	private Drawable disabledProgressDrawable;
	private Drawable thumbDrawable;
	private Drawable disabledThumbDrawable;
	private Drawable tickDrawable;
	private Drawable popupDrawable;

	private CharSequence titleText;

	private Rect trackRect;
	private int barHeight;

	/**
	 * Width in pixels of one progress step, computed in updateLayout as trackLength divided by
	 * getMax().
	 */
	private float pixelsPerStep;

	/**
	 * Thumb position in pixels from trackLeft. It follows the finger unsnapped while dragging and
	 * is snapped to a step position otherwise.
	 */
	private int thumbX;

	/**
	 * Last value set or dragged to, kept in the caller's offset-shifted units rather than the raw
	 * SeekBar units.
	 */
	private int lastProgress;

	private boolean popupBox;
	private boolean divider;
	private boolean positiveNegativeMode;
	private boolean levelVisible;
	private boolean levelBounds;

	private boolean onlyHandleTouch;

	/**
	 * True during a touch drag or after a D-pad step; drawThumbBubble shows the popup only while
	 * it is set.
	 */
	private boolean dragging;

	private boolean usingTouchFeedback;

	private boolean hasTitle;

	private int viewWidth;
	private int viewHeight;

	private int trackLength;
	private int trackWidth;

	/**
	 * Static, so the theme choice applies to all instances; the value 2 selects the reverse set of
	 * thumb drawables throughout.
	 */
	private static int themeType;

	/**
	 * Static initializers run once at class load, so these keep the values that trackLeft,
	 * valuePadding, popupBarY and trackPaddingY had at that moment and do not follow later
	 * changes.
	 */
	private static int levelStrX = trackLeft + valuePadding;
	private static int initialMarkY = popupBarY + trackPaddingY;

	private OnSkySlideListener skySlideListener;
	private OnSkySlideKeyListener skySlideKeyListener;
	private OnSkySlideTouchListener skySlideTouchListener;

	/**
	 * 0 shows the progress with an "Lv." label; 1 shows progress minus 12 with a "db" suffix and
	 * enables the bound labels.
	 */
	private int levelStrType;

	private int maxDbValue;
	/**
	 * Added to the raw SeekBar value in positive-negative mode. With an offset of 10, callers see
	 * 10 to 10 + max while SeekBar stores 0 to max.
	 */
	private int positiveOffset;

	private int titleColorEnabled;
	private int titleColorDisabled;

	private int levelStrColorEnabled;
	private int levelStrColorDisabled;

	private int levelNumColorEnabled;
	private int levelNumColorDisabled;

	private boolean revitalized;

	/**
	 * Reselects the unfocused thumb by value, using the min variant at 0, the max variant at
	 * getMax() and the normal variant otherwise, before letting SeekBar handle the direction
	 * change.
	 */
	@Override
	public void onRtlPropertiesChanged(int layoutDirection) {
		int progress = getProgress();
		if (progress == 0) {
			if (themeType == 2)
				thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_min);
			else
				thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_min);
		} else if (progress == getMax()) {
			if (themeType == 2)
				thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse);
			else
				thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_max);
		} else {
				if (themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_normal);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_normal);
		}
		super.onRtlPropertiesChanged(layoutDirection);	
	}

	private void updateTrackRect() {
		
		// Created lazily because setTitle, setPopupBox and setLevel can call this before the first
		// layout.
		if (trackRect == null) {
			trackRect = new Rect();
		}
		
		// The touch target is the track widened by half a thumb on each side, so a press on the
		// thumb at either end still lands. With trackLeft 20, trackWidth 360 and thumbWidth 30, it
		// spans x 5 to 395.
		trackRect.set(trackLeft - thumbWidth / 2, getBarPosY(),
				trackLeft + trackWidth + thumbWidth / 2, getBarPosY()
						+ barHeight);
	}

	private int getMinViewHeight() {
		// A bare bar with no popup, title or level gets fullHeight; any of those three needs the
		// compactHeight layout instead.
		return (!popupBox && !hasTitle && !levelVisible) ? fullHeight
				: compactHeight;
	}

	private int getBarPosY() {
		// Centers the bar vertically in a bare view, for example (60 - 10) / 2 = 25; otherwise the
		// bar sits at the fixed popupBarY below the text rows.
		return (!popupBox && !hasTitle && !levelVisible) ? (fullHeight - barHeight) / 2 : popupBarY;
	}

	private int getBarPosX() {
		return SkySlideTheme.trackLeft;
	}

	private int progressToPixel(int progressValue) {
		// The cast truncates toward zero, so at 7.5 pixels per step a value of 3 maps to 22, not
		// 22.5.
		int valuePixel = (int) (pixelsPerStep * progressValue);
		return valuePixel;
	}

	private int pixelToProgress(int valuePixels) {
		int maxValue = getMax();
		// With 10 pixels per step, 57 pixels gives 5 with a remainder of 7, which is above 5, so
		// the result is 6. Exactly 55 stays 5, and small negative pixel counts fall to 0 before
		// clamping.
		int targetValue = (int) (valuePixels / pixelsPerStep);
		// Round to the nearest step
		if ((int) (valuePixels % pixelsPerStep) > pixelsPerStep / 2)
			targetValue += 1;
		if (targetValue < 0)
			targetValue = 0;
		if (targetValue > maxValue)
			targetValue = maxValue;
		// The offset is added after clamping, so the result is in the caller's units and
		// setProgress can subtract it again.
		if (getPositiveNegativeMode()) {
			targetValue += positiveOffset;
		}
		return targetValue;
	}

	public void setOnSkySlideListener(OnSkySlideListener listener) {
		skySlideListener = listener;
	}
	
	public void setOnSkySlideKeyListener(OnSkySlideKeyListener listener) {
		skySlideKeyListener = listener;
	}
	
	public void setOnSkySlideTouchListener(OnSkySlideTouchListener listener) {
		skySlideTouchListener = listener;
	}
	
	@Override
	public synchronized void setProgress(int progress) {
		// Subtracts the offset so that SeekBar always holds 0 to max. With an offset of 10,
		// setProgress(15) stores 5.
		if(getPositiveNegativeMode()) {
			super.setProgress(progress - positiveOffset);
		} else {
			super.setProgress(progress);
		}
		lastProgress = progress;
		// When pixelsPerStep equals -1 the thumb position is left alone; otherwise it is moved to
		// the stored raw step and redrawn.
		if (Float.compare(pixelsPerStep, -1) == 0) {
		} else {
			thumbX = progressToPixel(super.getProgress());
			invalidate();
		}
	}

	/**
	 * Stores the value without moving thumbX or redrawing, so during ACTION_MOVE the thumb keeps
	 * following the finger instead of jumping to the step.
	 */
	public synchronized void setProgressWithNoDraw(int progress) {
		if(getPositiveNegativeMode()) {
			super.setProgress(progress - positiveOffset);
		} else {
			super.setProgress(progress);
		}	
	}

	@Override
	public synchronized int getProgress() {
		int progress;
		// Adds the offset back, so a stored 5 with an offset of 10 reads as 15.
		if(getPositiveNegativeMode()) {
			progress = super.getProgress() + positiveOffset;
		} else {
			progress = super.getProgress();
		}
		return progress;
	}
	
	public void setOnlyHandleTouch(boolean onlyTouch) {
		onlyHandleTouch = onlyTouch;
	}
	
	public boolean getOnlyHandleTouch() {
		return onlyHandleTouch;
	}

	/**
	 * The bar's y position depends on hasTitle, so trackRect must be rebuilt to keep touches
	 * aligned with the drawn bar; setPopupBox and setLevel do the same.
	 */
	public void setTitle(CharSequence seekBarTitle) {
		titleText = seekBarTitle;
		hasTitle = true;
		updateTrackRect();
	}

	public void setPopupBox(boolean popupBoxCont) {
		popupBox = popupBoxCont;
		updateTrackRect();
	}

	public void setDivider(boolean dividerCont) {
		divider = dividerCont;
	}
	
	public void setLevel(boolean levelCont) {
		levelVisible = levelCont;
		updateTrackRect();
	}

	public Paint getTitlePaint() {
		return titlePaint;
	}

	public void setUsingTouchFB(boolean flag) {
		usingTouchFeedback = flag;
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
	
	public Paint getPopupBoxPaint(){
		return popupBoxPaint;
	}

	/**
	 * Enabled state and focusability change together, and the redraw matters because each draw
	 * step picks its colors and drawables from isEnabled().
	 */
	public void setRevitalized(boolean revitalized) {
		this.revitalized = revitalized;
		
		this.setFocusableInTouchMode(revitalized);
		this.setEnabled(revitalized);
		this.setFocusable(revitalized);

		invalidate();
	}

	public void setPositiveNegativeMode(boolean mode) {
		positiveNegativeMode = mode;
	}

	public boolean getPositiveNegativeMode() {
		return positiveNegativeMode;
	}

	public void setLevelBounds(boolean bounds) {
		levelBounds = bounds;
	}

	public boolean getLevelBounds() {
		return levelBounds;
	}
	
	public void setLvStrType(int levelStrflag) {
		levelStrType = levelStrflag;
	}
	
	public int getLvStrType(){
		return levelStrType;
	}

	public int getMeasureSize(int measureSpec) {
		return MeasureSpec.getSize(measureSpec);
	}

	public int measureHeight(int measureSpec) {
		int specSize = MeasureSpec.getSize(measureSpec);
		int rVal = getMinViewHeight();
		// Height is the spec size unless it is below the minimum, so a 30 px spec with a 60 px
		// minimum measures 60. Width is taken from the spec unchanged.
		if (specSize < rVal) {
		} else {
			rVal = specSize;
		}
		return rVal;
	}

	@Override
	protected void onFocusChanged(boolean focused, int direction,
			Rect previouslyFocusedRect) {
		super.onFocusChanged(focused, direction, previouslyFocusedRect);

		// Gaining focus swaps in the focus variant of the thumb that matches the current value and
		// opens a key tracking session.
		if(focused) {
			int progress = getProgress();
			Log.d("SkySlideTheme", "mOnSkySlideListener: " + progress);
			if(progress == 0)
			{	
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_min_focus);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_min_focus);
			} else if (progress == getMax()) {
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_max_focus);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_max_focus);
			} else {
					if(themeType == 2)
						thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_normal_focus);
					else
						thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_normal_focus);
			}
			Log.d("SkySlideTheme", "mIsDragging:"+ dragging+ ", mIsPopupBox:"+ popupBox);
			if (skySlideKeyListener != null)
				skySlideKeyListener.onTrackingStarted(this);
		} else {
			int progress = getProgress();
			Log.d("SkySlideTheme", "mOnSkySlideListener: " + progress);
			if(progress == 0)
			{	
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_min);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_min);
			} else if (progress == getMax()) {
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_max);
			} else {
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_normal);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_normal);
			}

			// Losing focus ends any key-driven drag so the bubble disappears, and it closes the
			// session started when focus was gained.
			dragging = false;

			if (skySlideKeyListener != null)
				skySlideKeyListener.onTrackingStopped(this);
		}
	}
		 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		boolean result;
		switch (keyCode) {
		case KeyEvent.KEYCODE_DPAD_LEFT:
			// The focused thumb is chosen from the value one step down, so stepping from 1 to 0
			// already shows the min variant.
			if(getProgress() - 1 <= 0)
			{	
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_min_focus);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_min_focus);
			} else if (getProgress() - 1 == getMax()) {
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_max_focus);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_max_focus);
			} else {
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_normal_focus);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_normal_focus);
			}
			// Steps only above zero; at the bottom the key is still reported as handled, so it is
			// not passed on.
			if (getProgress() > 0) {
				dragging = true;
				setProgress(getProgress() - 1);
				setPressed(true);
				thumbX = progressToPixel(getProgress());
				invalidate();				
				if (skySlideKeyListener != null)
					skySlideKeyListener.onTrackingProgress(this, getProgress(), true);
				if (skySlideListener != null)
					skySlideListener.onTrackingProgress(this, getProgress(), true);
			}
			// Both D-pad cases return true even when no step happened.
			result = true;
            break;
		case KeyEvent.KEYCODE_DPAD_RIGHT:
			// Mirrors the left case, choosing the thumb from the value one step up, so max + 1 >=
			// getMax() shows the max variant one step early.
			if(getProgress() + 1 == 0)
			{	
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_min_focus);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_min_focus);
			} else if (getProgress() + 1 >= getMax()) {
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_max_focus);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_max_focus);
			} else {
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_normal_focus);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_normal_focus);
			}
			// Steps only below getMax(), notifying the key listener first and then the general
			// listener with fromUser true.
			if (getProgress() < getMax()) {
				dragging = true;
				setProgress(getProgress() + 1);
				setPressed(true);
				thumbX = progressToPixel(getProgress());
				invalidate();
				if (skySlideKeyListener != null)
					skySlideKeyListener.onTrackingProgress(this, getProgress(), true);
				if (skySlideListener != null)
					skySlideListener.onTrackingProgress(this, getProgress(), true);
			}
			result = true;
			break;
		default:
            result = super.onKeyDown(keyCode, event);
		}
		return result;
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		boolean result;
		int mouseX = (int) event.getX();
		int mouseY = (int) event.getY();
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// Returning false on down rejects the whole gesture, so SeekBar's standard dispatch
			// sends no later events of that touch here.
			if (!isEnabled() || !trackRect.contains(mouseX, mouseY))
				return false;
			// The thumb jumps straight under the finger, measured from the track start.
			thumbX = mouseX - getBarPosX();
			invalidate();
			dragging = true;
			super.setPressed(true);

			if (skySlideListener != null)
				skySlideListener.onTrackingStarted(this);
			if (skySlideTouchListener != null)
				skySlideTouchListener.onTrackingStarted(this);

			// pixelToProgress returns offset-shifted units, which is what lastProgress and
			// setProgress expect; setProgress also snaps thumbX to that step.
			lastProgress = pixelToProgress(thumbX);
			setProgress(pixelToProgress(thumbX));
			
			if (themeType == 2)
				thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_down_focus);
			else
				thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_down_focus);

			// Listeners receive onTrackingStarted before this first progress report of the
			// gesture.
			if (skySlideListener != null)
				skySlideListener.onTrackingProgress(this, getProgress(), true);
			if (skySlideTouchListener != null)
				skySlideTouchListener.onTrackingProgress(this, getProgress(), true);

			result = true;
			break;
		
		case MotionEvent.ACTION_UP:
			if (!isEnabled())
				return false;
			
			// On release the unfocused thumb variant matching the final value replaces the pressed
			// variant.
			int progress = getProgress();
			Log.d("SkySlideTheme", "mOnSkySlideListener: " + progress);
			if(progress == 0)
			{	
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_min);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_min);
			} else if (progress == getMax()) {
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_max);
			} else {
				if(themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_normal);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_normal);
			}

			if (skySlideListener != null)
				skySlideListener.onTrackingStopped(this);
			if (skySlideTouchListener != null)
				skySlideTouchListener.onTrackingStopped(this);

			// Snaps the thumb from the finger position to the chosen step before redrawing.
			thumbX = progressToPixel(getProgress());
			invalidate();
			dragging = false;
			super.setPressed(false);
			result = true;
			break;
		case MotionEvent.ACTION_MOVE:  
			if (!isEnabled())
				return false;
			// thumbX can go past either end here; drawProgress clamps it to 0 to trackLength when
			// drawing.
			thumbX = mouseX - getBarPosX();
			invalidate();
			// The value is updated without snapping, so the thumb tracks the finger smoothly.
			setProgressWithNoDraw(pixelToProgress(thumbX));
			// Stops a scrolling parent from taking over the gesture while the slider is being
			// dragged.
			if (getParent() != null)
				getParent().requestDisallowInterceptTouchEvent(true);

			int nowProgress = getProgress();
			lastProgress = nowProgress;
			if (themeType == 2)
				thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_down_focus);
			else
				thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_down_focus);
			if (skySlideListener != null)
				skySlideListener.onTrackingProgress(this, nowProgress, true);
			if (skySlideTouchListener != null)
				skySlideTouchListener.onTrackingProgress(this, nowProgress, true);

			result = true;
			break;
		// Ends the drag and tells the listeners it stopped, without re-snapping the thumb.
		case MotionEvent.ACTION_CANCEL:
			if (getProgress() == 0) {
				if (themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_min);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_min);
			} else if (getProgress() == getMax()) {
				if (themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_max);
			} else {
				if (themeType == 2)
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_am_thumb_reverse_normal);
				else
					thumbDrawable = RR.getDrawable(R.drawable.edg_seekbar_thumb_normal);
			}
			if (skySlideListener != null)
				skySlideListener.onTrackingStopped(this);
			if (skySlideTouchListener != null)
				skySlideTouchListener.onTrackingStopped(this);
			invalidate();
			dragging = false;
			super.setPressed(false);
			result = true;
			break;
		// Other actions go to SeekBar's own handling.
		default:
            result = super.onTouchEvent(event);
		}
		return result;
	}
	
	@Override
	protected void onLayout(boolean arg0, int arg1, int arg2, int arg3, int arg4) {
		// Recomputes only when the bounds changed; pixelsPerStep and thumbX depend on the width.
		if (arg0) {
			updateLayout();
		}
		super.onLayout(arg0, arg1, arg2, arg3, arg4);
	}

	private void updateLayout() {
		int maxValue = getMax();

		viewWidth = getWidth();
		viewHeight = getHeight();

		if (viewWidth > trackLeft * 2 + SkySlideTheme.maxTrackWidth)
			trackLength = SkySlideTheme.maxTrackWidth;
		else if (viewWidth < trackLeft * 2 + SkySlideTheme.minTrackWidth)
			trackLength = SkySlideTheme.minTrackWidth;
		else
			trackLength = viewWidth - trackLeft * 2;

		// Track width and length both come out as the view width minus trackLeft on each side, for
		// example 400 - 2 * 20 = 360.
		trackWidth = viewWidth - trackLeft * 2;
		trackLength = viewWidth - trackLeft * 2;
		barHeight = SkySlideTheme.barThickness;
		// For example, 360 px over a max of 24 gives 15.0 pixels per step.
		pixelsPerStep = (float) trackLength / maxValue;
		// Uses the raw stored step, not the offset-shifted value, so the thumb position is correct
		// in positive-negative mode.
		thumbX = progressToPixel(super.getProgress());
		updateTrackRect();
	}
	
	@Override
	public void onMeasure(int arg0, int arg1) {
		setMeasuredDimension(getMeasureSize(arg0), measureHeight(arg1));
	}

	@Override
	protected void onDraw(Canvas canvas) {

		// Drawing order decides overlap: text first, then the track, ticks and thumb, and the
		// bubble last so it sits above the thumb.
		drawTitle(canvas);
		drawLevel(canvas);
		drawDbLabels(canvas);
		drawBackground(canvas);
		drawTicks(canvas);
		drawProgress(canvas);
		drawThumbBubble(canvas);
	}

	private void drawTitle(Canvas canvas)
	{
		if (hasTitle) {
			if (isEnabled())
				titlePaint.setColor(titleColorEnabled);
			else
				titlePaint.setColor(titleColorDisabled);

			// The title baseline is titleY plus titleOffsetY, the same baseline the level text
			// uses.
			canvas.drawText(titleText.toString(), titleX, titleY
							+ titleOffsetY, titlePaint);
		}
	}

	private void drawLevel(Canvas canvas) {
		if (levelVisible) {
			if (isEnabled()) {
				levelStrPaint.setColor(levelStrColorEnabled);
				levelNumPaint.setColor(levelNumColorEnabled);
			} else {
				levelStrPaint.setColor(levelStrColorDisabled);
				levelNumPaint.setColor(levelNumColorDisabled);
			}

				// Type 0 places the number at viewWidth - titleX and puts "Lv." to its left, moved
				// back by the number's measured width plus labelSpacing per digit.
				if(getLvStrType() == 0) {
				int levelNumEndX = viewWidth - titleX;
				String levelStr = new Integer(getProgress()).toString();

				canvas.drawText(levelStr, levelNumEndX, titleY
						+ titleOffsetY, levelNumPaint);

				float levelStrEndX = levelNumEndX
						- levelNumPaint.measureText(levelStr);

				canvas.drawText("Lv.", levelStrEndX - levelStr.length() * labelSpacing, titleY
						+ titleOffsetY, levelStrPaint);
			} else if (getLvStrType() == 1) {
				int dbStrEndX = viewWidth - titleX;

				canvas.drawText("db", dbStrEndX, titleY + titleOffsetY, levelStrPaint);

				// Type 1 places "db" at the right and the number to its left, separated by the
				// measured "db" width plus labelSpacing; a progress of 20 shows "8".
				float levelNumTextX = dbStrEndX
						- levelStrPaint.measureText("db")
						- labelSpacing;
				canvas.drawText(new Integer(getProgress() - 12).toString(), levelNumTextX,
						titleY + titleOffsetY, levelNumPaint);
			}
		}
	}

	private void drawDbLabels(Canvas canvas) {
		if (levelBounds) {
			if (isEnabled()) {
				minDbPaint.setColor(levelNumColorEnabled);
				maxDbPaint.setColor(levelNumColorEnabled);
			} else {
				minDbPaint.setColor(levelNumColorDisabled);
				maxDbPaint.setColor(levelNumColorDisabled);
			}
			// Type 0 draws no bound labels.
			if (getLvStrType() == 0) {
			
			} else if (getLvStrType() == 1) {
				// The left label shows positiveOffset, the middle one "0db" centered on the track
				// using the measured "0db" width, and the right one maxDbValue pulled in by
				// valuePadding. All three share one baseline 35 px plus a thumb height and twice
				// trackPaddingY below the bar.
				String minValueStr = new Integer(positiveOffset).toString();
				String maxValueStr = new Integer(maxDbValue).toString();

				String minBoundStr = minValueStr + "db";
				String maxBoundStr = maxValueStr + "db";

				float levelLabelwidth = minDbPaint.measureText("0db");
				canvas.drawText(minBoundStr, levelStrX, getBarPosY() + 35 + thumbHeight + trackPaddingY * 2,
						minDbPaint);
				canvas.drawText("0db", trackLeft + trackWidth / 2
						- levelLabelwidth/2, getBarPosY() + 35 + thumbHeight + trackPaddingY * 2, minDbPaint);
				canvas.drawText(maxBoundStr, trackLeft + trackWidth
						- valuePadding, getBarPosY() + 35 + thumbHeight + trackPaddingY * 2, maxDbPaint);
			}

		}
	}

	private void drawBackground(Canvas canvas) {
		backgroundDrawable.setBounds(trackLeft, getBarPosY(), trackLeft
				+ trackWidth, getBarPosY() + barHeight);

		backgroundDrawable.draw(canvas);
	}

	private void drawTicks(Canvas canvas) {
		if (divider) {
			// Draws getMax() + 1 ticks, one for each step from 0 to max inclusive, so a max of 4
			// gives 5 ticks each tickWidth wide.
			for (int i = 0; i <= getMax(); i++) {
				tickDrawable.setBounds(getBarPosX() + progressToPixel(i),
						getBarPosY(), getBarPosX() + tickWidth
								+ progressToPixel(i), getBarPosY() + barHeight);
				tickDrawable.draw(canvas);
			}
		}
	}

	private void drawProgress(Canvas canvas) {
		int barX = getBarPosX();
		int barY = getBarPosY();

		int barProgressX = SkySlideTheme.trackLeft;
		// The fill is inset by valuePadding horizontally and trackPaddingY vertically inside the
		// bar.
		int barProgressWidth = trackWidth - valuePadding * 2;
		int barProgressHeight = barHeight - trackPaddingY * 2;
		int barProgressY = barY + trackPaddingY;

		// Clamps the field itself, so a drag past either end leaves thumbX pinned at the track
		// bounds.
		if (thumbX < 0)
			thumbX = 0;
		if (thumbX > trackLength)
			thumbX = trackLength;

		// The fill drawable keeps its full width and is clipped at the thumb, so it reveals the
		// fill instead of stretching it; restore keeps the clip off the thumb.
		canvas.save();
		canvas.clipRect(barProgressX + valuePadding, barProgressY, barX
				+ thumbX, barProgressY + barProgressHeight);

		if (isEnabled()) {
			progressDrawable.setBounds(barProgressX + valuePadding,
					barProgressY, barProgressX + barProgressWidth, barProgressY
							+ barProgressHeight);
			progressDrawable.draw(canvas);
		} else {
			disabledProgressDrawable.setBounds(barProgressX + valuePadding,
					barProgressY, barProgressX + barProgressWidth, barProgressY
							+ barProgressHeight);
			disabledProgressDrawable.draw(canvas);
		}
		canvas.restore();

		int halfWidth = thumbWidth / 2;
		int thumbPosLeft = barX + thumbX - halfWidth;
		// barProgressY minus trackPaddingY is the bar top, so the thumb is centered on the bar: a
		// bar at 25, 10 px high, with a 30 px thumb puts its top at 15.
		int thumbPosTop = barProgressY - trackPaddingY + barHeight / 2
				- thumbHeight / 2;

		if (isEnabled()) {
			thumbDrawable.setBounds(thumbPosLeft, thumbPosTop, thumbPosLeft
					+ thumbWidth, thumbPosTop + thumbHeight);
			thumbDrawable.draw(canvas);

		} else {
			disabledThumbDrawable.setBounds(thumbPosLeft, thumbPosTop,
					thumbPosLeft + thumbWidth, thumbPosTop + thumbHeight);
			disabledThumbDrawable.draw(canvas);
		}
	}

	private void drawThumbBubble(Canvas canvas) {
		// The bubble appears only during a drag and only when popupBox is on. Its left, right and
		// center are recomputed in every branch below.
		if (dragging && popupBox) {
			int cursorLeft = getBarPosX() + thumbX
					- (popupWidth / 2);
			int cursorTop = bubbleY;
			int cursorRight = cursorLeft + popupWidth;
			int cursorBottom = cursorTop + popupHeight;
			int cursorCenterX = cursorLeft + popupWidth / 2;

			if (getLvStrType() == 0) {
				String levelStr = new Integer(getProgress()).toString();
				// Three or more characters, for example "100", switch to the wide bubble and large
				// text and nudge the baseline up by popupHeight / 11.
				if(levelStr.length() >= 3)
				{
					cursorLeft = getBarPosX() + thumbX
							- (popupWidthWide / 2 + 2);
					cursorRight = cursorLeft + popupWidthWide;
					cursorCenterX = cursorLeft + popupWidthWide / 2 - 1;
					popupBoxPaint.setTextSize(largeTextSize);
					popupDrawable.setBounds(cursorLeft, cursorTop,
							cursorRight, cursorBottom);
					popupDrawable.draw(canvas);
					canvas.drawText(levelStr, cursorCenterX, cursorTop + 1
							- bubbleTextOffset + smallTextSize - popupHeight / 11, popupBoxPaint);
				}
				else
				{
					cursorLeft = getBarPosX() + thumbX
							- (popupWidth / 2 + 2);
					cursorRight = cursorLeft + popupWidth;
					cursorCenterX = cursorLeft + popupWidth / 2;
					popupBoxPaint.setTextSize(smallTextSize);
					popupDrawable.setBounds(cursorLeft, cursorTop,
							cursorRight, cursorBottom);
					popupDrawable.draw(canvas);
					canvas.drawText(levelStr, cursorCenterX, cursorTop
							- bubbleTextOffset + smallTextSize, popupBoxPaint);
				}
			} else if (getLvStrType() == 1) {
				// In type 1 the value shown is progress minus 12, so a progress of 0 gives "-12",
				// which is three characters and gets the wide bubble.
				String levelStr = new Integer(getProgress() - 12).toString();
				if(levelStr.length() >= 3)
				{
					cursorLeft = getBarPosX() + thumbX 
							- (popupWidthWide / 2 + 2);
					cursorRight = cursorLeft + popupWidthWide;
					cursorCenterX = cursorLeft + popupWidthWide / 2;

					popupBoxPaint.setTextSize(largeTextSize);
					popupDrawable.setBounds(cursorLeft, cursorTop,
							cursorRight, cursorBottom);

					popupDrawable.draw(canvas);

					canvas.drawText(levelStr, cursorCenterX, cursorTop + 1
							- bubbleTextOffset + smallTextSize - popupHeight / 11, popupBoxPaint);
				}
				else
				{
					cursorLeft = getBarPosX() + thumbX
							- (popupWidth / 2 + 2);
					cursorRight = cursorLeft + popupWidth;
					cursorCenterX = cursorLeft + popupWidth / 2;
					popupBoxPaint.setTextSize(smallTextSize);
					popupDrawable.setBounds(cursorLeft, cursorTop,
							cursorRight, cursorBottom);

					popupDrawable.draw(canvas);

					canvas.drawText(levelStr, cursorCenterX, cursorTop
							- bubbleTextOffset + smallTextSize, popupBoxPaint);
				}

			}
		}
	}

	@Override
	public void onWindowFocusChanged(boolean hasWindowFocus) {
		super.onWindowFocusChanged(hasWindowFocus);
		// Losing window focus ends any drag without calling listeners: the thumb snaps back to its
		// step, and the bubble and pressed state are cleared.
		if (!hasWindowFocus) {
			thumbX = progressToPixel(getProgress());
			invalidate();
			dragging = false;
			super.setPressed(false);
		}
	}

	/**
	 * Protected, so instances are created from subclasses or from this package.
	 */
	protected SkySlideTheme() {
		super(null);
	}
}
