/*
 * Handles taps on the second landscape slot by selecting TAG_SECOND, the same tag the matching
 * portrait slot sends.
 */
package com.almero.app.video.ui.playlist.tab;

import android.view.View;

class LandsTab2ClickListener implements View.OnClickListener {
    final BaseTabController tabController;
    LandsTab2ClickListener(BaseTabController tabController) {
        this.tabController = tabController;
    }
    @Override
    public void onClick(View v) {
        tabController.selectTab(tabController.TAG_SECOND);          
    }
}
