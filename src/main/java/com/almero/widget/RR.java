/*
 * Loads drawables and colour lists from the separately installed com.almero.res package through a
 * package context and hands them out by resource id. init creates that context once and caches its
 * Resources in static fields that every caller shares. Because getDrawable and getColorStateList
 * return null while that cache is empty, init has to succeed first. getScreenType sorts a
 * context's theme into type 1, 2 or 3 from three boolean theme attributes.
 */
package com.almero.widget;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;

/**
 * Static-only holder for resources of the "com.almero.res" package. Every lookup goes through the
 * resources obtained in init, so init must run before any getter.
 */
public final class RR {
    private static Context  context = null;
    /**
     * Stays null until createPackageContext succeeds, and that null check is what limits init's
     * work to one successful run.
     */
    private static Context  packageContext = null;
    private static Resources resources = null;
    private static DisplayMetrics displayMetrics = null;
    /**
     * Set by init: true only for an 800 by 480 pixel display at 160 dpi, in either orientation.
     */
    public static Boolean isSmallScreen = false;
    private static int screenMode = 1;
    static ContextWrapper contextWrapper;
    static Bitmap bitmap = null;

    public RR() {
        throw new RuntimeException("Don't create instance");
    }
    
    /**
     * Returns whether the com.almero.res resources are loaded. After a failed lookup
     * packageContext stays null, so the next call tries again; after a success, later calls skip
     * the body and return true.
     */
    public static boolean init(Context context) {
        if( packageContext == null ) {
            contextWrapper = null;
            contextWrapper = new ContextWrapper(context);
            RR.context = context;
            displayMetrics = null;
            displayMetrics = new DisplayMetrics();
            displayMetrics.setToDefaults();
            
            int width = context.getResources().getDisplayMetrics().widthPixels;
            int height = context.getResources().getDisplayMetrics().heightPixels;
            int density = context.getResources().getDisplayMetrics().densityDpi;
            // make width the longer side
            if(height >= width) {
                // XOR swap without a temporary: 480 by 800 becomes 800 by 480, and equal sides are
                // left as they are.
                width ^= height;
                height ^= width;
                width ^= height;
            }
            if (width == 800 && height == 480 && density == 160)
                isSmallScreen = true;
            else
                isSmallScreen = false;
        
            try {
                packageContext = contextWrapper.createPackageContext("com.almero.res", 0);
                resources = packageContext.getResources();
            }
            catch(PackageManager.NameNotFoundException e) {
                // The failure is only logged; resources stays null and the return value reports
                // it.
                Log.e("RR", "can't find com.almero.res : " + e.toString());
                e.printStackTrace();
            }
        }
        
        return (resources != null) ? true : false;
    }
    
    public static Context getPackageContext() {
        return packageContext;
    }
    
    /**
     * Logs and returns null when init has not loaded the resources.
     */
    public static Drawable getDrawable(int id) {
        Drawable draw = null;
        
        if(resources == null) {
            Log.e("RR", "Must call RR.Init() first !");
            return null;
        }
        
        draw = resources.getDrawable(id);
        
        return draw;
    }

    public static Drawable loadDrawable(int id) {
        return getDrawable(id);
    }

    /**
     * Parses the colour-state-list XML with this id. The result is null when the resources are not
     * loaded or when parsing throws, because every exception is caught and logged.
     */
    public static ColorStateList getColorStateList(int id) {
        ColorStateList colorList = null;
        if(resources == null) {
            Log.e("RR", "Must call RR.Init() first !");
        }
        
        try {
            if( resources != null ) {
                XmlResourceParser xml = resources.getXml(id);
                colorList = ColorStateList.createFromXml(resources, xml);
            }
        }
        catch(Exception e) {
            Log.d("RR", "can't load color list : " + e.toString());
            e.printStackTrace();
        }
        
        return colorList;
    }
    
    /**
     * Starts at 1 and moves to 2 only if windowSwipeToDismiss and allowEmbedded both resolve
     * non-zero; setupActivity being non-zero then raises it to 3. For example, flags 1, 1, 0 give
     * 2, and 1, 0, 1 give 1.
     */
    public static int getScreenType(Context context) {
        int screen = 1;
        TypedValue typevalue = new TypedValue();
        context.getTheme().resolveAttribute(android.R.attr.windowSwipeToDismiss, typevalue, true);
        if (typevalue.data != 0) {
            TypedValue setupValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.allowEmbedded, setupValue, true);
            TypedValue embeedValue = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.setupActivity, embeedValue, true);
            if (setupValue.data != 0) {
                screen = 2;
                if (embeedValue.data != 0) {
                    screen = 3;
                }
            }
        }

        return screen;
    }

	/**
	 * screenMode is assigned only at its declaration, so this returns 1.
	 */
	public static int getScreenMode() {
		return screenMode;
	}
}
