/*
 * Base activity for the playlist screens, which wires shared helpers together in onCreate and
 * tears them down in onDestroy. The theme is applied before super.onCreate. A dialog manager and a
 * broadcast receiver manager are then created, and this activity registers itself with the
 * receiver manager as both finish and storage listener. Next comes the ActionBarController, and
 * last initViews, which inflates the tab layout and gives the current orientation to that
 * controller. Subclasses extend initViews to create listController. The finish, eject and unmount
 * callbacks all close the same set of child activities and then this one. onDestroy nulls each
 * helper it releases, so later null-guarded calls do nothing.
 */
package com.almero.app.video.ui.playlist;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import com.almero.app.movie.R;
import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.ui.dialog.VideoDialogManager;
import com.almero.app.video.ui.playlist.tab.BaseTabController;
import com.almero.app.video.ui.playlist.fragment.ActionModeHandler;
import com.almero.app.video.ui.playlist.local.BroadcastReceiverManager;
import com.almero.app.video.ui.playlist.local.PlaylistDialogControl;
import com.almero.app.video.ui.playlist.loader.PlaylistRegistry;
import com.almero.app.video.util.AppLog;

import java.lang.ref.WeakReference;

/**
 * Silences the lint check that flags an Activity subclass missing from the manifest.
 */
@SuppressLint("Registered")
public class BaseListActivity extends Activity implements
        BroadcastReceiverManager.FinishListener,
        BroadcastReceiverManager.StorageListener,
        ActionModeHandler.ActionModeListener {

    protected Context appContext;
    private VideoDialogManager dialog;
    private BroadcastReceiverManager actionModeHelper;
    private PlaylistDialogControl lifecycleHelper;
    /**
     * Read by isVisible. It is set in both onStart and onResume and cleared only in onPause.
     */
    private boolean resumed;
    /**
     * True only when neither width nor height of the last window attributes was MATCH_PARENT.
     */
    private boolean windowSizeSet;
    private int windowWidth, windowHeight;
    private BackKeyListener backKeyListener;
    protected BaseTabController listController;
    protected FrameLayout contentLayout;
    protected int contentLayoutId;
    protected FrameLayout portTabMenusLayout;
    protected LinearLayout landsTabMenusLayout;
    protected ActionBarController layoutHelper;
    private final int defaultFlag = 1;

    /**
     * The final handler field is declared further down. Assigning it here gives every instance a
     * handler that holds this activity only through a weak reference.
     */
    public BaseListActivity() {
        handler = new WeakHandler(this);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // setTheme must run before the window and content views are created, so the theme is
        // applied ahead of super.onCreate and setContentView.
        applyTheme();
        super.onCreate(savedInstanceState);
        appContext = getApplicationContext();
        PlaylistRegistry.initTypes();
        dialog = new VideoDialogManager(this);
        actionModeHelper = new BroadcastReceiverManager(this);
        // Both registrations go through setters that skip the call when actionModeHelper is null,
        // so the manager must be built first, as on the line above.
        setFinishListener(this);
        setStorageListener(this);
        // Created before initViews because initViews only configures the layout helper when it is
        // non-null.
        layoutHelper = new ActionBarController(this);
        initViews(savedInstanceState);
    }

    protected boolean shouldShowMenu() {
        return false;
    }

    /**
     * Subclasses call this first and then build listController from contentLayoutId and the two
     * tab menu layouts it assigns.
     */
    protected void initViews(Bundle savedInstanceState) {
        setContentView(R.layout.list_tab_layout);
        contentLayoutId = R.id.content_layout;
        contentLayout = (FrameLayout) findViewById(contentLayoutId);
        portTabMenusLayout = (FrameLayout) findViewById(
                R.id.port_tab_menus_layout);
        landsTabMenusLayout = (LinearLayout) findViewById(
                R.id.lands_tab_menus_layout);
        // The listener returns true for every touch, so touches on the portrait menu area stop
        // there and do not reach views behind it.
        portTabMenusLayout.setOnTouchListener(
                new ConsumeTouchListener(this));

        if (layoutHelper != null) {
            int orientation = getResources().getConfiguration().orientation;
            // Tab mode is set before setTabLayout and setViews so that both use it. The base
            // shouldShowMenu returns false.
            layoutHelper.setTabMode(shouldShowMenu());
            layoutHelper.setTabLayout(orientation);
            layoutHelper.setViews(orientation, portTabMenusLayout,
                    landsTabMenusLayout);
        }

    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams params) {
        super.onWindowAttributesChanged(params);
        AppLog.log("MOVIE_BaseListActivity", "onWindowAttributesChanged : w : "
                + params.width + ", h : " + params.height);

        // Example: width 600 with height MATCH_PARENT (-1) gives false, and 600 by 800 gives true.
        // WRAP_CONTENT also counts as a set size.
        windowSizeSet = false;
        if (params.width != WindowManager.LayoutParams.MATCH_PARENT
                && params.height != WindowManager.LayoutParams.MATCH_PARENT) {
            windowSizeSet = true;
        }

        // Stored as given, so these can hold MATCH_PARENT or WRAP_CONTENT rather than pixel sizes.
        windowWidth = params.width;
        windowHeight = params.height;
    }

    public boolean isWindowSizeSet() {
        return windowSizeSet;
    }

    public int getWindowWidth() {
        return windowWidth;
    }

    public int getWindowHeight() {
        return windowHeight;
    }

    /**
     * Later setTheme calls replace earlier ones. If either Wi-Fi display condition holds, its
     * theme overrides the light SD card theme, and display mode wins over display active.
     */
    protected void applyTheme() {
        if (VideoFeature.isSdCardSupported()) {
            setTheme(android.R.style.Theme_DeviceDefault_Light);
        }

        if (VideoFeature.isWifiDisplayMode()) {
            setTheme(R.style.Theme_List_PTMTWhite);
        } else if (VideoFeature.isWifiDisplayActive()) {
            setTheme(R.style.Theme_List_PTMTBlack);
        }
    }

    /**
     * After onDestroy actionModeHelper is null, so registering through this method is ignored.
     */
    protected void setFinishListener(BroadcastReceiverManager.FinishListener finishlistener) {
        if (actionModeHelper != null) {
            actionModeHelper.registerFinishListener(finishlistener);
        }
    }

    protected void setStorageListener(BroadcastReceiverManager.StorageListener storageListener) {
        if (actionModeHelper != null) {
            actionModeHelper.registerStorageListener(storageListener);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        // isVisible reports true from onStart until onPause, not only after onResume.
        resumed = true;
    }

    public boolean isVisible() {
        return resumed;
    }

    @Override
    protected void onResume() {
        super.onResume();
        resumed = true;
        SendPlayList.clearItems();
    }

    @Override
    protected void onPause() {
        super.onPause();
        resumed = false;
        if (lifecycleHelper != null) {
            lifecycleHelper.dismissDialog();
        }
    }

    @Override
    protected void onDestroy() {
        // Each helper is released and then nulled, so the null checks elsewhere turn later calls
        // into no-ops and getLayoutHelper returns null.
        super.onDestroy();
        if (actionModeHelper != null) {
            actionModeHelper.unregisterFinishListener();
            actionModeHelper.unregisterStorageListener();
            actionModeHelper = null;
        }

        if (listController != null) {
            listController.release();
            listController = null;
        }

        if (layoutHelper != null) {
            layoutHelper.release();
            layoutHelper = null;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        if(layoutHelper != null) {
            layoutHelper.refreshLayout(newConfig.orientation);
        }
        if (lifecycleHelper != null) {
            lifecycleHelper.showDialog();
        }
    }

    /**
     * The dialog manager is normally the one from onCreate. It is only rebuilt here if the field
     * is null.
     */
    public VideoDialogManager getDialog() {
        if (dialog == null) {
            dialog = new VideoDialogManager(this);
        }
        return dialog;
    }

    public ActionBarController getLayoutHelper() {
        return layoutHelper;
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        MenuInflater inflater = getMenuInflater();
        inflater.inflate(R.menu.options_menu, menu);

        return true;
    }

    @Override
    public void onSelectionChanged(int count) {
    }

    /**
     * CommonListActivity calls this through super, so any mode change closes every open dialog
     * first.
     */
    @Override
    public void onListModeChanged(int listMode) {
        if (this.dialog != null)
            this.dialog.dismissAllDialogs();
    }

    @Override
    public void onSelectAllChanged(boolean selectAll) {
    }

    public void setItemListener(BaseTabController.OnTabSelectedListener listener) {
        if (listController != null) {
            listController.setOnTabSelectedListener(listener);
        }
    }

    @Override
    public void onFinishListActivity() {
        AppLog.d("MOVIE_BaseListActivity", "Finish Activity : " + this.getLocalClassName());
        finishActivity(1);
        finishActivity(4);
        finishActivity(3);
        finishActivity(2);
        finishActivity(5);
        finishActivity(10);
        finish();
    }

    @Override
    public void onMediaEject() {
        AppLog.d("MOVIE_BaseListActivity", "Finish Activity : " + this.getLocalClassName());
        finishActivity(1);
        finishActivity(4);
        finishActivity(3);
        finishActivity(2);
        finishActivity(5);
        finishActivity(10);
        finish();
    }

    @Override
    public void onMediaUnmounted() {
        AppLog.d("MOVIE_BaseListActivity", "Finish Activity : " + this.getLocalClassName());
        finishActivity(1);
        finishActivity(4);
        finishActivity(3);
        finishActivity(2);
        finishActivity(5);
        finishActivity(10);
        finish();
    }

    /**
     * The weak reference lets a queued message outlive the activity without keeping it reachable.
     * Messages that arrive after it has been collected are dropped.
     */
    protected static class WeakHandler extends Handler {
        private final WeakReference activityRef;

        public WeakHandler(BaseListActivity activity) {
            activityRef = new WeakReference(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            BaseListActivity activity = (BaseListActivity) activityRef.get();
            if (activity != null) {
                activity.handleFinishMessage(msg);
            }
        }
    }

    protected final WeakHandler handler;
    /**
     * Only what == 1 finishes the activity; every other message code is ignored.
     */
    private void handleFinishMessage(Message msg) {
        switch (msg.what) {
            case 1:
                finish();
                break;
        }
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {

        if (event.getKeyCode() == KeyEvent.KEYCODE_BACK) {
            if (event.getAction() == KeyEvent.ACTION_UP) {
                if (backKeyListener != null) {
                    backKeyListener.onBackPressed2();
                }
            }
        }

        return super.dispatchKeyEvent(event);
    }

    /**
     * Only one listener is kept; a new one replaces the old, and null clears it.
     */
    public void setBackKeyListener(BackKeyListener listener) {
        backKeyListener = listener;
    }

    public interface BackKeyListener {
        public void onBackPressed2();
    }
}
