/*
 * Handles taps on the first landscape slot by selecting TAG_FIRST, the same tag the matching
 * portrait slot sends.
 */
package com.almero.app.video.ui.playlist.tab;

import android.view.View;

class LandsTab1ClickListener implements View.OnClickListener {
    final BaseTabController tabController;
    LandsTab1ClickListener(BaseTabController tabController) {
        this.tabController = tabController;
    }
    @Override
    public void onClick(View v) {
        tabController.selectTab(tabController.TAG_FIRST);          
    }
}
