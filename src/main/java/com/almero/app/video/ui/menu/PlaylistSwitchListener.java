/*
 * Change listener for the file-name display switch bound by SectionedAdapter. It stores display
 * mode 2 when checked and 1 when unchecked, then broadcasts the new title setting.
 */
package com.almero.app.video.ui.menu;

import android.widget.CompoundButton;

import com.almero.app.video.ui.playlist.ListUtils;
import com.almero.app.video.ui.playlist.local.DisplayNameSettings;

class PlaylistSwitchListener implements CompoundButton.OnCheckedChangeListener{
	final SectionedAdapter owner;
	
	PlaylistSwitchListener(SectionedAdapter owner) {
		this.owner = owner;
	}
	
	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        int displayMode = isChecked?2:1;
        DisplayNameSettings.setDisplayMode(owner.context, displayMode);
        ListUtils.broadcastTitleSetting(owner.context, isChecked);
    }
}
