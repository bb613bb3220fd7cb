/*
 * Draws one line of text from a BoringLayout sized to the text's own measured width, and scrolls
 * it as a marquee when that width is larger than the view's measured width. setText and
 * setTextSize rebuild the layout. onMeasure rebuilds it again when the width changes or a rebuild
 * is pending. While the view has focus, MarqueeHandler runs a message loop: a delayed start, one
 * step per frame interval until the offset reaches a limit, a pause, then a restart. onDraw, the
 * fading-edge overrides and the scroll overrides read the handler's offset and state to shift the
 * text and to draw a trailing copy that closes the loop.
 */
package com.almero.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.BoringLayout;
import android.text.Layout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;

import java.lang.ref.WeakReference;

@Deprecated
public class SkyStaticText extends View {

    private static final String LOG_TAG = "SkyStaticText";
    
    protected BoringLayout layout;
    protected TextPaint paint;
    
    protected int gravity;    
    protected float textSize;    
    protected int textWidth;
    
    protected BoringLayout.Metrics metrics;
    
    protected Layout.Alignment alignment;
    /**
     * Set when text arrives before the view has a measured width, or when onMeasure sees a new
     * width; onMeasure clears it and rebuilds the layout.
     */
    protected boolean pendingLayout;
    protected Rect clipBounds;
    
    /**
     * State colors that onDraw picks by index: 0 disabled, 1 default, 2 focused, 3 selected, 4
     * pressed; once there is text to draw, the array must hold at least five entries.
     */
    protected int []colors;
    protected static int [] sharedColors = null;
    private MarqueeHandler marquee;    

    private static final int MARQUEE_STOP = 0;
    private static final int MARQUEE_START = 1;
    private static final int MARQUEE_START_CONTINUE = 2; 
    private static final int MARQUEE_CHANGESTATE = 3;    
    /**
     * Milliseconds the text rests before scrolling begins, and again at the end of each pass
     * before the restart.
     */
    private static final int MARQUEE_DELAY = 1200;
    /**
     * Integer division gives 33 ms, which is about 30 ticks per second.
     */
    private static final int MARQUEE_RESOLUTION = 1000 / 30;   // frame interval in ms
    private final static float MARQUEE_PIXELS_PER_SECOND	= 30;
    
	private void startMarquee() {
	
	    // Only text wider than the view scrolls. A start while the handler is in any non-stopped
	    // state is refused. The -1 count is never decremented in handleMessage, so the loop
	    // restarts without limit.
	    if (layout != null && layout.getWidth() > getMeasuredWidth()) {
        	if(marquee != null && !marquee.isStopped()) {
            	Log.e(LOG_TAG, "can't start Mareuee");
           		return;
        	}
    			
    		if (marquee == null) marquee = new MarqueeHandler(this);
        	
    		marquee.start(-1);      // repeat indefinitely
            Log.e(LOG_TAG, "Start Mareuee !");
	    }
	}
	    
	private void stopMarquee() {
		// stop() also drops queued messages and resets the offset, so the text snaps back to its
		// unscrolled position.
		if (marquee != null && !marquee.isStopped()) marquee.stop();
    }
	
	public void setMarqueeEnabled(boolean bEnabled) {
		
		if(bEnabled) startMarquee();
		else stopMarquee();
	}
	
	@Override
    protected void onFocusChanged(boolean focused, int direction, Rect previouslyFocusedRect) {
		// The marquee runs exactly while the view holds focus.
		setMarqueeEnabled(focused);
        super.onFocusChanged(focused, direction, previouslyFocusedRect);
    }
	
	@Override
    protected void finalize() throws Throwable {
        super.finalize();
        Log.i(LOG_TAG, "finalize");
    }
	
	/**
	 * Sums the per-character advance widths reported by the paint and truncates the total; e.g.
	 * widths 7.5, 7.5 and 6.2 give 21.2, returned as 21.
	 */
	protected int measureText(CharSequence text) {
        
        float totalWidth = 0;
        float []measureWidth = new float[text.length()];

        int count = paint.getTextWidths(text, 0, text.length(), measureWidth);
        for (int i = 0; i < count; i++) {
            totalWidth += measureWidth[i];
        }
        
        return (int)totalWidth;
	}
	
    @Override
    protected int computeHorizontalScrollRange() {
    	return layout != null ? layout.getWidth() : super.computeHorizontalScrollRange();
    }
	
    @Override
    protected int computeVerticalScrollExtent() {
    	return layout != null ? layout.getWidth() - getPaddingLeft() - getPaddingRight() : super.computeVerticalScrollExtent();
    }
    
    @Override
    protected int computeHorizontalScrollOffset() {
    	// Once a handler exists, the offset counts as scroll position only in the continuing
    	// state; during the initial delay or after stop this reports 0.
    	return marquee != null ?
    			(true  == marquee.isRunning() ? (int)marquee.getScrollOffset() : 0) :
    	super.computeHorizontalScrollOffset();
    }
 	
    @Override
    protected float getLeftFadingEdgeStrength() {
    	
        if (marquee != null && ! marquee.isStopped()) {
            final MarqueeHandler marquee = this.marquee;

            // The left edge fades in proportion to the distance scrolled, until the offset passes
            // fadeEnd; e.g. offset 20 with a 40 px fading edge gives 0.5.
            return marquee.isLeftFadeActive() ?
            		marquee.getScrollOffset() / getHorizontalFadingEdgeLength() : 0.0f;
        }
 
        return super.getLeftFadingEdgeStrength();
    }

    @Override
    protected float getRightFadingEdgeStrength() {
    	
        if (marquee != null && ! marquee.isStopped()) {
            final MarqueeHandler marquee = this.marquee;
            
            // The right fade weakens as the offset approaches scrollEnd, and falls to zero at
            // scrollEnd.
            return (marquee.scrollEnd - marquee.getScrollOffset()) / getHorizontalFadingEdgeLength();
        }
 
        return super.getRightFadingEdgeStrength();
    }
    
	public SkyStaticText(Context context, AttributeSet attrs) {
		super(context, attrs);
		paint = new TextPaint(TextPaint.ANTI_ALIAS_FLAG);
		clipBounds = new Rect();
	}
	
	public void setText(CharSequence text) {
	    
	    // Before the first measure pass this width is 0, so the layout is flagged for rebuilding
	    // in onMeasure.
	    final int scrollWidth = getMeasuredWidth();
        	    
        if (null == text) text = "";

        // isBoring returns null for text that doesn't qualify as boring, such as text containing a
        // line break. The metrics of "H" then supply the line height. In both cases the width is
        // replaced by the measured text width below.
        metrics = BoringLayout.isBoring(text, paint, metrics);
        if (null == metrics) metrics = BoringLayout.isBoring("H", paint, metrics);
        
        textWidth = measureText(text);
        metrics.width = textWidth;
        
        if (scrollWidth <= 0) pendingLayout = true;            

        // The layout is exactly as wide as the text; startMarquee compares this width to the view
        // width.
        final int width = textWidth;
        
        if (layout == null) {
            layout = BoringLayout.make(text, paint,
                    width, alignment, 1.0f, 0.0f, metrics, true);            
        } else {
            // replaceOrMake reuses the existing BoringLayout object instead of allocating a new
            // one.
            layout = layout.replaceOrMake(text, paint,
                    width, alignment, 1.0f, 0.0f, metrics, true); 
        }
        
 	    // A new layout is requested because a wrap-content width in onMeasure comes from
 	    // metrics.width.
 	    requestLayout();
 	    invalidate();
	}
	
    /**
     * Re-measures the current text with the current paint, e.g. after a size change, and replaces
     * the layout the same way setText does.
     */
    protected void rebuildLayout(int scrollWidth) {
    	
    	if (layout != null) {
    		
    		CharSequence text = layout.getText();
                	    
	    	if (null == text) text = "";
	
            metrics = BoringLayout.isBoring(text, paint, metrics);
	        if (null == metrics) metrics = BoringLayout.isBoring("H", paint, metrics);
	        
            textWidth = measureText(text);
            metrics.width = textWidth;
	                    
	        final int width = textWidth;
	        
	        if (layout == null) {
	            layout = BoringLayout.make(text, paint,
	                    width, alignment, 1.0f, 0.0f, metrics, true);
	        } else {
	            layout = layout.replaceOrMake(text, paint,
	                    width, alignment, 1.0f, 0.0f, metrics, true);            
	        }
	        
	 	    invalidate();
    	}
    }
	
	public CharSequence getText() {
		return layout == null ? null : layout.getText();
	}
	
	public void setTextSize(float size) {
		
        if (size != textSize) {
        	textSize = size;
        	paint.setTextSize(textSize);
        	// The rebuild comes first, so that the following measure pass reads the new metrics
        	// width.
        	rebuildLayout(getMeasuredWidth());
        	requestLayout();
        	invalidate();
        }
	}
	
	public float getTextSize() {
		return textSize;
	}
	
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);
		
		final int textLength = (layout == null ? 0 : layout.getText().length());
		
		if (textLength > 0) {
		
	        final float leftOffset = getPaddingLeft();        
	        
	        // The checks run in priority order, so a focused view that is also pressed draws with
	        // the focused color.
	        if (false == isEnabled()) {
	        	paint.setColor(colors[0]);	        		
	        }
            else if (true == isFocused()) {
            	paint.setColor(colors[2]);
            }
	        else if (true == isSelected()) {
	        	paint.setColor(colors[3]);	        		
	        }
	        else if (true == isPressed()) {
	        	paint.setColor(colors[4]);	        		
	        }
	        else {
	        	paint.setColor(colors[1]);
	        }
	
	        // Vertical placement: 0 = top, 1 = bottom, otherwise centered.
	        float topOffset;
	        
	        switch (gravity) {
	        case 0:
	        	topOffset = 0;
	        	break;
	        case 1:
	        	// Bottom placement example: view height 100 and layout height 40 put the text at
	        	// 60; the centered default puts it at 30.
	        	topOffset = getMeasuredHeight() - layout.getHeight();
	        	break;
	        default:
	        	topOffset = (getMeasuredHeight() - layout.getHeight()) / 2;
	        	break;
	        }
	    	canvas.save();

	        canvas.getClipBounds(clipBounds);
	        // Clipping to the left padding plus the text width keeps anything from being drawn past
	        // the text's own extent.
	        clipBounds.right = clipBounds.left + (int) leftOffset + metrics.width;
	        // Clipping to the left padding plus the text width means nothing is drawn beyond the
	        // text's own extent.
	        canvas.clipRect(clipBounds);
	                
	    	if (marquee != null && marquee.isRunning()) {
	        	
	    		// Truncation keeps the text on whole pixels; offset 12.7 gives dx -12.
	    		final float dx = (int)(-1 * marquee.getScrollOffset());	    		
		        canvas.translate(leftOffset + dx, topOffset);
		        
	            layout.draw(canvas, null, null, 0);
	            
                if (true == marquee.isLoopVisible()) {
                    
                    // The trailing copy sits one loopGap to the right, so when the offset reaches
                    // scrollLimit it lands where the text first started.
                    final float deltax = marquee.getLoopGap();
                    canvas.translate(deltax, 0);
                    layout.draw(canvas, null, null, 0);
                }	            
	    	}
	    	else {
		        canvas.translate(leftOffset, topOffset);
		        layout.draw(canvas, null, null, 0);	        
	    	}
	        canvas.restore();
		} 
	}
	
	@Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int widthSize;
        int heightSize;
        
        int widthMode = MeasureSpec.getMode(widthMeasureSpec);
        int heightMode = MeasureSpec.getMode(heightMeasureSpec);        
        
        widthSize = MeasureSpec.getSize(widthMeasureSpec);
        heightSize = MeasureSpec.getSize(heightMeasureSpec);
        
        // Captured before setMeasuredDimension so that a width change can be detected afterwards.
        final int oldWidth = getMeasuredWidth();
        
        // Set Width
        if (widthMode == MeasureSpec.EXACTLY) {
            // Parent has told us how big to be. So be it.
            ;
        }
        else {
            BoringLayout.Metrics boring;
            boring = metrics;
            int desired;
            
            if (boring != null) {            
                desired = boring.width;
            } else {
                desired = 0;
            }

            // For wrap-content or at-most modes, the width is the largest of the suggested
            // minimum, the text width and the background's intrinsic width, plus padding; e.g.
            // text 120 with padding 8 and 8 gives 136.
            int width = Math.max(getSuggestedMinimumWidth(), (int)desired);

            final Drawable background = getBackground();
            if (background != null) {
                width = Math.max(width, background.getIntrinsicWidth());
            }            
            widthSize = width + getPaddingLeft() + getPaddingRight(); 
        }
        
        // Set Height
        if (heightMode == MeasureSpec.EXACTLY) {
            ;
        }
        else {
            // The height is one line of font spacing, unless the minimum height or the background
            // is larger.
            int textHeight = (int)paint.getFontSpacing();
            int desired = textHeight;
            
            int height = Math.max(getSuggestedMinimumHeight(), (int)desired);

            final Drawable background = getBackground();
            if (background != null) {
                height = Math.max(height, background.getIntrinsicHeight());
            }

            heightSize = height + getPaddingTop() + getPaddingBottom();            
        }
        
        setMeasuredDimension(widthSize, heightSize);
        
        // A new width triggers a layout rebuild, the same as a pending text change does.
        if (widthSize != oldWidth)
        	pendingLayout = true;        
        
        if (true == pendingLayout) {
        	pendingLayout = false;
        	rebuildLayout(widthSize);
        }
	}
		
	/**
	 * Drives the marquee with messages to itself. It holds the view only weakly, so queued
	 * messages don't keep the view reachable.
	 */
	private static final class MarqueeHandler extends Handler {
		
        private final WeakReference  viewRef;
        private byte state = MARQUEE_STOP;
        private int repeatCount;
        private float scrollStep;
        private float scrollLimit;
        
        float scrollEnd;
        float scrollOffset;
        private float fadeStart;
        private float fadeEnd;        
        private float loopGap;

        MarqueeHandler(SkyStaticText view) {
            // Pixels per tick scaled by density; e.g. density 2 gives 30 × 2 / 33 ≈ 1.82 px per 33
            // ms tick.
            scrollStep = MARQUEE_PIXELS_PER_SECOND * view.getContext().
            		getResources().getDisplayMetrics().density / MARQUEE_RESOLUTION;
            
            viewRef = new WeakReference(view);
        }

        @Override
        public void handleMessage(Message msg) {
                	
            // START switches to the continuing state and takes the first step. Each CONTINUE takes
            // another step. CHANGESTATE restarts the pass only if the handler is still continuing.
            switch (msg.what) {
                case MARQUEE_START:
                    state = MARQUEE_START_CONTINUE;
                    advance();
                    break;
                case MARQUEE_START_CONTINUE:
                    advance();
                    break;
                case MARQUEE_CHANGESTATE:
	                if (state == MARQUEE_START_CONTINUE) {
	                    // A count of -1 stays -1 and repeats forever. A positive count goes down
	                    // on each pass, and start(0) stops.
	                    if (repeatCount >= 0) repeatCount--;
	                    start(repeatCount);
                	}
                    break;
            }
        }
        
        void advance() {
        	
            if (state == MARQUEE_START_CONTINUE) {
            	
                // Drops any queued tick, so only one CONTINUE message is pending at a time.
                removeMessages(MARQUEE_START_CONTINUE);
                
                final SkyStaticText viewref = (SkyStaticText) viewRef.get();
                if (viewref != null) {

                	scrollOffset += scrollStep;
                	
                	// Reached the end: hold there, then restart
                	if(scrollOffset > scrollLimit) {
	                    scrollOffset = scrollLimit;

    	                // The offset is clamped at scrollLimit, and the next pass starts after the
    	                // rest delay instead of on the next tick.
    	                sendEmptyMessageDelayed(MARQUEE_CHANGESTATE, MARQUEE_DELAY);	                            		
                	} 
                	// Keep scrolling
                	else {
	                    sendEmptyMessageDelayed(MARQUEE_START_CONTINUE, MARQUEE_RESOLUTION);
                	}
                    // Each step redraws the view so onDraw picks up the new offset.
                    viewref.invalidate();
                }
            }
        }

        void stop() {
        	
            // All three message kinds are removed, so no queued step or restart can run after a
            // stop.
            state = MARQUEE_STOP;
            
            removeMessages(MARQUEE_START);
            removeMessages(MARQUEE_CHANGESTATE);
            removeMessages(MARQUEE_START_CONTINUE);
            
            resetOffset();
        }
        
        private void resetOffset() {

        	scrollOffset = 0;

            final SkyStaticText view = (SkyStaticText) viewRef.get();
            if (view != null) view.invalidate();            
        }     

        void start(int repeatLimit) {
        	
            // A count of 0 means the repeats are used up.
            if (repeatLimit == 0) {
                stop();
            	return;
        	}

            repeatCount = repeatLimit;
        	
            final SkyStaticText view = (SkyStaticText) viewRef.get();
            // Without a view or a layout, nothing is scheduled and the state is left unchanged.
            if (view != null && view.layout != null) {

            	state = MARQUEE_START;
            	scrollOffset = 0;
            	
            	final int textWidth = view.getWidth();
        		final float lineWidth = view.layout.getWidth();
        		final float ghostGap = textWidth / 3.0f;
        		
            	// Scroll range, loop gap and fade limits.
            	fadeStart = lineWidth - textWidth + ghostGap;
            	// Example: view width 300 and line width 600 give gap 100, fadeStart 400,
            	// scrollLimit 700, loopGap 700, fadeEnd 650, scrollEnd 1600; at offset 700 the
            	// copy sits at 0.
            	scrollLimit = fadeStart + textWidth;
                
                loopGap = ghostGap + lineWidth;     

                fadeEnd = textWidth / 6.0f + lineWidth;
            	scrollEnd = fadeStart + lineWidth + lineWidth;
            	                    	
                view.invalidate();                
                
                // The state stays START during the delay, so isRunning is false and onDraw draws
                // the text unscrolled.
                sendEmptyMessageDelayed(MARQUEE_START, MARQUEE_DELAY);
        	}
        }
        
        float getLoopGap() {        	
        	return loopGap;
        }
        
        float getScrollOffset() {		
			return scrollOffset;
		}

		boolean isLeftFadeActive() {
			// Stays true until the offset passes fadeEnd; the left fade drops to zero after that.
			return scrollOffset <= fadeEnd;
		}                     

        boolean isLoopVisible() {
        	// The trailing copy is drawn only once the offset passes fadeStart, where the gap
        	// after the text starts to come into view.
        	return state == MARQUEE_START_CONTINUE && (scrollOffset > fadeStart);
        }
        
        boolean isRunning() {
        	return state == MARQUEE_START_CONTINUE;
        }
        boolean isStopped() {
            return state == MARQUEE_STOP;
        }
    }	
}
