package com.almero.app.video.ui.dialog;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.widget.LinearLayout;

import com.almero.app.movie.ResourceIds.Styleable;

/**
 * A LinearLayout that, when its width is not fixed, takes at least a share of the screen width:
 * majorWeight while the screen is wider than tall, minorWeight otherwise. A weight of 0 (the
 * default) leaves the measured width alone.
 */
public class WeightedLinearLayout extends LinearLayout {
	private final float majorWeight;
	private final float minorWeight;

	public WeightedLinearLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		TypedArray a = context.obtainStyledAttributes(attrs, Styleable.WeightedLinearLayout);
		majorWeight = a.getFloat(Styleable.WeightedLinearLayout_majorWeight, 0f);
		minorWeight = a.getFloat(Styleable.WeightedLinearLayout_minorWeight, 0f);
		a.recycle();
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		DisplayMetrics metrics = getResources().getDisplayMetrics();
		float weight = metrics.widthPixels > metrics.heightPixels ? majorWeight : minorWeight;
		if (weight > 0 && MeasureSpec.getMode(widthMeasureSpec) != MeasureSpec.EXACTLY) {
			int width = (int) (metrics.widthPixels * weight);
			if (getMeasuredWidth() < width) {
				super.onMeasure(MeasureSpec.makeMeasureSpec(width, MeasureSpec.EXACTLY), heightMeasureSpec);
			}
		}
	}
}
