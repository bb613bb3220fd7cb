/*
 * Holds a playlist's list or grid view with its cursor adapter, and pauses, resumes and tears down
 * thumbnail loading for it. ListViewScrollListener, attached in the constructor, works through the
 * package-private fields here. It records the scroll offset and state, defers image loads while
 * scrolling, and hides or shows the action bar through visibilityListener. pauseLoading marks the
 * list for refresh and cancels loads of the visible rows, and refreshAdapter later performs that
 * refresh once. release must come last, as it clears every reference this object holds.
 */
package com.almero.app.video.ui.playlist.local;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.AbsListView;
import android.widget.FrameLayout;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.almero.app.movie.R;
import com.almero.app.video.ui.playlist.ActionBarController;
import com.almero.app.video.ui.playlist.common.CustomGridView;
import com.almero.app.video.ui.playlist.common.CustomListView;
import com.almero.app.video.ui.playlist.fragment.CustomImageView;
import com.almero.app.video.ui.playlist.fragment.SlowCursorAdapter;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;

public class ListViewControl {

    int listType;
    int scrollOffset = 0;
    /**
     * Stays -1 until the first scroll state change arrives, and the scroll listener will not hide
     * the bar while it is -1.
     */
    int scrollState = -1;
    
    ActionBarController visibilityListener;
    SlowCursorAdapter adapter;

    private Context context;
    private AbsListView listView;
    /**
     * Set by pauseLoading and consumed by refreshAdapter, so a refresh runs only once after each
     * pause; cancelRefresh drops a pending one.
     */
    private boolean needsRefresh;
    
    private AbsListView.OnScrollListener scrollListener = new ListViewScrollListener(this);
    
    public ListViewControl(Context context, int listType, AbsListView listView, SlowCursorAdapter adapter) {
        this.context = context;
        this.listType = listType;
        this.listView = listView;
        this.adapter = adapter;
        needsRefresh = false;
        if (this.listView instanceof ListView) {
            ((CustomListView) this.listView).setOnScrollListener(scrollListener);
        } else if (this.listView instanceof GridView) {
            ((CustomGridView) this.listView).setOnScrollListener(scrollListener);
        }
    }

    /** 썸네일 출력을 하는 부분 */
    public void refreshAdapter() {
        if (needsRefresh) {
            if (adapter != null) {
                AppLog.debug("MOVIE_ListViewControl", "mAdapter.notifyDataSetChanged()");
                // Deferral is cleared before notifyDataSetChanged so that the rows it rebinds load
                // their thumbnails instead of waiting.
                adapter.setDeferImageLoad(false);
                adapter.notifyDataSetChanged();
            }
            needsRefresh = false;
        }
    }

    public void pauseLoading() {
        needsRefresh = true;
        cancelImageLoading();
    }
    
    public void onResume() {
    }

    public void release() {
        context = null;
        if (listView != null) {
            // Bitmaps are handled before clearListView2 because removing the children in layout
            // leaves getChildCount at zero, and the loop would then find nothing.
            recycleBitmaps(listView, false);
            clearListView2(listView);
            listView.setOnScrollListener(null);
            listView = null;
        }
        adapter = null;
        visibilityListener = null;
    }

    public void cancelRefresh() {
        needsRefresh = false;
    }
    
    public void setVisibilityListener(ActionBarController listener) {
        visibilityListener = listener;
    }

    private void cancelImageLoading() {
        CustomImageView localIconView = null;            
        if (listView == null) return;
        // For list type 1 whose registry entry is in mode 1, loads are left running and nothing is
        // cancelled.
        if (this.listType == 1) {
            if (PlaylistRegistry.getType(this.listType).getMode() == 1) return;
        }
        
        AppLog.debug("MOVIE_ListViewControl", "cancelExecutionOfAyncTask()");
        
        // Cancel pending thumbnail loads of the visible children
        int VisibleChild = listView.getChildCount();
        
        for (int i = 0; i < VisibleChild ; i++) {
            View view = listView.getChildAt(i);
            if (view == null) continue;
            if (view instanceof RelativeLayout) {
                localIconView = (CustomImageView) ((RelativeLayout) listView.getChildAt(i)).findViewById(R.id.iconView);
            } else if (view instanceof FrameLayout){
                localIconView = (CustomImageView) ((FrameLayout) listView.getChildAt(i)).findViewById(R.id.iconView);
            }
            
            if(adapter!=null) adapter.recycleImage(localIconView);
        }
    }
    
    private void recycleBitmaps(AbsListView ListView, boolean visible) {
        if(ListView == null) return;
        
        int VisibleChild = ListView.getChildCount();

        for (int z = 0; z < VisibleChild ; z++) {
            View convertView = ListView.getChildAt(z);
            if (convertView == null) continue;

            ImageView image = (ImageView) (convertView.findViewById(R.id.iconView));
            if (image == null) continue;

            // With visible set to true, the bitmap itself is recycled and can no longer be drawn.
            // With false, as release uses it, the drawable is only detached from its callback and
            // the image cleared, so the bitmap is left untouched.
            if (visible) {
                if(image.getDrawable() != null && image.getDrawable() instanceof BitmapDrawable) {
                    BitmapDrawable mediaListIconDrawable = (BitmapDrawable) image.getDrawable();
                    if(mediaListIconDrawable != null && mediaListIconDrawable.getBitmap() != null && !mediaListIconDrawable.getBitmap().isRecycled()) {
                        AppLog.debug("MOVIE_ListViewControl", "BITMAP RECYCLE..");
                        mediaListIconDrawable.getBitmap().recycle();
                        mediaListIconDrawable.setCallback(null);
                    }
                }
            } else {
                Drawable d = image.getDrawable();
                if (d != null) d.setCallback(null);
                image.destroyDrawingCache();
                image.setImageBitmap(null);
                image.getResources().flushLayoutCache();
                image.destroyDrawingCache();
            }
        }
    }
    
    private void clearListView2(AbsListView absListView) {
        if (absListView != null) {
            AppLog.debug("MOVIE_ListViewControl", "clearListView()");
            // Listeners and children are dropped so that the view no longer refers back to this
            // control or its rows after release.
            absListView.setOnLongClickListener(null);
            absListView.setOnItemClickListener(null);
            absListView.setOnScrollListener(null);
            absListView.destroyDrawingCache();
            absListView.removeCallbacks(null);
            absListView.removeAllViewsInLayout();
        }
    }
}
