/*
 * Holds styleable attribute data as constants. Each int array lists the attribute resource ids of
 * one group, and each index constant is a position into the array named by its prefix.
 */
package com.almero.app.movie;

public final class ResourceIds {
	public static final class Styleable {
		public static final int AccountDialogLayout_checkable = 0;
		public static final int Gallery1_android_galleryItemBackground = 0;
		/**
		 * For example, NumberPicker_arrowMarginTopBottom = 12 picks 2130771983, the thirteenth
		 * entry of the NumberPicker array.
		 */
		public static final int NumberPicker_arrowMarginTopBottom = 12;
		public static final int NumberPicker_arrowVisible = 13;
		public static final int NumberPicker_inputTextSize = 10;
		public static final int NumberPicker_internalLayout = 8;
		public static final int NumberPicker_internalMaxHeight = 5;
		public static final int NumberPicker_internalMaxWidth = 7;
		public static final int NumberPicker_internalMinHeight = 4;
		public static final int NumberPicker_internalMinWidth = 6;
		public static final int NumberPicker_virtualButtonPressedDrawable = 9;
		public static final int NumberPicker_selectionDivider = 1;
		public static final int NumberPicker_selectionDividerHeight = 2;
		public static final int NumberPicker_selectionDividersDistance = 3;
		public static final int NumberPicker_solidColor = 0;
		public static final int NumberPicker_topDownTextSize = 11;
		public static final int WeightedLinearLayout_majorWeight = 0;
		public static final int WeightedLinearLayout_minorWeight = 1;

		public static final int[] AccountDialogLayout = {2130771968};
		public static final int[] Gallery1 = {16842828};
		/**
		 * The fourteen entries match the NumberPicker index constants 0 to 13, so an added
		 * attribute means extending both together.
		 */
		public static final int[] NumberPicker = {2130771971, 2130771972, 2130771973, 2130771974, 2130771975,
		        2130771976, 2130771977, 2130771978, 2130771979, 2130771980, 2130771981, 2130771982, 2130771983,
		        2130771984};
		/**
		 * WeightedLinearLayout_majorWeight (0) and WeightedLinearLayout_minorWeight (1) index
		 * these two entries.
		 */
		public static final int[] WeightedLinearLayout = {2130771969, 2130771970};
	}
}
