/*
 * Forwards a list click to the manager, which rebuilds AOTSendPlayList from the clicked row, and
 * then to the caller's position listener.
 */
package com.almero.app.video.aot.playlist;

import android.view.View;
import android.widget.AdapterView;

import com.almero.app.video.util.AppLog;

class ItemClickListener implements AdapterView.OnItemClickListener {

    final AotListManager owner;
    private final AotListManager.OnPositionClickListener clickListener;

    ItemClickListener(AotListManager closer, AotListManager.OnPositionClickListener clickListener) {
        owner = closer;
        this.clickListener = clickListener;
    }

    @Override
    public void onItemClick(AdapterView parent, View view, int position, long id) {
        AppLog.info("AOTListManager", "onItemClick()  position: " + position + ", id: " + id);

        // The playlist is rebuilt before the callback, so the listener already sees the new queue
        // order.
        owner.applySelection(position);

        clickListener.onItemClicked(position);
    }
}
