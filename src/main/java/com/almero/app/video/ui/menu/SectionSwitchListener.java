/*
 * Listener for the data-network switch. It caches the new state in the adapter's defaultChecked,
 * which later rebinding reads, and writes it through NetworkUtil.
 */
package com.almero.app.video.ui.menu;

import android.widget.CompoundButton;

import com.almero.app.video.util.NetworkUtil;

class SectionSwitchListener implements CompoundButton.OnCheckedChangeListener {
    final SectionedAdapter owner;

    SectionSwitchListener(SectionedAdapter owner) {
        this.owner = owner;        
    }
    
    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        owner.defaultChecked = isChecked;
        NetworkUtil.setDataNetworkEnabled(owner.context, owner.defaultChecked);  
    }

}
