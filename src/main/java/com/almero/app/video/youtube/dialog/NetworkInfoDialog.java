/*
 * Shows a dialog with a checkbox inflated from a layout, plus positive and negative buttons that
 * call back into a NetworkInfoListener. The checkbox's state is copied into the checked field by
 * onCheckedChanged. Each call to show resets the box to unchecked, so callers read isChecked from
 * onConfirm to learn the choice made during that showing.
 */
package com.almero.app.video.youtube.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import com.almero.app.movie.R;
import com.almero.app.video.ui.menu.MenuDialog;
import com.almero.app.video.util.AppLog;

public class NetworkInfoDialog extends MenuDialog
        implements CompoundButton.OnCheckedChangeListener {

    public static interface NetworkInfoListener {
        void onConfirm();
        void onCancel();
    }
    
    private Context context = null;
    NetworkInfoListener listener = null;
    private CheckBox checkBox = null;
    /**
     * Package-visible so OkClickListener can read it for its log line.
     */
    boolean checked = false;
    private boolean shown = false;

    public NetworkInfoDialog(Context context, NetworkInfoListener _listener) {
        super(context);
        
        this.context = context;
        this.listener = _listener;
                
        LayoutInflater inflater = LayoutInflater.from(context);
        View view = inflater.inflate( R.layout.youtube_network_info, null);
        
        checkBox = (CheckBox) view.findViewById(R.id.network_checkbox);
        checkBox.setOnCheckedChangeListener(this);
        
        setView(view);        
        // Runs after context is assigned, since setupButtons reads the button labels from it.
        setupButtons();
    }

    @Override
    public void onCheckedChanged(CompoundButton arg0, boolean isChecked) {
        AppLog.i("YOUTUBE_LIST", " isChecked : " + isChecked);
        this.checked = isChecked;
    }

    public void setupButtons() {
        setButton(AlertDialog.BUTTON_NEGATIVE, 
                  context.getString(R.string.alert_dialog_cancel), 
                  new CancelClickListener(this));
    
        setButton(AlertDialog.BUTTON_POSITIVE, 
                  context.getString(R.string.alert_dialog_ok), 
                  new OkClickListener(this));
    }
    
    @Override
    public void show() {
        // If the box was left checked from an earlier showing, this fires onCheckedChanged and
        // clears checked as well.
        checkBox.setChecked(false);
        shown = true;
        super.show();
    }
    
    @Override
    public void dismiss() {
        shown = false;
        super.dismiss();
    }
    
    public boolean isChecked() {
        return checked;
    }

}
