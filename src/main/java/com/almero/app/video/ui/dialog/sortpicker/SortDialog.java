/*
 * Hosts a SkyWheelSortingPicker in a menu dialog and translates between a single sort index (0–5)
 * and the picker's main/sub type pair. The constructor applies the preset index before registering
 * the dialog as the picker's listener. After that, each wheel change and each button press forward
 * the current pair to the SortListener. OK also hands the derived index to the VideoDialogManager
 * callback, and Cancel calls its onCancel. The window is sized from dimension resources when the
 * dialog is created.
 */
package com.almero.app.video.ui.dialog.sortpicker;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import com.almero.app.movie.R;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.menu.MenuDialog;

public class SortDialog extends MenuDialog
implements DialogInterface.OnClickListener, SkyWheelSortingPicker.OnSortChangedListener 
{
	private final SkyWheelSortingPicker picker;
	private final SortListener listener;
	private final VideoDialogManager.SortPickerListener callback;
	private LinearLayout leftLayout;
	private LinearLayout rightLayout;

    public static interface SortListener {
       void onSortChanged(SkyWheelSortingPicker picker, int newMainType, int newSubType);
    }

    public SortDialog(Context context, SortListener listener,
			int sortType, VideoDialogManager.SortPickerListener callback) {
    	this(context, 0, listener, sortType, callback);
    }

    public SortDialog(Context context, int theme, SortListener listener,
    		int presetIndex, VideoDialogManager.SortPickerListener callback) 
    {
    	super(context, theme);
    	this.listener = listener;
    	setIcon(0);
    	setTitle(context.getString(R.string.sorting_picker_dialog_title));
    	// Both buttons route to onClick below, which tells them apart by the which argument.
    	setButton(DialogInterface.BUTTON_POSITIVE, 
    			context.getText(R.string.sorting_picker_dialog_ok),this);
    	setButton(DialogInterface.BUTTON_NEGATIVE,
    			context.getText(R.string.sorting_picker_dialog_cancel), this);
    	LayoutInflater inflater =
                (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    	View view = inflater.inflate(R.layout.scrolling_sorting_picker_dialog, null);
    	setView(view);
    	picker = (SkyWheelSortingPicker) view.findViewById(R.id.sortingPicker);

        this.callback = callback;
        // setCurrentTypes notifies twice, and at this point those calls reach the picker's default
        // no-op listener rather than applySelection.
        applyPresetIndex(presetIndex);
        
        picker.setOnSortChangedListener(this);
        
        leftLayout = (LinearLayout) view.findViewById(R.id.linearlayout_left);
        rightLayout = (LinearLayout) view.findViewById(R.id.linearlayout_right);
        
        // theme variants 2 and 3 use the dark backgrounds
        if(SortLabels.getThemeVariant(context) != 2 && SortLabels.getThemeVariant(context) != 3) {
        	leftLayout.setBackgroundResource(R.drawable.pt_popup_bg_sort_left);
        	rightLayout.setBackgroundResource(R.drawable.pt_popup_bg_sort_right);
        } else {
        	leftLayout.setBackgroundResource(R.drawable.pt_popup_bg_sort_left_dark);
        	rightLayout.setBackgroundResource(R.drawable.pt_popup_bg_sort_right_dark);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
    	super.onCreate(savedInstanceState);
    	
    	//디자인에서 정한 사이즈로 변경해야 한다.
    	Resources r = getContext().getResources();
    	// getDimension returns pixels as a float and the cast truncates; this runs after
    	// super.onCreate so the window is ready to resize.
    	int dialogWidth = (int) r.getDimension(R.dimen.sortpicker_dialog_width);
    	int dialogHeight = (int) r.getDimension(R.dimen.sortpicker_dialog_height);
    	
    	getWindow().setLayout(dialogWidth,dialogHeight);
    }
    
    @Override
    public void onClick(DialogInterface dialog, int which) {
    	// Runs for every button, so the SortListener also receives the current pair on Cancel; the
    	// dialog is dismissed afterwards in all cases.
    	applySelection();

    	switch (which) {
			case DialogInterface.BUTTON_POSITIVE: {
				// currentSortIndex converts the pair; for example, file name descending (1,1)
				// gives 3.
				if (callback != null) callback.onConfirm(currentSortIndex());
				break;
			}
			case DialogInterface.BUTTON_NEGATIVE: {
				if (callback != null) callback.onCancel();
				break;
			}
			default: break;
    	}
    	dismiss();
    }       
    
    private void applySelection() {
    	// Without a SortListener nothing is reported; focus is cleared from the picker before the
    	// types are read.
    	if (listener != null)
        {
    		picker.clearFocus();
    		listener.onSortChanged(picker, picker.getCurrentMainType(), picker.getCurrentSubType());
        }
    }


    @Override
    protected void onStop() {
    	super.onStop();
    	picker.clearFocus();
    }

    @Override
    public Bundle onSaveInstanceState() {
        return super.onSaveInstanceState();
    }

    @Override
    public void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
    }

	@Override
	public void onSortChanged(SkyWheelSortingPicker view,
			int newMainType, int newSubType) {
		// Forwards every wheel change straight to the SortListener, so it follows the selection
		// live and not only on OK.
		applySelection();
	}
	
	    
    /**
     * Main types: 0 size, 1 file name, 2 date. Sub types: 0 ascending, 1 descending.
     */
    private void applyPresetIndex(int presetIndex) {
        // The indexes are not grouped by type, and currentSortIndex is the exact inverse for 0..5.
        // Any other index leaves the picker with the selection it was inflated with.
        switch (presetIndex) {
            case 0: // name, ascending
                picker.setCurrentTypes(1, 0);
                break;
            case 3: // name, descending
                picker.setCurrentTypes(1, 1);
                break;
            case 4: // date, ascending
            	 picker.setCurrentTypes(2, 0);
                 break;
            case 1: // date, descending
                picker.setCurrentTypes(2, 1);
                break;
            case 2: // size, ascending
            	 picker.setCurrentTypes(0, 0);
                 break;
            case 5: // size, descending
                picker.setCurrentTypes(0, 1);
                break;
            default:
                break;
        }
    }

    private int currentSortIndex() {
        int mainType = picker.getCurrentMainType();
        int subType = picker.getCurrentSubType();

        // Inverse of applyPresetIndex: for example, date (2) with sub 0 gives 4 and with sub 1
        // gives 1. A main type outside 0..2 is treated like file name, and any sub type other than
        // 0 counts as descending.
        switch (mainType) {
            case 1:
            	return (subType == 0 ? 0 : 3);
                
            case 2:
                return (subType == 0 ? 4 : 1);
                
            case 0:
                return (subType == 0 ? 2 : 5);
                
            default:
                return (subType == 0 ? 0 : 3);
        }
    }
}
