/*
 * Base for the YouTube list cursor builders. It keeps the FeedLoader, the handler that results are
 * posted to, the paging state and the category tables. Subclasses build the cursor in createCursor
 * and react to loader replies in onMessage. Replies reach onMessage through ApiEventForwarder,
 * which handles a few error codes itself by posting delayed handler messages. closeCursor ends a
 * query but keeps the loader for reuse, while clean3 drops both the loader and the cursor.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.database.Cursor;
import android.os.Handler;
import android.os.Message;

import com.almero.app.movie.R;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.VideoCursor;
import com.almero.app.video.youtube.request.Callbacks;
import com.almero.app.video.youtube.request.FeedLoader;

public abstract class YoutubeCursorCreater {
    /**
     * Static, so shared by every instance. The titles are rebuilt on each construction, but
     * allCategoryIds keeps the array from the first construction because it is only assigned while
     * null.
     */
    public static String[] allCategoryTitles = null;
    public static int[] allCategoryIds = null;

    protected Handler handler = null;
    protected Context context = null;
    protected FeedLoader api = null;
    protected VideoCursor cursor = null;
    /**
     * Page counter, starting at 1; setKeyword2 and closeCursor reset it, and sendDelayedMessage
     * passes it as arg2.
     */
    protected int pageIndex = 1;
    protected boolean scrollEnd = false;
    protected String[] loginCategoryTitles = null;
    protected String[] publicCategoryTitles = null;
    protected int subType = 0;
    protected String feedId = null;
    /**
     * Start index for the query; setKeyword2 also resets it to 1.
     */
    protected int startIndex = 1;

    protected String keyword = null;
    protected int[] loginCategoryIds = null;
    protected int[] publicCategoryIds = null;

    public YoutubeCursorCreater(Context context, Handler handler) {
        AppLog.info("YOUTUBE_LIST", "new YoutubeCursorCreater ");
        if (this.api == null) {
            this.api = new FeedLoader();
        }

        this.handler = handler;
        this.context = context;
        initCategoryTitles();
        initCategoryIds();
    }

    private void initCategoryTitles() {
        // With the feature on, play_list is appended to the all and login lists, giving 9 and 5
        // titles instead of 8 and 4; the public list is the same in both cases.
        if (YoutubeUtils.isFeatureEnabled()) {
            allCategoryTitles = new String[] { context.getResources().getString(R.string.recently_featured), context.getResources().getString(R.string.most_popular),
                    context.getResources().getString(R.string.top_rated), context.getResources().getString(R.string.most_discussed), context.getResources().getString(R.string.watch_history), context.getResources().getString(R.string.favorites),
                    context.getResources().getString(R.string.water_later), context.getResources().getString(R.string.subscriptions), context.getResources().getString(R.string.play_list) };
            loginCategoryTitles = new String[] { context.getResources().getString(R.string.watch_history), context.getResources().getString(R.string.favorites),
                    context.getResources().getString(R.string.water_later), context.getResources().getString(R.string.subscriptions), context.getResources().getString(R.string.play_list) };
            publicCategoryTitles = new String[] { context.getResources().getString(R.string.recently_featured), context.getResources().getString(R.string.most_popular),
                    context.getResources().getString(R.string.top_rated), context.getResources().getString(R.string.most_discussed) };
        } else {
            allCategoryTitles = new String[] { context.getResources().getString(R.string.recently_featured), context.getResources().getString(R.string.most_popular),
                    context.getResources().getString(R.string.top_rated), context.getResources().getString(R.string.most_discussed), context.getResources().getString(R.string.watch_history),
                    context.getResources().getString(R.string.favorites), context.getResources().getString(R.string.water_later), context.getResources().getString(R.string.subscriptions) };
            loginCategoryTitles = new String[] { context.getResources().getString(R.string.watch_history), context.getResources().getString(R.string.favorites),
                    context.getResources().getString(R.string.water_later), context.getResources().getString(R.string.subscriptions) };
            publicCategoryTitles = new String[] { context.getResources().getString(R.string.recently_featured), context.getResources().getString(R.string.most_popular),
                    context.getResources().getString(R.string.top_rated), context.getResources().getString(R.string.most_discussed) };
        }
    }

    // Category ids in the same order as the category titles
    private void initCategoryIds() {
        // Each id sits at the same index as its title, e.g. allCategoryIds[4] is 12 and
        // allCategoryTitles[4] is watch_history. The two branches differ only by the trailing 14,
        // which is paired with play_list.
        if (YoutubeUtils.isFeatureEnabled()) {
            if (allCategoryIds == null) {
                allCategoryIds = new int[] { 4, 2, 13, 3, 12,
                        6, 7, 8, 14 };
            }
            if (loginCategoryIds == null) {
                loginCategoryIds = new int[] { 12, 6, 7, 8,
                        14 };
            }
            if (publicCategoryIds == null) {
                publicCategoryIds = new int[] { 4, 2, 13, 3 };
            }
        } else {
            if (allCategoryIds == null) {
                allCategoryIds = new int[] { 4, 2, 13, 3, 12,
                        6, 7, 8 };
            }
            if (loginCategoryIds == null) {
                loginCategoryIds = new int[] { 12, 6, 7, 8 };
            }
            if (publicCategoryIds == null) {
                publicCategoryIds = new int[] { 4, 2, 13, 3 };
            }
        }
    }

    /**
     * Field initializers run before the constructor body, so this forwarder exists before api and
     * handler are assigned; it reads them only when a reply comes in.
     */
    Callbacks.ResponseListener callback = new ApiEventForwarder(this);

    protected void setFeedId(String feedID) {
        this.feedId = feedID;
    }

    protected void setSubType(int subType) {
        this.subType = subType;
    }

    protected void setKeyword2(String keyword) {
        AppLog.info("YOUTUBE_LIST", "setKeyword()  keyword : " + keyword);
        // A new keyword restarts paging at the first page.
        this.pageIndex = 1;
        this.startIndex = 1;
        this.keyword = keyword;
    }

    protected void setScrollEnd(boolean scrollEndState) {
        AppLog.info("YOUTUBE_LIST", "m_bScrollEndState : " + scrollEndState);
        this.scrollEnd = scrollEndState;
    }

    protected void updateData2() {
        AppLog.info("YOUTUBE_LIST", "updateData()");
    }

    protected void updateLogInOut2(boolean loginState) {
        AppLog.info("YOUTUBE_LIST", "updateLogInOut()");
    }

    protected Cursor getCursor() {
        return cursor;
    }

    protected void cancelThread() {
        AppLog.info("YOUTUBE_LIST", "threadCancel() !!!!!!!!!!");
        if (this.api != null) {
            this.api.cancel();
        }
    }

    /**
     * Cancels the loader's request and frees the cursor but keeps api, so a new query can run on
     * the same loader. Paging restarts at page 1 whether or not a cursor existed.
     */
    protected void closeCursor() {
        if (cursor != null) {
            this.api.cancel();
            this.cursor.close();
            this.cursor = null;
        }

        this.pageIndex = 1;
    }

    protected void clean3() {
        AppLog.info("YOUTUBE_LIST", "clean()");

        if (this.api != null) {
            AppLog.info("YOUTUBE_LIST", "m_YoutubeApi.cancelRequest() !!!!!!!!!!");
            // api becomes null here, so ApiEventForwarder stops posting the network and
            // unlinked-account messages for this instance.
            this.api.cancel();
            this.api = null;
        }

        if (this.cursor != null) {
            this.cursor.close();
            this.cursor = null;
        }
    }

    /**
     * Runs on the loader's background thread via YoutubeCursorLoader.loadCursor, after feedId and
     * subType are set.
     */
    protected abstract Cursor createCursor();

    /**
     * Receives each reply code that ApiEventForwarder does not handle itself (every code except
     * -7, -4 and -1), with its data.
     */
    protected abstract void onMessage(int what, Object payload);

    protected void sendDelayedMessage(int what, int arg1) {
        // Removing pending messages with the same what collapses repeats: two network errors
        // within 300 ms reach the handler as one message 6, which carries the pageIndex current
        // when the second was posted.
        handler.removeMessages(what);
        Message msg = handler.obtainMessage();
        msg.what = what;
        msg.arg1 = arg1;
        msg.arg2 = this.pageIndex;
        handler.sendMessageDelayed(msg, 300);
    }

}
