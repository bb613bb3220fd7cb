/*
 * Base activity whose onCreate applies a window theme right after the superclass call, so
 * subclasses inherit the theme setup.
 */
package com.almero.app.video.ui.menu;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;

@SuppressLint("Registered")
public class BaseThemeActivity extends Activity {
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		applyTheme();
	}
		
	/**
	 * Protected so subclasses can override it. It runs inside onCreate after super.onCreate, so a
	 * subclass that calls super.onCreate first has its theme set before it sets content.
	 */
	protected void applyTheme() {
		if(VideoFeature.isSdCardSupported()){
			setTheme(android.R.style.Theme_DeviceDefault_Light);
		}
		setTheme(R.style.Theme_List_Translucent_PTMTWhite);
	}
}
