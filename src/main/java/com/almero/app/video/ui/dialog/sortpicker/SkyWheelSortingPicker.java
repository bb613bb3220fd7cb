/*
 * Combines two wheel pickers into one sort selector. The main wheel chooses size, file name or
 * date (0–2), and the sub wheel chooses ascending or descending (0–1). Construction fills the
 * shared SortLabels arrays, inflates the layout and wires MainTypeChangeListener and
 * SubTypeChangeListener to the wheels; those listeners call setCurrentMainType, setCurrentSubType
 * and updateSubTypeValues back on this view. Every type change goes through notifyChanged, which
 * emits an accessibility selection event and calls the OnSortChangedListener, a shared no-op until
 * another is set. The chosen pair is saved and restored through SavedState.
 */
package com.almero.app.video.ui.dialog.sortpicker;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.almero.app.movie.R;
import com.almero.app.movie.ResourceIds;

import java.util.Locale;

@SuppressLint("NewApi")
public class SkyWheelSortingPicker extends FrameLayout {

	private static final String TAG = "SkyWheelSortingPicker";
	
    /**
     * 정렬 종류 선택시 수신하는 리스너
     */
    public static interface OnSortChangedListener {
        /**
         * Called after either type changes; when only the main type changed, newSubType still
         * carries the previous sub value, since each setter reports both current fields.
         */
        void onSortChanged(SkyWheelSortingPicker picker, int newMainType, int newSubType);
    }

    /**
     * Tracked here rather than read from the superclass; it starts true, so setEnabled(true) on a
     * fresh picker returns early without touching the wheels.
     */
    private boolean enabled = true;
    /**
     * One no-op instance shared by all pickers and installed in initViews, so notifications sent
     * before a real listener is set go nowhere.
     */
    private static final OnSortChangedListener defaultListener = new EmptySortListener();
    /**
     * Current selection indexes, both starting at 0; they change only through the setters, which
     * notify the listener.
     */
    private int mainType;
    private int subType;
    private SkyWheelSortingNumberPicker  mainPicker;
    private SkyWheelSortingNumberPicker  subPicker;
    private OnSortChangedListener sortListener;
    private Locale locale;
    private EditText mainInput;
	private EditText subInput;
	private View selectionView;

    public SkyWheelSortingPicker(Context context, AttributeSet attrs) {
        super(context, attrs);
        initViews(context, attrs);
    }
    
    /**
     * 생성자
     */
    public SkyWheelSortingPicker(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initViews(context, attrs);
    }
    
    /**
     * 생성자
     */
	public SkyWheelSortingPicker(Context context) {
		// Passes null attributes, so the styled lookup in initViews falls back to the default
		// sorting layout.
		this(context, null);
	}
	
	/**
     * 종류 텍스트값 세팅
     */
	private void setTypeStringValues(Context context) {
		// Fills the static SortLabels arrays at the indexes used as type numbers everywhere else:
		// main 0 size, 1 file name, 2 date; sub 0 ascending, 1 descending. Every new picker
		// rewrites them from its own context.
		SortLabels.setMainLabel(0, context.getString(R.string.sorting_picker_dialog_type_main_size));
		SortLabels.setMainLabel(1, context.getString(R.string.sorting_picker_dialog_type_main_filename));
		SortLabels.setMainLabel(2, context.getString(R.string.sorting_picker_dialog_type_main_date));

		SortLabels.setSizeLabel(0, context.getString(R.string.sorting_picker_dialog_type_sub_size_asc));
		SortLabels.setSizeLabel(1, context.getString(R.string.sorting_picker_dialog_type_sub_size_desc));
		
		SortLabels.setNameLabel(0, context.getString(R.string.sorting_picker_dialog_type_sub_name_asc));
		SortLabels.setNameLabel(1, context.getString(R.string.sorting_picker_dialog_type_sub_name_desc));

		SortLabels.setDateLabel(0, context.getString(R.string.sorting_picker_dialog_type_sub_date_asc));
		SortLabels.setDateLabel(1, context.getString(R.string.sorting_picker_dialog_type_sub_date_desc));
	}
	
	/**
     * View 초기화
     */
	@SuppressLint("NewApi") 
	private void  initViews(Context context, AttributeSet attrs) {
		// Labels must be filled first, because the wheels below read their lengths and contents.
		setTypeStringValues(context);
		setCurrentLocale(Locale.getDefault());
		int layoutResId;

		TypedArray attributesArray = context.obtainStyledAttributes(attrs, ResourceIds.Styleable.NumberPicker);
		// The layout can be overridden through the styled attributes; otherwise the default
		// sorting layout is used. The array is recycled right after this read.
		layoutResId = attributesArray.getResourceId(8,
                R.layout.scrolling_sorting_picker_holo);
		attributesArray.recycle();

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(
            Context.LAYOUT_INFLATER_SERVICE);
        // Inflates into this FrameLayout itself, so the main, sub and selection views are found as
        // descendants below.
        inflater.inflate(layoutResId, this, true);
        
        // Main
		mainPicker = (SkyWheelSortingNumberPicker) findViewById(R.id.main);
		mainPicker.setMinValue(0);
		// Range 0..2 follows the three main labels, and the wheel shows the label text instead of
		// the number.
		mainPicker.setMaxValue(SortLabels.mainLabels.length - 1);
		mainPicker.setDisplayedValues(SortLabels.mainLabels);
		mainPicker.setOnValueChangedListener(new MainTypeChangeListener(this));
		mainInput = (EditText) mainPicker.findViewById(R.id.sortingpicker_input);
		// The wheel's text field ignores typing and never takes focus, so values change only by
		// scrolling.
		mainInput.setInputType(InputType.TYPE_NULL);
    	mainInput.setFocusable(false);
    	mainInput.setFocusableInTouchMode(false);
		
    	//Sub
		subPicker = (SkyWheelSortingNumberPicker) findViewById(R.id.sub);
		subPicker.setMinValue(0);
		// Starts with the size labels to match mainType 0. Every sub label set has two entries, so
		// this 0..1 range stays valid when updateSubTypeValues swaps sets.
		subPicker.setMaxValue(SortLabels.sizeLabels.length - 1);
		subPicker.setDisplayedValues(SortLabels.sizeLabels);				
		subPicker.setOnValueChangedListener(new SubTypeChangeListener(this));
		subInput = (EditText) subPicker.findViewById(R.id.sortingpicker_input);
		subInput.setInputType(InputType.TYPE_NULL);
    	subInput.setFocusable(false);
    	subInput.setFocusableInTouchMode(false);
		
    	setOnSortChangedListener(defaultListener);
    	
    	selectionView = (View) findViewById(R.id.view_selection);
    	
    	// theme variants 2 and 3 use the dark selection
    	if(SortLabels.getThemeVariant(context) != 2 && SortLabels.getThemeVariant(context) != 3) {
    		selectionView.setBackgroundResource(R.drawable.pt_popup_sort_selection);
		} else {
			selectionView.setBackgroundResource(R.drawable.pt_popup_sort_selection_dark);
		}
		
        if (!isEnabled()) {
            setEnabled(false);
        }
        // the picker should be important for accessibility
        if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
            setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
        }
	}
	
	/**
     * 종류 변경시 하위 종류 업데이트
     */
	public void updateSubTypeValues(int currentMainType) {
		Log.e(TAG, "updateCurrentSubType: CurrentMainType " + currentMainType);
		// Only the label set changes and the sub wheel's value is not reset here, so a chosen
		// direction carries over to the new main type. A value outside 0..2 leaves the current
		// labels in place.
		switch(currentMainType) {
			case 0: // size
				subPicker.setDisplayedValues(SortLabels.sizeLabels);
				break;
			case 1: // file name
				subPicker.setDisplayedValues(SortLabels.nameLabels);
				break;
			case 2: // date
				subPicker.setDisplayedValues(SortLabels.dateLabels);
				break;
		}
		// Redraws the wheel so the new label set shows at once.
		subPicker.invalidate();
	}
	
    @Override
    public void setEnabled(boolean enabled) {
        // Skips the work when the state is unchanged; otherwise both wheels follow this view's
        // state.
        if (this.enabled == enabled) {
            return;
        }
        super.setEnabled(enabled);
        subPicker.setEnabled(enabled);
        mainPicker.setEnabled(enabled);
        this.enabled = enabled;
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setCurrentLocale(newConfig.locale);
    }

    private void setCurrentLocale(Locale locale) {
        if (locale.equals(this.locale)) {
            return;
        }
        this.locale = locale;
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable parcelable = super.onSaveInstanceState();
        // Only the two type indexes are stored next to the superclass state; the wheel labels are
        // rebuilt from the main type on restore.
        SavedState ss = new SavedState(parcelable, getCurrentMainType(), getCurrentSubType());
        
        return ss;
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // Expects the SavedState made by onSaveInstanceState. Both type setters notify the
        // listener, so restoring fires two callbacks.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());
        setCurrentTypes(ss.getMainType(), ss.getSubType());
    }

    /**
     * Sets the callback that indicates the current sort types changed.
     *
     * @param onSortChangedListener the callback.
     */
    public void setOnSortChangedListener(OnSortChangedListener onSortChangedListener) {
        // Passing null turns notifications off, since notifyChanged checks for null.
        this.sortListener = onSortChangedListener;
    }

    /**
     * @return The current main type: 0 size, 1 file name, 2 date.
     */
    public int getCurrentMainType() {
        return mainType;
    }

    /**
     * @return The current sub type: 0 ascending, 1 descending.
     */
    public int getCurrentSubType() {
        return subType;
    }

    /**
     * Set the current types and update both wheels.
     *
     * @param mainType The main type to set.
     * @param subType The sub type to set.
     */
    public void setCurrentTypes(int mainType, int subType) {
        // Order matters: the main field and wheel are set first, then the sub pair, and the sub
        // labels are swapped last for the new main type. Each setter notifies, so the listener is
        // called twice. For example, going from (0,1) to setCurrentTypes(2,0) reports (2,1) and
        // then (2,0).
        setCurrentMainType(mainType);
        mainPicker.setValue(mainType);
        setCurrentSubType(subType);
        subPicker.setValue(subType);
        updateSubTypeValues(mainType);
    }

    /**
     * Changes only the field and notifies; of the methods here, only setCurrentTypes also moves
     * the wheel.
     */
    public void setCurrentMainType(int mainType) {
        this.mainType = mainType;
        notifyChanged();
    }

    public void setCurrentSubType(int subType) {
        this.subType = subType;
        notifyChanged();
    }

    @Override
    public int getBaseline() {
        // Aligns this view's text baseline with the main wheel's.
        return mainPicker.getBaseline();
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        // Fills the event from this view alone and returns true, so the child wheels are not asked
        // to add their own text.
        onPopulateAccessibilityEvent(event);
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);
    }

    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        // Reports this class name to accessibility services instead of FrameLayout's.
        event.setClassName(SkyWheelSortingPicker.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SkyWheelSortingPicker.class.getName());
    }

    /**
     * Runs on every setter call, even when the value did not change: it sends the accessibility
     * selection event first and then calls the listener with both current types.
     */
    private void notifyChanged() {
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if (sortListener != null) {
            sortListener.onSortChanged(this, getCurrentMainType(), getCurrentSubType());
        }
    }
    
    /**
     * Called by both wheel listeners before they record a value. The main wheel is checked first,
     * then the sub text field; only the first one the input method reports as active loses focus,
     * and the keyboard is hidden using this view's window token. Without an InputMethodManager
     * nothing happens.
     */
    final void hideInputMethod() {
   	    InputMethodManager inputMethodManager = (InputMethodManager)getContext().getSystemService(Context.INPUT_METHOD_SERVICE);

   	        if (inputMethodManager != null) {
   	            if (inputMethodManager.isActive(mainPicker)) { /* 키보드가 picker에서 열렸으면 포커스를 해제하고 키보드를 감춘다. */
    	            mainPicker.clearFocus();
    	            inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                } else if(inputMethodManager.isActive(subInput)) {
                	subInput.clearFocus();
                	inputMethodManager.hideSoftInputFromWindow(getWindowToken(), 0);
                }
            }
    }

    /**
     * Carries the two type indexes through the framework's save and restore cycle alongside the
     * superclass state.
     */
    static class SavedState extends BaseSavedState {
        private final int mainType;
        private final int subType;
        
        private SavedState(Parcelable superState, int mainType, int subType) {
            super(superState);
            this.mainType = mainType;
            this.subType = subType;
        }

        SavedState(Parcel in) {
            // Reads in the same order writeToParcel writes: superclass state, main type, then sub
            // type.
            super(in);
            this.mainType = in.readInt();
            this.subType = in.readInt();
        }

        public int getMainType() {
            return mainType;
        }
        
        public int getSubType() {
            return subType;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            // This order must match the Parcel constructor; swapping the two writes would swap the
            // types on restore.
            super.writeToParcel(dest, flags);
            dest.writeInt(mainType);
            dest.writeInt(subType);
        }

        /**
         * The framework looks up this field by name when it unparcels the state.
         */
        public static final Parcelable.Creator CREATOR = new SavedStateCreator();
    }    
}
