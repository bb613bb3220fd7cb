/*
 * Dialog that lists the apps able to receive a share. setView fills the given list view with the
 * targets from ShareItem.buildShareList through a ShareItemAdapter, and the hardware volume keys
 * drive the music stream while the dialog is open.
 */
package com.almero.app.video.ui.menu;

import android.content.Context;
import android.media.AudioManager;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

import java.util.ArrayList;

public class ShareDialogList extends MenuDialog {
    private Context context;
    private ShareItem shareItem;
    
    public ShareDialogList(Context context, ShareItem shareItem) {
        super(context);
        
        this.context = context;
        this.shareItem = shareItem;
    }
    
    @Override
    public void setView(View view) {
        AppLog.info("ShareDialogList", "setView()");
        
        // The view must be a ListView, or this cast throws ClassCastException.
        ListView lv = (ListView) view;
        
        // With no ShareItem, or a null target list, the list is still installed but has no adapter
        // and shows nothing.
        if (shareItem != null) {
            ArrayList<ShareItem.ShareTarget> arShareDispItemList = shareItem.buildShareList(context);
            
            if (arShareDispItemList != null) {
                lv.setAdapter(new ShareItemAdapter(context, R.layout.builtin_list_icon_item_custom_alert_dialog, arShareDispItemList));
                lv.setDivider(context.getResources().getDrawable(R.drawable.popup_line));
                lv.setDividerHeight(context.getResources().getDimensionPixelSize(R.dimen.list_popup_divider_line_height));
            }
        }
        
        super.setView(lv);
    }
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Makes the hardware volume keys adjust media volume rather than the ringer while the
        // dialog has focus.
        setVolumeControlStream(AudioManager.STREAM_MUSIC);
    }
    
    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        AppLog.warn("ShareDialogList", "onWindowFocusChanged()  hasFocus: " + hasFocus);
        // Only logs; focus handling stays with the dialog base class.
        super.onWindowFocusChanged(hasFocus);
    }
}
