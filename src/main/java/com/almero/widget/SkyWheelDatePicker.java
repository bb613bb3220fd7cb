/*
 * Builds a date picker from three SkyWheelNumberPicker wheels for day, month and year, inflates it
 * from a layout resource, and places the wheels in the locale's date-field order. A selected
 * Calendar is kept between a min Calendar and a max Calendar. setClampedDate pins the selection,
 * and updateSpinners then narrows each wheel's range at the bounds and writes the selected values
 * back. A locale change rebuilds all four Calendars and the month labels, and Korean, Japanese and
 * Chinese switch to numeric months. Instance state saves only year, month and day, and restores
 * them through the same clamp-and-update path instead of the wheels' own state.
 */
package com.almero.widget;

import android.content.Context;
import android.content.res.Configuration;
import android.content.res.TypedArray;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.format.DateUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.util.SparseArray;
import android.view.View;
import android.view.accessibility.AccessibilityEvent;
import android.view.accessibility.AccessibilityNodeInfo;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.CalendarView;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.almero.res.values.Styleable;
import com.almero.widget.util.SkyLayoutInflater;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Locale;

public class SkyWheelDatePicker extends FrameLayout
{

    SkyWheelNumberPicker dayPicker;
    SkyWheelNumberPicker monthPicker;
    SkyWheelNumberPicker yearPicker;
    private LinearLayout pickersLayout;    
    private Calendar minCalendar;
    private Calendar maxCalendar;
    /**
     * The date the wheels show; getYear, getMonth, getDayOfMonth, the accessibility text and the
     * saved state all read it.
     */
    Calendar selectedCalendar;   
	/**
	 * Scratch Calendar used to parse the bounds and to compare candidate bounds in setMinDate and
	 * setMaxDate; setCurrentLocale also derives monthCount from it.
	 */
	Calendar parseCalendar;	
	private EditText dayEditText;
    private EditText monthEditText;
    private EditText yearEditText;
    
	private String []displayedMonths;
	private int monthCount;
	private boolean useNumericMonths;
	/**
	 * Month labels used for locales with numeric months; the shared array is assigned directly to
	 * displayedMonths.
	 */
	private final String []numericMonths = {"1", "2", "3", "4", "5", "6", "7", "8", "9", "10", "11", "12"};    
    /**
     * Pattern for the min and max date attributes, e.g. "03/15/2020".
     */
    private final DateFormat dateFormat = new SimpleDateFormat("MM/dd/yyyy");
    /**
     * Enabled state tracked separately, so setEnabled reaches the wheels only when the value
     * actually changes.
     */
    private boolean enabled;
    private LinearLayout spinnerRow;
    private FrameLayout calendarContainer;
    private View calendarViewHolder;

    private static final String LOG_TAG = SkyWheelDatePicker.class.getSimpleName();    
    private int minYear;
    private int maxYear;
    private OnDateChangedListener dateChangedListener;
    private Locale locale;    
    
    public SkyWheelDatePicker(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        
        enabled = true;
    		                
        useNumericMonths = false;        
        minYear = 1900;
        maxYear = 2100;
        
        init(context, attrs);
    }
 
    private void init(Context context, AttributeSet attrs)
    {
    	RR.init(context);
    	Context resourceContext = RR.getPackageContext();
    	// control - project리소스를 사용하기 위해 resourceContext에서 사용해야 함
    	
    	setCurrentLocale(Locale.getDefault());
    	
        // setCurrentLocale, called just above, has already created the four Calendars and month
        // labels that the month wheel and setMinDate/setMaxDate below rely on. Attribute indices:
        // 0 min year, 1 max year, 4 min date string, 5 max date string, 6 layout resource.
        TypedArray a = resourceContext.obtainStyledAttributes(attrs, Styleable.DatePicker);
        a.getBoolean(2, true);
        a.getBoolean(3, true);
        
        int minYear = a.getInt(0, 1900);
        int maxYear = a.getInt(1, 2100);
        
        String minDate = a.getString(4);
        String maxDate = a.getString(5);
        int layoutResourseId = a.getResourceId(6, R.layout.date_picker_holo);
        
        a.recycle();
        
        SkyLayoutInflater.init(resourceContext);
        SkyLayoutInflater.inflate(resourceContext.getResources().getLayout(layoutResourseId), this, true);
        
        calendarContainer = (FrameLayout)findViewById(R.id.container);
        calendarViewHolder = findViewById(R.id.calendar_view_holder);
        spinnerRow = (LinearLayout)findViewById(R.id.spinners_view);
        RR.release();
    
        // The calendar view is not used.
        calendarViewHolder.setVisibility(android.view.View.GONE);

        // One listener instance is shared by all three wheels.
        ActionModeHandler onValueChangeListener = new ActionModeHandler(SkyWheelDatePicker.this);

        pickersLayout = (LinearLayout)findViewById(R.id.spinners_view);
        pickersLayout.setMotionEventSplittingEnabled(false);
		
        dayPicker = (SkyWheelNumberPicker)findViewById(R.id.day);
        dayPicker.setFormatter(SkyWheelNumberPicker.FORMATTER);
        dayPicker.setOnLongPressUpdateInterval(100);

        dayPicker.setOnValueChangedListener(onValueChangeListener);        

        dayEditText = (EditText)dayPicker.findViewById(R.id.numberpicker_input);
         
 		// Typed input is limited to 2 characters for the day and 4 for the year.
 		dayPicker.setFiltersWithLimitedLength(2);
                
        monthPicker = (SkyWheelNumberPicker)findViewById(R.id.month);
        monthPicker.setMinValue(0);
        // monthCount and displayedMonths come from setCurrentLocale; for a Gregorian calendar this
        // gives the range 0 to 11.
        monthPicker.setMaxValue(monthCount - 1);
        monthPicker.setDisplayedValues(displayedMonths);
        monthPicker.setOnLongPressUpdateInterval(200);

        monthPicker.setOnValueChangedListener(onValueChangeListener);        
        
        monthEditText = (EditText)monthPicker.findViewById(R.id.numberpicker_input);
        
        yearPicker = (SkyWheelNumberPicker)findViewById(R.id.year);
		
        yearPicker.setOnLongPressUpdateInterval(100);

        yearPicker.setOnValueChangedListener(onValueChangeListener);       
        
        yearEditText = (EditText)yearPicker.findViewById(R.id.numberpicker_input);

        yearPicker.setFiltersWithLimitedLength(4);

        // date format --------------        
        
        setSpinnersShown(true);
                
        // start date
        parseCalendar.clear();
        // clear() zeroes every field first, so the fallback January 1 of the min year falls at
        // midnight. A string that doesn't match the pattern, such as "2020-01-01", also takes the
        // fallback.
        if (!TextUtils.isEmpty(minDate))
        {
        	if (!parseDate(minDate, parseCalendar))
        		parseCalendar.set(minYear, 0, 1);
        }
        else
        {
            parseCalendar.set(minYear, 0, 1);
        }        
        setMinDate(parseCalendar.getTimeInMillis());  
        
        // end date
        parseCalendar.clear();
        if (!TextUtils.isEmpty(maxDate))
        {
        	// The max bound falls back to December 31 of the max year, also at midnight after the
        	// clear.
        	if (!parseDate(maxDate, parseCalendar))
        		parseCalendar.set(maxYear, 11, 31);
        }
        else
        {
        	parseCalendar.set(maxYear, 11, 31);
        }        
        setMaxDate(parseCalendar.getTimeInMillis());
        
        // The first selection is the current time, clamped into the bounds by updateDate.
        selectedCalendar.setTimeInMillis(System.currentTimeMillis());
        updateDate(selectedCalendar.get(Calendar.YEAR), selectedCalendar.get(Calendar.MONTH),
                selectedCalendar.get(Calendar.DAY_OF_MONTH), null);
        // date format --------------

        arrangeSpinners();
                
		initListeners();
                
            // Lets the picker announce its date to accessibility services, unless the app has
            // already set a level.
            if (getImportantForAccessibility() == IMPORTANT_FOR_ACCESSIBILITY_AUTO) {
                setImportantForAccessibility(IMPORTANT_FOR_ACCESSIBILITY_YES);
            }
    }    
    
//////////////////////////////////////////////////////////// public method
    public long getMinDate()
    {
    	return (long) 0;
    }

    public void setMinDate(long minDate)
    {
        parseCalendar.setTimeInMillis(minDate);
        // Only the year and the day of the year are compared, so a new bound on the same day at a
        // different time does nothing. minCalendar starts at the current time, so a min of today
        // is also skipped.
        if(parseCalendar.get(Calendar.YEAR)!= minCalendar.get(Calendar.YEAR) || parseCalendar.get(Calendar.DAY_OF_YEAR)!=minCalendar.get(Calendar.DAY_OF_YEAR))
        {
        	minCalendar.setTimeInMillis(minDate);
            // A selection before the new minimum is moved onto it; the same equality then makes
            // updateSpinners narrow the wheels.
            if(selectedCalendar.before(minCalendar))
            {
                selectedCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
                refreshRange();
            }
            updateSpinners();
        }
    }

    public long getMaxDate()
    {
        return (long) 0;
    }

    public void setMaxDate(long maxDate)
    {
        parseCalendar.setTimeInMillis(maxDate);
        if(parseCalendar.get(Calendar.YEAR)!= maxCalendar.get(Calendar.YEAR) || parseCalendar.get(Calendar.DAY_OF_YEAR)!=maxCalendar.get(Calendar.DAY_OF_YEAR))
        {
            maxCalendar.setTimeInMillis(maxDate);
            if(selectedCalendar.after(maxCalendar))
            {
                selectedCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
                refreshRange();
            }
            updateSpinners();
        }
    }

    @Override
    public void setEnabled(boolean enable)
    {
        if(enabled != enable)
        {
            super.setEnabled(enable);
            // All three wheels follow the picker's own enabled state.
            dayPicker.setEnabled(enable);
            monthPicker.setEnabled(enable);
            yearPicker.setEnabled(enable);
            enabled = enable;
        }
    }

    @Override
    public boolean isEnabled()
    {
        return enabled;
    }
    
    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        onPopulateAccessibilityEvent(event);
        // Returning true after adding the date text means the child wheels add nothing more to the
        // event.
        return true;
    }

    @Override
    public void onPopulateAccessibilityEvent(AccessibilityEvent event) {
        super.onPopulateAccessibilityEvent(event);

        // Spoken text holds the date with its year, formatted for the context's locale.
        String dateString = DateUtils.formatDateTime(getContext(), selectedCalendar.getTimeInMillis(),
                DateUtils.FORMAT_SHOW_YEAR | DateUtils.FORMAT_SHOW_DATE);
        event.getText().add(dateString);
    }
    
    @Override
    public void onInitializeAccessibilityEvent(AccessibilityEvent event) {
        super.onInitializeAccessibilityEvent(event);
        event.setClassName(SkyWheelDatePicker.class.getName());
    }

    @Override
    public void onInitializeAccessibilityNodeInfo(AccessibilityNodeInfo info) {
        super.onInitializeAccessibilityNodeInfo(info);
        info.setClassName(SkyWheelDatePicker.class.getName());
    }

    @Override
    protected void onConfigurationChanged(Configuration newConfig)
    {
    	super.onConfigurationChanged(newConfig);        

        // Month labels and calendars follow the new configuration's locale.
        setCurrentLocale(newConfig.locale);
        return;  
    }
    
    public boolean getCalendarViewShown()
    {
    	return false;
    }

    public CalendarView getCalendarView()
    {
    	return null;
    }

    public void setCalendarViewShown(boolean shown)
    {
    }

    public boolean getSpinnersShown()
    {
        return pickersLayout.isShown();
    }

    public void setSpinnersShown(boolean shown)
    {
        // 0 is View.VISIBLE and 8 is View.GONE.
        pickersLayout.setVisibility(shown ? 0 : 8);
    }

    private void setCurrentLocale(Locale locale)
    {
        // Does nothing when the locale is unchanged. The first call always runs, because
        // this.locale starts null.
        if(!locale.equals(this.locale))
        {
            this.locale = locale;            
            // Each Calendar is recreated in the new locale and keeps its instant.
            parseCalendar = localizeCalendar(parseCalendar, locale);
            minCalendar = localizeCalendar(minCalendar, locale);
            maxCalendar = localizeCalendar(maxCalendar, locale);
            selectedCalendar = localizeCalendar(selectedCalendar, locale);

            // Month count comes from the calendar system; for Gregorian this is 11 + 1 = 12.
            monthCount = parseCalendar.getActualMaximum(Calendar.MONTH) + 1;
            displayedMonths = new String[monthCount];            
            
            if (locale != null)
            {
            	// Korean, Japnese and Chinese
            	final String lang = locale.getLanguage();
            	if (lang != null)
            	{
            		// These three languages show months as numbers instead of names.
            		useNumericMonths = lang.equals("ko") || lang.equals("ja") || lang.equals("zh");
            	}
            	else useNumericMonths = false;
            }
            
            // Month Format -------------- numeric/string
            if (true == useNumericMonths)
            {
            	displayedMonths = numericMonths;
            	
                // Switches the month input to a numeric keyboard when it doesn't already have one.
                if (monthEditText != null && (monthEditText.getInputType() & InputType.TYPE_CLASS_NUMBER) == 0)
                {
                	if (true == useNumericMonths)
                		monthEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
                }
            }
            else
            {            
				// localized month names
				for (int i = 0; i < monthCount; i++)
				{
					// Medium-length month names such as "Jan" or "Feb", taken from DateUtils.
					displayedMonths[i] = DateUtils.getMonthString(i + Calendar.JANUARY, DateUtils.LENGTH_MEDIUM);
				}
            }
        }
    }


    private Calendar localizeCalendar(Calendar calendar, Locale locale)
    {
        Calendar newCalendar;
        // A null calendar gets a fresh instance holding the current time; otherwise the instant is
        // copied into a new instance for the locale.
        if(calendar == null)
        {
            newCalendar = Calendar.getInstance(locale);
        } else
        {
            long currentTimeInMillis = calendar.getTimeInMillis();
            newCalendar = Calendar.getInstance(locale);
            newCalendar.setTimeInMillis(currentTimeInMillis);
        }
        return newCalendar;
    }

    private void arrangeSpinners()
    {    
        pickersLayout.removeAllViews();
        // The locale's field order, e.g. M, d, y for month/day/year; wheels are re-added in that
        // order.
        char order[] = android.text.format.DateFormat.getDateFormatOrder(getContext());
        int count = order.length;
        for (int i = 0; i < count; i++)
        {
        	switch (order[i])
        	{
        	case 'd':
                pickersLayout.addView(dayPicker);
                // The field's position decides its IME action, so only the last wheel gets Done.
                setImeOptionsFor(dayPicker, count, i);
        		break;
        	case 'M':
                pickersLayout.addView(monthPicker);
                setImeOptionsFor(monthPicker, count, i);
        		break;
        	case 'y':
        		pickersLayout.addView(yearPicker);
                setImeOptionsFor(yearPicker, count, i);
        		break;
        	default :
        		// Any field character other than d, M or y aborts the arrangement.
        		throw new IllegalArgumentException();
        	}
        }
    }
    
    @Override
    protected void dispatchRestoreInstanceState(SparseArray container) {
        // Only this view restores state; the child wheels skip their own, and the date comes back
        // from SavedState instead.
        dispatchThawSelfOnly(container);
    }

    @Override
    protected Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        return new SavedState(superState, getYear(), getMonth(),
                getDayOfMonth());
    }

    @Override
    protected void onRestoreInstanceState(Parcelable state) {
        // The clamp comes first, so a saved date outside the current bounds is pinned before the
        // wheels are updated.
        SavedState ss = (SavedState) state;
        super.onRestoreInstanceState(ss.getSuperState());

        setClampedDate(ss.year, ss.month, ss.dayOfMonth);
        updateSpinners();
        refreshRange();

    }

    /**
     * Parcelable state holding year, month and day; writeToParcel writes them in the same order
     * the Parcel constructor reads them.
     */
    static class SavedState extends BaseSavedState {

		public static final Parcelable.Creator CREATOR = new ActionButtonClickListener();
		private final int year;
		private final int month;
		private final int dayOfMonth;

        private SavedState(Parcelable superState, int year, int month, int dayOfMonth) {
            super(superState);
            this.year = year;
            this.month = month;
            this.dayOfMonth = dayOfMonth;
        }

        SavedState(Parcel in) {
            super(in);
            year = in.readInt();
            month = in.readInt();
            dayOfMonth = in.readInt();
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(year);
            dest.writeInt(month);
            dest.writeInt(dayOfMonth);
        }
	}	
    
    public void updateDate(int year, int month, int dayOfMonth, OnDateChangedListener onDateChangedListener)
    {
        // The date is clamped before the wheels are updated. The listener stored afterwards is the
        // one notifyDateChanged calls later.
        setClampedDate(year, month, dayOfMonth);
        updateSpinners();
        refreshRange(); 
        dateChangedListener = onDateChangedListener;
    }    
    
    /**
     * Fills outDate from a string in the dateFormat pattern. On a parse failure it logs a warning,
     * returns false, and leaves outDate as it was.
     */
    private boolean parseDate(String date, Calendar outDate)
    {
        boolean result;
        try
        {
            outDate.setTime(dateFormat.parse(date));
            result = true;
        }
        catch(ParseException e)
        {
            Log.w(LOG_TAG, (new StringBuilder()).append("Date: ").append(date).append(" not in format: MM/dd/yyyy").toString());
            result = false;
        }
        return result;
    }
     
    private void setClampedDate(int year, int month, int dayOfMonth)
    {
        // set() changes only the date fields and keeps the time of day. Example: with a min of
        // 2000-01-01, a request for 1999-12-31 takes the min's exact instant.
        selectedCalendar.set(year, month, dayOfMonth);
        if(selectedCalendar.before(minCalendar))
            selectedCalendar.setTimeInMillis(minCalendar.getTimeInMillis());
        else
        if(selectedCalendar.after(maxCalendar))
            selectedCalendar.setTimeInMillis(maxCalendar.getTimeInMillis());
    }

    final void updateSpinners()
    {

        // Calendar.equals compares the instant as well as the calendar settings. It holds right
        // after a clamp, because the clamp copied the bound's instant.
        if(selectedCalendar.equals(minCalendar))
        {
            // At the minimum the wheels start at the selected day and month; e.g. a min of March
            // 15 gives days 15 to 31 and months 2 to 11, without wrapping.
            dayPicker.setMinValue(selectedCalendar.get(Calendar.DAY_OF_MONTH));
            dayPicker.setMaxValue(selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
            dayPicker.setWrapSelectorWheel(false);
            // Labels are cleared before the range changes, and set again below from the slice that
            // fits the new range.
            monthPicker.setDisplayedValues(null);
            monthPicker.setMinValue(selectedCalendar.get(Calendar.MONTH));
            monthPicker.setMaxValue(selectedCalendar.getActualMaximum(Calendar.MONTH));
            monthPicker.setWrapSelectorWheel(false);
        } else if (selectedCalendar.equals(maxCalendar)) {
			// At the maximum the wheels end at the selected day and month.
			dayPicker.setMinValue(selectedCalendar
					.getActualMinimum(Calendar.DAY_OF_MONTH));
			dayPicker.setMaxValue(selectedCalendar
					.get(Calendar.DAY_OF_MONTH));
			dayPicker.setWrapSelectorWheel(false);
			monthPicker.setDisplayedValues(null);
			monthPicker.setMinValue(selectedCalendar
					.getActualMinimum(Calendar.MONTH));
			monthPicker.setMaxValue(selectedCalendar.get(Calendar.MONTH));
			monthPicker.setWrapSelectorWheel(false);
        } else {
			dayPicker.setMinValue(1);
			dayPicker
					.setMaxValue(selectedCalendar.getActualMaximum(Calendar.DAY_OF_MONTH));
			dayPicker.setWrapSelectorWheel(true);
			monthPicker.setDisplayedValues(null);
			monthPicker.setMinValue(0);
			monthPicker.setMaxValue(11);
			monthPicker.setWrapSelectorWheel(true);
        }
        // The label slice runs from min to max inclusive; e.g. at a max in May, months 0 to 4 take
        // five labels.
        String arrayOfString[] = (String[])Arrays.copyOfRange(displayedMonths, monthPicker.getMinValue(), monthPicker.getMaxValue() + 1);
        monthPicker.setDisplayedValues(arrayOfString);

        if (monthEditText != null && (monthEditText.getInputType() & InputType.TYPE_CLASS_NUMBER) == 0)
        {
            if (true == useNumericMonths)
            	monthEditText.setRawInputType(InputType.TYPE_CLASS_NUMBER);
        }        

        // The year wheel always spans the years of the two bounds and never wraps.
        yearPicker.setMinValue(minCalendar.get(Calendar.YEAR));
        yearPicker.setMaxValue(maxCalendar.get(Calendar.YEAR));
        yearPicker.setWrapSelectorWheel(false);        
            
        // Values are written only after every range is set, so each value falls inside its wheel's
        // range.
        yearPicker.setValue(selectedCalendar.get(Calendar.YEAR));           
		monthPicker.setValue(selectedCalendar.get(Calendar.MONTH));
        dayPicker.setValue(selectedCalendar.get(Calendar.DAY_OF_MONTH));
            
    }

    final void refreshRange()
    {
    }
    
    public int getYear()
    {
        return selectedCalendar.get(Calendar.YEAR);
    }
    
    public int getMonth()
    {
        return selectedCalendar.get(Calendar.MONTH);
    }

    public int getDayOfMonth()
    {
        return selectedCalendar.get(Calendar.DAY_OF_MONTH);
    }    

    final void notifyDateChanged()
    {
        // Accessibility is notified before the listener; when no listener is set, only the event
        // is sent.
        sendAccessibilityEvent(AccessibilityEvent.TYPE_VIEW_SELECTED);
        if(dateChangedListener != null)
            dateChangedListener.onDateChanged(this, getYear(), getMonth(), getDayOfMonth());
    }    

        
    private void setImeOptionsFor(SkyWheelNumberPicker picker, int spinnerCount, int spinnerIndex)
    {

        // The last position in the order gets IME_ACTION_DONE; every earlier one gets
        // IME_ACTION_NEXT.
        final boolean isLastSpinner = spinnerIndex >= spinnerCount - 1;
        final int imeOptions;

        if(isLastSpinner)
        	imeOptions = EditorInfo.IME_ACTION_DONE;
        else
        	imeOptions = EditorInfo.IME_ACTION_NEXT;
        
        final TextView input = (TextView)picker.findViewById(R.id.numberpicker_input);

        input.setImeOptions(imeOptions);
        
    }    
//////////////////////////////////////////////////////////// public method

//////////////////////////////////////////////////////////// private method
    
    // handling listener
    private void initListeners() {
    } 
    
	final void hideKeyboard () {
	
		// Checks the year, month and day inputs in turn; the first one the input method is serving
		// loses focus, and the soft keyboard is hidden for this window.
		InputMethodManager mImm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
		
		if (mImm == null) return;
		
		if (mImm.isActive(yearEditText)) {
			yearEditText.clearFocus();
			mImm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		} else if (mImm.isActive(monthEditText)) {
			monthEditText.clearFocus();
			mImm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		} else if (mImm.isActive(dayEditText)) {
			dayEditText.clearFocus();
			mImm.hideSoftInputFromWindow(this.getWindowToken(), 0);
		}
	}          
//////////////////////////////////////////////////////////// private method      
	
	public void setMinYear(int minYear)
	{
		this.minYear = minYear;
	}
	public void setMaxYear(int maxYear)
	{
		this.maxYear = maxYear;
	}

    public static interface OnDateChangedListener
    {
        public abstract void onDateChanged(SkyWheelDatePicker skyDatePicker, int year, int monthOfYear, int dayOfMonth);
    }	
        
}
