/*
 * Handles taps on the third portrait slot by selecting TAG_THIRD, the same tag the matching
 * landscape slot sends.
 */
package com.almero.app.video.ui.playlist.tab;

import android.view.View;

class PortTab3ClickListener implements View.OnClickListener {
    final BaseTabController tabController;
    PortTab3ClickListener(BaseTabController tabController) {
        this.tabController = tabController;
    }
    @Override
    public void onClick(View v) {
        tabController.selectTab(tabController.TAG_THIRD);          
    }
}
