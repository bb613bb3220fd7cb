/*
 * Keeps one process-wide LayoutInflater whose factory builds a fixed set of standard and custom
 * view types with the context returned by RR.getPackageContext(). init must run first to set up
 * the static inflater and context. Later calls to init return at once, and inflate then hands each
 * parser to that shared inflater.
 */
package com.almero.widget.util;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.almero.widget.RR;
import com.almero.widget.SkyWheelDatePicker;
import com.almero.widget.SkyWheelNumberPicker;
import com.almero.widget.SkyWheelTimePicker;

import org.xmlpull.v1.XmlPullParser;

public final class SkyLayoutInflater {
	private static LayoutInflater inflater = null;
	
	private static Context context = null;
	
	public static void init(Context param) {
		
		if (inflater != null) {
			return;
		}
		
		// This local shadows the static field; only the clone made below is stored.
		LayoutInflater inflater = LayoutInflater.from(param);
		
		SkyLayoutInflater.context = param;
		
		try {
			SkyLayoutInflater.inflater = inflater.cloneInContext(param);
			SkyLayoutInflater.inflater.setFactory(new SkyLayoutInflater.SkyLayoutInflaterFactory());
		} catch (Exception e) {
			Log.e("SkyLayoutInflater", "SkyLayoutInflaterFactory.init() : " + e.toString());
		}
	}
	
	public SkyLayoutInflater() {
		super();
		// Everything is static, so the constructor throws to stop instantiation.
		throw new RuntimeException("Don't create instance");
	}
	
	/**
	 * Relies on init having set the static inflater beforehand.
	 */
	public static View inflate(XmlPullParser parser, ViewGroup root, boolean attachToRoot) {
		return SkyLayoutInflater.inflater.inflate(parser, root, attachToRoot);
	}
	
	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		Log.i("SkyLayoutInflater", "finalize");
	}
	
	protected final static class SkyLayoutInflaterFactory implements LayoutInflater.Factory {
		
		@Override
		public View onCreateView(String name, Context context, AttributeSet attrs) {
			Log.e("SkyLayoutInflater", name);
			View view = null;
			
			// compareTo returning 0 means an exact name match; nested classes are matched by their
			// binary name with a dollar sign.
			if (name.compareTo("ImageView") == 0) {
				// Each view is built with the context from RR.getPackageContext() instead of the
				// context argument.
				view = new ImageView(RR.getPackageContext(), attrs);
			}
			else if (name.compareTo("View") == 0) {
				view = new View(RR.getPackageContext(), attrs);
			}
			else if (name.compareTo("LinearLayout") == 0) {
				view = new LinearLayout(RR.getPackageContext(), attrs);
			}
			else if (name.compareTo("RelativeLayout") == 0) {
				view = new RelativeLayout(RR.getPackageContext(), attrs);
			}
			else if (name.compareTo("FrameLayout") == 0) {
				view = new FrameLayout(RR.getPackageContext(), attrs);
			}
			else if (name.compareTo("ImageButton") == 0) {
				view = new ImageButton(RR.getPackageContext(), attrs);
			}
			else if (name.compareTo("com.almero.widget.SkyWheelDatePicker") == 0) {
				view = new SkyWheelDatePicker(RR.getPackageContext(), attrs);
			}
			else if (name.compareTo("com.almero.widget.SkyWheelTimePicker") == 0) {
				view = new SkyWheelTimePicker(RR.getPackageContext(), attrs);
			}
			else if (name.compareTo("com.almero.widget.SkyWheelNumberPicker") == 0) {
				view = new SkyWheelNumberPicker(RR.getPackageContext(), attrs);
			}
			else if (name.compareTo("com.almero.widget.SkyWheelNumberPicker$CustomEditText") == 0) {
				view = new SkyWheelNumberPicker.CustomEditText(RR.getPackageContext(), attrs);
			}
			else {
				// Returning null lets LayoutInflater fall back to creating the view itself.
				Log.e("SkyLayoutInflater", "unknow class name");
			}
			
			return view;
		}
	}
}
