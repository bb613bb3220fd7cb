/*
 * Shows the grid for one service type, pages in more results as the user scrolls, and reacts to
 * result messages from the loading layer. onActivityCreated takes the service type and name from
 * the hosting YtSubFileListActivity, passes them to the loader and attaches a ScrollListener,
 * which shares the scrollState, loadMore, totalCount and nextItemIndex fields with this fragment.
 * A page request goes through restoreLoginState and forceReload, which hands the loadMore flag to
 * the loader. handleResultMessage then records the counts and either reloads the cursor or swaps
 * the activity's content for an empty or channel layout. A logout, or message 6 or 7 with no rows
 * loaded, finishes the activity.
 */
package com.almero.app.video.youtube;

import android.content.Loader;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Message;
import android.text.Html;
import android.text.method.LinkMovementMethod;
import android.view.ContextMenu;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AbsListView.OnScrollListener;
import android.widget.GridView;
import android.widget.TextView;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;

import java.util.Locale;

public class YtSubListFragment extends YoutubeListFragment {

    /**
     * Set in onActivityCreated; showEmptyView, updateLoginState and handleResultMessage all
     * dereference it.
     */
    private YtSubFileListActivity activity = null;

    private final int defaultMode = 0;
    private final int firstMode = 1;
    private final int secondMode = 2;

    /**
     * Shared with ScrollListener: TOUCH_SCROLL while the user drags or flings, 2 after scrolling
     * settles, and reset to IDLE whenever a new cursor arrives.
     */
    int scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    /**
     * Set while a page request is outstanding, so repeated idle events start no further reloads;
     * cleared when a result message finds rows in the cursor.
     */
    private boolean pendingData = false;
    boolean loadMore = false;
    /**
     * Both start at 1, so the ScrollListener test totalCount < nextItemIndex is false until the
     * first count message arrives.
     */
    int totalCount = 1;
    int nextItemIndex = 1;
    private int contentType = 0;
    private String serviceName = null;

    @Override
    protected OnlineCursorAdapter createAdapter(int layoutId, GridView grid) {
        return new YoutubeGridAdapter(getActivity(), null, layoutId, grid, directory);
    }

    @Override
    protected YoutubeOptionsMenu createController(YoutubeMessageListener l) {
        return new YoutubeListController(this, l);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        AppLog.i("YOUTUBE_LIST", "onCreate()");
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        AppLog.d("YOUTUBE_LIST", "onActivityCreated()");
        super.onActivityCreated(savedInstanceState);
        // The cast assumes the host is a YtSubFileListActivity; any other host throws
        // ClassCastException here.
        activity = (YtSubFileListActivity) getActivity();

        contentType = activity.getServiceType();
        serviceName = activity.getServiceName();
        loader.setService(contentType, serviceName);
        getGridView().setOnScrollListener(scrollListener);
    }

    @Override
    public Loader onCreateLoader(int id, Bundle args) {
        return super.onCreateLoader(id, args);
    }

    @Override
    public void onStart() {
        AppLog.d("YOUTUBE_LIST", "onStart()");
        super.onStart();
    }

    @Override
    public void onResume() {
        AppLog.d("YOUTUBE_LIST", "onResume()");
        // Applied again on resume, so the loader carries the current service when the fragment
        // returns to the foreground.
        loader.setService(contentType, serviceName);
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        super.onResume();
    }

    @Override
    public void onCursorLoaded(Loader loader, Cursor c) {
        super.onCursorLoaded(loader, c);
        // Resetting to IDLE stops onScroll from arming loadMore until the user touches the grid
        // again.
        scrollState = OnScrollListener.SCROLL_STATE_IDLE;
    }

    @Override
    public void onPause() {
        AppLog.d("YOUTUBE_LIST", "onPause()");
        if(controller != null) {
            controller.onPause();
        }
        super.onPause();
    }

    @Override
    public void onStop() {
        AppLog.d("YOUTUBE_LIST", "onStop()");
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        AppLog.d("YOUTUBE_LIST", "onDestroyView()");
        super.onDestroyView();
    }

    @Override
    public void onDestroy() {
        AppLog.d("YOUTUBE_LIST", "onDestroy()");
        super.onDestroy();
    }

    @Override
    public void onDetach() {
        AppLog.d("YOUTUBE_LIST", "onDetach()");
        super.onDetach();
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo menuInfo) {
        // no context menu for subscriptions
        if (contentType != 8)
            super.onCreateContextMenu(menu, v, menuInfo);
    }

    @Override
    public void forceReload() {
        AppLog.i("YOUTUBE_LIST", "requestCursorChange()");
        if (loader != null) {
            // The loader is told whether this reload is a scroll-end page request before loadMore
            // is cleared, so the flag applies to one reload only.
            loader.setScrollEnd(loadMore);
            loadMore = false;
            super.forceReload();
        }
    }

    final void restoreLoginState() {
        AppLog.i("YOUTUBE_LIST", "m_bIsPendingData : " + pendingData);
        // Guards against a second reload while the first is pending; loadMore is cleared either
        // way, so the next idle event does not retry.
        if (!pendingData) {
            pendingData = true;
            forceReload();
        }
        loadMore = false;
    }

    private boolean showNetworkDialog() {
        boolean ret = false;
        // Returns true only when the current cursor holds at least one row; a null or empty cursor
        // gives false.
        Cursor cursor = getCursor2();
        if (cursor != null) {
            AppLog.i("YOUTUBE_LIST", "cursor.getCount()) : " + cursor.getCount());
            if (cursor.getCount() > 0)
                ret = true;
        } else {
            AppLog.i("YOUTUBE_LIST", "cursor is null");
            ret = false;
        }
        return ret;
    }

    private void showEmptyView(int type) {

        // Replaces the whole activity content, so the grid is no longer shown; types other than 6,
        // 7, 8 and 12 keep the layout's default text.
        activity.setContentView(R.layout.youtube_empty_list);

        TextView str = (TextView) activity.findViewById(R.id.youtube_no_list_comment);

        switch (type) {
            case 6:
                str.setText(getResources().getString(R.string.youtube_no_list_favorites));

                break;

            case 7:
                str.setText(getResources().getString(R.string.youtube_no_list_water_later));

                break;

            case 8:
                str.setText(getResources().getString(R.string.youtube_no_list_subscriptions));
                break;
            
            case 12:
                str.setText(getResources().getString(R.string.youtube_no_list_watch_history));
                break;
        }
    }

    @Override
    protected void updateLoginState(boolean state) {
        AppLog.i("YOUTUBE_LIST", "login state : " + state);
        super.saveLoginState(state);
        if (!state) {
            cleanUp();
            activity.finish();
        } else {
            if(loader != null) {
                loader.updateLogInOut(state);
            }
        }
    }

    @Override
    protected void refreshList() {
        AppLog.i("YOUTUBE_LIST", "refresh() ");
        if(loader != null) {
            loader.reset();
            loader.onForceLoad();
        }
    }

    @Override
    protected void handleResultMessage(Message msg) {
        switch (msg.what) {
            case 6:
            case 7:
                // For codes 6 and 7 the screen stays only if rows are already loaded; with none,
                // it cleans up and closes.
                if (showNetworkDialog()) {
                    pendingData = false;
                } else {
                    cleanUp();
                    activity.finish();
                }
                break;

            case 1:
                // arg1 carries the total count and arg2 the next item index. For example, arg1 250
                // is capped to 100, and a later idle scroll with nextItemIndex 101 then stops
                // paging.
                totalCount = msg.arg1;
                nextItemIndex = msg.arg2;
                AppLog.i("YOUTUBE_LIST", "m_TotalCount : " + totalCount + ", m_NextItemIndex : "
                        + nextItemIndex);
                if (totalCount > 100)
                    totalCount = 100;
                
                // A total of 0 or less shows the empty layout for the content type instead of
                // reloading.
                if (totalCount >= 1) {
                    if(loader != null) {
                        forceReload();
                        if (showNetworkDialog()) {
                            pendingData = false;
                        }
                        adapter.notifyDataSetChanged();
                    }
                } else {
                    View emptyView = getGridView().getEmptyView();
                    if (emptyView instanceof TextView) {
                        TextView textView = (TextView) emptyView;
                        textView.setTextColor((getResources().getColor(R.color.list_text_empty_color)));
                        textView.setTextSize(22);
                    }
                    showEmptyView(contentType);
                    setEmptyState(true);
                }

                break;

            case 10:
                activity.setContentView(R.layout.youtube_check_channel);
                TextView str = (TextView) activity
                        .findViewById(R.id.youtube_channel_link);

                String lineOne = getString(R.string.youtube_link_here);
                String lineTwo = getString(R.string.youtube_link_here_etc);
                StringBuilder message = new StringBuilder();

                // For the Korean locale the link comes first and the trailing text follows; other
                // locales put the text before the link.
                if (getResources().getConfiguration().locale.equals(Locale.KOREA))
                    message.append("<font color='#CA4411'><a href=\""
                            + "https://m.youtube.com/create_channel" + "\">" + lineOne
                            + "</a></font>" + lineTwo);
                else
                    message.append(lineTwo + " " + "<font color='#CA4411'>"
                            + "<a href=\"" + "https://m.youtube.com/create_channel" + "\">"
                            + lineOne + "</a>" + "</font>");

                str.setText(Html.fromHtml(message.toString()));
                // Needed so the link inside the HTML text responds to taps.
                str.setMovementMethod(LinkMovementMethod.getInstance());

                setEmptyState(true);

                break;
        }
    }

    /**
     * Created together with the fragment instance and attached to the grid in onActivityCreated.
     */
    private AbsListView.OnScrollListener scrollListener = new ScrollListener(this);

    @Override
    protected void cleanUp() {
        super.cleanUp();
    }
}
