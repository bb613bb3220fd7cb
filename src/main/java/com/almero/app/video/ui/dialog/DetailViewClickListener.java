/*
 * On a click, marks aotDicDeletedDialog as acted on, dismisses it, and opens a detail view for the
 * package returned by VideoFeature.getDictPackage() through an implicit intent.
 */
package com.almero.app.video.ui.dialog;

import android.content.Intent;
import android.view.View;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;

class DetailViewClickListener implements android.view.View.OnClickListener {
    final VideoDialogManager manager;
    DetailViewClickListener(VideoDialogManager _man){
        manager = _man;
    }
    @Override
    public void onClick(View v){
        // Set before dismiss() so the dismiss handling in AotDismissListener, which reads this
        // flag, can pass true to its callback.
        manager.isAotDeletedDialogDisplayed = true;
        
        if(manager.aotDicDeletedDialog != null)
            manager.aotDicDeletedDialog.dismiss();
        else
            AppLog.error("VideoDialogManager", "m_AOTDicDeleted_N_DisabledDialog == null");
        
        {           
            String targetPackageName = VideoFeature.getDictPackage();
            Intent appsplayIntent = new Intent();
            appsplayIntent
            .setAction("com.almero.app.appsplay.action.DETAILVIEW");
            appsplayIntent.putExtra("PACKAGENAME", targetPackageName);
            // FLAG_ACTIVITY_NEW_TASK lets startActivity work even when manager.context is not an
            // Activity.
            appsplayIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            
            manager.context.startActivity(appsplayIntent);
        }       
    }
}
