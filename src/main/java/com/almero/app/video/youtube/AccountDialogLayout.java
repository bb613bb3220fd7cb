/*
 * Makes a RelativeLayout act as a Checkable by forwarding check calls to one child view, so a list
 * that checks its rows can drive a checkable widget inside each row. The child's id is read once
 * from a layout attribute in the constructor. Each setChecked, isChecked and toggle call then
 * looks the child up again by that id, and does nothing or reports unchecked when no such child is
 * found.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Checkable;
import android.widget.RelativeLayout;

import com.almero.app.video.util.AppLog;

public class AccountDialogLayout extends RelativeLayout implements Checkable{
    
    final String namespace = "http://schemas.android.com/apk/res/com.almero.app.movie";
    final String checkableAttr = "checkable";
    
    private int checkableId = -1;
    private Checkable checkable = null;
    
    public AccountDialogLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        checkableId = attrs.getAttributeResourceValue(namespace, checkableAttr, 0);
        AppLog.d("YOUTUBE_LIST", "AccountDialogLayout() checkableId : " + checkableId);
    }

    @Override
    public void setChecked(boolean checked) {
        AppLog.d("YOUTUBE_LIST", "setChecked() checked : " + checked);
        // The child is looked up on every call rather than cached, and the cast assumes the view
        // with that id implements Checkable; a view that does not would throw ClassCastException
        // here.
        checkable = (Checkable) findViewById(checkableId);
        AppLog.d("YOUTUBE_LIST", "setChecked() checkable : " + checkable);
        if(checkable != null)
            checkable.setChecked(checked);
    }

    @Override
    public boolean isChecked() {
        boolean ret = false;
        AppLog.d("YOUTUBE_LIST", "isChecked()");
        checkable = (Checkable) findViewById(checkableId);
        ret = checkable == null ? false : checkable.isChecked();
        return ret;
    }

    @Override
    public void toggle() {
        AppLog.d("YOUTUBE_LIST", "toggle()");
        checkable = (Checkable) findViewById(checkableId);
        if(checkable != null)
            checkable.toggle();
    }

}
