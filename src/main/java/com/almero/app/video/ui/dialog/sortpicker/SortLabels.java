/*
 * Holds the label strings shown by the sort wheels in static arrays, shared by every picker and
 * indexed by type number: three main labels and two direction labels each for size, name and date.
 * SkyWheelSortingPicker fills them through the setters before reading them, and getThemeVariant
 * tells the picker and dialog which background set to use.
 */
package com.almero.app.video.ui.dialog.sortpicker;

import android.content.Context;
import android.util.TypedValue;

public class SortLabels {
	public static String[] mainLabels = new String[3];
	public static String[] sizeLabels = new String[2];
	public static String[] nameLabels = new String[2];
	public static String[] dateLabels = new String[2];
	
	/**
	 * An index outside the array throws ArrayIndexOutOfBoundsException; main labels take 0..2 and
	 * the others take 0..1.
	 */
	public static void setMainLabel(int type, String data){
		mainLabels[type] = data;
	}
	
	public static void setSizeLabel(int type, String data) {
		sizeLabels[type] = data;
	}
	
	public static void setNameLabel(int type, String data) {
		nameLabels[type] = data;
	}
	
	public static void setDateLabel(int type, String data) {
		dateLabels[type] = data;
	}
	
	/**
	 * getThemeVariant 현재 적용된 테마를 가져온다. (1, 2 또는 3)
	 */
	public static int getThemeVariant(Context context) {
        // Returns 1 as soon as the first attribute resolves to zero data, and an attribute the
        // theme lacks leaves data at 0. Otherwise supportsMultipleDisplays is checked before
        // useAppZygote: nonzero data gives 2, then 3, else 1.
        int theme = 1;
        TypedValue isThemeValue = new TypedValue();
        TypedValue supportsMultipleValue = new TypedValue();
        TypedValue useAppZygoteValue = new TypedValue();
        
        context.getTheme().resolveAttribute(
                android.R.attr.textLocale, 
                isThemeValue, true);
        
        if (isThemeValue.data == 0) {
            return theme;
        }
        
        context.getTheme().resolveAttribute(
                android.R.attr.supportsMultipleDisplays, 
                supportsMultipleValue, true);
        
        context.getTheme().resolveAttribute(
                android.R.attr.useAppZygote, 
                useAppZygoteValue, true);
        
        if (supportsMultipleValue.data != 0) {
            theme = 2;
        } else if (useAppZygoteValue.data != 0) {
            theme = 3;
        } else 
            theme = 1;
        
        return theme;
    }
	
}
