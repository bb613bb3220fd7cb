/*
 * A CursorLoader that gets its cursor from a YoutubeCursorCreater subclass chosen by the
 * directory, and builds the cursor on the loader's background thread. The creater is made lazily
 * and rebuilt after clean. setService supplies the feed name and type, which loadCursor copies
 * into the creater on every load, so it should be called before a load. The other public methods
 * forward to the creater.
 */
package com.almero.app.video.youtube;

import android.content.Context;
import android.content.CursorLoader;
import android.database.Cursor;
import android.os.Handler;

import com.almero.app.video.util.AppLog;

public class YoutubeCursorLoader extends CursorLoader {

    private YoutubeCursorCreater creater = null;
    private int directory = 0;
    private int serviceType = 0;
    private String serviceName = null;
    protected Handler uiHandler = null;
    protected Context appContext = null;

    @Override
    protected Cursor onLoadInBackground() {
        // CursorLoader calls this off the main thread, so createCursor runs there too.
        return loadCursor();
    }

    public YoutubeCursorLoader(Context context, int directory, Handler uiHandler, String serviceName) {
        super(context);
        AppLog.info("YOUTUBE_LIST", "YoutubeCursorLoader() directory : " + directory);

        appContext = context;
        this.uiHandler = uiHandler;
        this.directory = directory;
        // Created here so that setKeyword and the other forwarders have a creater before the first
        // load.
        createCreater();
    }

    public void setService(int serviceType, String serviceName) {
        AppLog.info("YOUTUBE_LIST", "setServiceInfo() type :" + serviceType + ", name : " + serviceName);
        this.serviceType = serviceType;
        this.serviceName = serviceName;
    }

    @Override
    protected void onForceLoad() {
        AppLog.info("YOUTUBE_LIST", "onForceLoad()");
        super.onForceLoad();
    }

    protected Cursor loadCursor() {
        AppLog.info("YOUTUBE_LIST", "onLoadInBackground()");
        // Rebuilds the creater if clean has set it to null since the last load.
        createCreater();
        creater.setFeedId(this.serviceName);
        creater.setSubType(this.serviceType);
        return creater.createCursor();
    }

    @Override
    public void onCanceled(Cursor cursor) {
        AppLog.info("YOUTUBE_LIST", "onCanceled()");
        super.onCanceled(cursor);
    }

    @Override
    protected void onStartLoading() {
        AppLog.info("YOUTUBE_LIST", "onStartLoading()");

        super.onStartLoading();
    }

    @Override
    protected void onStopLoading() {
        AppLog.info("YOUTUBE_LIST", "onStopLoading()");
        super.onStopLoading();
    }

    @Override
    protected void onReset() {
        AppLog.info("YOUTUBE_LIST", "onReset()");
        super.onReset();
    }

    @Override
    protected void onAbandon() {
        AppLog.info("YOUTUBE_LIST", "onAbandon()");
        super.onAbandon();
    }

    private void createCreater() {
        if (creater == null) {
            // 6, 7 and 8 select the three list kinds; any other value leaves creater null.
            switch (directory) {
            case 6: // online
                AppLog.info("YOUTUBE_LIST", "m_Directory == Directory.ONLINE");
                creater = new YoutubeListLoader(appContext, uiHandler);
                break;
            case 7: // online sub list
                AppLog.info("YOUTUBE_LIST", "m_Directory == Directory.ONLINESUB");
                creater = new YoutubeUserListLoader(appContext, uiHandler);
                break;
            case 8: // online search
                AppLog.info("YOUTUBE_LIST", "m_Directory == Directory.ONLINESEARCH");
                creater = new YoutubeListLoader2(appContext, uiHandler);
                break;
            }
        }
    }

    public void setKeyword(String keyword) {
        creater.setKeyword2(keyword);
    }

    public void setScrollEnd(boolean scrollEndState) {
        creater.setScrollEnd(scrollEndState);
    }

    public void updateData() {
        if (creater != null) {
            creater.updateData2();
        } else {
            AppLog.error("YOUTUBE_LIST", "m_YoutubeCursorCreater == null");
        }
    }

    public void updateLogInOut(boolean loginState) {
        creater.updateLogInOut2(loginState);
    }

    /**
     * Only closes the cursor and resets paging; the creater and its loader stay for the next load.
     */
    public void cancelThread() {
        creater.closeCursor();
    }

    public void clean() {
        creater.clean3();
        // Nulling the creater makes the next load build a fresh one with a new FeedLoader, because
        // clean3 dropped the old loader.
        creater = null;
    }
}
