/*
 * Handles the SafeBox import button. When SafeBoxManager reports no videos, it shows a short
 * toast. Otherwise it opens SelectionListActivity for directory 0 with the SafeBox import menu
 * item and secret mode, and calls updateActionMode(false) on the host before starting it for
 * request 7.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.Toast;

import com.almero.app.movie.R;
import com.almero.app.video.service.SafeBoxManager;
import com.almero.app.video.ui.playlist.SafeBoxActivity;
import com.almero.app.video.ui.playlist.SelectionListActivity;

class SafeBoxImportClickListener implements View.OnClickListener {
    final LocalSafeBoxFileListFragment fragment;
    SafeBoxImportClickListener(LocalSafeBoxFileListFragment fragment){
        this.fragment = fragment;
    }

    @Override
    public void onClick(View v) {
        if (!SafeBoxManager.hasVideos(fragment.context)) {
            Toast.makeText(fragment.context, R.string.safebox_toast_no_videos_to_import, Toast.LENGTH_SHORT).show();
        } else {
            Intent intent = new Intent(fragment.context, SelectionListActivity.class);
            intent.putExtra("directory", 0);
            intent.putExtra("menu_item", R.id.options_menu_safebox_import);
            intent.putExtra("secret_mode", 1);
            ((SafeBoxActivity)fragment.host).updateActionMode(false);
            ((SafeBoxActivity)fragment.host).startActivityForResult(intent, 7);
        }
    }
}
