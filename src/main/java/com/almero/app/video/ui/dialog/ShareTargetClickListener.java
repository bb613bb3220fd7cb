/*
 * Launches the share target the user tapped. It sets isListDialogDisplayed, closes the manager's
 * shareDialog and starts the target's intent; if the launch throws, it clears the flag and shows
 * an error toast.
 */
package com.almero.app.video.ui.dialog;

import android.content.ActivityNotFoundException;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.ui.menu.ShareItem.ShareTarget;
import com.almero.app.video.util.AppLog;

import java.util.List;

class ShareTargetClickListener implements android.widget.AdapterView.OnItemClickListener {
    final VideoDialogManager manager;
    private final List items;
    
    ShareTargetClickListener(VideoDialogManager _man, List _items){
        this.manager = _man;
        this.items = _items;
    }

    @Override
    public void onItemClick(AdapterView parent, View v, int position, long id) {
        // ShareDismissListener passes this flag to its callback when shareDialog is dismissed.
        manager.isListDialogDisplayed = true;
        // position indexes items directly, so items must line up with the adapter rows; a null
        // entry makes the click do nothing.
        ShareTarget item = (ShareTarget)items.get(position);
        if(item != null){
            if(manager.shareDialog != null)
                manager.shareDialog.dismiss();
            else
                AppLog.error("VideoDialogManager", "mSharedDialog -> null");
                
            // The early return skips the fallback below, so the toast appears only when
            // startActivity throws.
            try {
                manager.context.startActivity(item.getIntent());
                return;
            } catch (ActivityNotFoundException  anfe) {
                AppLog.debug("VideoDialogManager", "error: " + anfe.getMessage(), anfe);
            } catch (Exception anfe) {
                AppLog.debug("VideoDialogManager", "error: " + anfe.getMessage(), anfe);
            }
            manager.isListDialogDisplayed = false;
            Toast.makeText(manager.context, manager.context.getString(R.string.unable_to_use_selected_function_due_to_unexpected_error), Toast.LENGTH_LONG).show();
        }
    }
}
