/*
 * Tracks the vertical scroll offset of a ListViewControl's view, hides the action bar once a
 * scroll moves past the top, and on stop shows the bar and lets deferred thumbnails load. All its
 * state lives in the owner's package-private fields, which release clears.
 */
package com.almero.app.video.ui.playlist.local;

import android.widget.AbsListView;

import com.almero.app.video.ui.playlist.common.CustomGridView;
import com.almero.app.video.ui.playlist.common.CustomListView;
import com.almero.app.video.util.AppLog;

class ListViewScrollListener implements AbsListView.OnScrollListener {

    final ListViewControl owner;
    int lastOffset;
    
    ListViewScrollListener(ListViewControl owner) {
        this.owner = owner;
        lastOffset = 0;
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem,
            int visibleItemCount, int totalItemCount) {
        // Offsets are tracked only while a bar controller is set; without one, the owner's
        // scrollOffset keeps its last value.
        if ( owner.visibilityListener != null ) {

            if (view == null) return;

            if (view instanceof CustomListView) {
                lastOffset = ((CustomListView)view).computeVerticalScrollOffset();
            } else if (view instanceof CustomGridView) {
                lastOffset = ((CustomGridView)view).computeVerticalScrollOffset();
            }
 
            if (lastOffset > owner.scrollOffset){
            }
            
            owner.scrollOffset = lastOffset;
            
            // The bar hides only when a real scroll state has been reported, the state is not idle
            // and the offset has reached 10. At an offset of 4 near the top, the bar stays.
            if ( owner.scrollState != -1 && owner.scrollState != AbsListView.OnScrollListener.SCROLL_STATE_IDLE && lastOffset >= 10) {
                if(owner.visibilityListener.isBarShowing()) {
                    AppLog.debug("MOVIE_ListViewControl", "hide");
                    owner.visibilityListener.hideBar();
                }
            }
        }
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        AppLog.info("MOVIE_ListViewControl", "myDirectory : " + owner.listType +   ", onScrollStateChanged() : Scroll State = " + scrollState);
        
        // After release the adapter is null, so the new state is not recorded and scrollState
        // keeps its last value.
        if (owner.adapter == null) return;
        owner.scrollState = scrollState;
        
        switch (scrollState) {
        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
            /** *********************************
             * 썸네일 로딩 시작을 한다.
             * 스크롤을 멈추면 스레드를 시작시키기 위해 작업
             ***********************************/
            owner.adapter.setDeferImageLoad(false);
            
            // Rebinding the rows once deferral is lifted lets the thumbnails skipped during the
            // scroll load.
            owner.adapter.notifyDataSetChanged();
            
            AppLog.debug("MOVIE_ListViewControl", "SCROLL_STATE_IDLE");
            // 스크롤링을 멈추면 액션바가 살아나오는 로직
            if(owner.visibilityListener != null && !owner.visibilityListener.isBarShowing()) {                
                AppLog.debug("MOVIE_ListViewControl", "show 2");
                owner.visibilityListener.showBar();
            }
            break;
        // Fling falls through to touch scroll, so both defer image loading until the next idle
        // state.
        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
            /** 썸네일 로딩 작업을 bypass한다. */
        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
            /** 스크롤 중에는 썸네일 로딩을 미룬다 */
            owner.adapter.setDeferImageLoad(true);
            break;
        default:
            break;
        }
    }
    

}
