/*
 * Handles taps on the first portrait slot by selecting TAG_FIRST, the same tag the matching
 * landscape slot sends.
 */
package com.almero.app.video.ui.playlist.tab;

import android.view.View;

class PortTab1ClickListener implements View.OnClickListener {
    final BaseTabController tabController;
    PortTab1ClickListener(BaseTabController tabController) {
        this.tabController = tabController;
    }
    @Override
    public void onClick(View v) {
        tabController.selectTab(tabController.TAG_FIRST);          
    }
}
