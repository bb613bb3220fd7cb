/*
 * Static helpers that start the list's secondary screens for a result. They use request code 12
 * for list settings, 4 for properties and 14 for the folder chooser, so the matching
 * onActivityResult must check those codes.
 */
package com.almero.app.video.ui.playlist.local;

import android.app.Activity;
import android.app.Fragment;
import android.content.Context;
import android.content.Intent;

import com.almero.app.video.ui.menu.ListSettingsActivity;
import com.almero.app.video.ui.menu.PropertiesActivity;
import com.almero.app.video.ui.menu.PropertiesItem;
import com.almero.app.video.ui.playlist.LocalFolderChooserActivity;
import com.almero.app.video.ui.playlist.SafeBoxActivity;
import com.almero.app.video.util.AppLog;

public class ListFunctions {

    public static void startListSettings(Activity activity, Fragment fragment) {
        Intent i = new Intent(activity, ListSettingsActivity.class);
        // When a fragment is given, it takes precedence and receives the result. Only the activity
        // branch adds secret mode for SafeBoxActivity and closes its action mode.
        if (fragment != null) {
            fragment.startActivityForResult(i, 12);
        }  else if (activity != null) {
            if (activity instanceof SafeBoxActivity) {
                i.putExtra("secret_mode", 1);
                ((SafeBoxActivity) activity).updateActionMode(false);
            }
            activity.startActivityForResult(i, 12);
        }
    }

    public static void startProperties(Activity activity, PropertiesItem item) {
        // With a null activity or item nothing starts, and the caller gets no sign of it.
        if (activity != null && item != null) {
            Intent intent = new Intent(activity, PropertiesActivity.class);
            intent.putExtra("properties_item", item);
            activity.startActivityForResult(intent, 4);
        }
    }
    
    public static void startFolderChooser(Context context, Fragment fragment) {
        if (context != null && fragment != null) {
            Intent i = new Intent(context, LocalFolderChooserActivity.class);
            i.putExtra("folder_chooser", true);
            fragment.startActivityForResult(i, 14);
        }
    }
    
    /**
     * Returns true only when auto start is on and the intent was launched here; on false the
     * caller still has to start it. setFlags replaces any flags the intent already had.
     */
    public static boolean startInMultiWindow(Activity activity, Intent intent) {
        boolean flag = false;
        if ( MultiWindowAssist.isMultiWindowAutoStart(activity.getApplicationContext()) ) {
            AppLog.debug("MOVIE_ListFunctions", "Auto start Multi-Window!");
            intent.putExtra("multi_window", MultiWindowAssist.toggleZone(activity));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            activity.startActivity(intent);
            flag = true;
        }
        return flag;
    }

}
