/*
 * Click handler for the list settings screen. It drops a repeated click on the same row, then
 * picks an action by comparing the clicked row's title text with string resources. The
 * certification row opens the DRM activity for a result. The network and file-name rows flip the
 * row's switch, which notifies any change listener on that switch. The cloud row opens the cloud
 * app or its store page.
 */
package com.almero.app.video.ui.menu;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Switch;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.cloud.CloudAvailability;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLauncher;
import com.telvinex.divxdrm.divxdrm;

class ListItemClickListener implements AdapterView.OnItemClickListener {
    final ListSettingsActivity activity;

    ListItemClickListener(ListSettingsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onItemClick(AdapterView adapterView, View view, int position,
                            long _pos) {
        ListSettingsActivity activity = this.activity;
        // A click on the same position as the last accepted click returns at once. lastPosition
        // changes only on a click elsewhere or when it is set back, as ResetSelectionRunnable does
        // with -1. The runnable posted here runs 500 ms later on handler2.
        if (activity.lastPosition != position) {
            activity.lastPosition = position;
            activity.handler2.postDelayed(activity.refreshRunnable, 500);
        }
        else {
            return;
        }
        if (view == null) {
            return;
        }

        TextView itemTitle =
            (TextView)view.findViewById(R.id.list_section_item_title);
              
        Switch networkAgreeswitch =
            (Switch)view.findViewById(R.id.list_section_btn);

        itemTitle =
            (TextView)view.findViewById(R.id.list_section_item_title);  
        if (itemTitle != null) {
            String title = itemTitle.getText().toString();            
            // Titles are matched as exact strings against localized resources, so a row whose text
            // differs falls through to the complex-title checks. Request code 3 marks this
            // launch's result in onActivityResult.
            if (title.equals(activity.getString(R.string.divx_certi))) {
                Intent divxIntent = new Intent(activity, divxdrm.class);
                activity.startActivityForResult(divxIntent, 3);
                return;
            } else if (title.equals(activity.getString(R.string.data_network_connect_noti))) {
                if (null != networkAgreeswitch) {
                	networkAgreeswitch.setChecked(!networkAgreeswitch.isChecked());
                }
                return;
            }
        }

        TextView complexTextView = (TextView) view.findViewById(R.id.list_section_complex_title);
        if (complexTextView != null) {
            String title = complexTextView.getText().toString();

            if (title.equals(activity.getString(R.string.tcloud))) {
                // When the cloud service is not available, only the package name is passed to
                // launchApp. The store page is used only when available and account settings are
                // off.
                boolean isAvailable = CloudAvailability.isCloudAvailable(activity.context);
                if(isAvailable) {
                    if(VideoFeature.isAccountSettings()){
                        AppLauncher.launchAppWithTitle(activity, "com.cysanix.tcloud", activity.getString(R.string.tcloud));
                    }else{
                        AppLauncher.openStorePage(activity, "com.cysanix.tcloud");
                    }
                } else {
                    AppLauncher.launchApp(activity, "com.cysanix.tcloud");
                }
            } else if(title.equals(activity.getString(R.string.list_settings_file_name_disp_main))){
				if (null != networkAgreeswitch) {
					networkAgreeswitch.setChecked(!networkAgreeswitch.isChecked());
				}
			}
        }
    }
}
