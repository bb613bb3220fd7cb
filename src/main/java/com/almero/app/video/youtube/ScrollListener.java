/*
 * Watches the grid's scrolling to drive paging in its owning YtSubListFragment, writing straight
 * into the fragment's package-visible fields. During a touch scroll, onScroll sets loadMore once
 * the last item is visible. When scrolling stops, onScrollStateChanged either requests the next
 * page through restoreLoginState or clears loadMore when nextItemIndex has passed totalCount.
 */
package com.almero.app.video.youtube;

import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;

class ScrollListener implements OnScrollListener {
    final YtSubListFragment owner;
    
    ScrollListener(YtSubListFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState == OnScrollListener.SCROLL_STATE_IDLE) {
            owner.adapter.setActive(true);
            // 2 marks the list as settled after scrolling
            owner.scrollState = 2;
            if (owner.loadMore) {
                // For example, totalCount 100 with nextItemIndex 101 means no page remains, so no
                // reload is requested.
                if (owner.totalCount < owner.nextItemIndex) {
                    owner.loadMore = false;
                } else {
                    owner.restoreLoginState();
                }
            }
        } else if (scrollState == OnScrollListener.SCROLL_STATE_FLING
                || scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            owner.adapter.setActive(false);
            // Flings are also recorded as touch scroll, because onScroll only arms loadMore in
            // that state.
            owner.scrollState = OnScrollListener.SCROLL_STATE_TOUCH_SCROLL;
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
            int totalItemCount) {
        if (owner.scrollState == OnScrollListener.SCROLL_STATE_TOUCH_SCROLL) {
            if ((firstVisibleItem >= (totalItemCount - visibleItemCount))
                    && totalItemCount != 0) {
                owner.loadMore = true;
            }
        }
    }
}
