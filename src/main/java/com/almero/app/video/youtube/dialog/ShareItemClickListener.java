/*
 * Reacts to a tap in the ShareDialog list by looking up the ShareTarget at the tapped position in
 * the dialog's shareItems, closing the dialog, and launching that target's explicit send intent.
 */
package com.almero.app.video.youtube.dialog;

import android.view.View;
import android.widget.AdapterView;

class ShareItemClickListener implements AdapterView.OnItemClickListener {

    final ShareDialog dialog;

    ShareItemClickListener(ShareDialog dialog) {
        this.dialog = dialog;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        
        ShareDialog.ShareQuery.ShareTarget target = (ShareDialog.ShareQuery.ShareTarget) dialog.shareItems.get(position);
        
        if (target != null) {
            
            dialog.dismiss();

            dialog.context.startActivity(target.getIntent());
        }
    }
}
