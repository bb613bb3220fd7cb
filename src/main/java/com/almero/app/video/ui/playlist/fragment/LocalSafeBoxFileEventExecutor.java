/*
 * Event executor for the SafeBox file list. It shows only the SafeBox options-menu group and
 * handles the SafeBox properties context item. Properties are built from the cursor row under the
 * long-pressed item and opened in PropertiesActivity with secret mode set. Every context item
 * still goes on to the base FileListEventExecutor handler.
 */
package com.almero.app.video.ui.playlist.fragment;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.AdapterView;

import com.almero.app.movie.R;
import com.almero.app.video.ui.menu.PropertiesActivity;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.playlist.local.LocalListFunctions;
import com.almero.app.video.util.AppLog;

public class LocalSafeBoxFileEventExecutor extends FileListEventExecutor {
    private final String tag = "MOVIE_LocalSafeBoxFileEventExecutor";

    public LocalSafeBoxFileEventExecutor(Context context, PlaylistFragment listFragment) {
        super(context, listFragment);
    }

    @Override
    protected void setupMenu(Menu menu) {
        menu.setGroupVisible(R.id.options_menu_youtube_group, false);
        menu.setGroupVisible(R.id.options_menu_tcloud_group, false);
        menu.setGroupVisible(R.id.options_menu_local_group, false);
        menu.setGroupVisible(R.id.options_menu_safebox_group, true);
    }

    @Override
    public boolean onContextItemSelected(MenuItem item) {
        AppLog.d(tag, "onContextItemSelected");

        // Returning true consumes the item when there is no fragment to read a cursor from.
        if (fragment == null) {
            return true;
        }

        Cursor cursor = fragment.getCursor();
        // The cast requires the menu to have been opened from an AdapterView, whose info carries
        // the row position used as the cursor index.
        AdapterView.AdapterContextMenuInfo info = (AdapterView.AdapterContextMenuInfo)item.getMenuInfo();
        int position = info.position;
        
        switch (item.getItemId()) {
            case R.id.context_menu_safebox_properties:
                AppLog.d(tag, "R.id.context_menu_safebox_properties");
                if (cursor == null) {
                    return true;
                }
                PropertiesItem propertiesItem = LocalListFunctions.getPropertiesItem(activity, 1, cursor, position, true);
                Intent intent = new Intent(activity, PropertiesActivity.class);
                intent.putExtra("secret_mode", 1);
                intent.putExtra("properties_item", propertiesItem);
                activity.startActivityForResult(intent, 4);
                break;
        }

        // Control reaches the base class even after properties were started, so shared context
        // items are still handled there.
        return super.onContextItemSelected(item);
    }
}
