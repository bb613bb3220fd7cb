package com.almero.app.video.youtube.request;

import android.database.Cursor;
import android.net.Uri;

import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.ChannelDetails;
import com.almero.app.video.youtube.cursor.CommentsResponse;
import com.almero.app.video.youtube.cursor.FeedResponse;
import com.almero.app.video.youtube.cursor.SearchResponse;
import com.almero.app.video.youtube.cursor.UserFeedResponse;
import com.almero.app.video.youtube.cursor.VideoCursor;
import com.almero.app.video.youtube.cursor.VideoDetails;
import com.almero.app.video.youtube.parser.BaseParser;
import com.almero.app.video.youtube.parser.XmlThumbnailParser;

/**
 * The lists' access to the feed server: builds the feed URL of a list id, starts it on the
 * RequestManager and turns the parsed response into VideoCursor rows. Results reach the listener
 * on the fetch thread, and the cursor methods read that thread's parser, so they are called from
 * the listener.
 * <p>
 * List ids: 2 most popular, 3 most discussed, 4 recently featured, 13 top rated, 5
 * recommendations, 6 favorites, 7 watch later, 12 watch history, 8 subscriptions, 10 a user's
 * uploads, 11 search, 14 the account's playlists, 15 one playlist.
 */
public class FeedLoader {

    /** System property naming the feed server's base URL, ending in "/". */
    public static final String BASE_URL_PROPERTY = "youtube.feeds.url";

    public static String getBaseUrl() {
        return System.getProperty(BASE_URL_PROPERTY, "https://gdata.youtube.com/feeds/api/");
    }

    private final RequestManager manager = new RequestManager(null);
    private String userName = null;
    private String feedOwner = null;
    private int startIndex = 1;
    private int maxResults = 20;
    private boolean ready = false;

    public void cancel() {
        manager.cancelAll();
    }

    public void setAuthToken(String token) {
        manager.setAuthToken(token);
    }

    public void setUserName(String name) {
        userName = name;
    }

    public void setFeedOwner(String owner) {
        feedOwner = owner;
    }

    public void setPageRange(int start, int count) {
        startIndex = start;
        maxResults = count;
    }

    /** True once the category requests have been started. */
    public boolean isReady() {
        return ready;
    }

    /** The parser type that reads the feed of a list id. */
    static int parserType(int id) {
        switch (id) {
        case 6:
        case 7:
        case 12:
            return 2;
        case 8:
            return 5;
        case 14:
            return 3;
        case 15:
            return 4;
        default:
            return 1;
        }
    }

    /** The feed URL of a list id for the current page range; null for an unknown id. */
    String buildUrl(int id, String keyword) {
        String path;
        switch (id) {
        case 2: path = "standardfeeds/most_popular"; break;
        case 3: path = "standardfeeds/most_discussed"; break;
        case 4: path = "standardfeeds/recently_featured"; break;
        case 13: path = "standardfeeds/top_rated"; break;
        case 5: path = "users/default/recommendations"; break;
        case 6: path = "users/default/favorites"; break;
        case 7: path = "users/default/watch_later"; break;
        case 12: path = "users/default/watch_history"; break;
        case 8: path = "users/default/subscriptions"; break;
        case 14: path = "users/default/playlists"; break;
        case 10: path = "users/" + Uri.encode(userName) + "/uploads"; break;
        case 15: path = "playlists/" + Uri.encode(feedOwner); break;
        case 11: path = "videos"; break;
        default:
            AppLog.error("YoutubeVideo", "unknown feed: " + id);
            return null;
        }
        Uri.Builder builder = Uri.parse(getBaseUrl() + path).buildUpon().appendQueryParameter("v", "2");
        if (parserType(id) != 5) {
            builder.appendQueryParameter("alt", "jsonc");
        }
        if (keyword != null) {
            builder.appendQueryParameter("q", keyword);
        }
        return builder.appendQueryParameter("start-index", String.valueOf(startIndex))
                .appendQueryParameter("max-results", String.valueOf(maxResults)).build().toString();
    }

    public void requestFeed(int type, Callbacks.ResponseListener listener) {
        manager.setListener(listener);
        manager.startRequest(buildUrl(type, null), parserType(type));
    }

    public void requestSearch(int type, String keyword, Callbacks.ResponseListener listener) {
        manager.setListener(listener);
        manager.startRequest(buildUrl(type, keyword), parserType(type));
    }

    /** One row per category name; the rows get their first video from startService. */
    public Cursor getCursorForAll(String[] titles) {
        return new VideoCursor(titles);
    }

    public Cursor getCursorForPublic(String[] titles) {
        return new VideoCursor(titles);
    }

    /** Requests the first count ids of the category list, each result going to the row of its index. */
    public void startService(int[] ids, int count, Callbacks.ResponseListener listener) {
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = i;
        }
        startCategories(ids, count, listener, rows, false);
    }

    public void restartService(int[] ids, int count, Callbacks.ResponseListener listener, int[] rows,
            boolean reset) {
        startCategories(ids, count, listener, rows, reset);
    }

    /** Adds a row per title and requests their ids into those rows. */
    public Cursor reloadCursor(VideoCursor cursor, int[] ids, int count, String[] titles,
            Callbacks.ResponseListener listener) {
        int first = cursor.getCount();
        cursor.addEntries(titles);
        int[] rows = new int[count];
        for (int i = 0; i < count; i++) {
            rows[i] = first + i;
        }
        startCategories(ids, count, listener, rows, true);
        return cursor;
    }

    private void startCategories(int[] ids, int count, Callbacks.ResponseListener listener, int[] rows,
            boolean reset) {
        if (count <= 0) {
            return;
        }
        String[] urls = new String[count];
        int[] types = new int[count];
        Integer[] args = new Integer[count];
        for (int i = 0; i < count; i++) {
            urls[i] = buildUrl(ids[i], null);
            types[i] = parserType(ids[i]);
            args[i] = rows[i];
        }
        manager.setListener(listener);
        if (reset) {
            manager.startMultiRequestReset(urls, types, args, true);
        } else {
            manager.startMultiRequest(urls, types, args);
        }
        ready = true;
    }

    /** The total of the feed just parsed on this fetch thread; 0 without one. */
    public int getTotalCount() {
        BaseParser parser = manager.getCurrentParser();
        return parser != null ? parser.getTotalItems() : 0;
    }

    /** A cursor over the feed just parsed on this fetch thread; null without one. */
    public Cursor buildCursor() {
        Object data = currentData();
        if (data instanceof CommentsResponse) {
            return new VideoCursor((CommentsResponse) data);
        } else if (data instanceof SearchResponse) {
            return new VideoCursor((SearchResponse) data);
        } else if (data instanceof FeedResponse) {
            return new VideoCursor((FeedResponse) data);
        } else if (data instanceof UserFeedResponse) {
            return new VideoCursor((UserFeedResponse) data);
        } else if (data instanceof VideoDetails) {
            return new VideoCursor((VideoDetails) data);
        } else if (data instanceof ChannelDetails) {
            return new VideoCursor((ChannelDetails) data);
        }
        return null;
    }

    /** Adds the rows of the feed just parsed to cursor and returns it. */
    public Cursor appendCursor(VideoCursor cursor) {
        Object data = currentData();
        if (data instanceof CommentsResponse) {
            cursor.addVideoFeed((CommentsResponse) data);
        } else if (data instanceof SearchResponse) {
            cursor.addSearchFeed((SearchResponse) data);
        } else if (data instanceof FeedResponse) {
            cursor.addPlaylistFeed((FeedResponse) data);
        } else if (data instanceof UserFeedResponse) {
            cursor.addChannelFeed((UserFeedResponse) data);
        } else if (data instanceof VideoDetails) {
            cursor.addTopRatedFeed((VideoDetails) data);
        } else if (data instanceof ChannelDetails) {
            cursor.addUserFeed((ChannelDetails) data);
        }
        return cursor;
    }

    /** Replaces a category row with the first video of its feed; the row keeps its name. */
    public void updateEntry(VideoCursor cursor, int row, int categoryId) {
        Object data = currentData();
        if (data instanceof CommentsResponse) {
            cursor.replaceWithVideoFeed(0, row, (CommentsResponse) data);
        } else if (data instanceof SearchResponse) {
            cursor.replaceWithSearchFeed(0, row, (SearchResponse) data);
        } else if (data instanceof FeedResponse) {
            cursor.replaceWithPlaylistFeed(0, row, (FeedResponse) data);
        } else if (data instanceof UserFeedResponse) {
            cursor.replaceWithChannelFeed(0, row, (UserFeedResponse) data);
        } else if (data instanceof VideoDetails) {
            cursor.replaceWithTopRatedFeed(0, row, (VideoDetails) data);
        } else if (data instanceof ChannelDetails) {
            cursor.replaceWithUserFeed(0, row, (ChannelDetails) data);
        }
    }

    /** Sets the thumbnail of row index from the profile just parsed on this fetch thread. */
    public void updateItem(VideoCursor cursor, int index, int type) {
        XmlThumbnailParser profile = manager.getCurrentProfileParser();
        if (profile != null) {
            cursor.setContent(index, profile.getUrl());
        }
    }

    private Object currentData() {
        BaseParser parser = manager.getCurrentParser();
        return parser != null ? parser.getData() : null;
    }
}
