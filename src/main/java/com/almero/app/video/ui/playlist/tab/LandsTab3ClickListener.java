/*
 * Handles taps on the third landscape slot by selecting TAG_THIRD, the same tag the matching
 * portrait slot sends.
 */
package com.almero.app.video.ui.playlist.tab;

import android.view.View;

class LandsTab3ClickListener implements View.OnClickListener {
    final BaseTabController tabController;
    LandsTab3ClickListener(BaseTabController tabController) {
        this.tabController = tabController;
    }
    @Override
    public void onClick(View v) {
        tabController.selectTab(tabController.TAG_THIRD);          
    }
}
