/*
 * Exposes a list of VideoInfo rows through Android's AbstractCursor interface, building the rows
 * from several kinds of parsed YouTube responses or from plain author names. Each constructor
 * fills the shared mInfo list by running the parse method that matches its response type. The add
 * methods append more parsed rows, and the replace methods rebuild one row from one response entry
 * while keeping that row's author. Readers move the cursor with AbstractCursor's position calls,
 * then read fields through getString and getInt, which pick VideoInfo getters by column number.
 * Most feed parsers keep an entry only when hasPlayableUrl finds the URL field that VideoFeature's
 * lock mode selects, and after close the guarded methods return -1, null or true instead of
 * touching data.
 */
package com.almero.app.video.youtube.cursor;

import android.database.AbstractCursor;

import com.almero.app.video.common.VideoFeature;
import com.almero.app.video.util.AppLog;
import com.almero.app.video.youtube.cursor.ResponseBase2.Credits;
import com.almero.app.video.youtube.cursor.ResponseBase2.Owner;
import com.almero.app.video.youtube.cursor.ResponseBase2.Tag;
import com.almero.app.video.youtube.cursor.ResponseBase2.VideoEntry;

import java.util.ArrayList;

/**
 * Row storage lives only in mInfo. AbstractCursor supplies the current position, mPos, which
 * getInt, getString and isNull use to pick the row.
 */
public class VideoCursor extends AbstractCursor {

    private static final String TAG = "Video Youtube";

    /**
     * Raw list of VideoInfo rows in display order, null only after close. Several methods check it
     * for null first, and the setter and replace methods lock on it while they index it.
     */
    private ArrayList                           mInfo;

    /**
     * Names reported by getColumnNames. getInt and getString choose VideoInfo fields by column
     * number on their own; see their switch statements for which field each number yields.
     */
    private static final String[] COLUMN_NAMES = new String[] {
        "_id",
        "item_id",
        "title",
        "duration",
        "content",
        "thumbnail",
        "uploader",
        "category",
        "uploaded",
        "userName",
        "userImage",
        "likeCount",
        "dislikeCount",
        "viewCount",
        "favoriteCount",
        "commentCount",
        "player"
    };

    /**
     * Builds placeholder rows that each carry only an author name, one per array entry in the same
     * order. A replace method can later fill a row while keeping that author. A null array throws
     * at names.length.
     */
    public VideoCursor(String[] names) {
        ArrayList videoInfos = new ArrayList();
        int count = names.length;
        for (int i = 0; i < count; i++) {
            VideoInfo item = new VideoInfo();
            item.setAuthor(names[i]);
            videoInfos.add(i, item);
        }
        mInfo = videoInfos;
    }

    /**
     * The constructors pair by parameter type with one parse method each: UserFeedResponse to
     * parseChannelFeed, ChannelDetails to parseUserFeed, VideoDetails to parseTopRatedFeed,
     * FeedResponse to parsePlaylistFeed, SearchResponse to parseSearchFeed and CommentsResponse to
     * parseVideoFeed. A null response yields an empty cursor rather than a null list.
     */
    public VideoCursor(UserFeedResponse response) {
        mInfo = parseChannelFeed(response);
    }

    public VideoCursor(ChannelDetails response) {
        // mInfo is still null while parseUserFeed runs here, so isDuplicate compares only against
        // rows gathered from this same response.
        mInfo = parseUserFeed(response);
    }

    public VideoCursor(VideoDetails response) {
        mInfo = parseTopRatedFeed(response);
    }

    public VideoCursor(FeedResponse response) {
        mInfo = parsePlaylistFeed(response);
    }

    public VideoCursor(SearchResponse response) {
        mInfo = parseSearchFeed(response);
    }

    public VideoCursor(CommentsResponse response) {
        mInfo = parseVideoFeed(response);
    }

    /**
     * Deletes the row at position and returns the remaining row count, or -1 once closed. The
     * cursor position is not adjusted, so a reader whose position was past the removed row now
     * sees the row that followed its old one.
     */
    public int removeEntry(int position) {
        int ret = -1;
        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        mInfo.remove(position);
        ret = mInfo.size();
        return ret;
    }

    /**
     * Appends author-only rows after the existing ones, in the same way as the String[]
     * constructor, and returns the new row count. A null array is logged and the current count is
     * returned unchanged, which is -1 on a closed cursor.
     */
    public int addEntries(String[] names) {
        int ret = -1;
        if (names == null) {
            AppLog.e(TAG, "bad parameter");
            return getCount();
        }

        ArrayList videoInfos = new ArrayList();
        int count = names.length;
        for (int i = 0; i < count; i++) {
            VideoInfo item = new VideoInfo();
            item.setAuthor(names[i]);
            videoInfos.add(i, item);
        }

        mInfo.addAll(videoInfos);
        ret = mInfo.size();
        return ret;
    }

    /**
     * Each add*Feed method parses its response with the same routine as the matching constructor
     * and appends the result. It returns 0 on success rather than the new count, and -1 only for a
     * null response. A response that parses to nothing still returns 0.
     */
    public int addVideoFeed(CommentsResponse response) {
        int ret = -1;
        if (response == null) {
            return ret;
        }
        // The parse methods return an empty list rather than null, so addAll always receives a
        // list.
        ArrayList videoInfos = parseVideoFeed(response);
        mInfo.addAll(videoInfos);
        ret = 0;
        return ret;
    }

    public int addSearchFeed(SearchResponse response) {
        int ret = -1;
        if (response == null) {
            return ret;
        }

        ArrayList videoInfos = parseSearchFeed(response);
        mInfo.addAll(videoInfos);
        ret = 0;
        return ret;
    }

    public int addPlaylistFeed(FeedResponse response) {
        int ret = -1;
        if (response == null) {
            return ret;
        }

        ArrayList videoInfos = parsePlaylistFeed(response);
        mInfo.addAll(videoInfos);
        ret = 0;
        return ret;
    }

    public int addTopRatedFeed(VideoDetails response) {
        int ret = -1;
        if (response == null) {
            return ret;
        }

        ArrayList videoInfos = parseTopRatedFeed(response);
        mInfo.addAll(videoInfos);
        ret = 0;
        return ret;
    }

    public int addUserFeed(ChannelDetails response) {
        int ret = -1;
        if (response == null) {
            return ret;
        }

        ArrayList videoInfos = parseUserFeed(response);
        mInfo.addAll(videoInfos);
        ret = 0;
        return ret;
    }

    /**
     * parseChannelFeed applies no playable-url filter, so entries are not dropped here for lacking
     * a URL.
     */
    public int addChannelFeed(UserFeedResponse response) {
        int ret = -1;
        if (response == null) {
            return ret;
        }

        ArrayList videoInfos = parseChannelFeed(response);
        mInfo.addAll(videoInfos);
        ret = 0;
        return ret;
    }

    @Override
    public void close() {
        if (mInfo != null) {
            AppLog.d(TAG, "cursor close");
            mInfo.clear();
            mInfo = null;
        }
        super.close();
    }

    @Override
    public String[] getColumnNames() {
        return COLUMN_NAMES;
    }

    @Override
    public int getCount() {
        int ret = -1;
        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        ret = mInfo.size();
        return ret;
    }

    @Override
    public double getDouble(int column) {
        // Only int, long and string reads are supported. Float, double and short reads throw for
        // any column.
        throw new UnsupportedOperationException();
    }

    @Override
    public float getFloat(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public int getInt(int column) {
        int ret = -1;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        // Callers must move the cursor onto a row first, because AbstractCursor starts mPos at -1
        // and ArrayList.get(-1) throws.
        VideoInfo item = (VideoInfo) mInfo.get(mPos);
        if (item == null)
            return ret;

        // Numeric columns map by number: 3 view count, 11 width, 12 height, 13 bitrate, 14 fps, 15
        // format. Any other number, including 0, throws.
        switch (column) {
        case 3:
            ret = item.getViewCount();
            break;

        case 11:
            ret = item.getWidth();
            break;

        case 12:
            ret = item.getHeight();
            break;

        case 13:
            ret = item.getBitrate();
            break;

        case 14:
            ret = item.getFps();
            break;

        case 15:
            ret = item.getFormat();
            break;

        default:
            throw new UnsupportedOperationException();
        }

        return ret;
    }

    @Override
    public long getLong(int column) {
        // Returns the column index itself rather than row data, so column 0, the _id column, reads
        // as 0 on every row.
        return column;
    }

    @Override
    public short getShort(int column) {
        throw new UnsupportedOperationException();
    }

    @Override
    public String getString(int column) {
        String ret = null;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        VideoInfo item = (VideoInfo) mInfo.get(mPos);
        if (item == null)
            return ret;

        // String columns map by number: 1 title, 2 author, 4 description, 5 url, 6 duration, 7
        // category, 8 keywords, 9 license, 10 published date, 16 language. Column 0 and the
        // numeric columns throw here, and an unset field returns whatever its VideoInfo getter
        // gives.
        switch (column) {
        case 1:
            ret = item.getTitle();
            break;

        case 2:
            ret = item.getAuthor();
            break;

        case 4:
            ret = item.getDescription();
            break;

        case 5:
            ret = item.getUrl();
            break;

        case 6:
            ret = item.getDuration();
            break;

        case 7:
            ret = item.getCategory();
            break;

        case 8:
            ret = item.getKeywords();
            break;

        case 9:
            ret = item.getLicense();
            break;

        case 10:
            ret = item.getPublishedDate();
            break;

        case 16:
            ret = item.getLanguage();
            break;

        default:
            throw new UnsupportedOperationException();
        }

        return ret;
    }

    @Override
    public boolean isNull(int column) {
        // Ignores the column. It reports null only when the cursor is closed or the row object
        // itself is null, so a row with an unset title still reads as not null for column 1.
        boolean ret = true;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        VideoInfo item = (VideoInfo) mInfo.get(mPos);
        if (item != null)
            ret = false;

        return ret;
    }

    /*-----------------------------------------------------------------------------------------
     *
     *
     * Requery cursor functions
     *
     *
     *-----------------------------------------------------------------------------------------*/
    public int setUploader(int position, String uploadedDate) {
        // Writes uploadedDate into the row's published date, which getString returns for column
        // 10. Returns 0 on success, and -1 when the cursor is closed, the position is past the end
        // or the row is null.
        int ret = -1;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        // Holding the list keeps the size check and the get/set pair together relative to the
        // other methods that lock mInfo. The add, remove and parse paths do not take this lock.
        synchronized (mInfo) {

            // Only the upper bound is checked, so position must be non-negative.
            if (position >= mInfo.size())
                return ret;

            VideoInfo item = (VideoInfo)mInfo.get(position);
            if (item == null) {
                AppLog.e(TAG, "mInfo.get(index) is null");
                return ret;
            }

            item.setPublishedDate(uploadedDate);
            // set stores the same object back; the setter above has already changed it in place.
            mInfo.set(position, item);
            ret = 0;
        }

        return ret;
    }

    /**
     * Sets the row's URL, which getString returns for column 5. The return codes are the same as
     * setUploader's.
     */
    public int setContent(int position, String url) {
        int ret = -1;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        synchronized (mInfo) {

            if (position >= mInfo.size())
                return ret;

            VideoInfo item = (VideoInfo)mInfo.get(position);
            if (item == null) {
                AppLog.e(TAG, "mInfo.get(index) is null");
                return ret;
            }

            item.setUrl(url);
            mInfo.set(position, item);
            ret = 0;
        }

        return ret;
    }

    /**
     * Rebuilds row position2 from entry position1 of the response, keeping only the old row's
     * author. Returns -1 when closed, when any response level is missing, or when either index is
     * past its list's end. Unlike parseVideoFeed, this keeps the new row even without a playable
     * URL and does not take the author from getContent.
     */
    public int replaceWithVideoFeed(int position1, int position2, CommentsResponse response) {
        int ret = -1;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        if (response == null) {
            AppLog.e(TAG, "bad parameter");
            return ret;
        }

        CommentsResponse.Section section = response.getSection();
        if (section == null)
            return ret;

        CommentsResponse.Section.Item item = section.getItem();
        if (item == null)
            return ret;

        ArrayList feedEntries = item.getEntries();
        if (feedEntries == null)
            return ret;

        // position1 indexes the response's entries, not the cursor rows; position2 is checked
        // against the cursor later, under the lock.
        if (position1 >= feedEntries.size())
            return ret;

        VideoEntry feedEntry = (VideoEntry)feedEntries.get(position1);
        if (feedEntry == null)
            return ret;

        // The field mapping matches parseVideoFeed, plus a published date from getUpdated. Height
        // is fixed at -1.
        VideoInfo newItem = new VideoInfo();
        newItem.setTitle(feedEntry.getId());
        newItem.setViewCount(feedEntry.getWidth());
        newItem.setDuration(feedEntry.getPublished());
        newItem.setPublishedDate(feedEntry.getUpdated());
        newItem.setCategory(feedEntry.getSummary());
        newItem.setKeywords(feedEntry.getTitle());
        newItem.setWidth(feedEntry.getDuration());
        newItem.setHeight(-1);
        newItem.setBitrate(feedEntry.getViewCount());
        newItem.setFps(feedEntry.getFavoriteCount());
        newItem.setFormat(feedEntry.getCommentCount());
        Credits credits = feedEntry.getCredits();
        if (credits != null) {
            newItem.setDescription(credits.getName());
        }

        Tag tag = feedEntry.getOwner();
        if (tag != null) {
            newItem.setUrl(tag.getLabel());
        }

        Owner owner = feedEntry.getTag();
        if (owner != null) {
            newItem.setLanguage(owner.getId());
        }

        // The new row is built outside the lock. Only the bounds check, the author read and the
        // swap need the list held.
        synchronized (mInfo) {

            if (position2 >= mInfo.size())
                return ret;

            VideoInfo info = (VideoInfo)mInfo.get(position2);
            String uploader = info.getAuthor();
            // Copying the author keeps the name that the String[] constructor or addEntries put in
            // this row.
            newItem.setAuthor(uploader);

            mInfo.set(position2, newItem);
            ret = 0;
        }

        return ret;
    }

    /**
     * Same flow as replaceWithVideoFeed, but position1 indexes thumbnails whose getImage holds the
     * VideoEntry. A null thumbnail or a null image returns -1.
     */
    public int replaceWithSearchFeed(int position1, int position2, SearchResponse response) {
        int ret = -1;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        if (response == null) {
            AppLog.e(TAG, "bad parameter");
            return ret;
        }

        SearchResponse.Section section = response.getSection();
        if (section == null)
            return ret;

        SearchResponse.Section.Item item = section.getItem();
        if (item == null)
            return ret;

        ArrayList feedThumbnails = item.getEntries();
        if (feedThumbnails == null)
            return ret;

        if (position1 >= feedThumbnails.size())
            return ret;

        SearchResponse.Section.Item.Thumbnail feedThumbnail = (SearchResponse.Section.Item.Thumbnail)feedThumbnails.get(position1);
        if (feedThumbnail == null)
            return ret;

        VideoEntry feedEntry = feedThumbnail.getImage();
        if (feedEntry == null)
            return ret;

        VideoInfo newItem = new VideoInfo();
        newItem.setTitle(feedEntry.getId());
        newItem.setViewCount(feedEntry.getWidth());
        newItem.setDuration(feedEntry.getPublished());
        newItem.setPublishedDate(feedEntry.getUpdated());
        newItem.setCategory(feedEntry.getSummary());
        newItem.setKeywords(feedEntry.getTitle());
        newItem.setWidth(feedEntry.getDuration());
        newItem.setHeight(-1);
        newItem.setBitrate(feedEntry.getViewCount());
        newItem.setFps(feedEntry.getFavoriteCount());
        newItem.setFormat(feedEntry.getCommentCount());
        Credits credits = feedEntry.getCredits();
        if (credits != null) {
            newItem.setDescription(credits.getName());
        }

        Tag tag = feedEntry.getOwner();
        if (tag != null) {
            newItem.setUrl(tag.getLabel());
        }

        Owner owner = feedEntry.getTag();
        if (owner != null) {
            newItem.setLanguage(owner.getId());
        }

        synchronized (mInfo) {

            if (position2 >= mInfo.size())
                return ret;

            VideoInfo info = (VideoInfo)mInfo.get(position2);
            String uploader = info.getAuthor();
            newItem.setAuthor(uploader);

            mInfo.set(position2, newItem);
            ret = 0;
        }

        return ret;
    }

    /**
     * Reads entry position1 from the FeedResponse thumbnail list and maps the thumbnail's
     * VideoEntry field for field as replaceWithVideoFeed does, then swaps it into row position2
     * with the old author.
     */
    public int replaceWithPlaylistFeed(int position1, int position2, FeedResponse response) {
        int ret = -1;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        if (response == null) {
            AppLog.e(TAG, "bad parameter");
            return ret;
        }

        FeedResponse.Section section = response.getSection();
        if (section == null)
            return ret;

        FeedResponse.Section.Item item = section.getItem();
        if (item == null)
            return ret;

        ArrayList feedThumbnails = item.getEntries();
        if (feedThumbnails == null)
            return ret;

        if (position1 >= feedThumbnails.size())
            return ret;

        FeedResponse.Section.Item.Thumbnail feedThumbnail = (FeedResponse.Section.Item.Thumbnail)feedThumbnails.get(position1);
        if (feedThumbnail == null)
            return ret;

        VideoEntry feedEntry = feedThumbnail.getImage();
        VideoInfo newItem = new VideoInfo();
        newItem.setTitle(feedEntry.getId());
        newItem.setViewCount(feedEntry.getWidth());
        newItem.setDuration(feedEntry.getPublished());
        newItem.setPublishedDate(feedEntry.getUpdated());
        newItem.setCategory(feedEntry.getSummary());
        newItem.setKeywords(feedEntry.getTitle());
        newItem.setWidth(feedEntry.getDuration());
        newItem.setHeight(-1);
        newItem.setBitrate(feedEntry.getViewCount());
        newItem.setFps(feedEntry.getFavoriteCount());
        newItem.setFormat(feedEntry.getCommentCount());
        Credits credits = feedEntry.getCredits();
        if (credits != null) {
            newItem.setDescription(credits.getName());
        }

        Tag tag = feedEntry.getOwner();
        if (tag != null) {
            newItem.setUrl(tag.getLabel());
        }

        Owner owner = feedEntry.getTag();
        if (owner != null) {
            newItem.setLanguage(owner.getId());
        }

        synchronized (mInfo) {

            if (position2 >= mInfo.size())
                return ret;

            VideoInfo info = (VideoInfo)mInfo.get(position2);
            String uploader = info.getAuthor();
            newItem.setAuthor(uploader);

            mInfo.set(position2, newItem);
            ret = 0;
        }

        return ret;

    }

    /**
     * Rebuilds row position2 from page item position1, filling only the title, the license from
     * the owner's display name, and the URL from the thumbnail string. Unlike parseTopRatedFeed,
     * the author comes from the old row, not the owner id.
     */
    public int replaceWithTopRatedFeed(int position1, int position2, VideoDetails response) {
        int ret = -1;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        if (response == null) {
            AppLog.e(TAG, "bad parameter");
            return ret;
        }


        VideoDetails.Page page = response.getPage();
        if (page == null)
            return ret;

        ArrayList pageItems = page.getItems();
        if (pageItems == null)
            return ret;

        if (position1 >= pageItems.size())
            return ret;

        VideoDetails.Page.PageItem pageItem = (VideoDetails.Page.PageItem)pageItems.get(position1);
        if (pageItem == null)
            return ret;

        VideoInfo newItem = new VideoInfo();
        newItem.setTitle(pageItem.getTitle());
        // The owner is optional. Without it the license stays unset.
        if (pageItem.getOwner() != null) {
            newItem.setLicense(pageItem.getOwner().getDisplayName());
        }

        String strThumbnail = pageItem.getThumbnail();
        if (strThumbnail != null) {
            AppLog.i(TAG, "thumbnail: " + strThumbnail);
            newItem.setUrl(strThumbnail);
        }

        synchronized (mInfo) {

            if (position2 >= mInfo.size())
                return ret;

            VideoInfo info = (VideoInfo)mInfo.get(position2);
            String uploader = info.getAuthor();
            newItem.setAuthor(uploader);

            mInfo.set(position2, newItem);
            ret = 0;
        }

        return ret;
    }

    /**
     * Uses parseUserFeed's mapping without its duplicate and playable-url checks, and keeps the
     * old row's author instead of the page item's author.
     */
    public int replaceWithUserFeed(int position1, int position2, ChannelDetails response) {
        int ret = -1;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        if (response == null) {
            AppLog.e(TAG, "bad parameter");
            return ret;
        }

        ChannelDetails.Page page = response.getPage();
        if (page == null)
            return ret;

        ArrayList pageItems = page.getItems();
        if (pageItems == null)
            return ret;

        if (position1 >= pageItems.size())
            return ret;

        ChannelDetails.Page.PageItem pageItem = (ChannelDetails.Page.PageItem)pageItems.get(position1);
        if (pageItem == null)
            return ret;

        VideoInfo newItem = new VideoInfo();
        newItem.setTitle(pageItem.getTitle());

        MetadataBase.Source source = pageItem.getSource();
        if (source != null) {
            newItem.setDescription(source.getValue());
        }

        // When a record is present, its title replaces the page item's title set just above, and
        // it supplies the duration, language and URL.
        if (pageItem.getRecord() != null) {
            newItem.setTitle(pageItem.getRecord().getTitle());
            newItem.setDuration(pageItem.getRecord().getDuration());
            newItem.setLanguage(pageItem.getRecord().getLanguage());

            if (pageItem.getRecord().getOwner() != null) {
                newItem.setUrl(pageItem.getRecord().getOwner().getValue());
            }
        }

        synchronized (mInfo) {

            if (position2 >= mInfo.size())
                return ret;

            VideoInfo info = (VideoInfo)mInfo.get(position2);
            String uploader = info.getAuthor();
            newItem.setAuthor(uploader);

            mInfo.set(position2, newItem);
            ret = 0;
        }

        return ret;
    }

    /**
     * Fills only the title, plus the URL from the tag label, from entry position1. The author
     * comes from the old row rather than from the entry.
     */
    public int replaceWithChannelFeed(int position1, int position2, UserFeedResponse response) {
        int ret = -1;

        if (mInfo == null) {
            AppLog.e(TAG, "mInfo is null");
            return ret;
        }

        if (response == null) {
            AppLog.e(TAG, "bad parameter");
            return ret;
        }

        UserFeedResponse.Section section = response.getSection();
        if (section == null)
            return ret;

        UserFeedResponse.Section.Item item = section.getItem();
        if (item == null)
            return ret;

        ArrayList feedEntries = item.getEntries();
        if (feedEntries == null)
            return ret;

        if (position1 >= feedEntries.size())
            return ret;

        UserFeedResponse.Section.Item.Entry feedEntry = (UserFeedResponse.Section.Item.Entry)feedEntries.get(position1);
        if (feedEntry == null)
            return ret;

        VideoInfo newItem = new VideoInfo();
        newItem.setTitle(feedEntry.getTitle());

        Tag tag = feedEntry.getTag();
        if (tag != null) {
            newItem.setUrl(tag.getLabel());
        }

        synchronized (mInfo) {

            if (position2 >= mInfo.size())
                return ret;

            VideoInfo info = (VideoInfo)mInfo.get(position2);
            String author = info.getAuthor();
            newItem.setAuthor(author);

            mInfo.set(position2, newItem);
            ret = 0;
        }

        return ret;
    }

    /*-----------------------------------------------------------------------------------------
     *
     *
     * Private functions
     *
     *
     *-----------------------------------------------------------------------------------------*/

    private boolean hasPlayableUrl(VideoInfo info) {
        // In lock mode a row counts as playable when its language field is set, which the parsers
        // fill from the owner id or the record language. Otherwise it needs the description field,
        // filled from the credits name or the source value. For example, an entry with credits but
        // no tag passes outside lock mode and is dropped in lock mode.
        boolean ret = false;

        if (VideoFeature.isLockMode()) {
            if (info.getLanguage() != null)
                ret = true;     // player url is set.
        } else {
            if (info.getDescription() != null)
                ret = true;     // content url is set.
        }

        return ret;
    }

    /**
     * Walks the response's section, item and entry list, and a missing level at any step gives an
     * empty list. Each entry becomes a VideoInfo that is kept only if hasPlayableUrl accepts it.
     */
    private ArrayList parseVideoFeed(CommentsResponse response) {
        ArrayList items = new ArrayList();

        if (response == null) {
            return items;
        }

        int count = 0;
        CommentsResponse.Section section = response.getSection();
        if (section == null)
            return items;

        CommentsResponse.Section.Item item = section.getItem();
        if (item == null)
            return items;

        ArrayList feedEntries = item.getEntries();
        if (feedEntries == null)
            return items;

        count = feedEntries.size();
        int itemsCount = 0;
        for (int i = 0; i < count; i++) {
            VideoInfo newItem = new VideoInfo();
            VideoEntry feedEntry = (VideoEntry)feedEntries.get(i);

            // Field mapping: id to title, content to author, width to view count, published to
            // duration, summary to category, title to keywords, duration to width, and the view,
            // favorite and comment counts to bitrate, fps and format.
            newItem.setTitle(feedEntry.getId());
            newItem.setAuthor(feedEntry.getContent());
            newItem.setViewCount(feedEntry.getWidth());
            newItem.setDuration(feedEntry.getPublished());
            newItem.setCategory(feedEntry.getSummary());
            newItem.setKeywords(feedEntry.getTitle());
            newItem.setWidth(feedEntry.getDuration());
            newItem.setHeight(-1);
            newItem.setBitrate(feedEntry.getViewCount());
            newItem.setFps(feedEntry.getFavoriteCount());
            newItem.setFormat(feedEntry.getCommentCount());
            Credits credits = feedEntry.getCredits();
            if (credits != null) {
                newItem.setDescription(credits.getName());
            }

            Tag tag = feedEntry.getOwner();
            if (tag != null) {
                newItem.setUrl(tag.getLabel());
            }

            Owner owner = feedEntry.getTag();
            if (owner != null) {
                newItem.setLanguage(owner.getId());
            }

            // Kept rows go in at itemsCount, so the list has no gaps. With three entries where
            // only the second lacks the needed field, rows 0 and 1 hold entries 0 and 2.
            if (hasPlayableUrl(newItem)) {
                items.add(itemsCount, newItem);
                itemsCount++;
            }
        }
        return items;
    }

    /**
     * Uses the same mapping and playable-url filter as parseVideoFeed, but each list element is a
     * thumbnail that wraps the VideoEntry. Null thumbnails are skipped.
     */
    private ArrayList parseSearchFeed(SearchResponse response) {

        ArrayList items = new ArrayList();

        if (response == null) {
            return items;
        }

        int count = 0;
        SearchResponse.Section section = response.getSection();
        if (section == null)
            return items;

        SearchResponse.Section.Item item = section.getItem();
        if (item == null)
            return items;

        ArrayList feedThumbnails = item.getEntries();
        if (feedThumbnails == null)
            return items;

        count = feedThumbnails.size();
        int itemsCount = 0;
        for (int i = 0; i < count; i++) {
            SearchResponse.Section.Item.Thumbnail feedThumbnail = (SearchResponse.Section.Item.Thumbnail)feedThumbnails.get(i);
            if (feedThumbnail == null)
                continue;

            VideoEntry feedEntry = feedThumbnail.getImage();
            VideoInfo newItem = new VideoInfo();
            newItem.setTitle(feedEntry.getId());
            newItem.setAuthor(feedEntry.getContent());
            newItem.setViewCount(feedEntry.getWidth());
            newItem.setDuration(feedEntry.getPublished());
            newItem.setCategory(feedEntry.getSummary());
            newItem.setKeywords(feedEntry.getTitle());
            newItem.setWidth(feedEntry.getDuration());
            newItem.setHeight(-1);
            newItem.setBitrate(feedEntry.getViewCount());
            newItem.setFps(feedEntry.getFavoriteCount());
            newItem.setFormat(feedEntry.getCommentCount());
            Credits credits = feedEntry.getCredits();
            if (credits != null) {
                newItem.setDescription(credits.getName());
            }

            Tag tag = feedEntry.getOwner();
            if (tag != null) {
                newItem.setUrl(tag.getLabel());
            }

            Owner owner = feedEntry.getTag();
            if (owner != null) {
                newItem.setLanguage(owner.getId());
            }

            if (hasPlayableUrl(newItem)) {
                items.add(itemsCount, newItem);
                itemsCount++;
            }
        }

        return items;
    }

    /**
     * FeedResponse counterpart of parseSearchFeed, with the same skipping of null thumbnails, the
     * same field mapping and the same playable-url filter.
     */
    private ArrayList parsePlaylistFeed(FeedResponse response) {
        ArrayList items = new ArrayList();

        if (response == null) {
            return items;
        }

        int count = 0;
        FeedResponse.Section section = response.getSection();
        if (section == null)
            return items;

        FeedResponse.Section.Item item = section.getItem();
        if (item == null)
            return items;

        ArrayList feedThumbnails = item.getEntries();
        if (feedThumbnails == null)
            return items;

        count = feedThumbnails.size();
        int itemsCount = 0;
        for (int i = 0; i < count; i++) {
            FeedResponse.Section.Item.Thumbnail feedThumbnail = (FeedResponse.Section.Item.Thumbnail)feedThumbnails.get(i);
            if (feedThumbnail == null)
                continue;

            VideoEntry feedEntry = feedThumbnail.getImage();
            VideoInfo newItem = new VideoInfo();
            newItem.setTitle(feedEntry.getId());
            newItem.setAuthor(feedEntry.getContent());
            newItem.setViewCount(feedEntry.getWidth());
            newItem.setDuration(feedEntry.getPublished());
            newItem.setCategory(feedEntry.getSummary());
            newItem.setKeywords(feedEntry.getTitle());
            newItem.setWidth(feedEntry.getDuration());
            newItem.setHeight(-1);
            newItem.setBitrate(feedEntry.getViewCount());
            newItem.setFps(feedEntry.getFavoriteCount());
            newItem.setFormat(feedEntry.getCommentCount());
            Credits credits = feedEntry.getCredits();
            if (credits != null) {
                newItem.setDescription(credits.getName());
            }

            Tag tag = feedEntry.getOwner();
            if (tag != null) {
                newItem.setUrl(tag.getLabel());
            }

            Owner owner = feedEntry.getTag();
            if (owner != null) {
                newItem.setLanguage(owner.getId());
            }

            if (hasPlayableUrl(newItem)) {
                items.add(itemsCount, newItem);
                itemsCount++;
            }
        }
        return items;
    }

    /**
     * Turns each non-null page item into a row with a title, an author from the owner id and a
     * license from the owner display name. No playable-url filter runs here.
     */
    private ArrayList parseTopRatedFeed(VideoDetails response) {
        ArrayList items = new ArrayList();

        if (response == null) {
            return items;
        }

        int count = 0;

        VideoDetails.Page page = response.getPage();
        if (page == null)
            return items;

        ArrayList feedItems = page.getItems();
        if (feedItems == null)
            return items;

        count = feedItems.size();
        for (int i = 0; i < count; i++) {
            VideoDetails.Page.PageItem feedItem = (VideoDetails.Page.PageItem)feedItems.get(i);
            if (feedItem == null)
                continue;

            VideoInfo newItem = new VideoInfo();

            newItem.setTitle(feedItem.getTitle());

            if (feedItem.getOwner() != null) {
                newItem.setAuthor(feedItem.getOwner().getId());
                newItem.setLicense(feedItem.getOwner().getDisplayName());
            }

            // Rows are inserted at the loop index i rather than at a separate counter.
            items.add(i, newItem);
        }
        return items;
    }

    /**
     * Builds rows from ChannelDetails page items, first skipping any item that isDuplicate
     * rejects. For example, outside lock mode two items with the same source value give one row,
     * because the second matches the first in items.
     */
    private ArrayList parseUserFeed(ChannelDetails response) {
        ArrayList    items = new ArrayList();

        if (response == null) {
            return items;
        }

        int count = 0;

        ChannelDetails.Page page = response.getPage();
        if (page == null)
            return items;

        ArrayList feedItems = page.getItems();
        if (feedItems == null)
            return items;

        count = feedItems.size();
        int itemsCount = 0;
        for (int i = 0; i < count; i++) {
            ChannelDetails.Page.PageItem feedItem = (ChannelDetails.Page.PageItem)feedItems.get(i);

            // isDuplicate runs before the null check. It returns false for a null item, and the
            // check below then skips that item.
            if (isDuplicate(items, feedItem)) {
                AppLog.i(TAG, "duplicate!!");
                continue;
            }

            if (feedItem == null)
                continue;

            VideoInfo newItem = new VideoInfo();
            newItem.setTitle(feedItem.getTitle());
            if (feedItem.getAuthor() != null) {
                newItem.setAuthor(feedItem.getAuthor().getName());
            }

            MetadataBase.Source source = feedItem.getSource();
            if (source != null) {
                newItem.setDescription(source.getValue());
            }

            if (feedItem.getRecord() != null) {
                // The record's title wins over the page item's title set above.
                newItem.setTitle(feedItem.getRecord().getTitle());
                newItem.setDuration(feedItem.getRecord().getDuration());
                newItem.setLanguage(feedItem.getRecord().getLanguage());

                if (feedItem.getRecord().getOwner() != null) {
                    newItem.setUrl(feedItem.getRecord().getOwner().getValue());
                }
            }

            // This filter is still needed because isDuplicate passes items that have no record in
            // lock mode or no source otherwise. Those items then lack the field hasPlayableUrl
            // looks for and are dropped here.
            if (hasPlayableUrl(newItem)) {
                items.add(itemsCount, newItem);
                itemsCount++;
            }
        }

        return items;
    }

    /**
     * Maps each non-null UserFeedResponse entry to a row with title, author and a URL from the tag
     * label. No playable-url or duplicate filter applies.
     */
    private ArrayList parseChannelFeed(UserFeedResponse response) {
        ArrayList items = new ArrayList();

        if (response == null) {
            return items;
        }

        int count = 0;
        UserFeedResponse.Section section = response.getSection();
        if (section == null)
            return items;

        UserFeedResponse.Section.Item item = section.getItem();
        if (item == null)
            return items;

        ArrayList feedEntries = item.getEntries();
        if (feedEntries == null)
            return items;

        count = feedEntries.size();
        for (int i = 0; i < count; i++) {
            UserFeedResponse.Section.Item.Entry feedEntry = (UserFeedResponse.Section.Item.Entry)feedEntries.get(i);
            if (feedEntry == null)
                continue;

            VideoInfo newItem = new VideoInfo();
            newItem.setTitle(feedEntry.getTitle());
            newItem.setAuthor(feedEntry.getAuthor());

            Tag tag = feedEntry.getTag();
            if (tag != null) {
                newItem.setUrl(tag.getLabel());
            }
            // Like parseTopRatedFeed, this inserts at the loop index i.
            items.add(i, newItem);
        }
        return items;
    }

    // Returns true when the item's url is missing or already present in the cursor or in videoInfos.
    boolean isDuplicate(ArrayList videoInfos, ChannelDetails.Page.PageItem pageItem) {
        // The compared field depends on lock mode: the record language against each row's
        // language, or else the source value against each row's description. Cursor rows are
        // checked first, then the list being built. A missing record or source returns false,
        // which leaves the item for the caller's playable-url filter to drop.
        boolean ret = false;
        String url = null;

        if ((videoInfos == null) || (pageItem == null))
            return ret;

        if (VideoFeature.isLockMode()) {
            MetadataBase.Record record = pageItem.getRecord();
            if (record == null)
                return ret;

            url = record.getLanguage();
            if (url == null) {
                AppLog.i(TAG, "player url is null");
                return true;
            }

            // mInfo is null while a constructor is still parsing, so only the new list is checked
            // then.
            if (mInfo != null) {
                int count = mInfo.size();
                for (int i = 0; i < count; i++) {
                    VideoInfo videoInfo = (VideoInfo) mInfo.get(i);
                    // compareTo returns 0 only for equal strings, so this is an exact,
                    // case-sensitive match.
                    int tmp = url.compareTo(videoInfo.getLanguage());
                    if (tmp == 0) {
                        AppLog.w(TAG, "duplicatate!! url: " + url);
                        return true;
                    }
                }
            }

            // Also checks rows collected earlier in the same parse, so repeats within one response
            // are caught.
            int itemCount = videoInfos.size();
            for (int i = 0; i < itemCount; i++) {
                VideoInfo videoInfo = (VideoInfo) videoInfos.get(i);
                int tmp = url.compareTo(videoInfo.getLanguage());
                if (tmp == 0) {
                    AppLog.w(TAG, "duplicatate!! url: " + url);
                    return true;
                }
            }
        } else {
            // Outside lock mode the source value plays the URL role, matching the description
            // field that parseUserFeed fills from it.
            MetadataBase.Source source = pageItem.getSource();
            if (source == null)
                return ret;

            url = source.getValue();
            if (url == null) {
                AppLog.i(TAG, "content url is null");
                return true;
            }

            if (mInfo != null) {
                int count = mInfo.size();
                for (int i = 0; i < count; i++) {
                    VideoInfo videoInfo = (VideoInfo) mInfo.get(i);
                    int tmp = url.compareTo(videoInfo.getDescription());
                    if (tmp == 0) {
                        AppLog.w(TAG, "duplicatate!! url: " + url);
                        return true;
                    }
                }
            }

            int itemCount = videoInfos.size();
            for (int i = 0; i < itemCount; i++) {
                VideoInfo videoInfo = (VideoInfo) videoInfos.get(i);
                int tmp = url.compareTo(videoInfo.getDescription());
                if (tmp == 0) {
                    AppLog.w(TAG, "duplicatate!! url: " + url);
                    return true;
                }
            }
        }

        return ret;
    }
}
