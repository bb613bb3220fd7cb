/*
 * Shows the always-on-top video playlist and keeps it in step with the media store and the
 * playback queue. createView inflates the layout, attaches an adapter with no cursor and registers
 * the change and scan listeners. Those callbacks queue a LIST_RELOAD message on the WeakHandler.
 * Handling it queries a sorted cursor, restores the selected row and switches between the list and
 * the empty view. A click rebuilds AOTSendPlayList from the clicked row onward, wrapping to the
 * top. A RestoreItem saved through VideoApplication is consumed by the next load, and release
 * tears everything down.
 */
package com.almero.app.video.aot.playlist;

import android.alwaysontopservice.AlwaysOnTopService;
import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;

import com.almero.app.movie.R;
import com.almero.app.video.aot.AOTVideoService;
import com.almero.app.video.application.VideoApplication;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.playlist.common.PlaylistResult;
import com.almero.app.video.ui.playlist.local.DisplayNameSettings;
import com.almero.app.video.ui.playlist.local.ListViewControl;
import com.almero.app.video.ui.playlist.local.SortManager;
import com.almero.app.video.ui.playlist.loader.ContentObserverManager;
import com.almero.app.video.ui.playlist.loader.MediaLoader;
import com.almero.app.video.ui.playlist.loader.MediaScanReceiverManager;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.ui.playlist.loader.PlaylistType;
import com.almero.app.video.util.AppLog;

import java.lang.ref.WeakReference;

public class AotListManager implements ContentObserverManager.ObserverListener, 
                                       MediaScanReceiverManager.ScanListener {
    
    private static final String TAG = "AOTListManager";

    public interface OnPositionClickListener {
        void onItemClicked(int position);
    }

    // ===== Handler =====
    protected static class WeakHandler extends Handler {
        /**
         * Holds the manager only weakly, so a queued reload does not keep it alive; the message is
         * dropped once the manager has been collected.
         */
        private final WeakReference mAdapter;
        public WeakHandler(AotListManager adapter) {
            mAdapter = new WeakReference(adapter);
        }
        @Override
        public void handleMessage(Message msg) {
            AotListManager adapter = (AotListManager) mAdapter.get();
            if (adapter != null) {
                adapter.handleLoadMessage(msg);
            }
        }
    }

    /**
     * The only message code: requestLoad queues it and cancelLoad removes pending ones.
     */
    private static final int LIST_RELOAD = 1;
    // ===== Constructors =====
    public AotListManager(Context c, AOTVideoService service) {
        this.context = c;
        this.service = service;
        this.viewMode = 4;
        // initTypes must run before getType. sortMode is still null here, so refreshSortMode
        // returns false and only loads the initial order.
        PlaylistRegistry.initTypes();
        this.listConfig = PlaylistRegistry.getType(viewMode);
        refreshSortMode();
    }

    private void handleLoadMessage(Message m) {
        switch (m.what) {
        case LIST_RELOAD:
            // Skipped while a scan runs, since onScanFinished requests a new load. Also skipped
            // before createView and after release, when listView is null.
            if (isScanning() || listView == null) return;
            Cursor cursor = loadCursor();
            boolean isEmpty = (cursor == null || cursor.getCount() == 0);
            setEmptyState(isEmpty);
            adapter.changeCursor(cursor);
            if(isEmpty){
            	service.setControlsVisibility(View.GONE);
            } else {
            	service.setControlsVisibility(View.VISIBLE);
            	// selectedPosition was set by MediaLoader.consumePosition during loadCursor; a
            	// negative value falls back to the first row.
            	if (selectedPosition >= 0) {
				    listView.setSelection(selectedPosition);	
				} else {
					listView.setSelection(0);
				}
            }
            break;
        }
    }

    // ===== Sort / data loading =====
    public boolean refreshSortMode() {
        // True only when an earlier sort order existed and differs, so the first call returns
        // false; both orders are compared after the display-mode swap.
        boolean changed = false;

        String oldSort = sortMode;

        sortMode = SortManager.getSortOrder(context, 1);

        // A display mode of 2 swaps the column part of the order through changeSortMode(true); a
        // null result from the swap keeps the order as loaded.
        if (DisplayNameSettings.loadDisplayMode(context) == 2) {
            changeSortMode(true);
        }

        if (oldSort != null && !oldSort.equals(sortMode)) {
            changed = true;
        }

        AppLog.debug(TAG, "mCurrentSortMode : " + sortMode);

        return changed;
    }

    /**
     * Returns false and leaves sortMode unchanged when no order is loaded yet or when
     * swapDisplayColumn returns null.
     */
    public boolean changeSortMode(boolean isHead) {
        if (sortMode == null) return false;

        String newSort = DisplayNameSettings.swapDisplayColumn(isHead, sortMode);

        if (newSort != null) {
            sortMode = newSort;
            return true;
        }

        return false;
    }

    /**
     * A changed order needs a new query; otherwise only the existing rows are redrawn, and nothing
     * happens before an adapter exists.
     */
    public void refreshList(boolean changed) {
        if (changed) {
            requestLoad();
        } else if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
    }

    public void requestLoad() {
        if (isScanning()) return;

        if (handler != null) {
            // The handler field is created at construction, so the null check always passes; the
            // 30 ms delay lets onObserverChanged cancel and re-queue, so a burst of changes
            // collapses into one reload.
            handler.sendMessageDelayed(handler.obtainMessage(LIST_RELOAD), 30);
        }
    }

    public void cancelLoad() {
        if (handler != null) {
            handler.removeMessages(LIST_RELOAD);
        }
    }

    public int getCount() {
        // Taken from the ListView, so it is 0 before createView or after release.
        return (listView != null) ? listView.getCount() : 0;
    }

    /**
     * The restore target comes from restoreItem if restoreState set one, else from
     * AOTSendPlayList's current item, else none. restoreItem is cleared after one use, so only the
     * next load restores. Returns null when there is no list configuration.
     */
    private Cursor loadCursor() {
        PlaylistResult cursor = null;
        
        if (listConfig != null) {
            RestoreItem restore = null;

            if (restoreItem != null) {
                AppLog.debug("AOTListManager", "Restore Item이 있음");
                restore = restoreItem;
            } else {
                AOTSendPlayList.Item currentItem = AOTSendPlayList.getCurrentItem();
                if (currentItem != null) {
                    // The current item's size and duration go into RestoreItem's second and third
                    // slots.
                    restore = new RestoreItem(currentItem.path, currentItem.size, currentItem.duration);
                } else {
                    AppLog.debug("AOTListManager",
                            "Restore Item과 AOTSendPlayList의 Current Play Item 둘 다 없음");
                }
            }
            
            cursor = MediaLoader.queryMoviesWithPosition(context, listConfig.getColumns(),
                    sortMode, restore);
            // Read right after the query; the reload handler uses it for setSelection.
            selectedPosition = MediaLoader.consumePosition();
            restoreItem = null;
        }

        return cursor;
    }

    /**
     * Returns null when there is no list configuration; otherwise the layout and filter columns
     * both come from listConfig.
     */
    private AOTListAdapter createAdapter(Cursor c) {
        AOTListAdapter adapter = null;
        if (listConfig != null) {
            int listStyle = listConfig.getLayout();
            String[] columns = listConfig.getFilters();
            
            adapter = new AOTListAdapter(context, viewMode, listStyle, c, columns);
            adapter.setCallback(this);
        }
        return adapter;
    }

    // ===== View creation =====
    public boolean isScanning() {
        // False whenever no scanner is registered: auto-repeat is off, createView has not run, or
        // release has run.
        return mediaScanner != null && mediaScanner.isScanning();
    }

    /**
     * inflateViews must run first because every later step uses listView or rootLayout. The
     * adapter starts without a cursor, and createView queues no load itself: rows arrive on the
     * first reload from a listener or from a caller's requestLoad.
     */
    public View createView(OnPositionClickListener callback) {
        AppLog.debug(TAG, "createAOTListView()");

        inflateViews();

        adapter = createAdapter((Cursor) null);
        listView.setAdapter(adapter);

        listView.setOnItemClickListener(new ItemClickListener(this, callback));

        playlistHelper = new ListViewControl(context, viewMode, listView, adapter);

        createListAnimation();
        listView.setLayoutAnimation(listAnimation);

        // Registered only once, so a second createView keeps the existing observer.
        if (sortPopup == null) {
            sortPopup = new ContentObserverManager(context);
            sortPopup.register(this);
        }

        // A scanner that already exists and is mid-scan shows the spinner at once instead of
        // waiting for onScanStarted.
        if (VideoFeature.isAutoRepeat()) {
            if (mediaScanner == null) {
                mediaScanner = new MediaScanReceiverManager(context);
                mediaScanner.register(this);
            } else if (mediaScanner.isScanning()) {
                showScanProgress();
            }
        }

        return rootLayout;
    }

    private void inflateViews() {
        rootLayout = (RelativeLayout)((AlwaysOnTopService)service).getLayoutInflater(R.layout.aot_list);
        listView = (ListView) rootLayout.findViewById(R.id.aot_list_view);
        emptyLayout = (FrameLayout) rootLayout.findViewById(R.id.empty_layout);
        emptyTextLayout = (FrameLayout) rootLayout.findViewById(R.id.empty_text_layout);

        progressLayout = (LinearLayout) rootLayout.findViewById(R.id.progress_layout);
        progressIndicator = new ProgressIndicator(context, progressLayout, R.id.progress_img);
    }

    /**
     * The empty views and the list are always set to opposite visibility.
     */
    private void setEmptyState(boolean isEmpty) {
        if (isEmpty) {
            emptyLayout.setVisibility(View.VISIBLE);
            emptyTextLayout.setVisibility(View.VISIBLE);
            listView.setVisibility(View.GONE);
        } else {
            emptyLayout.setVisibility(View.GONE);
            emptyTextLayout.setVisibility(View.GONE);
            listView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hides both the list and the service controls, and shows the empty container without its text
     * while the spinner runs.
     */
    private void showScanProgress() {
        service.setControlsVisibility(View.GONE);
        listView.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyTextLayout.setVisibility(View.GONE);

        if (progressIndicator != null) {
            progressIndicator.startProgress();
        }
    }

    /**
     * Only stops the spinner; the list reappears on the next reload through setEmptyState.
     */
    private void hideScanProgress() {
        if (progressIndicator != null) {
            progressIndicator.stopProgress();
        }
    }

    // ===== Selection / playlist =====
    public void selectPosition(int position) {
        // Negative positions are clamped to 0.
        applySelection(position < 0 ? 0 : position);
    }

    /**
     * For 5 rows and position 3, the first pass adds rows 3 and 4 and stops when moveToNext fails.
     * The second pass adds rows 0 to 2 and stops at 3, giving 3,4,0,1,2. Position 0 needs one
     * pass. Returns false, with the playlist left reset, when there is no adapter or cursor.
     */
    boolean applySelection(int position) {
        AppLog.debug(TAG, "position : " + position);
        
        AOTSendPlayList.reset();
        boolean success = false;

        if (adapter != null) {
            Cursor cursor = adapter.getCursor();
            if (cursor != null) {
                updatePlayItems(cursor, position, -1);
                if (position != 0) {
                    updatePlayItems(cursor, 0, position);
                }
                success = true;
            }
        }

        return success;
    }

    /**
     * An end of -1 means run to the last row; any other end stops before that row.
     */
    private void updatePlayItems(Cursor cursor, int start, int end) {
        cursor.moveToFirst();
        cursor.moveToPosition(start);

        while (true) {
            if (end != -1 && cursor.getPosition() == end) {
                break;
            }

            AOTSendPlayList.Item item = AOTSendPlayList.fromCursor(cursor);

            // With remote control, whole items are added and null ones are skipped; otherwise only
            // the _id column is queued.
            if (VideoFeature.supportsRemoteControl()) {
                if (item != null) {
                    AOTSendPlayList.addItem(item);
                }
            } else {
                AOTSendPlayList.addId(cursor.getLong(cursor.getColumnIndex("_id")));
            }

            if (!cursor.moveToNext()) {
                break;
            }
        }
    }

    public int getSelectedPosition() {
        return selectedPosition;
    }

    // ===== State save / restore =====
    public void saveState(VideoApplication application) {
        if (application != null) {
            application.saveLastPlayed(captureCurrentItem());
        }
    }

    public void restoreState(VideoApplication application) {
        if (application != null) {
            restoreItem = application.getLastPlayed();
        }
    }

    /**
     * Returns null without an adapter. Otherwise it returns an item with a null path and -1 values
     * when nothing is selected or the row cannot be reached. The row is read by fixed column
     * indexes, and its third value goes into the sourceId slot.
     */
    private RestoreItem captureCurrentItem() {
        RestoreItem item = null;

        if (adapter != null) {
            long id = -1;
            String path = null;
            long size = -1;

            if (selectedPosition >= 0) {
                Cursor cursor = adapter.getCursor();
                if (cursor != null && cursor.moveToFirst() && cursor.moveToPosition(selectedPosition)) {
                    path = cursor.getString(10);
                    id = cursor.getLong(3);
                    size = cursor.getLong(9);
                }
            }

            item = new RestoreItem(path, id, size);
        }

        return item;
    }

    // ===== Animation / focus / destroy =====
    public void onFocusChanged(boolean hasFocus) {
        if (hasFocus) {
            AppLog.debug(TAG, "ListView has Focus!");
        }
    }

    /**
     * Pending reloads still run but return early because listView is nulled here. When keepState
     * is true, AOTSendPlayList is kept for a later restore.
     */
    public void release(boolean keepState) {
        AppLog.debug(TAG, "onDestroy()");
        hideScanProgress();

        if (sortPopup != null) {
            sortPopup.unregisterAll();
            sortPopup.clearListener();
            sortPopup = null;
        }

        if (mediaScanner != null) {
            mediaScanner.unregister();
            mediaScanner.release();
            mediaScanner = null;
        }

        if (!keepState) {
            AOTSendPlayList.clear2();
        }

        if (playlistHelper != null) {
            playlistHelper.pauseLoading();
            playlistHelper.onResume();
            playlistHelper.release();
            playlistHelper = null;
        }

        if (adapter != null) {
            adapter.changeCursor(null);
            adapter = null;
        }

        emptyTextLayout = null;
        listView = null;
    }

    // ===== Listener callbacks =====
    @Override
    public void onObserverChanged(int what, boolean selfChange) {
        // Cancelling first keeps only one pending reload per change notification.
        cancelLoad();
        requestLoad();
    }

    @Override
    public void onScanFinished() {
        // Reloads are skipped while scanning, so the finished scan triggers the deferred one.
        AppLog.debug(TAG, "onMediaScanFinshed()");
        hideScanProgress();
        requestLoad();
    }

    @Override
    public void onVolumeAvailable() {
        AppLog.debug(TAG, "onMediaScanRunning()");
        showScanProgress();
    }

    @Override
    public void onScanStarted() {
        AppLog.debug(TAG, "onMediaScanStarted()");
        showScanProgress();
    }

    /**
     * Each row fades in over 110 ms while sliding down from one row-height above over 90 ms. With
     * a delay of 0.3 times the 110 ms set duration, each row starts about 33 ms after the previous
     * one.
     */
    public void createListAnimation() {
        AppLog.verbose(TAG, "------List animation Start------");
        
        AnimationSet animSet = new AnimationSet(true);
        
        AlphaAnimation animAlpha = new AlphaAnimation(0, 1);
        animAlpha.setDuration(110);
        animSet.addAnimation(animAlpha);
        
        TranslateAnimation animTrans = new TranslateAnimation(Animation.RELATIVE_TO_SELF, 0, Animation.RELATIVE_TO_SELF, 0,
                Animation.RELATIVE_TO_SELF, -1, Animation.RELATIVE_TO_SELF, 0);
        animTrans.setDuration(90);
        animSet.addAnimation(animTrans);

        listAnimation = new LayoutAnimationController(animSet, 0.3f);
        
        AppLog.verbose(TAG, "------List animation Over------");
    }

    /**
     * Constructor arguments map in order to path, itemId and sourceId.
     */
    public static class RestoreItem {        
        public final String path;
        public final long itemId;
        public final long sourceId;
        
        public RestoreItem(String path, long id, long sourceId) {
            this.path = path;
            this.itemId = id;
            this.sourceId = sourceId;
        }
    }
    
    private LayoutAnimationController listAnimation;
    /**
     * Content-change observer created once in createView; its callbacks queue reloads, and release
     * unregisters it.
     */
    private ContentObserverManager sortPopup;
    protected final WeakHandler handler = new WeakHandler(this);
    private MediaScanReceiverManager mediaScanner;
    
    private ListViewControl playlistHelper;

    private Context context;
    private AOTVideoService service;

    /**
     * -1 until the first load; each load overwrites it.
     */
    private int selectedPosition = -1;

    private RelativeLayout rootLayout;
    private ListView listView;
    private AOTListAdapter adapter;
    private String sortMode;
    private PlaylistType listConfig;
    private int viewMode;
    private FrameLayout emptyLayout;
    private FrameLayout emptyTextLayout;

    private LinearLayout progressLayout;
    private ProgressIndicator progressIndicator;

    /**
     * Set by restoreState and consumed and cleared by the next loadCursor.
     */
    private RestoreItem restoreItem;
}
