/*
 * Renders its text with a separate outline paint and fill paint instead of the normal TextView
 * drawing. Each draw lays the text out centered across the full view width. initPaints rebuilds
 * both paints whenever the size, typeface, color or outline settings change. Each setter therefore
 * updates the TextView or the fields first and regenerates the paints last. The shadow-layer
 * setter is reused to set the outline width and color.
 */
package com.almero.app.video.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.util.AttributeSet;
import android.widget.TextView;

public class OutlineTextView extends TextView {
    private TextPaint fillPaint, strokePaint = null;
    private int strokeColor = Color.BLACK;
    private int fillColor = Color.WHITE;
    /**
     * Outline width in pixels, also set from the shadow radius or by setBorderSize.
     */
    private float strokeWidth = 4;
    private float spacingMultiplier = 1f;
    private float spacingAdd = 0.0f;
    private boolean includePad = true;
    private Layout layout = null;

    public OutlineTextView(Context context) {
        super(context);
        initPaints();
    }

    public OutlineTextView(Context context, AttributeSet attrs)  {
        super(context, attrs);
        initPaints();
    }

    public OutlineTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initPaints();
    }

    /**
     * Reads getTextSize and getTypeface at call time, so it must run after the superclass setter
     * has applied the new value. Each constructor calls it at the end because field defaults such
     * as strokeWidth and the colors are assigned only after the TextView constructor returns.
     */
    private void initPaints() {
        if(fillPaint != null) {
            fillPaint = null;
        }
        
        fillPaint = new TextPaint();
        fillPaint.setAntiAlias(true);
        fillPaint.setTextSize(getTextSize());
        fillPaint.setColor(fillColor);
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setTypeface(getTypeface());
       
        
        if(strokePaint != null) {
            strokePaint = null;
        }
        
        strokePaint = new TextPaint();
        strokePaint.setAntiAlias(true);
        strokePaint.setTextSize(getTextSize());
        strokePaint.setColor(strokeColor);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setTypeface(getTypeface());
        strokePaint.setStrokeWidth(strokeWidth);
    }

    public void setText(String text) {
        super.setText(text);
        requestLayout();
        invalidate();
    }
    
    @Override
    public void setTextSize(float size) {
        super.setTextSize(size);
        requestLayout();
        invalidate();
        initPaints();
    }

    @Override
    public void setTextSize(int unit, float size) {
        super.setTextSize(unit, size);
        requestLayout();
        invalidate();
        initPaints();
    }
    
    @Override
    public void setTextColor(int color) {
        super.setTextColor(color);
        this.fillColor = color;
        invalidate();
        initPaints();
    }
    
    @Override
    public void setShadowLayer(float radius, float dx, float dy, int color) {
        super.setShadowLayer(radius, dx, dy, color);
        // The shadow radius becomes the outline width and the shadow color becomes the outline
        // color; for example setShadowLayer(3, 0, 0, Color.RED) gives a 3 pixel red outline.
        this.strokeWidth = radius;
        this.strokeColor = color;
        requestLayout();
        invalidate();
        initPaints();
    }
    
    public void setBorderSize(float radius) {
        this.strokeWidth = radius;
        requestLayout();
        invalidate();
        initPaints();
    }

    @Override
    public void setTypeface(Typeface tf, int style) {
        super.setTypeface(tf, style);
        requestLayout();
        invalidate();
        initPaints();
    }
    
    @Override
    public void setTypeface(Typeface tf) {
        super.setTypeface(tf);
        requestLayout();
        invalidate();
        initPaints();
    }

    /**
     * Never calls super.onDraw, so only the two layouts appear, drawn from the canvas origin.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        if(layout != null) {
            layout = null;
        }

        // Draw the outline first, then the fill on top of it.
        layout = new StaticLayout(getText(), strokePaint, getWidth(), Layout.Alignment.ALIGN_CENTER, spacingMultiplier, spacingAdd, includePad);
        layout.draw(canvas);
        
        layout = new StaticLayout(getText(), fillPaint, getWidth(), Layout.Alignment.ALIGN_CENTER, spacingMultiplier, spacingAdd, includePad);
        layout.draw(canvas);
    }    
}
