/*
 * Handles taps on the second portrait slot by selecting TAG_SECOND, the same tag the matching
 * landscape slot sends.
 */
package com.almero.app.video.ui.playlist.tab;

import android.view.View;

class PortTab2ClickListener implements View.OnClickListener {
    final BaseTabController tabController;
    PortTab2ClickListener(BaseTabController tabController) {
        this.tabController = tabController;
    }
    @Override
    public void onClick(View v) {
        tabController.selectTab(tabController.TAG_SECOND);          
    }
}
